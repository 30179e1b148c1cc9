/*
 * Checks once, in the constructor, whether Google Play services can be used and caches the answer
 * for both the availability query and the user-type choice; a later change on the device is seen
 * only by a new instance.
 */
package com.welmerel.bizcal.data.googleplay;

import android.content.Context;

import com.dorderex.noos.auth.UserType;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

public class RealGoogleAvailability implements GoogleAvailability {

    private Context mContext;
    private GoogleApiAvailability mGoogleApiAvailability;
    private boolean mAvailable;

    public RealGoogleAvailability(Context context) {
        mContext = context;
        mGoogleApiAvailability = GoogleApiAvailability.getInstance();
        mAvailable = checkAvailability();
    }

    /**
     * SUCCESS is available and SERVICE_INVALID is not; any other code counts as available only
     * when the user can resolve it, for example by updating.
     */
    private boolean checkAvailability() {
        boolean available;
        int availability = mGoogleApiAvailability.isGooglePlayServicesAvailable(mContext);
        if (availability == ConnectionResult.SUCCESS) {
            available = true;
        } else if (availability == ConnectionResult.SERVICE_INVALID) {
            available = false;
        } else {
            available = mGoogleApiAvailability.isUserResolvableError(availability);
        }
        return available;
    }

    @Override
    public boolean isGooglePlayServicesAvailable() {
        return mAvailable;
    }

    @Override
    public UserType getOptimalGoogleUserType() {
        if (mAvailable) {
            return UserType.GOOGLE_PLAY_SERVICES;
        } else {
            return UserType.GOOGLE_OPEN_ID;
        }
    }
}
