/*
 * Uploads one local attachment to the user's cloud storage account on a background thread and then
 * makes sure the uploaded file has a share link. doInBackground works out the target folder from
 * per-account settings or a default, creates the folder if it is missing and saves it back to
 * settings. It then opens the attachment through the content resolver, wraps it in UploadStream
 * and uploads it. Each read of UploadStream posts mUploadRunnable to mHandler, so sendUpdate
 * reports progress to the listener on the handler's thread. Failures come back as the task result.
 * handleException either reloads the token and starts a fresh task for the same file, or reports
 * the error and stops the service.
 */
package com.welmerel.bizcal.ui.attachments;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;

import com.welmerel.bizcal.data.attachments.UploadService;
import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.data.sync.noos.AttachmentUserTokenLoadedListener;
import com.welmerel.bizcal.data.sync.noos.AttachmentUserTokenWrapper;
import com.welmerel.bizcal.data.sync.noos.UserServiceViewModel;
import com.welmerel.bizcal.util.LogUtil;
import com.welmerel.bizcal.util.Util;
import com.welmerel.bizcal.util.attachments.AttachmentUserUtil;
import com.welmerel.bizcal.util.attachments.BaseUtil;
import com.welmerel.cloudstorage.CloudStorage;
import com.welmerel.cloudstorage.CloudStorageFileData;
import com.dorderex.noos.auth.User;
import com.dorderex.noos.auth.UserService;
import com.dorderex.noos.auth.UserType;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.List;

/**
 * The Exception result is null on success; otherwise it is the first exception hit, and
 * onPostExecute handles it.
 */
public class UploadAsyncTask extends AsyncTask<Void, Void, Exception> {

    /**
     * Stays null when the constructor gets a null listener, and then sendUpdate reports nothing.
     */
    public UploadService.UpdateListener mListener;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the task, so every
     * listener callback runs on that thread.
     */
    public Handler mHandler = new Handler();
    /**
     * One Runnable instance is posted every time, so removeCallbacks can drop all of its queued
     * posts at once.
     */
    public Runnable mUploadRunnable = this::sendUpdate;
    public UploadStream mUploadStream;

    private String mToken;
    private User mUser;
    /**
     * Both the context and the service are held weakly, so get() on these references can return
     * null once they are collected.
     */
    private WeakReference<Context> mContextReference;
    private String mErrorMessage = null;
    private WeakReference<UploadService> mUploadService;
    private CloudStorageFileData mCfd;
    /**
     * The remote file record: it is built from mCfd, replaced by uploadFile's result, and its
     * share link is passed to onUploadUpdate.
     */
    private CloudStorageFileData mCloudCfd;
    private InputStream mInputStream;

    public UploadAsyncTask(String token, User user, Context context, UploadService uploadService,
                           UploadService.UpdateListener listener, CloudStorageFileData cfd) {
        mUser = user;
        mToken = token;
        mContextReference = new WeakReference<>(context);
        mUploadService = new WeakReference<>(uploadService);
        if (listener != null) mListener = listener;
        mCfd = cfd;
    }

    /**
     * Picks the callback from the current state. An error message or a missing stream gives
     * onUploadError. Zero allocation before the end gives onUploadInit. Otherwise it gives
     * onUploadUpdate, for example progress 513 of allocation 2048, not ended, with no link yet.
     */
    private void sendUpdate() {
        if (mListener != null) {
            if (mErrorMessage != null || mUploadStream == null) mListener.onUploadError(mErrorMessage);
            else if (mUploadStream.getAllocation() == 0 && !mUploadStream.getEnded())
                mListener.onUploadInit(mUploadStream.getAllocation());
            else
                mListener.onUploadUpdate(mUploadStream.getProgress(), mUploadStream.getAllocation(), false, mUploadStream.getEnded(), (mCloudCfd != null) ? mCloudCfd.getShareLink() : null);
        }
    }


