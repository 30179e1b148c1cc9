/*
 * Turns an integer theme index into the colours and styles the screens use, and applies some of
 * them to the system bars. Most getters take a Context and an index, switch over the indices 0 to
 * 21, and call the matching per-theme getter on Settings.Themecolor. A parallel set of
 * *DefaultColor methods needs no Context and returns fixed ARGB ints instead. A few helpers derive
 * a colour by scaling the HSV brightness of another colour. The window helpers read the current
 * index with Settings.Themecolor.getTheme, colour the navigation or status bar, and switch its
 * icons between light and dark; apart from the public colour array the class keeps no state of its
 * own.
 */
package com.welmerel.bizcal.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;

import com.welmerel.bizcal.data.settings.Settings;
import com.welmerel.bizcal.huawei.R;

// Theme indices: 0 Light, 1 Dark, 2 White, 3 Full Dark, 4 Blue Diamond, 5 Dark Blue Diamond, 6 Cyan, 7 Dark Cyan,
// 8 Violet Bloom, 9 Dark Violet Bloom, 10 Light Red, 11 Dark Red, 12 Mother Nature, 13 Dark Mother Nature,
// 14 Warm Sunset, 15 Dark Warm Sunset, 16 Grey, 17 Dark Grey, 18 Strawberry Cake, 19 Pink Lady, 20 Blue Sky,
// 21 Caramel Coffee
public abstract class ThemeUtil {

    /**
     * Twenty-four colours, each written with a leading 0xFF so its alpha byte is fully opaque.
     * Unlike everything else in this class, the array is not keyed by theme index, so its length
     * and order do not depend on the 0..21 range. Being final fixes only the array reference, not
     * its elements.
     */
    public static final int[] ADDITIONAL_ELEMENTS_COLORS = new int[] {0xFF00AF68, 0xFF00E095, 0xFF457DEA, 0xFF44DB48, 0xFF70E7C2, 0xFFA290FF, 0xFF97C5E9,
                                                                      0xFF8AE4E9, 0xFFB268E3, 0xFFB66E59, 0xFFA0E46A, 0xFFC68BFF, 0xFFC2C2C2, 0xFFCDBCBE, 0xFFD4A2AA, 0xFFE157E6,
                                                                      0xFFE0605C, 0xFFFF83AE, 0xFFFF0000, 0xFFFF3A13, 0xFFFFD459, 0xFFFBED7C, 0xFFFF6700, 0xFFFFAB2C};

    /**
     * Resolves the drawer header background for a theme with one case per index from 0 to 21, each
     * delegating to the Settings.Themecolor getter of that theme. The index is not validated:
     * anything else, including a negative value or 22, falls to the default and returns
     * Color.TRANSPARENT, which is the int 0. getDrawerActiveBgColor derives its colour from this
     * method, so a theme without a case here gets its active background derived from 0.
     */
    public static int getDrawerTopColor(Context c, int theme) {
        switch (theme) {
            case 0:
                return Settings.Themecolor.getDrawerTopLight(c);
            case 1:
                return Settings.Themecolor.getDrawerTopDark(c);
            case 2:
                return Settings.Themecolor.getDrawerTopWhite(c);
            case 3:
                return Settings.Themecolor.getDrawerTopFullDark(c);
            case 4:
                return Settings.Themecolor.getDrawerTopBlueDiamond(c);
            case 5:
                return Settings.Themecolor.getDrawerTopDarkBlueDiamond(c);
            case 6:
                return Settings.Themecolor.getDrawerTopCyan(c);
            case 7:
                return Settings.Themecolor.getDrawerTopDarkCyan(c);
            case 8:
                return Settings.Themecolor.getDrawerTopVioletBloom(c);
            case 9:
                return Settings.Themecolor.getDrawerTopDarkVioletBloom(c);
            case 10:
                return Settings.Themecolor.getDrawerTopLightRed(c);
            case 11:
                return Settings.Themecolor.getDrawerTopDarkRed(c);
            case 12:
                return Settings.Themecolor.getDrawerTopMotherNature(c);
            case 13:
                return Settings.Themecolor.getDrawerTopDarkMotherNature(c);
            case 14:
                return Settings.Themecolor.getDrawerTopWarmSunset(c);
            case 15:
                return Settings.Themecolor.getDrawerTopDarkWarmSunset(c);
            case 16:
                return Settings.Themecolor.getDrawerTopGrey(c);
            case 17:
                return Settings.Themecolor.getDrawerTopDarkGrey(c);
            case 18:
                return Settings.Themecolor.getDrawerTopStrawberryCake(c);
            case 19:
                return Settings.Themecolor.getDrawerTopPinkLady(c);
            case 20:
                return Settings.Themecolor.getDrawerTopBlueSky(c);
            case 21:
                return Settings.Themecolor.getDrawerTopCaramelCoffee(c);
            default:
                return Color.TRANSPARENT;
        }
    }

    /**
     * Same dispatch as getDrawerTopColor, but for the drawer bottom; each case passes the Context
     * unchanged to the matching getDrawerBottom* getter. The case numbers follow the same index
     * order as getDrawerBottomDefaultColor, so index 5 means Dark Blue Diamond in both and 21
     * means Caramel Coffee. An unknown index yields Color.TRANSPARENT.
     */
    public static int getDrawerBottomColor(Context c, int theme) {
        switch (theme) {
            case 0:
                return Settings.Themecolor.getDrawerBottomLight(c);
            case 1:
                return Settings.Themecolor.getDrawerBottomDark(c);
            case 2:
                return Settings.Themecolor.getDrawerBottomWhite(c);
            case 3:
                return Settings.Themecolor.getDrawerBottomFullDark(c);
            case 4:
                return Settings.Themecolor.getDrawerBottomBlueDiamond(c);
            case 5:
                return Settings.Themecolor.getDrawerBottomDarkBlueDiamond(c);
            case 6:
                return Settings.Themecolor.getDrawerBottomCyan(c);
            case 7:
                return Settings.Themecolor.getDrawerBottomDarkCyan(c);
            case 8:
                return Settings.Themecolor.getDrawerBottomVioletBloom(c);
            case 9:
                return Settings.Themecolor.getDrawerBottomDarkVioletBloom(c);
            case 10:
                return Settings.Themecolor.getDrawerBottomLightRed(c);
            case 11:
                return Settings.Themecolor.getDrawerBottomDarkRed(c);
            case 12:
                return Settings.Themecolor.getDrawerBottomMotherNature(c);
            case 13:
                return Settings.Themecolor.getDrawerBottomDarkMotherNature(c);
            case 14:
                return Settings.Themecolor.getDrawerBottomWarmSunset(c);
            case 15:
                return Settings.Themecolor.getDrawerBottomDarkWarmSunset(c);
            case 16:
                return Settings.Themecolor.getDrawerBottomGrey(c);
            case 17:
                return Settings.Themecolor.getDrawerBottomDarkGrey(c);
            case 18:
                return Settings.Themecolor.getDrawerBottomStrawberryCake(c);
            case 19:
                return Settings.Themecolor.getDrawerBottomPinkLady(c);
            case 20:
                return Settings.Themecolor.getDrawerBottomBlueSky(c);
            case 21:
                return Settings.Themecolor.getDrawerBottomCaramelCoffee(c);
            default:
                return Color.TRANSPARENT;
        }
    }

    /**
     * Picks the colour for text on the drawer header of the given theme. It is looked up apart
     * from getDrawerTopColor, so header background and header text come from two separate getters;
     * passing the same index to both calls is what keeps them matched. An index outside 0..21
     * gives Color.TRANSPARENT, so text drawn with it would not show, and no error is raised.
     */
    public static int getDrawerTopTextColor(Context c, int theme) {
        switch (theme) {
            case 0:
                return Settings.Themecolor.getDrawerTopTextColorLight(c);
            case 1:
                return Settings.Themecolor.getDrawerTopTextColorDark(c);
            case 2:
                return Settings.Themecolor.getDrawerTopTextColorWhite(c);
            case 3:
                return Settings.Themecolor.getDrawerTopTextColorFullDark(c);
            case 4:
                return Settings.Themecolor.getDrawerTopTextColorBlueDiamond(c);
            case 5:
                return Settings.Themecolor.getDrawerTopTextColorDarkBlueDiamond(c);
            case 6:
                return Settings.Themecolor.getDrawerTopTextColorCyan(c);
            case 7:
                return Settings.Themecolor.getDrawerTopTextColorDarkCyan(c);
            case 8:
                return Settings.Themecolor.getDrawerTopTextColorVioletBloom(c);
            case 9:
                return Settings.Themecolor.getDrawerTopTextColorDarkVioletBloom(c);
            case 10:
                return Settings.Themecolor.getDrawerTopTextColorLightRed(c);
            case 11:
                return Settings.Themecolor.getDrawerTopTextColorDarkRed(c);
            case 12:
                return Settings.Themecolor.getDrawerTopTextColorMotherNature(c);
            case 13:
                return Settings.Themecolor.getDrawerTopTextColorDarkMotherNature(c);
            case 14:
                return Settings.Themecolor.getDrawerTopTextColorWarmSunset(c);
            case 15:
                return Settings.Themecolor.getDrawerTopTextColorDarkWarmSunset(c);
            case 16:
                return Settings.Themecolor.getDrawerTopTextColorGrey(c);
            case 17:
                return Settings.Themecolor.getDrawerTopTextColorDarkGrey(c);
            case 18:
                return Settings.Themecolor.getDrawerTopTextColorStrawberryCake(c);
            case 19:
                return Settings.Themecolor.getDrawerTopTextColorPinkLady(c);
            case 20:
                return Settings.Themecolor.getDrawerTopTextColorBlueSky(c);
            case 21:
                return Settings.Themecolor.getDrawerTopTextColorCaramelCoffee(c);
            default:
                return Color.TRANSPARENT;
        }
    }

