package com.welmerel.bizcal.ui.noos.authlistener;

import com.dorderex.noos.auth.User;
import com.google.android.gms.tasks.Task;

/**
 * Callbacks for a boolean authentication result; only a success also passes the user.
 */
public interface OnServiceAuthenticatedResultListener {

    void onServiceAuthenticatedResultSuccess(Task<Boolean> task, User user);
    void onServiceAuthenticatedResultFailure(Task<Boolean> task);
}
