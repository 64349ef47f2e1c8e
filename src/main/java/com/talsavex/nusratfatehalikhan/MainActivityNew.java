/*
 * Builds the app's home screen. On creation it reads the latest ad settings, the app detail and
 * the active categories and banners from local tables. A flag in the ad settings picks one of two
 * ad networks for the banner and interstitial ads. It then sets up the auto-scrolling banner
 * pager, the navigation drawer and a two-column grid of category tiles. Each tap on a tile raises
 * the shared counter Const.AD_COUNT and calls showCategorClickAd, which may show an interstitial
 * before goToDetail opens a screen chosen by the category's type. appad and appDetail are static,
 * and MoreApps reads appad.
 */
package com.talsavex.nusratfatehalikhan;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.talsavex.nusratfatehalikhan.DB.Tables.tblAppAds;
import com.talsavex.nusratfatehalikhan.DB.Tables.tblAppBanners;
import com.talsavex.nusratfatehalikhan.DB.Tables.tblAppDetail;
import com.talsavex.nusratfatehalikhan.DB.Tables.tblCategory;
import com.talsavex.nusratfatehalikhan.TextView.MagicTextView;
import com.talsavex.nusratfatehalikhan.adapters.AppBannerPagerAdapter;
import com.talsavex.nusratfatehalikhan.adapters.SimpleViewPagerIndicator;
import com.talsavex.nusratfatehalikhan.interfaces.IOnClickCategoryCallBack;
import com.talsavex.nusratfatehalikhan.utils.BannerAds;
import com.talsavex.nusratfatehalikhan.utils.Const;
import com.talsavex.nusratfatehalikhan.utils.CustomTypefaceSpan;
import com.talsavex.nusratfatehalikhan.utils.Font;
import com.talsavex.nusratfatehalikhan.utils.FullPageAds;
import com.talsavex.nusratfatehalikhan.utils.NetworkUtil;
import com.talsavex.nusratfatehalikhan.utils.Utils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

import java.util.ArrayList;
import java.util.Random;

public class MainActivityNew extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, IOnClickCategoryCallBack {

