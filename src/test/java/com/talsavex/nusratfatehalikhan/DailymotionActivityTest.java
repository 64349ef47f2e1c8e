/*
 * Tests the Dailymotion video screen with categories 4 and 5 from the synced data, a playlist and
 * a keyword search. The tests check the request path and limit built from Const's Dailymotion
 * templates, the listed ids in order, and the embed URL the player loads. They also check the
 * dialog shown for an HTTP error and the one shown when the connection is refused.
 */
package com.talsavex.nusratfatehalikhan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.talsavex.nusratfatehalikhan.models.Video;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DailymotionActivityTest extends AppTestBase {

    private DailymotionActivity open(int categoryID) {
        Intent in = new Intent(app, DailymotionActivity.class).putExtra("position", 0).putExtra("categoryID", categoryID);
        return Robolectric.buildActivity(DailymotionActivity.class, in).setup().get();
    }

    private static List<String> ids(ListView list) {
        List<String> ids = new ArrayList<>();
        // This list has no header row, so positions start at 0, unlike the YouTube list.
        for (int i = 0; i < list.getAdapter().getCount(); i++) ids.add(((Video) list.getAdapter().getItem(i)).getId());
        return ids;
    }

    private String lastRequest() {
        // The list's request comes after the sync's, so it is the last one recorded.
        return server.requests.get(server.requests.size() - 1);
    }

    @Test
    public void playlistCategoryListsItsVideosAndATapPlaysOne() throws Exception {
        syncFromServer();
        DailymotionActivity a = open(4);
        ListView list = a.findViewById(R.id.video_list_view);
        assertTrue(idleUntil(() -> list.getAdapter().getCount() == 3));
        assertEquals(Arrays.asList("x7dm001", "x7dm002", "x7dm003"), ids(list));
        assertTrue(lastRequest().startsWith("/dailymotion/playlist/x6nfak1/videos?"));
        // The playlist category asks for 50 videos.
        assertTrue(lastRequest().endsWith("&limit=50"));

        shadowOf(list).performItemClick(1);
        Intent play = shadowOf(a).getNextStartedActivity();
        assertEquals("x7dm002", play.getStringExtra("videoId"));
        YouTubeFullPagePlayerActivity player = Robolectric.buildActivity(YouTubeFullPagePlayerActivity.class, play).setup().get();
        WebView web = (WebView) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
        // The same player activity plays Dailymotion, with that site's embed URL and autoplay=1.
        assertEquals("https://www.dailymotion.com/embed/video/x7dm002?autoplay=1", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void searchCategorySendsKeywordAndHitCountLimit() throws Exception {
        syncFromServer();
        ListView list = open(5).findViewById(R.id.video_list_view);
        assertTrue(idleUntil(() -> list.getAdapter().getCount() == 2));
        assertEquals(Arrays.asList("x7dm004", "x7dm005"), ids(list));
        assertTrue(lastRequest().startsWith("/dailymotion/videos?search=nusrat+live&"));
        // The space in the keyword is sent as '+', and the limit is this category's hit count of
        // 2.
        assertTrue(lastRequest().endsWith("&limit=2"));
    }

    private static String dialogTitle() throws InterruptedException {
        assertTrue(idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // Dismissed before returning, so the next dialog this helper finds is a new one.
        d.dismiss();
        return ((TextView) d.findViewById(R.id.alertTitle)).getText().toString();
    }

    @Test
    public void failedRequestTellsTheUser() throws Exception {
        // The playlist code is changed before the sync, so the app requests a playlist the server
        // doesn't know and gets a 404. That shows the maintenance dialog and leaves the list
        // empty.
        server.touch("listCategory", 4, "PlayListCode", "xgone"); // the server answers 404
        syncFromServer();
        ListView list = open(4).findViewById(R.id.video_list_view);
        assertEquals("Server Maintenance!", dialogTitle());
        assertEquals(0, list.getAdapter().getCount());

        // With the server stopped, the refused connection is reported as no internet, even though
        // the device's network info still shows it connected.
        server.stop(); // connection refused
        open(5);
        assertEquals("No Internet Connection!", dialogTitle());
    }
}
