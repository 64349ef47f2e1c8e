/*
 * Checks the ad behaviour of the main grid and the video list against the stub server's appAd
 * settings. The banner slot holds a Google AdView or a StartApp Banner depending on the IsGoole
 * flag. Every third click, counted in Const.AD_COUNT across both category taps and video taps,
 * waits for an interstitial before opening. Other tests cover missing ad settings, the list
 * becoming visible again after an ad, and the main banner pager's auto-advance, which pauses with
 * the activity. AppTestBase clears the counter and MainActivityNew's statics before each test, so
 * each test starts at click 1.
 */
package com.talsavex.nusratfatehalikhan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.android.gms.ads.AdView;
import com.startapp.android.publish.ads.banner.Banner;
import com.talsavex.nusratfatehalikhan.models.Video;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class AdsTest extends AppTestBase {

    /** Taps the first tile (Qawwali Playlist); null when nothing opened at once. */
    private static Intent tapFirstCategory(MainActivityNew main) {
        ((LinearLayout) main.findViewById(R.id.col1)).getChildAt(0).performClick();
        // getNextStartedActivity removes the intent it returns, so each call sees only newer
        // starts. It returns null when the click is being held for the ad.
        return shadowOf(main).getNextStartedActivity();
    }

    private static void assertOpensQawwaliPlaylist(Intent intent) {
        assertEquals(ActivityYouTubeVideoList.class.getName(), intent.getComponent().getClassName());
        // The default 0 makes a missing categoryID extra fail the check.
        assertEquals(1, intent.getIntExtra("categoryID", 0));
    }

    /** Clicks 1 and 2 open at once; click 3 shows the interstitial and opens after it closes. */
    private static void assertEveryThirdClickWaitsForTheAd(MainActivityNew main) {
        assertOpensQawwaliPlaylist(tapFirstCategory(main));
        assertOpensQawwaliPlaylist(tapFirstCategory(main));
        // Click 3 reaches AD_SERVIECE_COUNT, so nothing opens yet.
        assertNull(tapFirstCategory(main));
        ShadowLooper.idleMainLooper(); // the user closes the ad
        // The held intent starts only after the ad closes.
        assertOpensQawwaliPlaylist(shadowOf(main).getNextStartedActivity());
        // Click 4 opens at once, so counting has started over after the ad.
        assertOpensQawwaliPlaylist(tapFirstCategory(main));
    }

    /** The banner leaves the pager and grid their room. */
    private static void assertGridShowsAboveBanner(MainActivityNew main) {
        // Two levels above the pager's container is the scrolling view. A positive height means
        // the banner below it did not take all the room.
        View scroll = (View) main.findViewById(R.id.flPager).getParent().getParent();
        assertTrue(scroll.getHeight() > 0);
    }

    @Test
    public void googleAdsOnEveryThirdCategoryClick() throws Exception {
        MainActivityNew main = startMain();
        View banner = ((LinearLayout) main.findViewById(R.id.banner_ad)).getChildAt(0);
        // The unit id comes from the synced ad settings, not from a constant in the app.
        assertEquals("ca-app-pub-000/111", ((AdView) banner).getAdUnitId());
        assertGridShowsAboveBanner(main);
        assertEveryThirdClickWaitsForTheAd(main);
    }

    private void useStartAppAds() {
        synchronized (server) {
            // Set on the stub server before startMain syncs, so the app reads false and uses
            // StartApp.
            server.data.getAsJsonObject("appAd").addProperty("IsGoole", false);
        }
    }

    @Test
    public void startAppAdsOnEveryThirdCategoryClick() throws Exception {
        useStartAppAds();
        MainActivityNew main = startMain();
        assertTrue(((LinearLayout) main.findViewById(R.id.banner_ad)).getChildAt(0) instanceof Banner);
        assertGridShowsAboveBanner(main);
        assertEveryThirdClickWaitsForTheAd(main);
    }

    @Test
    public void withoutAdSettingsNoAdRunsAndCategoriesOpen() throws Exception {
        synchronized (server) {
            // Without appAd, the main screen shows the toast, leaves the banner slot empty and
            // never holds a tap, so all three taps open.
            server.data.remove("appAd");
        }
        MainActivityNew main = startMain();
        assertEquals("Admin need to add missing content", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((LinearLayout) main.findViewById(R.id.banner_ad)).getChildCount());
        assertOpensQawwaliPlaylist(tapFirstCategory(main));
        assertOpensQawwaliPlaylist(tapFirstCategory(main));
        assertOpensQawwaliPlaylist(tapFirstCategory(main));
    }

    private static String videoId(ListView videos, int position) {
        // getItemAtPosition counts the header, so position 1 is the first video.
        return ((Video) videos.getItemAtPosition(position)).getId();
    }

    /** Opens the first category from the main screen (click 1) and waits for its videos. */
    private ActivityController<ActivityYouTubeVideoList> openFirstVideoList() throws Exception {
        // This tap is click 1, so the list starts with the counter at 1.
        Intent category = tapFirstCategory(startMain());
        ActivityController<ActivityYouTubeVideoList> controller =
                Robolectric.buildActivity(ActivityYouTubeVideoList.class, category).setup();
        ListView videos = controller.get().findViewById(R.id.video_list_view);
        // More than 1 because the header counts as a row.
        assertTrue(idleUntil(() -> videos.getAdapter().getCount() > 1));
        return controller;
    }

    @Test
    public void videoTapsShareTheCounterWithCategoryClicks() throws Exception {
        ActivityYouTubeVideoList list = openFirstVideoList().get(); // click 1
        ShadowActivity shadow = shadowOf(list);
        ListView videos = list.findViewById(R.id.video_list_view);

        videos.performItemClick(null, 1, 0); // click 2: opens at once
        assertEquals(videoId(videos, 1), shadow.getNextStartedActivity().getStringExtra("videoId"));
        videos.performItemClick(null, 2, 0); // click 3: waits for the ad
        // Null because the tap is held for the ad. Idling closes the ad, and then the player opens
        // for row 2's video.
        assertNull(shadow.getNextStartedActivity());
        ShadowLooper.idleMainLooper();
        Intent player = shadow.getNextStartedActivity();
        assertEquals(YouTubeFullPagePlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(videoId(videos, 2), player.getStringExtra("videoId"));
    }

    @Test
    public void videoListShowsAgainAfterStartAppAd() throws Exception {
        useStartAppAds();
        ActivityController<ActivityYouTubeVideoList> controller = openFirstVideoList(); // click 1
        ListView videos = controller.get().findViewById(R.id.video_list_view);
        videos.performItemClick(null, 1, 0); // click 2
        videos.performItemClick(null, 2, 0); // click 3: the ad, then the player
        ShadowLooper.idleMainLooper();
        // Returns to the list after the player and runs it from pause through stop, restart, start
        // and resume. The list must be visible and its loading view hidden.
        controller.pause().stop().restart().start().resume();
        assertEquals(View.VISIBLE, videos.getVisibility());
        assertEquals(View.GONE, controller.get().findViewById(R.id.loading_view).getVisibility());
    }

    @Test
    public void bannerPagerMovesOnItsOwnUntilPaused() throws Exception {
        syncFromServer();
        ActivityController<MainActivityNew> controller = Robolectric.buildActivity(MainActivityNew.class).setup();
        ViewPager pager = controller.get().findViewById(R.id.view_pager);
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Each banner stays 6 s, not the pager's 1.5 s default.
        looper.idleFor(Duration.ofSeconds(5));
        // At 5 s the pager is still on the first banner, and by 7 s it has moved to the second.
        assertEquals(0, pager.getCurrentItem());
        looper.idleFor(Duration.ofSeconds(2));
        assertEquals(1, pager.getCurrentItem());
        controller.pause();
        // While paused, 7 s pass without a move.
        looper.idleFor(Duration.ofSeconds(7));
        assertEquals(1, pager.getCurrentItem());
        controller.resume();
        looper.idleFor(Duration.ofSeconds(7));
        // After resume, the next move comes within 7 s and takes the pager from 1 back to 0.
        assertEquals(0, pager.getCurrentItem());
    }
}
