/*
 * Preference holding one color as an int. A swatch in the widget area previews it, and an unlocked
 * tap opens a color picker through the settings activity with the configured choices. The picked
 * color comes back through onActivityResult, passes the change listener, is persisted and
 * refreshes the swatch.
 */
package com.welmerel.bizcal.preference;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.dialogs.ColorPickerDialogFragment;
import com.welmerel.bizcal.ui.settings.SettingsActivity;

public class ColorPreference extends BasePreference
                             implements PreferenceManager.OnActivityResultListener {

    private int mValue;

    private int[] mColorChoices = {};
    private ImageView mPreviewView;

    private int mItemLayoutId;
    private int mNumColumns;

    public ColorPreference(Context context) {
        super(context);
        mValue = 0;
        // Defaults are set after the base constructor, then initAttrs may override the layout and
        // column count from attributes.
        mItemLayoutId = R.layout.dialog_colors_item;
        mNumColumns = 5;
        initAttrs(null, 0);
    }

    public ColorPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        mValue = 0;
        mItemLayoutId = R.layout.dialog_colors_item;
        mNumColumns = 5;
        initAttrs(attrs, 0);
    }

    public ColorPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mValue = 0;
        mItemLayoutId = R.layout.dialog_colors_item;
        mNumColumns = 5;
        initAttrs(attrs, defStyleAttr);
    }

    private void initAttrs(AttributeSet attrs, int defStyle) {
        TypedArray a = getContext().getTheme().obtainStyledAttributes(
                attrs, com.welmerel.bizcal.R.styleable.ColorPreference, defStyle, defStyle);
        try {
            mItemLayoutId = a.getResourceId(com.welmerel.bizcal.R.styleable.ColorPreference_colorItemLayout, mItemLayoutId);
            mNumColumns = a.getInteger(com.welmerel.bizcal.R.styleable.ColorPreference_colorNumColumns, mNumColumns);

            // colorChoices names a string array of color strings, each parsed with
            // Color.parseColor. Without it the choices stay empty, and a malformed entry throws
            // during construction.
            int colorsId = a.getResourceId(com.welmerel.bizcal.R.styleable.ColorPreference_colorChoices, 0);
            if (colorsId > 0) {
                String[] colors = a.getResources().getStringArray(colorsId);
                mColorChoices = new int[colors.length];
                for (int i = 0; i < colors.length; i++) {
                    mColorChoices[i] = Color.parseColor(colors[i]);
                }
            }
        } finally {
            a.recycle();
        }

        // The item layout also serves as the widget layout, so it must contain the preview image
        // id bound in onBindView.
        setWidgetLayoutResource(mItemLayoutId);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        mPreviewView = view.findViewById(R.id.dialog_colors_image);
        mPreviewView.setImageDrawable(new ColorDrawable(mValue));
    }

    public void setValue(int value) {
        // If the change listener returns false, the value, storage and preview stay as they are.
        // notifyChanged rebinds the swatch.
        if (callChangeListener(value)) {
            mValue = value;
            persistInt(mValue);
            notifyChanged();
        }
    }

    @Override
    protected void onClickPass() {
        super.onClickPass();
        // The host context must be a SettingsActivity. This preference is passed as the result
        // receiver so that onActivityResult gets the picked color.
        Bundle bundle = ColorPickerDialogFragment.createBundle(getTitle().toString(), mColorChoices, mValue, true, false);
        ((SettingsActivity) getContext()).callStartActivityForResult(this, ColorPickerDialogFragment.class, bundle);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick keeps the current color, and the result counts as handled either way.
        if (resultCode != Activity.RESULT_OK)
            return true;

        // If the extra is missing, the current value is reused, so setValue sees no new color.
        int selectedColor = data.getIntExtra("selected_color", mValue);
        setValue(selectedColor);
        mPreviewView.setImageDrawable(new ColorDrawable(mValue));
        return true;
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getInt(index, 0);
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        // Restores the persisted int, or 0 if none is stored. Otherwise it uses the XML default
        // read in onGetDefaultValue.
        setValue(restoreValue ? getPersistedInt(0) : (Integer) defaultValue);
    }
}
