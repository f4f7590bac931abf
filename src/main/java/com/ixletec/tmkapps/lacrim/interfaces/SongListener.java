/*
 * Callback pair: onStart when work begins, onEnd with an id and a list of URL strings.
 */
package com.ixletec.tmkapps.lacrim.interfaces;

import java.util.ArrayList;

public interface SongListener {
    void onStart();
    void onEnd( String id,ArrayList<String> url);
}
