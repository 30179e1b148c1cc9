package com.welmerel.bizcal.data.settings;

import android.content.Context;

import java.util.Set;

/**
 * Snapshot of user settings, grouped under the same headers that Settings uses for its nested
 * getter groups. Every field is public and mutable, and there is no constructor logic, so a new
 * instance holds null in every field until loadFromPreferences runs. Callers must not unbox an
 * Integer or Boolean field before then, because unboxing null throws NullPointerException.
 */
public class SettingsModel {

    //General
    public String attachments;

    //Agenda
    public Integer agendaShowDescription;
    /**
     * The agenda options are boxed so that a not-yet-loaded value stays null rather than posing as
     * 0 or false. Their meaning as codes is defined by Settings.Agenda, not here.
     */
    public Integer agendaMultiDayEvents;
    /**
     * Boolean rather than boolean, so testing it directly before loadFromPreferences has run
     * throws NullPointerException.
     */
    public Boolean agendaEventsOverMidnight;
    public Boolean agendaShowEmptyDays;
    public Boolean agendaShowLocation;
    public Boolean agendaShowMapIcon;
    public Boolean agendaShowLinkedContact;
    public Boolean agendaColorizeEventTitle;
    public Boolean agendaShowFullTitle;
    /**
     * Layout and size are stored as plain Integer values. This class applies no range check, so
     * any bounds must come from Settings.Agenda or from the views that use them.
     */
    public Integer agendaColorBoxLayout;
    public Integer agendaColorBoxSize;
    /**
     * Holds the set exactly as Settings.Agenda returns it. This class neither copies nor checks
     * it, so an empty set and null stay distinct here.
     */
    public Set<String> agendaAlldayIndicator;
    public Boolean agendaShowWeekNumber;
    public Boolean agendaShowWeather;

    //Themecolor
    public Integer actionbarColorLight;
    /**
     * Theme colours are declared per theme, usually as a triple of action bar, action bar content
     * and drawer bottom content colour. Adding a theme means adding fields here and the matching
     * reads in loadFromPreferences.
     */
    public Integer actionbarContentColorLight;
    public Integer drawerBottomContentColorLight;
    public Integer actionbarColorDark;
    public Integer actionbarContentColorDark;
    public Integer drawerBottomContentColorDark;
    public Integer actionbarColorFullDark;
    public Integer actionbarContentColorFullDark;
    public Integer drawerBottomContentColorFullDark;
    public Integer actionbarColorIrishCoffee;
    public Integer actionbarContentColorIrishCoffee;
    public Integer drawerBottomContentColorIrishCoffee;
    /**
     * The White group declares only the two action bar colours in this block.
     */
    public Integer actionbarColorWhite;
    public Integer actionbarContentColorWhite;
    public Integer actionbarColorBlueDiamond;
    public Integer actionbarContentColorBlueDiamond;
    /**
     * BlueDiamond declares a drawer bottom colour as well as the drawer bottom content colour.
     * BlueSky and CaramelCoffee follow the same four-field pattern further down.
     */
    public Integer drawerBottomBlueDiamond;
    public Integer drawerBottomContentColorBlueDiamond;
    public Integer actionbarColorVioletBloom;
    public Integer actionbarContentColorVioletBloom;
    public Integer drawerBottomContentColorVioletBloom;
    public Integer actionbarColorGrey;
    public Integer actionbarContentColorGrey;
    public Integer drawerBottomContentColorGrey;
    public Integer actionbarColorCyan;
    public Integer actionbarContentColorCyan;
    public Integer drawerBottomContentColorCyan;
    public Integer actionbarColorDarkRed;
    public Integer actionbarContentColorDarkRed;
    public Integer drawerBottomContentColorDarkRed;
    public Integer actionbarColorMotherNature;
    public Integer actionbarContentColorMotherNature;
    public Integer drawerBottomContentColorMotherNature;
    public Integer actionbarColorPinkLady;
    public Integer actionbarContentColorPinkLady;
    public Integer drawerBottomContentColorPinkLady;
    public Integer actionbarColorLightRed;
    public Integer actionbarContentColorLightRed;
    public Integer drawerBottomContentColorLightRed;
    public Integer actionbarColorDarkBlueDiamond;
    public Integer actionbarContentColorDarkBlueDiamond;
    public Integer drawerBottomContentColorDarkBlueDiamond;
    public Integer actionbarColorDarkCyan;
    public Integer actionbarContentColorDarkCyan;
    public Integer drawerBottomContentColorDarkCyan;
    public Integer actionbarColorDarkMotherNature;
    public Integer actionbarContentColorDarkMotherNature;
    public Integer drawerBottomContentColorDarkMotherNature;
    public Integer actionbarColorDarkGrey;
    public Integer actionbarContentColorDarkGrey;
    public Integer drawerBottomContentColorDarkGrey;
    public Integer actionbarColorDarkVioletBloom;
    public Integer actionbarContentColorDarkVioletBloom;
    public Integer drawerBottomContentColorDarkVioletBloom;
    public Integer actionbarColorStrawberryCake;
    public Integer actionbarContentColorStrawberryCake;
    public Integer drawerBottomContentColorStrawberryCake;
    public Integer actionbarColorWarmSunset;
    public Integer actionbarContentColorWarmSunset;
    public Integer drawerBottomContentColorWarmSunset;
    public Integer actionbarColorDarkWarmSunset;
    public Integer actionbarContentColorDarkWarmSunset;
    public Integer drawerBottomContentColorDarkWarmSunset;
    public Integer actionbarColorBlueSky;
    public Integer actionbarContentColorBlueSky;
    /**
     * Fourth field of the BlueSky group, matching the BlueDiamond pattern; it is filled from
     * getDrawerBottomBlueSky.
     */
    public Integer drawerBottomBlueSky;
    public Integer drawerBottomContentColorBlueSky;
    public Integer actionbarColorCaramelCoffee;
    public Integer actionbarContentColorCaramelCoffee;
    /**
     * Fourth field of the CaramelCoffee group; it is filled from getDrawerBottomCaramelCoffee.
     */
    public Integer drawerBottomCaramelCoffee;
    public Integer drawerBottomContentColorCaramelCoffee;

