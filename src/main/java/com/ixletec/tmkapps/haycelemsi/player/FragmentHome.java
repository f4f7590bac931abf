/*
 * Lists each audio asset under the songs folder and plays the one tapped. onCreateView loads the
 * asset names into songList and gives that list to the adapter. On a tap, playIntent replaces the
 * shared Constant play queue with the full list, records the position, updates MainActivity's
 * now-playing text and starts PlayerService. When the shared queue is still empty, the list is
 * preloaded as the queue and the first song is shown without starting playback. The title and
 * duration helpers look assets up by position, so positions must match the asset listing order.
 */
package com.ixletec.tmkapps.haycelemsi.player;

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

import com.ixletec.tmkapps.haycelemsi.R;
import com.ixletec.tmkapps.haycelemsi.adapter.AdapterSongList;
import com.ixletec.tmkapps.haycelemsi.interfaces.RecyclerClickListener;
import com.ixletec.tmkapps.haycelemsi.utils.Constant;
import com.ixletec.tmkapps.haycelemsi.utils.JsonUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.StringTokenizer;

public class FragmentHome extends Fragment {


    /**
     * Static so other classes can reach the adapter from the latest onCreateView; a new one
     * replaces it each time the view is created.
     */
    public static AdapterSongList adapterSongList;
    RecyclerView recyclerView;
    LinearLayoutManager linearLayoutManager;
    AssetManager assetManager;
    String[] songs, lyricSongs;
    /**
     * songList holds asset file names under songs, in the order AssetManager.list returns them,
     * and adapter positions index into it.
     */
    ArrayList<String> songList, songLyricsList;
    String name = "";
    LinearLayout ll_empty;
    TextView textView_empty;
    String id = "", type = "";

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.activity_song_by_cat, container, false);

        name = getResources().getString(R.string.playlistname);

        ((MainActivity) getActivity()).getSupportActionBar().setTitle(name);

        // Must run before the adapter is built because it fills songList, and it reads
        // Constant.context, so that must already hold a Context.
        getAssetFiles();

        recyclerView = rootview.findViewById(R.id.recyclerView_songbycat);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);

        // The handler also catches NumberFormatException because getSongDuration parses duration
        // metadata that may be missing or not numeric.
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

        // On first launch, preload the whole asset list as the play queue
        if (songList.size() > 0 && Constant.arrayList_play.size() == 0) {
            // Filling the queue only when it is empty keeps an existing queue from being
            // overwritten when this view is recreated.
            Constant.isAppFirst = false;
            Constant.arrayList_play.addAll(songList);

            // With five assets, the bar shows the first title as track 1 of 5, with that file's
            // formatted duration.
            try {
                ((MainActivity) getActivity()).changeText(getSongTitle(0), 1, songList.size(),
                        JsonUtils.convertDuration(getSongDuration(0)), "home");
            } catch (IOException | NumberFormatException e) {
                e.printStackTrace();
            }
            // Constant.context is switched to this fragment's activity once the preload has used
            // it.
            Constant.context = getActivity();

        }

        ll_empty = rootview.findViewById(R.id.ll_empty);
        textView_empty = rootview.findViewById(R.id.textView_empty_msg);

        return rootview;
    }

    private void getAssetFiles() {
        assetManager = Constant.context.getAssets();

        try {
            // list returns entry names directly under the songs asset folder, not full paths, so
            // callers prefix songs/ to open one.
            songs = assetManager.list("songs");
            songList = new ArrayList<>(Arrays.asList(songs));

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void playIntent(int position) throws IOException {
        Constant.isOnline = true;
        Constant.frag = "alb";
        // Clearing first makes the queue a copy of this list instead of appending to whatever was
        // queued before.
        Constant.arrayList_play.clear();
        Constant.arrayList_play.addAll(songList);
        // playPos is zero-based while changeText gets position + 1, so tapping the first of 8 rows
        // shows track 1 of 8.
        Constant.playPos = position;

        ((MainActivity) getActivity()).changeText(getSongTitle(position),
                position + 1, songList.size(), JsonUtils.convertDuration(getSongDuration(position)), "home");
        Constant.context = getActivity();

        // startService on an already running service delivers this intent to it again, so each tap
        // sends a new start request tagged with this action.
        Intent intent = new Intent(getActivity(), PlayerService.class);
        intent.setAction("com.apps.onlinemp3.action.ACTION_FIRST");
        getActivity().startService(intent);

    }

    public String getSongTitle(int pos) {

        // The title is the text before the first dot, so song.mp3 gives song and my.song.mp3 gives
        // only my.
        final StringTokenizer divide = new StringTokenizer(songList.get(pos).toString(), ".");
        String title = divide.nextToken();

        return title;
    }

    public long getSongDuration(int songPosition) throws IOException {
        // The name is looked up by index in a fresh asset listing, so songPosition must be a
        // position in the full, unfiltered list.
        String p = "songs/" + Constant.context.getAssets().list("songs")[songPosition];
        // The descriptor gives an offset and length, and setDataSource uses them to read just this
        // asset.
        AssetFileDescriptor afd = Constant.context.getAssets().openFd(p);
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            // The duration comes back as text in milliseconds; a missing value makes parseLong
            // throw NumberFormatException, which the callers catch.
            long duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            return duration;
        } finally {
            afd.close();
            retriever.release();
        }
    }

    public Boolean isVideoAvailable(int songPosition) throws IOException {
        Boolean hasVideo = false;
        String p = "songs/" + Constant.context.getAssets().list("songs")[songPosition];
        AssetFileDescriptor afd = Constant.context.getAssets().openFd(p);
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        String mimeType;
        try {
            retriever.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            mimeType = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
        } finally {
            afd.close();
            retriever.release();
        }
        // Only an exact video/mp4 MIME type counts as video, so a null or any other type returns
        // false.
        if (mimeType != null) {
            if (mimeType.equals("video/mp4")) {
                hasVideo = true;
            }
        }

        return hasVideo;
    }

}
