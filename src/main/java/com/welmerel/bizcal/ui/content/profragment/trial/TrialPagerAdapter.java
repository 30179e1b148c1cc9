/*
 * Supplies the nine tour pages to the ViewPager and mirrors their order for right-to-left layouts.
 */
package com.welmerel.bizcal.ui.content.profragment.trial;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class TrialPagerAdapter extends FragmentPagerAdapter {

    private final boolean mRightToLeftLayout;

    TrialPagerAdapter(FragmentManager fm, boolean rightToLeftLayout) {
        super(fm);
        mRightToLeftLayout = rightToLeftLayout;
    }

    @Override
    public Fragment getItem(int index) {
        if (mRightToLeftLayout) {
            // Mirrors the position: with 9 pages, position 0 becomes page 8 and position 8 becomes
            // page 0, so swiping in the opposite direction shows the same sequence.
            index = getCount() - index - 1;
        }

        switch (index) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                return TrialPageFragment.newInstance(index);

            case 8:
                return TrialPageFurtherFeaturesFragment.newInstance(index);
        }

        return null;
    }

    @Override
    public long getItemId(int position) {
        // FragmentPagerAdapter tags the fragments it caches by this id. Mirroring the id the same
        // way keeps each cached fragment tied to the same content.
        return mRightToLeftLayout ? getCount() - position - 1 : position;
    }

    @Override
    public int getCount() {
        return 9;
    }
}
