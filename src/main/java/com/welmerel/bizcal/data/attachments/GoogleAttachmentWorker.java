/*
 * Runs a WorkManager job that fetches recently changed events from the Google Calendar API and
 * reconciles their Drive attachments with the attachments stored locally. scheduleWork throttles
 * requests to one an hour unless forced, cancels the previous run by its stored id, and enqueues a
 * run that needs a network connection. doWork picks the calendars to sync and gets an API service
 * per account. For each calendar, listEvents pages through the events using a sync token and an
 * ETag, each kept in settings as a JSON map keyed by the calendar's owner account.
 * writeAttachments then pushes, deletes or imports attachments, and posts every local save or
 * delete to the main looper.
 */
package com.welmerel.bizcal.data.attachments;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.CalendarContract;
import android.text.format.DateUtils;

import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.welmerel.bizcal.data.api.GoogleCalendarApi;
import com.welmerel.bizcal.data.model.attachments.Attachment;
import com.welmerel.bizcal.data.model.events.CalendarModel;
import com.welmerel.bizcal.data.ops.CalendarLoaderHelper;
import com.welmerel.bizcal.data.ops.ItemContentLoaderHelper;
import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.util.LogUtil;
import com.welmerel.bizcal.util.Util;
import com.welmerel.bizcal.util.attachments.AttachmentUserUtil;
import com.welmerel.bizcal.util.attachments.BaseUtil;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.http.HttpHeaders;
import com.google.api.client.util.DateTime;
import com.google.api.services.calendar.Calendar;
import com.google.api.services.calendar.model.Event;
import com.google.api.services.calendar.model.EventAttachment;
import com.google.api.services.calendar.model.Events;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Executes on WorkManager's background thread. doWork returns retry only on HTTP 410, failure only
 * on a user-recoverable auth error, and success otherwise, even when individual calendars threw.
 */
public class GoogleAttachmentWorker extends Worker {

    public GoogleAttachmentWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    /**
     * Returns without scheduling when the context is null, the screen is not interactive, or no
     * account has granted Calendar API access. The timestamp is written when the work is
     * scheduled, not when it finishes. For example, with a last stamp at 10:00, an unforced call
     * at 10:30 is skipped and one at 11:01 enqueues.
     */
    public static void scheduleWork(Context context, boolean scheduleWithForce, boolean syncFullCalendars,
                                    String callingClassName) {
        if (context == null) {
            return;
        }
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (powerManager != null && !powerManager.isInteractive()) {
            return;
        }
        if (SettingsHelper.Attachments.getAttachmentsAccountsGrantedCalendarApiAccess(context) == null ||
                SettingsHelper.Attachments.getAttachmentsAccountsGrantedCalendarApiAccess(context).size() == 0) {
            return;
        }
        long timeSinceLastSync = SettingsHelper.Attachments.getAttachmentsGoogleWorkerTimestamp(context);
        if (System.currentTimeMillis() - timeSinceLastSync > DateUtils.HOUR_IN_MILLIS || scheduleWithForce) {
            // Stamping before enqueueing makes any unforced call within the next hour a no-op,
            // even if this run later fails.
            SettingsHelper.Attachments.setAttachmentsGoogleWorkerTimestamp(context, System.currentTimeMillis());
            OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(GoogleAttachmentWorker.class)
                    .setConstraints(getConstraints())
                    .addTag("BC2_GoogleAttachmentWorker");
            // The id is the one doWork stored for the previous run. It must be a valid UUID
            // string, because UUID.fromString throws IllegalArgumentException otherwise.
            if (SettingsHelper.Attachments.getAttachmentsGoogleWorkId(context).length() > 0) {
                // Cancelling work that already finished has no effect.
                WorkManager.getInstance(context).cancelWorkById(UUID.fromString(
                        SettingsHelper.Attachments.getAttachmentsGoogleWorkId(context)));
            }

            Data.Builder dataBuilder = new Data.Builder();
            // doWork reads this same key, defaulting to false when it is absent.
            dataBuilder.putBoolean("sync_all_calendars", syncFullCalendars);
            builder.setInputData(dataBuilder.build());

            OneTimeWorkRequest sync = builder.build();
            LogUtil.log("BC2_GoogleAttachmentWorker", "Called in: " + callingClassName + " with force == " + scheduleWithForce +
                    " with full sync == " + syncFullCalendars + " at time: " + System.currentTimeMillis());
            WorkManager.getInstance(context).enqueue(sync);
        }
    }

