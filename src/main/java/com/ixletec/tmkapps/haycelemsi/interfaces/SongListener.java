/*
 * Callback with a start notification and an end notification that carries a type string and a list
 * of strings.
 */
package com.ixletec.tmkapps.haycelemsi.interfaces;

import java.util.ArrayList;

public interface SongListener {
    void onStart();

    void onEnd(String type, ArrayList<String> arrayList);
}
