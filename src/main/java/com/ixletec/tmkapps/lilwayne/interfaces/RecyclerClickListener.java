/*
 * Callback through which a list reports the position of a clicked row.
 */
package com.ixletec.tmkapps.lilwayne.interfaces;

public interface RecyclerClickListener {

    void onClick(int position);
}
