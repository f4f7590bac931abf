/*
 * Lists every file in the app's "songs" asset folder as a tappable list and hands the chosen song
 * to PlayerService. onCreateView fills songList through getAssetFiles, then builds the adapter,
 * whose click callback runs playIntent. On first use, when the shared queue
 * Constant.arrayList_play is still empty, it seeds that queue with every song and passes the first
 * song's details to MainActivity.changeText. playIntent replaces the shared queue and position in
 * Constant, updates MainActivity, and starts the service. Constant.context must already hold a
 * Context before the view is created, because assets are read through it.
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

public class FragmentHome extends Fragment {
    /**
     * Held statically, so it refers to whichever adapter the most recent onCreateView built.
     */
    public static AdapterSongList adapterSongList;
    AssetManager assetManager;
    String name = "";
    String id = "";
    String type = "";
    RecyclerView recyclerView;
    LinearLayoutManager linearLayoutManager;
    /**
     * Asset file names in listing order; every position used in this class indexes this list.
     */
    ArrayList<String> songList;
    String[] songs;
    ArrayList<String> songLyricsList;
    String[] lyricSongs;
    LinearLayout ll_empty;
    TextView textView_empty;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_song_by_cat, container, false);

        name = getResources().getString(R.string.playlistname);
        ((MainActivity) getActivity()).getSupportActionBar().setTitle(name);

        // Must run before the adapter is built, because it fills songList.
        getAssetFiles();
        recyclerView = v.findViewById(R.id.recyclerView_songbycat);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        adapterSongList = new AdapterSongList(getContext(), songList, new RecyclerClickListener() {
            @Override
            public void onClick(int position) {
                // An IOException or NumberFormatException while reading the duration is printed,
                // and playback is not started for that tap.
                try {
                    playIntent(position);
                } catch (IOException | NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        });
        recyclerView.setAdapter(adapterSongList);

        //set first song in player
        if (songList.size() > 0) {
            // Seeds only an empty queue, so recreating this view does not overwrite a queue that
            // is already loaded.
            if (Constant.arrayList_play.size() == 0) {
                Constant.isAppFirst = false;
                Constant.arrayList_play.addAll(songList);
                // Shows song 1 of songList.size() with its formatted duration, without starting
                // the service.
                try {
                    ((MainActivity) getActivity()).changeText(getSongTitle(0), 1, songList.size(), JsonUtils.convertDuration(getSongDuration(0)), "home");
                } catch (IOException | NumberFormatException e) {
                    e.printStackTrace();
                }
                Constant.context = getActivity();
            }
        }

        ll_empty = v.findViewById(R.id.ll_empty);
        textView_empty = v.findViewById(R.id.textView_empty_msg);

        return v;
    }

    private void getAssetFiles() {
        assetManager = Constant.context.getAssets();
        try {
            // Names are relative to the folder, for example "Song.mp3", so callers add the
            // "songs/" prefix themselves.
            songs = assetManager.list("songs");
            songList = new ArrayList<String>(Arrays.asList(songs));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //This method will start player according to position
    private void playIntent(int playpos) throws IOException {
        Constant.isOnline = true;
        Constant.frag = "alb";
        // The queue is cleared and refilled with the whole list, so playPos indexes songList; for
        // example, tapping the third row sets playPos 2 and shows track 3 of songList.size().
        Constant.arrayList_play.clear();
        Constant.arrayList_play.addAll(songList);
        Constant.playPos = playpos;

        ((MainActivity) getActivity())
                .changeText(getSongTitle(playpos), playpos + 1, songList.size(), JsonUtils.convertDuration(getSongDuration(playpos)),
                        "home");
        Constant.context = getActivity();
        // The service is started only after the queue, position and context in Constant are set.
        Intent intent = new Intent(getActivity(), PlayerService.class);
        intent.setAction("com.apps.onlinemp3.action.ACTION_FIRST");
        getActivity().startService(intent);
    }

    public String getSongTitle(int pos) {
        // The title is the text before the first dot, so "My.Song.mp3" gives "My" and "Track
        // one.mp3" gives "Track one".
        StringTokenizer tokens = new StringTokenizer(songList.get(pos).toString(), ".");
        return tokens.nextToken();
    }

    public long getSongDuration(int pos) throws IOException {
        // Lists the folder again and indexes it by pos, relying on that listing order matching
        // songList.
        String path = "songs/" + Constant.context.getAssets().list("songs")[pos];
        AssetFileDescriptor afd = Constant.context.getAssets().openFd(path);
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // An asset descriptor points into the packaged file, so its offset and length must be
            // passed along with it.
            retriever.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            // The duration is in milliseconds; if the key is missing, parseLong(null) throws
            // NumberFormatException, which the callers catch.
            long time = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            return time;
        } finally {
            // The finally block frees the descriptor and retriever even when reading the metadata
            // fails.
            afd.close();
            retriever.release();
        }
    }

    /**
     * Returns true only when the MIME type is exactly "video/mp4"; a missing MIME type gives
     * false.
     */
    public Boolean isVideoAvailable(int pos) throws IOException {
        Boolean isVideoAvailable = false;

        String path = "songs/" + Constant.context.getAssets().list("songs")[pos];
        AssetFileDescriptor afd = Constant.context.getAssets().openFd(path);
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        String file_type;
        try {
            retriever.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            file_type = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
        } finally {
            afd.close();
            retriever.release();
        }
        if (file_type != null) {
            isVideoAvailable = file_type.equals("video/mp4");
        }
        return isVideoAvailable;
    }
}
