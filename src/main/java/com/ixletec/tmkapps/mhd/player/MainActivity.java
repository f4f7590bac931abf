/*
 * Runs algerino's main screen with this app's own home and search result screens.
 */
package com.ixletec.tmkapps.mhd.player;

import android.support.v4.app.Fragment;

/**
 * algerino's MainActivity, showing this app's own screens.
 */
public class MainActivity extends com.ixletec.tmkapps.algerino.player.MainActivity {

    /**
     * Called by the base onCreate only when there is no saved state.
     */
    @Override
    protected Fragment newFragmentHome() {
        return new FragmentHome();
    }

    @Override
    protected Fragment newFragmentSongBySearch() {
        return new FragmentSongBySearch();
    }
}
