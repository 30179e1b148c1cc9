/*
 * Shows a grid of colour swatches and returns the colour the user settles on, plus whether it came
 * from the given palette, whether the extra button colour was chosen, and any custom colours added
 * in this session. Callers build the arguments with one of the createBundle overloads; onCreate
 * reads them and any saved state, getContentView builds the grids, and every click changes
 * mSelectedColor and refills the grids through updateColorGrids. The picker button opens a custom
 * colour fragment, whose result comes back through onActivityResult and is appended to
 * mTmpCustomColors. For base items a second grid holds extra colours, last-used colours and
 * session colours, while the first grid shows the palette unchanged.
 */
package com.welmerel.bizcal.ui.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.gridlayout.widget.GridLayout;

import com.welmerel.bizcal.data.settings.Settings;
import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.BaseDialogFragment;
import com.welmerel.bizcal.util.ColorUtil;
import com.welmerel.bizcal.util.EventUtil;
import com.welmerel.bizcal.util.ThemeUtil;
import com.welmerel.bizcal.util.Util;
import com.welmerel.bizcal.view.ColorTextView;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ColorPickerDialogFragment extends BaseDialogFragment implements View.OnClickListener {
    private ColorTextView mButton;
    /**
     * Colour of the extra button, which falls back to the first palette colour when no button
     * colour was given.
     */
    private int mCustomColor;
    private boolean mCustomPicker;
    private String mCustomColorButtonTxt;
    private ColorTextView mPicker;
    private GridLayout mColorGridOne;
    private GridLayout mExtraColorGrid;
    private int[] mColors;

    private DialogActivity mActivity;
    private int[] mPreLoadedColors;
    private int mSelectedColor;
    /**
     * Colour the dialog was opened with; it is set only from the arguments, so it survives
     * recreation even when mSelectedColor is restored to a later choice.
     */
    private int mStartColor;
    private int mColorPadding;
    private boolean mShowOpacity;
    private boolean mIsBaseItem;
    private String mAccountType;
    private int mLastUsedColorType;
    /**
     * Colours read from settings for mLastUsedColorType; an empty array when the type is 0 or
     * unknown.
     */
    private int[] mLastUsedCustomColors;
    private int[] mExtraColors;
    /**
     * Starts true and is cleared by any click other than the extra button, so it stays true only
     * while the user has not touched anything or has pressed that button.
     */
    private boolean mCalendarColorSelected = true;
    /**
     * Custom colours picked during this session; kept across recreation and returned to the caller
     * so it can pass them back in next time.
     */
    private int[] mTmpCustomColors;

    /**
     * The title is optional; without it getTitle falls back to the select_color string.
     */
    public static Bundle createBundle(String title, int[] colors, int selectedColor) {
        Bundle bundle = new Bundle();

        if (title != null) {
            bundle.putString("title", title);
        }

        bundle.putIntArray("color_array", colors);
        bundle.putInt("selected_color", selectedColor);
        return bundle;
    }

    /**
     * A palette with the custom picker switch; no last-used colours.
     */
    public static Bundle createBundle(String title, int[] colors, int selectedColor, boolean customPicker, boolean showOpacityInPicker) {
        return createBundle(title, colors, selectedColor, customPicker, showOpacityInPicker, 0);
    }

    public static Bundle createBundle(String title, int[] colors, int selectedColor, boolean customPicker, boolean showOpacityInPicker, int lastUsedColorType) {
        Bundle bundle = createBundle(title, colors, selectedColor);
        bundle.putBoolean("custom_picker", customPicker);
        bundle.putBoolean("show_opacity_in_custom_color_picker", showOpacityInPicker);
        bundle.putInt("last_used_color_type", lastUsedColorType);
        return bundle;
    }

    /**
     * A palette with an extra button showing buttonColor under buttonTxt (e.g. the calendar
     * colour); no last-used colours.
     */
    public static Bundle createBundle(String title, int[] colors, int selectedColor, boolean customPicker, boolean showOpacityInPicker, String buttonTxt, int buttonColor) {
        Bundle bundle = createBundle(title, colors, selectedColor, customPicker, showOpacityInPicker, 0);
        bundle.putString("button_text", buttonTxt);
        bundle.putInt("button_color", buttonColor);
        return bundle;
    }

    /**
     * Setting isBaseItem turns on the second grid and both headers, and accountType picks the
     * first header text.
     */
    public static Bundle createBundle(String title, int[] colors, int selectedColor, boolean customPicker, boolean showOpacityInPicker, String buttonTxt, int buttonColor,
                                      boolean isBaseItem, String accountType, int lastUsedColorType, int[] tmpCustomColors) {
        Bundle bundle = createBundle(title, colors, selectedColor, customPicker, showOpacityInPicker, lastUsedColorType);
        bundle.putString("button_text", buttonTxt);
        bundle.putInt("button_color", buttonColor);
        bundle.putBoolean("is_base_item", isBaseItem);
        bundle.putString("account_type", accountType);
        bundle.putInt("last_used_color_type", lastUsedColorType);
        bundle.putIntArray("tmp_custom_colors", tmpCustomColors);
        return bundle;
    }

    /**
     * The swatch drawable of a colour, as the grid draws it (see ColorUtil.getColorDrawable).
     */
    public static Drawable getDrawable(Resources resources, Drawable drawable, int color, boolean showOpacity, int size, Context context, boolean isPreview) {
        return ColorUtil.getColorDrawable(resources, drawable, color, showOpacity, size, context, isPreview);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (DialogActivity) getActivity();

        Bundle arguments = getArguments();
        if (arguments != null) {
            mPreLoadedColors = arguments.getIntArray("color_array");
            if (mPreLoadedColors != null) {
                mSelectedColor = arguments.getInt("selected_color", mPreLoadedColors[0]);
                mStartColor = mSelectedColor;
                mCustomColor = arguments.getInt("button_color", mPreLoadedColors[0]);
            }
            mShowOpacity = arguments.getBoolean("show_opacity_in_custom_color_picker");
            mCustomPicker = arguments.getBoolean("custom_picker");
            mCustomColorButtonTxt = arguments.getString("button_text");
            mIsBaseItem = arguments.getBoolean("is_base_item");
            mAccountType = arguments.getString("account_type");
            mLastUsedColorType = arguments.getInt("last_used_color_type");
            mLastUsedCustomColors = getLastUsedColors(mActivity);
            mTmpCustomColors = arguments.getIntArray("tmp_custom_colors");
        }

        mColorPadding = ((int) getResources().getDimension(R.dimen.dialog_colors_grid_item_padding));

        if (savedInstanceState != null) {
            mSelectedColor = savedInstanceState.getInt("selected_color", mSelectedColor);
            mTmpCustomColors = savedInstanceState.getIntArray("tmp_custom_colors");
            mCalendarColorSelected = savedInstanceState.getBoolean("calendar_color_selected", mCalendarColorSelected);
        }
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_colors, container, false);

        TextView firstHeader = view.findViewById(R.id.dialog_colors_supported_by_google);
        TextView secondHeader = view.findViewById(R.id.dialog_colors_not_supported_by_google);

        mColorGridOne = view.findViewById(R.id.dialog_colors_grid_one);
        mExtraColorGrid = view.findViewById(R.id.dialog_colors_grid_two);
        mButton = view.findViewById(R.id.dialog_colors_button);
        mPicker = view.findViewById(R.id.dialog_colors_picker);

        // About one column per 56dp on phones and 58dp on tablets, capped at 11; a 411dp phone
        // gets 7 columns and an 800dp tablet gets 13, cut to 11.
        int columnCount = Util.isTablet(mActivity) ? getResources().getConfiguration().screenWidthDp / 58
                : getResources().getConfiguration().screenWidthDp / 56;
        if (columnCount > 11) {
            columnCount = 11;
        }

        mColorGridOne.setColumnCount(columnCount);
        mExtraColorGrid.setColumnCount(columnCount);
        // Base items keep the palette as it is in the first grid and put the extra, last-used and
        // session colours in the second; other items get all of these merged into one grid.
        if (mIsBaseItem) {
            mColors = mPreLoadedColors;
            mExtraColors = getColors(true);
        } else {
            mColors = getColors(false);
        }

        firstHeader.setVisibility(mIsBaseItem ? View.VISIBLE : View.GONE);
        secondHeader.setVisibility(mIsBaseItem ? View.VISIBLE : View.GONE);

        firstHeader.setText(getFirstHeaderString(mAccountType));

        mExtraColorGrid.setVisibility(mIsBaseItem ? View.VISIBLE : View.GONE);

        mButton.setText(mCustomColorButtonTxt);
        mButton.setColor(mCustomColor, false);
        mButton.setVisibility(mCustomColorButtonTxt != null ? View.VISIBLE : View.GONE);
        mButton.setOnClickListener(this);
        mPicker.setVisibility(mCustomPicker ? View.VISIBLE : View.GONE);
        // Clears the picker swatch before updateColorGrids, which sets it again when the selection
        // calls for it.
        mPicker.setColor(0, true);
        mPicker.setOnClickListener(this);
        mPicker.setText(mShowOpacity ? R.string.select_custom_color_transparency : R.string.select_custom_color);
        updateColorGrids();
        return view;
    }

    @Override
    public String getTitle(Resources resources) {
        // An empty title when there are no arguments at all, and the default title only when
        // arguments exist without a title.
        Bundle arguments = getArguments();

        if (arguments != null) {
            return arguments.getString("title", resources.getString(R.string.select_color));
        } else {
            return "";
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (mToolbar != null) {
            mToolbar.setVisibility(View.GONE);
        }

        // OK returns the current selection; Cancel appears only when this dialog opened the
        // activity, since callFinish only cancels in that case.
        setPositiveButton(R.string.ok, view -> ColorPickerDialogFragment.this.finish());
        if (mActivity.getStartFragment().equals(getTag())) {
            setNegativeButton(R.string.cancel, view -> callFinish());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("selected_color", mSelectedColor);
        outState.putIntArray("tmp_custom_colors", mTmpCustomColors);
        outState.putBoolean("calendar_color_selected", mCalendarColorSelected);
    }

    private void updateColorGrids() {
        fillColorGrid(mActivity, mColorGridOne, mColors);
        if (mIsBaseItem) {
            fillColorGrid(mActivity, mExtraColorGrid, mExtraColors);
        }
    }

    /**
     * Reuses existing swatch views, adding or removing only the difference before rebinding every
     * one by index. For example, 10 children and 7 colours removes the first 3 views, then binds
     * the remaining 7.
     */
    private void fillColorGrid(Context context, GridLayout grid, int[] colors) {
        if (grid == null) {
            return;
        }

        final int childCount = grid.getChildCount();
        final int colorCount = colors != null ? colors.length : 0;

        for (int i = 0; i < colorCount - childCount; i++) {
            grid.addView(LayoutInflater.from(context).inflate(R.layout.dialog_colors_item, grid, false));
        }

        for (int i = 0; i < childCount - colorCount; i++) {
            grid.removeViewAt(0);
        }

        for (int i = 0; i < colorCount; i++) {
            final int color = colors[i];
            final ImageView imageView = ((ImageView) grid.getChildAt(i));
            int itemSize = 0;

            // With opacity shown the drawable is sized explicitly; unselected swatches shrink by
            // twice the padding so they fit inside their padded view and the selected one, with no
            // padding, looks larger.
            if (mShowOpacity) {
                itemSize = (int) context.getResources().getDimension(R.dimen.dialog_colors_grid_item_size);
                if (color != mSelectedColor) {
                    itemSize = itemSize - (mColorPadding * 2);
                }
            }
            imageView.setImageDrawable(ColorUtil.getColorDrawable(getResources(), imageView.getDrawable(), color, mShowOpacity, itemSize, context, false));

            if (color == mSelectedColor) {
                imageView.setPadding(0, 0, 0, 0);
            } else {
                imageView.setPadding(mColorPadding, mColorPadding, mColorPadding, mColorPadding);
            }

            imageView.setClickable(true);
            imageView.setFocusable(true);
            // The tag carries the colour so onClick can read the chosen value back from the
            // clicked view.
            imageView.setTag(color);

            imageView.setOnClickListener(this);
        }

        // The picker swatch mirrors the selection unless the selection is the extra button's
        // colour, but it is still shown for these two values even then. It is never cleared here;
        // the button branch of onClick does that.
        if (mSelectedColor != mCustomColor || mSelectedColor == 0xFFFFFFFF || mSelectedColor == 0xFF1C1C1C) {
            mPicker.setColor(mSelectedColor, false);
        }
    }

    @Override
    public void onClick(View v) {
        mCalendarColorSelected = false;
        // The 0 passed to changeFragment is the same request code onActivityResult accepts.
        if (v == mPicker) {
            Bundle bundle = CustomColorPickerDialogFragment.createBundle(getString(R.string.select_custom_color), mSelectedColor, mShowOpacity);
            CustomColorPickerDialogFragment fragment = new CustomColorPickerDialogFragment();
            fragment.setArguments(bundle);
            mActivity.changeFragment(fragment, "customcolorpicker", 0);
        } else if (v == mButton) {
            mCalendarColorSelected = true;
            mSelectedColor = mCustomColor;
            mPicker.setColor(0, true);
            updateColorGrids();
        } else {
            mSelectedColor = (int) v.getTag();
            updateColorGrids();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Appends the returned colour to the session colours only if it is in none of the known
        // lists, then rebuilds whichever grid holds the session colours. For example, session [A]
        // and a new colour B gives [A, B]; picking A again leaves [A]. newColors is discarded when
        // nothing is appended.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            mSelectedColor = data.getIntExtra("selected_color", mSelectedColor);
            int[] newColors = new int[mTmpCustomColors != null ? mTmpCustomColors.length + 1 : 1];
            if (mTmpCustomColors != null && addColorToTmpColors(mSelectedColor)) {
                System.arraycopy(mTmpCustomColors, 0, newColors, 0, mTmpCustomColors.length);
                newColors[newColors.length - 1] = mSelectedColor;
                mTmpCustomColors = newColors;
            } else if (addColorToTmpColors(mSelectedColor)) {
                mTmpCustomColors = new int[1];
                mTmpCustomColors[0] = mSelectedColor;
            }
            if (mIsBaseItem) {
                mExtraColors = getColors(true);
            } else {
                mColors = getColors(false);
            }
            updateColorGrids();
        }
    }

    @Override
    public void callFinish() {
        // As the first fragment a cancel closes the activity with RESULT_CANCELED; otherwise it
        // falls through to finish, which returns the current selection as a result.
        if (mActivity.getStartFragment().equals(getTag())) {
            mActivity.finish(Activity.RESULT_CANCELED, null);
        } else {
            finish();
        }
    }

    public void finish() {
        // True only when the selection is one of the palette colours given in the arguments, not
        // the extra, last-used or session ones.
        boolean colorFromPalette = false;
        for (int color : mPreLoadedColors) {
            if (color == mSelectedColor) {
                colorFromPalette = true;
                break;
            }
        }
        final Intent returnValues = new Intent();
        returnValues.putExtra("selected_color", mSelectedColor);
        returnValues.putExtra("tmp_custom_colors", mTmpCustomColors);
        returnValues.putExtra("color_from_palette", colorFromPalette);
        returnValues.putExtra("calendar_color_selected", mCalendarColorSelected);

        mActivity.finish(Activity.RESULT_OK, returnValues);
    }

    private int[] getLastUsedColors(Context context) {
        String lastUsedColorsJson;
        // Types 2 and 3 keep separate lists for dark and light themes, chosen from the current
        // theme setting.
        switch (mLastUsedColorType) {
            case 1:
                lastUsedColorsJson = SettingsHelper.Eventdefaults.getEventColorsLastUsed(context);
                break;
            case 2:
                if (ThemeUtil.isDarkTheme(Settings.Themecolor.getTheme(context))) {
                    lastUsedColorsJson = SettingsHelper.Themecolor.getDarkThemesWeekdayColorsLastUsed(context);
                } else {
                    lastUsedColorsJson = SettingsHelper.Themecolor.getLightThemesWeekdayColorsLastUsed(context);
                }
                break;
            case 3:
                if (ThemeUtil.isDarkTheme(Settings.Themecolor.getTheme(context))) {
                    lastUsedColorsJson = SettingsHelper.Themecolor.getDarkThemesUiElementsColorLastUsed(context);
                } else {
                    lastUsedColorsJson = SettingsHelper.Themecolor.getLightThemesUiElementsColorLastUsed(context);
                }
                break;
            case 4:
                lastUsedColorsJson = SettingsHelper.UiCalendarColors.getCollectionColorsLastUsed(context);
                break;
            case 5:
                lastUsedColorsJson = SettingsHelper.Widget.getWidgetUiElementColorsLastUsed(context);
                break;
            default:
                    lastUsedColorsJson = null;
                break;
        }

        // The stored JSON is a list of decimal strings; for example ["-16777216","-1"] gives
        // {-16777216, -1}. An entry that is not an integer makes Integer.parseInt throw.
        if(lastUsedColorsJson != null) {
            Type listType = new TypeToken<ArrayList<String>>() {
            }.getType();
            List<String> listOfColors = Util.getGson().fromJson(lastUsedColorsJson, listType);
            int[] colors = new int[listOfColors.size()];
            for (int i = 0; i < listOfColors.size(); i++) {
                colors[i] = Integer.parseInt(listOfColors.get(i));
            }

            return colors;
        }
        return new int[]{};
    }

    private int[] getColors(boolean isBaseItem) {
        // Builds base colours, then last-used colours, then session colours in that order, sized
        // for all three. With a non-empty base list the copy loop leaves counter on the last base
        // index, so the increment points at the first free slot.
        int counter = 0;
        int[] colors;
        if (isBaseItem) {
            colors = new int[(EventUtil.ADDITIONAL_BASE_ITEM_COLORS.length + mLastUsedCustomColors.length)
                    + (mTmpCustomColors != null ? mTmpCustomColors.length : 0)];
            for (int i = 0; i < EventUtil.ADDITIONAL_BASE_ITEM_COLORS.length; i++) {
                colors[i] = EventUtil.ADDITIONAL_BASE_ITEM_COLORS[i];
                counter = i;
            }
        }
        else {
            colors = new int[(mPreLoadedColors.length + mLastUsedCustomColors.length)
                    + (mTmpCustomColors != null ? mTmpCustomColors.length : 0)];
            for (int i = 0; i < mPreLoadedColors.length; i++) {
                colors[i] = mPreLoadedColors[i];
                counter = i;
            }
        }

        counter++;
        for (int color : mLastUsedCustomColors) {
            colors[counter] = color;
            counter++;
        }

        if(mTmpCustomColors != null) {
            for (int color : mTmpCustomColors) {
                colors[counter] = color;
                counter++;
            }
        }

        // Appends the starting colour at the end when it is not the button colour and appears in
        // neither this list nor the palette, so the opened colour can always be picked again. For
        // example, 24 palette, 2 last-used and 1 session colour give 27 slots, or 28 with the
        // start colour.
        if (mStartColor != mCustomColor && !ColorUtil.arrayContainsColor(colors, mStartColor)
                && !ColorUtil.arrayContainsColor(mPreLoadedColors, mStartColor)) {
            int[] newColors = new int[colors.length + 1];
            for (int i = 0; i < colors.length; i++) {
                newColors[i] = colors[i];
            }
            newColors[newColors.length - 1] = mStartColor;
            return newColors;
        } else {
            return colors;
        }
    }

    private boolean isSyncAccount(String accountType) {
        // True for the Google account type and for the listed sync account types; null is never a
        // sync account.
        return accountType != null && (accountType.equals("com.google") || accountType.contains("eas") ||
                accountType.contains("exchange") || accountType.equals("com.ninefolders.hd3"));
    }

    private String getFirstHeaderString(String accountType) {
        String header;
        // Google accounts get the Google header, other sync accounts a generic account header, and
        // everything else the standard colours header.
        if (isSyncAccount(accountType)) {
            header = accountType.equals("com.google")
                    ? getString(R.string.color_picker_dialog_colors_supported_by_google_header)
                    : getString(R.string.color_picker_dialog_colors_supported_by_account_header);
        } else {
            header = getString(R.string.color_picker_dialog_colors_standard_colors_header);
        }

        return header;
    }

    private boolean addColorToTmpColors(int color) {
        // True only when the colour is in none of the session, palette, grid, extra and last-used
        // lists, so a colour is never shown twice.
        if(mTmpCustomColors != null) {
            return !ColorUtil.arrayContainsColor(mTmpCustomColors, color)
                    && !ColorUtil.arrayContainsColor(mPreLoadedColors, color)
                    && !ColorUtil.arrayContainsColor(mColors, color)
                    && !ColorUtil.arrayContainsColor(mExtraColors, color)
                    && !ColorUtil.arrayContainsColor(mLastUsedCustomColors, color);
        }

        // With no session list yet this checks mSelectedColor rather than the argument;
        // onActivityResult passes that same value, so both branches test the picked colour.
        return !ColorUtil.arrayContainsColor(mPreLoadedColors, mSelectedColor)
                && !ColorUtil.arrayContainsColor(mColors, mSelectedColor)
                && !ColorUtil.arrayContainsColor(mExtraColors, mSelectedColor)
                && !ColorUtil.arrayContainsColor(mLastUsedCustomColors, mSelectedColor);
    }
}
