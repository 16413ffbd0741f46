// Small working replacement for the ActiveAndroid ORM (com.activeandroid), which is not served:
// only what this app calls. It holds one SQLite database, "Application.db"; the first time it is
// opened, the statements of the asset migrations/1.sql build it.
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ActiveAndroid {
    private static Context context = null;
    private static SQLiteOpenHelper helper = null;

    /**
     * Opens the database with the application context, and reopens it when that context changes.
     */
    public static synchronized void initialize(Context applicationContext) {
        if (context == applicationContext) return;
        if (helper != null) helper.close();
        context = applicationContext;
        helper = new SQLiteOpenHelper(applicationContext, "Application.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (String statement : readAsset("migrations/1.sql").split(";\\s*\\n"))
                    if (statement.trim().length() > 0) db.execSQL(statement);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static synchronized SQLiteDatabase getDatabase() {
        return helper.getWritableDatabase();
    }

    private static String readAsset(String path) {
        try (InputStream in = context.getAssets().open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return out.toString("UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException("Missing asset " + path, e);
        }
    }
}
