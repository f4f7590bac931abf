/*
 * Formats millisecond durations as two-digit minutes and seconds for display.
 */
package com.ixletec.tmkapps.algerino.utils;

import java.util.Locale;

public class JsonUtils {

    /**
     * Milliseconds as "mm:ss". For example, 61000 gives "01:01".
     */
    public static String convertDuration(long duration) {
        long seconds = duration / 1000;
        // Minutes are not capped: 3,600,000 ms gives "60:00".
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
