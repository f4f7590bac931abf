/*
 * Builds the home list from the file names in the app's "songs" asset folder and plays a tapped
 * entry. onCreateView loads the names and binds them to an AdapterSongList whose click listener
 * calls playIntent. When the shared play queue in Constant is empty, it also fills that queue with
 * the whole list and shows the first song in MainActivity's header, without starting playback.
 * playIntent replaces the shared queue and position, then starts PlayerService. Reading assets
 * relies on Constant.context being set before the view is created.
 */
package com.ixletec.tmkapps.kaaris.player;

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

import com.ixletec.tmkapps.kaaris.R;
import com.ixletec.tmkapps.kaaris.adapter.AdapterSongList;
import com.ixletec.tmkapps.kaaris.interfaces.RecyclerClickListener;
import com.ixletec.tmkapps.kaaris.utils.Constant;
import com.ixletec.tmkapps.kaaris.utils.JsonUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.StringTokenizer;

public class FragmentHome extends Fragment {

    String name = "", id = "", type = "";
    String[] songs, lyricSongs;
    RecyclerView recyclerView;
    ArrayList<String> songList, songLyricsList;
    AssetManager assetManager;
    public static AdapterSongList adapterSongList;
    LinearLayoutManager linearLayoutManager;
    TextView textView_empty;
    LinearLayout ll_empty;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_song_by_cat, container, false);

        name = getResources().getString(R.string.playlistname);
        ((MainActivity) getActivity()).getSupportActionBar().setTitle(name);

        // Must run before the adapter is built, because the adapter is given songList.
        getAssetFiles();

        recyclerView =  view.findViewById(R.id.recyclerView_songbycat);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);

        adapterSongList = new AdapterSongList(getContext(), songList, new RecyclerClickListener() {
            @Override
            public void onClick(int position){
                try {
                    playIntent(position);
                } catch (IOException | NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        });
        recyclerView.setAdapter(adapterSongList);

        // Fills the queue only while it is empty, so a queue filled earlier, such as by a search
        // tap, is kept. With twelve files the header shows song 1 of 12 and the first asset's
        // duration.
        if (songList.size() > 0) {
            if (Constant.arrayList_play.size() == 0) {
                Constant.isAppFirst = false;
                Constant.arrayList_play.addAll(songList);
                try {
                    ((MainActivity)getActivity()).changeText(getSongTitle(0), 1, songList.size(), JsonUtils.convertDuration(getSongDuration(0)), "home");
                } catch (IOException | NumberFormatException e) {
                    e.printStackTrace();
                }
                Constant.context = getActivity();

            }
        }

        ll_empty = view.findViewById(R.id.ll_empty);
        textView_empty =  view.findViewById(R.id.textView_empty_msg);

        return view;
    }

    /**
     * Names come back relative to the folder, with extensions, which is why the duration lookup
     * prefixes "songs/".
     */
    private void getAssetFiles() {
        assetManager = Constant.context.getAssets();
        try {
            songs = assetManager.list("songs");
            songList = new ArrayList<String>(Arrays.asList(songs));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * The shared queue, position and source tag are set before the service is started. The header
     * position is one-based, so tapping index 0 shows 1 of n.
     */
    private void playIntent (int PlayPos) throws IOException {
        Constant.isOnline = true;
        Constant.frag =  "alb";
        Constant.arrayList_play.clear();
        Constant.arrayList_play.addAll(songList);
        Constant.playPos = PlayPos;

        ((MainActivity)getActivity()).changeText(getSongTitle(PlayPos), (PlayPos +1), songList.size(), JsonUtils.convertDuration(getSongDuration(PlayPos)), "home");
        Constant.context = getActivity();

        Intent intent = new Intent(getActivity(), PlayerService.class);
        intent.setAction("com.apps.onlinemp3.action.ACTION_FIRST");
        getActivity().startService(intent);

    }

    /**
     * Returns the name up to its first dot: "Song.Name.mp3" gives "Song". StringTokenizer skips
     * empty tokens, so a leading dot is ignored and a name with no dot comes back whole.
     */
    public String getSongTitle(int i) {
        StringTokenizer tokens;
        String fileName = songList.get(i);
        tokens = new StringTokenizer(fileName.toString(), ".");
        String str = tokens.nextToken();

        return str;

    }

    public long getSongDuration(int postion) throws IOException {
        // Lists the folder again rather than reading songList, so the index matches only while
        // both listings come back in the same order.
        String path = "songs/" +  Constant.context.getAssets().list("songs")[postion];
        // Assets sit inside the app package, so the retriever needs the start offset and length as
        // well as the descriptor.
        AssetFileDescriptor fd =  Constant.context.getAssets().openFd(path);
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            // The duration comes as milliseconds in text; if it is missing, parseLong throws
            // NumberFormatException, which both callers catch.
            long length = Long.parseLong(
                    mediaMetadataRetriever.extractMetadata(
                            MediaMetadataRetriever.METADATA_KEY_DURATION));
            return length;
        } finally {
            // Frees the descriptor and retriever even when parsing throws.
            fd.close();
            mediaMetadataRetriever.release();
        }
    }

    /**
     * True only when the MIME type is exactly "video/mp4"; a null or any other type gives false.
     */
    public Boolean isVideoAvailable(int postion) throws IOException {
        Boolean isVideoAvailable = false;
        String path = "songs/" +  Constant.context.getAssets().list("songs")[postion];
        AssetFileDescriptor fd =  Constant.context.getAssets().openFd(path);

        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        String mimeType;
        try {
            mediaMetadataRetriever.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            mimeType = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
        } finally {
            fd.close();
            mediaMetadataRetriever.release();
        }
        if (mimeType != null && mimeType.equals("video/mp4")) {
            isVideoAvailable = true;
        }else {
            isVideoAvailable = false;
        }
        return isVideoAvailable;

    }

}
