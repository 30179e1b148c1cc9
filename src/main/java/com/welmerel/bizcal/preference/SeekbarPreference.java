/*
 * Shows an integer preference as a SeekBar in its widget area, bounded by a min, a max and a step
 * read from SeekPreference attributes. The bar counts step indexes while the preference holds real
 * values. onBindView turns the stored value into a progress; dragging turns progress back into
 * mValue and updates the summary live. Releasing the thumb calls setValue, which checks the range,
 * asks the change listener, persists and notifies. The summary comes from a plural resource if one
 * is set, else from a format string, else from the bare number.
 */
package com.welmerel.bizcal.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

import com.welmerel.bizcal.huawei.R;

import java.util.Locale;

public class SeekbarPreference extends BasePreference {

    private int mValue = 0;
    private int mSummaryBasePlural;
    private int mSummaryBase;

    private int  mIncrement, mMinNumber, mMaxNumber;

    public SeekbarPreference(Context context) {
        super(context);

        initAttrs(null, 0);
    }

    public SeekbarPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        initAttrs(attrs, 0);
    }

    public SeekbarPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initAttrs(attrs, defStyleAttr);
    }

    /**
     * Missing attributes fall back to a step of 1 and a range of 0 to 100; -1 marks an absent
     * summary resource.
     */
    private void initAttrs(AttributeSet attrs, int defStyle) {
        TypedArray a = getContext().obtainStyledAttributes(attrs,
                com.welmerel.bizcal.R.styleable.SeekPreference, defStyle, defStyle);

        mSummaryBasePlural = a.getResourceId(com.welmerel.bizcal.R.styleable.SeekPreference_seekSummaryPlural, -1);
        mSummaryBase = a.getResourceId(com.welmerel.bizcal.R.styleable.SeekPreference_seekSummary, -1);

        mIncrement   = a.getInt(com.welmerel.bizcal.R.styleable.SeekPreference_seekIncrement, 1);
        mMinNumber   = a.getInt(com.welmerel.bizcal.R.styleable.SeekPreference_seekMin, 0);
        mMaxNumber   = a.getInt(com.welmerel.bizcal.R.styleable.SeekPreference_seekMax, 100);

        a.recycle();



        setWidgetLayoutResource(R.layout.preference_seekbar);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        SeekBar seekBarPreference = (SeekBar) view.findViewById(R.id.seekbar);

        // Converts the range into a step count, e.g. min 5, max 60, step 5 gives (60-5)/5 = 11,
        // and a stored 20 becomes progress (20-5)/5 = 3. Integer division drops any remainder.
        seekBarPreference.setMax(( mMaxNumber - mMinNumber ) / mIncrement );
        seekBarPreference.setProgress(( mValue - mMinNumber ) / mIncrement);
        seekBarPreference.setEnabled( isEnabled());

        seekBarPreference.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seek, int newProgress, boolean fromUser) {
                // Maps back from progress, e.g. progress 3 gives 3*5+5 = 20. Only mValue and the
                // summary change here; nothing is persisted until the drag ends.
                mValue = ( newProgress * mIncrement ) + mMinNumber;
                setPluralSummary(mValue);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seek) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seek) {
				setValue(mValue);
            }
        });

        // This later call uses the base class's mIsPreferenceEnabled and so replaces the
        // isEnabled() state set above.
        seekBarPreference.setEnabled(mIsPreferenceEnabled);
    }

    public void setValue(int value) {
        // Values outside min..max are silently ignored, so the old value and summary stay.
        if ((value >= mMinNumber) && (value <= mMaxNumber))
            if (callChangeListener(value)) {
                mValue = value;
                setPluralSummary(value);
                persistInt(value);
                notifyChanged();
            }
    }

    private void setPluralSummary(int value) {
        // getQuantityString picks the plural form by value and also passes value as the format
        // argument.
        if (mSummaryBasePlural != -1) {
            setSummary(getContext().getResources().getQuantityString(mSummaryBasePlural, value, value));
        }
        else if (mSummaryBase != -1) {
            setSummary(getContext().getResources().getString(mSummaryBase, value));
        }
        else
            setSummary(String.format(Locale.getDefault(), "%d", value));
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getInt(index, 0);
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        // With no stored value the fallback is 0, which setValue drops when 0 lies below the
        // minimum.
        setValue(restoreValue ? getPersistedInt(0) : (Integer) defaultValue);
    }

    public int getValue() {
        return mValue;
    }
}
