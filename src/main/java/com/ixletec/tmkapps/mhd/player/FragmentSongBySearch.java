/*
 * Shows the asset songs whose file names contain the current search text and starts playback of a
 * tapped result. getAssetFiles lists the "songs" assets and keeps the names that contain
 * Constant.search_item, ignoring case. An empty search leaves songList empty, which the view shows
 * as an "Unavailable Song..." message. A tap runs playIntent, which replaces the shared queue in
 * Constant with the filtered results, sets the position, updates MainActivity and starts
 * PlayerService. Every position here indexes the filtered songList, not the full asset listing.
 */
package com.ixletec.tmkapps.mhd.player;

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

import com.ixletec.tmkapps.mhd.R;
import com.ixletec.tmkapps.mhd.adapter.AdapterSongList;
import com.ixletec.tmkapps.mhd.interfaces.RecyclerClickListener;
import com.ixletec.tmkapps.mhd.utils.Constant;
import com.ixletec.tmkapps.mhd.utils.JsonUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.StringTokenizer;

public class FragmentSongBySearch extends Fragment {
    /**
     * Static, so it refers to whichever adapter the most recent onCreateView built.
     */
    public static AdapterSongList adapterSongList;
    AssetManager assetManager;
    String errr_msg;
    SearchView searchView;

    RecyclerView recyclerView;
    LinearLayoutManager linearLayoutManager;

    ArrayList<String> songList;
    LinearLayout ll_empty;
    TextView textView_empty;
    String[] songs;
    /**
     * The full, unfiltered asset listing that the search text is matched against.
     */
    ArrayList<String> searchSongs;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_song_by_cat, container, false);
        // Skips setting the title when the fragment has no attached activity.
        if (getActivity() != null)
            ((MainActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.search));

        getAssetFiles();
        recyclerView = v.findViewById(R.id.recyclerView_songbycat);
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
        ll_empty = v.findViewById(R.id.ll_empty);
        textView_empty = v.findViewById(R.id.textView_empty_msg);

        // Shows the list when there is at least one match; otherwise hides it and shows the
        // empty-state message instead.
        if (songList.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            ll_empty.setVisibility(View.GONE);
        } else {
            textView_empty.setText("Unavailable Song...");
            recyclerView.setVisibility(View.GONE);
            ll_empty.setVisibility(View.VISIBLE);
        }

        return v;
    }

    private void getAssetFiles() {
        assetManager = Constant.context.getAssets();
        try {
            // Created before listing, so songList is empty rather than null if the listing throws
            // or the search text is empty.
            songList = new ArrayList<>();
            songs = assetManager.list("songs");
            searchSongs = new ArrayList<String>(Arrays.asList(songs));
            // Matching compares the whole file name in lower case, extension included; for
            // example, "love" matches "My Love.mp3" and "LOVELY.mp3", and "mp3" matches every .mp3
            // file.
            if (Constant.search_item.toString().toLowerCase().length() > 0) {
                ArrayList<String> newSongList = new ArrayList<>();
                for (int i = 0; i < searchSongs.size(); i++) {
                    if (searchSongs.get(i).toLowerCase().contains(Constant.search_item.toString().toLowerCase())) {
                        newSongList.add(searchSongs.get(i));
                    }
                }
                songList.addAll(newSongList);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String getSongTitle(int pos) {
        // The title is the file name up to its first dot, so "Rain.Song.mp3" gives "Rain".
        StringTokenizer tokens = new StringTokenizer(songList.get(pos).toString(), ".");
        return tokens.nextToken();
    }

    public long getSongDuration(int pos) throws IOException {
        // pos indexes the filtered search results
        String path = "songs/" + songList.get(pos);
        AssetFileDescriptor afd = Constant.context.getAssets().openFd(path);
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            // The duration is in milliseconds; missing metadata makes parseLong throw
            // NumberFormatException, which the click handler catches.
            long time = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            return time;
        } finally {
            afd.close();
            retriever.release();
        }
    }

    private void playIntent(int playpos) throws IOException {
        Constant.isOnline = true;
        Constant.frag = "search";
        // The queue becomes the filtered results only, so playPos and the shown count refer to
        // matches; for example, the second of five matches shows track 2 of 5.
        Constant.arrayList_play.clear();
        Constant.arrayList_play.addAll(songList);
        Constant.playPos = playpos;

        ((MainActivity) getActivity())
                .changeText(getSongTitle(playpos), playpos + 1, songList.size(), JsonUtils.convertDuration(getSongDuration(playpos)),
                        "artist");
        Constant.context = getActivity();
        // Starts the service only after Constant holds the new queue, position and context.
        Intent intent = new Intent(getActivity(), PlayerService.class);
        intent.setAction("com.apps.onlinemp3.action.ACTION_FIRST");
        getActivity().startService(intent);
    }
}
