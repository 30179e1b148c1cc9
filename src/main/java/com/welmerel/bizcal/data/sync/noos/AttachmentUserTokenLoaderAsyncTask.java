/*
 * Fetches an access token for a user's attachment storage service on a background thread and
 * reports the outcome to a listener. doInBackground checks connectivity and picks the first
 * service the user has, in the order Google Drive, Dropbox, Microsoft OneDrive. It then fetches a
 * token through the TokenManager and checks a Drive token by listing the root folder. The
 * mConnected and mException fields it sets decide which callback onPostExecute makes.
 */
package com.welmerel.bizcal.data.sync.noos;

import android.content.Context;
import android.os.AsyncTask;

import com.welmerel.bizcal.util.LogUtil;
import com.welmerel.bizcal.util.NetworkUtil;
import com.welmerel.cloudstorage.CloudStorage;
import com.welmerel.cloudstorage.CloudStorageFileData;
import com.dropbox.core.DbxException;
import com.dorderex.noos.auth.AuthenticationException;
import com.dorderex.noos.auth.TokenManager;
import com.dorderex.noos.auth.User;
import com.dorderex.noos.auth.UserNotAuthenticatedException;
import com.dorderex.noos.auth.UserService;
import com.dorderex.noos.auth.android.AuthComponent;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.api.client.googleapis.json.GoogleJsonResponseException;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;

public class AttachmentUserTokenLoaderAsyncTask extends AsyncTask<Void, Boolean, AttachmentUserTokenWrapper> {

    private User mUser;
    /**
     * Held weakly so the running task does not keep the caller's context alive.
     */
    private WeakReference<Context> mContext;
    /**
     * Stays false when there is no network or a token request throws IOException. onPostExecute
     * then reports a connection error whatever the result is.
     */
    private boolean mConnected = false;
    private AttachmentUserTokenLoadedListener mListener;

    private UserService mUserService;

    /**
     * Holds the last authentication or runtime error seen; onPostExecute uses its type to choose
     * between a re-authentication request and a general error.
     */
    private Exception mException;

    /**
     * Calls execute itself, so creating an instance starts the work, and it must be created on the
     * main thread as AsyncTask requires.
     */
    AttachmentUserTokenLoaderAsyncTask(Context context, User user, AttachmentUserTokenLoadedListener listener) {
        mContext = new WeakReference<>(context);
        mUser = user;
        mListener = listener;
        execute();
    }

    @Override
    protected AttachmentUserTokenWrapper doInBackground(Void... params) {
        String token;
        mConnected = NetworkUtil.checkNetworkConnection(mContext.get());
        if (!mConnected) {
            return null;
        } else {
            // Earlier entries win, so a user with both Drive and Dropbox gets a Drive token. A
            // user with none of the three yields null with no exception, and onPostExecute then
            // makes no callback.
            if (mUser.getServices().contains(UserService.GOOGLE_DRIVE)) {
                mUserService = UserService.GOOGLE_DRIVE;
            } else if (mUser.getServices().contains(UserService.DROPBOX_FULL)) {
                mUserService = UserService.DROPBOX_FULL;
            } else if (mUser.getServices().contains(UserService.MICROSOFT_ONE_DRIVE)) {
                mUserService = UserService.MICROSOFT_ONE_DRIVE;
            }
        }
        if (mUserService == null) {
            return null;
        }
        // Taken before the token request, so the cached age counts from the start of the fetch.
        long time = System.currentTimeMillis();
        TokenManager tokenManager = AuthComponent.Companion.from(mContext.get()).tokenManager();
        try {
            token = tokenManager.authToken(mUser.getId(), mUserService);
        } catch (IOException e) {
            e.printStackTrace();
            mConnected = false;
            token = null;
        } catch (UserNotAuthenticatedException e) {
            mException = e;
            e.printStackTrace();
            token = null;
        } catch (AuthenticationException e) {
            mException = e;
            e.printStackTrace();
            token = null;
        }
        if (token == null) {
            return null;
        }

        // A Drive token counts as working only if listing the root folder returns a list. Dropbox
        // tokens are accepted without a check, and any other service leaves tokenWorks false.
        boolean tokenWorks = false;
        try {
            switch (mUserService) {
                case GOOGLE_DRIVE:
                    CloudStorage cloudStorage = CloudStorage.Companion.service(mUser.getType(), token);
                    if (cloudStorage != null) {
                        List<CloudStorageFileData> fileList = null;
                        try {
                            fileList = cloudStorage.listFilesInFolder(CloudStorage.Companion.getRootFolder(mUser.getType()));
                        } catch (IOException | DbxException e) {
                            LogUtil.logException(e);
                        }
                        if (fileList != null) {
                            tokenWorks = true;
                        }
                    }
                    break;
                case DROPBOX_FULL:
                    tokenWorks = true;
                    break;
                default:
                    break;
            }
        } catch (RuntimeException e) {
            mException = e;
            e.printStackTrace();
            return null;
        }
        if (tokenWorks) {
            return new AttachmentUserTokenWrapper(token, mUser.getId(), mUserService, time);
        }
        // Reached only when the token did not check out. One retry runs if mException is a 401
        // response error, which invalidates the token first, or an IOException, which clears it
        // through GoogleAuthUtil. The fresh token is returned unchecked.
        if (mException instanceof GoogleJsonResponseException && ((GoogleJsonResponseException) mException).getStatusCode() == 401) {
            try {
                tokenManager.invalidateAuthToken(mUser.getId(), token);
                token = tokenManager.authToken(mUser.getId(), mUserService);
                return new AttachmentUserTokenWrapper(token, mUser.getId(), mUserService, time);
            } catch (IOException e) {
                e.printStackTrace();
                mConnected = false;
            } catch (UserNotAuthenticatedException e) {
                mException = e;
                e.printStackTrace();
            } catch (AuthenticationException e) {
                mException = e;
                e.printStackTrace();
            }
        } else if (mException instanceof IOException) {
            try {
                GoogleAuthUtil.clearToken(mContext.get(), token);
                token = tokenManager.authToken(mUser.getId(), mUserService);
                return new AttachmentUserTokenWrapper(token, mUser.getId(), mUserService, time);
            } catch (GoogleAuthException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                mConnected = false;
            } catch (UserNotAuthenticatedException e) {
                mException = e;
                e.printStackTrace();
            } catch (AuthenticationException e) {
                mException = e;
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(AttachmentUserTokenWrapper result) {
        super.onPostExecute(result);
        if (mListener != null) {
            if (mConnected) {
                if (result != null) {
                    mListener.onAttachmentUserTokenLoaded(mUser, result);
                } else if (mException != null) {
                    if (mException instanceof UserNotAuthenticatedException ||
                            mException instanceof UserRecoverableAuthException) {
                        mListener.onReAuthError(mUser, mUserService);
                    } else {
                        mException.printStackTrace();
                        mListener.onError(mException);
                    }
                }
            } else {
                mListener.onInternetConnectionError();
            }
        }
    }
}
