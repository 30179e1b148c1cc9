package com.welmerel.bizcal.ui.noos.dialog;

import com.dorderex.noos.auth.User;

/**
 * Callbacks of the dialog that offers existing users for a service.
 */
public interface ChooseExistingUserDialogListener {
    void onItemClicked(User user);
    void onChooseOtherAccount();
    void onCancel();
}
