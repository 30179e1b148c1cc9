package com.welmerel.bizcal.data.googleplay;

import com.dorderex.noos.auth.UserType;

/**
 * Whether Google Play services can be used, and so which kind of Google user to add.
 */
public interface GoogleAvailability {
    boolean isGooglePlayServicesAvailable();

    UserType getOptimalGoogleUserType();
}
