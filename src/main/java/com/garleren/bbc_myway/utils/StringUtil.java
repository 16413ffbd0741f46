package com.garleren.bbc_myway.utils;

import java.util.Locale;

public class StringUtil {
    /**
     * Play time as minutes and seconds, for example 65000 ms gives "1:05".
     */
    public static String msToString(int ms) {
        int seconds = ms / 1000;
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }
}
