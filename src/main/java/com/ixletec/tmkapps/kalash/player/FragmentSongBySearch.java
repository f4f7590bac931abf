/*
 * Shows the asset songs whose file names contain the search text in Constant.search_item, ignoring
 * case, and starts playback of a tapped result. getAssetFiles builds the filtered songList before
 * the adapter is created. An empty search text leaves the list empty, so the empty-state message
 * appears instead of the list. A tap copies the filtered list into the shared
 * Constant.arrayList_play with the tapped position, tells MainActivity the title, 1-based index
 * and duration, then starts PlayerService.
 */
package com.ixletec.tmkapps.kalash.player;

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

import com.ixletec.tmkapps.kalash.R;
import com.ixletec.tmkapps.kalash.adapter.AdapterSongList;
import com.ixletec.tmkapps.kalash.interfaces.RecyclerClickListener;
import com.ixletec.tmkapps.kalash.utils.Constant;
import com.ixletec.tmkapps.kalash.utils.JsonUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.StringTokenizer;

public class FragmentSongBySearch extends Fragment {

    RecyclerView recyclerView;
    LinearLayoutManager linearLayoutManager;

    public static AdapterSongList adapterSongList;
    String errr_msg;
    SearchView searchView;

    LinearLayout ll_empty;
    TextView textView_empty;

    AssetManager assetManager;
    String[] songs;
    ArrayList<String> songList, searchSongs;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_song_by_cat, container, false);

        // The title is set only when the fragment is attached to an activity.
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
                // Exceptions are only printed; the shared queue and position may already have been
                // changed by then.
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

        // With no matches, the empty-state message replaces the list.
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
            // Created before listing, so songList is an empty list rather than null if listing
            // throws.
            songList = new ArrayList<>();
            songs = assetManager.list("songs");

            searchSongs = new ArrayList<>(Arrays.asList(songs));

            // An empty search text adds nothing, so it shows no songs rather than all of them. For
            // example, "love" matches both "Love Song.mp3" and "lovely.mp3".
            if (Constant.search_item.toString().toLowerCase().length() > 0) {
                ArrayList<String> filteredList = new ArrayList<>();
                int searchSongsSize = searchSongs.size();
                for (int i = 0; i < searchSongsSize; i++) {
                    if (searchSongs.get(i)
                            .toLowerCase()
                            .contains(Constant.search_item.toString().toLowerCase())) {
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
     * Same sequence as the home list, but it records frag as "search" and passes "artist" as the
     * source tag to changeText.
     */
    private void playIntent(int pos) throws IOException {
        Constant.isOnline = true;
        Constant.frag = "search";
        Constant.arrayList_play.clear();
        Constant.arrayList_play.addAll(songList);
        Constant.playPos = pos;
        ((MainActivity) getActivity()).changeText(getSongTitle(pos), pos + 1, songList.size(), JsonUtils.convertDuration(getSongDuration(pos)), "artist");
        Constant.context = getActivity();
        Intent i = new Intent(getActivity(), PlayerService.class);
        i.setAction("com.apps.onlinemp3.action.ACTION_FIRST");
        getActivity().startService(i);
    }

    /**
     * Text before the first dot of the filtered entry; leading dots are skipped as delimiters.
     */
    public String getSongTitle(int position) {
        StringTokenizer st = new StringTokenizer(songList.get(position).toString(), ".");
        String title = st.nextToken();
        return title;
    }


    public long getSongDuration(int position) throws IOException {

        // Position refers to the filtered search results, not the full asset list.
        String path = "songs/" + songList.get(position);

        AssetFileDescriptor afd = Constant.context.getAssets().openFd(path);
        MediaMetadataRetriever meta = new MediaMetadataRetriever();
        try {
            meta.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());

            // Time in milliseconds.
            String duration = meta.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // A missing duration gives null, and parseLong throws NumberFormatException, which the
            // click handler catches.
            long dur = Long.parseLong(duration);

            return dur;
        } finally {
            // Frees the descriptor and retriever whether parsing succeeds or throws.
            afd.close();
            meta.release();
        }
    }
}
