/*
 * Base for the app's activities. It applies the chosen theme and language before views are built,
 * and it sets up the layout's toolbar whenever content is set. onCreate snapshots the theme,
 * emoticon, layout-direction and privacy opt-in settings. On each resume, restartIfNeeded compares
 * them with the current values and relaunches either the activity or the whole process. Permission
 * results are routed to whichever of the four group handlers a subclass has assigned.
 */
package com.welmerel.bizcal.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.welmerel.bizcal.appwidgets.configuration.WidgetConfigureActivity;
import com.welmerel.bizcal.data.settings.Settings;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.misc.DrawerIconDrawable;
import com.welmerel.bizcal.permissions.CalendarPermissionGroupHandler;
import com.welmerel.bizcal.permissions.ContactsPermissionGroupHandler;
import com.welmerel.bizcal.permissions.LocationPermissionGroupHandler;
import com.welmerel.bizcal.permissions.PermissionGroup;
import com.welmerel.bizcal.permissions.StoragePermissionGroupHandler;
import com.welmerel.bizcal.ui.content.profragment.trial.TryProForFreeTourActivity;
import com.welmerel.bizcal.ui.dialogs.DialogActivity;
import com.welmerel.bizcal.ui.settings.SettingsActivity;
import com.welmerel.bizcal.ui.settings.SettingsFragment;
import com.welmerel.bizcal.ui.settings.ThemeColorPreferences;
import com.welmerel.bizcal.ui.settings.UiPreferences;
import com.welmerel.bizcal.util.ProUtil;
import com.welmerel.bizcal.util.ThemeUtil;
import com.welmerel.bizcal.util.Util;
import com.welmerel.bizcal.util.attachments.BitmapCachingUtil;
import com.jakewharton.processphoenix.ProcessPhoenix;

