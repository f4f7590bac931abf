/*
 * Callback receiving a list row's position; the song fragments play that row.
 */
package com.ixletec.tmkapps.rimk.interfaces;

public interface RecyclerClickListener {
    void onClick(int position);
}
