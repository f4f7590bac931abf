/*
 * Callback for a tap on a list row, given by its adapter position.
 */
package com.ixletec.tmkapps.kaaris.interfaces;

public interface RecyclerClickListener{
    void onClick(int position);
}
