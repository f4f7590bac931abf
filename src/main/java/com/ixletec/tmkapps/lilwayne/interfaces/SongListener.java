/*
 * Two callbacks: one with no arguments, and onEnd, which receives a name and a list of strings.
 */
package com.ixletec.tmkapps.lilwayne.interfaces;

import java.util.ArrayList;

public interface SongListener {
     void onStart();
     void onEnd(String name, ArrayList<String> lyricSearch);
}
