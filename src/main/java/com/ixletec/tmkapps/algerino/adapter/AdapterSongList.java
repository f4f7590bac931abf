/*
 * Shows a list of song asset file names in a RecyclerView, one row per name, with the title cut at
 * the first dot and the playing time read from the matching file under songs/ in the app assets.
 * The caller passes in the list and the click listener, and both are kept by reference. A tap on a
 * row reports the row's current adapter position back to that listener, which decides what to
 * play. The duration is read by opening the asset on every bind, so binding a row does file I/O.
 */
package com.ixletec.tmkapps.algerino.adapter;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaMetadataRetriever;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixletec.tmkapps.algerino.R;
import com.ixletec.tmkapps.algerino.interfaces.RecyclerClickListener;
import com.ixletec.tmkapps.algerino.utils.JsonUtils;

import es.claucookie.miniequalizerlibrary.EqualizerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class AdapterSongList extends RecyclerView.Adapter<AdapterSongList.MyViewHolder> {

    private Context context;
    /**
     * Asset file names such as "Song.mp3", relative to the songs/ asset folder; row i shows
     * element i.
     */
    private ArrayList<String> arrayList;
    private RecyclerClickListener recyclerClickListener;

    public AdapterSongList(Context context, ArrayList<String> musicList, RecyclerClickListener recyclerClickListener) {
        this.arrayList = musicList;
        this.context = context;
        this.recyclerClickListener = recyclerClickListener;
    }

    @NonNull
    @Override
    public AdapterSongList.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_songlist, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final AdapterSongList.MyViewHolder holder, int position) {

        String name = arrayList.get(position);
        // StringTokenizer skips delimiters, so "My.Song.mp3" shows as "My" and a leading dot is
        // ignored.
        StringTokenizer tokens = new StringTokenizer(name.toString(), ".");
        try {
            holder.textView_song.setText(tokens.nextToken());
            // convertDuration gets the length in milliseconds; if reading fails, only the duration
            // is blanked and the title set above stays.
            holder.textView_duration.setText(JsonUtils.convertDuration(getSongDuration(position)));
        } catch (IOException | NumberFormatException e) {
            holder.textView_duration.setText("");
            e.printStackTrace();
        }
        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getAdapterPosition is read at click time rather than the bound position, so the
                // index stays right after rows move; it is -1 (NO_POSITION) while the row is being
                // removed.
                recyclerClickListener.onClick(holder.getAdapterPosition());
            }
        });

    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        LinearLayout linearLayout;
        TextView textView_song, textView_duration;
        EqualizerView equalizer;

        MyViewHolder(View itemView) {
            super(itemView);
            linearLayout = itemView.findViewById(R.id.ll_songlist);
            textView_song = itemView.findViewById(R.id.textView_songname);
            textView_duration = itemView.findViewById(R.id.textView_songduration);
            equalizer = itemView.findViewById(R.id.equalizer_view);
        }
    }

    /**
     * Returns the duration in milliseconds. openFd only works for assets stored uncompressed, and
     * throws IOException otherwise. Long.parseLong throws NumberFormatException when the duration
     * is missing; onBindViewHolder catches both and leaves the duration blank.
     */
    public long getSongDuration(int i) throws IOException {
        // the list holds asset file names, possibly filtered, so look up the shown item itself
        String path = "songs/" + arrayList.get(i);

        AssetFileDescriptor afd = context.getAssets().openFd(path);
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // The offset and length pick out this file's bytes within the asset descriptor.
            retriever.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            String durationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            long duration = Long.parseLong(durationStr);

            return duration;
        } finally {
            // Both the descriptor and the retriever are freed even when extraction or parsing
            // throws.
            afd.close();
            retriever.release();
        }
    }

    @Override
    public long getItemId(int pos) {
        // The id is just the position, so an item's id changes when items shift.
        return pos;
    }
}
