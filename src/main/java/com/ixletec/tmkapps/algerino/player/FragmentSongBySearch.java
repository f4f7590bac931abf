/*
 * Lists the song assets whose file names contain the current search text, ignoring case, and plays
 * the one that is tapped. The filter runs once, in onCreateView, using Constant.search_item, so a
 * new search needs a new view. An empty search text leaves the list empty, and the unavailable
 * message shows instead of the list. Tapping a result replaces the shared play queue with only the
 * filtered names, so positions and durations come from songList, not from the full folder listing.
 */
package com.ixletec.tmkapps.algerino.player;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixletec.tmkapps.algerino.R;
import com.ixletec.tmkapps.algerino.adapter.AdapterSongList;
import com.ixletec.tmkapps.algerino.interfaces.RecyclerClickListener;
import com.ixletec.tmkapps.algerino.utils.Constant;
import com.ixletec.tmkapps.algerino.utils.JsonUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.StringTokenizer;

public class FragmentSongBySearch extends Fragment {

    RecyclerView recyclerView;
    LinearLayoutManager linearLayoutManager;
    /**
     * Public and static, so other classes can reach the latest search adapter; it is replaced each
     * time this view is created.
     */
    public static AdapterSongList adapterSongList;
    LinearLayout ll_empty;
    TextView textView_empty;
    AssetManager assetManager;
    String[] songs;
    ArrayList<String> songList, searchSongs;
    SearchView searchView;
    String errr_msg;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_song_by_cat, container, false);

        // getActivity is null while the fragment is detached, so the cast and the title call are
        // skipped then.
        if (getActivity() != null) {
            ((MainActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.search));
        }

        getAssetFiles();

        recyclerView = rootView.findViewById(R.id.recyclerView_songbycat);

        linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);

        adapterSongList = new AdapterSongList(getContext(), songList, new RecyclerClickListener() {
            @Override
            public void onClick(int position) {
                try {
                    playIntent(position);
                } catch (IOException | NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        });

        recyclerView.setAdapter(adapterSongList);

        ll_empty = rootView.findViewById(R.id.ll_empty);
        textView_empty = rootView.findViewById(R.id.textView_empty_msg);

        // Exactly one of the list and the empty panel is visible after this.
        if (songList.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            ll_empty.setVisibility(View.GONE);
        } else {
            textView_empty.setText("Unavailable Song...");
            recyclerView.setVisibility(View.GONE);
            ll_empty.setVisibility(View.VISIBLE);
        }

        return rootView;
    }

    private void getAssetFiles() {
        assetManager = Constant.context.getAssets();
        try {
            // songList is created before listing, so it is non-null even when listing the folder
            // throws.
            songList = new ArrayList<String>();
            songs = assetManager.list("songs");
            searchSongs = new ArrayList<String>(Arrays.asList(songs));
            // An empty search text adds nothing, which leads to the empty message in onCreateView.
            if (Constant.search_item.toString().toLowerCase().length() > 0) {
                ArrayList<String> searchTemp = new ArrayList<>();
                for (int i = 0; i < searchSongs.size(); i++) {
                    // Case-insensitive substring match on the whole file name with its extension,
                    // so "abc" matches "ABC song.mp3" and "mp3" matches every .mp3 file.
                    if (searchSongs.get(i).toLowerCase().contains(Constant.search_item.toString().toLowerCase())) {
                        searchTemp.add(searchSongs.get(i));
                    }
                }
                // Matches keep the order of the folder listing.
                songList.addAll(searchTemp);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String getSongTitle(int pos) {
        String name = songList.get(pos);
        // Title is the text before the first dot, so "Track.01.mp3" gives "Track".
        StringTokenizer tokens = new StringTokenizer(name.toString(), ".");
        String songName = tokens.nextToken();
        return songName;
    }

    public long getSongDuration(int i) throws IOException {
        // positions refer to the filtered search results, not the full asset list
        String path = "songs/" + songList.get(i);

        AssetFileDescriptor afd = Constant.context.getAssets().openFd(path);
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            String durationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // A missing duration makes parseLong throw NumberFormatException, which the click
            // handler catches.
            long duration = Long.parseLong(durationStr);

            return duration;
        } finally {
            // Both handles are freed even when reading or parsing throws.
            afd.close();
            retriever.release();
        }
    }

    private void playIntent(int playPos) throws IOException {
        Constant.isOnline = true;
        Constant.frag = "search";

        Constant.arrayList_play.clear();
        // The queue holds only the matches, so playPos indexes the filtered list.
        Constant.arrayList_play.addAll(songList);
        // The display number is 1-based, so the second result reads 2 of songList.size().
        Constant.playPos = playPos;
        ((MainActivity) getActivity())
                .changeText(getSongTitle(playPos), playPos + 1, songList.size(), JsonUtils.convertDuration
                        (getSongDuration(playPos)),"artist");

        // The activity becomes the shared context before the service starts.
        Constant.context = getActivity();

        Intent iPlayer = new Intent(getActivity(), PlayerService.class);
        iPlayer.setAction("com.apps.onlinemp3.action.ACTION_FIRST");
        getActivity().startService(iPlayer);
    }
}
