/*
 * Shows a wallpaper category's active images as a two-column grid of thumbnails, and opens
 * WallpaperDetailActivity for the one tapped. The images come from
 * WallpaperDetailActivity.getImages, the same query the detail screen runs again, so a grid
 * position names the same image there. The grid is built in code and becomes the whole content
 * view.
 */
package com.talsavex.nusratfatehalikhan;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talsavex.nusratfatehalikhan.DB.Tables.tblCategory;
import com.talsavex.nusratfatehalikhan.DB.Tables.tblImages;
import com.talsavex.nusratfatehalikhan.utils.Const;

import java.util.ArrayList;

/**
 * A grid of a wallpaper category's thumbnails; a tap opens that wallpaper.
 */
public class WallPaperListActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fresco has to be initialized before the adapter creates any SimpleDraweeView.
        Fresco.initialize(getApplicationContext());
        final int categoryID = getIntent().getIntExtra("categoryID", 0);
        tblCategory category = tblCategory.Companion.getObjectById(this, categoryID);
        setTitle(category.getName());
        final ArrayList<tblImages> images = WallpaperDetailActivity.getImages(this, category);
        // This is 160 dp in pixels: at density 2.0 each thumbnail is 320 px tall, and its width
        // fills the column.
        final int thumbHeight = (int) (160 * getResources().getDisplayMetrics().density);

        GridView grid = new GridView(this);
        grid.setNumColumns(2);
        // The gap is 4 dp, which is 8 px at density 2.0, both between columns and between rows.
        int gap = (int) (4 * getResources().getDisplayMetrics().density);
        grid.setHorizontalSpacing(gap);
        grid.setVerticalSpacing(gap);
        grid.setAdapter(new ArrayAdapter<tblImages>(this, 0, images) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled thumbnail is reused, and its layout params, background and URI are
                // all set again for the new position.
                SimpleDraweeView thumb = convertView == null ? new SimpleDraweeView(getContext()) : (SimpleDraweeView) convertView;
                thumb.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, thumbHeight));
                thumb.setBackgroundResource(R.color.tileBackground);
                // Spaces in the stored file name are escaped: "a b.jpg" becomes "a%20b.jpg" after
                // IMAGE_URL.
                thumb.setImageURI(Const.IMAGE_URL + images.get(position).getThumbnailImage().replace(" ", "%20"));
                return thumb;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent in = new Intent(WallPaperListActivity.this, WallpaperDetailActivity.class);
                // The detail screen runs the same query again and indexes its result with this
                // position.
                in.putExtra("imagePosition", position);
                // Forwards this screen's own "position" extra, or 0 when it is absent.
                in.putExtra("catPosition", getIntent().getIntExtra("position", 0));
                in.putExtra("categoryID", categoryID);
                startActivity(in);
            }
        });
        setContentView(grid);
    }
}
