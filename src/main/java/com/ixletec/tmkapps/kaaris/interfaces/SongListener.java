/*
 * Listener with a no-argument start hook and an end hook taking a message and string list.
 */
package com.ixletec.tmkapps.kaaris.interfaces;

import java.util.ArrayList;

public interface SongListener {
    void onStart();
    void onEnd(String message, ArrayList<String> song);
}
