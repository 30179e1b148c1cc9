/*
 * Shows the favourite bar entries as a vertical list that scrolls inside a ScrollView. It keeps
 * the adapter and rebuilds the entries through FavoriteBarLayout.fill whenever the adapter is set
 * or notifyDataSetChanged is called.
 */
package com.welmerel.bizcal.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * The favourite bar standing at the side of the screen: the same entries as FavoriteBarLayout,
 * one under another.
 */
public class FavoriteBarVerticalLayout extends ScrollView {
    private final LinearLayout mContainer;
    private FavoriteBarLayout.FavoriteBarLayoutAdapter mAdapter;

    public FavoriteBarVerticalLayout(Context context) {
        this(context, null);
    }

    public FavoriteBarVerticalLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        mContainer = new LinearLayout(context);
        mContainer.setOrientation(LinearLayout.VERTICAL);
        // The container matches the bar's width so each entry spans it. It wraps its height so
        // that a long list scrolls.
        addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setFavoriteBarLayoutAdapter(FavoriteBarLayout.FavoriteBarLayoutAdapter adapter) {
        mAdapter = adapter;
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        // Passing vertical = true gives fixed 14 sp text and a side marker, and ignores the height
        // setting. Null text colours mean the theme's colours, because this bar has no preview
        // mode.
        FavoriteBarLayout.fill(mContainer, mAdapter, true, null);
    }
}
