/*
 * Drives the YouTube video list screen under Robolectric against the stub server. Each test syncs
 * the database, opens the list for a category id and idles the main looper until rows appear. The
 * tests cover paging by nextPageToken until none remains, a hit-count limit that stops after one
 * page, keyword search that drops the non-video result, recreation, and the maintenance and
 * no-internet dialogs with their retry buttons. A last test taps a row into the player's embed
 * URL. The assertions read server.requests, filtered to the YouTube path, so the exact order and
 * number of calls can be checked.
 */
package com.talsavex.nusratfatehalikhan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.talsavex.nusratfatehalikhan.models.Video;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;


public class ActivityYouTubeVideoListTest extends AppTestBase {
    /**
     * The first-page request for category 1: no pageToken and maxResults 5. Each later page
     * repeats it with "&pageToken=" and the token from the previous response.
     */
    private static final String PLAYLIST = "/youtube/v3/playlistItems?part=snippet&playlistId=PLnfakQawwali12&key=YOUTUBE_DATA_API_KEY&maxResults=5";

    /**
     * The categoryID picks the synced category that supplies the playlist or keyword and the hit
     * count, so syncFromServer must run before this. setup() runs the activity through create,
     * start and resume.
     */
    private ActivityYouTubeVideoList open(int categoryID) {
        Intent in = new Intent(app, ActivityYouTubeVideoList.class).putExtra("position", 0).putExtra("categoryID", categoryID);
        return Robolectric.buildActivity(ActivityYouTubeVideoList.class, in).setup().get();
    }

    /** Video ids of the rows from..to-1 (row 0 is the header). */
    private static Set<String> ids(ListView list, int from, int to) {
        // The upper bound is clamped to the adapter count, so a range past the end returns fewer
        // ids instead of failing. Every row in range is cast to Video, which is why callers start
        // after the header. As a Set, it ignores order within a page.
        Set<String> ids = new HashSet<>();
        for (int i = from; i < Math.min(to, list.getAdapter().getCount()); i++)
            ids.add(((Video) list.getAdapter().getItem(i)).getId());
        return ids;
    }

    private static Set<String> ids(ListView list) {
        // Starts at the header count, 1 here, so the header is never cast to Video.
        // Integer.MAX_VALUE means up to the last row.
        return ids(list, list.getHeaderViewsCount(), Integer.MAX_VALUE);
    }

    private static Set<String> videos(String prefix, int... numbers) {
        Set<String> ids = new HashSet<>();
        // %04d zero-pads, so videos("NFAKqaw", 1) gives "NFAKqaw0001".
        for (int n : numbers) ids.add(String.format("%s%04d", prefix, n));
        return ids;
    }

    private List<String> youtubeRequests() {
        List<String> out = new ArrayList<>();
        // Iterates over a snapshot of the server's list, so requests recorded meanwhile don't
        // disturb the loop. The prefix drops sync and other traffic.
        for (String r : new ArrayList<>(server.requests)) if (r.startsWith("/youtube/")) out.add(r);
        return out;
    }

    private static void scrollToEnd(ListView list) {
        // Selecting the last row brings the list's end into view, and idling delivers the scroll
        // callbacks that ask for the next page.
        list.setSelection(list.getCount() - 1);
        ShadowLooper.idleMainLooper();
    }

