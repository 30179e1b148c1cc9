/*
 * Keeps one snapshot of the app's settings in public boxed fields and copies it to and from the
 * Settings store. loadFromPreferences calls one Settings getter per field, through nested holders
 * such as Agenda, Themecolor, Day, Month, ReminderOngoing and Week, and overwrites each field with
 * the result. writeToPreferences visits the same fields in the same order and calls the matching
 * setter only when a field is not null, so null means "leave the stored value alone". The colour
 * fields repeat one set of parts for each of twenty-three theme suffixes, and both methods walk
 * those themes in one fixed sequence. Nothing here synchronizes access to the fields.
 */
package com.welmerel.bizcal.data.settings;

import java.util.Set;
import android.content.Context;

/**
 * There is no constructor, so a new instance starts with every field null, and writeToPreferences
 * on it makes no setter call at all. For a partial update, create an instance, set only the wanted
 * fields and write it. For a full copy, call loadFromPreferences first, then change fields, then
 * write.
 */
public class SettingsModel {
	/**
	 * Boolean fields use the wrapper type, which gives three states. Null is skipped on write, and
	 * false is written just as true is. Example: agendaEventsOverMidnight = false makes
	 * writeToPreferences call setAgendaEventsOverMidnight(context, false), while leaving it null
	 * makes no call for that key.
	 */
	public Boolean agendaEventsOverMidnight;
	public Boolean agendaShowFullTitle;
	/**
	 * agendaShowMapIcon and agendaShowLocation are separate keys under Settings.Agenda. Setting
	 * one of them on an otherwise empty instance and writing it leaves the other's stored value
	 * unchanged.
	 */
	public Boolean agendaShowMapIcon;
	public Boolean agendaShowLocation;
	//Agenda
	public Integer agendaShowDescription;
	/**
	 * The weather flag is stored per view. agendaShowWeather, dayShowWeather and monthShowWeather
	 * are three separate Boolean fields with three separate keys under Settings.Agenda,
	 * Settings.Day and Settings.Month.
	 */
	public Boolean agendaShowWeather;
	public Boolean agendaShowWeekNumber;
	/**
	 * agendaMultiDayEvents is read and written right after agendaShowDescription. Both are
	 * Integers passed straight to their Settings.Agenda setter without any range check in this
	 * class.
	 */
	public Integer agendaMultiDayEvents;
	public Boolean agendaShowEmptyDays;
	/**
	 * The two colour box fields are read and written by separate calls. Setting agendaColorBoxSize
	 * alone and writing changes the stored size but not the stored layout.
	 */
	public Integer agendaColorBoxSize;
	public Integer agendaColorBoxLayout;
	public Boolean agendaColorizeEventTitle;
	/**
	 * The only Set in the agenda group. writeToPreferences hands this field's own reference to
	 * setAgendaAlldayIndicator, with no copy made here. An empty set is not null, so it is written
	 * and replaces the stored one; null leaves the stored set alone.
	 */
	public Set<String> agendaAlldayIndicator;
    /**
     * Loaded and written between agendaShowMapIcon and agendaColorizeEventTitle rather than in
     * declaration order. The order of declarations has no bearing on the order of calls in either
     * method.
     */
    public Boolean agendaShowLinkedContact;

	/**
	 * All emoticon fields go through Settings.UiEmoticons in both methods. emoticonsEnabled and
	 * the per-view Booleans are separate keys, so writing emoticonsEnabled = false does not change
	 * the stored emoticonsAgenda, emoticonsMonth or emoticonsTasks values.
	 */
	public Boolean emoticonsEnabled;
	public Boolean emoticonsAgenda;
	/**
	 * The two "WithCalendarColor" flags are stored apart from their base flags.
	 * emoticonsAgendaWithCalendarColor can be written while emoticonsAgenda stays null and
	 * untouched.
	 */
	public Boolean emoticonsAgendaWithCalendarColor;
	public Boolean emoticonsMonth;
	public Boolean emoticonsTasks;
	public Boolean emoticonsTasksWithCalendarColor;
	/**
	 * A Set stored through Settings.UiEmoticons. As with the other Set fields, an empty set is
	 * written and only null is skipped.
	 */
	public Set<String> emoticonViews;

	//CreateEdit
	public Integer backButtonMode;
	/**
	 * For String fields only null skips the write. An empty string is not null, so it is written
	 * and replaces whatever was stored.
	 */
	//DefaultAppNotification
	public String appNotification;

	/**
	 * Read and written through Settings.Day, alongside dayShowWeather, not through a general or
	 * weather holder.
	 */
	public String dayWeatherLocation;

	/**
	 * attachmentSignIn and attachmentsSelectServiceUseSavedServiceForAccount go through
	 * Settings.Attachments. The plain attachments field goes through Settings itself, the only
	 * field here not reached through a nested holder.
	 */
	public String attachmentSignIn;
	//General
	public String attachments;
	/**
	 * Reached through Settings.Detail, not Settings.Attachments, in both methods.
	 */
	public Boolean attachmentsAlwaysShowCardInDetail;
	/**
	 * A String written through Settings.Attachments as the very last call of writeToPreferences
	 * when it is not null.
	 */
	public String attachmentsSelectServiceUseSavedServiceForAccount;

	/**
	 * Goes through Settings.Ui in both methods, next to birthdaysShowBadges in the write order.
	 */
	public Boolean fadePastEvents;
	/**
	 * An Integer stored through Settings.Ui. Zero is written like any other number; only null is
	 * skipped.
	 */
	public Integer favoriteBarHeight;
	//Detail
	public Boolean collapseDescription;
	/**
	 * Both opt-in flags go through Settings.Privacy. They change the stored choice only when a
	 * caller sets true or false; a fresh instance written as is leaves both stored flags
	 * untouched.
	 */
	public Boolean analyticsOptIn;
	/**
	 * Written separately from analyticsOptIn, so writing one flag never changes the other.
	 */
	public Boolean crashlyticsOptIn;

	/**
	 * Read and written through Settings.Time together with startTime. Each is written on its own
	 * when non-null, and nothing in this class compares the two values.
	 */
	public Integer endTime;

	/**
	 * Goes through Settings.Day, written right after dayShowTasks.
	 */
	public Integer dayTasksSort;
	//Day
	public Boolean dayShowTasks;

	//Ui
	public Boolean birthdaysShowBadges;

	/**
	 * Both go through Settings.CreateEdit, with createShows written before editShows. Each call is
	 * independent of the other.
	 */
	public Integer editShows;
	public Integer createShows;

	/**
	 * An Integer through Settings.Day, the last Day key both read and written.
	 */
	public Integer daySidebarSize;

	/**
	 * Both flags go through Settings.Day. dayShowBirthdays is written after dayWeatherLocation.
	 */
	public Boolean dayShowWeather;
	public Boolean dayShowBirthdays;
	/**
	 * Both Set fields go through Settings.UiFab, written in the order fabViews, then fabActions,
	 * after fabEnabled. An empty set is written; null is skipped.
	 */
	public Set<String> fabActions;
	public Set<String> fabViews;
	/**
	 * A Boolean through Settings.UiFab. It is a separate key from the fab colour fields, which go
	 * through Settings.Themecolor.
	 */
	public Boolean fabEnabled;
	/**
	 * First of the per-theme colour fields. Each theme suffix has one Integer per screen part, and
	 * each part name plus suffix has a getter and setter of the same name on Settings.Themecolor.
	 * No conversion or range check is made on colours in either method.
	 */
	public Integer fabColorNormalLight;
	public Integer fabColorPressedLight;
	public Integer fabColorDimBackgroundLight;
	public Integer fabIconColorLight;
	//Themecolor
	public Integer actionbarColorLight;
	public Integer actionbarContentColorLight;
	public Integer drawerTopLight;
	public Integer drawerTopTextColorLight;
	public Integer drawerTopDateColorLight;
	public Integer drawerBottomLight;
	public Integer drawerBottomContentColorLight;
	public Integer favoritebarColorLight;
	public Integer favoritebarSelectedTextColorLight;
	/**
	 * Dark suffix, the second theme block in both methods, right after Light. Its status bar,
	 * today, weekday, unselected favorite bar text, lastNextMonthBackground and month popup
	 * colours are declared in the appearance groups further down.
	 */
	public Integer fabColorNormalDark;
	public Integer fabColorPressedDark;
	public Integer fabColorDimBackgroundDark;
	public Integer fabIconColorDark;
	public Integer actionbarColorDark;
	public Integer actionbarContentColorDark;
	public Integer drawerTopDark;
	public Integer drawerTopTextColorDark;
	public Integer drawerTopDateColorDark;
	public Integer drawerBottomDark;
	public Integer drawerBottomContentColorDark;
	public Integer favoritebarColorDark;
	public Integer favoritebarSelectedTextColorDark;
	/**
	 * Cyan suffix, the ninth theme block visited, after Grey and before DarkRed.
	 */
	public Integer fabColorNormalCyan;
	public Integer fabColorPressedCyan;
	public Integer fabColorDimBackgroundCyan;
	public Integer fabIconColorCyan;
	public Integer actionbarColorCyan;
	public Integer actionbarContentColorCyan;
	public Integer drawerTopCyan;
	public Integer drawerTopTextColorCyan;
	public Integer drawerTopDateColorCyan;
	public Integer drawerBottomCyan;
	public Integer drawerBottomContentColorCyan;
	public Integer favoritebarColorCyan;
	public Integer favoritebarSelectedTextColorCyan;
	/**
	 * Cyan is one of four suffixes whose unselected favorite bar text colour is declared inside
	 * its own block; the other nineteen sit in the list under Appearance general. Where a field is
	 * declared does not change how either method treats it.
	 */
	public Integer favoritebarUnselectedTextColorCyan;
	/**
	 * DarkCyan suffix, visited fifteenth, between DarkBlueDiamond and DarkMotherNature. Each
	 * suffix's fields are independent keys, so writing DarkCyan values never touches Cyan ones.
	 */
	public Integer fabColorNormalDarkCyan;
	public Integer fabColorPressedDarkCyan;
	public Integer fabColorDimBackgroundDarkCyan;
	public Integer fabIconColorDarkCyan;
	public Integer actionbarColorDarkCyan;
	public Integer actionbarContentColorDarkCyan;
	public Integer drawerTopDarkCyan;
	public Integer drawerTopTextColorDarkCyan;
	public Integer drawerTopDateColorDarkCyan;
	public Integer drawerBottomDarkCyan;
	public Integer drawerBottomContentColorDarkCyan;
	public Integer favoritebarColorDarkCyan;
	public Integer favoritebarSelectedTextColorDarkCyan;
	/**
	 * IrishCoffee suffix, the fourth theme visited. It is the one suffix with no monthPopupColor
	 * field, so both methods handle twenty-four IrishCoffee colours instead of twenty-five.
	 */
	public Integer fabColorNormalIrishCoffee;
	public Integer fabColorPressedIrishCoffee;
	public Integer fabColorDimBackgroundIrishCoffee;
	public Integer fabIconColorIrishCoffee;
	public Integer actionbarColorIrishCoffee;
	public Integer actionbarContentColorIrishCoffee;
	public Integer drawerTopIrishCoffee;
	public Integer drawerTopTextColorIrishCoffee;
	public Integer drawerTopDateColorIrishCoffee;
	public Integer drawerBottomIrishCoffee;
	public Integer drawerBottomContentColorIrishCoffee;
	public Integer favoritebarColorIrishCoffee;
	public Integer favoritebarSelectedTextColorIrishCoffee;
	/**
	 * DarkGrey suffix, visited seventeenth, after DarkMotherNature and before DarkVioletBloom.
	 */
	public Integer fabColorNormalDarkGrey;
	public Integer fabColorPressedDarkGrey;
	public Integer fabColorDimBackgroundDarkGrey;
	public Integer fabIconColorDarkGrey;
	public Integer actionbarColorDarkGrey;
	public Integer actionbarContentColorDarkGrey;
	public Integer drawerTopDarkGrey;
	public Integer drawerTopTextColorDarkGrey;
	public Integer drawerTopDateColorDarkGrey;
	public Integer drawerBottomDarkGrey;
	public Integer drawerBottomContentColorDarkGrey;
	public Integer favoritebarColorDarkGrey;
	public Integer favoritebarSelectedTextColorDarkGrey;
	/**
	 * StrawberryCake suffix, the nineteenth theme block, read and written right before WarmSunset.
	 */
	public Integer fabColorNormalStrawberryCake;
	public Integer fabColorPressedStrawberryCake;
	public Integer fabColorDimBackgroundStrawberryCake;
	public Integer fabIconColorStrawberryCake;
	public Integer actionbarColorStrawberryCake;
	public Integer actionbarContentColorStrawberryCake;
	public Integer drawerTopStrawberryCake;
	public Integer drawerTopTextColorStrawberryCake;
	public Integer drawerTopDateColorStrawberryCake;
	public Integer drawerBottomStrawberryCake;
	public Integer drawerBottomContentColorStrawberryCake;
	public Integer favoritebarColorStrawberryCake;
	public Integer favoritebarSelectedTextColorStrawberryCake;
	/**
	 * PinkLady suffix, visited twelfth, between MotherNature and LightRed.
	 */
	public Integer fabColorNormalPinkLady;
	public Integer fabColorPressedPinkLady;
	public Integer fabColorDimBackgroundPinkLady;
	public Integer fabIconColorPinkLady;
	public Integer actionbarColorPinkLady;
	public Integer actionbarContentColorPinkLady;
	public Integer drawerTopPinkLady;
	public Integer drawerTopTextColorPinkLady;
	public Integer drawerTopDateColorPinkLady;
	public Integer drawerBottomPinkLady;
	public Integer drawerBottomContentColorPinkLady;
	public Integer favoritebarColorPinkLady;
	public Integer favoritebarSelectedTextColorPinkLady;
	/**
	 * DarkRed suffix, the tenth theme block, after Cyan and before MotherNature.
	 */
	public Integer fabColorNormalDarkRed;
	public Integer fabColorPressedDarkRed;
	public Integer fabColorDimBackgroundDarkRed;
	public Integer fabIconColorDarkRed;
	public Integer actionbarColorDarkRed;
	public Integer actionbarContentColorDarkRed;
	public Integer drawerTopDarkRed;
	public Integer drawerTopTextColorDarkRed;
	public Integer drawerTopDateColorDarkRed;
	public Integer drawerBottomDarkRed;
	public Integer drawerBottomContentColorDarkRed;
	public Integer favoritebarColorDarkRed;
	public Integer favoritebarSelectedTextColorDarkRed;
	/**
	 * WarmSunset suffix, visited twentieth. DarkWarmSunset follows directly as its own separate
	 * set of keys.
	 */
	public Integer fabColorNormalWarmSunset;
	public Integer fabColorPressedWarmSunset;
	public Integer fabColorDimBackgroundWarmSunset;
	public Integer fabIconColorWarmSunset;
	public Integer actionbarColorWarmSunset;
	public Integer actionbarContentColorWarmSunset;
	public Integer drawerTopWarmSunset;
	public Integer drawerTopTextColorWarmSunset;
	public Integer drawerTopDateColorWarmSunset;
	public Integer drawerBottomWarmSunset;
	public Integer drawerBottomContentColorWarmSunset;
	public Integer favoritebarColorWarmSunset;
	public Integer favoritebarSelectedTextColorWarmSunset;
	/**
	 * VioletBloom suffix, the seventh theme block, after BlueDiamond and before Grey.
	 */
	public Integer fabColorNormalVioletBloom;
	public Integer fabColorPressedVioletBloom;
	public Integer fabColorDimBackgroundVioletBloom;
	public Integer fabIconColorVioletBloom;
	public Integer actionbarColorVioletBloom;
	public Integer actionbarContentColorVioletBloom;
	public Integer drawerTopVioletBloom;
	public Integer drawerTopTextColorVioletBloom;
	public Integer drawerTopDateColorVioletBloom;
	public Integer drawerBottomVioletBloom;
	public Integer drawerBottomContentColorVioletBloom;
	public Integer favoritebarColorVioletBloom;
	public Integer favoritebarSelectedTextColorVioletBloom;
	/**
	 * DarkVioletBloom suffix, visited eighteenth, after DarkGrey and before StrawberryCake.
	 */
	public Integer fabColorNormalDarkVioletBloom;
	public Integer fabColorPressedDarkVioletBloom;
	public Integer fabColorDimBackgroundDarkVioletBloom;
	public Integer fabIconColorDarkVioletBloom;
	public Integer actionbarColorDarkVioletBloom;
	public Integer actionbarContentColorDarkVioletBloom;
	public Integer drawerTopDarkVioletBloom;
	public Integer drawerTopTextColorDarkVioletBloom;
	public Integer drawerTopDateColorDarkVioletBloom;
	public Integer drawerBottomDarkVioletBloom;
	public Integer drawerBottomContentColorDarkVioletBloom;
	public Integer favoritebarColorDarkVioletBloom;
	public Integer favoritebarSelectedTextColorDarkVioletBloom;
	/**
	 * BlueSky suffix, the twenty-second theme block, after DarkWarmSunset and before
	 * CaramelCoffee.
	 */
	public Integer fabColorNormalBlueSky;
	public Integer fabColorPressedBlueSky;
	public Integer fabColorDimBackgroundBlueSky;
	public Integer fabIconColorBlueSky;
	public Integer actionbarColorBlueSky;
	public Integer actionbarContentColorBlueSky;
	public Integer drawerTopBlueSky;
	public Integer drawerTopTextColorBlueSky;
	public Integer drawerTopDateColorBlueSky;
	public Integer drawerBottomBlueSky;
	public Integer drawerBottomContentColorBlueSky;
	public Integer favoritebarColorBlueSky;
	public Integer favoritebarSelectedTextColorBlueSky;
	/**
	 * Like Cyan, BlueSky declares its unselected favorite bar text colour inside its own block.
	 */
	public Integer favoritebarUnselectedTextColorBlueSky;
	/**
	 * BlueDiamond suffix, the sixth theme block, after White and before VioletBloom.
	 */
	public Integer fabColorNormalBlueDiamond;
	public Integer fabColorPressedBlueDiamond;
	public Integer fabColorDimBackgroundBlueDiamond;
	public Integer fabIconColorBlueDiamond;
	public Integer actionbarColorBlueDiamond;
	public Integer actionbarContentColorBlueDiamond;
	public Integer drawerTopBlueDiamond;
	public Integer drawerTopTextColorBlueDiamond;
	public Integer drawerTopDateColorBlueDiamond;
	public Integer drawerBottomBlueDiamond;
	public Integer drawerBottomContentColorBlueDiamond;
	public Integer favoritebarColorBlueDiamond;
	public Integer favoritebarSelectedTextColorBlueDiamond;
	/**
	 * BlueDiamond also keeps its unselected favorite bar text colour in its own block rather than
	 * in the Appearance general list.
	 */
	public Integer favoritebarUnselectedTextColorBlueDiamond;
	/**
	 * DarkBlueDiamond suffix, visited fourteenth, right after LightRed.
	 */
	public Integer fabColorNormalDarkBlueDiamond;
	public Integer fabColorPressedDarkBlueDiamond;
	public Integer fabColorDimBackgroundDarkBlueDiamond;
	public Integer fabIconColorDarkBlueDiamond;
	public Integer actionbarColorDarkBlueDiamond;
	public Integer actionbarContentColorDarkBlueDiamond;
	public Integer drawerTopDarkBlueDiamond;
	public Integer drawerTopTextColorDarkBlueDiamond;
	public Integer drawerTopDateColorDarkBlueDiamond;
	public Integer drawerBottomDarkBlueDiamond;
	public Integer drawerBottomContentColorDarkBlueDiamond;
	public Integer favoritebarColorDarkBlueDiamond;
	public Integer favoritebarSelectedTextColorDarkBlueDiamond;
	/**
	 * DarkMotherNature suffix, visited sixteenth, after DarkCyan and before DarkGrey.
	 */
	public Integer fabColorNormalDarkMotherNature;
	public Integer fabColorPressedDarkMotherNature;
	public Integer fabColorDimBackgroundDarkMotherNature;
	public Integer fabIconColorDarkMotherNature;
	public Integer actionbarColorDarkMotherNature;
	public Integer actionbarContentColorDarkMotherNature;
	public Integer drawerTopDarkMotherNature;
	public Integer drawerTopTextColorDarkMotherNature;
	public Integer drawerTopDateColorDarkMotherNature;
	public Integer drawerBottomDarkMotherNature;
	public Integer drawerBottomContentColorDarkMotherNature;
	public Integer favoritebarColorDarkMotherNature;
	public Integer favoritebarSelectedTextColorDarkMotherNature;
	/**
	 * MotherNature suffix, the eleventh theme block, after DarkRed and before PinkLady.
	 */
	public Integer fabColorNormalMotherNature;
	public Integer fabColorPressedMotherNature;
	public Integer fabColorDimBackgroundMotherNature;
	public Integer fabIconColorMotherNature;
	public Integer actionbarColorMotherNature;
	public Integer actionbarContentColorMotherNature;
	public Integer drawerTopMotherNature;
	public Integer drawerTopTextColorMotherNature;
	public Integer drawerTopDateColorMotherNature;
	public Integer drawerBottomMotherNature;
	public Integer drawerBottomContentColorMotherNature;
	public Integer favoritebarColorMotherNature;
	public Integer favoritebarSelectedTextColorMotherNature;
	/**
	 * White suffix, the fifth theme block. In both methods it directly follows the shorter
	 * IrishCoffee block.
	 */
	public Integer fabColorNormalWhite;
	public Integer fabColorPressedWhite;
	public Integer fabColorDimBackgroundWhite;
	public Integer fabIconColorWhite;
	public Integer actionbarColorWhite;
	public Integer actionbarContentColorWhite;
	public Integer drawerTopWhite;
	public Integer drawerTopTextColorWhite;
	public Integer drawerTopDateColorWhite;
	public Integer drawerBottomWhite;
	public Integer drawerBottomContentColorWhite;
	public Integer favoritebarColorWhite;
	public Integer favoritebarSelectedTextColorWhite;
	/**
	 * DarkWarmSunset suffix, visited twenty-first, between WarmSunset and BlueSky.
	 */
	public Integer fabColorNormalDarkWarmSunset;
	public Integer fabColorPressedDarkWarmSunset;
	public Integer fabColorDimBackgroundDarkWarmSunset;
	public Integer fabIconColorDarkWarmSunset;
	public Integer actionbarColorDarkWarmSunset;
	public Integer actionbarContentColorDarkWarmSunset;
	public Integer drawerTopDarkWarmSunset;
	public Integer drawerTopTextColorDarkWarmSunset;
	public Integer drawerTopDateColorDarkWarmSunset;
	public Integer drawerBottomDarkWarmSunset;
	public Integer drawerBottomContentColorDarkWarmSunset;
	public Integer favoritebarColorDarkWarmSunset;
	public Integer favoritebarSelectedTextColorDarkWarmSunset;
	/**
	 * CaramelCoffee suffix, the last of the twenty-three theme blocks in both methods.
	 * Settings.Day values come right after it.
	 */
	public Integer fabColorNormalCaramelCoffee;
	public Integer fabColorPressedCaramelCoffee;
	public Integer fabColorDimBackgroundCaramelCoffee;
	public Integer fabIconColorCaramelCoffee;
	public Integer actionbarColorCaramelCoffee;
	public Integer actionbarContentColorCaramelCoffee;
	public Integer drawerTopCaramelCoffee;
	public Integer drawerTopTextColorCaramelCoffee;
	public Integer drawerTopDateColorCaramelCoffee;
	public Integer drawerBottomCaramelCoffee;
	public Integer drawerBottomContentColorCaramelCoffee;
	public Integer favoritebarColorCaramelCoffee;
	public Integer favoritebarSelectedTextColorCaramelCoffee;
	/**
	 * CaramelCoffee is the fourth suffix whose unselected favorite bar text colour is declared in
	 * its own block.
	 */
	public Integer favoritebarUnselectedTextColorCaramelCoffee;
	/**
	 * Grey suffix, the eighth theme block, after VioletBloom and before Cyan.
	 */
	public Integer fabColorNormalGrey;
	public Integer fabColorPressedGrey;
	public Integer fabColorDimBackgroundGrey;
	public Integer fabIconColorGrey;
	public Integer actionbarColorGrey;
	public Integer actionbarContentColorGrey;
	public Integer drawerTopGrey;
	public Integer drawerTopTextColorGrey;
	public Integer drawerTopDateColorGrey;
	public Integer drawerBottomGrey;
	public Integer drawerBottomContentColorGrey;
	public Integer favoritebarColorGrey;
	public Integer favoritebarSelectedTextColorGrey;
	/**
	 * FullDark suffix, the third theme block, right after Dark and before IrishCoffee.
	 */
	public Integer fabColorNormalFullDark;
	public Integer fabColorPressedFullDark;
	public Integer fabColorDimBackgroundFullDark;
	public Integer fabIconColorFullDark;
	public Integer actionbarColorFullDark;
	public Integer actionbarContentColorFullDark;
	public Integer drawerTopFullDark;
	public Integer drawerTopTextColorFullDark;
	public Integer drawerTopDateColorFullDark;
	public Integer drawerBottomFullDark;
	public Integer drawerBottomContentColorFullDark;
	public Integer favoritebarColorFullDark;
	public Integer favoritebarSelectedTextColorFullDark;
	/**
	 * A String placed among the colour fields. It goes through Settings.Maintenance and is written
	 * right after importTasks.
	 */
	public String exportTasks;
	/**
	 * LightRed suffix, the thirteenth theme block, after PinkLady and before DarkBlueDiamond.
	 */
	public Integer fabColorNormalLightRed;
	public Integer fabColorPressedLightRed;
	public Integer fabColorDimBackgroundLightRed;
	public Integer fabIconColorLightRed;
	public Integer actionbarColorLightRed;
	public Integer actionbarContentColorLightRed;
	public Integer drawerTopLightRed;
	public Integer drawerTopTextColorLightRed;
	public Integer drawerTopDateColorLightRed;
	public Integer drawerBottomLightRed;
	public Integer drawerBottomContentColorLightRed;
	public Integer favoritebarColorLightRed;
	public Integer favoritebarSelectedTextColorLightRed;

    // General
    public String privacyPolicy;
    /**
     * Read through Settings.Themecolor.getTheme before any colour, and written through setTheme
     * before any colour. No value read here feeds another line, so this order has no effect on
     * what is stored.
     */
    public Integer theme;
    /**
     * Goes through Settings.LanguageAndHandling together with threeFingerTab.
     */
    public Integer language;
    /**
     * useAppCalendars is an Integer stored next to the ongoingCalendars Set under
     * Settings.ReminderOngoing. Each is written on its own when non-null.
     */
    public Integer useAppCalendars;
    /**
     * A Boolean under Settings.ReminderOngoing, written after showAllDayEvents.
     */
    public Boolean showIfEmpty;
    /**
     * homeTimeZone and useHomeTimeZone are written independently through Settings.Time. Setting
     * only useHomeTimeZone leaves the stored homeTimeZone as it was.
     */
    public String homeTimeZone;
    public Boolean useHomeTimeZone;
    /**
     * Goes through Settings.Ui, not Settings.Tasks, in both methods.
     */
    public Boolean tasksHideCompleted;
    /**
     * A String through Settings.Maintenance, written after syncPeriodicEventsFrequency and before
     * exportTasks.
     */
    public String importTasks;
    /**
     * weekStartDay and weeknumberFormat both go through Settings.Time as plain Integers.
     */
    public Integer weekStartDay;
    public Integer weeknumberFormat;
    /**
     * Stored through Settings.Month. It is a different key from weekShowWeekNumbers (Week),
     * agendaShowWeekNumber (Agenda) and taskShowWeekNumber (Tasks), so each view's week-number
     * flag is set separately.
     */
    public Boolean showWeekNumbers;
    /**
     * Goes through Settings.Ui in both methods.
     */
    public Boolean hideDeclinedEvents;
    /**
     * Both minute counts go through Settings.ReminderOngoing, with goForwardMinutes written first.
     * Zero is a value and is written.
     */
    public Integer goBackMinutes;
    public Integer goForwardMinutes;
    /**
     * An Integer through Settings.Tasks, the first Tasks key written.
     */
    public Integer tasksDefaultSort;
    /**
     * An Integer under Settings.ReminderOngoing, written just before the ongoingTasklists Set.
     */
    public Integer useAppTasklists;
    /**
     * Reached through Settings.ReminderOngoing.getIsEnabled and setIsEnabled, so it belongs to the
     * ongoing group rather than to the app as a whole.
     */
    public Boolean isEnabled;
    /**
     * Goes through Settings.CreateEdit, written after editShows.
     */
    public Integer timePickerStyle;
    /**
     * Stored through Settings.Month, separately from agendaEventsOverMidnight in Settings.Agenda.
     */
    public Boolean monthEventsOverMidnight;
    /**
     * Goes through Settings.Detail, written last in that group.
     */
    public Integer tapOnContactName;
    /**
     * Goes through Settings.CreateEdit, written last in that group.
     */
    public Integer linkContactFillIn;

    // Appearance general
    public Integer textColor;
    /**
     * One status bar colour per theme suffix, twenty-three fields in all. Each is read and written
     * in the same Themecolor block as the rest of its theme's colours.
     */
    public Integer statusbarColorWhite;
    public Integer statusbarColorWarmSunset;
    public Integer statusbarColorVioletBloom;
    public Integer statusbarColorStrawberryCake;
    public Integer statusbarColorPinkLady;
    public Integer statusbarColorMotherNature;
    public Integer statusbarColorLightRed;
    public Integer statusbarColorLight;
    public Integer statusbarColorIrishCoffee;
    public Integer statusbarColorGrey;
    public Integer statusbarColorFullDark;
    public Integer statusbarColorDarkWarmSunset;
    public Integer statusbarColorDarkVioletBloom;
    public Integer statusbarColorDarkRed;
    public Integer statusbarColorDarkMotherNature;
    public Integer statusbarColorDarkGrey;
    public Integer statusbarColorDarkCyan;
    public Integer statusbarColorDarkBlueDiamond;
    public Integer statusbarColorDark;
    public Integer statusbarColorCyan;
    public Integer statusbarColorCaramelCoffee;
    public Integer statusbarColorBlueSky;
    public Integer statusbarColorBlueDiamond;
    /**
     * Nineteen unselected favorite bar text colours are listed here; the other four (Cyan,
     * BlueSky, BlueDiamond, CaramelCoffee) sit in their theme blocks above. All twenty-three go
     * through Settings.Themecolor.
     */
    public Integer favoritebarUnselectedTextColorWhite;
    public Integer favoritebarUnselectedTextColorWarmSunset;
    public Integer favoritebarUnselectedTextColorVioletBloom;
    public Integer favoritebarUnselectedTextColorStrawberryCake;
    public Integer favoritebarUnselectedTextColorPinkLady;
    public Integer favoritebarUnselectedTextColorMotherNature;
    public Integer favoritebarUnselectedTextColorLightRed;
    public Integer favoritebarUnselectedTextColorLight;
    public Integer favoritebarUnselectedTextColorIrishCoffee;
    public Integer favoritebarUnselectedTextColorGrey;
    public Integer favoritebarUnselectedTextColorFullDark;
    public Integer favoritebarUnselectedTextColorDarkWarmSunset;
    public Integer favoritebarUnselectedTextColorDarkVioletBloom;
    public Integer favoritebarUnselectedTextColorDarkRed;
    public Integer favoritebarUnselectedTextColorDarkMotherNature;
    public Integer favoritebarUnselectedTextColorDarkGrey;
    public Integer favoritebarUnselectedTextColorDarkCyan;
    public Integer favoritebarUnselectedTextColorDarkBlueDiamond;
    public Integer favoritebarUnselectedTextColorDark;

