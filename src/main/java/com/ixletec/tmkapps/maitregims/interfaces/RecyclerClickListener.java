/*
 * Callback handed to the song list adapter; onClick receives a row position.
 */
package com.ixletec.tmkapps.maitregims.interfaces;

public interface RecyclerClickListener {
    void onClick(int position);
}
