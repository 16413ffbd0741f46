/*
 * The target file is fixed when the task is built. onPreExecute reports the start, and
 * doInBackground streams the answer into that file while publishing whole-percent steps.
 * onPostExecute then reports the file or the stored error text. Every callback passes ID_REQUEST
 * and the id given at construction. The error field is written on the background thread and read
 * in onPostExecute.
 */
package com.garleren.bbc_myway.server.asyntasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one activity's media to bbc_myway/<fileName><extension>, under the external storage
 * directory when it exists, else under the app's files directory, where the pages look for it.
 * Progress is reported in percent of the answer's length. A failed or cancelled download leaves no
 * file behind.
 */
public class DownloadTask extends AsyncTask<String, Integer, File> {
    /**
     * Sent unchanged as idRequest with every delegate call.
     */
    private static final int ID_REQUEST = 1;
    private int id;
    private File localFile;
    private String error = null;
    private DownloadTaskDelegate delegate;

    public DownloadTask(Context context, int id, String fileName, String extension, DownloadTaskDelegate delegate) {
        this.id = id;
        this.delegate = delegate;
        localFile = getLocalFile(context, fileName, extension);
    }

    private static File getLocalFile(Context context, String fileName, String extension) {
        File root = Environment.getExternalStorageDirectory();
        // With fileName u1_s1_a1 and extension .mp3 the file is bbc_myway/u1_s1_a1.mp3 under
        // whichever root is chosen.
        if (!root.exists()) root = context.getFilesDir();
        return new File(root, "bbc_myway/" + fileName + extension);
    }

    @Override
    protected void onPreExecute() {
        delegate.onStart(ID_REQUEST, id);
    }

    @Override
    protected File doInBackground(String... urls) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(urls[0]).openConnection();
            int code = connection.getResponseCode();
            if (code / 100 != 2) {
                error = "HTTP " + code + " " + connection.getResponseMessage();
                return null;
            }
            // The length is -1 when the server sends none, and then no progress is published at
            // all.
            long length = connection.getContentLengthLong();
            // The bbc_myway folder may not exist yet; mkdirs creates it before the output stream
            // opens the file.
            localFile.getParentFile().mkdirs();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(localFile)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int percent = -1;
                // Cancellation is checked before each read, so a cancel stops the copy after at
                // most one more 8192-byte chunk.
                for (int n; !isCancelled() && (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    // Computed in long so large files don't overflow. percent starts at -1, so the
                    // first chunk always publishes. For a 20000-byte answer, the first 8192 bytes
                    // give 40 and 16384 bytes give 81.
                    if (length > 0 && done * 100 / length != percent) {
                        percent = (int) (done * 100 / length);
                        publishProgress(percent);
                    }
                }
            }
            if (isCancelled()) localFile.delete();
            return localFile;
        } catch (IOException e) {
            localFile.delete();
            error = e.toString();
            return null;
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        delegate.onUpdate(ID_REQUEST, id, values[0]);
    }

    @Override
    protected void onPostExecute(File file) {
        if (file != null)
            delegate.onSuccess(ID_REQUEST, id, file);
        else
            delegate.onFailure(ID_REQUEST, id, error);
    }

    /**
     * Stops the download and deletes the partial file.
     */
    public void cancelDownload(String fileName, String extension) {
        // cancel(true) also interrupts the background thread if it is running.
        cancel(true);
        new File(localFile.getParentFile(), fileName + extension).delete();
    }
}
