/*
 * Lists every file in the app's "songs" assets folder as the home playlist and starts playback
 * through PlayerService when a row is tapped. getAssetFiles reads the asset names once into
 * songList, which then feeds the adapter. A tap copies that list into the shared
 * Constant.arrayList_play and sets Constant.playPos before the service is started. On first
 * showing, if the shared queue is empty, it is seeded with the list and MainActivity shows the
 * first song. Titles come from file names and durations from each asset's media metadata.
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

public class FragmentHome extends Fragment {

    RecyclerView recyclerView;
    LinearLayoutManager linearLayoutManager;
    LinearLayout ll_empty;
    TextView textView_empty;
    /**
     * Static, so each newly created view replaces the adapter reachable through the class.
     */
    public static AdapterSongList adapterSongList;
    String name = "";
    String id = "";
    String type = "";

    AssetManager assetManager;
    String[] songs, lyricSongs;
    ArrayList<String> songList, songLyricsList;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_song_by_cat, container, false);

        name = getResources().getString(R.string.playlistname);
        ((MainActivity) getActivity()).getSupportActionBar().setTitle(name);

        // Must run before the adapter is built, because it fills songList; it reads
        // Constant.context, so that must already hold a context.
        getAssetFiles();

        recyclerView = rootView.findViewById(R.id.recyclerView_songbycat);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);

        adapterSongList = new AdapterSongList(getContext(), songList, new RecyclerClickListener() {
            @Override
            public void onClick(int position) {
                // An IOException or a NumberFormatException from a missing duration is only
                // printed, but by then playIntent may already have changed the shared queue,
                // position and flags without starting the service.
                try {
                    playIntent(position);
                } catch (IOException | NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        });
        recyclerView.setAdapter(adapterSongList);

        // Seeds the queue only while it is empty, so coming back to this screen doesn't replace a
        // queue set elsewhere; the first song is shown as 1 of N without starting playback.
        if (songList.size() > 0 && Constant.arrayList_play.size() == 0) {
            Constant.isAppFirst = false;
            Constant.arrayList_play.addAll(songList);
            try {
                ((MainActivity) getActivity()).changeText(getSongTitle(0), 1, songList.size(), JsonUtils.convertDuration(getSongDuration(0)), "home");
            } catch (IOException | NumberFormatException e) {
                e.printStackTrace();
            }
            Constant.context = getActivity();
        }

        ll_empty = rootView.findViewById(R.id.ll_empty);
        textView_empty = rootView.findViewById(R.id.textView_empty_msg);

        return rootView;
    }

    /**
     * songList keeps the order AssetManager.list returns; getSongDuration relies on that order
     * because it lists the folder again and indexes by position.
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
     * All shared state is written before the service is started with ACTION_FIRST. The index shown
     * is 1-based, so tapping position 0 of 12 songs shows "1" of "12".
     */
    private void playIntent(int pos) throws IOException {
        Constant.isOnline = true;
        Constant.frag = "alb";
        Constant.arrayList_play.clear();
        Constant.arrayList_play.addAll(songList);
        Constant.playPos = pos;
        ((MainActivity) getActivity()).changeText(getSongTitle(pos), pos + 1, songList.size(), JsonUtils.convertDuration(getSongDuration(pos)), "home");
        Constant.context = getActivity();
        Intent i = new Intent(getActivity(), PlayerService.class);
        i.setAction("com.apps.onlinemp3.action.ACTION_FIRST");
        getActivity().startService(i);
    }

    /**
     * Returns the text before the first dot, so "Song.Name.mp3" gives "Song"; leading dots are
     * skipped as delimiters, so ".mp3" gives "mp3".
     */
    public String getSongTitle(int position) {
        StringTokenizer st = new StringTokenizer(songList.get(position).toString(), ".");
        String title = st.nextToken();
        return title;
    }


    public long getSongDuration(int position) throws IOException {

        // Indexes a fresh listing rather than songList, so the two lists must keep the same order.
        String path = "songs/" + Constant.context.getAssets().list("songs")[position];

        AssetFileDescriptor afd = Constant.context.getAssets().openFd(path);
        MediaMetadataRetriever meta = new MediaMetadataRetriever();
        try {
            meta.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());

            // Time in milliseconds.
            String duration = meta.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // extractMetadata returns null when there is no duration; parseLong then throws
            // NumberFormatException, which the callers catch.
            long dur = Long.parseLong(duration);

            return dur;
        } finally {
            // Runs on both return and exception, so the descriptor and retriever are freed even
            // when parsing fails.
            afd.close();
            meta.release();
        }
    }

    /**
     * True only when the MIME type is exactly "video/mp4"; a null or any other type gives false.
     * The resources are released before the check.
     */
    public Boolean isVideoAvailable(int position) throws IOException {
        Boolean isVideoAvailable = false;

        String path = "songs/" + Constant.context.getAssets().list("songs")[position];

        AssetFileDescriptor afd = Constant.context.getAssets().openFd(path);
        MediaMetadataRetriever meta = new MediaMetadataRetriever();
        String mimeType;
        try {
            meta.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());

            mimeType = meta.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
        } finally {
            afd.close();
            meta.release();
        }
        if (mimeType != null && mimeType.equals("video/mp4")) {
            isVideoAvailable = true;
        } else {
            isVideoAvailable = false;
        }
        return isVideoAvailable;
    }

}
