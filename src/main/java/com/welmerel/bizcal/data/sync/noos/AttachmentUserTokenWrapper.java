/*
 * Holds a fetched attachment access token, the id of its user and the millisecond time its fetch
 * began; the token holder keys its cache by that id and checks the time against its thirty-minute
 * limit.
 */
package com.welmerel.bizcal.data.sync.noos;

import com.dorderex.noos.auth.UserService;

public class AttachmentUserTokenWrapper {
    private String mToken;
    private String mUserId;
    private long mTimestamp;

    AttachmentUserTokenWrapper(String token, String userId, UserService service, long timestamp) {
        mToken = token;
        mUserId = userId;
        mTimestamp = timestamp;
    }

    public String getToken() {
        return mToken;
    }

    public String getUserId() {
        return mUserId;
    }

    public long getTimestamp() {
        return mTimestamp;
    }
}
