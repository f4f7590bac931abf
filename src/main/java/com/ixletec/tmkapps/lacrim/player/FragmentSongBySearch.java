/*
 * Shows the bundled "songs" assets whose file names contain Constant.search_item, ignoring case,
 * and plays the one tapped. getAssetFiles builds the filtered songList before the adapter is
 * created. An empty result hides the list and shows a message instead. A tap replaces the shared
 * Constant queue with the filtered list, stores the position and starts PlayerService with
 * ACTION_FIRST. Durations are looked up by the filtered file name, so positions always refer to
 * the filtered list.
 */
package com.ixletec.tmkapps.lacrim.player;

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

import com.ixletec.tmkapps.lacrim.R;
import com.ixletec.tmkapps.lacrim.adapter.AdapterSongList;
import com.ixletec.tmkapps.lacrim.interfaces.RecyclerClickListener;
import com.ixletec.tmkapps.lacrim.utils.Constant;
import com.ixletec.tmkapps.lacrim.utils.JsonUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.StringTokenizer;

public class FragmentSongBySearch extends Fragment {
    AssetManager assetManager;
    String[] songs;
    ArrayList<String> songList;
    /**
     * Full, unfiltered listing of the asset folder; matches are copied from it into songList.
     */
    ArrayList<String> searchSongs;
    RecyclerView recyclerView;
    LinearLayoutManager linearLayoutManager;
    public static AdapterSongList adapterSongList;
    SearchView searchView;

    LinearLayout ll_empty;
    TextView textView_empty;
    String errr_msg;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.activity_song_by_cat, container, false);

        // Sets the title only while the fragment is attached, since getActivity is null otherwise.
        if(getActivity()!=null)
            ((MainActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.search));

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
        // Switches between the list and the empty-state message; an empty search term also ends up
        // here with an empty list.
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
     * songList is created before the asset listing, so it stays an empty, non-null list if listing
     * fails or the search term is empty.
     */
    private void getAssetFiles() {
        assetManager = Constant.context.getAssets();
        try {
            songList = new ArrayList<>();
            songs = assetManager.list("songs");
            searchSongs = new ArrayList<>(Arrays.asList(songs));

            if (Constant.search_item.toString().toLowerCase().length() > 0) {
                ArrayList<String> filteredList = new ArrayList<>();
                for (int i = 0, n = searchSongs.size(); i < n; i++) {
                    // Both sides are lowercased, so the term "Love" matches "my love.mp3".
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
     * Text before the first dot of the filtered file name, such as "track" for "track.mp3".
     */
    public String getSongTitle(int pos) {
        StringTokenizer title_token = new StringTokenizer(songList.get(pos).toString(), ".");
        return title_token.nextToken();
    }

    /**
     * Builds the asset path from the filtered name rather than from an index into the full
     * listing, so the duration belongs to the row that was tapped. The value is in milliseconds,
     * and absent metadata makes parseLong throw NumberFormatException.
     */
    public long getSongDuration(int fp) throws IOException {
        // fp is a position in the filtered search results
        String source = "songs/" + songList.get(fp);

        AssetFileDescriptor afd = Constant.context.getAssets().openFd(source);
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            String dur = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            long duration = Long.parseLong(dur);

            return duration;
        } finally {
            afd.close();
            mmr.release();
        }
    }

    /**
     * The queue becomes the filtered list, so playPos indexes the search results. The source is
     * tagged "search", while MainActivity is passed "artist". The displayed position is playPos +
     * 1.
     */
    private void playIntent(int playPos) throws IOException {
        Constant.isOnline = true;
        Constant.frag = "search";
        Constant.arrayList_play.clear();
        Constant.arrayList_play.addAll(songList);
        Constant.playPos = playPos;
        ((MainActivity) getActivity()).changeText(getSongTitle(playPos), playPos + 1, songList.size(), JsonUtils.convertDuration(getSongDuration(playPos)), "artist");
        Constant.context = getActivity();
        Intent intent = new Intent(getActivity(), PlayerService.class);
        intent.setAction("com.apps.onlinemp3.action.ACTION_FIRST");
        getActivity().startService(intent);
    }
}
