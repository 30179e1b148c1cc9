/*
 * Supplies one TourFragment per page of a Tour to a view pager and reverses the page order for
 * right-to-left layouts.
 */
package com.welmerel.bizcal.ui.tour;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

class TourPagerAdapter extends FragmentPagerAdapter {

    private Tour mTour;

    private boolean mRightToLeftLayout;

    TourPagerAdapter(FragmentManager fm, Tour tour, boolean rightToLeftLayout) {
        super(fm);
        this.mTour = tour;
        this.mRightToLeftLayout = rightToLeftLayout;
    }

    public int getCount() {
        return this.mTour.getTourPages().length;
    }

    public Fragment getItem(int position) {
        if (this.mRightToLeftLayout) {
            // Mirrors the index. With four pages, position 0 shows page 3, and getItemId uses the
            // same mapping so ids follow the pages.
            position = (getCount() - position) - 1;
        }
        return TourFragment.newInstance(this.mTour.getTourPages()[position]);
    }

    public long getItemId(int position) {
        return !this.mRightToLeftLayout ? (long) position : (long) ((getCount() - position) - 1);
    }

    public Tour getTour() {
        return this.mTour;
    }

    /**
     * -2 is POSITION_NONE, so every fragment is rebuilt after notifyDataSetChanged.
     */
    public int getItemPosition(Object object) {
        return -2;
    }
}
