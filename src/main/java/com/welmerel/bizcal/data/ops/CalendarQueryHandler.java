/*
 * Reacts when inserts, updates and deletes issued through AsyncQueryHandler finish, choosing
 * follow-up work by the type of the cookie passed with each request. Most cases only send change
 * notifications, on the app's listener URIs and on the provider URIs, through the resolver held by
 * the base class. A newly inserted event also gets its reminders, attendees, repair operations and
 * attachments saved against the new row ID in one startOperation batch, and may start Google Drive
 * sharing with its attendees. An updated event stamps its sync ID onto its Google Drive
 * attachments.
 */
package com.welmerel.bizcal.data.ops;

import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract;

import com.welmerel.bc2contract.TasksContract;
import com.welmerel.bizcal.data.attachments.GoogleAttachmentServiceHelper;
import com.welmerel.bizcal.data.model.BaseReminder;
import com.welmerel.bizcal.data.model.attachments.Attachment;
import com.welmerel.bizcal.data.model.birthday.Birthday;
import com.welmerel.bizcal.data.model.events.CalendarModel;
import com.welmerel.bizcal.data.model.events.Event;
import com.welmerel.bizcal.data.model.events.EventAttendee;
import com.welmerel.bizcal.data.model.events.EventReminder;
import com.welmerel.bizcal.data.model.tasks.Task;
import com.welmerel.bizcal.data.provider.CustomListenerProvider;
import com.welmerel.bizcal.data.sync.noos.AttachmentUserTokenLoadedListener;
import com.welmerel.bizcal.data.sync.noos.AttachmentUserTokenWrapper;
import com.welmerel.bizcal.ui.attachments.SetAttendeeGoogleAttachmentAccessTask;
import com.welmerel.bizcal.ui.noos.BaseAuthActivity;
import com.welmerel.bizcal.util.EventUtil;
import com.welmerel.bizcal.util.LogUtil;
import com.welmerel.bizcal.util.attachments.AttachmentUserUtil;
import com.welmerel.bizcal.util.attachments.BaseUtil;
import com.welmerel.cloudstorage.CloudStorage;
import com.welmerel.cloudstorage.googledrive.GoogleDriveStorageService;
import com.dorderex.noos.auth.User;
import com.dorderex.noos.auth.UserService;

import java.util.ArrayList;
import java.util.List;

public class CalendarQueryHandler extends AsyncQueryHandler {

    public CalendarQueryHandler(Context context) {
        super(context);
    }


