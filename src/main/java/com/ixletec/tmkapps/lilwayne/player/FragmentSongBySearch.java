/*
 * Shows the asset songs whose file names contain the current search text and plays the one the
 * user taps. getAssetFiles fills songList with the matching names before the adapter is built, and
 * the empty-state view is shown in place of the list when nothing matches. A tap runs playIntent,
 * which replaces the shared Constant.arrayList_play with the filtered list, so playback positions
 * refer to the search results. Duration and title lookups also index the filtered list.
 * Constant.search_item and Constant.context must be set before the view is created.
 */
package com.ixletec.tmkapps.lilwayne.player;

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

import com.ixletec.tmkapps.lilwayne.R;
import com.ixletec.tmkapps.lilwayne.adapter.AdapterSongList;
import com.ixletec.tmkapps.lilwayne.interfaces.RecyclerClickListener;
import com.ixletec.tmkapps.lilwayne.utils.Constant;
import com.ixletec.tmkapps.lilwayne.utils.JsonUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.StringTokenizer;

public class FragmentSongBySearch extends Fragment {

    public static AdapterSongList adapterSongList;
    String errr_msg;
    RecyclerView recyclerView;
    LinearLayoutManager linearLayoutManager;
    LinearLayout ll_empty;
    TextView textView_empty;
    ArrayList<String> searchSongs;
    ArrayList<String> songList;
    AssetManager assetManager;
    String[] songs;
    SearchView searchView;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_song_by_cat, container, false);

        // The title is set only when the fragment is attached to an activity.
        if (getActivity() != null)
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

        // With matches, the list is shown and the empty view hidden; with none, the reverse
        // happens and a fixed message is shown.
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

    /*
     *  get the songs from assets folder*/
    private void getAssetFiles() {

        // Reads assets through the shared Constant.context.
        assetManager = Constant.context.getAssets();

        try {
            // Created before the listing so that it still exists, empty, if the listing throws.
            songList = new ArrayList<>();
            songs = assetManager.list("songs");
            searchSongs = new ArrayList<String>(Arrays.asList(songs));

            // An empty search text adds nothing, so songList stays empty and the "Unavailable
            // Song..." view is shown.
            if (Constant.search_item.toString().toLowerCase().length() > 0) {
                ArrayList<String> sList = new ArrayList<String>();
                int searchSongsSize = searchSongs.size();
                for (int i = 0; i < searchSongsSize; i++) {
                    // The match is a case-insensitive substring test on the whole file name,
                    // extension included, so a search for "love" matches "Lovely.mp3" and a search
                    // for "mp3" matches every mp3 file.
                    if (searchSongs.get(i).toLowerCase().contains(Constant.search_item.toString().toLowerCase())) {
                        sList.add(searchSongs.get(i));
                    }
                }
                // Matches keep the order of the asset listing.
                songList.addAll(sList);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Takes the text before the first dot of the filtered entry, so "Lovely.mp3" gives "Lovely".
     */
    public String getSongTitle(int position) {
        String title = "";
        title = new StringTokenizer(songList.get(position).toString(), ".").nextToken();
        return title;
    }

    public long getSongDuration(int position) throws IOException {
        // position refers to the filtered search results, not the full asset list
        String uri = "songs/" + songList.get(position);
        // The descriptor covers a slice of a packed file, so its start offset and length are
        // passed on below.
        AssetFileDescriptor descriptor = Constant.context.getAssets().openFd(uri);
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            // A missing or non-numeric duration throws a NumberFormatException, which onClick
            // catches.
            long duration = Long.parseLong(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            return duration;
        } finally {
            descriptor.close();
            mediaMetadataRetriever.release();
        }
    }

    /**
     * Same sequence as the home screen, but with this fragment's filtered list.
     */
    private void playIntent(int playPos) throws IOException {
        Constant.isOnline = true;
        // The "search" tag is stored in Constant.frag before the service starts.
        Constant.frag = "search";
        Constant.arrayList_play.clear();
        // The shared playlist now holds only the search results, so playPos is an index into the
        // filtered list.
        Constant.arrayList_play.addAll(songList);
        Constant.playPos = playPos;
        ((MainActivity)getActivity()).changeText(getSongTitle(playPos), playPos + 1, songList.size(), JsonUtils.convertDuration(getSongDuration(playPos)), "artist");
        Constant.context = getActivity();

        // The service is started with the same action string that the home screen uses.
        Intent intent = new Intent(getActivity(), PlayerService.class);
        intent.setAction("com.apps.onlinemp3.action.ACTION_FIRST");
        getActivity().startService(intent);
    }

}
