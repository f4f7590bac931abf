package com.ixletec.tmkapps.niska.interfaces;

/**
 * Listener for {@link RecyclerView} items to be interacted with
 */
public interface RecyclerClickListener {
    /**
     * When the item of {@link RecyclerView} is clicked
     * @param position Position of item
     */
    void onClick(int position);
}
