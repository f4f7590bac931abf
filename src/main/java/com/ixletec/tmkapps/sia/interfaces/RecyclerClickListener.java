/*
 * Callback contract for a tap on a list row, given its position.
 */
package com.ixletec.tmkapps.sia.interfaces;

public interface RecyclerClickListener {
    void onClick(int position);
}
