package com.welmerel.bizcal.ui.noos.authlistener;

import com.dorderex.noos.auth.User;

/**
 * Callbacks for the outcome of the re-authentication dialog.
 */
public interface OnAccountReAuthenticatedListener {
    void onUserReAuthenticatedSuccess(User user);
    void onUserReAuthenticatedFailure();
    void onAccountDeleted(User user);
    void onUserDidNothing();
}
