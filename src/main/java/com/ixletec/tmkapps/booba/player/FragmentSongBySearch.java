/*
 * Shows the bundled files under the assets "songs" folder whose names contain the current search
 * term, and starts playback of a tapped match. On creation getAssetFiles filters the folder
 * listing into songList, the adapter is built on that list, and either the list or an empty-state
 * message is shown. A tap makes the filtered list the shared play queue in Constant, updates
 * MainActivity's display, then starts PlayerService. Positions throughout index the filtered list,
 * not the full folder.
 */
package com.ixletec.tmkapps.booba.player;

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

import com.ixletec.tmkapps.booba.R;
import com.ixletec.tmkapps.booba.adapter.AdapterSongList;
import com.ixletec.tmkapps.booba.interfaces.RecyclerClickListener;
import com.ixletec.tmkapps.booba.utils.Constant;
import com.ixletec.tmkapps.booba.utils.JsonUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.StringTokenizer;

public class FragmentSongBySearch extends Fragment {

    AssetManager assetManager;

    String errr_msg;
    RecyclerView recyclerView;
    LinearLayoutManager linearLayoutManager;
    LinearLayout ll_empty;
    TextView textView_empty;
    ArrayList<String> searchSongs;
    /**
     * Static like its counterpart in FragmentHome; each onCreateView replaces it.
     */
    public static AdapterSongList adapterSongList;
    SearchView searchView;
    ArrayList<String> songList;
    String[] songs;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_song_by_cat, container, false);

        if (getActivity() != null) {
            ((MainActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.search));
        }
        // Filters before the adapter and the empty-state check below, both of which read songList.
        getAssetFiles();

        recyclerView = view.findViewById(R.id.recyclerView_songbycat);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);

        // Metadata errors on a tap are only logged; they are thrown before startService, after the
        // shared queue has already been replaced.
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
        // With no match, or an empty search term, the list is hidden and the empty message shown
        // instead.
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
            // Created before the listing so it is an empty list, not null, if list throws or the
            // term is empty.
            songList = new ArrayList<>();
            songs = assetManager.list("songs");
            searchSongs = new ArrayList<>(Arrays.asList(songs));
            // An empty term adds nothing, so no files are shown rather than all of them.
            if (Constant.search_item.toString().toLowerCase().length() > 0) {
                ArrayList<String> filteredList = new ArrayList<>();
                for (int i = 0; i < searchSongs.size(); i++) {
                    // Case-insensitive substring match on the full file name, extension included:
                    // the term "love" matches "Lovely.mp3", and "mp3" matches every .mp3 file.
                    if (searchSongs.get(i).toLowerCase().contains(Constant.search_item.toString().toLowerCase())) {
                        filteredList.add(searchSongs.get(i));
                    }
                }
                songList.addAll(filteredList);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same first-dot rule as in FragmentHome: "Lovely.mp3" gives "Lovely".
     */
    public String getSongTitle(int position) {
        StringTokenizer typeTokens = new StringTokenizer(songList.get(position).toString(),".");
        return typeTokens.nextToken();
    }

    public long getSongDuration(int position) throws IOException {
        // Indexes songList directly, not a fresh folder listing, because positions here refer to
        // the filtered list; e.g. position 0 with matches ["b.mp3"] opens "songs/b.mp3".
        String folder = "songs/" + songList.get(position);
        AssetFileDescriptor descriptor = Constant.context.getAssets().openFd(folder);
        MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
        try {
            metaRetriever.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());

            // duration in milliseconds
            long duration_player = Long.parseLong(metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            return duration_player;
        } finally {
            descriptor.close();
            metaRetriever.release();   // don't forget to release memory
        }
    }

    /**
     * Writes the queue, position and "search" frag tag before starting the service; e.g. tapping
     * the second of 3 matches sets playPos 1 and shows track 2 of 3.
     */
    private void playIntent(int position) throws IOException {

        Constant.isOnline = true;
        Constant.frag = "search";
        Constant.arrayList_play.clear();
        Constant.arrayList_play.addAll(songList);
        Constant.playPos = position;

        ((MainActivity) getActivity()).changeText(getSongTitle(position), position + 1, songList.size(),
                JsonUtils.convertDuration(getSongDuration(position)), "artist");

        Constant.context = getActivity();
        Intent intent = new Intent(getActivity(), PlayerService.class);
        intent.setAction("com.apps.onlinemp3.action.ACTION_FIRST");
        getActivity().startService(intent);
    }

}
