/*
 * Shows the rating and exit dialogs, opens store pages and a feedback mail, reads boolean
 * preferences and tells Latin-script text from other scripts. Every store link goes through
 * openStore, which tries the store app's market URI first and falls back to the web page. The
 * rating dialog records the rate-given flag in Const's preference file before it opens the store.
 */
package com.talsavex.nusratfatehalikhan.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import com.talsavex.nusratfatehalikhan.R;

public class Utils {

    public static boolean getBooleanSharedPrefernce(Context context, String fileName, String key) {
        // A missing file or key reads as false.
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getBoolean(key, false);
    }

    /** Rate stores that the user rated and opens the store page; the other button leaves the app. */
    public static void showRatingDialog(final Activity activity, final Context context) {
        new AlertDialog.Builder(activity)
                .setTitle("Rate Us")
                .setMessage("If you enjoy " + activity.getString(R.string.app_name) + ", please rate it.")
                .setPositiveButton("Rate", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The flag is written before the store opens, so it stays set even if
                        // opening the store then fails.
                        context.getSharedPreferences(Const.PREFERNCE_FILE_NAME, Context.MODE_PRIVATE).edit()
                                .putBoolean(Const.KEY_SharedPrefernces_Rate_Given, true).apply();
                        launchMarket(activity);
                    }
                })
                .setNegativeButton("Exit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .show();
    }

    public static void showExitDialoge(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("Exit")
                .setMessage("Do you want to exit?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .setNegativeButton("No", null)
                .show();
    }

    /** This app's store page. */
    public static void launchMarket(Activity activity) {
        openAppInStore(activity.getPackageName(), activity);
    }

    public static void launchMarket(Activity activity, String packageName) {
        openAppInStore(packageName, activity);
    }

    /** The store app's page for that package, or the store's web page without a store app. */
    public static void openAppInStore(String packageName, Activity activity) {
        openStore(activity, "market://details?id=" + packageName,
                "https://play.google.com/store/apps/details?id=" + packageName);
    }

    public static void launchMarketForDeveloper(Activity activity, String developer) {
        openStore(activity, "market://search?q=pub:" + developer,
                "https://play.google.com/store/apps/developer?id=" + developer);
    }

    /**
     * ActivityNotFoundException on the market URI, for example when no store app is installed,
     * falls back to the web URI. The second launch is not caught, so it throws if nothing handles
     * that URI either.
     */
    private static void openStore(Activity activity, String storeUri, String webUri) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeUri)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webUri)));
        }
    }

    public static void feedback(Activity activity) {
        // ACTION_SENDTO with a mailto URI is handled by mail apps. The subject is the app's name.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + Const.FEEDBACK_EMAIL));
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        activity.startActivity(Intent.createChooser(intent, "Send feedback"));
    }

    /** True when every letter of the text is Latin script (English names), false for Urdu. */
    public static boolean detectEnglish(String text) {
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Only letters are checked, so digits, spaces and punctuation pass, and empty or
            // letter-free text returns true. U+024F is the last code point of Latin Extended-B, so
            // "Café 2" returns true while any Arabic-script letter returns false.
            if (Character.isLetter(c) && c > '\u024F') {
                return false;
            }
        }
        return true;
    }
}
