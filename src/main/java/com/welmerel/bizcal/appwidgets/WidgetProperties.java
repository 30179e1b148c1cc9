/*
 * Holds every configurable setting of one home-screen widget and fills each with a default that
 * depends on the widget type, the app's own settings and the device. The typed constructor first
 * sets fixed baselines and builds one array per color attribute with an entry for each of fourteen
 * themes. It then overrides fields from app settings and from small type-specific default helpers.
 * Color getters and setters touch only the entry at the current theme index, so the theme must be
 * chosen before colors are customized, because setTheme rebuilds those arrays. setWidgetType later
 * re-applies only the defaults that differ between the old and the new type.
 */
package com.welmerel.bizcal.appwidgets;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;

import com.welmerel.bizcal.data.ops.TaskLoaderHelper;
import com.welmerel.bizcal.data.settings.Settings;
import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.settings.AgendaPreferences;
import com.welmerel.bizcal.util.Util;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class WidgetProperties {
    /**
     * Baseline for all seven font-size fields in both constructors. The high-resolution device
     * check in the typed constructor raises six of them to 110 and the title size to 120.
     */
    private static final int DEFAULT_FONTSIZE = 100;

    /**
     * Type these settings belong to; resetDefaultColorsForCurrentTheme and the default helpers
     * branch on it. The no-argument constructor never assigns it, so it stays null there until
     * setWidgetType runs.
     */
    private WidgetType widgetType;

    //General
    private int dateStarts;
    /**
     * Stored as an int code, starting at 0 in both constructors; no method here interprets it.
     */
    private int hideAllDay;
    private int dayWidgetShows;
    private int eventVisibility;
    private int calendarsUseApp;
    private int birthdaysUseApp;
    /**
     * Ids of individually chosen calendars, or null when none were chosen. Both constructors leave
     * it null and only setCalendarsIndividualSet assigns it.
     */
    private String[] calendarsIndividual;
    private int taskListsUseApp;
    /**
     * Ids of individually chosen task lists, null until setTasklistsIndividualSet assigns an
     * array.
     */
    private String[] taskListsIndividual;

    //List
    private int listLayout;
    private boolean shrinkContent;
    private boolean listShowEndTime;
    private boolean listShowLocation;
    private boolean listShowLocationButton;
    private boolean listShowReminder;
    private boolean listShowPostponeButton;
    private boolean listShowPhoneButton;
    private boolean listShowEmailButton;
    private boolean listShowLinkedContactButton;

    //Appearance
    private int theme;
    /**
     * Each int array in this group holds one entry per theme, in the order built by
     * getThemeParameter. Its getter and setter read or write only the entry at index theme, so a
     * theme number outside the fourteen entries makes them throw ArrayIndexOutOfBoundsException.
     */
    private int[] colorBackground;
    private int[] daysAhead;
    private int[] colorTextDate;
    private int[] colorTextTitle;
    private int[] colorTextTimeAndLocation;
    private int[] colorButtons;
    private int[] colorTextListHeader;
    private int[] colorTextWeekdays;
    /**
     * A per-theme flag kept as an int; getDimBackground treats only the value 1 as true, so any
     * other stored number reads as false.
     */
    private int[] dimBackground;
    private int[] useIndividualWeekdaysBackground;
    private int[] colorMonday;
    private int[] colorTuesday;
    private int[] colorWednesday;
    private int[] colorThursday;
    private int[] colorFriday;
    private int[] colorSaturday;
    private int[] colorSunday;
    private int[] colorWeekAllDay;
    private int[] colorTextDaynumbers;
    private int[] colorBackgroundToday;
    private int[] colorBackgroundTodayList;
    private int[] colorListBackground;
    private int[] colorDivider;
    /**
     * A per-theme flag encoded as 1 or 0 like dimBackground, read back as a boolean by
     * getHeaderDivider.
     */
    private int[] headerDivider;
    private int[] colorizeTitle;
    /**
     * Per-theme transparency value; ICON widgets default to 100 in the active slot, while other
     * types take row 22 of the theme table.
     */
    private int[] backgroundTransparency;
    private boolean showFullTitle;
    /**
     * Starts at 0 and is given a value only by setIconWidgetStandards: 100 as the baseline, then
     * for ICON widgets the widget_icon_size resource or a launcher- or device-specific value.
     */
    private int appIconSize;
    private int appIconCornerRounding;
    private int iconTextSize;
    /**
     * Code 2 by default and 4 for TASK widgets; the typed constructor switches it to 5 when the
     * app enables emoticons for agenda, day or task lists.
     */
    private int colorBoxLayout;
    private boolean colorBoxBirthdayBadge;
    /**
     * Starts at 100 and becomes 110 when the high-resolution device check passes in the typed
     * constructor.
     */
    private int colorBoxSize;
    private boolean hideTaskCheckBox;
    private boolean iconShowShadowIcon;
    private boolean iconShowShadowText;

    //Font sizes
    private int fontSizeTitle;
    private int fontSizeTime;
    private int fontSizeDay;
    private int fontSizeEventTask;
    private int fontSizeLocation;
    private int dateFormat;
    private boolean dateShow;

    //Button
    private boolean showEventTaskButton;
    private boolean showTaskButton;
    private boolean showVoiceInputButton;
    private boolean showReloadButton;
    private boolean showConfigurationButton;

    //Month
    private int monthGridLayout;
    private boolean showSaturday;
    private boolean showSunday;
    private boolean showPrevNext;
    private int showPrevNextList;
    private boolean showWeekNumbers;
    private boolean showWeekdayBar;
    private int monthViewStarts;

    //Week and Day
    private int daysToShow;
    private int daysToScroll;
    private boolean showTimeBar;
    private boolean showStartTime;
    private int weekStartTime;
    private int weekEndTime;
    /**
     * Copied once from the app's week settings in the typed constructor; setWidgetType does not
     * refresh it.
     */
    private int showWeekAllDayLines;
    private int weekStartsAt;

    //Tasks
    private boolean hideCompletedTasks;
    private boolean showOverdueTasks;
    private boolean showNodueTasks;
    private boolean hideCancelledEvents;
    private int sortOrder;
    private boolean mShowSubTask;

    //DayPro
    private boolean dayproShowWeather;
    private boolean dayproShowTasks;
    private boolean dayproShowBirthdays;
    private int fontSizeDayProTitle;
    private int fontSizeDayProTime;
    /**
     * 33 by default; 40 only for a DAYPRO widget when more than ten tasks exist at the time the
     * default is chosen.
     */
    private int dayProListSize;
    private int[] colorBackgroundDayProSidebar;
    private int[] colorBackgroundDayProDay;
    private int[] colorTimeline;
    private int[] colorDayProHeadlines;
    private int[] colorDayProText;
    private int dayProSortOrder;
    private boolean dayproShowEmoticon;

    private boolean monthShowEmoticon;

    //Agenda and week
    private boolean mShowMultiDayItemsOnce;
    /**
     * Taken from the app's agenda multi-day setting for AGENDA and DAY widgets; every other type
     * stores -1.
     */
    private int mShowMultiDayItems;
    private boolean weekShowEmoticon;
    /**
     * Int code decoded by getAllDayIndicatorsSet: 1 selects "0", 2 selects "1", and 3 selects
     * both. The constructors start it at 3.
     */
    private int allDayIndicators;
    private int[] colorWeekBGTimeline;
    private int[] colorWeekHours;
    private int[] colorWeekBGFooter;
    private int[] colorWeekButtonsPrevNext;
    private boolean showEmptyDays;
    private boolean showHeaderAddButtons;
    private boolean indentHeader;

    //Icon
    private int iconWidgetShows;
    private int[] colorIconDate;
    private int[] colorIconSubdate;
    private int[] colorIconSubtitle;
    private boolean iconShowsZero;
    private int iconSubdateShows;
    private int iconSubtitleShows;
    private int subtitleSize;
    /**
     * Icon spacing keeps separate portrait and landscape values. setIconSpaceTop and
     * setIconSpaceText pick one of each pair through an orientation flag, while the private tab
     * setters write a single field directly.
     */
    private int iconSpaceTopTabPortrait;
    private int iconSpaceTopTabLandscape;
    private int iconSpaceTextTabPortrait;
    private int iconSpaceTextTabLandscape;

    /**
     * Applies the same fixed baselines as the typed constructor but reads no app settings and
     * leaves widgetType null. Fields such as dateStarts, listLayout, colorBoxLayout, appIconSize
     * and hideCompletedTasks therefore keep Java's zero or false.
     */
    public WidgetProperties() {
        dayWidgetShows = 0;
        iconWidgetShows = 0;
        hideAllDay = 0;
        this.calendarsUseApp = 0;
        this.shrinkContent = true;
        this.listShowEndTime = true;
        this.listShowReminder = false;
        this.listShowLocation = true;
        this.dateFormat = 1;
        this.dateShow = true;
        this.fontSizeTitle = DEFAULT_FONTSIZE;
        this.fontSizeTime = DEFAULT_FONTSIZE;
        this.fontSizeDay = DEFAULT_FONTSIZE;
        this.fontSizeEventTask = DEFAULT_FONTSIZE;
        this.fontSizeLocation = DEFAULT_FONTSIZE;
        this.fontSizeDayProTitle = DEFAULT_FONTSIZE;
        this.fontSizeDayProTime = DEFAULT_FONTSIZE;
        this.theme = 0;
        this.showEventTaskButton = true;
        this.showTaskButton = false;
        this.showVoiceInputButton = false;
        this.showConfigurationButton = true;
        this.showReloadButton = true;
        this.monthGridLayout = 1;
        this.showSaturday = true;
        this.showSunday = true;
        this.showPrevNext = true;
        this.showWeekNumbers = false;
        this.showWeekdayBar = true;
        this.daysToShow = 7;
        this.daysToScroll = 7;
        this.showTimeBar = true;
        this.showNodueTasks = false;
        this.sortOrder = 0;
        this.mShowSubTask = false;
        this.colorBoxBirthdayBadge = true;
        this.colorBoxSize = 100;
        this.appIconCornerRounding = 0;
        this.subtitleSize = 100;
        this.iconSubdateShows = 2;
        this.iconSubtitleShows = 4;
        this.iconShowsZero = false;
        this.dayProListSize = 33;
        this.dayProSortOrder = 7;
        this.weekShowEmoticon = false;
        this.dayproShowEmoticon = false;
        this.monthShowEmoticon = false;
        this.allDayIndicators = 3;
        this.monthViewStarts = 0;
        this.showEmptyDays = false;
        this.showHeaderAddButtons = true;
        this.indentHeader = true;
        this.hideTaskCheckBox = false;
        // Must run before any color accessor: until it builds the per-theme arrays they are null,
        // and every color getter or setter would throw NullPointerException.
        setThemeParameters();
    }

    /**
     * Starts from the same baselines as the no-argument constructor, then overlays values read
     * from the app settings through context and type-dependent defaults. Several of the helpers it
     * calls are reused by setWidgetType later.
     */
    public WidgetProperties(WidgetType widgetType, Context context) {
        this.widgetType = widgetType;
        this.dayWidgetShows = 0;
        this.iconWidgetShows = 0;
        this.hideAllDay = 0;
        this.calendarsUseApp = 0;
        this.shrinkContent = true;
        this.listShowEndTime = true;
        this.listShowReminder = false;
        this.listShowLocation = true;
        this.dateFormat = 1;
        this.dateShow = true;
        this.fontSizeTitle = DEFAULT_FONTSIZE;
        this.fontSizeTime = DEFAULT_FONTSIZE;
        this.fontSizeDay = DEFAULT_FONTSIZE;
        this.fontSizeEventTask = DEFAULT_FONTSIZE;
        this.fontSizeLocation = DEFAULT_FONTSIZE;
        this.fontSizeDayProTitle = DEFAULT_FONTSIZE;
        this.fontSizeDayProTime = DEFAULT_FONTSIZE;
        this.theme = 0;
        this.showEventTaskButton = true;
        this.showTaskButton = false;
        this.showVoiceInputButton = false;
        this.showConfigurationButton = true;
        this.showReloadButton = true;
        this.monthGridLayout = 1;
        this.showSaturday = true;
        this.showSunday = true;
        this.showPrevNext = true;
        this.showWeekNumbers = false;
        this.showWeekdayBar = true;
        this.daysToShow = 7;
        this.daysToScroll = 7;
        this.showTimeBar = true;
        this.showNodueTasks = false;
        this.sortOrder = 0;
        this.mShowSubTask = false;
        this.colorBoxBirthdayBadge = true;
        this.colorBoxSize = 100;
        this.appIconCornerRounding = 0;
        this.subtitleSize = 100;
        this.iconSubdateShows = 2;
        this.iconSubtitleShows = 4;
        this.iconShowsZero = false;
        this.dayProListSize = 33;
        this.dayProSortOrder = 7;
        this.weekShowEmoticon = false;
        this.dayproShowEmoticon = false;
        this.monthShowEmoticon = false;
        this.allDayIndicators = 3;
        this.monthViewStarts = 0;
        this.showEmptyDays = false;
        this.showHeaderAddButtons = true;
        this.indentHeader = true;
        this.hideTaskCheckBox = false;
        // Builds the per-theme arrays before the later helpers run, because setIconWidgetStandards
        // and setBackgroundTransparencyDefault write into the current theme's slot of
        // backgroundTransparency.
        setThemeParameters();
        setShowOverdueTasks(Settings.Ui.getTasksShowOverdueToday(context));
        // Cancelled events follow the app's setting at the time the widget is created.
        setHideCancelledEvents(!SettingsHelper.Setup.getShowCancelledEvents(context));
        // Week start and end times, first weekday and all-day lines are copied from the app
        // settings only here; a later type change keeps them.
        setWeekStartTime(Settings.Time.getStartTime(context));
        setWeekEndTime(Settings.Time.getEndTime(context));
        setWeekStartsAt(Settings.Week.getWeekViewStartsAt(context));
        setShowWeekAllDayLines(Settings.Week.getWeekViewAllDayLines(context));
        setShowFullTitle(Settings.Agenda.getAgendaShowFullTitle(context));
        setColorBoxBirthdayBadge(Settings.Ui.getBirthdaysShowBadges(context));
        // Weather is shown only when the app's day setting is on and
        // Util.removeWeatherReportSetting() returns false; either condition alone turns it off.
        setDayproShowWeather(Settings.Day.getDayShowWeather(context) && !Util.removeWeatherReportSetting());
        setDayproShowTasks(Settings.Day.getDayShowTasks(context));
        setDayproShowBirthdays(Settings.Day.getDayShowBirthdays(context));
        setDayProSortOrder(Settings.Day.getDayTasksSort(context));
        // The app setting arrives as a set of strings and is packed into the int code that
        // getAllDayIndicatorsSet decodes.
        setAllDayIndicators(Settings.Agenda.getAgendaAlldayIndicator(context));
        setMonthViewStarts(Settings.Month.getMonthViewStartWith(context));
        // Each of the following helpers picks a value from widgetType alone or together with an
        // app setting, so the same helpers can be called again by setWidgetType.
        setDateStartsDefault(widgetType);
        setWidgetTypeTaskDefault(widgetType);
        setHideCompletedTasksDefault(widgetType, context);
        setEventVisibilityDefault(widgetType);
        // Only the plain default is set here. setShowEmoticonDefault near the end may overwrite it
        // with 5, so the two calls must keep this order.
        setColorBoxLayoutDefault(widgetType);
        setListLayoutDefault(widgetType);
        setListShowLocationButtonDefault(widgetType);
        setListShowPhoneButtonDefault(widgetType);
        setListShowEmailButtonDefault(widgetType);
        setShowEmptyDaysDefault(widgetType, context);
        setShowWeekNumbersDefault(widgetType, context);
        setListShowLinkedContactButtonDefault(widgetType, context);
        setShowMultiDayItemsDefault(widgetType, context);
        // Tasks are counted only for DAYPRO, and more than ten makes manyTasks true. For example,
        // 11 tasks turn the postpone button on and raise the list size to 40, while 10 tasks leave
        // the button off and the size at 33. Other types keep manyTasks false, which still gives
        // the postpone button on and size 33.
        boolean manyTasks = false;
        if(widgetType == WidgetType.DAYPRO) {
            manyTasks = TaskLoaderHelper.getNumberOfTasks(context,  null, false, true, false, false) > 10;
        }
        setListShowPostponeButtonDefault(widgetType, manyTasks);
        setDayProListSizeDefault(widgetType, manyTasks);
        setShowPrevNextIcons(widgetType);
        // setIconWidgetStandards sets the background transparency to 100 for every type, so
        // setBackgroundTransparencyDefault must follow it to restore the theme value for non-ICON
        // widgets.
        setIconWidgetStandards(widgetType, context);
        setShowStartTimeDefault(widgetType);
        setBackgroundTransparencyDefault(widgetType);
        // Runs after setColorBoxLayoutDefault on purpose, since it can only raise colorBoxLayout
        // to 5 and otherwise leaves the earlier value.
        setShowEmoticonDefault(widgetType, context);

        // Scaling applies only when the high-resolution device check passes; in that case these
        // values replace the baselines of 100 set above.
        if (isSamsungS8HighRes(context)) {
            setColorBoxSize(110);
            setFontSizeDay(110);
            setFontSizeDayProTime(110);
            setFontSizeDayProTitle(110);
            setFontSizeEventTask(110);
            setFontSizeLocation(110);
            setFontSizeTime(110);
            setFontSizeTitle(120);
        }
    }

    /**
     * Copies the colors stored at slot themePos into the slot of theme. All values are read into
     * locals first, because setTheme rebuilds every array from the theme tables and would discard
     * them. For example, themePos 1 and theme 3 reads the slot-1 values, resets all slots to
     * defaults, then writes those values into slot 3.
     */
    public void applyNewThemePosition(int themePos, int theme) {
        int colBg = this.colorBackground[themePos];
        int colTD = this.colorTextDate[themePos];
        int colTT = this.colorTextTitle[themePos];
        int colTTL = this.colorTextTimeAndLocation[themePos];
        int colB = this.colorButtons[themePos];
        int colDA = this.daysAhead[themePos];
        int colTLH = this.colorTextListHeader[themePos];
        int colBgTod = this.colorBackgroundToday[themePos];
        int colBgTodList = this.colorBackgroundTodayList[themePos];
        int colTWd = this.colorTextWeekdays[themePos];
        int colTDn = this.colorTextDaynumbers[themePos];
        int dimBg = this.dimBackground[themePos];
        int useIndWeekDayBack = this.useIndividualWeekdaysBackground[themePos];
        int monBgCol = this.colorMonday[themePos];
        int tueBgCol = this.colorTuesday[themePos];
        int wedBgCol = this.colorWednesday[themePos];
        int thuBgCol = this.colorThursday[themePos];
        int friBgCol = this.colorFriday[themePos];
        int satBgCol = this.colorSaturday[themePos];
        int sunBgCol = this.colorSunday[themePos];
        int ColWAD = this.colorWeekAllDay[themePos];
        int divider = this.colorDivider[themePos];
        int headerDividerVisible = this.headerDivider[themePos];
        int backgroundTransparencyValue = this.backgroundTransparency[themePos];
        int colorizeTitle = this.colorizeTitle[themePos];
        int colorIconDate = this.colorIconDate[themePos];
        int colorIconSubdate = this.colorIconSubdate[themePos];
        int colorIconSubtitle = this.colorIconSubtitle[themePos];
        int colorDayProSidebar= this.colorBackgroundDayProSidebar[themePos];
        int colorDayProDay= this.colorBackgroundDayProDay[themePos];
        int colorTimeline= this.colorTimeline[themePos];
        int colorDayHeadlines= this.colorDayProHeadlines[themePos];
        int colorDayText= this.colorDayProText[themePos];
        int colorWeekBGTimeline = this.colorWeekBGTimeline[themePos];
        int colorWeekHours = this.colorWeekHours[themePos];
        int colorWeekBGFooter = this.colorWeekBGFooter[themePos];
        int colorWeekButtonsPrevNext = this.colorWeekButtonsPrevNext[themePos];

        // After this call every array is fresh and theme points at the new slot, so each setter
        // below writes the saved value into that slot only.
        setTheme(theme);

        setColorBackground(colBg);
        setColorTextDate(colTD);
        setColorTextTitle(colTT);
        setColorTextTimeAndLocation(colTTL);
        setColorButtons(colB);
        setColorTextDaysAhead(colDA);
        setColorTextListHeader(colTLH);
        setColorBackgroundToday(colBgTod);
        setColorBackgroundTodayList(colBgTodList);
        setColorTextWeekdays(colTWd);
        setColorTextDaynumbers(colTDn);
        setDimBackground(dimBg);
        setUseIndividualWeekdaysBackground(useIndWeekDayBack);
        setColorMonday(monBgCol);
        setColorTuesday(tueBgCol);
        setColorWednesday(wedBgCol);
        setColorThursday(thuBgCol);
        setColorFriday(friBgCol);
        setColorSaturday(satBgCol);
        setColorSunday(sunBgCol);
        setColorWeekAllDay(ColWAD);
        setColorDivider(divider);
        setHeaderDivider(headerDividerVisible);
        setBackgroundTransparency(backgroundTransparencyValue);
        setColorizeTitle(colorizeTitle);
        setColorIconDate(colorIconDate);
        setColorIconSubdate(colorIconSubdate);
        setColorIconSubtitle(colorIconSubtitle);
        setColorBackgroundDayProSidebar(colorDayProSidebar);
        setColorBackgroundDayProDay(colorDayProDay);
        setColorTimeline(colorTimeline);
        setColorDayProHeadlines(colorDayHeadlines);
        setColorDayProText(colorDayText);
        setColorWeekBGTimeline(colorWeekBGTimeline);
        setColorWeekHours(colorWeekHours);
        setColorWeekBGFooter(colorWeekBGFooter);
        setColorWeekButtonsPrevNext(colorWeekButtonsPrevNext);
    }

    /**
     * Rebuilds every per-theme array from the theme tables and replaces any customized value in
     * every slot. The row indices do not follow field order: colorButtons uses row 5, daysAhead
     * row 4, and colorBackgroundTodayList row 25.
     */
    private void setThemeParameters() {
        colorBackground = getThemeParameter(0);
        colorTextDate = getThemeParameter(1);
        colorTextTitle = getThemeParameter(2);
        colorTextTimeAndLocation = getThemeParameter(3);
        colorButtons = getThemeParameter(5);
        daysAhead = getThemeParameter(4);
        colorTextListHeader = getThemeParameter(6);
        colorBackgroundToday = getThemeParameter(7);
        colorBackgroundTodayList = getThemeParameter(25);
        colorTextWeekdays = getThemeParameter(8);
        colorTextDaynumbers = getThemeParameter(9);
        dimBackground = getThemeParameter(10);
        useIndividualWeekdaysBackground = getThemeParameter(11);
        colorMonday = getThemeParameter(12);
        colorTuesday = getThemeParameter(13);
        colorWednesday = getThemeParameter(14);
        colorThursday = getThemeParameter(15);
        colorFriday = getThemeParameter(16);
        colorSaturday = getThemeParameter(17);
        colorSunday = getThemeParameter(18);
        colorWeekAllDay = getThemeParameter(19);
        colorDivider = getThemeParameter(20);
        headerDivider = getThemeParameter(21);
        backgroundTransparency = getThemeParameter(22);
        colorizeTitle = getThemeParameter(23);
        colorListBackground = getThemeParameter(24);
        colorIconDate = getThemeParameter(26);
        colorIconSubdate = getThemeParameter(27);
        colorIconSubtitle = getThemeParameter(28);
        colorBackgroundDayProSidebar = getThemeParameter(29);
        colorBackgroundDayProDay = getThemeParameter(30);
        colorTimeline = getThemeParameter(31);
        colorDayProHeadlines = getThemeParameter(32);
        colorDayProText = getThemeParameter(33);
        colorWeekBGTimeline = getThemeParameter(34);
        colorWeekHours = getThemeParameter(35);
        colorWeekBGFooter = getThemeParameter(36);
        colorWeekButtonsPrevNext = getThemeParameter(37);
    }

    /**
     * Collects entry index from each of the fourteen theme tables into a new array whose position
     * is the theme number; position 0 comes from the dark table and position 13 from the last
     * table. Each call allocates a new array, which is why setTheme loses earlier edits.
     */
    private int[] getThemeParameter(int index) {
        return new int[]{WidgetThemeColors.APPWIDGET_THEME_DARK[index],
                WidgetThemeColors.APPWIDGET_THEME_LIGHT[index],
                WidgetThemeColors.APPWIDGET_THEME_BLACK_ON_WHITE[index],
                WidgetThemeColors.APPWIDGET_THEME_WHITE_ON_BLACK[index],
                WidgetThemeColors.APPWIDGET_THEME_PHANTOM_DARK[index],
                WidgetThemeColors.APPWIDGET_THEME_PHANTOM_LIGHT[index],
                WidgetThemeColors.APPWIDGET_THEME_CARRIBEANFLAIR[index],
                WidgetThemeColors.APPWIDGET_THEME_MOTHERNATURE[index],
                WidgetThemeColors.APPWIDGET_THEME_NIGHTSKY[index],
                WidgetThemeColors.APPWIDGET_THEME_VIOLETBLOOM[index],
                WidgetThemeColors.APPWIDGET_THEME_RED_HORIZON[index],
                WidgetThemeColors.APPWIDGET_THEME_WARM_SUNRISE[index],
                WidgetThemeColors.APPWIDGET_THEME_BLUE_DIAMOND[index],
                WidgetThemeColors.APPWIDGET_THEME_IRISH_COFFEE[index]};
    }

    /**
     * Restores defaults only in the active theme's slot, reading from row entries of
     * APPWIDGET_THEMES[theme]; all other slots keep their values. Background, date text, divider,
     * transparency and buttons are reset for every type, and the rest only for the attributes the
     * current widget type uses.
     */
    public void resetDefaultColorsForCurrentTheme() {
        this.setColorBackground(WidgetThemeColors.APPWIDGET_THEMES[theme][0]);

        this.setColorTextDate(WidgetThemeColors.APPWIDGET_THEMES[theme][1]);

        this.setColorDivider(WidgetThemeColors.APPWIDGET_THEMES[theme][20]);

        // ICON widgets get 100 here instead of the theme row, matching what the constructor gives
        // them.
        this.setBackgroundTransparencyDefault(widgetType);
        this.setColorButtons(WidgetThemeColors.APPWIDGET_THEMES[theme][5]);


        // A widget type not listed in the cases reaches default and throws
        // IllegalArgumentException, after the common colors above have already been written.
        switch (widgetType) {
            case AGENDA:
            case DAY:
            case TASK:
                this.setColorTextTitle(WidgetThemeColors.APPWIDGET_THEMES[theme][2]);
                this.setColorTextTimeAndLocation(WidgetThemeColors.APPWIDGET_THEMES[theme][3]);
                this.setColorizeTitle(WidgetThemeColors.APPWIDGET_THEMES[theme][23]);
                this.setColorBackgroundTodayList(WidgetThemeColors.APPWIDGET_THEMES[theme][25]);
                // AGENDA and TASK also reset the list header text and header divider, while DAY
                // resets the days-ahead text color; all three share the list background reset that
                // follows.
                if (widgetType == WidgetType.AGENDA ||
                        widgetType == WidgetType.TASK) {
                    this.setColorTextListHeader(WidgetThemeColors.APPWIDGET_THEMES[theme][6]);
                    this.setHeaderDivider(WidgetThemeColors.APPWIDGET_THEMES[theme][21]);
                }
                else if (widgetType == WidgetType.DAY) {
                    this.setColorTextDaysAhead(WidgetThemeColors.APPWIDGET_THEMES[theme][4]);
                }
                this.setColorListBackground(WidgetThemeColors.APPWIDGET_THEMES[theme][24]);

                break;

            case MONTH:
            case WEEK:
                this.setColorTextWeekdays(WidgetThemeColors.APPWIDGET_THEMES[theme][8]);
                this.setColorBackgroundToday(WidgetThemeColors.APPWIDGET_THEMES[theme][7]);
                this.setColorMonday(WidgetThemeColors.APPWIDGET_THEMES[theme][12]);
                this.setColorTuesday(WidgetThemeColors.APPWIDGET_THEMES[theme][13]);
                this.setColorWednesday(WidgetThemeColors.APPWIDGET_THEMES[theme][14]);
                this.setColorThursday(WidgetThemeColors.APPWIDGET_THEMES[theme][15]);
                this.setColorFriday(WidgetThemeColors.APPWIDGET_THEMES[theme][16]);
                this.setColorSaturday(WidgetThemeColors.APPWIDGET_THEMES[theme][17]);
                this.setColorSunday(WidgetThemeColors.APPWIDGET_THEMES[theme][18]);
                this.setUseIndividualWeekdaysBackground(WidgetThemeColors.APPWIDGET_THEMES[theme][11]);
                // MONTH adds dimming and day-number color, while WEEK adds its all-day, timeline,
                // hours, footer and prev/next button colors on top of the shared weekday colors.
                if (widgetType == WidgetType.MONTH) {
                    this.setDimBackground(WidgetThemeColors.APPWIDGET_THEMES[theme][10]);
                    this.setColorTextDaynumbers(WidgetThemeColors.APPWIDGET_THEMES[theme][9]);
                }
                else if (widgetType == WidgetType.WEEK) {
                    this.setColorWeekAllDay(WidgetThemeColors.APPWIDGET_THEMES[theme][19]);
                    this.setColorTimeline(WidgetThemeColors.APPWIDGET_THEMES[theme][31]);
                    this.setColorWeekBGTimeline(WidgetThemeColors.APPWIDGET_THEMES[theme][34]);
                    this.setColorWeekHours(WidgetThemeColors.APPWIDGET_THEMES[theme][35]);
                    this.setColorWeekBGFooter(WidgetThemeColors.APPWIDGET_THEMES[theme][36]);
                    this.setColorWeekButtonsPrevNext(WidgetThemeColors.APPWIDGET_THEMES[theme][37]);
                }

                break;

            case ICON:
                this.setColorIconDate(WidgetThemeColors.APPWIDGET_THEMES[theme][26]);
                this.setColorIconSubdate(WidgetThemeColors.APPWIDGET_THEMES[theme][27]);
                this.setColorIconSubtitle(WidgetThemeColors.APPWIDGET_THEMES[theme][28]);

                break;

            // DAYPRO resets the same timeline, all-day, hours, footer and button rows as WEEK,
            // plus its sidebar, day, headline and text colors, but not the weekday colors.
            case DAYPRO:
                this.setColorBackgroundDayProSidebar(WidgetThemeColors.APPWIDGET_THEMES[theme][29]);
                this.setColorBackgroundDayProDay(WidgetThemeColors.APPWIDGET_THEMES[theme][30]);
                this.setColorWeekAllDay(WidgetThemeColors.APPWIDGET_THEMES[theme][19]);
                this.setColorTimeline(WidgetThemeColors.APPWIDGET_THEMES[theme][31]);
                this.setColorDayProHeadlines(WidgetThemeColors.APPWIDGET_THEMES[theme][32]);
                this.setColorDayProText(WidgetThemeColors.APPWIDGET_THEMES[theme][33]);
                this.setColorWeekBGTimeline(WidgetThemeColors.APPWIDGET_THEMES[theme][34]);
                this.setColorWeekHours(WidgetThemeColors.APPWIDGET_THEMES[theme][35]);
                this.setColorWeekBGFooter(WidgetThemeColors.APPWIDGET_THEMES[theme][36]);
                this.setColorWeekButtonsPrevNext(WidgetThemeColors.APPWIDGET_THEMES[theme][37]);
                break;

            default:
                throw new IllegalArgumentException("WidgetProperties: Illegal WidgetType");
        }
    }

    public WidgetType getWidgetType() {
        return widgetType;
    }

    /**
     * this.widgetType keeps the old type until the final assignment, so every test below compares
     * the old type with the new one, and a call with the current type changes nothing. Each block
     * re-applies a group of defaults only when the change crosses into or out of the type that
     * group depends on.
     */
    public void setWidgetType(WidgetType widgetType, Context context) {
        if (this.widgetType != widgetType) {
            // dateStarts codes are adjusted for the new type. For example, code 41 on MONTH
            // becomes 43 when switching to WEEK but the type default, 42, when switching to
            // AGENDA; code 43 becomes 41 only when switching to MONTH.
            int currDateStarts = getDateStarts();
            switch (currDateStarts) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 6:
                case 7:
                case 8:
                    // These codes are kept unchanged for any target type. Codes not listed at all,
                    // such as 42, 5 or 6 from a default, also fall through the switch untouched.
                    break;

                case 40:
                    setDateStartsDefault(widgetType);
                    break;

                case 41:
                    if (widgetType == WidgetType.WEEK) {
                        setDateStarts(43);
                    } else {
                        setDateStartsDefault(widgetType);
                    }
                    break;

                case 43:
                    if (widgetType == WidgetType.MONTH) {
                        setDateStarts(41);
                    } else {
                        setDateStartsDefault(widgetType);
                    }
                    break;
            }

            // Crossing into or out of TASK resets task lists, completed-task hiding, event
            // visibility and the color box layout. The emoticon layout 5 is not re-applied here.
            if (this.widgetType == WidgetType.TASK && widgetType != WidgetType.TASK ||
                this.widgetType != WidgetType.TASK && widgetType == WidgetType.TASK) {
                setWidgetTypeTaskDefault(widgetType);
                setHideCompletedTasksDefault(widgetType, context);
                setEventVisibilityDefault(widgetType);
                setColorBoxLayoutDefault(widgetType);
            }

            // Only AGENDA reads the app's empty-days setting; leaving AGENDA sets the flag to
            // false.
            if (this.widgetType == WidgetType.AGENDA && widgetType != WidgetType.AGENDA ||
                    this.widgetType != WidgetType.AGENDA && widgetType == WidgetType.AGENDA)
                setShowEmptyDaysDefault(widgetType, context);

            // AGENDA and DAY form one group, so moving between them keeps the value. For example,
            // AGENDA to DAY matches neither branch, while MONTH to DAY takes the second branch and
            // reads the app setting again.
            if ((this.widgetType == WidgetType.AGENDA || this.widgetType == WidgetType.DAY) &&
                    widgetType != WidgetType.AGENDA && widgetType!= WidgetType.DAY) {
                setShowMultiDayItemsDefault(widgetType, context);
            }
            else if ((widgetType == WidgetType.AGENDA || widgetType == WidgetType.DAY) &&
                    this.widgetType != WidgetType.AGENDA && this.widgetType!= WidgetType.DAY) {
                setShowMultiDayItemsDefault(widgetType, context);
            }

            // DAY to DAYPRO runs both this block and the DAYPRO block; both set the phone and
            // email buttons to false, so the result is the same.
            if (this.widgetType == WidgetType.DAY && widgetType != WidgetType.DAY ||
                    this.widgetType != WidgetType.DAY && widgetType == WidgetType.DAY) {
                setListShowPhoneButtonDefault(widgetType);
                setListShowEmailButtonDefault(widgetType);
            }

            if (this.widgetType == WidgetType.DAYPRO && widgetType != WidgetType.DAYPRO ||
                    this.widgetType != WidgetType.DAYPRO && widgetType == WidgetType.DAYPRO) {
                setListLayoutDefault(widgetType);
                setListShowLocationButtonDefault(widgetType);
                setListShowPhoneButtonDefault(widgetType);
                setListShowEmailButtonDefault(widgetType);
                // The task count is read again on every change into or out of DAYPRO. When leaving
                // DAYPRO, the helpers ignore manyTasks and give postpone on and list size 33.
                boolean manyTasks = TaskLoaderHelper.getNumberOfTasks(context, null, false, true, false, false) > 10;
                setListShowPostponeButtonDefault(widgetType, manyTasks);
                setDayProListSizeDefault(widgetType, manyTasks);
                setDayproShowWeather(Settings.Day.getDayShowWeather(context) && !Util.removeWeatherReportSetting());
                setDayproShowTasks(Settings.Day.getDayShowTasks(context));
                setDayproShowBirthdays(Settings.Day.getDayShowBirthdays(context));
                setDayProSortOrder(Settings.Day.getDayTasksSort(context));
                setShowStartTimeDefault(widgetType);
            }

            if (this.widgetType == WidgetType.MONTH && widgetType != WidgetType.MONTH ||
                    this.widgetType != WidgetType.MONTH && widgetType == WidgetType.MONTH) {
                // MONTH gets prev/next code 2, and every other type gets code 3.
                setShowPrevNextIcons(widgetType);
            }

            // Entering or leaving ICON forces a theme number above 1 to 0, and because setTheme
            // rebuilds every per-theme array, all custom colors are lost. The icon layout and
            // transparency are reset after that, so they land in the new theme's slot.
            if (this.widgetType == WidgetType.ICON && widgetType != WidgetType.ICON ||
                    this.widgetType != WidgetType.ICON && widgetType == WidgetType.ICON) {
                if (theme > 1) {
                    setTheme(0);
                }
                setIconWidgetStandards(widgetType, context);
                setBackgroundTransparencyDefault(widgetType);
            }

            // Copies the old type's emoticon flag into the new type's flag for the WEEK, MONTH and
            // DAYPRO pairs. A change to or from any other type leaves all three flags as stored.
            if (this.widgetType == WidgetType.WEEK && widgetType == WidgetType.DAYPRO) {
                setDayproShowEmoticon(isWeekShowEmoticon());
            }
            else if (this.widgetType == WidgetType.DAYPRO && widgetType == WidgetType.WEEK) {
                setWeekShowEmoticon(isDayproShowEmoticon());
            }

            if (this.widgetType == WidgetType.WEEK && widgetType == WidgetType.MONTH) {
                setMonthShowEmoticon(isWeekShowEmoticon());
            }
            else if (this.widgetType == WidgetType.MONTH && widgetType == WidgetType.WEEK) {
                setWeekShowEmoticon(isMonthShowEmoticon());
            }
            else if (this.widgetType == WidgetType.DAYPRO && widgetType == WidgetType.MONTH) {
                setMonthShowEmoticon(isDayproShowEmoticon());
            }
            else if (this.widgetType == WidgetType.MONTH && widgetType == WidgetType.DAYPRO) {
                setDayproShowEmoticon(isMonthShowEmoticon());
            }
        }
        // Assigned last so that every comparison above still sees the previous type.
        this.widgetType = widgetType;
    }

    /**
     * TASK widgets get task-list code 2 and turn the extra task button off; every other type gets
     * code 0 and keeps its current task button setting.
     */
    private void setWidgetTypeTaskDefault(WidgetType widgetType) {
        if (widgetType == WidgetType.TASK) {
            setTaskListsUseApp(2);
            setShowTaskButton(false);
        }
        else {
            setTaskListsUseApp(0);
        }
    }

    /**
     * Only AGENDA and DAY read the app's multi-day setting; any other type stores -1.
     */
    private void setShowMultiDayItemsDefault(WidgetType widgetType, Context context) {
        switch (widgetType) {
            case AGENDA:
            case DAY:
                setShowMultiDayItems(Settings.Agenda.getAgendaMultiDayEvents(context));
                break;

            default:
                setShowMultiDayItems(-1);
                break;
        }
    }

    /**
     * Maps each type to its starting date code: 42 for MONTH, WEEK, AGENDA and ICON, 3 for DAY and
     * DAYPRO, and 6 for TASK. setWidgetType calls it for code 40 and for a 41 or 43 that cannot be
     * remapped.
     */
    private void setDateStartsDefault(WidgetType widgetType) {
        switch (widgetType) {
            case MONTH:
            case WEEK:
            case AGENDA:
            case ICON:
                setDateStarts(42);
                break;

            case DAY:
                setDateStarts(3);
                break;

            case TASK:
                setDateStarts(6);
                break;

            case DAYPRO:
                setDateStarts(3);
                break;

            default:
                throw new IllegalArgumentException("WidgetProperties: Illegal WidgetType");
        }
    }

    /**
     * TASK widgets always start with completed tasks hidden; other types follow the app's task
     * setting.
     */
    private void setHideCompletedTasksDefault(WidgetType widgetType, Context context) {
        if (widgetType == WidgetType.TASK) {
            setHideCompletedTasks(true);
        }
        else {
            setHideCompletedTasks(Settings.Ui.getTasksHideCompleted(context));
        }
    }

    /**
     * The app's empty-days setting is read only for AGENDA; every other type gets false.
     */
    private void setShowEmptyDaysDefault(WidgetType widgetType, Context context) {
        if (widgetType == WidgetType.AGENDA) {
            setShowEmptyDays(Settings.Agenda.getAgendaShowEmptyDays(context));
        }
        else {
            setShowEmptyDays(false);
        }
    }

    /**
     * TASK widgets start with event visibility code 0; all other types get 1.
     */
    private void setEventVisibilityDefault(WidgetType widgetType) {
        if (widgetType == WidgetType.TASK) {
            setEventVisibility(0);
        }
        else {
            setEventVisibility(1);
        }
    }

    /**
     * Gives layout code 4 to TASK and 2 to the rest; in the typed constructor,
     * setShowEmoticonDefault may replace this afterwards.
     */
    private void setColorBoxLayoutDefault(WidgetType widgetType) {
        if (widgetType == WidgetType.TASK) {
            setColorBoxLayout(4);
        } else {
            setColorBoxLayout(2);
        }
    }

    /**
     * DAYPRO starts with list layout 1; every other type gets 2.
     */
    private void setListLayoutDefault(WidgetType widgetType) {
        if (widgetType == WidgetType.DAYPRO) {
            setListLayout(1);
        }
        else {
            setListLayout(2);
        }
    }

    /**
     * Only DAYPRO hides the location button by default.
     */
    private void setListShowLocationButtonDefault(WidgetType widgetType) {
        if (widgetType == WidgetType.DAYPRO) {
            setListShowLocationButton(false);
        }
        else {
            setListShowLocationButton(true);
        }
    }

    /**
     * DAY and DAYPRO start without the phone button; the email helper below applies the same
     * split.
     */
    private void setListShowPhoneButtonDefault(WidgetType widgetType) {
        if (widgetType == WidgetType.DAYPRO || widgetType == WidgetType.DAY) {
            setListShowPhoneButton(false);
        }
        else {
            setListShowPhoneButton(true);
        }
    }

    private void setListShowEmailButtonDefault(WidgetType widgetType) {
        if (widgetType == WidgetType.DAYPRO || widgetType == WidgetType.DAY) {
            setListShowEmailButton(false);
        }
        else {
            setListShowEmailButton(true);
        }
    }

    /**
     * Only DAYPRO makes the postpone button depend on the task count; every other type shows it
     * regardless of manyTasks.
     */
    private void setListShowPostponeButtonDefault(WidgetType widgetType, boolean manyTasks) {
        if (widgetType == WidgetType.DAYPRO) {
            setListShowPostponeButton(manyTasks);
        }
        else {
            setListShowPostponeButton(true);
        }
    }

    /**
     * AGENDA and TASK read their own linked-contact settings from separate app sections; every
     * other type gets false.
     */
    private void setListShowLinkedContactButtonDefault(WidgetType widgetType, Context context) {
        if (widgetType == WidgetType.AGENDA) {
            setListShowLinkedContactButton(Settings.Agenda.getAgendaShowLinkedContact(context));
        }
        else if (widgetType == WidgetType.TASK) {
            setListShowLinkedContactButton(Settings.Tasks.getTasksShowLinkedContact(context));
        }
        else {
            setListShowLinkedContactButton(false);
        }
    }

    /**
     * Both conditions must hold for size 40; for example, a DAY widget with many tasks still gets
     * 33.
     */
    private void setDayProListSizeDefault(WidgetType widgetType, boolean manyTasks) {
        if (widgetType == WidgetType.DAYPRO && manyTasks) {
            setDayProListSize(40);
        }
        else {
            setDayProListSize(33);
        }
    }

    /**
     * Called by the typed constructor and by setWidgetType when crossing MONTH, so the code always
     * matches the current type.
     */
    private void setShowPrevNextIcons(WidgetType widgetType) {
        if (widgetType == WidgetType.MONTH) {
            setShowPrevNextList(2);
        }
        else {
            setShowPrevNextList(3);
        }
    }

    /**
     * Only DAYPRO starts with the start time shown.
     */
    private void setShowStartTimeDefault(WidgetType widgetType) {
        if (widgetType == WidgetType.DAYPRO) {
            setShowStartTime(true);
        }
        else {
            setShowStartTime(false);
        }
    }

    /**
     * Writes only the active theme's slot. ICON widgets always get 100, while other types take row
     * 22 of their theme table, so switching themes later reads whatever that other slot holds.
     */
    private void setBackgroundTransparencyDefault(WidgetType widgetType) {
        if (widgetType == WidgetType.ICON) {
            setBackgroundTransparency(100);
        }
        else {
            setBackgroundTransparency(WidgetThemeColors.APPWIDGET_THEMES[theme][22]);
        }
    }

    /**
     * Sets colorBoxLayout to 5 only when the matching emoticon setting is on; otherwise it keeps
     * the layout from setColorBoxLayoutDefault. MONTH, WEEK and DAYPRO set their own flags
     * instead, and ICON is left untouched. setWidgetType does not call it, so a later change
     * through TASK can drop code 5.
     */
    private void setShowEmoticonDefault(WidgetType widgetType, Context context) {
        if (widgetType == WidgetType.AGENDA || widgetType == WidgetType.DAY) {
            if (Settings.UiEmoticons.getEmoticonsAgenda(context)) {
                setColorBoxLayout(5);
            }
        }
        else if (widgetType == WidgetType.TASK) {
            if (Settings.UiEmoticons.getEmoticonsTasks(context)) {
                setColorBoxLayout(5);
            }
        }
        else if (widgetType == WidgetType.MONTH) {
            setMonthShowEmoticon(Settings.UiEmoticons.getEmoticonsEnabled(context));
        }
        else if (widgetType == WidgetType.WEEK) {
            setWeekShowEmoticon(Settings.UiEmoticons.getEmoticonsEnabled(context));
        }
        else if (widgetType == WidgetType.DAYPRO) {
            setDayproShowEmoticon(Settings.UiEmoticons.getEmoticonsEnabled(context));
        }
    }

    /**
     * Sets icon baselines for every widget type, then, only for ICON widgets with a non-null
     * context, adjusts them for the default launcher and the device. In each if-else chain only
     * the first matching test applies, and a later setter call overrides an earlier one.
     */
    private void setIconWidgetStandards(WidgetType widgetType, Context context) {
            setIconShowShadowIcon(false);
            setIconShowShadowText(true);
            setAppIconSize(100);
            setIconTextSize(90);
            setIconSpaceTopTabPortrait(100);
            setIconSpaceTopTabLandscape(0);
            setIconSpaceTextTabPortrait(50);
            setIconSpaceTextTabLandscape(0);
            // Applies to every type. The constructor and setWidgetType therefore call
            // setBackgroundTransparencyDefault afterwards to restore the theme value where needed.
            setBackgroundTransparency(100);

        // Without a context no resources or launcher can be queried, so a null context keeps the
        // plain baselines even for ICON widgets.
        if (widgetType == WidgetType.ICON && context != null) {
            Resources resources = context.getResources();
            // Screen density is used only in the manufacturer branch, where a density of 3.0 or
            // more picks larger icon and text sizes.
            float density = resources.getDisplayMetrics().density;
            // Resolves which activity handles the home intent, which is the default launcher, so
            // the branches below can compare its package name.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            final PackageManager mPM = context.getPackageManager();
            ResolveInfo info = mPM.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            // Launcher and manufacturer strings are lowercased with Locale.US so the comparisons
            // do not change with the device language. Model and product strings keep their case
            // and are compared as given.
            String launcher = info.activityInfo.packageName.toLowerCase(Locale.US);
            String deviceName = android.os.Build.MANUFACTURER.toLowerCase(Locale.US);
            String deviceProduct = Build.DEVICE;
            String deviceModel = Build.MODEL;

            // True only when the sw_dp resource is at least 600 and the screen is currently
            // landscape. For example, a value of 360 in landscape gives false, so setIconSpaceTop
            // and setIconSpaceText write the portrait fields.
            boolean islandscape = resources.getInteger(R.integer.sw_dp) >= 600 && resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
            // The resource value replaces the baseline of 100 before any launcher or device
            // override.
            setAppIconSize(resources.getInteger(R.integer.widget_icon_size));

            // Launcher and device specific adjustments of the icon layout
            if (launcher.contains("cyanogenmod")) {
                setAppIconSize(110);
                if ("anzu".equals(deviceProduct)) {
                    setIconTextSize(100);
                    setIconSpaceText(islandscape, 120);
                }
            }
            else if (launcher.contains("teslacoil")) {
                setIconSpaceTop(islandscape, 350);
                setIconSpaceText(islandscape, 100);
            }
            else if ("samsung".equals(deviceName)) {
                setIconSpaceText(islandscape, 0);
                // Icon shadow is turned on for this product prefix or model prefix, independent of
                // the size and spacing chains that follow.
                if (deviceProduct.startsWith("zero") || deviceModel.startsWith("GT-N7")) {
                    setIconShowShadowIcon(true);
                }
                // The density chain picks icon and text size: high density enlarges both, one
                // exact model gets its own spacing, and every other device drops the text to 80.
                if (density >= 3.0f) {
                    setAppIconSize(110);
                    setIconTextSize(100);
                }
                else if ("Nexus S".equals(deviceModel)) {
                    setIconSpaceTop(islandscape, 30);
                    setIconSpaceText(islandscape, 100);
                }
                else {
                    setIconTextSize(80);
                }
                // A separate chain that runs after the density chain and may override its icon
                // size and spacing; the first matching model or product prefix wins.
                if (deviceModel.startsWith("SM-G92")) {
                    setIconSpaceTop(islandscape, 310);
                    setAppIconSize(120);
                    setIconSpaceText(islandscape, 130);
                }
                else if (deviceModel.startsWith("SM-G900")) {
                    setIconSpaceTop(islandscape, 260);
                    setIconSpaceText(islandscape, 150);
                }
                else if (deviceProduct.startsWith("jfve")) {
                    setIconSpaceTop(islandscape, 270);
                    setIconSpaceText(islandscape, 130);
                }
                else if (deviceProduct.startsWith("m0") || deviceModel.startsWith("GT-I93")) {
                    setIconSpaceTop(islandscape, 200);
                    setIconSpaceText(islandscape, 120);
                }
                else if (deviceProduct.startsWith("vivalton")) {
                    setIconSpaceTop(islandscape, 200);
                    setIconSpaceText(islandscape, 50);
                }
                else if (deviceModel.startsWith("GT-N7000")) {
                    setIconSpaceTop(islandscape, 0);
                }
                else if (deviceModel.startsWith("GT-N7100")) {
                    setIconSpaceTop(islandscape, 140);
                    setIconSpaceText(islandscape, 70);
                }
                else if (deviceProduct.startsWith("dream")) {
                    // This product prefix also sets subtitle size 120 and corner rounding 100; no
                    // other branch changes those two values.
                    setIconSpaceTop(islandscape, 0);
                    setAppIconSize(130);
                    setIconSpaceText(islandscape, 110);
                    setSubtitleSize(120);
                    setAppIconCornerRounding(100);
                }
            }
            else if ("com.htc.launcher".equals(launcher)) {
                setIconShowShadowIcon(true);
                setIconTextSize(80);
                if (deviceProduct.contains("endeav")) {
                    setIconSpaceTop(islandscape, 400);
                    setIconSpaceText(islandscape, 200);
                }
                else {
                    setIconSpaceTop(islandscape, 330);
                    setIconSpaceText(islandscape, 150);
                }
            }
            else if ("com.huawei.android.launcher".equals(launcher)) {
                setIconShowShadowIcon(true);
                setIconSpaceTop(islandscape, 0);
                setIconSpaceText(islandscape, 100);
                if (deviceModel.contains("ALE")) {
                    setAppIconSize(110);
                    setIconSpaceText(islandscape, 120);
                }
            }
            else if ("com.sonyericsson.home".equals(launcher)) {
                setIconSpaceTop(islandscape, 230);
                setIconSpaceText(islandscape, 0);
            }
            else if ("com.android.launcher".equals(launcher)){
                if ("Nexus 4".equals(deviceModel)) {
                    setIconTextSize(100);
                    setIconSpaceTop(islandscape,20);
                    setIconSpaceText(islandscape,80);
                }
                else if ("Nexus 7".equals(deviceModel)) {
                    setIconTextSize(80);
                    setIconSpaceTopTabPortrait(0);
                    setIconSpaceTopTabLandscape(0);
                    setIconSpaceTextTabPortrait(50);
                    setIconSpaceTextTabLandscape(0);
                }
                else {
                    setIconTextSize(80);
                    setIconSpaceTopTabPortrait(0);
                    setIconSpaceTopTabLandscape(0);
                    setIconSpaceTextTabPortrait(0);
                    setIconSpaceTextTabLandscape(0);
                }
                if (deviceProduct.startsWith("falcon")) {
                    setIconSpaceText(islandscape,140);
                }
            }
            else if ("com.google.android.googlequicksearchbox".equals(launcher)) {
                if (deviceModel.startsWith("Nexus 6")) {
                    setAppIconSize(130);
                    setIconTextSize(120);
                    setIconSpaceTop(islandscape, 0);
                    if ("Nexus 6".equals(deviceModel)) {
                        setIconSpaceText(islandscape,100);
                    }
                    else {
                        setIconSpaceText(islandscape,60);
                    }
                }
                else if ("Nexus 9".equals(deviceModel)) {
                    setAppIconSize(150);
                    setIconTextSize(80);
                    // Written through the private tab setters, so both orientations are set at
                    // once regardless of islandscape.
                    setIconSpaceTopTabPortrait(300);
                    setIconSpaceTopTabLandscape(0);
                    setIconSpaceTextTabPortrait(0);
                    setIconSpaceTextTabLandscape(1000);
                }
                else if ("Nexus 5".equals(deviceModel)) {
                    setAppIconSize(120);
                    setIconTextSize(100);
                    setIconSpaceTop(islandscape, 90);
                    setIconSpaceText(islandscape,80);
                }
            }
            else if (launcher.contains("lenovo")) {
                setIconTextSize(100);
                setIconSpaceText(islandscape,50);
            }
        }
    }

    /**
     * Returns true only for a non-null context on a device whose manufacturer and product prefix
     * match and whose current display passes the exact width-to-height ratio and minimum height
     * test; every other case returns false.
     */
    public static boolean isSamsungS8HighRes(Context context) {
        if (context != null) {
            Resources resources = context.getResources();
            String deviceName = android.os.Build.MANUFACTURER.toLowerCase(Locale.US);
            String deviceProduct = Build.DEVICE;

            // Width and height come from the current display metrics, so the computed ratio
            // depends on the orientation at the time of the call.
            float originalHeight = 1.0f * resources.getDisplayMetrics().heightPixels;
            float originalWidth = 1.0f * resources.getDisplayMetrics().widthPixels;
            float ratio = originalWidth/originalHeight;

            // The ratio must equal the float constant exactly and the height must be at least 1384
            // pixels, and both device string tests must also pass.
            if (ratio == 0.5202312f && originalHeight >= 1384.0f
                    && "samsung".equals(deviceName) && deviceProduct.startsWith("dream")) {
                return true;
            }
        }
        return false;
    }

    public int getDateStarts() {
        return dateStarts;
    }

    public void setDateStarts(int dateStarts) {
        this.dateStarts = dateStarts;
    }

    public int getHideAllDay() {
        return hideAllDay;
    }

    public void setHideAllDay(int hideAllDay) {
        this.hideAllDay = hideAllDay;
    }

    public int getDayWidgetShows() {
        return dayWidgetShows;
    }

    public void setDayWidgetShows(int dayWidgetShows) {
        this.dayWidgetShows = dayWidgetShows;
    }

    public int getEventVisibility() {
        return eventVisibility;
    }

    public void setEventVisibility(int eventVisibility) {
        this.eventVisibility = eventVisibility;
    }

    public int getCalendarsUseApp() {
        return calendarsUseApp;
    }

    public void setCalendarsUseApp(int calendarsUseApp) {
        this.calendarsUseApp = calendarsUseApp;
    }

    /**
     * Returns the stored array itself, or null when no calendars were set.
     */
    public String[] getCalendarsIndividual() {
        return calendarsIndividual;
    }

    /**
     * Converts the set to an array in the set's iteration order; null clears the selection, while
     * an empty set stores an empty array rather than null.
     */
    public void setCalendarsIndividualSet(Set<String> calendarsIndividualSet) {
        if (calendarsIndividualSet != null) {
            this.calendarsIndividual = calendarsIndividualSet.toArray(new String[0]);
        }
        else {
            this.calendarsIndividual = null;
        }
    }

    public int getTaskListsUseApp() {
        return taskListsUseApp;
    }

    public void setTaskListsUseApp(int taskListsUseApp) {
        this.taskListsUseApp = taskListsUseApp;
    }

    public String[] getTaskListsIndividual() {
        return taskListsIndividual;
    }

    /**
     * Same conversion as for calendars: null stores null and an empty set stores an empty array.
     */
    public void setTasklistsIndividualSet(Set<String> taskListsIndividualSet) {
        if (taskListsIndividualSet != null) {
            this.taskListsIndividual = taskListsIndividualSet.toArray(new String[0]);
        }
        else {
            this.taskListsIndividual = null;
        }
    }

    public int getBirthdaysUseApp() {
        return birthdaysUseApp;
    }

    public void setBirthdaysUseApp(int birthdaysUseApp) {
        this.birthdaysUseApp = birthdaysUseApp;
    }

    public int getListLayout() {
        return listLayout;
    }

    public void setListLayout(int listLayout) {
        this.listLayout = listLayout;
    }

    public boolean isListShowEndTime() {
        return listShowEndTime;
    }

    public void setListShowEndTime(boolean listShowEndTime) {
        this.listShowEndTime = listShowEndTime;
    }

    public boolean isListShowLocation() {
        return listShowLocation;
    }

    public void setListShowLocation(boolean listShowLocation) {
        this.listShowLocation = listShowLocation;
    }

    public boolean isListShowLocationButton() {
        return listShowLocationButton;
    }

    public void setListShowLocationButton(boolean listShowLocationButton) {
        this.listShowLocationButton = listShowLocationButton;
    }

    public boolean isListShowPostponeButton() {
        return listShowPostponeButton;
    }

    public void setListShowPostponeButton(boolean listShowPostponeButton) {
        this.listShowPostponeButton = listShowPostponeButton;
    }

    public int getDateFormat() {
        return dateFormat;
    }

    public void setDateFormat(int dateFormat) {
        this.dateFormat = dateFormat;
    }

    public boolean isDateShow() {
        return dateShow;
    }

    public void setDateShow(boolean dateShow) {
        this.dateShow = dateShow;
    }

    public int getFontSizeTitle() {
        return fontSizeTitle;
    }

    public void setFontSizeTitle(int fontSizeTitle) {
        this.fontSizeTitle = fontSizeTitle;
    }

    public int getFontSizeTime() {
        return fontSizeTime;
    }

    public void setFontSizeTime(int fontSizeTime) {
        this.fontSizeTime = fontSizeTime;
    }

    public int getTheme() {
        return theme;
    }
    
    /**
     * Changes the theme index and rebuilds all per-theme arrays, so every customized color in
     * every slot goes back to its table default. Set the theme first and then apply custom colors;
     * applyNewThemePosition saves values before calling this for the same reason.
     */
    public void setTheme(int theme) {
        this.theme = theme;
        setThemeParameters();
    }

    /**
     * Reads only the active theme's slot; the other thirteen slots keep their own values.
     */
    public int getColorBackground() {
        return colorBackground[theme];
    }

    public void setColorBackground(int colorBackground) {
        this.colorBackground[theme] = colorBackground;
    }

    /**
     * Replaces the alpha of the active background color while keeping its red, green and blue, and
     * returns the new packed color. For example, 0xFF336699 with 128 becomes 0x80336699.
     * transparent is used as the alpha byte, so 255 means opaque and 0 fully transparent.
     */
    public int setColorBackgroundTransparency(int transparent) {
        int newAlpha = Color.argb(transparent, Color.red(this.getColorBackground()), Color.green(this.getColorBackground()), Color.blue(this.getColorBackground()));
        this.setColorBackground(newAlpha);
        return newAlpha;
    }

    public int getColorTextDate() {
        return colorTextDate[theme];
    }

    public void setColorTextDate(int colorTextDate) {
        this.colorTextDate[theme] = colorTextDate;
    }

    public int getColorTextTitle() {
        return colorTextTitle[theme];
    }

    public void setColorTextTitle(int colorTextTitle) {
        this.colorTextTitle[theme] = colorTextTitle;
    }

    public int getColorTextTimeAndLocation() {
        return colorTextTimeAndLocation[theme];
    }

    public void setColorTextTimeAndLocation(int colorTextTimeAndLocation) {
        this.colorTextTimeAndLocation[theme] = colorTextTimeAndLocation;
    }

    public int getColorButtons() {
        return colorButtons[theme];
    }

    public void setColorButtons(int colorButtons) {
        this.colorButtons[theme] = colorButtons;
    }

    public int getColorTextListHeader() {
        return colorTextListHeader[theme];
    }

    public void setColorTextListHeader(int colorTextListHeader) {
        this.colorTextListHeader[theme] = colorTextListHeader;
    }

    public int getColorBackgroundToday() {
        return colorBackgroundToday[theme];
    }

    public void setColorBackgroundToday(int colorBackgroundToday) {
        this.colorBackgroundToday[theme] = colorBackgroundToday;
    }

    /**
     * Same alpha replacement as the background version, applied to the today background of the
     * active theme.
     */
    public int setColorBackgroundTodayTransparency(int transparent) {
        int newAlpha = Color.argb(transparent, Color.red(this.getColorBackgroundToday()), Color.green(this.getColorBackgroundToday()), Color.blue(this.getColorBackgroundToday()));
        this.setColorBackgroundToday(newAlpha);
        return newAlpha;
    }

    public int getColorBackgroundTodayList () {
        return colorBackgroundTodayList[theme];
    }

    public void setColorBackgroundTodayList (int color) {
        this.colorBackgroundTodayList[theme] = color;
    }

    /**
     * Alpha replacement for the today color in list layouts; the new color is stored in the active
     * slot and returned.
     */
    public int setColorBackgroundTodayListTransparency(int transparent) {
        int newAlpha = Color.argb(transparent, Color.red(this.getColorBackgroundTodayList()), Color.green(this.getColorBackgroundTodayList()), Color.blue(this.getColorBackgroundTodayList()));
        this.setColorBackgroundTodayList(newAlpha);
        return newAlpha;
    }

    public int getColorTextWeekdays() {
        return colorTextWeekdays[theme];
    }

    public void setColorTextWeekdays(int colorTextWeekdays) {
        this.colorTextWeekdays[theme] = colorTextWeekdays;
    }

    public int getColorTextDaynumbers() {
        return colorTextDaynumbers[theme];
    }

    public void setColorTextDaynumbers(int colorTextDaynumbers) {
        this.colorTextDaynumbers[theme] = colorTextDaynumbers;
    }

    /**
     * Only a stored 1 counts as true; the int overload below can store other numbers, which then
     * read as false.
     */
    public boolean getDimBackground() {
        return this.dimBackground[theme] == 1;
    }

    public void setDimBackground(int dimBackground) {
        this.dimBackground[theme] = dimBackground;
    }

    /**
     * Boolean overload that stores 1 or 0 so getDimBackground reads it back correctly.
     */
    public void setDimBackground(boolean dimBackground) {
        this.dimBackground[theme] = dimBackground ? 1 : 0;
    }

    public boolean getUseIndividualWeekdaysBackground() {
        return this.useIndividualWeekdaysBackground[theme] == 1;
    }

    public void setUseIndividualWeekdaysBackground(int indWeekdaysBg) {
        this.useIndividualWeekdaysBackground[theme] = indWeekdaysBg;
    }

    /**
     * Stores 1 or 0; getUseIndividualWeekdaysBackground returns true only for 1.
     */
    public void setUseIndividualWeekdaysBackground(boolean indWeekdaysBg) {
        this.useIndividualWeekdaysBackground[theme] = indWeekdaysBg ? 1 : 0;
    }

    public int getColorMonday() {
        return colorMonday[theme];
    }

    public void setColorMonday(int colorMonday) {
        this.colorMonday[theme] = colorMonday;
    }

    public int getColorTuesday() {
        return colorTuesday[theme];
    }

    public void setColorTuesday(int colorTuesday) {
        this.colorTuesday[theme] = colorTuesday;
    }

    public int getColorWednesday() {
        return colorWednesday[theme];
    }

    public void setColorWednesday(int colorWednesday) {
        this.colorWednesday[theme] = colorWednesday;
    }

    public int getColorThursday() {
        return colorThursday[theme];
    }

    public void setColorThursday(int colorThursday) {
        this.colorThursday[theme] = colorThursday;
    }

    public int getColorFriday() {
        return colorFriday[theme];
    }

    public void setColorFriday(int colorFriday) {
        this.colorFriday[theme] = colorFriday;
    }

    public int getColorSaturday() {
        return colorSaturday[theme];
    }

    public void setColorSaturday(int colorSaturday) {
        this.colorSaturday[theme] = colorSaturday;
    }

    public int getColorSunday() {
        return colorSunday[theme];
    }

    public void setColorSunday(int colorSunday) {
        this.colorSunday[theme] = colorSunday;
    }
    
    public int getFontSizeDay() {
        return fontSizeDay;
    }

    public void setFontSizeDay(int fontSizeDay) {
        this.fontSizeDay = fontSizeDay;
    }

    public boolean isShowConfigurationButton() {
        return showConfigurationButton;
    }

    public void setShowConfigurationButton(boolean showConfigurationButton) {
        this.showConfigurationButton = showConfigurationButton;
    }

    /**
     * Backed by the daysAhead array, which setThemeParameters fills from theme row 4.
     */
    public int getColorTextDaysAhead() {
        return daysAhead[theme];
    }

    public void setColorTextDaysAhead(int daysAhead) {
        this.daysAhead[theme] = daysAhead;
    }

    public int getMonthGridLayout() {
        return monthGridLayout;
    }

    public void setMonthGridLayout(int monthGridLayout) {
        this.monthGridLayout = monthGridLayout;
    }

    public int getFontSizeEventTask() {
        return fontSizeEventTask;
    }

    public void setFontSizeEventTask(int fontSizeEventTask) {
        this.fontSizeEventTask = fontSizeEventTask;
    }

    public boolean isShowStartTime() {
        return showStartTime;
    }

    public void setShowStartTime(boolean showStartTime) {
        this.showStartTime = showStartTime;
    }

    public boolean isShowSaturday() {
        return showSaturday;
    }

    public void setShowSaturday(boolean showSaturday) {
        this.showSaturday = showSaturday;
    }

    public boolean isShowSunday() {
        return showSunday;
    }

    public void setShowSunday(boolean showSunday) {
        this.showSunday = showSunday;
    }

    public boolean isShowPrevNext() {
        return showPrevNext;
    }

    public boolean isShowWeekdayBar() {
        return showWeekdayBar;
    }

    public void setShowWeekdayBar(boolean showWeekdayBar) {
        this.showWeekdayBar = showWeekdayBar;
    }

    public int getFontSizeLocation() {
        return fontSizeLocation;
    }

    public void setFontSizeLocation(int fontSizeLocation) {
        this.fontSizeLocation = fontSizeLocation;
    }

    public int getDaysToShow() {
        return daysToShow;
    }

    public void setDaysToShow(int daysToShow) {
        this.daysToShow = daysToShow;
    }

    public int getDaysToScroll() {
        return daysToScroll;
    }

    public void setDaysToScroll(int daysToScroll) {
        this.daysToScroll = daysToScroll;
    }

    public boolean isShowTimeBar() {
        return showTimeBar;
    }

    public void setShowTimeBar(boolean showTimeBar) {
        this.showTimeBar = showTimeBar;
    }

    public boolean isHideCompletedTasks() {
        return hideCompletedTasks;
    }

    public void setHideCompletedTasks(boolean hideCompletedTasks) {
        this.hideCompletedTasks = hideCompletedTasks;
    }

    public boolean isShowOverdueTasks() {
        return showOverdueTasks;
    }

    public void setShowOverdueTasks(boolean showOverdueTasks) {
        this.showOverdueTasks = showOverdueTasks;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public boolean isShowEventTaskButton() {
        return showEventTaskButton;
    }

    public void setShowEventTaskButton(boolean showEventTaskButton) {
        this.showEventTaskButton = showEventTaskButton;
    }

    public boolean isShowTaskButton() {
        return showTaskButton;
    }

    public void setShowTaskButton(boolean showTaskButton) {
        this.showTaskButton = showTaskButton;
    }

    public boolean isShowVoiceInputButton() {
        return showVoiceInputButton;
    }

    public void setShowVoiceInputButton(boolean showVoiceInputButton) {
        this.showVoiceInputButton = showVoiceInputButton;
    }

    public boolean isListShowReminder() {
        return listShowReminder;
    }

    public void setListShowReminder(boolean listShowReminder) {
        this.listShowReminder = listShowReminder;
    }

    public boolean isShowWeekNumbers() {
        return showWeekNumbers;
    }

    public void setShowWeekNumbers(boolean showWeekNumbers) {
        this.showWeekNumbers = showWeekNumbers;
    }

    /**
     * MONTH and WEEK read separate app settings, and every other type gets false. Only the typed
     * constructor calls this, so the flag keeps its value across later type changes.
     */
    private void setShowWeekNumbersDefault(WidgetType widgetType, Context context) {
        if (widgetType == WidgetType.MONTH) {
            setShowWeekNumbers(Settings.Month.getShowWeekNumbers(context));
        }
        else if (widgetType == WidgetType.WEEK) {
            setShowWeekNumbers(Settings.Week.getWeekShowWeekNumbers(context));
        }
        else {
            setShowWeekNumbers(false);
        }
    }

    public boolean isShowSubTask() {
        return mShowSubTask;
    }

    public void setShowSubTask(boolean isShowSubTask) {
        this.mShowSubTask = isShowSubTask;
    }

    public boolean isShowMultiDayItemsOnce() {
        return mShowMultiDayItemsOnce;
    }

    /**
     * Holds -1 for types other than AGENDA and DAY, as set by setShowMultiDayItemsDefault.
     */
    public int getShowMultiDayItems() {
        return mShowMultiDayItems;
    }

    public void setShowMultiDayItems(int showMultiDayItems) {
        this.mShowMultiDayItems = showMultiDayItems;
    }

    public boolean isHideCancelledEvents() {
        return hideCancelledEvents;
    }

    public void setHideCancelledEvents(boolean hideCancelledEvents) {
        this.hideCancelledEvents = hideCancelledEvents;
    }

    public boolean isShowNodueTasks() {
        return showNodueTasks;
    }

    public void setShowNodueTasks(boolean showNodueTasks) {
        this.showNodueTasks = showNodueTasks;
    }

    public int getWeekStartTime() {
        return weekStartTime;
    }

    public void setWeekStartTime(int weekStartTime) {
        this.weekStartTime = weekStartTime;
    }

    public int getWeekEndTime() {
        return weekEndTime;
    }

    public void setWeekEndTime(int weekEndTime) {
        this.weekEndTime = weekEndTime;
    }

    public int getWeekStartsAt() {
        return weekStartsAt;
    }

    public void setWeekStartsAt(int weekStartsAt) {
        this.weekStartsAt = weekStartsAt;
    }

    public int getShowWeekAllDayLines() {
        return showWeekAllDayLines;
    }

    public void setShowWeekAllDayLines(int showAllDayLines) {
        this.showWeekAllDayLines = showAllDayLines;
    }

    public int getColorBoxLayout() {
        return colorBoxLayout;
    }

    public void setColorBoxLayout(int colorBoxLayout) {
        this.colorBoxLayout = colorBoxLayout;
    }

    public boolean isColorBoxBirthdayBadge() {
        return colorBoxBirthdayBadge;
    }

    public void setColorBoxBirthdayBadge(boolean colorBoxBirthdayBadge) {
        this.colorBoxBirthdayBadge = colorBoxBirthdayBadge;
    }

    public int getColorBoxSize() {
        return colorBoxSize;
    }

    public void setColorBoxSize(int colorBoxSize) {
        this.colorBoxSize = colorBoxSize;
    }

    public boolean isShowFullTitle() {
        return showFullTitle;
    }

    public void setShowFullTitle(boolean showFullTitle) {
        this.showFullTitle = showFullTitle;
    }

    public int getColorWeekAllDay() {
        return colorWeekAllDay[theme];
    }

    public void setColorWeekAllDay(int colorAllDay) {
        this.colorWeekAllDay[theme] = colorAllDay;
    }

    /**
     * Alpha replacement for the all-day color, which WEEK and DAYPRO widgets both reset from theme
     * row 19.
     */
    public int setColorWeekAllDayTransparency(int transparent) {
        int newAlpha = Color.argb(transparent, Color.red(this.getColorWeekAllDay()), Color.green(this.getColorWeekAllDay()), Color.blue(this.getColorWeekAllDay()));
        this.setColorWeekAllDay(newAlpha);
        return newAlpha;
    }

    public int getColorDivider() {
        return colorDivider[theme];
    }

    public void setColorDivider(int colorDivider) {
        this.colorDivider[theme] = colorDivider;
    }

    /**
     * True only when the active slot holds 1.
     */
    public boolean getHeaderDivider() {
        return this.headerDivider[theme] == 1;
    }

    public void setHeaderDivider(int headerDivider) {
        this.headerDivider[theme] = headerDivider;
    }

    public void setHeaderDivider(boolean headerDivider) {
        this.headerDivider[theme] = headerDivider ? 1 : 0;
    }

    public boolean isShowReloadButton() {
        return showReloadButton;
    }

    public void setShowReloadButton(boolean showReloadButton) {
        this.showReloadButton = showReloadButton;
    }

    public int getBackgroundTransparency() {
        return backgroundTransparency[theme];
    }

    /**
     * Writes only the active theme's slot; setIconWidgetStandards and
     * setBackgroundTransparencyDefault both use it during construction.
     */
    public void setBackgroundTransparency(int backgroundTransparency) {
        this.backgroundTransparency[theme] = backgroundTransparency;
    }

    /**
     * Like the other int flags, only a stored 1 reads as true.
     */
    public boolean getColorizeTitle() {
        return colorizeTitle[theme] == 1;
    }

    public void setColorizeTitle(int colorizeTitle) {
        this.colorizeTitle[theme] = colorizeTitle;
    }

    public void setColorizeTitle(boolean colorizeTitle) {
        this.colorizeTitle[theme] = colorizeTitle ? 1 : 0;
    }

    public int getColorListBackground() {
        return colorListBackground[theme];
    }

    public void setColorListBackground(int colorListBackground) {
        this.colorListBackground[theme] = colorListBackground;
    }

    /**
     * Alpha replacement for the list background of the active theme; the new color is stored and
     * returned.
     */
    public int setColorListBackgroundTransparency(int transparent) {
        int newAlpha = Color.argb(transparent, Color.red(this.getColorListBackground()), Color.green(this.getColorListBackground()), Color.blue(this.getColorListBackground()));
        this.setColorListBackground(newAlpha);
        return newAlpha;
    }

    public boolean isShrinkContent() {
        return shrinkContent;
    }

    public void setShrinkContent(boolean shrinkContent) {
        this.shrinkContent = shrinkContent;
    }

    public int getIconWidgetShows() {
        return iconWidgetShows;
    }

    public void setIconWidgetShows(int iconWidgetShows) {
        this.iconWidgetShows = iconWidgetShows;
    }

    public int getAppIconSize() {
        return appIconSize;
    }

    public void setAppIconSize(int appIconSize) {
        this.appIconSize = appIconSize;
    }

    public int getColorIconDate() {
        return colorIconDate[theme];
    }

    public void setColorIconDate(int colorIconDate) {
        this.colorIconDate[theme] = colorIconDate;
    }

    public int getColorIconSubdate() {
        return colorIconSubdate[theme];
    }

    public void setColorIconSubdate(int colorIconSubdate) {
        this.colorIconSubdate[theme] = colorIconSubdate;
    }

    public int getColorIconSubtitle() {
        return colorIconSubtitle[theme];
    }

    public void setColorIconSubtitle(int colorIconSubtitle) {
        this.colorIconSubtitle[theme] =  colorIconSubtitle;
    }

    public int getSubtitleSize() {
        return this.subtitleSize;
    }

    public void setSubtitleSize(int value) {
        this.subtitleSize = value;
    }

    public int getIconSubdateShows() {
        return iconSubdateShows;
    }

    public void setIconSubdateShows(int iconSubdateShows) {
        this.iconSubdateShows = iconSubdateShows;
    }

    public int getIconSubtitleShows() {
        return iconSubtitleShows;
    }

    public void setIconSubtitleShows(int iconSubtitleShows) {
        this.iconSubtitleShows = iconSubtitleShows;
    }

    public int getIconTextSize() {
        return iconTextSize;
    }

    public void setIconTextSize(int iconTextSize) {
        this.iconTextSize = iconTextSize;
    }

    public boolean isIconShowShadowIcon() {
        return iconShowShadowIcon;
    }

    public void setIconShowShadowIcon(boolean iconShowShadowIcon) {
        this.iconShowShadowIcon = iconShowShadowIcon;
    }

    public boolean isIconShowShadowText() {
        return iconShowShadowText;
    }

    public void setIconShowShadowText(boolean iconShowShadowText) {
        this.iconShowShadowText = iconShowShadowText;
    }

    public int getColorBackgroundDayProSidebar() {
        return colorBackgroundDayProSidebar[theme];
    }

    public void setColorBackgroundDayProSidebar(int colorBackgroundDayProSidebar) {
        this.colorBackgroundDayProSidebar[theme] = colorBackgroundDayProSidebar;
    }

    /**
     * Alpha replacement for the DAYPRO sidebar background; red, green and blue are kept.
     */
    public int setColorBackgroundDayProSidebarTransparency(int transparent) {
        int newAlpha = Color.argb(transparent, Color.red(this.getColorBackgroundDayProSidebar()), Color.green(this.getColorBackgroundDayProSidebar()), Color.blue(this.getColorBackgroundDayProSidebar()));
        this.setColorBackgroundDayProSidebar(newAlpha);
        return newAlpha;
    }

    public int getColorBackgroundDayProDay() {
        return colorBackgroundDayProDay[theme];
    }

    public void setColorBackgroundDayProDay(int colorBackgroundDayPro) {
        this.colorBackgroundDayProDay[theme] = colorBackgroundDayPro;
    }

    /**
     * Alpha replacement for the DAYPRO day background in the active slot.
     */
    public int setColorBackgroundDayProDayTransparency(int transparent) {
        int newAlpha = Color.argb(transparent, Color.red(this.getColorBackgroundDayProDay()), Color.green(this.getColorBackgroundDayProDay()), Color.blue(this.getColorBackgroundDayProDay()));
        this.setColorBackgroundDayProDay(newAlpha);
        return newAlpha;
    }

    public int getColorTimeline() {
        return colorTimeline[theme];
    }

    public void setColorTimeline(int colorNowTimeline) {
        this.colorTimeline[theme] = colorNowTimeline;
    }

    public int getColorDayProHeadlines() {
        return colorDayProHeadlines[theme];
    }

    public void setColorDayProHeadlines(int colorDayProHeadlines) {
        this.colorDayProHeadlines[theme] = colorDayProHeadlines;
    }

    public boolean isDayproShowWeather() {
        return dayproShowWeather;
    }

    public void setDayproShowWeather(boolean dayproShowWeather) {
        this.dayproShowWeather = dayproShowWeather;
    }

    public boolean isDayproShowTasks() {
        return dayproShowTasks;
    }

    public void setDayproShowTasks(boolean dayproShowTasks) {
        this.dayproShowTasks = dayproShowTasks;
    }

    public boolean isDayproShowBirthdays() {
        return dayproShowBirthdays;
    }

    public void setDayproShowBirthdays(boolean dayproShowBirthdays) {
        this.dayproShowBirthdays = dayproShowBirthdays;
    }

    public int getFontSizeDayProTitle() {
        return fontSizeDayProTitle;
    }

    public void setFontSizeDayProTitle(int fontSizeDayProTitle) {
        this.fontSizeDayProTitle = fontSizeDayProTitle;
    }

    public int getFontSizeDayProTime() {
        return fontSizeDayProTime;
    }

    public void setFontSizeDayProTime(int fontSizeDayProTime) {
        this.fontSizeDayProTime = fontSizeDayProTime;
    }

    public int getDayProListSize() {
        return dayProListSize;
    }

    public void setDayProListSize(int dayProListSize) {
        this.dayProListSize = dayProListSize;
    }

    public int getColorDayProText() {
        return colorDayProText[theme];
    }

    public void setColorDayProText(int colorDayProText) {
        this.colorDayProText[theme] = colorDayProText;
    }

    public int getDayProSortOrder() {
        return dayProSortOrder;
    }

    public void setDayProSortOrder(int dayProSortOrder) {
        this.dayProSortOrder = dayProSortOrder;
    }

    public int getShowPrevNextList() {
        return showPrevNextList;
    }

    public void setShowPrevNextList(int showPrevNextList) {
        this.showPrevNextList = showPrevNextList;
    }

    public int getColorWeekBGTimeline() {
        return colorWeekBGTimeline[theme];
    }

    public void setColorWeekBGTimeline(int colorWeekBGTimeline) {
        this.colorWeekBGTimeline[theme] = colorWeekBGTimeline;
    }

    /**
     * Alpha replacement for the timeline background, which WEEK and DAYPRO both reset from theme
     * row 34.
     */
    public int setColorWeekBGTimelineTransparency(int transparent) {
        int newAlpha = Color.argb(transparent, Color.red(this.getColorWeekBGTimeline()), Color.green(this.getColorWeekBGTimeline()), Color.blue(this.getColorWeekBGTimeline()));
        this.setColorWeekBGTimeline(newAlpha);
        return newAlpha;
    }

    public int getColorWeekHours() {
        return colorWeekHours[theme];
    }

    public void setColorWeekHours(int colorWeekHours) {
        this.colorWeekHours[theme] = colorWeekHours;
    }

    public int getColorWeekBGFooter() {
        return colorWeekBGFooter[theme];
    }

    public void setColorWeekBGFooter(int colorWeekBGFooter) {
        this.colorWeekBGFooter[theme] = colorWeekBGFooter;
    }

    /**
     * Alpha replacement for the footer background of the active theme.
     */
    public int setColorWeekBGFooterTransparency(int transparent) {
        int newAlpha = Color.argb(transparent, Color.red(this.getColorWeekBGFooter()), Color.green(this.getColorWeekBGFooter()), Color.blue(this.getColorWeekBGFooter()));
        this.setColorWeekBGFooter(newAlpha);
        return newAlpha;
    }

    public int getColorWeekButtonsPrevNext() {
        return colorWeekButtonsPrevNext[theme];
    }

    public void setColorWeekButtonsPrevNext(int colorWeekButtonsPrevNext) {
        this.colorWeekButtonsPrevNext[theme] = colorWeekButtonsPrevNext;
    }

    /**
     * true selects the landscape value and false the portrait value; setIconWidgetStandards stores
     * both separately.
     */
    public int getIconSpaceTop(boolean islandscape) {
        return islandscape ? this.iconSpaceTopTabLandscape : this.iconSpaceTopTabPortrait;
    }

    /**
     * Writes only the field chosen by islandscape. Because setIconWidgetStandards passes true only
     * on wide screens in landscape, narrow screens always update the portrait field.
     */
    public void setIconSpaceTop(boolean islandscape, int space) {
        if (islandscape) {
            this.iconSpaceTopTabLandscape = space;
        } else {
            this.iconSpaceTopTabPortrait = space;
        }
    }

    public int getIconSpaceText(boolean islandscape) {
        return islandscape ? this.iconSpaceTextTabLandscape : this.iconSpaceTextTabPortrait;
    }

    public void setIconSpaceText(boolean islandscape, int space) {
        if (islandscape) {
            this.iconSpaceTextTabLandscape = space;
        } else {
            this.iconSpaceTextTabPortrait = space;
        }
    }

    /**
     * These private setters ignore the orientation flag and write one field directly, which lets
     * setIconWidgetStandards set both orientations at once for specific models.
     */
    private void setIconSpaceTopTabLandscape(int space) {
        this.iconSpaceTopTabLandscape = space;
    }

    private void setIconSpaceTextTabLandscape(int space) {
        this.iconSpaceTextTabLandscape = space;
    }

    private void setIconSpaceTopTabPortrait(int space) {
        this.iconSpaceTopTabPortrait = space;
    }

    private void setIconSpaceTextTabPortrait(int space) {
        this.iconSpaceTextTabPortrait = space;
    }

    public boolean isIconShowsZero() {
        return iconShowsZero;
    }

    public void setIconShowsZero(boolean iconShowsZero) {
        this.iconShowsZero = iconShowsZero;
    }

    /**
     * Besides its own setter, this flag is copied to or from the month and DAYPRO flags when
     * setWidgetType switches between those types.
     */
    public boolean isWeekShowEmoticon() {
        return weekShowEmoticon;
    }

    public void setWeekShowEmoticon(boolean weekShowEmoticon) {
        this.weekShowEmoticon = weekShowEmoticon;
    }

    public boolean isDayproShowEmoticon() {
        return dayproShowEmoticon;
    }

    public void setDayproShowEmoticon(boolean dayproShowEmoticon) {
        this.dayproShowEmoticon = dayproShowEmoticon;
    }

    public boolean isMonthShowEmoticon() {
        return monthShowEmoticon;
    }

    public void setMonthShowEmoticon(boolean monthShowEmoticon) {
        this.monthShowEmoticon = monthShowEmoticon;
    }

    public int getAllDayIndicators() {
        return allDayIndicators;
    }

    /**
     * The set is packed into an int through AgendaPreferences; getAllDayIndicatorsSet performs the
     * reverse mapping.
     */
    public void setAllDayIndicators(Set<String> allDay) {
        allDayIndicators = AgendaPreferences.transformAllDayIndicatorInt(allDay);
    }

    /**
     * Builds a new set on each call. For example, code 3 gives {"0", "1"}, 1 gives {"0"}, 2 gives
     * {"1"}, and any other value an empty set.
     */
    public Set<String> getAllDayIndicatorsSet() {
        Set<String> allDay = new HashSet<>();
        if (allDayIndicators == 1
                || allDayIndicators == 3) {
            allDay.add("0");
        }
        if (allDayIndicators == 2
                || allDayIndicators == 3) {
            allDay.add("1");
        }

        return allDay;
    }

    /**
     * Copied from the app's month view setting in the typed constructor and starting at 0
     * otherwise.
     */
    public int getMonthViewStarts() {
        return monthViewStarts;
    }

    public void setMonthViewStarts(int monthViewStarts) {
        this.monthViewStarts = monthViewStarts;
    }

    /**
     * True only if the AGENDA default read it from the app settings or a caller set it; other
     * types start with false.
     */
    public boolean isShowEmptyDays() {
        return showEmptyDays;
    }

    public void setShowEmptyDays(boolean showEmptyDays) {
        this.showEmptyDays = showEmptyDays;
    }

    public boolean isShowHeaderAddButtons() {
        return showHeaderAddButtons;
    }

    public void setShowHeaderAddButtons(boolean showHeaderAddButtons) {
        this.showHeaderAddButtons = showHeaderAddButtons;
    }

    public boolean isIndentHeader() {
        return indentHeader;
    }

    public void setIndentHeader(boolean indentHeader) {
        this.indentHeader = indentHeader;
    }

    public boolean isListShowLinkedContactButton() {
        return listShowLinkedContactButton;
    }

    public void setListShowLinkedContactButton(boolean listShowLinkedContactButton) {
        this.listShowLinkedContactButton = listShowLinkedContactButton;
    }

    public boolean isListShowPhoneButton() {
        return listShowPhoneButton;
    }

    public void setListShowPhoneButton(boolean listShowPhoneButton) {
        this.listShowPhoneButton = listShowPhoneButton;
    }

    public boolean isListShowEmailButton() {
        return listShowEmailButton;
    }

    public void setListShowEmailButton(boolean listShowEmailButton) {
        this.listShowEmailButton = listShowEmailButton;
    }

    /**
     * Starts at 0; only one device branch of setIconWidgetStandards raises it to 100.
     */
    public int getAppIconCornerRounding() {
        return appIconCornerRounding;
    }

    public void setAppIconCornerRounding(int appIconCornerRounding) {
        this.appIconCornerRounding = appIconCornerRounding;
    }

    public boolean isHideTaskCheckBox() {
        return hideTaskCheckBox;
    }

    public void setHideTaskCheckBox(boolean isHideTaskCheckBox) {
        this.hideTaskCheckBox = isHideTaskCheckBox;
    }
}
