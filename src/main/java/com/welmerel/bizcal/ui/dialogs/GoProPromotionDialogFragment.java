/*
 * Shows a promotion dialog, hosted in DialogActivity, that lists the Pro features and offers
 * either an in-app purchase or a link to a separate Pro version. The static showDialog decides
 * whether to launch it, based on install age and a 60-day repeat interval. onCreate picks the mode
 * from the active store and starts billing setup. When setup completes, an inventory query runs,
 * and its callback onQueryInventoryFinished fills the price box; in link mode, onActivityCreated
 * calls that callback directly. onActivityResult hands purchase results to billing and closes on
 * success, and onStop releases billing.
 */
package com.welmerel.bizcal.ui.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.inappbilling.BaseInAppBilling;
import com.welmerel.bizcal.inappbilling.BaseQueryInventoryFinishedListener;
import com.welmerel.bizcal.inappbilling.InAppBilling;
import com.welmerel.bizcal.inappbilling.InAppBillingSetupCompletedListener;
import com.welmerel.bizcal.ui.BaseDialogFragment;
import com.welmerel.bizcal.ui.GoProActivity;
import com.welmerel.bizcal.ui.tour.TourFragment;
import com.welmerel.bizcal.util.DateTimeUtil;
import com.welmerel.bizcal.util.LogUtil;
import com.welmerel.bizcal.util.ProUtil;
import com.welmerel.bizcal.util.PushNotificationsUtil;
import com.welmerel.bizcal.util.StoreUtil;

import java.util.Calendar;

public class GoProPromotionDialogFragment extends BaseDialogFragment implements InAppBillingSetupCompletedListener, BaseQueryInventoryFinishedListener {
    private BaseInAppBilling mBilling;
    private ProgressBar mProgressBar;
    private TextView mPrice;
    private FrameLayout mPurchaseLayout;
    /**
     * True when the active store is 4 or 3; the price box then opens an external link instead of
     * starting a billing purchase.
     */
    private boolean mLinkToProVersion = false;

    public static Bundle createBundle() {
        return new Bundle();
    }

    /**
     * Returns true only when it actually starts the dialog activity. A null activity, a null
     * package manager, a NameNotFoundException or a failed check all return false.
     */
    public static boolean showDialog(Activity activity) {
        if(activity == null) {
            return false;
        }
        boolean dialogShown = false;

        // only show if the user hasn't got any Pro feature enabled at all, it's not the special offer and it's installed since more than 60 days
        if(!ProUtil.isAnyProFeatureEnabled() && !PushNotificationsUtil.isSpecialOfferActive(activity)) {
            if(activity.getPackageManager() == null) {
                return false;
            }
            try {
                final long MILLIS_PER_DAY = 24 * 60 * 60 * 1000;
                PackageInfo packageInfo = activity.getPackageManager().getPackageInfo("com.welmerel.bizcal.huawei", 0);

                // 60L * MILLIS_PER_DAY is 5,184,000,000 ms, so the install must be more than 60
                // days old. For example, an install 59 days ago is skipped and one 61 days ago
                // passes.
                if(packageInfo != null && packageInfo.firstInstallTime < (System.currentTimeMillis() - (60L * MILLIS_PER_DAY))) {
                    final int julianDay = DateTimeUtil.getJulianDay(Calendar.getInstance());
                    // Julian day numbers subtract to a plain day count. For example, last shown on
                    // day 2460000 and today 2460060 gives 60, so the dialog shows again.
                    int lastShown = SettingsHelper.Setup.getLastDayGoProPromotionDialogShown(activity);

                    // check if dialog was already shown in last 60 days
                    if (julianDay - lastShown >= 60) {
                        dialogShown = true;
                        // The day is saved before the activity starts, so the 60-day interval
                        // counts from launch even if the user dismisses the dialog at once.
                        SettingsHelper.Setup.setLastDayGoProPromotionDialogShown(activity, julianDay);
                        Intent i = DialogActivity.getIntent(activity, GoProPromotionDialogFragment.class, GoProPromotionDialogFragment.createBundle());
                        activity.startActivity(i);
                    }
                }

            }
            catch (PackageManager.NameNotFoundException e) {
                LogUtil.logException(e);
            }
        }

        return dialogShown;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If the activity is null, onCreate returns before billing setup and mBilling stays null,
        // which is why onStop checks it.
        mActivity = (DialogActivity)getActivity();
        if(mActivity == null) {
            return;
        }
        mActivity.setTheme(R.style.Theme_BizCal);
        mLinkToProVersion = StoreUtil.getActiveStore() == 4 || StoreUtil.getActiveStore() == 3;

        // required for inAppBilling
        mBilling = new InAppBilling(mActivity);
        // Passing this means onInAppBillingSetupCompleted runs when setup completes, and that
        // starts the inventory query.
        mBilling.setupInAppBilling(this);

        // Closes this dialog first, then opens GoProActivity with 7 and no extra data.
        setPositiveButton(R.string.go_pro_more_details, v -> {
            callFinish();
            Intent intent = GoProActivity.getIntent(mActivity, 7, null);
            startActivity(intent);
        });

        setNegativeButton(R.string.not_now, v -> callFinish());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // hide header
        if(mToolbar != null) {
            mToolbar.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The spinner keeps running until onQueryInventoryFinished hides it.
        if (mProgressBar != null) {
            mProgressBar.setIndeterminate(true);
        }

        // Link mode needs no inventory, so the price box is set up now instead of waiting for
        // billing.
        if(mLinkToProVersion) {
            onQueryInventoryFinished();
        }
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_go_pro_promotion, container, false);

        // These views are assigned here and used without null checks in onQueryInventoryFinished
        // and onActivityResult.
        mProgressBar = (ProgressBar) view.findViewById(R.id.dialog_go_pro_progress_bar);
        mPurchaseLayout = (FrameLayout) view.findViewById(R.id.pro_feature_card_purchase_layout);
        mPrice = (TextView) view.findViewById(R.id.pro_feature_card_price);
        mPrice.setTypeface(Typeface.createFromAsset(mActivity.getAssets(),"Roboto-Medium.ttf"));

        LinearLayout contentView = view.findViewById(R.id.dialog_promotion_list);
        // Fills dialog_promotion_list with one bullet per Pro feature string, tinted brand red.
        TourFragment.setContent(mActivity, inflater, getResources(), null, null, contentView, 0, ProUtil.getProFeatureListStrings(), R.color.brand_red, R.layout.dialog_promotion_bulletpoint, 0, 0, null);

        return view;
    }

