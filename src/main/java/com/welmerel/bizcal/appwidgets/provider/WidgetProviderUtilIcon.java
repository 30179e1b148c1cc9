/*
 * Renders the icon-style widget: a launcher-like icon bitmap with optional rounded corners and
 * shadow, today's day number, a sub-date line and a subtitle line. The content of the two text
 * lines is picked by configurable display types. updateIconWidget measures the widget to choose
 * between two layouts and loads today's events and tasks through loadData. It then finds the next
 * timed item still running or ahead and derives every candidate string once. The icon and texts
 * are written into mViews, with setText choosing which string each text view shows; setText reads
 * mResources, which updateIconWidget sets first. Previews build the same views but get no click
 * intents and are not pushed to the AppWidgetManager.
 */
package com.welmerel.bizcal.appwidgets.provider;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.content.ContextCompat;

import com.welmerel.bizcal.appwidgets.WidgetProperties;
import com.welmerel.bizcal.data.model.BaseItem;
import com.welmerel.bizcal.data.model.events.Event;
import com.welmerel.bizcal.data.model.tasks.Task;
import com.welmerel.bizcal.data.ops.ItemLoaderHelper;
import com.welmerel.bizcal.data.settings.Settings;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.util.DateTimeUtil;
import com.welmerel.bizcal.util.Util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Passes layout 0 to initWidget and builds its RemoteViews itself once the widget size is known.
 */
public class WidgetProviderUtilIcon extends WidgetProviderUtil {

    /**
     * Assigned at the start of updateIconWidget; setText depends on it, so setText must only run
     * after that assignment.
     */
    private Resources mResources;

    public WidgetProviderUtilIcon(Context context, int appWidgetId, int widgetType, boolean showPreviewVersion) {
        super(context, appWidgetId, widgetType, showPreviewVersion);
    }

    /**
     * Entry point for live and preview instances; the properties are left null for initWidget to
     * handle and the returned views are dropped.
     */
    public static void createIconWidget(AppWidgetManager appWidgetManager, Context context, int appWidgetId,
                                 int widgetType, boolean showPreviewVersion) {
        WidgetProviderUtilIcon widget = new WidgetProviderUtilIcon(context, appWidgetId, widgetType, showPreviewVersion);
        widget.updateIconWidget(appWidgetManager, null);
    }

