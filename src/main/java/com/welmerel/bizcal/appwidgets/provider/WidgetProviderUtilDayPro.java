/*
 * Renders a day widget that adds a side column to the layout built by the week widget base:
 * weather for the first shown day, a task list backed by a collection service, and a grid of
 * birthday badges. updateDayProWidget picks a layout by the configured list size, builds the base
 * views, reads permissions, text sizes and colours into fields, then fills the side column and
 * pushes mViews to the AppWidgetManager. Weather takes one of several routes chosen by
 * loadWeather: sample values without the pro feature, cached data from settings, or background
 * tasks that resolve a location and then fetch a forecast. Those background callbacks redraw and
 * push mViews again on their own. The colour and size fields must be set before loadWeather,
 * showBirthdays and initEmptyLayout run, and each PendingIntent takes a new value of the shared
 * mRequestCode.
 */
package com.welmerel.bizcal.appwidgets.provider;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.content.ContextCompat;

import com.welmerel.Weather;
import com.welmerel.WeatherResponse;
import com.welmerel.bizcal.appwidgets.WidgetProperties;
import com.welmerel.bizcal.data.model.BaseItem;
import com.welmerel.bizcal.data.model.birthday.Birthday;
import com.welmerel.bizcal.data.settings.Settings;
import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.permissions.PermissionGroupHelper;
import com.welmerel.bizcal.ui.settings.DayPreferences;
import com.welmerel.bizcal.ui.settings.SettingsActivity;
import com.welmerel.bizcal.util.IntentUtil;
import com.welmerel.bizcal.util.LogUtil;
import com.welmerel.bizcal.util.NetworkUtil;
import com.welmerel.bizcal.util.Util;
import com.welmerel.bizcal.util.WeatherUtil;
import com.google.gson.Gson;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

/**
 * Day-view variant of the week widget helper; it reuses the inherited views, calendar,
 * request-code counter and widget properties and adds the side column on top of them.
 */
public class WidgetProviderUtilDayPro extends WidgetProviderUtilWeek {

    /**
     * Orders birthdays so that those whose linked contact has a photo thumbnail come first, then
     * by name with String.compareTo, which is case-sensitive. For example, A with a thumbnail and
     * B without gives -1, so A sorts first; if both or neither have one, the names decide. Any
     * pair where either item is not a Birthday compares as equal.
     */
    private static final Comparator<BaseItem> BIRTHDAY_COMPARATOR = (birthday1, birthday2) -> {
        if (birthday1 instanceof Birthday && birthday2 instanceof Birthday) {
            if (((birthday1).getLinkedContact() != null && (birthday1).getLinkedContact().getPhotoThumbUri() != null)
                    && ((birthday2).getLinkedContact() == null || (birthday2)
                    .getLinkedContact().getPhotoThumbUri() == null)) {
                return -1;
            } else if (((birthday2).getLinkedContact() != null && (birthday2).getLinkedContact()
                    .getPhotoThumbUri() != null) && ((birthday1).getLinkedContact() == null ||
                    ((birthday1).getLinkedContact().getPhotoThumbUri() == null))) {
                return 1;
            } else {
                return ((Birthday) birthday1).name.compareTo(((Birthday) birthday2).name);
            }
        } else
            return 0;
    };

    /**
     * Year of mCalendar, taken on each update and used to turn a birthday's stored year into the
     * age shown on its badge.
     */
    private int mCurrentYear;

    /**
     * Fallback contact picture, decoded once per update and used on any badge that has no contact
     * photo or when contacts permission is missing.
     */
    private Bitmap mBitmapBirthdayAnon;

    /**
     * Text sizes in pixels, truncated from the dimension resources; used to size the umbrella
     * icon.
     */
    private int mTextSizeTiny;

    private int mTextSizeSmall;

    /**
     * The same sizes converted to sp by dividing by scaledDensity, because the setTextSize calls
     * on RemoteViews take sp values.
     */
    private int mTextSizeTinySp;

    private int mTextSizeSmallSp;

    /**
     * Temperature size in sp; the 25 list size shows it at 70% of this value.
     */
    private int mFontSizeTemperature;

    /**
     * Daily forecast indexed by days after today, where 0 is today; a fresh fetch fills exactly 8
     * entries, which covers the range that updateDayProWidget allows for the first shown day.
     */
    private Weather[] mWeather;

    /**
     * Current conditions; for today they replace the condition and temperature of the daily entry.
     */
    private Weather mCurrentWeather;

    /**
     * Permission snapshots taken at the start of each update, read later by showWeatherError and
     * initBirthdayViews.
     */
    private boolean mHasLocationPermission;

    private boolean mHasContactsPermission;

    /**
     * Primary sidebar text colour; the 2nd and 3rd colours are the same RGB with half and then a
     * quarter of its alpha, e.g. alpha 255 gives 127 and then 63.
     */
    private int mFontColorSidebarText;

    private int mFontColorSidebarText2nd;

    private int mFontColorSidebarText3rd;

    public WidgetProviderUtilDayPro(final Context context, final int appWidgetId,
                                    final int julianDay, final long nowInMillis, final boolean showOldVersion, boolean smallWidget, boolean showPreviewVersion) {
        super(context, appWidgetId, julianDay, nowInMillis, showOldVersion, smallWidget, showPreviewVersion);
    }

    /**
     * Builds a helper for one widget and renders it. With checkInBackground, a first pass runs
     * with showLoadingIcon set, which hides the side column, and then a full pass follows. Both
     * passes pass a null manager and no widget properties, so the properties are read from
     * settings.
     */
    public static void createDayProWidget(final AppWidgetManager appWidgetManager, final Context context,
                                          final int appWidgetId, final int julianDay, final long nowInMillis,
                                          final boolean showOldVersion, boolean showFooter, boolean smallWidget, boolean showPreviewVersion, boolean scrollToToday, boolean checkInBackground) {
        WidgetProviderUtilDayPro widgetProviderUtilDayPro = new WidgetProviderUtilDayPro(context, appWidgetId, julianDay, nowInMillis, showOldVersion, smallWidget, showPreviewVersion);

        if (checkInBackground) {
            widgetProviderUtilDayPro.updateDayProWidget(appWidgetManager, null,
                    showFooter, true, 0, 0, scrollToToday, true);
        }

        widgetProviderUtilDayPro.updateDayProWidget(appWidgetManager, null, showFooter, true, 0, 0, scrollToToday, false);
    }

