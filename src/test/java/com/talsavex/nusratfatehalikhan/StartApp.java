/*
 * Runs the whole start path by hand and prints what it sees instead of asserting. It starts the
 * stub server, builds the splash, grants the storage permission and answers the request. It then
 * polls up to 600 times 50 ms, about 30 seconds, for the screen the splash opens next.
 * MainActivityNew is built from that intent and given up to 100 more polls to fill its grid with
 * every category. The tile titles are printed in display order, then the banner count, and the
 * server is stopped.
 */
package com.talsavex.nusratfatehalikhan;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.soloader.SoLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

/**
 * The README's start: the stub server for the backend, YouTube and Dailymotion, then the app from
 * its launcher under Robolectric, printing what the main screen shows. Not run by mvn test.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start();
        SoLoader.setInTestMode(); // host setup: no native libraries on the JVM

        ActivityController<SplashActivityOld> splash = Robolectric.buildActivity(SplashActivityOld.class).setup();
        // The user allows the storage permission when asked.
        shadowOf(splash.get().getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        splash.get().onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // The request is taken off the queue, so the loop below waits for the next screen rather
        // than this request.
        shadowOf(splash.get()).getNextStartedActivity(); // the permission request
        Intent next = null;
        for (int i = 0; i < 600 && next == null; i++) {
            // The real sleep lets work off the main thread move on between looper idles.
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            next = shadowOf(splash.get()).getNextStartedActivity();
        }
        System.out.println("Splash opened: " + (next == null ? "nothing" : next.getComponent().getShortClassName()));

        MainActivityNew main = Robolectric.buildActivity(MainActivityNew.class, next).setup().get();
        LinearLayout col1 = main.findViewById(R.id.col1), col2 = main.findViewById(R.id.col2);
        // The loop stops early once the two columns together hold every category in
        // main.arrCategory.
        for (int i = 0; i < 100 && col1.getChildCount() + col2.getChildCount() < main.arrCategory.size(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        System.out.println("Main screen categories:");
        for (int i = 0; i < col1.getChildCount() + col2.getChildCount(); i++) {
            // Tiles alternate between the columns, so tile i sits in col1 for even i or col2 for
            // odd i, at row i / 2; for example i = 5 is col2, row 2.
            View tile = (i % 2 == 0 ? col1 : col2).getChildAt(i / 2);
            System.out.println("  " + (i + 1) + ". " + ((TextView) tile.findViewById(R.id.main_cat_title)).getText());
        }
        ViewPager pager = main.findViewById(R.id.view_pager);
        // A pager that never got an adapter is counted as zero banners.
        System.out.println("Banners: " + (pager.getAdapter() == null ? 0 : pager.getAdapter().getCount()));
        server.stop();
    }
}