    /**
     * Returns the drawer-top date colour for a theme, in the same 0..21 order as the other drawer
     * getters. It is resolved independently of getDrawerTopTextColor, so the two values can
     * differ. There is no fallback to a neighbouring theme: an unmatched index returns
     * Color.TRANSPARENT.
     */
    public static int getDrawerTopDateColor(Context c, int theme) {
        switch (theme) {
            case 0:
                return Settings.Themecolor.getDrawerTopDateColorLight(c);
            case 1:
                return Settings.Themecolor.getDrawerTopDateColorDark(c);
            case 2:
                return Settings.Themecolor.getDrawerTopDateColorWhite(c);
            case 3:
                return Settings.Themecolor.getDrawerTopDateColorFullDark(c);
            case 4:
                return Settings.Themecolor.getDrawerTopDateColorBlueDiamond(c);
            case 5:
                return Settings.Themecolor.getDrawerTopDateColorDarkBlueDiamond(c);
            case 6:
                return Settings.Themecolor.getDrawerTopDateColorCyan(c);
            case 7:
                return Settings.Themecolor.getDrawerTopDateColorDarkCyan(c);
            case 8:
                return Settings.Themecolor.getDrawerTopDateColorVioletBloom(c);
            case 9:
                return Settings.Themecolor.getDrawerTopDateColorDarkVioletBloom(c);
            case 10:
                return Settings.Themecolor.getDrawerTopDateColorLightRed(c);
            case 11:
                return Settings.Themecolor.getDrawerTopDateColorDarkRed(c);
            case 12:
                return Settings.Themecolor.getDrawerTopDateColorMotherNature(c);
            case 13:
                return Settings.Themecolor.getDrawerTopDateColorDarkMotherNature(c);
            case 14:
                return Settings.Themecolor.getDrawerTopDateColorWarmSunset(c);
            case 15:
                return Settings.Themecolor.getDrawerTopDateColorDarkWarmSunset(c);
            case 16:
                return Settings.Themecolor.getDrawerTopDateColorGrey(c);
            case 17:
                return Settings.Themecolor.getDrawerTopDateColorDarkGrey(c);
            case 18:
                return Settings.Themecolor.getDrawerTopDateColorStrawberryCake(c);
            case 19:
                return Settings.Themecolor.getDrawerTopDateColorPinkLady(c);
            case 20:
                return Settings.Themecolor.getDrawerTopDateColorBlueSky(c);
            case 21:
                return Settings.Themecolor.getDrawerTopDateColorCaramelCoffee(c);
            default:
                return Color.TRANSPARENT;
        }
    }

    /**
     * Returns the colour for content drawn over the drawer bottom, meant to be used with
     * getDrawerBottomColor for the same index. Light and dark variants such as 6 Cyan and 7 Dark
     * Cyan each call a getter of their own here, so the two variants can carry different values.
     * The default is Color.TRANSPARENT.
     */
    public static int getDrawerBottomContentColor(Context c, int theme) {
        switch (theme) {
            case 0:
                return Settings.Themecolor.getDrawerBottomContentColorLight(c);
            case 1:
                return Settings.Themecolor.getDrawerBottomContentColorDark(c);
            case 2:
                return Settings.Themecolor.getDrawerBottomContentColorWhite(c);
            case 3:
                return Settings.Themecolor.getDrawerBottomContentColorFullDark(c);
            case 4:
                return Settings.Themecolor.getDrawerBottomContentColorBlueDiamond(c);
            case 5:
                return Settings.Themecolor.getDrawerBottomContentColorDarkBlueDiamond(c);
            case 6:
                return Settings.Themecolor.getDrawerBottomContentColorCyan(c);
            case 7:
                return Settings.Themecolor.getDrawerBottomContentColorDarkCyan(c);
            case 8:
                return Settings.Themecolor.getDrawerBottomContentColorVioletBloom(c);
            case 9:
                return Settings.Themecolor.getDrawerBottomContentColorDarkVioletBloom(c);
            case 10:
                return Settings.Themecolor.getDrawerBottomContentColorLightRed(c);
            case 11:
                return Settings.Themecolor.getDrawerBottomContentColorDarkRed(c);
            case 12:
                return Settings.Themecolor.getDrawerBottomContentColorMotherNature(c);
            case 13:
                return Settings.Themecolor.getDrawerBottomContentColorDarkMotherNature(c);
            case 14:
                return Settings.Themecolor.getDrawerBottomContentColorWarmSunset(c);
            case 15:
                return Settings.Themecolor.getDrawerBottomContentColorDarkWarmSunset(c);
            case 16:
                return Settings.Themecolor.getDrawerBottomContentColorGrey(c);
            case 17:
                return Settings.Themecolor.getDrawerBottomContentColorDarkGrey(c);
            case 18:
                return Settings.Themecolor.getDrawerBottomContentColorStrawberryCake(c);
            case 19:
                return Settings.Themecolor.getDrawerBottomContentColorPinkLady(c);
            case 20:
                return Settings.Themecolor.getDrawerBottomContentColorBlueSky(c);
            case 21:
                return Settings.Themecolor.getDrawerBottomContentColorCaramelCoffee(c);
            default:
                return Color.TRANSPARENT;
        }
    }

    /**
     * Derives the active background from the drawer header colour instead of looking up a separate
     * per-theme value. Unlike the other getters it reads the current theme itself through
     * Settings.Themecolor.getTheme, so it cannot be asked about any theme but the selected one. It
     * converts getDrawerTopColor's result to HSV and scales only the value (brightness) component,
     * leaving hue and saturation as they are.
     */
    public static int getDrawerActiveBgColor(Context c, boolean darker) {
        int theme = Settings.Themecolor.getTheme(c);
        int drawerTop = getDrawerTopColor(c, theme);
        float[] hsv = new float[3];
        // colorToHSV fills hsv with hue in degrees in [0,360) and saturation and value in [0,1];
        // the alpha of the input is not carried into the array.
        Color.colorToHSV(drawerTop, hsv);
        if (darker) {
            // Example: a header with value 0.8 becomes 0.6. A value of 0, as for black or the
            // transparent default of an unknown theme, stays 0 whichever branch runs.
            hsv[2] *= 0.75f;
        } else {
            // Dividing by 0.75 multiplies by about 1.333, so value 0.6 becomes 0.8 and 0.45 goes
            // back to 0.6. This branch is the exact inverse of the darker one, unlike
            // getDarkerLighterColor, which darkens with 0.8.
            hsv[2] /= 0.75f;
        }
        // Color.HSVToColor(float[]) returns a fully opaque colour, so any alpha of the drawer
        // header colour is dropped; a transparent header yields opaque black here.
        return Color.HSVToColor(hsv);
    }

