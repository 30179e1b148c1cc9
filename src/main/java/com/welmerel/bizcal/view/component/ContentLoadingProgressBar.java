package com.welmerel.bizcal.view.component;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's name for androidx's progress bar that waits a moment before it shows and stays a
 * moment once shown (show() and hide()).
 */
public class ContentLoadingProgressBar extends androidx.core.widget.ContentLoadingProgressBar {

    public ContentLoadingProgressBar(Context context) {
        super(context);
    }

    public ContentLoadingProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
