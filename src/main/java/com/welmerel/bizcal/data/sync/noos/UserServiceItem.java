/*
 * Holds one row of a user/service list: a user's service with its sign-in, re-authentication,
 * active and auto-sync flags, a bare service, or a header for a user. Icon and title start empty
 * and are filled through the chaining setters, which look them up in UserServiceHelper from the
 * held service. equals and hashCode cover every field, mutable ones included.
 */
package com.welmerel.bizcal.data.sync.noos;

import com.welmerel.bizcal.ui.BaseActivity;
import com.dorderex.noos.auth.User;
import com.dorderex.noos.auth.UserService;

import java.util.Objects;

public class UserServiceItem {
    private User user;
    private UserService userService;
    private boolean serviceIsSignedIn;
    private boolean serviceNeedsReAuthentication;
    private boolean serviceIsActive;
    private boolean serviceSyncsAutomatically;
    private boolean isHeader;
    private boolean isAuthenticating;
    private int drawableResId;
    private String title;

    /**
     * Full row; drawableResId and title stay 0 and null until setDrawableResId and setTitle or
     * setTitleManually are called.
     */
    public UserServiceItem(User user,
                           UserService userService,
                           boolean serviceIsSignedIn,
                           boolean serviceNeedsReAuthentication,
                           boolean serviceIsActive,
                           boolean serviceSyncsAutomatically) {
        this.user = user;
        this.userService = userService;
        this.serviceIsSignedIn = serviceIsSignedIn;
        this.serviceNeedsReAuthentication = serviceNeedsReAuthentication;
        this.serviceIsActive = serviceIsActive;
        this.serviceSyncsAutomatically = serviceSyncsAutomatically;
    }

    /**
     * Service-only row with no user and every flag false.
     */
    public UserServiceItem(UserService userService) {
        this.userService = userService;
    }

    /**
     * Header row for a user; userService stays null, so setDrawableResId gives 0 and setTitle
     * gives null for it.
     */
    public UserServiceItem(User user, boolean isHeader) {
        this.user = user;
        this.isHeader = isHeader;
    }

    public User getUser() {
        return user;
    }

    public UserService getUserService() {
        return userService;
    }

    public boolean isServiceIsSignedIn() {
        return serviceIsSignedIn;
    }

    public boolean isServiceNeedsReAuthentication() {
        return serviceNeedsReAuthentication;
    }

    public boolean isServiceIsActive() {
        return serviceIsActive;
    }

    /**
     * This changes equality and hash code, so an item must not be changed while it sits in a
     * hash-based collection.
     */
    public void setServiceIsActive(boolean serviceIsActive) {
        this.serviceIsActive = serviceIsActive;
    }

    public boolean isServiceSyncsAutomatically() {
        return serviceSyncsAutomatically;
    }

    public boolean isHeader() {
        return isHeader;
    }

    public boolean isAuthenticating() {
        return isAuthenticating;
    }

    public void setAuthenticating(boolean authenticating) {
        isAuthenticating = authenticating;
    }

    public int getDrawableResId() {
        return drawableResId;
    }

    /**
     * Returns this so it can be chained after a constructor, e.g. new
     * UserServiceItem(GOOGLE_TASKS).setDrawableResId().setTitle(activity).
     */
    public UserServiceItem setDrawableResId() {
        this.drawableResId = UserServiceHelper.getDrawableResId(userService);
        return this;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Overrides any title from setTitle; whichever call comes later wins.
     */
    public UserServiceItem setTitleManually(String title) {
        this.title = title;
        return this;
    }

    public UserServiceItem setTitle(BaseActivity activity) {
        this.title = UserServiceHelper.getTranslatedTitle(activity, userService);
        return this;
    }

    /**
     * Users are compared with their own equals and the service by identity, which is enough for
     * enum constants.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || UserServiceItem.class != o.getClass()) return false;
        UserServiceItem that = (UserServiceItem) o;

        if (serviceIsSignedIn != that.serviceIsSignedIn) return false;
        if (serviceNeedsReAuthentication != that.serviceNeedsReAuthentication)
            return false;
        if (serviceIsActive != that.serviceIsActive) return false;
        if (serviceSyncsAutomatically != that.serviceSyncsAutomatically) return false;
        if (isHeader != that.isHeader) return false;
        if (isAuthenticating != that.isAuthenticating) return false;
        if (drawableResId != that.drawableResId) return false;
        if (!Objects.equals(user, that.user)) return false;
        if (userService != that.userService) return false;
        return Objects.equals(title, that.title);
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, each folded in with factor 31, so equal items always
        // hash alike.
        int result = user != null ? user.hashCode() : 0;
        result = 31 * result + (userService != null ? userService.hashCode() : 0);
        result = 31 * result + (serviceIsSignedIn ? 1 : 0);
        result = 31 * result + (serviceNeedsReAuthentication ? 1 : 0);
        result = 31 * result + (serviceIsActive ? 1 : 0);
        result = 31 * result + (serviceSyncsAutomatically ? 1 : 0);
        result = 31 * result + (isHeader ? 1 : 0);
        result = 31 * result + (isAuthenticating ? 1 : 0);
        result = 31 * result + drawableResId;
        result = 31 * result + (title != null ? title.hashCode() : 0);
        return result;
    }
}
