package com.garleren.bbc_myway.server.asyntasks;

import java.io.File;

/**
 * Hears a DownloadTask; id is the activity's Id that the task was made with.
 */
public interface DownloadTaskDelegate {
    void onStart(int idRequest, int id);

    void onUpdate(int idRequest, int id, int percent);

    void onSuccess(int idRequest, int id, File localFile);

    void onFailure(int idRequest, int id, String error);
}
