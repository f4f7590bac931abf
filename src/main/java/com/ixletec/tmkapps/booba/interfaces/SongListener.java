/*
 * Callback pair: onStart, then onEnd with a result string and a list of song strings.
 */
package com.ixletec.tmkapps.booba.interfaces;

import java.util.ArrayList;

public interface SongListener {

    void onStart();

    void onEnd(String result, ArrayList<String> arrayListSongs);
}
