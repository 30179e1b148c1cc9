/*
 * One page of the item detail screen: a fragment that hands layout, filling, state saving and
 * teardown to a DetailFragmentPageView built in onCreate. newInstance packs the item and page
 * settings into arguments; on recreation the page view gets the saved state instead, and mItem
 * stays null unless setItem supplies one. Activity results are either a request-33 action or are
 * offered in turn to the reminder, attendee and attachment cards.
 */
package com.welmerel.bizcal.ui.content.detailfragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welmerel.bizcal.data.model.BaseItem;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.BaseAnalyticsFragment;
import com.welmerel.bizcal.ui.MainActivity;

public class DetailFragmentPage extends BaseAnalyticsFragment {

    private MainActivity mActivity;
    private DetailFragmentPageView mPageView;
    private BaseItem mItem;

    /**
     * Set by saveFocus and read by updateFocus; saveFocus must run first, or updateFocus restores
     * nothing.
     */
    private boolean mSubtaskEditHasFocus;

    public static DetailFragmentPage newInstance(BaseItem item, boolean originIsBirthdayFragment, boolean isFirstPage,
                                                 DetailSettings detailSettings) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("base_item", item);
        bundle.putBoolean("arg_origin_is_birthday_fragment", originIsBirthdayFragment);
        bundle.putBoolean("arg_is_first_page", isFirstPage);
        bundle.putParcelable("arg_settings", detailSettings);
        DetailFragmentPage fragment = new DetailFragmentPage();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mActivity = (MainActivity) getActivity();
        mPageView = new DetailFragmentPageView(mActivity, this);
        // After a restore the saved bundle replaces the arguments, and the second flag tells the
        // page view which of the two it got.
        mPageView.setBundleArguments(savedInstanceState != null ? savedInstanceState : getArguments(), savedInstanceState != null);

        if (getArguments() != null && savedInstanceState == null) {
            mItem = getArguments().getParcelable("base_item");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPageView.destroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_detail_page, container, false);
        // mItem can be null here after a restore, since onCreate only reads it from the arguments
        // on a fresh start.
        mPageView.createView(rootView, mItem);
        return rootView;
    }

    public int getHeight() {
        return mPageView.getHeight();
    }

    public void saveFocus() {
        mSubtaskEditHasFocus = mPageView.mSubtaskNewEdit.hasFocus();
    }

    public void updateFocus() {
        if (mSubtaskEditHasFocus) {
            mPageView.mSubtaskNewEdit.requestFocus();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mPageView.saveInstanceState(outState);
    }

    public void setItem(BaseItem item) {
        setItem(item, false);
    }

    public void setItem(BaseItem item, boolean subtasksOnly) {
        // Ignored for a null item, and before onCreate, when no page view exists yet.
        if (item != null && mPageView != null) {
            mItem = item;

            // subtasksOnly refreshes only the subtask part; otherwise the whole page is filled
            // again.
            if (subtasksOnly) {
                mPageView.setSubtasks(mItem);

            } else {
                mPageView.fillView(mItem);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 33) {
            if (resultCode == Activity.RESULT_OK) {
                String action = intent.getStringExtra("title");
                // The position arrives as a string extra and is parsed; a non-numeric value throws
                // NumberFormatException.
                int position = Integer.valueOf(intent.getStringExtra("untouched_value_1"));
                DetailFragmentPageView.executeAction(action, position, mActivity);
            }

        } else {
            // The cards get the result in order: reminder, attendee, attachment. The first that
            // returns true consumes it and the rest are skipped.
            if (mPageView != null && mPageView.mReminderCard != null) {
                if (mPageView.mReminderCard.onActivityResult_2(requestCode, resultCode, intent)) {
                    return;
                }
            }
            if (mPageView != null && mPageView.mAttendeeCard != null) {
                if (mPageView.mAttendeeCard.onActivityResult_2(requestCode, resultCode, intent)) {
                    return;
                }
            }
            if (mPageView != null && mPageView.mAttachmentCard != null) {
                if (mPageView.mAttachmentCard.onActivityResult_2(requestCode, resultCode, intent)) {
                    return;
                }
            }

            // Only results that no card handled reach the base implementation.
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }
}