    /**
     * Returns mViews as initWidget left it when no properties are available; otherwise returns the
     * freshly built icon views.
     */
    public RemoteViews updateIconWidget(AppWidgetManager appWidgetManager, WidgetProperties widgetProperties) {
        initWidget(appWidgetManager, widgetProperties, 0);

        mResources = mContext.getResources();

        // Used to turn pixel dimensions back into density-independent numbers for the text sizes
        // below.
        float density = mResources.getDisplayMetrics().density;

        // Widget shows only the icon
        boolean smallWidget = false;
        // Previews skip the size check and are treated like small widgets when the layout is
        // chosen.
        if (!mShowPreviewVersion) {
            Bundle options = appWidgetManager.getAppWidgetOptions(mAppWidgetId);
            if (options != null) {
                int minWidth = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
                int minHeight = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
                // Default threshold from resources, compared directly with the option sizes read
                // above.
                int miniHeight = mResources.getInteger(R.integer.appwidget_month_micro_view_onerow_max_height);
                final Intent i = new Intent(Intent.ACTION_MAIN);
                i.addCategory(Intent.CATEGORY_HOME);
                final ResolveInfo res = mContext.getPackageManager().resolveActivity(i, PackageManager.MATCH_DEFAULT_ONLY);
                // Lowercasing with Locale.US keeps the comparisons independent of the device
                // language, whose case rules could otherwise change letters such as i.
                String pkg = res.activityInfo.packageName.toLowerCase(Locale.US);
                // Smaller threshold on Samsung "zero" devices and the TeslaCoil launcher
                if ((Build.MANUFACTURER.toLowerCase(Locale.US).equals("samsung") && Build.DEVICE.contains("zero")) ||
                        pkg.contains("teslacoil")) {
                    miniHeight = 100;
                }
                // Small only when both sides are under the threshold, with width allowed 1.5 times
                // as much; with a threshold of 100, a 140 x 90 widget is small while 160 x 90 is
                // not.
                if (minWidth < miniHeight * 1.5f && minHeight < miniHeight) {
                    smallWidget = true;
                }
            }
        }

        if (mWidgetProperties != null) {
            // Small widgets and previews get the top-aligned layout, except in solid-colour mode
            // (type 2), which always uses the centred one. The new RemoteViews replaces mViews, so
            // every view property must be set on it below.
            if ((smallWidget || mShowPreviewVersion) && mWidgetProperties.getIconWidgetShows() != 2) {
                mViews = new RemoteViews(mContext.getPackageName(), R.layout.appwidget_layout_icon_top);
            } else {
                mViews = new RemoteViews(mContext.getPackageName(), R.layout.appwidget_layout_icon_center);
            }

            // Large-screen landscape check from a smallest-width resource; it selects which
            // spacing values the properties return.
            boolean isTabletLandscape = mResources.getInteger(R.integer.sw_dp) >= 600 &&
                    mResources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

            // Settings are stored as percentages and turned into factors; for example 80 becomes
            // 0.8.
            float iconSize = mWidgetProperties.getAppIconSize() / 100f;
            float iconPaddingTopMultiplier = mWidgetProperties.getIconSpaceTop(isTabletLandscape) / 100f;
            float iconPaddingTextMultiplier = mWidgetProperties.getIconSpaceText(isTabletLandscape) / 100f;
            float subtitleSizeMultiplier = mWidgetProperties.getSubtitleSize() / 100f;
            float textSizeMultiplier = mWidgetProperties.getIconTextSize() / 100f;

            // Dividing by density gives the value that setTextSize expects in scaled pixels; for
            // example 96 px at density 2 with factor 1.0 gives 48. Both date lines follow the icon
            // text factor, while the subtitle uses its own.
            int textSize = (int) (mResources.getDimension(R.dimen.appwidget_headline_icon_textsize_huge) / density * textSizeMultiplier);
            int subTextSize = (int) (mResources.getDimension(R.dimen.appwidget_headline_day_textsize_small) / density * textSizeMultiplier);
            int subtitleTextSize = (int) (mResources.getDimension(R.dimen.appwidget_headline_day_textsize_medium) / density * subtitleSizeMultiplier);
            // Paddings stay in pixels because setViewPadding takes pixels.
            int iconPaddingTop = (int) (mResources.getDimension(R.dimen.appwidget_icon_padding) * iconPaddingTopMultiplier);
            int iconPaddingText = (int) (mResources.getDimension(R.dimen.appwidget_icon_padding) * iconPaddingTextMultiplier);

            Calendar c = Calendar.getInstance();
            // The same Julian day is passed as first and last day, so only today's items are
            // loaded.
            int today = DateTimeUtil.getJulianDay(c);

            ArrayList<BaseItem> dayItems = new ArrayList<>();
            loadData(dayItems, today, today);

            Locale current = Locale.getDefault();
            String shortWeekDay = c.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, current);
            String longWeekDay = c.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, current);
            String dayOfMonth = mRightToLeftLayout ? Util.getLanguageSpecificDigit(c.get(Calendar.DAY_OF_MONTH)) : String.valueOf(c.get(Calendar.DAY_OF_MONTH));
            // Pads 7 to 07 only when the icon setting asks for it and the digits are not Eastern
            // Arabic in a right-to-left layout.
            if (dayOfMonth.length() == 1 && mWidgetProperties.isIconShowsZero() && !(mRightToLeftLayout && Util.useEasternArabicDigits())) {
                dayOfMonth = "0" + dayOfMonth;
            }
            String shortMonthName = c.getDisplayName(Calendar.MONTH, Calendar.SHORT, current);
            String longMonthName = c.getDisplayName(Calendar.MONTH, Calendar.LONG, current);
            // Counts every loaded item, all-day ones included.
            String numberOfEvents = mResources.getQuantityString(R.plurals.event_number, dayItems.size(), dayItems.size());
            // Every next-event string starts as the no-event text, which is what the views show
            // when no timed item qualifies.
            String nextEventInFuture = mResources.getString(R.string.ongoing_no_event);
            String nextEventTitle = mResources.getString(R.string.ongoing_no_event);
            String nextEventTime = mResources.getString(R.string.ongoing_no_event);
            String nextEventSubtitle = mResources.getString(R.string.ongoing_no_event);

