package com.ixletec.tmkapps.niska.interfaces;

import java.util.ArrayList;

/**
 * Listener for song playback events
 */
public interface SongListener {
    /**
     * When a song starts playing
     */
    void onStart();

    /**
     * When a song ends playing
     * @param songTitle Title of the song
     * @param songs List of songs
     */
    void onEnd(String songTitle, ArrayList<String> songs);
}
