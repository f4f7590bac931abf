/*
 * Shows the bundled songs whose file names contain the current search text and plays the one the
 * user taps. On creation it filters the "songs" asset folder by Constant.search_item, binds the
 * matches to a list adapter and shows either the list or an "Unavailable Song..." message. A tap
 * replaces the shared play queue in Constant with the filtered matches, updates MainActivity's
 * player text with the song's title and duration, and starts PlayerService. Positions always refer
 * to the filtered list, not the full asset folder.
 */
package com.ixletec.tmkapps.sia.player;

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

import com.ixletec.tmkapps.sia.R;
import com.ixletec.tmkapps.sia.adapter.AdapterSongList;
import com.ixletec.tmkapps.sia.interfaces.RecyclerClickListener;
import com.ixletec.tmkapps.sia.utils.Constant;
import com.ixletec.tmkapps.sia.utils.JsonUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.StringTokenizer;

public class FragmentSongBySearch extends Fragment {

    /**
     * Static so other classes can reach the adapter; each new view replaces it.
     */
    public static AdapterSongList adapterSongList;
    RecyclerView recyclerView;
    TextView textView_empty;
    LinearLayout ll_empty;
    LinearLayoutManager linearLayoutManager;
    AssetManager assetManager;
    String[] songs;
    ArrayList<String> songList, searchSongs;
    String errr_msg;
    SearchView searchView;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.activity_song_by_cat, container, false);

        if (getActivity() != null) {
            ((MainActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.search));
        }

        // Runs first so songList is filled before the adapter and the empty check use it.
        getAssetFiles();

        recyclerView = root.findViewById(R.id.recyclerView_songbycat);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        adapterSongList = new AdapterSongList(getContext(), songList, new RecyclerClickListener() {
            @Override
            public void onClick(int postion) {
                try {
                    playIntent(postion);
                } catch (IOException | NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        });
        recyclerView.setAdapter(adapterSongList);
        ll_empty = root.findViewById(R.id.ll_empty);
        textView_empty = root.findViewById(R.id.textView_empty_msg);

        // With no matches the list is hidden and the empty message is shown instead.
        if (songList.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            ll_empty.setVisibility(View.GONE);
        } else {
            textView_empty.setText("Unavailable Song...");
            recyclerView.setVisibility(View.GONE);
            ll_empty.setVisibility(View.VISIBLE);
        }
        return root;

    }

    // Fills songList with the asset songs whose names contain the search text
    private void getAssetFiles() {
        // Relies on Constant.context already being set to a live context.
        assetManager = Constant.context.getAssets();
        try {
            // Starts empty, so a blank search or a failed asset listing leaves no results.
            songList = new ArrayList<>();
            songs = assetManager.list("songs");
            searchSongs = new ArrayList<>(Arrays.asList(songs));
            // Matching is a case-insensitive substring test, so "lo" matches both "Hello.mp3" and
            // "LOVE.mp3"; an empty search text adds nothing.
            if (Constant.search_item.toString().toLowerCase().length() > 0) {
                ArrayList<String> suggestionlist = new ArrayList<String>();
                for (int i = 0; i < searchSongs.size(); i++) {
                    if (searchSongs.get(i).toLowerCase().contains(Constant.search_item.toString().toLowerCase())) {
                        suggestionlist.add(searchSongs.get(i));
                    }
                }
                // Matches keep the order of the asset listing.
                songList.addAll(suggestionlist);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // File name without its extension
    public String getSongTitle(int position) {
        // Text up to the first dot, so "A.B.mp3" gives "A".
        StringTokenizer st = new StringTokenizer(songList.get(position).toString(), ".");
        return st.nextToken();
    }

    public long getSongDuration(int position) throws IOException {
        long timeInmillisec;
        // Looks the file up by name from the filtered list, because a search position does not
        // match the index in the full asset folder.
        String selectedSong = "songs/" + songList.get(position);
        AssetFileDescriptor descriptor = Constant.context.getAssets().openFd(selectedSong);
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            String duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // A missing duration makes parseLong throw NumberFormatException, which the click
            // handler catches and prints.
            timeInmillisec = Long.parseLong(duration);
            return timeInmillisec;
        } finally {
            descriptor.close();
            mmr.release();
        }
    }


    private void playIntent(int playPosition) throws IOException {
        Constant.isOnline = true;
        // The queue holds only the search matches, so playPos indexes into that filtered list.
        Constant.frag = "search";
        Constant.arrayList_play.clear();
        Constant.arrayList_play.addAll(songList);
        Constant.playPos = playPosition;
        ((MainActivity) getActivity()).changeText(getSongTitle(playPosition), playPosition + 1, songList.size(), JsonUtils.convertDuration(getSongDuration(playPosition)), "artist");
        // Updated before the service starts so the service sees the current activity.
        Constant.context = getActivity();
        Intent intent = new Intent(getActivity(), PlayerService.class);
        intent.setAction("com.apps.onlinemp3.action.ACTION_FIRST");
        getActivity().startService(intent);
    }
}