    /**
     * Returns the status bar colour for the given theme through the matching Settings.Themecolor
     * getter. updateStatusBarIconColor calls this with the current theme whenever it is passed 0,
     * so in that case the value returned here decides the icon brightness, even though this method
     * never touches the window. An unknown index returns Color.TRANSPARENT.
     */
    public static int getStatusbarColor(Context c, int theme) {
        switch (theme) {
            case 0:
                return Settings.Themecolor.getStatusbarColorLight(c);
            case 1:
                return Settings.Themecolor.getStatusbarColorDark(c);
            case 2:
                return Settings.Themecolor.getStatusbarColorWhite(c);
            case 3:
                return Settings.Themecolor.getStatusbarColorFullDark(c);
            case 4:
                return Settings.Themecolor.getStatusbarColorBlueDiamond(c);
            case 5:
                return Settings.Themecolor.getStatusbarColorDarkBlueDiamond(c);
            case 6:
                return Settings.Themecolor.getStatusbarColorCyan(c);
            case 7:
                return Settings.Themecolor.getStatusbarColorDarkCyan(c);
            case 8:
                return Settings.Themecolor.getStatusbarColorVioletBloom(c);
            case 9:
                return Settings.Themecolor.getStatusbarColorDarkVioletBloom(c);
            case 10:
                return Settings.Themecolor.getStatusbarColorLightRed(c);
            case 11:
                return Settings.Themecolor.getStatusbarColorDarkRed(c);
            case 12:
                return Settings.Themecolor.getStatusbarColorMotherNature(c);
            case 13:
                return Settings.Themecolor.getStatusbarColorDarkMotherNature(c);
            case 14:
                return Settings.Themecolor.getStatusbarColorWarmSunset(c);
            case 15:
                return Settings.Themecolor.getStatusbarColorDarkWarmSunset(c);
            case 16:
                return Settings.Themecolor.getStatusbarColorGrey(c);
            case 17:
                return Settings.Themecolor.getStatusbarColorDarkGrey(c);
            case 18:
                return Settings.Themecolor.getStatusbarColorStrawberryCake(c);
            case 19:
                return Settings.Themecolor.getStatusbarColorPinkLady(c);
            case 20:
                return Settings.Themecolor.getStatusbarColorBlueSky(c);
            case 21:
                return Settings.Themecolor.getStatusbarColorCaramelCoffee(c);
            default:
                return Color.TRANSPARENT;
        }
    }

    /**
     * Resolves the action bar background for a theme. Themes come in pairs such as 8 Violet Bloom
     * and 9 Dark Violet Bloom, but each index calls a getter of its own rather than sharing one
     * through fall-through. getActionbarDefaultColor holds the fixed counterpart for the same
     * index. An index outside 0..21 returns Color.TRANSPARENT.
     */
    public static int getActionbarColor(Context c, int theme) {
        switch (theme) {
            case 0:
                return Settings.Themecolor.getActionbarColorLight(c);
            case 1:
                return Settings.Themecolor.getActionbarColorDark(c);
            case 2:
                return Settings.Themecolor.getActionbarColorWhite(c);
            case 3:
                return Settings.Themecolor.getActionbarColorFullDark(c);
            case 4:
                return Settings.Themecolor.getActionbarColorBlueDiamond(c);
            case 5:
                return Settings.Themecolor.getActionbarColorDarkBlueDiamond(c);
            case 6:
                return Settings.Themecolor.getActionbarColorCyan(c);
            case 7:
                return Settings.Themecolor.getActionbarColorDarkCyan(c);
            case 8:
                return Settings.Themecolor.getActionbarColorVioletBloom(c);
            case 9:
                return Settings.Themecolor.getActionbarColorDarkVioletBloom(c);
            case 10:
                return Settings.Themecolor.getActionbarColorLightRed(c);
            case 11:
                return Settings.Themecolor.getActionbarColorDarkRed(c);
            case 12:
                return Settings.Themecolor.getActionbarColorMotherNature(c);
            case 13:
                return Settings.Themecolor.getActionbarColorDarkMotherNature(c);
            case 14:
                return Settings.Themecolor.getActionbarColorWarmSunset(c);
            case 15:
                return Settings.Themecolor.getActionbarColorDarkWarmSunset(c);
            case 16:
                return Settings.Themecolor.getActionbarColorGrey(c);
            case 17:
                return Settings.Themecolor.getActionbarColorDarkGrey(c);
            case 18:
                return Settings.Themecolor.getActionbarColorStrawberryCake(c);
            case 19:
                return Settings.Themecolor.getActionbarColorPinkLady(c);
            case 20:
                return Settings.Themecolor.getActionbarColorBlueSky(c);
            case 21:
                return Settings.Themecolor.getActionbarColorCaramelCoffee(c);
            default:
                return Color.TRANSPARENT;
        }
    }

    /**
     * Returns the colour for content drawn on the action bar, to be used with getActionbarColor
     * for the same index. It passes the Context straight through like the other per-theme getters
     * and returns Color.TRANSPARENT for an index it does not know. No *DefaultColor method in this
     * class provides a fixed counterpart for this value.
     */
    public static int getActionbarContentColor(Context c, int theme) {
        switch (theme) {
            case 0:
                return Settings.Themecolor.getActionbarContentColorLight(c);
            case 1:
                return Settings.Themecolor.getActionbarContentColorDark(c);
            case 2:
                return Settings.Themecolor.getActionbarContentColorWhite(c);
            case 3:
                return Settings.Themecolor.getActionbarContentColorFullDark(c);
            case 4:
                return Settings.Themecolor.getActionbarContentColorBlueDiamond(c);
            case 5:
                return Settings.Themecolor.getActionbarContentColorDarkBlueDiamond(c);
            case 6:
                return Settings.Themecolor.getActionbarContentColorCyan(c);
            case 7:
                return Settings.Themecolor.getActionbarContentColorDarkCyan(c);
            case 8:
                return Settings.Themecolor.getActionbarContentColorVioletBloom(c);
            case 9:
                return Settings.Themecolor.getActionbarContentColorDarkVioletBloom(c);
            case 10:
                return Settings.Themecolor.getActionbarContentColorLightRed(c);
            case 11:
                return Settings.Themecolor.getActionbarContentColorDarkRed(c);
            case 12:
                return Settings.Themecolor.getActionbarContentColorMotherNature(c);
            case 13:
                return Settings.Themecolor.getActionbarContentColorDarkMotherNature(c);
            case 14:
                return Settings.Themecolor.getActionbarContentColorWarmSunset(c);
            case 15:
                return Settings.Themecolor.getActionbarContentColorDarkWarmSunset(c);
            case 16:
                return Settings.Themecolor.getActionbarContentColorGrey(c);
            case 17:
                return Settings.Themecolor.getActionbarContentColorDarkGrey(c);
            case 18:
                return Settings.Themecolor.getActionbarContentColorStrawberryCake(c);
            case 19:
                return Settings.Themecolor.getActionbarContentColorPinkLady(c);
            case 20:
                return Settings.Themecolor.getActionbarContentColorBlueSky(c);
            case 21:
                return Settings.Themecolor.getActionbarContentColorCaramelCoffee(c);
            default:
                return Color.TRANSPARENT;
        }
    }

