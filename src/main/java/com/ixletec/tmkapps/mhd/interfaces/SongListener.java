/*
 * Callback with a no-argument start signal and an end signal that carries a duration string and
 * lyric lines.
 */
package com.ixletec.tmkapps.mhd.interfaces;

import java.util.ArrayList;

public interface SongListener {
    void onStart();

    void onEnd(String duration, ArrayList<String> lyrics);
}