    @Override
    protected void onPreExecute() {
        // Clears any queued posts of the shared runnable before the background work starts posting
        // again.
        mHandler.removeCallbacks(mUploadRunnable);
    }

    @Override
    protected Exception doInBackground(Void ... voids) {
        // The stream is created before the first post, so sendUpdate sees a non-null stream with
        // allocation 0 and calls onUploadInit(0).
        mUploadStream = new UploadStream();
        mHandler.post(mUploadRunnable);

        // Get upload folder
        String folderString = SettingsHelper.Attachments.getUploadFolderPathForAccount(mContextReference.get(), mUser.getId());
        CloudStorageFileData folderCfd;
        if (folderString != null) {
            folderCfd = Util.getGson().fromJson(folderString, CloudStorageFileData.class);
        } else {
            folderCfd = BaseUtil.getDefaultUploadFolderCfd();
        }

        // Create API reference
        CloudStorage cloudStorage;
        try {
            cloudStorage = CloudStorage.Companion.service(mUser.getType(), mToken);
            if (cloudStorage == null) {
                throw new NullPointerException("CloudStorage null in upload");
            }

            // Create upload folder, if it does not exist
            if (mUser.getType().equals(UserType.GOOGLE_PLAY_SERVICES)) {

                // Check if there is a Cfd with this name
                if (folderCfd.getId().equals("")) {
                    List<CloudStorageFileData> filesInRootFolder = cloudStorage.listFilesInFolder(CloudStorage.Companion.getRootFolder(mUser.getType()));
                    if (filesInRootFolder != null) {
                        for (CloudStorageFileData cfd : filesInRootFolder) {
                            if (cfd.getName().equals(folderCfd.getName())) {
                                folderCfd = cfd;
                                break;
                            }
                        }
                    }
                }

                // If there was no Cfd with this name
                if (folderCfd.getId().equals("") || !cloudStorage.exists(folderCfd)) {
                    // Create the folder with same name
                    folderCfd = cloudStorage.createFolder(CloudStorage.Companion.getRootFolder(mUser.getType()).getChildFileDataFolder(folderCfd.getName()));
                }
            } else if (mUser.getType().equals(UserType.DROPBOX)) {
                // For Dropbox only existence is checked; no search by name is done.
                if (!cloudStorage.exists(folderCfd)) {
                    folderCfd = cloudStorage.createFolder(CloudStorage.Companion.getRootFolder(mUser.getType()).getChildFileDataFolder(folderCfd.getName()));
                }
            } else {
                // Any other account type ends the task with this exception.
                throw new NullPointerException("Invalid Cloud Storage on Upload!");
            }

            // Saves the resolved folder, including its id, so the next upload can skip the name
            // search.
            SettingsHelper.Attachments.setUploadFolderPathForAccount(mContextReference.get(), Util.getGson().toJson(folderCfd), mUser.getId());
        } catch (Exception e) {
            return e;
        }
        // Places the uploaded file inside the resolved folder; buildCloudCfd copies this parent id
        // later.
        mCfd.setParentId(folderCfd.getId());

        mInputStream = null;
        long length;
        try {
            Uri attachmentUri = BaseUtil.getUriFromPath(mContextReference.get(), mCfd.getPath());
            mInputStream = mContextReference.get().getContentResolver().openInputStream(attachmentUri);

            // The length comes from the asset descriptor and is 0 when no descriptor is returned.
            // Android reports -1 for an unknown length, and Math.max below turns that into an
            // allocation of 0.
            AssetFileDescriptor file = mContextReference.get().getContentResolver().openAssetFileDescriptor(attachmentUri, "r");
            length = (file != null) ? file.getLength() : 0;
            if (file != null) file.close();

            // Connects the stream to the handler and runnable so each read posts a progress
            // update.
            mUploadStream.setStream(mInputStream);
            mUploadStream.setHandler(mHandler);
            mUploadStream.setRunnable(mUploadRunnable);
            mUploadStream.setAllocation(Math.max(length, 0));
        } catch (IOException e) {
            return e;
        }

        mCloudCfd = buildCloudCfd(mContextReference.get(), mUser, mCfd);

        // Posts once so the listener sees the real allocation before any bytes are read.
        mHandler.post(mUploadRunnable);
        try {
            // Blocks while the storage library reads from mUploadStream; the returned record
            // replaces the local copy.
            mCloudCfd = cloudStorage.uploadFile(mCloudCfd, mUploadStream, length, true);

            if (mInputStream != null) {
                try {
                    mInputStream.close();
                } catch (IOException e) {
                    return e;
                }
            }
        } catch (Exception e) {
            return e;
        }
        // Setting ended makes sendUpdate pass ended=true, and any further read on the stream
        // returns -1.
        mUploadStream.ended = true;
        // publishProgress leads to onProgressUpdate, which posts the runnable again.
        publishProgress();

        // A share link is requested only when the upload result did not already include one.
        if (mCloudCfd.getShareLink() == null) {
            try {
                mCloudCfd.setShareLink(cloudStorage.createShareLink(mCloudCfd));
            } catch (Exception e) {
                return e;
            }
        }
        // This final post carries the share link to the listener through mCloudCfd.
        mHandler.post(mUploadRunnable);

        return null;
    }

