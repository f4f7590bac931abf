/*
 * Shows the bundled "songs" asset files whose names contain the current search text and plays the
 * one tapped. getAssetFiles filters the asset listing against Constant.search_item into songList
 * before the adapter is built. The view switches to an empty-message panel when nothing matches. A
 * tap goes through playIntent, which replaces the shared Constant play queue with the filtered
 * list, updates MainActivity's now-playing text and starts PlayerService. Durations are read by
 * file name from songList, so every position refers to the filtered list.
 */
package com.ixletec.tmkapps.niska.player;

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

import com.ixletec.tmkapps.niska.R;
import com.ixletec.tmkapps.niska.adapter.AdapterSongList;
import com.ixletec.tmkapps.niska.interfaces.RecyclerClickListener;
import com.ixletec.tmkapps.niska.utils.Constant;
import com.ixletec.tmkapps.niska.utils.JsonUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.StringTokenizer;

public class FragmentSongBySearch extends Fragment {

	AssetManager assetManager;
	/**
	 * Only the matching file names; positions here are adapter positions.
	 */
	ArrayList<String> songList;
	/**
	 * The full, unfiltered asset listing that the matches are drawn from.
	 */
	ArrayList<String> searchSongs;
	String[] songs;
	String errr_msg;
	public static AdapterSongList adapterSongList;
	LinearLayout ll_empty;
	TextView textView_empty;
	RecyclerView recyclerView;
	SearchView searchView;
	LinearLayoutManager linearLayoutManager;


	public FragmentSongBySearch() {
		super();
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_song_by_cat, container,
				false);
		// The cast and action-bar call are skipped when the fragment has no activity.
		if (getActivity() != null)
			((MainActivity) getActivity()).getSupportActionBar().setTitle(
					getString(R.string.search));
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

		ll_empty = view.findViewById(R.id.ll_empty);
		textView_empty = view
				.findViewById(R.id.textView_empty_msg);

		// An empty list covers both a search with no matches and an empty search term.
		if (songList.size() > 0) {
			recyclerView.setVisibility(View.VISIBLE);
			ll_empty.setVisibility(View.GONE);
		} else {
			textView_empty.setText("Unavailable Song...");
			recyclerView.setVisibility(View.GONE);
			ll_empty.setVisibility(View.VISIBLE);
		}


		return view;
	}

	

	private void getAssetFiles() {
		assetManager = Constant.context.getAssets();
		try {
			// Created before the listing, so an IOException or an empty search term still leaves
			// an empty list rather than null.
			songList = new ArrayList<String>();
			songs = assetManager.list("songs");
			searchSongs = new ArrayList<String>(Arrays.asList(songs));
			// Matching ignores case and looks for the term anywhere in the file name, extension
			// included: searching "LOVE" keeps "Lovely Day.mp3", and searching "mp3" keeps every
			// .mp3 file.
			if (Constant.search_item.toString().toLowerCase().length() > 0) {
				ArrayList<String> stringList = new ArrayList<String>();
				for (int i = 0; i < searchSongs.size(); i++) {
					if (searchSongs.get(i).toString().toLowerCase()
							.contains(Constant.search_item.toString().toLowerCase())) {
						stringList.add(searchSongs.get(i));
					}
				}
				songList.addAll(stringList);
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}

    /**
     * Cuts the name at its first dot: "Track.01.mp3" gives "Track"; a name with no dot comes back
     * whole.
     */
    public String getSongTitle(int postion) {
        // Title is the file name up to the first dot
        StringTokenizer tokens = new StringTokenizer(songList.get(postion).toString(), ".");
        String first = tokens.nextToken();
        return first;

    }

    public long getSongDuration(int postion) throws IOException {
        // The path is built from the filtered entry itself, so the index is a position in
        // songList, not in the full asset folder.
        String abpath = "songs/" + songList.get(postion);
        AssetFileDescriptor afd = Constant.context.getAssets().openFd(abpath);
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
		try {
			mmr.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			// The duration is milliseconds in text; when the metadata is absent, parseLong throws
			// NumberFormatException, which the click handler catches.
			long dur = Long.parseLong(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
			return dur;
		} finally {
			afd.close();
			mmr.release();
		}
    }

	private void playIntent(int playPos) throws IOException {
		Constant.isOnline = true;
		Constant.frag = "search";
		// Playing from search makes the queue only the matches: 3 hits give a queue of 3, with
		// playPos set to the tapped index and the shown position one higher.
		Constant.arrayList_play.clear();
		Constant.arrayList_play.addAll(songList);
		Constant.playPos = playPos;
        ((MainActivity) getActivity()).changeText(getSongTitle(playPos), playPos + 1, songList.size(),
				JsonUtils.convertDuration(getSongDuration(playPos)),
                "artist");
		Constant.context = getActivity();
		Intent intent = new Intent(getActivity(), PlayerService.class);
		intent.setAction("com.apps.onlinemp3.action.ACTION_FIRST");
		getActivity().startService(intent);
	}
}