    // Appearance fonts
    public Integer fontMonthPopup;
    public Integer fontMonthText;
    public Integer fontMonthNumbers;
    public Integer fontMonthWeekNumbers;
    public Integer fontDayTasks;
    public Integer fontWeekTitle;
    public Integer fontWeekLocation;
    public Integer fontWeekTime;
    public Integer fontEventTitle;
    public Integer fontEventDate;
    public Integer fontEventZoneRepeat;
    public Integer fontEventLocation;
    public Integer fontEventCalendar;
    public Integer fontEventDescription;
    public Integer fontAgendaTitle;
    public Integer fontAgendaExtra;

    // Appearance colors
    public Integer todayColorWhite;
    public Integer todayColorWarmSunset;
    public Integer todayColorVioletBloom;
    public Integer todayColorStrawberryCake;
    public Integer todayColorPinkLady;
    public Integer todayColorMotherNature;
    public Integer todayColorLightRed;
    public Integer todayColorLight;
    public Integer todayColorIrishCoffee;
    public Integer todayColorGrey;
    public Integer todayColorFullDark;
    public Integer todayColorDarkWarmSunset;
    public Integer todayColorDarkVioletBloom;
    public Integer todayColorDarkRed;
    public Integer todayColorDarkMotherNature;
    public Integer todayColorDarkGrey;
    public Integer todayColorDarkCyan;
    public Integer todayColorDarkBlueDiamond;
    public Integer todayColorDark;
    public Integer todayColorCyan;
    public Integer todayColorCaramelCoffee;
    public Integer todayColorBlueSky;
    public Integer todayColorBlueDiamond;
    /**
     * Weekday colours are declared Sunday, Saturday, Monday, Tuesday, Thursday, Wednesday, Friday,
     * but both methods visit them Monday to Sunday inside each theme block.
     */
    public Integer sundayColorWhite;
    public Integer sundayColorWarmSunset;
    public Integer sundayColorVioletBloom;
    public Integer sundayColorStrawberryCake;
    public Integer sundayColorPinkLady;
    public Integer sundayColorMotherNature;
    public Integer sundayColorLightRed;
    public Integer sundayColorLight;
    public Integer sundayColorIrishCoffee;
    public Integer sundayColorGrey;
    public Integer sundayColorFullDark;
    public Integer sundayColorDarkWarmSunset;
    public Integer sundayColorDarkVioletBloom;
    public Integer sundayColorDarkRed;
    public Integer sundayColorDarkMotherNature;
    public Integer sundayColorDarkGrey;
    public Integer sundayColorDarkCyan;
    public Integer sundayColorDarkBlueDiamond;
    public Integer sundayColorDark;
    public Integer sundayColorCyan;
    public Integer sundayColorCaramelCoffee;
    public Integer sundayColorBlueSky;
    public Integer sundayColorBlueDiamond;
    /**
     * Saturday colours, one per suffix, are visited sixth among the seven weekdays in every theme
     * block.
     */
    public Integer saturdayColorWhite;
    public Integer saturdayColorWarmSunset;
    public Integer saturdayColorVioletBloom;
    public Integer saturdayColorStrawberryCake;
    public Integer saturdayColorPinkLady;
    public Integer saturdayColorMotherNature;
    public Integer saturdayColorLightRed;
    public Integer saturdayColorLight;
    public Integer saturdayColorIrishCoffee;
    public Integer saturdayColorGrey;
    public Integer saturdayColorFullDark;
    public Integer saturdayColorDarkWarmSunset;
    public Integer saturdayColorDarkVioletBloom;
    public Integer saturdayColorDarkRed;
    public Integer saturdayColorDarkMotherNature;
    public Integer saturdayColorDarkGrey;
    public Integer saturdayColorDarkCyan;
    public Integer saturdayColorDarkBlueDiamond;
    public Integer saturdayColorDark;
    public Integer saturdayColorCyan;
    public Integer saturdayColorCaramelCoffee;
    public Integer saturdayColorBlueSky;
    public Integer saturdayColorBlueDiamond;
    /**
     * Monday colours come right after the today colour in every theme block of both methods.
     */
    public Integer mondayColorWhite;
    public Integer mondayColorWarmSunset;
    public Integer mondayColorVioletBloom;
    public Integer mondayColorStrawberryCake;
    public Integer mondayColorPinkLady;
    public Integer mondayColorMotherNature;
    public Integer mondayColorLightRed;
    public Integer mondayColorLight;
    public Integer mondayColorIrishCoffee;
    public Integer mondayColorGrey;
    public Integer mondayColorFullDark;
    public Integer mondayColorDarkWarmSunset;
    public Integer mondayColorDarkVioletBloom;
    public Integer mondayColorDarkRed;
    public Integer mondayColorDarkMotherNature;
    public Integer mondayColorDarkGrey;
    public Integer mondayColorDarkCyan;
    public Integer mondayColorDarkBlueDiamond;
    public Integer mondayColorDark;
    public Integer mondayColorCyan;
    public Integer mondayColorCaramelCoffee;
    public Integer mondayColorBlueSky;
    public Integer mondayColorBlueDiamond;
    public Integer tuesdayColorWhite;
    public Integer tuesdayColorWarmSunset;
    public Integer tuesdayColorVioletBloom;
    public Integer tuesdayColorStrawberryCake;
    public Integer tuesdayColorPinkLady;
    public Integer tuesdayColorMotherNature;
    public Integer tuesdayColorLightRed;
    public Integer tuesdayColorLight;
    public Integer tuesdayColorIrishCoffee;
    public Integer tuesdayColorGrey;
    public Integer tuesdayColorFullDark;
    public Integer tuesdayColorDarkWarmSunset;
    public Integer tuesdayColorDarkVioletBloom;
    public Integer tuesdayColorDarkRed;
    public Integer tuesdayColorDarkMotherNature;
    public Integer tuesdayColorDarkGrey;
    public Integer tuesdayColorDarkCyan;
    public Integer tuesdayColorDarkBlueDiamond;
    public Integer tuesdayColorDark;
    public Integer tuesdayColorCyan;
    public Integer tuesdayColorCaramelCoffee;
    public Integer tuesdayColorBlueSky;
    public Integer tuesdayColorBlueDiamond;
    public Integer thursdayColorWhite;
    public Integer thursdayColorWarmSunset;
    public Integer thursdayColorVioletBloom;
    public Integer thursdayColorStrawberryCake;
    public Integer thursdayColorPinkLady;
    public Integer thursdayColorMotherNature;
    public Integer thursdayColorLightRed;
    public Integer thursdayColorLight;
    public Integer thursdayColorIrishCoffee;
    public Integer thursdayColorGrey;
    public Integer thursdayColorFullDark;
    public Integer thursdayColorDarkWarmSunset;
    public Integer thursdayColorDarkVioletBloom;
    public Integer thursdayColorDarkRed;
    public Integer thursdayColorDarkMotherNature;
    public Integer thursdayColorDarkGrey;
    public Integer thursdayColorDarkCyan;
    public Integer thursdayColorDarkBlueDiamond;
    public Integer thursdayColorDark;
    public Integer thursdayColorCyan;
    public Integer thursdayColorCaramelCoffee;
    public Integer thursdayColorBlueSky;
    public Integer thursdayColorBlueDiamond;
    public Integer wednesdayColorWhite;
    public Integer wednesdayColorWarmSunset;
    public Integer wednesdayColorVioletBloom;
    public Integer wednesdayColorStrawberryCake;
    public Integer wednesdayColorPinkLady;
    public Integer wednesdayColorMotherNature;
    public Integer wednesdayColorLightRed;
    public Integer wednesdayColorLight;
    public Integer wednesdayColorIrishCoffee;
    public Integer wednesdayColorGrey;
    public Integer wednesdayColorFullDark;
    public Integer wednesdayColorDarkWarmSunset;
    public Integer wednesdayColorDarkVioletBloom;
    public Integer wednesdayColorDarkRed;
    public Integer wednesdayColorDarkMotherNature;
    public Integer wednesdayColorDarkGrey;
    public Integer wednesdayColorDarkCyan;
    public Integer wednesdayColorDarkBlueDiamond;
    public Integer wednesdayColorDark;
    public Integer wednesdayColorCyan;
    public Integer wednesdayColorCaramelCoffee;
    public Integer wednesdayColorBlueSky;
    public Integer wednesdayColorBlueDiamond;
    public Integer fridayColorWhite;
    public Integer fridayColorWarmSunset;
    public Integer fridayColorVioletBloom;
    public Integer fridayColorStrawberryCake;
    public Integer fridayColorPinkLady;
    public Integer fridayColorMotherNature;
    public Integer fridayColorLightRed;
    public Integer fridayColorLight;
    public Integer fridayColorIrishCoffee;
    public Integer fridayColorGrey;
    public Integer fridayColorFullDark;
    public Integer fridayColorDarkWarmSunset;
    public Integer fridayColorDarkVioletBloom;
    public Integer fridayColorDarkRed;
    public Integer fridayColorDarkMotherNature;
    public Integer fridayColorDarkGrey;
    public Integer fridayColorDarkCyan;
    public Integer fridayColorDarkBlueDiamond;
    public Integer fridayColorDark;
    public Integer fridayColorCyan;
    public Integer fridayColorCaramelCoffee;
    public Integer fridayColorBlueSky;
    public Integer fridayColorBlueDiamond;
    /**
     * One lastNextMonthBackgroundColor per suffix. In each theme block it is handled after the
     * four fab parts and before the drawer parts.
     */
    public Integer lastNextMonthBackgroundColorWhite;
    public Integer lastNextMonthBackgroundColorWarmSunset;
    public Integer lastNextMonthBackgroundColorVioletBloom;
    public Integer lastNextMonthBackgroundColorStrawberryCake;
    public Integer lastNextMonthBackgroundColorPinkLady;
    public Integer lastNextMonthBackgroundColorMotherNature;
    public Integer lastNextMonthBackgroundColorLightRed;
    public Integer lastNextMonthBackgroundColorLight;
    public Integer lastNextMonthBackgroundColorIrishCoffee;
    public Integer lastNextMonthBackgroundColorGrey;
    public Integer lastNextMonthBackgroundColorFullDark;
    public Integer lastNextMonthBackgroundColorDarkWarmSunset;
    public Integer lastNextMonthBackgroundColorDarkVioletBloom;
    public Integer lastNextMonthBackgroundColorDarkRed;
    public Integer lastNextMonthBackgroundColorDarkMotherNature;
    public Integer lastNextMonthBackgroundColorDarkGrey;
    public Integer lastNextMonthBackgroundColorDarkCyan;
    public Integer lastNextMonthBackgroundColorDarkBlueDiamond;
    public Integer lastNextMonthBackgroundColorDark;
    public Integer lastNextMonthBackgroundColorCyan;
    public Integer lastNextMonthBackgroundColorCaramelCoffee;
    public Integer lastNextMonthBackgroundColorBlueSky;
    public Integer lastNextMonthBackgroundColorBlueDiamond;
    /**
     * Twenty-two month popup colours, one per suffix except IrishCoffee. Where present, it is the
     * last value of its theme block.
     */
    public Integer monthPopupColorWhite;
    public Integer monthPopupColorWarmSunset;
    public Integer monthPopupColorVioletBloom;
    public Integer monthPopupColorStrawberryCake;
    public Integer monthPopupColorPinkLady;
    public Integer monthPopupColorMotherNature;
    public Integer monthPopupColorLightRed;
    public Integer monthPopupColorLight;
    public Integer monthPopupColorGrey;
    public Integer monthPopupColorFullDark;
    public Integer monthPopupColorDarkWarmSunset;
    public Integer monthPopupColorDarkVioletBloom;
    public Integer monthPopupColorDarkRed;
    public Integer monthPopupColorDarkMotherNature;
    public Integer monthPopupColorDarkGrey;
    public Integer monthPopupColorDarkCyan;
    public Integer monthPopupColorDarkBlueDiamond;
    public Integer monthPopupColorDark;
    public Integer monthPopupColorCyan;
    public Integer monthPopupColorCaramelCoffee;
    public Integer monthPopupColorBlueSky;
    public Integer monthPopupColorBlueDiamond;

    // Notifications
    public Boolean useLed;
    /**
     * Both Set fields go through Settings.ReminderOngoing, each paired with an Integer
     * (useAppCalendars, useAppTasklists) that is written just before it. An empty set is written;
     * null is skipped.
     */
    public Set<String> ongoingCalendars;
    public Set<String> ongoingTasklists;
    /**
     * Stored through Settings.ReminderOngoing, separately from appNotification, which goes through
     * Settings.ReminderGeneral.
     */
    public String ongoingAppNotification;
    public Boolean showAllDayEvents;
    /**
     * A String through Settings.ReminderGeneral, the last key of that group.
     */
    public String notificationChannel;
    /**
     * An Integer through Settings.ReminderGeneral, written right after appNotification.
     */
    public Integer notificationMode;

    // Reminder
    public Integer weekLongPress;
    /**
     * Goes through Settings.Tasks, written after tasksDefaultSort.
     */
    public Integer tasksPostponeTime;
    /**
     * A String through Settings.ReminderGeneral, written after notificationMode.
     */
    public String ringtone;
    /**
     * Both go through Settings.ReminderGeneral as independent Integers; writing vibration does not
     * change vibrationLength.
     */
    public Integer vibration;
    public Integer vibrationLength;
    /**
     * repeatSound and repeatSoundMax are written through Settings.ReminderGeneral in that order.
     * No check here keeps repeatSound within repeatSoundMax; each is stored as given.
     */
    public Integer repeatSoundMax;
    public Integer repeatSound;
    /**
     * snoozeAll and snoozeIndividual are the two Settings.ReminderSnooze keys, written in that
     * order.
     */
    public Integer snoozeAll;
    /**
     * Goes through Settings.Tasks, written after tasksShowMapIcon.
     */
    public Boolean tasksShowLinkedContact;
    /**
     * Goes through Settings.Week, separately from monthShowEventTime under Settings.Month.
     */
    public Boolean weekShowEventTime;
    /**
     * Goes through Settings.Ui, written after tasksHideCompleted.
     */
    public Boolean tasksShowOverdueToday;
    /**
     * Goes through Settings.Detail, written after collapseDescription.
     */
    public Boolean showActionButtons;
    /**
     * Goes through Settings.Week, written after weekIndicateStatus.
     */
    public Boolean weekOutOfSightEvents;
    public Integer snoozeIndividual;
    /**
     * Goes through Settings.Tasks, separately from agendaShowMapIcon and monthShowMapIconInPopup.
     */
    public Boolean tasksShowMapIcon;

    // Month
    public Integer monthViewStartWith;
    /**
     * Stored through Settings.Time, not Settings.Month, together with endTime.
     */
    public Integer startTime;
    /**
     * The Month flags are Booleans through Settings.Month. Each popup flag is its own key, so
     * writing monthShowMapIconInPopup leaves monthShowEndTimeInPopup as stored.
     */
    public Boolean monthShowWeather;
    public Boolean monthShowMapIconInPopup;
    public Boolean monthShowLinkedContactInPopup;
    public Boolean monthShowEndTimeInPopup;
    /**
     * monthShowSaturday and monthShowSunday are separate keys, written Saturday first.
     */
    public Boolean monthShowSaturday;
    public Boolean monthShowSunday;
    public Integer monthViewShowDayNumbers;
    public Integer monthViewAllDayLines;
    public Boolean monthShowEventTime;
    public Boolean monthShowPostponeIconInPopup;
    /**
     * An Integer through Settings.Month, the last Month key written.
     */
    public Integer monthTitleInPopup;

    // Week
    public Integer weekViewStartsAt;
    public Integer weekViewStartupDays;
    public Integer weekViewOverlappingEvents;
    public Integer weekViewAllDayLines;
    /**
     * Goes through Settings.Tasks, not Settings.Week.
     */
    public Boolean taskShowWeekNumber;
    public Boolean weekIndicateStatus;
    /**
     * A Boolean through Settings.Week, the last Week key written.
     */
    public Boolean weekCopyIncludesAttendees;
    public Boolean weekShowWeekNumbers;

    // Tasks
    public Boolean showIndicator;
    /**
     * Goes through Settings.LanguageAndHandling, written after language.
     */
    public Integer threeFingerTab;

    // Year
    public Integer startView;
    /**
     * The year view values go through Settings.Year. yearViewOnlyShowUpcomingMonths is the only
     * Boolean among them.
     */
    public Integer yearViewHeatMapTheme;
    public Integer yearViewColorLevels;
    public Boolean yearViewOnlyShowUpcomingMonths;
    public Integer yearViewColorBasedOnEventLength;
    public Integer yearViewAlldayEventsMinutes;
    public Integer yearViewTaskMinutes;

    // New Event
    public Long standardCalendar;
    /**
     * A String through Settings.EventDefaults, written after standardReminderTimeTasks.
     */
    public String standardTaskList;
    /**
     * standardPrivacy and standardShowMeAs go through Settings.EventDefaults, with
     * standardShowMeAs written first.
     */
    public Integer standardPrivacy;
    public Integer standardShowMeAs;
    // Event Reminders
    public Integer standardReminderTimeBirthdays;
    /**
     * The reminder times are independent Integers under Settings.EventDefaults. The events and
     * all-day events values are written first, then the task ones, then the birthday one.
     */
    public Integer standardReminderTimeEvents;
    public Integer standardReminderTimeEventsAllDay;
    public Integer standardReminderTimeTasks;
    public Integer standardReminderTimeTasksAllDay;
    /**
     * standardTaskDate, standardTaskTime and standardEventTime are separate EventDefaults keys.
     * standardEventTime is written right after standardCalendar.
     */
    public Integer standardTaskDate;
    public Integer standardTaskTime;
    public Integer standardEventTime;
    /**
     * Goes through Settings.EventDefaults, the last key of that group.
     */
    public Integer standardBirthdayType;

    /**
     * Both autocomplete Sets go through Settings.CreateEdit, with the title set written before the
     * places set. An empty set is written and replaces the stored one.
     */
    public Set<String> placesAutocompleteMulti;
    public Set<String> titleAutocompleteMulti;

    // Sync
    public Integer syncPeriodicFrequency;
    public Integer syncPeriodicEventsFrequency;

