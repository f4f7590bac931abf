/*
 * Callback that receives the int index of a tapped list row.
 */
package com.ixletec.tmkapps.jenniferlopez.interfaces;

public interface RecyclerClickListener {
    void onClick(int i);
}
