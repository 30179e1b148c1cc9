/*
 * Shows the upgrade screen, hosting one of two pro fragments and connecting them to in-app
 * billing. onCreate applies theme-based colors and starts billing setup. It then restores the
 * package, feature group and offer SKU from the launching intent or from saved state, and calls
 * showGoProFragment. When setup completes, the inventory is queried unless the screen links to the
 * pro version, and the end of that query calls the current fragment's init. Back from a detail
 * fragment returns to the package overview; back from the overview, or after a purchase, closes
 * the activity and may end an expired trial.
 */
package com.welmerel.bizcal.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.welmerel.bizcal.data.settings.Settings;
import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.inappbilling.BaseInAppBilling;
import com.welmerel.bizcal.inappbilling.BaseQueryInventoryFinishedListener;
import com.welmerel.bizcal.inappbilling.InAppBilling;
import com.welmerel.bizcal.inappbilling.InAppBillingSetupCompletedListener;
import com.welmerel.bizcal.ui.content.profragment.BaseGoProFragment;
import com.welmerel.bizcal.ui.content.profragment.GoProSinglePackageDetailFragment;
import com.welmerel.bizcal.ui.content.profragment.GoProSinglePackageFragment;
import com.welmerel.bizcal.ui.content.profragment.ProFeatureGroup;
import com.welmerel.bizcal.util.FlurryUtil;
import com.welmerel.bizcal.util.LogUtil;
import com.welmerel.bizcal.util.ProUtil;
import com.welmerel.bizcal.util.StoreUtil;
import com.welmerel.bizcal.util.ThemeUtil;

public class GoProActivity extends BaseActivity implements InAppBillingSetupCompletedListener, BaseQueryInventoryFinishedListener {
    private BaseInAppBilling mBilling;
    public ImageView mImageViewBc2Icon;

    /**
     * Replaced on every showGoProFragment call; onBackPressed, onQueryInventoryFinished and
     * onActivityResult all act on whichever fragment is current.
     */
    private BaseGoProFragment mFragment;
    /**
     * A non-null group selects the detail fragment; it is saved across recreation together with
     * mProPackage and mItemSkuOffer.
     */
    private ProFeatureGroup mGroup;
    private int mProPackage;
    private String mItemSkuOffer = null;
    /**
     * Passed to overview fragments built after setup completes, so an overview created before then
     * receives false.
     */
    private boolean mBillingSetupCompleted;

