/*
 * Checks every DB table class through its companion's public calls, using reflection so that one
 * routine can cover insert, update to nulls, read, list and delete for each table. row builds an
 * instance by filling its declared fields by type, id reads back the int key, and call finds a
 * companion method whose first parameter is a Context and passes the shared app ahead of the other
 * arguments. Separate tests cover which ad row counts as the newest active one, how categories
 * write their images, and the syncer's latest sync.
 */
package com.talsavex.nusratfatehalikhan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.talsavex.nusratfatehalikhan.DB.Tables.*;
import com.talsavex.nusratfatehalikhan.Syncer.Syncer;

import org.junit.Test;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Date;
import java.util.List;

/** The DB/Tables classes over DataBaseAdapter's schema, on a fresh database. */
public class DataLayerTest extends AppTestBase {
    private static final Date DATE = new Date(1580551200000L); // whole seconds: the DB keeps seconds

    @Test
    public void everyTableInsertsReadsUpdatesAndDeletesRows() throws Exception {
        // These eleven tables are checked with givenId 0, so the insert picks the key.
        for (Class<?> table : List.of(tblAccount.class, tblAppAds.class, tblAppBannerLinkAppDetail.class,
                tblAppBanners.class, tblAppCategory.class, tblAppDetail.class, tblCategory.class,
                tblCategoryTypes.class, tblImages.class, tblSync.class, tblUsers.class)) {
            checkTable(table, 0);
        }
        // With givenId 5 the two rows use keys 5 and 6, because checkTable adds one for the second
        // row.
        checkTable(tblMoreApp.class, 5); // tblMoreApp always writes the ID column: rows come with theirs
    }

    @Test
    public void appAdsLatestEntryIsTheNewestActiveRow() throws Exception {
        // Text "a" makes every Boolean field true through row, so this row is active.
        tblAppAds active = tblAppAds.Companion.insertOrUpdateObject(app, row(tblAppAds.class, 0, "a"));
        tblAppAds.Companion.insertOrUpdateObject(app, row(tblAppAds.class, 0, null)); // IsActive false
        // getLatestEntry has to pass over the later, inactive row and return the first one.
        assertEquals(active, tblAppAds.Companion.getLatestEntry(app));
    }

    @Test
    public void categoriesStoreTheirImages() throws Exception {
        // Category 3 carries two images, 11 and 12, and category 4 carries none.
        tblCategory cat = row(tblCategory.class, 3, "c");
        cat.setImages(List.of(row(tblImages.class, 11, "i"), row(tblImages.class, 12, "j")));
        // The batch insert stores the categories' images too, as the read of image 12 shows.
        tblCategory.Companion.insertOrUpdateArray(app, List.of(cat, row(tblCategory.class, 4, "d")));
        assertEquals(2, tblCategory.Companion.getListBySQL(app, "select * from Category").size());
        assertEquals(row(tblImages.class, 12, "j"), tblImages.Companion.getObjectById(app, 12));

        // Updating a category with images writes them through its own handle inside its transaction.
        tblImages changed = row(tblImages.class, 11, null);
        cat.setName("renamed");
        cat.setImages(List.of(changed, row(tblImages.class, 13, "k")));
        tblCategory.Companion.insertOrUpdateObject(app, cat);
        assertEquals("renamed", tblCategory.Companion.getObjectById(app, 3).getName());
        assertEquals(changed, tblImages.Companion.getObjectById(app, 11));
        // Image 11 is now all nulls, 13 is new and 12 is kept from the first insert, so there are
        // three rows: images left out of the new list are not deleted.
        assertEquals(3, tblImages.Companion.getListBySQL(app, "select * from Images").size());
    }

    @Test
    public void latestSyncIsNullUntilASyncIsStored() throws Exception {
        // On a fresh database the Sync table is empty, so there is no latest sync.
        assertNull(new Syncer().getLatestSync(app));
        tblSync.Companion.insertOrUpdateObject(app, new tblSync(0, DATE, true));
        tblSync.Companion.insertOrUpdateObject(app, new tblSync(0, new Date(DATE.getTime() + 60000), false));
        tblSync latest = new Syncer().getLatestSync(app);
        // The second insert got key 2 and is the one returned, with its later date and false flag.
        assertEquals(new tblSync(2, new Date(DATE.getTime() + 60000), false), latest);
    }

