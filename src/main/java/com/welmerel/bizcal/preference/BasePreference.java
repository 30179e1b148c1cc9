/*
 * Preference base that locks features the user has not enabled. A locked preference shows a
 * colored pro label in place of its summary and stays clickable, and a tap opens an upgrade dialog
 * instead of running its click. An optional warning flag colors the title. Subclasses read
 * mIsPreferenceEnabled and put their click behaviour in onClickPass, which runs only when
 * unlocked.
 */
package com.welmerel.bizcal.preference;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build.VERSION_CODES;
import android.preference.Preference;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import com.welmerel.bizcal.appwidgets.configuration.WidgetConfigureActivity;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.dialogs.GoProDialogFragment;
import com.welmerel.bizcal.ui.settings.SettingsActivity;
import com.welmerel.bizcal.util.ProUtil;

public class BasePreference extends Preference {

    /**
     * Package-visible so subclasses can gate their own widgets and listeners. It is computed once
     * in init from the key.
     */
    boolean mIsPreferenceEnabled;
    private int mFeaturePackage;
    private boolean mIsWarning = false;

    public BasePreference(Context context) {
        super(context);
        init(context, null, 0);
    }

    public BasePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public BasePreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    @TargetApi(VERSION_CODES.LOLLIPOP)
    public BasePreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr);
    }

    /**
     * Runs from every constructor after the framework constructor, so the key is already set. The
     * lock state is fixed here and not recomputed later.
     */
    public void init(Context context, AttributeSet attrs, int defStyleAttr) {
        mFeaturePackage = ProUtil.getPackageForPreference(getKey());
        mIsPreferenceEnabled = ProUtil.isFeatureEnabled(null, getContext(), mFeaturePackage);

        // Passes the summary back through the override so a locked preference swaps in the pro
        // label.
        setSummary(getSummary());

        mIsWarning = false;
        // prefWarning is read only when inflating from XML, so instances built in code start
        // without a warning.
        if (attrs != null) {
            TypedArray a = getContext().getTheme().obtainStyledAttributes(
                    attrs, com.welmerel.bizcal.R.styleable.BasePreference, defStyleAttr, defStyleAttr);
            try {
                mIsWarning = a.getBoolean(com.welmerel.bizcal.R.styleable.BasePreference_prefWarning, false);
            } finally {
                a.recycle();
            }
        }

        // Setting the title again runs the override, so an inflated title gets the warning color
        // once the flag is known.
        if (mIsWarning) {
            setTitle(getTitle());
        }
    }

    public void setIsWarning(boolean isWarning) {
        mIsWarning = isWarning;
        // Turning the warning off strips every span from the current title, including any styling
        // it had before.
        if (!mIsWarning) {
            SpannableString s = new SpannableString(getTitle());
            Object[] spans = s.getSpans(0, s.length(), Object.class);
            for(Object span:spans) {
                s.removeSpan(span);
            }

            setTitle(s);
        } else {
            setTitle(getTitle());
        }
    }

    @Override
    public void setSummary(CharSequence summary) {
        if (mIsPreferenceEnabled) {
            super.setSummary(summary);
        } else {
            SpannableString s = new SpannableString(getContext().getString(R.string.pro_feature));
            s.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.color_pro)),
                    0, s.length(), 0);
            super.setSummary(s);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        if (mIsWarning) {
            SpannableString s = new SpannableString(title);
            s.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.color_pro)),
                    0, s.length(), 0);
            super.setTitle(s);
        } else {
            super.setTitle(title);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (mIsPreferenceEnabled) {
            super.setEnabled(enabled);
        } else {
            // A locked preference is forced enabled so a tap still reaches onClick and shows the
            // upgrade dialog.
            super.setEnabled(true);
        }
    }

    @Override
    protected void onClick() {
        if (mIsPreferenceEnabled) {
            onClickPass();
        } else {
            // Only these two host activities can launch the dialog. In any other host, a tap on a
            // locked preference does nothing.
            if (getContext() instanceof SettingsActivity) {
                ((SettingsActivity) getContext()).callStartActivityForResult(
                        null, GoProDialogFragment.class, null);
            } else if (getContext() instanceof WidgetConfigureActivity){
                ((WidgetConfigureActivity) getContext()).callStartActivityForResult(
                        null, GoProDialogFragment.class, null);
            }
        }
    }

    /**
     * Hook for the unlocked click. Overrides call through to keep the framework click handling.
     */
    protected void onClickPass() {
        super.onClick();
    }

}
