/*
 * Callbacks for adding a user: success with the user, failure, and an OK activity result.
 */
package com.welmerel.bizcal.ui.noos.authlistener;

import com.dorderex.noos.auth.User;

public interface OnUserAddedListener {

    void onUserAddedSuccess(User user);
    void onUserAddedFailure();
    void onUserAddedActivityResultOk();
}
