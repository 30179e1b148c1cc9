/*
 * Extends the platform QuickContactBadge only by passing each of its three constructors' arguments
 * to the matching superclass constructor. It adds no behaviour of its own.
 */
package com.welmerel.bizcal.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.QuickContactBadge;

/**
 * Contact badge the app's contact photos and their subclasses build on.
 */
public class ExtendedQuickContactBadge extends QuickContactBadge {

    public ExtendedQuickContactBadge(Context context) {
        super(context);
    }

    public ExtendedQuickContactBadge(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExtendedQuickContactBadge(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