    /**
     * Builds and returns mViews for the current state. Unless this is a preview, it also pushes
     * them to the widget and asks the task list to reload. highlightToday, day and percent are
     * only forwarded to the week builder.
     */
    public RemoteViews updateDayProWidget(AppWidgetManager acquiredAppWidgetManager, WidgetProperties widgetProperties, boolean showFooter,
                                          boolean highlightToday, int day, int percent, boolean scrollToToday, boolean showLoadingIcon) {

        // Properties passed in take precedence; otherwise they are loaded from settings for this
        // widget id, and they may still be null.
        WidgetProperties widgetPreferences = widgetProperties != null ? widgetProperties : SettingsHelper.Widget.getWidgetPreferences(mContext, mAppWidgetId);

        // List sizes 25, 40 and 50 have their own layouts; any other value, including null
        // properties, uses the 33 layout.
        int layoutId;
        if(widgetPreferences != null && widgetPreferences.getDayProListSize() == 25) {
            layoutId = R.layout.appwidget_layout_daypro_25;
        } else if(widgetPreferences != null && widgetPreferences.getDayProListSize() == 40) {
            layoutId = R.layout.appwidget_layout_daypro_40;
        } else if(widgetPreferences != null && widgetPreferences.getDayProListSize() == 50) {
            layoutId = R.layout.appwidget_layout_daypro_50;
        } else {
            layoutId = R.layout.appwidget_layout_daypro_33;
        }

        // The inherited week builder creates mViews; the null check below returns whatever it
        // produced, without pushing, when it or mWidgetProperties is missing.
        mViews = updateWeekWidget(acquiredAppWidgetManager, widgetPreferences, layoutId, showFooter, highlightToday, day, percent, showLoadingIcon);

        mHasLocationPermission = PermissionGroupHelper.hasLocationPermission(mContext);
        mHasContactsPermission = PermissionGroupHelper.hasContactsPermission(mContext);

        // mCalendar may not have been set by the base, in which case the current time is used for
        // the year.
        if (mCalendar == null) {
            mCalendar = Calendar.getInstance();
        }
        mCurrentYear = mCalendar.get(Calendar.YEAR);

        if (mWidgetProperties == null || mViews == null) {
            return mViews;
        }

        // Two birthday columns by default. Only for a non-preview widget with shrink content
        // enabled, the minimum width from the widget options raises this to 3, 4 or 5 against the
        // width thresholds in resources; for example, a width at or above the big threshold but
        // below the very big one gives 3. Null options keep 2.
        int maxColumns = 2;
        if (!mShowPreviewVersion && mWidgetProperties.isShrinkContent()) {
            Bundle options = acquiredAppWidgetManager.getAppWidgetOptions(mAppWidgetId);

            if (options != null) {
                int widgetWidth = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
                if (widgetWidth >= mResources.getInteger(R.integer.appwidget_daypro_width_veryextrabig)) {
                    maxColumns = 5;
                } else if (widgetWidth >= mResources.getInteger(R.integer.appwidget_daypro_width_verybig)) {
                    maxColumns = 4;
                } else if (widgetWidth >= mResources.getInteger(R.integer.appwidget_daypro_width_big)) {
                    maxColumns = 3;
                }
            }
        }

        // Without the pro feature the upgrade banner is shown and wired to a click; a small
        // preview swaps in the preview text.
        if (!mIsProFeatureEnabled) {
            callProUtilIntent(R.id.appwidget_layout_daypro_protext);
            mViews.setViewVisibility(R.id.appwidget_layout_daypro_protext, View.VISIBLE);

            if (mShowPreviewVersion && mShowSmallVersion) {
                mViews.setViewVisibility(R.id.appwidget_layout_daypro_protext_txt, View.GONE);
                mViews.setViewVisibility(R.id.appwidget_layout_daypro_protext_txt_preview, View.VISIBLE);
            } else {
                mViews.setViewVisibility(R.id.appwidget_layout_daypro_protext_txt, View.VISIBLE);
                mViews.setViewVisibility(R.id.appwidget_layout_daypro_protext_txt_preview, View.GONE);
            }
        } else {
            mViews.setViewVisibility(R.id.appwidget_layout_daypro_protext, View.GONE);
        }

        mBitmapBirthdayAnon = BitmapFactory.decodeResource(mResources, R.drawable.ic_contact_picture);

        // Weather is only shown for the coming week
        final long lastFullWeek = mJulianToday + 7;
        SettingsHelper.Debug.getScreenshotMode(mContext);

        mViews.setInt(R.id.day_weather, "setBackgroundColor", mWidgetProperties.getColorBackgroundDayProSidebar());
        mViews.setInt(R.id.appwidget_layout_daypro_tasks, "setBackgroundColor", mWidgetProperties.getColorBackgroundDayProSidebar());
        mViews.setInt(R.id.appwidget_layout_daypro_birthday_badges, "setBackgroundColor", mWidgetProperties.getColorBackgroundDayProSidebar());

        mViews.setInt(R.id.appwidget_layout_daypro_sidecolumn_divider_1, "setBackgroundColor", mWidgetProperties.getColorDivider());
        mViews.setInt(R.id.appwidget_layout_daypro_sidecolumn_divider_2, "setBackgroundColor", mWidgetProperties.getColorDivider());

        // getDimension returns pixels; for example, 24px at a scaledDensity of 2.0 becomes 12sp
        // after the division below.
        mTextSizeSmall = (int) mResources.getDimension(R.dimen.appwidget_textsize_daypro_small);
        mTextSizeTiny = (int) mResources.getDimension(R.dimen.appwidget_textsize_daypro_tiny);
        mTextSizeSmallSp = (int) (mTextSizeSmall / mResources.getDisplayMetrics().scaledDensity);
        mTextSizeTinySp = (int) (mTextSizeTiny / mResources.getDisplayMetrics().scaledDensity);
        mFontSizeTemperature = (int) (mResources.getDimension(R.dimen.week_weather_today_temp_size_widget) / mResources.getDisplayMetrics().scaledDensity);

        // Get line color
        int lineColor = Color.argb((int) (0.7f * Color.alpha(mWidgetProperties.getColorDayProHeadlines())), Color.red(mWidgetProperties.getColorDayProHeadlines()), Color.green(mWidgetProperties.getColorDayProHeadlines()), Color.blue(mWidgetProperties.getColorDayProHeadlines()));
        mFontColorSidebarText = mWidgetProperties.getColorDayProText();
        mFontColorSidebarText2nd = Color.argb((int) (0.5f * Color.alpha(mFontColorSidebarText)), Color.red(mFontColorSidebarText), Color.green(mFontColorSidebarText), Color.blue(mFontColorSidebarText));
        mFontColorSidebarText3rd = Color.argb((int) (0.5f * Color.alpha(mFontColorSidebarText2nd)), Color.red(mFontColorSidebarText2nd), Color.green(mFontColorSidebarText2nd), Color.blue(mFontColorSidebarText2nd));

        mViews.setInt(R.id.day_tasks_title, "setTextColor", lineColor);
        mViews.setInt(R.id.day_birthdays_title, "setTextColor", lineColor);

        // Add icon
        Bitmap editIcon;
        // The add icon is tinted with the line colour; if colorizing returns null, the icon
        // already in the layout stays.
        editIcon = Util.colorizeDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_add_18dp), lineColor, 0, 0);
        if (editIcon != null) {
            mViews.setImageViewBitmap(R.id.day_tasks_title_add, editIcon);
        }

        // Click targets are only wired for non-preview pro widgets. Each PendingIntent takes a
        // fresh request code so that FLAG_UPDATE_CURRENT does not replace an earlier pending
        // intent with the same intent.
        if (!mShowPreviewVersion && mIsProFeatureEnabled) {
            // Set calendar on click intent for headers
            long startTimeMillis = getStartTimeForAddNewEvent();

            Intent intentAdd;
            // A task list account is passed to the add screen only when exactly one individual
            // task list is configured; otherwise it is null.
            String taskListAccId = mWidgetProperties.getTaskListsIndividual() != null && mWidgetProperties.getTaskListsIndividual().length == 1 ? mWidgetProperties.getTaskListsIndividual()[0] : null;
            intentAdd = IntentUtil.getIntentEditViewAndCloseMain(mContext, 34672342, null, startTimeMillis, false, taskListAccId);

            PendingIntent pendingIntentAdd = PendingIntent.getActivity(mContext, ++mRequestCode, intentAdd, PendingIntent.FLAG_UPDATE_CURRENT);
            mViews.setOnClickPendingIntent(R.id.day_tasks_title_add_layout, pendingIntentAdd);

            Intent intentBirthday = IntentUtil.getIntentAppView(9, startTimeMillis);
            PendingIntent birthdayPendingIntent = PendingIntent.getActivity(mContext, ++mRequestCode, intentBirthday, PendingIntent.FLAG_UPDATE_CURRENT);
            mViews.setOnClickPendingIntent(R.id.day_birthdays_title, birthdayPendingIntent);

            Intent intentCalendar = IntentUtil.getIntentAppView(3, startTimeMillis);
            PendingIntent pendingIntentCalendar = PendingIntent.getActivity(mContext, ++mRequestCode, intentCalendar, PendingIntent.FLAG_UPDATE_CURRENT);
            mViews.setOnClickPendingIntent(R.id.appwidget_layout_grid_canvas, pendingIntentCalendar);
        }


        // The whole side column and its divider are hidden when no section is enabled, during the
        // loading pass, or when the list size is 0.
        if ((!mWidgetProperties.isDayproShowWeather() && !mWidgetProperties.isDayproShowTasks() && !mWidgetProperties.isDayproShowBirthdays()) || showLoadingIcon || mWidgetProperties.getDayProListSize() == 0) {
            mViews.setViewVisibility(R.id.appwidget_layout_daypro_sidecolumn, View.GONE);
            mViews.setViewVisibility(R.id.appwidget_layout_daypro_sidecolumn_divider_1, View.GONE);
        } else {
            mViews.setViewVisibility(R.id.appwidget_layout_daypro_sidecolumn, View.VISIBLE);
            mViews.setViewVisibility(R.id.appwidget_layout_daypro_sidecolumn_divider_1, View.VISIBLE);


            // Weather needs a non-mini widget, the weather setting, and a first day between today
            // and today + 7. For example, with today 100, first day 107 shows weather (index 7)
            // and 108 hides it.
            if (!mMini
                    && mWidgetProperties.isDayproShowWeather()
                    && mJulianFirstDay >= mJulianToday
                    && mJulianFirstDay <= lastFullWeek
                    && mWidgetProperties.getDayProListSize() != 0) {
                mViews.setViewVisibility(R.id.day_weather, View.VISIBLE);
                mViews.setViewVisibility(R.id.appwidget_layout_daypro_sidecolumn_divider_2, View.VISIBLE);

                // Colours are set before loadWeather because the cached route renders immediately,
                // while a fetch renders later into the same mViews.
                mViews.setInt(R.id.day_weather_today_temperature, "setTextColor", mFontColorSidebarText);
                mViews.setInt(R.id.day_weather_today_rain, "setTextColor", mFontColorSidebarText2nd);
                mViews.setInt(R.id.day_weather_today_minmax, "setTextColor", mFontColorSidebarText2nd);

                mViews.setInt(R.id.day_weather_forecast_rain, "setTextColor", mFontColorSidebarText2nd);
                mViews.setInt(R.id.day_weather_forecast_temperature, "setTextColor", mFontColorSidebarText);

                mViews.setInt(R.id.day_weather_city, "setTextColor", lineColor);
                mViews.setInt(R.id.day_weather_empty_text, "setTextColor", mFontColorSidebarText2nd);
                mViews.setInt(R.id.day_weather_dummy_pro_text, "setTextColor", mFontColorSidebarText3rd);
                loadWeather();
            } else {
                mViews.setViewVisibility(R.id.day_weather, View.GONE);
                mViews.setViewVisibility(R.id.appwidget_layout_daypro_sidecolumn_divider_2, View.GONE);
            }

            // The task section shows the add button, the list and its empty view together; they
            // are hidden together in the other branch.
            if (mWidgetProperties.isDayproShowTasks() && mWidgetProperties.getDayProListSize() != 0) {
                mViews.setViewVisibility(R.id.day_tasks_title_add_layout, View.VISIBLE);
                mViews.setViewVisibility(R.id.appwidget_layout_daypro_tasks_empty, View.VISIBLE);
                mViews.setViewVisibility(R.id.appwidget_layout_list, View.VISIBLE);

                // In right-to-left layouts the list gets right padding of the emoticon padding
                // size.
                if (mRightToLeftLayout) {
                    mViews.setViewPadding(R.id.appwidget_layout_list, 0, 0, Math.round(mContext.getResources().getDimension(R.dimen.agenda_emoticon_padding)), 0);
                }

                // The collection service and fill-in template are only set for non-preview pro
                // widgets; the empty layout is set up in every case, so the empty view is bound
                // even when no service is attached.
                if (!mShowPreviewVersion && mIsProFeatureEnabled) {
                    initFillInIntent();
                    initWidgetServiceIntent(mJulianFirstDay, mShownNowInMillis, scrollToToday);
                }

                initEmptyLayout();
            } else {
                mViews.setViewVisibility(R.id.day_tasks_title_add_layout, View.GONE);
                mViews.setViewVisibility(R.id.appwidget_layout_daypro_tasks_empty, View.GONE);
                mViews.setViewVisibility(R.id.appwidget_layout_list, View.GONE);
            }

            // Birthdays are sorted in place, photos first, before the grid is built; a small
            // widget gets one row and others get two.
            if (mWidgetProperties.isDayproShowBirthdays()) {
                if (mBirthdays != null && mBirthdays.size() > 0 && !mMini && mWidgetProperties.getDayProListSize() != 0) {
                    Collections.sort(mBirthdays, BIRTHDAY_COMPARATOR);
                    mViews.setViewVisibility(R.id.appwidget_layout_daypro_birthday_badges, View.VISIBLE);
                    showBirthdays(mSmall ? 1 : 2, maxColumns);
                } else {
                    mViews.setViewVisibility(R.id.appwidget_layout_daypro_birthday_badges, View.GONE);
                }
            } else {
                mViews.setViewVisibility(R.id.appwidget_layout_daypro_birthday_badges, View.GONE);
            }
        }

        // A preview only returns mViews. Otherwise a missing manager is fetched here and the views
        // are pushed.
        if (!mShowPreviewVersion) {
            if (acquiredAppWidgetManager == null) {
                acquiredAppWidgetManager = AppWidgetManager.getInstance(mContext);
            }
            acquiredAppWidgetManager.updateAppWidget(mAppWidgetId, mViews);

        }

        // Tells the list's remote views factory to reload its data for the list view inside the
        // widget.
        if (mWidgetProperties.isDayproShowTasks() && mWidgetProperties.getDayProListSize() != 0) {
            acquiredAppWidgetManager.notifyAppWidgetViewDataChanged(mAppWidgetId, R.id.appwidget_layout_list);
        }

        return mViews;
    }

    /**
     * Styles the empty view of the task list: the message depends on whether the first shown day
     * is today, the picture is tinted with the faintest sidebar colour, and tapping it opens an
     * app view. The collection shows this view when the list has no items.
     */
    @Override
    protected void initEmptyLayout() {
        mViews.setInt(R.id.appwidget_layout_daypro_tasks_empty_text, "setTextColor", mFontColorSidebarText2nd);
        mViews.setTextViewText(R.id.appwidget_layout_daypro_tasks_empty_text, mContext.getString(mJulianFirstDay == mJulianToday ? R.string.day_tasks_empty : R.string.day_tasks_empty_other_day));

        Bitmap img;
        img = Util.colorizeDrawable(ContextCompat.getDrawable(mContext, R.drawable.ill_empty_smile_alpha), mFontColorSidebarText3rd, 0, 0);
        if (img != null) {
            mViews.setImageViewBitmap(R.id.appwidget_layout_daypro_tasks_empty_icon, img);
        }

        mViews.setEmptyView(R.id.appwidget_layout_list, R.id.appwidget_layout_daypro_tasks_empty);

        Intent intentCalendar = IntentUtil.getIntentAppView(6, 0L);
        PendingIntent pendingIntentCalendar = PendingIntent.getActivity(mContext, ++mRequestCode, intentCalendar, PendingIntent.FLAG_UPDATE_CURRENT);
        mViews.setOnClickPendingIntent(R.id.appwidget_layout_daypro_tasks_empty, pendingIntentCalendar);
    }

    /**
     * Chooses the weather route. Without pro, sample values are shown. When the stored location
     * time is zero or at least an hour old, the location is resolved again: a non-empty manually
     * entered location wins over the device location, and with neither one the error view is
     * shown. Otherwise the stored name and lat/long are used with no location change. For example,
     * a location stored 90 minutes ago is resolved again, while one stored 30 minutes ago is
     * reused.
     */
    private void loadWeather() {
        if (!mIsProFeatureEnabled) {
            showDummyWeather();
        } else {
            if (SettingsHelper.Weather.getLastLocationTime(mContext) <= System.currentTimeMillis() - AlarmManager.INTERVAL_HOUR
                    || SettingsHelper.Weather.getLastLocationTime(mContext) == 0) {
                if (!"".equals(Settings.Day.getDayWeatherLocation(mContext))) {
                    loadManuallyEnteredWeatherLocation();
                } else if (mHasLocationPermission) {
                    loadWeatherLocation();
                } else {
                    showWeatherError();
                }
            } else {
                loadWeatherForLocation(SettingsHelper.Weather.getLastLocationName(mContext), SettingsHelper.Weather.getLastLocationLatLong(mContext), false);
            }
        }
    }

    /**
     * A device location is only looked up when the stored one is at least 4 hours old. This method
     * is reached only after the 1-hour check, so ages between 1 and 4 hours fall back to the
     * stored location. A null lookup result falls back in the same way.
     */
    private void loadWeatherLocation() {
        if (SettingsHelper.Weather.getLastLocationTime(mContext) <= System.currentTimeMillis() - 4 * AlarmManager.INTERVAL_HOUR) {
            new LocationAsyncTask(mContext, result -> {
                if (result != null) {
                    saveLocation(result[0], result[1]);
                } else {
                    loadWeatherFromPrefsOrReset();
                }
            }).execute();
        } else {
            loadWeatherFromPrefsOrReset();
        }
    }

    /**
     * Geocodes the manually entered location string in the background whenever loadWeather finds
     * the stored location stale; on failure it uses the stored location or resets.
     */
    private void loadManuallyEnteredWeatherLocation() {
        new WeatherLocationAsyncTask(mContext, result -> {
            if (result != null) {
                saveLocation(result[0], result[1]);
            } else {
                loadWeatherFromPrefsOrReset();
            }
        }).execute();
    }

    /**
     * WeatherUtil.saveLocation stores the new location, and its boolean result is passed on as
     * locationHasChanged, so a true result forces a fresh fetch instead of cached data.
     */
    private void saveLocation(String name, String latlong) {
        loadWeatherForLocation(name, latlong, WeatherUtil.saveLocation(mContext, name, latlong));
    }

    private void loadWeatherForLocation(final String name, final String latlong, boolean locationHasChanged) {
        // load cached data:
        // - if the last weather is younger than 4 hours
        // - if there is no network connection and the last weather is not older than one day
        // reload data:
        // - if the location changed (locationHasChanged is true)
        // - if there is a network connection and the data is older than 4 hours or the day has changed since the data was loaded
        if (!locationHasChanged && (
                (SettingsHelper.Weather.getLastWeatherTime(mContext) > System.currentTimeMillis() - 4 * AlarmManager.INTERVAL_HOUR
                        && !WeatherUtil.dayChangedSinceWeatherLoaded(mContext))
                        ||
                        (!NetworkUtil.checkNetworkConnection(mContext)
                                && (SettingsHelper.Weather.getLastWeatherTime(mContext) > System.currentTimeMillis() - AlarmManager.INTERVAL_DAY
                                && !WeatherUtil.dayChangedSinceWeatherLoaded(mContext))))) {
            // Cached route: the stored current and forecast weather are rendered straight into
            // mViews, and the caller's push delivers them.
            mCurrentWeather = WeatherUtil.getLastCurrentWeather(mContext);
            mWeather = WeatherUtil.getLastForecastWeather(mContext);
            updateWeather(name, latlong);
        } else {
            // Fetch route: the task queries by lat/long, and its callback runs on the main thread
            // after the fetch ends, so it pushes mViews itself instead of relying on the push in
            // updateDayProWidget.
            if (mContext != null) {
                new WeatherResponseAsyncTask(mContext, response -> {
                    // The inherited manager field is filled only outside previews; every push
                    // below is guarded by the same preview check.
                    if (mAppWidgetManager == null && !mShowPreviewVersion) {
                        mAppWidgetManager = AppWidgetManager.getInstance(mContext);
                    }

                    // With no response, the stored weather is shown instead. The views are pushed
                    // even though nothing new may have been set.
                    if (response == null) {
                        // The stored weather is rendered, or the error view if none is usable.
                        showStoredWeatherOrReset();
                        if (!mShowPreviewVersion) {
                            mAppWidgetManager.updateAppWidget(mAppWidgetId, mViews);
                        }
                        return;
                    }

                    mCurrentWeather = response.getCurrently();

                    // Keep the forecast for today and the following seven days
                    Weather[] weathers = new Weather[8];
                    try {
                        // Fewer than eight daily entries, or a missing daily block, throws here.
                        // The stored weather is then shown instead.
                        System.arraycopy(response.getDaily().getData().toArray(new Weather[0]), 0, weathers, 0, weathers.length);
                    } catch (Exception exception) {
                        showStoredWeatherOrReset();
                        if (!mShowPreviewVersion) {
                            mAppWidgetManager.updateAppWidget(mAppWidgetId, mViews);
                        }
                        return;
                    }
                    mWeather = weathers;

                    // Both parts are stored as JSON, so later cached renders and
                    // showStoredWeatherOrReset can rebuild them through WeatherUtil. The timestamp
                    // drives the 4-hour and 1-day age checks in loadWeatherForLocation.
                    SettingsHelper.Weather.setLastCurrentWeather(mContext, new Gson().toJson(mCurrentWeather));
                    SettingsHelper.Weather.setLastForecastWeather(mContext, new Gson().toJson(mWeather));
                    SettingsHelper.Weather.setLastWeatherTime(mContext, System.currentTimeMillis());

                    updateWeather(name, latlong);

                    if (!mShowPreviewVersion) {
                        mAppWidgetManager.updateAppWidget(mAppWidgetId, mViews);
                    }

                }).execute(latlong);
            }
        }
    }

    /**
     * Falls back to the last stored location. A non-empty lat/long goes through the normal
     * cache-or-fetch decision with no location change; an empty one clears the weather, which
     * leads to the error view.
     */
    private void loadWeatherFromPrefsOrReset() {
        String name = SettingsHelper.Weather.getLastLocationName(mContext);
        String latlong = SettingsHelper.Weather.getLastLocationLatLong(mContext);

        if (!TextUtils.isEmpty(latlong)) {
            loadWeatherForLocation(name, latlong, false);
        } else {
            resetWeather();
        }
    }

    /**
     * Shows the stored weather of the last stored location without fetching again. With no stored
     * lat/long or weather from an earlier day, the error state is shown.
     */
    private void showStoredWeatherOrReset() {
        // Unlike loadWeatherFromPrefsOrReset, this never starts another fetch, so a failed fetch
        // ends here instead of trying again.
        String name = SettingsHelper.Weather.getLastLocationName(mContext);
        String latlong = SettingsHelper.Weather.getLastLocationLatLong(mContext);

        if (!TextUtils.isEmpty(latlong) && !WeatherUtil.dayChangedSinceWeatherLoaded(mContext)) {
            mCurrentWeather = WeatherUtil.getLastCurrentWeather(mContext);
            mWeather = WeatherUtil.getLastForecastWeather(mContext);
            updateWeather(name, latlong);
        } else {
            resetWeather();
        }
    }

    /**
     * Background lookup of the device position. It reads the last known network-provider location
     * and turns it into a name and lat/long pair through Util. The result is null when there is no
     * location manager, no last known location, a geocoding IOException, or a SecurityException.
     * The context is held weakly so the task does not keep it alive.
     */
    private static class LocationAsyncTask extends AsyncTask<Void, Void, String[]> {

        private final WeakReference<Context> mContextRef;

        private final OnPostExecuteListener mOnPostExecuteListener;

        LocationAsyncTask(final Context context,
                          final OnPostExecuteListener onPostExecuteListener) {

            mContextRef = new WeakReference<>(context);
            mOnPostExecuteListener = onPostExecuteListener;
        }

        @Override
        protected String[] doInBackground(final Void... params) {
            // Stays null on each failure path, which the callback treats as "use the stored
            // location".
            String[] nameLatLong = null;
            LocationManager lm = (LocationManager) mContextRef.get().getSystemService(Context.LOCATION_SERVICE);

            String networkProvider = LocationManager.NETWORK_PROVIDER;

            if (lm != null) {
                try {
                    // Only the cached last fix is read; no new fix is requested, so this is null
                    // when the provider has none.
                    Location location = lm.getLastKnownLocation(networkProvider);
                    if (location == null) {
                        return null;
                    }
                    try {
                        nameLatLong = Util.getNameAndLatLongFromLocation(location, mContextRef.get());
                    } catch (IOException e) {
                        // ignore
                    }
                } catch (SecurityException e) {
                    // Thrown when location permission is not granted at lookup time; it is logged
                    // and null is returned.
                    LogUtil.logException(e);
                }
            }
            return nameLatLong;
        }

        @Override
        protected void onPostExecute(final String[] result) {
            if (mOnPostExecuteListener != null) {
                mOnPostExecuteListener.onPostExecuteCalled(result);
            }
        }

    }

    /**
     * Background geocoding of the manually entered location setting into a name and lat/long pair;
     * an IOException yields null, which sends the caller to the stored location.
     */
    private static class WeatherLocationAsyncTask extends AsyncTask<Void, Void, String[]> {

        private final WeakReference<Context> mContextRef;

        private final OnPostExecuteListener mOnPostExecuteListener;

        WeatherLocationAsyncTask(final Context context,
                                 final OnPostExecuteListener onPostExecuteListener) {

            mContextRef = new WeakReference<>(context);
            mOnPostExecuteListener = onPostExecuteListener;
        }

        @Override
        protected String[] doInBackground(final Void... params) {
            String[] nameLatLong = null;

            try {
                nameLatLong = Util.getNameAndLatLongFromLocationString(Settings.Day.getDayWeatherLocation(mContextRef.get()), mContextRef.get());
            } catch (IOException e) {
                // ignore
            }

            return nameLatLong;
        }

        @Override
        protected void onPostExecute(final String[] result) {
            if (mOnPostExecuteListener != null) {
                mOnPostExecuteListener.onPostExecuteCalled(result);
            }
        }

    }

    /**
     * Callback for the location tasks; the array holds the name at index 0 and the lat/long at
     * index 1, as saveLocation reads them.
     */
    private interface OnPostExecuteListener {
        void onPostExecuteCalled(String[] result);
    }

    /**
     * Background weather query for the lat/long passed as the single execute argument; a null
     * response or a failed copy of the daily data leads the callback to the stored weather.
     */
    private static class WeatherResponseAsyncTask extends AsyncTask<String, Void, WeatherResponse> {

        private final WeakReference<Context> mContextRef;

        private final OnPostExecuteListener mOnPostExecuteListener;

        WeatherResponseAsyncTask(final Context context,
                                 final OnPostExecuteListener onPostExecuteListener) {

            mContextRef = new WeakReference<>(context);
            mOnPostExecuteListener = onPostExecuteListener;
        }

        @Override
        protected WeatherResponse doInBackground(final String... params) {
            // params[0] is the lat/long string passed to execute in loadWeatherForLocation.
            return WeatherUtil.queryWeatherResponse(mContextRef.get(), params[0]);
        }

        @Override
        protected void onPostExecute(final WeatherResponse result) {
            if (mOnPostExecuteListener != null) {
                mOnPostExecuteListener.onPostExecuteCalled(result);
            }
        }

        /**
         * This nested listener shadows the outer OnPostExecuteListener inside this class, so the
         * constructor and the lambda in loadWeatherForLocation take a WeatherResponse instead of a
         * string array.
         */
        private interface OnPostExecuteListener {
            void onPostExecuteCalled(WeatherResponse result);
        }
    }

    /**
     * Clears both weather fields so updateWeather fails its null check and shows the error view.
     */
    private void resetWeather() {
        mCurrentWeather = null;
        mWeather = null;
        updateWeather(null, null);
    }

    /**
     * Renders the weather of the first shown day from mWeather at index mJulianFirstDay -
     * mJulianToday. Today uses the current conditions, and later days use the forecast layout with
     * a min-max range. Missing or empty data switches to the error view.
     */
    private void updateWeather(final String name, final String latlong) {
        boolean showToday = mJulianFirstDay == mJulianToday;

        if (mCurrentWeather == null || mWeather == null
                || mWeather[mJulianFirstDay - mJulianToday] == null) {
            showWeatherError();
            return;
        }

        Weather today = mWeather[mJulianFirstDay - mJulianToday];

        // Read as (today and neither condition nor temperature) or (a later day and neither
        // condition, min nor max): the day is unusable only when nothing it would display is
        // present.
        if (showToday && (today.getCondition() == null &&
                today.getTemp() == null)
                || (!showToday && (today.getCondition() == null &&
                today.getMinTemp() == null && today.getMaxTemp() == null))) {
            showWeatherError();
            return;
        }

        // For today use the current conditions instead of the daily forecast
        if (showToday) {
            // This changes the entry held in mWeather only; the stored forecast JSON was written
            // before this call and keeps the daily values.
            today.setCondition(mCurrentWeather.getCondition());
            today.setTemp(mCurrentWeather.getTemp());
        }

        // Weather icon
        Bitmap weatherImage = BitmapFactory.decodeResource(mResources, WeatherUtil.getWeatherResource(today.getCondition(), !showToday));

        // Temperature
        String displayTemp = null;
        // Without pro a fixed sample is shown. With pro the current temperature is used, rounded
        // by %.0f, so 21.6 shows as "22°". It is only displayed in the today layout.
        if (today.getTemp() != null) {
            displayTemp = !mIsProFeatureEnabled ? String.format(Locale.getDefault(), "%.0f°", 32f)
                    : String.format(Locale.getDefault(), "%.0f°", mCurrentWeather.getTemp());
        }

        // Min- MaxTemperature
        String minMaxTempString = null;
        // Both bounds must be present. For example, 12.4 and 19.5 format as "12° - 20°", since the
        // formatter rounds half up.
        if (today.getMinTemp() != null && today.getMaxTemp() != null) {
            minMaxTempString = !mIsProFeatureEnabled ? String.format(Locale.getDefault(), "%.0f° - %.0f°", 28f, 36f)
                    : String.format(Locale.getDefault(), "%.0f° - %.0f°",
                    today.getMinTemp(), today.getMaxTemp());
        }

        // Tapping the weather opens a weather view for the lat/long, but only in non-preview pro
        // widgets with a known location.
        if (!mShowPreviewVersion && mIsProFeatureEnabled && latlong != null) {
            Intent intentCalendar = IntentUtil.getIntentWeather(latlong);
            PendingIntent pendingIntentCalendar = PendingIntent.getActivity(mContext, ++mRequestCode, intentCalendar, PendingIntent.FLAG_UPDATE_CURRENT);
            mViews.setOnClickPendingIntent(R.id.day_weather_click, pendingIntentCalendar);
        }

        // Rain probability
        String probabilityString = null;
        // A fraction becomes a percentage with a leading space, e.g. 0.35 becomes " 35%".
        if (today.getRainProbability() != null)
            probabilityString = String.format(Locale.getDefault(), " %.0f%%", today.getRainProbability().doubleValue() * 100.0);

        // The umbrella icon is 1.2 times the tiny or small text size in pixels, e.g. 20px gives
        // 24px; lists 25 and 33 use the tiny size.
        int textSizeSmall = mWidgetProperties.getDayProListSize() == 25 || mWidgetProperties.getDayProListSize() == 33 ? mTextSizeTiny : mTextSizeSmall;
        int dimenUmbrella = (int) (textSizeSmall * 1.2f);
        Bitmap imgUmbrella = Util.colorizeDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_appwidget_umbrella_light), mFontColorSidebarText2nd, dimenUmbrella, dimenUmbrella);

        int todayVisibility;
        int futureVisibility;
        // The today layout is used for today except in the small preview, where today falls
        // through to the forecast layout.
        if (showToday && (!mShowPreviewVersion || !mShowSmallVersion)) {
            todayVisibility = View.VISIBLE;
            futureVisibility = View.GONE;

            // Set weather texts
            if (!mIsProFeatureEnabled) {
                Bitmap clearDayIcon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ill_weather_clear_day);
                if (clearDayIcon != null) {
                    mViews.setImageViewBitmap(R.id.day_weather_today_icon, clearDayIcon);
                    mViews.setImageViewBitmap(R.id.day_weather_today_icon_small, clearDayIcon);
                }
            } else if (weatherImage != null) {
                mViews.setImageViewBitmap(R.id.day_weather_today_icon, weatherImage);
                mViews.setImageViewBitmap(R.id.day_weather_today_icon_small, weatherImage);
            }
            mViews.setTextViewText(R.id.day_weather_today_temperature, displayTemp);

            if (imgUmbrella != null) {
                mViews.setImageViewBitmap(R.id.day_weather_today_rain_icon, imgUmbrella);
            }

            mViews.setTextViewText(R.id.day_weather_today_rain, probabilityString);
            mViews.setTextViewText(R.id.day_weather_today_minmax, minMaxTempString);
        } else {
            todayVisibility = View.GONE;
            futureVisibility = View.VISIBLE;

            if (weatherImage != null) {
                mViews.setImageViewBitmap(R.id.day_weather_forecast_icon, weatherImage);
                mViews.setImageViewBitmap(R.id.day_weather_forecast_icon_small, weatherImage);
            }

            mViews.setTextViewText(R.id.day_weather_forecast_rain, probabilityString);

            if (imgUmbrella != null) {
                mViews.setImageViewBitmap(R.id.day_weather_forecast_rain_icon, imgUmbrella);
            }

            mViews.setTextViewText(R.id.day_weather_forecast_temperature, minMaxTempString);
        }

        if (!mIsProFeatureEnabled) {
            mViews.setTextViewText(R.id.day_weather_city, mContext.getString(R.string.widget_label_city));
        } else {
            // In right-to-left layouts the name is prefixed with U+200F, the right-to-left mark,
            // so a name that starts with left-to-right text still lines up as right-to-left.
            mViews.setTextViewText(R.id.day_weather_city, mRightToLeftLayout ? "\u200F" + name : name);
        }

        // Set font size, visibility, etc.
        if (mWidgetProperties.getDayProListSize() == 25) {
            mViews.setFloat(R.id.day_weather_today_rain, "setTextSize", mTextSizeTinySp);
            mViews.setFloat(R.id.day_weather_today_minmax, "setTextSize", mTextSizeTinySp);
            mViews.setFloat(R.id.day_weather_forecast_rain, "setTextSize", mTextSizeTinySp);

            mViews.setFloat(R.id.day_weather_today_temperature, "setTextSize", mFontSizeTemperature * 0.7f);

            mViews.setViewVisibility(R.id.day_weather_today_icon, View.GONE);
            mViews.setViewVisibility(R.id.day_weather_today_icon_small, todayVisibility);

            mViews.setViewVisibility(R.id.day_weather_forecast_icon, View.GONE);
            mViews.setViewVisibility(R.id.day_weather_forecast_icon_small, futureVisibility);
        } else {

            // List size 33 keeps tiny text and larger lists use small text, matching the umbrella
            // sizing above.
            if(mWidgetProperties.getDayProListSize() == 33) {
                mViews.setFloat(R.id.day_weather_today_rain, "setTextSize", mTextSizeTinySp);
                mViews.setFloat(R.id.day_weather_today_minmax, "setTextSize", mTextSizeTinySp);
                mViews.setFloat(R.id.day_weather_forecast_rain, "setTextSize", mTextSizeTinySp);
            } else {
                mViews.setFloat(R.id.day_weather_today_rain, "setTextSize", mTextSizeSmallSp);
                mViews.setFloat(R.id.day_weather_today_minmax, "setTextSize", mTextSizeSmallSp);
                mViews.setFloat(R.id.day_weather_forecast_rain, "setTextSize", mTextSizeSmallSp);
            }

            mViews.setFloat(R.id.day_weather_today_temperature, "setTextSize", mFontSizeTemperature);

            mViews.setViewVisibility(R.id.day_weather_today_icon, todayVisibility);
            mViews.setViewVisibility(R.id.day_weather_today_icon_small, View.GONE);

            mViews.setViewVisibility(R.id.day_weather_forecast_icon, futureVisibility);
            mViews.setViewVisibility(R.id.day_weather_forecast_icon_small, View.GONE);
        }

        // Hides the error picture, the error text and the pro teaser, and shows only the layout
        // chosen above.
        mViews.setViewVisibility(R.id.day_weather_empty_text, View.GONE);
        mViews.setViewVisibility(R.id.day_weather_empty_picture, View.GONE);
        mViews.setViewVisibility(R.id.day_weather_city, View.VISIBLE);
        mViews.setViewVisibility(R.id.day_weather_dummy_pro_text, View.GONE);
        mViews.setViewVisibility(R.id.day_weather_today_layout, todayVisibility);
        mViews.setViewVisibility(R.id.day_weather_forecast_layout, futureVisibility);
    }

    /**
     * Sample weather for widgets without pro: fixed temperature, range and rain values, a
     * clear-day picture and the generic city label. The small preview skips the texts and icons
     * and hides the teaser text, but the today layout is still made visible. The percentage uses
     * Locale.US, while the temperatures use the default locale.
     */
    private void showDummyWeather() {
        String temperatureValue = String.format(Locale.getDefault(), "%.0f°", 32f);
        String minMaxTempString = String.format(Locale.getDefault(), "%.0f° - %.0f°", 28f, 36f);
        String probabilityString = String.format(Locale.US, " %.0f%%", 10d);

        int textSizeSmall = mWidgetProperties.getDayProListSize() == 25 || mWidgetProperties.getDayProListSize() == 33 ? mTextSizeTiny : mTextSizeSmall;
        int dimenUmbrella = (int) (textSizeSmall * 1.2f);
        Bitmap imgUmbrella = Util.colorizeDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_appwidget_umbrella_light), mFontColorSidebarText2nd, dimenUmbrella, dimenUmbrella);

        if (!mShowPreviewVersion || !mShowSmallVersion) {
            Bitmap clearDayIcon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ill_weather_clear_day);
            if (clearDayIcon != null) {
                mViews.setImageViewBitmap(R.id.day_weather_today_icon, clearDayIcon);
                mViews.setImageViewBitmap(R.id.day_weather_today_icon_small, clearDayIcon);
            }
            mViews.setTextViewText(R.id.day_weather_today_temperature, temperatureValue);

            if (imgUmbrella != null) {
                mViews.setImageViewBitmap(R.id.day_weather_today_rain_icon, imgUmbrella);
            }

            mViews.setTextViewText(R.id.day_weather_today_rain, probabilityString);
            mViews.setTextViewText(R.id.day_weather_today_minmax, minMaxTempString);
        }

        mViews.setTextViewText(R.id.day_weather_city, mContext.getString(R.string.widget_label_city));

        // As in updateWeather, list size 25 uses the small icon and a temperature at 70% size; the
        // forecast icons stay hidden because the sample always uses the today layout.
        if (mWidgetProperties.getDayProListSize() == 25) {
            mViews.setFloat(R.id.day_weather_today_temperature, "setTextSize", mFontSizeTemperature * 0.7f);

            mViews.setViewVisibility(R.id.day_weather_today_icon, View.GONE);
            mViews.setViewVisibility(R.id.day_weather_today_icon_small, View.VISIBLE);

            mViews.setViewVisibility(R.id.day_weather_forecast_icon, View.GONE);
            mViews.setViewVisibility(R.id.day_weather_forecast_icon_small, View.GONE);
        } else {
            mViews.setFloat(R.id.day_weather_today_temperature, "setTextSize", mFontSizeTemperature);

            mViews.setViewVisibility(R.id.day_weather_today_icon, View.VISIBLE);
            mViews.setViewVisibility(R.id.day_weather_today_icon_small, View.GONE);

            mViews.setViewVisibility(R.id.day_weather_forecast_icon, View.GONE);
            mViews.setViewVisibility(R.id.day_weather_forecast_icon_small, View.GONE);
        }

        mViews.setViewVisibility(R.id.day_weather_empty_text, View.GONE);
        mViews.setViewVisibility(R.id.day_weather_empty_picture, View.GONE);
        mViews.setViewVisibility(R.id.day_weather_city, View.VISIBLE);
        mViews.setViewVisibility(R.id.day_weather_dummy_pro_text, (mShowPreviewVersion && mShowSmallVersion) ? View.GONE : View.VISIBLE);
        mViews.setViewVisibility(R.id.day_weather_today_layout, View.VISIBLE);
        mViews.setViewVisibility(R.id.day_weather_forecast_layout, View.GONE);
    }

    /**
     * Shows the empty-weather state with a message chosen in order. A manually entered location
     * gets the no-location text. Otherwise, with no location permission, the setup prompt appears
     * if the location setting has never been used, and the no-permission text if it has. With
     * permission, the stored failure flag picks between no-location and not-loaded.
     */
    private void showWeatherError() {
        // Determine what weather error to show
        if (!"".equals(Settings.Day.getDayWeatherLocation(mContext))) {
            mViews.setTextViewText(R.id.day_weather_empty_text, mContext.getString(R.string.day_weather_nolocation));
        } else if (!SettingsHelper.Weather.hasWeatherLocationSettingBeenUsed(mContext) && !mHasLocationPermission) {
            mViews.setTextViewText(R.id.day_weather_empty_text, mContext.getString(R.string.day_weather_touch_to_setup));
        } else if (!mHasLocationPermission) {
            mViews.setTextViewText(R.id.day_weather_empty_text, mContext.getString(R.string.day_weather_nopermission));
        } else {
            mViews.setTextViewText(R.id.day_weather_empty_text,
                    mContext.getString(SettingsHelper.Weather.getWeatherFailedLocation(mContext) ?
                            R.string.day_weather_nolocation : R.string.day_weather_notloaded));
        }

        // Weather icon
        Bitmap weatherImage;
        weatherImage = Util.colorizeDrawable(ContextCompat.getDrawable(mContext, R.drawable.ill_empty_cloud_alpha), mFontColorSidebarText3rd, 0, 0);
        if (weatherImage != null) {
            mViews.setImageViewBitmap(R.id.day_weather_empty_picture, weatherImage);
        }

        mViews.setViewVisibility(R.id.day_weather_empty_text, View.VISIBLE);
        mViews.setViewVisibility(R.id.day_weather_empty_picture, View.VISIBLE);
        mViews.setViewVisibility(R.id.day_weather_city, View.GONE);
        mViews.setViewVisibility(R.id.day_weather_dummy_pro_text, View.GONE);
        mViews.setViewVisibility(R.id.day_weather_today_layout, View.GONE);
        mViews.setViewVisibility(R.id.day_weather_forecast_layout, View.GONE);

        // Tapping the empty weather opens the day settings with an extra asking for the weather
        // location. This is wired for every widget, preview and non-pro included.
        Intent intentSettings = SettingsActivity.getIntent(mContext, DayPreferences.class.getName(),
                mContext.getString(R.string.day));
        intentSettings.putExtra("set_weather_location", true);

        PendingIntent pendingIntentSettings = PendingIntent.getActivity(mContext, ++mRequestCode, intentSettings, PendingIntent.FLAG_UPDATE_CURRENT);

        mViews.setOnClickPendingIntent(R.id.day_weather_click, pendingIntentSettings);
    }

    /**
     * Fills one or two rows of birthday badges from the sorted mBirthdays, row by row, after
     * clearing the rows. Cells beyond the list get invisible placeholder badges, so each row
     * always holds column cells.
     */
    private void showBirthdays(int maxRow, int maxColumn) {
        mViews.removeAllViews(R.id.day_birthdays_row_1);
        mViews.removeAllViews(R.id.day_birthdays_row_2);
        if (mBirthdays == null || mBirthdays.size() <= 0) {
            return;
        }
        int rows = 1;
        int column;

        // maxColumn applies only when the sw_dp resource is at least 600 or the list size is 50;
        // otherwise the grid has two columns.
        if (mResources.getInteger(R.integer.sw_dp) >= 600 || mWidgetProperties.getDayProListSize() == 50) {
            column = maxColumn;
        } else {
            column = 2;
        }

        // The second row is used only when there are more birthdays than one row holds and two
        // rows are allowed.
        if (mBirthdays.size() > column && maxRow == 2) {
            mViews.setViewVisibility(R.id.day_birthdays_row_2, View.VISIBLE);
            rows = 2;
        } else {
            mViews.setViewVisibility(R.id.day_birthdays_row_2, View.GONE);
        }

        // Half of the large margin goes on each inner edge, so neighbouring badges are one full
        // margin apart; for example, a 16px margin gives 8px per side.
        int margin = mResources.getDimensionPixelSize(R.dimen.week_birthday_contact_margins_large) / 2;
        int counter = 0;
        int row = 1;
        while (row <= rows) {
            int day_birthdays_row = row == 1 ? R.id.day_birthdays_row_1 : R.id.day_birthdays_row_2;
            int columnTemp = 1;
            while (columnTemp <= column) {
                boolean visible = true;
                RemoteViews remoteViewsBadge;
                if (counter < mBirthdays.size()) {
                    // The last badge shows the number of birthdays that don't fit
                    if (mBirthdays.size() > rows * column && counter == (rows * column - 1) && maxRow == 2) {
                        // The count badge is added to the row here because initBirthdayViews,
                        // which adds the other badges, is not used for it.
                        remoteViewsBadge = new RemoteViews(mContext.getPackageName(), R.layout.appwidget_layout_birthday_badge_more);
                        remoteViewsBadge.setInt(R.id.day_birthday_more, "setTextColor", mFontColorSidebarText);
                        remoteViewsBadge.setTextViewText(R.id.day_birthday_more, "+" + (mBirthdays.size() - rows * column + 1));

                        if (!mShowPreviewVersion && mIsProFeatureEnabled) {
                            Intent intentCalendar = IntentUtil.getIntentAppView(9, mCalendarTime);
                            PendingIntent pendingIntentCalendar = PendingIntent.getActivity(mContext, ++mRequestCode, intentCalendar, PendingIntent.FLAG_UPDATE_CURRENT);
                            remoteViewsBadge.setOnClickPendingIntent(R.id.day_birthday_more, pendingIntentCalendar);
                        }

                        mViews.addView(day_birthdays_row, remoteViewsBadge);
                    } else {
                        remoteViewsBadge = initBirthdayViews(mBirthdays.get(counter), day_birthdays_row);
                    }
                } else {
                    visible = false;
                    remoteViewsBadge = initBirthdayViews(null, day_birthdays_row);
                }
                // Filled cells are visible; placeholders are INVISIBLE rather than GONE, so they
                // keep their space and the columns stay aligned.
                int visibilityBadge = visible ? View.VISIBLE : View.INVISIBLE;
                remoteViewsBadge.setViewVisibility(R.id.appwidget_layout_birthday_badge_layout, visibilityBadge);
                if (columnTemp < column) {
                    remoteViewsBadge.setViewPadding(R.id.appwidget_layout_birthday_badge_layout_padding, 0, 0, margin, 0);
                }
                if (columnTemp > 1) {
                    remoteViewsBadge.setViewPadding(R.id.appwidget_layout_birthday_badge_layout_padding, margin, 0, 0, 0);
                }
                columnTemp++;
                counter++;
            }
            row++;
        }
    }

    /**
     * Inflates a badge, adds it to the given row, and fills it from the item. A null or
     * non-Birthday item leaves a blank badge that showBirthdays uses as a placeholder.
     */
    private RemoteViews initBirthdayViews(BaseItem item, int day_birthdays_row) {
        final RemoteViews remoteViewsBadge;
        remoteViewsBadge = new RemoteViews(mContext.getPackageName(), R.layout.appwidget_layout_birthday_badge);
        mViews.addView(day_birthdays_row, remoteViewsBadge);
        if (item instanceof Birthday) {
            String name = ((Birthday) item).name;
            remoteViewsBadge.setTextViewText(R.id.appwidget_layout_birthday_badge_txt_name, name);

            // The stored year is subtracted from mCurrentYear, so a year 40 below it shows an age
            // of 40; without a year the age text is hidden.
            int age = ((Birthday) item).year;
            if (((Birthday) item).isWithYear()) {
                remoteViewsBadge.setViewVisibility(R.id.appwidget_layout_birthday_badge_txt_age, View.VISIBLE);
                remoteViewsBadge.setTextViewText(R.id.appwidget_layout_birthday_badge_txt_age, Integer.toString(mCurrentYear - age));
            } else {
                remoteViewsBadge.setViewVisibility(R.id.appwidget_layout_birthday_badge_txt_age, View.GONE);
            }

            // The contact's own thumbnail is loaded only with contacts permission and a non-empty
            // thumbnail URI; otherwise the fallback picture is used. A failed load keeps the
            // layout's default image.
            if (mHasContactsPermission) {
                // Load contact image
                if (((Birthday) item).getLinkedContact() != null && !TextUtils.isEmpty(((Birthday) item).getLinkedContact().getPhotoThumbUri())) {
                    Bitmap contactImg = ((Birthday) item).getLinkedContact().loadContactImage(mContext, false);

                    if (contactImg != null) {
                        remoteViewsBadge.setImageViewBitmap(R.id.appwidget_layout_birthday_badge_img, contactImg);
                    }
                } else if (mBitmapBirthdayAnon != null) {
                    remoteViewsBadge.setImageViewBitmap(R.id.appwidget_layout_birthday_badge_img, mBitmapBirthdayAnon);
                }
            } else {
                if (mBitmapBirthdayAnon != null) {
                    remoteViewsBadge.setImageViewBitmap(R.id.appwidget_layout_birthday_badge_img, mBitmapBirthdayAnon);
                }
            }

            // Local birthdays have no contact to open
            if (((Birthday) item).getAccountName().equals("LocalBirthdayAccount") && ((Birthday) item).getAccountType().equals("com.welmerel.bizcal"))
                return remoteViewsBadge;

            // For non-preview pro widgets, tapping the badge sends a broadcast to WidgetProvider
            // with the contact's lookup URI as data; no click is set when no lookup URI can be
            // built.
            if (!mShowPreviewVersion && mIsProFeatureEnabled) {
                Uri data = ContactsContract.Contacts.getLookupUri(((Birthday) item).contactId, ((Birthday) item).lookupKey);
                if (data != null) {
                    Intent intentViewContactData = new Intent(mContext, WidgetProvider.class);
                    intentViewContactData.setAction("appwidget.factory.intent.action.birthday.contact.info");
                    intentViewContactData.setData(data);
                    PendingIntent pendingIntentViewContactData = PendingIntent.getBroadcast(mContext, ++mRequestCode, intentViewContactData, PendingIntent.FLAG_UPDATE_CURRENT);
                    remoteViewsBadge.setOnClickPendingIntent(R.id.appwidget_layout_birthday_badge_layout, pendingIntentViewContactData);
                }
            }
        }

        return remoteViewsBadge;
    }
}
