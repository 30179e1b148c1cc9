/*
 * Feeds an action bar spinner with one entry per shown widget type, followed by a single preview
 * entry. The constructor fixes how many types are shown. getItemViewType marks the position just
 * past those types as the preview row. getView fills the collapsed spinner with an icon and title
 * tinted in the action bar content color. getDropDownView inflates a fresh row for every position
 * and picks its layout by that item type, so type rows and the preview row can use different
 * layouts.
 */
package com.welmerel.bizcal.appwidgets.configuration;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.welmerel.bizcal.appwidgets.WidgetType;
import com.welmerel.bizcal.data.settings.Settings;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.util.StoreUtil;
import com.welmerel.bizcal.util.ThemeUtil;
import com.welmerel.bizcal.util.Util;

public class ActionBarWidgetTypeSpinnerAdapter extends BaseAdapter {

    private Context mContext;
    private boolean mIsProFeatureEnabled;
    private WidgetType[] mWidgetTypes;
    private final int mNumberOfItemsToShow;

    public ActionBarWidgetTypeSpinnerAdapter(Context context, boolean isProFeatureEnabled) {
        mWidgetTypes = WidgetType.values();
        mContext = context;
        mIsProFeatureEnabled = isProFeatureEnabled;
        if (StoreUtil.hideNotActivatedProFeatures()) {
            // When not activated pro features are hidden, the last entry of WidgetType.values() is
            // left out; if values() held four types, only indices 0 to 2 are listed and the
            // preview sits at position 3.
            mNumberOfItemsToShow = mWidgetTypes.length - 1;
        } else {
            mNumberOfItemsToShow = mWidgetTypes.length;
        }
    }

    @Override
    public int getCount() {
        // The preview entry always takes the last position, index mNumberOfItemsToShow.
        return mNumberOfItemsToShow + 1; // +1 For Preview entry
    }

    @Override
    public Object getItem(int position) {
        return mWidgetTypes[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the position right after the last shown type counts as the preview row; every other
        // position is a widget type row.
        if (position == mNumberOfItemsToShow) {
            return 1; // second type
        }
        return 0; // first type
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.appwidget_spinner_adapter_item, parent, false);
        }
        // For the preview position the collapsed view is returned as inflated or recycled, with no
        // icon or title set.
        if (mWidgetTypes != null && position < mNumberOfItemsToShow) {
            // One color is used for both icon and title so they match the action bar of the
            // current theme.
            int color = ThemeUtil.getActionbarContentColor(mContext, Settings.Themecolor.getTheme(mContext));
            Drawable drawable = ContextCompat.getDrawable(mContext, mWidgetTypes[position].getIconDrawableResourceId());
            Util.colorizeDrawable(drawable, color);
            ((ImageView) view.findViewById(R.id.appwidget_spinner_item_drawable)).setImageDrawable(drawable);
            TextView titleView = ((TextView) view.findViewById(R.id.appwidget_spinner_item_text));
            titleView.setText(mWidgetTypes[position].getStringResourceId());
            titleView.setTextColor(color);
        }
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        int layoutResource = type == 0 ? R.layout.appwidget_spinner_adapter_item : R.layout.activity_editevent_template_manage;
        // convertView is not reused here, because a recycled row could come from the other layout.
        View view = LayoutInflater.from(mContext).inflate(layoutResource, parent, false);
        // Unlike getView, this check uses <=, so the preview position is also filled.
        if (mWidgetTypes != null && position <= mNumberOfItemsToShow) {
            // Type rows show the pro marker only for pro-only types while the pro feature is off;
            // the preview row just gets its fixed label.
            if (type == 0) {
                ((ImageView) view.findViewById(R.id.appwidget_spinner_item_drawable)).setImageResource(mWidgetTypes[position].getIconDrawableResourceId());
                ((TextView) view.findViewById(R.id.appwidget_spinner_item_text)).setText(mWidgetTypes[position].getStringResourceId());
                ((TextView) view.findViewById(R.id.appwidget_spinner_item_subtext)).setVisibility(mWidgetTypes[position].isProOnly() && !mIsProFeatureEnabled ? View.VISIBLE : View.GONE);
            } else if (type == 1) {
                ((TextView) view.findViewById(R.id.editevent_template_item_text)).setText(R.string.widget_config_preview);
            }
        }
        return view;
    }
}
