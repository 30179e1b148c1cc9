package com.welmerel.bizcal.ui.settings;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

import com.welmerel.bizcal.data.settings.Settings;
import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.BasePreferenceFragment;
import com.welmerel.bizcal.ui.GoProActivity;
import com.welmerel.bizcal.ui.dialogs.ColorPickerDialogFragment;
import com.welmerel.bizcal.ui.dialogs.DialogActivity;
import com.welmerel.bizcal.ui.dialogs.MessageDialogFragment;
import com.welmerel.bizcal.util.ProUtil;
import com.welmerel.bizcal.util.ThemeUtil;
import com.welmerel.bizcal.util.Util;
import com.welmerel.bizcal.view.FavoriteBarLayout;
import com.welmerel.bizcal.view.MonthView;
import com.welmerel.bizcal.view.OverlayImageView;
import com.getbase.floatingactionbutton.FloatingActionButton;

/**
 * Settings screen for theme colors. Each color swatch opens a color picker, and
 * applyThemeColorPreferencesChanges then refreshes the live activity and the preview in
 * mPreviewFragment.
 */
public class ThemeColorPreferences extends BasePreferenceFragment {
    private FrameLayout mPreviewFragment;

    /**
     * Palette offered for the last/next month color on dark themes. It has 18 entries, matching
     * LIGHT_COLORS one for one.
     */
    private static final int[] DARK_COLORS = {
            0xff1c1c1c,
            0xff333333,
            0xff4d4d4d,
            0xff666666,
            0xff808080,
            0xff999999,
            0xff403900,
            0xff402600,
            0xff400500,
            0xff2c0040,
            0xff001c40,
            0xff284000,
            0xff595000,
            0xff593600,
            0xff590700,
            0xff3d0059,
            0xff002759,
            0xff395900};

    /**
     * Palette offered for the last/next month color on light themes.
     */
    public static final int[] LIGHT_COLORS = {
            0xffffffff,
            0xffececec,
            0xffcccccc,
            0xffb3b3b3,
            0xff999999,
            0xff808080,
            0xfffffce5,
            0xfffff5e5,
            0xffffe7e5,
            0xfff7e5ff,
            0xffe6f1ff,
            0xfff6ffe6,
            0xfffff7c7,
            0xffffebcc,
            0xffffcfcc,
            0xffefccff,
            0xffcce2ff,
            0xffebffcc,
    };

    private boolean mRightToLeftLayout;

    private SharedPreferences mSharedPreferences;

