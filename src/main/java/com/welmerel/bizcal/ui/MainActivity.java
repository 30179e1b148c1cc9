/*
 * Runs the app's main screen: a content area holding a stack of content fragments chosen by
 * numeric position, with a navigation drawer, a favorite bar, floating action buttons, a search
 * field in the toolbar and ad slots. onCreate handles redirects and opening intents, then creates
 * the first fragment or rebuilds the stack from fragment tags. After that, changeNavigation,
 * showEvent, showManageAccountsFragment and onBackPressed keep mFragmentStack, the fragment
 * transactions and mContentFragment in step. The shown date range lives here and setShownTime
 * pushes it to the current fragment. Item actions open dialogs or the editor with request codes,
 * and onActivityResult turns each reply into provider operations or navigation.
 */
package com.welmerel.bizcal.ui;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.OnAccountsUpdateListener;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.view.ActionMode;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.work.WorkManager;

import com.welmerel.bizcal.BizCalApplication;
import com.welmerel.bizcal.BizCalJobService;
import com.welmerel.bizcal.appwidgets.provider.WidgetOrientationService;
import com.welmerel.bizcal.config.RemoteConfigDataDownloadService;
import com.welmerel.bizcal.data.api.GoogleCalendarApi;
import com.welmerel.bizcal.data.attachments.GoogleAttachmentWorker;
import com.welmerel.bizcal.data.birthday.UpdateBirthdaysJobService;
import com.welmerel.bizcal.data.model.BaseCollection;
import com.welmerel.bizcal.data.model.BaseItem;
import com.welmerel.bizcal.data.model.birthday.Birthday;
import com.welmerel.bizcal.data.model.events.CalendarModel;
import com.welmerel.bizcal.data.model.events.Event;
import com.welmerel.bizcal.data.model.tasks.Task;
import com.welmerel.bizcal.data.ops.CalendarOperation;
import com.welmerel.bizcal.data.ops.CalendarQueryHandler;
import com.welmerel.bizcal.data.ops.EventLoader2;
import com.welmerel.bizcal.data.ops.ItemLoaderHelper;
import com.welmerel.bizcal.data.schoolholidays.HolidaysUpdateJobIntentService;
import com.welmerel.bizcal.data.settings.Settings;
import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.inappbilling.BaseInAppBilling;
import com.welmerel.bizcal.inappbilling.InAppBilling;
import com.welmerel.bizcal.misc.AdListenerCallback;
import com.welmerel.bizcal.misc.CommonTextWatcher;
import com.welmerel.bizcal.misc.DrawerIconDrawable;
import com.welmerel.bizcal.permissions.PermissionGroupHelper;
import com.welmerel.bizcal.ui.content.AgendaFragment;
import com.welmerel.bizcal.ui.content.BirthdayFragment;
import com.welmerel.bizcal.ui.content.DayFragment;
import com.welmerel.bizcal.ui.content.InvitesFragment;
import com.welmerel.bizcal.ui.content.MonthFragment;
import com.welmerel.bizcal.ui.content.SearchFragment;
import com.welmerel.bizcal.ui.content.TasksFragment;
import com.welmerel.bizcal.ui.content.WeekFragment;
import com.welmerel.bizcal.ui.content.YearFragment;
import com.welmerel.bizcal.ui.content.accountsfragment.AccountsFragment;
import com.welmerel.bizcal.ui.content.detailfragment.DetailFragment;
import com.welmerel.bizcal.ui.content.manage.ManageFragment;
import com.welmerel.bizcal.data.model.events.EventAttendee;
import com.welmerel.bizcal.data.ops.ItemContentLoaderHelper;
import com.welmerel.bizcal.ui.dialogs.AddAttendeesAsyncTask;
import com.welmerel.bizcal.ui.dialogs.ProgressDialogFragment;
import com.welmerel.bizcal.ui.dialogs.AddAttendeesDialogFragment;
import com.welmerel.bizcal.ui.dialogs.AddTextToDialogFragment;
import com.welmerel.bizcal.ui.dialogs.AdvertOrProDialogFragment;
import com.welmerel.bizcal.ui.dialogs.ColorPickerDialogFragment;
import com.welmerel.bizcal.ui.dialogs.CombineItemsDialogFragment;
import com.welmerel.bizcal.ui.dialogs.DatePickerDialogFragment;
import com.welmerel.bizcal.ui.dialogs.DeleteRecurringEventsFragment;
import com.welmerel.bizcal.ui.dialogs.DialogActivity;
import com.welmerel.bizcal.ui.dialogs.FireTabletSetupDialogFragment;
import com.welmerel.bizcal.ui.dialogs.GoProPromotionDialogFragment;
import com.welmerel.bizcal.ui.dialogs.ListPickerDialogFragment;
import com.welmerel.bizcal.ui.dialogs.MessageDialogFragment;
import com.welmerel.bizcal.ui.dialogs.MonthYearPickerDialogFragment;
import com.welmerel.bizcal.ui.dialogs.MoveByDialogFragment;
import com.welmerel.bizcal.ui.dialogs.MoveToDialogFragment;
import com.welmerel.bizcal.ui.dialogs.RateUsDialogFragment;
import com.welmerel.bizcal.ui.dialogs.ShareDialogFragment;
import com.welmerel.bizcal.ui.dialogs.SubscriptionExpiredDialogFragment;
import com.welmerel.bizcal.ui.dialogs.TransferToCalendarDialogFragment;
import com.welmerel.bizcal.ui.help.HelpActivity;
import com.welmerel.bizcal.ui.noos.BaseAuthActivity;
import com.welmerel.bizcal.ui.noos.authlistener.OnUserAddedListener;
import com.welmerel.bizcal.ui.noos.dialog.AuthUserServiceDialogSkippedListener;
import com.welmerel.bizcal.ui.onboarding.OnboardingActivity;
import com.welmerel.bizcal.ui.onboarding.WhiteboardOnboardingPageActivity;
import com.welmerel.bizcal.ui.permission.PermissionActivity;
import com.welmerel.bizcal.ui.sale.UserActivation;
import com.welmerel.bizcal.ui.settings.SettingsActivity;
import com.welmerel.bizcal.ui.tour.Tour;
import com.welmerel.bizcal.ui.tour.TourActivity;
import com.welmerel.bizcal.util.AdsUtil;
import com.welmerel.bizcal.util.BirthdayUtil;
import com.welmerel.bizcal.util.DateTimeUtil;
import com.welmerel.bizcal.util.EventUtil;
import com.welmerel.bizcal.util.FlurryUtil;
import com.welmerel.bizcal.util.IntentUtil;
import com.welmerel.bizcal.util.LunarDateTimeUtil;
import com.welmerel.bizcal.util.LogUtil;
import com.welmerel.bizcal.util.NetworkUtil;
import com.welmerel.bizcal.util.ProUtil;
import com.welmerel.bizcal.util.PushNotificationsUtil;
import com.welmerel.bizcal.util.ShortcutUtil;
import com.welmerel.bizcal.util.StoreUtil;
import com.welmerel.bizcal.util.SyncUtil;
import com.welmerel.bizcal.util.ThemeUtil;
import com.welmerel.bizcal.util.Util;
import com.welmerel.bizcal.util.WeatherUtil;
import com.welmerel.bizcal.util.attachments.AttachmentUserUtil;
import com.welmerel.bizcal.util.attachments.BaseUtil;
import com.welmerel.bizcal.view.IconImageView;
import com.welmerel.bizcal.view.UntouchableLinearLayout;
import com.dorderex.noos.auth.User;
import com.getbase.floatingactionbutton.AddFloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.UUID;

/**
 * Each listener interface has a job here: the drawer listener hides the keyboard and runs deferred
 * navigation, the accounts listener counts Google accounts, the user listeners come from the auth
 * base, and the click listener serves the five fab buttons.
 */
