/*
 * Shows the files in the "songs" asset folder whose names contain Constant.search_item, ignoring
 * case, and plays a chosen match through PlayerService. getAssetFiles builds songList before the
 * adapter is created. An empty search text leaves the list empty, and an empty list hides the
 * RecyclerView and shows the empty-message layout instead. A click replaces the shared queue
 * Constant.arrayList_play with the matches only, sets Constant.playPos and Constant.frag, updates
 * MainActivity's header and sends an ACTION_FIRST intent to the service. Durations are looked up
 * by the matched file name, so positions always refer to the filtered list.
 */
package com.ixletec.tmkapps.maitregims.player;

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

import com.ixletec.tmkapps.maitregims.R;
import com.ixletec.tmkapps.maitregims.adapter.AdapterSongList;
import com.ixletec.tmkapps.maitregims.interfaces.RecyclerClickListener;
import com.ixletec.tmkapps.maitregims.utils.Constant;
import com.ixletec.tmkapps.maitregims.utils.JsonUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.StringTokenizer;

public class FragmentSongBySearch extends Fragment {
    /**
     * Static, so the adapter from the latest onCreateView can be reached without a reference to
     * the fragment.
     */
    public static AdapterSongList adapterSongList;
    ArrayList<String> searchSongs, songList;
    RecyclerView recyclerView;
    LinearLayout ll_empty;
    LinearLayoutManager linearLayoutManager;
    String[] songs;
    TextView textView_empty;
    String errr_msg;
    AssetManager assetManager;
    SearchView searchView;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_song_by_cat, container, false);
        // Setting the title is skipped when the fragment has no activity, but getAssetFiles still
        // needs Constant.context.
        if (getActivity() != null) {
            ((MainActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.search));
        }
        // Must run before the adapter is created because it supplies songList.
        getAssetFiles();

        recyclerView = view.findViewById(R.id.recyclerView_songbycat);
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


        ll_empty = view.findViewById(R.id.ll_empty);
        textView_empty = view.findViewById(R.id.textView_empty_msg);
        // With no matches the list is hidden and the empty message is shown in its place.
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
            // Created before listing, so a failed listing or an empty search leaves an empty list
            // rather than null.
            songList = new ArrayList<String>();
            songs = assetManager.list("songs");
            searchSongs = new ArrayList<String>(Arrays.asList(songs));
            // Lowercasing does not change the length, so this only tests for non-empty text. An
            // empty search matches nothing rather than everything.
            if (Constant.search_item.toString().toLowerCase().length() > 0) {
                // keep only the asset names that contain the search text, ignoring case
                ArrayList<String> newSongData = new ArrayList<>();
                int songSize = searchSongs.size();
                // The test covers the whole file name including its extension, so searching "mp3"
                // matches every .mp3 asset.
                for (int i = 0; i < songSize; i++) {
                    if (searchSongs.get(i).toLowerCase().contains(Constant.search_item.toString().toLowerCase())) {
                        newSongData.add(searchSongs.get(i));
                    }
                }
                songList.addAll(newSongData);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public String getSongTitle(int pos) {
        StringTokenizer tokens = new StringTokenizer(songList.get(pos).toString(), ".");
        return tokens.nextToken();
    }

    public long getSongDuration(int pos) throws IOException {


        // Uses the matched name directly, unlike the home list, which re-lists the folder and
        // indexes it.
        String sampleFilePath = "songs/" + songList.get(pos);
        AssetFileDescriptor afd = Constant.context.getAssets().openFd(sampleFilePath);
        MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
        try {
            metaRetriever.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            // The duration is in milliseconds. A missing value gives null, and parseLong throws
            // NumberFormatException, which the click handler catches.
            long duration = Long.parseLong(metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));

            return duration;
        } finally {
            afd.close();
            metaRetriever.release();
        }
    }

    private void playIntent(int playPos) throws IOException {
        Constant.isOnline = true;
        // Tags the queue as started from search, while the header call below passes "artist" as
        // its last argument.
        Constant.frag = "search";
        Constant.arrayList_play.clear();
        // The queue holds only the matches, so playPos indexes the filtered list.
        Constant.arrayList_play.addAll(songList);
        Constant.playPos = playPos;
        ((MainActivity) getActivity()).changeText(getSongTitle(playPos), playPos + 1, songList.size(), JsonUtils.convertDuration(getSongDuration(playPos)), "artist");
        Constant.context = getActivity();

        Intent intent = new Intent(getActivity(), PlayerService.class);
        intent.setAction("com.apps.onlinemp3.action.ACTION_FIRST");
        getActivity().startService(intent);
    }

}
