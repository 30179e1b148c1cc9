/*
 * Runs a background worker that pulls changed events from the Google Calendar API for chosen
 * calendars and reconciles their Google Drive attachments with the ones stored locally. runService
 * limits enqueueing to once an hour unless forced, skips the request while the screen is off,
 * cancels the work id recorded earlier and enqueues a one-time request that needs a network.
 * doWork records its own id, picks the calendars whose account has granted API access, and for
 * each one listEvents pages through the event list. listEvents keeps a sync token and an ETag per
 * owner account, each held as a JSON map in settings. Each returned event goes to
 * writeAttachments, which links, deletes or saves attachments by posting that work to the main
 * looper rather than doing it on the worker thread.
 */
package com.welmerel.bizcal.data.attachments;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.CalendarContract;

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
 * Worker whose only input is the boolean sync_all_calendars, written by runService and read by
 * doWork.
 */
public class GoogleAttachmentService extends Worker {

	/**
	 * Tag put on every request built in runService; doWork records its id only when this tag is
	 * present, and the same string prefixes log lines.
	 */
	private static final String PREFIX = "BC2_GoogleService";

	public GoogleAttachmentService(Context context, WorkerParameters workerParameters) {
		super(context, workerParameters);
	}

	/**
	 * A null context returns at once, and text is used only in the log line. Example: a last stamp
	 * of 10:00 and an unforced call at 10:30 enqueue nothing, while a call at 11:01 enqueues. The
	 * stamp is written when the request is enqueued, not when it finishes, so calls within the
	 * hour are dropped even if the earlier work never ran.
	 */
	public static void runService(Context context, boolean force, boolean syncAll, String text) {
		if (context == null) { return; }
		// Below Lollipop the screen check is skipped and the request can be enqueued while the
		// screen is off.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			if (powerManager != null && !powerManager.isInteractive()) {
				return;
			}
		}

		long firstRun = SettingsHelper.Attachments.getAttachmentsGoogleServiceTimestamp(context);
		if (System.currentTimeMillis() - firstRun > AlarmManager.INTERVAL_HOUR || force) {
			SettingsHelper.Attachments.setAttachmentsGoogleServiceTimestamp(context, System.currentTimeMillis());

			OneTimeWorkRequest.Builder oneTimeWorkRequestBuilder = new OneTimeWorkRequest.Builder(GoogleAttachmentService.class)
					.setConstraints(getConstraints())
					.addTag(PREFIX);

			// Cancel running sync
			if (SettingsHelper.Attachments.getAttachmentsGoogleWorkId(context).length() > 0) {
				// The stored id is written by doWork, and an empty string means none was recorded.
				// A non-empty value must parse as a UUID, because UUID.fromString throws
				// otherwise.
				// Cancelling work that already finished has no effect.
				WorkManager.getInstance().cancelWorkById(UUID.fromString(SettingsHelper.Attachments.getAttachmentsGoogleWorkId(context)));
			}

			Data inputData = new Data.Builder()
					.putBoolean("sync_all_calendars", syncAll)
					.build();
			oneTimeWorkRequestBuilder.setInputData(inputData);

			OneTimeWorkRequest oneTimeWorkRequest = oneTimeWorkRequestBuilder.build();

			LogUtil.log(PREFIX, "Called in: " + text + " with force == " + force + " with full sync == " + syncAll + " at time: " + System.currentTimeMillis());
			WorkManager.getInstance().enqueue(oneTimeWorkRequest);
		}
	}

	/**
	 * The only constraint is a connected network, so enqueued work waits until one is available.
	 */
	private static Constraints getConstraints() {
		Constraints.Builder builder = new Constraints.Builder();
		builder.setRequiredNetworkType(NetworkType.CONNECTED);
		return builder.build();
	}

	@Override
	public Result doWork() {
		// The id of this run is recorded so that the next runService can cancel it.
		String uuid = this.getId().toString();
		Context context = getApplicationContext();
		GoogleCalendarApi googleApi = new GoogleCalendarApi(context, null);

		// WorkManager tag save uuid
		for (String tag : getTags()) {
			if (tag != null && tag.equalsIgnoreCase(PREFIX)) {
				SettingsHelper.Attachments.setAttachmentsGoogleWorkId(getApplicationContext(), uuid);
			}
		}

		// A request without input data counts as not syncing all calendars.
		boolean isSyncAll = getInputData().getBoolean("sync_all_calendars", false);
		if (isSyncAll) {
			SettingsHelper.Attachments.setAttachmentsGoogleServiceAllCalendarsTimestamp(context, System.currentTimeMillis());
		}

		// load calendars and account names into a hashmap with calendar = accountName
		Date onOrAfter = getRelativeDate();
		// onOrAfter is computed once for all calendars and is only used by calendars that have no
		// stored sync token.
		HashMap<CalendarModel, String> calendarSyncIdsAndAccountNames = loadCalendarSyncIdsAndAccountNames(context, isSyncAll);

		// iterate through hashmap and list the events of each calendar
		for (CalendarModel calendar : calendarSyncIdsAndAccountNames.keySet()) {
			// Errors are handled per calendar: 410 stops the whole run with retry, 401 marks the
			// account as not granted and moves on, UserRecoverableAuthException marks it and fails
			// the whole run, and any other error is printed before the next calendar.
			try {
				Calendar service = googleApi.getServiceAndToken(context, calendarSyncIdsAndAccountNames.get(calendar));
				listEvents(calendar, service, calendarSyncIdsAndAccountNames.get(calendar), onOrAfter);
			} catch (IOException | GoogleAuthException e) {
				if (e instanceof GoogleJsonResponseException) {
					GoogleJsonResponseException eResponse = (GoogleJsonResponseException)e;
					if(eResponse.getStatusCode() == 410) {
						// listEvents has already dropped this calendar's sync token before
						// rethrowing 410, so the retried run does a full sync limited to the last
						// month; calendars not yet reached in this run wait for the retry.
						return Result.retry();
					} else if (eResponse.getStatusCode() == 401) {
						// Once the account is marked as not granted,
						// loadCalendarSyncIdsAndAccountNames leaves it out on later runs.
						AttachmentUserUtil.updateAccountsGrantedCalendarApiAccessSharedPrefs(getApplicationContext(), calendarSyncIdsAndAccountNames.get(calendar), false);
					}
				} else if (e instanceof UserRecoverableAuthException) {
					AttachmentUserUtil.updateAccountsGrantedCalendarApiAccessSharedPrefs(getApplicationContext(), calendarSyncIdsAndAccountNames.get(calendar), false);
					return Result.failure();
				}
				e.printStackTrace();
			}
		}
		return Result.success();
	}

	/**
	 * The owner account serves as the calendar id in the request and as the key of both settings
	 * maps; a null calendar does nothing.
	 */
	private void listEvents(CalendarModel calendar, Calendar service, String accountName, Date onOrAfter) throws IOException {
		if (calendar != null) {
			Context context = getApplicationContext();

			Calendar.Events.List events = service.events().list(calendar.getOwnerAccount());

			String blobJson = SettingsHelper.Attachments.getAttachmentsGoogleSyncToken(context);
			String eTagJson = SettingsHelper.Attachments.getAttachmentsGoogleServiceEtag(getApplicationContext());

			HashMap<String, String> eTagMap;
			if (eTagJson != null) {
				// The ETag stored from the previous response for this owner account is sent as
				// If-None-Match.
				eTagMap = Util.getGson().fromJson(eTagJson, HashMap.class);
			} else {
				eTagMap = new HashMap<>();
			}
			HttpHeaders headers = buildRequestHeader(eTagMap, calendar);
			events.setRequestHeaders(headers);

			HashMap<String, String> syncTokenMap = new HashMap<>();
			String syncToken = null;
			// syncTokenMap is reassigned inside the condition: with no stored JSON it stays an
			// empty map, and JSON that parses to null leaves it null, which is why the later uses
			// check for null.
			if (blobJson != null && (syncTokenMap = Util.getGson().fromJson(blobJson, HashMap.class)) != null) {
				syncToken = syncTokenMap.get(calendar.getOwnerAccount());
			}

			// Without a token the request is bounded to one month back and ordered by update time;
			// with a token, the token alone selects the changed events.
			if (syncToken == null) {
				LogUtil.log(PREFIX, "perform sync without syncToken for calendar: " + calendar.getName());
				events.setTimeMin(new DateTime(onOrAfter, null));
				events.setOrderBy("updated");
			} else {
				LogUtil.log(PREFIX, "valid sync token \" " + syncToken + "\" found for calendar: " + calendar.getName());
				events.setSyncToken(syncToken);
			}

			String pageToken = null;
			com.google.api.services.calendar.model.Events response;
			// Each page's ETag is stored as soon as it arrives. The sync token is saved only after
			// the loop, because the API returns nextSyncToken only on the last page.
			do {
				events.setPageToken(pageToken);
				try {
					response = events.execute();
					// A null response returns without saving any sync token, so the next run uses
					// the old one again.
					if (response == null) {
						return;
					} else {
						updateCalendarEtags(getApplicationContext(), response, calendar);
					}
				} catch (Exception e) {
					// A 410 means the token is no longer accepted; removing and saving the entry
					// before rethrowing makes the next run sync without a token.
					if (e instanceof GoogleJsonResponseException && ((GoogleJsonResponseException) e).getStatusCode() == 410) {
						LogUtil.logE(PREFIX, "Invalid sync token, clearing event store and re-syncing.");

						if (syncTokenMap != null) {
							syncTokenMap.remove(calendar.getOwnerAccount());
							SettingsHelper.Attachments.setAttachmentsGoogleSyncToken(getApplicationContext(), Util.getGson().toJson(syncTokenMap));
						}
					} else {
						LogUtil.logException(e);
						LogUtil.logE(PREFIX, "GoogleJsonResponseException for accountName: " + accountName);
					}
					// Rethrown so that doWork can choose between retry, failure or moving on.
					throw e;
				}

				List<com.google.api.services.calendar.model.Event> items = response.getItems();

				if (items.size() == 0) {
					LogUtil.log(PREFIX, "No events with changes detected. Do nothing!");
				}
				else {
					for (Event event : items) {
						writeAttachments(event, accountName, calendar.getOwnerAccount());
					}
				}
				pageToken = response.getNextPageToken();
			} while (pageToken != null);

			// refresh sync tokens
			String nextSyncToken = response.getNextSyncToken();

			if (syncTokenMap == null) {
				syncTokenMap = new HashMap<>();
			}
			syncTokenMap.put(calendar.getOwnerAccount(), nextSyncToken);
			String json = Util.getGson().toJson(syncTokenMap);
			SettingsHelper.Attachments.setAttachmentsGoogleSyncToken(getApplicationContext(), json);
		}
	}

	/**
	 * When no ETag is stored for the owner account, If-None-Match is set from a null lookup.
	 */
	private HttpHeaders buildRequestHeader(HashMap<String, String> eTagMap, CalendarModel calendar) {
		HttpHeaders headers = new HttpHeaders();
		headers.setAcceptEncoding("gzip");
		headers.setUserAgent("my program (gzip)");
		headers.setIfNoneMatch(eTagMap.get(calendar.getOwnerAccount()));
		return headers;
	}

	// one month before now
	private static Date getRelativeDate() {
		Date today = new Date();
		java.util.Calendar cal = java.util.Calendar.getInstance();
		cal.setTime(today);
		// Calendar clamps the day when the month is shorter: on March 31 this gives the last day
		// of February.
		cal.add(java.util.Calendar.MONTH, -1);
		return cal.getTime();
	}

	/**
	 * Reconciles the stored attachments of the event with the ones returned by the Calendar API
	 * and saves attachments that are not yet known.
	 */
	private void writeAttachments(com.google.api.services.calendar.model.Event event, String accountName, String ownerAccount) {
		// Cancelled events are skipped entirely, so their stored attachments are left untouched.
		if (event.getStatus().equals("cancelled")) {
			return;
		}

		// Maps the event's sync id to the local item id, then loads the attachments stored for
		// that item and event.
		String itemId = ItemContentLoaderHelper.getItemIdFromEventSyncId(getApplicationContext(), event.getId());
		ArrayList<Attachment> lastKnown = ItemContentLoaderHelper.loadAttachmentsFromItemId(getApplicationContext(), itemId, event.getId(), true);

		if (ownerAccount != null) {
			// The branches are tried in order and only one of them runs: linking returns at once,
			// removal needs an event with no attachments that was edited over 15 seconds after
			// creation, and the partial update deletes stale Drive attachments and then falls
			// through to save new ones.
			if (patchSyncEventAddAll(lastKnown, event)) {
				LogUtil.log(PREFIX, "Patch event \"" + event.getSummary() + "\" with attachments");
				GoogleAttachmentServiceHelper.addAttachments(getApplicationContext(), ownerAccount, event.getId(), accountName, lastKnown);
				return;
			} else if (patchEventRemoveAll(event) && lastKnown.size() > 0) {
				for (Attachment attachment : lastKnown) {
					// Only Drive attachments that are already linked by a sync id are deleted;
					// unlinked ones stay.
					if (attachment.getCloudStorage().equals("Google Drive") && attachment.getEventSyncId() != null && !attachment.getEventSyncId().equals("")) {
						LogUtil.log(PREFIX, "Delete attachments for event \"" + event.getSummary() + "\"");
						// Each deletion is posted to the main looper, so it runs after this method
						// returns.
						new Handler(Looper.getMainLooper()).post(() -> attachment.delete(getApplicationContext(), true));
					}
				}
				return;
			} else if (patchEventUpdateAll(event, lastKnown)) {
				for (Attachment attachment : lastKnown) {
					if (attachment.getCloudStorage().equals("Google Drive")) {
						boolean delete = true;
						// A stored Drive attachment is kept when its URL equals the file URL of
						// any event attachment.
						for (EventAttachment eventAttachment : event.getAttachments()) {
							if (attachment.getUrl().equals(eventAttachment.getFileUrl())) {
								delete = false;
							}
						}
						if (delete) {
							LogUtil.log(PREFIX, "Delete some attachments for event \"" + event.getSummary() + "\"");
							new Handler(Looper.getMainLooper()).post(() -> attachment.delete(getApplicationContext(), true));
						}
					}
				}
			}
		}

		// Attachments already stored under the same URL and event are skipped, so repeated runs do
		// not save duplicates.
		List<EventAttachment> eventAttachments = event.getAttachments();
		ArrayList<Attachment> attachments = new ArrayList<>();
		if (eventAttachments != null) {
			for (EventAttachment eventAttachment : eventAttachments) {
				Attachment lastKnownAttachment = ItemContentLoaderHelper.loadAttachmentFromUrl(getApplicationContext(), eventAttachment.getFileUrl(), event.getId());
				if (lastKnownAttachment == null) {
					Attachment attachment = new Attachment(null, getEventIdFromSyncEvent(event), event.getId(), eventAttachment.getFileUrl(),
							"", eventAttachment.getTitle(), eventAttachment.getMimeType(),
							"Google Drive", eventAttachment.getIconLink(),
							accountName, 0);
					
					// Kept only when a local event id was found or a sync id is present.
					if (attachment.getItemId() != null || attachment.getEventSyncId() != null) {
						attachments.add(attachment);
					}
					// Runs for every attachment not yet stored, whether or not it is kept.
					CalendarModel.storeSynchronizeGoogleDriveAttachments(getApplicationContext(), ownerAccount, true);
				}
			}
			if (attachments.size() > 0) {
				LogUtil.log(PREFIX, "Save attachments for event \"" + event.getSummary() + "\" which were fetched via Calendar API");
				writeAttachment(attachments);
			}
		}
	}

	@SuppressLint("MissingPermission")
	private String getEventIdFromSyncEvent(Event event) {
		String selection = CalendarContract.Events._SYNC_ID + "= ?";
		String itemId = null;

		String[] args = new String[]{event.getId()};
		Cursor cur = getApplicationContext().getContentResolver().query(CalendarContract.Events.CONTENT_URI, null, selection, args, null);

		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			itemId = cur.getString(cur.getColumnIndex(CalendarContract.Events._ID));
			cur.close();
		} else if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			itemId = cur.getString(cur.getColumnIndex(CalendarContract.Events._ID));
			cur.close();
		} else if (cur != null) {
			cur.close();
		}

		if (itemId == null) {
			LogUtil.logE("GoogleAttachmentService", "eventId from eventSyncId is null for event: " + event.getSummary());
		}
		return itemId;
	}

	/**
	 * All saves go out in one main-thread task, which runs after writeAttachments has returned.
	 */
	private void writeAttachment(ArrayList<Attachment> attachments) {
		new Handler(Looper.getMainLooper()).post(() -> {
			for (Attachment attachment : attachments) {
				attachment.save(getApplicationContext(), true);
			}
		});
	}

	/**
	 * Example: a calendar flagged for Drive attachments is chosen when its account is in the
	 * granted set; with isSyncAll, calendars that pass collectionCanSyncAttachments are chosen as
	 * well. A null granted set is treated as empty, so no calendar is chosen.
	 */
	private HashMap<CalendarModel, String> loadCalendarSyncIdsAndAccountNames(Context context, boolean isSyncAll) {
		Set<String> grantedAccountNames = SettingsHelper.Attachments.getAttachmentsAccountsGrantedCalendarApiAccess(context);
		if (grantedAccountNames == null) {
			grantedAccountNames = new HashSet<>();
		}

		HashMap<CalendarModel, String> calendars = new HashMap<>();

		CalendarModel[] calendarModels = CalendarLoaderHelper.loadCalendars(context, false, true, true);
		for (CalendarModel calendarModel : calendarModels) {
			if (((isSyncAll && BaseUtil.collectionCanSyncAttachments(calendarModel)) || calendarModel.getSynchronizeGoogleDriveAttachments())
					&& (grantedAccountNames.contains(calendarModel.getAccountName()))) {
				LogUtil.log(PREFIX, "Do sync for calendar with name: " + calendarModel.getName());

				calendars.put(calendarModel, calendarModel.getAccountName());
			}
		}

		return calendars;
	}

	/**
	 * Assigns the event's sync id to stored attachments that have none and saves them.
	 * Returns true if any attachment was changed.
	 */
	private boolean patchSyncEventAddAll(List<Attachment> attachments, com.google.api.services.calendar.model.Event event) {
		boolean canPatch = false;
		for (Attachment attachment : attachments) {
			// Only a null sync id counts as missing; an empty string is left as it is.
			if (attachment.getEventSyncId() == null) {
				attachment.setEventSyncId(event.getId());
				// The save is posted to the main looper, so the attachment is changed here before
				// it is stored.
				new Handler(Looper.getMainLooper()).post(() -> attachment.save(getApplicationContext(), true));
				canPatch = true;
			}
		}
		return canPatch;
	}

	/**
	 * Returns true if the event has no attachments anymore and was updated more than
	 * 15 seconds after its creation.
	 */
	private boolean patchEventRemoveAll(com.google.api.services.calendar.model.Event event) {
		boolean patch = false;
		List<EventAttachment> eventAttachments = event.getAttachments();
		if (eventAttachments == null || event.getAttachments().size() == 0) {
			if (event.getCreated() != null && event.getUpdated() != null) {
				DateTime createdTime = event.getCreated();
				DateTime lastModifiedTime = event.getUpdated();
				// Example: created at 10:00:00 and updated at 10:00:10 gives 10000 ms, which is
				// not over 15000, so an event that was just created without attachments does not
				// clear the stored ones.
				if (lastModifiedTime.getValue() - createdTime.getValue() > 15000) {
					patch = true;
				}
			}
		}
		return patch;
	}

	/**
	 * Returns true if a stored Google Drive attachment with a sync id matches none of
	 * the event's attachments.
	 */
	private boolean patchEventUpdateAll(com.google.api.services.calendar.model.Event event, List<Attachment> lastKnown) {
		boolean patch = false;

		if (event.getAttachments() != null && event.getAttachments().size() != 0
				&& lastKnown != null && lastKnown.size() != 0) {
			for (Attachment attachment : lastKnown) {
				if (attachment.getCloudStorage().equals("Google Drive")) {
					boolean delete = true;
					for (EventAttachment eventAttachment : event.getAttachments()) {
						// A stored attachment with no sync id, or an empty one, is never counted
						// as stale. Example: a linked attachment whose URL matches none of the
						// event's file URLs makes this return true.
						if (attachment.getUrl().equals(eventAttachment.getFileUrl()) || attachment.getEventSyncId() == null || attachment.getEventSyncId().equals("")) {
							delete = false;
						}
					}
					if (delete) {
						patch = true;
					}
				}
			}
		}
		return patch;
	}

	/**
	 * The map is read back from settings on every page with a typed token, and the owner account's
	 * entry is replaced, so the ETag of the last page fetched is the one kept.
	 */
	private void updateCalendarEtags(Context context, Events events, CalendarModel calendar) {
		String fromJson = SettingsHelper.Attachments.getAttachmentsGoogleServiceEtag(context);
		HashMap<String, String> eTagMap;
		if (fromJson == null) {
			eTagMap = new HashMap<>();
		} else {
			Type type = new TypeToken<HashMap<String, String>>(){}.getType();
			eTagMap = Util.getGson().fromJson(fromJson, type);
		}

		String eTag = events.getEtag();
		eTagMap.put(calendar.getOwnerAccount(), eTag);
		SettingsHelper.Attachments.setAttachmentsGoogleServiceEtag(context, Util.getGson().toJson(eTagMap));
	}
}