    /**
     * Replaces the value of every field it assigns with what its Settings getter returns,
     * including fields a caller set beforehand. Each line is one getter call whose result goes
     * into one field, and no value read here feeds a later line. If a getter throws, fields
     * assigned before it keep their new values and the rest keep their old ones, since nothing
     * here catches anything.
     */
    public void loadFromPreferences(Context context) {
        // The only value read straight from Settings rather than through a nested holder.
        this.attachments = Settings.getAttachments(context);
        // Fourteen Settings.Agenda getters, one per agenda field. Their order here differs from
        // declaration order but matches the write order in writeToPreferences.
        this.agendaShowDescription = Settings.Agenda.getAgendaShowDescription(context);
        this.agendaMultiDayEvents = Settings.Agenda.getAgendaMultiDayEvents(context);
        this.agendaEventsOverMidnight = Settings.Agenda.getAgendaEventsOverMidnight(context);
        this.agendaShowEmptyDays = Settings.Agenda.getAgendaShowEmptyDays(context);
        this.agendaShowLocation = Settings.Agenda.getAgendaShowLocation(context);
        this.agendaShowMapIcon = Settings.Agenda.getAgendaShowMapIcon(context);
        this.agendaShowLinkedContact = Settings.Agenda.getAgendaShowLinkedContact(context);
        this.agendaColorizeEventTitle = Settings.Agenda.getAgendaColorizeEventTitle(context);
        this.agendaShowFullTitle = Settings.Agenda.getAgendaShowFullTitle(context);
        this.agendaColorBoxLayout = Settings.Agenda.getAgendaColorBoxLayout(context);
        this.agendaColorBoxSize = Settings.Agenda.getAgendaColorBoxSize(context);
        // The Set returned by the getter is stored as is, with no copy made here. Changing it
        // later through this field changes the object that getter returned.
        this.agendaAlldayIndicator = Settings.Agenda.getAgendaAlldayIndicator(context);
        this.agendaShowWeekNumber = Settings.Agenda.getAgendaShowWeekNumber(context);
        this.agendaShowWeather = Settings.Agenda.getAgendaShowWeather(context);
        // theme is read before the colour blocks, but nothing below depends on its value: every
        // theme's colours are read whatever theme is stored.
        this.theme = Settings.Themecolor.getTheme(context);
        // Light block: twenty-five Themecolor getters, in the part order every full theme block
        // follows: today, Monday to Sunday, status bar, action bar, action bar content, favorite
        // bar, selected and unselected text, four fab parts, lastNextMonthBackground, five drawer
        // parts, month popup.
        this.todayColorLight = Settings.Themecolor.getTodayColorLight(context);
        this.mondayColorLight = Settings.Themecolor.getMondayColorLight(context);
        this.tuesdayColorLight = Settings.Themecolor.getTuesdayColorLight(context);
        this.wednesdayColorLight = Settings.Themecolor.getWednesdayColorLight(context);
        this.thursdayColorLight = Settings.Themecolor.getThursdayColorLight(context);
        this.fridayColorLight = Settings.Themecolor.getFridayColorLight(context);
        this.saturdayColorLight = Settings.Themecolor.getSaturdayColorLight(context);
        this.sundayColorLight = Settings.Themecolor.getSundayColorLight(context);
        // The status bar colour comes right after the seven weekday colours in each theme block.
        this.statusbarColorLight = Settings.Themecolor.getStatusbarColorLight(context);
        this.actionbarColorLight = Settings.Themecolor.getActionbarColorLight(context);
        this.actionbarContentColorLight = Settings.Themecolor.getActionbarContentColorLight(context);
        this.favoritebarColorLight = Settings.Themecolor.getFavoritebarColorLight(context);
        this.favoritebarSelectedTextColorLight = Settings.Themecolor.getFavoritebarSelectedTextColorLight(context);
        this.favoritebarUnselectedTextColorLight = Settings.Themecolor.getFavoritebarUnselectedTextColorLight(context);
        // The four fab colours follow the favorite bar colours in each theme block.
        this.fabColorNormalLight = Settings.Themecolor.getFabColorNormalLight(context);
        this.fabColorPressedLight = Settings.Themecolor.getFabColorPressedLight(context);
        this.fabColorDimBackgroundLight = Settings.Themecolor.getFabColorDimBackgroundLight(context);
        this.fabIconColorLight = Settings.Themecolor.getFabIconColorLight(context);
        this.lastNextMonthBackgroundColorLight = Settings.Themecolor.getLastNextMonthBackgroundColorLight(context);
        // Drawer parts are read top, bottom, top text, top date, bottom content, which is not
        // their declaration order.
        this.drawerTopLight = Settings.Themecolor.getDrawerTopLight(context);
        this.drawerBottomLight = Settings.Themecolor.getDrawerBottomLight(context);
        this.drawerTopTextColorLight = Settings.Themecolor.getDrawerTopTextColorLight(context);
        this.drawerTopDateColorLight = Settings.Themecolor.getDrawerTopDateColorLight(context);
        this.drawerBottomContentColorLight = Settings.Themecolor.getDrawerBottomContentColorLight(context);
        // The month popup colour closes each full theme block; the next line starts the next
        // suffix.
        this.monthPopupColorLight = Settings.Themecolor.getMonthPopupColorLight(context);
        // Dark block, twenty-five getters in the same part order as the Light block above.
        this.todayColorDark = Settings.Themecolor.getTodayColorDark(context);
        this.mondayColorDark = Settings.Themecolor.getMondayColorDark(context);
        this.tuesdayColorDark = Settings.Themecolor.getTuesdayColorDark(context);
        this.wednesdayColorDark = Settings.Themecolor.getWednesdayColorDark(context);
        this.thursdayColorDark = Settings.Themecolor.getThursdayColorDark(context);
        this.fridayColorDark = Settings.Themecolor.getFridayColorDark(context);
        this.saturdayColorDark = Settings.Themecolor.getSaturdayColorDark(context);
        this.sundayColorDark = Settings.Themecolor.getSundayColorDark(context);
        this.statusbarColorDark = Settings.Themecolor.getStatusbarColorDark(context);
        this.actionbarColorDark = Settings.Themecolor.getActionbarColorDark(context);
        this.actionbarContentColorDark = Settings.Themecolor.getActionbarContentColorDark(context);
        this.favoritebarColorDark = Settings.Themecolor.getFavoritebarColorDark(context);
        this.favoritebarSelectedTextColorDark = Settings.Themecolor.getFavoritebarSelectedTextColorDark(context);
        this.favoritebarUnselectedTextColorDark = Settings.Themecolor.getFavoritebarUnselectedTextColorDark(context);
        this.fabColorNormalDark = Settings.Themecolor.getFabColorNormalDark(context);
        this.fabColorPressedDark = Settings.Themecolor.getFabColorPressedDark(context);
        this.fabColorDimBackgroundDark = Settings.Themecolor.getFabColorDimBackgroundDark(context);
        this.fabIconColorDark = Settings.Themecolor.getFabIconColorDark(context);
        this.lastNextMonthBackgroundColorDark = Settings.Themecolor.getLastNextMonthBackgroundColorDark(context);
        this.drawerTopDark = Settings.Themecolor.getDrawerTopDark(context);
        this.drawerBottomDark = Settings.Themecolor.getDrawerBottomDark(context);
        this.drawerTopTextColorDark = Settings.Themecolor.getDrawerTopTextColorDark(context);
        this.drawerTopDateColorDark = Settings.Themecolor.getDrawerTopDateColorDark(context);
        this.drawerBottomContentColorDark = Settings.Themecolor.getDrawerBottomContentColorDark(context);
        this.monthPopupColorDark = Settings.Themecolor.getMonthPopupColorDark(context);
        // FullDark block, the third suffix read, with the same twenty-five parts.
        this.todayColorFullDark = Settings.Themecolor.getTodayColorFullDark(context);
        this.mondayColorFullDark = Settings.Themecolor.getMondayColorFullDark(context);
        this.tuesdayColorFullDark = Settings.Themecolor.getTuesdayColorFullDark(context);
        this.wednesdayColorFullDark = Settings.Themecolor.getWednesdayColorFullDark(context);
        this.thursdayColorFullDark = Settings.Themecolor.getThursdayColorFullDark(context);
        this.fridayColorFullDark = Settings.Themecolor.getFridayColorFullDark(context);
        this.saturdayColorFullDark = Settings.Themecolor.getSaturdayColorFullDark(context);
        this.sundayColorFullDark = Settings.Themecolor.getSundayColorFullDark(context);
        this.statusbarColorFullDark = Settings.Themecolor.getStatusbarColorFullDark(context);
        this.actionbarColorFullDark = Settings.Themecolor.getActionbarColorFullDark(context);
        this.actionbarContentColorFullDark = Settings.Themecolor.getActionbarContentColorFullDark(context);
        this.favoritebarColorFullDark = Settings.Themecolor.getFavoritebarColorFullDark(context);
        this.favoritebarSelectedTextColorFullDark = Settings.Themecolor.getFavoritebarSelectedTextColorFullDark(context);
        this.favoritebarUnselectedTextColorFullDark = Settings.Themecolor.getFavoritebarUnselectedTextColorFullDark(context);
        this.fabColorNormalFullDark = Settings.Themecolor.getFabColorNormalFullDark(context);
        this.fabColorPressedFullDark = Settings.Themecolor.getFabColorPressedFullDark(context);
        this.fabColorDimBackgroundFullDark = Settings.Themecolor.getFabColorDimBackgroundFullDark(context);
        this.fabIconColorFullDark = Settings.Themecolor.getFabIconColorFullDark(context);
        this.lastNextMonthBackgroundColorFullDark = Settings.Themecolor.getLastNextMonthBackgroundColorFullDark(context);
        this.drawerTopFullDark = Settings.Themecolor.getDrawerTopFullDark(context);
        this.drawerBottomFullDark = Settings.Themecolor.getDrawerBottomFullDark(context);
        this.drawerTopTextColorFullDark = Settings.Themecolor.getDrawerTopTextColorFullDark(context);
        this.drawerTopDateColorFullDark = Settings.Themecolor.getDrawerTopDateColorFullDark(context);
        this.drawerBottomContentColorFullDark = Settings.Themecolor.getDrawerBottomContentColorFullDark(context);
        this.monthPopupColorFullDark = Settings.Themecolor.getMonthPopupColorFullDark(context);
        // IrishCoffee block, twenty-four getters, one fewer than the others. The class declares no
        // monthPopupColorIrishCoffee, so this block ends at drawerBottomContentColorIrishCoffee
        // and the White block follows at once.
        this.todayColorIrishCoffee = Settings.Themecolor.getTodayColorIrishCoffee(context);
        this.mondayColorIrishCoffee = Settings.Themecolor.getMondayColorIrishCoffee(context);
        this.tuesdayColorIrishCoffee = Settings.Themecolor.getTuesdayColorIrishCoffee(context);
        this.wednesdayColorIrishCoffee = Settings.Themecolor.getWednesdayColorIrishCoffee(context);
        this.thursdayColorIrishCoffee = Settings.Themecolor.getThursdayColorIrishCoffee(context);
        this.fridayColorIrishCoffee = Settings.Themecolor.getFridayColorIrishCoffee(context);
        this.saturdayColorIrishCoffee = Settings.Themecolor.getSaturdayColorIrishCoffee(context);
        this.sundayColorIrishCoffee = Settings.Themecolor.getSundayColorIrishCoffee(context);
        this.statusbarColorIrishCoffee = Settings.Themecolor.getStatusbarColorIrishCoffee(context);
        this.actionbarColorIrishCoffee = Settings.Themecolor.getActionbarColorIrishCoffee(context);
        this.actionbarContentColorIrishCoffee = Settings.Themecolor.getActionbarContentColorIrishCoffee(context);
        this.favoritebarColorIrishCoffee = Settings.Themecolor.getFavoritebarColorIrishCoffee(context);
        this.favoritebarSelectedTextColorIrishCoffee = Settings.Themecolor.getFavoritebarSelectedTextColorIrishCoffee(context);
        this.favoritebarUnselectedTextColorIrishCoffee = Settings.Themecolor.getFavoritebarUnselectedTextColorIrishCoffee(context);
        this.fabColorNormalIrishCoffee = Settings.Themecolor.getFabColorNormalIrishCoffee(context);
        this.fabColorPressedIrishCoffee = Settings.Themecolor.getFabColorPressedIrishCoffee(context);
        this.fabColorDimBackgroundIrishCoffee = Settings.Themecolor.getFabColorDimBackgroundIrishCoffee(context);
        this.fabIconColorIrishCoffee = Settings.Themecolor.getFabIconColorIrishCoffee(context);
        this.lastNextMonthBackgroundColorIrishCoffee = Settings.Themecolor.getLastNextMonthBackgroundColorIrishCoffee(context);
        this.drawerTopIrishCoffee = Settings.Themecolor.getDrawerTopIrishCoffee(context);
        this.drawerBottomIrishCoffee = Settings.Themecolor.getDrawerBottomIrishCoffee(context);
        this.drawerTopTextColorIrishCoffee = Settings.Themecolor.getDrawerTopTextColorIrishCoffee(context);
        this.drawerTopDateColorIrishCoffee = Settings.Themecolor.getDrawerTopDateColorIrishCoffee(context);
        this.drawerBottomContentColorIrishCoffee = Settings.Themecolor.getDrawerBottomContentColorIrishCoffee(context);
        // White block, twenty-five getters in the usual part order.
        this.todayColorWhite = Settings.Themecolor.getTodayColorWhite(context);
        this.mondayColorWhite = Settings.Themecolor.getMondayColorWhite(context);
        this.tuesdayColorWhite = Settings.Themecolor.getTuesdayColorWhite(context);
        this.wednesdayColorWhite = Settings.Themecolor.getWednesdayColorWhite(context);
        this.thursdayColorWhite = Settings.Themecolor.getThursdayColorWhite(context);
        this.fridayColorWhite = Settings.Themecolor.getFridayColorWhite(context);
        this.saturdayColorWhite = Settings.Themecolor.getSaturdayColorWhite(context);
        this.sundayColorWhite = Settings.Themecolor.getSundayColorWhite(context);
        this.statusbarColorWhite = Settings.Themecolor.getStatusbarColorWhite(context);
        this.actionbarColorWhite = Settings.Themecolor.getActionbarColorWhite(context);
        this.actionbarContentColorWhite = Settings.Themecolor.getActionbarContentColorWhite(context);
        this.favoritebarColorWhite = Settings.Themecolor.getFavoritebarColorWhite(context);
        this.favoritebarSelectedTextColorWhite = Settings.Themecolor.getFavoritebarSelectedTextColorWhite(context);
        this.favoritebarUnselectedTextColorWhite = Settings.Themecolor.getFavoritebarUnselectedTextColorWhite(context);
        this.fabColorNormalWhite = Settings.Themecolor.getFabColorNormalWhite(context);
        this.fabColorPressedWhite = Settings.Themecolor.getFabColorPressedWhite(context);
        this.fabColorDimBackgroundWhite = Settings.Themecolor.getFabColorDimBackgroundWhite(context);
        this.fabIconColorWhite = Settings.Themecolor.getFabIconColorWhite(context);
        this.lastNextMonthBackgroundColorWhite = Settings.Themecolor.getLastNextMonthBackgroundColorWhite(context);
        this.drawerTopWhite = Settings.Themecolor.getDrawerTopWhite(context);
        this.drawerBottomWhite = Settings.Themecolor.getDrawerBottomWhite(context);
        this.drawerTopTextColorWhite = Settings.Themecolor.getDrawerTopTextColorWhite(context);
        this.drawerTopDateColorWhite = Settings.Themecolor.getDrawerTopDateColorWhite(context);
        this.drawerBottomContentColorWhite = Settings.Themecolor.getDrawerBottomContentColorWhite(context);
        this.monthPopupColorWhite = Settings.Themecolor.getMonthPopupColorWhite(context);
        // BlueDiamond block. Its unselected favorite bar text colour is declared in its own field
        // block, but it is read here in the usual place.
        this.todayColorBlueDiamond = Settings.Themecolor.getTodayColorBlueDiamond(context);
        this.mondayColorBlueDiamond = Settings.Themecolor.getMondayColorBlueDiamond(context);
        this.tuesdayColorBlueDiamond = Settings.Themecolor.getTuesdayColorBlueDiamond(context);
        this.wednesdayColorBlueDiamond = Settings.Themecolor.getWednesdayColorBlueDiamond(context);
        this.thursdayColorBlueDiamond = Settings.Themecolor.getThursdayColorBlueDiamond(context);
        this.fridayColorBlueDiamond = Settings.Themecolor.getFridayColorBlueDiamond(context);
        this.saturdayColorBlueDiamond = Settings.Themecolor.getSaturdayColorBlueDiamond(context);
        this.sundayColorBlueDiamond = Settings.Themecolor.getSundayColorBlueDiamond(context);
        this.statusbarColorBlueDiamond = Settings.Themecolor.getStatusbarColorBlueDiamond(context);
        this.actionbarColorBlueDiamond = Settings.Themecolor.getActionbarColorBlueDiamond(context);
        this.actionbarContentColorBlueDiamond = Settings.Themecolor.getActionbarContentColorBlueDiamond(context);
        this.favoritebarColorBlueDiamond = Settings.Themecolor.getFavoritebarColorBlueDiamond(context);
        this.favoritebarSelectedTextColorBlueDiamond = Settings.Themecolor.getFavoritebarSelectedTextColorBlueDiamond(context);
        this.favoritebarUnselectedTextColorBlueDiamond = Settings.Themecolor.getFavoritebarUnselectedTextColorBlueDiamond(context);
        this.fabColorNormalBlueDiamond = Settings.Themecolor.getFabColorNormalBlueDiamond(context);
        this.fabColorPressedBlueDiamond = Settings.Themecolor.getFabColorPressedBlueDiamond(context);
        this.fabColorDimBackgroundBlueDiamond = Settings.Themecolor.getFabColorDimBackgroundBlueDiamond(context);
        this.fabIconColorBlueDiamond = Settings.Themecolor.getFabIconColorBlueDiamond(context);
        this.lastNextMonthBackgroundColorBlueDiamond = Settings.Themecolor.getLastNextMonthBackgroundColorBlueDiamond(context);
        this.drawerTopBlueDiamond = Settings.Themecolor.getDrawerTopBlueDiamond(context);
        this.drawerBottomBlueDiamond = Settings.Themecolor.getDrawerBottomBlueDiamond(context);
        this.drawerTopTextColorBlueDiamond = Settings.Themecolor.getDrawerTopTextColorBlueDiamond(context);
        this.drawerTopDateColorBlueDiamond = Settings.Themecolor.getDrawerTopDateColorBlueDiamond(context);
        this.drawerBottomContentColorBlueDiamond = Settings.Themecolor.getDrawerBottomContentColorBlueDiamond(context);
        this.monthPopupColorBlueDiamond = Settings.Themecolor.getMonthPopupColorBlueDiamond(context);
        // VioletBloom block, the seventh suffix read.
        this.todayColorVioletBloom = Settings.Themecolor.getTodayColorVioletBloom(context);
        this.mondayColorVioletBloom = Settings.Themecolor.getMondayColorVioletBloom(context);
        this.tuesdayColorVioletBloom = Settings.Themecolor.getTuesdayColorVioletBloom(context);
        this.wednesdayColorVioletBloom = Settings.Themecolor.getWednesdayColorVioletBloom(context);
        this.thursdayColorVioletBloom = Settings.Themecolor.getThursdayColorVioletBloom(context);
        this.fridayColorVioletBloom = Settings.Themecolor.getFridayColorVioletBloom(context);
        this.saturdayColorVioletBloom = Settings.Themecolor.getSaturdayColorVioletBloom(context);
        this.sundayColorVioletBloom = Settings.Themecolor.getSundayColorVioletBloom(context);
        this.statusbarColorVioletBloom = Settings.Themecolor.getStatusbarColorVioletBloom(context);
        this.actionbarColorVioletBloom = Settings.Themecolor.getActionbarColorVioletBloom(context);
        this.actionbarContentColorVioletBloom = Settings.Themecolor.getActionbarContentColorVioletBloom(context);
        this.favoritebarColorVioletBloom = Settings.Themecolor.getFavoritebarColorVioletBloom(context);
        this.favoritebarSelectedTextColorVioletBloom = Settings.Themecolor.getFavoritebarSelectedTextColorVioletBloom(context);
        this.favoritebarUnselectedTextColorVioletBloom = Settings.Themecolor.getFavoritebarUnselectedTextColorVioletBloom(context);
        this.fabColorNormalVioletBloom = Settings.Themecolor.getFabColorNormalVioletBloom(context);
        this.fabColorPressedVioletBloom = Settings.Themecolor.getFabColorPressedVioletBloom(context);
        this.fabColorDimBackgroundVioletBloom = Settings.Themecolor.getFabColorDimBackgroundVioletBloom(context);
        this.fabIconColorVioletBloom = Settings.Themecolor.getFabIconColorVioletBloom(context);
        this.lastNextMonthBackgroundColorVioletBloom = Settings.Themecolor.getLastNextMonthBackgroundColorVioletBloom(context);
        this.drawerTopVioletBloom = Settings.Themecolor.getDrawerTopVioletBloom(context);
        this.drawerBottomVioletBloom = Settings.Themecolor.getDrawerBottomVioletBloom(context);
        this.drawerTopTextColorVioletBloom = Settings.Themecolor.getDrawerTopTextColorVioletBloom(context);
        this.drawerTopDateColorVioletBloom = Settings.Themecolor.getDrawerTopDateColorVioletBloom(context);
        this.drawerBottomContentColorVioletBloom = Settings.Themecolor.getDrawerBottomContentColorVioletBloom(context);
        this.monthPopupColorVioletBloom = Settings.Themecolor.getMonthPopupColorVioletBloom(context);
        // Grey block, the eighth suffix read, twenty-five getters.
        this.todayColorGrey = Settings.Themecolor.getTodayColorGrey(context);
        this.mondayColorGrey = Settings.Themecolor.getMondayColorGrey(context);
        this.tuesdayColorGrey = Settings.Themecolor.getTuesdayColorGrey(context);
        this.wednesdayColorGrey = Settings.Themecolor.getWednesdayColorGrey(context);
        this.thursdayColorGrey = Settings.Themecolor.getThursdayColorGrey(context);
        this.fridayColorGrey = Settings.Themecolor.getFridayColorGrey(context);
        this.saturdayColorGrey = Settings.Themecolor.getSaturdayColorGrey(context);
        this.sundayColorGrey = Settings.Themecolor.getSundayColorGrey(context);
        this.statusbarColorGrey = Settings.Themecolor.getStatusbarColorGrey(context);
        this.actionbarColorGrey = Settings.Themecolor.getActionbarColorGrey(context);
        this.actionbarContentColorGrey = Settings.Themecolor.getActionbarContentColorGrey(context);
        this.favoritebarColorGrey = Settings.Themecolor.getFavoritebarColorGrey(context);
        this.favoritebarSelectedTextColorGrey = Settings.Themecolor.getFavoritebarSelectedTextColorGrey(context);
        this.favoritebarUnselectedTextColorGrey = Settings.Themecolor.getFavoritebarUnselectedTextColorGrey(context);
        this.fabColorNormalGrey = Settings.Themecolor.getFabColorNormalGrey(context);
        this.fabColorPressedGrey = Settings.Themecolor.getFabColorPressedGrey(context);
        this.fabColorDimBackgroundGrey = Settings.Themecolor.getFabColorDimBackgroundGrey(context);
        this.fabIconColorGrey = Settings.Themecolor.getFabIconColorGrey(context);
        this.lastNextMonthBackgroundColorGrey = Settings.Themecolor.getLastNextMonthBackgroundColorGrey(context);
        this.drawerTopGrey = Settings.Themecolor.getDrawerTopGrey(context);
        this.drawerBottomGrey = Settings.Themecolor.getDrawerBottomGrey(context);
        this.drawerTopTextColorGrey = Settings.Themecolor.getDrawerTopTextColorGrey(context);
        this.drawerTopDateColorGrey = Settings.Themecolor.getDrawerTopDateColorGrey(context);
        this.drawerBottomContentColorGrey = Settings.Themecolor.getDrawerBottomContentColorGrey(context);
        this.monthPopupColorGrey = Settings.Themecolor.getMonthPopupColorGrey(context);
        // Cyan block, the ninth suffix read.
        this.todayColorCyan = Settings.Themecolor.getTodayColorCyan(context);
        this.mondayColorCyan = Settings.Themecolor.getMondayColorCyan(context);
        this.tuesdayColorCyan = Settings.Themecolor.getTuesdayColorCyan(context);
        this.wednesdayColorCyan = Settings.Themecolor.getWednesdayColorCyan(context);
        this.thursdayColorCyan = Settings.Themecolor.getThursdayColorCyan(context);
        this.fridayColorCyan = Settings.Themecolor.getFridayColorCyan(context);
        this.saturdayColorCyan = Settings.Themecolor.getSaturdayColorCyan(context);
        this.sundayColorCyan = Settings.Themecolor.getSundayColorCyan(context);
        this.statusbarColorCyan = Settings.Themecolor.getStatusbarColorCyan(context);
        this.actionbarColorCyan = Settings.Themecolor.getActionbarColorCyan(context);
        this.actionbarContentColorCyan = Settings.Themecolor.getActionbarContentColorCyan(context);
        this.favoritebarColorCyan = Settings.Themecolor.getFavoritebarColorCyan(context);
        this.favoritebarSelectedTextColorCyan = Settings.Themecolor.getFavoritebarSelectedTextColorCyan(context);
        this.favoritebarUnselectedTextColorCyan = Settings.Themecolor.getFavoritebarUnselectedTextColorCyan(context);
        this.fabColorNormalCyan = Settings.Themecolor.getFabColorNormalCyan(context);
        this.fabColorPressedCyan = Settings.Themecolor.getFabColorPressedCyan(context);
        this.fabColorDimBackgroundCyan = Settings.Themecolor.getFabColorDimBackgroundCyan(context);
        this.fabIconColorCyan = Settings.Themecolor.getFabIconColorCyan(context);
        this.lastNextMonthBackgroundColorCyan = Settings.Themecolor.getLastNextMonthBackgroundColorCyan(context);
        this.drawerTopCyan = Settings.Themecolor.getDrawerTopCyan(context);
        this.drawerBottomCyan = Settings.Themecolor.getDrawerBottomCyan(context);
        this.drawerTopTextColorCyan = Settings.Themecolor.getDrawerTopTextColorCyan(context);
        this.drawerTopDateColorCyan = Settings.Themecolor.getDrawerTopDateColorCyan(context);
        this.drawerBottomContentColorCyan = Settings.Themecolor.getDrawerBottomContentColorCyan(context);
        this.monthPopupColorCyan = Settings.Themecolor.getMonthPopupColorCyan(context);
        // DarkRed block, the tenth suffix read.
        this.todayColorDarkRed = Settings.Themecolor.getTodayColorDarkRed(context);
        this.mondayColorDarkRed = Settings.Themecolor.getMondayColorDarkRed(context);
        this.tuesdayColorDarkRed = Settings.Themecolor.getTuesdayColorDarkRed(context);
        this.wednesdayColorDarkRed = Settings.Themecolor.getWednesdayColorDarkRed(context);
        this.thursdayColorDarkRed = Settings.Themecolor.getThursdayColorDarkRed(context);
        this.fridayColorDarkRed = Settings.Themecolor.getFridayColorDarkRed(context);
        this.saturdayColorDarkRed = Settings.Themecolor.getSaturdayColorDarkRed(context);
        this.sundayColorDarkRed = Settings.Themecolor.getSundayColorDarkRed(context);
        this.statusbarColorDarkRed = Settings.Themecolor.getStatusbarColorDarkRed(context);
        this.actionbarColorDarkRed = Settings.Themecolor.getActionbarColorDarkRed(context);
        this.actionbarContentColorDarkRed = Settings.Themecolor.getActionbarContentColorDarkRed(context);
        this.favoritebarColorDarkRed = Settings.Themecolor.getFavoritebarColorDarkRed(context);
        this.favoritebarSelectedTextColorDarkRed = Settings.Themecolor.getFavoritebarSelectedTextColorDarkRed(context);
        this.favoritebarUnselectedTextColorDarkRed = Settings.Themecolor.getFavoritebarUnselectedTextColorDarkRed(context);
        this.fabColorNormalDarkRed = Settings.Themecolor.getFabColorNormalDarkRed(context);
        this.fabColorPressedDarkRed = Settings.Themecolor.getFabColorPressedDarkRed(context);
        this.fabColorDimBackgroundDarkRed = Settings.Themecolor.getFabColorDimBackgroundDarkRed(context);
        this.fabIconColorDarkRed = Settings.Themecolor.getFabIconColorDarkRed(context);
        this.lastNextMonthBackgroundColorDarkRed = Settings.Themecolor.getLastNextMonthBackgroundColorDarkRed(context);
        this.drawerTopDarkRed = Settings.Themecolor.getDrawerTopDarkRed(context);
        this.drawerBottomDarkRed = Settings.Themecolor.getDrawerBottomDarkRed(context);
        this.drawerTopTextColorDarkRed = Settings.Themecolor.getDrawerTopTextColorDarkRed(context);
        this.drawerTopDateColorDarkRed = Settings.Themecolor.getDrawerTopDateColorDarkRed(context);
        this.drawerBottomContentColorDarkRed = Settings.Themecolor.getDrawerBottomContentColorDarkRed(context);
        this.monthPopupColorDarkRed = Settings.Themecolor.getMonthPopupColorDarkRed(context);
        // MotherNature block, the eleventh suffix read.
        this.todayColorMotherNature = Settings.Themecolor.getTodayColorMotherNature(context);
        this.mondayColorMotherNature = Settings.Themecolor.getMondayColorMotherNature(context);
        this.tuesdayColorMotherNature = Settings.Themecolor.getTuesdayColorMotherNature(context);
        this.wednesdayColorMotherNature = Settings.Themecolor.getWednesdayColorMotherNature(context);
        this.thursdayColorMotherNature = Settings.Themecolor.getThursdayColorMotherNature(context);
        this.fridayColorMotherNature = Settings.Themecolor.getFridayColorMotherNature(context);
        this.saturdayColorMotherNature = Settings.Themecolor.getSaturdayColorMotherNature(context);
        this.sundayColorMotherNature = Settings.Themecolor.getSundayColorMotherNature(context);
        this.statusbarColorMotherNature = Settings.Themecolor.getStatusbarColorMotherNature(context);
        this.actionbarColorMotherNature = Settings.Themecolor.getActionbarColorMotherNature(context);
        this.actionbarContentColorMotherNature = Settings.Themecolor.getActionbarContentColorMotherNature(context);
        this.favoritebarColorMotherNature = Settings.Themecolor.getFavoritebarColorMotherNature(context);
        this.favoritebarSelectedTextColorMotherNature = Settings.Themecolor.getFavoritebarSelectedTextColorMotherNature(context);
        this.favoritebarUnselectedTextColorMotherNature = Settings.Themecolor.getFavoritebarUnselectedTextColorMotherNature(context);
        this.fabColorNormalMotherNature = Settings.Themecolor.getFabColorNormalMotherNature(context);
        this.fabColorPressedMotherNature = Settings.Themecolor.getFabColorPressedMotherNature(context);
        this.fabColorDimBackgroundMotherNature = Settings.Themecolor.getFabColorDimBackgroundMotherNature(context);
        this.fabIconColorMotherNature = Settings.Themecolor.getFabIconColorMotherNature(context);
        this.lastNextMonthBackgroundColorMotherNature = Settings.Themecolor.getLastNextMonthBackgroundColorMotherNature(context);
        this.drawerTopMotherNature = Settings.Themecolor.getDrawerTopMotherNature(context);
        this.drawerBottomMotherNature = Settings.Themecolor.getDrawerBottomMotherNature(context);
        this.drawerTopTextColorMotherNature = Settings.Themecolor.getDrawerTopTextColorMotherNature(context);
        this.drawerTopDateColorMotherNature = Settings.Themecolor.getDrawerTopDateColorMotherNature(context);
        this.drawerBottomContentColorMotherNature = Settings.Themecolor.getDrawerBottomContentColorMotherNature(context);
        this.monthPopupColorMotherNature = Settings.Themecolor.getMonthPopupColorMotherNature(context);
        // PinkLady block, the twelfth suffix read.
        this.todayColorPinkLady = Settings.Themecolor.getTodayColorPinkLady(context);
        this.mondayColorPinkLady = Settings.Themecolor.getMondayColorPinkLady(context);
        this.tuesdayColorPinkLady = Settings.Themecolor.getTuesdayColorPinkLady(context);
        this.wednesdayColorPinkLady = Settings.Themecolor.getWednesdayColorPinkLady(context);
        this.thursdayColorPinkLady = Settings.Themecolor.getThursdayColorPinkLady(context);
        this.fridayColorPinkLady = Settings.Themecolor.getFridayColorPinkLady(context);
        this.saturdayColorPinkLady = Settings.Themecolor.getSaturdayColorPinkLady(context);
        this.sundayColorPinkLady = Settings.Themecolor.getSundayColorPinkLady(context);
        this.statusbarColorPinkLady = Settings.Themecolor.getStatusbarColorPinkLady(context);
        this.actionbarColorPinkLady = Settings.Themecolor.getActionbarColorPinkLady(context);
        this.actionbarContentColorPinkLady = Settings.Themecolor.getActionbarContentColorPinkLady(context);
        this.favoritebarColorPinkLady = Settings.Themecolor.getFavoritebarColorPinkLady(context);
        this.favoritebarSelectedTextColorPinkLady = Settings.Themecolor.getFavoritebarSelectedTextColorPinkLady(context);
        this.favoritebarUnselectedTextColorPinkLady = Settings.Themecolor.getFavoritebarUnselectedTextColorPinkLady(context);
        this.fabColorNormalPinkLady = Settings.Themecolor.getFabColorNormalPinkLady(context);
        this.fabColorPressedPinkLady = Settings.Themecolor.getFabColorPressedPinkLady(context);
        this.fabColorDimBackgroundPinkLady = Settings.Themecolor.getFabColorDimBackgroundPinkLady(context);
        this.fabIconColorPinkLady = Settings.Themecolor.getFabIconColorPinkLady(context);
        this.lastNextMonthBackgroundColorPinkLady = Settings.Themecolor.getLastNextMonthBackgroundColorPinkLady(context);
        this.drawerTopPinkLady = Settings.Themecolor.getDrawerTopPinkLady(context);
        this.drawerBottomPinkLady = Settings.Themecolor.getDrawerBottomPinkLady(context);
        this.drawerTopTextColorPinkLady = Settings.Themecolor.getDrawerTopTextColorPinkLady(context);
        this.drawerTopDateColorPinkLady = Settings.Themecolor.getDrawerTopDateColorPinkLady(context);
        this.drawerBottomContentColorPinkLady = Settings.Themecolor.getDrawerBottomContentColorPinkLady(context);
        this.monthPopupColorPinkLady = Settings.Themecolor.getMonthPopupColorPinkLady(context);
        // LightRed block, the thirteenth suffix read.
        this.todayColorLightRed = Settings.Themecolor.getTodayColorLightRed(context);
        this.mondayColorLightRed = Settings.Themecolor.getMondayColorLightRed(context);
        this.tuesdayColorLightRed = Settings.Themecolor.getTuesdayColorLightRed(context);
        this.wednesdayColorLightRed = Settings.Themecolor.getWednesdayColorLightRed(context);
        this.thursdayColorLightRed = Settings.Themecolor.getThursdayColorLightRed(context);
        this.fridayColorLightRed = Settings.Themecolor.getFridayColorLightRed(context);
        this.saturdayColorLightRed = Settings.Themecolor.getSaturdayColorLightRed(context);
        this.sundayColorLightRed = Settings.Themecolor.getSundayColorLightRed(context);
        this.statusbarColorLightRed = Settings.Themecolor.getStatusbarColorLightRed(context);
        this.actionbarColorLightRed = Settings.Themecolor.getActionbarColorLightRed(context);
        this.actionbarContentColorLightRed = Settings.Themecolor.getActionbarContentColorLightRed(context);
        this.favoritebarColorLightRed = Settings.Themecolor.getFavoritebarColorLightRed(context);
        this.favoritebarSelectedTextColorLightRed = Settings.Themecolor.getFavoritebarSelectedTextColorLightRed(context);
        this.favoritebarUnselectedTextColorLightRed = Settings.Themecolor.getFavoritebarUnselectedTextColorLightRed(context);
        this.fabColorNormalLightRed = Settings.Themecolor.getFabColorNormalLightRed(context);
        this.fabColorPressedLightRed = Settings.Themecolor.getFabColorPressedLightRed(context);
        this.fabColorDimBackgroundLightRed = Settings.Themecolor.getFabColorDimBackgroundLightRed(context);
        this.fabIconColorLightRed = Settings.Themecolor.getFabIconColorLightRed(context);
        this.lastNextMonthBackgroundColorLightRed = Settings.Themecolor.getLastNextMonthBackgroundColorLightRed(context);
        this.drawerTopLightRed = Settings.Themecolor.getDrawerTopLightRed(context);
        this.drawerBottomLightRed = Settings.Themecolor.getDrawerBottomLightRed(context);
        this.drawerTopTextColorLightRed = Settings.Themecolor.getDrawerTopTextColorLightRed(context);
        this.drawerTopDateColorLightRed = Settings.Themecolor.getDrawerTopDateColorLightRed(context);
        this.drawerBottomContentColorLightRed = Settings.Themecolor.getDrawerBottomContentColorLightRed(context);
        this.monthPopupColorLightRed = Settings.Themecolor.getMonthPopupColorLightRed(context);
        // DarkBlueDiamond block, the fourteenth suffix read, separate keys from BlueDiamond.
        this.todayColorDarkBlueDiamond = Settings.Themecolor.getTodayColorDarkBlueDiamond(context);
        this.mondayColorDarkBlueDiamond = Settings.Themecolor.getMondayColorDarkBlueDiamond(context);
        this.tuesdayColorDarkBlueDiamond = Settings.Themecolor.getTuesdayColorDarkBlueDiamond(context);
        this.wednesdayColorDarkBlueDiamond = Settings.Themecolor.getWednesdayColorDarkBlueDiamond(context);
        this.thursdayColorDarkBlueDiamond = Settings.Themecolor.getThursdayColorDarkBlueDiamond(context);
        this.fridayColorDarkBlueDiamond = Settings.Themecolor.getFridayColorDarkBlueDiamond(context);
        this.saturdayColorDarkBlueDiamond = Settings.Themecolor.getSaturdayColorDarkBlueDiamond(context);
        this.sundayColorDarkBlueDiamond = Settings.Themecolor.getSundayColorDarkBlueDiamond(context);
        this.statusbarColorDarkBlueDiamond = Settings.Themecolor.getStatusbarColorDarkBlueDiamond(context);
        this.actionbarColorDarkBlueDiamond = Settings.Themecolor.getActionbarColorDarkBlueDiamond(context);
        this.actionbarContentColorDarkBlueDiamond = Settings.Themecolor.getActionbarContentColorDarkBlueDiamond(context);
        this.favoritebarColorDarkBlueDiamond = Settings.Themecolor.getFavoritebarColorDarkBlueDiamond(context);
        this.favoritebarSelectedTextColorDarkBlueDiamond = Settings.Themecolor.getFavoritebarSelectedTextColorDarkBlueDiamond(context);
        this.favoritebarUnselectedTextColorDarkBlueDiamond = Settings.Themecolor.getFavoritebarUnselectedTextColorDarkBlueDiamond(context);
        this.fabColorNormalDarkBlueDiamond = Settings.Themecolor.getFabColorNormalDarkBlueDiamond(context);
        this.fabColorPressedDarkBlueDiamond = Settings.Themecolor.getFabColorPressedDarkBlueDiamond(context);
        this.fabColorDimBackgroundDarkBlueDiamond = Settings.Themecolor.getFabColorDimBackgroundDarkBlueDiamond(context);
        this.fabIconColorDarkBlueDiamond = Settings.Themecolor.getFabIconColorDarkBlueDiamond(context);
        this.lastNextMonthBackgroundColorDarkBlueDiamond = Settings.Themecolor.getLastNextMonthBackgroundColorDarkBlueDiamond(context);
        this.drawerTopDarkBlueDiamond = Settings.Themecolor.getDrawerTopDarkBlueDiamond(context);
        this.drawerBottomDarkBlueDiamond = Settings.Themecolor.getDrawerBottomDarkBlueDiamond(context);
        this.drawerTopTextColorDarkBlueDiamond = Settings.Themecolor.getDrawerTopTextColorDarkBlueDiamond(context);
        this.drawerTopDateColorDarkBlueDiamond = Settings.Themecolor.getDrawerTopDateColorDarkBlueDiamond(context);
        this.drawerBottomContentColorDarkBlueDiamond = Settings.Themecolor.getDrawerBottomContentColorDarkBlueDiamond(context);
        this.monthPopupColorDarkBlueDiamond = Settings.Themecolor.getMonthPopupColorDarkBlueDiamond(context);
        // DarkCyan block, the fifteenth suffix read.
        this.todayColorDarkCyan = Settings.Themecolor.getTodayColorDarkCyan(context);
        this.mondayColorDarkCyan = Settings.Themecolor.getMondayColorDarkCyan(context);
        this.tuesdayColorDarkCyan = Settings.Themecolor.getTuesdayColorDarkCyan(context);
        this.wednesdayColorDarkCyan = Settings.Themecolor.getWednesdayColorDarkCyan(context);
        this.thursdayColorDarkCyan = Settings.Themecolor.getThursdayColorDarkCyan(context);
        this.fridayColorDarkCyan = Settings.Themecolor.getFridayColorDarkCyan(context);
        this.saturdayColorDarkCyan = Settings.Themecolor.getSaturdayColorDarkCyan(context);
        this.sundayColorDarkCyan = Settings.Themecolor.getSundayColorDarkCyan(context);
        this.statusbarColorDarkCyan = Settings.Themecolor.getStatusbarColorDarkCyan(context);
        this.actionbarColorDarkCyan = Settings.Themecolor.getActionbarColorDarkCyan(context);
        this.actionbarContentColorDarkCyan = Settings.Themecolor.getActionbarContentColorDarkCyan(context);
        this.favoritebarColorDarkCyan = Settings.Themecolor.getFavoritebarColorDarkCyan(context);
        this.favoritebarSelectedTextColorDarkCyan = Settings.Themecolor.getFavoritebarSelectedTextColorDarkCyan(context);
        this.favoritebarUnselectedTextColorDarkCyan = Settings.Themecolor.getFavoritebarUnselectedTextColorDarkCyan(context);
        this.fabColorNormalDarkCyan = Settings.Themecolor.getFabColorNormalDarkCyan(context);
        this.fabColorPressedDarkCyan = Settings.Themecolor.getFabColorPressedDarkCyan(context);
        this.fabColorDimBackgroundDarkCyan = Settings.Themecolor.getFabColorDimBackgroundDarkCyan(context);
        this.fabIconColorDarkCyan = Settings.Themecolor.getFabIconColorDarkCyan(context);
        this.lastNextMonthBackgroundColorDarkCyan = Settings.Themecolor.getLastNextMonthBackgroundColorDarkCyan(context);
        this.drawerTopDarkCyan = Settings.Themecolor.getDrawerTopDarkCyan(context);
        this.drawerBottomDarkCyan = Settings.Themecolor.getDrawerBottomDarkCyan(context);
        this.drawerTopTextColorDarkCyan = Settings.Themecolor.getDrawerTopTextColorDarkCyan(context);
        this.drawerTopDateColorDarkCyan = Settings.Themecolor.getDrawerTopDateColorDarkCyan(context);
        this.drawerBottomContentColorDarkCyan = Settings.Themecolor.getDrawerBottomContentColorDarkCyan(context);
        this.monthPopupColorDarkCyan = Settings.Themecolor.getMonthPopupColorDarkCyan(context);
        // DarkMotherNature block, the sixteenth suffix read.
        this.todayColorDarkMotherNature = Settings.Themecolor.getTodayColorDarkMotherNature(context);
        this.mondayColorDarkMotherNature = Settings.Themecolor.getMondayColorDarkMotherNature(context);
        this.tuesdayColorDarkMotherNature = Settings.Themecolor.getTuesdayColorDarkMotherNature(context);
        this.wednesdayColorDarkMotherNature = Settings.Themecolor.getWednesdayColorDarkMotherNature(context);
        this.thursdayColorDarkMotherNature = Settings.Themecolor.getThursdayColorDarkMotherNature(context);
        this.fridayColorDarkMotherNature = Settings.Themecolor.getFridayColorDarkMotherNature(context);
        this.saturdayColorDarkMotherNature = Settings.Themecolor.getSaturdayColorDarkMotherNature(context);
        this.sundayColorDarkMotherNature = Settings.Themecolor.getSundayColorDarkMotherNature(context);
        this.statusbarColorDarkMotherNature = Settings.Themecolor.getStatusbarColorDarkMotherNature(context);
        this.actionbarColorDarkMotherNature = Settings.Themecolor.getActionbarColorDarkMotherNature(context);
        this.actionbarContentColorDarkMotherNature = Settings.Themecolor.getActionbarContentColorDarkMotherNature(context);
        this.favoritebarColorDarkMotherNature = Settings.Themecolor.getFavoritebarColorDarkMotherNature(context);
        this.favoritebarSelectedTextColorDarkMotherNature = Settings.Themecolor.getFavoritebarSelectedTextColorDarkMotherNature(context);
        this.favoritebarUnselectedTextColorDarkMotherNature = Settings.Themecolor.getFavoritebarUnselectedTextColorDarkMotherNature(context);
        this.fabColorNormalDarkMotherNature = Settings.Themecolor.getFabColorNormalDarkMotherNature(context);
        this.fabColorPressedDarkMotherNature = Settings.Themecolor.getFabColorPressedDarkMotherNature(context);
        this.fabColorDimBackgroundDarkMotherNature = Settings.Themecolor.getFabColorDimBackgroundDarkMotherNature(context);
        this.fabIconColorDarkMotherNature = Settings.Themecolor.getFabIconColorDarkMotherNature(context);
        this.lastNextMonthBackgroundColorDarkMotherNature = Settings.Themecolor.getLastNextMonthBackgroundColorDarkMotherNature(context);
        this.drawerTopDarkMotherNature = Settings.Themecolor.getDrawerTopDarkMotherNature(context);
        this.drawerBottomDarkMotherNature = Settings.Themecolor.getDrawerBottomDarkMotherNature(context);
        this.drawerTopTextColorDarkMotherNature = Settings.Themecolor.getDrawerTopTextColorDarkMotherNature(context);
        this.drawerTopDateColorDarkMotherNature = Settings.Themecolor.getDrawerTopDateColorDarkMotherNature(context);
        this.drawerBottomContentColorDarkMotherNature = Settings.Themecolor.getDrawerBottomContentColorDarkMotherNature(context);
        this.monthPopupColorDarkMotherNature = Settings.Themecolor.getMonthPopupColorDarkMotherNature(context);
        // DarkGrey block, the seventeenth suffix read.
        this.todayColorDarkGrey = Settings.Themecolor.getTodayColorDarkGrey(context);
        this.mondayColorDarkGrey = Settings.Themecolor.getMondayColorDarkGrey(context);
        this.tuesdayColorDarkGrey = Settings.Themecolor.getTuesdayColorDarkGrey(context);
        this.wednesdayColorDarkGrey = Settings.Themecolor.getWednesdayColorDarkGrey(context);
        this.thursdayColorDarkGrey = Settings.Themecolor.getThursdayColorDarkGrey(context);
        this.fridayColorDarkGrey = Settings.Themecolor.getFridayColorDarkGrey(context);
        this.saturdayColorDarkGrey = Settings.Themecolor.getSaturdayColorDarkGrey(context);
        this.sundayColorDarkGrey = Settings.Themecolor.getSundayColorDarkGrey(context);
        this.statusbarColorDarkGrey = Settings.Themecolor.getStatusbarColorDarkGrey(context);
        this.actionbarColorDarkGrey = Settings.Themecolor.getActionbarColorDarkGrey(context);
        this.actionbarContentColorDarkGrey = Settings.Themecolor.getActionbarContentColorDarkGrey(context);
        this.favoritebarColorDarkGrey = Settings.Themecolor.getFavoritebarColorDarkGrey(context);
        this.favoritebarSelectedTextColorDarkGrey = Settings.Themecolor.getFavoritebarSelectedTextColorDarkGrey(context);
        this.favoritebarUnselectedTextColorDarkGrey = Settings.Themecolor.getFavoritebarUnselectedTextColorDarkGrey(context);
        this.fabColorNormalDarkGrey = Settings.Themecolor.getFabColorNormalDarkGrey(context);
        this.fabColorPressedDarkGrey = Settings.Themecolor.getFabColorPressedDarkGrey(context);
        this.fabColorDimBackgroundDarkGrey = Settings.Themecolor.getFabColorDimBackgroundDarkGrey(context);
        this.fabIconColorDarkGrey = Settings.Themecolor.getFabIconColorDarkGrey(context);
        this.lastNextMonthBackgroundColorDarkGrey = Settings.Themecolor.getLastNextMonthBackgroundColorDarkGrey(context);
        this.drawerTopDarkGrey = Settings.Themecolor.getDrawerTopDarkGrey(context);
        this.drawerBottomDarkGrey = Settings.Themecolor.getDrawerBottomDarkGrey(context);
        this.drawerTopTextColorDarkGrey = Settings.Themecolor.getDrawerTopTextColorDarkGrey(context);
        this.drawerTopDateColorDarkGrey = Settings.Themecolor.getDrawerTopDateColorDarkGrey(context);
        this.drawerBottomContentColorDarkGrey = Settings.Themecolor.getDrawerBottomContentColorDarkGrey(context);
        this.monthPopupColorDarkGrey = Settings.Themecolor.getMonthPopupColorDarkGrey(context);
        // DarkVioletBloom block, the eighteenth suffix read.
        this.todayColorDarkVioletBloom = Settings.Themecolor.getTodayColorDarkVioletBloom(context);
        this.mondayColorDarkVioletBloom = Settings.Themecolor.getMondayColorDarkVioletBloom(context);
        this.tuesdayColorDarkVioletBloom = Settings.Themecolor.getTuesdayColorDarkVioletBloom(context);
        this.wednesdayColorDarkVioletBloom = Settings.Themecolor.getWednesdayColorDarkVioletBloom(context);
        this.thursdayColorDarkVioletBloom = Settings.Themecolor.getThursdayColorDarkVioletBloom(context);
        this.fridayColorDarkVioletBloom = Settings.Themecolor.getFridayColorDarkVioletBloom(context);
        this.saturdayColorDarkVioletBloom = Settings.Themecolor.getSaturdayColorDarkVioletBloom(context);
        this.sundayColorDarkVioletBloom = Settings.Themecolor.getSundayColorDarkVioletBloom(context);
        this.statusbarColorDarkVioletBloom = Settings.Themecolor.getStatusbarColorDarkVioletBloom(context);
        this.actionbarColorDarkVioletBloom = Settings.Themecolor.getActionbarColorDarkVioletBloom(context);
        this.actionbarContentColorDarkVioletBloom = Settings.Themecolor.getActionbarContentColorDarkVioletBloom(context);
        this.favoritebarColorDarkVioletBloom = Settings.Themecolor.getFavoritebarColorDarkVioletBloom(context);
        this.favoritebarSelectedTextColorDarkVioletBloom = Settings.Themecolor.getFavoritebarSelectedTextColorDarkVioletBloom(context);
        this.favoritebarUnselectedTextColorDarkVioletBloom = Settings.Themecolor.getFavoritebarUnselectedTextColorDarkVioletBloom(context);
        this.fabColorNormalDarkVioletBloom = Settings.Themecolor.getFabColorNormalDarkVioletBloom(context);
        this.fabColorPressedDarkVioletBloom = Settings.Themecolor.getFabColorPressedDarkVioletBloom(context);
        this.fabColorDimBackgroundDarkVioletBloom = Settings.Themecolor.getFabColorDimBackgroundDarkVioletBloom(context);
        this.fabIconColorDarkVioletBloom = Settings.Themecolor.getFabIconColorDarkVioletBloom(context);
        this.lastNextMonthBackgroundColorDarkVioletBloom = Settings.Themecolor.getLastNextMonthBackgroundColorDarkVioletBloom(context);
        this.drawerTopDarkVioletBloom = Settings.Themecolor.getDrawerTopDarkVioletBloom(context);
        this.drawerBottomDarkVioletBloom = Settings.Themecolor.getDrawerBottomDarkVioletBloom(context);
        this.drawerTopTextColorDarkVioletBloom = Settings.Themecolor.getDrawerTopTextColorDarkVioletBloom(context);
        this.drawerTopDateColorDarkVioletBloom = Settings.Themecolor.getDrawerTopDateColorDarkVioletBloom(context);
        this.drawerBottomContentColorDarkVioletBloom = Settings.Themecolor.getDrawerBottomContentColorDarkVioletBloom(context);
        this.monthPopupColorDarkVioletBloom = Settings.Themecolor.getMonthPopupColorDarkVioletBloom(context);
        // StrawberryCake block, the nineteenth suffix read.
        this.todayColorStrawberryCake = Settings.Themecolor.getTodayColorStrawberryCake(context);
        this.mondayColorStrawberryCake = Settings.Themecolor.getMondayColorStrawberryCake(context);
        this.tuesdayColorStrawberryCake = Settings.Themecolor.getTuesdayColorStrawberryCake(context);
        this.wednesdayColorStrawberryCake = Settings.Themecolor.getWednesdayColorStrawberryCake(context);
        this.thursdayColorStrawberryCake = Settings.Themecolor.getThursdayColorStrawberryCake(context);
        this.fridayColorStrawberryCake = Settings.Themecolor.getFridayColorStrawberryCake(context);
        this.saturdayColorStrawberryCake = Settings.Themecolor.getSaturdayColorStrawberryCake(context);
        this.sundayColorStrawberryCake = Settings.Themecolor.getSundayColorStrawberryCake(context);
        this.statusbarColorStrawberryCake = Settings.Themecolor.getStatusbarColorStrawberryCake(context);
        this.actionbarColorStrawberryCake = Settings.Themecolor.getActionbarColorStrawberryCake(context);
        this.actionbarContentColorStrawberryCake = Settings.Themecolor.getActionbarContentColorStrawberryCake(context);
        this.favoritebarColorStrawberryCake = Settings.Themecolor.getFavoritebarColorStrawberryCake(context);
        this.favoritebarSelectedTextColorStrawberryCake = Settings.Themecolor.getFavoritebarSelectedTextColorStrawberryCake(context);
        this.favoritebarUnselectedTextColorStrawberryCake = Settings.Themecolor.getFavoritebarUnselectedTextColorStrawberryCake(context);
        this.fabColorNormalStrawberryCake = Settings.Themecolor.getFabColorNormalStrawberryCake(context);
        this.fabColorPressedStrawberryCake = Settings.Themecolor.getFabColorPressedStrawberryCake(context);
        this.fabColorDimBackgroundStrawberryCake = Settings.Themecolor.getFabColorDimBackgroundStrawberryCake(context);
        this.fabIconColorStrawberryCake = Settings.Themecolor.getFabIconColorStrawberryCake(context);
        this.lastNextMonthBackgroundColorStrawberryCake = Settings.Themecolor.getLastNextMonthBackgroundColorStrawberryCake(context);
        this.drawerTopStrawberryCake = Settings.Themecolor.getDrawerTopStrawberryCake(context);
        this.drawerBottomStrawberryCake = Settings.Themecolor.getDrawerBottomStrawberryCake(context);
        this.drawerTopTextColorStrawberryCake = Settings.Themecolor.getDrawerTopTextColorStrawberryCake(context);
        this.drawerTopDateColorStrawberryCake = Settings.Themecolor.getDrawerTopDateColorStrawberryCake(context);
        this.drawerBottomContentColorStrawberryCake = Settings.Themecolor.getDrawerBottomContentColorStrawberryCake(context);
        this.monthPopupColorStrawberryCake = Settings.Themecolor.getMonthPopupColorStrawberryCake(context);
        // WarmSunset block, the twentieth suffix read.
        this.todayColorWarmSunset = Settings.Themecolor.getTodayColorWarmSunset(context);
        this.mondayColorWarmSunset = Settings.Themecolor.getMondayColorWarmSunset(context);
        this.tuesdayColorWarmSunset = Settings.Themecolor.getTuesdayColorWarmSunset(context);
        this.wednesdayColorWarmSunset = Settings.Themecolor.getWednesdayColorWarmSunset(context);
        this.thursdayColorWarmSunset = Settings.Themecolor.getThursdayColorWarmSunset(context);
        this.fridayColorWarmSunset = Settings.Themecolor.getFridayColorWarmSunset(context);
        this.saturdayColorWarmSunset = Settings.Themecolor.getSaturdayColorWarmSunset(context);
        this.sundayColorWarmSunset = Settings.Themecolor.getSundayColorWarmSunset(context);
        this.statusbarColorWarmSunset = Settings.Themecolor.getStatusbarColorWarmSunset(context);
        this.actionbarColorWarmSunset = Settings.Themecolor.getActionbarColorWarmSunset(context);
        this.actionbarContentColorWarmSunset = Settings.Themecolor.getActionbarContentColorWarmSunset(context);
        this.favoritebarColorWarmSunset = Settings.Themecolor.getFavoritebarColorWarmSunset(context);
        this.favoritebarSelectedTextColorWarmSunset = Settings.Themecolor.getFavoritebarSelectedTextColorWarmSunset(context);
        this.favoritebarUnselectedTextColorWarmSunset = Settings.Themecolor.getFavoritebarUnselectedTextColorWarmSunset(context);
        this.fabColorNormalWarmSunset = Settings.Themecolor.getFabColorNormalWarmSunset(context);
        this.fabColorPressedWarmSunset = Settings.Themecolor.getFabColorPressedWarmSunset(context);
        this.fabColorDimBackgroundWarmSunset = Settings.Themecolor.getFabColorDimBackgroundWarmSunset(context);
        this.fabIconColorWarmSunset = Settings.Themecolor.getFabIconColorWarmSunset(context);
        this.lastNextMonthBackgroundColorWarmSunset = Settings.Themecolor.getLastNextMonthBackgroundColorWarmSunset(context);
        this.drawerTopWarmSunset = Settings.Themecolor.getDrawerTopWarmSunset(context);
        this.drawerBottomWarmSunset = Settings.Themecolor.getDrawerBottomWarmSunset(context);
        this.drawerTopTextColorWarmSunset = Settings.Themecolor.getDrawerTopTextColorWarmSunset(context);
        this.drawerTopDateColorWarmSunset = Settings.Themecolor.getDrawerTopDateColorWarmSunset(context);
        this.drawerBottomContentColorWarmSunset = Settings.Themecolor.getDrawerBottomContentColorWarmSunset(context);
        this.monthPopupColorWarmSunset = Settings.Themecolor.getMonthPopupColorWarmSunset(context);
        // DarkWarmSunset block, the twenty-first suffix read.
        this.todayColorDarkWarmSunset = Settings.Themecolor.getTodayColorDarkWarmSunset(context);
        this.mondayColorDarkWarmSunset = Settings.Themecolor.getMondayColorDarkWarmSunset(context);
        this.tuesdayColorDarkWarmSunset = Settings.Themecolor.getTuesdayColorDarkWarmSunset(context);
        this.wednesdayColorDarkWarmSunset = Settings.Themecolor.getWednesdayColorDarkWarmSunset(context);
        this.thursdayColorDarkWarmSunset = Settings.Themecolor.getThursdayColorDarkWarmSunset(context);
        this.fridayColorDarkWarmSunset = Settings.Themecolor.getFridayColorDarkWarmSunset(context);
        this.saturdayColorDarkWarmSunset = Settings.Themecolor.getSaturdayColorDarkWarmSunset(context);
        this.sundayColorDarkWarmSunset = Settings.Themecolor.getSundayColorDarkWarmSunset(context);
        this.statusbarColorDarkWarmSunset = Settings.Themecolor.getStatusbarColorDarkWarmSunset(context);
        this.actionbarColorDarkWarmSunset = Settings.Themecolor.getActionbarColorDarkWarmSunset(context);
        this.actionbarContentColorDarkWarmSunset = Settings.Themecolor.getActionbarContentColorDarkWarmSunset(context);
        this.favoritebarColorDarkWarmSunset = Settings.Themecolor.getFavoritebarColorDarkWarmSunset(context);
        this.favoritebarSelectedTextColorDarkWarmSunset = Settings.Themecolor.getFavoritebarSelectedTextColorDarkWarmSunset(context);
        this.favoritebarUnselectedTextColorDarkWarmSunset = Settings.Themecolor.getFavoritebarUnselectedTextColorDarkWarmSunset(context);
        this.fabColorNormalDarkWarmSunset = Settings.Themecolor.getFabColorNormalDarkWarmSunset(context);
        this.fabColorPressedDarkWarmSunset = Settings.Themecolor.getFabColorPressedDarkWarmSunset(context);
        this.fabColorDimBackgroundDarkWarmSunset = Settings.Themecolor.getFabColorDimBackgroundDarkWarmSunset(context);
        this.fabIconColorDarkWarmSunset = Settings.Themecolor.getFabIconColorDarkWarmSunset(context);
        this.lastNextMonthBackgroundColorDarkWarmSunset = Settings.Themecolor.getLastNextMonthBackgroundColorDarkWarmSunset(context);
        this.drawerTopDarkWarmSunset = Settings.Themecolor.getDrawerTopDarkWarmSunset(context);
        this.drawerBottomDarkWarmSunset = Settings.Themecolor.getDrawerBottomDarkWarmSunset(context);
        this.drawerTopTextColorDarkWarmSunset = Settings.Themecolor.getDrawerTopTextColorDarkWarmSunset(context);
        this.drawerTopDateColorDarkWarmSunset = Settings.Themecolor.getDrawerTopDateColorDarkWarmSunset(context);
        this.drawerBottomContentColorDarkWarmSunset = Settings.Themecolor.getDrawerBottomContentColorDarkWarmSunset(context);
        this.monthPopupColorDarkWarmSunset = Settings.Themecolor.getMonthPopupColorDarkWarmSunset(context);
        // BlueSky block, the twenty-second suffix read.
        this.todayColorBlueSky = Settings.Themecolor.getTodayColorBlueSky(context);
        this.mondayColorBlueSky = Settings.Themecolor.getMondayColorBlueSky(context);
        this.tuesdayColorBlueSky = Settings.Themecolor.getTuesdayColorBlueSky(context);
        this.wednesdayColorBlueSky = Settings.Themecolor.getWednesdayColorBlueSky(context);
        this.thursdayColorBlueSky = Settings.Themecolor.getThursdayColorBlueSky(context);
        this.fridayColorBlueSky = Settings.Themecolor.getFridayColorBlueSky(context);
        this.saturdayColorBlueSky = Settings.Themecolor.getSaturdayColorBlueSky(context);
        this.sundayColorBlueSky = Settings.Themecolor.getSundayColorBlueSky(context);
        this.statusbarColorBlueSky = Settings.Themecolor.getStatusbarColorBlueSky(context);
        this.actionbarColorBlueSky = Settings.Themecolor.getActionbarColorBlueSky(context);
        this.actionbarContentColorBlueSky = Settings.Themecolor.getActionbarContentColorBlueSky(context);
        this.favoritebarColorBlueSky = Settings.Themecolor.getFavoritebarColorBlueSky(context);
        this.favoritebarSelectedTextColorBlueSky = Settings.Themecolor.getFavoritebarSelectedTextColorBlueSky(context);
        this.favoritebarUnselectedTextColorBlueSky = Settings.Themecolor.getFavoritebarUnselectedTextColorBlueSky(context);
        this.fabColorNormalBlueSky = Settings.Themecolor.getFabColorNormalBlueSky(context);
        this.fabColorPressedBlueSky = Settings.Themecolor.getFabColorPressedBlueSky(context);
        this.fabColorDimBackgroundBlueSky = Settings.Themecolor.getFabColorDimBackgroundBlueSky(context);
        this.fabIconColorBlueSky = Settings.Themecolor.getFabIconColorBlueSky(context);
        this.lastNextMonthBackgroundColorBlueSky = Settings.Themecolor.getLastNextMonthBackgroundColorBlueSky(context);
        this.drawerTopBlueSky = Settings.Themecolor.getDrawerTopBlueSky(context);
        this.drawerBottomBlueSky = Settings.Themecolor.getDrawerBottomBlueSky(context);
        this.drawerTopTextColorBlueSky = Settings.Themecolor.getDrawerTopTextColorBlueSky(context);
        this.drawerTopDateColorBlueSky = Settings.Themecolor.getDrawerTopDateColorBlueSky(context);
        this.drawerBottomContentColorBlueSky = Settings.Themecolor.getDrawerBottomContentColorBlueSky(context);
        this.monthPopupColorBlueSky = Settings.Themecolor.getMonthPopupColorBlueSky(context);
        // CaramelCoffee block, the last of the twenty-three theme blocks.
        this.todayColorCaramelCoffee = Settings.Themecolor.getTodayColorCaramelCoffee(context);
        this.mondayColorCaramelCoffee = Settings.Themecolor.getMondayColorCaramelCoffee(context);
        this.tuesdayColorCaramelCoffee = Settings.Themecolor.getTuesdayColorCaramelCoffee(context);
        this.wednesdayColorCaramelCoffee = Settings.Themecolor.getWednesdayColorCaramelCoffee(context);
        this.thursdayColorCaramelCoffee = Settings.Themecolor.getThursdayColorCaramelCoffee(context);
        this.fridayColorCaramelCoffee = Settings.Themecolor.getFridayColorCaramelCoffee(context);
        this.saturdayColorCaramelCoffee = Settings.Themecolor.getSaturdayColorCaramelCoffee(context);
        this.sundayColorCaramelCoffee = Settings.Themecolor.getSundayColorCaramelCoffee(context);
        this.statusbarColorCaramelCoffee = Settings.Themecolor.getStatusbarColorCaramelCoffee(context);
        this.actionbarColorCaramelCoffee = Settings.Themecolor.getActionbarColorCaramelCoffee(context);
        this.actionbarContentColorCaramelCoffee = Settings.Themecolor.getActionbarContentColorCaramelCoffee(context);
        this.favoritebarColorCaramelCoffee = Settings.Themecolor.getFavoritebarColorCaramelCoffee(context);
        this.favoritebarSelectedTextColorCaramelCoffee = Settings.Themecolor.getFavoritebarSelectedTextColorCaramelCoffee(context);
        this.favoritebarUnselectedTextColorCaramelCoffee = Settings.Themecolor.getFavoritebarUnselectedTextColorCaramelCoffee(context);
        this.fabColorNormalCaramelCoffee = Settings.Themecolor.getFabColorNormalCaramelCoffee(context);
        this.fabColorPressedCaramelCoffee = Settings.Themecolor.getFabColorPressedCaramelCoffee(context);
        this.fabColorDimBackgroundCaramelCoffee = Settings.Themecolor.getFabColorDimBackgroundCaramelCoffee(context);
        this.fabIconColorCaramelCoffee = Settings.Themecolor.getFabIconColorCaramelCoffee(context);
        this.lastNextMonthBackgroundColorCaramelCoffee = Settings.Themecolor.getLastNextMonthBackgroundColorCaramelCoffee(context);
        this.drawerTopCaramelCoffee = Settings.Themecolor.getDrawerTopCaramelCoffee(context);
        this.drawerBottomCaramelCoffee = Settings.Themecolor.getDrawerBottomCaramelCoffee(context);
        this.drawerTopTextColorCaramelCoffee = Settings.Themecolor.getDrawerTopTextColorCaramelCoffee(context);
        this.drawerTopDateColorCaramelCoffee = Settings.Themecolor.getDrawerTopDateColorCaramelCoffee(context);
        this.drawerBottomContentColorCaramelCoffee = Settings.Themecolor.getDrawerBottomContentColorCaramelCoffee(context);
        this.monthPopupColorCaramelCoffee = Settings.Themecolor.getMonthPopupColorCaramelCoffee(context);
        // The six Settings.Day getters. dayWeatherLocation is the one String among them.
        this.dayShowTasks = Settings.Day.getDayShowTasks(context);
        this.dayTasksSort = Settings.Day.getDayTasksSort(context);
        this.dayShowWeather = Settings.Day.getDayShowWeather(context);
        this.dayWeatherLocation = Settings.Day.getDayWeatherLocation(context);
        this.dayShowBirthdays = Settings.Day.getDayShowBirthdays(context);
        this.daySidebarSize = Settings.Day.getDaySidebarSize(context);
        // The five Settings.Detail getters, including showIndicator, showActionButtons and
        // attachmentsAlwaysShowCardInDetail, which are declared under other section labels.
        this.collapseDescription = Settings.Detail.getCollapseDescription(context);
        this.showActionButtons = Settings.Detail.getShowActionButtons(context);
        this.showIndicator = Settings.Detail.getShowIndicator(context);
        this.attachmentsAlwaysShowCardInDetail = Settings.Detail.getAttachmentsAlwaysShowCardInDetail(context);
        this.tapOnContactName = Settings.Detail.getTapOnContactName(context);
        // The thirteen Settings.EventDefaults getters. They mix Integer fields with the Long
        // standardCalendar and the String standardTaskList.
        this.standardReminderTimeEvents = Settings.EventDefaults.getStandardReminderTimeEvents(context);
        this.standardReminderTimeEventsAllDay = Settings.EventDefaults.getStandardReminderTimeEventsAllDay(context);
        // The getter's result is stored as a Long; null from it leaves the field null.
        this.standardCalendar = Settings.EventDefaults.getStandardCalendar(context);
        this.standardEventTime = Settings.EventDefaults.getStandardEventTime(context);
        this.standardShowMeAs = Settings.EventDefaults.getStandardShowMeAs(context);
        this.standardPrivacy = Settings.EventDefaults.getStandardPrivacy(context);
        this.standardReminderTimeTasksAllDay = Settings.EventDefaults.getStandardReminderTimeTasksAllDay(context);
        this.standardReminderTimeTasks = Settings.EventDefaults.getStandardReminderTimeTasks(context);
        this.standardTaskList = Settings.EventDefaults.getStandardTaskList(context);
        this.standardTaskDate = Settings.EventDefaults.getStandardTaskDate(context);
        this.standardTaskTime = Settings.EventDefaults.getStandardTaskTime(context);
        this.standardReminderTimeBirthdays = Settings.EventDefaults.getStandardReminderTimeBirthdays(context);
        this.standardBirthdayType = Settings.EventDefaults.getStandardBirthdayType(context);
        // The seven Settings.CreateEdit getters, including the two autocomplete Sets.
        this.backButtonMode = Settings.CreateEdit.getBackButtonMode(context);
        this.createShows = Settings.CreateEdit.getCreateShows(context);
        this.editShows = Settings.CreateEdit.getEditShows(context);
        this.timePickerStyle = Settings.CreateEdit.getTimePickerStyle(context);
        // Both autocomplete Sets are stored as returned, with no copy made here.
        this.titleAutocompleteMulti = Settings.CreateEdit.getTitleAutocompleteMulti(context);
        this.placesAutocompleteMulti = Settings.CreateEdit.getPlacesAutocompleteMulti(context);
        this.linkContactFillIn = Settings.CreateEdit.getLinkContactFillIn(context);
        // The four Settings.Maintenance getters: two frequencies and the two task import and
        // export Strings.
        this.syncPeriodicEventsFrequency = Settings.Maintenance.getSyncPeriodicEventsFrequency(context);
        this.importTasks = Settings.Maintenance.getImportTasks(context);
        this.exportTasks = Settings.Maintenance.getExportTasks(context);
        this.syncPeriodicFrequency = Settings.Maintenance.getSyncPeriodicFrequency(context);
        // The fourteen Settings.Month getters. showWeekNumbers is among them, though its name has
        // no month prefix.
        this.monthViewStartWith = Settings.Month.getMonthViewStartWith(context);
        this.monthViewAllDayLines = Settings.Month.getMonthViewAllDayLines(context);
        this.monthEventsOverMidnight = Settings.Month.getMonthEventsOverMidnight(context);
        this.monthShowEventTime = Settings.Month.getMonthShowEventTime(context);
        this.monthShowWeather = Settings.Month.getMonthShowWeather(context);
        this.showWeekNumbers = Settings.Month.getShowWeekNumbers(context);
        this.monthShowSaturday = Settings.Month.getMonthShowSaturday(context);
        this.monthShowSunday = Settings.Month.getMonthShowSunday(context);
        this.monthViewShowDayNumbers = Settings.Month.getMonthViewShowDayNumbers(context);
        this.monthShowEndTimeInPopup = Settings.Month.getMonthShowEndTimeInPopup(context);
        this.monthShowMapIconInPopup = Settings.Month.getMonthShowMapIconInPopup(context);
        this.monthShowLinkedContactInPopup = Settings.Month.getMonthShowLinkedContactInPopup(context);
        this.monthShowPostponeIconInPopup = Settings.Month.getMonthShowPostponeIconInPopup(context);
        this.monthTitleInPopup = Settings.Month.getMonthTitleInPopup(context);
        // The nine Settings.ReminderGeneral getters, from appNotification to notificationChannel.
        this.appNotification = Settings.ReminderGeneral.getAppNotification(context);
        this.notificationMode = Settings.ReminderGeneral.getNotificationMode(context);
        this.ringtone = Settings.ReminderGeneral.getRingtone(context);
        this.vibration = Settings.ReminderGeneral.getVibration(context);
        this.vibrationLength = Settings.ReminderGeneral.getVibrationLength(context);
        this.repeatSound = Settings.ReminderGeneral.getRepeatSound(context);
        this.repeatSoundMax = Settings.ReminderGeneral.getRepeatSoundMax(context);
        this.useLed = Settings.ReminderGeneral.getUseLed(context);
        this.notificationChannel = Settings.ReminderGeneral.getNotificationChannel(context);
        // The ten Settings.ReminderOngoing getters, including isEnabled and the two Sets of
        // calendars and task lists.
        this.ongoingAppNotification = Settings.ReminderOngoing.getOngoingAppNotification(context);
        this.isEnabled = Settings.ReminderOngoing.getIsEnabled(context);
        this.goForwardMinutes = Settings.ReminderOngoing.getGoForwardMinutes(context);
        this.goBackMinutes = Settings.ReminderOngoing.getGoBackMinutes(context);
        this.showAllDayEvents = Settings.ReminderOngoing.getShowAllDayEvents(context);
        this.showIfEmpty = Settings.ReminderOngoing.getShowIfEmpty(context);
        this.useAppCalendars = Settings.ReminderOngoing.getUseAppCalendars(context);
        // ongoingCalendars is read right after useAppCalendars, and ongoingTasklists right after
        // useAppTasklists. Each pair is still two independent keys.
        this.ongoingCalendars = Settings.ReminderOngoing.getOngoingCalendars(context);
        this.useAppTasklists = Settings.ReminderOngoing.getUseAppTasklists(context);
        this.ongoingTasklists = Settings.ReminderOngoing.getOngoingTasklists(context);
        // The two Settings.ReminderSnooze getters.
        this.snoozeAll = Settings.ReminderSnooze.getSnoozeAll(context);
        this.snoozeIndividual = Settings.ReminderSnooze.getSnoozeIndividual(context);
        // The five Settings.Tasks getters, including taskShowWeekNumber, which is declared under
        // Week.
        this.tasksDefaultSort = Settings.Tasks.getTasksDefaultSort(context);
        this.tasksPostponeTime = Settings.Tasks.getTasksPostponeTime(context);
        this.tasksShowMapIcon = Settings.Tasks.getTasksShowMapIcon(context);
        this.tasksShowLinkedContact = Settings.Tasks.getTasksShowLinkedContact(context);
        this.taskShowWeekNumber = Settings.Tasks.getTaskShowWeekNumber(context);
        // The six Settings.Time getters: week start, week number format, start and end time, and
        // the home time zone pair.
        this.weekStartDay = Settings.Time.getWeekStartDay(context);
        this.weeknumberFormat = Settings.Time.getWeeknumberFormat(context);
        this.startTime = Settings.Time.getStartTime(context);
        this.endTime = Settings.Time.getEndTime(context);
        // useHomeTimeZone is read before homeTimeZone. The two values are read separately and
        // nothing here checks that they agree.
        this.useHomeTimeZone = Settings.Time.getUseHomeTimeZone(context);
        this.homeTimeZone = Settings.Time.getHomeTimeZone(context);
        // The eight Settings.Ui getters. startView and textColor are declared under other section
        // labels.
        this.startView = Settings.Ui.getStartView(context);
        this.favoriteBarHeight = Settings.Ui.getFavoriteBarHeight(context);
        // A single text colour, not one per theme, read from Settings.Ui rather than
        // Settings.Themecolor.
        this.textColor = Settings.Ui.getTextColor(context);
        this.hideDeclinedEvents = Settings.Ui.getHideDeclinedEvents(context);
        this.tasksHideCompleted = Settings.Ui.getTasksHideCompleted(context);
        this.tasksShowOverdueToday = Settings.Ui.getTasksShowOverdueToday(context);
        this.fadePastEvents = Settings.Ui.getFadePastEvents(context);
        this.birthdaysShowBadges = Settings.Ui.getBirthdaysShowBadges(context);
        // The sixteen Settings.UiFontsize getters, one per font field.
        this.fontMonthText = Settings.UiFontsize.getFontMonthText(context);
        this.fontMonthNumbers = Settings.UiFontsize.getFontMonthNumbers(context);
        this.fontMonthWeekNumbers = Settings.UiFontsize.getFontMonthWeekNumbers(context);
        this.fontMonthPopup = Settings.UiFontsize.getFontMonthPopup(context);
        this.fontWeekTime = Settings.UiFontsize.getFontWeekTime(context);
        this.fontWeekTitle = Settings.UiFontsize.getFontWeekTitle(context);
        this.fontWeekLocation = Settings.UiFontsize.getFontWeekLocation(context);
        this.fontDayTasks = Settings.UiFontsize.getFontDayTasks(context);
        this.fontAgendaTitle = Settings.UiFontsize.getFontAgendaTitle(context);
        this.fontAgendaExtra = Settings.UiFontsize.getFontAgendaExtra(context);
        this.fontEventCalendar = Settings.UiFontsize.getFontEventCalendar(context);
        this.fontEventTitle = Settings.UiFontsize.getFontEventTitle(context);
        this.fontEventDate = Settings.UiFontsize.getFontEventDate(context);
        this.fontEventZoneRepeat = Settings.UiFontsize.getFontEventZoneRepeat(context);
        this.fontEventDescription = Settings.UiFontsize.getFontEventDescription(context);
        this.fontEventLocation = Settings.UiFontsize.getFontEventLocation(context);
        // The three Settings.UiFab getters; the two Sets are stored as returned.
        this.fabEnabled = Settings.UiFab.getFabEnabled(context);
        this.fabViews = Settings.UiFab.getFabViews(context);
        this.fabActions = Settings.UiFab.getFabActions(context);
        // The seven Settings.UiEmoticons getters, the flag first, then the view Set, then the
        // per-view flags.
        this.emoticonsEnabled = Settings.UiEmoticons.getEmoticonsEnabled(context);
        this.emoticonViews = Settings.UiEmoticons.getEmoticonViews(context);
        this.emoticonsAgenda = Settings.UiEmoticons.getEmoticonsAgenda(context);
        this.emoticonsAgendaWithCalendarColor = Settings.UiEmoticons.getEmoticonsAgendaWithCalendarColor(context);
        this.emoticonsMonth = Settings.UiEmoticons.getEmoticonsMonth(context);
        this.emoticonsTasks = Settings.UiEmoticons.getEmoticonsTasks(context);
        this.emoticonsTasksWithCalendarColor = Settings.UiEmoticons.getEmoticonsTasksWithCalendarColor(context);
        // The ten Settings.Week getters, including weekLongPress, which is declared under
        // Reminder.
        this.weekViewStartupDays = Settings.Week.getWeekViewStartupDays(context);
        this.weekViewStartsAt = Settings.Week.getWeekViewStartsAt(context);
        this.weekViewAllDayLines = Settings.Week.getWeekViewAllDayLines(context);
        this.weekViewOverlappingEvents = Settings.Week.getWeekViewOverlappingEvents(context);
        this.weekShowEventTime = Settings.Week.getWeekShowEventTime(context);
        this.weekIndicateStatus = Settings.Week.getWeekIndicateStatus(context);
        this.weekOutOfSightEvents = Settings.Week.getWeekOutOfSightEvents(context);
        this.weekShowWeekNumbers = Settings.Week.getWeekShowWeekNumbers(context);
        this.weekLongPress = Settings.Week.getWeekLongPress(context);
        this.weekCopyIncludesAttendees = Settings.Week.getWeekCopyIncludesAttendees(context);
        // The six Settings.Year getters. startView, declared beside them, comes from Settings.Ui
        // instead.
        this.yearViewColorBasedOnEventLength = Settings.Year.getYearViewColorBasedOnEventLength(context);
        this.yearViewAlldayEventsMinutes = Settings.Year.getYearViewAlldayEventsMinutes(context);
        this.yearViewTaskMinutes = Settings.Year.getYearViewTaskMinutes(context);
        this.yearViewColorLevels = Settings.Year.getYearViewColorLevels(context);
        this.yearViewHeatMapTheme = Settings.Year.getYearViewHeatMapTheme(context);
        this.yearViewOnlyShowUpcomingMonths = Settings.Year.getYearViewOnlyShowUpcomingMonths(context);
        // The two Settings.LanguageAndHandling getters.
        this.language = Settings.LanguageAndHandling.getLanguage(context);
        this.threeFingerTab = Settings.LanguageAndHandling.getThreeFingerTab(context);
        // The three Settings.Privacy getters: the two opt-in flags and the privacyPolicy String.
        this.analyticsOptIn = Settings.Privacy.getAnalyticsOptIn(context);
        this.crashlyticsOptIn = Settings.Privacy.getCrashlyticsOptIn(context);
        this.privacyPolicy = Settings.Privacy.getPrivacyPolicy(context);
        // The two Settings.Attachments getters close the method. attachments itself was read first
        // of all, straight from Settings.
        this.attachmentSignIn = Settings.Attachments.getAttachmentSignIn(context);
        this.attachmentsSelectServiceUseSavedServiceForAccount = Settings.Attachments.getAttachmentsSelectServiceUseSavedServiceForAccount(context);
    }

