/*
 * Callbacks for the start and end of a task, the end carrying a result string and song ids.
 */
package com.ixletec.tmkapps.kalash.interfaces;

import java.util.ArrayList;

public interface SongListener {

    void onStart();

    void onEnd(String result, ArrayList<String> songIds);
}
