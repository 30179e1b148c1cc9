package com.welmerel.bizcal.ui.noos.authlistener;

/**
 * Callbacks for the remove-account confirmation.
 */
public interface OnAccountRevokedListener {
    void onAccountRevoked(String userId);
    void onAccountRevokedCancelled(String userId);
}
