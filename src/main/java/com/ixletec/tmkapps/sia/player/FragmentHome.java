/*
 * Lists the song files bundled under the "songs" asset folder and shows them as the home playlist.
 * On creation it reads the asset names into songList, binds them to a list adapter and, if the
 * shared play queue in Constant is still empty, fills it with every song and shows the first
 * song's title and duration in MainActivity without starting playback. Tapping a row replaces the
 * shared queue with the full list, records the position and starts PlayerService. Titles come from
 * file names, and durations and MIME types are read from each asset's media metadata.
 */
package com.ixletec.tmkapps.sia.player;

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

import com.ixletec.tmkapps.sia.R;
import com.ixletec.tmkapps.sia.adapter.AdapterSongList;
import com.ixletec.tmkapps.sia.interfaces.RecyclerClickListener;
import com.ixletec.tmkapps.sia.utils.Constant;
import com.ixletec.tmkapps.sia.utils.JsonUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.StringTokenizer;

public class FragmentHome extends Fragment {

    String name = "", id = "", type = "";
    RecyclerView recyclerView;
    TextView textView_empty;
    LinearLayout ll_empty;

    /**
     * Static so other classes can reach the current list adapter; each new view replaces it.
     */
    public static AdapterSongList adapterSongList;
    LinearLayoutManager linearLayoutManager;

    AssetManager assetManager;
    String[] songs, lyricSongs;
    ArrayList<String> songList, songLyricsList;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.activity_song_by_cat, container, false);

        // The playlist name comes from a string resource and doubles as the action bar title.
        name = this.getResources().getString(R.string.playlistname);

        ((MainActivity) getActivity()).getSupportActionBar().setTitle(name);

        // Must run before the adapter is built, since the adapter is given songList.
        getAssetFiles();

        recyclerView = root.findViewById(R.id.recyclerView_songbycat);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        adapterSongList = new AdapterSongList(getContext(), songList, new RecyclerClickListener() {
            @Override
            public void onClick(int postion) {
                try {
                    playIntent(postion);
                } catch (IOException | NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        });
        recyclerView.setAdapter(adapterSongList);

        // Preload the play queue with the first song on the first launch
        if (songList.size() > 0) {
            // An empty shared queue marks the first launch, so an existing queue from an earlier
            // visit is left alone.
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
        ll_empty = root.findViewById(R.id.ll_empty);
        textView_empty = root.findViewById(R.id.textView_empty_msg);
        return root;

    }

    private void getAssetFiles() {
        // Relies on Constant.context having been set before this fragment is created.
        assetManager = Constant.context.getAssets();
        try {
            songs = assetManager.list("songs");
            // Names keep the order the asset listing returns, which getSongDuration relies on when
            // it lists the folder again.
            songList = new ArrayList<>(Arrays.asList(songs));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void playIntent(int playPosition) throws IOException {
        // The queue is rebuilt from the whole list, so the tapped index maps directly onto
        // playPos.
        Constant.isOnline = true;
        Constant.frag = "alb";
        Constant.arrayList_play.clear();
        Constant.arrayList_play.addAll(songList);
        Constant.playPos = playPosition;
        ((MainActivity) getActivity()).changeText(getSongTitle(playPosition), playPosition + 1, songList.size(), JsonUtils.convertDuration(getSongDuration(playPosition)), "home");
        // Set before the service starts so the service can use the current activity as its
        // context.
        Constant.context = getActivity();
        Intent intent = new Intent(getActivity(), PlayerService.class);
        intent.setAction("com.apps.onlinemp3.action.ACTION_FIRST");
        getActivity().startService(intent);
    }

    // File name without its extension
    public String getSongTitle(int position) {
        // Text up to the first dot, so "A.B.mp3" yields "A" and a name with no dot comes back
        // whole.
        StringTokenizer st = new StringTokenizer(songList.get(position).toString(), ".");
        return st.nextToken();
    }

    public long getSongDuration(int position) throws IOException {
        long timeInmillisec;
        // Indexes a fresh listing of the asset folder rather than songList, so the two must list
        // the same files in the same order.
        String selectedSong = "songs/" + Constant.context.getAssets().list("songs")[position];
        AssetFileDescriptor descriptor = Constant.context.getAssets().openFd(selectedSong);
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            String duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // A missing duration makes parseLong throw NumberFormatException, which both callers
            // catch and print.
            timeInmillisec = Long.parseLong(duration);
            return timeInmillisec;
        } finally {
            descriptor.close();
            mmr.release();
        }
    }

    public Boolean isVideoAvailable(int postion) throws IOException {
        Boolean isVideoAvailable = false;
        String selectedSong = "songs/" + Constant.context.getAssets().list("songs")[postion];
        AssetFileDescriptor descriptor = Constant.context.getAssets().openFd(selectedSong);
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        String mimeType;
        try {
            mmr.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            mimeType = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
        } finally {
            descriptor.close();
            mmr.release();
        }
        // A null MIME type leaves the result false; only an exact "video/mp4" gives true.
        if (mimeType != null) {
            if (mimeType.equals("video/mp4")) {
                isVideoAvailable = true;
            } else {
                isVideoAvailable = false;
            }
        }
        return isVideoAvailable;
    }
}
