/*
 * Caches attachment storage tokens per user id for the process lifetime, backed by a map persisted
 * in settings. loadAttachmentUserToken hands a cached token younger than thirty minutes straight
 * to the listener. Otherwise it starts a loader task, whose result is stored, persisted and then
 * forwarded.
 */
package com.welmerel.bizcal.data.sync.noos;

import android.content.Context;

import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.dorderex.noos.auth.User;
import com.dorderex.noos.auth.UserService;

import java.util.HashMap;

public class AttachmentUserTokenHolder {

    private static AttachmentUserTokenHolder mInstance;

    /**
     * Null until the first load call, then the in-memory copy of the persisted map, keyed by user
     * id.
     */
    private HashMap<String, AttachmentUserTokenWrapper> mAttachmentUserTokens;

    private AttachmentUserTokenHolder() {
    }

    /**
     * Double-checked creation of the single shared instance.
     */
    public static AttachmentUserTokenHolder getInstance() {
        if (mInstance == null) {
            synchronized (AttachmentUserTokenHolder.class) {
                if (mInstance == null) {
                    mInstance = new AttachmentUserTokenHolder();
                }
            }
        }
        return mInstance;
    }

    synchronized void loadAttachmentUserToken(final User user, final Context context, final AttachmentUserTokenLoadedListener listener) {
        long now = System.currentTimeMillis();
        if (mAttachmentUserTokens == null) {
            mAttachmentUserTokens = SettingsHelper.Attachments.getAttachmentUserTokens(context);
            if (mAttachmentUserTokens == null) {
                mAttachmentUserTokens = new HashMap<>();
            }
        }
        if (mAttachmentUserTokens.containsKey(user.getId())) {
            AttachmentUserTokenWrapper attachmentUserTokenWrapper = mAttachmentUserTokens.get(user.getId());
            // Thirty minutes is 1,800,000 ms, so a token fetched at 10,000 ms is served from the
            // cache until 1,810,000 ms; after that a new load runs.
            if (attachmentUserTokenWrapper != null && now - attachmentUserTokenWrapper.getTimestamp() < 1000 * 60 * 30) {
                listener.onAttachmentUserTokenLoaded(user, attachmentUserTokenWrapper);
                return;
            }
        }

        // Constructing the task starts it. Every outcome reaches the caller's listener through
        // this wrapper, and only a successful result changes the cache.
        new AttachmentUserTokenLoaderAsyncTask(context, user, new AttachmentUserTokenLoadedListener() {
            @Override
            public void onAttachmentUserTokenLoaded(User user, AttachmentUserTokenWrapper result) {
                mAttachmentUserTokens.put(result.getUserId(), result);
                SettingsHelper.Attachments.setAttachmentUserTokens(context, mAttachmentUserTokens);
                listener.onAttachmentUserTokenLoaded(user, result);
            }

            @Override
            public void onReAuthError(User user, UserService service) {
                listener.onReAuthError(user, service);
            }

            @Override
            public void onInternetConnectionError() {
                listener.onInternetConnectionError();
            }

            @Override
            public void onError(Exception exception) {
                listener.onError(exception);
            }
        });
    }

    /**
     * Returns the live map itself, which is null before any load.
     */
    HashMap<String, AttachmentUserTokenWrapper> getAttachmentUserTokens() {
        return mAttachmentUserTokens;
    }
}
