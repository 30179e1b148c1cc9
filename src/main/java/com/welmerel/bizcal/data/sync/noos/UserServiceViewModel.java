/*
 * Keeps, for a screen, the observed list of signed-in users and lists filtered from it: users with
 * a tasks service, and users with an attachment storage service plus a local user. Attachment
 * tokens are read from and loaded through the AttachmentUserTokenHolder singleton, and are cleared
 * from both it and the stored settings. The remaining fields hold the current user and a request's
 * type, id and services as plain state behind setters and getters.
 */
package com.welmerel.bizcal.data.sync.noos;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;

import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.ui.noos.BaseAuthActivity;
import com.welmerel.bizcal.util.attachments.AttachmentUserUtil;
import com.dorderex.noos.auth.User;
import com.dorderex.noos.auth.UserService;
import com.dorderex.noos.auth.UserType;
import com.dorderex.noos.auth.android.AuthComponent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class UserServiceViewModel extends AndroidViewModel {
    /**
     * Created on the first call to getUsersLiveData and reused afterwards.
     */
    private LiveData<List<User>> mUsers;
    private List<User> mAttachmentUsers;
    private List<User> mTaskUsers;
    private User mCurrentUser;
    private UserType mRequestUserType;
    private String mRequestUserId;
    private Set<UserService> mRequestUserServices;

    public UserServiceViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Asks AuthComponent for the user manager's LiveData only once per view model; later calls
     * return the cached object.
     */
    @NonNull
    public LiveData<List<User>> getUsersLiveData() {
        if(mUsers == null) {
            LiveData<List<User>> users = AuthComponent.Companion.from(getApplication()).userManager().users();
            sortUsersByEmail(users);
            this.mUsers = users;
        }
        return mUsers;
    }

    /**
     * Null until the LiveData holds a value; nothing observes it here, so the result is only a
     * snapshot.
     */
    @Nullable
    public List<User> getUsers() {
        return getUsersLiveData().getValue();
    }

    /**
     * Keeps users with Google or Microsoft tasks access, then appends existingUser if absent so a
     * user already chosen stays selectable without that access. With no users yet, mTaskUsers is
     * left as it was, possibly null.
     */
    public void loadTaskUsers(@Nullable User existingUser) {
        if(getUsersLiveData() == null) {
            return;
        }
        List<User> users = getUsersLiveData().getValue();
        if(users == null || users.size() == 0) {
            return;
        }
        mTaskUsers = new ArrayList<>();
        for (User user : users) {
            if(!user.hasAccessTo(UserService.GOOGLE_TASKS) && !user.hasAccessTo(UserService.MICROSOFT_TASKS)) {
                continue;
            }
            mTaskUsers.add(user);
        }
        if(existingUser != null && !mTaskUsers.contains(existingUser)) {
            mTaskUsers.add(existingUser);
        }
    }

    /**
     * Unlike loadTaskUsers, a missing user list is treated as empty, so the result always ends
     * with the local user from AttachmentUserUtil, even with no signed-in users. Example: users [A
     * with Drive, B with only calendar] and existingUser B give [A, B, local].
     */
    public void loadAttachmentUsers(@Nullable User existingUser) {
        if(getUsersLiveData() == null) {
            return;
        }

        List<User> users = getUsersLiveData().getValue();
        if(users == null) {
            users = new ArrayList<>();
        }

        mAttachmentUsers = new ArrayList<>();
        for (User user : users) {
            if(!user.hasAccessTo(UserService.GOOGLE_DRIVE) && !user.hasAccessTo(UserService.MICROSOFT_ONE_DRIVE) && !user.hasAccessTo(UserService.DROPBOX_FULL)) {
                continue;
            }
            mAttachmentUsers.add(user);
        }
        if(existingUser != null && !mAttachmentUsers.contains(existingUser)) {
            mAttachmentUsers.add(existingUser);
        }

        User localUser = AttachmentUserUtil.generateLocalUser();
        mAttachmentUsers.add(localUser);
    }

    public void loadAttachmentToken(User user, BaseAuthActivity activity, AttachmentUserTokenLoadedListener listener) {
        AttachmentUserTokenHolder.getInstance().loadAttachmentUserToken(user, activity, listener);
    }
    /**
     * Clears the in-memory and stored token for the user before asking the holder to load one.
     */
    public void clearAndReloadToken(User user, BaseAuthActivity activity, AttachmentUserTokenLoadedListener listener) {
        clearToken(activity, user);
        AttachmentUserTokenHolder.getInstance().loadAttachmentUserToken(user, activity, listener);
    }

    /**
     * The holder's token map is keyed by user id; the settings copy is removed even when the
     * holder has no map.
     */
    public void clearToken(BaseAuthActivity activity, User user) {
        AttachmentUserTokenHolder tokenHolder = AttachmentUserTokenHolder.getInstance();
        if(tokenHolder.getAttachmentUserTokens() != null) {
            tokenHolder.getAttachmentUserTokens().remove(user.getId());
        }
        SettingsHelper.Attachments.removeAttachmentUserToken(activity, user.getId());
    }

    /**
     * Reads only the holder's in-memory map, returning null when nothing is loaded for the user,
     * and starts no load.
     */
    public String getAttachmentToken(User user) {
        AttachmentUserTokenHolder tokenHolder = AttachmentUserTokenHolder.getInstance();
        if(tokenHolder.getAttachmentUserTokens() != null) {
            AttachmentUserTokenWrapper attachmentUserToken = tokenHolder.getAttachmentUserTokens().get(user.getId());
            if(attachmentUserToken != null) {
                return attachmentUserToken.getToken();
            }
        }
        return null;
    }

    private void sortUsersByEmail(@Nullable LiveData<List<User>> mUsers) {
        if(mUsers != null) {
            Transformations.map(mUsers, data -> {
                ArrayList<User> filtered = new ArrayList<>(data);
                Collections.sort(filtered, (o1, o2) -> o1.getEmail().compareToIgnoreCase(o2.getEmail()));
                return filtered;
            });
        }
    }

    @Nullable
    public List<User> getAttachmentUsers() {
        return mAttachmentUsers;
    }

    /**
     * Returns null rather than an empty list when no attachment user has Google Drive access or
     * loadAttachmentUsers has not run.
     */
    @Nullable
    public List<User> getGoogleDriveUsers() {
        List<User> filteredUsers = null;
        if(mAttachmentUsers != null) {
            for (User user : mAttachmentUsers) {
                if(user.hasAccessTo(UserService.GOOGLE_DRIVE)) {
                    if(filteredUsers == null) {
                        filteredUsers = new ArrayList<>();
                    }
                    filteredUsers.add(user);
                }
            }
        }
        return filteredUsers;
    }

    public List<User> getTasksUsers() {
        return mTaskUsers;
    }

    /**
     * Sets the current user only when it is in the attachment list, matched by User.equals;
     * otherwise the current user is kept and false is returned.
     */
    public boolean setAndCheckCurrentAttachmentUser(User attachmentUser) {
        if(mAttachmentUsers != null && mAttachmentUsers.size() != 0) {
            if(mAttachmentUsers.contains(attachmentUser)) {
                setCurrentUser(attachmentUser);
                return true;
            }
        }
        return false;
    }

    /**
     * Static variant for callers without a view model; the user may be null and a plain Context
     * takes the activity's place.
     */
    public static void loadAttachmentToken(@Nullable User attachmentUser, Context context, AttachmentUserTokenLoadedListener listener) {
        AttachmentUserTokenHolder tokenHolder = AttachmentUserTokenHolder.getInstance();
        tokenHolder.loadAttachmentUserToken(attachmentUser, context, listener);
    }

    public void setCurrentUser(User currentUser) {
        this.mCurrentUser = currentUser;
    }

    public User getCurrentUser() {
        return mCurrentUser;
    }

    public UserType getRequestUserType() {
        return mRequestUserType;
    }

    public void setRequestUserType(UserType requestUserType) {
        this.mRequestUserType = requestUserType;
    }

    public String getRequestUserId() {
        return mRequestUserId;
    }

    public void setRequestUserId(String requestUserId) {
        this.mRequestUserId = requestUserId;
    }

    public Set<UserService> getRequestUserServices() {
        return mRequestUserServices;
    }

    public void setRequestUserServices(Set<UserService> requestUserServices) {
        this.mRequestUserServices = requestUserServices;
    }
}
