/*
 * Lists the active "more app" rows from a local table as one button each. Each button opens the
 * store's developer page for that row's developer name, when a network connection exists. The
 * banner ad uses MainActivityNew's static ad settings to pick the network, so it depends on that
 * screen having loaded them. share() builds the same store-link share text as the home screen's
 * drawer.
 */
package com.talsavex.nusratfatehalikhan;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.talsavex.nusratfatehalikhan.DB.Tables.tblMoreApp;
import com.talsavex.nusratfatehalikhan.utils.BannerAds;
import com.talsavex.nusratfatehalikhan.utils.NetworkUtil;
import com.talsavex.nusratfatehalikhan.utils.Utils;

import java.util.ArrayList;

public class MoreApps extends AppCompatActivity {

    private LinearLayout bannerAd;

    /**
     * Static, and refilled from the table on every onCreate.
     */
    public static  ArrayList<tblMoreApp> listMoreApps;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moreapp);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        bannerAd = (LinearLayout) findViewById(R.id.banner_ad);
        listMoreApps = tblMoreApp.Companion.getListBySQL(this,"select * from " + tblMoreApp.Companion.getTableName()+" where "+tblMoreApp.Companion.getKey_IsActive_Boolean()+" = 1");
        LinearLayout parentLayout = (LinearLayout) findViewById(R.id.ll);

        // Inflates one tile per row, so an empty list leaves the layout without buttons. Each
        // listener captures its own row.
        for (final tblMoreApp ma : listMoreApps) {
            View v = LayoutInflater.from(MoreApps.this).inflate(R.layout.tile_more_app,null);
            Button appFromDeveloper = (Button) v.findViewById(R.id.btn);
            appFromDeveloper.setText(ma.getName());
            appFromDeveloper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    moreApp(ma.getDevelperName());
                }
            });
            parentLayout.addView(v);
        }
        if (NetworkUtil.isNetworkConnected(this)) {
            // MainActivityNew.appad is null if the home screen found no ad settings. In that case
            // a toast is shown instead of a banner.
            if (MainActivityNew.appad!= null)
            {
                if (MainActivityNew.appad.getIsGoole())
                {
                    bannerAd.addView(BannerAds.getAdviewInstance(this,MainActivityNew.appad.getBannered()));
                }else
                {
                    bannerAd.addView(BannerAds.StartAppAdBAnner(this));
                }
            }else{
                Toast.makeText(getApplicationContext(),"Admin need to add missing content",Toast.LENGTH_SHORT).show();
            }
        }

    }


    public void moreApp(String apName) {
        if (NetworkUtil.isNetworkConnected(this)) {
            // A null developer name falls back to "ebooks".
            String moreApp = apName == null ? "ebooks" : apName;
            Utils.launchMarketForDeveloper(MoreApps.this, moreApp);

        } else {
            Toast.makeText(this, "No Internet Connection!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shares the app name with a store link for this package, and only when connected. Otherwise
     * it shows a toast.
     */
    public void share() {
        if (NetworkUtil.isNetworkConnected(this)) {
            Intent i = new Intent(android.content.Intent.ACTION_SEND);
            i.setType("text/plain");
            i.putExtra(android.content.Intent.EXTRA_TEXT, getResources().getString(R.string.app_name) + "" + "   https://play.google.com/store/apps/details?id=" + getPackageName());
            startActivity(Intent.createChooser(i, "Share this App"));
        } else {
            Toast.makeText(this, "No Internet Connection!", Toast.LENGTH_SHORT).show();
        }
    }

}