            // Index of the chosen item in dayItems, or -1 when there is none; the emoticon mode
            // reads it.
            int emoticonPosition = -1;
            BaseItem item = null;
            if (dayItems.size() > 0) {
                long nowInMillis = c.getTimeInMillis();
                boolean foundNextEvent = false;
                // Picks the first item in list order that is not all-day and ends after now, so an
                // item already in progress still counts; the loop stops at the first hit.
                for (int i = 0; i < dayItems.size() && !foundNextEvent; i++) {
                    if (!dayItems.get(i).isAllDay() && dayItems.get(i).getEnd() > nowInMillis) {
                        nextEventTitle = dayItems.get(i).getEventTitleOrNoTitle(mContext);
                        item = dayItems.get(i);
                        // Counts items from the hit to the end of the list; 5 items with a hit at
                        // index 2 give 3.
                        int eventsInFuture = dayItems.size() - i;
                        nextEventInFuture = mResources.getQuantityString(R.plurals.event_number, eventsInFuture, eventsInFuture);
                        String[] parts = new String[4];
                        // Fills a four-slot array, of which only the fourth slot, the formatted
                        // time, is used here.
                        DateTimeUtil.getListItemTimes(parts, dayItems.get(i), mContext, DateFormat.is24HourFormat(mContext),
                                false, c.get(Calendar.YEAR), today, false, 3);
                        nextEventTime = parts[3];
                        nextEventSubtitle = nextEventTime + " " + nextEventTitle;
                        foundNextEvent = true;
                        emoticonPosition = i;
                    }
                }
            }

            //Set icon
            Drawable iconDrawable = null;
            // Type 2 and any value outside 0 to 3 leave iconDrawable null, which hides the icon
            // and shadow views further down.
            switch (mWidgetProperties.getIconWidgetShows()) {
                case 1: {
                    // Standard app icon
                    iconDrawable = ContextCompat.getDrawable(mContext, R.mipmap.ic_launcher);
                    mViews.setViewVisibility(R.id.appwidget_layout_icon_text_day, View.GONE);
                    mViews.setViewVisibility(R.id.appwidget_layout_icon_text_month, View.GONE);
                    // Colour 0 is fully transparent ARGB, so no solid colour shows behind the
                    // icon.
                    mViews.setInt(R.id.appwidget_layout_color_bg, "setBackgroundColor", 0);
                    break;
                }
                case 0: {
                    // Blank app icon with date text
                    iconDrawable = ContextCompat.getDrawable(mContext, R.mipmap.ic_launcher_blank);
                    mViews.setViewVisibility(R.id.appwidget_layout_icon_text_day, View.VISIBLE);
                    mViews.setViewVisibility(R.id.appwidget_layout_icon_text_month, View.VISIBLE);
                    mViews.setInt(R.id.appwidget_layout_color_bg, "setBackgroundColor", 0);
                    break;
                }
                case 2: {
                    // Solid color background
                    mViews.setViewVisibility(R.id.appwidget_layout_icon_text_day, View.VISIBLE);
                    mViews.setViewVisibility(R.id.appwidget_layout_icon_text_month, View.VISIBLE);
                    mViews.setInt(R.id.appwidget_layout_color_bg, "setBackgroundColor", mWidgetProperties.getColorBackground());
                    break;
                }
                case 3: {
                    // Emoticon of the next item
                    if (emoticonPosition != -1) {
                        // Falls back to the standard launcher icon when there is no next item or
                        // it has no emoticon (id 0); an item that is neither Event nor Task also
                        // keeps id 0.
                        int emoticonId = 0;
                        if (dayItems.get(emoticonPosition) instanceof Event) {
                            emoticonId = ((Event) dayItems.get(emoticonPosition)).getEmoticon();
                        } else if (dayItems.get(emoticonPosition) instanceof Task) {
                            emoticonId = ((Task) dayItems.get(emoticonPosition)).getEmoticon();
                        }
                        if (emoticonId != 0) {
                            iconDrawable = ContextCompat.getDrawable(mContext, emoticonId);
                        } else {
                            iconDrawable = ContextCompat.getDrawable(mContext, R.mipmap.ic_launcher);
                        }
                    } else {
                        iconDrawable = ContextCompat.getDrawable(mContext, R.mipmap.ic_launcher);
                    }

                    mViews.setViewVisibility(R.id.appwidget_layout_icon_text_day, View.GONE);
                    mViews.setViewVisibility(R.id.appwidget_layout_icon_text_month, View.GONE);
                    break;
                }
            }

