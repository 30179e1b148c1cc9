/*
 * Adds and removes file attachments on events stored in Google Calendar, with all network work on
 * AsyncTask background threads. Adding takes two tasks: AddAttachmentTask fetches the server copy
 * of the event, then its onPostExecute starts PatchEventTask, which appends entries built by
 * buildEventAttachments to the event's attachment list and sends a patch guarded by the event's
 * ETag. Removing takes one task that fetches the event, keeps each attachment whose file URL
 * differs from the given one and patches the filtered list the same way. On HTTP 412 both patch
 * loops refetch the event and rebuild the body before retrying, and on 410 or an auth failure they
 * mark the account in shared preferences as lacking Calendar API access.
 */
package com.welmerel.bizcal.data.attachments;

import android.content.Context;
import android.os.AsyncTask;

import com.welmerel.bizcal.data.api.GoogleCalendarApi;
import com.welmerel.bizcal.data.model.BaseCollection;
import com.welmerel.bizcal.data.model.BaseItem;
import com.welmerel.bizcal.data.model.attachments.Attachment;
import com.welmerel.bizcal.data.model.events.CalendarModel;
import com.welmerel.bizcal.data.model.events.Event;
import com.welmerel.bizcal.util.LogUtil;
import com.welmerel.bizcal.util.attachments.AttachmentUserUtil;
import com.welmerel.bizcal.util.attachments.BaseUtil;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.http.HttpHeaders;
import com.google.api.services.calendar.Calendar;
import com.google.api.services.calendar.model.EventAttachment;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Declared abstract and holding only static members and nested tasks, so it serves as a namespace
 * and is never instantiated here.
 */
public abstract class GoogleAttachmentServiceHelper {

    /**
     * Returns at once; the fetch and the later patch run asynchronously, so the caller gets no
     * result and failures appear only in the log. A null list means nothing is patched, and an
     * empty list makes PatchEventTask return false without sending a request.
     */
    public static void addAttachments(Context context, String calendarSyncId, String eventSyncId, String accountName, ArrayList<Attachment> attachments) {
        LogUtil.log("BC2_GoogleServiceHelper", "Add Attachments : " + attachments);
        new AddAttachmentTask(context, calendarSyncId, eventSyncId, accountName, attachments).execute();
    }

    /**
     * The event must be non-null, since its title is logged here and its sync ID is read in the
     * task constructor; a null sync ID makes the task end without any network call.
     */
    public static void removeAttachment(Context context, String calendarSyncId, Event event, String accountName, String url) {
        LogUtil.log("BC2_GoogleServiceHelper", "Remove Attachment for url: " + url + " | on Event: " + event.getTitle());
        new RemoveEventTask(context, calendarSyncId, event, accountName, url).execute();
    }

    /**
     * True only for an Event with a sync ID on a "com.google" account. With a collection, it must
     * also be a CalendarModel that is not a local calendar account, and the account type match is
     * case-sensitive; without one, the item's collection ID must not be "local_account", and case
     * is ignored. Example: an Event with a sync ID, account type "COM.GOOGLE" and collection
     * "work" gives true when calendarModel is null but false when a CalendarModel is passed.
     */
    public static boolean needsPatch(BaseItem baseItem, BaseCollection calendarModel) {
        if (calendarModel != null) {
            return (baseItem instanceof Event &&
                        calendarModel instanceof CalendarModel &&
                        !calendarModel.isLocalCalendarAccount() && ((Event)baseItem).getSyncId() != null &&
                        baseItem.getAccountType().equals("com.google")
                   );
        } else {
            return (baseItem instanceof Event && !baseItem.getCollectionId().equals("local_account") &&
                    baseItem.getAccountType().equalsIgnoreCase("com.google") && ((Event)baseItem).getSyncId() != null
            );
        }
    }

    /**
     * Keeps only the IDs and the URL rather than the Event, and holds the Context through a
     * WeakReference so the pending task does not keep it from being garbage-collected.
     */
    private static class RemoveEventTask extends AsyncTask<Void, Void, Void> {

        private WeakReference<Context> mContextReference;
        private String mAccountName;
        private String mEventSyncId;
        private String mCalendarSyncId;
        private String mUrl;

        private RemoveEventTask(Context context, String calendarSyncId, Event event, String accountName, String url) {
            mContextReference = new WeakReference<>(context);
            mCalendarSyncId = calendarSyncId;
            mAccountName = accountName;
            mEventSyncId = event.getSyncId();
            mUrl = url;
        }

