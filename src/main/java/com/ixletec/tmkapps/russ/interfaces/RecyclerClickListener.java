/*
 * Callback through which a list adapter reports the tapped row position.
 */
package com.ixletec.tmkapps.russ.interfaces;

public interface RecyclerClickListener {
    void onClick(int postition);
}
