/*
 * Builds the Go Pro button area for a single-package screen from fragment arguments, network
 * state, billing results, Pro status, sale or special-offer state and a seven-day trial clock.
 * getContentView reads the arguments, binds the three buttons and the progress bar, and sets first
 * visibility. After that, init decides each button's text, clickability, visibility and click
 * action. The order matters, because init uses the button fields that getContentView assigns.
 * showSalePrices and showTrialCountdownTime build spanned labels, a CountDownTimer rewrites the
 * trial button each minute, and onActivityResult switches to the purchased state after an accepted
 * result.
 */
package com.welmerel.bizcal.ui.content.profragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;

import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.inappbilling.BaseInAppBilling;
import com.welmerel.bizcal.ui.content.profragment.trial.TryProForFreeTourActivity;
import com.welmerel.bizcal.ui.sale.UserActivation;
import com.welmerel.bizcal.util.ABTesting;
import com.welmerel.bizcal.util.FlurryUtil;
import com.welmerel.bizcal.util.NetworkUtil;
import com.welmerel.bizcal.util.ProUtil;
import com.welmerel.bizcal.util.PushNotificationsUtil;
import com.welmerel.bizcal.util.StoreUtil;

import java.util.concurrent.TimeUnit;

public abstract class GoProSinglePackageBaseFragment extends BaseGoProFragment {
    private Button mButtonGoPro;
    private ProgressBar mProgressBar;
    private Button mButtonDownloadPro;
    private Button mButtonTryProForFree;
    /**
     * Read from the arguments (the detail subclass also sets it in onCreate); when true, the Go
     * Pro button opens the Pro app's store link instead of starting an in-app purchase.
     */
    boolean mLinkToProVersion = false;
    /**
     * Offer SKU from the arguments; init may replace it with the active offer SKU or clear it when
     * a sale is shown. Click handlers buy it only while it still equals the billing object's
     * current offer SKU.
     */
    String mItemSkuOffer;

    /**
     * Sets the first visibility of the download and trial buttons before billing data is used; a
     * null view leaves every field unset. This must run before init, which dereferences the fields
     * assigned here.
     */
    public void getContentView(View view) {
        if (view != null) {
            if(getArguments() != null) {
                // A missing key gives false, and a missing offer SKU stays null.
                mLinkToProVersion = getArguments().getBoolean("link_to_pro_version", false);
                mItemSkuOffer = getArguments().getString("item_sku_offer");
            }

            mProgressBar= (ProgressBar) view.findViewById(R.id.go_pro_single_progress_bar);
            mButtonGoPro = (Button) view.findViewById(R.id.fragment_go_pro_button);
            mButtonDownloadPro = (Button) view.findViewById(R.id.fragment_download_pro_button);
            mButtonTryProForFree = (Button) view.findViewById(R.id.fragment_try_pro_for_free);

            boolean showProAppButton = SettingsHelper.Setup.getShowProAppButton(mActivity);
            long tryProForFreeStarted = SettingsHelper.ProStatus.getTryProForFreeStarted(mActivity);
            // 604800000 ms is seven days, so a trial started three days ago has four days left. An
            // unstarted trial is stored as 0, which makes this value hugely negative; that is why
            // the check below tests for 0 on its own.
            long tryProForFreeRemainingTime =
                    tryProForFreeStarted + 604800000L - System.currentTimeMillis();

            mButtonDownloadPro.setVisibility((showProAppButton) ? View.VISIBLE : View.GONE);
            // The trial button shows only when the Pro app button is hidden, the A/B flag allows
            // it, and the trial is unstarted or still running, so this method never shows it
            // together with the download button.
            mButtonTryProForFree.setVisibility(
                    (!showProAppButton && ABTesting.enableTryProForFree(mActivity)
                    && (tryProForFreeStarted == 0 || tryProForFreeRemainingTime > 0))
                    ? View.VISIBLE : View.GONE);
            if (mButtonTryProForFree.getVisibility() == View.VISIBLE) {
                // Only a running trial gets countdown text; an unstarted trial keeps the label
                // from the layout.
                if (tryProForFreeRemainingTime > 0) {
                    // add one minute so the displayed minutes are rounded up
                    showTrialCountdownTime(getCounterFormatArgs(mActivity, R.string.try_pro_for_free_time,
                            tryProForFreeRemainingTime + 60000));
                }
            }

            // Tints the indeterminate spinner white so it shows on the button background.
            Drawable drawable = mProgressBar.getIndeterminateDrawable();
            drawable.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        }
    }