	/**
	 * Writes every value that is set (non-null) to the settings store; unset values are left untouched.
	 */
	public void writeToPreferences(Context context) {
		// Each block is a null check followed by one setter call, in the order loadFromPreferences
		// reads the fields. The check keeps null from ever reaching a setter. Example: a new
		// instance with only agendaColorBoxSize = 0 and fabEnabled = false makes exactly two
		// calls, setAgendaColorBoxSize(context, 0) and later setFabEnabled(context, false). If a
		// setter throws, earlier writes stay and later ones are not made, since nothing here
		// catches or rolls back.
		if (attachments != null) {
			Settings.setAttachments(context, attachments);
		}
		// The fourteen agenda blocks, each writing one Settings.Agenda key. A caller that sets
		// only some agenda fields changes only those stored values.
		if (agendaShowDescription != null) {
			Settings.Agenda.setAgendaShowDescription(context, agendaShowDescription);
		}
		if (agendaMultiDayEvents != null) {
			Settings.Agenda.setAgendaMultiDayEvents(context, agendaMultiDayEvents);
		}
		if (agendaEventsOverMidnight != null) {
			Settings.Agenda.setAgendaEventsOverMidnight(context, agendaEventsOverMidnight);
		}
		if (agendaShowEmptyDays != null) {
			Settings.Agenda.setAgendaShowEmptyDays(context, agendaShowEmptyDays);
		}
		if (agendaShowLocation != null) {
			Settings.Agenda.setAgendaShowLocation(context, agendaShowLocation);
		}
		if (agendaShowMapIcon != null) {
			Settings.Agenda.setAgendaShowMapIcon(context, agendaShowMapIcon);
		}
		if (agendaShowLinkedContact != null) {
			Settings.Agenda.setAgendaShowLinkedContact(context, agendaShowLinkedContact);
		}
		if (agendaColorizeEventTitle != null) {
			Settings.Agenda.setAgendaColorizeEventTitle(context, agendaColorizeEventTitle);
		}
		if (agendaShowFullTitle != null) {
			Settings.Agenda.setAgendaShowFullTitle(context, agendaShowFullTitle);
		}
		if (agendaColorBoxLayout != null) {
			Settings.Agenda.setAgendaColorBoxLayout(context, agendaColorBoxLayout);
		}
		if (agendaColorBoxSize != null) {
			Settings.Agenda.setAgendaColorBoxSize(context, agendaColorBoxSize);
		}
		// The Set is handed over as this field's own reference. An empty set passes the null check
		// and replaces the stored set.
		if (agendaAlldayIndicator != null) {
			Settings.Agenda.setAgendaAlldayIndicator(context, agendaAlldayIndicator);
		}
		if (agendaShowWeekNumber != null) {
			Settings.Agenda.setAgendaShowWeekNumber(context, agendaShowWeekNumber);
		}
		if (agendaShowWeather != null) {
			Settings.Agenda.setAgendaShowWeather(context, agendaShowWeather);
		}
		// theme is written before any colour, but each setter call stands alone. A caller that
		// sets only theme changes the stored theme and no colour, and one that sets only a colour
		// changes that colour and not the theme.
		if (theme != null) {
			Settings.Themecolor.setTheme(context, theme);
		}
		// Light colours, twenty-five blocks in the same part order as the Light reads in
		// loadFromPreferences. Any subset of them may be null, and only the non-null ones are
		// stored.
		if (todayColorLight != null) {
			Settings.Themecolor.setTodayColorLight(context, todayColorLight);
		}
		if (mondayColorLight != null) {
			Settings.Themecolor.setMondayColorLight(context, mondayColorLight);
		}
		if (tuesdayColorLight != null) {
			Settings.Themecolor.setTuesdayColorLight(context, tuesdayColorLight);
		}
		if (wednesdayColorLight != null) {
			Settings.Themecolor.setWednesdayColorLight(context, wednesdayColorLight);
		}
		if (thursdayColorLight != null) {
			Settings.Themecolor.setThursdayColorLight(context, thursdayColorLight);
		}
		if (fridayColorLight != null) {
			Settings.Themecolor.setFridayColorLight(context, fridayColorLight);
		}
		if (saturdayColorLight != null) {
			Settings.Themecolor.setSaturdayColorLight(context, saturdayColorLight);
		}
		if (sundayColorLight != null) {
			Settings.Themecolor.setSundayColorLight(context, sundayColorLight);
		}
		// Status bar, action bar and favorite bar colours for Light follow the seven weekday
		// colours.
		if (statusbarColorLight != null) {
			Settings.Themecolor.setStatusbarColorLight(context, statusbarColorLight);
		}
		if (actionbarColorLight != null) {
			Settings.Themecolor.setActionbarColorLight(context, actionbarColorLight);
		}
		if (actionbarContentColorLight != null) {
			Settings.Themecolor.setActionbarContentColorLight(context, actionbarContentColorLight);
		}
		if (favoritebarColorLight != null) {
			Settings.Themecolor.setFavoritebarColorLight(context, favoritebarColorLight);
		}
		if (favoritebarSelectedTextColorLight != null) {
			Settings.Themecolor.setFavoritebarSelectedTextColorLight(context, favoritebarSelectedTextColorLight);
		}
		if (favoritebarUnselectedTextColorLight != null) {
			Settings.Themecolor.setFavoritebarUnselectedTextColorLight(context, favoritebarUnselectedTextColorLight);
		}
		// The four fab colours for Light. Setting fabColorNormalLight alone writes that one key
		// and leaves pressed, dim background and icon colours as stored.
		if (fabColorNormalLight != null) {
			Settings.Themecolor.setFabColorNormalLight(context, fabColorNormalLight);
		}
		if (fabColorPressedLight != null) {
			Settings.Themecolor.setFabColorPressedLight(context, fabColorPressedLight);
		}
		if (fabColorDimBackgroundLight != null) {
			Settings.Themecolor.setFabColorDimBackgroundLight(context, fabColorDimBackgroundLight);
		}
		if (fabIconColorLight != null) {
			Settings.Themecolor.setFabIconColorLight(context, fabIconColorLight);
		}
		// lastNextMonthBackgroundColorLight, then the five drawer parts and the month popup
		// colour, close the Light run.
		if (lastNextMonthBackgroundColorLight != null) {
			Settings.Themecolor.setLastNextMonthBackgroundColorLight(context, lastNextMonthBackgroundColorLight);
		}
		if (drawerTopLight != null) {
			Settings.Themecolor.setDrawerTopLight(context, drawerTopLight);
		}
		if (drawerBottomLight != null) {
			Settings.Themecolor.setDrawerBottomLight(context, drawerBottomLight);
		}
		if (drawerTopTextColorLight != null) {
			Settings.Themecolor.setDrawerTopTextColorLight(context, drawerTopTextColorLight);
		}
		if (drawerTopDateColorLight != null) {
			Settings.Themecolor.setDrawerTopDateColorLight(context, drawerTopDateColorLight);
		}
		if (drawerBottomContentColorLight != null) {
			Settings.Themecolor.setDrawerBottomContentColorLight(context, drawerBottomContentColorLight);
		}
		if (monthPopupColorLight != null) {
			Settings.Themecolor.setMonthPopupColorLight(context, monthPopupColorLight);
		}
		// Dark colours, twenty-five blocks. These are separate keys from the Light ones, so
		// writing Dark values leaves Light values alone.
		if (todayColorDark != null) {
			Settings.Themecolor.setTodayColorDark(context, todayColorDark);
		}
		if (mondayColorDark != null) {
			Settings.Themecolor.setMondayColorDark(context, mondayColorDark);
		}
		if (tuesdayColorDark != null) {
			Settings.Themecolor.setTuesdayColorDark(context, tuesdayColorDark);
		}
		if (wednesdayColorDark != null) {
			Settings.Themecolor.setWednesdayColorDark(context, wednesdayColorDark);
		}
		if (thursdayColorDark != null) {
			Settings.Themecolor.setThursdayColorDark(context, thursdayColorDark);
		}
		if (fridayColorDark != null) {
			Settings.Themecolor.setFridayColorDark(context, fridayColorDark);
		}
		if (saturdayColorDark != null) {
			Settings.Themecolor.setSaturdayColorDark(context, saturdayColorDark);
		}
		if (sundayColorDark != null) {
			Settings.Themecolor.setSundayColorDark(context, sundayColorDark);
		}
		if (statusbarColorDark != null) {
			Settings.Themecolor.setStatusbarColorDark(context, statusbarColorDark);
		}
		if (actionbarColorDark != null) {
			Settings.Themecolor.setActionbarColorDark(context, actionbarColorDark);
		}
		if (actionbarContentColorDark != null) {
			Settings.Themecolor.setActionbarContentColorDark(context, actionbarContentColorDark);
		}
		if (favoritebarColorDark != null) {
			Settings.Themecolor.setFavoritebarColorDark(context, favoritebarColorDark);
		}
		if (favoritebarSelectedTextColorDark != null) {
			Settings.Themecolor.setFavoritebarSelectedTextColorDark(context, favoritebarSelectedTextColorDark);
		}
		if (favoritebarUnselectedTextColorDark != null) {
			Settings.Themecolor.setFavoritebarUnselectedTextColorDark(context, favoritebarUnselectedTextColorDark);
		}
		if (fabColorNormalDark != null) {
			Settings.Themecolor.setFabColorNormalDark(context, fabColorNormalDark);
		}
		if (fabColorPressedDark != null) {
			Settings.Themecolor.setFabColorPressedDark(context, fabColorPressedDark);
		}
		if (fabColorDimBackgroundDark != null) {
			Settings.Themecolor.setFabColorDimBackgroundDark(context, fabColorDimBackgroundDark);
		}
		if (fabIconColorDark != null) {
			Settings.Themecolor.setFabIconColorDark(context, fabIconColorDark);
		}
		if (lastNextMonthBackgroundColorDark != null) {
			Settings.Themecolor.setLastNextMonthBackgroundColorDark(context, lastNextMonthBackgroundColorDark);
		}
		if (drawerTopDark != null) {
			Settings.Themecolor.setDrawerTopDark(context, drawerTopDark);
		}
		if (drawerBottomDark != null) {
			Settings.Themecolor.setDrawerBottomDark(context, drawerBottomDark);
		}
		if (drawerTopTextColorDark != null) {
			Settings.Themecolor.setDrawerTopTextColorDark(context, drawerTopTextColorDark);
		}
		if (drawerTopDateColorDark != null) {
			Settings.Themecolor.setDrawerTopDateColorDark(context, drawerTopDateColorDark);
		}
		if (drawerBottomContentColorDark != null) {
			Settings.Themecolor.setDrawerBottomContentColorDark(context, drawerBottomContentColorDark);
		}
		if (monthPopupColorDark != null) {
			Settings.Themecolor.setMonthPopupColorDark(context, monthPopupColorDark);
		}
		// FullDark colours, twenty-five blocks, the third theme written.
		if (todayColorFullDark != null) {
			Settings.Themecolor.setTodayColorFullDark(context, todayColorFullDark);
		}
		if (mondayColorFullDark != null) {
			Settings.Themecolor.setMondayColorFullDark(context, mondayColorFullDark);
		}
		if (tuesdayColorFullDark != null) {
			Settings.Themecolor.setTuesdayColorFullDark(context, tuesdayColorFullDark);
		}
		if (wednesdayColorFullDark != null) {
			Settings.Themecolor.setWednesdayColorFullDark(context, wednesdayColorFullDark);
		}
		if (thursdayColorFullDark != null) {
			Settings.Themecolor.setThursdayColorFullDark(context, thursdayColorFullDark);
		}
		if (fridayColorFullDark != null) {
			Settings.Themecolor.setFridayColorFullDark(context, fridayColorFullDark);
		}
		if (saturdayColorFullDark != null) {
			Settings.Themecolor.setSaturdayColorFullDark(context, saturdayColorFullDark);
		}
		if (sundayColorFullDark != null) {
			Settings.Themecolor.setSundayColorFullDark(context, sundayColorFullDark);
		}
		if (statusbarColorFullDark != null) {
			Settings.Themecolor.setStatusbarColorFullDark(context, statusbarColorFullDark);
		}
		if (actionbarColorFullDark != null) {
			Settings.Themecolor.setActionbarColorFullDark(context, actionbarColorFullDark);
		}
		if (actionbarContentColorFullDark != null) {
			Settings.Themecolor.setActionbarContentColorFullDark(context, actionbarContentColorFullDark);
		}
		if (favoritebarColorFullDark != null) {
			Settings.Themecolor.setFavoritebarColorFullDark(context, favoritebarColorFullDark);
		}
		if (favoritebarSelectedTextColorFullDark != null) {
			Settings.Themecolor.setFavoritebarSelectedTextColorFullDark(context, favoritebarSelectedTextColorFullDark);
		}
		if (favoritebarUnselectedTextColorFullDark != null) {
			Settings.Themecolor.setFavoritebarUnselectedTextColorFullDark(context, favoritebarUnselectedTextColorFullDark);
		}
		if (fabColorNormalFullDark != null) {
			Settings.Themecolor.setFabColorNormalFullDark(context, fabColorNormalFullDark);
		}
		if (fabColorPressedFullDark != null) {
			Settings.Themecolor.setFabColorPressedFullDark(context, fabColorPressedFullDark);
		}
		if (fabColorDimBackgroundFullDark != null) {
			Settings.Themecolor.setFabColorDimBackgroundFullDark(context, fabColorDimBackgroundFullDark);
		}
		if (fabIconColorFullDark != null) {
			Settings.Themecolor.setFabIconColorFullDark(context, fabIconColorFullDark);
		}
		if (lastNextMonthBackgroundColorFullDark != null) {
			Settings.Themecolor.setLastNextMonthBackgroundColorFullDark(context, lastNextMonthBackgroundColorFullDark);
		}
		if (drawerTopFullDark != null) {
			Settings.Themecolor.setDrawerTopFullDark(context, drawerTopFullDark);
		}
		if (drawerBottomFullDark != null) {
			Settings.Themecolor.setDrawerBottomFullDark(context, drawerBottomFullDark);
		}
		if (drawerTopTextColorFullDark != null) {
			Settings.Themecolor.setDrawerTopTextColorFullDark(context, drawerTopTextColorFullDark);
		}
		if (drawerTopDateColorFullDark != null) {
			Settings.Themecolor.setDrawerTopDateColorFullDark(context, drawerTopDateColorFullDark);
		}
		if (drawerBottomContentColorFullDark != null) {
			Settings.Themecolor.setDrawerBottomContentColorFullDark(context, drawerBottomContentColorFullDark);
		}
		if (monthPopupColorFullDark != null) {
			Settings.Themecolor.setMonthPopupColorFullDark(context, monthPopupColorFullDark);
		}
		// IrishCoffee colours, twenty-four blocks. There is no month popup block for this suffix,
		// so the run ends at drawerBottomContentColorIrishCoffee.
		if (todayColorIrishCoffee != null) {
			Settings.Themecolor.setTodayColorIrishCoffee(context, todayColorIrishCoffee);
		}
		if (mondayColorIrishCoffee != null) {
			Settings.Themecolor.setMondayColorIrishCoffee(context, mondayColorIrishCoffee);
		}
		if (tuesdayColorIrishCoffee != null) {
			Settings.Themecolor.setTuesdayColorIrishCoffee(context, tuesdayColorIrishCoffee);
		}
		if (wednesdayColorIrishCoffee != null) {
			Settings.Themecolor.setWednesdayColorIrishCoffee(context, wednesdayColorIrishCoffee);
		}
		if (thursdayColorIrishCoffee != null) {
			Settings.Themecolor.setThursdayColorIrishCoffee(context, thursdayColorIrishCoffee);
		}
		if (fridayColorIrishCoffee != null) {
			Settings.Themecolor.setFridayColorIrishCoffee(context, fridayColorIrishCoffee);
		}
		if (saturdayColorIrishCoffee != null) {
			Settings.Themecolor.setSaturdayColorIrishCoffee(context, saturdayColorIrishCoffee);
		}
		if (sundayColorIrishCoffee != null) {
			Settings.Themecolor.setSundayColorIrishCoffee(context, sundayColorIrishCoffee);
		}
		if (statusbarColorIrishCoffee != null) {
			Settings.Themecolor.setStatusbarColorIrishCoffee(context, statusbarColorIrishCoffee);
		}
		if (actionbarColorIrishCoffee != null) {
			Settings.Themecolor.setActionbarColorIrishCoffee(context, actionbarColorIrishCoffee);
		}
		if (actionbarContentColorIrishCoffee != null) {
			Settings.Themecolor.setActionbarContentColorIrishCoffee(context, actionbarContentColorIrishCoffee);
		}
		if (favoritebarColorIrishCoffee != null) {
			Settings.Themecolor.setFavoritebarColorIrishCoffee(context, favoritebarColorIrishCoffee);
		}
		if (favoritebarSelectedTextColorIrishCoffee != null) {
			Settings.Themecolor.setFavoritebarSelectedTextColorIrishCoffee(context, favoritebarSelectedTextColorIrishCoffee);
		}
		if (favoritebarUnselectedTextColorIrishCoffee != null) {
			Settings.Themecolor.setFavoritebarUnselectedTextColorIrishCoffee(context, favoritebarUnselectedTextColorIrishCoffee);
		}
		if (fabColorNormalIrishCoffee != null) {
			Settings.Themecolor.setFabColorNormalIrishCoffee(context, fabColorNormalIrishCoffee);
		}
		if (fabColorPressedIrishCoffee != null) {
			Settings.Themecolor.setFabColorPressedIrishCoffee(context, fabColorPressedIrishCoffee);
		}
		if (fabColorDimBackgroundIrishCoffee != null) {
			Settings.Themecolor.setFabColorDimBackgroundIrishCoffee(context, fabColorDimBackgroundIrishCoffee);
		}
		if (fabIconColorIrishCoffee != null) {
			Settings.Themecolor.setFabIconColorIrishCoffee(context, fabIconColorIrishCoffee);
		}
		if (lastNextMonthBackgroundColorIrishCoffee != null) {
			Settings.Themecolor.setLastNextMonthBackgroundColorIrishCoffee(context, lastNextMonthBackgroundColorIrishCoffee);
		}
		if (drawerTopIrishCoffee != null) {
			Settings.Themecolor.setDrawerTopIrishCoffee(context, drawerTopIrishCoffee);
		}
		if (drawerBottomIrishCoffee != null) {
			Settings.Themecolor.setDrawerBottomIrishCoffee(context, drawerBottomIrishCoffee);
		}
		if (drawerTopTextColorIrishCoffee != null) {
			Settings.Themecolor.setDrawerTopTextColorIrishCoffee(context, drawerTopTextColorIrishCoffee);
		}
		if (drawerTopDateColorIrishCoffee != null) {
			Settings.Themecolor.setDrawerTopDateColorIrishCoffee(context, drawerTopDateColorIrishCoffee);
		}
		// The last IrishCoffee block; the White run starts right after it.
		if (drawerBottomContentColorIrishCoffee != null) {
			Settings.Themecolor.setDrawerBottomContentColorIrishCoffee(context, drawerBottomContentColorIrishCoffee);
		}
		// White colours, twenty-five blocks, the fifth theme written.
		if (todayColorWhite != null) {
			Settings.Themecolor.setTodayColorWhite(context, todayColorWhite);
		}
		if (mondayColorWhite != null) {
			Settings.Themecolor.setMondayColorWhite(context, mondayColorWhite);
		}
		if (tuesdayColorWhite != null) {
			Settings.Themecolor.setTuesdayColorWhite(context, tuesdayColorWhite);
		}
		if (wednesdayColorWhite != null) {
			Settings.Themecolor.setWednesdayColorWhite(context, wednesdayColorWhite);
		}
		if (thursdayColorWhite != null) {
			Settings.Themecolor.setThursdayColorWhite(context, thursdayColorWhite);
		}
		if (fridayColorWhite != null) {
			Settings.Themecolor.setFridayColorWhite(context, fridayColorWhite);
		}
		if (saturdayColorWhite != null) {
			Settings.Themecolor.setSaturdayColorWhite(context, saturdayColorWhite);
		}
		if (sundayColorWhite != null) {
			Settings.Themecolor.setSundayColorWhite(context, sundayColorWhite);
		}
		if (statusbarColorWhite != null) {
			Settings.Themecolor.setStatusbarColorWhite(context, statusbarColorWhite);
		}
		if (actionbarColorWhite != null) {
			Settings.Themecolor.setActionbarColorWhite(context, actionbarColorWhite);
		}
		if (actionbarContentColorWhite != null) {
			Settings.Themecolor.setActionbarContentColorWhite(context, actionbarContentColorWhite);
		}
		if (favoritebarColorWhite != null) {
			Settings.Themecolor.setFavoritebarColorWhite(context, favoritebarColorWhite);
		}
		if (favoritebarSelectedTextColorWhite != null) {
			Settings.Themecolor.setFavoritebarSelectedTextColorWhite(context, favoritebarSelectedTextColorWhite);
		}
		if (favoritebarUnselectedTextColorWhite != null) {
			Settings.Themecolor.setFavoritebarUnselectedTextColorWhite(context, favoritebarUnselectedTextColorWhite);
		}
		if (fabColorNormalWhite != null) {
			Settings.Themecolor.setFabColorNormalWhite(context, fabColorNormalWhite);
		}
		if (fabColorPressedWhite != null) {
			Settings.Themecolor.setFabColorPressedWhite(context, fabColorPressedWhite);
		}
		if (fabColorDimBackgroundWhite != null) {
			Settings.Themecolor.setFabColorDimBackgroundWhite(context, fabColorDimBackgroundWhite);
		}
		if (fabIconColorWhite != null) {
			Settings.Themecolor.setFabIconColorWhite(context, fabIconColorWhite);
		}
		if (lastNextMonthBackgroundColorWhite != null) {
			Settings.Themecolor.setLastNextMonthBackgroundColorWhite(context, lastNextMonthBackgroundColorWhite);
		}
		if (drawerTopWhite != null) {
			Settings.Themecolor.setDrawerTopWhite(context, drawerTopWhite);
		}
		if (drawerBottomWhite != null) {
			Settings.Themecolor.setDrawerBottomWhite(context, drawerBottomWhite);
		}
		if (drawerTopTextColorWhite != null) {
			Settings.Themecolor.setDrawerTopTextColorWhite(context, drawerTopTextColorWhite);
		}
		if (drawerTopDateColorWhite != null) {
			Settings.Themecolor.setDrawerTopDateColorWhite(context, drawerTopDateColorWhite);
		}
		if (drawerBottomContentColorWhite != null) {
			Settings.Themecolor.setDrawerBottomContentColorWhite(context, drawerBottomContentColorWhite);
		}
		if (monthPopupColorWhite != null) {
			Settings.Themecolor.setMonthPopupColorWhite(context, monthPopupColorWhite);
		}
		// BlueDiamond colours, twenty-five blocks, the sixth theme written.
		if (todayColorBlueDiamond != null) {
			Settings.Themecolor.setTodayColorBlueDiamond(context, todayColorBlueDiamond);
		}
		if (mondayColorBlueDiamond != null) {
			Settings.Themecolor.setMondayColorBlueDiamond(context, mondayColorBlueDiamond);
		}
		if (tuesdayColorBlueDiamond != null) {
			Settings.Themecolor.setTuesdayColorBlueDiamond(context, tuesdayColorBlueDiamond);
		}
		if (wednesdayColorBlueDiamond != null) {
			Settings.Themecolor.setWednesdayColorBlueDiamond(context, wednesdayColorBlueDiamond);
		}
		if (thursdayColorBlueDiamond != null) {
			Settings.Themecolor.setThursdayColorBlueDiamond(context, thursdayColorBlueDiamond);
		}
		if (fridayColorBlueDiamond != null) {
			Settings.Themecolor.setFridayColorBlueDiamond(context, fridayColorBlueDiamond);
		}
		if (saturdayColorBlueDiamond != null) {
			Settings.Themecolor.setSaturdayColorBlueDiamond(context, saturdayColorBlueDiamond);
		}
		if (sundayColorBlueDiamond != null) {
			Settings.Themecolor.setSundayColorBlueDiamond(context, sundayColorBlueDiamond);
		}
		if (statusbarColorBlueDiamond != null) {
			Settings.Themecolor.setStatusbarColorBlueDiamond(context, statusbarColorBlueDiamond);
		}
		if (actionbarColorBlueDiamond != null) {
			Settings.Themecolor.setActionbarColorBlueDiamond(context, actionbarColorBlueDiamond);
		}
		if (actionbarContentColorBlueDiamond != null) {
			Settings.Themecolor.setActionbarContentColorBlueDiamond(context, actionbarContentColorBlueDiamond);
		}
		if (favoritebarColorBlueDiamond != null) {
			Settings.Themecolor.setFavoritebarColorBlueDiamond(context, favoritebarColorBlueDiamond);
		}
		if (favoritebarSelectedTextColorBlueDiamond != null) {
			Settings.Themecolor.setFavoritebarSelectedTextColorBlueDiamond(context, favoritebarSelectedTextColorBlueDiamond);
		}
		if (favoritebarUnselectedTextColorBlueDiamond != null) {
			Settings.Themecolor.setFavoritebarUnselectedTextColorBlueDiamond(context, favoritebarUnselectedTextColorBlueDiamond);
		}
		if (fabColorNormalBlueDiamond != null) {
			Settings.Themecolor.setFabColorNormalBlueDiamond(context, fabColorNormalBlueDiamond);
		}
		if (fabColorPressedBlueDiamond != null) {
			Settings.Themecolor.setFabColorPressedBlueDiamond(context, fabColorPressedBlueDiamond);
		}
		if (fabColorDimBackgroundBlueDiamond != null) {
			Settings.Themecolor.setFabColorDimBackgroundBlueDiamond(context, fabColorDimBackgroundBlueDiamond);
		}
		if (fabIconColorBlueDiamond != null) {
			Settings.Themecolor.setFabIconColorBlueDiamond(context, fabIconColorBlueDiamond);
		}
		if (lastNextMonthBackgroundColorBlueDiamond != null) {
			Settings.Themecolor.setLastNextMonthBackgroundColorBlueDiamond(context, lastNextMonthBackgroundColorBlueDiamond);
		}
		if (drawerTopBlueDiamond != null) {
			Settings.Themecolor.setDrawerTopBlueDiamond(context, drawerTopBlueDiamond);
		}
		if (drawerBottomBlueDiamond != null) {
			Settings.Themecolor.setDrawerBottomBlueDiamond(context, drawerBottomBlueDiamond);
		}
		if (drawerTopTextColorBlueDiamond != null) {
			Settings.Themecolor.setDrawerTopTextColorBlueDiamond(context, drawerTopTextColorBlueDiamond);
		}
		if (drawerTopDateColorBlueDiamond != null) {
			Settings.Themecolor.setDrawerTopDateColorBlueDiamond(context, drawerTopDateColorBlueDiamond);
		}
		if (drawerBottomContentColorBlueDiamond != null) {
			Settings.Themecolor.setDrawerBottomContentColorBlueDiamond(context, drawerBottomContentColorBlueDiamond);
		}
		if (monthPopupColorBlueDiamond != null) {
			Settings.Themecolor.setMonthPopupColorBlueDiamond(context, monthPopupColorBlueDiamond);
		}
		// VioletBloom colours, twenty-five blocks, the seventh theme written.
		if (todayColorVioletBloom != null) {
			Settings.Themecolor.setTodayColorVioletBloom(context, todayColorVioletBloom);
		}
		if (mondayColorVioletBloom != null) {
			Settings.Themecolor.setMondayColorVioletBloom(context, mondayColorVioletBloom);
		}
		if (tuesdayColorVioletBloom != null) {
			Settings.Themecolor.setTuesdayColorVioletBloom(context, tuesdayColorVioletBloom);
		}
		if (wednesdayColorVioletBloom != null) {
			Settings.Themecolor.setWednesdayColorVioletBloom(context, wednesdayColorVioletBloom);
		}
		if (thursdayColorVioletBloom != null) {
			Settings.Themecolor.setThursdayColorVioletBloom(context, thursdayColorVioletBloom);
		}
		if (fridayColorVioletBloom != null) {
			Settings.Themecolor.setFridayColorVioletBloom(context, fridayColorVioletBloom);
		}
		if (saturdayColorVioletBloom != null) {
			Settings.Themecolor.setSaturdayColorVioletBloom(context, saturdayColorVioletBloom);
		}
		if (sundayColorVioletBloom != null) {
			Settings.Themecolor.setSundayColorVioletBloom(context, sundayColorVioletBloom);
		}
		if (statusbarColorVioletBloom != null) {
			Settings.Themecolor.setStatusbarColorVioletBloom(context, statusbarColorVioletBloom);
		}
		if (actionbarColorVioletBloom != null) {
			Settings.Themecolor.setActionbarColorVioletBloom(context, actionbarColorVioletBloom);
		}
		if (actionbarContentColorVioletBloom != null) {
			Settings.Themecolor.setActionbarContentColorVioletBloom(context, actionbarContentColorVioletBloom);
		}
		if (favoritebarColorVioletBloom != null) {
			Settings.Themecolor.setFavoritebarColorVioletBloom(context, favoritebarColorVioletBloom);
		}
		if (favoritebarSelectedTextColorVioletBloom != null) {
			Settings.Themecolor.setFavoritebarSelectedTextColorVioletBloom(context, favoritebarSelectedTextColorVioletBloom);
		}
		if (favoritebarUnselectedTextColorVioletBloom != null) {
			Settings.Themecolor.setFavoritebarUnselectedTextColorVioletBloom(context, favoritebarUnselectedTextColorVioletBloom);
		}
		if (fabColorNormalVioletBloom != null) {
			Settings.Themecolor.setFabColorNormalVioletBloom(context, fabColorNormalVioletBloom);
		}
		if (fabColorPressedVioletBloom != null) {
			Settings.Themecolor.setFabColorPressedVioletBloom(context, fabColorPressedVioletBloom);
		}
		if (fabColorDimBackgroundVioletBloom != null) {
			Settings.Themecolor.setFabColorDimBackgroundVioletBloom(context, fabColorDimBackgroundVioletBloom);
		}
		if (fabIconColorVioletBloom != null) {
			Settings.Themecolor.setFabIconColorVioletBloom(context, fabIconColorVioletBloom);
		}
		if (lastNextMonthBackgroundColorVioletBloom != null) {
			Settings.Themecolor.setLastNextMonthBackgroundColorVioletBloom(context, lastNextMonthBackgroundColorVioletBloom);
		}
		if (drawerTopVioletBloom != null) {
			Settings.Themecolor.setDrawerTopVioletBloom(context, drawerTopVioletBloom);
		}
		if (drawerBottomVioletBloom != null) {
			Settings.Themecolor.setDrawerBottomVioletBloom(context, drawerBottomVioletBloom);
		}
		if (drawerTopTextColorVioletBloom != null) {
			Settings.Themecolor.setDrawerTopTextColorVioletBloom(context, drawerTopTextColorVioletBloom);
		}
		if (drawerTopDateColorVioletBloom != null) {
			Settings.Themecolor.setDrawerTopDateColorVioletBloom(context, drawerTopDateColorVioletBloom);
		}
		if (drawerBottomContentColorVioletBloom != null) {
			Settings.Themecolor.setDrawerBottomContentColorVioletBloom(context, drawerBottomContentColorVioletBloom);
		}
		if (monthPopupColorVioletBloom != null) {
			Settings.Themecolor.setMonthPopupColorVioletBloom(context, monthPopupColorVioletBloom);
		}
		// Grey colours, twenty-five blocks, the eighth theme written.
		if (todayColorGrey != null) {
			Settings.Themecolor.setTodayColorGrey(context, todayColorGrey);
		}
		if (mondayColorGrey != null) {
			Settings.Themecolor.setMondayColorGrey(context, mondayColorGrey);
		}
		if (tuesdayColorGrey != null) {
			Settings.Themecolor.setTuesdayColorGrey(context, tuesdayColorGrey);
		}
		if (wednesdayColorGrey != null) {
			Settings.Themecolor.setWednesdayColorGrey(context, wednesdayColorGrey);
		}
		if (thursdayColorGrey != null) {
			Settings.Themecolor.setThursdayColorGrey(context, thursdayColorGrey);
		}
		if (fridayColorGrey != null) {
			Settings.Themecolor.setFridayColorGrey(context, fridayColorGrey);
		}
		if (saturdayColorGrey != null) {
			Settings.Themecolor.setSaturdayColorGrey(context, saturdayColorGrey);
		}
		if (sundayColorGrey != null) {
			Settings.Themecolor.setSundayColorGrey(context, sundayColorGrey);
		}
		if (statusbarColorGrey != null) {
			Settings.Themecolor.setStatusbarColorGrey(context, statusbarColorGrey);
		}
		if (actionbarColorGrey != null) {
			Settings.Themecolor.setActionbarColorGrey(context, actionbarColorGrey);
		}
		if (actionbarContentColorGrey != null) {
			Settings.Themecolor.setActionbarContentColorGrey(context, actionbarContentColorGrey);
		}
		if (favoritebarColorGrey != null) {
			Settings.Themecolor.setFavoritebarColorGrey(context, favoritebarColorGrey);
		}
		if (favoritebarSelectedTextColorGrey != null) {
			Settings.Themecolor.setFavoritebarSelectedTextColorGrey(context, favoritebarSelectedTextColorGrey);
		}
		if (favoritebarUnselectedTextColorGrey != null) {
			Settings.Themecolor.setFavoritebarUnselectedTextColorGrey(context, favoritebarUnselectedTextColorGrey);
		}
		if (fabColorNormalGrey != null) {
			Settings.Themecolor.setFabColorNormalGrey(context, fabColorNormalGrey);
		}
		if (fabColorPressedGrey != null) {
			Settings.Themecolor.setFabColorPressedGrey(context, fabColorPressedGrey);
		}
		if (fabColorDimBackgroundGrey != null) {
			Settings.Themecolor.setFabColorDimBackgroundGrey(context, fabColorDimBackgroundGrey);
		}
		if (fabIconColorGrey != null) {
			Settings.Themecolor.setFabIconColorGrey(context, fabIconColorGrey);
		}
		if (lastNextMonthBackgroundColorGrey != null) {
			Settings.Themecolor.setLastNextMonthBackgroundColorGrey(context, lastNextMonthBackgroundColorGrey);
		}
		if (drawerTopGrey != null) {
			Settings.Themecolor.setDrawerTopGrey(context, drawerTopGrey);
		}
		if (drawerBottomGrey != null) {
			Settings.Themecolor.setDrawerBottomGrey(context, drawerBottomGrey);
		}
		if (drawerTopTextColorGrey != null) {
			Settings.Themecolor.setDrawerTopTextColorGrey(context, drawerTopTextColorGrey);
		}
		if (drawerTopDateColorGrey != null) {
			Settings.Themecolor.setDrawerTopDateColorGrey(context, drawerTopDateColorGrey);
		}
		if (drawerBottomContentColorGrey != null) {
			Settings.Themecolor.setDrawerBottomContentColorGrey(context, drawerBottomContentColorGrey);
		}
		if (monthPopupColorGrey != null) {
			Settings.Themecolor.setMonthPopupColorGrey(context, monthPopupColorGrey);
		}
		// Cyan colours, twenty-five blocks, the ninth theme written.
		if (todayColorCyan != null) {
			Settings.Themecolor.setTodayColorCyan(context, todayColorCyan);
		}
		if (mondayColorCyan != null) {
			Settings.Themecolor.setMondayColorCyan(context, mondayColorCyan);
		}
		if (tuesdayColorCyan != null) {
			Settings.Themecolor.setTuesdayColorCyan(context, tuesdayColorCyan);
		}
		if (wednesdayColorCyan != null) {
			Settings.Themecolor.setWednesdayColorCyan(context, wednesdayColorCyan);
		}
		if (thursdayColorCyan != null) {
			Settings.Themecolor.setThursdayColorCyan(context, thursdayColorCyan);
		}
		if (fridayColorCyan != null) {
			Settings.Themecolor.setFridayColorCyan(context, fridayColorCyan);
		}
		if (saturdayColorCyan != null) {
			Settings.Themecolor.setSaturdayColorCyan(context, saturdayColorCyan);
		}
		if (sundayColorCyan != null) {
			Settings.Themecolor.setSundayColorCyan(context, sundayColorCyan);
		}
		if (statusbarColorCyan != null) {
			Settings.Themecolor.setStatusbarColorCyan(context, statusbarColorCyan);
		}
		if (actionbarColorCyan != null) {
			Settings.Themecolor.setActionbarColorCyan(context, actionbarColorCyan);
		}
		if (actionbarContentColorCyan != null) {
			Settings.Themecolor.setActionbarContentColorCyan(context, actionbarContentColorCyan);
		}
		if (favoritebarColorCyan != null) {
			Settings.Themecolor.setFavoritebarColorCyan(context, favoritebarColorCyan);
		}
		if (favoritebarSelectedTextColorCyan != null) {
			Settings.Themecolor.setFavoritebarSelectedTextColorCyan(context, favoritebarSelectedTextColorCyan);
		}
		if (favoritebarUnselectedTextColorCyan != null) {
			Settings.Themecolor.setFavoritebarUnselectedTextColorCyan(context, favoritebarUnselectedTextColorCyan);
		}
		if (fabColorNormalCyan != null) {
			Settings.Themecolor.setFabColorNormalCyan(context, fabColorNormalCyan);
		}
		if (fabColorPressedCyan != null) {
			Settings.Themecolor.setFabColorPressedCyan(context, fabColorPressedCyan);
		}
		if (fabColorDimBackgroundCyan != null) {
			Settings.Themecolor.setFabColorDimBackgroundCyan(context, fabColorDimBackgroundCyan);
		}
		if (fabIconColorCyan != null) {
			Settings.Themecolor.setFabIconColorCyan(context, fabIconColorCyan);
		}
		if (lastNextMonthBackgroundColorCyan != null) {
			Settings.Themecolor.setLastNextMonthBackgroundColorCyan(context, lastNextMonthBackgroundColorCyan);
		}
		if (drawerTopCyan != null) {
			Settings.Themecolor.setDrawerTopCyan(context, drawerTopCyan);
		}
		if (drawerBottomCyan != null) {
			Settings.Themecolor.setDrawerBottomCyan(context, drawerBottomCyan);
		}
		if (drawerTopTextColorCyan != null) {
			Settings.Themecolor.setDrawerTopTextColorCyan(context, drawerTopTextColorCyan);
		}
		if (drawerTopDateColorCyan != null) {
			Settings.Themecolor.setDrawerTopDateColorCyan(context, drawerTopDateColorCyan);
		}
		if (drawerBottomContentColorCyan != null) {
			Settings.Themecolor.setDrawerBottomContentColorCyan(context, drawerBottomContentColorCyan);
		}
		if (monthPopupColorCyan != null) {
			Settings.Themecolor.setMonthPopupColorCyan(context, monthPopupColorCyan);
		}
		// DarkRed colours, twenty-five blocks, the tenth theme written.
		if (todayColorDarkRed != null) {
			Settings.Themecolor.setTodayColorDarkRed(context, todayColorDarkRed);
		}
		if (mondayColorDarkRed != null) {
			Settings.Themecolor.setMondayColorDarkRed(context, mondayColorDarkRed);
		}
		if (tuesdayColorDarkRed != null) {
			Settings.Themecolor.setTuesdayColorDarkRed(context, tuesdayColorDarkRed);
		}
		if (wednesdayColorDarkRed != null) {
			Settings.Themecolor.setWednesdayColorDarkRed(context, wednesdayColorDarkRed);
		}
		if (thursdayColorDarkRed != null) {
			Settings.Themecolor.setThursdayColorDarkRed(context, thursdayColorDarkRed);
		}
		if (fridayColorDarkRed != null) {
			Settings.Themecolor.setFridayColorDarkRed(context, fridayColorDarkRed);
		}
		if (saturdayColorDarkRed != null) {
			Settings.Themecolor.setSaturdayColorDarkRed(context, saturdayColorDarkRed);
		}
		if (sundayColorDarkRed != null) {
			Settings.Themecolor.setSundayColorDarkRed(context, sundayColorDarkRed);
		}
		if (statusbarColorDarkRed != null) {
			Settings.Themecolor.setStatusbarColorDarkRed(context, statusbarColorDarkRed);
		}
		if (actionbarColorDarkRed != null) {
			Settings.Themecolor.setActionbarColorDarkRed(context, actionbarColorDarkRed);
		}
		if (actionbarContentColorDarkRed != null) {
			Settings.Themecolor.setActionbarContentColorDarkRed(context, actionbarContentColorDarkRed);
		}
		if (favoritebarColorDarkRed != null) {
			Settings.Themecolor.setFavoritebarColorDarkRed(context, favoritebarColorDarkRed);
		}
		if (favoritebarSelectedTextColorDarkRed != null) {
			Settings.Themecolor.setFavoritebarSelectedTextColorDarkRed(context, favoritebarSelectedTextColorDarkRed);
		}
		if (favoritebarUnselectedTextColorDarkRed != null) {
			Settings.Themecolor.setFavoritebarUnselectedTextColorDarkRed(context, favoritebarUnselectedTextColorDarkRed);
		}
		if (fabColorNormalDarkRed != null) {
			Settings.Themecolor.setFabColorNormalDarkRed(context, fabColorNormalDarkRed);
		}
		if (fabColorPressedDarkRed != null) {
			Settings.Themecolor.setFabColorPressedDarkRed(context, fabColorPressedDarkRed);
		}
		if (fabColorDimBackgroundDarkRed != null) {
			Settings.Themecolor.setFabColorDimBackgroundDarkRed(context, fabColorDimBackgroundDarkRed);
		}
		if (fabIconColorDarkRed != null) {
			Settings.Themecolor.setFabIconColorDarkRed(context, fabIconColorDarkRed);
		}
		if (lastNextMonthBackgroundColorDarkRed != null) {
			Settings.Themecolor.setLastNextMonthBackgroundColorDarkRed(context, lastNextMonthBackgroundColorDarkRed);
		}
		if (drawerTopDarkRed != null) {
			Settings.Themecolor.setDrawerTopDarkRed(context, drawerTopDarkRed);
		}
		if (drawerBottomDarkRed != null) {
			Settings.Themecolor.setDrawerBottomDarkRed(context, drawerBottomDarkRed);
		}
		if (drawerTopTextColorDarkRed != null) {
			Settings.Themecolor.setDrawerTopTextColorDarkRed(context, drawerTopTextColorDarkRed);
		}
		if (drawerTopDateColorDarkRed != null) {
			Settings.Themecolor.setDrawerTopDateColorDarkRed(context, drawerTopDateColorDarkRed);
		}
		if (drawerBottomContentColorDarkRed != null) {
			Settings.Themecolor.setDrawerBottomContentColorDarkRed(context, drawerBottomContentColorDarkRed);
		}
		if (monthPopupColorDarkRed != null) {
			Settings.Themecolor.setMonthPopupColorDarkRed(context, monthPopupColorDarkRed);
		}
		// MotherNature colours, twenty-five blocks, the eleventh theme written.
		if (todayColorMotherNature != null) {
			Settings.Themecolor.setTodayColorMotherNature(context, todayColorMotherNature);
		}
		if (mondayColorMotherNature != null) {
			Settings.Themecolor.setMondayColorMotherNature(context, mondayColorMotherNature);
		}
		if (tuesdayColorMotherNature != null) {
			Settings.Themecolor.setTuesdayColorMotherNature(context, tuesdayColorMotherNature);
		}
		if (wednesdayColorMotherNature != null) {
			Settings.Themecolor.setWednesdayColorMotherNature(context, wednesdayColorMotherNature);
		}
		if (thursdayColorMotherNature != null) {
			Settings.Themecolor.setThursdayColorMotherNature(context, thursdayColorMotherNature);
		}
		if (fridayColorMotherNature != null) {
			Settings.Themecolor.setFridayColorMotherNature(context, fridayColorMotherNature);
		}
		if (saturdayColorMotherNature != null) {
			Settings.Themecolor.setSaturdayColorMotherNature(context, saturdayColorMotherNature);
		}
		if (sundayColorMotherNature != null) {
			Settings.Themecolor.setSundayColorMotherNature(context, sundayColorMotherNature);
		}
		if (statusbarColorMotherNature != null) {
			Settings.Themecolor.setStatusbarColorMotherNature(context, statusbarColorMotherNature);
		}
		if (actionbarColorMotherNature != null) {
			Settings.Themecolor.setActionbarColorMotherNature(context, actionbarColorMotherNature);
		}
		if (actionbarContentColorMotherNature != null) {
			Settings.Themecolor.setActionbarContentColorMotherNature(context, actionbarContentColorMotherNature);
		}
		if (favoritebarColorMotherNature != null) {
			Settings.Themecolor.setFavoritebarColorMotherNature(context, favoritebarColorMotherNature);
		}
		if (favoritebarSelectedTextColorMotherNature != null) {
			Settings.Themecolor.setFavoritebarSelectedTextColorMotherNature(context, favoritebarSelectedTextColorMotherNature);
		}
		if (favoritebarUnselectedTextColorMotherNature != null) {
			Settings.Themecolor.setFavoritebarUnselectedTextColorMotherNature(context, favoritebarUnselectedTextColorMotherNature);
		}
		if (fabColorNormalMotherNature != null) {
			Settings.Themecolor.setFabColorNormalMotherNature(context, fabColorNormalMotherNature);
		}
		if (fabColorPressedMotherNature != null) {
			Settings.Themecolor.setFabColorPressedMotherNature(context, fabColorPressedMotherNature);
		}
		if (fabColorDimBackgroundMotherNature != null) {
			Settings.Themecolor.setFabColorDimBackgroundMotherNature(context, fabColorDimBackgroundMotherNature);
		}
		if (fabIconColorMotherNature != null) {
			Settings.Themecolor.setFabIconColorMotherNature(context, fabIconColorMotherNature);
		}
		if (lastNextMonthBackgroundColorMotherNature != null) {
			Settings.Themecolor.setLastNextMonthBackgroundColorMotherNature(context, lastNextMonthBackgroundColorMotherNature);
		}
		if (drawerTopMotherNature != null) {
			Settings.Themecolor.setDrawerTopMotherNature(context, drawerTopMotherNature);
		}
		if (drawerBottomMotherNature != null) {
			Settings.Themecolor.setDrawerBottomMotherNature(context, drawerBottomMotherNature);
		}
		if (drawerTopTextColorMotherNature != null) {
			Settings.Themecolor.setDrawerTopTextColorMotherNature(context, drawerTopTextColorMotherNature);
		}
		if (drawerTopDateColorMotherNature != null) {
			Settings.Themecolor.setDrawerTopDateColorMotherNature(context, drawerTopDateColorMotherNature);
		}
		if (drawerBottomContentColorMotherNature != null) {
			Settings.Themecolor.setDrawerBottomContentColorMotherNature(context, drawerBottomContentColorMotherNature);
		}
		if (monthPopupColorMotherNature != null) {
			Settings.Themecolor.setMonthPopupColorMotherNature(context, monthPopupColorMotherNature);
		}
		// PinkLady colours, twenty-five blocks, the twelfth theme written.
		if (todayColorPinkLady != null) {
			Settings.Themecolor.setTodayColorPinkLady(context, todayColorPinkLady);
		}
		if (mondayColorPinkLady != null) {
			Settings.Themecolor.setMondayColorPinkLady(context, mondayColorPinkLady);
		}
		if (tuesdayColorPinkLady != null) {
			Settings.Themecolor.setTuesdayColorPinkLady(context, tuesdayColorPinkLady);
		}
		if (wednesdayColorPinkLady != null) {
			Settings.Themecolor.setWednesdayColorPinkLady(context, wednesdayColorPinkLady);
		}
		if (thursdayColorPinkLady != null) {
			Settings.Themecolor.setThursdayColorPinkLady(context, thursdayColorPinkLady);
		}
		if (fridayColorPinkLady != null) {
			Settings.Themecolor.setFridayColorPinkLady(context, fridayColorPinkLady);
		}
		if (saturdayColorPinkLady != null) {
			Settings.Themecolor.setSaturdayColorPinkLady(context, saturdayColorPinkLady);
		}
		if (sundayColorPinkLady != null) {
			Settings.Themecolor.setSundayColorPinkLady(context, sundayColorPinkLady);
		}
		if (statusbarColorPinkLady != null) {
			Settings.Themecolor.setStatusbarColorPinkLady(context, statusbarColorPinkLady);
		}
		if (actionbarColorPinkLady != null) {
			Settings.Themecolor.setActionbarColorPinkLady(context, actionbarColorPinkLady);
		}
		if (actionbarContentColorPinkLady != null) {
			Settings.Themecolor.setActionbarContentColorPinkLady(context, actionbarContentColorPinkLady);
		}
		if (favoritebarColorPinkLady != null) {
			Settings.Themecolor.setFavoritebarColorPinkLady(context, favoritebarColorPinkLady);
		}
		if (favoritebarSelectedTextColorPinkLady != null) {
			Settings.Themecolor.setFavoritebarSelectedTextColorPinkLady(context, favoritebarSelectedTextColorPinkLady);
		}
		if (favoritebarUnselectedTextColorPinkLady != null) {
			Settings.Themecolor.setFavoritebarUnselectedTextColorPinkLady(context, favoritebarUnselectedTextColorPinkLady);
		}
		if (fabColorNormalPinkLady != null) {
			Settings.Themecolor.setFabColorNormalPinkLady(context, fabColorNormalPinkLady);
		}
		if (fabColorPressedPinkLady != null) {
			Settings.Themecolor.setFabColorPressedPinkLady(context, fabColorPressedPinkLady);
		}
		if (fabColorDimBackgroundPinkLady != null) {
			Settings.Themecolor.setFabColorDimBackgroundPinkLady(context, fabColorDimBackgroundPinkLady);
		}
		if (fabIconColorPinkLady != null) {
			Settings.Themecolor.setFabIconColorPinkLady(context, fabIconColorPinkLady);
		}
		if (lastNextMonthBackgroundColorPinkLady != null) {
			Settings.Themecolor.setLastNextMonthBackgroundColorPinkLady(context, lastNextMonthBackgroundColorPinkLady);
		}
		if (drawerTopPinkLady != null) {
			Settings.Themecolor.setDrawerTopPinkLady(context, drawerTopPinkLady);
		}
		if (drawerBottomPinkLady != null) {
			Settings.Themecolor.setDrawerBottomPinkLady(context, drawerBottomPinkLady);
		}
		if (drawerTopTextColorPinkLady != null) {
			Settings.Themecolor.setDrawerTopTextColorPinkLady(context, drawerTopTextColorPinkLady);
		}
		if (drawerTopDateColorPinkLady != null) {
			Settings.Themecolor.setDrawerTopDateColorPinkLady(context, drawerTopDateColorPinkLady);
		}
		if (drawerBottomContentColorPinkLady != null) {
			Settings.Themecolor.setDrawerBottomContentColorPinkLady(context, drawerBottomContentColorPinkLady);
		}
		if (monthPopupColorPinkLady != null) {
			Settings.Themecolor.setMonthPopupColorPinkLady(context, monthPopupColorPinkLady);
		}
		// LightRed colours, twenty-five blocks, the thirteenth theme written.
		if (todayColorLightRed != null) {
			Settings.Themecolor.setTodayColorLightRed(context, todayColorLightRed);
		}
		if (mondayColorLightRed != null) {
			Settings.Themecolor.setMondayColorLightRed(context, mondayColorLightRed);
		}
		if (tuesdayColorLightRed != null) {
			Settings.Themecolor.setTuesdayColorLightRed(context, tuesdayColorLightRed);
		}
		if (wednesdayColorLightRed != null) {
			Settings.Themecolor.setWednesdayColorLightRed(context, wednesdayColorLightRed);
		}
		if (thursdayColorLightRed != null) {
			Settings.Themecolor.setThursdayColorLightRed(context, thursdayColorLightRed);
		}
		if (fridayColorLightRed != null) {
			Settings.Themecolor.setFridayColorLightRed(context, fridayColorLightRed);
		}
		if (saturdayColorLightRed != null) {
			Settings.Themecolor.setSaturdayColorLightRed(context, saturdayColorLightRed);
		}
		if (sundayColorLightRed != null) {
			Settings.Themecolor.setSundayColorLightRed(context, sundayColorLightRed);
		}
		if (statusbarColorLightRed != null) {
			Settings.Themecolor.setStatusbarColorLightRed(context, statusbarColorLightRed);
		}
		if (actionbarColorLightRed != null) {
			Settings.Themecolor.setActionbarColorLightRed(context, actionbarColorLightRed);
		}
		if (actionbarContentColorLightRed != null) {
			Settings.Themecolor.setActionbarContentColorLightRed(context, actionbarContentColorLightRed);
		}
		if (favoritebarColorLightRed != null) {
			Settings.Themecolor.setFavoritebarColorLightRed(context, favoritebarColorLightRed);
		}
		if (favoritebarSelectedTextColorLightRed != null) {
			Settings.Themecolor.setFavoritebarSelectedTextColorLightRed(context, favoritebarSelectedTextColorLightRed);
		}
		if (favoritebarUnselectedTextColorLightRed != null) {
			Settings.Themecolor.setFavoritebarUnselectedTextColorLightRed(context, favoritebarUnselectedTextColorLightRed);
		}
		if (fabColorNormalLightRed != null) {
			Settings.Themecolor.setFabColorNormalLightRed(context, fabColorNormalLightRed);
		}
		if (fabColorPressedLightRed != null) {
			Settings.Themecolor.setFabColorPressedLightRed(context, fabColorPressedLightRed);
		}
		if (fabColorDimBackgroundLightRed != null) {
			Settings.Themecolor.setFabColorDimBackgroundLightRed(context, fabColorDimBackgroundLightRed);
		}
		if (fabIconColorLightRed != null) {
			Settings.Themecolor.setFabIconColorLightRed(context, fabIconColorLightRed);
		}
		if (lastNextMonthBackgroundColorLightRed != null) {
			Settings.Themecolor.setLastNextMonthBackgroundColorLightRed(context, lastNextMonthBackgroundColorLightRed);
		}
		if (drawerTopLightRed != null) {
			Settings.Themecolor.setDrawerTopLightRed(context, drawerTopLightRed);
		}
		if (drawerBottomLightRed != null) {
			Settings.Themecolor.setDrawerBottomLightRed(context, drawerBottomLightRed);
		}
		if (drawerTopTextColorLightRed != null) {
			Settings.Themecolor.setDrawerTopTextColorLightRed(context, drawerTopTextColorLightRed);
		}
		if (drawerTopDateColorLightRed != null) {
			Settings.Themecolor.setDrawerTopDateColorLightRed(context, drawerTopDateColorLightRed);
		}
		if (drawerBottomContentColorLightRed != null) {
			Settings.Themecolor.setDrawerBottomContentColorLightRed(context, drawerBottomContentColorLightRed);
		}
		if (monthPopupColorLightRed != null) {
			Settings.Themecolor.setMonthPopupColorLightRed(context, monthPopupColorLightRed);
		}
		// DarkBlueDiamond colours, twenty-five blocks. They are written apart from the BlueDiamond
		// keys above.
		if (todayColorDarkBlueDiamond != null) {
			Settings.Themecolor.setTodayColorDarkBlueDiamond(context, todayColorDarkBlueDiamond);
		}
		if (mondayColorDarkBlueDiamond != null) {
			Settings.Themecolor.setMondayColorDarkBlueDiamond(context, mondayColorDarkBlueDiamond);
		}
		if (tuesdayColorDarkBlueDiamond != null) {
			Settings.Themecolor.setTuesdayColorDarkBlueDiamond(context, tuesdayColorDarkBlueDiamond);
		}
		if (wednesdayColorDarkBlueDiamond != null) {
			Settings.Themecolor.setWednesdayColorDarkBlueDiamond(context, wednesdayColorDarkBlueDiamond);
		}
		if (thursdayColorDarkBlueDiamond != null) {
			Settings.Themecolor.setThursdayColorDarkBlueDiamond(context, thursdayColorDarkBlueDiamond);
		}
		if (fridayColorDarkBlueDiamond != null) {
			Settings.Themecolor.setFridayColorDarkBlueDiamond(context, fridayColorDarkBlueDiamond);
		}
		if (saturdayColorDarkBlueDiamond != null) {
			Settings.Themecolor.setSaturdayColorDarkBlueDiamond(context, saturdayColorDarkBlueDiamond);
		}
		if (sundayColorDarkBlueDiamond != null) {
			Settings.Themecolor.setSundayColorDarkBlueDiamond(context, sundayColorDarkBlueDiamond);
		}
		if (statusbarColorDarkBlueDiamond != null) {
			Settings.Themecolor.setStatusbarColorDarkBlueDiamond(context, statusbarColorDarkBlueDiamond);
		}
		if (actionbarColorDarkBlueDiamond != null) {
			Settings.Themecolor.setActionbarColorDarkBlueDiamond(context, actionbarColorDarkBlueDiamond);
		}
		if (actionbarContentColorDarkBlueDiamond != null) {
			Settings.Themecolor.setActionbarContentColorDarkBlueDiamond(context, actionbarContentColorDarkBlueDiamond);
		}
		if (favoritebarColorDarkBlueDiamond != null) {
			Settings.Themecolor.setFavoritebarColorDarkBlueDiamond(context, favoritebarColorDarkBlueDiamond);
		}
		if (favoritebarSelectedTextColorDarkBlueDiamond != null) {
			Settings.Themecolor.setFavoritebarSelectedTextColorDarkBlueDiamond(context, favoritebarSelectedTextColorDarkBlueDiamond);
		}
		if (favoritebarUnselectedTextColorDarkBlueDiamond != null) {
			Settings.Themecolor.setFavoritebarUnselectedTextColorDarkBlueDiamond(context, favoritebarUnselectedTextColorDarkBlueDiamond);
		}
		if (fabColorNormalDarkBlueDiamond != null) {
			Settings.Themecolor.setFabColorNormalDarkBlueDiamond(context, fabColorNormalDarkBlueDiamond);
		}
		if (fabColorPressedDarkBlueDiamond != null) {
			Settings.Themecolor.setFabColorPressedDarkBlueDiamond(context, fabColorPressedDarkBlueDiamond);
		}
		if (fabColorDimBackgroundDarkBlueDiamond != null) {
			Settings.Themecolor.setFabColorDimBackgroundDarkBlueDiamond(context, fabColorDimBackgroundDarkBlueDiamond);
		}
		if (fabIconColorDarkBlueDiamond != null) {
			Settings.Themecolor.setFabIconColorDarkBlueDiamond(context, fabIconColorDarkBlueDiamond);
		}
		if (lastNextMonthBackgroundColorDarkBlueDiamond != null) {
			Settings.Themecolor.setLastNextMonthBackgroundColorDarkBlueDiamond(context, lastNextMonthBackgroundColorDarkBlueDiamond);
		}
		if (drawerTopDarkBlueDiamond != null) {
			Settings.Themecolor.setDrawerTopDarkBlueDiamond(context, drawerTopDarkBlueDiamond);
		}
		if (drawerBottomDarkBlueDiamond != null) {
			Settings.Themecolor.setDrawerBottomDarkBlueDiamond(context, drawerBottomDarkBlueDiamond);
		}
		if (drawerTopTextColorDarkBlueDiamond != null) {
			Settings.Themecolor.setDrawerTopTextColorDarkBlueDiamond(context, drawerTopTextColorDarkBlueDiamond);
		}
		if (drawerTopDateColorDarkBlueDiamond != null) {
			Settings.Themecolor.setDrawerTopDateColorDarkBlueDiamond(context, drawerTopDateColorDarkBlueDiamond);
		}
		if (drawerBottomContentColorDarkBlueDiamond != null) {
			Settings.Themecolor.setDrawerBottomContentColorDarkBlueDiamond(context, drawerBottomContentColorDarkBlueDiamond);
		}
		if (monthPopupColorDarkBlueDiamond != null) {
			Settings.Themecolor.setMonthPopupColorDarkBlueDiamond(context, monthPopupColorDarkBlueDiamond);
		}
		// DarkCyan colours, twenty-five blocks, the fifteenth theme written.
		if (todayColorDarkCyan != null) {
			Settings.Themecolor.setTodayColorDarkCyan(context, todayColorDarkCyan);
		}
		if (mondayColorDarkCyan != null) {
			Settings.Themecolor.setMondayColorDarkCyan(context, mondayColorDarkCyan);
		}
		if (tuesdayColorDarkCyan != null) {
			Settings.Themecolor.setTuesdayColorDarkCyan(context, tuesdayColorDarkCyan);
		}
		if (wednesdayColorDarkCyan != null) {
			Settings.Themecolor.setWednesdayColorDarkCyan(context, wednesdayColorDarkCyan);
		}
		if (thursdayColorDarkCyan != null) {
			Settings.Themecolor.setThursdayColorDarkCyan(context, thursdayColorDarkCyan);
		}
		if (fridayColorDarkCyan != null) {
			Settings.Themecolor.setFridayColorDarkCyan(context, fridayColorDarkCyan);
		}
		if (saturdayColorDarkCyan != null) {
			Settings.Themecolor.setSaturdayColorDarkCyan(context, saturdayColorDarkCyan);
		}
		if (sundayColorDarkCyan != null) {
			Settings.Themecolor.setSundayColorDarkCyan(context, sundayColorDarkCyan);
		}
		if (statusbarColorDarkCyan != null) {
			Settings.Themecolor.setStatusbarColorDarkCyan(context, statusbarColorDarkCyan);
		}
		if (actionbarColorDarkCyan != null) {
			Settings.Themecolor.setActionbarColorDarkCyan(context, actionbarColorDarkCyan);
		}
		if (actionbarContentColorDarkCyan != null) {
			Settings.Themecolor.setActionbarContentColorDarkCyan(context, actionbarContentColorDarkCyan);
		}
		if (favoritebarColorDarkCyan != null) {
			Settings.Themecolor.setFavoritebarColorDarkCyan(context, favoritebarColorDarkCyan);
		}
		if (favoritebarSelectedTextColorDarkCyan != null) {
			Settings.Themecolor.setFavoritebarSelectedTextColorDarkCyan(context, favoritebarSelectedTextColorDarkCyan);
		}
		if (favoritebarUnselectedTextColorDarkCyan != null) {
			Settings.Themecolor.setFavoritebarUnselectedTextColorDarkCyan(context, favoritebarUnselectedTextColorDarkCyan);
		}
		if (fabColorNormalDarkCyan != null) {
			Settings.Themecolor.setFabColorNormalDarkCyan(context, fabColorNormalDarkCyan);
		}
		if (fabColorPressedDarkCyan != null) {
			Settings.Themecolor.setFabColorPressedDarkCyan(context, fabColorPressedDarkCyan);
		}
		if (fabColorDimBackgroundDarkCyan != null) {
			Settings.Themecolor.setFabColorDimBackgroundDarkCyan(context, fabColorDimBackgroundDarkCyan);
		}
		if (fabIconColorDarkCyan != null) {
			Settings.Themecolor.setFabIconColorDarkCyan(context, fabIconColorDarkCyan);
		}
		if (lastNextMonthBackgroundColorDarkCyan != null) {
			Settings.Themecolor.setLastNextMonthBackgroundColorDarkCyan(context, lastNextMonthBackgroundColorDarkCyan);
		}
		if (drawerTopDarkCyan != null) {
			Settings.Themecolor.setDrawerTopDarkCyan(context, drawerTopDarkCyan);
		}
		if (drawerBottomDarkCyan != null) {
			Settings.Themecolor.setDrawerBottomDarkCyan(context, drawerBottomDarkCyan);
		}
		if (drawerTopTextColorDarkCyan != null) {
			Settings.Themecolor.setDrawerTopTextColorDarkCyan(context, drawerTopTextColorDarkCyan);
		}
		if (drawerTopDateColorDarkCyan != null) {
			Settings.Themecolor.setDrawerTopDateColorDarkCyan(context, drawerTopDateColorDarkCyan);
		}
		if (drawerBottomContentColorDarkCyan != null) {
			Settings.Themecolor.setDrawerBottomContentColorDarkCyan(context, drawerBottomContentColorDarkCyan);
		}
		if (monthPopupColorDarkCyan != null) {
			Settings.Themecolor.setMonthPopupColorDarkCyan(context, monthPopupColorDarkCyan);
		}
		// DarkMotherNature colours, twenty-five blocks, the sixteenth theme written.
		if (todayColorDarkMotherNature != null) {
			Settings.Themecolor.setTodayColorDarkMotherNature(context, todayColorDarkMotherNature);
		}
		if (mondayColorDarkMotherNature != null) {
			Settings.Themecolor.setMondayColorDarkMotherNature(context, mondayColorDarkMotherNature);
		}
		if (tuesdayColorDarkMotherNature != null) {
			Settings.Themecolor.setTuesdayColorDarkMotherNature(context, tuesdayColorDarkMotherNature);
		}
		if (wednesdayColorDarkMotherNature != null) {
			Settings.Themecolor.setWednesdayColorDarkMotherNature(context, wednesdayColorDarkMotherNature);
		}
		if (thursdayColorDarkMotherNature != null) {
			Settings.Themecolor.setThursdayColorDarkMotherNature(context, thursdayColorDarkMotherNature);
		}
		if (fridayColorDarkMotherNature != null) {
			Settings.Themecolor.setFridayColorDarkMotherNature(context, fridayColorDarkMotherNature);
		}
		if (saturdayColorDarkMotherNature != null) {
			Settings.Themecolor.setSaturdayColorDarkMotherNature(context, saturdayColorDarkMotherNature);
		}
		if (sundayColorDarkMotherNature != null) {
			Settings.Themecolor.setSundayColorDarkMotherNature(context, sundayColorDarkMotherNature);
		}
		if (statusbarColorDarkMotherNature != null) {
			Settings.Themecolor.setStatusbarColorDarkMotherNature(context, statusbarColorDarkMotherNature);
		}
		if (actionbarColorDarkMotherNature != null) {
			Settings.Themecolor.setActionbarColorDarkMotherNature(context, actionbarColorDarkMotherNature);
		}
		if (actionbarContentColorDarkMotherNature != null) {
			Settings.Themecolor.setActionbarContentColorDarkMotherNature(context, actionbarContentColorDarkMotherNature);
		}
		if (favoritebarColorDarkMotherNature != null) {
			Settings.Themecolor.setFavoritebarColorDarkMotherNature(context, favoritebarColorDarkMotherNature);
		}
		if (favoritebarSelectedTextColorDarkMotherNature != null) {
			Settings.Themecolor.setFavoritebarSelectedTextColorDarkMotherNature(context, favoritebarSelectedTextColorDarkMotherNature);
		}
		if (favoritebarUnselectedTextColorDarkMotherNature != null) {
			Settings.Themecolor.setFavoritebarUnselectedTextColorDarkMotherNature(context, favoritebarUnselectedTextColorDarkMotherNature);
		}
		if (fabColorNormalDarkMotherNature != null) {
			Settings.Themecolor.setFabColorNormalDarkMotherNature(context, fabColorNormalDarkMotherNature);
		}
		if (fabColorPressedDarkMotherNature != null) {
			Settings.Themecolor.setFabColorPressedDarkMotherNature(context, fabColorPressedDarkMotherNature);
		}
		if (fabColorDimBackgroundDarkMotherNature != null) {
			Settings.Themecolor.setFabColorDimBackgroundDarkMotherNature(context, fabColorDimBackgroundDarkMotherNature);
		}
		if (fabIconColorDarkMotherNature != null) {
			Settings.Themecolor.setFabIconColorDarkMotherNature(context, fabIconColorDarkMotherNature);
		}
		if (lastNextMonthBackgroundColorDarkMotherNature != null) {
			Settings.Themecolor.setLastNextMonthBackgroundColorDarkMotherNature(context, lastNextMonthBackgroundColorDarkMotherNature);
		}
		if (drawerTopDarkMotherNature != null) {
			Settings.Themecolor.setDrawerTopDarkMotherNature(context, drawerTopDarkMotherNature);
		}
		if (drawerBottomDarkMotherNature != null) {
			Settings.Themecolor.setDrawerBottomDarkMotherNature(context, drawerBottomDarkMotherNature);
		}
		if (drawerTopTextColorDarkMotherNature != null) {
			Settings.Themecolor.setDrawerTopTextColorDarkMotherNature(context, drawerTopTextColorDarkMotherNature);
		}
		if (drawerTopDateColorDarkMotherNature != null) {
			Settings.Themecolor.setDrawerTopDateColorDarkMotherNature(context, drawerTopDateColorDarkMotherNature);
		}
		if (drawerBottomContentColorDarkMotherNature != null) {
			Settings.Themecolor.setDrawerBottomContentColorDarkMotherNature(context, drawerBottomContentColorDarkMotherNature);
		}
		if (monthPopupColorDarkMotherNature != null) {
			Settings.Themecolor.setMonthPopupColorDarkMotherNature(context, monthPopupColorDarkMotherNature);
		}
		// DarkGrey colours, twenty-five blocks, the seventeenth theme written.
		if (todayColorDarkGrey != null) {
			Settings.Themecolor.setTodayColorDarkGrey(context, todayColorDarkGrey);
		}
		if (mondayColorDarkGrey != null) {
			Settings.Themecolor.setMondayColorDarkGrey(context, mondayColorDarkGrey);
		}
		if (tuesdayColorDarkGrey != null) {
			Settings.Themecolor.setTuesdayColorDarkGrey(context, tuesdayColorDarkGrey);
		}
		if (wednesdayColorDarkGrey != null) {
			Settings.Themecolor.setWednesdayColorDarkGrey(context, wednesdayColorDarkGrey);
		}
		if (thursdayColorDarkGrey != null) {
			Settings.Themecolor.setThursdayColorDarkGrey(context, thursdayColorDarkGrey);
		}
		if (fridayColorDarkGrey != null) {
			Settings.Themecolor.setFridayColorDarkGrey(context, fridayColorDarkGrey);
		}
		if (saturdayColorDarkGrey != null) {
			Settings.Themecolor.setSaturdayColorDarkGrey(context, saturdayColorDarkGrey);
		}
		if (sundayColorDarkGrey != null) {
			Settings.Themecolor.setSundayColorDarkGrey(context, sundayColorDarkGrey);
		}
		if (statusbarColorDarkGrey != null) {
			Settings.Themecolor.setStatusbarColorDarkGrey(context, statusbarColorDarkGrey);
		}
		if (actionbarColorDarkGrey != null) {
			Settings.Themecolor.setActionbarColorDarkGrey(context, actionbarColorDarkGrey);
		}
		if (actionbarContentColorDarkGrey != null) {
			Settings.Themecolor.setActionbarContentColorDarkGrey(context, actionbarContentColorDarkGrey);
		}
		if (favoritebarColorDarkGrey != null) {
			Settings.Themecolor.setFavoritebarColorDarkGrey(context, favoritebarColorDarkGrey);
		}
		if (favoritebarSelectedTextColorDarkGrey != null) {
			Settings.Themecolor.setFavoritebarSelectedTextColorDarkGrey(context, favoritebarSelectedTextColorDarkGrey);
		}
		if (favoritebarUnselectedTextColorDarkGrey != null) {
			Settings.Themecolor.setFavoritebarUnselectedTextColorDarkGrey(context, favoritebarUnselectedTextColorDarkGrey);
		}
		if (fabColorNormalDarkGrey != null) {
			Settings.Themecolor.setFabColorNormalDarkGrey(context, fabColorNormalDarkGrey);
		}
		if (fabColorPressedDarkGrey != null) {
			Settings.Themecolor.setFabColorPressedDarkGrey(context, fabColorPressedDarkGrey);
		}
		if (fabColorDimBackgroundDarkGrey != null) {
			Settings.Themecolor.setFabColorDimBackgroundDarkGrey(context, fabColorDimBackgroundDarkGrey);
		}
		if (fabIconColorDarkGrey != null) {
			Settings.Themecolor.setFabIconColorDarkGrey(context, fabIconColorDarkGrey);
		}
		if (lastNextMonthBackgroundColorDarkGrey != null) {
			Settings.Themecolor.setLastNextMonthBackgroundColorDarkGrey(context, lastNextMonthBackgroundColorDarkGrey);
		}
		if (drawerTopDarkGrey != null) {
			Settings.Themecolor.setDrawerTopDarkGrey(context, drawerTopDarkGrey);
		}
		if (drawerBottomDarkGrey != null) {
			Settings.Themecolor.setDrawerBottomDarkGrey(context, drawerBottomDarkGrey);
		}
		if (drawerTopTextColorDarkGrey != null) {
			Settings.Themecolor.setDrawerTopTextColorDarkGrey(context, drawerTopTextColorDarkGrey);
		}
		if (drawerTopDateColorDarkGrey != null) {
			Settings.Themecolor.setDrawerTopDateColorDarkGrey(context, drawerTopDateColorDarkGrey);
		}
		if (drawerBottomContentColorDarkGrey != null) {
			Settings.Themecolor.setDrawerBottomContentColorDarkGrey(context, drawerBottomContentColorDarkGrey);
		}
		if (monthPopupColorDarkGrey != null) {
			Settings.Themecolor.setMonthPopupColorDarkGrey(context, monthPopupColorDarkGrey);
		}
		// DarkVioletBloom colours, twenty-five blocks, the eighteenth theme written.
		if (todayColorDarkVioletBloom != null) {
			Settings.Themecolor.setTodayColorDarkVioletBloom(context, todayColorDarkVioletBloom);
		}
		if (mondayColorDarkVioletBloom != null) {
			Settings.Themecolor.setMondayColorDarkVioletBloom(context, mondayColorDarkVioletBloom);
		}
		if (tuesdayColorDarkVioletBloom != null) {
			Settings.Themecolor.setTuesdayColorDarkVioletBloom(context, tuesdayColorDarkVioletBloom);
		}
		if (wednesdayColorDarkVioletBloom != null) {
			Settings.Themecolor.setWednesdayColorDarkVioletBloom(context, wednesdayColorDarkVioletBloom);
		}
		if (thursdayColorDarkVioletBloom != null) {
			Settings.Themecolor.setThursdayColorDarkVioletBloom(context, thursdayColorDarkVioletBloom);
		}
		if (fridayColorDarkVioletBloom != null) {
			Settings.Themecolor.setFridayColorDarkVioletBloom(context, fridayColorDarkVioletBloom);
		}
		if (saturdayColorDarkVioletBloom != null) {
			Settings.Themecolor.setSaturdayColorDarkVioletBloom(context, saturdayColorDarkVioletBloom);
		}
		if (sundayColorDarkVioletBloom != null) {
			Settings.Themecolor.setSundayColorDarkVioletBloom(context, sundayColorDarkVioletBloom);
		}
		if (statusbarColorDarkVioletBloom != null) {
			Settings.Themecolor.setStatusbarColorDarkVioletBloom(context, statusbarColorDarkVioletBloom);
		}
		if (actionbarColorDarkVioletBloom != null) {
			Settings.Themecolor.setActionbarColorDarkVioletBloom(context, actionbarColorDarkVioletBloom);
		}
		if (actionbarContentColorDarkVioletBloom != null) {
			Settings.Themecolor.setActionbarContentColorDarkVioletBloom(context, actionbarContentColorDarkVioletBloom);
		}
		if (favoritebarColorDarkVioletBloom != null) {
			Settings.Themecolor.setFavoritebarColorDarkVioletBloom(context, favoritebarColorDarkVioletBloom);
		}
		if (favoritebarSelectedTextColorDarkVioletBloom != null) {
			Settings.Themecolor.setFavoritebarSelectedTextColorDarkVioletBloom(context, favoritebarSelectedTextColorDarkVioletBloom);
		}
		if (favoritebarUnselectedTextColorDarkVioletBloom != null) {
			Settings.Themecolor.setFavoritebarUnselectedTextColorDarkVioletBloom(context, favoritebarUnselectedTextColorDarkVioletBloom);
		}
		if (fabColorNormalDarkVioletBloom != null) {
			Settings.Themecolor.setFabColorNormalDarkVioletBloom(context, fabColorNormalDarkVioletBloom);
		}
		if (fabColorPressedDarkVioletBloom != null) {
			Settings.Themecolor.setFabColorPressedDarkVioletBloom(context, fabColorPressedDarkVioletBloom);
		}
		if (fabColorDimBackgroundDarkVioletBloom != null) {
			Settings.Themecolor.setFabColorDimBackgroundDarkVioletBloom(context, fabColorDimBackgroundDarkVioletBloom);
		}
		if (fabIconColorDarkVioletBloom != null) {
			Settings.Themecolor.setFabIconColorDarkVioletBloom(context, fabIconColorDarkVioletBloom);
		}
		if (lastNextMonthBackgroundColorDarkVioletBloom != null) {
			Settings.Themecolor.setLastNextMonthBackgroundColorDarkVioletBloom(context, lastNextMonthBackgroundColorDarkVioletBloom);
		}
		if (drawerTopDarkVioletBloom != null) {
			Settings.Themecolor.setDrawerTopDarkVioletBloom(context, drawerTopDarkVioletBloom);
		}
		if (drawerBottomDarkVioletBloom != null) {
			Settings.Themecolor.setDrawerBottomDarkVioletBloom(context, drawerBottomDarkVioletBloom);
		}
		if (drawerTopTextColorDarkVioletBloom != null) {
			Settings.Themecolor.setDrawerTopTextColorDarkVioletBloom(context, drawerTopTextColorDarkVioletBloom);
		}
		if (drawerTopDateColorDarkVioletBloom != null) {
			Settings.Themecolor.setDrawerTopDateColorDarkVioletBloom(context, drawerTopDateColorDarkVioletBloom);
		}
		if (drawerBottomContentColorDarkVioletBloom != null) {
			Settings.Themecolor.setDrawerBottomContentColorDarkVioletBloom(context, drawerBottomContentColorDarkVioletBloom);
		}
		if (monthPopupColorDarkVioletBloom != null) {
			Settings.Themecolor.setMonthPopupColorDarkVioletBloom(context, monthPopupColorDarkVioletBloom);
		}
		// StrawberryCake colours, twenty-five blocks, the nineteenth theme written.
		if (todayColorStrawberryCake != null) {
			Settings.Themecolor.setTodayColorStrawberryCake(context, todayColorStrawberryCake);
		}
		if (mondayColorStrawberryCake != null) {
			Settings.Themecolor.setMondayColorStrawberryCake(context, mondayColorStrawberryCake);
		}
		if (tuesdayColorStrawberryCake != null) {
			Settings.Themecolor.setTuesdayColorStrawberryCake(context, tuesdayColorStrawberryCake);
		}
		if (wednesdayColorStrawberryCake != null) {
			Settings.Themecolor.setWednesdayColorStrawberryCake(context, wednesdayColorStrawberryCake);
		}
		if (thursdayColorStrawberryCake != null) {
			Settings.Themecolor.setThursdayColorStrawberryCake(context, thursdayColorStrawberryCake);
		}
		if (fridayColorStrawberryCake != null) {
			Settings.Themecolor.setFridayColorStrawberryCake(context, fridayColorStrawberryCake);
		}
		if (saturdayColorStrawberryCake != null) {
			Settings.Themecolor.setSaturdayColorStrawberryCake(context, saturdayColorStrawberryCake);
		}
		if (sundayColorStrawberryCake != null) {
			Settings.Themecolor.setSundayColorStrawberryCake(context, sundayColorStrawberryCake);
		}
		if (statusbarColorStrawberryCake != null) {
			Settings.Themecolor.setStatusbarColorStrawberryCake(context, statusbarColorStrawberryCake);
		}
		if (actionbarColorStrawberryCake != null) {
			Settings.Themecolor.setActionbarColorStrawberryCake(context, actionbarColorStrawberryCake);
		}
		if (actionbarContentColorStrawberryCake != null) {
			Settings.Themecolor.setActionbarContentColorStrawberryCake(context, actionbarContentColorStrawberryCake);
		}
		if (favoritebarColorStrawberryCake != null) {
			Settings.Themecolor.setFavoritebarColorStrawberryCake(context, favoritebarColorStrawberryCake);
		}
		if (favoritebarSelectedTextColorStrawberryCake != null) {
			Settings.Themecolor.setFavoritebarSelectedTextColorStrawberryCake(context, favoritebarSelectedTextColorStrawberryCake);
		}
		if (favoritebarUnselectedTextColorStrawberryCake != null) {
			Settings.Themecolor.setFavoritebarUnselectedTextColorStrawberryCake(context, favoritebarUnselectedTextColorStrawberryCake);
		}
		if (fabColorNormalStrawberryCake != null) {
			Settings.Themecolor.setFabColorNormalStrawberryCake(context, fabColorNormalStrawberryCake);
		}
		if (fabColorPressedStrawberryCake != null) {
			Settings.Themecolor.setFabColorPressedStrawberryCake(context, fabColorPressedStrawberryCake);
		}
		if (fabColorDimBackgroundStrawberryCake != null) {
			Settings.Themecolor.setFabColorDimBackgroundStrawberryCake(context, fabColorDimBackgroundStrawberryCake);
		}
		if (fabIconColorStrawberryCake != null) {
			Settings.Themecolor.setFabIconColorStrawberryCake(context, fabIconColorStrawberryCake);
		}
		if (lastNextMonthBackgroundColorStrawberryCake != null) {
			Settings.Themecolor.setLastNextMonthBackgroundColorStrawberryCake(context, lastNextMonthBackgroundColorStrawberryCake);
		}
		if (drawerTopStrawberryCake != null) {
			Settings.Themecolor.setDrawerTopStrawberryCake(context, drawerTopStrawberryCake);
		}
		if (drawerBottomStrawberryCake != null) {
			Settings.Themecolor.setDrawerBottomStrawberryCake(context, drawerBottomStrawberryCake);
		}
		if (drawerTopTextColorStrawberryCake != null) {
			Settings.Themecolor.setDrawerTopTextColorStrawberryCake(context, drawerTopTextColorStrawberryCake);
		}
		if (drawerTopDateColorStrawberryCake != null) {
			Settings.Themecolor.setDrawerTopDateColorStrawberryCake(context, drawerTopDateColorStrawberryCake);
		}
		if (drawerBottomContentColorStrawberryCake != null) {
			Settings.Themecolor.setDrawerBottomContentColorStrawberryCake(context, drawerBottomContentColorStrawberryCake);
		}
		if (monthPopupColorStrawberryCake != null) {
			Settings.Themecolor.setMonthPopupColorStrawberryCake(context, monthPopupColorStrawberryCake);
		}
		// WarmSunset colours, twenty-five blocks, the twentieth theme written.
		if (todayColorWarmSunset != null) {
			Settings.Themecolor.setTodayColorWarmSunset(context, todayColorWarmSunset);
		}
		if (mondayColorWarmSunset != null) {
			Settings.Themecolor.setMondayColorWarmSunset(context, mondayColorWarmSunset);
		}
		if (tuesdayColorWarmSunset != null) {
			Settings.Themecolor.setTuesdayColorWarmSunset(context, tuesdayColorWarmSunset);
		}
		if (wednesdayColorWarmSunset != null) {
			Settings.Themecolor.setWednesdayColorWarmSunset(context, wednesdayColorWarmSunset);
		}
		if (thursdayColorWarmSunset != null) {
			Settings.Themecolor.setThursdayColorWarmSunset(context, thursdayColorWarmSunset);
		}
		if (fridayColorWarmSunset != null) {
			Settings.Themecolor.setFridayColorWarmSunset(context, fridayColorWarmSunset);
		}
		if (saturdayColorWarmSunset != null) {
			Settings.Themecolor.setSaturdayColorWarmSunset(context, saturdayColorWarmSunset);
		}
		if (sundayColorWarmSunset != null) {
			Settings.Themecolor.setSundayColorWarmSunset(context, sundayColorWarmSunset);
		}
		if (statusbarColorWarmSunset != null) {
			Settings.Themecolor.setStatusbarColorWarmSunset(context, statusbarColorWarmSunset);
		}
		if (actionbarColorWarmSunset != null) {
			Settings.Themecolor.setActionbarColorWarmSunset(context, actionbarColorWarmSunset);
		}
		if (actionbarContentColorWarmSunset != null) {
			Settings.Themecolor.setActionbarContentColorWarmSunset(context, actionbarContentColorWarmSunset);
		}
		if (favoritebarColorWarmSunset != null) {
			Settings.Themecolor.setFavoritebarColorWarmSunset(context, favoritebarColorWarmSunset);
		}
		if (favoritebarSelectedTextColorWarmSunset != null) {
			Settings.Themecolor.setFavoritebarSelectedTextColorWarmSunset(context, favoritebarSelectedTextColorWarmSunset);
		}
		if (favoritebarUnselectedTextColorWarmSunset != null) {
			Settings.Themecolor.setFavoritebarUnselectedTextColorWarmSunset(context, favoritebarUnselectedTextColorWarmSunset);
		}
		if (fabColorNormalWarmSunset != null) {
			Settings.Themecolor.setFabColorNormalWarmSunset(context, fabColorNormalWarmSunset);
		}
		if (fabColorPressedWarmSunset != null) {
			Settings.Themecolor.setFabColorPressedWarmSunset(context, fabColorPressedWarmSunset);
		}
		if (fabColorDimBackgroundWarmSunset != null) {
			Settings.Themecolor.setFabColorDimBackgroundWarmSunset(context, fabColorDimBackgroundWarmSunset);
		}
		if (fabIconColorWarmSunset != null) {
			Settings.Themecolor.setFabIconColorWarmSunset(context, fabIconColorWarmSunset);
		}
		if (lastNextMonthBackgroundColorWarmSunset != null) {
			Settings.Themecolor.setLastNextMonthBackgroundColorWarmSunset(context, lastNextMonthBackgroundColorWarmSunset);
		}
		if (drawerTopWarmSunset != null) {
			Settings.Themecolor.setDrawerTopWarmSunset(context, drawerTopWarmSunset);
		}
		if (drawerBottomWarmSunset != null) {
			Settings.Themecolor.setDrawerBottomWarmSunset(context, drawerBottomWarmSunset);
		}
		if (drawerTopTextColorWarmSunset != null) {
			Settings.Themecolor.setDrawerTopTextColorWarmSunset(context, drawerTopTextColorWarmSunset);
		}
		if (drawerTopDateColorWarmSunset != null) {
			Settings.Themecolor.setDrawerTopDateColorWarmSunset(context, drawerTopDateColorWarmSunset);
		}
		if (drawerBottomContentColorWarmSunset != null) {
			Settings.Themecolor.setDrawerBottomContentColorWarmSunset(context, drawerBottomContentColorWarmSunset);
		}
		if (monthPopupColorWarmSunset != null) {
			Settings.Themecolor.setMonthPopupColorWarmSunset(context, monthPopupColorWarmSunset);
		}
		// DarkWarmSunset colours, twenty-five blocks, the twenty-first theme written.
		if (todayColorDarkWarmSunset != null) {
			Settings.Themecolor.setTodayColorDarkWarmSunset(context, todayColorDarkWarmSunset);
		}
		if (mondayColorDarkWarmSunset != null) {
			Settings.Themecolor.setMondayColorDarkWarmSunset(context, mondayColorDarkWarmSunset);
		}
		if (tuesdayColorDarkWarmSunset != null) {
			Settings.Themecolor.setTuesdayColorDarkWarmSunset(context, tuesdayColorDarkWarmSunset);
		}
		if (wednesdayColorDarkWarmSunset != null) {
			Settings.Themecolor.setWednesdayColorDarkWarmSunset(context, wednesdayColorDarkWarmSunset);
		}
		if (thursdayColorDarkWarmSunset != null) {
			Settings.Themecolor.setThursdayColorDarkWarmSunset(context, thursdayColorDarkWarmSunset);
		}
		if (fridayColorDarkWarmSunset != null) {
			Settings.Themecolor.setFridayColorDarkWarmSunset(context, fridayColorDarkWarmSunset);
		}
		if (saturdayColorDarkWarmSunset != null) {
			Settings.Themecolor.setSaturdayColorDarkWarmSunset(context, saturdayColorDarkWarmSunset);
		}
		if (sundayColorDarkWarmSunset != null) {
			Settings.Themecolor.setSundayColorDarkWarmSunset(context, sundayColorDarkWarmSunset);
		}
		if (statusbarColorDarkWarmSunset != null) {
			Settings.Themecolor.setStatusbarColorDarkWarmSunset(context, statusbarColorDarkWarmSunset);
		}
		if (actionbarColorDarkWarmSunset != null) {
			Settings.Themecolor.setActionbarColorDarkWarmSunset(context, actionbarColorDarkWarmSunset);
		}
		if (actionbarContentColorDarkWarmSunset != null) {
			Settings.Themecolor.setActionbarContentColorDarkWarmSunset(context, actionbarContentColorDarkWarmSunset);
		}
		if (favoritebarColorDarkWarmSunset != null) {
			Settings.Themecolor.setFavoritebarColorDarkWarmSunset(context, favoritebarColorDarkWarmSunset);
		}
		if (favoritebarSelectedTextColorDarkWarmSunset != null) {
			Settings.Themecolor.setFavoritebarSelectedTextColorDarkWarmSunset(context, favoritebarSelectedTextColorDarkWarmSunset);
		}
		if (favoritebarUnselectedTextColorDarkWarmSunset != null) {
			Settings.Themecolor.setFavoritebarUnselectedTextColorDarkWarmSunset(context, favoritebarUnselectedTextColorDarkWarmSunset);
		}
		if (fabColorNormalDarkWarmSunset != null) {
			Settings.Themecolor.setFabColorNormalDarkWarmSunset(context, fabColorNormalDarkWarmSunset);
		}
		if (fabColorPressedDarkWarmSunset != null) {
			Settings.Themecolor.setFabColorPressedDarkWarmSunset(context, fabColorPressedDarkWarmSunset);
		}
		if (fabColorDimBackgroundDarkWarmSunset != null) {
			Settings.Themecolor.setFabColorDimBackgroundDarkWarmSunset(context, fabColorDimBackgroundDarkWarmSunset);
		}
		if (fabIconColorDarkWarmSunset != null) {
			Settings.Themecolor.setFabIconColorDarkWarmSunset(context, fabIconColorDarkWarmSunset);
		}
		if (lastNextMonthBackgroundColorDarkWarmSunset != null) {
			Settings.Themecolor.setLastNextMonthBackgroundColorDarkWarmSunset(context, lastNextMonthBackgroundColorDarkWarmSunset);
		}
		if (drawerTopDarkWarmSunset != null) {
			Settings.Themecolor.setDrawerTopDarkWarmSunset(context, drawerTopDarkWarmSunset);
		}
		if (drawerBottomDarkWarmSunset != null) {
			Settings.Themecolor.setDrawerBottomDarkWarmSunset(context, drawerBottomDarkWarmSunset);
		}
		if (drawerTopTextColorDarkWarmSunset != null) {
			Settings.Themecolor.setDrawerTopTextColorDarkWarmSunset(context, drawerTopTextColorDarkWarmSunset);
		}
		if (drawerTopDateColorDarkWarmSunset != null) {
			Settings.Themecolor.setDrawerTopDateColorDarkWarmSunset(context, drawerTopDateColorDarkWarmSunset);
		}
		if (drawerBottomContentColorDarkWarmSunset != null) {
			Settings.Themecolor.setDrawerBottomContentColorDarkWarmSunset(context, drawerBottomContentColorDarkWarmSunset);
		}
		if (monthPopupColorDarkWarmSunset != null) {
			Settings.Themecolor.setMonthPopupColorDarkWarmSunset(context, monthPopupColorDarkWarmSunset);
		}
		// BlueSky colours, twenty-five blocks, the twenty-second theme written.
		if (todayColorBlueSky != null) {
			Settings.Themecolor.setTodayColorBlueSky(context, todayColorBlueSky);
		}
		if (mondayColorBlueSky != null) {
			Settings.Themecolor.setMondayColorBlueSky(context, mondayColorBlueSky);
		}
		if (tuesdayColorBlueSky != null) {
			Settings.Themecolor.setTuesdayColorBlueSky(context, tuesdayColorBlueSky);
		}
		if (wednesdayColorBlueSky != null) {
			Settings.Themecolor.setWednesdayColorBlueSky(context, wednesdayColorBlueSky);
		}
		if (thursdayColorBlueSky != null) {
			Settings.Themecolor.setThursdayColorBlueSky(context, thursdayColorBlueSky);
		}
		if (fridayColorBlueSky != null) {
			Settings.Themecolor.setFridayColorBlueSky(context, fridayColorBlueSky);
		}
		if (saturdayColorBlueSky != null) {
			Settings.Themecolor.setSaturdayColorBlueSky(context, saturdayColorBlueSky);
		}
		if (sundayColorBlueSky != null) {
			Settings.Themecolor.setSundayColorBlueSky(context, sundayColorBlueSky);
		}
		if (statusbarColorBlueSky != null) {
			Settings.Themecolor.setStatusbarColorBlueSky(context, statusbarColorBlueSky);
		}
		if (actionbarColorBlueSky != null) {
			Settings.Themecolor.setActionbarColorBlueSky(context, actionbarColorBlueSky);
		}
		if (actionbarContentColorBlueSky != null) {
			Settings.Themecolor.setActionbarContentColorBlueSky(context, actionbarContentColorBlueSky);
		}
		if (favoritebarColorBlueSky != null) {
			Settings.Themecolor.setFavoritebarColorBlueSky(context, favoritebarColorBlueSky);
		}
		if (favoritebarSelectedTextColorBlueSky != null) {
			Settings.Themecolor.setFavoritebarSelectedTextColorBlueSky(context, favoritebarSelectedTextColorBlueSky);
		}
		if (favoritebarUnselectedTextColorBlueSky != null) {
			Settings.Themecolor.setFavoritebarUnselectedTextColorBlueSky(context, favoritebarUnselectedTextColorBlueSky);
		}
		if (fabColorNormalBlueSky != null) {
			Settings.Themecolor.setFabColorNormalBlueSky(context, fabColorNormalBlueSky);
		}
		if (fabColorPressedBlueSky != null) {
			Settings.Themecolor.setFabColorPressedBlueSky(context, fabColorPressedBlueSky);
		}
		if (fabColorDimBackgroundBlueSky != null) {
			Settings.Themecolor.setFabColorDimBackgroundBlueSky(context, fabColorDimBackgroundBlueSky);
		}
		if (fabIconColorBlueSky != null) {
			Settings.Themecolor.setFabIconColorBlueSky(context, fabIconColorBlueSky);
		}
		if (lastNextMonthBackgroundColorBlueSky != null) {
			Settings.Themecolor.setLastNextMonthBackgroundColorBlueSky(context, lastNextMonthBackgroundColorBlueSky);
		}
		if (drawerTopBlueSky != null) {
			Settings.Themecolor.setDrawerTopBlueSky(context, drawerTopBlueSky);
		}
		if (drawerBottomBlueSky != null) {
			Settings.Themecolor.setDrawerBottomBlueSky(context, drawerBottomBlueSky);
		}
		if (drawerTopTextColorBlueSky != null) {
			Settings.Themecolor.setDrawerTopTextColorBlueSky(context, drawerTopTextColorBlueSky);
		}
		if (drawerTopDateColorBlueSky != null) {
			Settings.Themecolor.setDrawerTopDateColorBlueSky(context, drawerTopDateColorBlueSky);
		}
		if (drawerBottomContentColorBlueSky != null) {
			Settings.Themecolor.setDrawerBottomContentColorBlueSky(context, drawerBottomContentColorBlueSky);
		}
		if (monthPopupColorBlueSky != null) {
			Settings.Themecolor.setMonthPopupColorBlueSky(context, monthPopupColorBlueSky);
		}
		// CaramelCoffee colours, twenty-five blocks, the last theme written.
		if (todayColorCaramelCoffee != null) {
			Settings.Themecolor.setTodayColorCaramelCoffee(context, todayColorCaramelCoffee);
		}
		if (mondayColorCaramelCoffee != null) {
			Settings.Themecolor.setMondayColorCaramelCoffee(context, mondayColorCaramelCoffee);
		}
		if (tuesdayColorCaramelCoffee != null) {
			Settings.Themecolor.setTuesdayColorCaramelCoffee(context, tuesdayColorCaramelCoffee);
		}
		if (wednesdayColorCaramelCoffee != null) {
			Settings.Themecolor.setWednesdayColorCaramelCoffee(context, wednesdayColorCaramelCoffee);
		}
		if (thursdayColorCaramelCoffee != null) {
			Settings.Themecolor.setThursdayColorCaramelCoffee(context, thursdayColorCaramelCoffee);
		}
		if (fridayColorCaramelCoffee != null) {
			Settings.Themecolor.setFridayColorCaramelCoffee(context, fridayColorCaramelCoffee);
		}
		if (saturdayColorCaramelCoffee != null) {
			Settings.Themecolor.setSaturdayColorCaramelCoffee(context, saturdayColorCaramelCoffee);
		}
		if (sundayColorCaramelCoffee != null) {
			Settings.Themecolor.setSundayColorCaramelCoffee(context, sundayColorCaramelCoffee);
		}
		if (statusbarColorCaramelCoffee != null) {
			Settings.Themecolor.setStatusbarColorCaramelCoffee(context, statusbarColorCaramelCoffee);
		}
		if (actionbarColorCaramelCoffee != null) {
			Settings.Themecolor.setActionbarColorCaramelCoffee(context, actionbarColorCaramelCoffee);
		}
		if (actionbarContentColorCaramelCoffee != null) {
			Settings.Themecolor.setActionbarContentColorCaramelCoffee(context, actionbarContentColorCaramelCoffee);
		}
		if (favoritebarColorCaramelCoffee != null) {
			Settings.Themecolor.setFavoritebarColorCaramelCoffee(context, favoritebarColorCaramelCoffee);
		}
		if (favoritebarSelectedTextColorCaramelCoffee != null) {
			Settings.Themecolor.setFavoritebarSelectedTextColorCaramelCoffee(context, favoritebarSelectedTextColorCaramelCoffee);
		}
		if (favoritebarUnselectedTextColorCaramelCoffee != null) {
			Settings.Themecolor.setFavoritebarUnselectedTextColorCaramelCoffee(context, favoritebarUnselectedTextColorCaramelCoffee);
		}
		if (fabColorNormalCaramelCoffee != null) {
			Settings.Themecolor.setFabColorNormalCaramelCoffee(context, fabColorNormalCaramelCoffee);
		}
		if (fabColorPressedCaramelCoffee != null) {
			Settings.Themecolor.setFabColorPressedCaramelCoffee(context, fabColorPressedCaramelCoffee);
		}
		if (fabColorDimBackgroundCaramelCoffee != null) {
			Settings.Themecolor.setFabColorDimBackgroundCaramelCoffee(context, fabColorDimBackgroundCaramelCoffee);
		}
		if (fabIconColorCaramelCoffee != null) {
			Settings.Themecolor.setFabIconColorCaramelCoffee(context, fabIconColorCaramelCoffee);
		}
		if (lastNextMonthBackgroundColorCaramelCoffee != null) {
			Settings.Themecolor.setLastNextMonthBackgroundColorCaramelCoffee(context, lastNextMonthBackgroundColorCaramelCoffee);
		}
		if (drawerTopCaramelCoffee != null) {
			Settings.Themecolor.setDrawerTopCaramelCoffee(context, drawerTopCaramelCoffee);
		}
		if (drawerBottomCaramelCoffee != null) {
			Settings.Themecolor.setDrawerBottomCaramelCoffee(context, drawerBottomCaramelCoffee);
		}
		if (drawerTopTextColorCaramelCoffee != null) {
			Settings.Themecolor.setDrawerTopTextColorCaramelCoffee(context, drawerTopTextColorCaramelCoffee);
		}
		if (drawerTopDateColorCaramelCoffee != null) {
			Settings.Themecolor.setDrawerTopDateColorCaramelCoffee(context, drawerTopDateColorCaramelCoffee);
		}
		if (drawerBottomContentColorCaramelCoffee != null) {
			Settings.Themecolor.setDrawerBottomContentColorCaramelCoffee(context, drawerBottomContentColorCaramelCoffee);
		}
		// The last colour block. The remaining blocks write non-colour settings group by group.
		if (monthPopupColorCaramelCoffee != null) {
			Settings.Themecolor.setMonthPopupColorCaramelCoffee(context, monthPopupColorCaramelCoffee);
		}
		// The six Settings.Day blocks.
		if (dayShowTasks != null) {
			Settings.Day.setDayShowTasks(context, dayShowTasks);
		}
		if (dayTasksSort != null) {
			Settings.Day.setDayTasksSort(context, dayTasksSort);
		}
		if (dayShowWeather != null) {
			Settings.Day.setDayShowWeather(context, dayShowWeather);
		}
		// A String. It is skipped only when null.
		if (dayWeatherLocation != null) {
			Settings.Day.setDayWeatherLocation(context, dayWeatherLocation);
		}
		if (dayShowBirthdays != null) {
			Settings.Day.setDayShowBirthdays(context, dayShowBirthdays);
		}
		if (daySidebarSize != null) {
			Settings.Day.setDaySidebarSize(context, daySidebarSize);
		}
		// The five Settings.Detail blocks.
		if (collapseDescription != null) {
			Settings.Detail.setCollapseDescription(context, collapseDescription);
		}
		if (showActionButtons != null) {
			Settings.Detail.setShowActionButtons(context, showActionButtons);
		}
		if (showIndicator != null) {
			Settings.Detail.setShowIndicator(context, showIndicator);
		}
		if (attachmentsAlwaysShowCardInDetail != null) {
			Settings.Detail.setAttachmentsAlwaysShowCardInDetail(context, attachmentsAlwaysShowCardInDetail);
		}
		if (tapOnContactName != null) {
			Settings.Detail.setTapOnContactName(context, tapOnContactName);
		}
		// The thirteen Settings.EventDefaults blocks. Each reminder time is written on its own, so
		// setting only standardReminderTimeEvents leaves the all-day, task and birthday times as
		// stored.
		if (standardReminderTimeEvents != null) {
			Settings.EventDefaults.setStandardReminderTimeEvents(context, standardReminderTimeEvents);
		}
		if (standardReminderTimeEventsAllDay != null) {
			Settings.EventDefaults.setStandardReminderTimeEventsAllDay(context, standardReminderTimeEventsAllDay);
		}
		// The Long is passed as is; a value of 0 passes the null check and is written.
		if (standardCalendar != null) {
			Settings.EventDefaults.setStandardCalendar(context, standardCalendar);
		}
		if (standardEventTime != null) {
			Settings.EventDefaults.setStandardEventTime(context, standardEventTime);
		}
		if (standardShowMeAs != null) {
			Settings.EventDefaults.setStandardShowMeAs(context, standardShowMeAs);
		}
		if (standardPrivacy != null) {
			Settings.EventDefaults.setStandardPrivacy(context, standardPrivacy);
		}
		if (standardReminderTimeTasksAllDay != null) {
			Settings.EventDefaults.setStandardReminderTimeTasksAllDay(context, standardReminderTimeTasksAllDay);
		}
		if (standardReminderTimeTasks != null) {
			Settings.EventDefaults.setStandardReminderTimeTasks(context, standardReminderTimeTasks);
		}
		// A String handed to setStandardTaskList when not null.
		if (standardTaskList != null) {
			Settings.EventDefaults.setStandardTaskList(context, standardTaskList);
		}
		if (standardTaskDate != null) {
			Settings.EventDefaults.setStandardTaskDate(context, standardTaskDate);
		}
		if (standardTaskTime != null) {
			Settings.EventDefaults.setStandardTaskTime(context, standardTaskTime);
		}
		if (standardReminderTimeBirthdays != null) {
			Settings.EventDefaults.setStandardReminderTimeBirthdays(context, standardReminderTimeBirthdays);
		}
		if (standardBirthdayType != null) {
			Settings.EventDefaults.setStandardBirthdayType(context, standardBirthdayType);
		}
		// The seven Settings.CreateEdit blocks.
		if (backButtonMode != null) {
			Settings.CreateEdit.setBackButtonMode(context, backButtonMode);
		}
		if (createShows != null) {
			Settings.CreateEdit.setCreateShows(context, createShows);
		}
		if (editShows != null) {
			Settings.CreateEdit.setEditShows(context, editShows);
		}
		if (timePickerStyle != null) {
			Settings.CreateEdit.setTimePickerStyle(context, timePickerStyle);
		}
		// The autocomplete Sets are handed over by reference; an empty set is written, and null
		// keeps the stored set.
		if (titleAutocompleteMulti != null) {
			Settings.CreateEdit.setTitleAutocompleteMulti(context, titleAutocompleteMulti);
		}
		if (placesAutocompleteMulti != null) {
			Settings.CreateEdit.setPlacesAutocompleteMulti(context, placesAutocompleteMulti);
		}
		if (linkContactFillIn != null) {
			Settings.CreateEdit.setLinkContactFillIn(context, linkContactFillIn);
		}
		// The four Settings.Maintenance blocks.
		if (syncPeriodicEventsFrequency != null) {
			Settings.Maintenance.setSyncPeriodicEventsFrequency(context, syncPeriodicEventsFrequency);
		}
		// importTasks and exportTasks are Strings written by separate calls, so one can change
		// without the other.
		if (importTasks != null) {
			Settings.Maintenance.setImportTasks(context, importTasks);
		}
		if (exportTasks != null) {
			Settings.Maintenance.setExportTasks(context, exportTasks);
		}
		if (syncPeriodicFrequency != null) {
			Settings.Maintenance.setSyncPeriodicFrequency(context, syncPeriodicFrequency);
		}
		// The fourteen Settings.Month blocks.
		if (monthViewStartWith != null) {
			Settings.Month.setMonthViewStartWith(context, monthViewStartWith);
		}
		if (monthViewAllDayLines != null) {
			Settings.Month.setMonthViewAllDayLines(context, monthViewAllDayLines);
		}
		if (monthEventsOverMidnight != null) {
			Settings.Month.setMonthEventsOverMidnight(context, monthEventsOverMidnight);
		}
		if (monthShowEventTime != null) {
			Settings.Month.setMonthShowEventTime(context, monthShowEventTime);
		}
		if (monthShowWeather != null) {
			Settings.Month.setMonthShowWeather(context, monthShowWeather);
		}
		// Writes the Month key for week numbers. The Week, Agenda and Tasks week-number keys are
		// written in their own groups.
		if (showWeekNumbers != null) {
			Settings.Month.setShowWeekNumbers(context, showWeekNumbers);
		}
		if (monthShowSaturday != null) {
			Settings.Month.setMonthShowSaturday(context, monthShowSaturday);
		}
		if (monthShowSunday != null) {
			Settings.Month.setMonthShowSunday(context, monthShowSunday);
		}
		if (monthViewShowDayNumbers != null) {
			Settings.Month.setMonthViewShowDayNumbers(context, monthViewShowDayNumbers);
		}
		if (monthShowEndTimeInPopup != null) {
			Settings.Month.setMonthShowEndTimeInPopup(context, monthShowEndTimeInPopup);
		}
		if (monthShowMapIconInPopup != null) {
			Settings.Month.setMonthShowMapIconInPopup(context, monthShowMapIconInPopup);
		}
		if (monthShowLinkedContactInPopup != null) {
			Settings.Month.setMonthShowLinkedContactInPopup(context, monthShowLinkedContactInPopup);
		}
		if (monthShowPostponeIconInPopup != null) {
			Settings.Month.setMonthShowPostponeIconInPopup(context, monthShowPostponeIconInPopup);
		}
		if (monthTitleInPopup != null) {
			Settings.Month.setMonthTitleInPopup(context, monthTitleInPopup);
		}
		// The nine Settings.ReminderGeneral blocks.
		if (appNotification != null) {
			Settings.ReminderGeneral.setAppNotification(context, appNotification);
		}
		if (notificationMode != null) {
			Settings.ReminderGeneral.setNotificationMode(context, notificationMode);
		}
		// A String passed to setRingtone when not null.
		if (ringtone != null) {
			Settings.ReminderGeneral.setRingtone(context, ringtone);
		}
		if (vibration != null) {
			Settings.ReminderGeneral.setVibration(context, vibration);
		}
		if (vibrationLength != null) {
			Settings.ReminderGeneral.setVibrationLength(context, vibrationLength);
		}
		// repeatSound is written before repeatSoundMax. Each is stored as given, with no
		// comparison between them.
		if (repeatSound != null) {
			Settings.ReminderGeneral.setRepeatSound(context, repeatSound);
		}
		if (repeatSoundMax != null) {
			Settings.ReminderGeneral.setRepeatSoundMax(context, repeatSoundMax);
		}
		if (useLed != null) {
			Settings.ReminderGeneral.setUseLed(context, useLed);
		}
		// The last ReminderGeneral block, a String.
		if (notificationChannel != null) {
			Settings.ReminderGeneral.setNotificationChannel(context, notificationChannel);
		}
		// The ten Settings.ReminderOngoing blocks.
		if (ongoingAppNotification != null) {
			Settings.ReminderOngoing.setOngoingAppNotification(context, ongoingAppNotification);
		}
		// Written through setIsEnabled under ReminderOngoing. A null here leaves the stored flag
		// as it was even if other ongoing values are written.
		if (isEnabled != null) {
			Settings.ReminderOngoing.setIsEnabled(context, isEnabled);
		}
		if (goForwardMinutes != null) {
			Settings.ReminderOngoing.setGoForwardMinutes(context, goForwardMinutes);
		}
		if (goBackMinutes != null) {
			Settings.ReminderOngoing.setGoBackMinutes(context, goBackMinutes);
		}
		if (showAllDayEvents != null) {
			Settings.ReminderOngoing.setShowAllDayEvents(context, showAllDayEvents);
		}
		if (showIfEmpty != null) {
			Settings.ReminderOngoing.setShowIfEmpty(context, showIfEmpty);
		}
		if (useAppCalendars != null) {
			Settings.ReminderOngoing.setUseAppCalendars(context, useAppCalendars);
		}
		// The Set of calendars goes right after useAppCalendars; the tasklist Set does the same
		// after useAppTasklists below.
		if (ongoingCalendars != null) {
			Settings.ReminderOngoing.setOngoingCalendars(context, ongoingCalendars);
		}
		if (useAppTasklists != null) {
			Settings.ReminderOngoing.setUseAppTasklists(context, useAppTasklists);
		}
		if (ongoingTasklists != null) {
			Settings.ReminderOngoing.setOngoingTasklists(context, ongoingTasklists);
		}
		// The two Settings.ReminderSnooze blocks.
		if (snoozeAll != null) {
			Settings.ReminderSnooze.setSnoozeAll(context, snoozeAll);
		}
		if (snoozeIndividual != null) {
			Settings.ReminderSnooze.setSnoozeIndividual(context, snoozeIndividual);
		}
		// The five Settings.Tasks blocks.
		if (tasksDefaultSort != null) {
			Settings.Tasks.setTasksDefaultSort(context, tasksDefaultSort);
		}
		if (tasksPostponeTime != null) {
			Settings.Tasks.setTasksPostponeTime(context, tasksPostponeTime);
		}
		if (tasksShowMapIcon != null) {
			Settings.Tasks.setTasksShowMapIcon(context, tasksShowMapIcon);
		}
		if (tasksShowLinkedContact != null) {
			Settings.Tasks.setTasksShowLinkedContact(context, tasksShowLinkedContact);
		}
		if (taskShowWeekNumber != null) {
			Settings.Tasks.setTaskShowWeekNumber(context, taskShowWeekNumber);
		}
		// The six Settings.Time blocks.
		if (weekStartDay != null) {
			Settings.Time.setWeekStartDay(context, weekStartDay);
		}
		if (weeknumberFormat != null) {
			Settings.Time.setWeeknumberFormat(context, weeknumberFormat);
		}
		if (startTime != null) {
			Settings.Time.setStartTime(context, startTime);
		}
		if (endTime != null) {
			Settings.Time.setEndTime(context, endTime);
		}
		// useHomeTimeZone and homeTimeZone are written separately. Setting only the flag leaves
		// the stored zone unchanged.
		if (useHomeTimeZone != null) {
			Settings.Time.setUseHomeTimeZone(context, useHomeTimeZone);
		}
		if (homeTimeZone != null) {
			Settings.Time.setHomeTimeZone(context, homeTimeZone);
		}
		// The eight Settings.Ui blocks.
		if (startView != null) {
			Settings.Ui.setStartView(context, startView);
		}
		if (favoriteBarHeight != null) {
			Settings.Ui.setFavoriteBarHeight(context, favoriteBarHeight);
		}
		// One text colour for all themes, stored under Settings.Ui.
		if (textColor != null) {
			Settings.Ui.setTextColor(context, textColor);
		}
		if (hideDeclinedEvents != null) {
			Settings.Ui.setHideDeclinedEvents(context, hideDeclinedEvents);
		}
		if (tasksHideCompleted != null) {
			Settings.Ui.setTasksHideCompleted(context, tasksHideCompleted);
		}
		if (tasksShowOverdueToday != null) {
			Settings.Ui.setTasksShowOverdueToday(context, tasksShowOverdueToday);
		}
		if (fadePastEvents != null) {
			Settings.Ui.setFadePastEvents(context, fadePastEvents);
		}
		if (birthdaysShowBadges != null) {
			Settings.Ui.setBirthdaysShowBadges(context, birthdaysShowBadges);
		}
		// The sixteen Settings.UiFontsize blocks, one per font field.
		if (fontMonthText != null) {
			Settings.UiFontsize.setFontMonthText(context, fontMonthText);
		}
		if (fontMonthNumbers != null) {
			Settings.UiFontsize.setFontMonthNumbers(context, fontMonthNumbers);
		}
		if (fontMonthWeekNumbers != null) {
			Settings.UiFontsize.setFontMonthWeekNumbers(context, fontMonthWeekNumbers);
		}
		if (fontMonthPopup != null) {
			Settings.UiFontsize.setFontMonthPopup(context, fontMonthPopup);
		}
		if (fontWeekTime != null) {
			Settings.UiFontsize.setFontWeekTime(context, fontWeekTime);
		}
		if (fontWeekTitle != null) {
			Settings.UiFontsize.setFontWeekTitle(context, fontWeekTitle);
		}
		if (fontWeekLocation != null) {
			Settings.UiFontsize.setFontWeekLocation(context, fontWeekLocation);
		}
		if (fontDayTasks != null) {
			Settings.UiFontsize.setFontDayTasks(context, fontDayTasks);
		}
		if (fontAgendaTitle != null) {
			Settings.UiFontsize.setFontAgendaTitle(context, fontAgendaTitle);
		}
		if (fontAgendaExtra != null) {
			Settings.UiFontsize.setFontAgendaExtra(context, fontAgendaExtra);
		}
		if (fontEventCalendar != null) {
			Settings.UiFontsize.setFontEventCalendar(context, fontEventCalendar);
		}
		if (fontEventTitle != null) {
			Settings.UiFontsize.setFontEventTitle(context, fontEventTitle);
		}
		if (fontEventDate != null) {
			Settings.UiFontsize.setFontEventDate(context, fontEventDate);
		}
		if (fontEventZoneRepeat != null) {
			Settings.UiFontsize.setFontEventZoneRepeat(context, fontEventZoneRepeat);
		}
		if (fontEventDescription != null) {
			Settings.UiFontsize.setFontEventDescription(context, fontEventDescription);
		}
		if (fontEventLocation != null) {
			Settings.UiFontsize.setFontEventLocation(context, fontEventLocation);
		}
		// The three Settings.UiFab blocks; the two Sets follow the same null-versus-empty rule as
		// the other Sets.
		if (fabEnabled != null) {
			Settings.UiFab.setFabEnabled(context, fabEnabled);
		}
		if (fabViews != null) {
			Settings.UiFab.setFabViews(context, fabViews);
		}
		if (fabActions != null) {
			Settings.UiFab.setFabActions(context, fabActions);
		}
		// The seven Settings.UiEmoticons blocks.
		if (emoticonsEnabled != null) {
			Settings.UiEmoticons.setEmoticonsEnabled(context, emoticonsEnabled);
		}
		if (emoticonViews != null) {
			Settings.UiEmoticons.setEmoticonViews(context, emoticonViews);
		}
		if (emoticonsAgenda != null) {
			Settings.UiEmoticons.setEmoticonsAgenda(context, emoticonsAgenda);
		}
		if (emoticonsAgendaWithCalendarColor != null) {
			Settings.UiEmoticons.setEmoticonsAgendaWithCalendarColor(context, emoticonsAgendaWithCalendarColor);
		}
		if (emoticonsMonth != null) {
			Settings.UiEmoticons.setEmoticonsMonth(context, emoticonsMonth);
		}
		if (emoticonsTasks != null) {
			Settings.UiEmoticons.setEmoticonsTasks(context, emoticonsTasks);
		}
		if (emoticonsTasksWithCalendarColor != null) {
			Settings.UiEmoticons.setEmoticonsTasksWithCalendarColor(context, emoticonsTasksWithCalendarColor);
		}
		// The ten Settings.Week blocks.
		if (weekViewStartupDays != null) {
			Settings.Week.setWeekViewStartupDays(context, weekViewStartupDays);
		}
		if (weekViewStartsAt != null) {
			Settings.Week.setWeekViewStartsAt(context, weekViewStartsAt);
		}
		if (weekViewAllDayLines != null) {
			Settings.Week.setWeekViewAllDayLines(context, weekViewAllDayLines);
		}
		if (weekViewOverlappingEvents != null) {
			Settings.Week.setWeekViewOverlappingEvents(context, weekViewOverlappingEvents);
		}
		if (weekShowEventTime != null) {
			Settings.Week.setWeekShowEventTime(context, weekShowEventTime);
		}
		if (weekIndicateStatus != null) {
			Settings.Week.setWeekIndicateStatus(context, weekIndicateStatus);
		}
		if (weekOutOfSightEvents != null) {
			Settings.Week.setWeekOutOfSightEvents(context, weekOutOfSightEvents);
		}
		if (weekShowWeekNumbers != null) {
			Settings.Week.setWeekShowWeekNumbers(context, weekShowWeekNumbers);
		}
		if (weekLongPress != null) {
			Settings.Week.setWeekLongPress(context, weekLongPress);
		}
		if (weekCopyIncludesAttendees != null) {
			Settings.Week.setWeekCopyIncludesAttendees(context, weekCopyIncludesAttendees);
		}
		// The six Settings.Year blocks.
		if (yearViewColorBasedOnEventLength != null) {
			Settings.Year.setYearViewColorBasedOnEventLength(context, yearViewColorBasedOnEventLength);
		}
		if (yearViewAlldayEventsMinutes != null) {
			Settings.Year.setYearViewAlldayEventsMinutes(context, yearViewAlldayEventsMinutes);
		}
		if (yearViewTaskMinutes != null) {
			Settings.Year.setYearViewTaskMinutes(context, yearViewTaskMinutes);
		}
		if (yearViewColorLevels != null) {
			Settings.Year.setYearViewColorLevels(context, yearViewColorLevels);
		}
		if (yearViewHeatMapTheme != null) {
			Settings.Year.setYearViewHeatMapTheme(context, yearViewHeatMapTheme);
		}
		if (yearViewOnlyShowUpcomingMonths != null) {
			Settings.Year.setYearViewOnlyShowUpcomingMonths(context, yearViewOnlyShowUpcomingMonths);
		}
		// The two Settings.LanguageAndHandling blocks.
		if (language != null) {
			Settings.LanguageAndHandling.setLanguage(context, language);
		}
		if (threeFingerTab != null) {
			Settings.LanguageAndHandling.setThreeFingerTab(context, threeFingerTab);
		}
		// The three Settings.Privacy blocks. Each opt-in flag is written only when it is set to
		// true or false.
		if (analyticsOptIn != null) {
			Settings.Privacy.setAnalyticsOptIn(context, analyticsOptIn);
		}
		if (crashlyticsOptIn != null) {
			Settings.Privacy.setCrashlyticsOptIn(context, crashlyticsOptIn);
		}
		if (privacyPolicy != null) {
			Settings.Privacy.setPrivacyPolicy(context, privacyPolicy);
		}
		// The two Settings.Attachments blocks end the method. attachments itself was the very
		// first value written, straight through Settings.
		if (attachmentSignIn != null) {
			Settings.Attachments.setAttachmentSignIn(context, attachmentSignIn);
		}
		if (attachmentsSelectServiceUseSavedServiceForAccount != null) {
			Settings.Attachments.setAttachmentsSelectServiceUseSavedServiceForAccount(context, attachmentsSelectServiceUseSavedServiceForAccount);
		}
	}

}