            // Colours and sizes go to all four subtitle variants because which one is visible is
            // only decided later.
            mViews.setInt(R.id.appwidget_layout_icon_text_day, "setTextColor", mWidgetProperties.getColorIconDate());
            mViews.setInt(R.id.appwidget_layout_icon_text_month, "setTextColor", mWidgetProperties.getColorIconSubdate());
            mViews.setInt(R.id.appwidget_layout_icon_text_subtitle, "setTextColor", mWidgetProperties.getColorIconSubtitle());
            mViews.setInt(R.id.appwidget_layout_icon_text_subtitle_s8, "setTextColor", mWidgetProperties.getColorIconSubtitle());
            mViews.setInt(R.id.appwidget_layout_icon_text_subtitle_shadow, "setTextColor", mWidgetProperties.getColorIconSubtitle());
            mViews.setInt(R.id.appwidget_layout_icon_text_subtitle_shadow_s8, "setTextColor", mWidgetProperties.getColorIconSubtitle());
            mViews.setFloat(R.id.appwidget_layout_icon_text_day, "setTextSize", textSize);
            mViews.setFloat(R.id.appwidget_layout_icon_text_month, "setTextSize", subTextSize);
            mViews.setFloat(R.id.appwidget_layout_icon_text_subtitle, "setTextSize", subtitleTextSize);
            mViews.setFloat(R.id.appwidget_layout_icon_text_subtitle_s8, "setTextSize", subtitleTextSize);
            mViews.setFloat(R.id.appwidget_layout_icon_text_subtitle_shadow, "setTextSize", subtitleTextSize);
            mViews.setFloat(R.id.appwidget_layout_icon_text_subtitle_shadow_s8, "setTextSize", subtitleTextSize);

            mViews.setViewPadding(R.id.appwidget_layout_icon_padding, 0, iconPaddingTop, 0, 0);
            mViews.setViewPadding(R.id.appwidget_layout_icon_padding_text, 0, 0, 0, iconPaddingText);

            if (iconDrawable != null) {
                // Scales the drawable's intrinsic size by the icon factor; 192 x 192 at 0.8 gives
                // 153 x 153 after truncation.
                int pxWidth = (int) (iconDrawable.getIntrinsicWidth() * iconSize);
                int pxHeight = (int) (iconDrawable.getIntrinsicHeight() * iconSize);
                iconDrawable.setBounds(0, 0, pxWidth, pxHeight);

                Bitmap bitmap = Bitmap.createBitmap(pxWidth, pxHeight, Bitmap.Config.ARGB_8888);
                if (bitmap != null) {
                    Canvas canvas = new Canvas(bitmap);
                    iconDrawable.draw(canvas);
                    // RoundIcon / Edge Rounding
                    float radius = mWidgetProperties.getAppIconCornerRounding();
                    // A radius of zero or less shows the square bitmap unchanged.
                    if (radius > 0) {
                        // Constants
                        int DEFAULT_BORDER_SIZE = 2;

                        // Apply radius & create bitmap mask
                        radius = radius * iconSize;
                        // The radius is scaled by the same icon factor as the bitmap; 20 at 0.5
                        // becomes 10.
                        final float roundPx = radius;
                        Bitmap output = null;
                        Paint paint = null;
                        BitmapShader shader;
                        // The 2 dp border is converted to pixels for the current screen density.
                        float borderSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_BORDER_SIZE, mContext.getResources().getDisplayMetrics());

                        // With a CLAMP shader of the square icon, only pixels inside the rounded
                        // rectangle are painted into the output.
                        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                        paint = new Paint();
                        paint.setAntiAlias(true);
                        paint.setShader(shader);

                        // The rectangle is inset by the border on every side, so that outer ring
                        // of the output stays transparent.
                        RectF rect = new RectF(borderSize, borderSize, pxWidth - borderSize, pxHeight - borderSize);

                        // Create the rounded output bitmap
                        output = Bitmap.createBitmap(pxWidth, pxHeight, Bitmap.Config.ARGB_8888);

                        if (output != null) {
                            canvas = new Canvas(output);
                            // Draw the clipped bitmap into the canvas
                            canvas.drawRoundRect(rect, roundPx, roundPx, paint);
                            // Only the rounded output is shown; the square bitmap serves as its
                            // source.
                            mViews.setImageViewBitmap(R.id.appwidget_layout_icon_icon, output);
                        }
                    } else {
                        mViews.setImageViewBitmap(R.id.appwidget_layout_icon_icon, bitmap);
                    }
                }

                mViews.setViewVisibility(R.id.appwidget_layout_icon_icon, View.VISIBLE);
                // Maps the transparency percentage to a 0 to 255 alpha; 50 gives round(127.5) =
                // 128 and 100 gives 255.
                int imageAlpha = Math.round(mWidgetProperties.getBackgroundTransparency() / 100f * 255);
                mViews.setInt(R.id.appwidget_layout_icon_icon, "setImageAlpha", imageAlpha);

