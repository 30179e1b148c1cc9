/*
 * Builds and applies attendee changes for a list of calendar events off the main thread. The
 * background step first reads each event's current attendees. It then turns the requested removals
 * and additions into ContentProviderOperations and applies them in one batch to the calendar
 * provider. Recurring events instead get a new event row inserted at once, so that their attendee
 * rows can point at it. Progress ticks and the final success flag reach an optional
 * ProgressListener on the main thread.
 */
package com.welmerel.bizcal.ui.dialogs;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.OperationApplicationException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.RemoteException;
import android.provider.CalendarContract.Attendees;
import android.text.TextUtils;

import com.welmerel.bizcal.data.model.events.Event;
import com.welmerel.bizcal.data.model.events.EventAttendee;
import com.welmerel.bizcal.data.ops.CalendarOperation;
import com.welmerel.bizcal.util.LogUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The Boolean parameter asks for a minimum run time, every progress value is 0, and the result is
 * false only when the batch fails.
 */
public class AddAttendeesAsyncTask extends AsyncTask<Boolean, Integer, Boolean> {

    public interface ProgressListener {
        void onProgressUpdate(Integer... values);

        void onPostExecute(boolean success);
    }

    private final List<Event> mEvents;
    private final List<EventAttendee> mNewAttendees;
    /**
     * When true, existing non-organizer attendees are dropped: all of them if no new attendees are
     * given, otherwise only those whose email is not in the new list.
     */
    private final boolean mRemoveExistingAttendees;
    private final ProgressListener mProgressListener;
    /**
     * Held weakly so a running task does not keep the calling screen alive; each use calls get()
     * directly.
     */
    private final WeakReference<Context> mContext;

    public AddAttendeesAsyncTask(Context context, List<Event> events, List<EventAttendee> newAttendees,
                                 boolean removeExistingAttendees,
                                 ProgressListener progressListener) {
        mContext = new WeakReference<>(context);
        mEvents = events;
        mNewAttendees = newAttendees;
        mRemoveExistingAttendees = removeExistingAttendees;
        mProgressListener = progressListener;
    }

    @Override
    protected Boolean doInBackground(Boolean... params) {
        // The start time is taken before any provider work, so the optional padding below counts
        // the whole run.
        long startTime = System.currentTimeMillis();
        ArrayList<ContentProviderOperation> ops = handleEventsAndAttendees();
        // An empty list skips the batch, for example when there are no new attendees and removal
        // is off.
        if (ops.size() > 0) {
            try {
                // Every collected operation goes through a single applyBatch call; a failure is
                // logged, reported as false, and skips the padding.
                mContext.get().getContentResolver().applyBatch("com.android.calendar", ops);
            } catch (OperationApplicationException | RemoteException e) {
                LogUtil.logException(e);
                return false;
            }
        }

        // A true params[0] stretches the run to at least 1500 ms, so a 400 ms run sleeps 1100 ms;
        // an interrupt only cuts the wait short and still reports success.
        if (params[0]) {
            long duration = System.currentTimeMillis() - startTime;
            long minimumDuration = 1500;

            if (duration < minimumDuration) {
                try {
                    Thread.sleep(minimumDuration - duration);
                } catch (InterruptedException e) {
                    LogUtil.logException(e);
                }
            }
        }

        return true;
    }

