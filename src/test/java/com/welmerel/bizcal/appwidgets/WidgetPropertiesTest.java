package com.welmerel.bizcal.appwidgets;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The rules the widgets rest on: what a date tap starts and the task defaults follow the type,
 * colours are kept per theme and reset to the theme's table.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetPropertiesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void switchingTypeKeepsOrSwapsTheDateTapAndResetsTaskDefaults() {
        WidgetProperties properties = new WidgetProperties(WidgetType.MONTH, context);
        assertEquals(42, properties.getDateStarts());

        properties.setDateStarts(41); // back to the current month
        properties.setWidgetType(WidgetType.WEEK, context);
        assertEquals(43, properties.getDateStarts()); // back to the current week

        properties.setDateStarts(40);
        properties.setWidgetType(WidgetType.TASK, context);
        assertEquals(6, properties.getDateStarts());
        assertEquals(2, properties.getTaskListsUseApp());
        assertTrue(properties.isHideCompletedTasks());

        properties.setWidgetType(WidgetType.DAY, context);
        assertEquals(0, properties.getTaskListsUseApp());
    }

    @Test
    public void coloursAreKeptPerThemeAndResetToTheTable() {
        WidgetProperties properties = new WidgetProperties(WidgetType.AGENDA, context);
        properties.setTheme(6);
        assertEquals(WidgetThemeColors.APPWIDGET_THEMES[6][0], properties.getColorBackground());

        properties.setColorTextTitle(0xFF123456);
        properties.applyNewThemePosition(6, 8);
        assertEquals(8, properties.getTheme());
        assertEquals(0xFF123456, properties.getColorTextTitle());

        properties.resetDefaultColorsForCurrentTheme();
        assertEquals(WidgetThemeColors.APPWIDGET_THEMES[8][2], properties.getColorTextTitle());
        assertEquals(WidgetThemeColors.APPWIDGET_THEMES[8][22], properties.getBackgroundTransparency());
    }
}
