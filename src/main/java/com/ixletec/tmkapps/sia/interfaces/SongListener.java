/*
 * Callback pair for song loading: signals start, then error code and songs.
 */
package com.ixletec.tmkapps.sia.interfaces;

import java.util.ArrayList;

public interface SongListener {
    void onStart();

    void onEnd(String errorCode, ArrayList<String> arrayList_song);
}
