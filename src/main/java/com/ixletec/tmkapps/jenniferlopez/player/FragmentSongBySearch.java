/*
 * Filters the file names in the "songs" asset folder by the text in Constant.search_item, ignoring
 * case. The matches are listed in a RecyclerView through AdapterSongList, or an empty-state
 * message is shown when nothing matches. A row tap replaces the shared Constant.arrayList_play
 * queue with the matches and stores the tapped index in Constant.playPos. It then passes
 * MainActivity.changeText the title, one-based position, match count and formatted duration, and
 * starts PlayerService. Every index used here refers to the filtered list, not the full asset
 * folder, and Constant.context must hold a Context before the view is created.
 */
package com.ixletec.tmkapps.jenniferlopez.player;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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

import com.ixletec.tmkapps.jenniferlopez.R;
import com.ixletec.tmkapps.jenniferlopez.adapter.AdapterSongList;
import com.ixletec.tmkapps.jenniferlopez.interfaces.RecyclerClickListener;
import com.ixletec.tmkapps.jenniferlopez.utils.Constant;
import com.ixletec.tmkapps.jenniferlopez.utils.JsonUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.StringTokenizer;

public class FragmentSongBySearch extends Fragment {

    ArrayList<String> songList;
    AssetManager assetManager;
    ArrayList<String> searchSongs;
    SearchView searchView;
    String songs[];
    String errr_msg;
    LinearLayoutManager linearLayoutManager;
    RecyclerView recyclerView;
    LinearLayout ll_empty;
    TextView textView_empty;
    public static AdapterSongList adapterSongList;

    public FragmentSongBySearch() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_song_by_cat, container, false);
        if (getActivity() != null) {
            ((MainActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.search));
        }
        // Runs first so songList exists for the adapter and for the visibility check below.
        getAssetFiles();
        recyclerView = view.findViewById(R.id.recyclerView_songbycat);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        adapterSongList = new AdapterSongList(getContext(), songList, new RecyclerClickListener() {
            @Override
            public void onClick(int i) {
                try {
                    playIntent(i);
                } catch (IOException | NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        });
        recyclerView.setAdapter(adapterSongList);

        ll_empty = view.findViewById(R.id.ll_empty);
        textView_empty = view.findViewById(R.id.textView_empty_msg);
        // With no matches the list is hidden and the empty-state layout is shown with a fixed
        // message; otherwise the reverse.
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

    private void getAssetFiles() {
        assetManager = Constant.context.getAssets();
        try {
            // songList is created before the listing call, so it is non-null and empty even if the
            // listing throws.
            songList = new ArrayList<>();
            songs = assetManager.list("songs");
            searchSongs = new ArrayList<>(Arrays.asList(songs));
            // An empty query leaves songList empty, so no songs are listed until there is search
            // text.
            if (Constant.search_item.toString().toLowerCase().length() > 0) {
                ArrayList<String> songsList = new ArrayList<>();
                for (int i = 0; i < searchSongs.size(); i++) {
                    // Matches a substring anywhere in the full file name, extension included, e.g.
                    // query "love" matches "Endless Love.mp3", and "mp3" matches every .mp3 file.
                    if (searchSongs.get(i).toLowerCase().contains(Constant.search_item.toString().toLowerCase())) {
                        songsList.add(searchSongs.get(i));
                    }
                }
                songList.addAll(songsList);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the file name up to its first dot, e.g. "Song.v2.mp3" gives "Song"; a name without a
     * dot is returned whole.
     */
    public String getSongTitle(int pos) {
        StringTokenizer tokens = new StringTokenizer(songList.get(pos).toString(), ".");
        String first = tokens.nextToken();
        return first;
    }

    public long getSongDuration(int pos) throws IOException {
        AssetFileDescriptor descriptor = null;
        long duration = 0;
        // pos indexes the filtered search results
        String path = "songs/" + songList.get(pos);
        descriptor = Constant.context.getAssets().openFd(path);
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            // Duration metadata is in milliseconds; a missing value makes Long.parseLong throw
            // NumberFormatException.
            duration = Long.parseLong(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            return duration;
        } finally {
            descriptor.close();
            mediaMetadataRetriever.release();
        }
    }

    /**
     * Unlike the home list, the queue becomes only the search matches: with three matches, tapping
     * the second row sets playPos 1 and displays 2 of 3.
     */
    private void playIntent(int i) throws IOException {
        Constant.isOnline = true;
        Constant.frag = "search";
        Constant.arrayList_play.clear();
        Constant.arrayList_play.addAll(songList);
        Constant.playPos = i;
        ((MainActivity) getActivity()).changeText(getSongTitle(i), i + 1, songList.size(), JsonUtils.convertDuration(getSongDuration(i)), "artist");
        Constant.context = getActivity();
        Intent intent = new Intent(getActivity(), PlayerService.class);
        intent.setAction("com.apps.onlinemp3.action.ACTION_FIRST");
        getActivity().startService(intent);
    }
}
