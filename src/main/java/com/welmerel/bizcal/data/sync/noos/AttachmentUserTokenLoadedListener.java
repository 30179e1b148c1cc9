package com.welmerel.bizcal.data.sync.noos;

import com.dorderex.noos.auth.User;
import com.dorderex.noos.auth.UserService;

/**
 * Callbacks of loading a token for an attachment user.
 */
public interface AttachmentUserTokenLoadedListener {
    void onAttachmentUserTokenLoaded(User user, AttachmentUserTokenWrapper tokenWrapper);
    void onReAuthError(User user, UserService service);
    void onInternetConnectionError();
    void onError(Exception exception);
}