    //Day
    public Boolean dayShowTasks;
    /**
     * The sort order is an Integer code whose values are defined by Settings.Day. Null means not
     * loaded.
     */
    public Integer dayTasksSort;
    public Boolean dayShowWeather;
    /**
     * Kept as the string Settings.Day returns; this class neither parses nor validates it.
     */
    public String dayWeatherLocation;
    public Boolean dayShowBirthdays;
    /**
     * The sidebar size is stored as a raw Integer with no bounds applied here.
     */
    public Integer daySidebarSize;

    //Detail
    public Boolean collapseDescription;
    public Boolean attachmentsAlwaysShowCardInDetail;

    /**
     * These two flags sit under the Detail header, but loadFromPreferences fills them from
     * Settings.Privacy, not Settings.Detail. Trace or rename them through that group.
     */
    public Boolean analyticsOptIn;
    public Boolean crashlyticsOptIn;
    /**
     * Filled from Settings.Attachments, not Settings.Detail, despite the header above. The next
     * field comes from the same group, so keep the two together when moving either.
     */
    public String attachmentSignIn;
    public String attachmentsSelectServiceUseSavedServiceForAccount;

    //CreateEdit
    public Integer backButtonMode;
    /**
     * What the create and edit screens show is kept as two separate Integer codes, so the two
     * screens can be set differently.
     */
    public Integer createShows;
    public Integer editShows;

    //DefaultAppNotification
    public String appNotification;

    //Ui
    public Boolean birthdaysShowBadges;

