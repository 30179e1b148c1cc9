/*
 * Builds the invites list in the background from events already loaded. It keeps the events inside
 * the fragment's day range, loads their attendees and drops events whose only attendee is the
 * organizer. It copies attendees to the other occurrences of recurring events, sorts the result
 * and filters it through the fragment. For users without pro it also finds where the free future
 * invites end. onPostExecute then writes these results back into the fragment's fields and
 * refreshes its list and spinner.
 */
package com.welmerel.bizcal.ui.content;

import android.os.AsyncTask;

import com.welmerel.bizcal.data.model.BaseItem;
import com.welmerel.bizcal.data.model.events.Event;
import com.welmerel.bizcal.data.model.events.EventAttendee;
import com.welmerel.bizcal.data.ops.ItemContentLoaderHelper;
import com.welmerel.bizcal.util.EventUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

class LoadAttendeesForInvitesTask extends AsyncTask<Void, List, Void> {
    private InvitesFragment mFragment;
    private ArrayList<BaseItem> eventsWithAttendees;
    private ArrayList<BaseItem> filteredEvents;
    private List<BaseItem> mLoadedEvents;
    private boolean mIsPro;
    /**
     * -1 means no cutoff: the user has pro, or there are no more than three future events.
     */
    private int mIndexEndOfFreeInvites = -1;

    LoadAttendeesForInvitesTask(InvitesFragment fragment, List<BaseItem> loadedEvents, boolean isPro) {
        mFragment = fragment;
        mIsPro = isPro;
        mLoadedEvents = loadedEvents;
    }

    @Override
    protected Void doInBackground(Void... params) {
        ArrayList<Event> events = new ArrayList<>();

        for (BaseItem event : mLoadedEvents) {
            if (event instanceof Event && event.getStartDay() >= mFragment.mMinDay &&
                    event.getStartDay() <= mFragment.mMaxDay) {
                events.add((Event) event);
            }
        }

        // Sorting by item id puts all occurrences of one event next to each other, which both
        // index walks below depend on.
        EventUtil.sortEventsByItemId(events);

        int eventsCount = events.size();

        ArrayList<EventAttendee> attendees = ItemContentLoaderHelper.loadEventsAttendees(mFragment.getActivity(), events);

        eventsWithAttendees = new ArrayList<>();
        int index1 = 0;

        // One forward pass pairs attendees with events, so attendees must come in the same
        // event-id order as events. If an attendee's id is not found ahead of index1, index1 runs
        // to the end and no later attendee is matched.
        if (attendees != null) {
            for (EventAttendee attendee : attendees) {
                while (index1 < eventsCount && !attendee.getEventId().equals(events.get(index1).getItemId())) {
                    index1++;
                }
                if (index1 < eventsCount) {
                    Event event = events.get(index1);
                    event.addAttendee(attendee);
                    if (!eventsWithAttendees.contains(event)) {
                        eventsWithAttendees.add(event);
                    }
                }
            }
        }

        // Events where the organizer is the only attendee are removed, since there is no one else
        // to invite.
        Iterator<BaseItem> eventsIterator = eventsWithAttendees.iterator();
        while(eventsIterator.hasNext()) {
            Event event = (Event) eventsIterator.next();
            if (event.getAttendees().size() == 1 && event.getAttendees().get(0).getEmail().equals(event.getOrganizer())) {
                eventsIterator.remove();
            }
        }

        for (BaseItem item : eventsWithAttendees) {
            Event event = (Event) item;
            EventUtil.sortAttendees(event.getAttendees());
        }

        // Only the first occurrence of a recurring event received attendees. Here each later
        // occurrence with the same id shares that attendee list. listIterator.add inserts them
        // after the current item, so next() does not visit them again.
        ListIterator<BaseItem> eventsWithAttendeesIterator = eventsWithAttendees.listIterator();
        index1 = 0;

        while (eventsWithAttendeesIterator.hasNext()) {
            Event event = (Event) eventsWithAttendeesIterator.next();

            if (event.getRrule() != null && event.getRrule().length() > 0) {
                while (index1 < eventsCount && !event.getItemId().equals(events.get(index1).getItemId())) {
                    index1++;
                }

                // Skips the occurrence that already holds the attendees.
                index1++;

                while (index1 < eventsCount && event.getItemId().equals(events.get(index1).getItemId())) {
                    events.get(index1).setAttendees(event.getAttendees());

                    eventsWithAttendeesIterator.add(events.get(index1));

                    index1++;
                }
            }
        }

        // Brings the list back into event order after the id-based merging.
        EventUtil.sortEvents(eventsWithAttendees);

        filteredEvents = mFragment.filterEventsWithAttendees(eventsWithAttendees);

        // find the index after which the free future invites end
        mIndexEndOfFreeInvites = -1;
        if (!mIsPro) {
            long now = System.currentTimeMillis();
            int countDays = 0;
            for (int i = 0; i < filteredEvents.size(); i++) {
                if (filteredEvents.get(i).getEnd() > now) {
                    countDays += 1;
                }
                if (countDays > 3) {
                    mIndexEndOfFreeInvites = i;
                    break;
                }
            }
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        mFragment.mAllEvents = mLoadedEvents;
        mFragment.mEventsWithAttendees = eventsWithAttendees;
        mFragment.mIndexEndOfFreeInvites = mIndexEndOfFreeInvites;

        // The range is set before updateListView, and the counts are set after it; both happen
        // only when the spinner adapter exists.
        if (mFragment.mSpinnerAdapter != null) {
            mFragment.mSpinnerAdapter.setTimeRange(mFragment.mMinDay, mFragment.mMaxDay);
        }
        mFragment.updateListView(filteredEvents);
        mFragment.mFirstLoading = false;
        if (mFragment.mSpinnerAdapter != null) {
            mFragment.mSpinnerAdapter.setCountFutureInvites(mFragment.mCountFutureInvites, mFragment.mHideDeclinedEvents);
            mFragment.mSpinnerAdapter.notifyDataSetChanged();
        }

        mFragment.updateEmptyViews();
    }
}
