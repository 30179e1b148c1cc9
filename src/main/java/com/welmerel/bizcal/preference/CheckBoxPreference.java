/*
 * Checkbox preference built on the lockable base. A tap on an unlocked row toggles a boolean, lets
 * the change listener veto it, persists it and updates dependents. The checkbox widget only
 * mirrors the state and takes no clicks. A non-persistent preference keeps its value across state
 * saves through SavedState.
 */
package com.welmerel.bizcal.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.welmerel.bizcal.huawei.R;

public class CheckBoxPreference extends BasePreference {

    boolean mChecked;
    private boolean mCheckedSet;
    private CheckBox mCheckBox;

    public CheckBoxPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWidgetLayoutResource(R.layout.preference_checkbox);
    }

    public CheckBoxPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWidgetLayoutResource(R.layout.preference_checkbox);
    }

    public CheckBoxPreference(Context context) {
        // The two-argument constructor already sets the widget layout.
        this(context, null);
        setWidgetLayoutResource(R.layout.preference_checkbox);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        // These two opt-in keys have long summaries, so their summary may wrap to up to 100 lines.
        if (getKey() != null &&
                (getKey().equals("analytics_opt_in") || getKey().equals("crashlytics_opt_in"))) {
            TextView summary = view.findViewById(android.R.id.summary);
            if (summary != null) {
                summary.setMaxLines(100);
            }
        }

        mCheckBox = view.findViewById(R.id.checkbox);
        // The checkbox is drawn disabled for a locked feature and never takes clicks, so every tap
        // goes to the row.
        mCheckBox.setChecked(mChecked);
        mCheckBox.setEnabled(mIsPreferenceEnabled);
        mCheckBox.setClickable(false);
    }

    @Override
    protected void onClickPass() {

        super.onClickPass();

        // Keeps the base click behaviour and then toggles. If the change listener returns false,
        // the value stays as it was.
        boolean newValue = !isChecked();
        if (callChangeListener(newValue)) {
            setChecked(newValue);
        }
    }

    public void setChecked(boolean checked) {

        // The first call stores the value even if it equals the current one, so a default gets
        // persisted; later calls act only on a real change. For example, starting from false, the
        // first setChecked(false) persists false without notifying, and a second call does
        // nothing.
        boolean notifyChanged = (mChecked != checked);

        if (notifyChanged || !mCheckedSet) {
            mChecked = checked;
            mCheckedSet = true;
            persistBoolean(checked);
            if (mCheckBox != null) {
                mCheckBox.setChecked(mChecked);
            }
            if (notifyChanged) {
                notifyDependencyChange(shouldDisableDependents());
                notifyChanged();
            }
        }
    }

    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public boolean shouldDisableDependents() {
        // An unchecked box disables dependent preferences, as does any reason the base class
        // reports.
        boolean shouldDisableDependents = !mChecked;
        return shouldDisableDependents || super.shouldDisableDependents();
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getBoolean(index, false);
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        // On restore, the persisted value is read with the in-memory value as fallback. Otherwise
        // the XML default is used, which is false when unspecified.
        setChecked(restoreValue ? getPersistedBoolean(mChecked) : (Boolean) defaultValue);
    }

    @Override
    protected Parcelable onSaveInstanceState() {

        final Parcelable superState = super.onSaveInstanceState();
        // Persisted preferences reload from storage, so only non-persistent ones save the flag
        // here.
        if (isPersistent()) {
            // No need to save instance state since it's persistent
            return superState;
        }

        final SavedState myState = new SavedState(superState);
        myState.checked = isChecked();
        return myState;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Only an exact SavedState carries the flag; any other state goes to the base class
        // unchanged.
        if (state != null && state.getClass().equals(SavedState.class)) {
            SavedState myState = (SavedState) state;
            super.onRestoreInstanceState(myState.getSuperState());
            setChecked(myState.checked);
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    /**
     * Parcels the flag after the base state as an int, 1 for true and 0 for false. The read order
     * in the Parcel constructor must match writeToParcel.
     */
    static class SavedState extends Preference.BaseSavedState {
        boolean checked;

        SavedState(Parcel source) {
            super(source);
            checked = source.readInt() == 1;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(checked ? 1 : 0);
        }

        SavedState(Parcelable superState) {
            super(superState);
        }

        public static final Parcelable.Creator<SavedState> CREATOR =
                new Parcelable.Creator<SavedState>() {
                    @Override
                    public SavedState createFromParcel(Parcel in) {
                        return new SavedState(in);
                    }

                    @Override
                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };
    }
}
