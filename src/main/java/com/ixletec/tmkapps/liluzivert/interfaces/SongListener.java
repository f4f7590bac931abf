/*
 * Callbacks for a start event and for an end event that carries a quality string and a list of
 * playlist URLs.
 */
package com.ixletec.tmkapps.liluzivert.interfaces;

import java.util.ArrayList;

public interface SongListener {
    void onStart();

    void onEnd(String video_quality, ArrayList<String> playlist_urls);
}
