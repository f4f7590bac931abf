/*
 * Shows the audio assets whose file names contain the current search text and plays the one
 * tapped. getAssetFiles filters the songs asset listing by Constant.search_item. The adapter
 * displays the result, and an empty result swaps the list for an empty-message panel. A tap
 * replaces the shared Constant play queue with the filtered list, updates MainActivity's
 * now-playing text and starts PlayerService. Durations are read by file name from the filtered
 * list, since filtered positions no longer match the asset listing.
 */
package com.ixletec.tmkapps.haycelemsi.player;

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

import com.ixletec.tmkapps.haycelemsi.R;
import com.ixletec.tmkapps.haycelemsi.adapter.AdapterSongList;
import com.ixletec.tmkapps.haycelemsi.interfaces.RecyclerClickListener;
import com.ixletec.tmkapps.haycelemsi.utils.Constant;
import com.ixletec.tmkapps.haycelemsi.utils.JsonUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.StringTokenizer;

public class FragmentSongBySearch extends Fragment {

    /**
     * Static so other classes can reach it; each onCreateView replaces it with a new adapter over
     * the latest results.
     */
    public static AdapterSongList adapterSongList;
    AssetManager assetManager;
    String errr_msg;
    LinearLayoutManager linearLayoutManager;
    LinearLayout ll_empty;
    RecyclerView recyclerView;
    /**
     * searchSongs is the full asset listing; songList is the filtered subset the adapter shows and
     * the queue is built from.
     */
    ArrayList<String> searchSongs;
    SearchView searchView;
    ArrayList<String> songList;
    String[] songs;
    TextView textView_empty;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.activity_song_by_cat, container, false);
        // getActivity returns null when the fragment is not attached, and in that case the title
        // update is skipped.
        if (getActivity() != null) {
            ((MainActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.search));
        }
        // Must run before the adapter is built, since it creates and fills songList.
        getAssetFiles();
        this.recyclerView = rootview.findViewById(R.id.recyclerView_songbycat);
        this.linearLayoutManager = new LinearLayoutManager(getActivity());
        this.recyclerView.setLayoutManager(this.linearLayoutManager);
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        this.recyclerView.setHasFixedSize(true);
        adapterSongList = new AdapterSongList(getContext(), this.songList, new RecyclerClickListener() {
            @Override
            public void onClick(int position) {
                try {
                    playIntent(position);
                } catch (IOException | NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        });
        this.recyclerView.setAdapter(adapterSongList);
        this.ll_empty = rootview.findViewById(R.id.ll_empty);
        this.textView_empty = rootview.findViewById(R.id.textView_empty_msg);
        // Visibility is decided once, from the filter result; an empty search text also leads to
        // the empty panel because nothing is added.
        if (this.songList.size() > 0) {
            this.recyclerView.setVisibility(View.VISIBLE);
            this.ll_empty.setVisibility(View.GONE);
        } else {
            this.textView_empty.setText("Unavailable Song...");
            this.recyclerView.setVisibility(View.GONE);
            this.ll_empty.setVisibility(View.VISIBLE);
        }
        return rootview;
    }

    private void getAssetFiles() {
        this.assetManager = Constant.context.getAssets();
        try {
            // A new list on each call keeps results from an earlier search from carrying over.
            this.songList = new ArrayList<>();
            this.songs = this.assetManager.list("songs");
            this.searchSongs = new ArrayList<>(Arrays.asList(this.songs));
            // Keep only asset names containing the search text (case-insensitive)
            if (Constant.search_item.toString().toLowerCase().length() > 0) {
                ArrayList<String> SearchSonglist = new ArrayList<>();
                int searchSongsSize = this.searchSongs.size();
                for (int i = 0; i < searchSongsSize; i++) {
                    // This is a plain substring test on the whole file name, extension included:
                    // abc matches My_ABC_song.mp3, and mp3 matches every name containing .mp3.
                    if (this.searchSongs.get(i).toLowerCase().contains(Constant.search_item.toString().toLowerCase())) {
                        SearchSonglist.add(this.searchSongs.get(i));
                    }
                }
                this.songList.addAll(SearchSonglist);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String getSongTitle(int pos) {
        // Same title rule as the home list: the file name up to its first dot, so song.mp3 gives
        // song.
        return new StringTokenizer(this.songList.get(pos).toString(), ".").nextToken();
    }

    public long getSongDuration(int songPosition) throws IOException {
        // Opened by name from songList rather than by index in the asset listing, because filtered
        // row 0 may be any asset.
        AssetFileDescriptor afd = Constant.context.getAssets().openFd("songs/" + this.songList.get(songPosition));
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            // Milliseconds as text; a missing value makes parseLong throw NumberFormatException,
            // which the click handler catches.
            long duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            return duration;
        } finally {
            // Both resources are released whether or not reading succeeds.
            afd.close();
            retriever.release();
        }
    }

    private void playIntent(int position) throws IOException {
        Constant.isOnline = true;
        // frag records search as the source of this queue, and the last changeText argument is
        // artist here.
        Constant.frag = "search";
        // Clearing first makes the queue exactly the filtered results rather than an append.
        Constant.arrayList_play.clear();
        Constant.arrayList_play.addAll(this.songList);
        // With three matches, tapping the second row sets playPos to 1 and shows track 2 of 3.
        Constant.playPos = position;
        ((MainActivity) getActivity())
                .changeText(getSongTitle(position), position + 1, this.songList.size(),
                JsonUtils.convertDuration(getSongDuration(position)), "artist");
        // Constant.context is switched to this fragment's activity before the service start
        // request.
        Constant.context = getActivity();
        Intent intent = new Intent(getActivity(), PlayerService.class);
        intent.setAction("com.apps.onlinemp3.action.ACTION_FIRST");
        getActivity().startService(intent);
    }
}
