/*
 * Opens wallpaper categories the way the main screen does after a sync and follows the intents it
 * starts into WallPaperListActivity and WallpaperDetailActivity. openFromMain finds the category's
 * position in arrCategory and calls goToDetail with it; start checks that the intent targets the
 * expected screen and builds that screen. Category 7 has several images and opens the list,
 * category 8 has one and opens the detail directly, and category 8 with its image made inactive
 * shows a toast and closes.
 */
package com.talsavex.nusratfatehalikhan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talsavex.nusratfatehalikhan.DB.Tables.tblImages;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WallpaperTest extends AppTestBase {

    /** Opens the category from the main screen as its tile does; returns the screen it starts. */
    private Intent openFromMain(int categoryID) throws Exception {
        syncFromServer();
        MainActivityNew main = Robolectric.buildActivity(MainActivityNew.class).setup().get();
        for (int i = 0; i < main.arrCategory.size(); i++)
            if (main.arrCategory.get(i).getID() == categoryID) main.goToDetail(i);
        return shadowOf(main).getNextStartedActivity();
    }

    private static <T extends Activity> T start(Class<T> type, Intent in) {
        assertEquals(type.getName(), in.getComponent().getClassName());
        return Robolectric.buildActivity(type, in).setup().get();
    }

    /** The name shown under the large image. */
    private static String shownName(WallpaperDetailActivity detail) {
        ViewGroup layout = (ViewGroup) ((ViewGroup) detail.findViewById(android.R.id.content)).getChildAt(0);
        // The name is the second child of the content's first view, so this depends on the order
        // of the layout.
        return ((TextView) layout.getChildAt(1)).getText().toString();
    }

    @Test
    public void categoryListsItsActiveImagesInSortOrderAndATapOpensThatImage() throws Exception {
        Intent in = openFromMain(7);
        WallPaperListActivity list = start(WallPaperListActivity.class, in);
        GridView grid = (GridView) ((ViewGroup) list.findViewById(android.R.id.content)).getChildAt(0);
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) ids.add(((tblImages) grid.getAdapter().getItem(i)).getID());
        // The images follow their sort order, not their IDs.
        assertEquals(Arrays.asList(102, 103, 101), ids); // 104 is inactive

        // Position 2 holds image 101.
        shadowOf(grid).performItemClick(2);
        Intent tap = shadowOf(list).getNextStartedActivity();
        assertEquals(2, tap.getIntExtra("imagePosition", -1));
        // catPosition carries the category position that the list received.
        assertEquals(in.getIntExtra("position", -1), tap.getIntExtra("catPosition", -2));
        // On stage is the name of image 101.
        assertEquals("On stage", shownName(start(WallpaperDetailActivity.class, tap)));
    }

    @Test
    public void singleImageCategoryOpensTheDetailDirectly() throws Exception {
        Intent in = openFromMain(8);
        // The detail receives position 0 of the category's one image.
        assertEquals(0, in.getIntExtra("imagePosition", -1));
        assertEquals("Lahore 1985", shownName(start(WallpaperDetailActivity.class, in)));
    }

    @Test
    public void emptyCategoryTellsTheUserAndCloses() throws Exception {
        synchronized (server) {
            for (com.google.gson.JsonElement c : server.data.getAsJsonArray("listCategory")) {
                JsonObject cat = c.getAsJsonObject();
                // Category 8's first image is made inactive before the sync.
                if (cat.get("ID").getAsInt() == 8)
                    cat.getAsJsonArray("images").get(0).getAsJsonObject().addProperty("IsActive", false);
            }
        }
        // The detail still opens, finds no active image and closes.
        WallpaperDetailActivity detail = start(WallpaperDetailActivity.class, openFromMain(8));
        assertEquals("No wallpaper in this category", ShadowToast.getTextOfLatestToast());
        assertTrue(detail.isFinishing());
    }
}
