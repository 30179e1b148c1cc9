// Stand-in for betterpickers' DatePickerBuilder (the served 3.1.0 build lacks setDropYear and
// calls android.support.*): shows a DatePickerDialogFragment starting at today.
package com.codetroopers.betterpickers.datepicker;

import androidx.fragment.app.FragmentManager;

public class DatePickerBuilder {
    private FragmentManager mManager;
    private int mStyleResId;
    private boolean mDropYear;

    public DatePickerBuilder setFragmentManager(FragmentManager manager) {
        mManager = manager;
        return this;
    }

    public DatePickerBuilder setStyleResId(int styleResId) {
        mStyleResId = styleResId;
        return this;
    }

    public DatePickerBuilder setDropYear(boolean dropYear) {
        mDropYear = dropYear;
        return this;
    }

    public void show() {
        if (mManager != null) {
            DatePickerDialogFragment.newInstance(mStyleResId, mDropYear).show(mManager, "date_dialog");
        }
    }
}