                // The shadow bitmap is scaled with the same factor as the icon.
                if (mWidgetProperties.isIconShowShadowIcon()) {
                    Drawable iconShadowDrawable = ContextCompat.getDrawable(mContext, R.mipmap.ic_launcher_shadow);
                    int pxWidthShadow = (int) (iconShadowDrawable.getIntrinsicWidth() * iconSize);
                    int pxHeightShadow = (int) (iconShadowDrawable.getIntrinsicHeight() * iconSize);
                    iconShadowDrawable.setBounds(0, 0, pxWidthShadow, pxHeightShadow);
                    Bitmap bitmap1 = Bitmap.createBitmap(pxWidthShadow, pxHeightShadow, Bitmap.Config.ARGB_8888);
                    if (bitmap1 != null) {
                        Canvas canvas1 = new Canvas(bitmap1);
                        iconShadowDrawable.draw(canvas1);
                        mViews.setImageViewBitmap(R.id.appwidget_layout_icon_icon_shadow, bitmap1);
                        mViews.setViewVisibility(R.id.appwidget_layout_icon_icon_shadow, View.VISIBLE);
                    }
                } else {
                    mViews.setViewVisibility(R.id.appwidget_layout_icon_icon_shadow, View.GONE);
                }
            } else {
                mViews.setViewVisibility(R.id.appwidget_layout_icon_icon, View.GONE);
                mViews.setViewVisibility(R.id.appwidget_layout_icon_icon_shadow, View.GONE);
            }

            // Chooses the alternate subtitle view IDs in the branches below.
            boolean isSamsungS8HighRes = WidgetProperties.isSamsungS8HighRes(mContext);

            // Set Date
            mViews.setTextViewText(R.id.appwidget_layout_icon_text_day, dayOfMonth);
            // On the month view, setText uses the short month and weekday names; false means
            // display type 0 hides the view.
            setText(mWidgetProperties.getIconSubdateShows(), R.id.appwidget_layout_icon_text_month, shortMonthName, longMonthName, shortWeekDay, longWeekDay, numberOfEvents, nextEventInFuture, nextEventTitle, nextEventTime, nextEventSubtitle, false);

            // Set Subtitle
            // Subtitle Shadow
            if (mWidgetProperties.isIconShowShadowText() && mWidgetProperties.getIconWidgetShows() != 2) {
                // The shadow variant is used only when shadow text is on and not in solid-colour
                // mode. Each branch shows one view of its pair and hides the other. The
                // alternate-view calls pass true, so display type 0 blanks them instead of hiding
                // them.
                if (isSamsungS8HighRes) {
                    mViews.setViewVisibility(R.id.appwidget_layout_icon_text_subtitle_s8, View.GONE);
                    mViews.setViewVisibility(R.id.appwidget_layout_icon_text_subtitle_shadow_s8, View.VISIBLE);
                    setText(mWidgetProperties.getIconSubtitleShows(), R.id.appwidget_layout_icon_text_subtitle_shadow_s8, shortMonthName, longMonthName, shortWeekDay, longWeekDay, numberOfEvents, nextEventInFuture, nextEventTitle, nextEventTime, nextEventSubtitle, true);
                } else {
                    mViews.setViewVisibility(R.id.appwidget_layout_icon_text_subtitle, View.GONE);
                    mViews.setViewVisibility(R.id.appwidget_layout_icon_text_subtitle_shadow, View.VISIBLE);
                    setText(mWidgetProperties.getIconSubtitleShows(), R.id.appwidget_layout_icon_text_subtitle_shadow, shortMonthName, longMonthName, shortWeekDay, longWeekDay, numberOfEvents, nextEventInFuture, nextEventTitle, nextEventTime, nextEventSubtitle, false);
                }
            }
            // No Shadow
            else {
                if (isSamsungS8HighRes) {
                    mViews.setViewVisibility(R.id.appwidget_layout_icon_text_subtitle_s8, View.VISIBLE);
                    mViews.setViewVisibility(R.id.appwidget_layout_icon_text_subtitle_shadow_s8, View.GONE);
                    setText(mWidgetProperties.getIconSubtitleShows(), R.id.appwidget_layout_icon_text_subtitle_s8, shortMonthName, longMonthName, shortWeekDay, longWeekDay, numberOfEvents, nextEventInFuture, nextEventTitle, nextEventTime, nextEventSubtitle, true);
                } else {
                    mViews.setViewVisibility(R.id.appwidget_layout_icon_text_subtitle, View.VISIBLE);
                    mViews.setViewVisibility(R.id.appwidget_layout_icon_text_subtitle_shadow, View.GONE);
                    setText(mWidgetProperties.getIconSubtitleShows(), R.id.appwidget_layout_icon_text_subtitle, shortMonthName, longMonthName, shortWeekDay, longWeekDay, numberOfEvents, nextEventInFuture, nextEventTitle, nextEventTime, nextEventSubtitle, false);
                }
            }

            // Intents
            if (!mShowPreviewVersion) {
                // Clicks open the date tied to the next item, or null when none was found.
                initDateIntent(mWidgetProperties.getDateStarts(), 0, item);
            }

            // Previews only return the built views.
            if (!mShowPreviewVersion) {
                // Update the widget instance
                appWidgetManager.updateAppWidget(mAppWidgetId, mViews);
            }
        }
        return mViews;
    }

    /**
     * Appends today's items to eventList in the order the loader returns them. The Binder calling
     * identity is cleared for the load and restored after it, so the queries run as this app
     * rather than as the process that called in.
     */
    private void loadData(ArrayList<BaseItem> eventList, int firstJulianDay, int lastJullianDay) {
        long callingId = Binder.clearCallingIdentity();

        String[] visibleCalIds = null;
        int calendarsUseApp = mWidgetProperties.getCalendarsUseApp();
        // Value 1 restricts the load to the individually chosen calendar IDs, and 0 passes null
        // IDs. Any non-zero value also sets the flag handed to the loader.
        if (calendarsUseApp == 1) {
            visibleCalIds = mWidgetProperties.getCalendarsIndividual();
        }

        String[] visibleTasklistIds = null;
        int taskListsUseApp = mWidgetProperties.getTaskListsUseApp();
        if (taskListsUseApp == 1) {
            visibleTasklistIds = mWidgetProperties.getTaskListsIndividual();
        }

        // Hidden-declined and overdue-task settings come from the app-wide settings, while hiding
        // cancelled events is taken from this widget's properties.
        ArrayList<BaseItem>[] items = ItemLoaderHelper.load(mContext, firstJulianDay, lastJullianDay, null, Settings.Ui.getHideDeclinedEvents(mContext), true, Settings.Ui.getTasksShowOverdueToday(mContext), visibleCalIds, visibleTasklistIds, calendarsUseApp != 0, taskListsUseApp != 0, false, false, false, mWidgetProperties.isHideCancelledEvents());

        // Only the second list of the loaded array is used; these checks leave eventList empty
        // when it is absent.
        if (items != null && items.length > 1 && items[1] != null) {
            eventList.addAll(items[1]);
        }

        Binder.restoreCallingIdentity(callingId);
    }

    /**
     * Maps a display-type setting to the text of one view. Types 2 and 3 give short names on the
     * month view and long names on every other view; values outside 0 to 8 leave the view
     * untouched.
     */
    private void setText(int displayType, int resId, String monthShort, String monthLong, String dayShort, String dayLong, String events, String nextEvent, String eventTitle, String eventTime, String eventSubtitle, boolean isShadow) {
        switch (displayType) {
            case 0: {
                // Don't show
                if (isShadow) {
                    // A view passed with isShadow true is blanked rather than set to GONE, so it
                    // keeps its place in the layout.
                    mViews.setTextViewText(resId, "");
                } else {
                    mViews.setViewVisibility(resId, View.GONE);
                }
                break;
            }
            case 1: {
                // App name
                mViews.setTextViewText(resId, mResources.getString(R.string.app_name));
                break;
            }
            case 2: {
                // Month name
                mViews.setTextViewText(resId, resId == R.id.appwidget_layout_icon_text_month ? monthShort : monthLong);
                break;
            }
            case 3: {
                // Day of week
                mViews.setTextViewText(resId, resId == R.id.appwidget_layout_icon_text_month ? dayShort : dayLong);
                break;
            }
            case 4: {
                // Number of events
                mViews.setTextViewText(resId, events);
                break;
            }
            case 5: {
                // Remaining events
                mViews.setTextViewText(resId, nextEvent);
                break;
            }
            case 6: {
                // Next event title
                mViews.setTextViewText(resId, eventTitle);
                break;
            }
            case 7: {
                // Next event time
                mViews.setTextViewText(resId, eventTime);
                break;
            }
            case 8: {
                // Next event time and title
                mViews.setTextViewText(resId, eventSubtitle);
                break;
            }
        }
    }
}
