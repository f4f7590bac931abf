/*
 * Two-step callback: onStart, then onEnd with a string and a string list.
 */
package com.ixletec.tmkapps.rimk.interfaces;

import java.util.ArrayList;

public interface SongListener {
    void onStart();

    void onEnd(String lirics,ArrayList<String> langlist);
}