    @Override
    public void init() {
        if (mActivity != null) {
            final BaseInAppBilling inAppBilling = mActivity.getInAppBilling();
            if(inAppBilling != null) {
                // The spinner is hidden as soon as a billing object exists, whichever state
                // follows.
                mProgressBar.setVisibility(View.GONE);
                boolean networkError = false;

                // Check internet access
                if (!NetworkUtil.checkNetworkConnection(mActivity)) {
                    // With no connection, Go Pro shows a bold message and gets no listener, and
                    // both other buttons are hidden.
                    mButtonGoPro.setClickable(false);
                    mButtonGoPro.setTypeface(null, Typeface.BOLD);
                    mButtonGoPro.setText(R.string.no_internet_connection);
                    mButtonDownloadPro.setVisibility(View.GONE);
                    mButtonTryProForFree.setVisibility(View.GONE);
                    networkError = true;
                } else {
                    if (!inAppBilling.getLastQuerySuccessful() && !SettingsHelper.ProStatus.getForceProStatus(mActivity) && !mLinkToProVersion) {
                        // A failed query shows a short error label and hides the download button;
                        // the trial button keeps the visibility that getContentView gave it.
                        mButtonGoPro.setClickable(false);
                        mButtonGoPro.setTypeface(null, Typeface.BOLD);
                        mButtonGoPro.setText(R.string.error_short);
                        mButtonDownloadPro.setVisibility(View.GONE);
                        networkError = true;

                        // Buys the offer SKU when it matches the current offer, otherwise package
                        // 7.
                        mButtonGoPro.setOnClickListener(view -> {
                            if (mLinkToProVersion) {
                                if (mActivity != null) {
                                    mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(StoreUtil.getLinkToProVersion())));
                                }
                            } else {
                                if(mItemSkuOffer != null && mItemSkuOffer.equals(inAppBilling.getItemSkuForSpecialOffer())) {
                                    inAppBilling.onProPackageSelected(mItemSkuOffer);
                                } else {
                                    inAppBilling.onProPackageSelected(7);
                                }
                            }
                        });
                    }
                }

                // The pricing path runs only when neither error above was hit.
                if (!networkError) {
                    long currentTime = System.currentTimeMillis();
                    long tryProForFreeStarted = SettingsHelper.ProStatus.getTryProForFreeStarted(mActivity);
                    // Recomputed from one currentTime so all checks below agree on the same
                    // instant.
                    long tryProForFreeRemainingTime = tryProForFreeStarted + 604800000L - currentTime;

                    //If Pro Device
                    if (ProUtil.isFeatureEnabled(mActivity, mActivity, 7)
                            && !ProUtil.isProAppInstalled(mActivity, "mikado.bizcalpro") && tryProForFreeStarted <= 0) {
                        //Show purchased state
                        mButtonGoPro.setTypeface(null, Typeface.BOLD);
                        // Feature 7 enabled, without the separate Pro app installed and with no
                        // trial ever started, counts as owned, so every button goes to a fixed
                        // purchased state. Pro gained through a started trial falls through to
                        // pricing instead.
                        mButtonGoPro.setText(R.string.purchased);
                        mButtonGoPro.setClickable(false);
                        mButtonDownloadPro.setVisibility(View.GONE);
                        mButtonTryProForFree.setVisibility(View.GONE);
                     //If Non-Pro Device
                    } else {
                        // A null price means no price is known and later selects the error label.
                        String priceGoPro = inAppBilling.getPriceForItem(7);
                        boolean goProPurchased = inAppBilling.itemPurchased(7);

                        boolean foundSale = false;
                        if(PushNotificationsUtil.isSpecialOfferActive(mActivity)) {
                            // An active special offer replaces any SKU that came from the
                            // arguments.
                            mItemSkuOffer = inAppBilling.getItemSkuForSpecialOffer();
                        }
                        //Sale
                        if ((mLinkToProVersion || (!goProPurchased && priceGoPro != null)) && UserActivation.getInstance(mActivity, false).isSaleActive()
                                && (!ProUtil.isFeatureEnabled(mActivity, mActivity, 7) || tryProForFreeStarted > 0)) {

                            // A sale wins over a special offer. It needs the Pro link or an
                            // unpurchased item with a known price, an active sale, and Pro either
                            // not enabled or enabled only by a trial. The old sale price is struck
                            // through beside the stored package price.
                            int percent = UserActivation.getInstance(mActivity, false).getPriceInPercent();
                            String newPrice = SettingsHelper.ProStatus.getProPackagePrice(mActivity);
                            showSalePrices(UserActivation.getInstance(mActivity, false).getOldPriceForSale(mActivity), newPrice, percent, priceGoPro);

                            foundSale = true;
                            // Clearing the offer makes clicks buy package 7 and lets the
                            // download-button check below pass.
                            mItemSkuOffer = null;
                        } else if (mItemSkuOffer != null && mItemSkuOffer.equals(inAppBilling.getItemSkuForSpecialOffer())
                                && !mLinkToProVersion && !goProPurchased && priceGoPro != null
                                && (!ProUtil.isFeatureEnabled(mActivity, mActivity, 7) || tryProForFreeStarted > 0)) {
                            // The offer branch uses the regular price as the struck-through old
                            // price and shows a fixed 30 percent label.
                            String offerPrice = inAppBilling.getPriceForItem(mItemSkuOffer);
                            showSalePrices(priceGoPro, offerPrice, 30, priceGoPro);

                            foundSale = true;
                        }

                        //If link to Pro App
                        if (mLinkToProVersion) {
                            // Precedence runs Pro link, then already purchased, then missing
                            // price, then buyable; the purchased and error states disable clicks
                            // on all three buttons.
                            mButtonGoPro.setTypeface(null, Typeface.BOLD);
                            mButtonGoPro.setText(R.string.upgrade_now);
                            setBiggerStartEndPaddingForButton(mButtonGoPro);
                            mButtonGoPro.setClickable(true);
                            mButtonDownloadPro.setClickable(false);
                            mButtonTryProForFree.setClickable(false);
                        } else if (goProPurchased) {
                            mButtonGoPro.setTypeface(null, Typeface.BOLD);
                            mButtonGoPro.setText(R.string.purchased);
                            setBiggerStartEndPaddingForButton(mButtonGoPro);
                            mButtonGoPro.setClickable(false);
                            mButtonDownloadPro.setClickable(false);
                            mButtonTryProForFree.setClickable(false);
                        } else if (priceGoPro == null) {
                            mButtonGoPro.setTypeface(null, Typeface.BOLD);
                            mButtonGoPro.setText(R.string.error_short);
                            setBiggerStartEndPaddingForButton(mButtonGoPro);
                            mButtonGoPro.setClickable(false);
                            mButtonDownloadPro.setClickable(false);
                            mButtonTryProForFree.setClickable(false);
                        } else {
                            // Without a sale the label is the bold go-pro text, two spaces and the
                            // plain price; with a sale showSalePrices already set the text, so
                            // only the padding changes.
                            if (!foundSale) {
                                SpannableStringBuilder spannableString = new SpannableStringBuilder(mActivity.getString(R.string.go_pro));
                                //BOLD
                                spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableString.length(),
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                                spannableString.append("  ");
                                spannableString.append(priceGoPro);
                                setBiggerStartEndPaddingForButton(mButtonGoPro);
                                mButtonGoPro.setText(spannableString);
                            } else {
                                setBiggerStartEndPaddingForButton(mButtonGoPro);
                            }
                            mButtonGoPro.setClickable(true);
                            mButtonDownloadPro.setClickable(true);
                            // This clickability also decides, further down, whether the trial
                            // button is shown at all.
                            mButtonTryProForFree.setClickable(ABTesting.enableTryProForFree(mActivity)
                                    && (tryProForFreeRemainingTime > 0 || tryProForFreeStarted == 0));
                        }
                        // Only a clickable button gets a listener: the Pro link opens the store
                        // page, otherwise it buys the offer SKU if it still matches the current
                        // offer, else package 7.
                        if (mButtonGoPro.isClickable()) {
                            mButtonGoPro.setOnClickListener(view -> {
                                if (mLinkToProVersion) {
                                    if (mActivity != null) {
                                        mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(StoreUtil.getLinkToProVersion())));
                                    }
                                } else {
                                    if(mItemSkuOffer != null && mItemSkuOffer.equals(inAppBilling.getItemSkuForSpecialOffer())) {
                                        inAppBilling.onProPackageSelected(mItemSkuOffer);
                                    } else {
                                        inAppBilling.onProPackageSelected(7);
                                    }
                                }
                            });
                        }

                        String linkToProVersion = StoreUtil.getLinkToProVersion();
                        // The download button wins over the trial button when it is clickable, the
                        // setting allows it, a store link exists and no current special offer
                        // applies; the trial button is then hidden.
                        if (mButtonDownloadPro.isClickable()
                                && SettingsHelper.Setup.getShowProAppButton(mActivity)
                                && !TextUtils.isEmpty(linkToProVersion)
                                && (mItemSkuOffer == null || !mItemSkuOffer.equals(inAppBilling.getItemSkuForSpecialOffer()))) {
                            mButtonTryProForFree.setVisibility(View.GONE);
                            mButtonDownloadPro.setVisibility(View.VISIBLE);
                            mButtonDownloadPro.setOnClickListener(view -> {
                                if (mActivity != null) {
                                    mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(linkToProVersion)));
                                }
                            });
                        } else {
                            mButtonDownloadPro.setVisibility(View.GONE);
                            if (mButtonTryProForFree.isClickable()) {
                                // An unstarted trial asks for confirmation in a dialog before
                                // anything is stored.
                                if (tryProForFreeStarted == 0) {
                                    mButtonTryProForFree.setVisibility(View.VISIBLE);
                                    mButtonTryProForFree.setOnClickListener(v -> {
                                        if (mActivity != null) {
                                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                                                    new ContextThemeWrapper(mActivity,
                                                            R.style.alert_dialog_button_color_red));
                                            alertDialogBuilder.setTitle(R.string.try_pro_for_free);
                                            alertDialogBuilder.setMessage(R.string.try_pro_for_free_explanation);
                                            alertDialogBuilder.setNegativeButton(R.string.not_now, null);
                                            alertDialogBuilder.setPositiveButton(R.string.start_trial, (dialog, which) -> {
                                                // Stores now as the trial start, from which both
                                                // getContentView and init measure the seven days. It
                                                // then opens the tour in mode 0 and finishes the
                                                // activity, so this screen is not left behind it.
                                                SettingsHelper.ProStatus.setTryProForFreeStarted(mActivity, System.currentTimeMillis());
                                                FlurryUtil.sendEvent("Features" , "Try Pro for Free", "Trial started");
                                                ProUtil.getCurrentFeatureSet(mActivity, mActivity, null, true, false);

                                                Intent intent = TryProForFreeTourActivity.getIntent(mActivity, 0);
                                                mActivity.startActivity(intent);
                                                mActivity.finish();
                                            });
                                            alertDialogBuilder.show();
                                        }
                                    });
                                } else if (tryProForFreeRemainingTime > 0) {
                                    // A running trial shows its countdown, and a click opens the
                                    // tour in mode 1 instead of the dialog.
                                    mButtonTryProForFree.setVisibility(View.VISIBLE);
                                    setBiggerStartEndPaddingForButton(mButtonTryProForFree);
                                    startTryProForFreeCountdown(tryProForFreeRemainingTime);
                                    mButtonTryProForFree.setOnClickListener(v -> {
                                        if (mActivity != null) {
                                            Intent intent = TryProForFreeTourActivity.getIntent(mActivity, 1);
                                            mActivity.startActivity(intent);
                                        }
                                    });
                                } else {
                                    // An expired trial hides the button.
                                    mButtonTryProForFree.setVisibility(View.GONE);
                                }
                            } else {
                                mButtonTryProForFree.setVisibility(View.GONE);
                            }
                        }
                    }
                }
                // Forces a redraw after the text and span changes above.
                mButtonGoPro.invalidate();
                mButtonDownloadPro.invalidate();
                mButtonTryProForFree.invalidate();
            }
        }
    }

    /**
     * Each call starts a new timer that ticks each minute over the remaining trial time, rewriting
     * the trial label, and hides the trial button when time runs out.
     */
    private void startTryProForFreeCountdown(long finishInMillis) {
        new CountDownTimer(finishInMillis, 60000) {
            public void onTick(long millisUntilFinished) {
                // add one minute so the displayed minutes are rounded up
                showTrialCountdownTime(getCounterFormatArgs(mActivity, R.string.try_pro_for_free_time,
                        millisUntilFinished + 60000));
            }

            public void onFinish() {
                mButtonTryProForFree.setVisibility(View.GONE);
            }
        }.start();
    }

    /**
     * Passes days, hours within the day and minutes within the hour, in that order, to the string
     * resource. For example, 90,060,000 ms gives 1 day, 25 − 24 = 1 hour and 1501 − 1500 = 1
     * minute. Each unit truncates, which is why callers add a minute first.
     */
    public static String getCounterFormatArgs(Context context, int stringRes, long millis) {
        return context.getString(stringRes,
                TimeUnit.MILLISECONDS.toDays(millis),
                TimeUnit.MILLISECONDS.toHours(millis)
                        - TimeUnit.DAYS.toHours(TimeUnit.MILLISECONDS.toDays(millis)),
                TimeUnit.MILLISECONDS.toMinutes(millis)
                        - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis))
        );
    }

    private void showTrialCountdownTime(String time) {
        // Two lines: a bold trial-time-left title, then the time text at 55% size.
        SpannableStringBuilder buttonText = new SpannableStringBuilder(mActivity.getString(R.string.trial_time_left));
        buttonText.setSpan(new StyleSpan(Typeface.BOLD), 0, buttonText.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        buttonText.append("\n");
        int shortPriceStartIndex = buttonText.length();
        buttonText.append(time);
        buttonText.setSpan(new RelativeSizeSpan(0.55f), shortPriceStartIndex, buttonText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        mButtonTryProForFree.setText(buttonText);
    }

    /**
     * Writes a two-line sale label into the Go Pro button. When the old price is non-empty, the
     * first line is that price struck through in a fixed colour, followed by the bold sale price.
     * When it is null or empty, the first line is the bold go-pro text and priceGoPro, and
     * salePrice goes unused. The second line is always the percent text at 55% size.
     */
    private void showSalePrices(String oldPriceIfExisting, String salePrice, int salePricePercent, String priceGoPro) {
        if(!TextUtils.isEmpty(oldPriceIfExisting)) {
            SpannableStringBuilder buttonText = new SpannableStringBuilder(oldPriceIfExisting);
            buttonText.setSpan(new StrikethroughSpan(), 0, oldPriceIfExisting.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            buttonText.setSpan(new ForegroundColorSpan(0xFFFBB4AF), 0, oldPriceIfExisting.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            buttonText.append("  ");

            // Spans use indices recorded before each append so they cover only the text just
            // added.
            int newPriceStartIndex = buttonText.length();
            buttonText.append(salePrice);
            buttonText.setSpan(new StyleSpan(Typeface.BOLD), newPriceStartIndex, buttonText.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            buttonText.append("\n");
            int shortPriceStartIndex = buttonText.length();
            buttonText.append(mActivity.getString(R.string.sale_dialog_price_long, salePricePercent));
            buttonText.setSpan(new RelativeSizeSpan(0.55f), shortPriceStartIndex, buttonText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            setBiggerStartEndPaddingForButton(mButtonGoPro);
            mButtonGoPro.setText(buttonText);
        } else {
            SpannableStringBuilder buttonText = new SpannableStringBuilder(mActivity.getString(R.string.go_pro));
            buttonText.setSpan(new StyleSpan(Typeface.BOLD), 0, buttonText.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            buttonText.append("  ");
            buttonText.append(priceGoPro);

            buttonText.append("\n");
            int shortPriceStartIndex = buttonText.length();
            buttonText.append(mActivity.getString(R.string.sale_dialog_price_long, salePricePercent));
            buttonText.setSpan(new RelativeSizeSpan(0.55f), shortPriceStartIndex, buttonText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            setBiggerStartEndPaddingForButton(mButtonGoPro);
            mButtonGoPro.setText(buttonText);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_OK with request code 7, 42 or 44 saves feature 7, sets all buttons to the
        // purchased state, opens the tour in mode 3 and finishes the activity; other results
        // change nothing.
        if(resultCode == Activity.RESULT_OK && (requestCode == 7
                || requestCode == 42
                || requestCode == 44)) {
            ProUtil.addToFeatureSetAndSave(mActivity, 7);

            mButtonGoPro.setText(mActivity.getString(R.string.purchased));
            mButtonDownloadPro.setVisibility(View.GONE);
            mButtonTryProForFree.setVisibility(View.GONE);

            // Show Pro Tour
            Intent intent = TryProForFreeTourActivity.getIntent(mActivity, 3);
            mActivity.startActivity(intent);
            mActivity.finish();
        }
    }
    /**
     * Sets start and end padding to 32dp converted for screen density (64 px at density 2) and
     * keeps top and bottom padding; relative padding follows right-to-left layouts.
     */
    private void setBiggerStartEndPaddingForButton(Button button) {
        if (mActivity != null && button != null) {
            int padding32 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, mActivity.getResources().getDisplayMetrics());
            button.setPaddingRelative(padding32, button.getPaddingTop(), padding32, button.getPaddingBottom());
        }
    }
}
