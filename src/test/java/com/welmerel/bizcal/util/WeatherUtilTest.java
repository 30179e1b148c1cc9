/*
 * Robolectric tests of WeatherUtil: querying a local weather server, saving and resetting the
 * stored location, picking a weather drawable, and telling when loaded weather has gone stale.
 * Each test gets a fresh WeatherServer from the field initializer, because JUnit makes a new
 * instance per test, and stopServer closes it afterwards.
 */
package com.welmerel.bizcal.util;

import android.content.Context;

import com.welmerel.WeatherResponse;
import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.huawei.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;

import extras.server.WeatherServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WeatherUtilTest {

    /**
     * Latitude and longitude joined by a comma; used both as the server's key and as the location
     * that gets saved.
     */
    private static final String MUNICH = "48.137154,11.576124";

    private final Context mContext = RuntimeEnvironment.getApplication();
    private final WeatherServer mServer = WeatherServer.start();

    @After
    public void stopServer() {
        mServer.stop();
    }

    @Test
    public void theServiceAnswersThePlacesWeatherAndNothingForAnUnknownPlace() {
        mServer.putCurrent(MUNICH, "clear-night", 3.5);
        // Only the current weather and tomorrow's day are put, so the other daily slots have
        // nothing behind them.
        mServer.putDay(MUNICH, LocalDate.now().plusDays(1), "rain", 2, 9, 0.8);

        WeatherResponse response = WeatherUtil.queryWeatherResponse(mContext, MUNICH);
        assertEquals("clear-night", response.getCurrently().getCondition());
        assertEquals(3.5, response.getCurrently().getTemp(), 0);
        // The daily list has eight slots. Slot 0 is null because no day was put for it, and slot 1
        // carries the max temperature 9 put above.
        assertEquals(8, response.getDaily().getData().size());
        assertNull(response.getDaily().getData().get(0));
        assertEquals(9, response.getDaily().getData().get(1).getMaxTemp(), 0);

        // A place the server holds nothing for gives null rather than an empty response.
        assertNull(WeatherUtil.queryWeatherResponse(mContext, "1.000000,2.000000"));
    }

    @Test
    public void aNewPlaceCountsAsChangedAndANightIconShowsOnlyForTheCurrentWeather() {
        assertTrue(WeatherUtil.saveLocation(mContext, "Munich", MUNICH));
        // Saving the same name and coordinates again reports no change.
        assertFalse(WeatherUtil.saveLocation(mContext, "Munich", MUNICH));
        WeatherUtil.resetLocation(mContext);
        assertEquals("", SettingsHelper.Weather.getLastLocationLatLong(mContext));
        // After the reset the same place counts as new again.
        assertTrue(WeatherUtil.saveLocation(mContext, "Munich", MUNICH));

        assertEquals(R.drawable.ill_weather_clear_night, WeatherUtil.getWeatherResource("clear-night", false));
        // With the second argument true, the night condition maps to the day drawable.
        assertEquals(R.drawable.ill_weather_clear_day, WeatherUtil.getWeatherResource("clear-night", true));
    }

    @Test
    public void weatherLoadedYesterdayIsStale() {
        SettingsHelper.Weather.setLastWeatherTime(mContext, System.currentTimeMillis() - 24 * 60 * 60 * 1000L);
        // A stamp 24 hours back counts as stale, while a stamp of now does not.
        assertTrue(WeatherUtil.dayChangedSinceWeatherLoaded(mContext));
        SettingsHelper.Weather.setLastWeatherTime(mContext, System.currentTimeMillis());
        assertFalse(WeatherUtil.dayChangedSinceWeatherLoaded(mContext));
    }
}
