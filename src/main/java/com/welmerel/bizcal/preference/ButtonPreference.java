/*
 * Preference row with an optional image button beside it and an optional summary text color. Taps
 * on the row and on the button reach their own listeners only while the feature is unlocked.
 * Otherwise both fall back to the base click, which shows the upgrade dialog.
 */
package com.welmerel.bizcal.preference;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.view.IconImageButton;

public class ButtonPreference extends BasePreference {

    private Drawable mButtonDrawable;
    private View.OnClickListener mButtonClickListener;
    private int mSummaryTextColor;

    public ButtonPreference(Context context) {
        super(context);
        init();
    }

    private void init() {
        // The layout must contain the row and button ids looked up in onBindView; a missing view
        // is skipped.
        setLayoutResource(R.layout.preference_button);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        LinearLayout layout = view.findViewById(R.id.preference_button_layout);
        if (layout != null) {
            // Row taps call the preference click listener directly instead of going through
            // onClick, so onClickPass is not involved.
            layout.setOnClickListener(v -> {
                if (mIsPreferenceEnabled) {
                    if (getOnPreferenceClickListener() != null) {
                        getOnPreferenceClickListener().onPreferenceClick(ButtonPreference.this);
                    }
                } else {
                    // Pro feature
                    super.onClick();
                }
            });
        }

        IconImageButton button = view.findViewById(R.id.preference_button);
        if (button != null) {
            // The button is shown only when a drawable was set. setButton does not rebind the
            // view, so it takes effect at the next binding.
            if (mButtonDrawable != null) {
                button.setVisibility(View.VISIBLE);
                button.setImageDrawable(mButtonDrawable);
                button.setOnClickListener(v -> {
                    if (mIsPreferenceEnabled) {
                        if (mButtonClickListener != null) {
                            mButtonClickListener.onClick(v);
                        }
                    } else {
                        // Pro feature
                        super.onClick();
                    }
                });
            } else {
                button.setVisibility(View.GONE);
            }
        }

        // Zero means no override, so a fully transparent color cannot be applied.
        if (mSummaryTextColor != 0) {
            final TextView summaryView = view.findViewById(android.R.id.summary);
            if (summaryView != null) {
                summaryView.setTextColor(mSummaryTextColor);
            }
        }
    }

    /**
     * Takes a string resource id and an ARGB color. The color is applied when the view is next
     * bound.
     */
    public void setSummary(int summary, int color) {
        super.setSummary(summary);
        mSummaryTextColor = color;
    }

    public void setButton(Drawable buttonDrawable) {
        mButtonDrawable = buttonDrawable;
    }

    public void setOnButtonClickListener(View.OnClickListener clickListener) {
        mButtonClickListener = clickListener;
    }
}
