/*
 * Lists the audio files bundled in the app's "songs" assets folder and starts playback of a tapped
 * one. onCreateView loads the asset names into songList through getAssetFiles and hands them to an
 * AdapterSongList whose click callback calls playIntent. If the shared play queue in Constant is
 * empty, it also fills that queue with every asset and shows the first track's title and duration
 * through MainActivity. playIntent replaces Constant.arrayList_play with songList, records the
 * position, updates MainActivity and sends the first-play action to PlayerService. getAssetFiles
 * reads Constant.context, so that must already be set when the view is created.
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

public class FragmentHome extends Fragment {
    RecyclerView recyclerView;
    /**
     * Static, so each newly created view replaces the adapter reachable through this field.
     */
    public static AdapterSongList adapterSongList;
    LinearLayoutManager linearLayoutManager;
    String name = "", id = "", type = "";
    LinearLayout ll_empty;
    TextView textView_empty;
    AssetManager assetManager;
    String[] songs;
    /**
     * songList holds the bare asset file names, in the order AssetManager.list returned them.
     */
    ArrayList<String> songList, songLyricsList;
    String[] lyricSongs;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_song_by_cat, container, false);
        name = getResources().getString(R.string.playlistname);
        ((MainActivity) getActivity()).getSupportActionBar().setTitle(name);
        // Must run before the adapter is built, because the adapter is given songList.
        getAssetFiles();
        recyclerView = view.findViewById(R.id.recyclerView_songbycat);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        // Exceptions from reading the file or parsing its duration are printed and swallowed. In
        // that case playIntent stops before startService, so the tapped song does not play.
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

        if (songList.size() > 0) {
            // The queue is filled only when it is empty. A queue already set by another screen
            // survives a return to this one.
            if (Constant.arrayList_play.size() == 0) {
                Constant.isAppFirst = false;
                Constant.arrayList_play.addAll(songList);
                try {
                    ((MainActivity) getActivity()).changeText(getSongTitle(0), 1, songList.size(), JsonUtils.convertDuration(getSongDuration(0)), "home");
                } catch (IOException | NumberFormatException e) {
                    e.printStackTrace();
                }
                Constant.context = getActivity();
            }
        }

        ll_empty = view.findViewById(R.id.ll_empty);
        textView_empty = view.findViewById(R.id.textView_empty_msg);
        return view;
    }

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
     * Order matters here. The queue is filled and playPos is set before the service starts. A
     * failure in getSongDuration throws before startService is reached.
     */
    private void playIntent(int playPos) throws IOException {
        Constant.isOnline = true;
        Constant.frag ="alb";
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
     * StringTokenizer skips leading dots, so ".intro.mp3" yields "intro". A name made only of dots
     * throws NoSuchElementException.
     */
    public String getSongTitle(int pos) {
        // file name up to the first dot
        StringTokenizer tokens = new StringTokenizer(songList.get(pos).toString(), ".");
        String songName = tokens.nextToken();

        return songName;
    }

    /**
     * Returns the duration in milliseconds. The folder is listed again and indexed by pos, so the
     * result matches songList only while the listing order is unchanged. openFd works only on
     * assets stored uncompressed.
     */
    public long getSongDuration(int pos) throws IOException {
        long duration = 0;
        String urlPath = "songs" + "/" + Constant.context.getAssets().list("songs")[pos];

        AssetFileDescriptor afd = Constant.context.getAssets().openFd(urlPath);
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());

            String time = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // A missing duration gives a null string, and Long.parseLong then throws
            // NumberFormatException.
            duration = Long.parseLong(time);

            return duration;
        } finally {
            afd.close();
            mmr.release();
        }
    }

    /**
     * Returns true only when the MIME metadata is exactly "video/mp4". A null or any other type
     * gives false.
     */
    public Boolean isVideoAvailable(int pos) throws IOException {

        Boolean isVideoAvailable = false;
        String retval = null;
        String urlPath = "songs" + "/" + Constant.context.getAssets().list("songs")[pos];
        AssetFileDescriptor afd = Constant.context.getAssets().openFd(urlPath);

        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());

            retval = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
        } finally {
            afd.close();
            mmr.release();
        }

        if (retval != null) {

            if (retval.equals("video/mp4")) {

                isVideoAvailable = true;

            } else {

                isVideoAvailable = false;

            }

        } else {

            isVideoAvailable = false;

        }

        return isVideoAvailable;

    }
}