    /**
     * Collects the three floating action button colours of a theme into one array, in a fixed
     * order that getFabDefaultColors also uses: index 0 is the normal colour, 1 the pressed colour
     * and 2 the dim background. A new array is allocated on every call, so the caller may keep or
     * change it without affecting later calls.
     */
    public static int[] getFabColors(Context c, int theme) {
        // Java zero-fills the new array, so every slot starts as 0, the same int as
        // Color.TRANSPARENT.
        int[] fabColors = new int[3];
        switch (theme) {
            case 0:
                fabColors[0] = Settings.Themecolor.getFabColorNormalLight(c);
                fabColors[1] = Settings.Themecolor.getFabColorPressedLight(c);
                fabColors[2] = Settings.Themecolor.getFabColorDimBackgroundLight(c);
                return fabColors;
            case 1:
                fabColors[0] = Settings.Themecolor.getFabColorNormalDark(c);
                fabColors[1] = Settings.Themecolor.getFabColorPressedDark(c);
                fabColors[2] = Settings.Themecolor.getFabColorDimBackgroundDark(c);
                return fabColors;
            case 2:
                fabColors[0] = Settings.Themecolor.getFabColorNormalWhite(c);
                fabColors[1] = Settings.Themecolor.getFabColorPressedWhite(c);
                fabColors[2] = Settings.Themecolor.getFabColorDimBackgroundWhite(c);
                return fabColors;
            case 3:
                fabColors[0] = Settings.Themecolor.getFabColorNormalFullDark(c);
                fabColors[1] = Settings.Themecolor.getFabColorPressedFullDark(c);
                fabColors[2] = Settings.Themecolor.getFabColorDimBackgroundFullDark(c);
                return fabColors;
            case 4:
                fabColors[0] = Settings.Themecolor.getFabColorNormalBlueDiamond(c);
                fabColors[1] = Settings.Themecolor.getFabColorPressedBlueDiamond(c);
                fabColors[2] = Settings.Themecolor.getFabColorDimBackgroundBlueDiamond(c);
                return fabColors;
            case 5:
                fabColors[0] = Settings.Themecolor.getFabColorNormalDarkBlueDiamond(c);
                fabColors[1] = Settings.Themecolor.getFabColorPressedDarkBlueDiamond(c);
                fabColors[2] = Settings.Themecolor.getFabColorDimBackgroundDarkBlueDiamond(c);
                return fabColors;
            case 6:
                fabColors[0] = Settings.Themecolor.getFabColorNormalCyan(c);
                fabColors[1] = Settings.Themecolor.getFabColorPressedCyan(c);
                fabColors[2] = Settings.Themecolor.getFabColorDimBackgroundCyan(c);
                return fabColors;
            case 7:
                fabColors[0] = Settings.Themecolor.getFabColorNormalDarkCyan(c);
                fabColors[1] = Settings.Themecolor.getFabColorPressedDarkCyan(c);
                fabColors[2] = Settings.Themecolor.getFabColorDimBackgroundDarkCyan(c);
                return fabColors;
            case 8:
                fabColors[0] = Settings.Themecolor.getFabColorNormalVioletBloom(c);
                fabColors[1] = Settings.Themecolor.getFabColorPressedVioletBloom(c);
                fabColors[2] = Settings.Themecolor.getFabColorDimBackgroundVioletBloom(c);
                return fabColors;
            case 9:
                fabColors[0] = Settings.Themecolor.getFabColorNormalDarkVioletBloom(c);
                fabColors[1] = Settings.Themecolor.getFabColorPressedDarkVioletBloom(c);
                fabColors[2] = Settings.Themecolor.getFabColorDimBackgroundDarkVioletBloom(c);
                return fabColors;
            case 10:
                fabColors[0] = Settings.Themecolor.getFabColorNormalLightRed(c);
                fabColors[1] = Settings.Themecolor.getFabColorPressedLightRed(c);
                fabColors[2] = Settings.Themecolor.getFabColorDimBackgroundLightRed(c);
                return fabColors;
            case 11:
                fabColors[0] = Settings.Themecolor.getFabColorNormalDarkRed(c);
                fabColors[1] = Settings.Themecolor.getFabColorPressedDarkRed(c);
                fabColors[2] = Settings.Themecolor.getFabColorDimBackgroundDarkRed(c);
                return fabColors;
            case 12:
                fabColors[0] = Settings.Themecolor.getFabColorNormalMotherNature(c);
                fabColors[1] = Settings.Themecolor.getFabColorPressedMotherNature(c);
                fabColors[2] = Settings.Themecolor.getFabColorDimBackgroundMotherNature(c);
                return fabColors;
            case 13:
                fabColors[0] = Settings.Themecolor.getFabColorNormalDarkMotherNature(c);
                fabColors[1] = Settings.Themecolor.getFabColorPressedDarkMotherNature(c);
                fabColors[2] = Settings.Themecolor.getFabColorDimBackgroundDarkMotherNature(c);
                return fabColors;
            case 14:
                fabColors[0] = Settings.Themecolor.getFabColorNormalWarmSunset(c);
                fabColors[1] = Settings.Themecolor.getFabColorPressedWarmSunset(c);
                fabColors[2] = Settings.Themecolor.getFabColorDimBackgroundWarmSunset(c);
                return fabColors;
            case 15:
                fabColors[0] = Settings.Themecolor.getFabColorNormalDarkWarmSunset(c);
                fabColors[1] = Settings.Themecolor.getFabColorPressedDarkWarmSunset(c);
                fabColors[2] = Settings.Themecolor.getFabColorDimBackgroundDarkWarmSunset(c);
                return fabColors;
            case 16:
                fabColors[0] = Settings.Themecolor.getFabColorNormalGrey(c);
                fabColors[1] = Settings.Themecolor.getFabColorPressedGrey(c);
                fabColors[2] = Settings.Themecolor.getFabColorDimBackgroundGrey(c);
                return fabColors;
            case 17:
                fabColors[0] = Settings.Themecolor.getFabColorNormalDarkGrey(c);
                fabColors[1] = Settings.Themecolor.getFabColorPressedDarkGrey(c);
                fabColors[2] = Settings.Themecolor.getFabColorDimBackgroundDarkGrey(c);
                return fabColors;
            case 18:
                fabColors[0] = Settings.Themecolor.getFabColorNormalStrawberryCake(c);
                fabColors[1] = Settings.Themecolor.getFabColorPressedStrawberryCake(c);
                fabColors[2] = Settings.Themecolor.getFabColorDimBackgroundStrawberryCake(c);
                return fabColors;
            case 19:
                fabColors[0] = Settings.Themecolor.getFabColorNormalPinkLady(c);
                fabColors[1] = Settings.Themecolor.getFabColorPressedPinkLady(c);
                fabColors[2] = Settings.Themecolor.getFabColorDimBackgroundPinkLady(c);
                return fabColors;
            case 20:
                fabColors[0] = Settings.Themecolor.getFabColorNormalBlueSky(c);
                fabColors[1] = Settings.Themecolor.getFabColorPressedBlueSky(c);
                fabColors[2] = Settings.Themecolor.getFabColorDimBackgroundBlueSky(c);
                return fabColors;
            case 21:
                fabColors[0] = Settings.Themecolor.getFabColorNormalCaramelCoffee(c);
                fabColors[1] = Settings.Themecolor.getFabColorPressedCaramelCoffee(c);
                fabColors[2] = Settings.Themecolor.getFabColorDimBackgroundCaramelCoffee(c);
                return fabColors;
            // An unknown index returns the array untouched, so all three entries are 0. Callers
            // still get length 3 and can index all three slots safely.
            default:
                return fabColors;
        }
    }

    /**
     * Returns the single colour for the icon on the floating action button, kept apart from
     * getFabColors. The index runs 0..21 as everywhere else, and any other index gives
     * Color.TRANSPARENT.
     */
    public static int getFabIconColor(Context c, int theme) {
        switch (theme) {
            case 0:
                return Settings.Themecolor.getFabIconColorLight(c);
            case 1:
                return Settings.Themecolor.getFabIconColorDark(c);
            case 2:
                return Settings.Themecolor.getFabIconColorWhite(c);
            case 3:
                return Settings.Themecolor.getFabIconColorFullDark(c);
            case 4:
                return Settings.Themecolor.getFabIconColorBlueDiamond(c);
            case 5:
                return Settings.Themecolor.getFabIconColorDarkBlueDiamond(c);
            case 6:
                return Settings.Themecolor.getFabIconColorCyan(c);
            case 7:
                return Settings.Themecolor.getFabIconColorDarkCyan(c);
            case 8:
                return Settings.Themecolor.getFabIconColorVioletBloom(c);
            case 9:
                return Settings.Themecolor.getFabIconColorDarkVioletBloom(c);
            case 10:
                return Settings.Themecolor.getFabIconColorLightRed(c);
            case 11:
                return Settings.Themecolor.getFabIconColorDarkRed(c);
            case 12:
                return Settings.Themecolor.getFabIconColorMotherNature(c);
            case 13:
                return Settings.Themecolor.getFabIconColorDarkMotherNature(c);
            case 14:
                return Settings.Themecolor.getFabIconColorWarmSunset(c);
            case 15:
                return Settings.Themecolor.getFabIconColorDarkWarmSunset(c);
            case 16:
                return Settings.Themecolor.getFabIconColorGrey(c);
            case 17:
                return Settings.Themecolor.getFabIconColorDarkGrey(c);
            case 18:
                return Settings.Themecolor.getFabIconColorStrawberryCake(c);
            case 19:
                return Settings.Themecolor.getFabIconColorPinkLady(c);
            case 20:
                return Settings.Themecolor.getFabIconColorBlueSky(c);
            case 21:
                return Settings.Themecolor.getFabIconColorCaramelCoffee(c);
            default:
                return Color.TRANSPARENT;
        }
    }

