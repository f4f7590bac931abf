/*
 * Shows the "songs" asset files whose names contain Constant.search_item, ignoring case, and
 * starts playback of a tapped match. getAssetFiles builds the filtered songList before the adapter
 * is created over it, and the view then shows either the list or an empty-state message. A tap
 * runs playIntent, which loads the filtered list into the shared Constant.arrayList_play queue and
 * sets Constant.playPos. It then updates MainActivity's now-playing text and sends ACTION_FIRST to
 * PlayerService. Constant.context must already be set, since all asset access goes through it.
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
import android.support.v7.widget.SearchView;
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

public class FragmentSongBySearch extends Fragment {
  AssetManager assetManager;
  String[] songs;
  /**
   * searchSongs holds every asset name, songList only the matches shown and queued.
   */
  ArrayList<String> songList, searchSongs;
  public static AdapterSongList adapterSongList;
  RecyclerView recyclerView;
  LinearLayoutManager linearLayoutManager;
  LinearLayout ll_empty;
  TextView textView_empty;
  SearchView searchView;
  String errr_msg;

  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View root = inflater.inflate(R.layout.activity_song_by_cat, container, false);
    // The title is set only while the fragment is attached to an activity.
    if (getActivity() != null)
      ((MainActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.search));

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

    ll_empty = root.findViewById(R.id.ll_empty);
    textView_empty = root.findViewById(R.id.textView_empty_msg);

    // With no matches, including when the search term is empty, the list is hidden and the empty
    // message is shown.
    if (songList.size() > 0) {
      recyclerView.setVisibility(View.VISIBLE);
      ll_empty.setVisibility(View.GONE);
    } else {
      textView_empty.setText("Unavailable Song...");
      recyclerView.setVisibility(View.GONE);
      ll_empty.setVisibility(View.VISIBLE);
    }
    return root;
  }

  /**
   * songList is created before listing, so it is non-null and empty if the listing throws.
   * Matching is a lowercase substring test, e.g. the term "Rain" keeps "rainy day.mp3" and "Purple
   * RAIN.mp3".
   */
  private void getAssetFiles() {
    assetManager = Constant.context.getAssets();
    try {
      songList = new ArrayList<String>();
      songs = assetManager.list("songs");
      searchSongs = new ArrayList<String>(Arrays.asList(songs));
      // An empty term skips filtering, which leaves songList empty rather than listing every song.
      if (Constant.search_item.toString().toLowerCase().length() > 0) {
        ArrayList<String> filteredList = new ArrayList<String>();
        int searchSongsSize = searchSongs.size();
        for (int i = 0; i < searchSongsSize; i++) {
          if (searchSongs.get(i).toLowerCase().contains(Constant.search_item.toString().toLowerCase())) {
            filteredList.add(searchSongs.get(i));
          }
        }
        songList.addAll(filteredList);
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * Same title rule as the home list: the text before the first dot, with empty tokens skipped.
   */
  public String getSongTitle(int playPos) {
    String val = songList.get(playPos).toString();
    StringTokenizer token = new StringTokenizer(val, ".");
    String name = token.nextToken();
    return name;
  }

  /**
   * Returns the duration metadata in milliseconds; missing metadata makes Long.parseLong throw
   * NumberFormatException, which the click handler catches.
   */
  public long getSongDuration(int playPos) throws IOException {
    // the position refers to the filtered list, not to the full asset list
    String fullPath = "songs/" + songList.get(playPos);

    AssetFileDescriptor descriptor = Constant.context.getAssets().openFd(fullPath);
    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
    try {
      retriever.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
      long duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
      return duration;
    } finally {
      descriptor.close();
      retriever.release();
    }
  }

  /**
   * Queues only the filtered matches, so playPos indexes the same list the user saw. Records the
   * source as "search" but passes "artist" as the last changeText argument, where the home list
   * passes "home".
   */
  private void playIntent(int playPos) throws IOException {
    Constant.isOnline = true;
    Constant.frag = "search";
    Constant.arrayList_play.clear();

    Constant.arrayList_play.addAll(songList);
    Constant.playPos = playPos;

    ((MainActivity) getActivity())
        .changeText(getSongTitle(playPos), (playPos + 1), songList.size(), JsonUtils.convertDuration(getSongDuration(playPos)), "artist");

    // The shared context becomes the hosting activity before the service is started.
    Constant.context = getActivity();
    Intent intPlay = new Intent(getActivity(), PlayerService.class);
    intPlay.setAction("com.apps.onlinemp3.action.ACTION_FIRST");
    getActivity().startService(intPlay);
  }
}
