/*
 * Shows the files in the songs asset folder whose names contain the current search text, and plays
 * one when it is tapped. getAssetFiles filters the full listing against Constant.search_item into
 * songList. songList feeds AdapterSongList and decides whether the list or the empty message is
 * shown. A tap runs playIntent, which makes the filtered results the shared play queue, updates
 * MainActivity's display and starts PlayerService.
 */
package com.ixletec.tmkapps.liluzivert.player;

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

import com.ixletec.tmkapps.liluzivert.R;
import com.ixletec.tmkapps.liluzivert.adapter.AdapterSongList;
import com.ixletec.tmkapps.liluzivert.interfaces.RecyclerClickListener;
import com.ixletec.tmkapps.liluzivert.utils.Constant;
import com.ixletec.tmkapps.liluzivert.utils.JsonUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.StringTokenizer;

public class FragmentSongBySearch extends Fragment {

    RecyclerView recyclerView;
    LinearLayoutManager linearLayoutManager;
    public static AdapterSongList adapterSongList;
    String songs[], errr_msg;
    ArrayList<String> songList, searchSongs;
    AssetManager assetManager;
    SearchView searchView;
    LinearLayout ll_empty;
    TextView textView_empty;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_song_by_cat, container, false);

        // The title is set only while the fragment is attached to an activity.
        if (getActivity() != null) {
            ((MainActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.search));
        }

        // Fills songList before the adapter and the empty-state check use it.
        getAssetFiles();

        recyclerView = view.findViewById(R.id.recyclerView_songbycat);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);

        // Errors from asset access, or from a missing duration, are printed and the tap is
        // ignored. parseLong on null throws NumberFormatException.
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
        ll_empty = view.findViewById(R.id.ll_empty);
        textView_empty = view.findViewById(R.id.textView_empty_msg);

        // An empty search, or a search with no match, leaves songList empty, so the list is hidden
        // and the message is shown instead.
        if (songList.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            ll_empty.setVisibility(View.GONE);
        } else {
            textView_empty.setText("Unavailable Song...");
            recyclerView.setVisibility(View.GONE);
            ll_empty.setVisibility(View.VISIBLE);
        }
        return view;
    }

    /**
     * Each file name is matched against Constant.search_item as a case-insensitive substring. For
     * example, the search "Love" keeps "lovely.mp3". Matches keep the folder's listing order. When
     * the search text is empty nothing is added, so songList stays empty rather than listing every
     * song.
     */
    private void getAssetFiles() {
        assetManager = Constant.context.getAssets();
        try {
            songList = new ArrayList<>();
            songs = assetManager.list("songs");
            searchSongs = new ArrayList<>(Arrays.asList(songs));
            if (Constant.search_item.toString().toLowerCase().length() > 0) {
                ArrayList<String> temp = new ArrayList<>();
                for (int j = 0, y = searchSongs.size(); j < y; j++) {
                    if (searchSongs.get(j).toLowerCase().contains(Constant.search_item.toString().toLowerCase())) {
                        temp.add(searchSongs.get(j));
                    }
                }
                songList.addAll(temp);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Text before the first dot of the filtered name, so "track.mp3" gives "track".
     */
    public String getSongTitle(int pos) {
        return new StringTokenizer(songList.get(pos), ".").nextToken();
    }

    /**
     * The duration is read as milliseconds text. The finally block closes the descriptor and
     * releases the retriever even when parsing throws.
     */
    public long getSongDuration(int pos) throws IOException {
        long duration = 0L;
        // pos indexes the filtered search results, not the full asset list
        String path = "songs" + "/" + songList.get(pos);
        AssetFileDescriptor fileDescriptor = Constant.context.getAssets().openFd(path);
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
            String durationStr = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            duration = Long.parseLong(durationStr);
            return duration;
        } finally {
            fileDescriptor.close();
            mediaMetadataRetriever.release();
        }
    }


    /**
     * The queue becomes only the filtered results, so playPos and the 1-based count refer to the
     * search list. For example, playPos 1 of 3 results shows 2 of 3. frag is set to "search", and
     * changeText gets the "artist" tag.
     */
    private void playIntent(int playPos) throws IOException {
        Constant.isOnline = true;
        Constant.frag = "search";
        Constant.arrayList_play.clear();
        Constant.arrayList_play.addAll(songList);
        Constant.playPos = playPos;
        ((MainActivity) getActivity()).changeText(
                getSongTitle(playPos),
                playPos + 1,
                songList.size(),
                JsonUtils.convertDuration(getSongDuration(playPos)),
                "artist");
        Constant.context = getActivity();
        Intent intent = new Intent(getActivity(), PlayerService.class);
        intent.setAction("com.apps.onlinemp3.action.ACTION_FIRST");
        getActivity().startService(intent);
    }

}
