/*
 * Callbacks that report whether a service authentication task succeeded or failed, each receiving
 * the task and the user.
 */
package com.welmerel.bizcal.ui.noos.authlistener;

import com.dorderex.noos.auth.User;
import com.dorderex.noos.auth.android.AuthenticateResult;
import com.google.android.gms.tasks.Task;

public interface OnServiceAuthenticatedListener {

    void onServiceAuthenticatedSuccess(Task<AuthenticateResult> task, User user);
    void onServiceAuthenticatedFailure(Task<AuthenticateResult> task, User user);

}