    private ArrayList<ContentProviderOperation> handleEventsAndAttendees() {

        // load existing attendees
        for (Event event : mEvents) {
            event.getAttendees(mContext.get().getContentResolver());
            publishProgress(0);
        }

        ArrayList<ContentProviderOperation> operations = new ArrayList<>();

        // Remove existing attendees if wanted
        if (mNewAttendees.size() == 0) {

            if (mRemoveExistingAttendees) {

                for (Event event : mEvents) {
                    // Recurring events get dtstart and dtend from this instance's begin and end,
                    // and no attendee delete operations; they are only saved with an emptied
                    // attendee list.
                    if (!TextUtils.isEmpty(event.getRrule())) {
                        event.setDtstart(event.getBegin());
                        event.setDtend(event.getEnd());
                    } else {
                        if (event.getAttendees() != null && event.getAttendees().size() > 0) {
                            for (EventAttendee eventAttendee : event.getAttendees()) {
                                // Organizer rows are not deleted here, so the event keeps its
                                // organizer.
                                if (eventAttendee.getRelationship() == Attendees.RELATIONSHIP_ORGANIZER) {
                                    continue;
                                }
                                operations.add(eventAttendee.getDeleteContentProviderOperation().getContentProviderOperation());
                            }
                        }
                    }

                    event.clearAttendees();
                    operations.add(event.getSaveContentProviderOperations(
                            0,
                            mContext.get(),
                            null)
                            .getContentProviderOperation());

                    publishProgress(0);
                }
            }

            // Set or add attendees
        } else {
            for (Event event : mEvents) {

                // A recurring event is inserted immediately rather than batched, because its new
                // row id, read from the last path segment of the returned URI, must be known
                // before attendee operations can reference it. Existing attendees are then either
                // dropped or copied to the new row with attendee id -1.
                if (!TextUtils.isEmpty(event.getRrule())) {
                    event.setDtstart(event.getBegin());
                    event.setDtend(event.getEnd());

                    CalendarOperation calendarOperation = event.getSaveContentProviderOperations(0, mContext.get(), null);
                    Uri eventUri = mContext.get().getContentResolver().insert(calendarOperation.getContentProviderOperation().getUri(), calendarOperation.getValues());
                    event.setItemId(eventUri.getLastPathSegment());
                    if (mRemoveExistingAttendees) {
                        event.clearAttendees();
                    } else {
                        for (EventAttendee eventAttendee : event.getAttendees()) {
                            eventAttendee.setEventId(event.getItemId());
                            eventAttendee.setAttendeeId(-1);
                            operations.add(eventAttendee.getSaveContentProviderOperation().getContentProviderOperation());
                        }
                    }
                } else {
                    // Removal keeps organizers and any attendee whose email is in the new list.
                    // Example: existing a, b and organizer o, with new b and c, deletes only a; b
                    // is later skipped as a duplicate and c is added.
                    if (mRemoveExistingAttendees) {
                        if (event.getAttendees() != null && event.getAttendees().size() > 0) {
                            ArrayList<EventAttendee> eventAttendeesToRemove = new ArrayList<>();
                            for (final EventAttendee eventAttendee : event.getAttendees()) {
                                if (eventAttendee.getRelationship() != Attendees.RELATIONSHIP_ORGANIZER) {
                                    boolean includeAttendee = false;
                                    for (final EventAttendee newAttendee : mNewAttendees) {
                                        if (newAttendee.getEmail().equals(eventAttendee.getEmail())) {
                                            includeAttendee = true;
                                            break;
                                        }
                                    }

                                    if (!includeAttendee) {
                                        eventAttendeesToRemove.add(eventAttendee);
                                        operations.add(eventAttendee.getDeleteContentProviderOperation().getContentProviderOperation());
                                    }
                                }
                            }
                            // The in-memory list is trimmed as well, so the empty check and the
                            // duplicate check below see only the remaining attendees.
                            event.removeAttendees(eventAttendeesToRemove);
                        }
                    }
                    operations.add(event.getSaveContentProviderOperations(0, mContext.get(), null).getContentProviderOperation());
                }

                // If there are no attendees yet, add the event owner as organizer
                if (event.getAttendees() == null || event.getAttendees().size() == 0) {
                    EventAttendee eventOwner = new EventAttendee();
                    eventOwner.setEventId(event.getItemId());
                    eventOwner.setAttendeeId(-1);
                    eventOwner.setEmail(event.getOwnerAccount());
                    eventOwner.setName(event.getOwnerAccount());
                    eventOwner.setType(Attendees.TYPE_NONE);
                    eventOwner.setRelationship(Attendees.RELATIONSHIP_ORGANIZER);
                    eventOwner.setStatus(Attendees.ATTENDEE_STATUS_ACCEPTED);
                    event.addAttendee(eventOwner);
                    operations.add(eventOwner.getSaveContentProviderOperation().getContentProviderOperation());
                }

                // Add attendees
                for (final EventAttendee newAttendee : mNewAttendees) {

                    // Matching is by exact email against the event's current list. Because each
                    // added attendee is appended to that list, an email repeated in the new list
                    // is added once per event.
                    boolean skip = false;
                    for (final EventAttendee attendee : event.getAttendees()) {
                        if (newAttendee.getEmail().equals(attendee.getEmail())) {
                            skip = true;
                            break;
                        }
                    }

                    if (skip) {
                        continue;
                    }

                    // The same new attendee objects are reused for every event, so the event id is
                    // set just before this event's save operation is built.
                    newAttendee.setEventId(event.getItemId());
                    operations.add(newAttendee.getSaveContentProviderOperation().getContentProviderOperation());
                    event.addAttendeeWithoutCheck(newAttendee);
                }

                // This is the second tick for the event, so a listener sees two ticks per event
                // when this branch runs.
                publishProgress(0);
            }
        }
        return operations;
    }


    @Override
    protected void onProgressUpdate(Integer... values) {
        // The listener is optional; without one, progress and results are dropped.
        if (mProgressListener != null) {
            mProgressListener.onProgressUpdate(values);
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (mProgressListener != null) {
            mProgressListener.onPostExecute(result);
        }
    }

}
