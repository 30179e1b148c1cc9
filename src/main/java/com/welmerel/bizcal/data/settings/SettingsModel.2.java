package com.welmerel.bizcal.data.settings;

import java.util.Set;

/**
 * Plain holder for settings values, grouped by the section comments below. It has no methods,
 * defaults or checks, so allowed ranges are whatever the code filling and reading it enforces.
 * Every field is public and boxed or a reference type, so each starts as null until assigned. Null
 * is a separate state from false, 0 or an empty set. Reading a null field into a primitive (int,
 * boolean, long) auto-unboxes it and throws NullPointerException, so check for null first or
 * supply a fallback.
 */
public class SettingsModel {

    // General
    public String privacyPolicy;
    /**
     * Numeric choices such as theme and language are Integer, not int. A missing value stays null
     * rather than silently becoming 0.
     */
    public Integer theme;
    public Integer language;
    public Integer useAppCalendars;
    public Boolean showIfEmpty;
    public String homeTimeZone;
    public Boolean useHomeTimeZone;
    public Boolean tasksHideCompleted;
    public String importTasks;
    public Integer weekStartDay;
    public Integer weeknumberFormat;
    public Boolean showWeekNumbers;
    public Boolean hideDeclinedEvents;
    public Integer goBackMinutes;
    public Integer goForwardMinutes;
    public Integer tasksDefaultSort;
    public Integer useAppTasklists;
    /**
     * The general Boolean flags hold three states: TRUE, FALSE and null. Writing if (isEnabled)
     * throws when the field was never set, while Boolean.TRUE.equals(isEnabled) treats null as
     * false.
     */
    public Boolean isEnabled;
    public Integer timePickerStyle;
    public Boolean monthEventsOverMidnight;
    public Integer tapOnContactName;
    public Integer linkContactFillIn;

    // Appearance general
    public Integer textColor;
    /**
     * The color fields form families with a shared prefix and a theme-name suffix, one Integer per
     * suffix. Families do not all carry the same set of suffixes, so match each field by its full
     * name rather than assuming every family has every suffix.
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
    /**
     * Font fields are Integer and null until set, so each one needs its own fallback before use as
     * a size or index.
     */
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
    /**
     * Day and today colors follow the same prefix-plus-suffix scheme as the status bar fields
     * above. The prefix selects the day or area, and the suffix selects the theme.
     */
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
     * Sets are stored by reference. Assigning a set here shares it with the caller, so later
     * changes through either reference show up in both. A null set (never assigned) and an empty
     * set (assigned with no entries) are different states, and iterating a null set throws
     * NullPointerException.
     */
    public Set<String> ongoingCalendars;
    public Set<String> ongoingTasklists;
    public String ongoingAppNotification;
    public Boolean showAllDayEvents;
    public String notificationChannel;
    /**
     * notificationMode is Integer while notificationChannel is a String. Each may be null
     * independently of the other.
     */
    public Integer notificationMode;

    // Reminder
    public Integer weekLongPress;
    /**
     * Time, count and length values in this section are Integer and carry no unit in their type.
     * Any unit or range comes only from the code that writes and reads them.
     */
    public Integer tasksPostponeTime;
    public String ringtone;
    public Integer vibration;
    public Integer vibrationLength;
    public Integer repeatSoundMax;
    public Integer repeatSound;
    public Integer snoozeAll;
    public Boolean tasksShowLinkedContact;
    public Boolean weekShowEventTime;
    public Boolean tasksShowOverdueToday;
    public Boolean showActionButtons;
    public Boolean weekOutOfSightEvents;
    public Integer snoozeIndividual;
    public Boolean tasksShowMapIcon;

    // Month
    public Integer monthViewStartWith;
    /**
     * The month flags are Boolean, so the same null rule applies. Compare with
     * Boolean.TRUE.equals(...) when an unset flag should read as off.
     */
    public Integer startTime;
    public Boolean monthShowWeather;
    public Boolean monthShowMapIconInPopup;
    public Boolean monthShowLinkedContactInPopup;
    public Boolean monthShowEndTimeInPopup;
    public Boolean monthShowSaturday;
    public Boolean monthShowSunday;
    public Integer monthViewShowDayNumbers;
    public Integer monthViewAllDayLines;
    public Boolean monthShowEventTime;
    public Boolean monthShowPostponeIconInPopup;
    public Integer monthTitleInPopup;

    // Week
    public Integer weekViewStartsAt;
    /**
     * Week view counts and modes are Integer and may be null. Convert them to int only after a
     * null check.
     */
    public Integer weekViewStartupDays;
    public Integer weekViewOverlappingEvents;
    public Integer weekViewAllDayLines;
    public Boolean taskShowWeekNumber;
    public Boolean weekIndicateStatus;
    public Boolean weekCopyIncludesAttendees;
    public Boolean weekShowWeekNumbers;

    // Tasks
    public Boolean showIndicator;
    public Integer threeFingerTab;

    // Year
    public Integer startView;
    /**
     * The year view fields are independent of one another. Setting yearViewColorLevels, for
     * example, does not fill yearViewHeatMapTheme.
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
     * standardCalendar is a Long while standardTaskList is a String, so the two defaults are
     * identified by different types. Unboxing a null standardCalendar into long throws
     * NullPointerException.
     */
    public String standardTaskList;
    public Integer standardPrivacy;
    public Integer standardShowMeAs;
    // Event Reminders
    public Integer standardReminderTimeBirthdays;
    /**
     * Each reminder default is its own nullable Integer, covering birthdays, events, all-day
     * events, tasks and all-day tasks. One being set says nothing about the others.
     */
    public Integer standardReminderTimeEvents;
    public Integer standardReminderTimeEventsAllDay;
    public Integer standardReminderTimeTasks;
    public Integer standardReminderTimeTasksAllDay;
    public Integer standardTaskDate;
    public Integer standardTaskTime;
    public Integer standardEventTime;
    public Integer standardBirthdayType;

    /**
     * The autocomplete sets follow the same reference and null rules as the ongoing sets above. A
     * null set is not the same as an empty one, and the set is shared, not copied.
     */
    public Set<String> placesAutocompleteMulti;
    public Set<String> titleAutocompleteMulti;

    // Sync
    public Integer syncPeriodicFrequency;
    /**
     * The two sync frequency fields are separate. Setting one leaves the other null until it is
     * assigned.
     */
    public Integer syncPeriodicEventsFrequency;
}
