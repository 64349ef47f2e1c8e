/*
 * Each setFont call builds a new Typeface from the context's assets and caches nothing. fontFile
 * is the full file name inside that folder, extension included.
 */
package com.talsavex.nusratfatehalikhan.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

/**
 * Sets a TextView's typeface from a file under assets/Font/.
 */
public class Font {
    private final Context context;

    public Font(Context context) {
        this.context = context;
    }

    public void setFont(TextView textView, String fontFile) {
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "Font/" + fontFile));
    }
}