    /**
     * The only constraint is a connected network, so the run waits until one is available.
     */
    private static Constraints getConstraints() {
        Constraints.Builder builder = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED);
        return builder.build();
    }

    @Override
    public Result doWork() {
        // Stored below so the next scheduleWork can cancel this run by id.
        String workId = getId().toString();
        Context context = getApplicationContext();
        GoogleCalendarApi googleApiWrapper = new GoogleCalendarApi(context, null);

        for (String tag : getTags()) {
            if (tag != null && tag.equalsIgnoreCase("BC2_GoogleAttachmentWorker"))
                SettingsHelper.Attachments.setAttachmentsGoogleWorkId(getApplicationContext(), workId);
        }

        boolean syncFullCalendars = getInputData().getBoolean("sync_all_calendars", false);
        // The all-calendars timestamp is recorded at the start of the run, before any calendar is
        // synced.
        if (syncFullCalendars)
            SettingsHelper.Attachments.setAttachmentsGoogleWorkerAllCalendarsTimestamp(context, System.currentTimeMillis());
        // Bounds the time range of a full sync to events from one month ago onward.
        Date relativeDate = getRelativeDate();

        // Keys are the calendars to sync; each value is the account name used to get that
        // calendar's service and token.
        HashMap<CalendarModel, String> calendarAccountNames = loadCalendarSyncIdsAndAccountNames(context, syncFullCalendars);
        for (CalendarModel calendar : calendarAccountNames.keySet()) {
            // A failure on one calendar is handled here so the loop can go on to the remaining
            // calendars, except in the two cases that return early.
            try {
                com.google.api.services.calendar.Calendar googleApiService = googleApiWrapper.getServiceAndToken(
                        context, calendarAccountNames.get(calendar));
                listEvents(calendar, googleApiService, calendarAccountNames.get(calendar), relativeDate);
            } catch (IOException | GoogleAuthException e) {
                if (e instanceof GoogleJsonResponseException) {
                    GoogleJsonResponseException jsonResponseException = (GoogleJsonResponseException) e;
                    // listEvents has already dropped this calendar's invalid sync token before
                    // rethrowing, so the retried run does a time-bounded full sync for it.
                    if (jsonResponseException.getStatusCode() == 410) {
                        return Result.retry();
                    } else if (jsonResponseException.getStatusCode() == 401) {
                        // On 401 the account is marked as no longer granted, and the loop
                        // continues with the next calendar.
                        AttachmentUserUtil.updateAccountsGrantedCalendarApiAccessSharedPrefs(getApplicationContext(),
                                calendarAccountNames.get(calendar), false);
                    }
                } else if (e instanceof UserRecoverableAuthException) {
                    AttachmentUserUtil.updateAccountsGrantedCalendarApiAccessSharedPrefs(getApplicationContext(),
                            calendarAccountNames.get(calendar), false);
                    // Unlike 401, a recoverable auth error also ends the whole run as a failure,
                    // leaving any remaining calendars unsynced.
                    return Result.failure();
                }
                e.printStackTrace();
            }
        }

        return Result.success();
    }

    /**
     * Performs an incremental sync when a token is stored for the calendar's owner account, and a
     * full sync from relativeDate otherwise. It writes attachments page by page and saves the new
     * sync token only after the last page succeeds.
     */
    private void listEvents(CalendarModel cal, com.google.api.services.calendar.Calendar service,
                            String accountName, Date relativeDate) throws IOException {
        if (cal == null)
            return;
        String syncToken;
        com.google.api.services.calendar.Calendar.Events.List events = null;
        Context context = getApplicationContext();
        // The calendar id passed to the API is the calendar's owner account, which is also the key
        // of both stored maps.
        events = service.events().list(cal.getOwnerAccount());

        String hashMapToken = SettingsHelper.Attachments.getAttachmentsGoogleSyncToken(context);
        String requestHeadersTemp = SettingsHelper.Attachments.getAttachmentsGoogleServiceEtag(getApplicationContext());
        HashMap<String, String> requestHeaders;

        if (requestHeadersTemp != null) {
            // The stored map is produced by updateCalendarEtags as string-to-string JSON, so the
            // raw HashMap deserialisation yields string values.
            requestHeaders = Util.getGson().fromJson(requestHeadersTemp, HashMap.class);
        } else {
            requestHeaders = new HashMap<>();
        }

        // Sends the stored ETag for this calendar as If-None-Match. The value is null when none
        // has been stored yet.
        HttpHeaders httpHeaders = buildRequestHeader(requestHeaders, cal);
        events.setRequestHeaders(httpHeaders);

        HashMap<String, String> requestSyncTokens = new HashMap<>();
        syncToken = null;
        if (hashMapToken != null) {
            requestSyncTokens = Util.getGson().fromJson(hashMapToken, HashMap.class);
            if (requestSyncTokens != null) {
                syncToken = requestSyncTokens.get(cal.getOwnerAccount());
            }
        }

        // Without a token, events are fetched from one month back, ordered by update time. With a
        // token, only the token is set, so the server returns the changes since it was issued.
        if (syncToken == null) {
            LogUtil.log("BC2_GoogleAttachmentWorker", "perform sync without syncToken for calendar: " + cal.getName());
            // Create a date range in which we will be performing the full synchronization.
            com.google.api.client.util.DateTime minTime = new com.google.api.client.util.DateTime(relativeDate, null);
            events.setTimeMin(minTime);
            events.setOrderBy("updated");
        } else {
            LogUtil.log("BC2_GoogleAttachmentWorker", "valid sync token \" " + syncToken + "\" found for calendar: " + cal.getName());
            events.setSyncToken(syncToken);
        }

        String pageToken = null;
        Events events1;
        // pageToken starts as null, so the first request fetches the first page. The loop
        // continues while the server returns a next-page token.
        do {
            events.setPageToken(pageToken);
            try {
                events1 = events.execute();
                if (events1 == null)
                    return;
                // The stored ETag is overwritten on every page, so after the loop it holds the
                // ETag of the last page fetched.
                updateCalendarEtags(getApplicationContext(), events1, cal);
            } catch (Exception e) {
                // A 410 means the sync token is no longer valid. Removing and persisting it makes
                // the next run do a full sync. Both branches rethrow, so doWork decides the
                // result.
                if (e instanceof GoogleJsonResponseException && ((GoogleJsonResponseException) e).getStatusCode() == 410) {
                    LogUtil.logE("BC2_GoogleAttachmentWorker", "Invalid sync token, clearing event store and re-syncing.");
                    if (requestSyncTokens != null) {
                        requestSyncTokens.remove(cal.getOwnerAccount());
                        SettingsHelper.Attachments.setAttachmentsGoogleSyncToken(getApplicationContext(),
                                Util.getGson().toJson(requestSyncTokens));
                    }
                } else {
                    LogUtil.logException(e);
                    LogUtil.logE("BC2_GoogleAttachmentWorker", "GoogleJsonResponseException for accountName: " + accountName);
                }
                throw e;
            }

            List<Event> items = events1.getItems();
            if (items.size() == 0) {
                LogUtil.log("BC2_GoogleAttachmentWorker", "No events with changes detected. Do nothing!");
            } else {
                for (Event event : items) {
                    // Each item is reconciled against local attachments, keyed by owner account as
                    // the calendar id.
                    writeAttachments(event, accountName, cal.getOwnerAccount());
                }
            }
            pageToken = events1.getNextPageToken();
        } while (pageToken != null);

        // Read after the loop, so the token comes from the last page and is saved only if every
        // page was fetched.
        syncToken = events1.getNextSyncToken();

        // The map can be null when the stored JSON deserialises to null.
        if (requestSyncTokens == null)
            requestSyncTokens = new HashMap<>();
        requestSyncTokens.put(cal.getOwnerAccount(), syncToken);
        String syncTokens = Util.getGson().toJson(requestSyncTokens);
        SettingsHelper.Attachments.setAttachmentsGoogleSyncToken(getApplicationContext(), syncTokens);
    }

    /**
     * Also sets gzip Accept-Encoding and a user agent that contains "gzip", alongside the
     * conditional ETag.
     */
    private HttpHeaders buildRequestHeader(HashMap<String, String> requestHeaders, CalendarModel cal) {
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.setAcceptEncoding("gzip");
        httpHeaders.setUserAgent("my program (gzip)");
        httpHeaders.setIfNoneMatch(requestHeaders.get(cal.getOwnerAccount()));
        return httpHeaders;
    }

    /**
     * Uses Calendar month arithmetic, which clamps the day. For example, March 31 minus one month
     * gives the last day of February.
     */
    private static Date getRelativeDate() {
        Date date = new Date();
        java.util.Calendar cal = java.util.Calendar.getInstance();
        cal.setTime(date);
        cal.add(java.util.Calendar.MONTH, -1);

        return cal.getTime();
    }

    /**
     * Cancelled events are skipped. With a non-null calendar id, three reconciliations are tried
     * in order: pushing local attachments that lack a sync id, deleting local Drive attachments
     * after a removal on Google, and deleting those no longer listed. The first two return early.
     * After the third, or when none applies, Google attachments unknown locally are imported.
     */
    private void writeAttachments(Event eventEvent, String accountName, String cALID) {
        if (eventEvent.getStatus().equals("cancelled"))
            return;
        String itemId = ItemContentLoaderHelper.getItemIdFromEventSyncId(getApplicationContext(), eventEvent.getId());
        ArrayList<Attachment> attachments;
        boolean isItem = true;
        attachments = ItemContentLoaderHelper.loadAttachmentsFromItemId(getApplicationContext(), itemId, eventEvent.getId(), isItem);
        if (cALID != null) {
            // The check stamps the event's sync id on local attachments that lack one. The
            // modified list is then sent to Google.
            if (this.patchSyncEventAddAll(attachments, eventEvent)) {
                LogUtil.log("BC2_GoogleAttachmentWorker", "Patch event \"" + eventEvent.getSummary() + "\" with attachments");
                GoogleAttachmentServiceHelper.addAttachments(getApplicationContext(), cALID, eventEvent.getId(),
                        accountName, attachments);
                return;
            } else if (this.patchEventRemoveAll(eventEvent) && attachments.size() > 0) {
                for (Attachment attachment : attachments) {
                    // Only Drive attachments already linked to a synced event are deleted here.
                    if (!attachment.getCloudStorage().equals("Google Drive") ||
                            attachment.getEventSyncId() == null || attachment.getEventSyncId().equals(""))
                        continue;
                    LogUtil.log("BC2_GoogleAttachmentWorker",
                            "Delete attachments for event \"" + eventEvent.getSummary() + "\"");

                    // The delete runs later on the main thread, after this method has returned.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(() -> attachment.delete(getApplicationContext(), true));
                }
                return;
            } else if (patchEventUpdateAll(eventEvent, attachments)) {
                for (Attachment attachment : attachments) {
                    if (!attachment.getCloudStorage().equals("Google Drive"))
                        continue;
                    boolean weShouldDeleteAttachment = true;
                    // The attachment list is non-empty here, because patchEventUpdateAll only
                    // returns true when Google lists at least one attachment.
                    for (EventAttachment googleAttachments : eventEvent.getAttachments()) {
                        // A local Drive attachment is deleted only when its URL matches none of
                        // the event's Google file URLs.
                        if (attachment.getUrl().equals(googleAttachments.getFileUrl())) {
                            weShouldDeleteAttachment = false;
                            break;
                        }
                    }
                    if (weShouldDeleteAttachment) {
                        LogUtil.log("BC2_GoogleAttachmentWorker",
                                "Delete some attachments for event \"" + eventEvent.getSummary() + "\"");
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(() -> attachment.delete(getApplicationContext(), true));
                    }
                }
            }
        }

        // Import step: the Google attachments of this event that have no local record are created
        // locally.
        List<EventAttachment> eventAttachments = eventEvent.getAttachments();
        ArrayList<Attachment> attachmentsToBeWritten = new ArrayList<>();
        if (eventAttachments != null) {
            for (EventAttachment eventAttachment : eventAttachments) {
                Attachment attachment = ItemContentLoaderHelper.loadAttachmentFromUrl(getApplicationContext(), eventAttachment.getFileUrl(), eventEvent.getId());

                // An attachment already stored for this URL and event is skipped, which prevents
                // duplicate records across runs.
                if (attachment != null)
                    continue;

                // Links the attachment to the provider's local event id, looked up from the Google
                // event id, and records the account name. It is marked as Google Drive.
                attachment = new Attachment(null, getEventIdFromSyncEvent(eventEvent), eventEvent.getId(), eventAttachment.getFileUrl(), "",
                        eventAttachment.getTitle(), eventAttachment.getMimeType(), "Google Drive", eventAttachment.getIconLink(), accountName, 0);
                if (attachment.getItemId() != null || attachment.getEventSyncId() != null)
                    attachmentsToBeWritten.add(attachment);

                // Flags the calendar for Drive attachment sync once for every attachment not yet
                // stored, whether or not it was added to the list.
                CalendarModel.storeSynchronizeGoogleDriveAttachments(getApplicationContext(), cALID, true);
            }
            if (attachmentsToBeWritten.size() > 0) {
                LogUtil.log("BC2_GoogleAttachmentWorker",
                        "Save attachments for event \"" + eventEvent.getSummary() + "\" which were fetched via Calendar API");
                // All new attachments for this event are saved in a single main-thread post.
                writeAttachment(attachmentsToBeWritten);
            }
        }
    }

    /**
     * Looks up the calendar provider row whose _SYNC_ID equals the Google event id and returns the
     * first match's _ID. Returns null when there is no row, when the cursor is null, or when a
     * SecurityException is raised because calendar permission is missing.
     */
    private String getEventIdFromSyncEvent(Event eventEvent) {
        String eventId = null;
        try {
            String selection = CalendarContract.Events._SYNC_ID + "= ?";
            String[] selection_args = {eventEvent.getId()};
            Cursor cursor = getApplicationContext().getContentResolver().query(CalendarContract.Events.CONTENT_URI, null, selection, selection_args, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    eventId = cursor.getString(cursor.getColumnIndex(CalendarContract.Events._ID));
                }
                cursor.close();
            }
            if (eventId == null) {
                LogUtil.logE("GoogleAttachmentWorker", "eventId from eventSyncId is null for event: " + eventEvent.getSummary());
            }
        } catch (SecurityException e) {
            LogUtil.logException(e);
        }
        return eventId;
    }

    /**
     * The saves run asynchronously on the main looper, in list order, after this method returns.
     */
    private void writeAttachment(ArrayList<Attachment> attachments) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            for (Attachment attachment : attachments)
                attachment.save(getApplicationContext(), true);
        });
    }

    /**
     * Includes a calendar if it is flagged for Drive attachment sync, or if this is a full sync
     * and its collection can sync attachments. In both cases its account name must also be in the
     * granted set. For example, an unflagged calendar is picked only on a full sync.
     */
    private HashMap<CalendarModel, String> loadCalendarSyncIdsAndAccountNames(Context context, boolean syncFullCalendars) {
        HashMap<CalendarModel, String> syncCalendars = new HashMap<>();

        Set<String> googleAccountsSet = SettingsHelper.Attachments.getAttachmentsAccountsGrantedCalendarApiAccess(context);
        if (googleAccountsSet == null) {
            googleAccountsSet = new HashSet<>();
        }
        ArrayList<String> googleAccounts = new ArrayList<>(googleAccountsSet);
        CalendarModel[] cursorCalendars = CalendarLoaderHelper.loadCalendars(context, false, true, true);

        for (CalendarModel calendar : cursorCalendars) {
            boolean writeCheck = (syncFullCalendars && BaseUtil.collectionCanSyncAttachments(calendar)) ||
                    calendar.getSynchronizeGoogleDriveAttachments();
            if (writeCheck && googleAccounts.contains(calendar.getAccountName())) {
                LogUtil.log("BC2_GoogleAttachmentWorker", "Do sync for calendar with name: " + calendar.getName());
                syncCalendars.put(calendar, calendar.getAccountName());
            }
        }
        return syncCalendars;
    }

    /**
     * Returns true if at least one local attachment had no event sync id. Each such attachment
     * gets the Google event id in memory immediately, and the save is posted to the main thread.
     */
    private boolean patchSyncEventAddAll(List<Attachment> attachments, Event eventEvent) {
        boolean eventHasChanged = false;
        for (Attachment attachment : attachments) {
            if (attachment.getEventSyncId() == null) {
                attachment.setEventSyncId(eventEvent.getId());
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(() -> attachment.save(getApplicationContext(), true));
                eventHasChanged = true;
            }
        }
        return eventHasChanged;
    }

    /**
     * Returns true when Google lists no attachments, both timestamps are present, and the update
     * came more than 15000 ms after creation. For example, created at 10:00:00 and updated at
     * 10:00:10 gives 10000 and returns false; an update at 10:00:20 gives 20000 and returns true.
     */
    private boolean patchEventRemoveAll(Event eventEvent) {
        List<EventAttachment> googleAttachments = eventEvent.getAttachments();
        boolean patchEventRemoveAll =
                (googleAttachments == null || eventEvent.getAttachments().size() == 0) &&
                        eventEvent.getCreated() != null && eventEvent.getUpdated() != null;
        if (patchEventRemoveAll) {
            DateTime created = eventEvent.getCreated();
            // only count it as a removal if the event was updated more than 15 s after its creation
            patchEventRemoveAll = (eventEvent.getUpdated().getValue() - created.getValue() > 15000);
        }
        return patchEventRemoveAll;
    }

    /**
     * Returns true as soon as one local Drive attachment with a non-empty sync id matches no
     * Google file URL. Attachments without a sync id never trigger it, because the inner check
     * accepts them on the first Google entry.
     */
    private boolean patchEventUpdateAll(Event eventEvent, List<Attachment> attachments) {
        boolean patchUpdateAll = false;
        List<EventAttachment> googleAttachments = eventEvent.getAttachments();
        if (googleAttachments != null && eventEvent.getAttachments().size() != 0 &&
                attachments != null && attachments.size() != 0) {
            for (Attachment attachment : attachments) {
                if (!attachment.getCloudStorage().equals("Google Drive"))
                    continue;
                boolean weShouldDeleteAttachment = true;
                for (EventAttachment googleAttachment : eventEvent.getAttachments()) {
                    if (attachment.getUrl().equals(googleAttachment.getFileUrl()) ||
                            attachment.getEventSyncId() == null || attachment.getEventSyncId().equals("")) {
                        weShouldDeleteAttachment = false;
                        break;
                    }
                }
                if (weShouldDeleteAttachment) {
                    patchUpdateAll = true;
                    break;
                }
            }
        }
        return patchUpdateAll;
    }

    /**
     * Re-reads the stored map, replaces this calendar's ETag with the one from the given page, and
     * writes the map back. This keeps ETags of the other calendars intact.
     */
    private void updateCalendarEtags(Context context, Events events, CalendarModel cal) {
        String requestHeadersTemp = SettingsHelper.Attachments.getAttachmentsGoogleServiceEtag(context);
        HashMap<String, String> requestHeaders;
        if (requestHeadersTemp == null) {
            requestHeaders = new HashMap<>();
        } else {
            // The TypeToken makes Gson produce a typed String-to-String map for the
            // read-modify-write below.
            Type hashMapType = new TypeToken<HashMap<String, String>>() {
            }.getType();
            requestHeaders = Util.getGson().fromJson(requestHeadersTemp, hashMapType);
        }
        String eTag = events.getEtag();
        requestHeaders.put(cal.getOwnerAccount(), eTag);
        SettingsHelper.Attachments.setAttachmentsGoogleServiceEtag(context, Util.getGson().toJson(requestHeaders));
    }
}
