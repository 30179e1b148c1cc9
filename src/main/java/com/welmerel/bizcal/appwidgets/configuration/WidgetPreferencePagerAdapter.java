/*
 * Supplies the three settings pages (basics, colors, advanced) of the widget configuration screen,
 * creating for each page a preference fragment whose class depends on the current widget type. In
 * right-to-left layouts the pager's positions are mirrored, and getItem, getPageTitle and
 * getCurrentPreferenceFragment all apply the same mapping so titles, fragments and the cache
 * agree. Created fragments are cached by logical position so callers can reach the live page.
 * setWidgetType combined with POSITION_NONE makes the pager rebuild every page for the new type.
 */
package com.welmerel.bizcal.appwidgets.configuration;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;

import androidx.legacy.app.FragmentStatePagerAdapter;

import com.welmerel.bizcal.appwidgets.WidgetType;
import com.welmerel.bizcal.appwidgets.configuration.settings.WidgetPreferenceFragment;
import com.welmerel.bizcal.appwidgets.configuration.settings.WidgetPreferenceFragmentGridDayPro;
import com.welmerel.bizcal.appwidgets.configuration.settings.WidgetPreferenceFragmentGridMonth;
import com.welmerel.bizcal.appwidgets.configuration.settings.WidgetPreferenceFragmentGridWeek;
import com.welmerel.bizcal.appwidgets.configuration.settings.WidgetPreferenceFragmentIcon;
import com.welmerel.bizcal.appwidgets.configuration.settings.WidgetPreferenceFragmentListAgenda;
import com.welmerel.bizcal.appwidgets.configuration.settings.WidgetPreferenceFragmentListDay;
import com.welmerel.bizcal.appwidgets.configuration.settings.WidgetPreferenceFragmentListTask;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.util.Util;

public class WidgetPreferencePagerAdapter extends FragmentStatePagerAdapter {

    /**
     * The array order defines the logical page indices 0 to 2, and its length sets getCount.
     */
    private int[] mPageTitles = new int[]{R.string.widget_config_basics, R.string.widget_config_colors, R.string.widget_config_advanced};

    private Context mContext;
    private WidgetType mWidgetType;
    private boolean mRightToLeftLayout;

    public WidgetPreferencePagerAdapter(FragmentManager fm, Context context, WidgetType widgetType) {
        super(fm);
        mContext = context;
        mWidgetType = widgetType;
        mRightToLeftLayout = Util.isRightToLeft(mContext);
    }

    /**
     * Sized from mPageTitles, which is initialised first because it is declared earlier; slots
     * stay null until getItem creates that page.
     */
    private WidgetPreferenceFragment[] mCurrentPreferenceFragments = new WidgetPreferenceFragment[mPageTitles.length];

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the pager discard and recreate every page on
        // notifyDataSetChanged, which setWidgetType relies on.
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {

        if (mRightToLeftLayout) {
            // Mirrors the index for right-to-left: with 3 pages, position 0 becomes 2, 1 stays 1,
            // and 2 becomes 0.
            position = getCount() - position - 1;
        }

        switch (mWidgetType) {
            case MONTH:
                mCurrentPreferenceFragments[position] = new WidgetPreferenceFragmentGridMonth();
                break;
            case WEEK:
                mCurrentPreferenceFragments[position] = new WidgetPreferenceFragmentGridWeek();
                break;
            case DAYPRO:
                mCurrentPreferenceFragments[position] = new WidgetPreferenceFragmentGridDayPro();
                break;
            case DAY:
                mCurrentPreferenceFragments[position] = new WidgetPreferenceFragmentListDay();
                break;
            case AGENDA:
                mCurrentPreferenceFragments[position] = new WidgetPreferenceFragmentListAgenda();
                break;
            case TASK:
                mCurrentPreferenceFragments[position] = new WidgetPreferenceFragmentListTask();
                break;
            case ICON:
                mCurrentPreferenceFragments[position] = new WidgetPreferenceFragmentIcon();
                break;
            default:
                // Any widget type not listed above fails fast instead of showing an empty page.
                throw new IllegalArgumentException("Illegal WidgetType");
        }

        if (mCurrentPreferenceFragments[position] != null) {
            Bundle bundle = new Bundle();
            // The fragment receives its logical, already-mirrored position, not the pager's visual
            // position.
            bundle.putInt("preference.fragment.viewpager.position", position);
            mCurrentPreferenceFragments[position].setArguments(bundle);
        }

        return mCurrentPreferenceFragments[position];
    }

    @Override
    public int getCount() {
        return mPageTitles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (mRightToLeftLayout) {
            position = getCount() - position - 1;
        }

        return mContext.getString(mPageTitles[position]);
    }

    public void setWidgetType(WidgetType widgetType) {
        mWidgetType = widgetType;
        notifyDataSetChanged();
    }

    /**
     * Returns null for a page the pager has not created yet, and applies the same mirroring as
     * getItem.
     */
    public WidgetPreferenceFragment getCurrentPreferenceFragment(int position) {
        if (mRightToLeftLayout) {
            position = getCount() - position - 1;
        }

        return mCurrentPreferenceFragments[position];
    }
}
