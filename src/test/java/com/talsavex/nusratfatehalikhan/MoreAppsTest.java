/*
 * Checks that MoreApps shows one button per active synced app and that a tap opens a store search
 * for that app's developer, or shows a toast when offline. The second MoreApp entry gets its own
 * developer name before the sync, so its link can be told apart.
 */
package com.talsavex.nusratfatehalikhan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.Button;
import android.widget.LinearLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class MoreAppsTest extends AppTestBase {

    @Test
    public void listsActiveAppsAndOpensTheirDeveloperPage() throws Exception {
        synchronized (server) {
            // The entry at index 1 is the one shown second, as Ghazal Collection.
            server.data.getAsJsonArray("MoreApp").get(1).getAsJsonObject().addProperty("DevelperName", "SufiStudio");
        }
        syncFromServer();
        MoreApps more = Robolectric.buildActivity(MoreApps.class).setup().get();
        ShadowActivity shadow = shadowOf(more);
        LinearLayout list = more.findViewById(R.id.ll);
        // Row 3 is inactive.
        assertEquals(2, list.getChildCount());
        Button first = list.getChildAt(0).findViewById(R.id.btn), second = list.getChildAt(1).findViewById(R.id.btn);
        assertEquals("Sufi Kalam", first.getText().toString());
        assertEquals("Ghazal Collection", second.getText().toString());

        second.performClick();
        Intent store = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The pub: search is built from the tapped app's DevelperName.
        assertEquals("market://search?q=pub:SufiStudio", store.getDataString());

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the app treats itself as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        first.performClick();
        assertEquals("No Internet Connection!", ShadowToast.getTextOfLatestToast());
        assertNull(shadow.getNextStartedActivity());
    }
}