    /**
     * Inserts a filled row with givenId (0: the table picks the key), updates it to nulls, adds a
     * second row, then reads and deletes through the table's public calls.
     */
    private void checkTable(Class<?> table, int givenId) throws Exception {
        String name = table.getSimpleName();
        // The returned object carries the key that was actually stored.
        Object first = call(table, "insertOrUpdateObject", row(table, givenId, "a"));
        int id = id(first);
        // A key chosen by the table has to be positive.
        if (givenId == 0) assertTrue(name, id > 0);
        // Equality with a freshly built row means every field survived the round trip.
        assertEquals(name, row(table, id, "a"), first);

        Object cleared = row(table, id, null);
        // Reusing the key turns the insert into an update, and every column goes back to NULL, 0
        // or false.
        call(table, "insertOrUpdateObject", cleared);
        assertEquals(name, cleared, call(table, "getObjectById", id));

        // A preset key moves up by one for the second row (5 becomes 6), so it cannot clash with
        // the first.
        Object second = call(table, "insertOrUpdateObject", row(table, givenId == 0 ? 0 : givenId + 1, "b"));
        // Keys must grow, so the newer row has to be the one getLatestEntry returns.
        assertTrue(name, id(second) > id);
        assertEquals(name, second, call(table, "getLatestEntry"));
        Object companion = table.getField("Companion").get(null);
        // The table name comes from the companion, so the same query works for every table.
        String all = "select * from " + companion.getClass().getMethod("getTableName").invoke(companion);
        // Rows are listed in key order: the cleared first row, then the second.
        assertEquals(name, List.of(cleared, second), call(table, "getListBySQL", all));

        // deleteObjectById returns the number of rows removed, which is one here.
        assertEquals(name, 1, call(table, "deleteObjectById", id));
        assertNull(name, call(table, "getObjectById", id));
        assertEquals(name, List.of(second), call(table, "getListBySQL", all));
    }

    /**
     * A row with the given ID: with text, every String is text, Date DATE, Boolean true and Int 7;
     * without, Strings and Dates are null, Booleans false and Ints 0 (what NULL reads back as).
     */
    private static <T> T row(Class<T> table, int id, String text) throws Exception {
        // Each table class needs a public no-argument constructor.
        T row = table.getDeclaredConstructor().newInstance();
        for (Field f : table.getDeclaredFields()) {
            // Static fields such as Companion are not row data.
            if (Modifier.isStatic(f.getModifiers())) continue;
            f.setAccessible(true);
            Class<?> type = f.getType();
            if (type == int.class) f.set(row, id); // the primary key is the only plain int
            else if (type == String.class) f.set(row, text);
            else if (type == Date.class) f.set(row, text == null ? null : DATE);
            else if (type == Boolean.class) f.set(row, text != null);
            else if (type == Integer.class) f.set(row, text == null ? 0 : 7);
        }
        return row;
    }

    private static int id(Object row) throws Exception {
        // The first int field found is taken as the key, the same rule row uses when it writes the
        // key.
        for (Field f : row.getClass().getDeclaredFields()) {
            if (f.getType() == int.class) {
                f.setAccessible(true);
                return f.getInt(row);
            }
        }
        throw new AssertionError("no key");
    }

    /** Calls the table's companion method name(app, args...). */
    private Object call(Class<?> table, String name, Object... args) throws Exception {
        Object companion = table.getField("Companion").get(null);
        // app goes first, and the caller's arguments follow in order.
        Object[] all = new Object[args.length + 1];
        all[0] = app;
        System.arraycopy(args, 0, all, 1, args.length);
        // getMethods lists only public methods; the first one with a matching name, argument count
        // and leading Context parameter is invoked.
        for (Method m : companion.getClass().getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == all.length
                    && m.getParameterTypes()[0] == Context.class) {
                return m.invoke(companion, all);
            }
        }
        throw new NoSuchMethodException(table.getSimpleName() + "." + name);
    }
}
