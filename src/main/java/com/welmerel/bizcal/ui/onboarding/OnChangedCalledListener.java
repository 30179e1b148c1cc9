/*
 * Callback for a change in the list of signed-in users.
 */
package com.welmerel.bizcal.ui.onboarding;

import com.dorderex.noos.auth.User;

import java.util.List;

public interface OnChangedCalledListener {
    void onChangedCalled(List<User> users);
}
