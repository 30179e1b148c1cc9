/*
 * Passes storage spinner selections to the listener only when a touch came before them, and splits
 * them by whether the adapter marks the new position selectable. onTouch stores the user shown
 * before the touch in mClickedUser. onItemSelected acts only while that field is set and then
 * clears it, so selections made in code without a touch are ignored.
 */
package com.welmerel.bizcal.ui.attachments;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.dorderex.noos.auth.User;

/**
 * ItemSelectedListener for the Mini Storage Spinner. It only reports selections that follow a touch
 * on the spinner, so the user really selected the item.
 *
 * Items that the {@link AttachmentStorageSpinnerAdapter} marks as not selectable are reported via
 * {@link OnItemSelectedByUserListener#onPermittedItemSelectedByUser(User)}.
 */
public class StorageSpinnerItemSelectedListener implements AdapterView.OnItemSelectedListener, View.OnTouchListener {

    /**
     * Non-null only between a touch-down and the next selection event, so it also serves as the
     * flag that the user touched the spinner.
     */
    private User mClickedUser;
    private AttachmentStorageSpinnerAdapter mAdapter;
    private AttachmentSpinner mSpinner;
    private OnItemSelectedByUserListener mListener;

    public StorageSpinnerItemSelectedListener(AttachmentSpinner spinner, AttachmentStorageSpinnerAdapter adapter, OnItemSelectedByUserListener listener) {
        mSpinner = spinner;
        mAdapter = adapter;
        mListener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch(event.getAction()){
            case MotionEvent.ACTION_UP:
                v.performClick();
                break;
            case MotionEvent.ACTION_DOWN:
                // Stores the item that was selected before the touch, so a non-selectable pick can
                // report the user that was showing.
                mClickedUser = mAdapter.getItem(mSpinner.getSelectedItemPosition());
                break;
        }
        // Returning false leaves the touch to the spinner, so it still opens its dropdown.
        return false;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (mClickedUser != null) {
            if (mAdapter != null && mListener != null) {
                if (mAdapter.isItemSelectable(position)) {
                    mListener.onItemSelectedByUser(parent, view, position, id);
                } else {
                    // The listener gets the user stored at touch time, not the item at position.
                    mListener.onPermittedItemSelectedByUser(mClickedUser);
                }
            }
            mClickedUser = null;

        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {}

    public interface OnItemSelectedByUserListener {
        void onItemSelectedByUser(AdapterView<?> parent, View view, int position, long id);
        void onPermittedItemSelectedByUser(User user);
    }
}
