/*
 * Shows the bundled song assets whose file names contain the current search text, and starts
 * playback of a tapped result. getAssetFiles filters the names under "songs" against
 * Constant.search_item into songList. onCreateView binds that list to an AdapterSongList and
 * switches between the list and an empty message. The click callback calls playIntent, which
 * replaces the shared Constant.arrayList_play with the filtered list, updates MainActivity and
 * sends the first-play action to PlayerService. Durations are looked up by the name stored in
 * songList, so tapped positions always refer to the filtered list.
 */
package com.ixletec.tmkapps.russ.player;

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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixletec.tmkapps.russ.R;
import com.ixletec.tmkapps.russ.adapter.AdapterSongList;
import com.ixletec.tmkapps.russ.interfaces.RecyclerClickListener;
import com.ixletec.tmkapps.russ.utils.Constant;
import com.ixletec.tmkapps.russ.utils.JsonUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.StringTokenizer;

public class FragmentSongBySearch extends Fragment {

    /**
     * Static, so each newly created view replaces the adapter reachable through this field.
     */
    public static AdapterSongList adapterSongList;
    RecyclerView recyclerView;
    LinearLayoutManager linearLayoutManager;
    LinearLayout ll_empty;
    TextView textView_empty;
    String errr_msg;
    AssetManager assetManager;
    String[] songs;
    /**
     * searchSongs holds every asset name. songList holds only the matches that are shown and
     * queued.
     */
    ArrayList<String> songList, searchSongs;
    android.support.v7.widget.SearchView searchView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_song_by_cat, container, false);

        if (getActivity() != null) {
            ((MainActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.search));
        }
        getAssetFiles();

        recyclerView = view.findViewById(R.id.recyclerView_songbycat);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        // Exceptions from reading the file or parsing its duration are printed and swallowed, and
        // the service is then not started.
        adapterSongList = new AdapterSongList(getContext(), songList, new RecyclerClickListener() {
            @Override
            public void onClick(int postition) {
                try {
                    playIntent(postition);
                } catch (IOException | NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        });
        recyclerView.setAdapter(adapterSongList);

        ll_empty = view.findViewById(R.id.ll_empty);
        textView_empty = view.findViewById(R.id.textView_empty_msg);

        // The list is empty when the search text is blank, nothing matches, or listing the assets
        // failed. Each of these cases shows the message instead.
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
            // Created before the listing call, so songList is still an empty list if
            // assetManager.list throws.
            songList = new ArrayList<>();
            songs = assetManager.list("songs");
            searchSongs = new ArrayList<>(Arrays.asList(songs));

            // Blank search text leaves songList empty rather than showing every song.
            if (Constant.search_item.toString().toLowerCase().length() > 0) {

                // keep the asset names that contain the search text, case-insensitively
                ArrayList<String> searchArray = new ArrayList<String>();

                for (int song = 0, len = searchSongs.size(); song < len; song++) {
                    String songName = searchSongs.get(song).toLowerCase();

                    // The match covers the whole file name, extension included. Searching "mp3"
                    // therefore matches every ".mp3" asset, and "love" also matches "Gloves.mp3".
                    if (songName.contains(Constant.search_item.toString().toLowerCase())) {

                        searchArray.add(searchSongs.get(song));
                    }
                }

                // Matches keep the order the asset listing returned.
                songList.addAll(searchArray);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String getSongTitle(int pos) {
        // file name up to the first dot
        StringTokenizer tokens = new StringTokenizer(songList.get(pos).toString(), ".");
        String songName = tokens.nextToken();

        return songName;
    }

    public long getSongDuration(int pos) throws IOException {
        long duration = 0;

        // The path is built from the filtered name, so position 0 opens the first match rather
        // than the first asset in the folder.
        String urlPath = "songs" + "/" + songList.get(pos);

        AssetFileDescriptor afd = Constant.context.getAssets().openFd(urlPath);
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());

            String time = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // A missing duration gives null, and Long.parseLong then throws NumberFormatException
            // to the click handler.
            duration = Long.parseLong(time);

            return duration;
        } finally {
            afd.close();
            mmr.release();
        }
    }

    /**
     * The queue becomes exactly the filtered matches. A later search therefore does not change
     * what is already queued.
     */
    private void playIntent(int playPos) throws IOException {
        Constant.isOnline = true;
        Constant.frag ="search";
        Constant.arrayList_play.clear();
        Constant.arrayList_play.addAll(songList);
        Constant.playPos = playPos;
        ((MainActivity) getActivity()).changeText(getSongTitle(playPos), playPos + 1, songList.size(), JsonUtils.convertDuration(getSongDuration(playPos)), "artist");
        // Reassigned just before startService. getAssetFiles also reads this field the next time
        // either fragment builds its view.
        Constant.context = getActivity();
        Intent intent = new Intent(getActivity(), PlayerService.class);
        intent.setAction("com.apps.onlinemp3.action.ACTION_FIRST");
        getActivity().startService(intent);
    }
}
