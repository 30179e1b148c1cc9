package com.welmerel.bizcal.ui.noos.authlistener;

import com.dorderex.noos.auth.UserService;

/**
 * Called once services have been taken from a user.
 */
public interface OnServiceRevokedListener {
    void onServiceRevoked(String userId, UserService[] services);
}
