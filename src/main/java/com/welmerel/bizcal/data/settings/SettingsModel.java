package com.welmerel.bizcal.data.settings;

import java.util.Set;

/**
 * Plain holder of settings in public, mutable fields. There is no constructor logic and no
 * defaults, so every field starts as null. Null means the model holds no value for that setting,
 * which is a different state from false, zero or an empty string. Because every field uses a boxed
 * type, code that auto-unboxes a Boolean or Integer from here must check for null first, or a
 * NullPointerException is thrown at the unboxing point.
 */
public class SettingsModel {
	public Boolean agendaEventsOverMidnight;
	public Boolean agendaShowFullTitle;
	public Boolean agendaShowMapIcon;
	public Boolean agendaShowLocation;
	/**
	 * agendaShowDescription is an Integer, unlike the Boolean agendaShow flags around it, so it
	 * can hold more than two states besides null. Compare it by value, not as a flag.
	 */
	public Integer agendaShowDescription;
	public Boolean agendaShowWeather;
	public Boolean agendaShowWeekNumber;
	public Integer agendaMultiDayEvents;
	public Boolean agendaShowEmptyDays;
	public Integer agendaColorBoxSize;
	public Integer agendaColorBoxLayout;
	public Boolean agendaColorizeEventTitle;
	/**
	 * Set fields such as this one, emoticonViews, fabActions and fabViews can be null or empty,
	 * and these are distinct states. A reader has to handle both. Iterating a null set throws a
	 * NullPointerException.
	 */
	public Set<String> agendaAlldayIndicator;
    public Boolean agendaShowLinkedContact;

	public Boolean emoticonsEnabled;
	public Boolean emoticonsAgenda;
	public Boolean emoticonsAgendaWithCalendarColor;
	public Boolean emoticonsMonth;
	public Boolean emoticonsTasks;
	public Boolean emoticonsTasksWithCalendarColor;
	public Set<String> emoticonViews;

	public Integer backButtonMode;
	public String appNotification;

	public String dayWeatherLocation;

	public String attachmentSignIn;
	public String attachments;
	public Boolean attachmentsAlwaysShowCardInDetail;
	public String attachmentsSelectServiceUseSavedServiceForAccount;

	public Boolean fadePastEvents;
	public Integer favoriteBarHeight;
	public Boolean collapseDescription;
	/**
	 * A null opt-in field records no choice at all, neither opt-in nor opt-out. Unboxing it
	 * directly throws.
	 */
	public Boolean analyticsOptIn;
	public Boolean crashlyticsOptIn;

	public Integer endTime;

	public Integer dayTasksSort;
	public Boolean dayShowTasks;

	public Boolean birthdaysShowBadges;

	public Integer editShows;
	public Integer createShows;

	public Integer daySidebarSize;

	public Boolean dayShowWeather;
	public Boolean dayShowBirthdays;
	public Set<String> fabActions;
	public Set<String> fabViews;
	public Boolean fabEnabled;
	/**
	 * Start of the per-theme colour groups. Each theme has the same thirteen fields in the same
	 * order, with the theme name as suffix: fabColorNormal, fabColorPressed,
	 * fabColorDimBackground, fabIconColor, actionbarColor, actionbarContentColor, drawerTop,
	 * drawerTopTextColor, drawerTopDateColor, drawerBottom, drawerBottomContentColor,
	 * favoritebarColor and favoritebarSelectedTextColor. Adding a theme means adding all thirteen
	 * with the same suffix. These are Integer objects, so compare them with equals. The ==
	 * operator compares references, and boxed values outside -128 to 127 are not guaranteed to
	 * share one instance.
	 */
	public Integer fabColorNormalLight;
	public Integer fabColorPressedLight;
	public Integer fabColorDimBackgroundLight;
	public Integer fabIconColorLight;
	public Integer actionbarColorLight;
	public Integer actionbarContentColorLight;
	public Integer drawerTopLight;
	public Integer drawerTopTextColorLight;
	public Integer drawerTopDateColorLight;
	public Integer drawerBottomLight;
	public Integer drawerBottomContentColorLight;
	public Integer favoritebarColorLight;
	public Integer favoritebarSelectedTextColorLight;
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
	 * Only the Cyan, BlueSky, BlueDiamond and CaramelCoffee groups carry a
	 * favoritebarUnselectedTextColor field. Every other theme has thirteen colour fields and no
	 * unselected-text colour here.
	 */
	public Integer favoritebarUnselectedTextColorCyan;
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
	public Integer favoritebarUnselectedTextColorBlueSky;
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
	public Integer favoritebarUnselectedTextColorBlueDiamond;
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
	public Integer favoritebarUnselectedTextColorCaramelCoffee;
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
	 * exportTasks is a String setting and is not part of any theme colour group, even though it
	 * sits between them. The LightRed group that follows uses the same thirteen-field pattern as
	 * the groups above.
	 */
	public String exportTasks;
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

}
