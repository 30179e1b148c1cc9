/*
 * A horizontal preference row showing a title, a summary formatted from the current value, and a
 * seek bar whose positions map to evenly stepped integers between a minimum and a maximum. The
 * bar's progress is stored as (value - min) / increment and converted back as min + progress *
 * increment. The summary is redrawn on every move, and the listener is told only when the user
 * lets go. When the row is marked pro and the feature check fails, the bar is disabled, the
 * summary shows a pro label, and tapping the row opens the upgrade dialog through the hosting
 * activity.
 */
package com.welmerel.bizcal.appwidgets.configuration.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welmerel.bizcal.appwidgets.configuration.WidgetConfigureActivity;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.dialogs.GoProDialogFragment;
import com.welmerel.bizcal.util.ProUtil;

public class PreferenceSeekBar extends LinearLayout implements View.OnClickListener {

    private SeekBar mSeekBar;
    private TextView txtSummary;
    private String mTitle;
    private String mSummaryBase;
    /**
     * Holds the real value, not the bar position, and stays zero until setValue is called.
     */
    private int mValue;
    private boolean mIsPro;
    private OnValueChangedListener mOnValueChangedListener;
    private int mIncrement;
    private int mMinNumber;
    private Context mContext;
    private boolean mIsWidgetThemingEnabled;

    public interface OnValueChangedListener {
        void onValueChanged(int value);
    }

    public PreferenceSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public PreferenceSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        mContext = context;
        TypedArray a = getContext().obtainStyledAttributes(attrs, com.welmerel.bizcal.R.styleable.WidgetPreference, defStyleAttr, defStyleAttr);
        mTitle = a.getString(6);
        mSummaryBase = a.getString(5);
        mIsPro = a.getBoolean(3, false);
        mIncrement = a.getInt(0, 1);
        mMinNumber = a.getInt(2, 0);
        int mMaxNumber = a.getInt(1, 100);
        a.recycle();

        // The row is interactive unless it is pro and ProUtil reports the feature off. This one
        // flag drives clickability, the summary text and whether the bar is enabled.
        mIsWidgetThemingEnabled = !mIsPro || ProUtil.isFeatureEnabled(null, mContext, 1);

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setClickable(!mIsWidgetThemingEnabled);
        if (!mIsWidgetThemingEnabled) {
            setOnClickListener(this);
        }

        LayoutInflater.from(mContext).inflate(R.layout.appwidget_preference_seekbar, this, true);

        TextView txtTitle = (TextView) findViewById(R.id.appwidget_title);
        txtTitle.setText(mTitle);

        txtSummary = (TextView) findViewById(R.id.appwidget_summary);
        // mSummaryBase is used as a format string taking a single integer.
        txtSummary.setText(mIsWidgetThemingEnabled ? String.format(mSummaryBase, mValue) : mContext.getString(R.string.pro_feature));
        if (!mIsWidgetThemingEnabled) {
            txtSummary.setTextColor(mContext.getResources().getColor(R.color.color_pro));
        }

        mSeekBar = (SeekBar) findViewById(R.id.appwidget_seekbar);
        // Bar positions count steps. With min 10, max 50 and increment 5 the bar runs from 0 to 8,
        // and integer division drops any partial last step.
        mSeekBar.setMax((mMaxNumber-mMinNumber)/mIncrement);
        mSeekBar.setProgress((mValue-mMinNumber)/mIncrement);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // In the example above, progress 3 gives 10 + 3 * 5 = 25.
                mValue = mMinNumber+progress*mIncrement;
                txtSummary.setText(String.format(mSummaryBase, mValue));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Reports once per drag release rather than on every intermediate step.
                if (mOnValueChangedListener != null) {
                    mOnValueChangedListener.onValueChanged(mValue);
                }
            }
        });
        mSeekBar.setEnabled(mIsWidgetThemingEnabled);
    }

    /**
     * Max is not stored in a field, so the new range lives only in the bar. This must run after
     * init, which assigns mSeekBar.
     */
    public void setMinMaxIncrement(int min, int max, int increment) {
        this.mMinNumber = min;
        this.mIncrement = increment;
        mSeekBar.setMax((max-mMinNumber)/mIncrement);
        mSeekBar.setProgress((mValue-mMinNumber)/mIncrement);
    }

    @Override
    public void onClick(View v) {
        // Reached only when the row is locked. The upgrade screen opens only if the context is the
        // configuration activity.
        if (mContext instanceof WidgetConfigureActivity) {
            ((WidgetConfigureActivity) mContext).callStartActivityForResult(null, GoProDialogFragment.class, null);
        }
    }

    public void setOnValueChangedListener(OnValueChangedListener listener) {
        mOnValueChangedListener = listener;
    }

    /**
     * Re-derives the summary and bar position from mValue, so setValue, setTitle and setPro all
     * show the stored value.
     */
    private void update() {
        txtSummary.setText(mIsWidgetThemingEnabled ? String.format(mSummaryBase, mValue) : mContext.getString(R.string.pro_feature));
        mSeekBar.setProgress((mValue-mMinNumber)/mIncrement);
        invalidate();
        requestLayout();
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
        ((TextView) findViewById(R.id.appwidget_title)).setText(mTitle);
        update();
    }

    public void setPro(boolean aPro) {
        mIsPro = aPro;
        update();
    }

    public int getValue() {
        return mValue;
    }

    /**
     * Integer division truncates the bar position, so a value off the min/increment grid lands on
     * a step position rather than between steps.
     */
    public void setValue(int value) {
        mValue = value;
        update();
    }

}
