/*
 * Gives the service sets to request per provider: a fixed Microsoft group, and a Google group
 * built from the app's sync settings.
 */
package com.welmerel.bizcal.data.sync.noos;

import android.app.Activity;

import com.welmerel.bizcal.BizCalApplication;
import com.dorderex.noos.auth.UserService;

import java.util.ArrayList;
import java.util.List;

public abstract class UserServicesGroups {

    /**
     * Mailbox settings is not listed; UserManagerHelper.getServices adds it when calendar or tasks
     * are requested.
     */
    public static final UserService[] MICROSOFT = new UserService[] {UserService.MICROSOFT_CALENDAR, UserService.MICROSOFT_TASKS, UserService.MICROSOFT_ONE_DRIVE};

    /**
     * Drive is always present and last; for example, calendar sync on and tasks sync off give
     * [GOOGLE_CALENDAR, GOOGLE_DRIVE]. The activity's application must be a BizCalApplication, or
     * the cast throws.
     */
    public static UserService[] getGoogleUserServices(Activity activity) {
        List<UserService> userServices = new ArrayList<>();

        // Calendar and tasks services are only included when their sync is enabled
        if(((BizCalApplication) activity.getApplication()).isGoogleCalendarSyncEnabled()) {
            userServices.add(UserService.GOOGLE_CALENDAR);
        }
        if(((BizCalApplication) activity.getApplication()).isGoogleTaskSyncEnabled()) {
            userServices.add(UserService.GOOGLE_TASKS);
        }
        userServices.add(UserService.GOOGLE_DRIVE);

        return userServices.toArray(new UserService[0]);
    }

}
