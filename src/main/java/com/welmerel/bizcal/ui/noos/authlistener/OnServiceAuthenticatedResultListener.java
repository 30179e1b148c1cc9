package com.welmerel.bizcal.ui.noos.authlistener;

import com.dorderex.noos.auth.User;
import com.dorderex.noos.auth.android.AddNewUserResult;
import com.google.android.gms.tasks.Task;

/**
 * Callbacks for the result of finishing an authentication; only a success also passes the user.
 */
public interface OnServiceAuthenticatedResultListener {

    void onServiceAuthenticatedResultSuccess(Task<AddNewUserResult> task, User user);
    void onServiceAuthenticatedResultFailure(Task<AddNewUserResult> task);
}
