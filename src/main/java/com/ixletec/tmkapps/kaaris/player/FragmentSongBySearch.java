/*
 * Shows the asset songs whose file names contain the current search text and plays a tapped match.
 * getAssetFiles filters the "songs" asset listing against Constant.search_item into songList,
 * ignoring case, and that list feeds both the adapter and the empty-state view. A tap replaces the
 * shared play queue in Constant with only the matches and starts PlayerService, so queue positions
 * refer to the filtered list. Title and duration lookups also index that filtered list.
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
import android.support.v7.widget.SearchView;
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

public class FragmentSongBySearch extends Fragment {

    RecyclerView recyclerView;
    ArrayList<String> songList, searchSongs;
    AssetManager assetManager;
    LinearLayoutManager linearLayoutManager;
    TextView textView_empty;
    LinearLayout ll_empty;
    /**
     * Public and static, it holds the adapter from the latest onCreateView.
     */
    public static AdapterSongList adapterSongList;
    SearchView searchView;
    String errr_msg;

    String[] songs;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_song_by_cat, container, false);

        if (getActivity() != null)
            ((MainActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.search));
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

        ll_empty = view.findViewById(R.id.ll_empty);
        textView_empty =   view.findViewById(R.id.textView_empty_msg);

        // An empty query and a query with no matches both leave songList empty, so either one
        // shows the empty message instead of the list.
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
            // Starts empty, so an empty query gives no results rather than the whole folder.
            songList = new ArrayList<>();
            songs = assetManager.list("songs");
            searchSongs = new ArrayList<>(Arrays.asList(songs));
            // Both sides are lower-cased, so the query "love" matches "My Love.mp3". Matching
            // covers the whole name, extension included, so "mp3" would match every MP3 file.
            if (Constant.search_item.toString().toLowerCase().length() > 0) {
                ArrayList<String> temp = new ArrayList<>();
                for (int i = 0; i < searchSongs.size(); i++) {
                    if (searchSongs.get(i).toLowerCase().contains(Constant.search_item.toString().toLowerCase())) {
                        temp.add(searchSongs.get(i));
                    }
                }
                songList.addAll(temp);

            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the text before the first dot of the matched name, so "Intro.mp3" gives "Intro".
     */
    public String getSongTitle(int i) {
        StringTokenizer tokens;
        String fileName = songList.get(i);
        tokens = new StringTokenizer(fileName.toString(), ".");
        String str = tokens.nextToken();

        return str;

    }

    public long getSongDuration(int postion) throws IOException {
        // position indexes the filtered search results, not the full asset list
        String path = "songs/" +  songList.get(postion);
        // The asset is read by its offset and length inside the package, and finally frees the
        // descriptor and retriever even if the duration is missing and parsing throws.
        AssetFileDescriptor fd =  Constant.context.getAssets().openFd(path);
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            long length = Long.parseLong(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            return length;
        } finally {
            fd.close();
            mediaMetadataRetriever.release();
        }
    }

    /**
     * The queue, position and "search" source tag are set before the service starts. The header
     * shows the one-based rank among the matches: tapping the third of five matches gives 3 and 5.
     */
    private void playIntent (int PlayPos) throws IOException {
        Constant.isOnline = true;
        Constant.frag =  "search";
        Constant.arrayList_play.clear();
        Constant.arrayList_play.addAll(songList);
        Constant.playPos = PlayPos;

        ((MainActivity)getActivity()).changeText(getSongTitle(PlayPos), (PlayPos +1), songList.size(), JsonUtils.convertDuration(getSongDuration(PlayPos)), "artist");
        Constant.context = getActivity();

        Intent intent = new Intent(getActivity(), PlayerService.class);
        intent.setAction("com.apps.onlinemp3.action.ACTION_FIRST");
        getActivity().startService(intent);

    }

}
