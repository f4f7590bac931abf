/*
 * Lists the file names in the "songs" asset folder, shows them in a RecyclerView through
 * AdapterSongList, and turns a row tap into playback. A tap copies the whole list into the shared
 * Constant.arrayList_play queue and stores the index in Constant.playPos. It then sends
 * MainActivity.changeText the title, one-based position, count and formatted duration, and starts
 * PlayerService. When the shared queue is still empty on creation, it is seeded with every asset.
 * Constant.context must already hold a Context before the view is created.
 */
package com.ixletec.tmkapps.jenniferlopez.player;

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

import com.ixletec.tmkapps.jenniferlopez.R;
import com.ixletec.tmkapps.jenniferlopez.adapter.AdapterSongList;
import com.ixletec.tmkapps.jenniferlopez.interfaces.RecyclerClickListener;
import com.ixletec.tmkapps.jenniferlopez.utils.Constant;
import com.ixletec.tmkapps.jenniferlopez.utils.JsonUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.StringTokenizer;

public class FragmentHome extends Fragment {

    ArrayList<String> songList;
    AssetManager assetManager;
    String songs[];
    String[] lyricSongs;
    ArrayList<String> songLyricsList;
    LinearLayoutManager linearLayoutManager;
    RecyclerView recyclerView;
    LinearLayout ll_empty;
    TextView textView_empty;
    public static AdapterSongList adapterSongList;
    String name = "", id = "", type = "";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_song_by_cat, container, false);
        name = getResources().getString(R.string.playlistname);
        ((MainActivity) getActivity()).getSupportActionBar().setTitle(name);
        // Fills songList, so it has to run before the adapter is built and before the size check
        // below.
        getAssetFiles();
        recyclerView = view.findViewById(R.id.recyclerView_songbycat);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        adapterSongList = new AdapterSongList(getContext(), songList, new RecyclerClickListener() {
            @Override
            public void onClick(int i) {
                // NumberFormatException is caught as well because the duration comes from
                // Long.parseLong on a metadata string.
                try {
                    playIntent(i);
                } catch (IOException | NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        });
        recyclerView.setAdapter(adapterSongList);

        if (songList.size() > 0) {
            // Seeds the shared queue only when it is empty, so a queue already built elsewhere is
            // kept; the first song is shown as position 1 of the list size, e.g. 1 of 12.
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

    /**
     * Builds songList from the names AssetManager returns for "songs", in that order; these are
     * bare file names without the folder prefix.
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

    private void playIntent(int i) throws IOException {
        Constant.isOnline = true;
        Constant.frag = "alb";
        // Replaces the shared queue wholesale with every asset, so playPos below indexes this full
        // list.
        Constant.arrayList_play.clear();
        Constant.arrayList_play.addAll(songList);
        Constant.playPos = i;
        ((MainActivity) getActivity()).changeText(getSongTitle(i), i + 1, songList.size(), JsonUtils.convertDuration(getSongDuration(i)), "home");
        Constant.context = getActivity();
        Intent intent = new Intent(getActivity(), PlayerService.class);
        intent.setAction("com.apps.onlinemp3.action.ACTION_FIRST");
        getActivity().startService(intent);
    }

    /**
     * Returns the file name up to its first dot, e.g. "Song.v2.mp3" gives "Song"; a name with no
     * dot comes back whole, and leading dots are skipped by StringTokenizer.
     */
    public String getSongTitle(int pos) {
        StringTokenizer tokens = new StringTokenizer(songList.get(pos).toString(), ".");
        String first = tokens.nextToken();
        return first;
    }



    public long getSongDuration(int pos) throws IOException {
        AssetFileDescriptor descriptor = null;
        long duration = 0;
        // Lists the asset folder again and takes index pos; this lines up with songList because
        // both come from the same listing.
        String path = "songs/" + Constant.context.getAssets().list("songs")[pos];
        descriptor = Constant.context.getAssets().openFd(path);
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            // The duration metadata is in milliseconds; a missing value makes Long.parseLong throw
            // NumberFormatException, which the callers catch.
            duration = Long.parseLong(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            return duration;
        } finally {
            descriptor.close();
            mediaMetadataRetriever.release();
        }
    }

    /**
     * Reads the asset's MIME type the same way getSongDuration reads its duration and reports true
     * only for exactly "video/mp4"; a null type gives false.
     */
    public Boolean isVideoAvailable(int pos) throws IOException {
        Boolean isVideoAvailable = false;
        String path = "songs/" + Constant.context.getAssets().list("songs")[pos];
        AssetFileDescriptor descriptor = Constant.context.getAssets().openFd(path);
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        String mimeType;
        try {
            mediaMetadataRetriever.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            mimeType = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
        } finally {
            descriptor.close();
            mediaMetadataRetriever.release();
        }
        isVideoAvailable = mimeType != null && mimeType.equals("video/mp4");
        return isVideoAvailable;
    }
}
