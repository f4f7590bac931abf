/*
 * Lists the file names under the "songs" asset folder in a RecyclerView and starts playback when a
 * row is tapped. getAssetFiles fills songList from Constant.context's assets before the adapter is
 * built over it. A tap goes to playIntent, which copies songList into the shared
 * Constant.arrayList_play queue and sets Constant.playPos. It then pushes the title, 1-based
 * position, count and formatted duration to MainActivity.changeText and sends ACTION_FIRST to
 * PlayerService. When the fragment first sees an empty shared queue, it seeds the queue with all
 * songs and shows song 0 without starting the service.
 */
package com.ixletec.tmkapps.rimk.player;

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

import com.ixletec.tmkapps.rimk.R;
import com.ixletec.tmkapps.rimk.adapter.AdapterSongList;
import com.ixletec.tmkapps.rimk.interfaces.RecyclerClickListener;
import com.ixletec.tmkapps.rimk.utils.Constant;
import com.ixletec.tmkapps.rimk.utils.JsonUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.StringTokenizer;

public class FragmentHome extends Fragment {
  AssetManager assetManager;
  String[] songs;
  ArrayList<String> songList;
  /**
   * Static, so it refers to the adapter of the most recently created view; each onCreateView
   * replaces it.
   */
  public static AdapterSongList adapterSongList;
  RecyclerView recyclerView;
  LinearLayoutManager linearLayoutManager;
  LinearLayout ll_empty;
  TextView textView_empty;
  String[] lyricSongs;
  ArrayList<String> songLyricsList;
  String name = "", id = "", type = "";

  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View root = inflater.inflate(R.layout.activity_song_by_cat, container, false);
    name = getResources().getString(R.string.playlistname);
    ((MainActivity) getActivity()).getSupportActionBar().setTitle(name);
    // Must run before the adapter is built, since the adapter is handed songList.
    getAssetFiles();

    recyclerView = root.findViewById(R.id.recyclerView_songbycat);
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

    /* ---check first time play--- */
    if (songList.size() > 0 && Constant.arrayList_play.size() == 0) {
      // Runs only while the shared queue is empty, so it seeds the queue once and shows the first
      // song as 1 of N (e.g. 1 of 5 with five assets) without starting playback.
      Constant.isAppFirst = false;
      Constant.arrayList_play.addAll(songList);

      try {
        ((MainActivity) getActivity()).
            changeText(getSongTitle(0), 1, songList.size(), JsonUtils.convertDuration(getSongDuration(0)), "home");
      } catch (IOException | NumberFormatException e) {
        e.printStackTrace();
      }

      // The shared context is replaced with the hosting activity, which the asset helpers below
      // then read.
      Constant.context = getActivity();
    }

    ll_empty = root.findViewById(R.id.ll_empty);
    textView_empty = root.findViewById(R.id.textView_empty_msg);

    return root;
  }

  /**
   * Reads Constant.context, so that must be set before this fragment's view is created; if the
   * listing throws, songList is not assigned.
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
   * Replaces the shared queue with the full song list so that playPos indexes it and records the
   * source as "alb". It then shows the 1-based position (playPos 2 shows as 3) before starting
   * PlayerService.
   */
  private void playIntent(int playPos) throws IOException {
    Constant.isOnline = true;
    Constant.frag = "alb";
    Constant.arrayList_play.clear();
    Constant.arrayList_play.addAll(songList);
    Constant.playPos = playPos;

    ((MainActivity) getActivity())
        .changeText(getSongTitle(playPos), (playPos + 1), songList.size(), JsonUtils.convertDuration(getSongDuration(playPos)), "home");

    Constant.context = getActivity();
    Intent intPlay = new Intent(getActivity(), PlayerService.class);
    intPlay.setAction("com.apps.onlinemp3.action.ACTION_FIRST");
    getActivity().startService(intPlay);
  }

  /**
   * Returns the text before the first dot, e.g. "Intro.v2.mp3" gives "Intro". StringTokenizer
   * skips empty tokens, so ".mp3" gives "mp3" and a name made only of dots throws
   * NoSuchElementException.
   */
  public String getSongTitle(int playPos) {
    String val = songList.get(playPos).toString();
    StringTokenizer token = new StringTokenizer(val, ".");
    String name = token.nextToken();
    return name;
  }

  /**
   * Lists the asset folder again and indexes it, so it relies on that listing having the same
   * order as songList. Returns the duration metadata in milliseconds; if that metadata is absent,
   * Long.parseLong(null) throws NumberFormatException, which the click handler catches.
   */
  public long getSongDuration(int playPos) throws IOException {
    String fullPath = "songs/" + Constant.context.getAssets().list("songs")[playPos];

    AssetFileDescriptor descriptor = Constant.context.getAssets().openFd(fullPath);
    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
    try {
      retriever.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
      long duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
      return duration;
    } finally {
      // The descriptor and retriever are released whether or not reading succeeded.
      descriptor.close();
      retriever.release();
    }
  }

  /*---check for video format---*/
  public Boolean isVideoAvailable(int playPos) throws IOException {
    // True only when the container MIME type is exactly "video/mp4"; a null or any other MIME type
    // gives false. Uses the same index into a fresh asset listing as getSongDuration.
    Boolean isVideoAvailable = false;
    String fullPath = "songs/" + Constant.context.getAssets().list("songs")[playPos];

    AssetFileDescriptor descriptor = Constant.context.getAssets().openFd(fullPath);
    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
    String mimeType;
    try {
      retriever.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());

      mimeType = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
    } finally {
      descriptor.close();
      retriever.release();
    }
    if (mimeType != null && mimeType.equals("video/mp4")) {
      isVideoAvailable = true;
    } else {
      isVideoAvailable = false;
    }

    return isVideoAvailable;
  }
}
