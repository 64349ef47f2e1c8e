/*
 * Shows a scrolling list of YouTube videos for one category and pages in more results as the user
 * nears the end of the list. The category is read from the local category table using the
 * "categoryID" intent extra. onCreate builds a playlist or keyword-search URL from the category,
 * invokeService fetches it, and ParsingService turns the JSON into Video objects off the UI
 * thread. Its onPostExecute then appends them to videoArrayList, stores the next page token and
 * refreshes the adapter. The scroll listener reuses the same fields (ApiCallUrl, nextPageToken,
 * loading) to request each further page, and the Retry button on every error dialog repeats the
 * last URL. Tapping a video opens the full-page player, sometimes after a Google or StartApp
 * interstitial, depending on MainActivityNew.appad.
 */
package com.talsavex.nusratfatehalikhan;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.talsavex.nusratfatehalikhan.DB.Tables.tblCategory;
import com.talsavex.nusratfatehalikhan.adapters.VideoListAdapter;
import com.talsavex.nusratfatehalikhan.interfaces.IOnClickCategoryCallBack;
import com.talsavex.nusratfatehalikhan.models.Video;
import com.talsavex.nusratfatehalikhan.models.VideoList;
import com.talsavex.nusratfatehalikhan.utils.ApiClient;
import com.talsavex.nusratfatehalikhan.utils.BannerAds;
import com.talsavex.nusratfatehalikhan.utils.Const;
import com.talsavex.nusratfatehalikhan.utils.CustomTypefaceSpan;
import com.talsavex.nusratfatehalikhan.utils.Font;
import com.talsavex.nusratfatehalikhan.utils.FullPageAds;
import com.talsavex.nusratfatehalikhan.utils.NetworkUtil;
import com.talsavex.nusratfatehalikhan.utils.Utils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityYouTubeVideoList extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, IOnClickCategoryCallBack {

    public static final String EXTRA_CAT_POSITION = "category_position";
    private ListView videoGridView;
    private VideoListAdapter videoListAdapter;
    private LinearLayout loadingView, loadmoreView;
    private LinearLayout bannerAd;
    private InterstitialAd interstitialAd = null;
    private StartAppAd startAppAd = null;

    private int categoryPosition = -1;
    private int categoryID = -1;
    private tblCategory listCategory = null;

    /**
     * Last URL requested. Scrolling rebuilds it for each new page, and every Retry button reuses
     * it as it stands, so a Retry after a failed page asks for that same page again.
     */
    private String ApiCallUrl = "";
    /**
     * Set once in onCreate to "Playlist" or "search". Compared ignoring case, it picks the paging
     * URL and also where ParseServiceResponse reads each video id.
     */
    private String parsingType = "";
    /**
     * Page size put in place of {maxResults}. It stays "50" unless the category sets a limit
     * count, in which case onCreate replaces it with the category's hit count.
     */
    private String maxResults = "50";
    private String PlayListCode = "";
    private String KeyWord = "";

    /**
     * True from the moment a page request starts until onPostExecute applies its parsed result.
     * While it is set, scrolling starts no other request, and a failed page request leaves it set
     * until a Retry succeeds.
     */
    private boolean loading = false;
    /**
     * Token for the following page, copied from each response. It becomes empty when a response
     * has no nextPageToken (optString's default), and an empty token ends paging.
     */
    private String nextPageToken = "";
    private String searchPageToken = "";

    private TextView loadingText;
    /**
     * List handed to the adapter. Pages are appended here before the adapter is notified, and item
     * clicks index into it after subtracting the header rows.
     */
    private ArrayList<Video> videoArrayList = new ArrayList<>();
    private AutoScrollViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fresco is set up before setContentView, so any Fresco view in the layouts finds it
        // ready.
        Fresco.initialize(getApplicationContext());

        // Google needs only the app id. StartApp is started with the account and app ids, and its
        // own splash and automatic interstitials are turned off, leaving full-page ads to this
        // activity's code. With no appad, only a toast is shown and neither SDK is set up.
        if (MainActivityNew.appad != null) {
            if (MainActivityNew.appad.getIsGoole()) {
                // Google Ad Initialization
                MobileAds.initialize(this, MainActivityNew.appad.getAppID());
            } else {
                // StartApp Initialization
                StartAppSDK.init(this, MainActivityNew.appad.getAccountID().toString(), MainActivityNew.appad.getAppID(), false);
                StartAppAd.disableSplash();
                StartAppAd.disableAutoInterstitial();
            }
        } else {
            Toast.makeText(getApplicationContext(), "Admin need to add missing content", Toast.LENGTH_SHORT).show();
        }

        setContentView(R.layout.activity_main_youtube_video_list);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        bannerAd = (LinearLayout) findViewById(R.id.banner_ad);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle links the drawer to the toolbar's navigation button, and syncState draws the
        // button's state to match the drawer's.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, (Toolbar) findViewById(R.id.toolbar), R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        TextView textView = (TextView) navigationView
                .getHeaderView(0).findViewById(R.id.app_name_txt);
        Font font = new Font(this);
        font.setFont(textView, getString(R.string.font_buxton_sketch));

        Menu m = navigationView.getMenu();
        // Each top-level drawer item gets the sketch font through applyFontToMenuItem.
        for (int i = 0; i < m.size(); i++) {
            applyFontToMenuItem(m.getItem(i));
        }

        // The list, its category and the interstitial are set up on every creation: none of them
        // is saved, so a recreated screen (after a rotation) loads its videos again.
        listCategory = tblCategory.Companion.getObjectById(this, getIntent().getIntExtra("categoryID", 0));

        // Only the ad object for the network chosen above is created, so at most one of
        // interstitialAd and startAppAd is non-null. onResume preloads it and showAds displays it.
        if (MainActivityNew.appad != null) {
            if (MainActivityNew.appad.getIsGoole()) {
                interstitialAd = FullPageAds.getInterstitialAd(getApplicationContext(), MainActivityNew.appad.getInterstitialID());
            } else {
                startAppAd = FullPageAds.getStartAppAd(getApplicationContext());
            }
        } else {
            Toast.makeText(getApplicationContext(), "Admin need to add missing content", Toast.LENGTH_SHORT).show();
        }

        LayoutInflater inflater = getLayoutInflater();
        // Header row showing the category's name and short description at the top of the list.
        View HeaderView = inflater.inflate(R.layout.header_view, null);
        TextView headaerTitle = (TextView) HeaderView.findViewById(R.id.header_title);
        TextView headerDesc = (TextView) HeaderView.findViewById(R.id.header_desc);

        headaerTitle.setText(listCategory.getName());
        headerDesc.setText(listCategory.getShortDescription());
        new Font(this).setFont(headaerTitle, getString(R.string.font_buxton_myriad));
        new Font(this).setFont(headerDesc, getString(R.string.font_buxton_myriad));

        loadmoreView = (LinearLayout) findViewById(R.id.loade_more_ln);
        loadingView = (LinearLayout) findViewById(R.id.loading_view);
        videoGridView = (ListView) findViewById(R.id.video_list_view);

        loadingText = (TextView) findViewById(R.id.loading_text);
        Font font1 = new Font(this);
        font1.setFont(loadingText, getString(R.string.font_buxton_sketch));
        // These run after the myriad font was applied above, so the header title and description
        // end up in the sketch font.
        font1.setFont(headaerTitle, getString(R.string.font_buxton_sketch));
        font1.setFont(headerDesc, getString(R.string.font_buxton_sketch));

        videoListAdapter = new VideoListAdapter(videoArrayList, this);
        // The header is added before setAdapter, as older ListView versions require. It takes
        // position 0 and shifts every video position by one.
        videoGridView.addHeaderView(HeaderView);
        videoGridView.setAdapter(videoListAdapter);

        videoGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Paging runs only for categories without the limit flag. A limited category shows
                // just its first page of maxResults videos.
                if (!listCategory.getLimitActivate()) {
                    if (loading == false) {

                        // A stored searchPageToken sends the request to the playlist URL with
                        // nextPageToken. Otherwise the URL type follows parsingType.
                        if (searchPageToken != null && !searchPageToken.isEmpty()) {
                            // Loading starts once the first visible row comes within
                            // videoVisibleTile rows of the end. With a value of 5 and 51 rows (a
                            // header plus 50 videos), it fires when firstVisibleItem reaches 46.
                            if (firstVisibleItem >= (totalItemCount - getResources().getInteger(R.integer.videoVisibleTile))) {
                                ApiCallUrl = Const.YouTubePlaylistUrl.replace("{playlistId}", PlayListCode).replace("{Key}", Const.YoutubeApiKey).replace("{maxResults}", maxResults) + "&pageToken=" + nextPageToken;

                                // The flag is raised before the call so that the many onScroll
                                // events that follow do not queue duplicate requests for the same
                                // page.
                                loading = true;
                                showHideLoadMoreView(true);
                                invokeService(ApiCallUrl);
                            }
                        } else {
                            if (nextPageToken != null && !nextPageToken.isEmpty()) {
                                if (firstVisibleItem >= (totalItemCount - getResources().getInteger(R.integer.videoVisibleTile))) {
                                    // parsingType holds "Playlist" with a capital P, so it is the
                                    // ignore-case match that selects the playlist URL. Search
                                    // categories append the token to the keyword URL instead.
                                    if (parsingType.equalsIgnoreCase("playlist"))
                                        ApiCallUrl = Const.YouTubePlaylistUrl.replace("{playlistId}", PlayListCode).replace("{Key}", Const.YoutubeApiKey).replace("{maxResults}", maxResults) + "&pageToken=" + nextPageToken;
                                    else
                                        ApiCallUrl = Const.YouTubeSearchKeywordUrl.replace("{query}", KeyWord).replace("{Key}", Const.YoutubeApiKey).replace("{maxResults}", maxResults) + "&pageToken=" + nextPageToken;
                                    loading = true;
                                    showHideLoadMoreView(true);
                                    invokeService(ApiCallUrl);
                                }
                            }
                        }

                    }
                }
            }
        });

        // With a limit count, the single page fetched holds exactly the category's hit count, not
        // 50.
        if (listCategory.getLimitCount())
            maxResults = String.valueOf(listCategory.getHitCount());

        // Playlist categories use the playlist id, and all other categories use the category
        // keyword as a search query.
        if (listCategory.getIsPlaylist()) {
            PlayListCode = listCategory.getPlayListCode();
            ApiCallUrl = Const.YouTubePlaylistUrl.replace("{playlistId}", PlayListCode).replace("{Key}", Const.YoutubeApiKey).replace("{maxResults}", maxResults);
            parsingType = "Playlist";
        } else {
            // Reserved and non-ASCII characters are percent-encoded and spaces become '+', so the
            // keyword can sit in a query string.
            KeyWord = Uri.encode(listCategory.getKeyword()).replace("%20", "+");
            ApiCallUrl = Const.YouTubeSearchKeywordUrl.replace("{query}", KeyWord).replace("{Key}", Const.YoutubeApiKey).replace("{maxResults}", maxResults);
            parsingType = "search";
        }

        // The full-screen loading view hides the list until the first page arrives. When offline,
        // the dialog's Retry starts this same request later.
        showLoading();
        if (NetworkUtil.isNetworkConnected(ActivityYouTubeVideoList.this)) {
            invokeService(ApiCallUrl);
        } else {
            showNoErrorDialoge("No Internet Connection!", "Please check your internet connection!").show();
        }

        videoGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Clicks on the header are ignored. With one header, position 3 maps to
                // videoArrayList index 2.
                if ((position - videoGridView.getHeaderViewsCount()) >= 0) {

                    if (NetworkUtil.isNetworkConnected(ActivityYouTubeVideoList.this)) {

                        Intent videoIntent = new Intent(ActivityYouTubeVideoList.this, YouTubeFullPagePlayerActivity.class);
                        videoIntent.putExtra("videoId", videoArrayList.get(position - videoGridView.getHeaderViewsCount()).getId());

                        // The counter is a static field in Const, so it keeps counting across new
                        // instances of this screen. showAds decides from it whether an
                        // interstitial comes first.
                        Const.AD_COUNT++;
                        showAds(videoIntent);
                    } else {
                        Toast.makeText(ActivityYouTubeVideoList.this, "No Internet Connection!", Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });

        // Banners are added only if the device is online when the screen is created. Otherwise the
        // banner area stays empty.
        if (NetworkUtil.isNetworkConnected(this)) {
            if (MainActivityNew.appad != null) {
                if (MainActivityNew.appad.getIsGoole()) {
                    // Google Banner Ad
                    bannerAd.addView(BannerAds.getAdviewInstance(ActivityYouTubeVideoList.this, MainActivityNew.appad.getBannered()));
                } else {
                    // StartApp Banner Ad
                    bannerAd.addView(BannerAds.StartAppAdBAnner(ActivityYouTubeVideoList.this));
                }
            } else {
                Toast.makeText(getApplicationContext(), "Admin need to add missing content", Toast.LENGTH_SHORT).show();
            }
        }
    }

    void invokeService(String Url) {

        // getVideoResponse takes the complete URL and yields the raw body as a String. enqueue
        // runs it without blocking the caller.
        Call<String> raHttpRequest = ApiClient.getiResponseCallBack().getVideoResponse(Url);
        raHttpRequest.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Error responses (e.g. quota exceeded) carry no body
                if (response.body() == null) {
                    showNoErrorDialoge("Server Maintenance!", "Server is under maintenance!").show();
                    return;
                }
                // The JSON is parsed in an AsyncTask so that the work stays off the UI thread. Its
                // result is applied in onPostExecute.
                new ParsingService().execute(response.body());
            }

            @Override
            public void onFailure(Call<String> call, final Throwable t) {
                try {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // An IOException as the cause is treated as lost connectivity. A
                            // certificate-time message points to a wrong device clock, and
                            // anything else is reported as maintenance. Every branch offers Retry
                            // on ApiCallUrl.
                            if (t.getCause() instanceof IOException)
                                showNoErrorDialoge("No Internet Connection!", "Please check your internet connection!").show();
                            else if (t.toString().contains("Could not validate certificate: current time:"))
                                showNoErrorDialoge("Time Correction", "Mobile Time is not Correct.").show();
                            else
                                showNoErrorDialoge("Server Maintenance!", "Server is under maintenance!").show();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Runs ParseServiceResponse on a background thread and applies the page it returns on the UI
     * thread.
     */
    class ParsingService extends AsyncTask<String, Void, ArrayList<VideoList>> {

        @Override
        protected ArrayList<VideoList> doInBackground(String... params) {

            return ParseServiceResponse(params[0]);
        }


        @Override
        protected void onPostExecute(ArrayList<VideoList> videoList) {

            hideLoading();
            loading = false;
            // ParseServiceResponse always returns exactly one VideoList, so get(0) is the page
            // just parsed. An empty token here stops further paging.
            nextPageToken = videoList.get(0).getNextPageToken();

            // Only this page is shuffled before appending. Videos already shown keep their order,
            // and pages stay in fetch order.
            Collections.shuffle(videoList.get(0).getVideoList());
            videoArrayList.addAll(videoList.get(0).getVideoList());

            SetVideosUI();
        }
    }

    /**
     * Builds a one-element list holding the page token, the total results and the parsed videos.
     * If a JSONException occurs, the videos parsed before it are still returned, with whatever
     * token was already read.
     */
    private ArrayList<VideoList> ParseServiceResponse(String response) {
        Log.d("TAG", response);
        ArrayList<VideoList> videoList = new ArrayList<VideoList>();
        VideoList videoList1 = new VideoList();

        ArrayList<Video> videos = new ArrayList<Video>();

        try {
            final JSONObject json = new JSONObject(response);

            // optString returns an empty string on the last page, which the scroll listener takes
            // as the end.
            videoList1.setNextPageToken(json.optString("nextPageToken"));
            // getJSONObject throws when pageInfo is missing. The catch below then returns the page
            // with no videos.
            videoList1.setTotalPages(json.getJSONObject("pageInfo").optString("totalResults"));

            JSONArray videoArray = json.optJSONArray("items");

            for (int i = 0; i < videoArray.length(); i++) {
                JSONObject videoItem = videoArray.getJSONObject(i);
                Video video = new Video();

                JSONObject snippet = videoItem.getJSONObject("snippet");
                video.setTitle(snippet.optString("title"));
                video.setDescripion(snippet.optString("description"));
                video.setYouTubeData(true);
                // Search results carry the video id under id.videoId, and playlist items carry it
                // under snippet.resourceId.videoId.
                if (parsingType.equalsIgnoreCase("search"))
                    video.setId(videoItem.getJSONObject("id").optString("videoId"));
                else
                    video.setId(snippet.getJSONObject("resourceId").optString("videoId"));

                // Items with no videoId get an empty id from optString and are dropped, so the
                // page can hold fewer videos than the items returned.
                if (!video.getId().isEmpty()) {
                    // The thumbnail URL is the Const prefix, then the video id, then
                    // "/mqdefault.jpg".
                    video.setImage(Const.YouTubeVideoThumbUrl + video.getId() + "/mqdefault.jpg");
                    videos.add(video);
                }

                Log.d("Loop", String.valueOf(i) + " " + video.getTitle());
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.d("TAG", response);
        }
        Log.d("Loop", "Firstly ");

        videoList1.setVideoList(videos);

        Log.d("Loop", "Videos  " + String.valueOf(videoList1.getVideoList().size()));

        videoList.add(videoList1);

        Log.d("Loop", "Videos List  " + String.valueOf(videoList.size()));

        return videoList;
    }

    @Override
    public void onClickCategoryItem(int categoryID) {

    }

    /**
     * The adapter was built over videoArrayList, and this redraws it after new videos are
     * appended.
     */
    public void SetVideosUI() {
        videoListAdapter.notifyDataSetChanged();
    }

    /**
     * Swaps the list for the full-screen loading view and hides the load-more footer.
     */
    void showLoading() {
        videoGridView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        showHideLoadMoreView(false);
    }

    /**
     * Shows the list again in place of the loading view. It also hides the load-more footer, which
     * is how a finished page clears that footer.
     */
    void hideLoading() {
        videoGridView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        showHideLoadMoreView(false);
    }

    /**
     * Footer shown under the list while a further page is loading.
     */
    void showHideLoadMoreView(boolean show) {
        if (show)
            loadmoreView.setVisibility(View.VISIBLE);
        else
            loadmoreView.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Preloading happens on every resume while online, so an ad is likely ready by the time
        // showAds needs one.
        if (NetworkUtil.isNetworkConnected(this)) {

            try {


                if (startAppAd != null || interstitialAd != null) {


                    if (interstitialAd != null) {

                        // A load starts only if no ad is loaded or already loading, so repeated
                        // resumes do not stack requests. The listener only calls the default
                        // handlers.
                        if (!interstitialAd.isLoaded() && !interstitialAd.isLoading()) {
                            interstitialAd.loadAd(FullPageAds.getAdRequest());
                            interstitialAd.setAdListener(new AdListener() {
                                @Override
                                public void onAdClosed() {
                                    super.onAdClosed();
                                }

                                @Override
                                public void onAdFailedToLoad(int i) {
                                    super.onAdFailedToLoad(i);
                                }

                                @Override
                                public void onAdLoaded() {
                                    super.onAdLoaded();
                                }
                            });
                        }
                    } else {


                        // StartApp

                        if (startAppAd != null) {

                            // While the StartApp ad loads, the loading view covers the list. It is
                            // hidden on both success and failure.
                            if (!startAppAd.isReady()) {
                                showLoading();
                                startAppAd.loadAd(new AdEventListener() {
                                    @Override
                                    public void onReceiveAd(Ad ad) {
                                        hideLoading();
                                    }

                                    @Override
                                    public void onFailedToReceiveAd(Ad ad) {
                                        hideLoading();
                                    }
                                });
                            }

                        }

                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();

            }
        }
    }

    public void showAds(final Intent intent) {

        // An interstitial is attempted only when the counter equals AD_SERVIECE_COUNT, and the
        // counter then restarts at 0. With a value of 3, the first two clicks open the player
        // directly and the third shows the ad first.
        if (Const.AD_COUNT == Const.AD_SERVIECE_COUNT) {
            Const.AD_COUNT = 0;


            if (MainActivityNew.appad != null) {

                if (MainActivityNew.appad.getIsGoole()) {
                    // The player opens when the ad is closed or fails. If no ad is loaded, it
                    // opens at once, so the click is never lost.
                    if (interstitialAd != null && interstitialAd.isLoaded()) {
                        interstitialAd.show();
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();

                                startActivity(intent);
                            }
                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                super.onAdFailedToLoad(errorCode);
                                startActivity(intent);
                            }

                        });

                    } else {
                        startActivity(intent);
                    }
                } else {
                    // StartApp Ad
                    if (startAppAd != null && startAppAd.isReady()) {
                        // Both adHidden and adNotDisplayed open the player, covering a dismissed
                        // ad and one that could not be shown.
                        startAppAd.showAd(new AdDisplayListener() {
                            @Override
                            public void adHidden(Ad ad) {
                                startActivity(intent);
                            }

                            @Override
                            public void adDisplayed(Ad ad) {

                            }

                            @Override
                            public void adClicked(Ad ad) {

                            }

                            @Override
                            public void adNotDisplayed(Ad ad) {
                                startActivity(intent);
                            }
                        });
                    } else {
                        startActivity(intent);
                    }

                }
            } else {
                startActivity(intent);
            }

        } else {
            startActivity(intent);
        }
    }

    /**
     * Builds a non-cancelable dialog with Retry and Back buttons. Callers can show the same
     * builder again.
     */
    AlertDialog.Builder showNoErrorDialoge(String title, String Desc) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(ActivityYouTubeVideoList.this);
        builder.setTitle(title);
        builder.setMessage(Desc);
        builder.setCancelable(false);


        builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // When still offline, Retry shows the same dialog again instead of requesting.
                // Once online, it shows the loading view and repeats the last URL.
                if (NetworkUtil.isNetworkConnected(ActivityYouTubeVideoList.this)) {
                    showLoading();
                    invokeService(ApiCallUrl);
                } else {
                    builder.show();
                }
            }
        });
        builder.setNegativeButton("Back", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Back goes through onBackPressed, so an open drawer closes first. Otherwise the
                // activity's default back handling runs.
                dialog.dismiss();
                onBackPressed();
            }
        });
        // Callers show the dialog from the returned builder
        return builder;
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // While the drawer is open, back only closes it.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @SuppressWarnings( "StatementWithEmptyBody" )
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Shares the app name and a store link built from the package name, as plain text through
        // a chooser.
        if (id == R.id.nav_share) {

            if (NetworkUtil.isNetworkConnected(this)) {
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("text/plain");
                i.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name) + "   https://play.google.com/store/apps/details?id=" + getPackageName());
                startActivity(Intent.createChooser(i, "Share this App"));
            } else {
                Toast.makeText(this, "No Internet Connection!", Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.nav_exit) {

            // If the rating-given preference is set, the exit dialog is shown. Otherwise the
            // rating dialog is shown first.
            if (Utils.getBooleanSharedPrefernce(getApplicationContext(), Const.PREFERNCE_FILE_NAME, Const.KEY_SharedPrefernces_Rate_Given)) {

                Utils.showExitDialoge(this);
            } else {
                Utils.showRatingDialog(this, getApplicationContext());
            }

        } else if (id == R.id.nav_rating) {
            Utils.launchMarket(this);
        } else if (id == R.id.nav_feedback) {
            Utils.feedback(this);
        }

        // The drawer is closed after every item, and returning true marks the item as handled.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);

        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    //Font Related Code

    private void applyFontToMenuItem(MenuItem mi) {
        // The typeface is loaded from the assets "Font/" folder on each call, and the span covers
        // the whole title.
        Typeface font = Typeface.createFromAsset(getAssets(), "Font/" + getString(R.string.font_buxton_sketch));
        SpannableString mNewTitle = new SpannableString(mi.getTitle());
        mNewTitle.setSpan(new CustomTypefaceSpan("", font), 0, mNewTitle.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mi.setTitle(mNewTitle);
    }
}
