/*
 * Copies a fixed group of calendar settings between the preferences and public fields, so callers
 * can load them, edit fields and write them back together. loadFromPreferences fills every field
 * through SettingsHelper getters, and writeToPreferences passes each field back through the
 * matching setter.
 */
package com.welmerel.bizcal.data.settings;

import android.content.Context;

import java.util.Set;

/**
 * Holds a short list of settings values that are loaded from and written to the preferences together.
 */
public class SettingsHelperModel {

    public boolean showDaysliderWeekview;
    public boolean showDaysliderDayview;
    public int titleHistorySort;
    public int locationHistorySort;
    public int attendeeHistorySort;

    /**
     * Backed by the Year view's show-12-months setting, in both load and write.
     */
    public boolean showBigNumber;
    public boolean monthBarMode;

    /**
     * Holds the set returned by the getter; stays null until loadFromPreferences runs.
     */
    public Set<String> shortAnswers;


    public void loadFromPreferences(Context context) {
        titleHistorySort = SettingsHelper.Eventdefaults.getTitleHistorySort(context);
        locationHistorySort = SettingsHelper.Eventdefaults.getLocationHistorySort(context);
        attendeeHistorySort = SettingsHelper.Eventdefaults.getAttendeeHistorySort(context);
        showBigNumber = SettingsHelper.Year.getShow12Months(context);
        monthBarMode = SettingsHelper.Month.getBarMode(context);
        showDaysliderWeekview = SettingsHelper.Week.getShowDaySlider(context);
        showDaysliderDayview = SettingsHelper.Day.getShowDaySlider(context);
        shortAnswers = SettingsHelper.Detail.getShortAnswers(context);
    }

    /**
     * Writes every field, so calling this before loading passes the false, zero and null defaults
     * to the setters.
     */
    public void writeToPreferences(Context context) {
        SettingsHelper.Eventdefaults.setTitleHistorySort(context, titleHistorySort);
        SettingsHelper.Eventdefaults.setLocationHistorySort(context, locationHistorySort);
        SettingsHelper.Eventdefaults.setAttendeeHistorySort(context, attendeeHistorySort);
        SettingsHelper.Year.setShow12Months(context, showBigNumber);
        SettingsHelper.Month.setBarMode(context, monthBarMode);
        SettingsHelper.Week.setShowDaySlider(context, showDaysliderWeekview);
        SettingsHelper.Day.setShowDaySlider(context, showDaysliderDayview);
        SettingsHelper.Detail.setShortAnswers(context, shortAnswers);
    }
}
