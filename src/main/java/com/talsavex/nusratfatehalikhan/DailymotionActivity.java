/*
 * Shows one video category's Dailymotion videos in a list and opens a tapped video in the
 * full-page player. onCreate reads the category row for the "categoryID" extra, builds the request
 * URL from the row's playlist code or keyword and its limit settings, and calls loadVideos when a
 * network is up. loadVideos fetches the JSON as text and turns each item of its "list" array into
 * a Video. It adds these to the list the adapter shares, and only then reveals the list view; any
 * failure shows a dialog instead.
 */
package com.talsavex.nusratfatehalikhan;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.talsavex.nusratfatehalikhan.DB.Tables.tblCategory;
import com.talsavex.nusratfatehalikhan.adapters.VideoListAdapter;
import com.talsavex.nusratfatehalikhan.models.Video;
import com.talsavex.nusratfatehalikhan.utils.ApiClient;
import com.talsavex.nusratfatehalikhan.utils.Const;
import com.talsavex.nusratfatehalikhan.utils.NetworkUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The videos of a non-YouTube video category, from the Dailymotion API: its playlist, or a search
 * on its keyword. A tapped video plays on its Dailymotion embed page.
 */
public class DailymotionActivity extends AppCompatActivity {

    private final ArrayList<Video> videoArrayList = new ArrayList<>();
    private VideoListAdapter videoListAdapter;
    private ListView videoListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fresco has to be initialized before any drawee view exists, and the list rows'
        // thumbnails are Fresco drawee views.
        Fresco.initialize(getApplicationContext());
        setContentView(R.layout.activity_main_youtube_video_list);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ((DrawerLayout) findViewById(R.id.drawer_layout)).setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        // One request brings in the whole list, so the shared layout's load-more bar is hidden and
        // its drawer stays locked shut.
        findViewById(R.id.loade_more_ln).setVisibility(View.GONE);

        tblCategory category = tblCategory.Companion.getObjectById(this, getIntent().getIntExtra("categoryID", 0));
        setTitle(category.getName());
        videoListView = (ListView) findViewById(R.id.video_list_view);
        videoListAdapter = new VideoListAdapter(videoArrayList, this);
        videoListView.setAdapter(videoListAdapter);
        // The list stays hidden until loadVideos fills it, which leaves the loading view on screen
        // in the meantime.
        videoListView.setVisibility(View.GONE);
        videoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the id travels to the player, which appends it to
                // Const.DailymotionEmbedUrl.
                Intent intent = new Intent(DailymotionActivity.this, YouTubeFullPagePlayerActivity.class);
                intent.putExtra("videoId", videoArrayList.get(position).getId());
                intent.putExtra("embedUrl", Const.DailymotionEmbedUrl);
                startActivity(intent);
            }
        });

        // With LimitCount set and HitCount 20, the string "20" is appended to the end of the URL;
        // otherwise "50" is appended.
        String limit = category.getLimitCount() ? String.valueOf(category.getHitCount()) : "50";
        // Uri.encode turns spaces into "%20", and those are then rewritten as "+": the keyword "a
        // b" becomes "a+b" in the search URL.
        String url = category.getIsPlaylist()
                ? Const.DailymotionPlaylistUrl.replace("{playlistId}", category.getPlayListCode()) + limit
                : Const.DailymotionSearchUrl.replace("{query}", Uri.encode(category.getKeyword()).replace("%20", "+")) + limit;
        // With no network, only the dialog appears, and the loading view stays.
        if (NetworkUtil.isNetworkConnected(this)) {
            loadVideos(url);
        } else {
            showError("No Internet Connection!", "Please check your internet connection!");
        }
    }

    private void loadVideos(String url) {
        ApiClient.getiResponseCallBack().getVideoResponse(url).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Retrofit gives a null body for a non-2xx response; this is reported as
                // maintenance.
                if (response.body() == null) {
                    showError("Server Maintenance!", "Server is under maintenance!");
                    return;
                }
                try {
                    // The "id" field is required, so a missing id throws and leads to the catch
                    // block. The other fields use optString and become "" when they are absent.
                    JSONArray list = new JSONObject(response.body()).getJSONArray("list");
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject item = list.getJSONObject(i);
                        Video video = new Video();
                        video.setId(item.getString("id"));
                        video.setTitle(item.optString("title"));
                        video.setDescripion(item.optString("description"));
                        video.setImage(item.optString("thumbnail_360_url"));
                        video.setYouTubeData(false);
                        videoArrayList.add(video);
                    }
                    // The adapter is told about the change before the list is shown, so the list
                    // first appears already filled.
                    videoListAdapter.notifyDataSetChanged();
                    findViewById(R.id.loading_view).setVisibility(View.GONE);
                    videoListView.setVisibility(View.VISIBLE);
                } catch (JSONException e) {
                    showError("Server Maintenance!", "Server is under maintenance!");
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Every transport failure lands here, not only a missing connection.
                showError("No Internet Connection!", "Please check your internet connection!");
            }
        });
    }

    private void showError(String title, String message) {
        // A null listener makes OK just dismiss the dialog; the activity stays open.
        new AlertDialog.Builder(this).setTitle(title).setMessage(message).setPositiveButton("OK", null).show();
    }
}