import java.util.Arrays;
import java.util.Locale;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * The stored language setting is a 1-based index into this array, and 0 means no override, so
     * reordering or inserting entries changes which language existing users get. For example, a
     * setting of 2 gives index 1, which is "en". Entries with a region suffix such as "zh-rCN" are
     * turned into real locales by getLocaleFromLanguage.
     */
    public static final String[] LANGUAGES = {
            "de",       //German
            "en",       //English
            "es",       //Spanish
            "fr",       //French
            "it",       //Italian
            "pl",       //Polish
            "ru",       //Russian
            "ko",       //Korean
            "ja",       //Japanese
            "cs",       //Czech
            "zh-rCN",   //Chinese simplified
            "nl",       //Dutch
            "pt-rBR",   //Portuguese Brazil
            "tr",       //Turkish
            "zh-rTW",   //Chinese traditional
            "da",       //Danish
            "sk",       //Slovakian
            "el-rGR",   //Greek Greece
            "ar",       //Arabic
            "he",
            "hu",
            "uk",
            "sv",
            "id",
            "fa"        //Persian farsi iranian
    };

    // Theme
    private int mThemeId;
    // Emoticons
    private boolean mEmoticonsEnabled;
    private boolean mEmoticonsMonth;
    // Bug Fix - direction change does not trigger restart
    private boolean mRightToLeftLayout;

    /**
     * The privacy opt-ins are read in onCreate like the other snapshots. A change in either one
     * restarts the whole process rather than only the activity.
     */
    private boolean mFlurryAnalytics;
    private boolean mFlurryCrashReporting;

    /**
     * Subclasses assign these handlers. onRequestPermissionsResult forwards to the one whose group
     * matches and skips it while it is still null.
     */
    public CalendarPermissionGroupHandler mCalendarPermissionGroupHandler;
    public ContactsPermissionGroupHandler mContactsPermissionGroupHandler;
    public LocationPermissionGroupHandler mLocationPermissionGroupHandler;
    public StoragePermissionGroupHandler mStoragePermissionGroupHandler;

    /**
     * Set by setupToolbar. It stays null when the layout has no view with id toolbar.
     */
    protected Toolbar mToolbar;

    public boolean mScreenshotMode;

    /**
     * Holds the last color passed to setToolbarColor; 0 means the theme's own action bar color is
     * in use.
     */
    protected int mToolbarBackgroundColor;

    /**
     * Results for this request code are consumed in onActivityResult instead of being passed to
     * super.
     */
    private static final int REQUEST_CODE_DEBUG_ACTIVITY = 42112;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These snapshots must be read from the same settings that restartIfNeeded reads later.
        // Otherwise a resume would always see a difference and restart.
        mThemeId = Settings.Themecolor.getTheme(this);
        mEmoticonsEnabled = Settings.UiEmoticons.getEmoticonsEnabled(this);
        mEmoticonsMonth = Settings.UiEmoticons.getEmoticonsMonth(this);
        mFlurryAnalytics = Settings.Privacy.getAnalyticsOptIn(this);
        mFlurryCrashReporting = Settings.Privacy.getCrashlyticsOptIn(this);
        mRightToLeftLayout = Util.isRightToLeft(this);

        // Theme and locale are applied before super.onCreate so that everything inflated
        // afterwards already uses them.
        if (BaseActivity.checkChangeTheme(this)) {
            setTheme(ThemeColorPreferences.getSelectedTheme(mThemeId));
        }

        //change app language
        setAppLanguage(this);

        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            mScreenshotMode = false;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean("mScreenshotMode", mScreenshotMode);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Both setContentView overloads set up the toolbar right after the content is set, so
        // subclasses get a configured toolbar without calling setupToolbar themselves.
        super.setContentView(layoutResID);
        // call setupToolbar in onCreate of app-compat versions
        setupToolbar();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        // call setupToolbar in onCreate of app-compat versions
        setupToolbar();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_DEBUG_ACTIVITY) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public static void setAppLanguage(Context context) {
        // A null context or a language setting of 0 leaves the locale untouched.
        if (context != null) {
            int language = Settings.LanguageAndHandling.getLanguage(context);
            if (language != 0) {
                String lang = LANGUAGES[language - 1];
                Locale locale = getLocaleFromLanguage(lang);
                // Both the default locale and the resources configuration are updated, including
                // layout direction, so a language such as "ar" also switches layouts to
                // right-to-left.
                Locale.setDefault(locale);

                Resources res = context.getResources();
                Configuration config = res.getConfiguration();
                config.locale = locale;
                config.setLayoutDirection(locale);
                res.updateConfiguration(config, res.getDisplayMetrics());
            }
        }
    }

    public static Locale getLocaleFromLanguage(String lang) {
        // Codes with a region suffix need explicit mapping, because passing them whole to new
        // Locale would treat the entire string as the language. Plain codes fall through to the
        // default branch.
        switch (lang) {
            case "zh-rCN":
                return Locale.SIMPLIFIED_CHINESE;
            case "zh-rTW":
                return Locale.TRADITIONAL_CHINESE;
            case "pt-rBR":
                return new Locale("pt", "BR");
            case "el-rGR":
                return new Locale("el", "GR");
            default:
                return new Locale(lang);
        }
    }

    public void setupToolbar() {
        mToolbar = findViewById(R.id.toolbar);
        int theme = Settings.Themecolor.getTheme(this);
        int actionBarContentColor = ThemeUtil.getActionbarContentColor(this, theme);

        // Without a toolbar in the layout, the method only reads theme colors and changes nothing.
        if (mToolbar != null) {
            mToolbar.setTitleTextColor(actionBarContentColor);
            setSupportActionBar(mToolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle("");
            }

            // MainActivity gets a drawer icon instead of a back arrow. The drawable starts at
            // parameter 0 and is stored in its mDrawerIconDrawable field, so MainActivity can keep
            // updating the same instance.
            if (this instanceof MainActivity) {
                DrawerIconDrawable drawerIconDrawable = new DrawerIconDrawable(getResources());
                drawerIconDrawable.setParameter(0f);
                ((MainActivity) this).mDrawerIconDrawable = drawerIconDrawable;
                Util.colorizeDrawable(drawerIconDrawable, actionBarContentColor);
                mToolbar.setNavigationIcon(drawerIconDrawable);
                mToolbar.setNavigationContentDescription(R.string.open_navigation_drawer);
            } else {
                // Other activities get a back arrow, mirrored under a right-to-left layout, plus
                // toolbar and status bar colors taken from the theme. The MainActivity branch
                // leaves those colors as they are.
                Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_arrow_back_24dp);
                if (getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL && drawable != null) {
                    drawable.setAutoMirrored(true);
                }
                Util.colorizeDrawable(drawable, actionBarContentColor);
                mToolbar.setNavigationIcon(drawable);
                mToolbar.setBackground(new ColorDrawable(ThemeUtil.getActionbarColor(this, theme)));
                mToolbar.setNavigationContentDescription(R.string.go_back);
                getWindow().setStatusBarColor(ThemeUtil.getStatusbarColor(this, theme));
            }
        }
    }

    public Toolbar getToolbar() {
        return mToolbar;
    }

    /**
     * Requires that setupToolbar found a toolbar, since mToolbar is used without a null check. A
     * toolbarColor of 0 restores the theme colors for the title, icons, background and status bar.
     * Any other value paints the toolbar, uses a shifted shade for the status bar, and tints the
     * icons with navigationIconColor, or with white when that is 0.
     */
    public void setToolbarColor(int toolbarColor, int navigationIconColor) {
        int theme = Settings.Themecolor.getTheme(this);
        int actionBarContentColor = ThemeUtil.getActionbarContentColor(this, theme);

        mToolbarBackgroundColor = toolbarColor;

        if (mToolbarBackgroundColor == 0) {
            mToolbar.setTitleTextColor(actionBarContentColor);
            Drawable navigationIcon = mToolbar.getNavigationIcon();
            Util.colorizeDrawable(navigationIcon, actionBarContentColor);
            mToolbar.setNavigationIcon(navigationIcon);
            Drawable overflowArrow = mToolbar.getOverflowIcon();
            Util.colorizeDrawable(overflowArrow, actionBarContentColor);
            mToolbar.setOverflowIcon(overflowArrow);
            mToolbar.setBackground(new ColorDrawable(ThemeUtil.getActionbarColor(this, theme)));
            getWindow().setStatusBarColor(ThemeUtil.getStatusbarColor(this, theme));
            // The status bar icon color is picked from the background it sits on, so the icons
            // stay readable against it.
            ThemeUtil.updateStatusBarIconColor(this, ThemeUtil.getStatusbarColor(this, theme));

        } else {
            mToolbar.setBackground(new ColorDrawable(mToolbarBackgroundColor));
            getWindow().setStatusBarColor(ThemeUtil.getDarkerLighterColor(mToolbarBackgroundColor, true));
            // set dark icons for brightness
            ThemeUtil.updateStatusBarIconColor(this, mToolbarBackgroundColor);
            if (navigationIconColor == 0) {
                Drawable navigationIcon = mToolbar.getNavigationIcon();
                Util.colorizeDrawable(navigationIcon, Color.WHITE);
                mToolbar.setNavigationIcon(navigationIcon);
                Drawable overflowArrow = mToolbar.getOverflowIcon();
                Util.colorizeDrawable(overflowArrow, Color.WHITE);
                mToolbar.setOverflowIcon(overflowArrow);
            } else {
                Drawable navigationIcon = mToolbar.getNavigationIcon();
                Util.colorizeDrawable(navigationIcon, navigationIconColor);
                mToolbar.setNavigationIcon(navigationIcon);
                Drawable overflowArrow = mToolbar.getOverflowIcon();
                Util.colorizeDrawable(overflowArrow, navigationIconColor);
                mToolbar.setOverflowIcon(overflowArrow);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 4: attachments feature
        if (BitmapCachingUtil.getMemoryCache() == null) {
            if (ProUtil.isFeatureEnabled(this, this, 4)) {
                BitmapCachingUtil.initBitmapCaching();
            }
        }

        // Runs on every resume, so settings changed on another screen take effect when the user
        // comes back here.
        restartIfNeeded();
    }

    protected void restartIfNeeded() {
        // Each current value is compared with its onCreate snapshot. A change in theme, emoticons
        // or layout direction relaunches only this activity, opening the matching settings page as
        // its initial fragment. A change in either privacy opt-in restarts the whole process.
        int theme = Settings.Themecolor.getTheme(this);
        boolean emoticonsEnabled = Settings.UiEmoticons.getEmoticonsEnabled(this);
        boolean emoticonsMonth = Settings.UiEmoticons.getEmoticonsMonth(this);
        boolean rightToLeftLayout = Util.isRightToLeft(this);
        boolean analytics = Settings.Privacy.getAnalyticsOptIn(this);
        boolean crashlytics = Settings.Privacy.getCrashlyticsOptIn(this);

        // Theme Colors
        if (theme != mThemeId) {
            doRestart(ThemeColorPreferences.class.getName(), getString(R.string.pref_theme_colors));
        }

        // Emoticons
        if (emoticonsEnabled != mEmoticonsEnabled || emoticonsMonth != mEmoticonsMonth) {
            // Emoticon changes are ignored inside SettingsActivity, so toggling them there does
            // not relaunch the settings screen.
            if (!(this instanceof SettingsActivity)) {
                doRestart(UiPreferences.class.getName(), getString(R.string.pref_ui));
            }
        }

        // Bugfix for the languages which are missing the right to left layout
        // direction in the values folder. After changing the direction in the system
        // settings, the device does not restart.
        if (rightToLeftLayout != mRightToLeftLayout) {
            doRestart(SettingsFragment.class.getName(), getString(R.string.settings));
        }

        if (crashlytics != mFlurryCrashReporting) {
            doApplicationRestart(SettingsFragment.class.getName(), getString(R.string.settings));
        }

        if (analytics != mFlurryAnalytics) {
            doApplicationRestart(SettingsFragment.class.getName(), getString(R.string.settings));
        }
    }

    /**
     * Returns false for widget configuration, for the pro trial tour, and for a DialogActivity
     * while theme 1 is selected. Those screens keep whatever theme they already have.
     */
    public static boolean checkChangeTheme(Context context) {
        return !((context instanceof DialogActivity) && (Settings.Themecolor.getTheme(context) == 1))
                && !(context instanceof WidgetConfigureActivity)
                && !(context instanceof TryProForFreeTourActivity);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Arrays.equals requires the same permissions in the same order as the PermissionGroup
        // constant. Any other request is dropped silently, as is a matching group whose handler is
        // null.
        if (Arrays.equals(permissions, PermissionGroup.CALENDAR)) {
            if (mCalendarPermissionGroupHandler != null) {
                mCalendarPermissionGroupHandler.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        } else if (Arrays.equals(permissions, PermissionGroup.CONTACTS)) {
            if (mContactsPermissionGroupHandler != null) {
                mContactsPermissionGroupHandler.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        } else if (Arrays.equals(permissions, PermissionGroup.LOCATION)) {
            if (mLocationPermissionGroupHandler != null) {
                mLocationPermissionGroupHandler.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        } else if (Arrays.equals(permissions, PermissionGroup.STORAGE)) {
            if (mStoragePermissionGroupHandler != null) {
                mStoragePermissionGroupHandler.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    private void doRestart(String className, String title) {
        // Relaunches the concrete subclass with initialFragment and initialTitle extras. Finishing
        // afterwards removes the old instance, whose snapshots are stale.
        Intent intent = new Intent(this, this.getClass());
        intent.putExtra("initialFragment", className);
        intent.putExtra("initialTitle", title);
        startActivity(intent);

        finish();
    }

    private void doApplicationRestart(String className, String title) {
        Intent intent = new Intent(this, this.getClass());
        intent.putExtra("initialFragment", className);
        intent.putExtra("initialTitle", title);

        // ProcessPhoenix ends the current process and starts this intent in a new one, so settings
        // read only at process start take effect.
        ProcessPhoenix.triggerRebirth(this, intent);
    }

}
