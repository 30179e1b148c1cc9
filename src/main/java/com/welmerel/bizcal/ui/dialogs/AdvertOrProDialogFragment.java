/*
 * Decides whether to ask a free, ad-supported user to accept ads or go pro, and shows that choice
 * in a DialogActivity. showDialog runs checks in order and schedules the launch only when all
 * pass. The dialog disables back press, so it closes either when the user agrees, which records
 * consent and starts ads, or when onResume finds a pro feature enabled. The HTML privacy text is
 * built in onCreate before getContentView puts it into a TextView.
 */
package com.welmerel.bizcal.ui.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.BaseDialogFragment;
import com.welmerel.bizcal.ui.GoProActivity;
import com.welmerel.bizcal.ui.sale.UserActivation;
import com.welmerel.bizcal.util.AdsUtil;
import com.welmerel.bizcal.util.ProUtil;
import com.welmerel.bizcal.util.StoreUtil;
import com.welmerel.bizcal.util.Util;

public class AdvertOrProDialogFragment extends BaseDialogFragment {

    /**
     * The hosting DialogActivity, cast in onCreate; callFinish depends on it.
     */
    private DialogActivity mActivity;
    private Spanned mSpannedHtmlUrl;

    /**
     * Returns true only when the launch was scheduled. It returns false if the user already
     * agreed, any feature set other than 0 is active, ads are off, or a started trial has not yet
     * shown its expired dialog.
     */
    public static boolean showDialog(final Activity activity) {
        if (SettingsHelper.Setup.getUserAgreedToSeeAds(activity)) {
            return false;
        }

        int currentFeatureSet = ProUtil.getCurrentFeatureSet(activity, activity, null, false);
        if (currentFeatureSet != 0) {
            return false;
        }

        if (!SettingsHelper.Setup.getShowAds(activity)) {
            return false;
        }

        // while a started trial has not yet shown its expired dialog, don't show this one
        if (SettingsHelper.ProStatus.getTryProForFreeStarted(activity) > 0 && !SettingsHelper.ProStatus.getTrialExpiredDialogShown(activity)) {
            return false;
        }

        // Launched 10 ms later through a Handler on the calling thread's looper; SINGLE_TOP reuses
        // a DialogActivity already on top instead of stacking another.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Bundle args = new Bundle();
                Intent intent = DialogActivity.getIntent(activity, AdvertOrProDialogFragment.class, args);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                activity.startActivity(intent);
            }
        }, 10);

        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (DialogActivity) getActivity();
        if (mActivity != null) {
            // With back press disabled the dialog can't be dismissed without a choice.
            mActivity.disableBackPress();
            mActivity.setTheme(R.style.Theme_BizCal);

            String privacyPolicyLink = mActivity.getString(R.string.gdpr_dialog_privacy_police_link);
            // Chooses the message variant by install date relative to the ad target date, then
            // appends a bold privacy-policy link.
            String htmlUrl = mActivity.getString(AdsUtil.appInstalledAfterAdTargetDate(mActivity)
                    ? R.string.advert_or_pro_text_personalizing_ads
                    : R.string.advert_or_pro_text_personalizing_ads_old_users) + " "
                    + "<b><a href=\"" + privacyPolicyLink + "\">" + mActivity.getString(R.string.go_to_privacy_policy) + "</a></b>";

            // FROM_HTML_MODE_LEGACY requires API 24; older versions use the one-argument call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                mSpannedHtmlUrl = Html.fromHtml(htmlUrl, Html.FROM_HTML_MODE_LEGACY);
            } else {
                mSpannedHtmlUrl = Html.fromHtml(htmlUrl);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The custom layout has no content background, and the toolbar is hidden, which is why
        // getTitle may return null.
        View contentView = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView != null) {
            ViewGroup rootView = contentView.findViewById(R.id.dialog_content);
            rootView.setBackground(null);
        }
        if (mToolbar != null) {
            mToolbar.setVisibility(View.GONE);
        }
        return contentView;
    }

    @Override
    protected View getContentView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.dialog_advert_or_pro, container, false);

        Button fabGoPro = contentView.findViewById(R.id.advert_or_pro_dialog_fab_go_pro);
        TextView textFourTextView = contentView.findViewById(R.id.advert_or_pro_dialog_text_four);

        fabGoPro.setOnClickListener(v -> startActivity(GoProActivity.getLaunchIntent(mActivity)));

        // Agreeing saves the flag and consent time, updates consent, initializes ads and closes.
        contentView.findViewById(R.id.advert_or_pro_dialog_fab_i_aggree).setOnClickListener(v -> {
            SettingsHelper.Setup.setUserAgreedToSeeAds(mActivity, true);
            SettingsHelper.Setup.setUserConsentGrantedTime(mActivity, System.currentTimeMillis());
            StoreUtil.updateConsent(mActivity);
            StoreUtil.initializeMobileAds(mActivity);
            callFinish();
        });

        if (!AdsUtil.appInstalledAfterAdTargetDate(mActivity)) {
            ((TextView) contentView.findViewById(R.id.advert_or_pro_dialog_text_one)).setText(R.string.advert_or_pro_text_showing_adds_old_users);
        }

        TextView textThree = contentView.findViewById(R.id.advert_or_pro_dialog_text_three);
        // The link movement method makes the privacy link in the HTML text clickable.
        Util.addLinkMovementMethod(textThree);
        textThree.setText(mSpannedHtmlUrl);

        // When ads are always shown the pro button is removed; INVISIBLE keeps text four's space
        // in the layout.
        if (StoreUtil.alwaysShowAds()) {
            textFourTextView.setVisibility(View.INVISIBLE);
            fabGoPro.setVisibility(View.GONE);
        } else {
            // During a sale the button shows the discount percentage.
            if (UserActivation.getInstance(mActivity, false).isSaleActive()) {
                int discount = UserActivation.getInstance(mActivity, false).getPriceInPercent();
                fabGoPro.setText(mActivity.getString(R.string.sale_dialog_price_short, discount));
            }
        }

        return  contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Closes once any pro feature is on, for example on returning from the upgrade screen.
        if (ProUtil.isAnyProFeatureEnabled()) {
            callFinish();
        }
    }

    @Override
    public void callFinish() {
        // Always RESULT_OK with no data.
        mActivity.finish(Activity.RESULT_OK, null);
    }

    @Override
    public String getTitle(Resources res) {
        return null;
    }
}
