/*
 * Callback that receives the adapter position of a tapped list item.
 */
package com.ixletec.tmkapps.liluzivert.interfaces;

public interface RecyclerClickListener {
    void onClick(int position);
}
