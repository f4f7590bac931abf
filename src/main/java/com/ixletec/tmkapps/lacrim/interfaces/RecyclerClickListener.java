/*
 * Single-method callback that receives the position of a clicked list row.
 */
package com.ixletec.tmkapps.lacrim.interfaces;

public interface RecyclerClickListener {
    void onClick(int position);
}