    /**
     * Resolves the favorite bar background for a theme through the matching getter, with one case
     * per index. getFavoritebarDefaultColor holds the fixed value for the same index. An unknown
     * index returns Color.TRANSPARENT.
     */
    public static int getFavoritebarColor(Context c, int theme) {
        switch (theme) {
            case 0:
                return Settings.Themecolor.getFavoritebarColorLight(c);
            case 1:
                return Settings.Themecolor.getFavoritebarColorDark(c);
            case 2:
                return Settings.Themecolor.getFavoritebarColorWhite(c);
            case 3:
                return Settings.Themecolor.getFavoritebarColorFullDark(c);
            case 4:
                return Settings.Themecolor.getFavoritebarColorBlueDiamond(c);
            case 5:
                return Settings.Themecolor.getFavoritebarColorDarkBlueDiamond(c);
            case 6:
                return Settings.Themecolor.getFavoritebarColorCyan(c);
            case 7:
                return Settings.Themecolor.getFavoritebarColorDarkCyan(c);
            case 8:
                return Settings.Themecolor.getFavoritebarColorVioletBloom(c);
            case 9:
                return Settings.Themecolor.getFavoritebarColorDarkVioletBloom(c);
            case 10:
                return Settings.Themecolor.getFavoritebarColorLightRed(c);
            case 11:
                return Settings.Themecolor.getFavoritebarColorDarkRed(c);
            case 12:
                return Settings.Themecolor.getFavoritebarColorMotherNature(c);
            case 13:
                return Settings.Themecolor.getFavoritebarColorDarkMotherNature(c);
            case 14:
                return Settings.Themecolor.getFavoritebarColorWarmSunset(c);
            case 15:
                return Settings.Themecolor.getFavoritebarColorDarkWarmSunset(c);
            case 16:
                return Settings.Themecolor.getFavoritebarColorGrey(c);
            case 17:
                return Settings.Themecolor.getFavoritebarColorDarkGrey(c);
            case 18:
                return Settings.Themecolor.getFavoritebarColorStrawberryCake(c);
            case 19:
                return Settings.Themecolor.getFavoritebarColorPinkLady(c);
            case 20:
                return Settings.Themecolor.getFavoritebarColorBlueSky(c);
            case 21:
                return Settings.Themecolor.getFavoritebarColorCaramelCoffee(c);
            default:
                return Color.TRANSPARENT;
        }
    }

    /**
     * Returns a two-element array: index 0 is the selected text colour and index 1 the unselected
     * one, both from the same theme's getters, in a fresh array on every call. Unlike the
     * single-colour getters, this method never returns transparent entries for a bad index,
     * because its default branch falls back to the Light theme's pair.
     */
    public static int[] getFavoritebarTextColors(Context c, int theme) {
        // Java zero-fills this array, but every branch below writes both slots before returning,
        // so no caller sees a 0 left over from allocation.
        int[] favoritebarTextColors = new int[2];
        switch (theme) {
            case 0:
                favoritebarTextColors[0] = Settings.Themecolor.getFavoritebarSelectedTextColorLight(c);
                favoritebarTextColors[1] = Settings.Themecolor.getFavoritebarUnselectedTextColorLight(c);
                return favoritebarTextColors;
            case 1:
                favoritebarTextColors[0] = Settings.Themecolor.getFavoritebarSelectedTextColorDark(c);
                favoritebarTextColors[1] = Settings.Themecolor.getFavoritebarUnselectedTextColorDark(c);
                return favoritebarTextColors;
            case 2:
                favoritebarTextColors[0] = Settings.Themecolor.getFavoritebarSelectedTextColorWhite(c);
                favoritebarTextColors[1] = Settings.Themecolor.getFavoritebarUnselectedTextColorWhite(c);
                return favoritebarTextColors;
            case 3:
                favoritebarTextColors[0] = Settings.Themecolor.getFavoritebarSelectedTextColorFullDark(c);
                favoritebarTextColors[1] = Settings.Themecolor.getFavoritebarUnselectedTextColorFullDark(c);
                return favoritebarTextColors;
            case 4:
                favoritebarTextColors[0] = Settings.Themecolor.getFavoritebarSelectedTextColorBlueDiamond(c);
                favoritebarTextColors[1] = Settings.Themecolor.getFavoritebarUnselectedTextColorBlueDiamond(c);
                return favoritebarTextColors;
            case 5:
                favoritebarTextColors[0] = Settings.Themecolor.getFavoritebarSelectedTextColorDarkBlueDiamond(c);
                favoritebarTextColors[1] = Settings.Themecolor.getFavoritebarUnselectedTextColorDarkBlueDiamond(c);
                return favoritebarTextColors;
            case 6:
                favoritebarTextColors[0] = Settings.Themecolor.getFavoritebarSelectedTextColorCyan(c);
                favoritebarTextColors[1] = Settings.Themecolor.getFavoritebarUnselectedTextColorCyan(c);
                return favoritebarTextColors;
            case 7:
                favoritebarTextColors[0] = Settings.Themecolor.getFavoritebarSelectedTextColorDarkCyan(c);
                favoritebarTextColors[1] = Settings.Themecolor.getFavoritebarUnselectedTextColorDarkCyan(c);
                return favoritebarTextColors;
            case 8:
                favoritebarTextColors[0] = Settings.Themecolor.getFavoritebarSelectedTextColorVioletBloom(c);
                favoritebarTextColors[1] = Settings.Themecolor.getFavoritebarUnselectedTextColorVioletBloom(c);
                return favoritebarTextColors;
            case 9:
                favoritebarTextColors[0] = Settings.Themecolor.getFavoritebarSelectedTextColorDarkVioletBloom(c);
                favoritebarTextColors[1] = Settings.Themecolor.getFavoritebarUnselectedTextColorDarkVioletBloom(c);
                return favoritebarTextColors;
            case 10:
                favoritebarTextColors[0] = Settings.Themecolor.getFavoritebarSelectedTextColorLightRed(c);
                favoritebarTextColors[1] = Settings.Themecolor.getFavoritebarUnselectedTextColorLightRed(c);
                return favoritebarTextColors;
            case 11:
                favoritebarTextColors[0] = Settings.Themecolor.getFavoritebarSelectedTextColorDarkRed(c);
                favoritebarTextColors[1] = Settings.Themecolor.getFavoritebarUnselectedTextColorDarkRed(c);
                return favoritebarTextColors;
            case 12:
                favoritebarTextColors[0] = Settings.Themecolor.getFavoritebarSelectedTextColorMotherNature(c);
                favoritebarTextColors[1] = Settings.Themecolor.getFavoritebarUnselectedTextColorMotherNature(c);
                return favoritebarTextColors;
            case 13:
                favoritebarTextColors[0] = Settings.Themecolor.getFavoritebarSelectedTextColorDarkMotherNature(c);
                favoritebarTextColors[1] = Settings.Themecolor.getFavoritebarUnselectedTextColorDarkMotherNature(c);
                return favoritebarTextColors;
            case 14:
                favoritebarTextColors[0] = Settings.Themecolor.getFavoritebarSelectedTextColorWarmSunset(c);
                favoritebarTextColors[1] = Settings.Themecolor.getFavoritebarUnselectedTextColorWarmSunset(c);
                return favoritebarTextColors;
            case 15:
                favoritebarTextColors[0] = Settings.Themecolor.getFavoritebarSelectedTextColorDarkWarmSunset(c);
                favoritebarTextColors[1] = Settings.Themecolor.getFavoritebarUnselectedTextColorDarkWarmSunset(c);
                return favoritebarTextColors;
            case 16:
                favoritebarTextColors[0] = Settings.Themecolor.getFavoritebarSelectedTextColorGrey(c);
                favoritebarTextColors[1] = Settings.Themecolor.getFavoritebarUnselectedTextColorGrey(c);
                return favoritebarTextColors;
            case 17:
                favoritebarTextColors[0] = Settings.Themecolor.getFavoritebarSelectedTextColorDarkGrey(c);
                favoritebarTextColors[1] = Settings.Themecolor.getFavoritebarUnselectedTextColorDarkGrey(c);
                return favoritebarTextColors;
            case 18:
                favoritebarTextColors[0] = Settings.Themecolor.getFavoritebarSelectedTextColorStrawberryCake(c);
                favoritebarTextColors[1] = Settings.Themecolor.getFavoritebarUnselectedTextColorStrawberryCake(c);
                return favoritebarTextColors;
            case 19:
                favoritebarTextColors[0] = Settings.Themecolor.getFavoritebarSelectedTextColorPinkLady(c);
                favoritebarTextColors[1] = Settings.Themecolor.getFavoritebarUnselectedTextColorPinkLady(c);
                return favoritebarTextColors;
            case 20:
                favoritebarTextColors[0] = Settings.Themecolor.getFavoritebarSelectedTextColorBlueSky(c);
                favoritebarTextColors[1] = Settings.Themecolor.getFavoritebarUnselectedTextColorBlueSky(c);
                return favoritebarTextColors;
            case 21:
                favoritebarTextColors[0] = Settings.Themecolor.getFavoritebarSelectedTextColorCaramelCoffee(c);
                favoritebarTextColors[1] = Settings.Themecolor.getFavoritebarUnselectedTextColorCaramelCoffee(c);
                return favoritebarTextColors;
            // Any index outside 0..21 is treated as theme 0 (Light) instead of getting transparent
            // colours, so the favorite bar text still has colours on an unexpected index.
            // getFabColors differs here: its default leaves zeros.
            default:
                favoritebarTextColors[0] = Settings.Themecolor.getFavoritebarSelectedTextColorLight(c);
                favoritebarTextColors[1] = Settings.Themecolor.getFavoritebarUnselectedTextColorLight(c);
                return favoritebarTextColors;
        }
    }

