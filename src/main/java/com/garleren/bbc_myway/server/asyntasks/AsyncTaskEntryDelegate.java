package com.garleren.bbc_myway.server.asyntasks;

/**
 * Hears an AsyncTaskEntry request by its id. onSuccess gets "-1" when the server can't be reached.
 */
public interface AsyncTaskEntryDelegate {
    void onStart(int id);

    void onSuccess(int id, String result);

    void onFailure(int id, String message);
}
