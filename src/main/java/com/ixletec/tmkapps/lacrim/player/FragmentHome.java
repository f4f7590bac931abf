/*
 * Lists the audio files bundled in the app's "songs" asset folder and starts PlayerService when
 * one is tapped. On view creation it reads the asset names into songList and hands that list to an
 * AdapterSongList. If the shared queue in Constant is still empty, it fills the queue with every
 * song and shows the first song's title, position and duration through MainActivity. A tap
 * replaces the shared queue with songList, records the position and sends an ACTION_FIRST intent
 * to the service. Titles come from the file names and durations from each asset's media metadata.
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

public class FragmentHome extends Fragment {
    AssetManager assetManager;
    String[] songs;
    ArrayList<String> songList;
    String[] lyricSongs;
    ArrayList<String> songLyricsList;
    String name = "", id = "", type = "";
    RecyclerView recyclerView;
    LinearLayoutManager linearLayoutManager;
    /**
     * Public and static so the current adapter can be reached without a fragment reference; each
     * onCreateView replaces it.
     */
    public static AdapterSongList adapterSongList;
    LinearLayout ll_empty;
    TextView textView_empty;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, final ViewGroup container, Bundle
            savedInstanceState) {
        final View view = inflater.inflate(R.layout.activity_song_by_cat, container, false);

        name = getResources().getString(R.string.playlistname);
        ((MainActivity) getActivity()).getSupportActionBar().setTitle(name);

       // Must run before the adapter is built, because the adapter is given songList.
       getAssetFiles();

        recyclerView = view.findViewById(R.id.recyclerView_songbycat);

        linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);

        // Exceptions from reading an asset or parsing its duration are printed, and that tap
        // starts nothing.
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

        // The queue is seeded only while it is empty, so coming back to this screen does not
        // overwrite a queue already chosen. With 5 assets, the queue gets all 5 and the header
        // shows the first title as 1 of 5.
        if ((songList.size() > 0) && Constant.arrayList_play.size() == 0) {
            Constant.isAppFirst = false;
            Constant.arrayList_play.addAll(songList);
            try {
                ((MainActivity) getActivity()).changeText(getSongTitle(0), 1, songList.size(), JsonUtils.convertDuration(getSongDuration(0)),"home");
            } catch (IOException | NumberFormatException e) {
                e.printStackTrace();
            }
            // Replaces the shared context with the hosting activity, which later asset reads go
            // through.
            Constant.context = getActivity();
        }

        ll_empty = view.findViewById(R.id.ll_empty);
        textView_empty = view.findViewById(R.id.textView_empty_msg);

        return view;
    }

    /**
     * Requires Constant.context to be set already. The names are relative to the folder, such as
     * "track.mp3", and keep the order of AssetManager.list.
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
     * The queue, the position and the source tag are set before the intent is sent, so they are in
     * place when the service handles ACTION_FIRST. The position shown is 1-based: a tap on row 0
     * displays 1.
     */
    private void playIntent(int playPos) throws IOException {
        Constant.isOnline = true;
        Constant.frag = "alb";
        Constant.arrayList_play.clear();
        Constant.arrayList_play.addAll(songList);
        Constant.playPos = playPos;
        ((MainActivity) getActivity()).changeText(getSongTitle(playPos), playPos + 1, songList.size(), JsonUtils.convertDuration(getSongDuration(playPos)), "home");
        Constant.context = getActivity();
        Intent intent = new Intent(getActivity(), PlayerService.class);
        intent.setAction("com.apps.onlinemp3.action.ACTION_FIRST");
        getActivity().startService(intent);
    }

    /**
     * Returns the text before the first dot, so "my.song.mp3" becomes "my". A name made only of
     * dots has no token, and nextToken then throws NoSuchElementException.
     */
    public String getSongTitle(int pos) {
        StringTokenizer title_token = new StringTokenizer(songList.get(pos).toString(), ".");
        return title_token.nextToken();
    }

    /**
     * Lists the folder again and uses index fp. This matches songList, which comes from the same
     * listing, so fp must lie within it. Returns milliseconds. Missing metadata makes parseLong
     * throw NumberFormatException, which the callers catch. The finally block closes the
     * descriptor and releases the retriever on every path.
     */
    public long getSongDuration(int fp) throws IOException {
        String source = "songs/" + Constant.context.getAssets().list("songs")[fp];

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
     * True only when the asset's MIME metadata is exactly "video/mp4". The descriptor and
     * retriever are released before the type is compared.
     */
    public Boolean isVideoAvailable(int fp) throws IOException {
        String mimeType;
        Boolean videoAvailable = false;
        String source = "songs/" + Constant.context.getAssets().list("songs")[fp];

        AssetFileDescriptor afd = Constant.context.getAssets().openFd(source);
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            mimeType = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
        } finally {
            afd.close();
            mmr.release();
        }
        // A null MIME type leaves the result false.
        if (mimeType != null) {
            if (mimeType.equals("video/mp4")) {
                videoAvailable = true;
            } else {
                videoAvailable = false;
            }
        }
        return videoAvailable;
    }
}
