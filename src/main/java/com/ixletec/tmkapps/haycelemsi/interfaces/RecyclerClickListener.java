/*
 * Callback an adapter calls with the position of the row that was tapped.
 */
package com.ixletec.tmkapps.haycelemsi.interfaces;

public interface RecyclerClickListener {
    void onClick(int position);
}
