/*
 * Bundles values computed once for loading birthdays: today's date in UTC, the device time zone
 * id, whether the theme is light, the birthday types with a color map keyed by type index, and a
 * target year with its leap-year flag. The two-argument constructor loads the types itself and
 * delegates.
 */
package com.welmerel.bizcal.data.birthday;

import android.content.Context;

import com.welmerel.bizcal.data.model.birthday.BirthdayType;
import com.welmerel.bizcal.data.ops.BirthdayLoaderHelper;
import com.welmerel.bizcal.data.settings.Settings;
import com.welmerel.bizcal.util.DateTimeUtil;
import com.welmerel.bizcal.util.ThemeUtil;

import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;

public class LoadBirthdayParams {
    public Calendar calendar;
    public int currentYear;
    public int currentMonth;
    public int currentDayOfMonth;
    public String defaultTimeZone;
    public boolean isLightTheme;
    public BirthdayType[] birthdayTypes;
    public HashMap<Integer, Integer> colors;
    public boolean isLeapYear;
    public int year;

    public LoadBirthdayParams(Context context, int year) {
        this(context, year, BirthdayLoaderHelper.loadBirthdayTypes(context));
    }

    public LoadBirthdayParams(Context context, int year, BirthdayType[] birthdayTypes){
        // The current date is taken in UTC, so near midnight it can differ from the local date.
        calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        currentYear = calendar.get(Calendar.YEAR);
        currentMonth = calendar.get(Calendar.MONTH);
        currentDayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        defaultTimeZone = TimeZone.getDefault().getID();

        int theme = Settings.Themecolor.getTheme(context);
        isLightTheme = !ThemeUtil.isDarkTheme(theme);

        this.birthdayTypes = birthdayTypes;

        // Sized to the type count; a later type with an index already seen overwrites the earlier
        // color.
        colors = new HashMap<>(birthdayTypes.length);
        for (BirthdayType type : birthdayTypes) {
            colors.put(type.getIndex(), type.getColor());
        }

        // A year of zero or below falls back to the current UTC year, so 0 gives currentYear and
        // its leap flag, while 2000 is kept as given.
        if (year <= 0) {
            this.isLeapYear = DateTimeUtil.isLeapYear(currentYear);
            this.year = currentYear;
        } else {
            this.isLeapYear = DateTimeUtil.isLeapYear(year);
            this.year = year;
        }
    }
}
