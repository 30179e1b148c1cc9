/*
 * Grants the event's attendees access to the event's Google Drive attachments, sending the Drive
 * permission requests off the main thread. runTask builds the task and starts it on the thread
 * pool. doInBackground turns the attachments into CloudStorageFileData entries and gathers the
 * attendee addresses. It passes both, with the access mode, to
 * GoogleDriveStorageService.requestAccess as one batch. The batch callback only logs each
 * permission's result; the listener learns only whether setting up the requests threw.
 */
package com.welmerel.bizcal.ui.attachments;

import android.content.Context;
import android.os.AsyncTask;

import com.welmerel.bizcal.data.model.events.Event;
import com.welmerel.bizcal.util.LogUtil;
import com.welmerel.bizcal.util.attachments.BaseUtil;
import com.welmerel.cloudstorage.CloudStorageFileData;
import com.welmerel.cloudstorage.googledrive.GoogleDriveStorageService;
import com.google.api.client.googleapis.batch.json.JsonBatchCallback;
import com.google.api.client.googleapis.json.GoogleJsonError;
import com.google.api.client.http.HttpHeaders;
import com.google.api.services.drive.model.Permission;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Async Task to set the attachments access on Google for Attendees.
 */
public class SetAttendeeGoogleAttachmentAccessTask extends AsyncTask<Void, Void, Exception> {

    /**
     * Weak so the task does not hold the context; it is read only to load the event's attachments.
     */
    private WeakReference<Context> mContext;
    private GoogleDriveStorageService mStorage;
    private Event mEvent;
    /**
     * Passed to requestAccess unchanged; a negative value makes the task do nothing and report no
     * error.
     */
    private int mAccessMode;
    private OnAsyncTaskMethodCalledListener mListener;

    /**
     * Instantiate the Task, please pass the Attendees for which to get access to the Attachment
     * in the event.
     * @param storage GoogleDriveStorageService storage
     * @param event the event with Attendees and Attachments
     */
    public static void runTask(Context context,
                               GoogleDriveStorageService storage,
                               int accessMode,
                               Event event,
                               OnAsyncTaskMethodCalledListener listener) {
        SetAttendeeGoogleAttachmentAccessTask task =
                new SetAttendeeGoogleAttachmentAccessTask(context, storage, accessMode, event, listener);
        task.executeOnExecutor(THREAD_POOL_EXECUTOR);
    }

    /**
     * Instantiate the Task, please pass the Attendees for which to get access to the Attachment
     * in the event.
     * @param storage GoogleDriveStorageService storage
     * @param event the event with Attendees and Attachments
     */
    private SetAttendeeGoogleAttachmentAccessTask(Context context,
                                                 GoogleDriveStorageService storage,
                                                 int accessMode,
                                                 Event event,
                                                 OnAsyncTaskMethodCalledListener listener) {
        mStorage = storage;
        mEvent = event;
        mAccessMode = accessMode;
        mListener = listener;
        mContext = new WeakReference<>(context);
    }

    @Override
    protected Exception doInBackground(Void... params) {
        try {
            // With a negative mode no attachment is read and no request is sent, and the listener
            // receives null.
            if (mAccessMode >= 0) {
                // Only the entries that BaseUtil.getGoogleDriveCfdsFromAttachments returns get a
                // permission request.
                List<CloudStorageFileData> list = BaseUtil.getGoogleDriveCfdsFromAttachments(mEvent.getAttachments(mContext.get()));

                // Final so the anonymous callback below can include the addresses in its log
                // lines.
                final List<String> attendeeMails = BaseUtil.getAttendeeMails(mEvent);

                // Each callback call handles one permission response in the batch, so a single run
                // can log both successes and failures.
                mStorage.requestAccess(list, attendeeMails, mAccessMode, new JsonBatchCallback<Permission>() {
                    @Override
                    public void onFailure(GoogleJsonError e, HttpHeaders responseHeaders) {
                        LogUtil.logE("AttachmentAccessTask", "Could not request Attachment Access! Attendee Mails: "
                                + String.valueOf(attendeeMails) + " With error: " + e);
                    }

                    @Override
                    public void onSuccess(Permission response, HttpHeaders responseHeaders) {
                        LogUtil.log("AttachmentAccessTask", "Attachment access granted! Attendee Mails: "
                                + String.valueOf(attendeeMails));
                    }
                });
            }
            return null;
        } catch (RuntimeException | IOException e) {
            return e;
        }
    }

    @Override
    protected void onPostExecute(Exception exception) {
        if(mListener != null) {
            mListener.onPostExecuteCalled(exception);
        }
    }

    public interface OnAsyncTaskMethodCalledListener {
        public void onPostExecuteCalled(Exception e);
    }
}