    /**
     * Returns the last/next-month colour for a theme. The getLastNextMonthBackgroundColor* getter
     * names carry "Background" where this method's name does not, so look for them under that
     * name. Each index from 0 to 21 has its own case, and an unknown index returns
     * Color.TRANSPARENT.
     */
    public static int getLastNextMonthColor(Context c, int theme) {
        switch (theme) {
            case 0:
                return Settings.Themecolor.getLastNextMonthBackgroundColorLight(c);
            case 1:
                return Settings.Themecolor.getLastNextMonthBackgroundColorDark(c);
            case 2:
                return Settings.Themecolor.getLastNextMonthBackgroundColorWhite(c);
            case 3:
                return Settings.Themecolor.getLastNextMonthBackgroundColorFullDark(c);
            case 4:
                return Settings.Themecolor.getLastNextMonthBackgroundColorBlueDiamond(c);
            case 5:
                return Settings.Themecolor.getLastNextMonthBackgroundColorDarkBlueDiamond(c);
            case 6:
                return Settings.Themecolor.getLastNextMonthBackgroundColorCyan(c);
            case 7:
                return Settings.Themecolor.getLastNextMonthBackgroundColorDarkCyan(c);
            case 8:
                return Settings.Themecolor.getLastNextMonthBackgroundColorVioletBloom(c);
            case 9:
                return Settings.Themecolor.getLastNextMonthBackgroundColorDarkVioletBloom(c);
            case 10:
                return Settings.Themecolor.getLastNextMonthBackgroundColorLightRed(c);
            case 11:
                return Settings.Themecolor.getLastNextMonthBackgroundColorDarkRed(c);
            case 12:
                return Settings.Themecolor.getLastNextMonthBackgroundColorMotherNature(c);
            case 13:
                return Settings.Themecolor.getLastNextMonthBackgroundColorDarkMotherNature(c);
            case 14:
                return Settings.Themecolor.getLastNextMonthBackgroundColorWarmSunset(c);
            case 15:
                return Settings.Themecolor.getLastNextMonthBackgroundColorDarkWarmSunset(c);
            case 16:
                return Settings.Themecolor.getLastNextMonthBackgroundColorGrey(c);
            case 17:
                return Settings.Themecolor.getLastNextMonthBackgroundColorDarkGrey(c);
            case 18:
                return Settings.Themecolor.getLastNextMonthBackgroundColorStrawberryCake(c);
            case 19:
                return Settings.Themecolor.getLastNextMonthBackgroundColorPinkLady(c);
            case 20:
                return Settings.Themecolor.getLastNextMonthBackgroundColorBlueSky(c);
            case 21:
                return Settings.Themecolor.getLastNextMonthBackgroundColorCaramelCoffee(c);
            default:
                return Color.TRANSPARENT;
        }
    }

    /**
     * Returns the month popup colour for a theme, with one getter per index 0..21.
     * getMonthPopupDefaultColor gives the matching fixed value, which only switches between two
     * constants. An index outside the range returns Color.TRANSPARENT.
     */
    public static int getMonthPopupColor(Context c, int theme) {
        switch (theme) {
            case 0:
                return Settings.Themecolor.getMonthPopupColorLight(c);
            case 1:
                return Settings.Themecolor.getMonthPopupColorDark(c);
            case 2:
                return Settings.Themecolor.getMonthPopupColorWhite(c);
            case 3:
                return Settings.Themecolor.getMonthPopupColorFullDark(c);
            case 4:
                return Settings.Themecolor.getMonthPopupColorBlueDiamond(c);
            case 5:
                return Settings.Themecolor.getMonthPopupColorDarkBlueDiamond(c);
            case 6:
                return Settings.Themecolor.getMonthPopupColorCyan(c);
            case 7:
                return Settings.Themecolor.getMonthPopupColorDarkCyan(c);
            case 8:
                return Settings.Themecolor.getMonthPopupColorVioletBloom(c);
            case 9:
                return Settings.Themecolor.getMonthPopupColorDarkVioletBloom(c);
            case 10:
                return Settings.Themecolor.getMonthPopupColorLightRed(c);
            case 11:
                return Settings.Themecolor.getMonthPopupColorDarkRed(c);
            case 12:
                return Settings.Themecolor.getMonthPopupColorMotherNature(c);
            case 13:
                return Settings.Themecolor.getMonthPopupColorDarkMotherNature(c);
            case 14:
                return Settings.Themecolor.getMonthPopupColorWarmSunset(c);
            case 15:
                return Settings.Themecolor.getMonthPopupColorDarkWarmSunset(c);
            case 16:
                return Settings.Themecolor.getMonthPopupColorGrey(c);
            case 17:
                return Settings.Themecolor.getMonthPopupColorDarkGrey(c);
            case 18:
                return Settings.Themecolor.getMonthPopupColorStrawberryCake(c);
            case 19:
                return Settings.Themecolor.getMonthPopupColorPinkLady(c);
            case 20:
                return Settings.Themecolor.getMonthPopupColorBlueSky(c);
            case 21:
                return Settings.Themecolor.getMonthPopupColorCaramelCoffee(c);
            default:
                return Color.TRANSPARENT;
        }
    }

    /**
     * Reports whether ColorUtil.getTextColorForBackground chooses white text for the given
     * background. Only the red, green and blue channels are compared with 255. A white returned
     * with reduced alpha therefore still counts as white, while a near-white colour with one
     * channel at 254 counts as not white.
     */
    public static boolean computeTextColorOnColoredBgIsWhite(int bgColor) {
        int textColor = ColorUtil.getTextColorForBackground(bgColor);
        // Color.red, green and blue extract bits 16-23, 8-15 and 0-7 of the ARGB int; the alpha
        // bits 24-31 are never looked at.
        return Color.red(textColor) == 255 && Color.green(textColor) == 255 && Color.blue(textColor) == 255;
    }

