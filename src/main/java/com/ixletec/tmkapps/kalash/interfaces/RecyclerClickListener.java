/*
 * Callback that receives the index of a clicked row in a list.
 */
package com.ixletec.tmkapps.kalash.interfaces;

public interface RecyclerClickListener {
    void onClick(int position);
}
