/*
 * Declares two callbacks: one without arguments, and one taking a String and an ArrayList of
 * strings.
 */
package com.ixletec.tmkapps.jenniferlopez.interfaces;

import java.util.ArrayList;

public interface SongListener {
    void onStart();
    void onEnd(String nextSong, ArrayList<String> nextSongUrl);
}
