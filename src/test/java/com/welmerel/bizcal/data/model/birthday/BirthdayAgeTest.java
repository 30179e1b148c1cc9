/*
 * Checks Birthday.setYear, which places a birthday with a known birth year into a target year and
 * computes the age against a reference month and day. born builds a UTC birthday at midnight with
 * its year marked as known. The tests vary the target year, the boolean that these calls pass as
 * true only for the leap year 2024, and the reference day.
 */
package com.welmerel.bizcal.data.model.birthday;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * The age and day the birthdays list shows and sorts by, as Birthday.setYear places a birthday in
 */
@RunWith(RobolectricTestRunner.class)
public class BirthdayAgeTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The calendar handed to setYear is in UTC, matching the zone born uses, so a day cannot shift
     * between the two.
     */
    private final Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));

    private static Birthday born(int year, int month, int day) {
        Birthday birthday = new Birthday();
        birthday.name = "Anna";
        birthday.setWithYear(true);
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // clear drops the current time of day, so the start is midnight UTC of the given date.
        c.clear();
        c.set(year, month, day);
        birthday.setDtstart(c.getTimeInMillis());
        return birthday;
    }

    @Test
    public void theAgeGoesUpOnTheBirthdayItself() {
        Birthday anna = born(1990, Calendar.JUNE, 15);
        // Born in 1990 and placed in 2024: the age is 33 on the day before the birthday and 34 on
        // the birthday and after it. A January reference day falls before the birthday and gives
        // 33.
        assertEquals(33, anna.setYear(context, utc, 2024, true, Calendar.JUNE, 14).age);
        assertEquals(34, anna.setYear(context, utc, 2024, true, Calendar.JUNE, 15).age);
        assertEquals(34, anna.setYear(context, utc, 2024, true, Calendar.DECEMBER, 1).age);
        assertEquals(33, anna.setYear(context, utc, 2024, true, Calendar.JANUARY, 1).age);
    }

    @Test
    public void aLeapDayBirthdayFallsOnTheTwentyEighthInOtherYears() {
        Birthday leap = born(2000, Calendar.FEBRUARY, 29);
        // 2023 is not a leap year, so the leap-day birthday is placed on the 28th. In 2024 it
        // keeps the 29th.
        leap.setYear(context, utc, 2023, false, Calendar.JANUARY, 1);
        Calendar shown = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        shown.setTimeInMillis(leap.getBegin());
        assertEquals(28, shown.get(Calendar.DAY_OF_MONTH));
        leap.setYear(context, utc, 2024, true, Calendar.JANUARY, 1);
        shown.setTimeInMillis(leap.getBegin());
        assertEquals(29, shown.get(Calendar.DAY_OF_MONTH));
    }
}