    /**
     * Handles an insert whose result carries the new row URI, taking the URI's last path segment
     * as the new ID. The cookie-type checks are chained, so only the first matching branch runs,
     * and notifications are sent only when notifyChanges is true.
     */
    @Override
    protected void onInsertComplete(Object cookie, ContentProviderResult result, boolean notifyChanges, boolean syncToNetwork) {
        if (result != null && result.uri != null) {
            // For an event whose notifyNewId(true) returns true, listeners on ID_UPDATE_URI are
            // told the new ID, which is appended as a path segment (for example .../42 for row
            // 42).
            String eventId = result.uri.getLastPathSegment();
            if (eventId != null && cookie instanceof Event) {
                Event event = (Event) cookie;
                if (event.notifyNewId(true)) {
                    Uri.Builder builder = CustomListenerProvider.ID_UPDATE_URI.buildUpon();
                    builder.appendPath(eventId);
                    notifyChange(builder.build());
                }
            }
        }
        if (cookie instanceof CalendarModel) {
            CalendarModel model = (CalendarModel) cookie;
            if (result != null && result.uri != null) {
                String calendarId = result.uri.getLastPathSegment();

                // Favorite and ringtone are stored in the Favorite and Ringtone shared preferences
                // under a key made of the calendar ID followed by the account name; for example,
                // ID 7 and account work give 7work. apply writes asynchronously.
                Context context = mContext.get();
                if (context != null) {
                    context.getSharedPreferences("Favorite", Context.MODE_PRIVATE).edit().putInt(calendarId + model.getAccountName(), model.getFavorite()).apply();
                    context.getSharedPreferences("Ringtone", Context.MODE_PRIVATE).edit().putString(calendarId + model.getAccountName(), model.getRingtoneUri(context)).apply();
                }
            }

            if (notifyChanges) {
                // The listener URI is notified with the caller's sync flag, and the provider
                // calendars URI is notified, with sync requested, only when syncToNetwork is true.
                notifyChange(CustomListenerProvider.CALENDAR_URI, syncToNetwork);
                if (syncToNetwork) {
                    notifyChange(CalendarContract.Calendars.CONTENT_URI, true);
                }
            }
        } else if (cookie instanceof Event) {
            Event event = (Event) cookie;
            if (result != null && result.uri != null) {
                // The event now refers to its new row, so each child item below is linked to that
                // ID before its save operation is built.
                event.setItemId(result.uri.getLastPathSegment());
                ArrayList<CalendarOperation> calendarOperations = new ArrayList<>();
                if (event.getReminders() != null) {
                    for (BaseReminder reminder : event.getReminders()) {
                        // Each reminder's old ID is cleared and the reminder is pointed at the new
                        // event row; attendees get the same treatment below, with -1 as their ID.
                        reminder.setReminderId(null);
                        reminder.setItemId(event.getItemId());
                        calendarOperations.add(reminder.getSaveContentProviderOperation());
                    }
                }
                if (event.getAttendees() != null && event.getAttendees().size() > 0) {
                    // For account types containing eas or exchange, the repair operation is queued
                    // before the attendee saves; it is skipped if it comes back null or the
                    // context is gone.
                    if (event.getAccountType().contains("eas") || event.getAccountType().contains("exchange")) {
                        Context context = mContext.get();
                        if (context != null) {
                            CalendarOperation repairOperation = event.getRepairExchangeAttendeesContentProviderOperation(context);
                            if (repairOperation != null) {
                                calendarOperations.add(repairOperation);
                            }
                        }
                    }

                    for (EventAttendee attendee : event.getAttendees()) {
                        attendee.setAttendeeId(-1L);
                        attendee.setEventId(event.getItemId());
                        calendarOperations.add(attendee.getSaveContentProviderOperation());
                    }
                }

                if (event.getAccountType().contains("eas") || event.getAccountType().contains("exchange")) {
                    // This second repair is added only on EMUI devices running Android N or later,
                    // and only for the same eas or exchange account types.
                    if (EventUtil.deviceHasEmuiRom() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Context context = mContext.get();
                        if (context != null) {
                            calendarOperations.add(event.getRepairHuaweiOutlookEventsContentProviderOperation(context));
                        }
                    }
                }

                addGoogleAttachmentOpsAndGiveAttendeesAccess(event, calendarOperations);

                // All follow-up operations go out in a single startOperation call, and nothing is
                // sent when the list is empty.
                if (calendarOperations.size() > 0) {
                    startOperation(calendarOperations.toArray(new CalendarOperation[0]));
                }
            }

            // The provider events URI is notified with sync requested, while the listener URI is
            // notified without it.
            if (notifyChanges) {
                notifyChange(CustomListenerProvider.EVENT_URI);
                notifyChange(CalendarContract.Events.CONTENT_URI, true);
            }
        } else if (cookie instanceof EventReminder) {
            if (notifyChanges) {
                notifyChange(CustomListenerProvider.EVENT_URI);
            }
        } else if (cookie instanceof EventAttendee) {
            if (notifyChanges) {
                notifyChange(CustomListenerProvider.EVENT_URI);
            }
        } else if (cookie instanceof Task) {
            if (notifyChanges) {
                notifyChange(TasksContract.Tasks.CONTENT_URI);
            }
        } else if (cookie instanceof Attachment) {
            if (notifyChanges) {
                notifyChange(TasksContract.EventAttachments.CONTENT_URI);
            }
        }
    }

