/*
 * A Spinner for choosing the storage account, with selection by user and one listener that handles
 * both touches and item selection.
 */
package com.welmerel.bizcal.ui.attachments;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSpinner;

import com.dorderex.noos.auth.User;

public class AttachmentSpinner extends AppCompatSpinner {

    public AttachmentSpinner(Context context) {
        super(context);
    }

    public AttachmentSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Scans the adapter's entries in order and selects the first whose id equals the user's id;
     * with no adapter, a null user or no match, the selection is unchanged.
     */
    public void setSelectionByValue(User user) {
        AttachmentStorageSpinnerAdapter adapter = (AttachmentStorageSpinnerAdapter) getAdapter();
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                if (adapter.getItem(i) != null && user != null && adapter.getItem(i).getId().equals(user.getId())) {
                    setSelection(i);
                    break;
                }
            }
        }
    }

    /**
     * The listener is registered for both touch and item-selected events.
     */
    public void setStorageSpinnerListener(StorageSpinnerItemSelectedListener listener) {
        this.setOnTouchListener(listener);
        this.setOnItemSelectedListener(listener);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
