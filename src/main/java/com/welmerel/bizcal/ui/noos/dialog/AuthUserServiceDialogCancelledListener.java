package com.welmerel.bizcal.ui.noos.dialog;

/**
 * Called when the add-account dialog is cancelled.
 */
public interface AuthUserServiceDialogCancelledListener {
    void onCancel();
}