    /**
     * After an update, only notifications and attachment bookkeeping happen, and all of it is
     * skipped when notifyChanges is false, including the attachment sync ID step below. Birthday
     * cookies are handled here but not in the insert or delete callbacks.
     */
    @Override
    protected void onUpdateComplete(Object cookie, ContentProviderResult result, boolean notifyChanges) {
        if (notifyChanges) {
            if (cookie instanceof CalendarModel) {
                notifyChange(CustomListenerProvider.CALENDAR_URI);
            } else if (cookie instanceof Event) {
                notifyChange(CustomListenerProvider.EVENT_URI);
                notifyChange(CalendarContract.Events.CONTENT_URI, true);

                // store the event's sync id on Google Drive attachments that don't have one yet
                Event event = (Event) cookie;
                List<Attachment> attachmentList = event.getAttachments(mContext.get());
                String fileProvider = AttachmentUserUtil.getCloudStorageFromMultipleAttachments(attachmentList);
                // Runs only when the event already has a sync ID and its attachments resolve to
                // Google Drive storage. An attachment is stamped only if addAttachmentToDb accepts
                // it and its own sync ID is null or empty.
                if (attachmentList != null && attachmentList.size() > 0 && fileProvider != null && fileProvider.equals("Google Drive") && event.getSyncId() != null) {
                    boolean needSave = false;
                    for (Attachment attachment : attachmentList) {
                        if (BaseUtil.addAttachmentToDb(attachment, event)) {
                            if (attachment.getEventSyncId() == null || attachment.getEventSyncId().equals("")) {
                                attachment.setEventSyncId(event.getSyncId());
                                attachment.save(mContext.get(), true);
                                needSave = true;
                            }
                        }
                    }
                    // Google Drive is updated once after the loop, with a freshly read attachment
                    // list, and only when at least one attachment was stamped.
                    if (needSave) {
                        GoogleAttachmentServiceHelper.addAttachments(mContext.get(), event.getOwnerAccount(), event.getSyncId(), event.getAccountName(), event.getAttachments(mContext.get()));
                    }
                }
            } else if (cookie instanceof EventReminder) {
                notifyChange(CustomListenerProvider.EVENT_URI);
            } else if (cookie instanceof EventAttendee) {
                notifyChange(CustomListenerProvider.EVENT_URI);
            } else if (cookie instanceof Birthday) {
                notifyChange(CustomListenerProvider.BIRTHDAY_URI);
            } else if (cookie instanceof Task) {
                notifyChange(TasksContract.Tasks.CONTENT_URI);
            }
        }
    }

    /**
     * Calendars are notified as on insert. For an event, the general event URI is notified only
     * when notifyNewId(false) returns false.
     */
    @Override
    protected void onDeleteComplete(Object cookie, ContentProviderResult result, boolean notifyChanges, boolean syncToNetwork) {
        if (notifyChanges) {
            if (cookie instanceof CalendarModel) {
                notifyChange(CustomListenerProvider.CALENDAR_URI, syncToNetwork);
                if (syncToNetwork) {
                    notifyChange(CalendarContract.Calendars.CONTENT_URI, true);
                }
            } else if (cookie instanceof Event) {
                Event event = (Event) cookie;
                if (!event.notifyNewId(false)) {
                    notifyChange(CustomListenerProvider.EVENT_URI);
                }
            } else if (cookie instanceof EventReminder) {
                notifyChange(CustomListenerProvider.EVENT_URI);
            } else if (cookie instanceof EventAttendee) {
                notifyChange(CustomListenerProvider.EVENT_URI);
            } else if (cookie instanceof Task) {
                notifyChange(TasksContract.Tasks.CONTENT_URI);
            }
        }
    }

    /**
     * Notifies without requesting a network sync.
     */
    private void notifyChange(Uri uri) {
        notifyChange(uri, false);
    }

