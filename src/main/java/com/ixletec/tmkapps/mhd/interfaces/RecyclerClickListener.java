/*
 * Single-method callback that receives the list position of a tapped item.
 */
package com.ixletec.tmkapps.mhd.interfaces;

public interface RecyclerClickListener {
	void onClick(int position);
}
