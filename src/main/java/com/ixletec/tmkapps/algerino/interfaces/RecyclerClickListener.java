/*
 * Callback a list row uses to report which position was tapped.
 */
package com.ixletec.tmkapps.algerino.interfaces;

public interface RecyclerClickListener {
    void onClick(int position);
}
