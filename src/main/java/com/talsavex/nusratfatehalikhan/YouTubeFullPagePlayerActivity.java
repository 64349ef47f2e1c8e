/*
 * Hides the title and status bar before any content is set, then loads an embed URL made of the
 * base, the video id and "?autoplay=1" into a WebView that keeps navigation inside the app.
 */
package com.talsavex.nusratfatehalikhan;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talsavex.nusratfatehalikhan.utils.Const;

/**
 * Plays the "videoId" extra full screen in a WebView on its embed page: YouTube's, or the one in
 * the "embedUrl" extra.
 */
public class YouTubeFullPagePlayerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or the call throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        String embedUrl = getIntent().getStringExtra("embedUrl");
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // This lets "?autoplay=1" start playback without a tap.
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        webView.setWebChromeClient(new WebChromeClient());
        // With a WebViewClient set, links on the embed page load in this WebView instead of
        // leaving for a browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        // A base B and an id x give the URL "Bx?autoplay=1"; with no "embedUrl" extra, B is the
        // YouTube embed base.
        webView.loadUrl((embedUrl == null ? Const.YouTubeEmbedUrl : embedUrl) + getIntent().getStringExtra("videoId") + "?autoplay=1");
    }
}