        @Override
        protected Void doInBackground(Void... params) {

            // Without both IDs the remote event cannot be addressed, so the task ends without
            // making any request.
            if (mEventSyncId != null && mCalendarSyncId != null) {
                // Initiate Google Calendar API
                GoogleCalendarApi service = new GoogleCalendarApi(mContextReference.get(), null);
                Calendar client = null;
                try {
                    // If getting the client fails, client stays null, the account is flagged as
                    // not having granted Calendar API access, and the rest of the task is skipped.
                    client = service.getServiceAndToken(mContextReference.get(), mAccountName);
                } catch (IOException | GoogleAuthException e) {
                    LogUtil.logException(e);
                    AttachmentUserUtil.updateAccountsGrantedCalendarApiAccessSharedPrefs(mContextReference.get(), mAccountName, false);
                }

                if (client != null) {

                    // Get the event
                    com.google.api.services.calendar.model.Event syncEvent = null;
                    List<EventAttachment> previousAttachments;
                    List<EventAttachment> updatedAttachments;
                    try {
                        // The server copy supplies both the current attachment list and the ETag
                        // used for the conditional patch below.
                        syncEvent = client.events().get(mCalendarSyncId, mEventSyncId).execute();
                        previousAttachments = syncEvent.getAttachments();
                        updatedAttachments = new ArrayList<>();

                        // Return if event has no attachments!
                        if (previousAttachments == null) {
                            // With no attachments there is nothing to remove, so no patch is sent.
                            return null;
                        }

                        // Add only those attachments which are not to be deleted
                        for (EventAttachment attachment : previousAttachments) {
                            // The match is exact on file URL, so every entry with that URL is
                            // dropped, duplicates included.
                            if (!attachment.getFileUrl().equals(mUrl)) {
                                updatedAttachments.add(attachment);
                            }
                        }

                        // Update the attachments of the sync event
                        com.google.api.services.calendar.model.Event updatingEvent = new com.google.api.services.calendar.model.Event();
                        // The patch body carries only the attachments field, so the patch replaces
                        // the server's attachment list and leaves other event fields alone.
                        updatingEvent.setAttachments(updatedAttachments);

                        // attempts is incremented after each pass and the loop runs while attempts
                        // <= 5, so up to six passes are made: after the sixth failure attempts is
                        // 6 and the loop ends.
                        int attempts = 0;
                        boolean isSuccess = false;
                        do {
                            // If building the request throws, request stays null and the pass
                            // still counts as an attempt without sending anything.
                            Calendar.Events.Patch request = null;
                            try {
                                request = client.events().patch(mCalendarSyncId, mEventSyncId, updatingEvent);
                                request.setSupportsAttachments(true);
                            } catch (IOException e) {
                                LogUtil.logException(e);
                            }
                            if (request != null) {
                                // If-Match makes the server answer 412 when the event changed
                                // since it was read, so a concurrent edit is not silently
                                // overwritten.
                                request.setRequestHeaders(new HttpHeaders().setIfMatch(syncEvent.getEtag()));

                                try {
                                    syncEvent = request.execute();
                                    isSuccess = true;
                                } catch (IOException e) {
                                    if (e instanceof GoogleJsonResponseException) {
                                        // On 412 the event is refetched and the filtered list is
                                        // rebuilt from the server's current attachments, so the
                                        // next pass sends a fresh ETag. An IOException from this
                                        // refetch escapes to the outer catch and ends the task.
                                        if (((GoogleJsonResponseException) e).getStatusCode() == 412) {
                                            // Pre-condition failed. Perform get() to fetch the latest ETag value
                                            syncEvent = client.events().get(mCalendarSyncId, syncEvent.getId()).execute();
                                            // The next attempt reads only the ETag from syncEvent.
                                            // The patch body is rebuilt from the fresh list.
                                            previousAttachments = syncEvent.getAttachments();
                                            updatedAttachments = new ArrayList<>();
                                            if (previousAttachments != null) {
                                                for (EventAttachment attachment : previousAttachments) {
                                                    if (!attachment.getFileUrl().equals(mUrl)) {
                                                        updatedAttachments.add(attachment);
                                                    }
                                                }
                                            }
                                            updatingEvent.setAttachments(updatedAttachments);
                                            syncEvent.setAttachments(previousAttachments);

                                        } else if (((GoogleJsonResponseException) e).getStatusCode() == 410) {
                                            // On 410 the account is flagged, but the loop
                                            // continues and retries with the same ETag.
                                            AttachmentUserUtil.updateAccountsGrantedCalendarApiAccessSharedPrefs(mContextReference.get(), mAccountName, false);
                                        }
                                    }
                                    // Every failed execute, 412 included, is logged before the
                                    // next pass.
                                    LogUtil.logException(e);
                                }
                            }
                            attempts++;
                        } while (!isSuccess && attempts <= 5);
                    } catch (IOException e) {
                        // Reached when the initial fetch or the refetch in the 412 branch fails;
                        // either way the task ends with no further patch attempts.
                        LogUtil.logException(e);
                    }
                }
            }
            return null;
        }
    }

