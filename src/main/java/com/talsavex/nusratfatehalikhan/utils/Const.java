/*
 * Holds the service roots, the URL templates built on them, and values shared across screens. The
 * templates carry tokens in braces that callers replace before sending, and the Dailymotion ones
 * end open so a count can be appended. AD_COUNT is the one mutable field: category taps and video
 * taps both add to it, and the tests reset it to 0 before each run. PREFERNCE_FILE_NAME names the
 * preference file that Setting and Utils both write to.
 */
package com.talsavex.nusratfatehalikhan.utils;

/**
 * Service roots, each read once from a JVM system property with its public default, and the app's
 * shared constants.
 */
public class Const {
    /**
     * A static final is read once, when Const is first loaded, so changing the property after that
     * has no effect.
     */
    public static final String BASE_URL = System.getProperty("app.backend.url", "http://media.example/api/");
    public static final String IMAGE_URL = "http://media.example/Images/";
    public static final String YOUTUBE_API_URL = System.getProperty("app.youtube.url", "https://www.googleapis.com/youtube/v3/");
    public static final String DAILYMOTION_API_URL = System.getProperty("app.dailymotion.url", "https://api.dailymotion.com/");

    public static final String YoutubeApiKey = "YOUTUBE_DATA_API_KEY";
    /**
     * The {playlistId}, {Key} and {maxResults} tokens are filled by the caller. With maxResults 5
     * the first request has no pageToken, as the tests' PLAYLIST path shows.
     */
    public static final String YouTubePlaylistUrl = YOUTUBE_API_URL + "playlistItems?part=snippet&playlistId={playlistId}&key={Key}&maxResults={maxResults}";
    public static final String YouTubeSearchKeywordUrl = YOUTUBE_API_URL + "search?part=snippet&q={query}&key={Key}&maxResults={maxResults}";
    public static final String YouTubeVideoThumbUrl = "https://img.youtube.com/vi/";
    public static final String YouTubeEmbedUrl = "https://www.youtube.com/embed/";

    /**
     * Ends in "limit=" so the caller appends the count, giving "&limit=50" or "&limit=2" in the
     * tests.
     */
    public static final String DailymotionFields = "fields=id,title,description,thumbnail_360_url&limit=";
    public static final String DailymotionPlaylistUrl = DAILYMOTION_API_URL + "playlist/{playlistId}/videos?" + DailymotionFields;
    public static final String DailymotionSearchUrl = DAILYMOTION_API_URL + "videos?search={query}&" + DailymotionFields;
    public static final String DailymotionEmbedUrl = "https://www.dailymotion.com/embed/video/";

    /** Counts category and video clicks app-wide; an interstitial is tried when it reaches AD_SERVIECE_COUNT. */
    public static int AD_COUNT = 0;
    /**
     * With 3, taps 1 and 2 open at once and tap 3 waits for an interstitial.
     */
    public static final int AD_SERVIECE_COUNT = 3;

    public static final String FEEDBACK_EMAIL = "feedback@media.example";

    public static final String PREFERNCE_FILE_NAME = "NusratFatehAliKhanPref";
    public static final String KEY_SharedPrefernces_Rate_Given = "RateGiven";
}