    /**
     * Overwrites each assigned field with the value its Settings getter returns at this moment,
     * including fields a caller has already set by hand. Later preference changes do not reach
     * this object until the method is called again. The context is only passed on to the getters;
     * this method neither checks it for null nor keeps a reference to it.
     */
    public void loadFromPreferences(Context context) {
        // The general attachments value is read from Settings itself, not from the
        // Settings.Attachments group. That group supplies attachmentSignIn and
        // attachmentsSelectServiceUseSavedServiceForAccount at the end of this method, so changing
        // where attachment settings live means touching both places.
        this.attachments = Settings.getAttachments(context);
        // Agenda values come from Settings.Agenda in the same order as the field declarations,
        // which makes a missing or extra line easy to spot when comparing the two lists.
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
        // Keeps the reference returned by the getter. Code that changes the set through this field
        // works on whatever object the getter handed out.
        this.agendaAlldayIndicator = Settings.Agenda.getAgendaAlldayIndicator(context);
        this.agendaShowWeekNumber = Settings.Agenda.getAgendaShowWeekNumber(context);
        this.agendaShowWeather = Settings.Agenda.getAgendaShowWeather(context);
        this.theme = Settings.Themecolor.getTheme(context);
        this.todayColorLight = Settings.Themecolor.getTodayColorLight(context);
        this.mondayColorLight = Settings.Themecolor.getMondayColorLight(context);
        this.tuesdayColorLight = Settings.Themecolor.getTuesdayColorLight(context);
        this.wednesdayColorLight = Settings.Themecolor.getWednesdayColorLight(context);
        this.thursdayColorLight = Settings.Themecolor.getThursdayColorLight(context);
        this.fridayColorLight = Settings.Themecolor.getFridayColorLight(context);
        this.saturdayColorLight = Settings.Themecolor.getSaturdayColorLight(context);
        this.sundayColorLight = Settings.Themecolor.getSundayColorLight(context);
        this.statusbarColorLight = Settings.Themecolor.getStatusbarColorLight(context);
        // Every theme's colours are read on each call, not only those of the selected theme. Each
        // theme added therefore adds a full set of getter calls to this method.
        this.actionbarColorLight = Settings.Themecolor.getActionbarColorLight(context);
        this.actionbarContentColorLight = Settings.Themecolor.getActionbarContentColorLight(context);
        this.favoritebarColorLight = Settings.Themecolor.getFavoritebarColorLight(context);
        this.favoritebarSelectedTextColorLight = Settings.Themecolor.getFavoritebarSelectedTextColorLight(context);
        this.favoritebarUnselectedTextColorLight = Settings.Themecolor.getFavoritebarUnselectedTextColorLight(context);
        this.fabColorNormalLight = Settings.Themecolor.getFabColorNormalLight(context);
        this.fabColorPressedLight = Settings.Themecolor.getFabColorPressedLight(context);
        this.fabColorDimBackgroundLight = Settings.Themecolor.getFabColorDimBackgroundLight(context);
        this.fabIconColorLight = Settings.Themecolor.getFabIconColorLight(context);
        this.lastNextMonthBackgroundColorLight = Settings.Themecolor.getLastNextMonthBackgroundColorLight(context);
        this.drawerTopLight = Settings.Themecolor.getDrawerTopLight(context);
        this.drawerBottomLight = Settings.Themecolor.getDrawerBottomLight(context);
        this.drawerTopTextColorLight = Settings.Themecolor.getDrawerTopTextColorLight(context);
        this.drawerTopDateColorLight = Settings.Themecolor.getDrawerTopDateColorLight(context);
        this.drawerBottomContentColorLight = Settings.Themecolor.getDrawerBottomContentColorLight(context);
        this.monthPopupColorLight = Settings.Themecolor.getMonthPopupColorLight(context);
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
        // The extra drawer bottom colour of BlueDiamond is read in the same place as the drawer
        // bottom colour of the other themes.
        this.drawerBottomBlueDiamond = Settings.Themecolor.getDrawerBottomBlueDiamond(context);
        this.drawerTopTextColorBlueDiamond = Settings.Themecolor.getDrawerTopTextColorBlueDiamond(context);
        this.drawerTopDateColorBlueDiamond = Settings.Themecolor.getDrawerTopDateColorBlueDiamond(context);
        this.drawerBottomContentColorBlueDiamond = Settings.Themecolor.getDrawerBottomContentColorBlueDiamond(context);
        this.monthPopupColorBlueDiamond = Settings.Themecolor.getMonthPopupColorBlueDiamond(context);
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
        // The Day group is read after all theme colours. No shown value depends on another, so
        // this order is only a grouping.
        this.dayShowTasks = Settings.Day.getDayShowTasks(context);
        this.dayTasksSort = Settings.Day.getDayTasksSort(context);
        this.dayShowWeather = Settings.Day.getDayShowWeather(context);
        this.dayWeatherLocation = Settings.Day.getDayWeatherLocation(context);
        this.dayShowBirthdays = Settings.Day.getDayShowBirthdays(context);
        this.daySidebarSize = Settings.Day.getDaySidebarSize(context);
        // The Detail reads fill collapseDescription and attachmentsAlwaysShowCardInDetail declared
        // above. The opt-in and attachment fields in that block are filled later, from other
        // groups.
        this.collapseDescription = Settings.Detail.getCollapseDescription(context);
        this.showActionButtons = Settings.Detail.getShowActionButtons(context);
        this.showIndicator = Settings.Detail.getShowIndicator(context);
        this.attachmentsAlwaysShowCardInDetail = Settings.Detail.getAttachmentsAlwaysShowCardInDetail(context);
        this.tapOnContactName = Settings.Detail.getTapOnContactName(context);
        this.standardReminderTimeEvents = Settings.EventDefaults.getStandardReminderTimeEvents(context);
        this.standardReminderTimeEventsAllDay = Settings.EventDefaults.getStandardReminderTimeEventsAllDay(context);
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
        // The CreateEdit values are read together. backButtonMode, createShows and editShows are
        // the ones declared in that block.
        this.backButtonMode = Settings.CreateEdit.getBackButtonMode(context);
        this.createShows = Settings.CreateEdit.getCreateShows(context);
        this.editShows = Settings.CreateEdit.getEditShows(context);
        this.timePickerStyle = Settings.CreateEdit.getTimePickerStyle(context);
        this.titleAutocompleteMulti = Settings.CreateEdit.getTitleAutocompleteMulti(context);
        this.placesAutocompleteMulti = Settings.CreateEdit.getPlacesAutocompleteMulti(context);
        this.linkContactFillIn = Settings.CreateEdit.getLinkContactFillIn(context);
        this.syncPeriodicEventsFrequency = Settings.Maintenance.getSyncPeriodicEventsFrequency(context);
        this.importTasks = Settings.Maintenance.getImportTasks(context);
        this.exportTasks = Settings.Maintenance.getExportTasks(context);
        this.syncPeriodicFrequency = Settings.Maintenance.getSyncPeriodicFrequency(context);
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
        // Declared under the DefaultAppNotification header but read from Settings.ReminderGeneral.
        // Look in that group for its key and default.
        this.appNotification = Settings.ReminderGeneral.getAppNotification(context);
        this.notificationMode = Settings.ReminderGeneral.getNotificationMode(context);
        this.ringtone = Settings.ReminderGeneral.getRingtone(context);
        this.vibration = Settings.ReminderGeneral.getVibration(context);
        this.vibrationLength = Settings.ReminderGeneral.getVibrationLength(context);
        this.repeatSound = Settings.ReminderGeneral.getRepeatSound(context);
        this.repeatSoundMax = Settings.ReminderGeneral.getRepeatSoundMax(context);
        this.useLed = Settings.ReminderGeneral.getUseLed(context);
        this.notificationChannel = Settings.ReminderGeneral.getNotificationChannel(context);
        this.ongoingAppNotification = Settings.ReminderOngoing.getOngoingAppNotification(context);
        this.isEnabled = Settings.ReminderOngoing.getIsEnabled(context);
        this.goForwardMinutes = Settings.ReminderOngoing.getGoForwardMinutes(context);
        this.goBackMinutes = Settings.ReminderOngoing.getGoBackMinutes(context);
        this.showAllDayEvents = Settings.ReminderOngoing.getShowAllDayEvents(context);
        this.showIfEmpty = Settings.ReminderOngoing.getShowIfEmpty(context);
        this.useAppCalendars = Settings.ReminderOngoing.getUseAppCalendars(context);
        this.ongoingCalendars = Settings.ReminderOngoing.getOngoingCalendars(context);
        this.useAppTasklists = Settings.ReminderOngoing.getUseAppTasklists(context);
        this.ongoingTasklists = Settings.ReminderOngoing.getOngoingTasklists(context);
        this.snoozeAll = Settings.ReminderSnooze.getSnoozeAll(context);
        this.snoozeIndividual = Settings.ReminderSnooze.getSnoozeIndividual(context);
        this.tasksDefaultSort = Settings.Tasks.getTasksDefaultSort(context);
        this.tasksPostponeTime = Settings.Tasks.getTasksPostponeTime(context);
        this.tasksShowMapIcon = Settings.Tasks.getTasksShowMapIcon(context);
        this.tasksShowLinkedContact = Settings.Tasks.getTasksShowLinkedContact(context);
        this.taskShowWeekNumber = Settings.Tasks.getTaskShowWeekNumber(context);
        this.weekStartDay = Settings.Time.getWeekStartDay(context);
        this.weeknumberFormat = Settings.Time.getWeeknumberFormat(context);
        this.startTime = Settings.Time.getStartTime(context);
        this.endTime = Settings.Time.getEndTime(context);
        this.useHomeTimeZone = Settings.Time.getUseHomeTimeZone(context);
        this.homeTimeZone = Settings.Time.getHomeTimeZone(context);
        this.startView = Settings.Ui.getStartView(context);
        this.favoriteBarHeight = Settings.Ui.getFavoriteBarHeight(context);
        this.textColor = Settings.Ui.getTextColor(context);
        this.hideDeclinedEvents = Settings.Ui.getHideDeclinedEvents(context);
        this.tasksHideCompleted = Settings.Ui.getTasksHideCompleted(context);
        this.tasksShowOverdueToday = Settings.Ui.getTasksShowOverdueToday(context);
        this.fadePastEvents = Settings.Ui.getFadePastEvents(context);
        // birthdaysShowBadges is the one field under the Ui header, and it is filled from
        // Settings.Ui.
        this.birthdaysShowBadges = Settings.Ui.getBirthdaysShowBadges(context);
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
        this.fabEnabled = Settings.UiFab.getFabEnabled(context);
        this.fabViews = Settings.UiFab.getFabViews(context);
        this.fabActions = Settings.UiFab.getFabActions(context);
        this.emoticonsEnabled = Settings.UiEmoticons.getEmoticonsEnabled(context);
        this.emoticonViews = Settings.UiEmoticons.getEmoticonViews(context);
        this.emoticonsAgenda = Settings.UiEmoticons.getEmoticonsAgenda(context);
        this.emoticonsAgendaWithCalendarColor = Settings.UiEmoticons.getEmoticonsAgendaWithCalendarColor(context);
        this.emoticonsMonth = Settings.UiEmoticons.getEmoticonsMonth(context);
        this.emoticonsTasks = Settings.UiEmoticons.getEmoticonsTasks(context);
        this.emoticonsTasksWithCalendarColor = Settings.UiEmoticons.getEmoticonsTasksWithCalendarColor(context);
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
        this.yearViewColorBasedOnEventLength = Settings.Year.getYearViewColorBasedOnEventLength(context);
        this.yearViewAlldayEventsMinutes = Settings.Year.getYearViewAlldayEventsMinutes(context);
        this.yearViewTaskMinutes = Settings.Year.getYearViewTaskMinutes(context);
        this.yearViewColorLevels = Settings.Year.getYearViewColorLevels(context);
        this.yearViewHeatMapTheme = Settings.Year.getYearViewHeatMapTheme(context);
        this.yearViewOnlyShowUpcomingMonths = Settings.Year.getYearViewOnlyShowUpcomingMonths(context);
        this.language = Settings.LanguageAndHandling.getLanguage(context);
        this.threeFingerTab = Settings.LanguageAndHandling.getThreeFingerTab(context);
        // Both opt-in flags come from Settings.Privacy even though their fields are declared in
        // the Detail block. A null here means this method has not run, not that the user declined.
        this.analyticsOptIn = Settings.Privacy.getAnalyticsOptIn(context);
        this.crashlyticsOptIn = Settings.Privacy.getCrashlyticsOptIn(context);
        this.privacyPolicy = Settings.Privacy.getPrivacyPolicy(context);
        // The last two assignments refill the attachment fields declared in the Detail block. They
        // are read from Settings.Attachments, unlike the general attachments value at the top of
        // this method.
        this.attachmentSignIn = Settings.Attachments.getAttachmentSignIn(context);
        this.attachmentsSelectServiceUseSavedServiceForAccount = Settings.Attachments.getAttachmentsSelectServiceUseSavedServiceForAccount(context);
    }

}