    private LinearLayout bannerAd;
    /**
     * Set in onCreate. onBackPressed uses its back-stack count to choose between the exit or
     * rating dialog and the default back action.
     */
    private static FragmentManager fragmentManager;
    private IOnClickCategoryCallBack listenerCategoryClickCallback;
    /**
     * At most one of these two ad objects is set, chosen by appad.getIsGoole(). Both stay null
     * when appad is null, and showCategorClickAd then navigates directly.
     */
    private InterstitialAd interstitialAd = null;
    private StartAppAd startAppAd = null;
    /**
     * Holds only active rows. Tile positions, and the positions passed to goToDetail, index into
     * this list, so its order must not change after the grid is built.
     */
    public ArrayList<tblCategory> arrCategory = new ArrayList<>();
    LinearLayout col1, col2;
    private AutoScrollViewPager pager;
    ArrayList<tblAppBanners> arrBanner = new ArrayList<>();
    /**
     * Static so other screens can read the ad settings. It is null when the table has no entry,
     * and every reader checks for that before use.
     */
    public static tblAppAds appad;
    public static tblAppDetail appDetail;

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses banner paging while the screen is not visible. onResume starts it again.
        pager.stopAutoScroll();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts paging at the same interval set in onCreate. Any exception from the pager is
        // caught and ignored, so resuming continues either way.
        try
        {
            pager.startAutoScroll(interval);
        }
        catch (Exception e)
        {

        }
    }
    /**
     * Milliseconds between banner pages: 6000 gives one page every six seconds. onCreate and
     * onResume both use it.
     */
    int interval=6000;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fresco must be initialized before the layout is inflated, because the tiles use
        // SimpleDraweeView.
        Fresco.initialize(getApplicationContext());
        appad = tblAppAds.Companion.getLatestEntry(this);
        appDetail = tblAppDetail.Companion.getLatestEntry(this);
        // Both queries keep only rows whose active flag equals 1.
        arrCategory = tblCategory.Companion.getListBySQL(this,"select * from " + tblCategory.Companion.getTableName()+" where "+tblCategory.Companion.getKey_IsActive_Boolean()+" = 1 ");
        arrBanner = tblAppBanners.Companion.getListBySQL(this,"select * from " + tblAppBanners.Companion.getTableName()+" where "+tblAppBanners.Companion.getKey_IsActive_Boolean()+" = 1 ");
        // Initializes only the chosen ad SDK. The StartApp path turns off its splash and automatic
        // interstitials, so full-page ads appear only where showCategorClickAd shows them.
        if (appad != null) {
            if (appad.getIsGoole()) {
                MobileAds.initialize(this, appad.getAppID());
            } else {
                StartAppSDK.init(this, appad.getAccountID().toString(), appad.getAppID(), false);
                StartAppAd.disableSplash();
                StartAppAd.disableAutoInterstitial();
            }
        }else{
            Toast.makeText(getApplicationContext(),"Admin need to add missing content",Toast.LENGTH_SHORT).show();
        }
        setContentView(R.layout.activity_main_new);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        pager = (AutoScrollViewPager) findViewById(R.id.view_pager);
        // The pager and its indicator are set up only when at least one active banner exists.
        // Otherwise the whole flPager container is hidden.
        if (arrBanner.size()>0){
            AppBannerPagerAdapter adapter = new AppBannerPagerAdapter(getApplicationContext(),arrBanner);
            pager.setAdapter(adapter);

            pager.startAutoScroll();
            pager.setInterval(interval);
            pager.setDirection(AutoScrollViewPager.RIGHT);
            pager.setStopScrollWhenTouch(true);

            SimpleViewPagerIndicator indicator = (SimpleViewPagerIndicator) findViewById(R.id.page_indicator);
            indicator.setViewPager(pager);
        }else
        {
            findViewById(R.id.flPager).setVisibility(View.GONE);
        }
        // With no app detail it opens SplashActivityOld and finishes this screen. There is no
        // return, so the rest of onCreate still runs.
        if (appDetail == null){
            Toast.makeText(getApplicationContext(),"Cannot connecting with server", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(MainActivityNew.this, SplashActivityOld.class));
            finish();
        }else{
            // A non-empty redirect package triggers a dialog whose Download button opens that
            // package's store page. When the force flag is set, the dialog cannot be cancelled and
            // has no Cancel button.
            if (appDetail.getRedirectPackageName() != null && !appDetail.getRedirectPackageName().isEmpty())
            {
                 AlertDialog.Builder builder = new AlertDialog.Builder(MainActivityNew.this);
                builder.setTitle("Alert");
                builder.setMessage(appDetail.getAlertMessage());
                builder.setPositiveButton("Download", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Utils.launchMarket(MainActivityNew.this,appDetail.getRedirectPackageName());
                    }
                });
                if (appDetail.getForceToDownlod())
                {
                    builder.setCancelable(false);
                }else
                {
                    builder.setCancelable(true);
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                }
                AlertDialog alert = builder.create();
                alert.show();
            }
        }
        fragmentManager = getSupportFragmentManager();
        bannerAd = (LinearLayout) findViewById(R.id.banner_ad);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // syncState after the listener is attached makes the toolbar drawer icon match the
        // drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // The drawer header title and every menu item get the same asset font.
        TextView app_nameTXT = (TextView) navigationView.getHeaderView(0).findViewById(R.id.app_name_txt);
        Font font = new Font(this);
        font.setFont(app_nameTXT, getString(R.string.font_buxton_sketch));
        Menu m = navigationView.getMenu();
        for (int i = 0; i < m.size(); i++) {
            MenuItem mi = m.getItem(i);
            applyFontToMenuItem(mi);
        }
        // The grid and the interstitial objects are built on every creation: none of them is
        // saved, so a recreated screen (after a rotation) builds them again.
        col1 = (LinearLayout) findViewById(R.id.col1);
        col2 = (LinearLayout) findViewById(R.id.col2);
        //showing images in gallery
        new CategoryGridTask(this, arrCategory, col1, col2).execute();

        if (appad != null)
        {
            if (appad.getIsGoole())
            {
                interstitialAd = FullPageAds.getInterstitialAd(getApplicationContext(),appad.getInterstitialID());
            }else
            {
                startAppAd = FullPageAds.getStartAppAd(getApplicationContext());
            }
        }else{
            Toast.makeText(getApplicationContext(),"Admin need to add missing content",Toast.LENGTH_SHORT).show();
        }

        // The banner ad view is added only when a network connection exists. With no ad settings,
        // a toast appears instead.
        if (NetworkUtil.isNetworkConnected(this)) {
            if (appad!= null)
            {
                if (appad.getIsGoole())
                {
                    bannerAd.addView(BannerAds.getAdviewInstance(this,appad.getBannered()));
                }else
                {
                    bannerAd.addView(BannerAds.StartAppAdBAnner(this));
                }
            }else{
                Toast.makeText(getApplicationContext(),"Admin need to add missing content",Toast.LENGTH_SHORT).show();
            }

        }
    }


    @Override
    public void onClickCategoryItem(int position) {

    }

    /**
     * Routes by category type. Type 2 opens the YouTube or Dailymotion video list, depending on
     * getIsYoutube. Type 3 opens another app's store page. Type 1 opens wallpapers. Any other type
     * does nothing.
     */
    void goToDetail(int position)
    {
        tblCategory cat = arrCategory.get(position);
        if (cat.getCategoryTypeID() == 2)
        {
            if (cat.getIsYoutube())
            {
                Intent in = new Intent(MainActivityNew.this, ActivityYouTubeVideoList.class);
                in.putExtra("position",position);
                in.putExtra("categoryID", arrCategory.get(position).getID());
                startActivity(in);
            }else
            {
                Intent in = new Intent(MainActivityNew.this, DailymotionActivity.class);
                in.putExtra("position",position);
                in.putExtra("categoryID", arrCategory.get(position).getID());
                startActivity(in);
            }

        }else if (cat.getCategoryTypeID() == 3)
        {
            //Redirect to another app
            Utils.openAppInStore(cat.getRedirectPackageID(),MainActivityNew.this);
        }
        else if (cat.getCategoryTypeID() == 1)
        {
            // More than one image opens the wallpaper list. One image or none opens the detail
            // screen at image 0. Note that the detail screen receives "catPosition" rather than
            // "position".
            if(WallpaperDetailActivity.getImages(MainActivityNew.this,arrCategory.get(position)).size()> 1) {
                Intent in = new Intent(MainActivityNew.this, WallPaperListActivity.class);
                in.putExtra("position",position);
                in.putExtra("categoryID", arrCategory.get(position).getID());
                startActivity(in);
            }else
            {
                Intent in = new Intent(getApplicationContext(),WallpaperDetailActivity.class);
                in.putExtra("imagePosition",0);
                in.putExtra("catPosition",position);
                in.putExtra("categoryID", arrCategory.get(position).getID());
                startActivity(in);
            }
        }
    }

    /**
     * Callers raise Const.AD_COUNT before calling this. An ad is tried only when the counter
     * equals Const.AD_SERVIECE_COUNT, and the counter is then reset to 0. For example, with a
     * service count of 3, taps 1 and 2 navigate at once and tap 3 tries an ad. Every path ends in
     * goToDetail, either at once or from an ad callback.
     */
    void showCategorClickAd(final int position){
        if (Const.AD_COUNT == Const.AD_SERVIECE_COUNT){
            Const.AD_COUNT = 0;
            if (appad != null) {
                if (appad.getIsGoole()) {
                    // The interstitial is shown only if it has loaded. The listener set right
                    // after show() navigates once the ad is closed. If the ad is not ready, the
                    // counter has already been reset, so this cycle passes without an ad.
                    if (interstitialAd != null && interstitialAd.isLoaded()) {
                        interstitialAd.show();
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                                goToDetail(position);
                            }

                            @Override
                            public void onAdFailedToLoad(int i) {
                                super.onAdFailedToLoad(i);
                                goToDetail(position);
                            }
                        });
                    } else {
                        goToDetail(position);
                    }
                } else {
                    // The StartApp ad navigates when it is hidden or fails to display. Clicks and
                    // display events do nothing.
                    if (startAppAd != null && startAppAd.isReady()) {
                        startAppAd.showAd(new AdDisplayListener() {
                            @Override
                            public void adHidden(Ad ad) {
                                goToDetail(position);
                            }

                            @Override
                            public void adClicked(Ad ad) {

                            }

                            @Override
                            public void adDisplayed(Ad ad) {

                            }

                            @Override
                            public void adNotDisplayed(Ad ad) {
                                goToDetail(position);
                            }
                        });
                    } else {
                        goToDetail(position);
                    }
                }
            } else {
                goToDetail(position);
            }
        }else {
            goToDetail(position);
        }
    }

    @Override
    public void onBackPressed() {

        // Back first closes an open drawer. With an empty fragment back stack, it shows the exit
        // dialog if a rating was already given, and the rating dialog if not. Otherwise it falls
        // back to the default back behaviour.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            if (fragmentManager.getBackStackEntryCount() == 0) {
                if (Utils.getBooleanSharedPrefernce(getApplicationContext(), Const.PREFERNCE_FILE_NAME, Const.KEY_SharedPrefernces_Rate_Given)) {
                    Utils.showExitDialoge(MainActivityNew.this);
                } else {
                    Utils.showRatingDialog(MainActivityNew.this, getApplicationContext());
                }
            }else
            {
                super.onBackPressed();
            }
        }
    }


    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        // Shares plain text made of the app name and a store link built from this package name. It
        // does this only when connected.
        if (id == R.id.nav_share) {
            if (NetworkUtil.isNetworkConnected(this)) {
                Intent i = new Intent(android.content.Intent.ACTION_SEND);
                i.setType("text/plain");
                i.putExtra(android.content.Intent.EXTRA_TEXT, getResources().getString(R.string.app_name) + "" + "   https://play.google.com/store/apps/details?id=" + getPackageName());
                startActivity(Intent.createChooser(i, "Share this App"));
            } else {
                Toast.makeText(this, "No Internet Connection!", Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.nav_exit) {
            if (Utils.getBooleanSharedPrefernce(getApplicationContext(), Const.PREFERNCE_FILE_NAME, Const.KEY_SharedPrefernces_Rate_Given)) {
                Utils.showExitDialoge(MainActivityNew.this);
            } else {
                Utils.showRatingDialog(MainActivityNew.this,getApplicationContext());
            }
        } else if (id == R.id.nav_rating) {
            Utils.launchMarket(this);
        }
        else if (id == R.id.nav_moreApp) {
            moreApp();
        }
        else if (id == R.id.nav_feedback) {
            Utils.feedback(this);
        }
        // Every item closes the drawer, and returning true marks the item as selected.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    public void moreApp() {
        startActivity(new Intent(MainActivityNew.this, MoreApps.class));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    /**
     * Loads the typeface from the assets "Font/" folder on each call. It wraps the whole title,
     * from 0 to its length, in a span using that typeface.
     */
    private void applyFontToMenuItem(MenuItem mi) {
        Typeface font = Typeface.createFromAsset(getAssets(), "Font/" + getString(R.string.font_buxton_sketch));
        SpannableString mNewTitle = new SpannableString(mi.getTitle());
        mNewTitle.setSpan(new CustomTypefaceSpan("", font), 0, mNewTitle.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mi.setTitle(mNewTitle);
    }

    /**
     * Shows a non-cancellable progress dialog, builds one tile per category and dismisses the
     * dialog afterwards. doInBackground only queues work on the UI thread, because every view is
     * inflated and added inside runOnUiThread.
     */
    class CategoryGridTask extends AsyncTask<String, Void, String> {
        ArrayList<tblCategory> listCategories;
        Activity activity;
        LayoutInflater layoutInflater;
        LinearLayout col1, col2;
        ProgressDialog pd;

        public CategoryGridTask(Activity activity, ArrayList<tblCategory> listCategories, LinearLayout col1, LinearLayout col2) {
            this.listCategories = listCategories;
            this.activity = activity;
            this.col1 = col1;
            this.col2 = col2;
            layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            pd = new ProgressDialog(activity);
            pd.setTitle("Processing");
            pd.setMessage("Please wait a while.");
            pd.setCancelable(false);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute already runs on the UI thread, so runOnUiThread runs this at once.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    pd.show();
                }
            });
        }

        @Override
        protected String doInBackground(final String... strings) {
            final Random rn = new Random();
            // Names of fonts for non-English category names. Each such tile gets one at random.
            final String [] fonts = {
                    activity.getString( R.string.font_new3),
                    activity.getString(R.string.font_new4),
                    activity.getString( R.string.font_new5),

                    activity.getString(R.string.font_new7)
            };
            // position is copied to a final variable so each queued runnable and click listener
            // keeps its own index.
            for (int j = 0; j < listCategories.size(); j++) {
                final int position = j;
                //----UI
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final View categoryItem = layoutInflater.inflate(R.layout.category_item_layout_new, null);
                        SimpleDraweeView imageView = (SimpleDraweeView) categoryItem.findViewById(R.id.imageView);
                        TextView titleTV = (TextView) categoryItem.findViewById(R.id.main_cat_title);
                        MagicTextView titleTVEnglish = (MagicTextView) categoryItem.findViewById(R.id.categoryNameMagicText);
                        MagicTextView titleTVEnglishfocus = (MagicTextView) categoryItem.findViewById(R.id.BannerNameMagicTextEnglish);
                        Font font = new Font(activity);
                        font.setFont(titleTV, activity.getString(R.string.font_buxton_sketch));

                        // The image URL is Const.IMAGE_URL followed by the file name with spaces
                        // replaced. For example, "my pic.jpg" becomes "my%20pic.jpg". An empty
                        // name leaves the image unset.
                        if (!listCategories.get(position).getImage().isEmpty()) {
                            imageView.setImageURI(Const.IMAGE_URL + listCategories.get(position).getImage().replace(" ","%20"));
                        }
                        if (listCategories.get(position).getName() != null && !listCategories.get(position).getName().equals("")) {
                            // English names go to the focus view as a single-line marquee.
                            // setSelected(true) is what makes the marquee scroll. titleTVEnglish
                            // only gets a font here and stays without text.
                            if (Utils.detectEnglish(listCategories.get(position).getName())) {
                                Font font1 = new Font(activity);
                                font1.setFont(titleTVEnglish, getResources().getString(R.string.font_Space3_halftone));
                                titleTVEnglishfocus.setText(listCategories.get(position).getName());
                                titleTVEnglishfocus.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                                titleTVEnglishfocus.setSelected(true);
                                titleTVEnglishfocus.setSingleLine(true);
                                titleTVEnglishfocus.setVisibility(View.VISIBLE);
                            }else
                            {
                                // calc extra space for urdu category name
                                String catName = listCategories.get(position).getName();
                                String extraSpace = "";
                                // Adds (length - extraSpaceFector) * 2 spaces. For example, a
                                // 10-character name with a factor of 4 gets 12 spaces. A name no
                                // longer than the factor gets none, because the loop does not run.
                                for (int i = 0; i < (catName.length() - activity.getResources().getInteger(R.integer.extraSpaceFector))*2;i++)
                                {
                                    extraSpace = extraSpace + " ";
                                }
                                String updatedCatName = catName.concat(extraSpace);
                                Log.e("length = "+listCategories.get(position).getName().length(),listCategories.get(position).getName() + "\n" + updatedCatName);
                                titleTVEnglish.setText(updatedCatName);
                                titleTVEnglish.setVisibility(View.VISIBLE);
                                Font font1 = new Font(activity);
                                font1.setFont(titleTVEnglish, fonts[rn.nextInt(fonts.length)]);
                            }
                        }

                        // The plain title always receives the category name, whatever the language
                        // branch.
                        titleTV.setText(listCategories.get(position).getName());
                        // The title view and the whole tile share the same handler. Each raises
                        // the ad counter once and passes this tile's position.
                        titleTVEnglish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Const.AD_COUNT ++;
                                showCategorClickAd(position);
                            }
                        });
                        categoryItem.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Const.AD_COUNT ++;
                                showCategorClickAd(position);
                            }
                        });
                        /*
                            col1 = 0,2,4,...
                            col2 = 1,3,5,...
                        */
                        if (position % 2 == 0) {
                            col1.addView(categoryItem);
                        } else {
                            col2.addView(categoryItem);
                        }
                    }
                });
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Dismisses the dialog only if it is still showing.
            if (pd.isShowing()) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pd.dismiss();
                    }
                });
            }
        }
    }
}
