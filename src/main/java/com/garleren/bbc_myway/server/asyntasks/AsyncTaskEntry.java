/*
 * executeGet builds the full link and reports onStart on the calling thread. It then fetches the
 * body on a background thread and reports back on the main thread under the caller's id. The
 * background step packs its outcome into a two-slot array, body first and error text second, and
 * onPostExecute picks the callback by which slot is set.
 */
package com.garleren.bbc_myway.server.asyntasks;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Runs an HTTP GET in the background and hands the answer's body to the delegate. A server that
 * can't be reached gives onSuccess(id, "-1"); an answer that is not a success gives onFailure.
 */
public class AsyncTaskEntry {
    private AsyncTaskEntryDelegate delegate;

    public AsyncTaskEntry(AsyncTaskEntryDelegate delegate) {
        this.delegate = delegate;
    }

    public void executeGet(final int id, String url, String params) {
        // Params are appended with ? or, when the URL already has a query, with &: check?version=1
        // plus lang=en gives check?version=1&lang=en; empty params leave the URL unchanged.
        String link = params.length() == 0 ? url : url + (url.contains("?") ? "&" : "?") + params;
        delegate.onStart(id);
        new AsyncTask<String, Void, String[]>() {
            @Override
            protected String[] doInBackground(String... urls) {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(urls[0]).openConnection();
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(15000);
                    int code = connection.getResponseCode();
                    // Any status outside 200 to 299 fails: 404 gives HTTP 404 followed by the
                    // server's reason text.
                    if (code / 100 != 2)
                        return new String[]{null, "HTTP " + code + " " + connection.getResponseMessage()};
                    try (InputStream in = connection.getInputStream()) {
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        byte[] buffer = new byte[4096];
                        // read returns -1 at the end of the stream, which ends the loop.
                        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                        return new String[]{out.toString("UTF-8"), null};
                    }
                } catch (IOException e) {
                    return new String[]{"-1", null};
                }
            }

            @Override
            protected void onPostExecute(String[] result) {
                if (result[0] != null)
                    delegate.onSuccess(id, result[0]);
                else
                    delegate.onFailure(id, result[1]);
            }
        }.execute(link);
    }
}
