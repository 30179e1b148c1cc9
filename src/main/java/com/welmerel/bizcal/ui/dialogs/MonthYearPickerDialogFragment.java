/*
 * Shows a scrolling list of every month from January 1900 to December 2050, grouped under sticky
 * year headers, and returns the first day of the tapped month as a millisecond timestamp. The list
 * position and the month are tied by one mapping, used both to scroll and to read a tap: month =
 * position % 12 and year = position / 12 + 1900. The initial timestamp comes in through the
 * "start_time" argument, and the list scrolls to its month. A tap sends "start_time" back to the
 * hosting activity with RESULT_OK, while callFinish ends it with RESULT_CANCELED and no data.
 */
package com.welmerel.bizcal.ui.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.BaseDialogFragment;

import java.util.Calendar;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class MonthYearPickerDialogFragment extends BaseDialogFragment implements AdapterView.OnItemClickListener {

    /**
     * Timestamp in milliseconds whose month is shown first; it is read from the arguments and used
     * only to pick the initial list position.
     */
    private long mStartTime;

    /**
     * Builds the fragment arguments; the "start_time" key must match the one read in onCreate and
     * onActivityCreated.
     */
    public static Bundle createBundle(long startTime) {
        Bundle bundle = new Bundle();
        bundle.putLong("start_time", startTime);
        return bundle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mStartTime = getArguments().getLong("start_time");
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        return inflater.inflate(R.layout.dialog_month_year_picker, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        StickyListHeadersListView listView = (StickyListHeadersListView) getView().findViewById(R.id.month_year_list);
        MonthYearAdapter adapter = new MonthYearAdapter(mActivity);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setFastScrollEnabled(true);
        listView.setDrawingListUnderStickyHeader(false);

        mStartTime = getArguments().getLong("start_time");

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(mStartTime);

        // Calendar.MONTH is zero-based, so March 2024 gives (2024 - 1900) * 12 + 2 = 124 * 12 + 2
        // = 1490.
        listView.setSelection((calendar.get(Calendar.YEAR) - 1900) * 12 + calendar.get(Calendar.MONTH));
    }

    @Override
    public String getTitle(Resources resources) {
        return resources.getString(R.string.select_month_year);
    }

    @Override
    public void callFinish() {
        mActivity.finish(Activity.RESULT_CANCELED, null);
    }

    public void finish(long start) {
        Intent result = new Intent();

        result.putExtra("start_time", start);

        mActivity.finish(Activity.RESULT_OK, result);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Inverse of the scroll mapping: position 1490 gives 1490 / 12 = 124, so the year is 2024,
        // and 1490 % 12 = 2, which is March.
        int year = position / 12 + 1900;
        int month = position % 12;

        Calendar calendar = Calendar.getInstance();
        // Setting the day to 1 before year and month keeps a current day such as the 31st from
        // rolling into the next month; the time of day stays at the current clock time.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);

        finish(calendar.getTimeInMillis());
    }

    /**
     * Supplies one row per month and uses the year as the header id, so StickyListHeaders groups
     * twelve rows under each year header. All formatting goes through the single shared mCalendar,
     * which each call mutates.
     */
    public class MonthYearAdapter extends BaseAdapter implements StickyListHeadersAdapter {
        private LayoutInflater mInflater;
        private Calendar mCalendar;

        public MonthYearAdapter(DialogActivity context) {
            mInflater = LayoutInflater.from(context);

            mCalendar = Calendar.getInstance();
            // The day is fixed to 1 so that later month changes never overflow into the following
            // month.
            mCalendar.set(Calendar.DAY_OF_MONTH, 1);
        }

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            // A new header view is inflated on each call; convertView is not reused.
            LinearLayout headerView = (LinearLayout) mInflater.inflate(R.layout.dialog_month_year_header, parent, false);
            TextView text = (TextView) headerView.findViewById(R.id.dialog_month_year_header_text);

            int year = position / 12 + 1900;

            // Only the year is set here; the month field keeps whatever the last bindView call
            // left in it.
            mCalendar.set(Calendar.YEAR, year);

            text.setText(getString(R.string.year_date, mCalendar));

            return headerView;
        }

        @Override
        public long getHeaderId(int position) {
            // Positions 0 to 11 all return 1900, so rows that share a year share one header.
            return position / 12 + 1900;
        }

        @Override
        public int getCount() {
            // 1812 = 151 * 12 rows, so the last position, 1811, maps to year 1900 + 150 = 2050 and
            // month 11, December.
            return 1812; // from 1900 to 2050
        }

        @Override
        public Object getItem(int i) {
            // No item objects exist; the click handler works only from the position.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;

            // A recycled row view is reused as is and only rebound.
            if (view == null) {
                view = mInflater.inflate(R.layout.dialog_month_year_item, parent, false);
            }

            bindView(view, position);

            return view;
        }

        public void bindView(View view, int position) {
            TextView text = (TextView) view.findViewById(R.id.dialog_month_year_item_text);
            View divider = view.findViewById(R.id.dialog_month_year_item_divider);

            int year = position / 12 + 1900;
            int month = position % 12;

            mCalendar.set(Calendar.YEAR, year);
            mCalendar.set(Calendar.MONTH, month);

            text.setText(getString(R.string.month_date_no_year, mCalendar));

            // The divider is hidden on December, the last row of each year group.
            divider.setVisibility((month == 11 ? View.GONE : View.VISIBLE));
        }
    }
}
