/*
 * Supplies a RecyclerView with one SimpleMonthView per calendar month, twelve items per year from
 * mMinYear up to but not including mMaxYear. Each bind turns the adapter position into a month and
 * year. That mapping is either direct, with position 0 as January of mMinYear, or shifted so the
 * current month opens a grid row. The bind then pushes today's day, the week start, heat map,
 * listener and column count into the recycled view. One Calendar is shared: it supplies today and
 * the current month, and getDayLabels borrows it and then resets it.
 */
package com.welmerel.bizcal.view;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.SparseIntArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welmerel.bizcal.data.settings.Settings;
import com.welmerel.bizcal.util.Util;

import java.util.Calendar;
import java.util.Locale;

public class YearViewRecyclerAdapter extends RecyclerView.Adapter<YearViewRecyclerAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Julian day stored by setTouchedJulianDay; starts at 0 and is read back through
     * getTouchedJulianDay.
     */
    private int mTouchedJulianDay;
    private int mMinYear;
    /**
     * Exclusive upper bound: in the direct layout the last item is December of mMaxYear - 1.
     */
    private int mMaxYear;
    /**
     * Shared scratch calendar that getCurrentMonthAndYear and getSelectedDay read as the present
     * moment, so any code that changes its fields has to reset it with Calendar.getInstance()
     * afterwards, as getDayLabels does.
     */
    private Calendar mCalendar;
    /**
     * Today's date captured once in the constructor as {day of month, zero-based month, year};
     * nothing here refreshes it later.
     */
    private int[] mSelectedDay;
    private int mWeekStart;
    private SimpleMonthView.OnSingleDaySelected mOnSingleDaySelected;
    private int mRowHeight;
    /**
     * Months per grid row; stays 0 until setNumColumns is called, and 0 makes
     * getReorderedMonthAndYear fall back to the direct mapping.
     */
    private int mNumCol;
    /**
     * Per-day values handed to every month view; null until setHeatMapValues is called.
     */
    private SparseIntArray mHeatMapValues;
    private boolean mOnlyShowUpComingMonth = false;

    public YearViewRecyclerAdapter(Context context, int minYear, int maxYear, int rowHeight)  {
        super();

        this.mContext = context;
        this.mTouchedJulianDay = 0;
        this.mMinYear = minYear;
        this.mMaxYear = maxYear;
        this.mRowHeight = rowHeight;

        mCalendar = Calendar.getInstance();
        mWeekStart = Settings.Time.getWeekStartDay(context);
        // Runs right after mCalendar is created and before any getDayLabels call resets it, so the
        // selected day is the date at construction.
        mSelectedDay = getSelectedDay();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Java evaluates arguments left to right, so getDayLabels has already reset mCalendar when
        // getCurrentMonthAndYear reads it.
        SimpleMonthView view = new SimpleMonthView(mContext, getDayLabels(), getCurrentMonthAndYear(), this);
        view.setMinimumHeight(mRowHeight);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        int month, year;
        // Shifted layout example: 4 columns with current month July (index 6) give 6 % 4 = 2, so
        // position 0 shows March of mMinYear and July opens the second row.
        if (mOnlyShowUpComingMonth) {
            month = getReorderedMonthAndYear(position)[0];
            year = getReorderedMonthAndYear(position)[1];
        } else {
            // Direct layout example: position 29 gives month 29 % 12 = 5 (June) and year mMinYear
            // + 29 / 12 = mMinYear + 2.
            month = position % 12;
            year = mMinYear + (position / 12);
        }

        // Only the month that holds today receives a day to highlight; every other month receives
        // -1.
        int selectedDay = isSelectedDayInMonth(year, month) ? mSelectedDay[0] : -1;

        holder.mSimpleMonthView.setMonthParams(selectedDay, mWeekStart, month, year);
        holder.mSimpleMonthView.setHeatMapValues(mHeatMapValues);
        holder.mSimpleMonthView.setOnSingleDaySelectedListener(mOnSingleDaySelected);
        holder.mSimpleMonthView.setNumCol(mNumCol);

        // Layout params are null for a view that has not been laid out yet, so the height is
        // forced only once they exist; setMinimumHeight in onCreateViewHolder covers that first
        // pass.
        ViewGroup.LayoutParams params = holder.mSimpleMonthView.getLayoutParams();
        if(params != null) {
            params.height = mRowHeight;
            holder.mSimpleMonthView.setLayoutParams(params);
        }
        // Called after every parameter above has been set on the recycled view.
        holder.mSimpleMonthView.reuse();
    }

    @Override
    public int getItemCount() {
        // Twelve items per year; equal years give an empty list. In the shifted layout the same
        // count runs from the offset month of mMinYear to the month before it in mMaxYear.
        return (mMaxYear - mMinYear) * 12;
    }

    /**
     * Keeps the SimpleMonthView typed so binding can call its setters without casting itemView.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        private SimpleMonthView mSimpleMonthView;

        ViewHolder(SimpleMonthView view) {
            super(view);
            this.mSimpleMonthView = view;
        }
    }

    /**
     * Every branch uses k = current month % mNumCol, sets month = (position % 12) + k and year =
     * mMinYear + (position + k) / 12, then wraps months of 12 and above down by 12, which equals
     * (position + k) % 12. Because k is the current month's column in a direct grid, shifting by
     * it puts the current month in the first column. Column counts other than 6, 4, 3 and 2 use k
     * = 0.
     */
    private int[] getReorderedMonthAndYear(int position) {
        int month, year;

        if (mNumCol == 6) {
            if (getCurrentMonthAndYear()[0] % 6 == 5) {
                month = (position % 12) + 5;
                year = mMinYear + ((position + 5) / 12);
                switch (month) {
                    case 12: {
                        month = 0;
                        break;
                    }
                    case 13: {
                        month = 1;
                        break;
                    }
                    case 14: {
                        month = 2;
                        break;
                    }
                    case 15: {
                        month = 3;
                        break;
                    }
                    case 16: {
                        month = 4;
                        break;
                    }
                }

            } else if (getCurrentMonthAndYear()[0] % 6 == 4) {
                // Example with 6 columns and current month November (10): k = 4, so position 8
                // gives 8 + 4 = 12, wrapped to 0 (January), and year mMinYear + 12 / 12 = mMinYear
                // + 1.
                month = (position % 12) + 4;
                year = mMinYear + ((position + 4) / 12);
                switch (month) {
                    case 12: {
                        month = 0;
                        break;
                    }
                    case 13: {
                        month = 1;
                        break;
                    }
                    case 14: {
                        month = 2;
                        break;
                    }
                    case 15: {
                        month = 3;
                        break;
                    }
                }
            } else if (getCurrentMonthAndYear()[0] % 6 == 3) {
                month = (position % 12) + 3;
                year = mMinYear + ((position + 3) / 12);
                switch (month) {
                    case 12: {
                        month = 0;
                        break;
                    }
                    case 13: {
                        month = 1;
                        break;
                    }
                    case 14: {
                        month = 2;
                        break;
                    }
                }
            } else if (getCurrentMonthAndYear()[0] % 6 == 2) {
                month = (position % 12) + 2;
                year = mMinYear + ((position + 2) / 12);
                switch (month) {
                    case 12: {
                        month = 0;
                        break;
                    }
                    case 13: {
                        month = 1;
                        break;
                    }
                }
            } else if (getCurrentMonthAndYear()[0] % 6 == 1) {
                month = (position % 12) + 1;
                year = mMinYear + ((position + 1) / 12);
                switch (month) {
                    case 12: {
                        month = 0;
                        break;
                    }
                }
            } else {
                // Remainder 0: the current month already sits in the first column, so no shift is
                // applied.
                month = position % 12;
                year = mMinYear + (position / 12);
            }
        } else if (mNumCol == 4) {
            if (getCurrentMonthAndYear()[0] % 4 == 3) {
                month = (position % 12) + 3;
                year = mMinYear + ((position + 3) / 12);
                switch (month) {
                    case 12: {
                        month = 0;
                        break;
                    }
                    case 13: {
                        month = 1;
                        break;
                    }
                    case 14: {
                        month = 2;
                        break;
                    }
                }
            } else if (getCurrentMonthAndYear()[0] % 4 == 2) {
                month = (position % 12) + 2;
                year = mMinYear + ((position + 2) / 12);
                switch (month) {
                    case 12: {
                        month = 0;
                        break;
                    }
                    case 13: {
                        month = 1;
                        break;
                    }
                }
            } else if (getCurrentMonthAndYear()[0] % 4 == 1) {
                month = (position % 12) + 1;
                year = mMinYear + ((position + 1) / 12);
                switch (month) {
                    case 12: {
                        month = 0;
                        break;
                    }
                }
            } else {
                month = position % 12;
                year = mMinYear + (position / 12);
            }
        } else if (mNumCol == 3) {
            if (getCurrentMonthAndYear()[0] % 3 == 2) {
                month = (position % 12) + 2;
                year = mMinYear + ((position + 2) / 12);
                switch (month) {
                    case 12: {
                        month = 0;
                        break;
                    }
                    case 13: {
                        month = 1;
                        break;
                    }
                }
            } else if (getCurrentMonthAndYear()[0] % 3 == 1) {
                month = (position % 12) + 1;
                year = mMinYear + ((position + 1) / 12);
                switch (month) {
                    case 12: {
                        month = 0;
                        break;
                    }
                }
            } else {
                month = position % 12;
                year = mMinYear + (position / 12);
            }
        } else if (mNumCol == 2) {
            if (getCurrentMonthAndYear()[0] % 2 == 1) {
                month = (position % 12) + 1;
                year = mMinYear + ((position + 1) / 12);
                switch (month) {
                    case 12: {
                        month = 0;
                        break;
                    }
                }
            } else {
                month = position % 12;
                year = mMinYear + (position / 12);
            }
        } else {
            month = position % 12;
            year = mMinYear + (position / 12);
        }
        return new int[] {month, year};
    }

    /**
     * Only stored; views already bound keep the old count, and the shift in
     * getReorderedMonthAndYear uses the new value from the next bind on.
     */
    public void setNumColumns(int num) {
        this.mNumCol = num;
    }

    /**
     * Builds one-character weekday headers starting at mWeekStart. The index (mWeekStart + i) % 7
     * follows Calendar's constants, 1 for Sunday to 7 for Saturday, so a remainder of 0 stands for
     * Saturday. Slots 0 to 6 are filled.
     */
    private String[] getDayLabels() {
        boolean isRightToLeft = Util.isRightToLeft(mContext);
        String[] dayLabels = new String[8];
        int position;
        /*
         * Chinese has an exceptional case where the Weekday can't be split into characters:
         * - 星期一, 星期二, ...
         * - We want it as              一,      二, ...
         * The position of this character in the week is different.
         */
        if(Locale.getDefault().getLanguage().equals("zh")) {
            position = 2;
        } else {
            position = 0;
        }
        for (int i = 0; i < 7; i++) {
            int day = (mWeekStart + i) % 7;

        /*
        In RTL languages we don't need to split the week day into characters,
        because they have their own individual letter(s) for each day
         */
            if(isRightToLeft) {
                // DateUtils takes the Calendar constants 1 to 7, so remainder 0 is mapped to 7
                // (Saturday).
                dayLabels[i] = DateUtils.getDayOfWeekString(day == 0 ? 7 : day, DateUtils.LENGTH_SHORTEST);
            } else {
                // Moving the day of week changes mCalendar's date, which is why the calendar is
                // reset after the loop.
                mCalendar.set(Calendar.DAY_OF_WEEK, day);
                String weekDayName = mCalendar.getDisplayName(Calendar.DAY_OF_WEEK,
                        Calendar.SHORT,
                        Locale.getDefault()).toUpperCase(Locale.getDefault());

                // Clamps to the last character when a short name lacks the wanted index; the
                // lowered position also carries over to the remaining days.
                if (position >= weekDayName.length()) {
                    position = weekDayName.length() - 1;
                }
                dayLabels[i] = String.valueOf(weekDayName.charAt(position));
            }
        }

        /*
         * Reset the mCalendar instance to the current time and date after
         * changing its day of week above.
         */
        mCalendar = Calendar.getInstance();

        return dayLabels;
    }

    private int[] getCurrentMonthAndYear() {
        // Computed on each call from mCalendar, so the shift follows the date mCalendar was last
        // reset to, which is not necessarily the current wall-clock date.
        int[] monthAndYear = new int[3];
        monthAndYear[0] = mCalendar.get(Calendar.MONTH);
        monthAndYear[1] = mCalendar.get(Calendar.YEAR);

        return monthAndYear;
    }

    private int[] getSelectedDay() {
        int[] monthAndYear = new int[4];
        // Calendar.DATE is the day of month, 1 to 31, and is what the month view receives as the
        // selected day.
        monthAndYear[0] = mCalendar.get(Calendar.DATE);
        monthAndYear[1] = mCalendar.get(Calendar.MONTH);
        monthAndYear[2] = mCalendar.get(Calendar.YEAR);

        return monthAndYear;
    }

    private boolean isSelectedDayInMonth(int year, int month) {
        // month is zero-based here, matching the Calendar.MONTH value kept in slot 1.
        return mSelectedDay[1] == month && mSelectedDay[2] == year;
    }

    public void setHeatMapValues(SparseIntArray values) {
        this.mHeatMapValues = values;
        // Rebinds every item so each month view receives the new values.
        notifyDataSetChanged();
    }

    int getTouchedJulianDay() {
        return mTouchedJulianDay;
    }

    public void setTouchedJulianDay(int touchedJulianDay) {
        // notifyDataSetChanged makes every visible month rebind after the value changes.
        this.mTouchedJulianDay = touchedJulianDay;
        notifyDataSetChanged();
    }

    public void setRowHeight(int height) {
        // No rebind here; the height reaches each view's layout params on its next bind.
        mRowHeight = height;
    }

    public void setOnlyShowUpcomingMonth(boolean showOnlyFutureMonth) {
        // No rebind is triggered; positions keep their old months until they are bound again.
        mOnlyShowUpComingMonth = showOnlyFutureMonth;
    }

    public void initOnSingleDaySelectedListener(SimpleMonthView.OnSingleDaySelected listener) {
        // Handed to each view at bind time, so views bound earlier keep the previous listener
        // until they are rebound.
        this.mOnSingleDaySelected = listener;
    }
}
