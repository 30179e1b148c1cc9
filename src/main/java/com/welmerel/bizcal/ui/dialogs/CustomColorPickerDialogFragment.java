/*
 * Shows a color wheel whose hex text field and wheel stay in step, then returns the chosen color
 * to the hosting DialogActivity. createBundle builds the arguments, and onCreate reads the
 * starting color from them, with saved state taking priority, and wires up OK and Cancel.
 * getContentView builds the wheel, its bars and two listeners that update each other. mColor and
 * mColorString are the shared state that stops those listeners from feeding back into each other.
 * finish returns RESULT_OK with "selected_color", while cancel returns RESULT_CANCELED.
 */
package com.welmerel.bizcal.ui.dialogs;

import android.app.WallpaperManager;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.misc.CommonTextWatcher;
import com.welmerel.bizcal.ui.BaseDialogFragment;
import com.welmerel.bizcal.util.LogUtil;
import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.OpacityBar;
import com.larswerkman.holocolorpicker.SaturationBar;
import com.larswerkman.holocolorpicker.ValueBar;

public class CustomColorPickerDialogFragment extends BaseDialogFragment {

    private DialogActivity mActivity;

    private ColorPicker mColorPicker;
    private EditText mHexText;
    /**
     * Holds the last hex text this dialog wrote or accepted, so each listener can tell whether a
     * change is new before it updates the other widget.
     */
    private String mColorString;

    private int mColor;
    /**
     * Decides whether alpha can be edited, which also sets the hex length to 8 digits instead of
     * 6.
     */
    private boolean mShowOpacityBar;

    public static Bundle createBundle(String title, int selectedColor) {
        Bundle bundle = new Bundle();

        if (title != null) {
            bundle.putString("title", title);
        }
        bundle.putInt("selected_color", selectedColor);

        return bundle;
    }

    /**
     * Adds the "opacity" flag; without this overload the key is missing, so onCreate reads false.
     */
    public static Bundle createBundle(String title, int selectedColor, boolean showOpacityBar) {
        Bundle bundle = createBundle(title, selectedColor);
        bundle.putBoolean("opacity", showOpacityBar);

        return bundle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mActivity = (DialogActivity) getActivity();
        mColor = getArguments().getInt("selected_color");
        mShowOpacityBar = getArguments().getBoolean("opacity");

        if (savedInstanceState != null) {
            // After recreation the saved color replaces the argument color, so edits made before a
            // rotation are kept.
            mColor = savedInstanceState.getInt("selected_color");
        }

        setPositiveButton(R.string.ok, view -> finish());
        setNegativeButton(getString(R.string.cancel), v -> callCancelFinish());
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_customcolors, container, false);
        // 8 digits hold AARRGGBB when opacity is shown; 6 digits hold RRGGBB otherwise.
        final int maxLength = mShowOpacityBar ? 8 : 6;

        mHexText = view.findViewById(R.id.dialog_customcolors_edittext);
        mHexText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)  });
        mColorPicker = view.findViewById(R.id.dialog_customcolors_picker);
        SaturationBar saturationBar = view.findViewById(R.id.dialog_customcolors_saturation);
        ValueBar valueBar = view.findViewById(R.id.dialog_customcolors_value);

        mColorPicker.addSaturationBar(saturationBar);
        mColorPicker.addValueBar(valueBar);

        if (mShowOpacityBar) {
            ImageView backgroundImage = view.findViewById(R.id.dialog_customcolors_background);
            try {
                // The wallpaper is drawn behind the picker so that translucent colors can be
                // judged against it; a SecurityException leaves the layout's own image in place.
                WallpaperManager wallpaperManager = WallpaperManager.getInstance(mActivity);
                backgroundImage.setImageDrawable(wallpaperManager.getDrawable());
            } catch (SecurityException e) {
                // wallpaper not accessible, keep the default background
            }

            OpacityBar opacityBar = view.findViewById(R.id.dialog_customcolors_opacity);
            mColorPicker.addOpacityBar(opacityBar);
            opacityBar.setVisibility(View.VISIBLE);
        }

        mColorPicker.setColor(mColor);
        // Sets the old center color to the starting color, so the wheel can show the original
        // color next to the new one.
        mColorPicker.setOldCenterColor(mColorPicker.getColor());
        setEditTextHex();

        // Updates mColor and the text only on a real change, which stops the text watcher from
        // pushing the same color back.
        mColorPicker.setOnColorChangedListener(colorNew -> {
            if (colorNew != mColor) {
                mColor = colorNew;
                setEditTextHex();
            }
        });

        mHexText.addTextChangedListener(new CommonTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String colorNew = mHexText.getText().toString();
                // Parses only once the field holds exactly maxLength digits, so partial input is
                // ignored. With 6 digits, "FF00" waits, while "FF0000" parses to 0xFFFF0000
                // because a six-digit color gets full alpha.
                if (!TextUtils.equals(colorNew, mColorString) && colorNew.length() == maxLength) {
                    try {
                        int c = Color.parseColor("#" + colorNew);
                        if (c != mColor) {
                            mColor = c;
                            mColorString = colorNew;
                            mColorPicker.setColor(mColor);
                        }
                    } catch (NumberFormatException e) {
                        // Non-hex characters are logged, and the current color stays unchanged.
                        LogUtil.logException(e);
                    }
                }
            }
        });

        return view;
    }


    private void setEditTextHex() {
        String colorHex;
        if (mShowOpacityBar) {
            // Prints the full ARGB int, so 0x80FF0000 becomes "80FF0000".
            colorHex = String.format("%08X", mColor);
        } else {
            // Masks off the alpha byte, so 0xFFFF0000 becomes "FF0000".
            colorHex = String.format("%06X", (0xFFFFFF & mColor));
        }

        // Skipping setText when the text is unchanged keeps the text watcher from firing for
        // nothing.
        if (!TextUtils.equals(colorHex, mColorString)) {
            mColorString = colorHex;
            mHexText.setText(colorHex);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (mToolbar != null) {
            mToolbar.setVisibility(View.GONE);
        }
    }

    @Override
    public String getTitle(Resources resources) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Falls back to the select_color string when the arguments hold no title.
            return getArguments().getString("title", resources.getString(R.string.select_color));
        }

        return "";

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("selected_color", mColor);
    }

    @Override
    public void callFinish() {
        finish();
    }

    void callCancelFinish() {
        // A cancel returns an empty intent with no color.
        mActivity.finish(FragmentActivity.RESULT_CANCELED, new Intent());
    }

    /**
     * Returns the current mColor, including alpha, whether or not the opacity bar was shown.
     */
    public void finish() {
        Intent result = new Intent();
        result.putExtra("selected_color", mColor);

        mActivity.finish(FragmentActivity.RESULT_OK, result);
    }
}
