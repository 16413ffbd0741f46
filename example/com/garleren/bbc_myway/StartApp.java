/*
 * Starts the app under Robolectric, then reads the main screen: its title, the title of each pager
 * tab and the title of each session row. It then renders the whole window into a PNG. The server
 * is made first and stopped in the finally block, so it goes down even when a lookup or the file
 * write throws.
 */
package com.garleren.bbc_myway;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garleren.bbc_myway.activity.MainActivity;
import com.garleren.bbc_myway.models.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import standin.StandInServer;

/**
 * Starts the app as its host: the stand-in server, the bound AudioService, the launcher activity.
 * It prints what the screen shows and writes target/start.png. Not a test: run it with
 * mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        StandInServer server = new StandInServer(0, "1.0", false, new File("target")).useAsProxy();
        try {
            Host.bindAudioService();
            MainActivity main = Host.launch();
            // The views are read only after this half-second pause and Host.idle, so whatever the
            // launch left pending has had its chance to run.
            Thread.sleep(500);
            Host.idle();
            System.out.println("Title: " + ((TextView) main.findViewById(R.id.title)).getText());
            ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
            for (int i = 0; i < pager.getAdapter().getCount(); i++)
                System.out.println("Tab: " + pager.getAdapter().getPageTitle(i));
            ListView sessions = (ListView) main.findViewById(R.id.session_listview);
            // Each list item is cast to Session, the type the session list holds; any other item
            // type would throw ClassCastException here.
            for (int i = 0; i < sessions.getCount(); i++)
                System.out.println("Session: " + ((Session) sessions.getItemAtPosition(i)).title);

            View screen = main.getWindow().getDecorView();
            // The bitmap takes the decor view's laid-out size, and the NATIVE graphics mode on the
            // class makes draw put real pixels into it.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            // PNG is lossless, so the quality argument 100 has no effect on the output.
            try (FileOutputStream out = new FileOutputStream("target/start.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: target/start.png");
        } finally {
            server.stop();
        }
    }
}
