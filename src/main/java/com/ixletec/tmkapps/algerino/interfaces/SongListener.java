/*
 * Declares a no-argument start callback and an end callback taking a title and string list.
 */
package com.ixletec.tmkapps.algerino.interfaces;

import java.util.ArrayList;

public interface SongListener {
    void onStart();

    void onEnd(String title, ArrayList<String> arrayList);
}