public class MainActivity extends BaseAuthActivity implements DrawerLayout.DrawerListener, OnAccountsUpdateListener, OnUserAddedListener,
        AuthUserServiceDialogSkippedListener, AdListenerCallback, View.OnClickListener {

    // Views
    UntouchableLinearLayout mContainerLayout;
    /**
     * Holds the content fragments; its foreground is set to the dimming drawable while the fab
     * menu is expanded and cleared when it collapses.
     */
    FrameLayout mContentLayout;
    /**
     * The expandable menu is used when more than one fab action is configured; mFab alone stands
     * in when there is exactly one.
     */
    public FloatingActionsMenu mFabMenu;
    public FloatingActionButton mFab;
    public FloatingActionButton mFabEvents;
    public FloatingActionButton mFabTasks;
    public FloatingActionButton mFabToday;
    public FloatingActionButton mFabSearchInView;
    /**
     * The banner and the pro-upgrade strip share the slot above the content; showAds, resumeAds,
     * pauseAds and onAdLoaded switch their visibility.
     */
    public LinearLayout mBannerAdLayout;
    public LinearLayout mProAdLayout;
    public TextView mProAdTextView;
    public TextView mProAdHeadline;
    public TextView mProAdChevron;
    public IconImageView mProAdIcon;
    // Other
    private LinkedList<BaseContentFragment> mFragmentStack;
    /**
     * Created on each onCreate; onResume uses it to refresh purchases, and request code 899 hands
     * it the purchase result.
     */
    private BaseInAppBilling mBilling;
    /**
     * Supplies the toolbar title and subtitle by fragment position and is refreshed whenever the
     * shown time or the fragment changes.
     */
    private DrawerFragment mDrawerFragment;
    private FavoriteBarFragment mFavoriteBarFragment;
    private DrawerLayout mDrawerLayout;
    /**
     * Position picked in the drawer while it was open; onDrawerClosed navigates to it and resets
     * it to -1, which means nothing is pending.
     */
    private int mChangeToPositionAfterDrawerClose = -1;
    /**
     * refreshActionBar animates its parameter between 0.0 and 1.0, using 1.0 while the fragment
     * asks for an up indicator or search is active.
     */
    DrawerIconDrawable mDrawerIconDrawable;
    /**
     * The navigation methods keep this equal to the last element of mFragmentStack; menu, fab,
     * search and ad logic read its position.
     */
    private BaseContentFragment mContentFragment;

    // Fab
    private Set<String> mFabActions;
    /**
     * Index 0 is the normal button color, 1 the pressed color and 2 the dimming color; onResume
     * reloads them, so after a theme change onPrepareOptionsMenu sees a mismatch with the buttons
     * and rebuilds them.
     */
    private int[] mFabColors;
    private int mFabIconColor;
    private ActionMode mActionMode;
    /**
     * Built once in onCreate from mFabColors[2], so it keeps the color of that moment even when
     * onResume reloads the colors.
     */
    private ColorDrawable mDimmedForeground;
    // Search
    private EditText mSearchView;
    /**
     * Reused between calls so a new text replaces the visible toast instead of queueing another
     * one.
     */
    private Toast mSearchInViewToast;
    /**
     * Month as Calendar.MONTH (0-based) last announced in the week view; the week view's toast
     * appears again only when the selected month differs.
     */
    private int mSearchInViewToastLastShownMonth;
    /**
     * Trimmed search text, null while no search runs; it is saved with the instance state so the
     * field comes back after recreation.
     */
    private String mQuery;
    /**
     * True from addSearchView until removeSearchView; navigation, back handling and the toolbar
     * indicator all check it.
     */
    public boolean mSearchActive = false;
    // Time
    private Calendar mShownTimeStart;
    /**
     * mShownTimeStart, mShownTimeEnd and mShownTimeSelected describe the visible span and the
     * chosen day; setShownTime writes them together and onSaveInstanceState stores each as millis.
     */
    private Calendar mShownTimeEnd;
    private Calendar mShownTimeSelected;
    /**
     * Separate calendars from DateTimeUtil.getWeekNumberCalendar that only take over the millis of
     * the shown start and end; fragments read them through getWeekNumberStart and
     * getWeekNumberEnd.
     */
    private Calendar mWeekCalendarStart;
    private Calendar mWeekCalendarEnd;
    // LocationServices
    private GoogleApiClient mLocationClient;
    // Event loading
    private EventLoader2 mEventLoader;
    /**
     * Last range given to loadEvents; reloadEvents repeats it so a changed search query applies to
     * the days already loaded.
     */
    private int mLastMinDay;
    private int mLastMaxDay;
    private int mLastMinShownDay;
    private int mLastMaxShownDay;
    // Ads (1 = banner, 3 = pro version ad, 4 = advert or pro dialog)
    private int mAdTypeShowing;
    // Onboarding
    private boolean mComingFromOnboarding;
    // Day popup: whether its rows show the advanced actions
    private boolean mPopupShowAdvancedActions;
    // Set when a view asks for an interstitial on the next resume
    private boolean mShowAdOnResume;

    /**
     * Builds state in a fixed order: billing and pro status, redirects, ads, views, fab colors,
     * shown time, then the first fragment. fabMenuChanged needs mDimmedForeground, and
     * refreshActionBar needs mDrawerFragment and mContentFragment, so that order matters.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Initialize billing service on each onCreate of activity
        mBilling = new InAppBilling(this);
        // Pro status is updated before the permission and onboarding checks, so it is refreshed
        // even when this activity finishes right away.
        ProUtil.updateProStatus(this, mBilling);

        // Without the mandatory permissions the permission screen takes over and this activity
        // ends before any layout is set.
        if(!PermissionGroupHelper.hasMandatoryPermissions(this)) {
            startActivity(new Intent(this, PermissionActivity.class));
            finish();
            return;
        }

        HolidaysUpdateJobIntentService.checkForHolidaysUpdates(this);

        // The loader is a shared instance obtained with the application context; fragments
        // register listeners on it through addLoaderListener.
        mEventLoader = EventLoader2.getInstance(getApplicationContext());

        // Any onboarding position other than 1000 or 900 sends the user back to onboarding, or to
        // the permission screen when the Android calendar storage is unavailable.
        if (SettingsHelper.Setup.getOnboardingPosition(this) != 1000
                && SettingsHelper.Setup.getOnboardingPosition(this) != 900) {
            if (Util.isAndroidCalendarStorageEnabled(this)) {
                startActivity(OnboardingActivity.getOnboardingIntent(this));
            } else {
                startActivity(new Intent(this, PermissionActivity.class));
            }
            finish();
            return;
        }

        boolean isWhiteboard = false;
        Tour tourToShow = null;
        // Store 8 sets isWhiteboard; that path only checks for position 900 and never picks a
        // version tour, so tourToShow stays null.
        if (StoreUtil.getActiveStore() == 8) {
            isWhiteboard = true;
        }

        if (isWhiteboard) {
            // Position 900 passed the check above; on this store it opens the separate onboarding
            // page instead of the main screen.
            if(SettingsHelper.Setup.getOnboardingPosition(this) == 900) {
                startActivity(new Intent(this, WhiteboardOnboardingPageActivity.class));
                finish();
                return;
            }
        } else {
            int savedVersion = SettingsHelper.Setup.getVersion(this);
            // The tour is chosen from the saved version; with saved version 0 a tour of version
            // 200 starts from the onboarding helper, and other tours are handled near the end of
            // onCreate.
            tourToShow = TourActivity.getTourForVersion(savedVersion, this);
            if (tourToShow != null && savedVersion == 0) {
                if (tourToShow.getTourVersion() == 200) {
                    Util.showTourFromOnboarding(this);
                }
            }
        }

        // Mobile ads are initialized and an interstitial or native ad preloaded only for users who
        // see ads; onResume preloads again without this check.
        boolean showAds = AdsUtil.showAdsForUser(this);
        if (showAds) {
            StoreUtil.initializeMobileAds(this);
            BizCalApplication application = (BizCalApplication) getApplication();
            StoreUtil.preloadInterstitialOrNativeAd(application);
        }
        PushNotificationsUtil.schedulePushNotification(getApplicationContext());
        //Set content view
        setContentView(R.layout.activity_main);

        // The container can refuse touches; fabMenuChanged uses that to block the content while
        // the fab menu is open.
        mContainerLayout = (UntouchableLinearLayout) findViewById(R.id.main_container);
        // Fab
        mContentLayout = (FrameLayout) findViewById(R.id.main_content);
        mFabMenu = (FloatingActionsMenu) findViewById(R.id.main_fab_group);
        mFab = (FloatingActionButton) findViewById(R.id.main_fab_all);
        mFabEvents = (FloatingActionButton) findViewById(R.id.main_fab_events);
        mFabTasks = (FloatingActionButton) findViewById(R.id.main_fab_tasks);
        mFabToday = (FloatingActionButton) findViewById(R.id.main_fab_today);
        mFabSearchInView = (FloatingActionButton) findViewById(R.id.main_fab_search);
        // All five buttons route to onClick, which dispatches by view id.
        mFab.setOnClickListener(this);
        mFabEvents.setOnClickListener(this);
        mFabTasks.setOnClickListener(this);
        mFabToday.setOnClickListener(this);
        mFabSearchInView.setOnClickListener(this);

        // Ads
        mBannerAdLayout = (LinearLayout) findViewById(R.id.main_adview_layout);
        mProAdLayout = (LinearLayout) findViewById(R.id.main_pro_ad_layout);
        mProAdTextView = (TextView) findViewById(R.id.main_pro_ad_text);
        mProAdHeadline = (TextView) findViewById(R.id.main_pro_ad_headline);
        mProAdChevron = (TextView) findViewById(R.id.main_pro_ad_chevron);
        mProAdIcon = (IconImageView) findViewById(R.id.main_pro_ad_icon);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.main_layout);
        final TypedValue arrowValue = new TypedValue();
        // The scrim color comes from a theme attribute, so each theme tints the area behind the
        // open drawer.
        getTheme().resolveAttribute(R.attr.drawer_scrim_background, arrowValue, true);
        mDrawerLayout.setScrimColor(ContextCompat.getColor(this, arrowValue.resourceId));
        // Drawer events hide the keyboard, end action mode and collapse the fab on open, and run
        // deferred navigation on close.
        mDrawerLayout.setDrawerListener(this);
        mDrawerFragment = (DrawerFragment) getSupportFragmentManager()
                .findFragmentById(R.id.main_drawer);

        // Fab
        int actionBarTheme = Settings.Themecolor.getTheme(this);
        // The colors must exist before the dimming drawable and fabMenuChanged read them below.
        mFabColors = ThemeUtil.getFabColors(this, actionBarTheme);
        mFabIconColor = ThemeUtil.getFabIconColor(this, actionBarTheme);

        // Fab needs this drawable
        mDimmedForeground = new ColorDrawable(mFabColors[2]);
        // Applied once at start so touch blocking and dimming match the menu's current state.
        fabMenuChanged();

        // Fab menu open close listener
        mFabMenu.setOnFloatingActionsMenuUpdateListener(new FloatingActionsMenu.OnFloatingActionsMenuUpdateListener() {

            @Override
            public void onMenuExpanded() {
                fabMenuChanged();
            }

            @Override
            public void onMenuCollapsed() {
                fabMenuChanged();
            }
        });

        // The favorite bar is declared in the layout; showHideFavoriteBar shows, hides or shrinks
        // it inside every navigation transaction.
        mFavoriteBarFragment = (FavoriteBarFragment) getSupportFragmentManager()
                .findFragmentById(R.id.main_favoritebar);

        // Prepare navigation
        mFragmentStack = new LinkedList<BaseContentFragment>();
        // These copies only get their millis once the shown range is known, near the end of
        // onCreate and in each setShownTime.
        mWeekCalendarStart = DateTimeUtil.getWeekNumberCalendar(this);
        mWeekCalendarEnd = DateTimeUtil.getWeekNumberCalendar(this);

        // prepare calendar for shown time
        if (savedInstanceState == null) {
            // A fresh start shows the week span around now: the end is the start plus (startup
            // days − 1) days, e.g. with 7 startup days a start on the 3rd gives an end on the 9th.
            mShownTimeStart = DateTimeUtil.getWeekViewStartCalendar(this, System.currentTimeMillis(),
                    false, false, -1);
            mShownTimeStart.setFirstDayOfWeek(Settings.Time
                    .getWeekStartDay(this));
            mShownTimeEnd = Calendar.getInstance();
            mShownTimeEnd.setTimeInMillis(mShownTimeStart.getTimeInMillis());
            mShownTimeEnd.setFirstDayOfWeek(Settings.Time
                    .getWeekStartDay(this));
            mShownTimeEnd.add(Calendar.DAY_OF_WEEK, Settings.Week.getWeekViewStartupDays(this) - 1);
            // The selected day is today at midnight, independent of where the week span starts.
            Calendar mDate = Calendar.getInstance();
            DateTimeUtil.setToMidnight(mDate);
            mShownTimeSelected = mDate;
            mShownTimeSelected.setFirstDayOfWeek(Settings.Time.getWeekStartDay(this));

            // Listen for accounts added
            AccountManager.get(this).addOnAccountsUpdatedListener(this, null,
                    SettingsHelper.Attachments.getAttachmentsGoogleAccountCount(this) == 0);
        } else {
            // After recreation the three calendars come from the millis saved by
            // onSaveInstanceState; the week start day is set again because it is not part of the
            // saved values.
            mShownTimeStart = Calendar.getInstance();
            mShownTimeStart.setTimeInMillis(savedInstanceState
                    .getLong("save_shown_time_start"));
            mShownTimeStart.setFirstDayOfWeek(Settings.Time
                    .getWeekStartDay(this));
            mShownTimeEnd = Calendar.getInstance();
            mShownTimeEnd.setTimeInMillis(savedInstanceState
                    .getLong("save_shown_time_end"));
            mShownTimeEnd.setFirstDayOfWeek(Settings.Time
                    .getWeekStartDay(this));
            mShownTimeSelected = Calendar.getInstance();
            mShownTimeSelected.setTimeInMillis(savedInstanceState
                    .getLong("save_shown_time_selected"));
            mShownTimeSelected.setFirstDayOfWeek(Settings.Time
                    .getWeekStartDay(this));
        }

        Task offlineTask = null;
        Event offlineEvent = null;
        Birthday offlineBirthday = null;
        // Intents are only read on a fresh start, so recreating the activity does not open the
        // item or the editor a second time.
        if (savedInstanceState == null) {
            // onCreate(...) not triggered by restore state
            // Prepare fragments
            int startFragmentType = Settings.Ui.getStartView(this);
            // Look if a fragment should be shown instead of normal one
            Intent intent = getIntent();
            // A null action is a normal launch and only checks the onboarding flag.
            String action = intent.getAction();
            if (action != null) {
                // shown by intent
                // Event, task or birthday shown by intent?
                if (action.equals(Intent.ACTION_VIEW)) {
                    // Try to load item from uri
                    Uri data = intent.getData();
                    // View URIs need exactly two path segments, a kind (time, events, tasks or
                    // birthdays) and an id or a time; any other shape leaves uriType at -1 and
                    // shows only the start view.
                    if (data != null && data.getPathSegments().size() == 2) {
                        int uriType = -1;
                        switch (data.getPathSegments().get(0)) {
                            case "time":
                                uriType = 0;
                                break;
                            case "events":
                                uriType = 1;
                                break;
                            case "tasks":
                                uriType = 2;
                                break;
                            case "birthdays":
                                uriType = 3;
                                break;
                        }

                        switch (uriType) {
                            case 0:
                                // Date view
                                long millis = Long.parseLong(data.getPathSegments().get(1));
                                // The second segment must be a decimal millisecond count, since
                                // Long.parseLong throws otherwise; the week span is then rebuilt
                                // around that day just as for a fresh start.
                                mShownTimeSelected.setTimeInMillis(millis);
                                DateTimeUtil.setToMidnight(mShownTimeSelected);
                                mShownTimeStart = DateTimeUtil.getWeekViewStartCalendar(this,
                                        mShownTimeSelected.getTimeInMillis(), false, false, -1);
                                mShownTimeStart.setFirstDayOfWeek(Settings.Time
                                        .getWeekStartDay(this));
                                mShownTimeEnd.setTimeInMillis(mShownTimeStart.getTimeInMillis());
                                mShownTimeEnd.setFirstDayOfWeek(Settings.Time
                                        .getWeekStartDay(this));
                                mShownTimeEnd.add(Calendar.DAY_OF_WEEK, Settings.Week.getWeekViewStartupDays(this) - 1);
                                break;
                            case 1:
                                // Event view
                                Uri.Builder eventsUriBuilder = CalendarContract.Instances.CONTENT_URI
                                        .buildUpon();
                                String eventUriSelection = "event_id = ?";
                                String[] eventUriSelectionArgs = new String[]{data.getLastPathSegment()};
                                // Instances can only be queried inside a time window, so the
                                // window comes from the intent's begin and end extras when they
                                // are present.
                                long eventUriStart = intent.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, -1);
                                long eventUriEnd = intent.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, -1);
                                Calendar calendar;
                                // Without a begin time the window runs from 10 years ago to 15
                                // years ahead (−10, then +25 years); with a begin but no end it is
                                // begin plus 5 years.
                                if (eventUriStart == -1) {
                                    calendar = Calendar.getInstance();
                                    calendar.add(Calendar.YEAR, -10);
                                    eventUriStart = calendar.getTimeInMillis();
                                    calendar.add(Calendar.YEAR, 25);
                                    eventUriEnd = calendar.getTimeInMillis();
                                } else if (eventUriEnd == -1) {
                                    calendar = Calendar.getInstance();
                                    calendar.setTimeInMillis(eventUriStart);
                                    calendar.add(Calendar.YEAR, 5);
                                    eventUriEnd = calendar.getTimeInMillis();
                                }
                                // Begin and end are appended as path ids, as the Instances URI
                                // expects, and the selection keeps only rows of the event id from
                                // the last path segment.
                                ContentUris.appendId(eventsUriBuilder, eventUriStart);
                                ContentUris.appendId(eventsUriBuilder, eventUriEnd);
                                Cursor eventsCursor = getContentResolver().query(
                                        eventsUriBuilder.build(), ItemLoaderHelper.INSTANCE_PROJECTION,
                                        eventUriSelection, eventUriSelectionArgs, null);
                                Event event = null;
                                if (eventsCursor != null) {
                                    // Only the first matching instance is used; with no rows
                                    // nothing opens and the start view is shown alone.
                                    if (eventsCursor.moveToFirst()) {
                                        event = new Event();
                                        event.fromCursor(eventsCursor, this);
                                        offlineEvent = event;
                                    }
                                    eventsCursor.close();
                                }
                                break;
                            // Tasks and birthdays are queried straight from the incoming URI with
                            // all columns, and the first row becomes the item.
                            case 2:
                                // Task view
                                Cursor tasksCursor = getContentResolver().query(data, null, null, null,
                                        null);
                                Task task = null;
                                if (tasksCursor != null) {
                                    if (tasksCursor.moveToFirst()) {
                                        task = new Task().fromCursor(tasksCursor, this);
                                        offlineTask = task;
                                    }
                                    tasksCursor.close();
                                }
                                break;
                            case 3:
                                // Birthday view
                                Cursor birthdayCursor = getContentResolver().query(data, null, null,
                                        null, null);
                                Birthday birthday = null;
                                if (birthdayCursor != null) {
                                    if (birthdayCursor.moveToFirst()) {
                                        birthday = new Birthday().fromCursor(birthdayCursor, this);
                                        offlineBirthday = birthday;
                                    }
                                    birthdayCursor.close();
                                }
                                break;
                        }
                    }
                    // Overwrite start view if set by the intent
                    startFragmentType = intent.getIntExtra("extra_view", startFragmentType);
                }
                // shown by update intent?
                else if (action.equals(Intent.ACTION_INSERT)
                        || action.equals(Intent.ACTION_EDIT)
                        || ("text/plain".equals(intent.getType()) && Intent.ACTION_SEND
                        .equals(action)) || IntentUtil.isIntentTakeANote(intent)) {
                    // Insert, edit, plain-text send and take-a-note intents are passed to the
                    // editor by retargeting this same intent, so its data and extras go along.
                    intent.setClass(this, EditActivity.class);
                    // Edit action without item extras: load the event instance from the uri
                    if (action.equals(Intent.ACTION_EDIT)) {
                        // With no item extras, the event id in the URI is resolved to its first
                        // instance in the same window as above and the intent is replaced by an
                        // edit intent in mode 2; without a match the retargeted original is
                        // started.
                        if (!(intent.hasExtra("extra_event")
                                || intent.hasExtra("extra_task") || intent
                                .hasExtra("extra_birthday"))) {
                            Uri data = intent.getData();
                            if (data != null && data.getLastPathSegment() != null) {
                                Uri.Builder eventsUriBuilder = CalendarContract.Instances.CONTENT_URI
                                        .buildUpon();
                                String eventUriSelection = "event_id = ?";
                                String[] eventUriSelectionArgs = new String[]{data.getLastPathSegment()};
                                long eventUriStart = intent.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, -1);
                                long eventUriEnd = intent.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, -1);
                                Calendar calendar;
                                if (eventUriStart == -1) {
                                    calendar = Calendar.getInstance();
                                    calendar.add(Calendar.YEAR, -10);
                                    eventUriStart = calendar.getTimeInMillis();
                                    calendar.add(Calendar.YEAR, 25);
                                    eventUriEnd = calendar.getTimeInMillis();
                                } else if (eventUriEnd == -1) {
                                    calendar = Calendar.getInstance();
                                    calendar.setTimeInMillis(eventUriStart);
                                    calendar.add(Calendar.YEAR, 5);
                                    eventUriEnd = calendar.getTimeInMillis();
                                }
                                ContentUris.appendId(eventsUriBuilder, eventUriStart);
                                ContentUris.appendId(eventsUriBuilder, eventUriEnd);
                                Cursor eventsCursor = getContentResolver().query(
                                        eventsUriBuilder.build(), ItemLoaderHelper.INSTANCE_PROJECTION,
                                        eventUriSelection, eventUriSelectionArgs, null);
                                if (eventsCursor != null) {
                                    if (eventsCursor.moveToFirst()) {
                                        Event event = new Event();
                                        event.fromCursor(eventsCursor, this);
                                        intent = EditActivity.getEditIntent(this, event, 2);
                                    }
                                    eventsCursor.close();
                                }
                            }
                        }
                    }
                    startActivity(intent);
                    // With extra_close_main_app the main screen is not kept behind the editor;
                    // this reads the intent actually started, which may be the replacement edit
                    // intent.
                    if (intent.getBooleanExtra("extra_close_main_app", false)) {
                        finish();
                        return;
                    }
                }
                // Start fragment set by widget or default
            } else {
                // onboarding was completed
                if (intent.getBooleanExtra("intent.extra.comes.directly.from.onboarding", false)) {
                    // onChanged consumes this once to start the first sync and to ask for
                    // attachment access.
                    mComingFromOnboarding = true;
                }
            }

            // Create fragment
            mContentFragment = getFragmentForPosition(startFragmentType);
            // The first fragment starts the stack and is added under the primary tag whatever its
            // position, so restoring finds it first.
            mFragmentStack.add(mContentFragment);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.main_content, mContentFragment, "primary_fragment_tag");
            // The favorite bar change goes into the same transaction, so bar and fragment change
            // together.
            showHideFavoriteBar(mContentFragment, transaction);
            transaction.commit();
            refreshActionBar(false);
            // Show detail view
            if (offlineBirthday != null) {
                // At most one item opens in a detail view, checked in the order birthday, task,
                // event; it lies on top of the start fragment, so back returns to it.
                showEvent(offlineBirthday, -1);
            } else if (offlineTask != null) {
                showEvent(offlineTask, -1);
            } else if (offlineEvent != null) {
                showEvent(offlineEvent, -1);
            } else if (intent.getExtras() != null) {
                // Search for fragments set via bundle
                Bundle intentExtras = intent.getExtras();
                if (intentExtras != null) {
                    // The accounts screen opens only when this extra carries the exact start
                    // value, with back disabled and marked as first start.
                    String magicKey = intentExtras.getString("intent.extra.accounts.fragment.ACCOUNTS_FRAGMENT");
                    if (magicKey != null) {
                        if (magicKey.equals("intent.extra.accounts.fragment.ACCOUNTS_FRAGMENT.start")) {
                            showManageAccountsFragment(true, true);
                        }
                    }
                }
            }
        } else {
            // Restore fragments
            BaseContentFragment contentFragment1 = (BaseContentFragment) getSupportFragmentManager()
                    .findFragmentByTag("primary_fragment_tag");
            // Restored fragments are found by tag and pushed in the order the tags are checked
            // below, so secondary views lie above primary ones and detail and accounts views lie
            // on top.
            BaseContentFragment contentFragment2 = (BaseContentFragment) getSupportFragmentManager()
                    .findFragmentByTag("primary_fragment_stack_tag");
            BaseContentFragment contentFragment3 = (BaseContentFragment) getSupportFragmentManager()
                    .findFragmentByTag("secondary_fragment_tag");
            BaseContentFragment contentFragment4 = (BaseContentFragment) getSupportFragmentManager()
                    .findFragmentByTag("secondary_fragment_stack_tag");
            BaseContentFragment contentFragment5 = (BaseContentFragment) getSupportFragmentManager()
                    .findFragmentByTag("detail_fragment_tag");
            BaseContentFragment manageFragment1 = (BaseContentFragment) getSupportFragmentManager()
                    .findFragmentByTag("manage_accounts_fragment_tag");
            BaseContentFragment contentFragment6 = (BaseContentFragment) getSupportFragmentManager()
                    .findFragmentByTag("detail_second_fragment_tag");
            if (contentFragment1 != null) {
                mFragmentStack.add(contentFragment1);
            }
            if (contentFragment2 != null) {
                mFragmentStack.add(contentFragment1);
            }
            if (contentFragment3 != null) {
                mFragmentStack.add(contentFragment3);
            }
            if (contentFragment4 != null) {
                mFragmentStack.add(contentFragment4);
            }
            if (contentFragment5 != null) {
                mFragmentStack.add(contentFragment5);
            }
            if (manageFragment1 != null) {
                mFragmentStack.add(manageFragment1);
            }
            if (contentFragment6 != null) {
                mFragmentStack.add(contentFragment6);
            }
            // The top of the rebuilt stack becomes current; the transaction only resets the
            // favorite bar, since the fragment manager already restored the fragments.
            mContentFragment = mFragmentStack.getLast();
            refreshActionBar(false);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            showHideFavoriteBar(mContentFragment, transaction);
            transaction.commit();

            mQuery = savedInstanceState.getString("query");
            // A saved query brings back the search field; over a detail view it is added hidden,
            // without keyboard.
            if (mQuery != null) {
                addSearchView(mContentFragment instanceof DetailFragment);
            }
        }

        // Registers for user list changes, which arrive in onChanged.
        setUsersChangedListener();

        // Sync week number calendars with the shown time
        mWeekCalendarStart.setTimeInMillis(mShownTimeStart.getTimeInMillis());
        mWeekCalendarEnd.setTimeInMillis(mShownTimeEnd.getTimeInMillis());

        RemoteConfigDataDownloadService.enqueueWork(this);

        StoreUtil.executeAdditionalSetup(this);

        Util.showAndroidQPopupRemovedDialog(this);
        // At most one promotion per start: the sale dialog first, then rate-us, then the pro
        // promotion, each tried only when the one before was not shown.
        if (!UserActivation.getInstance(this, true).showSaleDialog(this, true)) {
            if (!RateUsDialogFragment.showDialog(this)) {
                GoProPromotionDialogFragment.showDialog(this);
            }
        }

        // When feature 7 is off and a sale drawer entry is due, the drawer shows the sale;
        // otherwise a tour other than 200 runs for saved versions below 2370, and result 70 closes
        // the drawer afterwards.
        if (!ProUtil.isFeatureEnabled(this, this, 7) &&
                UserActivation.getInstance(this, false).showSaleDrawerEntry(this)) {
            mDrawerFragment.setSale();
        } else if (tourToShow != null && tourToShow.getTourVersion() != 200 && 2370 > SettingsHelper.Setup.getVersion(this)) {
            // show tour
            startActivityForResult(TourActivity.getLaunchIntent(this, tourToShow, false), 70);
        }

        // Birthday alarm, widget orientation service and shortcuts are set up on every start, not
        // only on a fresh one.
        BirthdayUtil.setUpdateBirthdaysAlarm(this);

        WidgetOrientationService.startService(this);

        ShortcutUtil.initShortcuts(this);

        // Bar colors are applied last, once the layout and theme-dependent views exist.
        ThemeUtil.updateNavigationBarColor(this);
        ThemeUtil.updateStatusBarIconColor(this, 0);
    }

    /**
     * Called by the auth base after a user is added; a short snackbar confirms it.
     */
    @Override
    public void onUserAddedSuccess(User user) {
        Snackbar.make(getWindow().getDecorView(),R.string.googlesync_account_manage_success_add, Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void onUserAddedActivityResultOk() {
        // The user is added in onUserAddedSuccess.
    }

    @Override
    public void onUserAddedFailure() {
        Snackbar.make(getWindow().getDecorView(),R.string.failure_try_again, Snackbar.LENGTH_SHORT).show();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * The first call after onboarding starts syncing and asks Drive users for calendar API access;
     * later calls refresh the accounts screen and reschedule attachment work.
     */
    @Override
    public void onChanged(List<User> users) {
        super.onChanged(users);

        // The flag is cleared first, so only one call per onboarding takes this path.
        if (mComingFromOnboarding) {
            mComingFromOnboarding = false;
            // If users added
            if (users != null && users.size() > 0) {

                // Sync events of users
                if (NetworkUtil.checkNetworkConnection(this)) {
                    SyncUtil.startManualSync(true, this);
                }

                // When coming from onboarding ask google drive users for calendar api access
                if (AttachmentUserUtil.usersHaveGoogleDriveUser(users)) {
                    // startSync stays true only if every Drive user was already granted calendar
                    // API access; each user not yet asked gets a request, and attachment work then
                    // waits for result 1234.
                    boolean startSync = true;
                    // A null set means no account was granted access yet, so every Drive user is
                    // asked.
                    Set<String> accountsGrantedApiAccess = SettingsHelper.Attachments.getAttachmentsAccountsGrantedCalendarApiAccess(this);
                    for (User user : users) {
                        if (AttachmentUserUtil.userIsGoogleDriveUser(user)) {
                            // If the user was never asked to give API access
                            if (accountsGrantedApiAccess == null ||
                                    !accountsGrantedApiAccess.contains(user.getEmail())) {
                                startSync = false;
                                new GoogleCalendarApi(this, null).getGoogleCalendarApiAccess(this, null, user.getEmail(), "com.google", false);
                            }
                        }
                    }

                    // Sync attachments if api access was already given
                    if (startSync) {
                        GoogleAttachmentWorker.scheduleWork(this, true, true, "MainActivity.FromOnboarding");
                    }
                }
            }
        } else {
            // Inform accounts manage fragments (if shown) about updated accounts
            BaseContentFragment fragment = mContentFragment;
            // Only a visible AccountsFragment reloads its accounts; other views ignore the change.
            if (fragment != null && fragment instanceof AccountsFragment) {
                AccountsFragment accountFragment = (AccountsFragment) fragment;
                accountFragment.reloadAccounts(null);
            }

            // With Drive users the work gets both flags set when doSyncAllCalendars agrees and
            // both cleared otherwise; without Drive users it is scheduled only when feature 4 is
            // enabled and attachment sync is on.
            if (AttachmentUserUtil.usersHaveGoogleDriveUser(users)) {
                if (AttachmentUserUtil.doSyncAllCalendars(this, users)) {
                    GoogleAttachmentWorker.scheduleWork(this, true, true, "MainActivity.OnChanged");
                } else {
                    GoogleAttachmentWorker.scheduleWork(this, false, false, "MainActivity.OnChanged.WithoutForceWithoutFull");
                }
            } else if (ProUtil.isFeatureEnabled(this, this, 4) && AttachmentUserUtil.doSyncAttachments(this)) {
                GoogleAttachmentWorker.scheduleWork(this, false, false, "MainActivity.OnChanged.WithoutForceWithoutFull");
            }

            // Once a day, check if periodic tasks sync should be activated
            if (System.currentTimeMillis() - SettingsHelper.Sync.getPeriodicTaskSyncTimestamp(this) > 1000 * 60 * 60 * 24) {
                // The gate is 86,400,000 ms (one day) since the stored timestamp; the timestamp is
                // written before the periodic sync is set.
                SettingsHelper.Sync.setPeriodicTaskSyncTimestamp(this, System.currentTimeMillis());
                SyncUtil.setPeriodicTaskSync(this, Settings.Maintenance.getSyncPeriodicFrequency(this), users);
            }
        }
    }

    /**
     * In the year view (position 0), unless the three-finger setting is 10, a third finger
     * touching down runs the three-finger action and the event is consumed; every other event is
     * passed on.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Three finger tap in year view
        if(Settings.LanguageAndHandling.getThreeFingerTab(this) != 10) {
            if (mContentFragment != null && mContentFragment.getFragmentPosition() == 0) {
                // ACTION_MASK strips the pointer index bits so ACTION_POINTER_DOWN matches any
                // finger; the count includes the new finger, so the third finger down triggers it.
                if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN) {
                    if (ev.getPointerCount() == 3) {
                        Util.performThreeFingerTab(this, -1);
                        return true;
                    } else {
                        return super.dispatchTouchEvent(ev);
                    }
                } else {
                    return super.dispatchTouchEvent(ev);
                }
            } else {
                return super.dispatchTouchEvent(ev);
            }
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    /**
     * Fab state is applied again after restore, so touch blocking and dimming follow the restored
     * expanded state.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Fab
        if (Settings.UiFab.getFabEnabled(this)) {
            fabMenuChanged();
        }
    }

    /**
     * Picks the single-button icon with the same precedence as onClick: create event, then task,
     * then today, then search; several actions, or none of these, give the plus icon.
     */
    private Drawable getFabMainButtonDrawable() {
        // The icon color is read from the theme again here rather than taken from mFabIconColor.
        int actionBarTheme = Settings.Themecolor.getTheme(this);
        int color = ThemeUtil.getFabIconColor(this, actionBarTheme);
        Drawable icon;

        // Fab actions: 1 = create event, 2 = create task, 10 = go to today, 20 = search
        if (mFabActions.size() == 1) {
            if (mFabActions.contains(String.valueOf(1))) {
                icon = ContextCompat.getDrawable(this, R.drawable.ic_add_18dp);
                Util.colorizeDrawable(icon, color);
                return icon;
            } else if (mFabActions.contains(String.valueOf(2))) {
                icon = ContextCompat.getDrawable(this, R.drawable.ic_checkedbox_18dp);
                Util.colorizeDrawable(icon, color);
                return icon;
            } else if (mFabActions.contains(String.valueOf(10))) {
                icon = ContextCompat.getDrawable(this, R.drawable.ic_event_18dp);
                Util.colorizeDrawable(icon, color);
                return icon;
            } else if (mFabActions.contains(String.valueOf(20))) {
                icon = ContextCompat.getDrawable(this, R.drawable.ic_search_18dp);
                Util.colorizeDrawable(icon, color);
                return icon;
            }
        }
        icon = ContextCompat.getDrawable(this, R.drawable.ic_add_18dp);
        Util.colorizeDrawable(icon, color);
        return icon;
    }

    /**
     * Rebuilds the buttons from settings; onPrepareOptionsMenu calls it when the action set, the
     * view or the colors changed.
     */
    private void prepareFloatingActionButton() {
        // Gather action items needed
        mFabActions = new TreeSet<>();
        // A TreeSet gives a sorted copy that onPrepareOptionsMenu compares with the settings set
        // through equals.
        mFabActions.addAll(Settings.UiFab.getFabActions(this));
        if (mContentFragment instanceof TasksFragment) {
            // The tasks view drops go-to-today; if nothing remains the method returns before
            // touching views, and the empty set hides the fab in onPrepareOptionsMenu.
            mFabActions.remove(String.valueOf(10));
            if (mFabActions.size() == 0) {
                return;
            }
        }

        // The menu and each visible child stay touchable while the container blocks touches for
        // the expanded menu.
        ArrayList<View> alwaysTouchableList = new ArrayList<>();
        alwaysTouchableList.add(mFabMenu);

        // Show correct items
        mFab.setIconDrawable(getFabMainButtonDrawable());
        mFab.setColorNormal(mFabColors[0]);
        mFab.setColorPressed(mFabColors[1]);
        // With one action only the main button is set up; the menu button and children are
        // configured only for several actions.
        if (mFabActions.size() > 1) {
            // The served menu takes its colours on its own add button.
            AddFloatingActionButton menuButton = mFabMenu.findViewById(R.id.fab_expand_menu_button);
            menuButton.setColorNormal(mFabColors[0]);
            menuButton.setColorPressed(mFabColors[1]);
            menuButton.setPlusColor(mFabIconColor);

            // Each child is shown and colored only when its action is in the set; its icon is
            // applied only when the drawable loaded.
            if (mFabActions.contains(String.valueOf(1))) {
                alwaysTouchableList.add(mFabEvents);
                mFabEvents.setColorNormal(mFabColors[0]);
                mFabEvents.setColorPressed(mFabColors[1]);
                Drawable icon = ContextCompat.getDrawable(this, R.drawable.ic_add_18dp);
                Util.colorizeDrawable(icon, mFabIconColor);
                if (icon != null) {
                    mFabEvents.setIconDrawable(icon);
                }
                mFabEvents.setVisibility(View.VISIBLE);
            } else {
                mFabEvents.setVisibility(View.GONE);
            }
            if (mFabActions.contains(String.valueOf(2))) {
                alwaysTouchableList.add(mFabTasks);
                mFabTasks.setColorNormal(mFabColors[0]);
                mFabTasks.setColorPressed(mFabColors[1]);
                Drawable icon = ContextCompat.getDrawable(this, R.drawable.ic_checkedbox_18dp);

                Util.colorizeDrawable(icon, mFabIconColor);
                if (icon != null) {
                    mFabTasks.setIconDrawable(icon);
                }
                mFabTasks.setVisibility(View.VISIBLE);
            } else {
                mFabTasks.setVisibility(View.GONE);
            }
            if (mFabActions.contains(String.valueOf(10))) {
                alwaysTouchableList.add(mFabToday);
                mFabToday.setColorNormal(mFabColors[0]);
                mFabToday.setColorPressed(mFabColors[1]);
                Drawable icon = ContextCompat.getDrawable(this, R.drawable.ic_event_18dp);
                Util.colorizeDrawable(icon, mFabIconColor);
                if (icon != null) {
                    mFabToday.setIconDrawable(icon);
                }
                mFabToday.setVisibility(View.VISIBLE);
            } else {
                mFabToday.setVisibility(View.GONE);
            }
            if (mFabActions.contains(String.valueOf(20))) {
                alwaysTouchableList.add(mFabSearchInView);
                mFabSearchInView.setColorNormal(mFabColors[0]);
                mFabSearchInView.setColorPressed(mFabColors[1]);
                Drawable icon = ContextCompat.getDrawable(this, R.drawable.ic_search_18dp);
                Util.colorizeDrawable(icon, mFabIconColor);
                if (icon != null) {
                    mFabSearchInView.setIconDrawable(icon);
                }
                mFabSearchInView.setVisibility(View.VISIBLE);
            } else {
                mFabSearchInView.setVisibility(View.GONE);
            }
        }

        // Views that stay touchable while the fab menu is expanded
        mContainerLayout.setViewsAlwaysTouchable(alwaysTouchableList);
    }
    /**
     * Three things follow the menu state: the container blocks touches except on its
     * always-touchable views, a tap on it collapses the menu, and the content gets the dimming
     * foreground; collapsing clears all three.
     */
    private void fabMenuChanged() {
        mContainerLayout.setCantTouchThis(mFabMenu.isExpanded());
        mContainerLayout.setOnClickListener(mFabMenu.isExpanded() ? view -> mFabMenu.collapse() : null);
        mContentLayout.setForeground(mFabMenu.isExpanded() ? mDimmedForeground : null);
    }

    /**
     * Refreshes what may change while the activity was hidden: ads, the go-pro item, birthdays,
     * weather location, fab colors, the favorite bar, the job schedule and purchases.
     */
    @Override
    protected void onResume() {
        super.onResume();

        StoreUtil.preloadInterstitialOrNativeAd((BizCalApplication) getApplication());
        // One-shot flag from setShowAdOnResume; it is cleared before showing, so the ad appears
        // once.
        if (mShowAdOnResume) {
            mShowAdOnResume = false;
            StoreUtil.showInterstitialAd(this);
        }
        if (mDrawerFragment != null) {
            // The go-pro item shows only without complete pro status, outside pro-only builds and
            // when not-activated pro features are not hidden.
            boolean showGoProItem = !SettingsHelper.ProStatus.getCompleteProStatus(this) && !StoreUtil.isProOnlyFlavor()
                    && !StoreUtil.hideNotActivatedProFeatures();
            mDrawerFragment.showOrHideGoProItem(showGoProItem);
        }

        // Birthday refresh needs contacts permission and an existing birthday calendar.
        if (PermissionGroupHelper.hasContactsPermission(this) && SettingsHelper.Birthday.isBirthdayCalendarCreated(this)) {
            UpdateBirthdaysJobService.enqueueWorkRepeatingCall(this);
        }

        // A location is needed only when a day, month or agenda view shows weather; a typed-in
        // location is used in preference to the device location.
        if (Settings.Day.getDayShowWeather(this) || Settings.Month.getMonthShowWeather(this)
                    || Settings.Agenda.getAgendaShowWeather(this)) {
            // has manually entered location?
            if (!"".equals(Settings.Day.getDayWeatherLocation(this))) {
                loadManuallyEnteredWeatherLocation();
            } else if (Util.hasSystemFeatureLocation(this)) {
                // With Play services the fused location client is used; otherwise the framework
                // LocationManager is tried, but only with location permission.
                if (((BizCalApplication) getApplication()).mGoogleAvailability.isGooglePlayServicesAvailable()) {
                    // check if it should be updated
                    if (SettingsHelper.Weather.getLastLocationTime(this) <= System.currentTimeMillis() - AlarmManager.INTERVAL_HOUR
                            && NetworkUtil.checkNetworkConnection(this)) {
                        // A new client is built only when the last stored location time is at
                        // least an hour old (AlarmManager.INTERVAL_HOUR, 3,600,000 ms) and the
                        // device is online; onPause disconnects it.
                        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this);
                        builder.addApi(LocationServices.API);
                        builder.addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                            // The lookup task is kept so a suspended connection can cancel it.
                            AsyncTask<Void, Void, String[]> task;

                            @Override
                            public void onConnected(Bundle connectionHint) {
                                task = loadLocationFromClient(MainActivity.this, mLocationClient);
                            }

                            @Override
                            public void onConnectionSuspended(int cause) {
                                if (task != null)
                                    task.cancel(true);
                            }
                        });
                        // A failed connection clears the saved location and the weather in a
                        // weather fragment.
                        builder.addOnConnectionFailedListener(
                                connectionResult -> resetLocation(MainActivity.this));
                        mLocationClient = builder.build();
                        mLocationClient.connect();
                    }
                } else if (PermissionGroupHelper.hasLocationPermission(this)) {
                    loadWeatherLocation();
                }
            }
        }

        // Colors are reloaded so onPrepareOptionsMenu notices a theme change through the color
        // comparison and rebuilds the fab.
        int actionBarTheme = Settings.Themecolor.getTheme(this);
        mFabColors = ThemeUtil.getFabColors(this, actionBarTheme);
        mFabIconColor = ThemeUtil.getFabIconColor(this, actionBarTheme);

        // maybe favorite bar changed, so update it
        mFavoriteBarFragment.getFavoriteBarAdapter().updateFavoriteBar();

        // The job service is scheduled only on Android 8.0 (API 26) and newer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            BizCalJobService.scheduleJob(this);
        }

        // Purchase refresh, the expired-subscription dialog and the trial check run only when
        // billing exists.
        if(mBilling != null) {
            // recheck purchases
            mBilling.refreshPurchases();

            // if subscription expired show dialog
            SubscriptionExpiredDialogFragment.showDialog(this);

            // a trial whose week has passed ends with its dialog
            ProUtil.checkTrialTime(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The location client only lives between onResume and onPause.
        if (mLocationClient != null) {
            mLocationClient.disconnect();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the account updates registered in onCreate.
        AccountManager.get(this).removeOnAccountsUpdatedListener(this);
        // A stored attachment work id is cancelled; a null or empty id leaves the work manager
        // untouched.
        String configuredWorkId = SettingsHelper.Attachments.getAttachmentsGoogleWorkId(this);
        if(configuredWorkId != null && configuredWorkId.length() > 0) {
            WorkManager.getInstance().cancelWorkById(UUID.fromString(configuredWorkId));
        }

        StoreUtil.destroyInterstitialAd(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the three times and the query are saved; fragments come back through the fragment
        // manager and are found by tag in onCreate.
        outState.putLong("save_shown_time_start", mShownTimeStart.getTimeInMillis());
        outState.putLong("save_shown_time_end", mShownTimeEnd.getTimeInMillis());
        outState.putLong("save_shown_time_selected", mShownTimeSelected.getTimeInMillis());
        outState.putString("query", mQuery);
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
    }

    /**
     * Opening the drawer hides the keyboard, ends any action mode and collapses the fab menu.
     */
    @Override
    public void onDrawerOpened(View drawerView) {
        // hide keyboard when opening drawer
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if(imm != null) {
            imm.hideSoftInputFromWindow(mDrawerLayout.getWindowToken(), 0);
        }

        if (mActionMode != null) {
            mActionMode.finish();
        }

        if (Settings.UiFab.getFabEnabled(this)) {
            mFabMenu.collapse();
        }
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        // Navigation picked while the drawer was open runs only once it has closed, with fade
        // animations, and the pending position is then cleared.
        if (mChangeToPositionAfterDrawerClose != -1) {
            changeNavigation(mChangeToPositionAfterDrawerClose, false, R.anim.oa_fade_in, R.anim.oa_fade_out);
            mChangeToPositionAfterDrawerClose = -1;
        }
    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }

    @Override
    public void onSkip() {
    }

    /**
     * Needs mContentFragment to be set.
     */
    public int getSelectedPosition() {
        return mContentFragment.getFragmentPosition();
    }

    /**
     * Reads the framework's last network-provider location, turns it into a place name and
     * coordinates in the background and stores them, with the same one-hour throttle as onResume.
     */
    private void loadWeatherLocation() {
        long lastLocTime = SettingsHelper.Weather.getLastLocationTime(this);
        // only reload weather info if last load was more than one hour ago or there was never a try of loading the data
        if (lastLocTime <= System.currentTimeMillis() - AlarmManager.INTERVAL_HOUR) {
            new AsyncTask<Void, Void, String[]>() {
                private boolean connected = false;

                @Override
                protected String[] doInBackground(Void[] params) {
                    // Connectivity is read in the background and kept, so onPostExecute leaves the
                    // stored location alone when offline instead of resetting it.
                    connected = NetworkUtil.checkNetworkConnection(MainActivity.this);
                    if (!connected)
                        return null;
                    LocationManager manager = (LocationManager) getApplicationContext()
                            .getSystemService(Context.LOCATION_SERVICE);
                    Location lastLoc = manager
                            .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    if (lastLoc != null) {
                        try {
                            // The failed-location flag is cleared before geocoding and set when
                            // geocoding throws or no last location exists.
                            SettingsHelper.Weather.setWeatherFailedLocation(getApplicationContext(),
                                    false);
                            return Util.getNameAndLatLongFromLocation(lastLoc,
                                    MainActivity.this);
                        } catch (IOException e) {
                            SettingsHelper.Weather.setWeatherFailedLocation(getApplicationContext(),
                                    true);
                            return null;
                        }
                    } else {
                        SettingsHelper.Weather.setWeatherFailedLocation(getApplicationContext(),
                                true);
                        return null;
                    }
                }

                @Override
                protected void onPostExecute(String[] result) {
                    if (connected) {
                        if (result != null) {
                            // Index 0 is the place name and index 1 the coordinates, as
                            // saveLocation expects.
                            saveLocation(MainActivity.this, result[0], result[1]);
                        } else {
                            resetLocation(MainActivity.this);
                        }
                    }
                }
            }.execute();

        }
    }

    /**
     * Geocodes the location text typed in the day settings instead of the device position; an
     * IOException gives null, which resets the location when online.
     */
    private void loadManuallyEnteredWeatherLocation() {
        long lastLocTime = SettingsHelper.Weather.getLastLocationTime(this);
        // only reload weather info if last load was more than one hour ago or there was never a try of loading the data
        if (lastLocTime <= System.currentTimeMillis() - AlarmManager.INTERVAL_HOUR) {
            new AsyncTask<Void, Void, String[]>() {
                private boolean connected = false;

                @Override
                protected String[] doInBackground(Void[] params) {
                    connected = NetworkUtil.checkNetworkConnection(MainActivity.this);
                    if (!connected)
                        return null;
                    try {
                        return Util.getNameAndLatLongFromLocationString(Settings.Day.getDayWeatherLocation(
                                MainActivity.this), MainActivity.this);
                    } catch (IOException e) {
                        return null;
                    }
                }

                @Override
                protected void onPostExecute(String[] result) {
                    if (connected) {
                        if (result != null) {
                            saveLocation(MainActivity.this, result[0], result[1]);
                        } else {
                            resetLocation(MainActivity.this);
                        }
                    }
                }
            }.execute();

        }
    }

    // Positions: 13 = settings, 14 = help, 15 = fire tablet setup, 16 = go pro
    @SuppressLint("RtlHardcoded")
    void onNavigationChange(int position) {
        // Settings, help and go-pro open activities after ending action mode; position 15 closes
        // the drawer and shows its setup dialog; any other position waits for the drawer to close,
        // or navigates at once when it is closed.
        if (position == 13) {
            if (mActionMode != null)
                mActionMode.finish();
            Intent startIntent = new Intent(this, SettingsActivity.class);
            // Result 66 rebuilds all content fragments when settings return.
            startActivityForResult(startIntent, 66);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        } else if (position == 14) {
            if (mActionMode != null)
                mActionMode.finish();
            startActivity(HelpActivity
                    .getLaunchIntent(this, mContentFragment.getFragmentPosition()));
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        } else if (position == 16) {
            if (mActionMode != null)
                mActionMode.finish();
            startActivity(GoProActivity.getLaunchIntent(this));
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        } else if (position == 15) {
            mDrawerLayout.closeDrawer(Gravity.START);
            FireTabletSetupDialogFragment.updateSharedPreferences(this, false, true);
            FireTabletSetupDialogFragment.showDialog(this, true);
        } else if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mChangeToPositionAfterDrawerClose = position;
            mDrawerLayout.closeDrawer(Gravity.START);
        } else {
            changeNavigation(position, false);
        }
    }

    /**
     * The shorter overloads pass defaults: no onlyRemoveLast, no arguments bundle, and 0 for both
     * animations, which means no custom animation.
     */
    public void changeNavigation(int newPosition, boolean removeSecondary) {
        changeNavigation(newPosition, removeSecondary, false, null);
    }

    public void changeNavigation(int newPosition, boolean removeSecondary, int animationIn, int animationOut) {
        changeNavigation(newPosition, removeSecondary, false, null, animationIn, animationOut);
    }

    public void changeNavigation(int newPosition, boolean removeSecondary,
                                 boolean onlyRemoveLast, Bundle bundle) {
        changeNavigation(newPosition, removeSecondary, onlyRemoveLast, bundle, 0, 0);
    }

    /**
     * Switches the content to newPosition while keeping mFragmentStack in step with the fragment
     * manager. Example: [Month] to Birthdays gives [Month, Birthday] with Month detached; then
     * Invites gives [Month, Invites] with Birthday removed; then Week gives [Week].
     */
    public void changeNavigation(int newPosition, boolean removeSecondary,
                                 boolean onlyRemoveLast, Bundle bundle, int animationIn, int animationOut) {
        // Search stays active only in views that support it
        if (mSearchActive && newPosition != 1
                && newPosition != 2
                && newPosition != 3
                && newPosition != 6
                && newPosition != 0
                && newPosition != 9) {
            // Search survives only in positions 0, 1, 2, 3, 6 and 9; any other target closes it.
            removeSearchView();
        } else {
            if (mSearchActive) {
                // Action bar not destroyed, so show it again
                mSearchView.setVisibility(View.VISIBLE);
            }
        }

        // Positions 13, 14, 15, 16 and -1 never change the content here; for them only the search
        // handling above applies.
        if (newPosition != 13 && newPosition != 14
                && newPosition != 16
                && newPosition != -1
                && newPosition != 15) {
            // Choosing the current position again makes no transaction, but action mode is still
            // ended and the toolbar refreshed.
            if (mContentFragment == null || mContentFragment.getFragmentPosition() != newPosition) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                // Custom animations need both ids nonzero.
                if (animationIn != 0 && animationOut != 0) {
                    transaction.setCustomAnimations(animationIn, animationOut);
                }

                // isPositionPrimary throws for unlisted positions, so an unknown position fails
                // here before the stack changes.
                boolean newPrimary = isPositionPrimary(newPosition);

                // Check if new/old position primary/secondary
                BaseContentFragment newlyNeededFragment = null;
                if (!mFragmentStack.isEmpty()) {
                    // remove older fragments
                    if (newPrimary) {
                        // Without removeSecondary the whole stack is popped: the topmost fragment
                        // with the target position is reattached and kept, every other one is
                        // removed.
                        if (!removeSecondary) {
                            // find if fragment already exist
                            while (!mFragmentStack.isEmpty()) {
                                BaseContentFragment fragment = mFragmentStack.removeLast();
                                if (fragment.getFragmentPosition() == newPosition
                                        && newlyNeededFragment == null) {
                                    transaction.attach(fragment);
                                    newlyNeededFragment = fragment;
                                } else {
                                    transaction.remove(fragment);
                                }
                            }
                        } else {
                            // With removeSecondary the current fragment is only detached and stays
                            // on the stack below the new one.
                            transaction.detach(mFragmentStack.getLast());
                        }
                    } else {
                        BaseContentFragment fragment = mFragmentStack.getLast();
                        // A primary on top is detached and kept below the new secondary; a
                        // secondary on top is removed and popped, unless onlyRemoveLast asks to
                        // detach and keep it.
                        if (onlyRemoveLast
                                || isPositionPrimary(fragment.getFragmentPosition())) {
                            transaction.detach(mFragmentStack.getLast());
                        } else {
                            transaction.remove(fragment);
                            mFragmentStack.removeLast();
                        }
                    }
                }

                // A fragment is created only when none was reused; position 9 gets its own stack
                // tag, and the tags let onCreate rebuild the stack after recreation.
                if (newlyNeededFragment == null) {
                    newlyNeededFragment = getFragmentForPosition(newPosition);
                    transaction.add(R.id.main_content, newlyNeededFragment,
                            newPosition == 9 ? "secondary_fragment_stack_tag"
                                    : newPrimary ? "primary_fragment_tag" :
                                    "secondary_fragment_tag");
                }
                // Arguments are applied to a reused fragment as well as to a new one.
                if (bundle != null) {
                    newlyNeededFragment.setArguments(bundle);
                }
                mFragmentStack.add(newlyNeededFragment);
                showHideFavoriteBar(newlyNeededFragment, transaction);

                // For better animation of detail view
                if (mContentFragment instanceof DetailFragment
                        && !(newlyNeededFragment instanceof DetailFragment)) {
                    // Detail views color the toolbar themselves, so leaving one resets the color
                    // before the switch.
                    setToolbarColor(0, 0);
                }

                mContentFragment = newlyNeededFragment;
                // commitAllowingStateLoss lets navigation run after onSaveInstanceState, e.g. from
                // onActivityResult, at the cost of the change missing from saved state.
                transaction.commitAllowingStateLoss();
            }

            if (mActionMode != null) {
                mActionMode.finish();
            }

            refreshActionBar(false);
        }
    }

    public void showEvent(BaseItem item, int loadMode) {
        showEvent(item, loadMode, false, false, -1);
    }

    /**
     * A detail view already on screen is reused unless secondary is true; a secondary detail
     * stacks on the current one, and when two detail views are already stacked both are removed
     * first, so at most two stay on top.
     */
    public void showEvent(BaseItem item, int loadMode,
                          boolean secondary, boolean addingIfMoreRecentEvent, int editMode) {
        // Close search view, to see detail view
        if (mSearchActive) {
            // Action bar not destroyed, so hide it
            mSearchView.setVisibility(View.GONE);
            // The search field is hidden but kept, since back from the detail view shows it again.
            InputMethodManager mgr = (InputMethodManager) getSystemService(
                    INPUT_METHOD_SERVICE);
            if(mgr != null) {
                mgr.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);
            }
        }

        String tag;
        if (mContentFragment instanceof DetailFragment) {
            if (!secondary) {
                // Detail view already active -> reuse it
                ((DetailFragment) mContentFragment).setShownEvent(item, loadMode, addingIfMoreRecentEvent,
                        true, editMode);
                return;
            }
            // A second detail view gets its own tag so onCreate can restore it after the first.
            tag = "detail_second_fragment_tag";
        } else {
            tag = "detail_fragment_tag";
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (secondary) {
            // Check if maybe two detail views are open
            boolean twoOpen = ((mFragmentStack.getLast() instanceof DetailFragment)
                    && ((mFragmentStack.size() > 1) && mFragmentStack.get(mFragmentStack
                    .size() - 2) instanceof DetailFragment));
            if (twoOpen) {
                transaction.remove(mFragmentStack.removeLast());
                transaction.remove(mFragmentStack.removeLast());
            }
        } else {
            // The content is detached, not removed, so back can reattach it.
            transaction.detach(mContentFragment);
        }
        // The flag tells the detail view it was opened from the birthday list.
        DetailFragment instance = DetailFragment.newInstance(item, loadMode,
                mContentFragment instanceof BirthdayFragment);
        mFragmentStack.add(instance);
        transaction.add(R.id.main_content, instance, tag);
        showHideFavoriteBar(instance, transaction);
        transaction.commitAllowingStateLoss();
        // The covered fragment stops adding options; onBackPressed turns them on again.
        mContentFragment.setHasOptionsMenu(false);
        mContentFragment = instance;
        // refreshAll false skips the indicator animation in refreshActionBar.
        refreshActionBar(false, false);
    }

    /**
     * Pushes an AccountsFragment over the current content, detached so back can reattach it; both
     * flags go to the fragment.
     */
    public void showManageAccountsFragment(boolean disableBack, boolean fromFirstStartUp) {
        // Close search view, to see manage view
        if (mSearchActive) {
            // Action bar not destroyed, so hide it
            mSearchView.setVisibility(View.GONE);
            InputMethodManager mgr = (InputMethodManager) getSystemService(
                    INPUT_METHOD_SERVICE);
            if(mgr != null) {
                mgr.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);
            }
        }


        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.detach(mContentFragment);
        BaseContentFragment fragment = AccountsFragment.newInstance(disableBack, fromFirstStartUp,
                BizCalApplication.isAttachmentServiceEnabled());
        mFragmentStack.add(fragment);
        transaction.add(R.id.main_content, fragment, "manage_accounts_fragment_tag");
        showHideFavoriteBar(fragment, transaction);
        transaction.commitAllowingStateLoss();
        mContentFragment = fragment;
        refreshActionBar(false);
    }

    @SuppressLint({"CommitTransaction", "RtlHardcoded"})
    @Override
    public void onBackPressed() {
        // Back is handled in this order: close the drawer; with more than one stacked fragment let
        // action mode consume it, close search, honor extra_close_main_app or pop the top; with
        // one fragment close search; otherwise show an interstitial and leave.
        if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawer(Gravity.START);
        } else if (mFragmentStack.size() > 1) {
            if (mContentFragment != null && mContentFragment.hasActiveActionMode()) {
                // The base handling ends the action mode; the stack stays as it is.
                super.onBackPressed();
            } else {
                // Detail view should be removed / action view hidden
                if (mSearchActive && mContentFragment != null
                        && !(mContentFragment instanceof DetailFragment)) {
                    removeSearchView();
                    return;
                }

                // An app opened for one item with extra_close_main_app true closes instead of
                // revealing the content below.
                if (getIntent() != null && getIntent().hasExtra("extra_close_main_app")) {
                    if (getIntent().getBooleanExtra("extra_close_main_app", false)) {
                        finish();
                        return;
                    }
                }

                Task removedTask = null;
                // True when the top is a detail view; a task shown there is kept so a detail view
                // below can update that subtask.
                boolean removedFragment = mContentFragment != null && mContentFragment instanceof DetailFragment;
                if (removedFragment) {
                    if (mSearchActive) {
                        // Action bar not destroyed, so show it
                        mSearchView.setVisibility(View.VISIBLE);
                    }
                    DetailFragment df = (DetailFragment) mContentFragment;
                    BaseItem shownItem = df.getShownEvent();
                    if (shownItem instanceof Task) {
                        removedTask = (Task) shownItem;
                    }
                }

                // Reload events, changes may have been made in the manage view
                if (mContentFragment instanceof ManageFragment) {
                    // Changes in the manage view may affect any calendar, so events are reloaded
                    // when leaving it.
                    mEventLoader.reloadEvents();
                }

                // in case the keyboard is still open hide it
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(mDrawerLayout.getWindowToken(), 0);
                }

                // if the current fragment is the search fragment
                // restore the favorite bar height saved when the search was opened
                if (mContentFragment instanceof SearchFragment) {
                    // Leaving the search fragment restores the favorite bar height parked when
                    // mode -2 hid it in showHideFavoriteBar.
                    Settings.Ui.setFavoriteBarHeight(this,
                            SettingsHelper.UI.getTmpFavoriteBarHeight(this));
                    mFavoriteBarFragment.getFavoriteBarAdapter().updateFavoriteBar();
                }

                // The top fragment is removed for good; the one below is reattached and gets its
                // options menu back.
                BaseContentFragment removed = mFragmentStack.removeLast();
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.remove(mContentFragment);
                transaction.attach(mFragmentStack.getLast());
                showHideFavoriteBar(mFragmentStack.getLast(), transaction);
                transaction.commitAllowingStateLoss();
                mContentFragment = mFragmentStack.getLast();
                mContentFragment.setHasOptionsMenu(true);
                // Reset title
                if (removedFragment) {
                    // When a detail view lies below, it recolors the toolbar and updates the
                    // removed task as a subtask; when content lies below, the removed detail view
                    // drops its child fragments and the title is reset.
                    if (mContentFragment instanceof DetailFragment) {
                        ((DetailFragment) mContentFragment).updateToolbarColor();
                    }
                    if (mContentFragment instanceof DetailFragment) {
                        ((DetailFragment) mContentFragment).updateSubtask(removedTask);
                    } else {
                        // back from the detail view to a content view
                        DetailFragment local = (DetailFragment) removed;
                        local.removeFragments();

                        refreshActionBarTitle(false);
                    }
                }
                refreshActionBar(false);
                // Show interstitial ad
                StoreUtil.showInterstitialAd(this);
            }
        } else if (mSearchActive) {
            removeSearchView();
        } else {
            // Show interstitial ad
            StoreUtil.showInterstitialAd(this);
            // The interstitial is shown before the activity goes back.
            super.onBackPressed();
        }
    }

    /**
     * Applies a fragment's favorite bar mode inside the caller's transaction: 0, 1 and 2 load that
     * item set and show the bar, -1 hides it, -2 shrinks it to height 1 and parks the old height.
     */
    private void showHideFavoriteBar(BaseContentFragment fragment, FragmentTransaction transaction) {
        switch (fragment.showFavoriteBar()) {
            case 0:
                mFavoriteBarFragment.loadFavoriteBarItems(0);
                transaction.show(mFavoriteBarFragment);
                break;
            case 1:
                mFavoriteBarFragment.loadFavoriteBarItems(1);
                transaction.show(mFavoriteBarFragment);
                break;
            case 2:
                mFavoriteBarFragment.loadFavoriteBarItems(2);
                transaction.show(mFavoriteBarFragment);
                break;
            case -1:
                transaction.hide(mFavoriteBarFragment);
                break;
            case -2:
                // favorite bar should be hidden without removing the old height
                if(Settings.Ui.getFavoriteBarHeight(this) != 1) {
                    // The height is parked only when it is not already 1, so a second -2 keeps the
                    // real value; e.g. height 3 is parked, set to 1, then restored by back from
                    // the search fragment.
                    SettingsHelper.UI.setTmpFavoriteBarHeight(this, Settings.Ui.getFavoriteBarHeight(this));
                }
                Settings.Ui.setFavoriteBarHeight(this, 1);
                mFavoriteBarFragment.getFavoriteBarAdapter().updateFavoriteBar();
                break;
        }
    }

    /**
     * Picks what fills the ad slot: the advert-or-pro dialog first (type 4), then the pro strip
     * (type 3) or a banner (type 1); views without ads may still get the dialog when an
     * interstitial is due.
     */
    public void showAds(BaseContentFragment fragment) {
        if (AdsUtil.showAdsForFragment(fragment, this)) {
            // Top margin of 8dp, except for the detail view
            int topMargin = 0;
            if (!(fragment instanceof DetailFragment)) {
                // 8dp in pixels, e.g. 16 px at density 2.0; detail views get no top margin.
                topMargin = (int) (getResources().getDisplayMetrics().density * 8.0f);
            }
            LinearLayout.LayoutParams bannerParams = (LinearLayout.LayoutParams) mBannerAdLayout.getLayoutParams();
            bannerParams.setMargins(bannerParams.leftMargin, topMargin, bannerParams.rightMargin, bannerParams.bottomMargin);
            LinearLayout.LayoutParams proAdParams = (LinearLayout.LayoutParams) mProAdLayout.getLayoutParams();
            proAdParams.setMargins(proAdParams.leftMargin, topMargin, proAdParams.rightMargin, proAdParams.bottomMargin);

            if (AdvertOrProDialogFragment.showDialog(this)) {
                mAdTypeShowing = 4;
                return;
            }

            if (AdsUtil.showProAd(this)) {
                showProVersionAd();
            } else {
                showBannerAd(fragment);
            }
        } else if (AdsUtil.showInterstitialAdNow(this)) {
            AdvertOrProDialogFragment.showDialog(this);
        }
    }

    private void showBannerAd(BaseContentFragment fragment) {
        // Placement ids depend on the fragment, and this activity is the ad callback, so
        // onAdLoaded runs once the banner arrives.
        StoreUtil.addBannerAndLoadAd(mBannerAdLayout, this, this,
                AdsUtil.getFyberPlacementIdForFragment(fragment, this),
                AdsUtil.getFacebookPlacementIdForFragment(fragment, this));
        mBannerAdLayout.setVisibility(View.VISIBLE);
        mAdTypeShowing = 1;
    }

    /**
     * A loaded banner takes over the slot: the type becomes banner and the pro strip is hidden.
     */
    public void onAdLoaded(View view) {
        mAdTypeShowing = 1;
        mProAdLayout.setVisibility(View.GONE);
    }

    /**
     * Hides both ad views while a fragment is paused; resumeAds brings back the one recorded in
     * mAdTypeShowing.
     */
    public void pauseAds(BaseContentFragment fragment) {
        if (AdsUtil.showAdsForFragment(fragment, this)) {
            mBannerAdLayout.setVisibility(View.GONE);
            mProAdLayout.setVisibility(View.GONE);
        }
    }

    public void resumeAds(BaseContentFragment fragment) {
        if (AdsUtil.showAdsForFragment(fragment, this)) {
            // Type 4 turns into a banner once the user has agreed to see ads; until then, and for
            // views without ads, the slots stay hidden.
            if (mAdTypeShowing == 1
                    || (mAdTypeShowing == 4 && SettingsHelper.Setup.getUserAgreedToSeeAds(this))) {
                if (mAdTypeShowing == 4) {
                    showBannerAd(fragment);
                }
                mBannerAdLayout.setVisibility(View.VISIBLE);
                mProAdLayout.setVisibility(View.GONE);
            } else if (mAdTypeShowing == 3) {
                mProAdLayout.setVisibility(View.VISIBLE);
                mBannerAdLayout.setVisibility(View.GONE);
            }
        } else {
            mBannerAdLayout.setVisibility(View.GONE);
            mProAdLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Removes the fragment's banner only for users who see ads.
     */
    public void destroyAds(BaseContentFragment fragment) {
        if (AdsUtil.showAdsForUser(this)) {
            StoreUtil.destroyAds(AdsUtil.getFyberPlacementIdForFragment(fragment, this), mBannerAdLayout);
        }
    }

    /**
     * Shows the red upgrade strip instead of a banner unless the build always shows ads; during a
     * sale the headline shows the percentage.
     */
    private void showProVersionAd() {
        if (StoreUtil.alwaysShowAds()) {
            return;
        }
        mAdTypeShowing = 3;
        mBannerAdLayout.setVisibility(View.GONE);
        mProAdLayout.setVisibility(View.VISIBLE);
        mProAdLayout.setBackgroundColor(getResources().getColor(R.color.brand_red));
        if (UserActivation.getInstance(this, false).isSaleActive()) {
            mProAdHeadline.setText(getString(R.string.sale_dialog_price_short,
                    UserActivation.getInstance(this, false).getPriceInPercent()));
        } else {
            mProAdHeadline.setText(getString(R.string.go_pro));
        }
        final String goProText = AdsUtil.getGoProText(this);
        mProAdTextView.setText(goProText);
        FlurryUtil.sendEvent("Ads", "GoPro ad shown", goProText);
        mProAdIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_logo_24dp));
        mProAdIcon.setIconColor(getResources().getColor(R.color.white));
        // A tap opens the go-pro screen and reports the same text that was reported when shown.
        mProAdLayout.setOnClickListener(view -> {
            startActivity(GoProActivity.getLaunchIntent(this));
            FlurryUtil.sendEvent("Ads", "GoPro ad clicked", goProText);
        });
        AdsUtil.setBlinkingChevron(this, mProAdChevron, mProAdLayout);
    }

    /**
     * Each request code comes from one opener in this class (30 create, 40 edit, 41/52 recurring
     * edit, 42/53 delete choice, 43 per-item delete, 45 move, 46 share, 47 copy, 48 copy to days,
     * 49 transfer, 50/51 pickers, 54 color, 55/56 text, 63 confirm, 66 settings, 68 range, 70
     * tour) or from dialogs and services; unknown codes go to the base class.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 30) {
            if (resultCode == RESULT_OK) {
                // A new item saved into a hidden calendar makes that calendar visible.
                activateCollectionIfNecessary(data);

                // Show interstitial ad if necessary
                StoreUtil.showInterstitialAd(this);
            }
        } else if (requestCode == 40) {
            if (resultCode == RESULT_OK) {
                // Only a detail view needs the edited item; it is read from JSON in whichever of
                // the three extras is present, birthday being the fallback.
                if (mContentFragment instanceof DetailFragment) {
                    BaseItem item = null;
                    if (data.hasExtra("extra_event")) {
                        item = Util.getGson().fromJson(data.getStringExtra("extra_event"), Event.class);
                    } else if (data.hasExtra("extra_task")) {
                        item = Util.getGson().fromJson(data.getStringExtra("extra_task"), Task.class);
                    } else {
                        item = Util.getGson().fromJson(data.getStringExtra("extra_birthday"), Birthday.class);
                    }

                    // Show updated entry (if necessary reload last edited event)
                    showEvent(item, -1, false, true, data.getIntExtra("extra_edit_mode", -1));
                }

                activateCollectionIfNecessary(data);

                // Show interstitial ad if necessary
                StoreUtil.showInterstitialAd(this);
            }
        } else if (requestCode == 41
                || requestCode == 52) {
            if (resultCode == RESULT_OK) {
                // 41 and 52 are the recurring edit choices opened by editEvent. untouched_value_1
                // holds the event JSON passed there, untouched_value_2 the direct-editing flag.
                String eventModel = data.getStringExtra("untouched_value_1");
                // With 41 the list is single, future, all (0, 1, 2); 52 has no single entry, so
                // its future 0 becomes mode 1 and its all 1 becomes mode 2.
                int selectedPosition = data.getIntExtra("selected_position", 0);
                if (requestCode == 52) {
                    // single configuration does not exist, so add one to position
                    selectedPosition++;
                }
                editEventImpl(Util.getGson().fromJson(eventModel, Event.class), selectedPosition,
                        Boolean.parseBoolean(data.getStringExtra("untouched_value_2")));
            }
        } else if (requestCode == 63) {
            if (resultCode == RESULT_OK && data.getBooleanExtra("choice", false)) {
                String events = data.getStringExtra("untouched_value_1");
                BaseItem[] items = Util.getGson().fromJson(events, BaseItem[].class);
                // A confirmed plain delete uses mode 2 for every item.
                deleteEventsImpl(items, null, 2);
            }
        } else if (requestCode == 42
                || requestCode == 53) {
            if (resultCode == RESULT_OK) {
                String events = data.getStringExtra("untouched_value_1");
                // 42 lists single, future, all, specify (0 to 3); 53 lacks the single entry, so
                // its picks shift by one. Modes 0 to 2 delete at once; 3 opens the per-item dialog
                // with the item count.
                int selectedItem = data.getIntExtra("selected_position", 0);
                // in case of the second requestcode there is no single selected option, so move the selected item +1
                if (requestCode == 53) {
                    selectedItem++;
                }

                if (selectedItem < 3) {
                    deleteEventsImpl(Util.getGson().fromJson(events, BaseItem[].class), null, selectedItem);
                } else {
                    // The count is the second untouched value that deleteEvents passes for
                    // multi-item picks.
                    int numberOfEvents = Integer.parseInt(data.getStringExtra("untouched_value_2"));
                    DialogActivity.open(this, 43, DeleteRecurringEventsFragment.class,
                            DeleteRecurringEventsFragment.createBundle(events, numberOfEvents));
                }
            }
        } else if (requestCode == 43) {
            if (resultCode == RESULT_OK) {
                String events = data.getStringExtra("json");
                String parcelableStatus = data.getStringExtra("status");
                Gson gson = Util.getGson();
                BaseItem[] items = gson.fromJson(events,
                        BaseItem[].class);
                // The status array gives a mode per item index; items without an entry use mode 0.
                deleteEventsImpl(items, gson.fromJson(parcelableStatus, SparseIntArray.class), 0);
            }
        } else if (requestCode == 45) {
            if (resultCode == RESULT_OK) {
                String events = data.getStringExtra("json");
                // Move results return the moved items as JSON.
                BaseItem[] items = Util.getGson().fromJson(events, BaseItem[].class);
                // if only a single event is selected and it is the shown event
                // reload detail view
                if (items.length == 1 && mContentFragment instanceof DetailFragment) {
                    // Reload event detail view
                    showEvent(items[0], -1, false, true, -1);
                }
                if (mActionMode != null) {
                    mActionMode.finish();
                }
            }
        } else if (requestCode == 47) {
            if (resultCode == RESULT_OK) {
                if (mActionMode != null) {
                    mActionMode.finish();
                }

                activateCollectionIfNecessary(data);
            }
        } else if (requestCode == 48) {
            if (resultCode == RESULT_OK) {
                if (mActionMode != null) {
                    mActionMode.finish();
                }
            }
        } else if (requestCode == 46) {
            if (resultCode == RESULT_OK) {
                if (mActionMode != null) {
                    mActionMode.finish();
                }
            }
        } else if (requestCode == 70) {
            // Whatever the tour returns, the drawer is closed and its tour entry cleared.
            mDrawerLayout.closeDrawer(Gravity.START);
            mDrawerFragment.setTour(null);
        } else if (requestCode == 50) {
            if (resultCode == RESULT_OK) {
                // The day picker forces the span to start on the picked day; the month picker in
                // 51 keeps the normal span alignment.
                setShownTime(data.getLongExtra("start_time", System.currentTimeMillis()),
                        true, true, false, -1, false);
            }
        } else if (requestCode == 51) {
            if (resultCode == RESULT_OK) {
                long time = data.getLongExtra("start_time", System.currentTimeMillis());
                setShownTime(time, true);
            }
        } else if (requestCode == 66) {
            // Back from settings: recreate all content fragments
            LinkedList<BaseContentFragment> oldFragments = mFragmentStack;
            // Every non-detail fragment is replaced by a new instance of the same position, added
            // detached under its tag so new settings apply; detail views are dropped and the last
            // one is reopened afterwards.
            mFragmentStack = new LinkedList<>();
            DetailFragment oldDetailFragment = null;
            FragmentTransaction transaction = getSupportFragmentManager()
                    .beginTransaction();
            for (BaseContentFragment fragment : oldFragments) {
                transaction.remove(fragment);
                if (!(fragment instanceof DetailFragment)) {
                    int position = fragment.getFragmentPosition();
                    boolean primary = isPositionPrimary(position);
                    BaseContentFragment recreated = getFragmentForPosition(position);
                    mFragmentStack.add(recreated);
                    transaction.add(R.id.main_content, recreated,
                            primary ? "primary_fragment_tag"
                                    : "secondary_fragment_tag");
                    transaction.detach(recreated);
                } else {
                    oldDetailFragment = (DetailFragment) fragment;
                }
            }
            // reload favoritebar adapter
            mFavoriteBarFragment.getFavoriteBarAdapter().updateFavoriteBar();

            // reload favorites
            FavoriteBarFragment.loadFavorites(this, mFavoriteBarFragment.getFavoriteBarAdapter());

            // Reload events
            mEventLoader.reloadEvents();

            // Only the top recreated fragment is attached; those below stay detached as before.
            BaseContentFragment current = mFragmentStack.getLast();
            transaction.attach(current);
            showHideFavoriteBar(current, transaction);
            transaction.commitAllowingStateLoss();
            mContentFragment = current;
            if (oldDetailFragment != null) {
                // A detail view that was open comes back over the new content with its last shown
                // item; showEvent refreshes the toolbar itself.
                showEvent(oldDetailFragment.getShownEvent(), -1);
            } else {
                refreshActionBar(false);
            }
        } else if (requestCode == 54) {
            // 54 is the colour picker of changeColorOfEvents.
            if (resultCode == RESULT_OK) {
                BaseItem[] items = Util.getGson().fromJson(data.getStringExtra("untouched_value_1"), BaseItem[].class);
                int color = data.getIntExtra("selected_color", 0);
                List<CalendarOperation> operations = new ArrayList<>();
                for (BaseItem item : items) {
                    // The color is stored with a flag that is the inverse of the dark theme check;
                    // every item is saved in mode 2 in one batch.
                    item.setColor(color, !ThemeUtil.isDarkTheme(Settings.Themecolor.getTheme(this)));
                    operations.add(item.getSaveContentProviderOperations(2, this, null));
                }
                new CalendarQueryHandler(this).startOperation(operations.toArray(new CalendarOperation[0]));
                if (mActionMode != null) {
                    mActionMode.finish();
                }
            }
        } else if (requestCode == 55 || requestCode == 56) {
            // 55 adds text to the titles, 56 to the descriptions.
            if (resultCode == RESULT_OK) {
                BaseItem[] items = Util.getGson().fromJson(data.getStringExtra("untouched_value_1"), BaseItem[].class);
                List<CalendarOperation> operations = new ArrayList<>();
                for (BaseItem item : items) {
                    // Titles for 55, descriptions for 56; addTextTo gets the chosen button
                    // (default 1, prepend) and the whole-text flag.
                    String text = addTextTo(requestCode == 55 ? item.getTitle() : item.getDescription(),
                            data.getStringExtra("text"), data.getStringExtra("text_to_replace"),
                            data.getIntExtra("selected_button", 1), data.getBooleanExtra("replace_complete_text", false));
                    if (requestCode == 55) {
                        item.setTitle(text);
                    } else {
                        item.setDescription(text);
                    }
                    operations.add(item.getSaveContentProviderOperations(2, this, null));
                }
                new CalendarQueryHandler(this).startOperation(operations.toArray(new CalendarOperation[0]));
                if (mActionMode != null) {
                    mActionMode.finish();
                }
            }
        } else if (requestCode == 553) {
            // 553 is the one-time hint before the first cancel from the day popup.
            if (resultCode == RESULT_OK && data.getBooleanExtra("choice", false)) {
                // Once the hint is confirmed, the event itself is cancelled or uncancelled.
                cancelOrUncancelEvent(Util.getGson().fromJson(data.getStringExtra("untouched_value_1"), Event.class));
            }
        } else if (requestCode == 554) {
            // 554 offers the pro version for the day popup's advanced actions.
            if (resultCode == RESULT_OK && data.getBooleanExtra("choice", false)) {
                // Opens the go-pro screen for feature 7 with the pro_package_full id; its result
                // code 0 falls through to the base class.
                startActivityForResult(GoProActivity.getIntent(this, 7, "pro_package_full"), 0);
            }
        } else if (requestCode == 899) {
            mBilling.handlePurchaseResult(requestCode, resultCode, data);
        } else if (requestCode == 68) {
            if (resultCode == RESULT_OK) {
                long start = data.getLongExtra("start_time", 0);
                long end = data.getLongExtra("end_time", 0);

                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(end);
                // The picked end day moves one day later, so a range ending on the 7th is passed
                // as ending at midnight starting the 8th.
                calendar.add(Calendar.DAY_OF_YEAR, 1);
                end = calendar.getTimeInMillis();

                // Only agenda and invites views mark a range; other views ignore the result.
                BaseContentFragment original = mContentFragment;
                if (original instanceof AgendaFragment) {
                    ((AgendaFragment) original).markDateRange(start, end);
                } else if (original instanceof InvitesFragment) {
                    ((InvitesFragment) original).markDateRange(start, end);
                }
            }
        } else if (requestCode == 49) {
            if (resultCode == RESULT_OK) {
                BaseContentFragment fragment = mContentFragment;
                if (fragment instanceof DetailFragment) {
                    BaseItem item = null;
                    if (data.hasExtra("extra_event")) {
                        // This result carries parcelable items, unlike code 40, which carries
                        // JSON.
                        item = data.getParcelableExtra("extra_event");
                    } else if (data.hasExtra("extra_task")) {
                        item = data.getParcelableExtra("extra_task");
                    }

                    if (item != null) {
                        // Show updated entry (if necessary reload last edited event)
                        showEvent(item, -1, false, true, data.getIntExtra("extra_edit_mode", -1));
                    }
                } else if (fragment instanceof AgendaFragment || fragment instanceof TasksFragment) {
                    if (mActionMode != null) {
                        // In list views action mode ends only when the transfer deleted the
                        // originals.
                        if (data.getBooleanExtra("calendar.transfer.dialog.intent.extra.ORIGINAL_DELETED", false)) {
                            mActionMode.finish();
                        }
                    }
                }

                activateCollectionIfNecessary(data);
            }
        }
        // Result of the calendar api access request
        else if (requestCode == 1234) {
            if (resultCode == RESULT_OK) {
                // With access granted, Drive users get work with both flags set; without Drive
                // users work runs only when attachment sync is on.
                if (AttachmentUserUtil.usersHaveGoogleDriveUser(mUserServiceViewModel.getAttachmentUsers())) {
                    GoogleAttachmentWorker.scheduleWork(this, true, true, "MainActivity.CalendarApiAccessGranted");
                } else if (AttachmentUserUtil.doSyncAttachments(this)) {
                    GoogleAttachmentWorker.scheduleWork(this, false, false, "MainActivity.CalendarApiAccessGranted");
                }
            } else {
                // Show in snackbar that this permission is needed
                BaseUtil.showExtendedSnackbar(this,
                        getString(R.string.attachment_error_calendar_api_access_denied_again_snackbar),
                        Util.isRightToLeft(this), Snackbar.LENGTH_LONG);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Keeps the current span length and the normal start alignment.
     */
    public void setShownTime(long newShownTime, boolean forceReloadEvents) {
        setShownTime(newShownTime, forceReloadEvents, false, false, -1, false);
    }

    /**
     * Moves the shown range to contain newShownTime and pushes it to the current fragment. With
     * forceNumberOfDays -1 the current length is kept: a span from the 3rd to the 9th gives
     * round(6.0) = 6, and rounding absorbs a 23- or 25-hour day, e.g. 5.958 becomes 6; 0 days
     * forces single-day alignment.
     */
    public void setShownTime(long newShownTime, boolean forceReloadEvents, boolean singleDay, boolean forceStart, int forceNumberOfDays, boolean keepSecondFullDayOnUpdate) {
        // new shown time always selected
        mShownTimeSelected.setTimeInMillis(newShownTime);
        DateTimeUtil.setToMidnight(mShownTimeSelected);
        if (forceNumberOfDays == -1) {
            forceNumberOfDays = Math.round(((float) (mShownTimeEnd.getTimeInMillis() - mShownTimeStart.getTimeInMillis()))/((float)DateUtils.DAY_IN_MILLIS));
        }
        singleDay = singleDay || forceNumberOfDays == 0;
        mShownTimeStart = DateTimeUtil.getWeekViewStartCalendar(this,
                mShownTimeSelected.getTimeInMillis(), singleDay, forceStart, forceNumberOfDays);
        mShownTimeStart.setFirstDayOfWeek(Settings.Time.getWeekStartDay(this));
        mShownTimeEnd.setTimeInMillis(mShownTimeStart.getTimeInMillis());
        mShownTimeEnd.setFirstDayOfWeek(Settings.Time.getWeekStartDay(this));
        // Adding to DAY_OF_WEEK moves whole days and rolls over into the next week, month or year.
        mShownTimeEnd.add(Calendar.DAY_OF_WEEK, forceNumberOfDays);
        mWeekCalendarStart.setTimeInMillis(mShownTimeStart.getTimeInMillis());
        mWeekCalendarEnd.setTimeInMillis(mShownTimeEnd.getTimeInMillis());
        // The drawer is refreshed before the toolbar title, which takes its text from the drawer
        // fragment.
        mDrawerFragment.updateList();

        if (mContentFragment != null) {
            refreshActionBarTitle(false);
            // keepSecondFullDayOnUpdate is only honored for the agenda view.
            mContentFragment.updateShownTime(forceReloadEvents,
                    mContentFragment instanceof AgendaFragment && keepSecondFullDayOnUpdate);
        }
    }

    /**
     * Sets an explicit span instead of computing one; all three times are cut to midnight and the
     * week-number copies follow.
     */
    public void setShownTime(long newShownTime, long shownTimeStart, long shownTimeEnd,
                             boolean forceReloadEvents) {
        mShownTimeSelected.setTimeInMillis(newShownTime);
        DateTimeUtil.setToMidnight(mShownTimeSelected);
        mShownTimeStart.setTimeInMillis(shownTimeStart);
        DateTimeUtil.setToMidnight(mShownTimeStart);
        mWeekCalendarStart.setTimeInMillis(mShownTimeStart.getTimeInMillis());
        mShownTimeEnd.setTimeInMillis(shownTimeEnd);
        DateTimeUtil.setToMidnight(mShownTimeEnd);
        mWeekCalendarEnd.setTimeInMillis(mShownTimeEnd.getTimeInMillis());
        mDrawerFragment.updateList();

        if (mContentFragment != null) {
            refreshActionBarTitle(false);
            mContentFragment.updateShownTime(forceReloadEvents, false);
        }
    }

    /**
     * These getters return the live calendars, not copies, so a caller that changes one moves the
     * shown time for every reader.
     */
    public Calendar getShownTimeSelected() {
        return mShownTimeSelected;
    }

    public Calendar getShownTimeStart() {
        return mShownTimeStart;
    }

    public Calendar getShownTimeEnd() {
        return mShownTimeEnd;
    }

    public Calendar getWeekNumberStart() {
        return mWeekCalendarStart;
    }

    public Calendar getWeekNumberEnd() {
        return mWeekCalendarEnd;
    }

    /**
     * Fragments register on the shared loader directly; removeLoaderListener undoes it.
     */
    public void addLoaderListener(EventLoader2.LoadCompleteListener loadCompleteListener) {
        mEventLoader.addLoadCompleteListener(loadCompleteListener);
    }

    public void removeLoaderListener(EventLoader2.LoadCompleteListener loadCompleteListener) {
        mEventLoader.removeLoadCompleteListener(loadCompleteListener);
    }

    /**
     * The range is remembered before forwarding, so reloadEvents can repeat it with a new query.
     */
    public void loadEvents(int minDate, int maxDate, int minShownDate, int maxShownDate, String query,
                           boolean forceUpdate) {
        this.mLastMinDay = minDate;
        this.mLastMaxDay = maxDate;
        this.mLastMinShownDay = minShownDate;
        this.mLastMaxShownDay = maxShownDate;
        mEventLoader.loadEvents(minDate, maxDate, minShownDate, maxShownDate, query, forceUpdate);
    }

    public void reloadEvents(String query) {
        // An empty query becomes null, the same value removeSearchView passes.
        if (query != null && query.length() == 0) {
            query = null;
        }

        BaseContentFragment fragment = mContentFragment;
        // Tasks and birthday views load from their own sources; every other view reloads the last
        // event range with the query and without forcing an update.
        if (fragment instanceof TasksFragment) {
            // Tasks fragment loads its data with its own loader
            getSupportLoaderManager().restartLoader(1, null,
                    (TasksFragment) mContentFragment);
        } else if (fragment instanceof BirthdayFragment) {
            BirthdayFragment birthdayFragment = (BirthdayFragment) fragment;
            birthdayFragment.loadBirthdays();
        } else {
            loadEvents(mLastMinDay, mLastMaxDay, mLastMinShownDay, mLastMaxShownDay, query, false);
        }
    }

    @SuppressLint("MissingPermission")
    private AsyncTask<Void, Void, String[]> loadLocationFromClient(final Context context,
                                                                   final GoogleApiClient locationClient) {
        // Looks up the fused location in the background and returns the task so
        // onConnectionSuspended can cancel it; a disconnected client gives null, which resets the
        // location.
        AsyncTask<Void, Void, String[]> task = new AsyncTask<Void, Void, String[]>() {
            @Override
            protected String[] doInBackground(Void[] params) {
                try {
                    if (!locationClient.isConnected())
                        return null;
                    Location lastLoc = LocationServices.FusedLocationApi
                            .getLastLocation(locationClient);

                    if (lastLoc != null) {
                        // get name on latitude + longitude
                        SettingsHelper.Weather.setWeatherFailedLocation(context,
                                false);
                        return Util.getNameAndLatLongFromLocation(
                                lastLoc, context);
                    } else {
                        SettingsHelper.Weather.setWeatherFailedLocation(
                                context, true);
                        return null;
                    }
                } catch (IOException e) {
                    SettingsHelper.Weather
                            .setWeatherFailedLocation(context, true);
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String[] result) {
                if (result != null) {
                    saveLocation(context, result[0], result[1]);
                } else {
                    resetLocation(context);
                }
            }
        };
        task.execute();
        return task;
    }

    /**
     * Stores the location and, when the current fragment shows weather, loads weather for it,
     * telling it whether the location changed.
     */
    private void saveLocation(Context context, String place, String coordinates) {
        boolean changed = WeatherUtil.saveLocation(context, place, coordinates);
        BaseContentFragment fragment = mContentFragment;
        if (fragment instanceof BaseContentWeatherFragment) {
            BaseContentWeatherFragment weather = (BaseContentWeatherFragment) fragment;
            weather.loadWeatherForLocation(place, coordinates, changed);
        }
    }

    private void resetLocation(Context context) {
        WeatherUtil.resetLocation(context);
        BaseContentFragment fragment = mContentFragment;
        if (fragment instanceof BaseContentWeatherFragment) {
            BaseContentWeatherFragment weather = (BaseContentWeatherFragment) fragment;
            weather.resetWeather();
        }
    }

    /**
     * Checks the fragment actually in main_content rather than mContentFragment, and updates it
     * only when it is a detail view.
     */
    public void updateDetailViewItem(BaseItem item, boolean updateParticipationStatus) {
        FragmentManager manager = getSupportFragmentManager();
        Fragment fragment = manager.findFragmentById(R.id.main_content);
        if (fragment instanceof DetailFragment) {
            DetailFragment df = (DetailFragment) fragment;
            df.setShownEvent(item, -1, false, updateParticipationStatus, -1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 231 follows the weather location request and 480 the storage request for attachments;
        // other codes go to the base class.
        if (requestCode == 231) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadWeatherLocation();
            } else {
                Toast.makeText(this, getString(R.string.permission_weather_desc), Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == 480) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                BaseUtil.showExtendedSnackbar(this, "Attachments can now be used!", false, Snackbar.LENGTH_SHORT);
            } else {
                BaseUtil.showExtendedSnackbar(this, getString(R.string.attachment_error_need_storage_permission), false, Snackbar.LENGTH_SHORT);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Primary positions are replaced by navigation, secondary ones stack on a primary in
     * changeNavigation; unlisted values such as 5, 7, 13 and 14 throw.
     */
    private boolean isPositionPrimary(int position) {
        switch (position) {
            case 0:
                return true;
            case 1:
                return true;
            case 2:
                return true;
            case 3:
                return true;
            case 4:
                return true;
            case 6:
                return true;
            case 9:
                return false;
            case 10:
                return false;
            case 11:
                return false;
            case 12:
                return false;
            case 8:
                return false;
            case -1:
                return false;
            case 15:
                return false;
            default:
                throw new RuntimeException("Illegal navigation point.");
        }
    }

    /**
     * Position 15 yields null, but changeNavigation filters 15 out before creating a fragment;
     * unknown positions throw as in isPositionPrimary.
     */
    private BaseContentFragment getFragmentForPosition(int position) {
        switch (position) {
            case 0:
                return new YearFragment();
            case 1:
                return new MonthFragment();
            case 2:
                return new WeekFragment();
            case 3:
                return new DayFragment();
            case 4:
                return new AgendaFragment();
            case 6:
                return new TasksFragment();
            case 9:
                return new BirthdayFragment();
            case 10:
                return new InvitesFragment();
            case 11:
                return new ManageFragment();
            case 12:
                return new AccountsFragment();
            case 8:
                return new SearchFragment();
            case 15:
                return null;
            default:
                throw new RuntimeException("Illegal navigation point.");
        }
    }

    public FavoriteBarFragment getFavoriteBarFragment() {
        return mFavoriteBarFragment;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_main, menu);
        return true;
    }

    /**
     * Only works once the menu and a content fragment exist; otherwise it returns false and no
     * menu is shown.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (mContentFragment != null && menu.findItem(R.id.main_today_first) != null) {
            boolean showItems = mContentFragment.showMainMenu();

            if (Settings.UiFab.getFabEnabled(this)) {
                // Detect changes to FAB's active items
                if (mFabActions == null
                        || !mFabActions.equals(Settings.UiFab.getFabActions(this))
                        || mContentFragment instanceof TasksFragment
                        || mFabColors[0] != mFab.getColorNormal()
                        || mFabColors[1] != mFab.getColorPressed()) {
                    // Rebuilt when the configured actions differ, always in the tasks view (which
                    // drops go-to-today), and when the button colors no longer match mFabColors.
                    prepareFloatingActionButton();
                }
            }

            Set<String> viewSet = Settings.UiFab.getFabViews(this);

            // Fab items count only when the view shows the main menu, the fab is on, this position
            // is in the fab view set and an action remains; the && order keeps mFabActions unread
            // while the fab is disabled.
            boolean showFabItems = showItems && Settings.UiFab.getFabEnabled(this)
                    && viewSet.contains(String.valueOf(mContentFragment.getFragmentPosition()))
                    && mFabActions.size() > 0;
            // An action on the fab hides its toolbar twin: with actions {1, 10} in a week view
            // listed in the fab views, create and today leave the toolbar, search stays, and the
            // two actions show the expandable menu.
            boolean hideCreateItem = showFabItems && mFabActions.contains(String.valueOf(1));
            boolean hideTodayItem = showFabItems && mFabActions.contains(String.valueOf(10));
            boolean hideSearchItem = showFabItems && mFabActions.contains(String.valueOf(20));

            // Today in actionbar should be seperated on top level
            boolean showTodayActionitemFirst = mContentFragment.getFragmentPosition() == 2
                    || mContentFragment.getFragmentPosition() == 3
                    || mContentFragment.getFragmentPosition() == 4
                    || mContentFragment.getFragmentPosition() == 10
                    || hideCreateItem;
            // The tasks view (6) shows no today or go-to entries; the birthday view (9) only loses
            // go-to.
            boolean isTasksView = mContentFragment.getFragmentPosition() == 6;
            boolean isBirthdaysView = mContentFragment.getFragmentPosition() == 9;
            menu.findItem(R.id.main_today_first)
                    .setVisible(showItems && showTodayActionitemFirst
                            && !hideTodayItem && !isTasksView);
            menu.findItem(R.id.main_create).setVisible(showItems && !hideCreateItem);
            menu.findItem(R.id.main_today).setVisible(showItems && !showTodayActionitemFirst
                    && !isTasksView && !hideTodayItem);
            menu.findItem(R.id.main_goto).setVisible(showItems && !isTasksView && !isBirthdaysView);
            menu.findItem(R.id.main_search_in_view).setVisible(showItems && !hideSearchItem);

            // Sync stays visible in the manage view (11) even when the main menu is hidden there.
            menu.findItem(R.id.main_sync).setVisible(showItems
                    || mContentFragment.getFragmentPosition() == 11);

            // Colorize actionbar items
            int color = ThemeUtil.getActionbarContentColor(this, Settings.Themecolor.getTheme(this));
            Util.colorizeDrawable(menu.findItem(R.id.main_today_first).getIcon(), color);
            Util.colorizeDrawable(menu.findItem(R.id.main_create).getIcon(), color);
            Util.colorizeDrawable(menu.findItem(R.id.main_today).getIcon(), color);
            Util.colorizeDrawable(menu.findItem(R.id.main_goto).getIcon(), color);
            Util.colorizeDrawable(menu.findItem(R.id.main_search_in_view).getIcon(), color);
            Util.colorizeDrawable(menu.findItem(R.id.main_sync).getIcon(), color);

            // With fab items, two or more actions show the expandable menu and exactly one shows
            // the single button; otherwise both are hidden.
            mFabMenu.setVisibility(showItems && showFabItems && mFabActions.size() > 1 ? View.VISIBLE : View.GONE);
            mFab.setVisibility(showItems && showFabItems && mFabActions.size() == 1 ? View.VISIBLE : View.GONE);
            return true;
        } else {
            return false;
        }
    }

    /**
     * The analytics id names the fragment class, swapped between week and day when a week fragment
     * shows 0 days or a day fragment shows more.
     */
    @Override
    @SuppressLint("RtlHardcoded")
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Log a little bit for Flurry
        String logId = mContentFragment.getClass().getSimpleName();
        if (mContentFragment.getClass() == WeekFragment.class
                && ((WeekFragment) mContentFragment).getNumberOfDaysShown() == 0) {
            logId = DayFragment.class.getSimpleName();
        } else if (mContentFragment.getClass() == DayFragment.class
                && ((DayFragment) mContentFragment).getNumberOfDaysShown() > 0) {
            logId = WeekFragment.class.getSimpleName();
        }
        switch (item.getItemId()) {
            // Home closes search in list views, opens the drawer on primary views and acts as back
            // on secondary ones.
            case android.R.id.home: {
                if (mSearchActive && !(mContentFragment instanceof DetailFragment)) {
                    removeSearchView();
                } else {
                    if (isPositionPrimary(mContentFragment.getFragmentPosition())) {
                        mDrawerLayout.openDrawer(Gravity.START);
                    } else {
                        onBackPressed();
                    }
                }
                return true;
            }
            case R.id.main_create:
                FlurryUtil.sendEvent("Actionbar Buttons", logId, "create");
                // In the tasks view the editor gets -1 as time, which skips the default-hour step
                // in createEvent.
                boolean isTaskView = mContentFragment.getFragmentPosition() == 6;
                createEvent(isTaskView ? -1 : mShownTimeSelected.getTimeInMillis(), isTaskView, null);
                return true;
            case R.id.main_goto: {
                FlurryUtil.sendEvent("Actionbar Buttons", logId, "goto");
                // Year and month views pick a month (result 51); other views pick a day (result
                // 50) tinted with the theme's active month color.
                if (mContentFragment.getFragmentPosition() == 0
                        || mContentFragment.getFragmentPosition() == 1) {
                    DialogActivity.open(this, 51, MonthYearPickerDialogFragment.class,
                            MonthYearPickerDialogFragment.createBundle(mShownTimeSelected.getTimeInMillis()));
                } else {
                    final TypedValue arrowValue = new TypedValue();
                    getTheme().resolveAttribute(R.attr.month_bg_active, arrowValue, true);
                    DialogActivity.open(this, 50, DatePickerDialogFragment.class,
                            DatePickerDialogFragment.createBundle(mShownTimeSelected.getTimeInMillis(),
                                    ContextCompat.getColor(this, arrowValue.resourceId), false, null));
                }
                return true;
            }
            case R.id.main_today:
            case R.id.main_today_first:
                FlurryUtil.sendEvent("Actionbar Buttons", logId, "today");
                goToToday();
                return true;
            case R.id.main_search_in_view:
                FlurryUtil.sendEvent("Actionbar Buttons", logId, "search_in_view");
                searchInView();
                return true;
            case R.id.main_sync:
                FlurryUtil.sendEvent("Actionbar Buttons", logId, "sync");
                // The birthday view (9) skips the account sync but still refreshes birthdays
                // below.
                if (mContentFragment.getFragmentPosition() != 9) {
                    if (NetworkUtil.checkNetworkConnection(this)) {
                        // A manual sync also resets the daily timestamp that onChanged checks for
                        // the periodic task sync.
                        SettingsHelper.Sync.setPeriodicTaskSyncTimestamp(this, System.currentTimeMillis());
                        SyncUtil.startManualSync(true, this);
                    } else {
                        Toast.makeText(this, R.string.no_internet_connection, Toast.LENGTH_SHORT)
                                .show();
                    }
                }

                // if the user has enabled birthday calendar, sync the birthday also.
                if (SettingsHelper.Birthday.isBirthdayCalendarCreated(this)) {
                    UpdateBirthdaysJobService.enqueueWork(this, false);
                }

                // Sync attachments
                if (AttachmentUserUtil.usersHaveGoogleDriveUser(mUserServiceViewModel.getAttachmentUsers()) ||
                        ProUtil.isFeatureEnabled(this, this, 4) &&
                                AttachmentUserUtil.doSyncAttachments(this)) {
                    // Attachment work from a manual sync runs once per app start: the force flag
                    // is cleared first, then the work is scheduled.
                    if (SettingsHelper.Attachments.getAttachmentsForceSyncAfterAppStart(this)) {
                        // set force sync to false again, since we started a forceSync now
                        SettingsHelper.Attachments.setAttachmentsForceSyncAfterAppStart(this, false);
                        GoogleAttachmentWorker.scheduleWork(this, true, false, "MainActivity.ManualSync()");
                    }
                }

                invalidateOptionsMenu();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Goes to today with the span forced to start on it, the length kept, and the agenda asked to
     * keep its second full day.
     */
    public void goToToday() {
        setShownTime(System.currentTimeMillis(), true, false, true, -1, true);
    }

    /**
     * The agenda view searches in the separate search fragment (position 8); other views get the
     * toolbar field.
     */
    public void searchInView() {
        if (mContentFragment instanceof AgendaFragment) {
            changeNavigation(8, false);
        } else {
            addSearchView(false);
        }
    }

    /**
     * The field is inflated on the first call and reused; it is added to the toolbar once per
     * search session, and the current view is switched into search mode.
     */
    @SuppressLint("NewApi")
    private void addSearchView(boolean showActionbarOnly) {
        // Add search view
        if (!mSearchActive) {
            if (mSearchView == null) {
                mSearchView = (EditText) LayoutInflater.from(mToolbar.getContext())
                        .inflate(R.layout.fragment_search_actionbar, mToolbar, false);

                // Handle changes to search query
                mSearchView.addTextChangedListener(new CommonTextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // only trigger query change, if both search queries differ
                        if (!s.equals(mQuery)) {
                            // The trimmed text becomes the query and reloads the current view, so
                            // results follow each keystroke.
                            mQuery = s.toString().trim();
                            reloadEvents(mQuery);
                        }
                    }
                });

                // Search and enter only hide the keyboard and are consumed, since results already
                // follow the typing.
                mSearchView.setOnKeyListener((v, keyCode, event) -> {
                    if (keyCode == KeyEvent.KEYCODE_SEARCH
                            || keyCode == KeyEvent.KEYCODE_ENTER) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(
                                INPUT_METHOD_SERVICE);
                        if(imm != null) {
                            imm.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);
                        }
                        return true;
                    } else {
                        return false;
                    }
                });
            }
            // Guarded by mSearchActive, so the field is not added to the toolbar twice.
            mToolbar.addView(mSearchView);
        }

        if (!showActionbarOnly) {
            mSearchView.requestFocus();
            // The keyboard is requested 100 ms after focus; if showSoftInput reports failure, a
            // forced toggle opens it.
            new Handler().postDelayed(() -> {
                InputMethodManager imm = (InputMethodManager) getSystemService(
                        INPUT_METHOD_SERVICE);
                if (imm != null) {
                    if (!imm.showSoftInput(mSearchView, 0)) {
                        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                    }
                }
            }, 100);
        } else {
            // Do not show keyboard
            mSearchView.setVisibility(View.GONE);
            // In toolbar-only mode the field stays hidden and unfocused, as when restoring over a
            // detail view.
            mSearchView.clearFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if(imm != null) {
                imm.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);
            }
        }
        mSearchActive = true;
        if (mContentFragment != null) {
            // start at current month, for toast
            if (mContentFragment instanceof TasksFragment) {
                ((TasksFragment) mContentFragment).prepareForSearchInView(true);
            } else if (mContentFragment instanceof BirthdayFragment) {
                ((BirthdayFragment) mContentFragment).prepareForSearchInView(true);
            } else if (mContentFragment.getFragmentPosition() == 2) {
                // The week view records the current month, so its toast only appears once the
                // month changes.
                mSearchInViewToastLastShownMonth = getShownTimeSelected().get(Calendar.MONTH);
            }
        }

        // The search icon sits at the text start in the toolbar content color of the current
        // theme.
        Drawable icon = ContextCompat.getDrawable(this, R.drawable.ic_search_24dp);
        Util.colorizeDrawable(icon, ThemeUtil.getActionbarContentColor(this, Settings.Themecolor.getTheme(this)));
        mSearchView.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, null, null);


        // forceBackArrow true keeps refreshActionBarTitle from showing the search toast as the
        // search opens.
        refreshActionBar(true);
    }

    /**
     * Hides the keyboard, clears and removes the field, tells list views to leave search, and
     * reloads without a query; the flags reset even when no field was ever created.
     */
    public void removeSearchView() {
        if (mSearchView != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if(imm != null) {
                imm.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);
            }
            mSearchView.setText("");
            mToolbar.removeView(mSearchView);
            if (mContentFragment != null) {
                if (mContentFragment instanceof TasksFragment) {
                    ((TasksFragment) mContentFragment).prepareForSearchInView(false);
                } else if (mContentFragment instanceof BirthdayFragment) {
                    ((BirthdayFragment) mContentFragment).prepareForSearchInView(false);
                }
            }
        }
        mQuery = null;
        mSearchActive = false;
        reloadEvents(null);
        refreshActionBar(false);
    }

    /**
     * An empty query is reported as null.
     */
    public String getQuery() {
        if (mQuery != null && mQuery.length() == 0) {
            return null;
        } else {
            return mQuery;
        }
    }

    public boolean getSearchActive() {
        return mSearchActive;
    }

    public void refreshActionBar(boolean forceBackArrow) {
        refreshActionBar(forceBackArrow, true);
    }

    /**
     * Refreshes the drawer list, the title and the toolbar elevation, then moves the indicator
     * parameter to 1.0 for an up indicator or active search and to 0.0 otherwise.
     */
    @SuppressLint("NewApi")
    public void refreshActionBar(boolean forceBackArrow, boolean refreshAll) {
        mDrawerFragment.updateList();

        refreshActionBarTitle(forceBackArrow);

        // Set elevation
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Detail views get no elevation here.
            if (mContentFragment instanceof DetailFragment) {
                // DetailFragment handles color on its own
                mToolbar.setElevation(0);
            } else {
                mToolbar.setElevation(getResources().getDimension(R.dimen.elevation_toolbar));
            }
        }

        // Set indicator
        float indicatorEnd = mContentFragment.showUpIndicator() || mSearchActive ? 1.0f : 0.0f;
        float indicatorStart = mDrawerIconDrawable.getParameter();

        // Nothing to animate when the indicator is already at its target; only non-detail views
        // get their color reset.
        if (indicatorEnd == indicatorStart) {
            if (!(mContentFragment instanceof DetailFragment)) {
                setToolbarColor(0, 0);
            }
            return;
        }

        // A whole-number start means no animation is running: with refreshAll it animates over 300
        // ms, without it the parameter stays. A fractional value, e.g. 0.4 mid-animation, jumps
        // straight to the target.
        if ((int) indicatorStart == indicatorStart) {
            if (refreshAll) {
                ValueAnimator anim = ValueAnimator.ofFloat(indicatorStart, indicatorEnd)
                        .setDuration(300);
                anim.addUpdateListener(animation ->
                        mDrawerIconDrawable.setParameter((Float) animation.getAnimatedValue()));
                anim.start();
            }
        } else {
            mDrawerIconDrawable.setParameter(indicatorEnd);
        }

        if (!(mContentFragment instanceof DetailFragment)) {
            setToolbarColor(0, 0);
        }
    }

    /**
     * Title and subtitle come from the drawer fragment by position; during search, unless
     * forceBackArrow, a toast repeats the visible period.
     */
    @SuppressLint("ShowToast")
    public void refreshActionBarTitle(boolean forceBackArrow) {
        mToolbar.setTitle(mDrawerFragment.getTitle(mContentFragment.getFragmentPosition(), false));
        mToolbar.setSubtitle(mDrawerFragment.getSubTitle(mContentFragment.getFragmentPosition()));

        if (mSearchActive && !forceBackArrow) {
            CharSequence title = getSearchInViewToastText(mContentFragment.getFragmentPosition());
            if (title != null) {
                if (mSearchInViewToast == null) {
                    mSearchInViewToast = Toast.makeText(this, title, Toast.LENGTH_SHORT);
                } else {
                    mSearchInViewToast.setText(title);
                }
                mSearchInViewToast.show();
            }
        }
    }

    /**
     * Year, month and day views repeat the toolbar title; the week view formats month and year (no
     * day) only when the month changed and otherwise falls through to null; other positions show
     * no toast.
     */
    private CharSequence getSearchInViewToastText(int position) {
        switch (position) {
            case 0:
            case 1:
            case 3:
                return mToolbar.getTitle();
            case 2:
                // Only show the month when it changed
                Calendar selected = getShownTimeSelected();
                int month = selected.get(Calendar.MONTH);
                if (month != mSearchInViewToastLastShownMonth) {
                    mSearchInViewToastLastShownMonth = month;
                    return DateTimeUtil.formatDateRange(this,
                            selected.getTimeInMillis(), selected.getTimeInMillis(),
                            DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_MONTH_DAY,
                            selected.getTimeZone().getID());
                }
            default:
                return null;
        }
    }

    /**
     * A saved item reports its collection; an invisible one is first activated through the
     * favorite bar and, if that fails and it is a calendar, made visible and saved.
     */
    public void activateCollectionIfNecessary(final Intent data) {
        if (data.hasExtra("extra_saved_to_collection")) {
            final BaseCollection baseCollection = data.getParcelableExtra("extra_saved_to_collection");
            if (!baseCollection.isVisible()) {
                if(!getFavoriteBarFragment().getFavoriteBarAdapter().activateCollection(baseCollection.getId())) {
                    if (baseCollection instanceof CalendarModel) {
                        baseCollection.setVisible(true);
                        baseCollection.save(this);
                    }
                }
            }
        }
    }

    public void createEvent(long time) {
        createEvent(time, false, null);
    }

    /**
     * -1 and Long.MAX_VALUE go to the editor unchanged; any other time gets its hour from
     * addHoursToCalendar, and result 30 handles the return.
     */
    public void createEvent(long time, boolean isTaskView, BaseCollection type) {
        if (time != -1 && time != Long.MAX_VALUE) {
            time = addHoursToCalendar(this, time, isTaskView);
        }
        Intent editIntent = EditActivity.getCreateIntent(this, time, isTaskView, type);
        startActivityForResult(editIntent, 30);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * For today in a non-task view with a standard event time set, the hour is now plus one,
     * capped at 11 before the edit hint was shown: at 14:30 it gives 15:00, or 12:00 (min(14, 11)
     * + 1) before the hint. Otherwise noon; minutes, seconds and millis are zeroed.
     */
    public static long addHoursToCalendar(Context context, long time, boolean isTaskView) {
        Calendar c = Calendar.getInstance();
        // The hour is read from now before c moves to time, so it is the current hour, not the
        // hour inside time.
        int hour = c.get(Calendar.HOUR_OF_DAY);
        c.setTimeInMillis(time);
        if (DateUtils.isToday(time) && !isTaskView && Settings.EventDefaults.getStandardEventTime(context)
                != -1) {
            if (SettingsHelper.Setup.getEditScreenHintShown(context)) {
                c.set(Calendar.HOUR_OF_DAY, hour);
            } else {
                c.set(Calendar.HOUR_OF_DAY, Math.min(hour, 11));
            }
            // At 23:xx adding one hour rolls over to 00:00 of the next day.
            c.add(Calendar.HOUR_OF_DAY, 1);
        } else {
            c.set(Calendar.HOUR_OF_DAY, 12);
        }
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    public void editEvent(BaseItem item) {
        editEvent(item, false);
    }

    /**
     * With directEditing (the week view's direct editing), an item that cannot be changed opens in
     * the detail view; the editor opens in direct-editing mode, with delete. Recurring events first
     * ask which instances to edit. Events with a sync id also offer "this one only" (41); others get
     * a two-entry list (52). Non-recurring items open in mode 2.
     */
    public void editEvent(BaseItem item, boolean directEditing) {
        // Birthdays skip the modifiability check and go to the editor or picker like other items.
        if (directEditing && !(item instanceof Birthday) && !item.isCanModify()) {
            showEvent(item, -1);
        } else if (item instanceof Event && !TextUtils.isEmpty(item.getRrule())) {
            // The item travels as JSON through the dialog and returns as untouched_value_1 in
            // onActivityResult, with directEditing as untouched_value_2.
            String itemJson = Util.getGson().toJson(item);
            String[] editItems;
            Event event = (Event) item;

            // The single-instance entry is offered only for events with a sync id.
            if (event.getSyncId() != null) {
                editItems = new String[3];
                editItems[0] = getString(R.string.delete_recurring_single_selected);
                editItems[1] = getString(R.string.delete_recurring_single_future);
                editItems[2] = getString(R.string.delete_recurring_single_all);
            } else {
                editItems = new String[2];
                editItems[0] = getString(R.string.delete_recurring_single_future);
                editItems[1] = getString(R.string.delete_recurring_single_all);
            }

            Bundle b = ListPickerDialogFragment.createBundle(
                    getString(R.string.edit_recurring, item.getTitle()), editItems);
            DialogActivity.open(
                    this, event.getSyncId() != null ? 41 : 52,
                    ListPickerDialogFragment.class, b, itemJson, String.valueOf(directEditing));
        } else {
            // Mode 2 is also the mode the all entry maps to in the recurring picker.
            editEventImpl(item, 2, directEditing);
        }
    }

    /**
     * Result 40 brings the edited item back; any action mode ends right after the editor is
     * launched.
     */
    private void editEventImpl(BaseItem item, int mode, boolean directEditing) {
        Intent editIntent = EditActivity.getEditIntent(this, item, mode, directEditing);
        startActivityForResult(editIntent, 40);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        if (mActionMode != null) {
            mActionMode.finish();
        }
    }

    /**
     * Collects calendar and event ids for the share dialog, leaving slots of non-events null, and
     * builds the text for one item directly or for several joined by separator lines.
     */
    public void shareEvents(BaseItem[] item, int size) {
        String[] calendarIds = new String[size];
        String[] eventIds = new String[size];
        for (int i = 0; i < size; i++) {
            if (item[i] instanceof Event) {
                calendarIds[i] = item[i].getCollectionId();
                eventIds[i] = item[i].getItemId();
            }
        }
        if (size == 1) {
            BaseItem model = item[0];
            // In both branches the rendering with the true flag goes in the dialog's fourth
            // argument and the plain one in the third.
            String text = EventUtil.getEventAsText(this, model, true)
                    + EventUtil.getSubtasksText(this, model, true);
            String textForSharing = EventUtil.getEventAsText(this, model)
                    + EventUtil.getSubtasksText(this, model, false);
            DialogActivity.open(this, 46, ShareDialogFragment.class,
                    ShareDialogFragment.createBundle(getString(R.string.share_event), model.getTitle(),
                            textForSharing, text, null, calendarIds, eventIds, model instanceof Event));
        } else {
            boolean appended = false;
            StringBuilder sb = new StringBuilder();
            StringBuilder subjectSb = new StringBuilder();
            boolean allEvents = false;
            for (BaseItem baseItem : item) {
                boolean isSubtask = EventUtil.isSubtaskOfParentInList(baseItem, item);
                // Multi-day duplicates and subtasks whose parent is also selected are left out, so
                // each item appears once; allEvents turns true as soon as any included item is an
                // Event.
                if (!baseItem.isMultiDayDuplicate() && !isSubtask) {
                    if (appended) {
                        subjectSb.append("\n")
                                .append("\n").append("========").append("\n").append("\n");
                        sb.append("\n")
                                .append("\n").append("========").append("\n").append("\n");
                    }
                    appended = true;
                    subjectSb.append(EventUtil.getEventAsText(this, baseItem, true))
                             .append(EventUtil.getSubtasksText(this, baseItem, true));
                    sb.append(EventUtil.getEventAsText(this, baseItem))
                            .append(EventUtil.getSubtasksText(this, baseItem, false));
                    allEvents |= baseItem instanceof Event;
                }
            }
            // Only the plain text gets the closing footer; the other text ends with the last item.
            sb.append("\n")
                    .append("\n")
                    .append("========").append("\n")
                    .append("Created with Business Calendar").append("\n")
                    .append("www.planner-app.example");
            DialogActivity.open(this, 46, ShareDialogFragment.class,
                    ShareDialogFragment.createBundle(getString(R.string.share_event), "", sb.toString(),
                            subjectSb.toString(), null, calendarIds, eventIds, allEvents));
        }
    }

    /**
     * Size 1 or more opens a list of recurring choices (42 with a single-instance entry when
     * hasRecurringEvent, else 53); size 0 with items asks for a plain confirmation (63) that
     * deletes in mode 2.
     */
    public void deleteEvents(BaseItem[] item, int size, boolean hasRecurringEvent) {
        if (size == 1) {
            String title = "";
            // The title comes from the last event with a recurrence rule and stays empty
            // otherwise.
            for (BaseItem baseItem : item) {
                if (baseItem instanceof Event) {
                    if (baseItem.getRrule() != null) {
                        title = baseItem.getTitle();
                    }
                }
            }
            String itemJson = Util.getGson().toJson(item);
            String[] editItems;
            if (hasRecurringEvent) {
                editItems = new String[3];
                editItems[0] = getString(R.string.delete_recurring_single_selected);
                editItems[1] = getString(R.string.delete_recurring_single_future);
                editItems[2] = getString(R.string.delete_recurring_single_all);
            } else {
                editItems = new String[2];
                editItems[0] = getString(R.string.delete_recurring_single_future);
                editItems[1] = getString(R.string.delete_recurring_single_all);
            }

            Bundle b = ListPickerDialogFragment.createBundle(
                    getString(R.string.delete_recurring_single, title), editItems);
            DialogActivity.open(
                    this, hasRecurringEvent ? 42 : 53,
                    ListPickerDialogFragment.class, b, itemJson);
        } else if (size > 1) {
            String itemJson = Util.getGson().toJson(item);
            String[] editItems;
            if (hasRecurringEvent) {
                editItems = new String[4];
                editItems[0] = getString(R.string.delete_recurring_multi_selected);
                editItems[1] = getString(R.string.delete_recurring_mutli_future);
                editItems[2] = getString(R.string.delete_recurring_multi_all);
                editItems[3] = getString(R.string.delete_recurring_multi_specify);
            } else {
                editItems = new String[3];
                editItems[0] = getString(R.string.delete_recurring_mutli_future);
                editItems[1] = getString(R.string.delete_recurring_multi_all);
                editItems[2] = getString(R.string.delete_recurring_multi_specify);
            }

            // size picks the plural form and fills in the number, e.g. 3 selected items.
            Bundle b = ListPickerDialogFragment.createBundle(
                    getResources().getQuantityString(R.plurals.delete_recurring_multi, size, size),
                    editItems);
            DialogActivity.open(
                    this, hasRecurringEvent ? 42 : 53,
                    ListPickerDialogFragment.class, b, itemJson, String.valueOf(size));
        } else if (item.length > 0) {
            String itemJson = Util.getGson().toJson(item);
            BaseItem firstItem = item[0];
            // Birthdays get their own text; events and tasks get a plural text counted by the
            // array length.
            int textId = firstItem instanceof Event ? R.plurals.events_confirm_delete
                    : R.plurals.tasks_confirm_delete;
            String title = getString(R.string.delete);
            String body;
            if (item[0] instanceof Birthday) {
                body = getResources().getString(R.string.birthday_confirm_delete);
            } else {
                body = getResources().getQuantityString(textId, item.length, item.length);
            }
            String positive = getString(R.string.ok);
            String negative = getString(R.string.cancel);
            Bundle b = MessageDialogFragment.createBundle(title, body, positive, negative);
            DialogActivity.open(this, 63,
                    MessageDialogFragment.class, b, itemJson);
        }
    }

    /**
     * Builds one operation per item and runs them as one batch; status, when given, overrides
     * deleteMode per index as result 43 supplies it.
     */
    private void deleteEventsImpl(final BaseItem[] items, SparseIntArray status, int deleteMode) {
        CalendarOperation[] operations = new CalendarOperation[items.length];
        String modifiedCollectionId = null;
        for (int i = 0; i < items.length; i++) {
            // multi-day duplicates are skipped when more than one item is deleted
            if (items[i].isMultiDayDuplicate() && items.length > 1) {
                continue;
            }
            // E.g. status {0: 1} with deleteMode 0 gives mode 1 for item 0 and mode 0 for the
            // others.
            int mode = status != null ? status.get(i, deleteMode) : deleteMode;
            // Events are deleted with the chosen mode, tasks are moved to trash, and birthdays are
            // deleted when local and trashed otherwise.
            if (items[i] instanceof Event) {
                operations[i] = items[i].getDeleteContentProviderOperation(mode, this);
                // The first event deleted in mode 0 supplies the collection id for the device
                // workaround below.
                if (mode == 0 && modifiedCollectionId == null) {
                    modifiedCollectionId = items[i].getCollectionId();
                }
            } else if (items[i] instanceof Task) {
                operations[i] = ((Task) items[i]).getTrashContentProviderOperation(this, true);
            } else if (items[i] instanceof Birthday) {
                Birthday birthday = (Birthday) items[i];
                operations[i] = birthday.isLocal()
                        ? birthday.getDeleteContentProviderOperation(mode, this)
                        : birthday.getTrashContentProviderOperation(true);
            }
        }
        CalendarQueryHandler queryHandler = new CalendarQueryHandler(this);
        queryHandler.startOperation(operations);

        // if currently the detailfragment is opened, pass the delete to this fragment
        DetailFragment d = getDetailFragment();
        // A detail view on screen is told regardless of which item it shows.
        if (d != null) {
            d.eventDeleted();
        }

        // The device-specific workaround runs for that collection only when EventUtil reports it
        // is needed.
        if (modifiedCollectionId != null && EventUtil.deviceHasEmuiRom()) {
            EventUtil.executeWorkaroundForEmuiRoms(this, modifiedCollectionId);
        }

        if (mActionMode != null) {
            mActionMode.finish();
        }
    }

    /**
     * Move dialogs report back through result 45, which reloads a single shown item.
     */
    public void moveEventsTo(BaseItem[] item, boolean showTimeSelection) {
        DialogActivity.open(this, 45, MoveToDialogFragment.class,
                MoveToDialogFragment.createBundle(Util.getGson().toJson(item), false, false, showTimeSelection));
    }

    /**
     * Shifting by moveBy uses the move-by dialog and also returns 45.
     */
    public void moveEventsBy(BaseItem[] item, int moveBy) {
        DialogActivity.open(this, 45, MoveByDialogFragment.class,
                MoveByDialogFragment.createBundle(Util.getGson().toJson(item), moveBy));
    }

    /**
     * One item copies through the editor unless a calendar must be chosen; several items, or
     * alwaysChooseCalendar, use the move dialog in copy mode; both return 47, and a null array
     * does nothing.
     */
    public void copyEvents(BaseItem[] item, boolean alwaysChooseCalendar, boolean showTimeSelection) {
        if (item != null) {
            if (item.length == 1 && !alwaysChooseCalendar) {
                Intent copyIntent = EditActivity.getCopyIntent(this, item[0]);
                startActivityForResult(copyIntent, 47);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                if (mActionMode != null) {
                    mActionMode.finish();
                }
            } else {
                DialogActivity.open(this, 47, MoveToDialogFragment.class,
                        MoveToDialogFragment.createBundle(Util.getGson().toJson(item), true, false, showTimeSelection));
            }
        }
    }

    /**
     * Uses the move dialog's multi-day mode; result 48 only ends action mode.
     */
    public void copyEventToMultipleDays(BaseItem[] item) {
        if (item != null) {
            DialogActivity.open(this, 48, MoveToDialogFragment.class,
                    MoveToDialogFragment.createBundle(Util.getGson().toJson(item), false, true));
        }
    }

    /**
     * The result comes back as 49 with parcelable items.
     */
    public void transferToAnotherCalendar(BaseItem[] item1, BaseItem[] item2, boolean excludeOriginalCalendar) {
        DialogActivity.open(this, 49, TransferToCalendarDialogFragment.class,
                TransferToCalendarDialogFragment.createBundle(item1, item2, excludeOriginalCalendar));
    }

    public void changeColorOfEvents(BaseItem[] items) {
        // The picker offers the loaded event colors with the first item's color preselected.
        int[] colors = EventUtil.getArrayFromEventColorMap(EventUtil.loadEventColors(this, null), true);
        DialogActivity.open(this, 54, ColorPickerDialogFragment.class,
                ColorPickerDialogFragment.createBundle(getString(R.string.change_color), colors, items[0].getColor()),
                Util.getGson().toJson(items));
    }

    /**
     * Type 0 with three buttons edits titles and returns 55.
     */
    public void addTextToTitle(BaseItem[] items) {
        DialogActivity.open(this, 55, AddTextToDialogFragment.class,
                AddTextToDialogFragment.createBundle(getString(R.string.add_text_to_title), 0,
                        getString(R.string.add_text_at_beginning), getString(R.string.add_text_at_end),
                        getString(R.string.replace_with)),
                Util.getGson().toJson(items));
    }

    /**
     * Type 1 edits descriptions and returns 56; its third label is null.
     */
    public void addTextToDescription(BaseItem[] items) {
        DialogActivity.open(this, 56, AddTextToDialogFragment.class,
                AddTextToDialogFragment.createBundle(getString(R.string.add_text_to_description), 1,
                        getString(R.string.add_text_at_beginning), getString(R.string.add_text_at_end), null),
                Util.getGson().toJson(items));
    }

    /**
     * Button 1 puts the text before the old one, button 2 after it, button 3 replaces the searched
     * text (or, with replaceComplete, the whole text) by it.
     */
    static String addTextTo(String oldText, String text, String textToReplace, int selectedButton, boolean replaceComplete) {
        // Nulls count as empty. Old "Meeting", text "Team": button 1 gives "Team Meeting", button
        // 2 "Meeting Team", and with one side empty no space is added. Button 3 replacing "Meet"
        // gives "Teaming"; with no text to replace the old text is kept.
        String old = oldText == null ? "" : oldText;
        String add = text == null ? "" : text;
        switch (selectedButton) {
            case 1:
                return old.isEmpty() || add.isEmpty() ? add + old : add + " " + old;
            case 2:
                return old.isEmpty() || add.isEmpty() ? old + add : old + " " + add;
            default:
                if (replaceComplete) {
                    return add;
                }
                return TextUtils.isEmpty(textToReplace) ? old : old.replace(textToReplace, add);
        }
    }

    /**
     * Only events go to the dialog; on confirm a progress dialog opens and AddAttendeesAsyncTask
     * applies the new attendees with the dialog's remove flag, then action mode ends.
     */
    public void addAttendees(BaseItem[] items) {
        final List<Event> events = new ArrayList<>();
        for (BaseItem item : items) {
            if (item instanceof Event) {
                events.add((Event) item);
            }
        }
        BaseAndroidDialogFragment.showDialog(AddAttendeesDialogFragment.class, this,
                AddAttendeesDialogFragment.getExtras(events), getString(R.string.add_attendees),
                R.string.cancel, R.string.ok, values -> {
                    List<EventAttendee> newAttendees = Util.getGson().fromJson(
                            values.getString("bundle.extras.return.values.new.attendees"),
                            new TypeToken<ArrayList<EventAttendee>>() {}.getType());
                    mAddAttendeesProgressDialogFragment = (ProgressDialogFragment) BaseAndroidDialogFragment.showDialog(
                            ProgressDialogFragment.class, this, ProgressDialogFragment.getExtras(events.size(), false),
                            getString(R.string.add_attendees), R.string.cancel, R.string.ok, null, null);
                    new AddAttendeesAsyncTask(this, events, newAttendees,
                            values.getBoolean("bundle.extras.return.values.remove.attendees"),
                            new AddAttendeesProgressListener(this, events.size())).execute(false);
                    if (mActionMode != null) {
                        mActionMode.finish();
                    }
                }, null);
    }

    ProgressDialogFragment mAddAttendeesProgressDialogFragment;

    /**
     * Keeps the item chosen in the dialog, merges the chosen fields of the others into it and
     * deletes the others.
     */
    public void combineItems(BaseItem[] items) {
        // A mutable copy of the items is captured by the dialog callback.
        final List<BaseItem> list = new ArrayList<>(Arrays.asList(items));
        BaseAndroidDialogFragment.showDialog(CombineItemsDialogFragment.class, this,
                CombineItemsDialogFragment.getExtras(list), getString(R.string.combine_items),
                R.string.cancel, R.string.combine_items, values -> {
                    BaseItem result = null;
                    BaseItem chosen = Util.getGson().fromJson(values.getString("bundle.extras.return.values.resulting.item"), BaseItem.class);
                    List<BaseItem> others = new ArrayList<>();
                    for (BaseItem item : list) {
                        // Only the first item with the chosen id is kept; any other item with that
                        // id is counted among the others and deleted.
                        if (result == null && item.getId().equals(chosen.getId())) {
                            result = item;
                        } else {
                            others.add(item);
                        }
                    }
                    // If the chosen id matches no item, nothing changes.
                    if (result == null) {
                        return;
                    }
                    List<Event> otherEvents = new ArrayList<>();
                    for (BaseItem other : others) {
                        if (values.getBoolean("bundle.extras.return.values.combine.title") && !TextUtils.isEmpty(other.getTitle())) {
                            // Titles are appended with a space, e.g. "Lunch" and "Team" give
                            // "Lunch Team"; descriptions are joined with a newline, or taken over
                            // when the kept one is empty.
                            result.setTitle(addTextTo(result.getTitle(), other.getTitle(), null, 2, false));
                        }
                        if (values.getBoolean("bundle.extras.return.values.combine.description") && !TextUtils.isEmpty(other.getDescription())) {
                            result.setDescription(TextUtils.isEmpty(result.getDescription()) ? other.getDescription()
                                    : result.getDescription() + "\n" + other.getDescription());
                        }
                        if (other instanceof Event) {
                            otherEvents.add((Event) other);
                        }
                    }
                    // The kept item is saved in mode 2 before the others are deleted in mode 0.
                    new CalendarQueryHandler(this).startOperation(result.getSaveContentProviderOperations(2, this, null));
                    // Attendees are merged only into an event, only when other events exist, and
                    // only when the dialog asked for it.
                    if (values.getBoolean("bundle.extras.return.values.combine.attendees") && result instanceof Event && !otherEvents.isEmpty()) {
                        List<Event> target = new ArrayList<>();
                        target.add((Event) result);
                        new AddAttendeesAsyncTask(this, target, ItemContentLoaderHelper.loadEventsAttendees(this, otherEvents),
                                false, null).execute(false);
                    }
                    deleteEventsImpl(others.toArray(new BaseItem[0]), null, 0);
                    if (mActionMode != null) {
                        mActionMode.finish();
                    }
                }, null);
    }

    /**
     * Marks an event as cancelled, or a cancelled one as confirmed again.
     */
    public void cancelOrUncancelEvent(BaseItem item) {
        // Non-events are ignored; a cancelled event becomes confirmed and any other status becomes
        // cancelled, written straight to the Events table by numeric id.
        if (!(item instanceof Event)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.STATUS, ((Event) item).getEventCancelled()
                ? CalendarContract.Events.STATUS_CONFIRMED : CalendarContract.Events.STATUS_CANCELED);
        // Long.parseLong needs a numeric item id.
        getContentResolver().update(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI,
                Long.parseLong(item.getItemId())), values, null, null);
        // The loader reloads so all views pick up the new status.
        mEventLoader.reloadEvents();
        if (mActionMode != null) {
            mActionMode.finish();
        }
    }

    public boolean getPopupShowAdvancedActions() {
        return mPopupShowAdvancedActions;
    }

    public void setPopupShowAdvancedActions(boolean showAdvancedActions) {
        mPopupShowAdvancedActions = showAdvancedActions;
    }

    public void setShowAdOnResume(boolean showAdOnResume) {
        mShowAdOnResume = showAdOnResume;
    }

    public void hideGoProItemInDrawer() {
        if (mDrawerFragment != null) {
            mDrawerFragment.showOrHideGoProItem(false);
        }
    }

    /**
     * Each call converts the live shown time into a new ICU calendar for the locale
     * LunarDateTimeUtil gives, so changing the result does not move the shown time.
     */
    public android.icu.util.Calendar getLunarShownTimeStart() {
        return toLunar(mShownTimeStart);
    }

    public android.icu.util.Calendar getLunarShownTimeEnd() {
        return toLunar(mShownTimeEnd);
    }

    public android.icu.util.Calendar getLunarShownTimeSelected() {
        return toLunar(mShownTimeSelected);
    }

    private android.icu.util.Calendar toLunar(Calendar time) {
        android.icu.util.Calendar lunar = android.icu.util.Calendar.getInstance(LunarDateTimeUtil.getULocale(this));
        lunar.setTimeInMillis(time.getTimeInMillis());
        return lunar;
    }

    /**
     * Opens the range picker between the days of two items, each cut to local midnight after
     * all-day begins are shifted by the zone offset at that instant; result 68 marks the range.
     */
    public void selectDateRange(BaseItem selectedEvent, BaseItem selectableEvent) {
        Calendar calendar = Calendar.getInstance();
        TimeZone timeZone = calendar.getTimeZone();
        long start = selectedEvent.getBegin();
        calendar.setTimeInMillis(selectedEvent.isAllDay() ? start + timeZone.getOffset(start) : start);
        DateTimeUtil.setToMidnight(calendar);
        start = calendar.getTimeInMillis();
        long end = selectableEvent.getBegin();
        calendar.setTimeInMillis(selectableEvent.isAllDay() ? end + timeZone.getOffset(end) : end);
        DateTimeUtil.setToMidnight(calendar);
        end = calendar.getTimeInMillis();
        DialogActivity.open(this, 68, DatePickerDialogFragment.class,
                DatePickerDialogFragment.createBundle(start, end,
                        ContextCompat.getColor(this, R.color.active_indicator),
                        true, false, timeZone.getID(), getString(R.string.mark_date_range_hint)));
    }

    /**
     * Locked mode keeps the drawer closed against swipes.
     */
    public void setDrawerLayoutEnabled(boolean enable) {
        mDrawerLayout.setDrawerLockMode(enable ?
                DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    /**
     * Counts accounts of type com.google and stores the count, which onCreate reads to decide
     * whether the listener reports at once on registration.
     */
    @Override
    public void onAccountsUpdated(Account[] accounts) {
        int numGoogleAccounts = 0;

        for (Account account : accounts) {
            if (account.type.equals("com.google")) {
                numGoogleAccounts++;
            }
        }

        // persist num of google accounts
        SettingsHelper.Attachments.setAttachmentsGoogleAccountCount(this, numGoogleAccounts);
        LogUtil.syncLog("MainActivity.onAccountsUpdated()");
    }

    /**
     * Returns the fragment in main_content only when it is a detail view, else null.
     */
    public DetailFragment getDetailFragment() {
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.main_content);
        if (!(currentFragment instanceof DetailFragment)) {
            return null;
        }
        return (DetailFragment) currentFragment;
    }

    /**
     * The main button runs the first configured action in the order create event, task, today,
     * search, matching its icon.
     */
    @Override
    public void onClick(View view) {
        if (view != null) {
            if (view.getId() == R.id.main_fab_all) {
                if (mFabActions.contains(String.valueOf(1))) {
                    onCreateEventFabClick(view);
                } else if (mFabActions.contains(String.valueOf(2))) {
                    onCreateTaskFabClick(view);
                } else if (mFabActions.contains(String.valueOf(10))) {
                    onGoToTodayFabClick(view);
                } else if (mFabActions.contains(String.valueOf(20))) {
                    onSearchFabClick(view);
                }
            } else if (view.getId() == R.id.main_fab_events) {
                onCreateEventFabClick(view);
            } else if (view.getId() == R.id.main_fab_tasks) {
                onCreateTaskFabClick(view);
            } else if (view.getId() == R.id.main_fab_today) {
                onGoToTodayFabClick(view);
            } else if (view.getId() == R.id.main_fab_search) {
                onSearchFabClick(view);
            }
        }
    }

    /**
     * In the tasks view (6) without a task action, the event button creates a task; otherwise it
     * creates an event at now in the tasks view or on the selected day elsewhere.
     */
    public void onCreateEventFabClick(View view) {
        boolean tasks = mContentFragment.getFragmentPosition() == 6
                && !mFabActions.contains(String.valueOf(2));
        if (tasks) {
            onCreateTaskFabClick(view);
        } else {
            createEvent(mContentFragment.getFragmentPosition() == 6
                    ? System.currentTimeMillis() : mShownTimeSelected.getTimeInMillis(), false, null);
        }
    }

    /**
     * Tasks created in the tasks view get time -1 and therefore no default hour.
     */
    public void onCreateTaskFabClick(View view) {
        createEvent(mContentFragment.getFragmentPosition() == 6
                ? -1 : mShownTimeSelected.getTimeInMillis(), true, null);
    }

    /**
     * The menu collapses without animation before the view changes.
     */
    public void onGoToTodayFabClick(View view) {
        mFabMenu.collapseImmediately();
        goToToday();
    }

    public void onSearchFabClick(View view) {
        mFabMenu.collapseImmediately();
        searchInView();
    }

    public void collapseFAB() {
        mFabMenu.collapseImmediately();
    }

    /**
     * The current action mode is kept so navigation and results can finish it; the menu is rebuilt
     * when it starts and ends.
     */
    @Override
    public void onSupportActionModeStarted(ActionMode mode) {
        super.onSupportActionModeStarted(mode);
        mActionMode = mode;
        invalidateOptionsMenu();
    }

    @Override
    public void onSupportActionModeFinished(ActionMode mode) {
        super.onSupportActionModeFinished(mode);
        mActionMode = null;
        invalidateOptionsMenu();
    }
}
