package com.welmerel.bizcal.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welmerel.bizcal.data.settings.Settings;
import com.welmerel.bizcal.util.ThemeUtil;

/**
 * The favourite bar: one entry per favourite collection in a row that scrolls sideways, each
 * named in the theme's selected or unselected text colour over a line in the collection's colour
 * (faint when the collection is hidden). Its height is the favourite bar height setting, in percent
 * of the normal height. A tap or a long press goes to the adapter.
 */
public class FavoriteBarLayout extends HorizontalScrollView {

    /**
     * Supplies the entries and hears the taps.
     */
    public interface FavoriteBarLayoutAdapter {
        int getCount();

        int getColor(int position);

        String getTitle(int position);

        boolean isActivated(int position);

        void onItemClick(int position);

        void onLongItemClick(int position);
    }

    private final LinearLayout mContainer;
    private FavoriteBarLayoutAdapter mAdapter;
    private boolean mPreviewMode;
    private int mPreviewTextColor;

    public FavoriteBarLayout(Context context) {
        this(context, null);
    }

    public FavoriteBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        mContainer = new LinearLayout(context);
        mContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setFavoriteBarLayoutAdapter(FavoriteBarLayoutAdapter adapter) {
        mAdapter = adapter;
        notifyDataSetChanged();
    }

    /**
     * In preview mode (a theme preview) all entries take the given text colour instead of the
     * current theme's.
     */
    public void setPreviewMode(boolean previewMode, int textColor) {
        mPreviewMode = previewMode;
        mPreviewTextColor = textColor;
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        fill(mContainer, mAdapter, false, mPreviewMode ? new int[] {mPreviewTextColor, mPreviewTextColor} : null);
    }

    /**
     * Rebuilds the entries of a horizontal or vertical bar; textColors (selected, unselected) are
     * the theme's when null.
     */
    static void fill(LinearLayout container, final FavoriteBarLayoutAdapter adapter, boolean vertical, int[] textColors) {
        container.removeAllViews();
        if (adapter == null) {
            return;
        }
        Context context = container.getContext();
        float density = context.getResources().getDisplayMetrics().density;
        if (textColors == null) {
            textColors = ThemeUtil.getFavoritebarTextColors(context, Settings.Themecolor.getTheme(context));
        }
        TypedValue background = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, background, true);
        int padding = Math.round(12 * density);
        int line = Math.round(3 * density);
        float scale = Settings.Ui.getFavoriteBarHeight(context) / 100f;

        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            boolean activated = adapter.isActivated(i);
            TextView item = new TextView(context);
            item.setText(adapter.getTitle(i));
            item.setSingleLine();
            item.setGravity(Gravity.CENTER);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, vertical ? 14 : 14 * scale);
            item.setTextColor(activated ? textColors[0] : textColors[1]);
            item.setPadding(padding, 0, padding, 0);
            item.setBackgroundResource(background.resourceId);
            item.setActivated(activated);

            GradientDrawable marker = new GradientDrawable();
            marker.setColor(adapter.getColor(i));
            marker.setAlpha(activated ? 255 : 70);
            if (vertical) {
                marker.setSize(line, Math.round(24 * density));
                item.setCompoundDrawablesRelativeWithIntrinsicBounds(marker, null, null, null);
                item.setCompoundDrawablePadding(padding / 2);
                item.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
            } else {
                marker.setSize(Math.round(32 * density), line);
                item.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, marker);
            }

            item.setOnClickListener(v -> adapter.onItemClick(position));
            item.setOnLongClickListener(v -> {
                adapter.onLongItemClick(position);
                return true;
            });
            container.addView(item, vertical
                    ? new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                    : new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, Math.round(40 * density * scale)));
        }
    }
}
