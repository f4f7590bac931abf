/*
 * Callback handed to AdapterSongList; the fragments use the position it reports to index their
 * song lists.
 */
package com.ixletec.tmkapps.booba.interfaces;

public interface RecyclerClickListener {

    void onClick(int position);

}