    @Override
    public String getTitle(Resources res) {
        return null;
    }

    @Override
    public void callFinish() {
        // Always reports RESULT_OK, whether or not anything was bought.
        mActivity.finish(Activity.RESULT_OK, null);
    }

    @Override
    public void onInAppBillingSetupCompleted() {
        mBilling.updateInventory(true, this);
    }

    @Override
    public void onQueryInventoryFinished() {
        // Billing callbacks can arrive after the fragment is detached, when getResources would
        // throw.
        if (!isAdded()) {
            return;
        }

        if(mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }

        if(!mLinkToProVersion) {
            String priceString = mBilling.getPriceForItem(7);
            boolean purchased = mBilling.itemPurchased(7);
            // Three outcomes. If purchased, the box shows "purchased" at the smaller size and
            // saves feature 7 locally. If there is no price, it shows a short error. Otherwise it
            // shows the price. In every case the box is highlighted and tapping it calls
            // onProPackageSelected(7).
            if(purchased) {
                mPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.pro_feature_card_price_purchased));
                mPrice.setText(R.string.purchased);
                ProUtil.addToFeatureSetAndSave(mActivity, 7);
            }
            else if(priceString == null) {
                mPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.pro_feature_card_price_purchased));
                mPrice.setText(R.string.error_short);
            }
            else {
                mPrice.setText(priceString);
            }
            mPurchaseLayout.setBackground(getResources().getDrawable(R.drawable.billing_box_highlight));
            mPurchaseLayout.setOnClickListener(v -> mBilling.onProPackageSelected(7));
        }
        else {
            // In link mode the box shrinks to wrap its content, gets big padding and an "upgrade
            // now" label, and opens the Pro version link with ACTION_VIEW.
            mPurchaseLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            int padding = Math.round(getResources().getDimension(R.dimen.pro_feature_card_padding_big));
            mPrice.setPadding(padding, padding, padding, padding);
            mPrice.setText(R.string.upgrade_now);
            mPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.pro_feature_card_upgrade_now));
            mPurchaseLayout.setBackground(getResources().getDrawable(R.drawable.billing_box_highlight));
            mPurchaseLayout.setOnClickListener(v -> {
                Intent intentUpgrade = new Intent(Intent.ACTION_VIEW, Uri.parse(StoreUtil.getLinkToProVersion()));
                mActivity.startActivity(intentUpgrade);
            });
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Billing sees every result first. Request code 899 stops here. Any other code is treated
        // as the feature with that number: the result is forwarded, and on RESULT_OK the feature
        // is saved, the label set and the dialog closed.
        mBilling.handlePurchaseResult(requestCode, resultCode, data);
        if(requestCode == 899) {
            return;
        }

        mActivity.setResult(resultCode);
        if(resultCode == Activity.RESULT_OK) {
            ProUtil.addToFeatureSetAndSave(mActivity, requestCode);
            mPrice.setText(R.string.purchased);
            callFinish();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // mBilling is null when onCreate returned early because there was no activity.
        if(mBilling != null) {
            mBilling.finish();
        }
    }
}
