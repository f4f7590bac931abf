/*
 * Lists the audio files in the app's "songs" asset folder and starts playback of the one the user
 * taps. onCreateView reads the file names into songList, shows them through AdapterSongList, and
 * fills the shared Constant.arrayList_play the first time it sees it empty. playIntent copies
 * songList into that shared playlist, records the tapped position in Constant, passes the title,
 * position and duration to MainActivity and then starts PlayerService. The title comes from the
 * file name, and the duration comes from reading the asset's metadata with MediaMetadataRetriever.
 * Constant.context must already hold a Context before the view is created, because the asset reads
 * go through it.
 */
package com.ixletec.tmkapps.lilwayne.player;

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

import com.ixletec.tmkapps.lilwayne.R;
import com.ixletec.tmkapps.lilwayne.adapter.AdapterSongList;
import com.ixletec.tmkapps.lilwayne.interfaces.RecyclerClickListener;
import com.ixletec.tmkapps.lilwayne.utils.Constant;
import com.ixletec.tmkapps.lilwayne.utils.JsonUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.StringTokenizer;

public class FragmentHome extends Fragment {

    /**
     * Static, so the adapter built by the most recent view creation can be reached from other
     * classes.
     */
    public static AdapterSongList adapterSongList;
    RecyclerView recyclerView;
    LinearLayoutManager linearLayoutManager;
    LinearLayout ll_empty;
    TextView textView_empty;
    AssetManager assetManager;
    ArrayList<String> songList;
    ArrayList<String> songLyricsList;
    String[] songs,lyricSongs;
    String name = "", id = "",type = "";

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_song_by_cat, container, false);
        name=getResources().getString(R.string.playlistname);

        ((MainActivity) getActivity()).getSupportActionBar().setTitle(name);
        // Must run before the adapter is built, since the adapter is handed songList.
        getAssetFiles();  //getting the asset files

        recyclerView = view.findViewById(R.id.recyclerView_songbycat);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);

        adapterSongList = new AdapterSongList(getContext(), songList, new RecyclerClickListener() {
            @Override
            public void onClick(int position) {
                try {
                    playIntent(position);  //starting the player intent according to position
                } catch (IOException | NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        });
        recyclerView.setAdapter(adapterSongList);
        // The shared playlist is seeded only when there are songs and nothing has been queued yet,
        // so returning to this screen leaves an existing queue alone.
        if (songList.size() > 0) {
            if (Constant.arrayList_play.size() == 0) {
                Constant.isAppFirst = false;
                Constant.arrayList_play.addAll(songList);  //putting the array list of songs
                try {
                    ((MainActivity)getActivity()).changeText(getSongTitle(0), 1, songList.size(), JsonUtils.convertDuration(getSongDuration(0)) , "home");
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
        // Uses the shared Constant.context rather than this fragment's own context.
        assetManager = Constant.context.getAssets();
        try {
            // Only file names are returned, not paths, so later reads must add the "songs/" prefix
            // again.
            songs = assetManager.list("songs");
            songList = new ArrayList<String>(Arrays.asList(songs));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //playing the intent for playing the service action
    private void playIntent(int playPos) throws IOException {
        // The shared state is set here before the service is started.
        Constant.isOnline = true;  //setting the value true for playing
        Constant.frag = "alb"; //album tag is passing before playing the service
        // The playlist is cleared and then refilled so that it holds exactly this screen's list,
        // in order, and playPos indexes into it.
        Constant.arrayList_play.clear();  //clearing the play list
        Constant.arrayList_play.addAll(songList);  //adding of array list of songs
        Constant.playPos = playPos;
        ((MainActivity)getActivity()).changeText(getSongTitle(playPos), playPos + 1, songList.size(), JsonUtils.convertDuration(getSongDuration(playPos)), "home");
        Constant.context = getActivity();

        Intent intent = new Intent(getActivity(), PlayerService.class);  //calling the player service class for executing the service
        // The action string is how the service tells this request apart from other intents sent to
        // it.
        intent.setAction("com.apps.onlinemp3.action.ACTION_FIRST");  //setting the action for passing the intent values
        getActivity().startService(intent);  //starting the intent
    }

    public String getSongTitle(int position) {
        String title = "";
        // Keeps the text before the first dot, so "Track.mp3" becomes "Track" and "A.B.mp3"
        // becomes "A".
        title = new StringTokenizer(songList.get(position).toString(), ".").nextToken();
        return title;
    }

    public long getSongDuration(int position) throws IOException {
        // The index goes into a fresh listing of the same folder, which gives the same order as
        // songList, so songList positions work here.
        String uri = "songs/" + Constant.context.getAssets().list("songs")[position];
        AssetFileDescriptor descriptor = Constant.context.getAssets().openFd(uri);
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            // The offset and length are passed because an asset descriptor can point into a larger
            // file.
            mediaMetadataRetriever.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            // The duration metadata is a millisecond string; if it is missing or not numeric,
            // Long.parseLong throws a NumberFormatException, which the callers catch.
            long duration = Long.parseLong(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            return duration;
        } finally {
            descriptor.close();
            mediaMetadataRetriever.release();
        }
    }

    /**
     * Reads the asset's MIME type in the same way that getSongDuration reads its duration.
     */
    public Boolean isVideoAvailable(int position) throws IOException {
        Boolean isAvailable = false;
        String uri = "songs/" + Constant.context.getAssets().list("songs")[position];
        AssetFileDescriptor descriptor = Constant.context.getAssets().openFd(uri);
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        String mimeType;
        try {
            mediaMetadataRetriever.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            mimeType = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
        } finally {
            descriptor.close();
            mediaMetadataRetriever.release();
        }
        // Only the exact string "video/mp4" counts; a null or any other type gives false.
        if (mimeType != null && mimeType.equals("video/mp4")) {
            isAvailable = true;
        } else {
            isAvailable = false;
        }


        return isAvailable;
    }

}