    private static AlertDialog dialog(String title) throws InterruptedException {
        // Waits for a dialog that is actually showing, not just created, then checks its title
        // through the support AlertDialog's alertTitle view.
        assertTrue(idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(title, ((TextView) d.findViewById(R.id.alertTitle)).getText().toString());
        return d;
    }

    @Test
    public void playlistListsPagesUnderHeaderAndPagesOnScrollUntilNoToken() throws Exception {
        // Trace: the header, then pages of 5 rows fetched with no token, P5 and then P10, until
        // the 2-row last page brings the total to 12 with no further token.
        syncFromServer();
        ActivityYouTubeVideoList a = open(1);
        ListView list = a.findViewById(R.id.video_list_view);
        assertEquals("Qawwali Playlist", ((TextView) list.findViewById(R.id.header_title)).getText().toString());
        assertEquals("Twelve classic qawwalis", ((TextView) list.findViewById(R.id.header_desc)).getText().toString());
        // LimitCount: HitCount 5 per page; 5 rows leave the end in reach, so page 2 follows at once.
        assertTrue(idleUntil(() -> ids(list).size() == 10));
        // Checking rows 1-5 and 6-10 separately confirms that the pages arrive in request order.
        assertEquals(videos("NFAKqaw", 1, 2, 3, 4, 5), ids(list, 1, 6));
        assertEquals(videos("NFAKqaw", 6, 7, 8, 9, 10), ids(list, 6, 11));
        assertEquals(Arrays.asList(PLAYLIST, PLAYLIST + "&pageToken=P5"), youtubeRequests());

        scrollToEnd(list);
        assertTrue(idleUntil(() -> ids(list).size() == 12));
        // The third request carries P10, the token from page two's response.
        assertEquals(PLAYLIST + "&pageToken=P10", youtubeRequests().get(2));
        // The last page has no nextPageToken: scrolling on asks for nothing more.
        scrollToEnd(list);
        // The load-more footer is hidden once no token remains.
        assertEquals(View.GONE, a.findViewById(R.id.loade_more_ln).getVisibility());
        // The last scroll added no request.
        assertEquals(3, youtubeRequests().size());
    }

    @Test
    public void limitActivateFetchesOnlyTheFirstPageOfHitCount() throws Exception {
        // Category 2 has its limit on: one request with maxResults=3, and no paging after that.
        syncFromServer();
        ListView list = open(2).findViewById(R.id.video_list_view);
        assertTrue(idleUntil(() -> ids(list).size() == 3));
        // The list is scrolled to its end, yet the assertions below still find only one request.
        scrollToEnd(list);
        assertEquals(videos("NFAKliv", 1, 2, 3), ids(list));
        assertEquals(Arrays.asList("/youtube/v3/playlistItems?part=snippet&playlistId=PLnfakLive07&key=YOUTUBE_DATA_API_KEY&maxResults=3"),
                youtubeRequests());
    }

    @Test
    public void searchSendsKeywordWithPlusAndListsOnlyVideos() throws Exception {
        syncFromServer();
        ListView list = open(3).findViewById(R.id.video_list_view);
        assertTrue(idleUntil(() -> ids(list).size() == 4));
        assertEquals(videos("NFAKsrc", 1, 2, 4, 6), ids(list)); // the channel result is dropped
        // The space in the keyword is sent as '+', and this category asks for maxResults=50.
        assertEquals(Arrays.asList("/youtube/v3/search?part=snippet&q=nusrat+qawwali&key=YOUTUBE_DATA_API_KEY&maxResults=50"),
                youtubeRequests());
    }

    @Test
    public void recreatedListLoadsItsVideosAgain() throws Exception {
        syncFromServer();
        Intent in = new Intent(app, ActivityYouTubeVideoList.class).putExtra("position", 0).putExtra("categoryID", 3);
        // recreate() destroys the activity after setup and builds a new instance, so the new one
        // must load its videos itself. The adapter can be null for a moment, hence the null check
        // below.
        ListView list = Robolectric.buildActivity(ActivityYouTubeVideoList.class, in).setup().recreate().get()
                .findViewById(R.id.video_list_view);
        assertTrue(idleUntil(() -> list.getAdapter() != null && ids(list).size() == 4));
    }

    @Test
    public void failedPageShowsADialogAndRetryResendsThatPage() throws Exception {
        syncFromServer();
        ListView list = open(1).findViewById(R.id.video_list_view);
        assertTrue(idleUntil(() -> ids(list).size() == 10));
        // Edited under the server's lock, as the other tests also do before touching its data.
        synchronized (server) { // the next page's request fails: the server no longer knows the playlist
            server.data.getAsJsonObject("youtube").getAsJsonObject("playlists").remove("PLnfakQawwali12");
        }
        scrollToEnd(list);
        AlertDialog d = dialog("Server Maintenance!");
        // The failure keeps the 10 rows already loaded.
        assertEquals(10, ids(list).size());

        // reset restores the data and clears the recorded requests, so the single entry below
        // shows that retry resent only the failed P10 page.
        server.reset();
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(idleUntil(() -> ids(list).size() == 12));
        assertEquals(Arrays.asList(PLAYLIST + "&pageToken=P10"), youtubeRequests());
    }

    @Test
    public void offlineStartShowsNoInternetAndRetryLoadsOnceOnline() throws Exception {
        syncFromServer();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network, NetworkUtil reports offline, so the screen shows the dialog and
        // sends no request.
        shadowOf(cm).setActiveNetworkInfo(null);
        ListView list = open(1).findViewById(R.id.video_list_view);
        AlertDialog d = dialog("No Internet Connection!");
        assertTrue(youtubeRequests().isEmpty());

        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // still offline: asked again
        // A retry while still offline shows a new dialog instance, not the same one again.
        assertNotSame(d, dialog("No Internet Connection!"));
        assertTrue(youtubeRequests().isEmpty());

        // Restores the saved network info. The next retry loads the first page from scratch.
        shadowOf(cm).setActiveNetworkInfo(online);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(idleUntil(() -> ids(list).size() == 10));
        assertEquals(PLAYLIST, youtubeRequests().get(0));
    }

    @Test
    public void tappedRowOpensThePlayerOnItsVideo() throws Exception {
        syncFromServer();
        ActivityYouTubeVideoList a = open(3);
        ListView list = a.findViewById(R.id.video_list_view);
        assertTrue(idleUntil(() -> ids(list).size() == 4));
        // Position 0 is the header, so no activity starts.
        shadowOf(list).performItemClick(0); // the header opens nothing
        assertNull(shadowOf(a).getNextStartedActivity());

        // Position 3 is the third video row after the header.
        String id = ((Video) list.getAdapter().getItem(3)).getId();
        shadowOf(list).performItemClick(3);
        Intent play = shadowOf(a).getNextStartedActivity();
        assertEquals(YouTubeFullPagePlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(id, play.getStringExtra("videoId"));

        YouTubeFullPagePlayerActivity player = Robolectric.buildActivity(YouTubeFullPagePlayerActivity.class, play).setup().get();
        WebView web = (WebView) ((android.view.ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
        // The player loads the YouTube embed URL for that id with autoplay=1.
        assertEquals("https://www.youtube.com/embed/" + id + "?autoplay=1", shadowOf(web).getLastLoadedUrl());
    }
}
