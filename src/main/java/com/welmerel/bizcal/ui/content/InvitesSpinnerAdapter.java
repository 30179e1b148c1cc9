/*
 * Supplies the toolbar spinner for the invites screen. The closed header shows either a date range
 * built from two Julian day numbers or the plain title, with the chosen filter entry as subtitle,
 * and each drop-down row shows one filter entry. Callers set the range with setTimeRange and the
 * per-filter counts with setCountFutureInvites, then refresh the adapter. Both views then append
 * the matching count in parentheses.
 */
package com.welmerel.bizcal.ui.content;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.util.DateTimeUtil;
import com.welmerel.bizcal.util.ProUtil;
import com.welmerel.bizcal.util.Util;

import java.util.Calendar;

public class InvitesSpinnerAdapter extends ToolbarSpinnerAdapter {
    /**
     * -1 means no range has been set, so the header falls back to the plain title; mMaxDay is only
     * read when mMinDay is set.
     */
    private int mMinDay = -1;
    private int mMaxDay = -1;
    /**
     * Reused for both ends of the range, so the two dates are formatted one after the other and
     * never held at the same time.
     */
    private Calendar mCalendar;
    /**
     * Indexed by filter position, with one possible shift when declined events are hidden, as
     * described in getSubtitleTextActionbar.
     */
    private int[] mCountFutureInvites;
    private boolean mHideDeclinedEvents;
    private boolean mRightToLeftLayout;

    InvitesSpinnerAdapter(Context context, String normalTitle, String[] entries) {
        super(context, normalTitle, entries, null);
        mCalendar = Calendar.getInstance();
        // Decides whether counts are written with language-specific digits rather than plain
        // String.valueOf.
        mRightToLeftLayout = Util.isRightToLeft(context);
    }

    /**
     * Both values are Julian day numbers, converted to calendar dates only when the header is
     * drawn.
     */
    void setTimeRange(int minDay, int maxDay) {
        mMinDay = minDay;
        mMaxDay = maxDay;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ToolbarSpinnerAdapter.ViewHolder holder;
        View view;

        if (convertView == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.toolbar_spinner_header_layout, parent, false);

            holder = new ViewHolder();
            holder.title = (TextView) view.findViewById(R.id.toolbar_spinner_title);
            holder.subtitle = (TextView) view.findViewById(R.id.toolbar_spinner_subtitle);

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        // The title is rebuilt on every call, so a recycled view never keeps an old range.
        holder.title.setSingleLine();
        SpannableStringBuilder title = new SpannableStringBuilder();
        if (mMinDay != -1) {
            int[] date = DateTimeUtil.julianToGregorian(mMinDay);
            // julianToGregorian gives year, month and day with the month counted from 1, while
            // Calendar counts months from 0, hence the minus one; the time is set to the start of
            // the day.
            mCalendar.set(date[0], date[1] - 1, date[2], 0, 0, 0);
            title.append(DateTimeUtil.formatMonthDay(mContext, false, mCalendar.getTimeInMillis(), mCalendar.getTimeZone(), mCalendar.get(Calendar.YEAR), false, -1));
            title.append(" - ");
            date = DateTimeUtil.julianToGregorian(mMaxDay);
            mCalendar.set(date[0], date[1] - 1, date[2], 0, 0, 0);
            title.append(DateTimeUtil.formatMonthDay(mContext, mCalendar.getTimeInMillis(), mCalendar.getTimeZone(), mCalendar.get(Calendar.YEAR), false));
        } else {
            title.append(mTitle);
        }
        holder.title.setText(title);
        holder.title.setTextColor(mActionbarContentColor);

        // The subtitle is only set when an entry exists for this position; otherwise it keeps
        // whatever text the view had before.
        if (mEntries != null && mEntries.length > position) {
            holder.subtitle.setText(getSubtitleTextActionbar(position));
            holder.subtitle.setTextColor(mActionbarContentColor);
        }

        return view;
    }

    @Override
    protected String getSubtitleTextActionbar(int position) {
        String string = mEntries[position];

        // With declined events hidden, entry 4 reads its count from slot 5: the label still comes
        // from mEntries[4], but the number comes from mCountFutureInvites[5]. Positions 0 to 3 are
        // not shifted.
        if (mHideDeclinedEvents && position == 4) {
            position = position + 1;
        }

        // Without counts, or with a shorter array, the bare entry label is returned.
        if (mCountFutureInvites != null && position < mCountFutureInvites.length) {
            string += " (";
            string += mRightToLeftLayout ? Util.getLanguageSpecificDigit(mCountFutureInvites[position]) : String.valueOf(mCountFutureInvites[position]);
            string += ")";
        }

        return string;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, and convertView is ignored.
        View view = LayoutInflater.from(mContext).inflate(R.layout.invites_spinner_item_layout, parent, false);

        if (mEntries != null && mEntries.length > position) {
            TextView subtitle = (TextView) view.findViewById(R.id.toolbar_spinner_subtitle);
            subtitle.setText(getSubtitleText(position));
            subtitle.setTextColor(mActionbarContentColor);

            // The first entry never shows the pro label. The other entries show it only when the
            // feature check returns false.
            if (position != 0) {
                if (!ProUtil.isFeatureEnabled(null, mContext, 4)) {
                    view.findViewById(R.id.toolbar_spinner_pro_text).setVisibility(View.VISIBLE);
                }
            }
        }

        return view;
    }

    /**
     * Same count logic as getSubtitleTextActionbar, but it returns a SpannableStringBuilder for
     * the drop-down rows.
     */
    @Override
    protected SpannableStringBuilder getSubtitleText(int position) {
        SpannableStringBuilder string = new SpannableStringBuilder(mEntries[position]);

        if (mHideDeclinedEvents && position == 4) {
            position = position + 1;
        }

        if (mCountFutureInvites != null && position < mCountFutureInvites.length) {
            string.append(" (");
            string.append(mRightToLeftLayout ? Util.getLanguageSpecificDigit(mCountFutureInvites[position]) : String.valueOf(mCountFutureInvites[position]));
            string.append(")");
        }

        return string;
    }

    /**
     * Only stores the values; the caller must call notifyDataSetChanged for the views to pick them
     * up.
     */
    void setCountFutureInvites(int[] countFutureInvites, boolean hideDeclinedEvents) {
        mCountFutureInvites = countFutureInvites;
        mHideDeclinedEvents = hideDeclinedEvents;
    }
}
