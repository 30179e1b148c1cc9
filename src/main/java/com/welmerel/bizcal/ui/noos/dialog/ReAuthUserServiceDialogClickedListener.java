/*
 * Lets the re-authentication dialog report its outcome: re-authenticate the user, remove the
 * account with all its included services, or close without acting.
 */
package com.welmerel.bizcal.ui.noos.dialog;

import com.dorderex.noos.auth.User;
import com.dorderex.noos.auth.UserService;

/**
 * Callbacks of the re-authentication dialog.
 */
public interface ReAuthUserServiceDialogClickedListener {
    void onReAuthenticateClicked(User user);
    void onRemoveAccountClicked(User user, UserService[] allIncludedServices);
    void onDialogClosedWithoutAction();
}
