/*
 * Lists every entry in the songs/ asset folder and plays the one that is tapped. onCreateView
 * reads the asset names through Constant.context, so that shared context must already be set. It
 * then builds the adapter over those names and, if the shared play queue in Constant is empty,
 * fills it and shows the first song's title, position and duration in MainActivity. A tap copies
 * the whole list into the shared queue, records the position and starts PlayerService with
 * ACTION_FIRST. getSongDuration and isVideoAvailable index a fresh listing of the folder rather
 * than songList.
 */
package com.ixletec.tmkapps.algerino.player;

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

import com.ixletec.tmkapps.algerino.R;
import com.ixletec.tmkapps.algerino.adapter.AdapterSongList;
import com.ixletec.tmkapps.algerino.interfaces.RecyclerClickListener;
import com.ixletec.tmkapps.algerino.utils.Constant;
import com.ixletec.tmkapps.algerino.utils.JsonUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.StringTokenizer;

public class FragmentHome extends Fragment {

    RecyclerView recyclerView;
    LinearLayoutManager linearLayoutManager;
    /**
     * Public and static, so other classes can reach the most recently created adapter; it is
     * replaced each time this view is created.
     */
    public static AdapterSongList adapterSongList;
    String name = "", id = "", type = "";
    LinearLayout ll_empty;
    TextView textView_empty;

    AssetManager assetManager;
    String[] songs, lyricSongs;
    ArrayList<String> songList, songLyricsList;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_song_by_cat, container, false);

        name = getResources().getString(R.string.playlistname);
        ((MainActivity) getActivity()).getSupportActionBar().setTitle(name);

        // Must run before the adapter is built, since it sets songList.
        getAssetFiles();

        recyclerView = rootView.findViewById(R.id.recyclerView_songbycat);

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
            // The queue is seeded only when nothing is queued yet, so coming back to this screen
            // keeps the existing queue.
            if (Constant.arrayList_play.size() == 0) {
                Constant.isAppFirst = false;
                Constant.arrayList_play.addAll(songList);
                // Shown as item 1 of songList.size(), so with 12 files it reads 1 of 12 along with
                // the first file's duration.
                try {
                    ((MainActivity) getActivity())
                            .changeText(getSongTitle(0), 1, songList.size(), JsonUtils.convertDuration(getSongDuration(0)),"home");
                } catch (IOException | NumberFormatException e) {
                    e.printStackTrace();
                }
                // The activity becomes the shared context used by later asset lookups.
                Constant.context = getActivity();
            }
        }

        ll_empty = rootView.findViewById(R.id.ll_empty);
        textView_empty = rootView.findViewById(R.id.textView_empty_msg);

        return rootView;
    }

    private void getAssetFiles() {
        // On IOException, songList is left as it was.
        assetManager = Constant.context.getAssets();
        try {
            songs = assetManager.list("songs");
            songList = new ArrayList<String>(Arrays.asList(songs));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void playIntent(int playPos) throws IOException {
        Constant.isOnline = true;
        Constant.frag = "alb";

        // Replaces the queue with this screen's full list, so play order follows the asset
        // listing.
        Constant.arrayList_play.clear();
        Constant.arrayList_play.addAll(songList);
        // playPos is 0-based; the display below adds 1, so tapping the third row shows 3 of
        // songList.size().
        Constant.playPos = playPos;
        ((MainActivity) getActivity())
                .changeText(getSongTitle(playPos), playPos + 1, songList.size(), JsonUtils.convertDuration(getSongDuration(playPos)),"home");
        Constant.context = getActivity();

        // The queue, position and context are all set before the service is started with this
        // action.
        Intent iPlayer = new Intent(getActivity(), PlayerService.class);
        iPlayer.setAction("com.apps.onlinemp3.action.ACTION_FIRST");
        getActivity().startService(iPlayer);
    }

    public String getSongTitle(int pos) {
        String name = songList.get(pos);
        // Title is the text before the first dot, so "Track.01.mp3" gives "Track".
        StringTokenizer tokens = new StringTokenizer(name.toString(), ".");
        String songName = tokens.nextToken();
        return songName;
    }

    public long getSongDuration(int i) throws IOException {
        String[] songs;
        // Re-lists the folder instead of reading songList, so i indexes this fresh listing.
        songs = Constant.context.getAssets().list("songs");

        String path = "songs/" + songs[i];

        AssetFileDescriptor afd = Constant.context.getAssets().openFd(path);
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            String durationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // METADATA_KEY_DURATION is a millisecond count as text; a null value makes parseLong
            // throw NumberFormatException.
            long duration = Long.parseLong(durationStr);

            return duration;
        } finally {
            afd.close();
            retriever.release();
        }
    }

    public Boolean isVideoAvailable(int i) throws IOException {
        Boolean isVideo = false;
        String[] songs;
        songs = Constant.context.getAssets().list("songs");

        String path = "songs/" + songs[i];

        AssetFileDescriptor afd = Constant.context.getAssets().openFd(path);
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        String mimeType;
        try {
            retriever.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            // The MIME type is read before the finally block frees the retriever; the check below
            // uses only this string.
            mimeType = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
        } finally {
            afd.close();
            retriever.release();
        }

        // Only an exact "video/mp4" type gives true; any other type, or no type at all, gives
        // false.
        if (mimeType != null) {
            if (mimeType.equals("video/mp4")) {
                isVideo = true;
            } else {
                isVideo = false;
            }
        } else {
            isVideo = false;
        }

        return isVideo;
    }

}
