/*
 * Two callbacks: onStart, and onEnd carrying a song title and a string list.
 */
package com.ixletec.tmkapps.maitregims.interfaces;

import java.util.ArrayList;

public interface SongListener {
    void onStart();

    void onEnd(String songTitle, ArrayList<String> nextSong);
}
