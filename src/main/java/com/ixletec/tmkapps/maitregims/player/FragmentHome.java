/*
 * Lists every file in the "songs" asset folder in a RecyclerView and starts PlayerService when a
 * row is clicked. getAssetFiles fills songList from Constant.context's assets before the adapter
 * is built, so Constant.context must already be set when onCreateView runs. On first display, if
 * the shared queue Constant.arrayList_play is empty, it is filled with all songs and
 * MainActivity's header shows the first song's title, position 1, the count and the duration. A
 * click replaces the shared queue, stores the zero-based position in Constant.playPos, updates the
 * header and sends an ACTION_FIRST intent to PlayerService. Titles are the file name before its
 * first dot, and durations and the video check read metadata from the asset file.
 */
package com.ixletec.tmkapps.maitregims.player;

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

import com.ixletec.tmkapps.maitregims.R;
import com.ixletec.tmkapps.maitregims.adapter.AdapterSongList;
import com.ixletec.tmkapps.maitregims.interfaces.RecyclerClickListener;
import com.ixletec.tmkapps.maitregims.utils.Constant;
import com.ixletec.tmkapps.maitregims.utils.JsonUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.StringTokenizer;

public class FragmentHome extends Fragment {
    /**
     * Static, so the adapter from the latest onCreateView can be reached without a reference to
     * the fragment.
     */
    public static AdapterSongList adapterSongList;
    ArrayList<String> songList;
    ArrayList<String> songLyricsList;
    LinearLayout ll_empty;
    TextView textView_empty;
    String name = "", id = "", type = "";
    String[] songs;
    String[] lyricSongs;
    RecyclerView recyclerView;
    LinearLayoutManager linearLayoutManager;
    AssetManager assetManager;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_song_by_cat, container, false);
        name = getResources().getString(R.string.playlistname);
        ((MainActivity) getActivity()).getSupportActionBar().setTitle(name);

        // Must run before the adapter is created because it creates songList; if listing the
        // folder throws, songList is left null.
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

        if (songList.size() > 0) {
            // The queue is filled only when it is empty, so coming back to this screen keeps a
            // queue that an earlier click set.
            if (Constant.arrayList_play.size() == 0) {
                Constant.isAppFirst = false;
                Constant.arrayList_play.addAll(songList);
                // The header position is one-based: with 12 songs it shows 1 of 12.
                try {
                    ((MainActivity) getActivity()).changeText(getSongTitle(0), 1, songList.size(), JsonUtils.convertDuration(getSongDuration(0)), "home");
                } catch (IOException | NumberFormatException e) {
                    e.printStackTrace();
                }
                // Constant.context is updated only in this first-fill branch.
                Constant.context = getActivity();
            }
        }

        ll_empty = view.findViewById(R.id.ll_empty);
        textView_empty = view.findViewById(R.id.textView_empty_msg);
        return view;
    }

    private void getAssetFiles() {
        // Uses the shared Constant.context rather than getActivity(), so it depends on that having
        // been set elsewhere.
        assetManager = Constant.context.getAssets();

        try {
            // Names come back relative to the folder, e.g. "a.mp3", which is why later lookups
            // prefix "songs/".
            songs = assetManager.list("songs");
            songList = new ArrayList<String>(Arrays.asList(songs));
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    private void playIntent(int playPos) throws IOException {
        Constant.isOnline = true;
        // Tags the queue as started from this list. Search uses "search".
        Constant.frag = "alb";
        Constant.arrayList_play.clear();
        Constant.arrayList_play.addAll(songList);
        // Kept zero-based here, while the header receives playPos + 1.
        Constant.playPos = playPos;
        ((MainActivity) getActivity()).changeText(getSongTitle(playPos), playPos + 1, songList.size(), JsonUtils.convertDuration(getSongDuration(playPos)), "home");
        Constant.context = getActivity();

        Intent intent = new Intent(getActivity(), PlayerService.class);
        intent.setAction("com.apps.onlinemp3.action.ACTION_FIRST");
        getActivity().startService(intent);
    }

    public String getSongTitle(int pos) {
        // Splits on every dot and keeps the first piece, so "my.song.mp3" gives "my".
        StringTokenizer tokens = new StringTokenizer(songList.get(pos).toString(), ".");
        return tokens.nextToken();
    }

    public long getSongDuration(int pos) throws IOException {


        // Lists the folder again and indexes it by pos, so pos is only right while this listing
        // has the same order as songList.
        String[] temp = Constant.context.getAssets().list("songs");

        String sampleFilePath = "songs/" + temp[pos];
        // openFd only works for assets stored uncompressed in the package. Otherwise it throws an
        // IOException.
        AssetFileDescriptor afd = Constant.context.getAssets().openFd(sampleFilePath);
        MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
        try {
            metaRetriever.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            // The duration is in milliseconds. If the key is absent, extractMetadata returns null
            // and parseLong throws NumberFormatException.
            long duration = Long.parseLong(metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));

            return duration;
        } finally {
            afd.close();
            metaRetriever.release();
        }
    }

    /**
     * Reads the asset's MIME type the same way getSongDuration reads its length, with the same
     * index-into-relisting rule.
     */
    public Boolean isVideoAvailable(int pos) throws IOException {
        Boolean isVideoAvailable = false;

        String[] temp = Constant.context.getAssets().list("songs");

        String sampleFilePath = "songs/" + temp[pos];
        AssetFileDescriptor afd = Constant.context.getAssets().openFd(sampleFilePath);

        MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
        String mimeType;
        try {
            metaRetriever.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            mimeType = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
        } finally {
            afd.close();
            metaRetriever.release();
        }

        // Only the exact type "video/mp4" counts. A null or any other type gives false.
        if (mimeType != null && mimeType.equals("video/mp4")) {
            isVideoAvailable = true;
        } else {
            isVideoAvailable = false;
        }

        return isVideoAvailable;
    }

}
