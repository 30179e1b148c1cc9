package com.welmerel.bizcal.data.settings;

import android.content.Context;

import java.util.Set;

/**
 * SettingsModel carries one optional value per setting. writeToPreferences copies only the values
 * that are present into the Settings store. A field left null means no value was supplied, so a
 * partly filled model updates just the settings it carries and leaves every other stored setting
 * as it was.
 */
public class SettingsModel {

	/**
	 * Every field has a boxed or reference type so that null can stand for "absent". A primitive
	 * int or boolean always holds a value, so an unset field could not be told apart from 0 or
	 * false. The fields are public and are read directly, with no getter or check in between.
	 */
	public Integer actionbarColorBlueDiamond;
	public Integer actionbarColorBlueSky;
	public Integer actionbarColorCaramelCoffee;
	public Integer actionbarColorCyan;
	public Integer actionbarColorDark;
	public Integer actionbarColorDarkBlueDiamond;
	public Integer actionbarColorDarkCyan;
	public Integer actionbarColorDarkGrey;
	public Integer actionbarColorDarkMotherNature;
	public Integer actionbarColorDarkRed;
	public Integer actionbarColorDarkVioletBloom;
	public Integer actionbarColorDarkWarmSunset;
	public Integer actionbarColorFullDark;
	public Integer actionbarColorGrey;
	public Integer actionbarColorIrishCoffee;
	public Integer actionbarColorLight;
	public Integer actionbarColorLightRed;
	public Integer actionbarColorMotherNature;
	public Integer actionbarColorPinkLady;
	public Integer actionbarColorStrawberryCake;
	public Integer actionbarColorVioletBloom;
	public Integer actionbarColorWarmSunset;
	public Integer actionbarColorWhite;
	/**
	 * The content color fields run parallel to the actionbarColor fields, one per theme suffix.
	 * Setting one does not set its partner, so a model can carry a bar color without its content
	 * color, and the stored content color then stays unchanged.
	 */
	public Integer actionbarContentColorBlueDiamond;
	public Integer actionbarContentColorBlueSky;
	public Integer actionbarContentColorCaramelCoffee;
	public Integer actionbarContentColorCyan;
	public Integer actionbarContentColorDark;
	public Integer actionbarContentColorDarkBlueDiamond;
	public Integer actionbarContentColorDarkCyan;
	public Integer actionbarContentColorDarkGrey;
	public Integer actionbarContentColorDarkMotherNature;
	public Integer actionbarContentColorDarkRed;
	public Integer actionbarContentColorDarkVioletBloom;
	public Integer actionbarContentColorDarkWarmSunset;
	public Integer actionbarContentColorFullDark;
	public Integer actionbarContentColorGrey;
	public Integer actionbarContentColorIrishCoffee;
	public Integer actionbarContentColorLight;
	public Integer actionbarContentColorLightRed;
	public Integer actionbarContentColorMotherNature;
	public Integer actionbarContentColorPinkLady;
	public Integer actionbarContentColorStrawberryCake;
	public Integer actionbarContentColorVioletBloom;
	public Integer actionbarContentColorWarmSunset;
	public Integer actionbarContentColorWhite;
	/**
	 * For this set only null means "leave as is". An empty set is not null, so it is written and
	 * replaces the stored selection with an empty one.
	 */
	public Set<String> agendaAlldayIndicator;
	/**
	 * The color box layout and size are plain Integers and pass through unchanged. This class
	 * applies no range check to them.
	 */
	public Integer agendaColorBoxLayout;
	public Integer agendaColorBoxSize;
	public Boolean agendaColorizeEventTitle;
	public Boolean agendaEventsOverMidnight;
	/**
	 * agendaMultiDayEvents and agendaShowDescription are Integer, while their neighbours are
	 * Boolean. Any int value, including 0 or a negative one, reaches the setter as given.
	 */
	public Integer agendaMultiDayEvents;
	public Integer agendaShowDescription;
	public Boolean agendaShowEmptyDays;
	public Boolean agendaShowFullTitle;
	public Boolean agendaShowLinkedContact;
	public Boolean agendaShowLocation;
	public Boolean agendaShowMapIcon;
	public Boolean agendaShowWeather;
	public Boolean agendaShowWeekNumber;
	/**
	 * The opt-in flags have three states. Null leaves the stored choice as it is, false writes an
	 * opt-out, and true writes an opt-in. A model must not default these to false unless an
	 * opt-out is meant.
	 */
	public Boolean analyticsOptIn;
	/**
	 * For String fields only null skips the write. An empty string is not null, so it is written
	 * and replaces whatever was stored.
	 */
	public String appNotification;
	public String attachmentSignIn;
	public String attachments;
	public Boolean attachmentsAlwaysShowCardInDetail;
	public String attachmentsSelectServiceUseSavedServiceForAccount;
	public Integer backButtonMode;
	public Boolean birthdaysShowBadges;
	public Boolean collapseDescription;
	public Boolean crashlyticsOptIn;
	public Integer createShows;
	public Boolean dayShowBirthdays;
	public Boolean dayShowTasks;
	public Boolean dayShowWeather;
	/**
	 * daySidebarSize is written as given. This class does not bound it.
	 */
	public Integer daySidebarSize;
	public Integer dayTasksSort;
	/**
	 * dayWeatherLocation and dayShowWeather are written separately. Supplying a location does not
	 * switch weather display on, and switching it on does not supply a location.
	 */
	public String dayWeatherLocation;
	/**
	 * The drawerBottom fields carry the theme suffix directly, without "Color" in the name. Each
	 * one pairs with the drawerBottomContentColor field of the same suffix, and the two are
	 * written independently.
	 */
	public Integer drawerBottomBlueDiamond;
	public Integer drawerBottomBlueSky;
	public Integer drawerBottomCaramelCoffee;
	public Integer drawerBottomContentColorBlueDiamond;
	public Integer drawerBottomContentColorBlueSky;
	public Integer drawerBottomContentColorCaramelCoffee;
	public Integer drawerBottomContentColorCyan;
	public Integer drawerBottomContentColorDark;
	public Integer drawerBottomContentColorDarkBlueDiamond;
	public Integer drawerBottomContentColorDarkCyan;
	public Integer drawerBottomContentColorDarkGrey;
	public Integer drawerBottomContentColorDarkMotherNature;
	public Integer drawerBottomContentColorDarkRed;
	public Integer drawerBottomContentColorDarkVioletBloom;
	public Integer drawerBottomContentColorDarkWarmSunset;
	public Integer drawerBottomContentColorFullDark;
	public Integer drawerBottomContentColorGrey;
	public Integer drawerBottomContentColorIrishCoffee;
	public Integer drawerBottomContentColorLight;
	public Integer drawerBottomContentColorLightRed;
	public Integer drawerBottomContentColorMotherNature;
	public Integer drawerBottomContentColorPinkLady;
	public Integer drawerBottomContentColorStrawberryCake;
	public Integer drawerBottomContentColorVioletBloom;
	public Integer drawerBottomContentColorWarmSunset;
	/**
	 * editShows and createShows are separate keys. Setting one here does not change the other.
	 */
	public Integer editShows;