    /**
     * Set the first time the overview is built while the active store is 4 or 3, and never
     * cleared. It then suppresses the inventory query and is forwarded to any detail fragment
     * built later.
     */
    private boolean mLinkToProVersion = false;
    /**
     * Set when billing handles an activity result; it lets back close the activity even from the
     * detail fragment.
     */
    private boolean mPurchaseDone;

    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, GoProActivity.class);
    }

    public static Intent getIntent(Context context, int featurePackage, String itemSkuOffer) {
        Intent intent = new Intent(context, GoProActivity.class);
        intent.putExtra("feature_package", featurePackage);
        intent.putExtra("item_sku_offer", itemSkuOffer);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_go_pro);

        mImageViewBc2Icon = (ImageView) findViewById(R.id.go_pro_fragment_icon);

        // Dark themes get black and all others white; the same color tints the layout, toolbar and
        // navigation bar, and the status bar on API 21+.
        int backgroundColor;
        if (ThemeUtil.isDarkTheme(Settings.Themecolor.getTheme(this))) {
            backgroundColor = Color.BLACK;
        } else {
            backgroundColor = Color.WHITE;
        }

        findViewById(R.id.go_pro_fragment_layout).setBackgroundColor(backgroundColor);
        // Toolbar text is white when ThemeUtil's contrast check reports white text for this
        // background, otherwise black.
        setToolbarColor(backgroundColor, ThemeUtil.computeTextColorOnColoredBgIsWhite(backgroundColor) ? Color.WHITE : Color.BLACK);
        mToolbar.setBackgroundColor(backgroundColor);
        mToolbar.setTitle(null);
        ThemeUtil.updateNavigationBarColor(this, backgroundColor);
        // setElevation and setStatusBarColor need API 21.
        if (Build.VERSION.SDK_INT >= 21) {
            mToolbar.setElevation(0);
            getWindow().setStatusBarColor(backgroundColor);
            ThemeUtil.updateStatusBarIconColor(this, backgroundColor);
        }


        // Completion of setup is reported through onInAppBillingSetupCompleted.
        mBilling = new InAppBilling(this);
        mBilling.setupInAppBilling(this);

        // A fresh start reads the intent, defaulting the package to 0 and the offer to null, and
        // leaves mGroup null so the overview is shown; only fresh starts log a screen view. A
        // recreation takes all three values from the bundle filled by onSaveInstanceState.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            if (intent != null) {
                mProPackage = intent.getIntExtra("feature_package", 0);
                mItemSkuOffer = intent.getStringExtra("item_sku_offer");
            }
            FlurryUtil.logActivityScreenView(this);
        } else {
            mProPackage = savedInstanceState.getInt("feature_package");
            mGroup = (ProFeatureGroup) savedInstanceState.getSerializable("feature_group");
            mItemSkuOffer = savedInstanceState.getString("item_sku_offer");
        }

        // Also runs on recreation, so a new fragment built from the restored values replaces
        // whatever the manager restored.
        showGoProFragment(mProPackage, mGroup, mItemSkuOffer);

    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putInt("feature_package", mProPackage);
        savedInstanceState.putSerializable("feature_group", mGroup);
        savedInstanceState.putString("item_sku_offer", mItemSkuOffer);
    }

    /**
     * Stores the package and group, then puts a new fragment in the container. With a group it
     * builds the detail fragment; without one it builds the overview, which gets fixed true flags
     * for store 4 or 3 and the current setup state otherwise.
     */
    public void showGoProFragment(int featurePackage, ProFeatureGroup featureGroup, String itemSkuOffer) {
        mProPackage = featurePackage;
        mGroup = featureGroup;

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        if (mGroup != null) {
            mFragment = new GoProSinglePackageDetailFragment();
            mFragment.setArguments(GoProSinglePackageDetailFragment.createBundle(mGroup, mLinkToProVersion, itemSkuOffer));
        } else if ((StoreUtil.getActiveStore() == 4) || (StoreUtil.getActiveStore() == 3)) {
            // These stores link to the pro version instead of in-app billing
            mLinkToProVersion = true;
            mFragment = new GoProSinglePackageFragment();
            mFragment.setArguments(GoProSinglePackageFragment.createBundle(true, true, itemSkuOffer));
        } else {
            mFragment = new GoProSinglePackageFragment();
            mFragment.setArguments(GoProSinglePackageFragment.createBundle(mBillingSetupCompleted, false, itemSkuOffer));
        }

        transaction.replace(R.id.go_pro_fragment_container, mFragment, mFragment.getTag());
        transaction.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Class names are compared exactly, so only a GoProSinglePackageFragment itself, not a
        // subclass, counts as the overview.
        if ((mFragment.getClass().getName().equals(GoProSinglePackageFragment.class.getName())) || mPurchaseDone) {
            super.onBackPressed();
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

            // After leaving, a started trial (timestamp above 0) that has run out is ended, but
            // only once its expiry dialog has been shown; a trial started eight days ago gives a
            // timeLeft of minus one day.
            long trialStarted = SettingsHelper.ProStatus.getTryProForFreeStarted(this);
            if (trialStarted > 0) {
                // Trial length is seven days
                long timeLeft = (trialStarted + 604800000L - System.currentTimeMillis());
                if (timeLeft <= 0 && SettingsHelper.ProStatus.getTrialExpiredDialogShown(this)) {
                    ProUtil.endTrialAndResetProSettings(this);
                }
            }
        } else {
            // From the detail fragment, back rebuilds the overview with package 0 and no group
            // instead of leaving.
            showGoProFragment(0, null, mItemSkuOffer);
        }
    }

    @Override
    public void onInAppBillingSetupCompleted() {
        LogUtil.logHuawei("GoProActivity.onInAppBillingSetupCompleted()");
        mBillingSetupCompleted = true;

        // Linking to the pro version needs no inventory; otherwise the end of the query calls
        // onQueryInventoryFinished.
        if (!mLinkToProVersion) {
            mBilling.updateInventory(true, this);
        }
    }

    @Override
    public void onQueryInventoryFinished() {
        mFragment.init();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Billing sees every result first, and only results it handles are passed on to the
        // fragment.
        boolean handledByIabHelper = mBilling != null && mBilling.handlePurchaseResult(requestCode, resultCode, data);

        if (mFragment != null && handledByIabHelper) {
            mFragment.onActivityResult(requestCode, resultCode, data);
        }

        // Request code 899 stops here, so it never reaches the superclass and never marks a
        // purchase, even after the fragment was given a handled result. Any other handled result
        // marks the purchase done, and unhandled ones go to the superclass.
        if (requestCode == 899) {
            return;
        } else if (handledByIabHelper) {
            mPurchaseDone = true;
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Releases the billing helper together with the activity.
        if (mBilling != null) {
            mBilling.finish();
        }
    }

    public BaseInAppBilling getInAppBilling() {
        return mBilling;
    }
}
