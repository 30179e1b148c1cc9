/*
 * Shows one screenshot in the sale dialog's pager, taking the drawable id from the arguments that
 * ScreenshotPagerAdapter sets under the same key. When the sw_dp integer resource is at least 600,
 * the bitmap is enlarged by a quarter before display; otherwise the resource is shown as is.
 */
package com.welmerel.bizcal.ui.sale;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.welmerel.bizcal.huawei.R;

public class ScreenshotPageFragment extends Fragment {

    /**
     * Stays 0 when the fragment has no arguments.
     */
    private int mDrawableResourceId;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Extract drawable resource id from bundle
        Bundle args = getArguments();
        if (args != null){
            mDrawableResourceId = args.getInt("intent.key.drawable.resource.id");
        }
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.upgradedialog_screenshot_fragment, container, false);

		ImageView mScreenshotImageview = (ImageView) v.findViewById(R.id.screenshot_upgrade);

        int swdp = getResources().getInteger(R.integer.sw_dp);
        if (swdp >= 600){
            if (getContext() != null) {
                Drawable drawable = ContextCompat.getDrawable(getContext(), mDrawableResourceId);
                if (drawable != null) {
                    // The cast requires a bitmap drawable; any other drawable type throws
                    // ClassCastException.
                    Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                    // With a factor of 1.25, a 400×800 screenshot becomes 500×1000, and the
                    // truncating int cast drops any fraction. createScaledBitmap is called with
                    // filtering on for smoother scaling.
                    int width = (int) (bitmap.getWidth() * 1.25);
                    int height = (int) (bitmap.getHeight() * 1.25);
                    Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
                    mScreenshotImageview.setImageDrawable(new BitmapDrawable(getResources(), scaledBitmap));
                }
            }

        } else {
            // On smaller widths the resource is set directly, with no copy or scaling.
            mScreenshotImageview.setImageResource(mDrawableResourceId);
        }

		return v;
	}
}