    /**
     * Does nothing when the base class's resolver reference yields null; the observer argument is
     * null, so no observer is excluded from the notification.
     */
    private void notifyChange(Uri uri, boolean syncToNetwork) {
        ContentResolver cr = mResolver.get();
        if (cr != null) {
            cr.notifyChange(uri, null, syncToNetwork);
        }
    }

    /**
     * Adds a save operation for each attachment that addAttachmentToDb accepts, clearing the
     * attachment's ID and linking it to the new event row. It then grants attendees access to the
     * files, but only when there are attendees, the user is the organizer or the event has no ID,
     * and the context is a BaseAuthActivity whose view model supplies the attachment users and
     * tokens.
     */
    private void addGoogleAttachmentOpsAndGiveAttendeesAccess(Event event, ArrayList<CalendarOperation> calendarOperations) {
        List<Attachment> attachmentList = event.getAttachments(mContext.get());
        if (attachmentList != null && attachmentList.size() > 0) {
            for (Attachment attachment : attachmentList) {
                if (BaseUtil.addAttachmentToDb(attachment, event)) {
                    attachment.setId(null);
                    attachment.setItemId(event.getItemId());
                    calendarOperations.add(attachment.getSaveContentProviderOperation());
                }
            }
            if (event.getAttendees() != null && event.getAttendees().size() > 0 && (event.isOrganizer() || event.getId() == null)) {
                // user can be null
                if (mContext.get() instanceof BaseAuthActivity) {
                    // The first attachment alone decides which storage user and token are used for
                    // all the attachments.
                    User firstAttachmentUser = AttachmentUserUtil.getUserFromAttachment(((BaseAuthActivity) mContext.get()).mUserServiceViewModel.getAttachmentUsers(), attachmentList.get(0));
                    if (firstAttachmentUser != null) {
                        // With a cached token, the access task starts at once. Otherwise the token
                        // is loaded first and the same task runs in the success callback, so
                        // sharing happens later; in both paths, task errors are logged.
                        String token = ((BaseAuthActivity) mContext.get()).mUserServiceViewModel.getAttachmentToken(firstAttachmentUser);
                        if (token != null) {
                            CloudStorage storageService = com.welmerel.cloudstorage.CloudStorage.Companion.service(firstAttachmentUser.getType(), token);
                            // Sharing runs only when the token resolves to a Google Drive storage
                            // service; other storage providers are skipped.
                            if (storageService instanceof GoogleDriveStorageService) {
                                SetAttendeeGoogleAttachmentAccessTask.runTask(mContext.get(), (GoogleDriveStorageService) storageService, BaseUtil.getAttendeeAccessFromAttachments(attachmentList), event, e -> {
                                    if (e != null) {
                                        LogUtil.logException(e);
                                    }
                                });
                            }
                        } else {
                            ((BaseAuthActivity) mContext.get()).mUserServiceViewModel.loadAttachmentToken(firstAttachmentUser, (BaseAuthActivity) mContext.get(), new AttachmentUserTokenLoadedListener() {
                                @Override
                                public void onAttachmentUserTokenLoaded(User user, AttachmentUserTokenWrapper attachmentUserTokenWrapper) {
                                    CloudStorage storageService = com.welmerel.cloudstorage.CloudStorage.Companion.service(user.getType(), attachmentUserTokenWrapper.getToken());
                                    if (storageService instanceof GoogleDriveStorageService) {
                                        SetAttendeeGoogleAttachmentAccessTask.runTask(mContext.get(), (GoogleDriveStorageService) storageService, BaseUtil.getAttendeeAccessFromAttachments(attachmentList), event, e -> {
                                            if (e != null) {
                                                LogUtil.logException(e);
                                            }
                                        });
                                    }
                                }

                                @Override
                                public void onError(Exception exception) {

                                }

                                @Override
                                public void onReAuthError(User user, UserService reloadedUserService) {

                                }

                                @Override
                                public void onInternetConnectionError() {

                                }
                            });
                        }

                    }
                }
            }

        }
    }
}