    /**
     * Binds one swatch row to a stored color and to the picker for requestCode. The row's child 0
     * must be an OverlayImageView and child 1 a TextView, or the casts throw. The request codes
     * are 31 status bar, 41 action bar, 51 favorite bar, 61 FAB normal, 71 FAB pressed, 91
     * last/next month, 101 drawer top, 111 drawer bottom and 121 month popup.
     */
    @SuppressLint("NewApi")
    private void setupAdditionalElementsViewGroup(ViewGroup preferenceViewGroup, String key, final int defaultValue,
                                                  int textId, final int requestCode) {
        final String prefKey = key;
        final int prefDefValue = defaultValue;
        final int prefText = textId;

        // The swatch shows defaultValue until the key has been stored.
        int iColor = mSharedPreferences.getInt(prefKey, prefDefValue);

        TextView textView = (TextView) preferenceViewGroup.getChildAt(1);
        textView.setText(prefText);
        // Only the label direction is forced; the swatch position is left to the layout.
        if(mRightToLeftLayout) {
            textView.setTextDirection(View.TEXT_DIRECTION_RTL);
        }

        OverlayImageView imageView = (OverlayImageView) preferenceViewGroup.getChildAt(0);
        // the last/next month color (request code 91) is not a pro feature
        if(requestCode != 91) {
            // The pro marker is decided once here, so it can stay stale until the row is bound
            // again.
            imageView.setDrawPro(!ProUtil.isFeatureEnabled(mActivity, mActivity, 1));
        }

        ThemeUtil.isDarkTheme(Settings.Themecolor.getTheme(mActivity));
        imageView.setOverlay(R.drawable.color_overlay_light);
        imageView.setBackgroundColor(iColor);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pro status is checked again at click time, so an unlock after binding is honored
                // without rebinding. Code 91 always passes.
                if (ProUtil.isFeatureEnabled(mActivity, mActivity, 1) || requestCode == 91) {
                    String dialogTitle;
                    boolean useAlpha;
                    int[] colors;
                    int revertColor;
                    int currentColor;

                    switch (requestCode) {
                        case 31:
                            dialogTitle = getString(R.string.pref_themecolor_change_statusbar_dialog_title);
                            useAlpha = false;
                            colors = ThemeUtil.ADDITIONAL_ELEMENTS_COLORS;
                            revertColor = ThemeUtil.getStatusbarDefaultColor(Settings.Themecolor.getTheme(mActivity));
                            currentColor = ThemeUtil.getStatusbarColor(mActivity, Settings.Themecolor.getTheme(mActivity));
                            break;
                        case 41:
                            dialogTitle = getString(R.string.pref_themecolor_change_actionbar_dialog_title);
                            useAlpha = false;
                            colors = ThemeUtil.ADDITIONAL_ELEMENTS_COLORS;
                            revertColor = ThemeUtil.getActionbarDefaultColor(Settings.Themecolor.getTheme(mActivity));
                            currentColor = ThemeUtil.getActionbarColor(mActivity, Settings.Themecolor.getTheme(mActivity));
                            break;
                        case 51:
                            dialogTitle = getString(R.string.pref_themecolor_change_favoritebar_dialog_title);
                            useAlpha = false;
                            colors = ThemeUtil.ADDITIONAL_ELEMENTS_COLORS;
                            revertColor = ThemeUtil.getFavoritebarDefaultColor(Settings.Themecolor.getTheme(mActivity));
                            currentColor = ThemeUtil.getFavoritebarColor(mActivity, Settings.Themecolor.getTheme(mActivity));
                            break;
                        case 61:
                            dialogTitle = getString(R.string.pref_theme_colors_change_fab_normal_dialog_title);
                            // Only the two FAB colors allow alpha in the picker; every other
                            // element is opaque.
                            useAlpha = true;
                            colors = ThemeUtil.ADDITIONAL_ELEMENTS_COLORS;
                            // Index 0 of the FAB color pair is the normal color and index 1 is the
                            // pressed color.
                            revertColor = ThemeUtil.getFabDefaultColors(Settings.Themecolor.getTheme(mActivity))[0];
                            currentColor = ThemeUtil.getFabColors(mActivity, Settings.Themecolor.getTheme(mActivity))[0];
                            // the FAB has to be enabled before its colors can be changed
                            if(!Settings.UiFab.getFabEnabled(mActivity)) {
                                Bundle bundle = MessageDialogFragment.createBundle(ThemeColorPreferences.this.getString(R.string.pref_themecolor_fab_dialog_enable_title),
                                        getResources().getString(R.string.pref_themecolor_fab_dialog_enable_message),
                                        ThemeColorPreferences.this.getString(R.string.ok),
                                        ThemeColorPreferences.this.getString(R.string.cancel)
                                );
                                // Request code 81 is the one applyThemeColorPreferencesChanges
                                // answers by showing the preview FAB.
                                DialogActivity.open(ThemeColorPreferences.this,
                                        81,
                                        MessageDialogFragment.class, bundle);
                                // No picker opens while the FAB is disabled. The user has to
                                // confirm the enable dialog and click again.
                                return;
                            }
                            break;
                        case 71:
                            dialogTitle = getString(R.string.pref_theme_colors_change_fab_pressed_dialog_title);
                            useAlpha = true;
                            colors = ThemeUtil.ADDITIONAL_ELEMENTS_COLORS;
                            revertColor = ThemeUtil.getFabDefaultColors(Settings.Themecolor.getTheme(mActivity))[1];
                            currentColor = ThemeUtil.getFabColors(mActivity, Settings.Themecolor.getTheme(mActivity))[1];
                            if(!Settings.UiFab.getFabEnabled(mActivity)) {
                                Bundle bundle = MessageDialogFragment.createBundle(ThemeColorPreferences.this.getString(R.string.pref_themecolor_fab_dialog_enable_title),
                                        getResources().getString(R.string.pref_themecolor_fab_dialog_enable_message),
                                        ThemeColorPreferences.this.getString(R.string.ok),
                                        ThemeColorPreferences.this.getString(R.string.cancel)
                                );
                                DialogActivity.open(ThemeColorPreferences.this,
                                        81,
                                        MessageDialogFragment.class, bundle);
                                return;
                            }
                            break;
                        case 121:
                            dialogTitle = getString(R.string.pref_themecolor_month_popup_dialog_title);
                            useAlpha = false;
                            colors = ThemeUtil.ADDITIONAL_ELEMENTS_COLORS;
                            revertColor = ThemeUtil.getMonthPopupDefaultColor(Settings.Themecolor.getTheme(mActivity));
                            currentColor = ThemeUtil.getMonthPopupColor(mActivity, Settings.Themecolor.getTheme(mActivity));
                            break;
                        case 91:
                            dialogTitle = getString(R.string.pref_themecolor_last_next_month_dialog_title);
                            useAlpha = false;
                            // Only this element switches its palette with the theme, because its
                            // colors sit behind month content rather than being accent colors.
                            colors = ThemeUtil.isDarkTheme(Settings.Themecolor.getTheme(mActivity)) ? DARK_COLORS : LIGHT_COLORS;
                            revertColor = ThemeUtil.getLastNextMonthDefaultColor(Settings.Themecolor.getTheme(mActivity));
                            currentColor = ThemeUtil.getLastNextMonthColor(mActivity, Settings.Themecolor.getTheme(mActivity));
                            break;
                        case 101:
                            dialogTitle = getString(R.string.pref_themecolor_drawer_top_dialog_title);
                            useAlpha = false;
                            colors = ThemeUtil.ADDITIONAL_ELEMENTS_COLORS;
                            revertColor = ThemeUtil.getDrawerTopDefaultColor(Settings.Themecolor.getTheme(mActivity));
                            currentColor = ThemeUtil.getDrawerTopColor(mActivity, Settings.Themecolor.getTheme(mActivity));
                            break;
                        case 111:
                            dialogTitle = getString(R.string.pref_themecolor_drawer_bottom_dialog_title);
                            useAlpha = false;
                            colors = ThemeUtil.ADDITIONAL_ELEMENTS_COLORS;
                            revertColor = ThemeUtil.getDrawerBottomDefaultColor(Settings.Themecolor.getTheme(mActivity));
                            currentColor = ThemeUtil.getDrawerBottomColor(mActivity, Settings.Themecolor.getTheme(mActivity));
                            break;
                        default:
                            // unknown request codes fall back to the status bar color
                            dialogTitle = getString(R.string.pref_themecolor_change_statusbar_dialog_title);
                            useAlpha = false;
                            colors = ThemeUtil.ADDITIONAL_ELEMENTS_COLORS;
                            revertColor = ThemeUtil.getStatusbarDefaultColor(Settings.Themecolor.getTheme(mActivity));
                            currentColor = ThemeUtil.getStatusbarColor(mActivity, Settings.Themecolor.getTheme(mActivity));
                    }

                    Bundle bundle = ColorPickerDialogFragment.createBundle(
                            dialogTitle,
                            colors,
                            currentColor,
                            true,
                            useAlpha,
                            getString(R.string.revert_color),
                            revertColor
                    );
                    // The element's own request code is passed on so the picker result can be
                    // routed back to the matching case in applyThemeColorPreferencesChanges.
                    DialogActivity.open(ThemeColorPreferences.this,
                            requestCode,
                            ColorPickerDialogFragment.class, bundle);

                } else {
                    // Without pro, the click leads to the upgrade screen instead of the picker.
                    startActivityForResult(GoProActivity.getIntent(mActivity, 7, "pro_package_full"), 0);
                }
            }
        });
    }

    /**
     * Redraws whatever the picker for requestCode changed. Colors are read back from settings, so
     * the new value must be stored before this runs. Codes not listed here change nothing.
     */
    private void applyThemeColorPreferencesChanges(int requestCode) {
        int theme = Settings.Themecolor.getTheme(mActivity);
        switch(requestCode) {
            case 41:
                // Without a support action bar, neither the bar nor the swatches are refreshed for
                // code 41.
                ActionBar supportActionBar = mActivity.getSupportActionBar();
                if(supportActionBar != null) {
                    supportActionBar.setBackgroundDrawable(new ColorDrawable(ThemeUtil.getActionbarColor(mActivity, theme)));

                    int textColor = ThemeUtil.getActionbarContentColor(mActivity, theme);

                    // The title color is forced to pure white or pure black. Any content color
                    // other than exactly Color.WHITE, for example 0xFFEEEEEE, gives black.
                    String hex = textColor == Color.WHITE ? "#FFFFFF": "#000000";
                    supportActionBar.setTitle(Util.fromHtml("<font color=\"" + hex + "\">" +
                            getString(R.string.pref_theme_colors) +
                            "</font>"));

                    // The back arrow gets the same content color as the title so the two match on
                    // the new bar color.
                    Drawable drawable = ContextCompat.getDrawable(mActivity, R.drawable.ic_arrow_back_24dp);

                    // SRC_ATOP keeps the arrow's shape and alpha and replaces only its color.
                    drawable.setColorFilter(textColor, PorterDuff.Mode.SRC_ATOP);
                    supportActionBar.setHomeAsUpIndicator(drawable);
                    supportActionBar.setDisplayHomeAsUpEnabled(true);

                    setupAdditionalElementsViews(Settings.Themecolor.getTheme(mActivity));
                }

                return;
            case 51:
                FavoriteBarLayout favoriteBarLayout = (FavoriteBarLayout) mPreviewFragment.findViewById(R.id.themecolor_preview_favoritebar);
                favoriteBarLayout.notifyDataSetChanged();
                setupAdditionalElementsViews(Settings.Themecolor.getTheme(mActivity));
                return;
            case 61:
                // The preview layout must contain these views with these ids, or the casts and
                // calls fail.
                FloatingActionButton fab = (FloatingActionButton) mPreviewFragment.findViewById(R.id.themecolor_preview_fab);

                // Both colors are set for either FAB code so the preview always shows the stored
                // pair together.
                int[] colors = ThemeUtil.getFabColors(mActivity, theme);

                fab.setColorNormal(colors[0]);
                fab.setColorPressed(colors[1]);

                // Only a change of the normal color recolors the plus icon. Its color follows the
                // theme's FAB icon color.
                Drawable d = ContextCompat.getDrawable(mActivity, R.drawable.ic_add_18dp);
                Util.colorizeDrawable(d, ThemeUtil.getFabIconColor(mActivity, theme));
                if(d != null) {
                    fab.setIconDrawable(d);
                }

                setupAdditionalElementsViews(theme);
                return;
            case 71:
                fab = (FloatingActionButton) mPreviewFragment.findViewById(R.id.themecolor_preview_fab);

                colors = ThemeUtil.getFabColors(mActivity, theme);

                fab.setColorNormal(colors[0]);
                fab.setColorPressed(colors[1]);

                setupAdditionalElementsViews(Settings.Themecolor.getTheme(mActivity));

                return;
            // Reached after the FAB enable dialog. This only shows the preview FAB and does not
            // touch the swatches.
            case 81:

                fab = (FloatingActionButton) mPreviewFragment.findViewById(R.id.themecolor_preview_fab);
                fab.setVisibility(View.VISIBLE);
                return;
            case 121:
                setupAdditionalElementsViews(Settings.Themecolor.getTheme(mActivity));
                return;
            case 91:
                MonthView monthView = (MonthView) mPreviewFragment.findViewById(R.id.themecolor_preview_month_view);
                monthView.invalidateLastNextMonthBackgroundColor();
                setupAdditionalElementsViews(Settings.Themecolor.getTheme(mActivity));
                return;
            case 101:
                setupAdditionalElementsViews(Settings.Themecolor.getTheme(mActivity));
                return;
            case 111:
                setupAdditionalElementsViews(Settings.Themecolor.getTheme(mActivity));
                return;
            // The today color changes only the month preview. The additional-element swatches are
            // not rebuilt.
            case 21:
                monthView = (MonthView) mPreviewFragment.findViewById(R.id.themecolor_preview_month_view);
                monthView.invalidateWeekdays();
                monthView.setColorBGToday(SettingsHelper.Themecolor.getTodayColor(mActivity));
                return;
            case 31:
                // Window.setStatusBarColor exists only from API 21. On older devices only the
                // swatches are refreshed.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                    mActivity.getWindow().setStatusBarColor(ThemeUtil.getStatusbarColor(mActivity, theme));
                }

                setupAdditionalElementsViews(theme);

                return;
        }
    }

    /**
     * Stores the theme index under "theme" through an asynchronous apply(). Only 0 to 21 are
     * written. Any other value leaves the stored theme unchanged.
     */
    private void applyTheme(int theme) {
        switch (theme) {
            case 0:
                mSharedPreferences.edit().putInt("theme", 0).apply();
                break;
            case 1:
                mSharedPreferences.edit().putInt("theme", 1).apply();
                break;
            case 2:
                mSharedPreferences.edit().putInt("theme", 2).apply();
                break;
            case 3:
                mSharedPreferences.edit().putInt("theme", 3).apply();
                break;
            case 4:
                mSharedPreferences.edit().putInt("theme", 4).apply();
                break;
            case 5:
                mSharedPreferences.edit().putInt("theme", 5).apply();
                break;
            case 6:
                mSharedPreferences.edit().putInt("theme", 6).apply();
                break;
            case 7:
                mSharedPreferences.edit().putInt("theme", 7).apply();
                break;
            case 8:
                mSharedPreferences.edit().putInt("theme", 8).apply();
                break;
            case 9:
                mSharedPreferences.edit().putInt("theme", 9).apply();
                break;
            case 10:
                mSharedPreferences.edit().putInt("theme", 10).apply();
                break;
            case 11:
                mSharedPreferences.edit().putInt("theme", 11).apply();
                break;
            case 12:
                mSharedPreferences.edit().putInt("theme", 12).apply();
                break;
            case 13:
                mSharedPreferences.edit().putInt("theme", 13).apply();
                break;
            case 14:
                mSharedPreferences.edit().putInt("theme", 14).apply();
                break;
            case 15:
                mSharedPreferences.edit().putInt("theme", 15).apply();
                break;
            case 16:
                mSharedPreferences.edit().putInt("theme", 16).apply();
                break;
            case 17:
                mSharedPreferences.edit().putInt("theme", 17).apply();
                break;
            case 18:
                mSharedPreferences.edit().putInt("theme", 18).apply();
                break;
            case 19:
                mSharedPreferences.edit().putInt("theme", 19).apply();
                break;
            case 20:
                mSharedPreferences.edit().putInt("theme", 20).apply();
                break;
            case 21:
                mSharedPreferences.edit().putInt("theme", 21).apply();
                break;
        }
    }

    /**
     * Stores the status bar color in the preference key of the given theme, so each theme keeps
     * its own choice. Themes outside 0 to 21 store nothing. The value -2 is the int 0xFFFFFFFE, so
     * a picked color with exactly that value is also replaced by the default.
     */
    private void applyStatusbarColor(int theme, int color) {
        // -2 selects the theme's default status bar color
        boolean autoColor = color == -2;
        
        // Light and dark variants of a theme share one default, except 10 and 11. As ARGB,
        // -16777216 is 0xFF000000, opaque black, and -1 is 0xFFFFFFFF, opaque white.
        switch (theme) {
            case 0:
                color = autoColor ? -16777216 : color;

                mSharedPreferences.edit().putInt("statusbar_color_light", color).apply();
                break;
            case 1:
                color = autoColor ? -16777216 : color;

                mSharedPreferences.edit().putInt("statusbar_color_dark", color).apply();
                break;
            case 2:
                // The white theme is the only one whose default status bar color is white.
                color = autoColor ? -1 : color;
                
                mSharedPreferences.edit().putInt("statusbar_color_white", color).apply();
                break;
            case 3:
                color = autoColor ? -16777216 : color;

                mSharedPreferences.edit().putInt("statusbar_color_full_dark", color).apply();
                break;
            case 4:
                color = autoColor ? -13869952 : color;

                mSharedPreferences.edit().putInt("statusbar_color_blue_diamond", color).apply();
                break;
            case 5:
                color = autoColor ? -13869952 : color;

                mSharedPreferences.edit().putInt("statusbar_color_dark_blue_diamond", color).apply();
                break;
            case 6:
                color = autoColor ? -16685987 : color;

                mSharedPreferences.edit().putInt("statusbar_color_cyan", color).apply();
                break;
            case 7:
                color = autoColor ? -16685987 : color;

                mSharedPreferences.edit().putInt("statusbar_color_dark_cyan", color).apply();
                break;
            case 8:
                color = autoColor ? -10605729 : color;

                mSharedPreferences.edit().putInt("statusbar_color_violet_bloom", color).apply();
                break;
            case 9:
                color = autoColor ? -10605729 : color;

                mSharedPreferences.edit().putInt("statusbar_color_dark_violet_bloom", color).apply();
                break;
            case 10:
                color = autoColor ? -6815744 : color;

                mSharedPreferences.edit().putInt("statusbar_color_light_red", color).apply();
                break;
            case 11:
                color = autoColor ? -11993088 : color;

                mSharedPreferences.edit().putInt("statusbar_color_dark_red", color).apply();
                break;
            case 12:
                color = autoColor ? -15383274 : color;

                mSharedPreferences.edit().putInt("statusbar_color_mother_nature", color).apply();
                break;
            case 13:
                color = autoColor ? -15383274 : color;

                mSharedPreferences.edit().putInt("statusbar_color_dark_mother_nature", color).apply();
                break;
            case 14:
                color = autoColor ? -28672 : color;

                mSharedPreferences.edit().putInt("statusbar_color_warm_sunset", color).apply();
                break;
            case 15:
                color = autoColor ? -28672 : color;

                mSharedPreferences.edit().putInt("statusbar_color_dark_warm_sunset", color).apply();
                break;
            case 16:
                color = autoColor ? -12171706 : color;

                mSharedPreferences.edit().putInt("statusbar_color_grey", color).apply();
                break;
            case 17:
                color = autoColor ? -12171706 : color;

                mSharedPreferences.edit().putInt("statusbar_color_dark_grey", color).apply();
                break;
            case 18:
                color = autoColor ? -5806212 : color;

                mSharedPreferences.edit().putInt("statusbar_color_strawberry_cake", color).apply();
                break;
            case 19:
                color = autoColor ? -6291385 : color;

                mSharedPreferences.edit().putInt("statusbar_color_pink_lady", color).apply();
                break;
            case 20:
                color = autoColor ? -13525543 : color;

                mSharedPreferences.edit().putInt("statusbar_color_blue_sky", color).apply();
                break;
            case 21:
                color = autoColor ? -6724036 : color;

                mSharedPreferences.edit().putInt("statusbar_color_caramel_coffee", color).apply();
                break;
        }
    }
}
