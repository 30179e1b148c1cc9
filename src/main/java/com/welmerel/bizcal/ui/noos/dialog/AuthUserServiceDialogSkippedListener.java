package com.welmerel.bizcal.ui.noos.dialog;

/**
 * Called when the add-account dialog is skipped.
 */
public interface AuthUserServiceDialogSkippedListener {
    void onSkip();
}
