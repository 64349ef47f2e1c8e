/*
 * Acts as a plain TextView: both constructors only pass their arguments on, so layouts can inflate
 * it with attributes.
 */
package com.talsavex.nusratfatehalikhan.TextView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The TextView of the category tiles' titles.
 */
public class MagicTextView extends TextView {

    public MagicTextView(Context context) {
        super(context);
    }

    public MagicTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
