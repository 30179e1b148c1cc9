/*
 * Builds one page of an in-app tour from a TourPage description. newInstance stores the page as
 * JSON in the fragment arguments, and onCreate parses it back. onCreateView then binds the views
 * and fills the header image and overlays. It chooses how the image is laid out, reveals at most
 * one of the pro layout or the advert button, and finally renders the primary and secondary
 * sections through the static setContent. Resource fields equal to -1 mean "unset" and leave the
 * matching view as inflated or hidden. Some branches store the day a store advert was shown
 * through SettingsHelper, so building a page changes stored settings.
 */
package com.welmerel.bizcal.ui.tour;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.GoProActivity;
import com.welmerel.bizcal.util.DateTimeUtil;
import com.welmerel.bizcal.util.FlurryUtil;
import com.welmerel.bizcal.util.ProUtil;
import com.welmerel.bizcal.util.StoreUtil;
import com.welmerel.bizcal.util.UpdateUtil;
import com.welmerel.bizcal.util.Util;
import com.welmerel.bizcal.view.IconImageView;
import com.welmerel.bizcal.view.IconTextView;

import java.util.Calendar;
import java.util.Locale;

public class TourFragment extends Fragment {

    /**
     * The page this fragment renders. It is assigned only in onCreate from the arguments and is
     * read throughout onCreateView.
     */
    private TourPage mTourPage;

    /**
     * The view fields are bound in onCreateView from the inflated layout and refer to that view
     * hierarchy only.
     */
    IconTextView activateFeatureButton;

    Button calendarStoreButton;

    Button calendarStoreEventAdvertButton;

    IconImageView calendarStoreIcon;

    LinearLayout calendarStoreLayout;

    FrameLayout goProLayout;

    TextView headerExtendedTextOverlay;

    LinearLayout headerExtendedWelcomeOverlay;

    ImageView headerImage;

    ImageView headerImageOverlay;

    View headerImageShadow;

    TextView headerTextOverlay;

    LinearLayout primaryContainer;

    TextView primaryText;

    TextView primaryTitle;

    LinearLayout rateUsLayout;

    LinearLayout secondaryContainer;

    TextView secondaryText;

    TextView secondaryTitle;

