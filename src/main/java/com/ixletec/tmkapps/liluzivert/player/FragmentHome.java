/*
 * Lists the files found in the app's songs asset folder and starts playback when one is tapped.
 * onCreateView reads the file names into songList and hands them to AdapterSongList. If the shared
 * play queue in Constant is still empty, it fills the queue with the same list and shows the first
 * track on MainActivity. A tap runs playIntent, which replaces the shared queue, stores the
 * position, updates MainActivity's track display and starts PlayerService. Titles come from the
 * file names, and durations come from each asset's media metadata.
 */
package com.ixletec.tmkapps.liluzivert.player;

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

import com.ixletec.tmkapps.liluzivert.R;
import com.ixletec.tmkapps.liluzivert.adapter.AdapterSongList;
import com.ixletec.tmkapps.liluzivert.interfaces.RecyclerClickListener;
import com.ixletec.tmkapps.liluzivert.utils.Constant;
import com.ixletec.tmkapps.liluzivert.utils.JsonUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.StringTokenizer;

public class FragmentHome extends Fragment {

    RecyclerView recyclerView;
    LinearLayoutManager linearLayoutManager;
    String name = "", id = "", type = "";
    /**
     * Static, so the adapter built by the latest onCreateView can be reached from other classes.
     */
    public static AdapterSongList adapterSongList;
    AssetManager assetManager;
    String songs[];
    LinearLayout ll_empty;
    TextView textView_empty;
    ArrayList<String> songList;
    ArrayList<String> songLyricsList;
    String[] lyricSongs;

    public FragmentHome() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_song_by_cat, container, false);

        name = getResources().getString(R.string.playlistname);
        ((MainActivity) getActivity()).getSupportActionBar().setTitle(name);

        // Must run before the adapter is built, because it fills songList. It needs
        // Constant.context to be set already.
        getAssetFiles();

        recyclerView = view.findViewById(R.id.recyclerView_songbycat);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);

        // Errors from reading an asset, or from parsing a missing duration, are printed and the
        // tap is otherwise ignored. Long.parseLong on null throws NumberFormatException.
        adapterSongList = new AdapterSongList(getContext(), songList, new RecyclerClickListener() {
            @Override
            public void onClick(int position) {
                try {
                    playIntent(position);
                } catch (IOException | NumberFormatException ioe) {
                    ioe.printStackTrace();
                }
            }
        });
        recyclerView.setAdapter(adapterSongList);
        // Seeds the shared queue only while it is empty, so a queue already set elsewhere is not
        // replaced. The display then shows track 1 of songList.size(), for example 1 of 12.
        if (songList.size() > 0 && Constant.arrayList_play.size() == 0) {
            Constant.isAppFirst = false;
            Constant.arrayList_play.addAll(songList);
            try {
                ((MainActivity) getActivity()).changeText(
                        getSongTitle(0),
                        1,
                        songList.size(),
                        JsonUtils.convertDuration(getSongDuration(0)),
                        "home"
                );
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
     * Lists the file names in the songs asset folder, in the order AssetManager returns them. On
     * an IOException the error is printed and songList is not assigned.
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
     * The shared queue is replaced with the full list, and playPos is set, before MainActivity's
     * display is updated and PlayerService is started with the ACTION_FIRST action. changeText
     * gets a 1-based position, so playPos 2 in a list of 10 shows 3 of 10.
     */
    private void playIntent(int playPos) throws IOException {
        Constant.isOnline = true;
        Constant.frag = "alb";
        Constant.arrayList_play.clear();
        Constant.arrayList_play.addAll(songList);
        Constant.playPos = playPos;
        ((MainActivity) getActivity()).changeText(
                getSongTitle(playPos),
                playPos + 1,
                songList.size(),
                JsonUtils.convertDuration(getSongDuration(playPos)),
                "home"
        );
        Constant.context = getActivity();
        Intent intent = new Intent(getActivity(), PlayerService.class);
        intent.setAction("com.apps.onlinemp3.action.ACTION_FIRST");
        getActivity().startService(intent);
    }


    /**
     * Returns the file name up to its first dot, so "track.mp3" gives "track". A name with no dot
     * is returned whole.
     */
    public String getSongTitle(int pos) {
        return new StringTokenizer(songList.get(pos), ".").nextToken();
    }

    /**
     * Indexes a fresh listing of the songs folder with pos, the same listing songList was built
     * from. openFd needs the asset to be stored uncompressed. The duration metadata is
     * milliseconds as text. The finally block closes the descriptor and releases the retriever
     * even when parsing throws.
     */
    public long getSongDuration(int pos) throws IOException {
        long duration = 0L;
        String path = "songs" + "/" + Constant.context.getAssets().list("songs")[pos];
        AssetFileDescriptor fileDescriptor = Constant.context.getAssets().openFd(path);
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
            String durationStr = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            duration = Long.parseLong(durationStr);
            return duration;
        } finally {
            fileDescriptor.close();
            mediaMetadataRetriever.release();
        }
    }

    /**
     * Returns true only when the asset's MIME type metadata is exactly video/mp4. A null type, or
     * any other type such as audio/mpeg, gives false. The descriptor and retriever are released
     * before the check.
     */
    public Boolean isVideoAvailable(int pos) throws IOException {
        Boolean isVideoAvailable = false;
        String path = "songs" + "/" + Constant.context.getAssets().list("songs")[pos];
        AssetFileDescriptor fileDescriptor = Constant.context.getAssets().openFd(path);
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        String mimeType;
        try {
            mediaMetadataRetriever.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
            mimeType = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
        } finally {
            fileDescriptor.close();
            mediaMetadataRetriever.release();
        }
        if (mimeType != null && mimeType.equals("video/mp4")) {
            isVideoAvailable = true;
        }
        return isVideoAvailable;
    }
}