	/**
	 * Writes every value that is set (non-null) to the settings store; unset values are left untouched.
	 */
	public void writeToPreferences(Context context) {
		// Each field is read twice, once in the null test and once as the argument. The model must
		// therefore not be changed from another thread while this method runs, because a field set
		// to null between the two reads would reach the setter as null.
		if (attachments != null) {
			Settings.setAttachments(context, attachments);
		}
		// The agenda group starts here. Each agenda setting is written on its own, so none of them
		// depends on another being present in the same model.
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
		// The set is handed to the setter as is. Whether the store keeps this reference or a copy
		// is decided there, not here.
		if (agendaAlldayIndicator != null) {
			Settings.Agenda.setAgendaAlldayIndicator(context, agendaAlldayIndicator);
		}
		if (agendaShowWeekNumber != null) {
			Settings.Agenda.setAgendaShowWeekNumber(context, agendaShowWeekNumber);
		}
		if (agendaShowWeather != null) {
			Settings.Agenda.setAgendaShowWeather(context, agendaShowWeather);
		}
		// The theme selection is written before any palette color. If a later color setter throws,
		// the stored theme can already point to a palette that was only partly updated from this
		// model.
		if (theme != null) {
			Settings.Themecolor.setTheme(context, theme);
		}
		// The Light palette block lists, in order: today, Monday to Sunday, status bar, action bar
		// and its content, favorite bar with its selected and unselected text, the floating button
		// colors (normal, pressed, dim background, icon), the last/next month background, drawer
		// top and bottom, drawer top text and date, drawer bottom content, and month popup. The
		// later theme blocks use the same order with their own suffix.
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
		// The Dark block writes only Dark-suffixed keys. A model that carries only Dark colors
		// leaves the Light palette as stored.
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
		// FullDark is a key set separate from Dark. Filling the Dark fields does not fill
		// FullDark, and the reverse is also true.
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
		// The IrishCoffee block writes IrishCoffee-suffixed keys only. Each color in it is skipped
		// or written on its own null test.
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
		if (drawerBottomContentColorIrishCoffee != null) {
			Settings.Themecolor.setDrawerBottomContentColorIrishCoffee(context, drawerBottomContentColorIrishCoffee);
		}
		// The White block is independent of the Light block. Each has its own keys, and setting
		// one leaves the other untouched.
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
		// The BlueDiamond block is separate from the DarkBlueDiamond block further down. The
		// "Dark" prefix names a distinct set of keys, not a variant that is derived from this one.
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
		// VioletBloom keys are separate from the DarkVioletBloom keys written later.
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
		// Grey keys are separate from the DarkGrey keys written later.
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
		// Cyan keys are separate from the DarkCyan keys written later.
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
		// DarkRed is its own key set. It is not tied to LightRed or to Dark, and each is written
		// only from its own fields.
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
		// MotherNature keys are separate from the DarkMotherNature keys written later.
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
		// The PinkLady block writes only PinkLady-suffixed keys.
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
		// LightRed is its own key set, distinct from both Light and DarkRed.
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
		// The DarkBlueDiamond block is written only from its own fields. BlueDiamond values
		// supplied earlier in this call do not carry over to it.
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
		// The DarkCyan block is written only from its own fields, independently of Cyan.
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
		// The DarkMotherNature block is written only from its own fields, independently of
		// MotherNature.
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
		// The DarkGrey block is written only from its own fields, independently of Grey.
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
		// The DarkVioletBloom block is written only from its own fields, independently of
		// VioletBloom.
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
		// The StrawberryCake block writes only StrawberryCake-suffixed keys.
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
		// WarmSunset keys are separate from the DarkWarmSunset keys that follow.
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
		// The DarkWarmSunset block is written only from its own fields, independently of
		// WarmSunset.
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
		// The BlueSky block writes only BlueSky-suffixed keys.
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
		// CaramelCoffee is the last palette block. Every setting after it belongs to a non-theme
		// group.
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
		if (monthPopupColorCaramelCoffee != null) {
			Settings.Themecolor.setMonthPopupColorCaramelCoffee(context, monthPopupColorCaramelCoffee);
		}
		// The day view group starts here. Tasks, weather, birthdays and the sidebar size are each
		// written on their own null test.
		if (dayShowTasks != null) {
			Settings.Day.setDayShowTasks(context, dayShowTasks);
		}
		// dayTasksSort is written as given. It does not depend on dayShowTasks being set in the
		// same model.
		if (dayTasksSort != null) {
			Settings.Day.setDayTasksSort(context, dayTasksSort);
		}
		if (dayShowWeather != null) {
			Settings.Day.setDayShowWeather(context, dayShowWeather);
		}
		if (dayWeatherLocation != null) {
			Settings.Day.setDayWeatherLocation(context, dayWeatherLocation);
		}
		if (dayShowBirthdays != null) {
			Settings.Day.setDayShowBirthdays(context, dayShowBirthdays);
		}
		if (daySidebarSize != null) {
			Settings.Day.setDaySidebarSize(context, daySidebarSize);
		}
		// The detail view group starts here. attachmentsAlwaysShowCardInDetail is stored in this
		// group, not in Settings.Attachments.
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
		// The event defaults group starts here. Timed events, all-day events, timed tasks, all-day
		// tasks and birthdays each have their own reminder key. Setting one of them does not set
		// the others.
		if (standardReminderTimeEvents != null) {
			Settings.EventDefaults.setStandardReminderTimeEvents(context, standardReminderTimeEvents);
		}
		if (standardReminderTimeEventsAllDay != null) {
			Settings.EventDefaults.setStandardReminderTimeEventsAllDay(context, standardReminderTimeEventsAllDay);
		}
		// standardCalendar and standardTaskList are written as given. This class does not check
		// that they name an existing calendar or list.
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
		// The create and edit group starts here. createShows and editShows are written
		// independently of each other.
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
		if (titleAutocompleteMulti != null) {
			Settings.CreateEdit.setTitleAutocompleteMulti(context, titleAutocompleteMulti);
		}
		if (placesAutocompleteMulti != null) {
			Settings.CreateEdit.setPlacesAutocompleteMulti(context, placesAutocompleteMulti);
		}
		if (linkContactFillIn != null) {
			Settings.CreateEdit.setLinkContactFillIn(context, linkContactFillIn);
		}
		// The maintenance group starts here. syncPeriodicEventsFrequency and syncPeriodicFrequency
		// are separate keys, and each is written only when its own field is set.
		if (syncPeriodicEventsFrequency != null) {
			Settings.Maintenance.setSyncPeriodicEventsFrequency(context, syncPeriodicEventsFrequency);
		}
		if (importTasks != null) {
			Settings.Maintenance.setImportTasks(context, importTasks);
		}
		if (exportTasks != null) {
			Settings.Maintenance.setExportTasks(context, exportTasks);
		}
		if (syncPeriodicFrequency != null) {
			Settings.Maintenance.setSyncPeriodicFrequency(context, syncPeriodicFrequency);
		}
		// The month view group starts here. The popup options (end time, map icon, linked contact,
		// postpone icon, title) are separate keys, each with its own null test.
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
		if (showWeekNumbers != null) {
			Settings.Month.setShowWeekNumbers(context, showWeekNumbers);
		}
		// monthShowSaturday and monthShowSunday are written independently. A model can hide one
		// day and leave the stored value of the other unchanged.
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
		// The general reminder group starts here. vibration and vibrationLength are written
		// separately, and so are repeatSound and repeatSoundMax. A length or maximum can be stored
		// without its on/off partner, and the reverse is also possible.
		if (appNotification != null) {
			Settings.ReminderGeneral.setAppNotification(context, appNotification);
		}
		if (notificationMode != null) {
			Settings.ReminderGeneral.setNotificationMode(context, notificationMode);
		}
		if (ringtone != null) {
			Settings.ReminderGeneral.setRingtone(context, ringtone);
		}
		if (vibration != null) {
			Settings.ReminderGeneral.setVibration(context, vibration);
		}
		if (vibrationLength != null) {
			Settings.ReminderGeneral.setVibrationLength(context, vibrationLength);
		}
		if (repeatSound != null) {
			Settings.ReminderGeneral.setRepeatSound(context, repeatSound);
		}
		if (repeatSoundMax != null) {
			Settings.ReminderGeneral.setRepeatSoundMax(context, repeatSoundMax);
		}
		if (useLed != null) {
			Settings.ReminderGeneral.setUseLed(context, useLed);
		}
		// notificationChannel is written after the other reminder values of this group. No other
		// write in this method depends on it.
		if (notificationChannel != null) {
			Settings.ReminderGeneral.setNotificationChannel(context, notificationChannel);
		}
		// The ongoing reminder group starts here. isEnabled is written through
		// Settings.ReminderOngoing, so it is the switch for this group only.
		if (ongoingAppNotification != null) {
			Settings.ReminderOngoing.setOngoingAppNotification(context, ongoingAppNotification);
		}
		if (isEnabled != null) {
			Settings.ReminderOngoing.setIsEnabled(context, isEnabled);
		}
		// goForwardMinutes and goBackMinutes are written as given. This class applies no sign or
		// range check to them.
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
		// useAppCalendars and ongoingCalendars are separate writes. Supplying the calendar
		// selection does not turn its flag on, and turning the flag on keeps the stored selection
		// unless one is supplied. The tasklist pair below behaves the same way.
		if (useAppCalendars != null) {
			Settings.ReminderOngoing.setUseAppCalendars(context, useAppCalendars);
		}
		if (ongoingCalendars != null) {
			Settings.ReminderOngoing.setOngoingCalendars(context, ongoingCalendars);
		}
		if (useAppTasklists != null) {
			Settings.ReminderOngoing.setUseAppTasklists(context, useAppTasklists);
		}
		if (ongoingTasklists != null) {
			Settings.ReminderOngoing.setOngoingTasklists(context, ongoingTasklists);
		}
		// The snooze group starts here. Snooze-all and individual snooze values are independent
		// keys.
		if (snoozeAll != null) {
			Settings.ReminderSnooze.setSnoozeAll(context, snoozeAll);
		}
		if (snoozeIndividual != null) {
			Settings.ReminderSnooze.setSnoozeIndividual(context, snoozeIndividual);
		}
		// The tasks group starts here. tasksHideCompleted and tasksShowOverdueToday are not in
		// this group; they are written through Settings.Ui further down.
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
		// The time group starts here. weekStartDay and weeknumberFormat are written as given.
		if (weekStartDay != null) {
			Settings.Time.setWeekStartDay(context, weekStartDay);
		}
		if (weeknumberFormat != null) {
			Settings.Time.setWeeknumberFormat(context, weeknumberFormat);
		}
		// startTime and endTime are written independently. This method does not check that one
		// comes before the other, and a model carrying only one of them leaves the other as
		// stored.
		if (startTime != null) {
			Settings.Time.setStartTime(context, startTime);
		}
		if (endTime != null) {
			Settings.Time.setEndTime(context, endTime);
		}
		// useHomeTimeZone and homeTimeZone are separate writes. Setting the flag does not supply a
		// zone, and supplying a zone does not set the flag.
		if (useHomeTimeZone != null) {
			Settings.Time.setUseHomeTimeZone(context, useHomeTimeZone);
		}
		if (homeTimeZone != null) {
			Settings.Time.setHomeTimeZone(context, homeTimeZone);
		}
		// The general UI group starts here. The task visibility flags are also stored in this
		// group.
		if (startView != null) {
			Settings.Ui.setStartView(context, startView);
		}
		if (favoriteBarHeight != null) {
			Settings.Ui.setFavoriteBarHeight(context, favoriteBarHeight);
		}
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
		// The font size group starts here. Each font value is written on its own null test and
		// without any range check in this class.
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
		// The floating button group starts here. fabViews and fabActions are written whether or
		// not fabEnabled is present in the model.
		if (fabEnabled != null) {
			Settings.UiFab.setFabEnabled(context, fabEnabled);
		}
		if (fabViews != null) {
			Settings.UiFab.setFabViews(context, fabViews);
		}
		if (fabActions != null) {
			Settings.UiFab.setFabActions(context, fabActions);
		}
		// The emoticon group starts here. The per-view switches and the with-calendar-color
		// variants are separate keys.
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
		// The week view group starts here. weekViewStartupDays and weekViewStartsAt are written as
		// given.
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
		// The year view group starts here. The event-length minute values and the color levels are
		// written without cross-checks against each other.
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
		// language and threeFingerTab are written independently of each other.
		if (language != null) {
			Settings.LanguageAndHandling.setLanguage(context, language);
		}
		if (threeFingerTab != null) {
			Settings.LanguageAndHandling.setThreeFingerTab(context, threeFingerTab);
		}
		// The privacy consent flags are written close to the end. If any earlier setter throws,
		// the consent values in this model are not stored.
		if (analyticsOptIn != null) {
			Settings.Privacy.setAnalyticsOptIn(context, analyticsOptIn);
		}
		if (crashlyticsOptIn != null) {
			Settings.Privacy.setCrashlyticsOptIn(context, crashlyticsOptIn);
		}
		if (privacyPolicy != null) {
			Settings.Privacy.setPrivacyPolicy(context, privacyPolicy);
		}
		// The attachment sign-in and saved-service settings are written last. If an earlier setter
		// throws, they are not written.
		if (attachmentSignIn != null) {
			Settings.Attachments.setAttachmentSignIn(context, attachmentSignIn);
		}
		if (attachmentsSelectServiceUseSavedServiceForAccount != null) {
			Settings.Attachments.setAttachmentsSelectServiceUseSavedServiceForAccount(context, attachmentsSelectServiceUseSavedServiceForAccount);
		}
	}

}
