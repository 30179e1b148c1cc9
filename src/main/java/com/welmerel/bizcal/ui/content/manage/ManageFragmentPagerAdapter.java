/*
 * Supplies the four pages of the manage screen. Each page inflates the same list layout and
 * attaches one of the four adapters, picked by position: calendars, task lists, birthdays, then
 * groups. Page titles use the same mapping. In right-to-left layouts positions are mirrored, so
 * the calendars page comes last.
 */
package com.welmerel.bizcal.ui.content.manage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.util.Util;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

class ManageFragmentPagerAdapter extends PagerAdapter {

	private Context mContext;
	private LayoutInflater mInflater;

	private ManageFragmentAdapter mCalendarAdapter;
	private ManageFragmentAdapter mTasklistAdapter;
	private ManageFragmentAdapter mBirthdayAdapter;
	private ManageFragmentAdapter mCollectionGroupsAdapter;

	/**
	 * Read once in the constructor, so a later change of layout direction is not picked up.
	 */
	private boolean mRightToLeftLayout;

	@SuppressLint("ObsoleteSdkInt")
	ManageFragmentPagerAdapter(Context context, ManageFragmentAdapter calendarAdapter, ManageFragmentAdapter taskListAdapter, ManageFragmentAdapter
			birthdayAdapter, ManageFragmentAdapter collectionGroupsAdapter) {
		super();

		mContext = context;
		mInflater = LayoutInflater.from(mContext);

		mCalendarAdapter = calendarAdapter;
		mTasklistAdapter = taskListAdapter;
		mBirthdayAdapter = birthdayAdapter;
		mCollectionGroupsAdapter = collectionGroupsAdapter;

		mRightToLeftLayout = Util.isRightToLeft(mContext);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		if (mRightToLeftLayout) {
			// Mirrors the index with four pages: 0 becomes 3 and 3 becomes 0.
			position = getCount() - position - 1;
		}

		// The view is inflated with attachToRoot false and then added by hand. It is returned as
		// the page's key object, which is why isViewFromObject compares identity.
		View view = mInflater.inflate(R.layout.fragment_manage_list, container, false);
		container.addView(view);

		StickyListHeadersListView listView = view.findViewById(R.id.manage_list);
		if (position == 0) {
			listView.setAdapter(mCalendarAdapter);
		} else if (position == 1) {
			listView.setAdapter(mTasklistAdapter);
		} else if (position == 2) {
			listView.setAdapter(mBirthdayAdapter);
		} else {
			// Any position from 3 upward shows the groups adapter.
			listView.setAdapter(mCollectionGroupsAdapter);
		}
		listView.setAreHeadersSticky(false);
		// The empty view is shown by the list whenever its adapter has no items.
		listView.setEmptyView(view.findViewById(R.id.manage_emptyview));

		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object view) {
		container.removeView((View) view);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Returns null instead of a title when the context is missing.
		if (mContext == null) {
			return null;
		}

		if (mRightToLeftLayout) {
			position = getCount() - position - 1;
		}

		if (position == 0) {
			return mContext.getString(R.string.calendars);
		} else if (position == 1) {
			return mContext.getString(R.string.tasklists);
		} else if (position == 2) {
			return mContext.getString(R.string.birthdays);
		} else {
			return mContext.getString(R.string.groups);
		}
	}

	@Override
	public int getCount() {
		return 4;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
