/*
 * Callback with a start hook and an end hook receiving a song string and list of strings.
 */
package com.ixletec.tmkapps.russ.interfaces;

import java.util.ArrayList;

public interface SongListener {
    void onStart();
    void onEnd(String song, ArrayList<String> lyrics);
}
