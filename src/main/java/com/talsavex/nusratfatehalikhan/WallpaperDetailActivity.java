/*
 * Shows the wallpaper at the "imagePosition" extra of a category, with the image above its name,
 * and holds the image query that the wallpaper grid shares. getImages takes one database
 * reference, runs a parameterized query, parses the rows and closes its reference. onCreate runs
 * getImages again for the "categoryID" extra and picks the image by position, so that position
 * must come from the same query order.
 */
package com.talsavex.nusratfatehalikhan;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talsavex.nusratfatehalikhan.DB.DataBaseAdapter;
import com.talsavex.nusratfatehalikhan.DB.Tables.tblCategory;
import com.talsavex.nusratfatehalikhan.DB.Tables.tblImages;
import com.talsavex.nusratfatehalikhan.utils.Const;

import java.util.ArrayList;

/**
 * One wallpaper of a category, large, with its name: the image at the "imagePosition" extra.
 */
public class WallpaperDetailActivity extends AppCompatActivity {

    /** The category's active images, in SortOrder. */
    public static ArrayList<tblImages> getImages(Context context, tblCategory category) {
        // This is the shared writable handle with one reference taken for this call.
        SQLiteDatabase db = DataBaseAdapter.Companion.getDataBaseReadable(context);
        try {
            // The category id is bound as an argument. For category 7, the query returns the rows
            // whose WallPaperCategoryID is 7 and IsActive is 1, lowest SortOrder first.
            Cursor cursor = db.rawQuery("select * from " + tblImages.Companion.getTableName()
                    + " where " + tblImages.Companion.getKey_WallPaperCategoryID_Int() + " = ? and "
                    + tblImages.Companion.getKey_IsActive_Boolean() + " = 1 order by "
                    + tblImages.Companion.getKey_SortOrder_Int(), new String[]{String.valueOf(category.getID())});
            // The cursor is parsed into the list before the finally block closes the database
            // reference.
            return tblImages.Companion.parseCursorForAllFields(cursor);
        } finally {
            // This releases only this call's reference, even when the query or the parse throws.
            db.close();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fresco.initialize(getApplicationContext());
        tblCategory category = tblCategory.Companion.getObjectById(this, getIntent().getIntExtra("categoryID", 0));
        ArrayList<tblImages> images = getImages(this, category);
        int position = getIntent().getIntExtra("imagePosition", 0);
        // An empty list fails this check for position 0, so the user gets a toast and the screen
        // closes instead of indexing past the end.
        if (position >= images.size()) {
            Toast.makeText(this, "No wallpaper in this category", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        tblImages image = images.get(position);
        setTitle(category.getName());

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        SimpleDraweeView imageView = new SimpleDraweeView(this);
        imageView.setBackgroundResource(R.color.tileBackground);
        imageView.setImageURI(Const.IMAGE_URL + image.getImage().replace(" ", "%20"));
        // Height 0 with weight 1 gives the image all the height left after the name.
        layout.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        TextView name = new TextView(this);
        name.setText(image.getName());
        // These are raw pixels, not dp.
        name.setPadding(16, 16, 16, 16);
        layout.addView(name);
        setContentView(layout);
    }
}
