package com.ixletec.tmkapps.algerino.utils;

import android.content.Context;

import java.util.ArrayList;

/**
 * State shared by the screens and PlayerService: the queue that is playing and the position in it.
 */
public class Constant {

    public static Context context;
    public static ArrayList<String> arrayList_play = new ArrayList<>();
    public static int playPos;
    public static String search_item = "";
    public static String frag;
    public static boolean isOnline, isAppFirst;
}
