/*
 * Adapts the agenda list for printing. It reuses AgendaAdapter's row and header binding, then
 * restyles each bound view with a white background, print colors, hidden interactive icons and
 * text sizes scaled by a print factor. Interaction is switched off: rows are not enabled and time
 * box clicks do nothing. Callers tune the output through the setters, each of which except
 * setPrintWidth triggers a rebind through notifyDataSetChanged.
 */
package com.welmerel.bizcal.ui.content;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.welmerel.Weather;
import com.welmerel.bizcal.data.model.BaseItem;
import com.welmerel.bizcal.data.settings.Settings;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.BaseActivity;
import com.welmerel.bizcal.ui.MainActivity;
import com.welmerel.bizcal.view.ColoredBox;
import com.welmerel.bizcal.view.DateDayText;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class PrintAgendaAdapter extends AgendaAdapter {

    private int mDividerColor;
    /**
     * Multiplier applied to the base name and info text sizes; 1 leaves them unchanged.
     */
    private float mPrintTextSizeFactor = 1f;
    /**
     * Width used for the name text's minimum width below API 24; it stays 0 until setPrintWidth is
     * called.
     */
    private int mPrintWidth;

    public PrintAgendaAdapter(BaseActivity activity, MainActivity mainActivity, StickyListHeadersListView listView,
                              boolean showEmptyDays, boolean fadePastEvents, boolean showReminderTime,
                              boolean useContactBadges, Weather currentWeather,
                              Weather[] longTermWeather) {
        super(activity, mainActivity, listView, showEmptyDays, fadePastEvents, showReminderTime, useContactBadges,
                currentWeather, longTermWeather);

        // Overrides whatever the caller passed to the superclass, so printed output never shows
        // empty days, faded past events, reminder times or contact badges.
        mShowEmptyDays = false;
        mFadePastEvents = false;
        mShowReminderTime = false;
        mUseContactBadges = false;
        mDividerColor = activity.getResources().getColor(R.color.print_month_week_grid_dividers);
    }

    @Override
    protected void timeBoxClicked(BaseItem item, ColoredBox badge) {

    }

    @Override
    public boolean isEnabled(int position) {
        // No row can be selected or clicked in the printed list.
        return false;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        View v = super.getHeaderView(position, convertView, parent);

        // Set color for printing
        v.setBackgroundColor(Color.WHITE);
        DateDayText dateDayText = v.findViewById(R.id.agenda_header_text);
        dateDayText.setUseForPrinting(true);
        View headerCreate = v.findViewById(R.id.agenda_header_create);
        // The create shortcut in each day header is hidden, and the divider takes the print grid
        // divider color.
        headerCreate.setVisibility(View.GONE);
        View divider = v.findViewById(R.id.agenda_header_divider);
        divider.setBackgroundColor(mDividerColor);

        return v;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = super.getView(position, convertView, parent);

        // Set color for printing
        v.setBackgroundColor(Color.WHITE);

        // Relies on the superclass having set a ViewHolder as the row's tag.
        ViewHolder holder = (ViewHolder) v.getTag();
        holder.iconViewMap.setVisibility(View.GONE);
        holder.iconViewPostpone.setVisibility(View.GONE);

        // Sizes are set in pixels as the base size times the factor, e.g. 40 px with factor 0.75
        // gives 30 px.
        holder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSizeNameText * mPrintTextSizeFactor);
        holder.nameText.setTextColor(mActivity.getResources().getColor(R.color.agenda_item_text_primary));

        holder.infoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSizeInfoText * mPrintTextSizeFactor);
        holder.infoText.setTextColor(mActivity.getResources().getColor(R.color.print_day_number_present));
        holder.checkBox.setPlainColor(mActivity.getResources().getColor(R.color.icon_color));

        // From API 24 a spacer view is shown. Older versions instead force the name's minimum
        // width to the print width minus three checkbox widths, e.g. 1000 − 3 × 40 = 880; an
        // unmeasured checkbox reads width 0, so the full print width is used.
        if (Build.VERSION.SDK_INT >= 24) {
            holder.spaceForPrinting.setVisibility(View.VISIBLE);
        } else {
            holder.nameText.setMinWidth(mPrintWidth - (holder.checkBox.getWidth() * 3));
        }

        return v;
    }

    public void setPrintTextSizeFactor(float printTextSizeFactor) {
        mPrintTextSizeFactor = printTextSizeFactor;

        // The emoticon size follows the same scaling: base dimension × title font percent / 100 ×
        // factor, e.g. 24 × 125 / 100 × 0.8 = 24.
        mEmoticonBeforeTitleSize = mActivity.getResources().getDimension(R.dimen.agenda_emoticon_size)
                * Settings.UiFontsize.getFontAgendaTitle(mActivity) / 100f * mPrintTextSizeFactor;

        notifyDataSetChanged();
    }

    public void setAgendaShowDescription(int showDescription) {
        // Maximum description lines used when rows bind; the rebind applies it to visible rows.
        mDescriptionMaxLines = showDescription;
        notifyDataSetChanged();
    }

    public void setColorBoxSize(int colorBoxSize) {
        mColorBoxSize = colorBoxSize;
        // Header padding and badge pixel size are recomputed from the new box size with the
        // current box layout before rows rebind.
        mHeaderPadding = ColoredBox.getHeaderPadding(mActivity, mColorBoxLayout, mColorBoxSize);
        mBadgeSizeInPixels = ColoredBox.getBoxSizeInPixels(mActivity, mColorBoxSize);
        notifyDataSetChanged();
    }

    public void setPrintWidth(int width) {
        // No rebind follows, so only rows bound afterwards use the new width; set it before the
        // list is populated or before another setter triggers notifyDataSetChanged.
        mPrintWidth = width;
    }
}
