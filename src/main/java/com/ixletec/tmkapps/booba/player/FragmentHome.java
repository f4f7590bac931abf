/*
 * Lists the files bundled under the assets "songs" folder, shows them in a RecyclerView, and
 * starts playback when a row is tapped. On creation the folder listing becomes songList. If the
 * shared play queue in Constant is still empty, the full list is copied into it and the first
 * track's title, index and duration are pushed to MainActivity. A tap replaces the shared queue
 * and position, updates MainActivity's display and then starts PlayerService. Durations and media
 * types are read from the asset bytes with MediaMetadataRetriever, so Constant.context must be set
 * before any of this runs.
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

public class FragmentHome extends Fragment {

    AssetManager assetManager;
    RecyclerView recyclerView;
    String name = "", id = "", type = "";
    LinearLayoutManager linearLayoutManager;
    LinearLayout ll_empty;
    TextView textView_empty;
    ArrayList<String> songList;
    /**
     * Static, so the adapter built by the latest onCreateView is reachable without an instance;
     * each new view replaces it.
     */
    public static AdapterSongList adapterSongList;
    String[] songs, lyricSongs;
    ArrayList<String> songLyricsList;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_song_by_cat, container, false);
        name = getResources().getString(R.string.playlistname);
        ((MainActivity) getActivity()).getSupportActionBar().setTitle(name);
        // Must run before the adapter is built, since it fills songList from the assets folder.
        getAssetFiles();
        recyclerView = view.findViewById(R.id.recyclerView_songbycat);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);

        // Metadata errors on a tap are only logged; they are thrown before startService is
        // reached, after the shared queue has already been replaced.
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

        // Seeds the queue only while nothing is queued and songs exist; e.g. with 12 assets the
        // display shows track 1 of 12 with the first file's duration, and later views leave an
        // existing queue alone.
        if (songList.size() > 0 && Constant.arrayList_play.size() == 0) {
            Constant.isAppFirst = false;
            Constant.arrayList_play.addAll(songList);
            try {
                ((MainActivity) getActivity()).changeText(getSongTitle(0), 1, songList.size(),
                        JsonUtils.convertDuration(getSongDuration(0)), "home");
            } catch (IOException | NumberFormatException e) {
                e.printStackTrace();
            }
            Constant.context = getActivity();
        }

        ll_empty = view.findViewById(R.id.ll_empty);
        textView_empty = view.findViewById(R.id.textView_empty_msg);
        return view;
    }

    /**
     * Fills songs and songList with bare file names (no "songs/" prefix) in the order
     * AssetManager.list returns them; on IOException both stay unassigned.
     */
    private void getAssetFiles() {
        assetManager = Constant.context.getAssets();
        try {
            songs = assetManager.list("songs");
            songList = new ArrayList<>(Arrays.asList(songs));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Positions index songList, which mirrors the folder listing, so the queue and playPos refer
     * to the same files the list shows.
     */
    private void playIntent(int position) throws IOException {

        Constant.isOnline = true;
        Constant.frag = "alb";
        Constant.arrayList_play.clear();
        Constant.arrayList_play.addAll(songList);
        Constant.playPos = position;

        ((MainActivity) getActivity()).changeText(getSongTitle(position), (position + 1),
                songList.size(), JsonUtils.convertDuration(getSongDuration(position)), "home");

        Constant.context = getActivity();
        // The shared queue, position and frag tag are all written above before the service is
        // asked to start.
        Intent intent = new Intent(getActivity(), PlayerService.class);
        intent.setAction("com.apps.onlinemp3.action.ACTION_FIRST");
        getActivity().startService(intent);
    }

    public long getSongDuration(int position) throws IOException {
        // Re-lists the folder and indexes it, relying on that order matching songList; e.g.
        // position 0 with first file "a.mp3" opens "songs/a.mp3".
        String folder = "songs/" + Constant.context.getAssets().list("songs")[position];
        AssetFileDescriptor descriptor = Constant.context.getAssets().openFd(folder);
        MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
        try {
            // The descriptor's offset and length bound the track inside the packed asset. A
            // missing or non-numeric duration makes Long.parseLong throw NumberFormatException,
            // which the callers catch.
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
     * Returns the text before the first dot: "Intro.mp3" gives "Intro" and "My.Song.mp3" gives
     * "My". Leading dots are skipped, and a name made only of dots makes nextToken throw.
     */
    public String getSongTitle(int position) {
        StringTokenizer typeTokens = new StringTokenizer(songList.get(position).toString(),".");
        return typeTokens.nextToken();
    }

    /**
     * Reads the MIME type the same way getSongDuration reads the duration and returns true only
     * for exactly "video/mp4"; a null or any other type gives false.
     */
    public Boolean isVideoAvailable(int position) throws IOException {
        Boolean hasVideo = false;
        String folder = "songs/" + Constant.context.getAssets().list("songs")[position];
        AssetFileDescriptor descriptor = Constant.context.getAssets().openFd(folder);
        MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
        String mimeType;
        try {
            metaRetriever.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            mimeType = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
        } finally {
            descriptor.close();
            metaRetriever.release();
        }
        if (mimeType != null) {
            if (mimeType.equals("video/mp4")) {
                hasVideo = true;
            } else hasVideo = false;
        } else hasVideo = false;
        return hasVideo;
    }
}