    /**
     * Only reads the event in the background; patching is handed to PatchEventTask from
     * onPostExecute on the main thread. The client is kept in mService so the patch task reuses it
     * rather than authenticating again.
     */
    private static class AddAttachmentTask extends AsyncTask<Void, Void, com.google.api.services.calendar.model.Event> {

        private WeakReference<Context> mContextReference;
        private Calendar mService;
        private ArrayList<Attachment> mAttachments;
        private String mAccountName;
        private String mEventSyncId;
        private String mCalendarSyncId;

        private AddAttachmentTask(Context context, String calendarSyncId, String eventSyncId, String accountName, ArrayList<Attachment> attachments) {
            mContextReference = new WeakReference<>(context);
            mCalendarSyncId = calendarSyncId;
            mEventSyncId = eventSyncId;
            mAccountName = accountName;
            mAttachments = attachments;
        }

        @Override
        protected com.google.api.services.calendar.model.Event doInBackground(Void... params) {

            if (mEventSyncId != null && mCalendarSyncId != null) {

                // Initiate Google Calendar API
                GoogleCalendarApi service = new GoogleCalendarApi(mContextReference.get(), null);
                try {
                    mService = service.getServiceAndToken(mContextReference.get(), mAccountName);
                } catch (IOException | GoogleAuthException e) {
                    LogUtil.logException(e);
                    mService = null;
                    // Clearing mService makes the fetch below skip, so doInBackground returns null
                    // and onPostExecute starts no patch.
                    AttachmentUserUtil.updateAccountsGrantedCalendarApiAccessSharedPrefs(mContextReference.get(), mAccountName, false);
                }

                // Get the event; its attachments are patched afterwards
                if (mService != null) {
                    com.google.api.services.calendar.model.Event syncEvent = null;
                    try {
                        // IllegalArgumentException is caught alongside IOException; in either case
                        // syncEvent stays null and no patch follows.
                        syncEvent = mService.events().get(mCalendarSyncId, mEventSyncId).execute();
                    } catch (IOException | IllegalArgumentException e) {
                        LogUtil.logException(e);
                    }

                    return syncEvent;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(com.google.api.services.calendar.model.Event syncEvent) {
            if (syncEvent != null && mAttachments != null) {
                // Starts only when the fetch returned an event and an attachment list was given;
                // the same client, IDs and weak Context reference are passed on.
                new PatchEventTask(mService, syncEvent, mAccountName, mCalendarSyncId, mEventSyncId, mAttachments, mContextReference).execute();
            }
        }
    }

    /**
     * Turns the Attachment objects into URL and title lists in its constructor, then appends new
     * entries to the event's current list and patches it with the same ETag and retry scheme as
     * RemoveEventTask.
     */
    private static class PatchEventTask extends AsyncTask<Void, Void, Boolean> {

        private com.google.api.services.calendar.model.Event mSyncEvent;
        private ArrayList<String> mFileUrls;
        private ArrayList<String> mFileTitles;
        private WeakReference<Context> mContextReference;
        private String mAccountName;
        private String mEventSyncId;
        private String mCalendarId;
        private Calendar mService;

        private PatchEventTask(Calendar service, com.google.api.services.calendar.model.Event syncEvent, String accountName, String calendarId, String eventSyncId, ArrayList<Attachment> attachments, WeakReference<Context> contextReference) {
            mService = service;
            mSyncEvent = syncEvent;
            mCalendarId = calendarId;
            mEventSyncId = eventSyncId;
            mAccountName = accountName;
            mFileUrls = new ArrayList<>();
            mFileTitles = new ArrayList<>();
            // Filling both lists in one loop keeps index i of mFileUrls and mFileTitles describing
            // the same attachment, which buildEventAttachments relies on.
            for (Attachment attachment : attachments) {
                mFileUrls.add(attachment.getUrl());
                mFileTitles.add(attachment.getTitle());
            }
            mContextReference = contextReference;
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            // An empty attachment list returns false without any request, and onPostExecute logs
            // it as a failure.
            if (mSyncEvent != null && mFileTitles.size() > 0) {
                List<EventAttachment> oldAttachments = mSyncEvent.getAttachments();
                List<EventAttachment> attachments;
                if (oldAttachments == null) {
                    attachments = new ArrayList<>();
                } else {
                    // The fetched list is used directly, so new entries are appended to the list
                    // held by mSyncEvent. Example: an event with 1 attachment plus 2 new files,
                    // one with URL "Local", yields a patch body of 2 entries.
                    attachments = oldAttachments;
                }
                buildEventAttachments(mFileTitles, mFileUrls, attachments);

                com.google.api.services.calendar.model.Event patchEvent = new com.google.api.services.calendar.model.Event();
                patchEvent.setAttachments(attachments);
                int attempts = 0;
                boolean isSuccess = false;
                do {
                    Calendar.Events.Patch request = null;
                    try {
                        request = mService.events().patch(mCalendarId, mEventSyncId, patchEvent);
                        request.setSupportsAttachments(true);
                    } catch (IOException e) {
                        LogUtil.logException(e);
                    }
                    if (request != null) {
                        request.setRequestHeaders(new HttpHeaders().setIfMatch(mSyncEvent.getEtag()));

                        try {
                            mSyncEvent = request.execute();
                            isSuccess = true;
                        } catch (Exception e) {
                            if (e instanceof GoogleJsonResponseException) {
                                // On 412 the event is refetched and the new files are appended to
                                // the server's current list. If the refetch throws, only a stack
                                // trace is printed and the next pass resends the old body with the
                                // old ETag.
                                if (((GoogleJsonResponseException) e).getStatusCode() == 412) {
                                    try {
                                        // Pre-condition failed. Perform get() to fetch the latest ETag value
                                        mSyncEvent = mService.events().get(mCalendarId, mSyncEvent.getId()).execute();
                                        attachments = mSyncEvent.getAttachments();
                                        if (attachments == null) {
                                            attachments = new ArrayList<>();
                                        }
                                        buildEventAttachments(mFileTitles, mFileUrls, attachments);
                                        patchEvent.setAttachments(attachments);
                                        // Keeps mSyncEvent's attachments equal to the body just
                                        // built, so the two stay in step for the next pass.
                                        mSyncEvent.setAttachments(attachments);

                                    } catch (IOException e1) {
                                        e1.printStackTrace();
                                    }
                                } else if (((GoogleJsonResponseException) e).getStatusCode() == 410) {
                                    AttachmentUserUtil.updateAccountsGrantedCalendarApiAccessSharedPrefs(mContextReference.get(), mAccountName, false);
                                }
                            }
                            LogUtil.logException(e);
                        }
                    }
                    attempts++;
                } while (!isSuccess && attempts <= 5);

                // True only when a patch executed; after six failed passes it is false.
                return isSuccess;
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                // mSyncEvent here is the event returned by the successful patch, so the summary is
                // the server's.
                LogUtil.log("BC2_GoogleService", "EventAttachments: Event " + mSyncEvent.getSummary() + " updated!");
            } else {
                LogUtil.log("BC2_GoogleService", "EventAttachments: Failed to update event after 5 attempts!");
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Appends to eventAttachments in place and does nothing if the two lists differ in size.
     * Entries with a null URL or the URL "Local" are skipped. Example: titles ["a.pdf", "b.png"]
     * with URLs [u1, "Local"] add one attachment, titled "a.pdf" with URL u1, whose MIME type
     * BaseUtil derives from the title.
     */
    private static void buildEventAttachments(ArrayList<String> fileTitles, ArrayList<String> fileUrls, List<EventAttachment> eventAttachments) {

        if (fileTitles.size() == fileUrls.size()) {
            for (int i = 0; i < fileTitles.size(); i++) {
                if (fileUrls.get(i) != null && !fileUrls.get(i).equals("Local")) {
                    // Create a new EventAttachment object
                    EventAttachment attachment = new EventAttachment();
                    attachment.setTitle(fileTitles.get(i));
                    attachment.setFileUrl(fileUrls.get(i));
                    attachment.setMimeType(BaseUtil.getMimeType(fileTitles.get(i)));
                    // Add it to the list
                    eventAttachments.add(attachment);
                }
            }
        }
    }

}
