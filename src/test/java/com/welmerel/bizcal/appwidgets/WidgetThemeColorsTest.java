package com.welmerel.bizcal.appwidgets;

import android.graphics.Color;

import com.welmerel.bizcal.huawei.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class WidgetThemeColorsTest {

    /**
     * The theme dialog, the theme summary and the file names index the tables by the position in
     * the theme names; the transparency slider turns the percent column into the backgrounds'
     * alpha (Math.round(percent / 100 * 255)), so both must agree in every theme.
     */
    @Test
    public void everyNamedThemeHasItsColoursAndItsBackgroundsMatchItsTransparency() {
        String[] names = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.appwidget_theme_names);
        assertEquals(names.length, WidgetThemeColors.APPWIDGET_THEMES.length);
        assertEquals(names.length, WidgetThemeColors.APPWIDGET_THEME_PREVIEW_COLORS.length);
        assertEquals(names.length, WidgetThemeColors.APPWIDGET_THEMING_PRO_FEATURE.length);
        assertEquals(names.length, WidgetThemeColors.APPWIDGET_THEME_DIALOG_COLORS.length);
        for (int[] theme : WidgetThemeColors.APPWIDGET_THEMES) {
            assertEquals(38, theme.length);
            int alpha = Math.round(theme[22] / 100f * 255);
            for (int column : new int[]{0, 24, 30}) {
                assertEquals(alpha, Color.alpha(theme[column]));
            }
        }
    }
}
