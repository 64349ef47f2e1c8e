/*
 * Launches SplashActivityOld as the launcher would and checks what its sync with the stub server
 * leaves in the tables and which screen it opens. launch answers the storage permission request
 * and then idles until the splash starts an activity. requested searches the server's request log
 * after URL-decoding each entry. The tests cover a first full sync, a later sync limited to
 * changes since the stored sync date, a refused or stopped server, a denied permission and an
 * offline first start. Each test that stops the server starts it again before it ends.
 */
package com.talsavex.nusratfatehalikhan;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.talsavex.nusratfatehalikhan.DB.Tables.*;
import com.talsavex.nusratfatehalikhan.utils.Setting;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** SplashActivityOld's sync from the backend (the stub server) into the tables. */
public class SyncTest extends AppTestBase {

    @Test
    public void firstStartSyncsEverythingAndOpensTheMainScreen() throws Exception {
        Intent next = launch();
        assertEquals(MainActivityNew.class.getName(), next.getComponent().getClassName());
        // A first start calls the full Registration endpoint.
        assertTrue(requested("/api/Registration?"));

        // All nine categories are stored, including the inactive one; screens filter them later.
        assertEquals(9, tblCategory.Companion.getListBySQL(app, "select * from Category").size());
        tblCategory urdu = tblCategory.Companion.getObjectById(app, 2);
        assertEquals("قوالی", urdu.getName());
        // The server's date string is stored as the parsed Date that Setting.getDateTime gives.
        assertEquals(Setting.INSTANCE.getDateTime("2020-02-01 10:05:00"), urdu.getLastModifiedDate());
        assertEquals(5, tblImages.Companion.getListBySQL(app, "select * from Images").size());
        assertEquals(3, tblAppBanners.Companion.getListBySQL(app, "select * from AppBanners").size());
        assertEquals(3, tblCategoryTypes.Companion.getListBySQL(app, "select * from CategoryTypes").size());
        assertEquals("Talsavex", tblMoreApp.Companion.getObjectById(app, 1).getDevelperName());
        // MoreApp rows keep the server's IDs, so entry 1 is found by its own key.
        assertEquals(3, tblMoreApp.Companion.getListBySQL(app, "select * from MoreApp").size());
        assertEquals(Integer.valueOf(12345), tblAppAds.Companion.getLatestEntry(app).getAccountID());
        assertEquals(1, tblAppDetail.Companion.getLatestEntry(app).getID());
        tblSync sync = tblSync.Companion.getLatestEntry(app);
        // The first sync row gets key 1 and is marked as the first sync.
        assertEquals(1, sync.getSyncID());
        assertTrue(sync.getIsFirstSync());

        String token = FirebaseInstanceId.getInstance().getToken();
        // The token reaches the server later, so the test idles until the server has it.
        assertTrue(idleUntil(() -> server.tokens.contains(token)));
    }

    @Test
    public void laterStartFetchesOnlyChangesSinceTheStoredSync() throws Exception {
        syncFromServer();
        tblSync stored = tblSync.Companion.getLatestEntry(app);
        tblCategory untouched = tblCategory.Companion.getObjectById(app, 2);
        untouched.setName("kept"); // unchanged on the server, so not sent again
        tblCategory.Companion.insertOrUpdateObject(app, untouched);
        server.touch("listCategory", 1, "Name", "Qawwali Hits");
        // Clearing the log leaves only this launch's calls for requested to see.
        server.requests.clear();

        assertNotNull(launch());
        // The date parameter is the stored sync's date in the web format that Setting produces.
        String since = Setting.INSTANCE.getDateTimeWebfromDate(stored.getSyncDate());
        assertTrue(requested("/api/RegistrationModified?"));
        assertTrue(requested("date=" + since));
        assertFalse(requested("/api/Registration?"));
        assertEquals("Qawwali Hits", tblCategory.Companion.getObjectById(app, 1).getName());
        // Category 2 was not sent again, so the local edit survives.
        assertEquals("kept", tblCategory.Companion.getObjectById(app, 2).getName());
        tblSync latest = tblSync.Companion.getLatestEntry(app);
        assertEquals(2, latest.getSyncID());
        // The later sync adds row 2, and it is not marked as a first sync.
        assertFalse(latest.getIsFirstSync());
    }

    @Test
    public void refusedOrUnreachableServerLeavesNoNewSync() throws Exception {
        syncFromServer();
        synchronized (server) {
            // The wrong password makes the server refuse the sync.
            server.data.addProperty("password", "wrong");
        }
        assertNotNull(launch()); // the main screen opens on the earlier sync
        assertTrue(requested("/api/RegistrationModified?"));
        // The refused sync adds no row; only the earlier one is left.
        assertEquals(1, syncRows());

        server.stop();
        assertNotNull(launch());
        assertEquals(1, syncRows());
        // The server is started again for whatever runs next.
        server.start();
    }

    @Test
    public void deniedStoragePermissionStillSyncsAndOpensTheMainScreen() throws Exception {
        Intent next = launch(PackageManager.PERMISSION_DENIED);
        assertEquals(MainActivityNew.class.getName(), next.getComponent().getClassName());
        // A denied permission still leaves exactly one stored sync.
        assertEquals(1, syncRows());
    }

    @Test
    public void offlineStartAsksToConnectUntilASyncIsStoredThenOpensOnIt() throws Exception {
        server.stop();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both the network and the server are gone.
        shadowOf(cm).setActiveNetworkInfo(null);
        // launch returns null because the splash starts nothing and shows a dialog instead.
        assertNull(launch()); // a first start has no earlier sync to open on
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Please connect to internet. retry after connecting.",
                ((TextView) alert.findViewById(android.R.id.message)).getText().toString());

        server.start();
        syncFromServer();
        server.stop();
        Intent next = launch(); // a later start opens on the stored one
        assertEquals(MainActivityNew.class.getName(), next.getComponent().getClassName());
        // The offline start opens on the stored sync and adds no row of its own.
        assertEquals(1, syncRows());
        server.start();
    }

    private Intent launch() throws InterruptedException {
        return launch(PackageManager.PERMISSION_GRANTED);
    }

    /** Launches the splash as the launcher does, answers storage when asked, returns what it opens. */
    private Intent launch(int storageAnswer) throws InterruptedException {
        SplashActivityOld splash = Robolectric.buildActivity(SplashActivityOld.class).setup().get();
        // An array lets the lambda below assign the result.
        Intent[] next = {shadowOf(splash).getNextStartedActivity()};
        // The permission request has no component, which tells it apart from a screen start.
        if (next[0] != null && next[0].getComponent() == null) { // the permission request
            if (storageAnswer == PackageManager.PERMISSION_GRANTED) shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
            splash.onRequestPermissionsResult(1, new String[]{WRITE_EXTERNAL_STORAGE}, new int[]{storageAnswer});
            // Cleared so that only an activity the splash starts after the answer counts.
            next[0] = null;
        }
        // Once next[0] is set, the short-circuit stops the queue from being polled again.
        idleUntil(() -> next[0] != null || (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        return next[0];
    }

    private boolean requested(String part) {
        synchronized (server.requests) {
            // Requests are decoded first, so parts such as date= match in their readable form.
            return server.requests.stream().anyMatch(r -> URLDecoder.decode(r, StandardCharsets.UTF_8).contains(part));
        }
    }

    private int syncRows() {
        // One row per stored sync.
        return tblSync.Companion.getListBySQL(app, "select * from Sync").size();
    }
}