    /**
     * Brightens or darkens any colour by scaling only its HSV value component, like
     * getDrawerActiveBgColor but with its own factors and without reading the theme. The two
     * directions are not inverses: darker multiplies by 0.8, lighter divides by 0.75. Example:
     * value 0.5 darkens to 0.4, and lightening 0.4 gives about 0.533, not 0.5.
     */
    public static int getDarkerLighterColor(int color, boolean darker) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        if (darker) {
            // Example: hue 200, saturation 0.6 and value 0.9 become value 0.72, with hue and
            // saturation unchanged.
            hsv[2] *= 0.8f;
        } else {
            // Lightening multiplies by about 1.333, so value 0.6 becomes 0.8. A value of 0, as for
            // black or a transparent input, stays 0 in both branches, so black cannot be lightened
            // this way.
            hsv[2] /= 0.75f;
        }
        // HSVToColor(float[]) makes the result fully opaque, so any transparency of the input
        // colour is lost; a caller that needs the original alpha has to reapply it.
        return Color.HSVToColor(hsv);
    }

    /**
     * Colours the navigation bar from the current theme alone. Theme 2 (White) gets a white bar
     * with dark buttons, and every other index, including unknown ones, gets a black bar. The
     * overload below takes the colour from the caller instead of the theme.
     */
    public static void updateNavigationBarColor(Activity activity) {
        // setNavigationBarColor exists from API 21, but the light navigation bar flag used below
        // needs API 26. On older versions the method changes nothing, and the bar keeps whatever
        // colour the window already has.
        if (Build.VERSION.SDK_INT < 26) {
            return;
        }
        int theme = Settings.Themecolor.getTheme(activity);
        // Only the White theme counts as a light navigation bar here; 0 (Light) and the other
        // light themes take the black bar in the else branch.
        if (theme == 2) {
            activity.getWindow().setNavigationBarColor(Color.WHITE);
            View view = activity.findViewById(android.R.id.content);
            if (view != null) {
                // Passing just this flag replaces the view's whole system UI visibility instead of
                // adding to it, so flags set earlier, such as a light status bar from
                // updateStatusBarIconColor, are cleared. Whichever of these helpers runs last
                // decides the final flags.
                view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            }
        } else {
            // Only the colour is set in this branch; the system UI visibility flags keep whatever
            // values they had before.
            activity.getWindow().setNavigationBarColor(Color.BLACK);
        }
    }

    /**
     * Gives the navigation bar the colour a screen sets, with dark buttons on a light colour.
     */
    public static void updateNavigationBarColor(Activity activity, int navigationBarColor) {
        // The light navigation bar flag this method may set needs API 26, so below that neither
        // the colour nor the flags are changed.
        if (Build.VERSION.SDK_INT < 26) {
            return;
        }
        // The colour is applied first and without condition; the branch below only decides whether
        // the buttons are drawn dark or light on it.
        activity.getWindow().setNavigationBarColor(navigationBarColor);
        View view = activity.findViewById(android.R.id.content);
        // Dark buttons are chosen whenever the text colour ColorUtil picks for this background is
        // not pure white in its RGB channels. Setting the flag this way replaces all other
        // visibility flags of the content view, so a light status bar flag set earlier is dropped.
        if (view != null && !computeTextColorOnColoredBgIsWhite(navigationBarColor)) {
            view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        } else if (view != null) {
            // For a background that takes white text, only the light navigation bit is masked out
            // and every other flag is kept. For example, with both the light status and light
            // navigation bits set, the result keeps only the light status bit.
            view.setSystemUiVisibility(view.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        }
    }

    /**
     * Chooses dark or light status bar icons for the given background colour. A statusBarColor of
     * 0, which is also Color.TRANSPARENT, means the current theme's status bar colour from
     * getStatusbarColor is used instead. The method only changes the content view's visibility
     * flags and never sets the status bar colour itself.
     */
    public static void updateStatusBarIconColor(Activity activity, int statusBarColor) {
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR is available from API 23, so older versions return
        // before any lookup.
        if (Build.VERSION.SDK_INT < 23) {
            return;
        }
        int theme = Settings.Themecolor.getTheme(activity);
        int defaultStatusBarColor = ThemeUtil.getStatusbarColor(activity, theme);
        int statusBaIconColorForBackground;
        // Zero is the marker for "use the theme colour", so a request for icons on a truly
        // transparent status bar is answered with the theme's colour instead.
        if (statusBarColor == 0) {
            statusBaIconColorForBackground = ColorUtil.getStatusbarIconColor(defaultStatusBarColor);
        } else {
            statusBaIconColorForBackground = ColorUtil.getStatusbarIconColor(statusBarColor);
        }

        View view = activity.findViewById(android.R.id.content);
        if (view != null) {
            // ColorUtil.getStatusbarIconColor is compared with exactly Color.WHITE and
            // Color.BLACK; if it returns any other value, neither branch runs and the existing
            // flags stay as they were.
            if (statusBaIconColorForBackground == Color.WHITE) {
                // Writing 0 clears every visibility flag at once, not only the light status bit,
                // so a light navigation bar flag set by updateNavigationBarColor is removed as
                // well.
                view.setSystemUiVisibility(0); // remove SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else if (statusBaIconColorForBackground == Color.BLACK) {
                // Here the light status bit is OR-ed in and the other flags are kept, so calling
                // this after updateNavigationBarColor preserves a light navigation bar.
                view.setSystemUiVisibility(view.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
    }

    /**
     * Fixed action bar colours per theme, as ARGB ints that need no Context. Fall-through gives
     * the light and dark variants one shared value for 4/5, 6/7, 8/9, 12/13, 14/15 and 16/17,
     * while Red is split and 10 and 11 have separate values. Themes 0, 1 and 3 return the same
     * literal, theme 2 has its own, and any other index returns Color.TRANSPARENT.
     */
    public static int getActionbarDefaultColor(int theme) {
        switch (theme) {
            case 0:
            case 1:
                return -16777216;
            case 2:
                return -1;
            case 3:
                // Same literal as cases 0 and 1, listed as a separate case; moving it into that
                // fall-through group would not change the result.
                return -16777216;
            case 4:
            case 5:
                return -13142879;
            case 6:
            case 7:
                return -16613771;
            case 8:
            case 9:
                return -9095819;
            case 10:
                return -4259840;
            case 11:
                return -10747904;
            case 12:
            case 13:
                return -14985444;
            case 14:
            case 15:
                return -20736;
            case 16:
            case 17:
                return -10724260;
            case 18:
                return -3047013;
            case 19:
                return -3604391;
            case 20:
                return -16537100;
            case 21:
                return -5606845;
            default:
                return Color.TRANSPARENT;
        }
    }

    /**
     * Returns R.style.BetterPickersDialogFragment_Dark for the odd indices 3 to 17 and
     * R.style.BetterPickersDialogFragment_Custom for every other index, including 1 (Dark), 18 to
     * 21 and any unknown value. This split therefore does not follow isDarkTheme, which is also
     * true for 1. The returned int is a style id, not a colour, so it must be applied as a style
     * and never drawn.
     */
    public static int getBetterPickersStyleThemeId(int theme) {
        switch (theme) {
            case 0:
            case 1:
            case 2:
                return R.style.BetterPickersDialogFragment_Custom;
            case 3:
                return R.style.BetterPickersDialogFragment_Dark;
            case 4:
                return R.style.BetterPickersDialogFragment_Custom;
            case 5:
                return R.style.BetterPickersDialogFragment_Dark;
            case 6:
                return R.style.BetterPickersDialogFragment_Custom;
            case 7:
                return R.style.BetterPickersDialogFragment_Dark;
            case 8:
                return R.style.BetterPickersDialogFragment_Custom;
            case 9:
                return R.style.BetterPickersDialogFragment_Dark;
            case 10:
                return R.style.BetterPickersDialogFragment_Custom;
            case 11:
                return R.style.BetterPickersDialogFragment_Dark;
            case 12:
                return R.style.BetterPickersDialogFragment_Custom;
            case 13:
                return R.style.BetterPickersDialogFragment_Dark;
            case 14:
                return R.style.BetterPickersDialogFragment_Custom;
            case 15:
                return R.style.BetterPickersDialogFragment_Dark;
            case 16:
                return R.style.BetterPickersDialogFragment_Custom;
            case 17:
                return R.style.BetterPickersDialogFragment_Dark;
            // Unknown indices, and 18 to 21, which have no case of their own, fall back to the
            // _Custom style rather than failing.
            default:
                return R.style.BetterPickersDialogFragment_Custom;
        }
    }

    /**
     * Fixed drawer bottom colours per theme. The base themes 0, 1 and 2 share one value, 3, 11, 13
     * and 15 share another, and 5, 7, 9 and 17 reuse their light partner's value through
     * fall-through. For 8, 9, 10, 12, 18, 19 and 21 the value equals getStatusbarDefaultColor for
     * the same index. An unknown index returns Color.TRANSPARENT.
     */
    public static int getDrawerBottomDefaultColor(int theme) {
        switch (theme) {
            case 0:
            case 1:
            case 2:
                return -789517;
            case 3:
                return -14935012;
            case 4:
            case 5:
                return -13539184;
            case 6:
            case 7:
                return -16682647;
            case 8:
            case 9:
                return -10605729;
            case 10:
                return -6815744;
            case 11:
                return -14935012;
            case 12:
                return -15383274;
            case 13:
                return -14935012;
            case 14:
                return -415980;
            case 15:
                return -14935012;
            case 16:
            case 17:
                return -11382190;
            case 18:
                return -5806212;
            case 19:
                return -6291385;
            case 20:
                return -16607013;
            case 21:
                return -6724036;
            default:
                return Color.TRANSPARENT;
        }
    }

    /**
     * Fixed drawer header colours per theme. Themes 0, 1 and 2 share one value and the dark
     * variants 3, 11, 13 and 15 share another. For 2, 4 to 10, 12, 14 and 16 to 21 the value is
     * identical to getActionbarDefaultColor, so changing one of those literals in only one method
     * makes the two defaults differ. An unknown index returns Color.TRANSPARENT.
     */
    public static int getDrawerTopDefaultColor(int theme) {
        switch (theme) {
            case 0:
            case 1:
            case 2:
                return -1;
            case 3:
                return -14671840;
            case 4:
            case 5:
                return -13142879;
            case 6:
            case 7:
                return -16613771;
            case 8:
            case 9:
                return -9095819;
            case 10:
                return -4259840;
            case 11:
                return -14671840;
            case 12:
                return -14985444;
            case 13:
                return -14671840;
            case 14:
                return -20736;
            case 15:
                return -14671840;
            case 16:
            case 17:
                return -10724260;
            case 18:
                return -3047013;
            case 19:
                return -3604391;
            case 20:
                return -16537100;
            case 21:
                return -5606845;
            default:
                return Color.TRANSPARENT;
        }
    }

    /**
     * Fixed floating action button colours in the same order as getFabColors: [0] normal, [1]
     * pressed, [2] dim background. Light and dark partners usually share [0] and [1] and differ
     * only in [2]. Themes 1 and 3 return identical triples, and 0 and 2 share their dim colour. A
     * fresh array is returned on each call.
     */
    public static int[] getFabDefaultColors(int theme) {
        int[] colors = new int[3];
        switch (theme) {
            case 0:
                colors[0] = -16777216;
                colors[1] = -13421773;
                colors[2] = -570425345;
                return colors;
            case 1:
                colors[0] = -13092808;
                colors[1] = -12303292;
                colors[2] = -583847117;
                return colors;
            case 2:
                colors[0] = -1;
                colors[1] = -2039584;
                colors[2] = -570425345;
                return colors;
            case 3:
                colors[0] = -13092808;
                colors[1] = -12303292;
                colors[2] = -583847117;
                return colors;
            case 4:
                colors[0] = -13142879;
                colors[1] = -10580045;
                colors[2] = -576996912;
                return colors;
            case 5:
                colors[0] = -13142879;
                colors[1] = -10580045;
                colors[2] = -582132632;
                return colors;
            case 6:
                colors[0] = -16613771;
                colors[1] = -13330544;
                colors[2] = -577123385;
                return colors;
            case 7:
                colors[0] = -16613771;
                colors[1] = -13330544;
                colors[2] = -581602961;
                return colors;
            case 8:
                colors[0] = -10605729;
                colors[1] = -8497794;
                colors[2] = -576815201;
                return colors;
            case 9:
                colors[0] = -10605729;
                colors[1] = -8497794;
                colors[2] = -578919041;
                return colors;
            case 10:
                colors[0] = -4259840;
                colors[1] = -3460558;
                colors[2] = -572935502;
                return colors;
            case 11:
                colors[0] = -10747904;
                colors[1] = -8637902;
                colors[2] = -582942720;
                return colors;
            case 12:
                colors[0] = -14985444;
                colors[1] = -12027831;
                colors[2] = -575683409;
                return colors;
            case 13:
                colors[0] = -14985444;
                colors[1] = -12027831;
                colors[2] = -583779788;
                return colors;
            case 14:
                colors[0] = -20736;
                colors[1] = -16590;
                colors[2] = -570563400;
                return colors;
            case 15:
                colors[0] = -20736;
                colors[1] = -16590;
                colors[2] = -583847117;
                return colors;
            case 16:
                colors[0] = -10790053;
                colors[1] = -8684677;
                colors[2] = -575820371;
                return colors;
            case 17:
                colors[0] = -10790053;
                colors[1] = -8684677;
                colors[2] = -580425881;
                return colors;
            case 18:
                colors[0] = -3047013;
                colors[1] = -2450769;
                colors[2] = -571948851;
                return colors;
            case 19:
                colors[0] = -3604391;
                colors[1] = -2936198;
                colors[2] = -570825234;
                return colors;
            case 20:
                colors[0] = -16537100;
                colors[1] = -13255946;
                colors[2] = -571607300;
                return colors;
            case 21:
                colors[0] = -5606845;
                colors[1] = -4485528;
                colors[2] = -572668237;
                return colors;
            // All three slots are still 0 here, which matches what getFabColors returns for the
            // same unknown index.
            default:
                return colors;
        }
    }

    /**
     * Fixed favorite bar colours per theme. For every index except 4, 5, 8 and 9 the value equals
     * getActionbarDefaultColor; those four themes have favorite bar values of their own, each
     * shared within its light/dark pair. An unknown index returns Color.TRANSPARENT.
     */
    public static int getFavoritebarDefaultColor(int theme) {
        switch (theme) {
            case 0:
            case 1:
                return -16777216;
            case 2:
                return -1;
            case 3:
                return -16777216;
            case 4:
            case 5:
                return -14326636;
            case 6:
            case 7:
                return -16613771;
            case 8:
            case 9:
                return -10145177;
            case 10:
                return -4259840;
            case 11:
                return -10747904;
            case 12:
            case 13:
                return -14985444;
            case 14:
            case 15:
                return -20736;
            case 16:
            case 17:
                return -10724260;
            case 18:
                return -3047013;
            case 19:
                return -3604391;
            case 20:
                return -16537100;
            case 21:
                return -5606845;
            default:
                return Color.TRANSPARENT;
        }
    }

    /**
     * Fixed last/next-month colours per theme, one case per index with no fall-through. Themes 0,
     * 2 and the even indices 4 to 18 share one value, 1 and 3 share another, and the odd indices 5
     * to 17 share a third, while 19, 20 and 21 each have their own. An unknown index returns
     * Color.TRANSPARENT.
     */
    public static int getLastNextMonthDefaultColor(int theme) {
        switch (theme) {
            case 0:
                return -1250068;
            case 1:
                return -14277082;
            case 2:
                return -1250068;
            case 3:
                return -14277082;
            case 4:
                return -1250068;
            case 5:
                return 986895;
            case 6:
                return -1250068;
            case 7:
                return 986895;
            case 8:
                return -1250068;
            case 9:
                return 986895;
            case 10:
                return -1250068;
            case 11:
                return 986895;
            case 12:
                return -1250068;
            case 13:
                return 986895;
            case 14:
                return -1250068;
            case 15:
                return 986895;
            case 16:
                return -1250068;
            case 17:
                return 986895;
            case 18:
                return -1250068;
            case 19:
                return -733987;
            case 20:
                return -2297860;
            case 21:
                return -571019028;
            default:
                return Color.TRANSPARENT;
        }
    }

    /**
     * Fixed month popup colours: the odd indices 3 to 17 return one constant, and every other
     * known index, including 1 (Dark) and 18 to 21, returns the other. This is the same split as
     * getBetterPickersStyleThemeId, so the popup and picker choices change together for a given
     * index. An unknown index returns Color.TRANSPARENT.
     */
    public static int getMonthPopupDefaultColor(int theme) {
        switch (theme) {
            case 0:
            case 1:
            case 2:
                return -1;
            case 3:
                return -16777216;
            case 4:
                return -1;
            case 5:
                return -16777216;
            case 6:
                return -1;
            case 7:
                return -16777216;
            case 8:
                return -1;
            case 9:
                return -16777216;
            case 10:
                return -1;
            case 11:
                return -16777216;
            case 12:
                return -1;
            case 13:
                return -16777216;
            case 14:
                return -1;
            case 15:
                return -16777216;
            case 16:
                return -1;
            case 17:
                return -16777216;
            case 18:
            case 19:
            case 20:
            case 21:
                return -1;
            default:
                return Color.TRANSPARENT;
        }
    }

    /**
     * Fixed status bar colours per theme. The pairs 4/5, 6/7, 8/9, 12/13, 14/15 and 16/17 share
     * values, themes 0, 1 and 3 share one literal, 2 has its own, and 10 and 11 differ from each
     * other. updateStatusBarIconColor takes its theme colour from getStatusbarColor, not from this
     * method.
     */
    public static int getStatusbarDefaultColor(int theme) {
        switch (theme) {
            case 0:
            case 1:
                return -16777216;
            case 2:
                return -1;
            case 3:
                return -16777216;
            case 4:
            case 5:
                return -13869952;
            case 6:
            case 7:
                return -16685987;
            case 8:
            case 9:
                return -10605729;
            case 10:
                return -6815744;
            case 11:
                return -11993088;
            case 12:
            case 13:
                return -15383274;
            case 14:
            case 15:
                return -28672;
            case 16:
            case 17:
                return -12171706;
            case 18:
                return -5806212;
            case 19:
                return -6291385;
            case 20:
                return -13525543;
            case 21:
                return -6724036;
            default:
                return Color.TRANSPARENT;
        }
    }

    /**
     * Tells whether a theme index is a dark variant: it is true for exactly the odd indices 1 to
     * 17. Themes 18 to 21 and any index outside 0..21 fall to the default and count as light, so a
     * dark theme added after 21 would count as light unless given a case here.
     */
    public static boolean isDarkTheme(int theme) {
        switch (theme) {
            case 0:
                return false;
            case 1:
                return true;
            case 2:
                return false;
            case 3:
                return true;
            case 4:
                return false;
            case 5:
                return true;
            case 6:
                return false;
            case 7:
                return true;
            case 8:
                return false;
            case 9:
                return true;
            case 10:
                return false;
            case 11:
                return true;
            case 12:
                return false;
            case 13:
                return true;
            case 14:
                return false;
            case 15:
                return true;
            case 16:
                return false;
            case 17:
                return true;
            default:
                return false;
        }
    }
}
