/*
 * Reuses the algerino song list adapter with this app's own RecyclerClickListener type.
 */
package com.ixletec.tmkapps.liluzivert.adapter;

import android.content.Context;

import com.ixletec.tmkapps.liluzivert.interfaces.RecyclerClickListener;

import java.util.ArrayList;

/**
 * algerino's adapter, reporting taps to this app's RecyclerClickListener.
 */
public class AdapterSongList extends com.ixletec.tmkapps.algerino.adapter.AdapterSongList {

    public AdapterSongList(Context context, ArrayList<String> musicList, final RecyclerClickListener recyclerClickListener) {
        // The base constructor is given an algerino listener, which relays each tapped position
        // unchanged to this app's listener.
        super(context, musicList, new com.ixletec.tmkapps.algerino.interfaces.RecyclerClickListener() {
            @Override
            public void onClick(int position) {
                recyclerClickListener.onClick(position);
            }
        });
    }
}