    /**
     * Serialises the page to JSON under the key "page" so it travels in the argument bundle, which
     * the framework keeps when it recreates the fragment. onCreate reads the same key, so the two
     * must stay in step.
     */
    public static TourFragment newInstance(TourPage tourPage) {
        Bundle args = new Bundle();
        args.putString("page", Util.getGson().toJson(tourPage));
        TourFragment fragment = new TourFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Deserialising gives this fragment its own copy, so later changes to the TourPage
            // passed to newInstance are not seen here.
            this.mTourPage = Util.getGson().fromJson(getArguments().getString("page"), TourPage.class);
        }
    }

    /**
     * attachToRoot is false because the fragment framework adds the returned view to the container
     * itself. After binding, the views are configured in a fixed order: overlays, image layout,
     * call-to-action views, then the two text sections.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tour, container, false);
        this.headerImage = (ImageView) rootView.findViewById(R.id.tour_image);
        this.headerImageShadow = rootView.findViewById(R.id.tour_image_shadow);
        this.headerImageOverlay = (ImageView) rootView.findViewById(R.id.tour_image_overlay);
        this.headerTextOverlay = (TextView) rootView.findViewById(R.id.tour_text_overlay);
        this.headerExtendedTextOverlay = (TextView) rootView.findViewById(R.id.tour_extended_text_overlay);
        this.headerExtendedWelcomeOverlay = (LinearLayout) rootView.findViewById(R.id.tour_extended_welcome_overlay);
        this.primaryTitle = (TextView) rootView.findViewById(R.id.tour_primary_title);
        this.primaryText = (TextView) rootView.findViewById(R.id.tour_primary_text);
        this.primaryContainer = (LinearLayout) rootView.findViewById(R.id.tour_primary_container);
        this.secondaryTitle = (TextView) rootView.findViewById(R.id.tour_secondary_title);
        this.secondaryText = (TextView) rootView.findViewById(R.id.tour_secondary_text);
        this.secondaryContainer = (LinearLayout) rootView.findViewById(R.id.tour_secondary_container);
        this.goProLayout = (FrameLayout) rootView.findViewById(R.id.tour_go_pro_layout);
        this.activateFeatureButton = (IconTextView) rootView.findViewById(R.id.tour_activate_feature);
        this.rateUsLayout = (LinearLayout) rootView.findViewById(R.id.tour_rate_us_layout);
        this.calendarStoreLayout = (LinearLayout) rootView.findViewById(R.id.tour_calendar_store_advert_layout);
        this.calendarStoreIcon = (IconImageView) rootView.findViewById(R.id.tour_calendar_store_advert_icon);
        this.calendarStoreButton = (Button) rootView.findViewById(R.id.tour_calendar_store_advert_button);
        this.calendarStoreEventAdvertButton = (Button) rootView.findViewById(R.id.tour_calendar_store_event_advert_button);
        this.headerImage.setImageResource(this.mTourPage.image);
        // -1 is TourPage's "unset" marker. An unset overlay keeps whatever the layout declares.
        if (this.mTourPage.imageOverlay != -1) {
            this.headerImageOverlay.setImageResource(this.mTourPage.imageOverlay);
        }
        if (this.mTourPage.textOverlay != -1) {
            this.headerTextOverlay.setText(this.mTourPage.textOverlay);
        }
        // Only pages with an extended overlay reveal the welcome block, and only this branch can
        // show the rate-us row or the header store advert.
        if (this.mTourPage.extendedTextOverlay != -1) {
            this.headerExtendedTextOverlay.setText(this.mTourPage.extendedTextOverlay);
            this.headerExtendedWelcomeOverlay.setVisibility(View.VISIBLE);
            if (StoreUtil.getActiveStore() == 1) {
                // Each star is inserted at index 0, so the five stars end up ahead of any children
                // the layout already gives rateUsLayout.
                for (int i = 0; i < 5; i++) {
                    ImageView star = new ImageView(getActivity().getApplicationContext());
                    star.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    Drawable starDrawable = getResources().getDrawable(R.drawable.ic_star_18dp);
                    Util.colorizeDrawable(starDrawable, getResources().getColor(R.color.tour_rate_us_star));
                    star.setImageDrawable(starDrawable);
                    this.rateUsLayout.addView(star, 0);
                }
                this.rateUsLayout.setVisibility(View.VISIBLE);
                this.rateUsLayout.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        FlurryUtil.sendEvent("Tour", "Rate Us", String.valueOf(2370));
                        // A plain VIEW intent on the store listing's web address, so any app that
                        // handles such addresses can open it.
                        Intent goToMarket = new Intent("android.intent.action.VIEW");
                        // The store page opens as its own task.
                        goToMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        goToMarket.setData(Uri.parse("http://play.google.com/store/apps/details?id=com.welmerel.bizcal"));
                        TourFragment.this.startActivity(goToMarket);
                    }
                });
                // All four conditions must hold: the companion app is not installed, it is
                // published in the current country, not every premium feature is active, and the
                // stored last-shown day is 0. The current Julian day is stored just below, so a
                // later check reads that value instead of 0.
                if (!Util.isPremiumCalendarStoreInstalled(getActivity()) && Util.premiumCalendarStoreIsPublishedInCountry() && !SettingsHelper.ProStatus.getPremiumAllFeaturesActive(getActivity()) && SettingsHelper.Setup.getLastDayCalendarStoreAdvertShown(getActivity()) == 0) {
                    // Compares the full locale strings, so only an exact en_US match gets the
                    // alternate icon. Other English locales keep the icon from the layout.
                    if (Locale.getDefault().toString().equals(Locale.US.toString())) {
                        this.calendarStoreIcon.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_store_football_us_24dp));
                    }
                    this.calendarStoreLayout.setVisibility(View.VISIBLE);
                    SettingsHelper.Setup.setLastDayCalendarStoreAdvertShown(getActivity(), DateTimeUtil.getJulianDay(Calendar.getInstance()));
                    // The button and the whole row open the same intent but log different event
                    // labels.
                    this.calendarStoreButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            FlurryUtil.sendEvent("Tour", "CalendarStoreAdvert Button", String.valueOf(2370));
                            TourFragment.this.startActivity(Util.getIntentPlayStoreCalendarStore());
                        }
                    });
                    this.calendarStoreLayout.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            FlurryUtil.sendEvent("Tour", "CalendarStoreAdvert", String.valueOf(2370));
                            TourFragment.this.startActivity(Util.getIntentPlayStoreCalendarStore());
                        }
                    });
                }
            } else {
                this.rateUsLayout.setVisibility(View.GONE);
            }
        } else {
            this.rateUsLayout.setVisibility(View.GONE);
        }
        // Plain pages have no overlay of any kind and are not adverts. They show the image at its
        // natural width and full height, anchored according to the bottom flag. Every other page
        // fills the header and crops the image around its centre, with no shadow.
        if (this.mTourPage.imageOverlay == -1 && this.mTourPage.textOverlay == -1 && this.mTourPage.extendedTextOverlay == -1 && !this.mTourPage.isCalendarStoreAdvert) {
            if (this.mTourPage.bottom) {
                this.headerImageShadow.setVisibility(View.GONE);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // 49 is Gravity.TOP (48) | Gravity.CENTER_HORIZONTAL (1). Together with FIT_START,
                // this pins the image to the top edge.
                layoutParams.gravity = 49;
                this.headerImage.setLayoutParams(layoutParams);
                this.headerImage.setScaleType(ImageView.ScaleType.FIT_START);
            } else {
                this.headerImageShadow.setVisibility(View.VISIBLE);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // 81 is Gravity.BOTTOM (80) | Gravity.CENTER_HORIZONTAL (1). Together with
                // FIT_END, this sets the image on the bottom edge, and the shadow is shown.
                layoutParams.gravity = 81;
                this.headerImage.setLayoutParams(layoutParams);
                this.headerImage.setScaleType(ImageView.ScaleType.FIT_END);
            }
        } else {
            this.headerImageShadow.setVisibility(View.GONE);
            this.headerImage.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            this.headerImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        // Both call-to-action views start hidden, and at most one is revealed below. The pro
        // layout wins when the page requests it, the pro check fails and not-activated features
        // are not hidden.
        this.calendarStoreEventAdvertButton.setVisibility(View.GONE);
        this.goProLayout.setVisibility(View.GONE);
        if (this.mTourPage.showProButton && !ProUtil.isFeatureEnabled(getActivity(), getActivity(), 7) && !StoreUtil.hideNotActivatedProFeatures()) {
            this.goProLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    TourFragment.this.startActivity(new Intent(TourFragment.this.getActivity(), GoProActivity.class));
                }
            });
            this.goProLayout.setVisibility(View.VISIBLE);
        } else if (this.mTourPage.isCalendarStoreAdvert) {
            this.calendarStoreEventAdvertButton.setVisibility(View.VISIBLE);
            // The label and the target depend on whether the companion app is installed. If it is,
            // the button opens the app directly; otherwise it opens the app's store listing.
            if (Util.isPremiumCalendarStoreInstalled(getActivity())) {
                this.calendarStoreEventAdvertButton.setText(getString(R.string.permission_goto_app));
                this.calendarStoreEventAdvertButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        FlurryUtil.sendEvent("Tour", "CalendarStoreAdvert Button App", String.valueOf(2370));
                        TourFragment.this.startActivity(Util.getIntentAppCalendarStore(TourFragment.this.getActivity()));
                    }
                });
            } else {
                this.calendarStoreEventAdvertButton.setText(getString(R.string.view_in_store));
                this.calendarStoreEventAdvertButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        FlurryUtil.sendEvent("Tour", "CalendarStoreAdvert Button Store", String.valueOf(2370));
                        TourFragment.this.startActivity(Util.getIntentPlayStoreCalendarStore());
                    }
                });
            }
            // Stores today's Julian day on every build of an advert page. The header advert above
            // appears only while the stored value is 0.
            SettingsHelper.Setup.setLastDayCalendarStoreAdvertShown(getActivity(), DateTimeUtil.getJulianDay(Calendar.getInstance()));
        }
        // Resolves a theme attribute to a colour resource id for the secondary bullets. The
        // primary section uses the page's own primaryBulletColor instead.
        TypedValue typedValue = new TypedValue();
        // With no activity attached, both sections stay exactly as inflated.
        if (getActivity() != null) {
            getActivity().getTheme().resolveAttribute(R.attr.tour_bulletpoint_color_not_pro, typedValue, true);
            // Both sections receive the same activate-feature button, label and icon. Whichever
            // section reaches the single-text branch configures the button, and if both do, the
            // second call sets the same values again.
            setContent(getActivity(), inflater, getResources(), this.primaryTitle, this.primaryText, this.primaryContainer, this.mTourPage.primaryTitle, this.mTourPage.primaryText, this.mTourPage.primaryBulletColor, R.layout.fragment_tour_bulletpoint, this.mTourPage.activateFeatureLabel, this.mTourPage.activateFeatureIcon, this.activateFeatureButton);
            setContent(getActivity(), inflater, getResources(), this.secondaryTitle, this.secondaryText, this.secondaryContainer, this.mTourPage.secondaryTitle, this.mTourPage.secondaryText, typedValue.resourceId, R.layout.fragment_tour_bulletpoint, this.mTourPage.activateFeatureLabel, this.mTourPage.activateFeatureIcon, this.activateFeatureButton);
        }
        return rootView;
    }

    public void onResume() {
        super.onResume();
    }

    /**
     * Renders one titled section. If the title or the layout is unset (-1), the title, text and
     * container are all hidden. Otherwise the title is shown, and the texts go either into
     * container as a bulleted list or into textView as a single paragraph, where the
     * activate-feature button may also appear. In that case mainText must be non-null with at
     * least one entry. Null views are skipped, so callers may pass null for any of them.
     */
    @SuppressLint({"NewApi"})
    public static void setContent(final Activity activity, LayoutInflater inflater, Resources res, TextView titleView, TextView textView, LinearLayout container, int mainTitle, int[] mainText, int bulletColor, int bulletPointLayout, final int activateFeatureLabel, int activateFeatureIcon, IconTextView activateFeatureButton) {
        boolean rightToLeft = Util.isRightToLeft(activity);
        if (mainTitle == -1 || bulletPointLayout == -1) {
            if (titleView != null) {
                titleView.setVisibility(View.GONE);
            }
            if (textView != null) {
                textView.setVisibility(View.GONE);
            }
            if (container != null) {
                container.setVisibility(View.GONE);
            }
        } else {
            if (titleView != null) {
                titleView.setText(mainTitle);
                titleView.setVisibility(View.VISIBLE);
            }
            // Example: three texts give three bullet rows, one text with black bullets gives a
            // paragraph, and one text with color_pro still gives a single bullet row. If container
            // is null, even several texts fall to the paragraph branch.
            if ((mainText.length > 1 || bulletColor == R.color.color_pro) && container != null) {
                // Cleared first, so rebuilding the same container does not duplicate rows.
                container.removeAllViews();
                int bulletColorResolved = res.getColor(bulletColor);
                for (int textRes : mainText) {
                    TextView text = (TextView) inflater.inflate(bulletPointLayout, container, false);
                    container.addView(text);
                    // getCompoundDrawables()[0] is the left drawable declared in the bullet
                    // layout. It is recoloured into a bitmap and set back as the start drawable,
                    // so the bullet follows the row's layout direction.
                    Bitmap drawableLeft = Util.colorizeDrawable(text.getCompoundDrawables()[0], bulletColorResolved, 0, 0);
                    text.setCompoundDrawablesRelativeWithIntrinsicBounds(new BitmapDrawable(res, drawableLeft), null, null, null);
                    text.setText(textRes);
                    // Only in right-to-left locales: each row is first forced to
                    // View.LAYOUT_DIRECTION_LTR (0) and switched to LAYOUT_DIRECTION_RTL (1) at
                    // the first matching character. For example, a row of Latin text stays
                    // left-to-right even in an Arabic interface.
                    if (rightToLeft) {
                        // Bullet points containing Arabic or Hebrew characters are laid out right-to-left
                        text.setLayoutDirection(0);
                        // The scan reads the resource string itself, one char at a time, and stops
                        // at the first match.
                        String text2 = activity.getResources().getString(textRes);
                        for (int k = 0; k < text2.length(); k++) {
                            if (Character.UnicodeBlock.of(text2.charAt(k)) == Character.UnicodeBlock.ARABIC || Character.UnicodeBlock.of(text2.charAt(k)) == Character.UnicodeBlock.HEBREW) {
                                text.setLayoutDirection(1);
                                break;
                            }
                        }
                    }
                }
                if (textView != null) {
                    textView.setVisibility(View.GONE);
                }
                container.setVisibility(View.VISIBLE);
            } else {
                if (textView != null) {
                    // Only the first text is shown, and any further entries are ignored in this
                    // branch.
                    textView.setText(mainText[0]);
                    textView.setVisibility(View.VISIBLE);
                    // The activate button is set up only in this branch. Elsewhere, and when the
                    // label is -1, its visibility stays as the layout declares.
                    if (activateFeatureLabel != -1 && activateFeatureButton != null) {
                        activateFeatureButton.setText(activateFeatureLabel);
                        if (activateFeatureIcon != -1) {
                            activateFeatureButton.setCompoundDrawablesRelativeWithIntrinsicBounds(res.getDrawable(activateFeatureIcon), null, null, null);
                        }
                        activateFeatureButton.setTextViewColorToIconColor();
                        activateFeatureButton.setVisibility(View.VISIBLE);
                        activateFeatureButton.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                // The label resource id itself is passed as the feature argument,
                                // so the label and the activated feature are tied together.
                                UpdateUtil.activateFeature(activity, activateFeatureLabel);
                            }
                        });
                    }
                }
                if (container != null) {
                    container.setVisibility(View.GONE);
                }
            }
        }
    }
}