    @Override
    protected void onProgressUpdate(Void ... voids) {
        mHandler.post(mUploadRunnable);
    }

    @Override
    protected void onPostExecute(Exception exception) {
        if (exception == null) {
            // SUCCESS!
            try {
                // Posts a last update and then clears queued posts of the runnable. After that,
                // the counters are reset and both streams are closed and released.
                mHandler.post(mUploadRunnable);
                mHandler.removeCallbacks(mUploadRunnable);


                if (mUploadStream != null) {
                    mUploadStream.resetProgress();
                    mUploadStream.resetAllocation();
                    mUploadStream.resetEnded();
                    mUploadStream.close();
                    mUploadStream = null;
                }

                if (mInputStream != null) {
                    mInputStream.close();
                    mInputStream = null;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            handleException(exception);
        }
    }

    @Override
    protected void onCancelled(Exception exception) {
        try {

            mHandler.post(mUploadRunnable);
            mHandler.removeCallbacks(mUploadRunnable);

            if (mUploadStream != null) {
                mUploadStream.resetProgress();
                mUploadStream.resetAllocation();
                mUploadStream.resetEnded();
                mUploadStream.close();
                mUploadStream = null;
            }

            if (mInputStream != null) {
                mInputStream.close();
                mInputStream = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void handleException(Exception e) {
        LogUtil.logException(e);

        // On an authentication failure the streams are released and a new token is loaded. The
        // upload then restarts from the beginning in a new task.
        if (AttachmentUserUtil.isAuthenticationException(e)) {
            try {

                if (mUploadStream != null) {
                    mUploadStream.resetProgress();
                    mUploadStream.resetAllocation();
                    mUploadStream.resetEnded();
                    mUploadStream.close();
                    mUploadStream = null;
                }

                if (mInputStream != null) {
                    mInputStream.close();
                    mInputStream = null;
                }
            } catch (IOException ioException) {
                ioException.printStackTrace();
            }

            UserServiceViewModel.loadAttachmentToken(mUser, mContextReference.get(), new AttachmentUserTokenLoadedListener() {
                @Override
                public void onAttachmentUserTokenLoaded(User user, AttachmentUserTokenWrapper token) {
                    // The retry reuses the user, listener, service and mCfd; mCfd already carries
                    // the parent id set by this run.
                    UploadAsyncTask uploadAsyncTask = new UploadAsyncTask(token.getToken(), mUser, mContextReference.get(), mUploadService.get(), mListener, mCfd);
                    uploadAsyncTask.execute();
                }

                @Override
                public void onReAuthError(User user, UserService service) {
                    // The message comes from the original upload exception, not from the re-auth
                    // failure.
                    mErrorMessage = e.toString();
                    mHandler.post(mUploadRunnable);
                    mUploadService.get().stopSelf();
                }

                @Override
                public void onInternetConnectionError() {
                    mErrorMessage = e.toString();
                    mHandler.post(mUploadRunnable);
                    mUploadService.get().stopSelf();
                }

                @Override
                public void onError(Exception e) {
                    // Here e is this method's parameter, which shadows the outer one, so the
                    // message describes the token-loading error.
                    mErrorMessage = e.toString();
                    mHandler.post(mUploadRunnable);
                    mUploadService.get().stopSelf();
                }
            });
        } else {
            try {
                // Non-authentication errors close the streams without resetting them. The error
                // message is then set, so sendUpdate reports onUploadError.
                if (mUploadStream != null) mUploadStream.close();
                if (mInputStream != null) mInputStream.close();
            } catch (IOException ioException) {
                ioException.printStackTrace();
            }
            mErrorMessage = e.toString();
            mHandler.post(mUploadRunnable);
            mUploadService.get().stopSelf();
        }
    }

    /**
     * Copies id, name, parent id, share link and modified time from the local record. The path is
     * replaced with the upload path that BaseUtil builds for this user and file name.
     */
    private CloudStorageFileData buildCloudCfd(Context context, User user, CloudStorageFileData cfd) {
        CloudStorageFileData cloudCfd = new CloudStorageFileData(cfd.getId(), BaseUtil.buildUploadPath(context, user, cfd.getName()), cfd.getName());
        cloudCfd.setParentId(cfd.getParentId());
        cloudCfd.setShareLink(cfd.getShareLink());
        cloudCfd.setModifiedTime(cfd.getModifiedTime());

        return cloudCfd;
    }

    /**
     * An InputStream wrapper that counts the bytes the uploader reads and posts the runnable after
     * every read call. It also ends reading once ended is set.
     */
    public static class UploadStream extends InputStream {
        /**
         * Counting starts at 1, and each read adds the bytes it returns.
         */
        private long progress = 1;
        private long allocation = 0;
        private InputStream stream;
        private Handler handler;
        private Runnable runnable;
        private boolean ended;

        private UploadStream() {}

        @Override
        public int read() throws IOException {
            // The single-byte read posts an update for every byte.
            int read = stream.read();
            progress++;
            handler.post(runnable);
            return read;
        }

        @Override
        public int read(byte[] buffer, int offset, int length) throws IOException {
            LogUtil.log("UploadStream", "read called not cancelled!");
            // Once no stream is set or the upload is marked ended, it closes and returns -1 so the
            // reader sees end of stream.
            if (stream == null || ended) {
                LogUtil.log("UploadStream", "read called ended!");
                close();
                return -1;
            } else {
                LogUtil.log("UploadStream", "read called not ended!");
                int read = stream.read(buffer, offset, length);
                // For example, a 4096-byte read starting from progress 1 leaves progress at 4097.
                progress += read;
                handler.post(runnable);
                return read;
            }
        }

        @Override
        public void close() throws IOException {
            // Nulling the wrapped stream makes a second close a no-op for it, and later reads
            // return -1.
            if (stream != null) {
                stream.close();
                stream = null;
            }
            super.close();
        }

        public long getProgress() {
            return progress;
        }

        /**
         * Although private, these members can be reached from UploadAsyncTask because UploadStream
         * is nested inside it.
         */
        private long getAllocation() {
            return allocation;
        }

        private void resetProgress() {
            this.progress = 0;
        }

        private void resetAllocation() {
            this.allocation = 0;
        }

        private boolean getEnded() {
            return this.ended;
        }

        private void resetEnded() {
            this.ended = false;
        }

        private void setStream(InputStream inputStream) {
            stream = inputStream;
        }

        private void setHandler(Handler handler) {
            this.handler = handler;
        }

        private void setRunnable(Runnable runnable) {
            this.runnable = runnable;
        }

        private void setAllocation(long allocation) {
            this.allocation = allocation;
        }
    }
}
