package com.garleren.bbc_myway.utils;

import android.net.Uri;

/**
 * Addresses of the update server.
 */
public class UrlUtil {
    public static final String SERVER = "http://update.example/";

    /**
     * The check URL carries the app's version, so the server can compare it with the latest one.
     */
    public String checkUpdate(String version) {
        return SERVER + "check_update?version=" + Uri.encode(version);
    }
}
