/*
 * Lists the media files bundled in the app's "songs" asset folder and plays the one the user taps.
 * onCreateView reads the file names once into songList, which feeds both the adapter and the
 * index-based helpers. A tap goes through playIntent, which copies the whole list into the shared
 * Constant play queue, updates MainActivity's now-playing text and starts PlayerService. When the
 * shared queue is still empty on first display, it is filled with these songs and the first one is
 * shown without starting playback. Titles come from file names and durations from each file's
 * metadata.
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

public class FragmentHome extends Fragment {

	String name = "", id = "", type = "";
	AssetManager assetManager;
	/**
	 * Asset file names such as "Song.mp3", in the order AssetManager.list returns them; positions
	 * in this list are the adapter positions and the indexes passed to the helpers below.
	 */
	ArrayList<String> songList;
	ArrayList<String> songLyricsList;
	String[] songs;
	String[] lyricSongs;
	/**
	 * Static, so the adapter built by the latest view can be reached without a reference to the
	 * fragment.
	 */
	public static AdapterSongList adapterSongList;
	LinearLayout ll_empty;
	TextView textView_empty;
	RecyclerView recyclerView;


	LinearLayoutManager linearLayoutManager;
	public FragmentHome() {
		super();
	}



	@Override
	public View onCreateView(@NonNull LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_song_by_cat, container,
				false);
		name = getResources().getString(R.string.playlistname);

		((MainActivity) getActivity()).getSupportActionBar().setTitle(name);
		// Must run before the adapter is built, because songList is handed to it and read further
		// down.
		getAssetFiles();

		recyclerView = view
				.findViewById(R.id.recyclerView_songbycat);
		linearLayoutManager = new LinearLayoutManager(getActivity());
		recyclerView.setLayoutManager(linearLayoutManager);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		recyclerView.setHasFixedSize(true);
		adapterSongList = new AdapterSongList(getContext(), songList,
				new RecyclerClickListener() {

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



		// Fills the shared queue only when songs exist and nothing is queued yet, so coming back
		// to this screen keeps a queue another screen set; the text shows position 1 of
		// songList.size(), and no service is started here.
		if (songList.size() > 0 && Constant.arrayList_play.size() == 0) {
			Constant.isAppFirst = false;
			Constant.arrayList_play.addAll(songList);
			// A failed duration read (IOException, or NumberFormatException when the file has no
			// duration metadata) only skips the text update; the queue stays filled.
			try {
				((MainActivity) getActivity()).changeText(getSongTitle(0), 1,
						songList.size(),
                        JsonUtils.convertDuration(getSongDuration(0)),
						"home");
			} catch (IOException | NumberFormatException e) {
				e.printStackTrace();
			}
			Constant.context = getActivity();
		}

		ll_empty = view.findViewById(R.id.ll_empty);
		textView_empty = view
				.findViewById(R.id.textView_empty_msg);

		return view;
	}

	private void getAssetFiles() {
		assetManager = Constant.context.getAssets();
		try {
			// Names come back relative to "songs", so the helpers add the "songs/" prefix before
			// opening a file.
			songs = assetManager.list("songs");
			songList = new ArrayList<String>(Arrays.asList(songs));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}



	private void playIntent(int playPos) throws IOException {
		Constant.isOnline = true;
		Constant.frag = "alb";
		// The queue is replaced rather than appended to, and playPos indexes into it; both are set
		// before the service is started below.
		Constant.arrayList_play.clear();
		Constant.arrayList_play.addAll(songList);
		// The text gets a 1-based position: tapping index 2 of 10 songs shows 3 of 10.
		Constant.playPos = playPos;
		((MainActivity) getActivity()).changeText(getSongTitle(playPos), playPos + 1, songList.size(),
				JsonUtils.convertDuration(getSongDuration(playPos)),
				"home");
		Constant.context = getActivity();
		Intent intent = new Intent(getActivity(), PlayerService.class);
		intent.setAction("com.apps.onlinemp3.action.ACTION_FIRST");
		getActivity().startService(intent);
	}



	/**
	 * StringTokenizer skips empty tokens, so "My Song.live.mp3" gives "My Song" and ".intro.mp3"
	 * gives "intro"; a name with no dot is returned whole.
	 */
	public String getSongTitle(int postion) {
		// Title is the file name up to the first dot
		StringTokenizer tokens = new StringTokenizer(songList.get(postion).toString(), ".");
		String first = tokens.nextToken();
		return first;

	}




    public long getSongDuration(int postion) throws IOException {
        // The folder is listed again and indexed directly, so the index must match the order
        // songList was built in.
        String abpath = "songs/" + Constant.context.getAssets().list("songs")[postion];
        AssetFileDescriptor afd = Constant.context.getAssets().openFd(abpath);
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
		try {
			// The asset sits inside the app package, so the retriever needs the descriptor's start
			// offset and length, not the descriptor alone.
			mmr.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			// The duration comes back as milliseconds in text; a missing value makes parseLong
			// throw NumberFormatException, which the callers catch along with IOException.
			long dur = Long.parseLong(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
			return dur;
		} finally {
			afd.close();
			mmr.release();
		}
    }


	public Boolean isVideoAvailable(int postion) throws IOException {
		Boolean isVideo = false;

		String abpath = "songs/" + Constant.context.getAssets().list("songs")[postion];
		AssetFileDescriptor afd = Constant.context.getAssets().openFd(abpath);
		MediaMetadataRetriever mmr = new MediaMetadataRetriever();
		String type;
		try {
			mmr.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			type = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
		} finally {
			afd.close();
			mmr.release();
		}

		// Only the exact MIME type "video/mp4" counts; a null type, when no metadata is found,
		// gives false.
		if (type != null && type.equals("video/mp4")){
			isVideo = true;
		}

		return isVideo;
	}
}
