/*
 * Provides one ScreenshotPageFragment for each drawable in a fixed list of three sale screenshots,
 * passing each id through fragment arguments. getCount also decides how many indicator dots
 * SaleDialogFragment creates.
 */
package com.welmerel.bizcal.ui.sale;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.welmerel.bizcal.huawei.R;

public class ScreenshotPagerAdapter extends FragmentPagerAdapter {
	
	private static final int[] UPGRADE_IMAGES_IDS = {
		R.drawable.dialog_sale_screen_1,
		R.drawable.dialog_sale_screen_2,
		R.drawable.dialog_sale_screen_3,
	};
    private int[] mDrawablesResourceIds;

	ScreenshotPagerAdapter(FragmentManager fm) {
		super(fm);
		mDrawablesResourceIds = UPGRADE_IMAGES_IDS;
	}

	@Override
	public Fragment getItem(int position) {
		ScreenshotPageFragment fragment = new ScreenshotPageFragment();
        Bundle bundle = new Bundle();
        if (mDrawablesResourceIds != null){
            // The key must match the one ScreenshotPageFragment reads, or the page gets id 0.
            bundle.putInt("intent.key.drawable.resource.id", mDrawablesResourceIds[position]);
        }
        fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public int getCount() {
		// The array is always set in the constructor, so the null branch returning 0 is never
		// reached, and the count is 3.
		return mDrawablesResourceIds != null ? mDrawablesResourceIds.length : 0;
	}
}
