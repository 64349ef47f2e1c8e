/*
 * Drives MainActivityNew under Robolectric on data synced from the stub server that AppTestBase
 * provides. The tests check the two-column category grid, the banner pager, the store redirects,
 * the navigation drawer items and the exit and rating dialogs. Some tests edit server.data while
 * holding the server's lock before the screen is synced and started, so the edit shows up in what
 * the screen loads. Dialog buttons are pressed through tap, and started activities are taken one
 * at a time from the shadow activity's queue, so each getNextStartedActivity call sees the next
 * start only once.
 */
package com.talsavex.nusratfatehalikhan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talsavex.nusratfatehalikhan.utils.Const;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class MainActivityNewTest extends AppTestBase {

    /** Taps a dialog button; the dialog posts the click to the main looper. */
    private static void tap(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Without idling, the posted click would not have run by the time the next assertion
        // executes.
        ShadowLooper.idleMainLooper();
    }

    private static String text(View tile, int id) {
        // The view under id must be a TextView, or the cast throws.
        return ((TextView) tile.findViewById(id)).getText().toString();
    }

    @Test
    public void gridShowsActiveCategoriesInTwoColumnsWithUrduNamesPadded() throws Exception {
        MainActivityNew main = startMain();
        LinearLayout col1 = main.findViewById(R.id.col1), col2 = main.findViewById(R.id.col2);
        // Category 9 is inactive; the others alternate between the columns in their stored order.
        String[] c1 = {"Qawwali Playlist", "Nusrat Search", "Dailymotion Live", "نصرت فتح علی خان"};
        String[] c2 = {"قوالی", "Dailymotion Concerts", "More Songs App", "Single Wallpaper"};
        // Nine stored categories less one inactive leave eight, four per column: even positions go
        // to col1 and odd ones to col2.
        assertEquals(4, col1.getChildCount());
        assertEquals(4, col2.getChildCount());
        for (int i = 0; i < 4; i++) {
            assertEquals(c1[i], text(col1.getChildAt(i), R.id.main_cat_title));
            assertEquals(c2[i], text(col2.getChildAt(i), R.id.main_cat_title));
        }
        // An English name goes to the marquee title, an Urdu one to the right-aligned title,
        // padded with (length - extraSpaceFector 6) * 2 spaces: 16 letters get 20, 5 get none.
        View english = col1.getChildAt(0), urduLong = col1.getChildAt(3), urduShort = col2.getChildAt(0);
        assertEquals(View.VISIBLE, english.findViewById(R.id.BannerNameMagicTextEnglish).getVisibility());
        assertEquals("Qawwali Playlist", text(english, R.id.BannerNameMagicTextEnglish));
        // Each tile shows exactly one of its two title views.
        assertEquals(View.GONE, english.findViewById(R.id.categoryNameMagicText).getVisibility());
        assertEquals(View.VISIBLE, urduLong.findViewById(R.id.categoryNameMagicText).getVisibility());
        assertEquals(View.GONE, urduLong.findViewById(R.id.BannerNameMagicTextEnglish).getVisibility());
        assertEquals("نصرت فتح علی خان" + " ".repeat(20), text(urduLong, R.id.categoryNameMagicText));
        assertEquals("قوالی", text(urduShort, R.id.categoryNameMagicText));

        // The two active banners fill the pager.
        assertEquals(View.VISIBLE, main.findViewById(R.id.flPager).getVisibility());
        // The adapter holds one page per active banner.
        assertEquals(2, ((ViewPager) main.findViewById(R.id.view_pager)).getAdapter().getCount());

        // The store-redirect category opens its package's store page.
        col2.getChildAt(2).performClick();
        // The tap starts a view intent whose data is the store link built from the category's
        // package name.
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.otherapp", store.getDataString());
    }

    @Test
    public void recreatedScreenFillsItsGridAgain() throws Exception {
        syncFromServer();
        // recreate destroys the activity and builds a new one, which must fill its grid again by
        // itself.
        MainActivityNew main = Robolectric.buildActivity(MainActivityNew.class).setup().recreate().get();
        LinearLayout col1 = main.findViewById(R.id.col1), col2 = main.findViewById(R.id.col2);
        // The grid may fill after setup returns, so the test idles until all eight tiles are
        // there; idleUntil returns false if they never appear.
        assertTrue(idleUntil(() -> col1.getChildCount() + col2.getChildCount() == 8));
    }

    @Test
    public void noActiveBannerHidesPagerAndForcedRedirectOffersOnlyDownload() throws Exception {
        synchronized (server) {
            for (JsonElement b : server.data.getAsJsonArray("listAppBanner")) {
                // Every banner is made inactive, so the pager should be hidden.
                b.getAsJsonObject().addProperty("IsActive", false);
            }
            JsonObject detail = server.data.getAsJsonObject("appPackageDetail");
            detail.addProperty("RedirectPackageName", "com.example.newnfak");
            detail.addProperty("AlertMessage", "Please move to our new app");
            // Together with the redirect package and message, this should produce a dialog that
            // offers only Download and cannot be cancelled.
            detail.addProperty("forceToDownlod", true);
        }
        MainActivityNew main = startMain();
        assertEquals(View.GONE, main.findViewById(R.id.flPager).getVisibility());

        AlertDialog alert = (AlertDialog) ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof AlertDialog).findFirst().get();
        assertTrue(alert.isShowing());
        assertEquals("Please move to our new app", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        assertEquals("Download", alert.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals(View.GONE, alert.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        assertFalse(shadowOf(alert).isCancelable());
        tap(alert, DialogInterface.BUTTON_POSITIVE);
        // Download opens the store page of the redirect package.
        assertEquals("market://details?id=com.example.newnfak", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void withoutAppDetailTheUserGoesBackToSplash() throws Exception {
        synchronized (server) {
            // Without this object the sync stores no app detail row.
            server.data.remove("appPackageDetail");
        }
        syncFromServer();
        // The screen is built directly after the sync, so its redirect can be observed.
        MainActivityNew main = Robolectric.buildActivity(MainActivityNew.class).setup().get();
        assertEquals(SplashActivityOld.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The screen both starts the splash and finishes itself.
        assertTrue(main.isFinishing());
    }

    @Test
    public void drawerItemsAndBack() throws Exception {
        MainActivityNew main = startMain();
        ShadowActivity shadow = shadowOf(main);
        NavigationView nav = main.findViewById(R.id.nav_view);
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the connection can be restored after the offline check.
        NetworkInfo online = cm.getActiveNetworkInfo();

        // Share needs a connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        nav.getMenu().performIdentifierAction(R.id.nav_share, 0);
        assertEquals("No Internet Connection!", ShadowToast.getTextOfLatestToast());
        // Nothing starts while there is no network.
        assertNull(shadow.getNextStartedActivity());
        shadowOf(cm).setActiveNetworkInfo(online);
        nav.getMenu().performIdentifierAction(R.id.nav_share, 0);
        // Share and feedback start a chooser, and the real intent is its EXTRA_INTENT.
        Intent share = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text ends with this app's web store link.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://play.google.com/store/apps/details?id=com.talsavex.nusratfatehalikhan"));

        nav.getMenu().performIdentifierAction(R.id.nav_rating, 0);
        assertEquals("market://details?id=com.talsavex.nusratfatehalikhan", shadow.getNextStartedActivity().getDataString());

        nav.getMenu().performIdentifierAction(R.id.nav_feedback, 0);
        Intent mail = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + Const.FEEDBACK_EMAIL, mail.getDataString());
        // The subject is the app name from the string resources.
        assertEquals(main.getString(R.string.app_name), mail.getStringExtra(Intent.EXTRA_SUBJECT));

        nav.getMenu().performIdentifierAction(R.id.nav_moreApp, 0);
        assertEquals(MoreApps.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        // Exit asks for a rating until the user rates; Rate opens this app's store page.
        nav.getMenu().performIdentifierAction(R.id.nav_exit, 0);
        AlertDialog rating = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Rate", rating.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        tap(rating, DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=com.talsavex.nusratfatehalikhan", shadow.getNextStartedActivity().getDataString());
        // After rating, exit shows the Yes or No exit dialog instead of the rating dialog.
        nav.getMenu().performIdentifierAction(R.id.nav_exit, 0);
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Yes", exit.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // Choosing No dismisses the dialog and leaves the activity running.
        tap(exit, DialogInterface.BUTTON_NEGATIVE);

        // Back first closes an open drawer, then asks to exit.
        drawer.openDrawer(GravityCompat.START, false);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        main.onBackPressed();
        // Thirty 20 ms steps give the closing slide 600 ms of looper time, and computeScroll moves
        // it on frame by frame.
        for (int i = 0; i < 30; i++) { // the closing slide's frames (nothing is drawn here)
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            drawer.computeScroll();
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(exit.isShowing());
        // The first back only closed the drawer and showed no new dialog.
        assertEquals(exit, ShadowDialog.getLatestDialog());
        main.onBackPressed();
        AlertDialog back = (AlertDialog) ShadowDialog.getLatestDialog();
        // With the drawer closed, back shows a new exit dialog, and Yes finishes the screen.
        assertTrue(back != exit && back.isShowing());
        tap(back, DialogInterface.BUTTON_POSITIVE);
        assertTrue(main.isFinishing());
    }
}
