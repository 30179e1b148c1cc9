/*
 * Shows a task's priority as a row of five icon tabs in a SlidingTabLayout and writes the chosen
 * priority back to the task. Tab positions 0 to 4 map to priorities -2 to 2 by subtracting 2, and
 * setItem maps back by adding 2. When the pro feature checked in init is enabled, a changed
 * selection updates the task and saves it unless the card is on an edit screen. Otherwise a user
 * selection opens the upgrade screen instead. setItem must run before any selection reaches the
 * listener, because the listener reads the task.
 */
package com.welmerel.bizcal.view.component;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welmerel.bizcal.data.model.tasks.Task;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.GoProActivity;
import com.welmerel.bizcal.util.EventUtil;
import com.welmerel.bizcal.util.ProUtil;
import com.welmerel.bizcal.view.SlidingTabLayout;

public class PriorityCard extends LinearLayout {

    SlidingTabLayout mSelector;
    TextView mTextViewPro;

    private Task mTask;
    /**
     * Read once in init and only when the context is an Activity; for any other context it stays
     * false, and the non-pro branch of the listener then does nothing at all.
     */
    private boolean mProEnabled;
    private boolean mEditScreenMode;
    /**
     * Set by setItem so that the next selection in the non-pro branch does not open the upgrade
     * screen, such as one caused by setItem's own setSelectedPosition; that branch clears it
     * again.
     */
    private boolean mSelectorAutomaticallyCalled;


    public PriorityCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PriorityCard(Context context) {
        super(context);
        init(context);
    }

    private void init(final Context context) {
        if (context instanceof Activity) {
            // Feature number 2 is the same package number that ProFeatureCard pairs with the tasks
            // package texts.
            mProEnabled = ProUtil.isFeatureEnabled((Activity) context, context, 2);
        }

        TypedValue typedValue = new TypedValue();
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.comp_priority_card, this, true);
        mTextViewPro = (TextView) view.findViewById(R.id.priority_card_pro);
        mSelector = (SlidingTabLayout) view.findViewById(R.id.priority_card_selector);

        // Both colours come from theme attributes: resolveAttribute fills typedValue with a
        // resource id, which getColor turns into a colour; the same TypedValue is reused for the
        // second lookup.
        context.getTheme().resolveAttribute(R.attr.divider_thin, typedValue, true);
        mSelector.setDividerColors(getResources().getColor(typedValue.resourceId));
        getContext().getTheme().resolveAttribute(R.attr.active_indicator, typedValue, true);
        mSelector.setSelectedIndicatorColors(getResources().getColor(typedValue.resourceId));
        mSelector.drawFullLine(false);
        mSelector.setCustomTabAdapter(new Adapter(context));

        mSelector.setOnPageChangeListener(new SlidingTabLayout.SimplePageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                if (mProEnabled) {
                    // Example: tapping the fourth tab, position 3, gives priority 1.
                    int priorityInt = position - 2;
                    // Unchanged values are skipped, so re-selecting the current priority or
                    // setItem restoring it triggers no save.
                    if (priorityInt != mTask.getPriority()) {
                        mTask.setPriority(priorityInt);
                        // On the edit screen the change stays in the Task object only and is not
                        // saved here.
                        if (!mEditScreenMode) {
                            mTask.save(getContext(), 2, null, true);
                        }
                    }
                } else {
                    if ((context instanceof Activity)) {
                        if (!mSelectorAutomaticallyCalled) {
                            Activity activity = (Activity) context;
                            // A negative request code means no result is delivered back to the
                            // activity.
                            activity.startActivityForResult(GoProActivity.getIntent(context, 7, "pro_package_full"), -1);
                        }
                        mSelectorAutomaticallyCalled = false;
                    }
                }
            }
        });
    }

    public void showProText() {
        mTextViewPro.setVisibility(View.VISIBLE);
    }

    public void hideProText() {
        mTextViewPro.setVisibility(View.GONE);
    }

    public void setItem(Task task, boolean editScreenMode) {
        setItem(task, editScreenMode, null);
    }

    public void setItem(Task task, boolean editScreenMode, SlidingTabLayout.SimplePageChangeListener simplePageChangeListener) {
        mTask = task;
        mEditScreenMode = editScreenMode;
        mSelectorAutomaticallyCalled = true;
        // Example: priority -2 selects position 0 and priority 2 selects position 4.
        mSelector.setSelectedPosition(mTask.getPriority() + 2, false);

        // A caller's listener is only set after the initial selection call, so that call still
        // goes to the built-in listener.
        if (simplePageChangeListener != null) {
            mSelector.setOnPageChangeListener(simplePageChangeListener);
        }
    }

    /**
     * Builds the five tabs; each tab's icon and spoken label come from the priority for its
     * position, which is the position minus 2.
     */
    private static class Adapter implements SlidingTabLayout.TabAdapter {
        private Context mContext;
        private int mBackground;

        private Adapter(Context context) {
            mContext = context;

            TypedValue selectableItemBackground = new TypedValue();
            mContext.getTheme().resolveAttribute(R.attr.selectableItemBackground, selectableItemBackground, true);
            // The theme's selectable background is resolved once to a resource id, so every tab
            // gets the same touch feedback.
            mBackground = selectableItemBackground.resourceId;
        }

        @Override public int getCount() {
            return 5;
        }

        @Override public CharSequence getPageTitle(int position) {
            // Tabs carry no title text; the content description set in getView names each one
            // instead.
            return null;
        }

        @Override
        public View getView(int position) {
            ImageView tab = new ImageView(mContext);
            // Weight 1 with full height lets the five tabs share the row's width.
            tab.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
            tab.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            tab.setImageResource(EventUtil.getPriorityDrawable(mContext, position - 2));
            tab.setBackgroundResource(mBackground);

            tab.setContentDescription(mContext.getResources().getString(EventUtil.getPriorityString(position - 2)));

            return tab;
        }
    }
}
