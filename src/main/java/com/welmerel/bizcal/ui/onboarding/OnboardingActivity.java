/*
 * Start screen of the plain onboarding flow, which offers a tour and a direct jump into the
 * calendar. getOnboardingIntent sends users to the swipe flow instead when Google calendar sync or
 * Microsoft sync is enabled. onCreate writes default settings, starts the one-time favorite bar
 * setup, and, with Google Play services present, asks for Calendar API access for every account
 * whose calendars can sync attachments. Both buttons save an onboarding position, open
 * MainActivity and close this screen. The static helpers are shared with other onboarding screens.
 */
package com.welmerel.bizcal.ui.onboarding;

import android.accounts.Account;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welmerel.bizcal.BizCalApplication;
import com.welmerel.bizcal.data.api.GoogleCalendarApi;
import com.welmerel.bizcal.data.model.BaseCollection;
import com.welmerel.bizcal.data.model.events.CalendarModel;
import com.welmerel.bizcal.data.ops.CalendarLoaderHelper;
import com.welmerel.bizcal.data.schoolholidays.HolidaysUpdateJobIntentService;
import com.welmerel.bizcal.data.settings.Settings;
import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.MainActivity;
import com.welmerel.bizcal.ui.noos.BaseAuthActivity;
import com.welmerel.bizcal.util.ABTesting;
import com.welmerel.bizcal.util.ColorUtil;
import com.welmerel.bizcal.util.StoreUtil;
import com.welmerel.bizcal.util.Util;
import com.welmerel.bizcal.util.attachments.BaseUtil;
import com.welmerel.bizcal.view.ClickablePrevNextIconTextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class OnboardingActivity extends BaseAuthActivity implements View.OnClickListener {
    TextView mTextViewTitle;
    ClickablePrevNextIconTextView mTextViewTour;
    ClickablePrevNextIconTextView mTextViewGoToApp;

    /**
     * Returns null for a null activity, so callers must check before starting it.
     */
    public static Intent getOnboardingIntent(Activity context) {
        if(context != null) {
            boolean swipeBoarding = ((BizCalApplication) context.getApplication()).isGoogleCalendarSyncEnabled()
                    || BizCalApplication.isMicrosoftSyncEnabled();

            if (swipeBoarding) {
                return new Intent(context, OnboardingSwipeActivity.class);
            } else {
                return new Intent(context, OnboardingActivity.class);
            }
        }

        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToPortraitOnPhones(this);
        setContentView(R.layout.activity_onboarding);

        mTextViewTitle = (TextView) findViewById(R.id.onboarding_textview_main_title);
        mTextViewTour = (ClickablePrevNextIconTextView) findViewById(R.id.onboarding_button_tour);
        mTextViewGoToApp = (ClickablePrevNextIconTextView) findViewById(R.id.onboarding_button_go_to_app);

        mTextViewTour.setOnClickListener(this);
        mTextViewGoToApp.setOnClickListener(this);

        // The setup version is reset to 0 on every creation; only the go-to-app button writes a
        // new one.
        SettingsHelper.Setup.setVersion(this, 0);

        // Set to bottom crop design
        ImageView image;
        // Only a tablet in landscape uses the bottom-cropped background; all other cases use the
        // default image.
        if (Util.isTablet(this)
                && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            image = (ImageView) findViewById(R.id.onboarding_background_bottomcropimage);
            image.setVisibility(View.VISIBLE);
        } else {
            image = (ImageView) findViewById(R.id.onboarding_background_image);
            image.setVisibility(View.VISIBLE);
        }

        if(Util.isRightToLeft(this)) {
            // The cast assumes the chosen background is a BitmapDrawable; RTL users get it
            // mirrored horizontally.
            image.setImageBitmap(flipImage(((BitmapDrawable) image.getDrawable()).getBitmap()));
        }

        if(StoreUtil.getActiveStore() != 8) {
            mTextViewTour.setVisibility(View.VISIBLE);
        }

        mTextViewGoToApp.setVisibility(View.VISIBLE);

        setSettingsDefaults(this);

        setupFavoriteBarAndBirthdays(this, null);

        ColorUtil.saveColorKeyMappingForHuawei(this);

        if(((BizCalApplication) getApplicationContext()).mGoogleAvailability.isGooglePlayServicesAvailable()) {
            List<String> accountsNames = new ArrayList<>();
            List<String> accountTypes = new ArrayList<>();

            // Gathers each distinct account name once, keeping its account type at the same index
            // in the parallel list; when a name appears with several collections, the type of the
            // first one wins.
            for(BaseCollection coll: CalendarLoaderHelper.loadCalendars(this, false, true, true)) {
                if(BaseUtil.collectionCanSyncAttachments(coll)) {
                    if(!accountsNames.contains(coll.getAccountName())) {
                        accountsNames.add(coll.getAccountName());
                        accountTypes.add(coll.getAccountType());
                    }
                }
            }

            if(accountsNames.size() > 0) {
                GoogleCalendarApi api = new GoogleCalendarApi(this, null);
                for(int i = 0; i < accountsNames.size(); i++) {
                    api.getGoogleCalendarApiAccess(this, null, accountsNames.get(i), accountTypes.get(i), true);
                }
            }
        }


        float radius = getResources().getDimension(R.dimen.onboarding_main_shadow_radius);
        float dy = getResources().getDimension(R.dimen.onboarding_main_shadow_dy);
        // The title gets a drop shadow with no horizontal offset, in black at 0x66 alpha.
        mTextViewTitle.setShadowLayer(radius, 0, dy, Color.parseColor("#66000000"));
    }

    @Override
    public void onClick(View view) {
        if(view != null) {
            if (view.getId() == R.id.onboarding_button_tour) {
                // Unlike the go-to-app button, the tour button does not update the setup version.
                SettingsHelper.Setup.setOnboardingPosition(this, 1000);
                startActivity(getMainActivityIntent(this, null));
                finish();
            } else if (view.getId() == R.id.onboarding_button_go_to_app) {
                if(StoreUtil.getActiveStore() == 8) {
                    SettingsHelper.Setup.setOnboardingPosition(this, 900);
                } else {
                    SettingsHelper.Setup.setOnboardingPosition(this, 1000);
                }
                SettingsHelper.Setup.setVersion(this, 2410);

                startActivity(getMainActivityIntent(this, null));
                finish();
            }
        }
    }

    /**
     * Applies first-run defaults: week start from the locale, notification mode 1, and for
     * Japanese, Korean or Chinese device languages, emoticons in the app and agenda with quick-bar
     * icons 1 to 4, stored as strings. A/B tests are started for every non-null activity, whatever
     * the language.
     */
    public static void setSettingsDefaults(Activity context) {
        if(context != null) {
            SettingsHelper.Setup.setWeekStartDayAccordingToLocalHabits(context, true);

            Settings.ReminderGeneral.setNotificationMode(context, 1);

            String language = Locale.getDefault().getLanguage();
            if("ja".equals(language) || "ko".equals(language) || "zh".equals(language)) {
                Settings.UiEmoticons.setEmoticonsEnabled(context, true);
                Settings.UiEmoticons.setEmoticonsAgenda(context, true);

                Set<String> mIconsQuickAppBar = new HashSet<>();
                mIconsQuickAppBar.add(String.valueOf(1));
                mIconsQuickAppBar.add(String.valueOf(2));
                mIconsQuickAppBar.add(String.valueOf(3));
                mIconsQuickAppBar.add(String.valueOf(4));

                Settings.UiEmoticons.setEmoticonViews(context, mIconsQuickAppBar);
            }

            ABTesting.startABTests(context);
        }
    }


    public static void setToPortraitOnPhones(Activity activity) {
        if(activity != null) {
            if (!Util.isTablet(activity)) {
                // set to portrait on phones
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    /**
     * Mirrors the bitmap left to right: the matrix scales x by -1 and keeps y, and filtering is on
     * for a smoother result.
     */
    public static Bitmap flipImage(Bitmap src) {
        Matrix matrix = new Matrix();
        matrix.preScale(-1.0f, 1.0f);
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

    /**
     * Runs at most once, as long as the stored flag stays set. The flag is written before the work
     * starts, so a repeated call made while the async task is still running does nothing. The
     * calendars loaded here are used both to set up holiday calendars and by the favorite bar
     * task; listener may be null.
     */
    public static void setupFavoriteBarAndBirthdays(Context context, SetupFavoriteBarAsyncTask.AsyncTaskListener listener) {
        if(!SettingsHelper.Setup.getFavoriteBarSetupStarted(context)) {
            SettingsHelper.Setup.setFavoriteBarSetupStarted(context, true);

            CalendarModel[] modelsModels = SetupFavoriteBarAsyncTask.loadCalendarsAndCreateLocalCalendar(context);
            HolidaysUpdateJobIntentService.initExistingHolidaysCalendars(context, modelsModels, false);
            new SetupFavoriteBarAsyncTask(context, modelsModels, listener).execute();
        }
    }

    /**
     * Always marks the intent as coming from onboarding; new accounts are added as a JSON string
     * only when the list is non-null.
     */
    public static Intent getMainActivityIntent(Context context, List<Account> newAccounts) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("intent.extra.comes.directly.from.onboarding", true);
        if(newAccounts != null) {
            intent.putExtra("intent.extra.new.bc2.accounts", Util.getGson().toJson(newAccounts));
        }

        return intent;
    }
}
