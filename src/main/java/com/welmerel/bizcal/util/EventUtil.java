/*
 * Static helpers for the app's calendar items (events, tasks, birthdays): day-view ordering and
 * column layout, building new or edited items from an Intent, plain-text rendering, provider
 * colour lookups, description markers and deletion. createItem and editEvent read an item as JSON
 * from an intent extra or build a fresh one. They then layer values in a fixed order: stored
 * settings, then a template, then the intent's own extras, so each later step overrides the one
 * before. computePositions walks a list in its given order and retires earlier items that end
 * before the next one starts, so it relies on the list already being ordered by start, as
 * sortEvents orders it. The colour loaders turn provider rows into ordered maps that the array
 * helpers flatten, falling back to the built-in palettes, while two statics are shared by every
 * caller: a scratch Calendar for the overlap test and a Collator whose strength the sort methods
 * set before sorting.
 */
package com.welmerel.bizcal.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.util.TypedValue;

import com.welmerel.bizcal.data.model.BaseCollection;
import com.welmerel.bizcal.data.model.BaseItem;
import com.welmerel.bizcal.data.model.BaseReminder;
import com.welmerel.bizcal.data.model.LinkedContact;
import com.welmerel.bizcal.data.model.Template;
import com.welmerel.bizcal.data.model.attachments.Attachment;
import com.welmerel.bizcal.data.model.birthday.Birthday;
import com.welmerel.bizcal.data.model.birthday.BirthdayReminder;
import com.welmerel.bizcal.data.model.birthday.BirthdayType;
import com.welmerel.bizcal.data.model.events.Event;
import com.welmerel.bizcal.data.model.events.EventAttendee;
import com.welmerel.bizcal.data.model.events.EventReminder;
import com.welmerel.bizcal.data.model.tasks.Task;
import com.welmerel.bizcal.data.model.tasks.TaskReminder;
import com.welmerel.bizcal.data.ops.BirthdayLoaderHelper;
import com.welmerel.bizcal.data.ops.CalendarOperation;
import com.welmerel.bizcal.data.ops.CalendarQueryHandler;
import com.welmerel.bizcal.data.settings.Settings;
import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.dialogs.DialogActivity;
import com.welmerel.bizcal.ui.dialogs.ListPickerDialogFragment;
import com.welmerel.bizcal.ui.dialogs.MessageDialogFragment;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

public abstract class EventUtil {

    /**
     * Scratch calendar reused by removeNonAlldayActiveEvents to find 23:59 on a multi-day item's
     * start day. Every use sets its time first, so no value carries over between calls.
     * getSeparateEventsFromOneMultiDayEvent declares its own local Calendar of the same name and
     * leaves this one untouched.
     */
    private static Calendar tmp = Calendar.getInstance();
    /**
     * Compares birthday names in EVENT_COMPARATOR using the default locale's rules. sortEvents
     * sets its strength to SECONDARY before each sort, so names that differ only in letter case
     * count as equal while accent differences still order them.
     */
    private static final Collator COLLATOR = Collator.getInstance(Locale.getDefault());
    /**
     * Orders attendees by answer: accepted, then tentative, then invited, then none. Any two other
     * statuses, such as two declined ones, compare equal. Each status is tested as a pair in turn,
     * and the first status where exactly one side matches decides. Example: [declined, invited,
     * accepted] sorts to [accepted, invited, declined]. Collections.sort is stable, so equal
     * attendees keep their input order.
     */
    private static final Comparator<EventAttendee> ATTENDEE_COMPARATOR = new Comparator<EventAttendee>() {
        @Override
        public int compare(EventAttendee object1, EventAttendee object2) {
            int status1 = object1.getStatus();
            int status2 = object2.getStatus();

            if (status1 == CalendarContract.Attendees.ATTENDEE_STATUS_ACCEPTED && status2 != CalendarContract.Attendees.ATTENDEE_STATUS_ACCEPTED) {
                return -1;
            } else if (status1 != CalendarContract.Attendees.ATTENDEE_STATUS_ACCEPTED && status2 == CalendarContract.Attendees.ATTENDEE_STATUS_ACCEPTED) {
                return 1;
            } else if (status1 == CalendarContract.Attendees.ATTENDEE_STATUS_TENTATIVE && status2 != CalendarContract.Attendees.ATTENDEE_STATUS_TENTATIVE) {
                return -1;
            } else if (status1 != CalendarContract.Attendees.ATTENDEE_STATUS_TENTATIVE && status2 == CalendarContract.Attendees.ATTENDEE_STATUS_TENTATIVE) {
                return 1;
            } else if (status1 == CalendarContract.Attendees.ATTENDEE_STATUS_INVITED && status2 != CalendarContract.Attendees.ATTENDEE_STATUS_INVITED) {
                return -1;
            } else if (status1 != CalendarContract.Attendees.ATTENDEE_STATUS_INVITED && status2 == CalendarContract.Attendees.ATTENDEE_STATUS_INVITED) {
                return 1;
            } else if (status1 == CalendarContract.Attendees.ATTENDEE_STATUS_NONE && status2 != CalendarContract.Attendees.ATTENDEE_STATUS_NONE) {
                return -1;
            } else if (status1 != CalendarContract.Attendees.ATTENDEE_STATUS_NONE && status2 == CalendarContract.Attendees.ATTENDEE_STATUS_NONE) {
                return 1;
            } else {
                return 0;
            }
        }
    };

    private static final Comparator<Event> EVENT_COMPARATOR_ITEM_ID = new Comparator<Event>() {
        @Override
        public int compare(Event object1, Event object2) {

            // Item ids are parsed as longs so they order numerically: ids "10", "9", "1" sort to
            // 1, 9, 10, not to the string order 1, 10, 9. An id that is null or not a decimal long
            // makes parseLong throw, which aborts the whole sort.
            long item1Id = Long.parseLong(object1.getItemId());
            long item2Id = Long.parseLong(object2.getItemId());

            if (item1Id < item2Id) {
                return -1;
            } else if (item1Id > item2Id) {
                return 1;
            }

            return 0;
        }
    };

    /**
     * Day-view order for events, tasks and birthdays, applied as a chain in which the first
     * deciding rule wins. Earlier start day first, then all-day items before the rest, then items
     * with the second all-day flag, then multi-day continuations. After that come earlier start
     * minute, earlier end minute and finally case-insensitive title. Within each all-day group the
     * item reaching the later end day comes first, so long bars sit above short ones.
     */
    private static final Comparator<BaseItem> EVENT_COMPARATOR = new Comparator<BaseItem>() {
        @Override
        public int compare(BaseItem object1, BaseItem object2) {
            if (object1.getStartDay() < object2.getStartDay()) {
                return -1;
            } else if (object1.getStartDay() > object2.getStartDay()) {
                return 1;
            }

            // Both all-day: the one ending on a later day wins, so a three-day item precedes a
            // one-day item starting the same day. Only when end days tie do the task and birthday
            // rules below apply.
            if (object1.isAllDay() && object2.isAllDay()) {
                if (object1.getEndDay() > object2.getEndDay()) {
                    return -1;
                } else if (object1.getEndDay() < object2.getEndDay()) {
                    return 1;
                }

                boolean item1IsTask = object1 instanceof Task;
                boolean item2IsTask = object2 instanceof Task;

                // Tasks flagged as moved to today go ahead of every other all-day item with the
                // same days. Two such tasks tie and keep their input order.
                if (item1IsTask && ((Task) object1).isMovedToToday() && item2IsTask && ((Task) object2).isMovedToToday()) {
                    return 0;
                } else if (item1IsTask && ((Task) object1).isMovedToToday()) {
                    return -1;
                } else if (object2 instanceof Task && ((Task) object2).isMovedToToday()) {
                    return 1;
                }

                // Birthdays come next, ahead of other all-day items. Two birthdays order by name
                // through COLLATOR; a birthday with a name precedes one without, and two nameless
                // ones tie.
                boolean item1IsBirthday = object1 instanceof Birthday;
                boolean item2IsBirthady = object2 instanceof Birthday;

                if (item1IsBirthday && item2IsBirthady) {
                    if (((Birthday) object1).name != null && ((Birthday) object2).name == null) {
                        return -1;
                    } else if (((Birthday) object1).name == null && ((Birthday) object2).name != null) {
                        return 1;
                    } else if (((Birthday) object1).name == null && ((Birthday) object2).name == null) {
                        return 0;
                    } else {
                        return COLLATOR.compare(((Birthday) object1).name, ((Birthday) object2).name);
                    }
                } else if (item1IsBirthday) {
                    return -1;
                } else if (item2IsBirthady) {
                    return 1;
                } else {
                    return 0;
                }
            } else if (object1.isAllDay()) {
                // Exactly one side is all-day: it goes first, ahead of any timed item starting the
                // same day.
                return -1;
            } else if (object2.isAllDay()) {
                return 1;
            }

            // Neither is all-day. Items carrying this second all-day flag follow the same
            // later-end-day-first rule and precede items without it.
            if (object1.isExchangeAllDay() && object2.isExchangeAllDay()) {
                if (object1.getEndDay() > object2.getEndDay()) {
                    return -1;
                } else if (object1.getEndDay() < object2.getEndDay()) {
                    return 1;
                } else {
                    return 0;
                }
            }  else if (object1.isExchangeAllDay()) {
                return -1;
            } else if (object2.isExchangeAllDay()) {
                return 1;
            }

            // Multi-day continuations (copies shown on days after the start) come before ordinary
            // timed items. Between two of them, the later end day wins and then the later end
            // minute, so the longer-running one sits first.
            if (object1.isMultiDayDuplicate() && object2.isMultiDayDuplicate()) {
                if (object1.getEndDay() > object2.getEndDay()) {
                    return -1;
                } else if (object1.getEndDay() < object2.getEndDay()) {
                    return 1;
                }

                if (object1.getEndMinute() > object2.getEndMinute()) {
                    return -1;
                } else if (object1.getEndMinute() < object2.getEndMinute()) {
                    return 1;
                } else {
                    return 0;
                }
            } else if (object1.isMultiDayDuplicate()) {
                return -1;
            } else if (object2.isMultiDayDuplicate()) {
                return 1;
            }

            // Ordinary timed items: earlier start minute first. On a tie the one ending earlier
            // comes first, e.g. 9:00–9:30 before 9:00–10:00.
            if (object1.getStartMinute() < object2.getStartMinute()) {
                return -1;
            } else if (object1.getStartMinute() > object2.getStartMinute()) {
                return 1;
            }

            if (object1.getEndMinute() < object2.getEndMinute()) {
                return -1;
            } else if (object1.getEndMinute() > object2.getEndMinute()) {
                return 1;
            }

            //When start times as well as end times are equal, sort alphabetically by title
            if (object1.getTitle() != null && object2.getTitle() != null && object1.getTitle().compareToIgnoreCase(object2.getTitle()) < 0) {
                return -1;
            } else if (object1.getTitle() != null && object2.getTitle() != null && object1.getTitle().compareToIgnoreCase(object2.getTitle()) > 0) {
                return 1;
            } else {
                // A null title on either side, or titles equal ignoring case, makes the pair tie.
                return 0;
            }
        }
    };

    /**
     * Fallback calendar colour values. getArrayFromCalendarColorMap returns this very array when
     * the provider offers no calendar colours for the account.
     */
    public static final int[] GOOGLE_CALENDAR_COLORS = {-5475746, -3118236, -509406, -370884, -35529, -21178, -12396910, -15292571, -8662712, -4989844, -267901, -339611, -7151168, -6299161, -6306073, -11958553, -6644481, -4613377, -4013374, -3490369, -3365204, -618062, -3312410, -5997854};
    /**
     * Colours every event, task and birthday may take, besides its calendar's own colours.
     */
    public static final int[] ADDITIONAL_BASE_ITEM_COLORS = {-16777216, -9079435, -6381922, -14606047, -1499549, -16738680, -10453621, -5317};

    /**
     * Event colour values used by getArrayFromEventColorMap in two ways: as the whole result when
     * the provider offers none, and as extras appended after the provider's own colours.
     */
    public static final int[] GOOGLE_EVENT_COLORS = {-5980676, -8722497, -2380289, -30596, -272549, -18312, -12134693, -1973791, -11238163, -11421879, -2350809};

    /**
     * True only when item is a Task with a parent id and some element of events has that id as its
     * item id. It is a linear scan, so cost grows with the array length. Non-tasks and top-level
     * tasks return false at once. addSubTasksCorrectlyToList calls it with a snapshot of the whole
     * list.
     */
    public static boolean isSubtaskOfParentInList(BaseItem item, BaseItem[] events) {
        boolean isTask = item instanceof Task;
        boolean hasParent = isTask && ((Task) item).getParentTaskId() != null;

        if (!hasParent) {
            return false;
        }

        String parentTaskId = ((Task) item).getParentTaskId();

        for (BaseItem e : events) {
            if (e.getItemId().equals(parentTaskId)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns an empty string unless task is a Task whose has-subtasks flag is set and whose
     * subtask list is non-null. Each subtask is rendered with getEventAsText, passing the same
     * widget flag. A blank line, a dashed rule and another blank line precede each one, so the
     * result can be appended directly after the parent's own text.
     */
    public static String getSubtasksText(Context context, BaseItem task, boolean widget) {
        StringBuilder sb = new StringBuilder();

        boolean isTaskWithSubsTasks = task instanceof Task && ((Task) task).isHasSubTasks();

        if (!isTaskWithSubsTasks) {
            return sb.toString();
        }

        ArrayList<Task> currentTasks = ((Task) task).getSubTasks();

        if (currentTasks == null) {
            return sb.toString();
        }

        for (int i = 0; i < currentTasks.size(); i++) {
            Task t = currentTasks.get(i);

            sb.append("\n\n--------------\n\n");

            sb.append(getEventAsText(context, t, widget));
        }

        return sb.toString();
    }

    /**
     * Full text form (widget false): it includes description, priority, attendees and linked
     * contact, which the widget form leaves out.
     */
    public static String getEventAsText(Context context, BaseItem event) {
        return getEventAsText(context, event, false);
    }

    /**
     * Builds a shareable text block: the time followed by ": " and the title, then location.
     * Outside widget mode it adds description, priority, organizer and attendees, and linked
     * contact, each section separated by a blank line. A dtstart of Long.MAX_VALUE marks an item
     * with no date, as createItem and applySettingsToTask set for undated tasks; such text starts
     * directly with the title.
     */
    public static String getEventAsText(Context context, BaseItem event, boolean widget) {
        StringBuilder sb = new StringBuilder();

        if (event.getDtstart() != Long.MAX_VALUE) {
            sb.append(DateTimeUtil.getTimeText(context, event, false, true, false, -1, true, false, -1));
            sb.append(": ");
        }

        sb.append(event.getTitle());

        if (event.getLocation() != null && !event.getLocation().isEmpty()) {
            sb.append("\n");
            sb.append(context.getString(R.string.location));
            sb.append(": ");
            sb.append(event.getLocation());
        }

        if (event.getDescription() != null && !event.getDescription().isEmpty() && !widget) {
            sb.append("\n\n");
            sb.append(context.getString(R.string.description));
            sb.append(": ");
            // Descriptions that Util.textContainsHTML reports as HTML are turned into styled text
            // with MyKnifeParser.fromHtml before appending; others are appended as stored.
            if (event.getDescription() != null && Util.textContainsHTML(event.getDescription())) {
                sb.append(MyKnifeParser.fromHtml(event.getDescription(), new TextPaint(), context));
            } else {
                sb.append(event.getDescription());
            }
        }

        // Priority appears only for tasks with a non-zero priority. The switch maps 2, 1, -1 and
        // -2 to their labels, and any value outside -2..2 leaves the label followed by nothing.
        if (event instanceof Task && ((Task) event).getPriority() != 0 && !widget) {
            sb.append("\n\n");
            sb.append(context.getString(R.string.priority));
            sb.append(": ");

            switch (((Task) event).getPriority()) {
                case 2:
                    sb.append(context.getString(R.string.priority_very_high));
                    break;
                case 1:
                    sb.append(context.getString(R.string.priority_high));
                    break;
                case 0:
                    sb.append(context.getString(R.string.priority_normal));
                    break;
                case -1:
                    sb.append(context.getString(R.string.priority_low));
                    break;
                case -2:
                    sb.append(context.getString(R.string.priority_very_low));
                    break;
            }
        }

        // Attendees are read through the content resolver. A null result counts as zero attendees,
        // which hides both the organizer and the attendee sections.
        if (event instanceof Event && !widget) {
            String localUserEmail = ((Event) event).getAccountName();

            List<EventAttendee> attendees = ((Event) event).getAttendees(context.getContentResolver());
            int numAttendees = attendees != null ? attendees.size() : 0;

            boolean isOrganizer = ((Event) event).isOrganizer();

            // The list is hidden only for an organizer whose sole attendee is the account itself.
            // An organizer with one attendee equal to the account name shows nothing, while an
            // organizer with three attendees, or a guest, shows all of them. The organizer line is
            // printed only alongside the list.
            boolean isLastAttendeeOrganizer = numAttendees == 1 && attendees.get(0).getEmail().equals(localUserEmail);
            boolean showAttendeesList = (!isOrganizer || !isLastAttendeeOrganizer) && numAttendees > 0;

            if (((Event) event).getOrganizer() != null && !((Event) event).getOrganizer().isEmpty() && showAttendeesList) {
                sb.append("\n\n");
                sb.append(context.getString(R.string.organizer));
                sb.append(": ");
                sb.append(((Event) event).getOrganizer());
            }

            if (showAttendeesList) {
                sb.append("\n\n");
                sb.append(context.getString(R.string.attendees));
                sb.append(":");

                for (EventAttendee a : attendees) {
                    sb.append("\n");
                    sb.append(a.getName());
                    sb.append(" (");
                    // Accepted maps to yes, tentative to maybe and declined to no. Every other
                    // status, including none, is shown as invited.
                    sb.append(context.getString(a.getStatus() == CalendarContract.Attendees.ATTENDEE_STATUS_ACCEPTED ? R.string.yes : a.getStatus() == CalendarContract.Attendees.ATTENDEE_STATUS_TENTATIVE ? R.string.maybe : a.getStatus() == CalendarContract.Attendees.ATTENDEE_STATUS_DECLINED ? R.string.no : R.string.invited));
                    sb.append("), ");
                }
                // Each entry ends with "), ", so this drops the two characters after the last one:
                // "\nA (yes), \nB (no), " becomes "\nA (yes), \nB (no)". It runs only when at
                // least one entry was written, because showAttendeesList requires numAttendees >
                // 0.
                sb.replace(sb.length() - 2, sb.length(), "");
            }
        }

        LinkedContact linkedContact = event.getLinkedContact();

        // Linked contact section: the name, then email, phone and address each on its own line,
        // skipping any that are null or empty. Widget text leaves the whole section out.
        if (linkedContact != null && !widget) {
            sb.append("\n\n");
            sb.append(context.getString(R.string.linked_contact));
            sb.append(":\n");
            sb.append(linkedContact.getName());

            if (linkedContact.getEmail() != null && !linkedContact.getEmail().isEmpty()) {
                sb.append("\n");
                sb.append(linkedContact.getEmail());
            }
            if (linkedContact.getPhone() != null && !linkedContact.getPhone().isEmpty()) {
                sb.append("\n");
                sb.append(linkedContact.getPhone());
            }
            if (linkedContact.getAddress() != null && !linkedContact.getAddress().isEmpty()) {
                sb.append("\n");
                sb.append(linkedContact.getAddress());
            }
        }

        return sb.toString();
    }

    /**
     * Computes a position for each event. This
     * can be thought of as pre-layout where the event is already pulled apart
     * into columns.
     */
    public static void computePositions(List<BaseItem> displayList, long minute_duration, boolean computeAllDay, boolean computeNonAllDay) {
        if (displayList == null) {
            return;
        }

        // Non-all-day items are laid out first and all-day items second. Each pass only looks at
        // items whose drawAsAllDay matches its flag, so the two groups get independent column
        // numbers and cluster widths.
        if (computeNonAllDay) {
            doComputePositions(displayList, minute_duration, false);
        }
        if (computeAllDay) {
            doComputePositions(displayList, minute_duration, true);
        }
    }

    /**
     * Does [computePositions] for either the all-day or the non-all-day items
     */
    private static void doComputePositions(List<BaseItem> displayList, long minute_duration, boolean allDay) {
        // Column Positioning Variables
        ArrayList<BaseItem> events = new ArrayList<>();

        // The display list is divided into clusters. A cluster is a group of
        // overlapping events. The
        // events in a cluster can be positioned in columns. The clusters do
        // not overlap, so it is safe
        // to do the column allocation one cluster at a time.
        ArrayList<BaseItem> currentCluster = new ArrayList<>();

        // This is the number of occupied columns in the current cluster.
        int maxColumns = 0;

        // This is a bit mask of the occupied columns in the current cluster.
        long active_columns = 0;

        // minute_duration is the minimum length an item is given when testing overlaps.
        // removeNonAlldayActiveEvents compares it with millisecond differences between fake begin
        // and end, so it is in milliseconds despite its name. Negative values are clamped to 0,
        // which leaves items at their true length.
        long iter_minute_duration = minute_duration;

        if (iter_minute_duration < 0) {
            iter_minute_duration = 0;
        }

        boolean isAllDay = allDay;
        // The list is walked in its given order, and an item is compared only with earlier items
        // that are still active. events holds the items still overlapping the current one;
        // currentCluster holds every item since the last point where nothing was active.
        for (BaseItem item : displayList) {
            if (item.drawAsAllDay() != isAllDay) {
                continue;
            }

            // Don't include a multi day duplicate which lies outside one of the time span.
            if (isAllDay && item.isMultiDayDuplicate() && (item.isAllDay() || item.getMultiDayOriginalStartDay() < item.getStartDay() - 1)) {
                // All-day pass only. An all-day continuation copy is always skipped. A timed
                // continuation is skipped when its original start is two or more days before its
                // start day; with the original start exactly one day earlier it is kept and gets a
                // column.
                continue;
            }

            // Items marked for deletion get no column, do not keep a cluster open and are not
            // given a max column count.
            if (item.isMarkedForDeletion()) {
                continue;
            }

            // active_mask is the column bitmask left after retiring every active item that no
            // longer overlaps this one. Example with A 9:00–10:00, B 9:00–11:00, C 10:00–11:00 and
            // no minimum: A gets column 0 and B column 1. At C, A ends exactly at C's start and is
            // retired, so C reuses column 0, and all three share a width of 2.
            long active_mask;
            if (!isAllDay) {
                active_mask = removeNonAlldayActiveEvents(item, events.iterator(), iter_minute_duration, active_columns);
            } else {
                active_mask = removeAlldayActiveEvents(item, events.iterator(), active_columns);
            }

            // If there are are no more active events, start a new cluster.
            if (events.isEmpty()) {
                // This sets the number of columns used for this cluster.
                for (BaseItem ev : currentCluster) {
                    // Reached only when every earlier item has been retired, i.e. the previous
                    // cluster is finished. Its items get the cluster's peak width; then the mask,
                    // the cluster list and the peak are reset, so the new item starts a fresh
                    // cluster at column 0.
                    ev.setMaxColumns(maxColumns);
                }

                // Reset the active columns.
                active_columns = active_mask = 0;
                // Start a new cluster.
                currentCluster = new ArrayList<>();
                // Reset the max columns used for the last cluster.
                maxColumns = 0;
            }

            // Find a column for the new event.
            int column = findFirstZeroBit(active_mask);
            // findFirstZeroBit returns 64 when all 64 columns are taken. Clamping to 63 keeps the
            // shift inside a long, so any further overlapping items share the last column.
            if (column == 64) {
                column = 63;
            }

            // Add the new event to the cluster.
            active_columns = active_mask | (1L << column);

            // Set the column for the event.
            item.setColumn(column);
            // The item joins both lists: events, so later items can test overlap against it, and
            // currentCluster, so it receives the final width when the cluster closes.
            events.add(item);
            currentCluster.add(item);

            // Update the max number of columns needed for this cluster.
            int active_cols = events.size();
            // The width is the largest number of items active at the same time.
            if (maxColumns < active_cols) {
                maxColumns = active_cols;
            }
        }

        // This sets the number of columns used in the last cluster.
        for (BaseItem ev : currentCluster) {
            // Closes the last cluster, which no later empty point closes inside the loop. Without
            // this, its items would keep whatever width they had before.
            ev.setMaxColumns(maxColumns);
        }
    }

    /**
     * Index of the lowest clear bit: 0b1011 gives 2 and 0 gives 0. A mask with all 64 bits set
     * gives 64.
     */
    private static int findFirstZeroBit(long val) {
        for (int ii = 0; ii < 64; ++ii) {
            if ((val & (1L << ii)) == 0) {
                return ii;
            }
        }

        return 64;
    }

    /**
     * All-day overlap test: an earlier item stays active while its end day is on or after the new
     * item's start day. A non-all-day item also needs its end day minus one to reach that day.
     * Example: an all-day item ending on day 12 still overlaps an item starting on day 12, while a
     * timed item ending on day 12 is retired. Retired items free their column bit and leave the
     * active list through the iterator.
     */
    private static long removeAlldayActiveEvents(BaseItem item, Iterator<BaseItem> iter, long active_columns) {
        while (iter.hasNext()) {
            BaseItem current = iter.next();

            if (current.getEndDay() >= item.getStartDay() && (current.isAllDay() || current.getEndDay() - 1 >= item.getStartDay())) {
                continue;
            }

            active_columns &= ~(1L << current.getColumn());
            iter.remove();
        }

        return active_columns;
    }

    private static long removeNonAlldayActiveEvents(BaseItem item, Iterator<BaseItem> iter, long iter_minute_duration, long active_columns) {
        // Timed overlap test: each active item's end is computed from its fake begin and end and
        // compared with the new item's fake begin. An item is retired when it ends at or before
        // that start, so back-to-back items do not overlap.
        long item_start = item.getFakeBegin();

        while (iter.hasNext()) {
            BaseItem current = iter.next();

            long current_start = current.getFakeBegin();
            long current_duration;

            // Single-day item: its length is raised to the minimum. If the raise would run past
            // midnight, the start is moved back so the padded block ends exactly at the end of its
            // day. Example: start minute 1430 (23:50), real length 5 min, minimum 30 min. Since
            // 1430 + 30 > 1440, the start moves back by 20 min and the end lands at the original
            // start plus 10 min, i.e. midnight.
            if (current.getStartDay() == current.getEndDay()) {
                current_duration = current.getFakeEnd() - current_start;
                boolean excludeItem = false;
                if (current_duration < iter_minute_duration) {
                    excludeItem = true;
                }
                current_duration = Math.max(current_duration, iter_minute_duration);
                if (excludeItem && current.getStartMinute() + current_duration / (60 * 1000) > 24 * 60) {
                    current_start += (24 * 60 - current.getStartMinute()) * 60000 - iter_minute_duration;
                }
            } else {
                // Item spanning days: on this day it counts as running from its start to 23:59 of
                // the start day, keeping seconds and milliseconds from its start, or for the
                // minimum length if that is longer.
                tmp.setTimeInMillis(current_start);
                tmp.set(Calendar.HOUR_OF_DAY, 23);
                tmp.set(Calendar.MINUTE, 59);
                current_duration = tmp.getTimeInMillis() - current_start;
                current_duration = Math.max(current_duration, iter_minute_duration);
            }

            long current_end = current_start + current_duration;
            if (current_end <= item_start) {
                active_columns &= ~(1L << current.getColumn());
                iter.remove();
            }
        }

        return active_columns;
    }

    /**
     * Sorts in place with ATTENDEE_COMPARATOR; null or empty lists are left alone.
     */
    public static void sortAttendees(List<EventAttendee> attendees) {
        if (attendees != null && attendees.size() > 0) {
            Collections.sort(attendees, ATTENDEE_COMPARATOR);
        }
    }

    /**
     * Sorts in place with EVENT_COMPARATOR; null or empty lists are left alone. The shared
     * COLLATOR's strength is set right before sorting, so birthday name comparison does not depend
     * on earlier callers.
     */
    public static void sortEvents(List<BaseItem> events) {
        if (events != null && events.size() > 0) {
            COLLATOR.setStrength(Collator.SECONDARY);
            Collections.sort(events, EVENT_COMPARATOR);
        }
    }

    /**
     * Sorts in place by numeric item id; any id that is null or not a long throws from parseLong.
     * Null or empty lists are left alone.
     */
    public static void sortEventsByItemId(List<Event> events) {
        if (events != null && events.size() > 0) {
            COLLATOR.setStrength(Collator.SECONDARY);
            Collections.sort(events, EVENT_COMPARATOR_ITEM_ID);
        }
    }

    /**
     * Priority icons for -2..2; any other value throws IllegalArgumentException. Priority 0 has no
     * fixed drawable: its resource id is read from the current theme's ic_priority_normal
     * attribute, so that icon follows the active theme.
     */
    public static int getPriorityDrawable(Context c, int p) {
        if (p == -2) {
            return R.drawable.ic_priority_low2;
        } else if (p == -1) {
            return R.drawable.ic_priority_low;
        } else if (p == 0) {
            TypedValue outValue = new TypedValue();
            c.getTheme().resolveAttribute(R.attr.ic_priority_normal, outValue, true);
            return outValue.resourceId;
        } else if (p == 1) {
            return R.drawable.ic_priority_high;
        } else if (p == 2) {
            return R.drawable.ic_priority_high2;
        } else {
            throw new IllegalArgumentException("Invalid priority");
        }
    }

    /**
     * Label resources for priorities -2..2, the same range as getPriorityDrawable; other values
     * throw.
     */
    public static int getPriorityString(int p) {
        if (p == -2) {
            return R.string.prio_very_low;
        } else if (p == -1) {
            return R.string.prio_low;
        } else if (p == 0) {
            return R.string.prio_normal;
        } else if (p == 1) {
            return R.string.prio_high;
        } else if (p == 2) {
            return R.string.prio_very_high;
        } else {
            throw new IllegalArgumentException("Invalid priority");
        }
    }

    /**
     * Builds the item an editor starts with. With extra_event, extra_task or extra_birthday, the
     * item is a copy of the one serialized as JSON in that extra. Otherwise a fresh Task (when
     * extra_create_task is true) or Event is created. Fresh items get stored defaults, then
     * defaultTemplate, then the intent's extras, so each later step overrides the one before.
     */
    public static BaseItem createItem(Context context, Intent receivedIntent, Template defaultTemplate) {
        BaseItem item;

        if (receivedIntent.hasExtra("extra_event")) {
            item = Util.getGson().fromJson(receivedIntent.getStringExtra("extra_event"), Event.class);

            // Every attendee id, every reminder id and the item's own ids are cleared, so the copy
            // and its attendees and reminders no longer carry the source item's row ids.
            for (EventAttendee ca : ((Event) item).getAttendees(context.getContentResolver())) {
                ca.setAttendeeId(-1);
            }
            for (BaseReminder cr : item.getReminders(context.getContentResolver())) {
                cr.setReminderId(null);
            }

            item.setId(null);
            item.setItemId(null);

            String duration = "";
            // The end is rebuilt from the RFC 5545 duration: the leading P is dropped, and a T
            // after it too. Example: PT1H30M becomes 1H30M, and 1 hour plus 30 minutes gives 90
            // minutes, so dtend = dtstart + 5,400,000 ms. P3600S gives 3,600 seconds. P2D gives
            // dtstart plus two calendar days minus 1 ms. A null or empty duration leaves the
            // string empty, and none of the suffixes match.
            if (item.getDuration() != null && item.getDuration().length() > 0) {
                duration = item.getDuration().substring(1);
            }
            if (duration.startsWith("T")) {
                duration = duration.substring(1);
            }
            if (duration.endsWith("M")) {
                int durationInMinutes;
                if (duration.contains("H")) {
                    int durationInHours = Integer.valueOf(duration.substring(0, duration.indexOf("H")));
                    durationInMinutes = Integer.valueOf(duration.substring(duration.indexOf("H") + 1, duration.length() - 1));
                    durationInMinutes += durationInHours * 60;
                } else {
                    durationInMinutes = Integer.valueOf(duration.substring(0, duration.length() - 1));
                }
                item.setDtend(item.getDtstart() + durationInMinutes * 60 * 1000);
            } else if (duration.endsWith("S")) {
                int durationInSeconds = Integer.valueOf(duration.substring(0, duration.length() - 1));
                item.setDtend(item.getDtstart() + durationInSeconds * 1000);
            } else if (duration.endsWith("D")) {
                int durationInDays = Integer.valueOf(duration.substring(0, duration.length() - 1));

                Calendar dtend = Calendar.getInstance();
                dtend.setTimeInMillis(item.getDtstart());
                dtend.add(Calendar.DAY_OF_MONTH, durationInDays);
                item.setDtend(dtend.getTimeInMillis() - 1);
            } else if (item.isAllDay()) {
                // No usable duration on an all-day copy: its stored end is moved back one calendar
                // day.
                Calendar dtend = Calendar.getInstance();
                dtend.setTimeInMillis(item.getDtend());
                dtend.add(Calendar.DAY_OF_YEAR, -1);
                item.setDtend(dtend.getTimeInMillis());
            }

            // Intent extras such as title or beginTime are applied last, over the copied values.
            applyIntentToEvent(context, receivedIntent, (Event) item, null);
        } else if (receivedIntent.hasExtra("extra_task")) {
            item = Util.getGson().fromJson(receivedIntent.getStringExtra("extra_task"), Task.class);

            // Subtasks are loaded and their ids cleared, so they too lose the source's row ids.
            List<Task> sub_tasks = ((Task) item).getSubTasks(context);

            for (Task t : sub_tasks) {
                t.setId(null);
            }
            item.setId(null);
            item.setItemId(null);

            for (BaseReminder cr : item.getReminders(context.getContentResolver())) {
                cr.setReminderId(null);
            }

            applyIntentToTask(context, receivedIntent, (Task) item, null);
        } else if (receivedIntent.hasExtra("extra_birthday")) {
            item = Util.getGson().fromJson(receivedIntent.getStringExtra("extra_birthday"), Birthday.class);

            // applySettingsToBirthday fills in type, collection, colour and default reminder. It
            // also resets year, month and day to the default year and today's date before the id
            // is cleared.
            applySettingsToBirthday(context, (Birthday) item);

            item.setId(null);
            item.setCanInvite(false);
            item.setTimeZone(TimeZone.getDefault().getID());
            item.setAllDay(true);
        } else {
            // New task: it starts undated (Long.MAX_VALUE, all-day, UTC), then settings, template
            // and intent fill it in. The end is finally set equal to the start, so any end a
            // template duration set is replaced.
            if (receivedIntent.getBooleanExtra("extra_create_task", false)) {
                item = new Task();
                item.setDtstart(Long.MAX_VALUE);
                item.setDtend(Long.MAX_VALUE);
                item.setAllDay(true);
                item.setTimeZone("UTC");

                applySettingsToTask(context, (Task) item);

                if (defaultTemplate != null) {
                    applyTemplateToTask(context, (Task) item, defaultTemplate);
                }

                applyIntentToTask(context, receivedIntent, (Task) item, defaultTemplate);

                item.setDtend(item.getDtstart());
            } else {
                // New event: the zone is the home zone when that setting is on, else the device
                // zone. applySettingsToEvent may switch it to UTC for an all-day default.
                item = new Event();

                item.setTimeZone(Settings.Time.getUseHomeTimeZone(context) ? Settings.Time.getHomeTimeZone(context) : TimeZone.getDefault().getID());

                applySettingsToEvent(context, (Event) item);

                if (defaultTemplate != null) {
                    applyTemplateToEvent(context, (Event) item, defaultTemplate);
                }

                applyIntentToEvent(context, receivedIntent, (Event) item, defaultTemplate);
            }
        }

        // Applied to every item built here, copies and fresh ones alike, after all other values
        // have been set.
        item.setCanModify(true);
        item.setCanInvite(true);
        item.setCollectionAccessLevel(700);

        return item;
    }

    /**
     * Prepares an existing item for editing from the same JSON extras that createItem reads, and
     * returns null when none of the three is present. Unlike createItem, it keeps the ids, so the
     * item still refers to its stored rows.
     */
    public static BaseItem editEvent(Context context, Intent receivedIntent, int mode) {
        BaseItem item;

        if (receivedIntent.hasExtra("extra_event")) {
            item = Util.getGson().fromJson(receivedIntent.getStringExtra("extra_event"), Event.class);
        } else if (receivedIntent.hasExtra("extra_task")) {
            item = Util.getGson().fromJson(receivedIntent.getStringExtra("extra_task"), Task.class);
        } else if (receivedIntent.hasExtra("extra_birthday")) {
            item = Util.getGson().fromJson(receivedIntent.getStringExtra("extra_birthday"), Birthday.class);
        } else {
            return null;
        }

        if (item instanceof Event){

            // Any mode other than 2: the editor gets the whole event span, with the start taken
            // from the multi-day original begin and the end from getEnd, so a later-day copy is
            // edited as the full event.
            if (mode != 2){
                ((Event) item).setDtstart(((Event) item).getMultiDayOriginalBegin());
                ((Event) item).setDtend(((Event) item).getEnd());
            } else if (((Event) item).getRrule() != null && !((Event) item).getRrule().isEmpty()) {
                // Mode 2 on a recurring event: the end is rebuilt from the RFC 5545 duration as in
                // createItem, e.g. PT45M gives dtstart + 2,700,000 ms. Here a day duration adds
                // whole days without subtracting 1 ms, and a null or unrecognised duration makes
                // the end equal the start. Non-recurring events in mode 2 keep their stored times.
                String duration = ((Event) item).getDuration();

                if (duration != null) {
                    duration = duration.substring(1);
                    if (duration.startsWith("T")) {
                        duration = duration.substring(1);
                    }
                    if (duration.endsWith("M")) {
                        int durationInMinutes;
                        if (duration.contains("H")) {
                            int durationInHours = Integer.valueOf(duration.substring(0, duration.indexOf("H")));
                            durationInMinutes = Integer.valueOf(duration.substring(duration.indexOf("H") + 1, duration.length() - 1));
                            durationInMinutes += durationInHours * 60;
                        } else {
                            durationInMinutes = Integer.valueOf(duration.substring(0, duration.length() - 1));
                        }
                        item.setDtend(item.getDtstart() + durationInMinutes * 60 * 1000);
                    } else if (duration.endsWith("S")) {
                        int durationInSeconds = Integer.valueOf(duration.substring(0, duration.length() - 1));
                        item.setDtend(item.getDtstart() + durationInSeconds * 1000);
                    } else if (duration.endsWith("D")) {
                        int durationInDays = Integer.valueOf(duration.substring(0, duration.length() - 1));

                        Calendar dtend = Calendar.getInstance();
                        dtend.setTimeInMillis(item.getDtstart());
                        dtend.add(Calendar.DAY_OF_MONTH, durationInDays);
                        item.setDtend(dtend.getTimeInMillis());
                    } else {
                        item.setDtend(item.getDtstart());
                    }
                } else {
                    item.setDtend(item.getDtstart());
                }
            }

            // Intent extras are applied after the times are settled, so a beginTime extra
            // overrides them.
            applyIntentToEvent(context, receivedIntent, (Event) item, null);

        } else if (item instanceof Task){
            // For a task moved to today, its stored pre-move values are restored after the intent
            // has been applied.
            applyIntentToTask(context, receivedIntent, (Task) item, null);

            if (((Task) item).isMovedToToday()) {
                ((Task) item).restoreValuesBeforeMoveToToday();
            }
        } else if (item instanceof Birthday) {
            // Birthday: dtstart is rebuilt from its year, month and day fields, and the birthday
            // is made all-day in the device zone without invitations.
            applyContactBirthdayToBirthday((Birthday) item);

            item.setCanInvite(false);
            item.setTimeZone(TimeZone.getDefault().getID());
            item.setAllDay(true);
        }

        return item;
    }

    /**
     * Returns a list of separate events for each day from one multiday event.
     * @param context
     * @param event the multiday event
     * @return an array with the separte events
     */
    public static Event[] getSeparateEventsFromOneMultiDayEvent(Context context, Event event) {
        // A null context or event gives null. An event ending on or before its start day comes
        // back as a one-element array holding the same instance, not a clone.
        if (context == null || event == null) {
            return null;
        }

        int difference = event.getEndDay() - event.getStartDay();

        if (difference <= 0) {
            return new Event[]{event};
        }

        Event[] separateEvents = new Event[difference + 1];
        Calendar tmp = Calendar.getInstance();
        int i = 0;
        // One clone per day, from start day to end day inclusive: start day 100 to end day 102
        // gives three events. tmp is set to local midnight of the event's begin day and moved
        // forward by the day offset, giving each later day's midnight.
        for (int gDay = event.getStartDay(); gDay <= event.getEndDay(); gDay++) {
            Event cp = (Event) event.cloneItem(context, gDay == event.getStartDay(), gDay == event.getStartDay());
            tmp.setTimeInMillis(event.getBegin());
            DateTimeUtil.setToMidnight(tmp);
            tmp.add(Calendar.DAY_OF_YEAR, gDay - event.getStartDay());

            // Every copy except the first is marked as a continuation and starts at its day's
            // midnight with start minute 0. End fields stay as cloned, so each continuation still
            // ends where the event ends.
            cp.setMultiDayDuplicate(gDay != event.getStartDay());

            if (cp.isMultiDayDuplicate()) {
                cp.setBegin(tmp.getTimeInMillis());
                cp.setStartDay(gDay);
                cp.setStartMinute(0);
            }

            separateEvents[i] = cp;
            i++;
        }

        return separateEvents;
    }

    private static void applySettingsToEvent(Context context, Event event) {
        // The calendar is chosen first; the times, reminder, availability and access level then
        // come from stored defaults.
        applyDefaultCalendar(context, event);

        // Apply the event duration default
        long duration = Settings.EventDefaults.getStandardEventTime(context);

        // A non-negative default duration, in minutes, gives a timed event starting at the next
        // full hour. At 14:37, minutes, seconds and milliseconds are zeroed to 14:00 and an hour
        // is added, so a 45-minute default runs from 15:00 to 15:45.
        if (duration >= 0) {
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            cal.add(Calendar.HOUR_OF_DAY, 1);

            event.setDtstart(cal.getTimeInMillis());

            event.setDtend(cal.getTimeInMillis() + (duration * 60000));
        } else {
            // A negative default makes an all-day event. A fresh Event has dtstart 0, so today's
            // local midnight is taken and shifted by the zone offset to give that same wall-clock
            // midnight as a UTC instant. In UTC+2, local 00:00 is 22:00 UTC the day before, and
            // adding 2 h gives 00:00 UTC today. The end equals the start and the zone is UTC.
            if (event.getDtstart() == 0) {
                Calendar d = Calendar.getInstance();

                // HOUR_OF_DAY is the 24-hour field, so this gives 00:00 at any time of day.
                d.set(Calendar.HOUR_OF_DAY, 0);
                d.set(Calendar.MINUTE, 0);
                d.set(Calendar.SECOND, 0);
                d.set(Calendar.MILLISECOND, 0);

                d.setTimeInMillis(d.getTimeInMillis() + d.getTimeZone().getOffset(d.getTimeInMillis()));

                event.setDtstart(d.getTimeInMillis());
            }

            event.setDtend(event.getDtstart());
            event.setAllDay(true);
            event.setTimeZone("UTC");
        }

        // Only a default duration of exactly -1 selects the all-day reminder setting; any other
        // value, including other negatives, reads the timed one.
        boolean useAllDaySettingForReminders = duration == -1;

        int remindersDefault;
        if (useAllDaySettingForReminders) {
            remindersDefault = Settings.EventDefaults.getStandardReminderTimeEventsAllDay(context);
        } else {
            remindersDefault = Settings.EventDefaults.getStandardReminderTimeEvents(context);
        }

        // A reminder is added unless the chosen setting holds its off value: -11111 for the
        // all-day setting, -1 for the timed one. The reminder uses method 1 and goes into the list
        // returned by getReminders.
        if ((useAllDaySettingForReminders && remindersDefault != -11111) || (!useAllDaySettingForReminders && remindersDefault != -1)) {
            BaseReminder reminder = new EventReminder();
            reminder.setMinutes(remindersDefault);
            reminder.setMethod(1);
            event.getReminders(context.getContentResolver()).add(reminder);
        }

        // Show-as positions 0 and 1 are stored directly as availability 0 and 1. Any other stored
        // position throws, which stops item creation.
        int position = Settings.EventDefaults.getStandardShowMeAs(context);
        if (position == 0) {//Free
            event.setAvailability(0);
        } else if (position == 1) {//Busy
            event.setAvailability(1);
        } else {
            throw new IllegalArgumentException("Position doesn't exist");
        }

        // Privacy positions 0, 1 and 2 become access levels 0, 2 and 3, the provider's default,
        // private and public values; other positions throw.
        position = Settings.EventDefaults.getStandardPrivacy(context);
        if (position == 0) {
            event.setEventAccessLevel(0);
        } else if (position == 1) {
            event.setEventAccessLevel(2);
        } else if (position == 2) {
            event.setEventAccessLevel(3);
        } else {
            throw new IllegalArgumentException("Position doesn't exist");
        }
    }

    public static void applyContactBirthdayToBirthday(Birthday birthday) {
        // Sets dtstart to midnight UTC of the birthday's date. month goes into Calendar.MONTH, so
        // it is zero-based: 0 is January.
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        DateTimeUtil.setToMidnight(cal);
        cal.set(Calendar.YEAR, birthday.year);
        cal.set(Calendar.MONTH, birthday.month);
        cal.set(Calendar.DAY_OF_MONTH, birthday.dayOfMonth);
        birthday.setDtstartRaw(cal.getTimeInMillis());
    }

    private static void applySettingsToBirthday(Context context, Birthday birthday) {
        // A missing type comes from the default type setting. The type's collection then supplies
        // the id and colour, and the colour call is told whether theme 1 is active.
        BirthdayType.Type type = birthday.getType();

        if (type == null) {
            int standartType = Settings.EventDefaults.getStandardBirthdayType(context);
            type = BirthdayType.Type.get(standartType);
            birthday.setType(type, context);
        }

        BirthdayType birthdayType = BirthdayLoaderHelper.loadType(context, type, false);
        birthday.setCollectionId(birthdayType.getId());
        birthday.setCollectionColor(birthdayType.getColor());
        birthday.setColor(birthdayType.getColor(), Settings.Themecolor.getTheme(context) == 1);

        // Name days are stored without a year.
        if (birthdayType.getType() == BirthdayType.Type.NAME_DAY) {
            birthday.setWithYear(false);
        }

        // The date becomes today's UTC month and day in the default year: with default year 1990
        // on 5 March, dtstart is 5 March 1990, 00:00 UTC. On 29 February with a non-leap default
        // year, the lenient Calendar rolls forward to 1 March.
        birthday.year = SettingsHelper.Birthday.getBirthdayDefaultYear(context);
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        DateTimeUtil.setToMidnight(cal);
        cal.set(Calendar.YEAR, birthday.year);
        birthday.month = cal.get(Calendar.MONTH);
        birthday.dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
        birthday.setDtstartRaw(cal.getTimeInMillis());

        int standardReminderTime = Settings.EventDefaults.getStandardReminderTimeBirthdays(context);

        // -1441 is the setting's off value; any other value adds one reminder with method 1.
        if (standardReminderTime != -1441) {
            BaseReminder reminder = new BirthdayReminder();
            reminder.setMinutes(standardReminderTime);
            reminder.setMethod(1);
            birthday.getReminders(context.getContentResolver()).add(reminder);
        }
    }

    public static void applyDefaultCalendar(Context context, Event event) {
        // -1 means there is no fixed default calendar, so the last used calendar is taken instead.
        // If that is also -1, the event's collection stays unset.
        long defaultCalendar = Settings.EventDefaults.getStandardCalendar(context);

        if (defaultCalendar == -1) {
            long defaultId = SettingsHelper.Eventdefaults.getLastUsedCalendarId(context);
            if (defaultId != -1) {
                event.setCollectionId(Long.toString(defaultId));
            }
        } else {
            event.setCollectionId(Long.toString(defaultCalendar));
        }
    }

    public static void applySettingsToTask(Context context, Task task) {
        // The task-list default is applied first, then the date and time defaults. date is a day
        // offset from today (-1 for no date) and time is minutes after midnight (-1 for all-day).
        applyDefaultTasklist(context, task);
        int date = Settings.EventDefaults.getStandardTaskDate(context);
        int time = Settings.EventDefaults.getStandardTaskTime(context);

        // No date: the task is undated (Long.MAX_VALUE, all-day, UTC) and any loaded reminders are
        // cleared. The reminder default below can still add one.
        if (date == -1) {
            task.setDtstart(Long.MAX_VALUE);
            task.setDtend(Long.MAX_VALUE);
            task.setAllDay(true);
            task.setTimeZone("UTC");

            if (task.getReminders() != null) {
                task.getReminders().clear();
            }
        } else {
            Calendar cal = Calendar.getInstance();
            DateTimeUtil.setToMidnight(cal);

            long startMillis;
            // All-day: noon of today plus date days, shifted by the zone offset into UTC
            // wall-clock form. In UTC+2, local 12:00 is 10:00 UTC, and the shift gives 12:00 UTC.
            // The offset is read at that day's instant, so daylight saving on that day is used.
            if (time == -1) {
                cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), 12, 0, 0);
                cal.add(Calendar.DAY_OF_YEAR, date);
                task.setAllDay(true);
                task.setTimeZone("UTC");

                startMillis = cal.getTimeInMillis() + cal.getTimeZone().getOffset(cal.getTimeInMillis());
            }else {
                // Timed: midnight plus date days plus time minutes, in the home or device zone.
                // date 1 and time 540 give tomorrow at 09:00.
                cal.add(Calendar.DAY_OF_YEAR, date);
                cal.add(Calendar.MINUTE, time);
                task.setAllDay(false);
                task.setTimeZone(Settings.Time.getUseHomeTimeZone(context) ? Settings.Time.getHomeTimeZone(context) : TimeZone.getDefault().getID());

                startMillis = cal.getTimeInMillis();

            }

            task.setDtstart(startMillis);
            task.setDtend(startMillis);
        }

        // The all-day reminder setting applies only to dated tasks without a time; undated tasks
        // read the timed setting.
        boolean useAllDaySettingForReminders = time == -1 && date != -1;

        int remindersDefault;
        if (useAllDaySettingForReminders) {
            remindersDefault = Settings.EventDefaults.getStandardReminderTimeTasksAllDay(context);
        } else {
            remindersDefault = Settings.EventDefaults.getStandardReminderTimeTasks(context);
        }

        // Same rule as for events: -11111 turns the all-day default off and -1 turns the timed one
        // off.
        if ((useAllDaySettingForReminders && remindersDefault != -11111) || (!useAllDaySettingForReminders && remindersDefault != -1)) {
            BaseReminder reminder = new TaskReminder();
            reminder.setMinutes(remindersDefault);
            reminder.setMethod(1);
            task.getReminders(context.getContentResolver()).add(reminder);
        }
    }

    public static void applyDefaultTasklist(Context context, Task task) {
        // An empty or null default list falls back to the last used list. If that is null too, the
        // collection is left as it was.
        String defaultList = Settings.EventDefaults.getStandardTaskList(context);

        if (TextUtils.isEmpty(defaultList)) {
            String defalutId = SettingsHelper.Eventdefaults.getLastUsedTasklistId(context);
            if (defalutId != null) {
                task.setCollectionId(defalutId);
            }
        } else {
            task.setCollectionId(defaultList);
        }
    }

    /**
     * Copies each non-null template field over the event, so a template overrides only what it
     * defines. The duration block runs after the time block and so measures from the template's
     * start.
     */
    public static void applyTemplateToEvent(Context context, Event event, Template template) {
        if (template.getCalendar() != null) {
            event.setCollectionId(template.getCalendar());
        }
        // The colour key is cleared so the event no longer points at a provider colour entry while
        // holding the template's colour.
        if (template.getCustomColor() != null) {
            event.setColorKey(null);
            event.setColor(template.getCustomColor(), Settings.Themecolor.getTheme(context) == 1);
        }
        if (template.getEventTitle() != null) {
            event.setTitle(template.getEventTitle());
        }
        // The template time is either "allday" or minutes after midnight as a decimal string:
        // "570" sets 09:30 on the event's date in the event's zone. The end is the start plus the
        // default duration, or one hour when the default is negative. A non-numeric time throws
        // NumberFormatException.
        if (template.getTime() != null) {
            if (template.getTime().equals("allday")) {
                event.setAllDay(true);
                event.setTimeZone("UTC");
                event.setDtend(event.getDtstart());
            } else {
                Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(event.getTimeZone()));
                cal.setTimeInMillis(event.getDtstart());
                int time = Integer.parseInt(template.getTime());
                cal.set(Calendar.HOUR_OF_DAY, time / 60);
                cal.set(Calendar.MINUTE, time % 60);
                event.setDtstart(cal.getTimeInMillis());

                long duration = Settings.EventDefaults.getStandardEventTime(context) * 60000;
                if (duration >= 0) {
                    event.setDtend(cal.getTimeInMillis() + duration);
                } else {
                    event.setDtend(cal.getTimeInMillis() + 60 * 60 * 1000);
                }

                event.setAllDay(false);
                event.setTimeZone(Settings.Time.getUseHomeTimeZone(context) ? Settings.Time.getHomeTimeZone(context) : TimeZone.getDefault().getID());
            }
        }
        // A template duration in minutes replaces the end: a start of 09:30 and a duration of 45
        // give 10:15.
        if (template.getDuration() != null) {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(event.getDtstart());
            cal.add(Calendar.MINUTE, template.getDuration());
            event.setDtend(cal.getTimeInMillis());
        }
        if (template.getLocation() != null) {
            event.setLocation(template.getLocation());
        }
        if (template.getDescription() != null) {
            event.setDescription(template.getDescription());
        }
        if (template.getReminder() != null) {
            String[] reminders;
            // Reminder entries are split on ';' when the text contains one, else on ','. Each
            // entry is minutes before the start, and a trailing 'e' makes method 2 instead of 1.
            // "15,60e" gives a 15-minute method 1 reminder and a 60-minute method 2 reminder.
            // Empty entries are skipped, and the existing reminders are replaced, not added to.
            if (template.getReminder().contains(";")) {
                reminders = template.getReminder().split(";");
            } else {
                reminders = template.getReminder().split(",");
            }
            ArrayList<BaseReminder> rList = event.getReminders(context.getContentResolver());
            rList.clear();
            for (String reminder : reminders) {
                if (!reminder.isEmpty()) {
                    BaseReminder r = new EventReminder();
                    r.setReminderId(null);
                    int method;
                    // a trailing "e" marks an e-mail reminder
                    if (reminder.endsWith("e")) {
                        reminder = reminder.substring(0, reminder.length() - 1);
                        method = 2;
                    } else {
                        method = 1;
                    }
                    r.setMethod(method);
                    r.setMinutes(Integer.parseInt(reminder));
                    rList.add(r);
                }
            }
        }
        if (template.getRrule() != null) {
            event.setRrule(template.getRrule());
        }
        if (template.getGuests() != null) {
            // Guests are comma-separated addresses that replace the attendee list. Each becomes an
            // invited attendee whose name and email are both the address, with new-row id -1.
            String[] guests = template.getGuests().split(",");
            ArrayList<EventAttendee> attendeeList = event.getAttendees(context.getContentResolver());
            attendeeList.clear();

            for (String guest : guests) {
                if (!guest.isEmpty()) {
                    EventAttendee a = new EventAttendee();
                    a.setAttendeeId(-1);
                    a.setName(guest);
                    a.setEmail(guest);
                    a.setRelationship(CalendarContract.Attendees.RELATIONSHIP_ATTENDEE);
                    a.setType(CalendarContract.Attendees.TYPE_NONE);
                    a.setStatus(CalendarContract.Attendees.ATTENDEE_STATUS_INVITED);
                    attendeeList.add(a);
                }
            }
        }
        if (template.getShowMeAs() != null) {
            // The template availability is stored and then converted by the event itself for the
            // accounts its own check selects.
            event.setAvailability(template.getShowMeAs());
            if (event.isSamsungExchange(context)) {
                event.convertAvailabilityStatus(context);
            }
        }
        if (template.getPrivacy() != null) {
            event.setEventAccessLevel(template.getPrivacy());
        }
        if (template.getLinkedContact() != null) {
            // A template contact with a null name clears the event's contact, so a template can
            // remove a contact as well as set one.
            if (template.getLinkedContact().getName() == null) {
                event.setLinkedContact(null);
            } else {
                event.setLinkedContact(template.getLinkedContact());
            }
        }
        // The emoticon is a drawable resource name resolved by getIdentifier; an unknown name
        // yields id 0.
        if (template.getEmoticon() != null && !"".equals(template.getEmoticon())) {
            event.setEmoticon(context.getResources().getIdentifier(template.getEmoticon(), "drawable", context.getPackageName()));
        }
    }

    /**
     * Same field-by-field override as applyTemplateToEvent, with these task differences: the
     * colour key is left alone, reminders are split only on ',', and priority is copied.
     */
    public static void applyTemplateToTask(Context context, Task task, Template template) {
        if (template.getCalendar() != null) {
            task.setCollectionId(template.getCalendar());
        }
        if (template.getCustomColor() != null) {
            task.setColor(template.getCustomColor(), Settings.Themecolor.getTheme(context) == 1);
        }
        if (template.getEventTitle() != null) {
            task.setTitle(template.getEventTitle());
        }
        if (template.getTime() != null) {
            // All-day template: an undated task (Long.MAX_VALUE) is given today's midnight in UTC
            // wall-clock form, as applySettingsToEvent does. A dated task keeps its date.
            if (template.getTime().equals("allday")) {
                task.setAllDay(true);
                task.setTimeZone("UTC");

                if (task.getDtstart() == Long.MAX_VALUE) {
                    Calendar cal = Calendar.getInstance();
                    DateTimeUtil.setToMidnight(cal);
                    cal.setTimeInMillis(cal.getTimeInMillis() + cal.getTimeZone().getOffset(cal.getTimeInMillis()));

                    task.setDtstart(cal.getTimeInMillis());
                    task.setDtend(cal.getTimeInMillis());
                }
            } else {
                // Timed template: the hour and minute are set on the task's date, or on today's
                // midnight when the task is undated, in the task's current zone. Start and end
                // become equal.
                Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(task.getTimeZone()));

                if (task.getDtstart() != Long.MAX_VALUE) {
                    cal.setTimeInMillis(task.getDtstart());
                }else{
                    DateTimeUtil.setToMidnight(cal);
                }

                int time = Integer.parseInt(template.getTime());
                cal.set(Calendar.HOUR_OF_DAY, time / 60);
                cal.set(Calendar.MINUTE, time % 60);

                task.setDtstart(cal.getTimeInMillis());
                task.setDtend(cal.getTimeInMillis());

                task.setAllDay(false);
                task.setTimeZone(Settings.Time.getUseHomeTimeZone(context) ? Settings.Time.getHomeTimeZone(context) : TimeZone.getDefault().getID());
            }
        }
        if (template.getDuration() != null) {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(task.getDtstart());
            cal.add(Calendar.MINUTE, template.getDuration());
            task.setDtend(cal.getTimeInMillis());
        }
        if (template.getLocation() != null) {
            task.setLocation(template.getLocation());
        }
        if (template.getDescription() != null) {
            task.setDescription(template.getDescription());
        }
        if (template.getReminder() != null) {
            // Only ',' separates task reminder entries. Entries use the same
            // minutes-with-optional-'e' form as for events.
            String[] reminders = template.getReminder().split(",");
            ArrayList<BaseReminder> rList = task.getReminders(context.getContentResolver());
            rList.clear();
            for (String reminder : reminders) {
                if (!reminder.isEmpty()) {
                    BaseReminder r = new TaskReminder();
                    r.setReminderId(null);
                    int method;
                    // a trailing "e" marks an e-mail reminder
                    if (reminder.endsWith("e")) {
                        reminder = reminder.substring(0, reminder.length() - 1);
                        method = 2;
                    } else {
                        method = 1;
                    }
                    r.setMethod(method);
                    r.setMinutes(Integer.parseInt(reminder));
                    rList.add(r);
                }
            }
        }
        if (template.getPriority() != null) {
            task.setPriority(template.getPriority());
        }
        if (template.getRrule() != null) {
            task.setRrule(template.getRrule());
        }
        if (template.getLinkedContact() != null) {
            if (template.getLinkedContact().getName() == null) {
                task.setLinkedContact(null);
            } else {
                task.setLinkedContact(template.getLinkedContact());
            }
        }
        if (template.getEmoticon() != null && !"".equals(template.getEmoticon())) {
            task.setEmoticon(context.getResources().getIdentifier(template.getEmoticon(), "drawable", context.getPackageName()));
        }
    }

    /**
     * Overlays the extras of an incoming Intent onto the event, each only when it is present. The
     * title comes from "title", else from EXTRA_SUBJECT.
     */
    public static void applyIntentToEvent(Context context, Intent receivedIntent, Event event, Template defaultTemplate) {
        if (receivedIntent.hasExtra("title")) {
            event.setTitle(receivedIntent.getStringExtra("title"));
        } else if (receivedIntent.hasExtra(Intent.EXTRA_SUBJECT)) {
            event.setTitle(receivedIntent.getStringExtra(Intent.EXTRA_SUBJECT));
        }
        if (receivedIntent.hasExtra("beginTime")) {
            // With a timed default template and no allDay extra, beginTime keeps its date but
            // takes the template's hour and minute.
            long startTime = receivedIntent.getLongExtra("beginTime", 0);
            if (defaultTemplate != null && defaultTemplate.getTime() != null && !defaultTemplate.getTime().equals("allday") && !receivedIntent.hasExtra("allDay")) {
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(startTime);
                int time = Integer.parseInt(defaultTemplate.getTime());
                cal.set(Calendar.HOUR_OF_DAY, time / 60);
                cal.set(Calendar.MINUTE, time % 60);
                startTime = cal.getTimeInMillis();
            }
            // isAllDay is the allDay extra when present, else the event's current state. Only when
            // the event is already all-day and no allDay extra is given is the begin treated as a
            // local instant and moved by the zone offset into UTC wall-clock form: local midnight
            // in UTC+1 (23:00 UTC) becomes 00:00 UTC.
            boolean isAllDay = receivedIntent.getBooleanExtra("allDay", false) || (event.isAllDay() && receivedIntent.getBooleanExtra("allDay", true));
            if (isAllDay && !receivedIntent.getBooleanExtra("allDay", false)) {
                startTime += TimeZone.getDefault().getOffset(startTime);
            }
            event.setDtstart(startTime);

            // Timed events under the home zone setting: the start shifts by the device offset
            // minus the home offset, which keeps the wall-clock time. This happens when the two
            // offsets differ and either the event's zone matches the home offset or allDay was
            // given as false. Example: device UTC+2, home UTC+0, beginTime 10:00 device time
            // (08:00 UTC) moves to 10:00 UTC.
            if (Settings.Time.getUseHomeTimeZone(context)
                    && TimeZone.getDefault().getOffset(startTime) != TimeZone.getTimeZone(Settings.Time.getHomeTimeZone(context)).getOffset(startTime) // Check if default and home timezone aren't the same
                    && (TimeZone.getTimeZone(event.getTimeZone()).getOffset(startTime) == TimeZone.getTimeZone(Settings.Time.getHomeTimeZone(context)).getOffset(startTime)
                    || !receivedIntent.getBooleanExtra("allDay", true))// Check that the saved timezone has the same offset as the home timezone
                    && !isAllDay) {

                event.setDtstart(startTime + (TimeZone.getDefault().getOffset(startTime) - TimeZone.getTimeZone(Settings.Time.getHomeTimeZone(context)).getOffset(startTime)));
            }

            // The length comes from the template duration, else the default, in minutes. A
            // negative length without endTime makes a zero-length event. With endTime, the length
            // is endTime minus the raw beginTime and is added to the adjusted start, so a
            // 10:00–11:30 request keeps its 90 minutes after any shift.
            long duration = (defaultTemplate != null && defaultTemplate.getDuration() != null ? defaultTemplate.getDuration() : Settings.EventDefaults.getStandardEventTime(context)) * 60000;
            if (duration < 0 && !receivedIntent.hasExtra("endTime")) {
                event.setDtend(event.getDtstart());
            } else {
                if (receivedIntent.hasExtra("endTime")) {
                    long start = receivedIntent.getLongExtra("beginTime", 0);
                    duration = receivedIntent.getLongExtra("endTime", 0) - start;
                }
                event.setDtend(event.getDtstart() + duration);
            }
        }
        // An explicit allDay extra sets the zone (UTC for all-day, else home or device). It then
        // replaces the default reminder, because all-day and timed events have separate default
        // settings.
        if (receivedIntent.hasExtra("allDay")) {
            event.setAllDay(receivedIntent.getBooleanExtra("allDay", false));
            if (event.isAllDay()) {
                event.setTimeZone("UTC");
            } else {
                event.setTimeZone(Settings.Time.getUseHomeTimeZone(context) ? Settings.Time.getHomeTimeZone(context) : TimeZone.getDefault().getID());
            }
            EventUtil.replaceDefaultEventReminder(context, event);
        }
        if (receivedIntent.hasExtra("eventLocation")) {
            event.setLocation(receivedIntent.getStringExtra("eventLocation"));
        }
        if (receivedIntent.hasExtra("description")) {
            String description = receivedIntent.getStringExtra("description");
            // When the description mentions Linked Contact and contains '}', it is split on '}'.
            // With exactly two parts and an '@' in the second, everything after the brace is
            // dropped. The contact is then parsed; if parsing succeeds and the event has no
            // contact yet, the block is removed from the description and attached as the contact.
            if (!TextUtils.isEmpty(description) && description.contains("Linked Contact") && description.contains("}")) {
                String[] splits = description.split("\\}");
                if (splits.length == 2 && splits[1].contains("@")) {
                    description = splits[0] + "}";
                }
                LinkedContact lc = LinkedContact.fromDescription(description, Util.getSimpleGson());

                if (lc != null && event.getLinkedContact() == null) {
                    description = LinkedContact.getDescriptionWithoutContact(description);
                    event.setLinkedContact(lc);
                }
            }
            event.setDescription(description);
        } else if (receivedIntent.hasExtra(Intent.EXTRA_TEXT)) {
            // Shared text: for a map share with more than three lines (a blank line followed by
            // the map link prefix the code checks for), the second line becomes the location.
            // Example: lines Name, Street 1, an empty line and the link give the location Street
            // 1. The whole text becomes the description.
            String description = receivedIntent.getStringExtra(Intent.EXTRA_TEXT);
            if (!TextUtils.isEmpty(description)) {
                if (description.contains("\n\nhttps://goo.gl/maps/")) {
                    String[] splits = description.split("\n");
                    if(splits.length > 3 && !TextUtils.isEmpty(splits[1])) event.setLocation(splits[1]);
                }
                event.setDescription(description);
            }
        }
        if (receivedIntent.hasExtra(Intent.EXTRA_EMAIL)) {
            // Addresses from EXTRA_EMAIL are appended to the existing attendees rather than
            // replacing them. Each becomes an optional invited attendee with new-row id -1.
            String[] emails = receivedIntent.getStringArrayExtra(Intent.EXTRA_EMAIL);
            if (emails != null) {
                ArrayList<EventAttendee> attendees = event.getAttendees(context.getContentResolver());

                for (String email : emails) {
                    EventAttendee attendee = new EventAttendee();
                    attendee.setAttendeeId(-1);
                    attendee.setEmail(email);
                    attendee.setRelationship(CalendarContract.Attendees.RELATIONSHIP_ATTENDEE);
                    attendee.setType(CalendarContract.Attendees.TYPE_OPTIONAL);
                    attendee.setStatus(CalendarContract.Attendees.ATTENDEE_STATUS_INVITED);
                    attendees.add(attendee);
                }
            }
        }
        // The recurrence rule, access level and availability extras are copied without checks.
        if (receivedIntent.hasExtra("rrule")) {
            event.setRrule(receivedIntent.getStringExtra("rrule"));
        }
        if (receivedIntent.hasExtra("accessLevel")) {
            event.setEventAccessLevel(receivedIntent.getIntExtra("accessLevel", 0));
        }
        if (receivedIntent.hasExtra("availability")) {
            event.setAvailability(receivedIntent.getIntExtra("availability", 0));
        }
    }

    /**
     * Task counterpart of applyIntentToEvent, with more cases because beginTime can be absent, an
     * instant, or -1. The title comes from "title", else from EXTRA_TEXT.
     */
    public static void applyIntentToTask(Context context, Intent receivedIntent, Task task, Template defaultTemplate) {
        if (receivedIntent.hasExtra("title")) {
            task.setTitle(receivedIntent.getStringExtra("title"));
        } else if (receivedIntent.hasExtra(Intent.EXTRA_TEXT)) {
            task.setTitle(receivedIntent.getStringExtra(Intent.EXTRA_TEXT));
        }
        // beginTime present and not -1: it is an instant to place the task on, and Long.MAX_VALUE
        // means no date.
        if (receivedIntent.hasExtra("beginTime") && receivedIntent.getLongExtra("beginTime", -1) != -1) {
            long time = receivedIntent.getLongExtra("beginTime", 0);
            // A timed default template keeps the given date but takes the template's hour and
            // minute.
            if (defaultTemplate != null && defaultTemplate.getTime() != null && !defaultTemplate.getTime().equals("allday")) {
                time = getBeginTimeFromDefaultTemplate(time, defaultTemplate);

                task.setDtstart(time);
                task.setDtend(time);
            }else if (time != Long.MAX_VALUE){
                // beginTime on today: the task keeps the start that settings and template already
                // gave it. The exception is an all-day template with a default task time set,
                // where the start is shifted by the zone offset and the end set equal.
                Calendar now = Calendar.getInstance();
                int julianDayNow = DateTimeUtil.getJulianDay(now);
                now.setTimeInMillis(time);
                if (DateTimeUtil.getJulianDay(now) == julianDayNow) {
                    if (defaultTemplate != null && defaultTemplate.getTime() != null && defaultTemplate.getTime().equals("allday") && Settings.EventDefaults.getStandardTaskTime(context) != -1) {
                        task.setDtstart(task.getDtstart() + TimeZone.getDefault().getOffset(task.getDtstart()));
                        task.setDtend(task.getDtstart());
                    }
                } else {
                    // beginTime on another day: that day at the default task time (midnight plus
                    // minutes), or the raw instant when no default time is set. An all-day task is
                    // then moved by the zone offset into UTC wall-clock form.
                    int defaultTaskTime = Settings.EventDefaults.getStandardTaskTime(context);

                    if (defaultTaskTime != -1) {
                        DateTimeUtil.setToMidnight(now);
                        now.add(Calendar.MINUTE, defaultTaskTime);
                    }

                    if (task.isAllDay()) {
                        now.setTimeInMillis(now.getTimeInMillis() + TimeZone.getDefault().getOffset(time));
                    }

                    task.setDtstart(now.getTimeInMillis());
                    task.setDtend(now.getTimeInMillis());
                }

                // time now holds the chosen start, which the home-zone step below may shift. The
                // default reminder is replaced to match the task's current all-day state.
                time = task.getDtstart();
                EventUtil.replaceDefaultTaskReminder(context, task);
            }else{
                // Long.MAX_VALUE: the task stays undated.
                task.setDtstart(time);
                task.setDtend(time);
            }

            // Same home-zone shift as for events, for timed tasks only: start = time + device
            // offset − home offset. It applies when the offsets differ and the task's zone matches
            // the home offset.
            if (Settings.Time.getUseHomeTimeZone(context)
                    && !task.isAllDay()
                    && TimeZone.getDefault().getOffset(time) != TimeZone.getTimeZone(Settings.Time.getHomeTimeZone(context)).getOffset(time) // Check if default and home timezone aren't the same
                    && TimeZone.getTimeZone(task.getTimeZone()).getOffset(time) == TimeZone.getTimeZone(Settings.Time.getHomeTimeZone(context)).getOffset(time)) {// Check that the saved timezone has the same offset as the home timezone

                task.setDtstart(time + (TimeZone.getDefault().getOffset(time) - TimeZone.getTimeZone(Settings.Time.getHomeTimeZone(context)).getOffset(time)));
                task.setDtend(task.getDtstart());
            }

            // An undated task is always all-day in UTC.
            if (task.getDtstart() == Long.MAX_VALUE) {
                task.setAllDay(true);
                task.setTimeZone("UTC");
            }
        }else if (receivedIntent.getLongExtra("beginTime", -42) == -1 && defaultTemplate != null && defaultTemplate.getTime() != null && defaultTemplate.getTime().equals("allday") && Settings.EventDefaults.getStandardTaskTime(context) != -1) {
            // beginTime given as -1 is read with default -42, so an absent extra never matches.
            // With an all-day template and a default task time, the start from settings is shifted
            // by the zone offset.
            task.setDtstart(task.getDtstart() + TimeZone.getDefault().getOffset(task.getDtstart()));
            task.setDtend(task.getDtstart());
        } else if (receivedIntent.getLongExtra("beginTime", -42) == -1 && defaultTemplate != null && defaultTemplate.getTime() != null && !defaultTemplate.getTime().equals("allday")) {
            // With a timed template and no default task time, settings made an all-day start in
            // UTC wall-clock form, and subtracting the offset turns it back into a local instant.
            // With a default time, the template's hour and minute are set instead. The home-zone
            // shift follows, here without the timed-only check.
            if (Settings.EventDefaults.getStandardTaskTime(context) == -1) {
                task.setDtstart(task.getDtstart() - TimeZone.getDefault().getOffset(task.getDtstart()));
                task.setDtend(task.getDtstart());
            }else{
                long time = getBeginTimeFromDefaultTemplate(task.getDtstart(), defaultTemplate);

                task.setDtstart(time);
                task.setDtend(time);
            }

            long time = task.getDtstart();

            if (Settings.Time.getUseHomeTimeZone(context)
                    && TimeZone.getDefault().getOffset(time) != TimeZone.getTimeZone(Settings.Time.getHomeTimeZone(context)).getOffset(time) // Check if default and home timezone aren't the same
                    && TimeZone.getTimeZone(task.getTimeZone()).getOffset(time) == TimeZone.getTimeZone(Settings.Time.getHomeTimeZone(context)).getOffset(time)) {// Check that the saved timezone has the same offset as the home timezone

                task.setDtstart(time + (TimeZone.getDefault().getOffset(time) - TimeZone.getTimeZone(Settings.Time.getHomeTimeZone(context)).getOffset(time)));
                task.setDtend(task.getDtstart());
            }
        } else if (receivedIntent.getLongExtra("beginTime", -42) == -1) {
            // beginTime -1 when neither template case applies: only the default reminder is
            // refreshed, and timed tasks get the home-zone shift.
            EventUtil.replaceDefaultTaskReminder(context, task);

            long time = task.getDtstart();

            if (Settings.Time.getUseHomeTimeZone(context)
                    && !task.isAllDay()
                    && TimeZone.getDefault().getOffset(time) != TimeZone.getTimeZone(Settings.Time.getHomeTimeZone(context)).getOffset(time) // Check if default and home timezone aren't the same
                    && TimeZone.getTimeZone(task.getTimeZone()).getOffset(time) == TimeZone.getTimeZone(Settings.Time.getHomeTimeZone(context)).getOffset(time)) {// Check that the saved timezone has the same offset as the home timezone

                task.setDtstart(time + (TimeZone.getDefault().getOffset(time) - TimeZone.getTimeZone(Settings.Time.getHomeTimeZone(context)).getOffset(time)));
                task.setDtend(task.getDtstart());
            }
        }
        if (receivedIntent.hasExtra("allDay")) {
            // An explicit allDay sets the zone and replaces the default reminder, as for events.
            task.setAllDay(receivedIntent.getBooleanExtra("allDay", true));
            if (task.isAllDay()) {
                task.setTimeZone("UTC");
            } else {
                task.setTimeZone(Settings.Time.getUseHomeTimeZone(context) ? Settings.Time.getHomeTimeZone(context) : TimeZone.getDefault().getID());
            }

            EventUtil.replaceDefaultTaskReminder(context, task);
        }
        if (receivedIntent.hasExtra("eventLocation")) {
            task.setLocation(receivedIntent.getStringExtra("eventLocation"));
        }
        if (receivedIntent.hasExtra("description")) {
            task.setDescription(receivedIntent.getStringExtra("description"));
        }
        // A recurrence rule is taken only for top-level tasks; subtasks ignore it.
        if (receivedIntent.hasExtra("rrule") && task.getParentTaskId() == null) {
            task.setRrule(receivedIntent.getStringExtra("rrule"));
        }
        // tasklist_id puts the task into that list, overriding the default list chosen earlier.
        if (receivedIntent.hasExtra("tasklist_id")) {
            task.setCollectionId(receivedIntent.getStringExtra("tasklist_id"));
        }
    }

    public static void replaceDefaultEventReminder(Context context, Event event) {
        //replace default reminder
        if (event.getReminders() != null && event.getReminders().size() == 1) {

            // A single reminder counts as the old default when its minutes equal the other mode's
            // default: the timed setting for an all-day event, the all-day setting for a timed
            // one, as just after allDay is toggled. It is then replaced by the current mode's
            // default. Two or more reminders are left alone, and an empty or null list gets the
            // default.
            boolean reminderIsDefault = (event.isAllDay() ? event.getReminders().get(0).getMinutes() == Settings.EventDefaults.getStandardReminderTimeEvents(context) : event.getReminders().get(0).getMinutes() == Settings.EventDefaults.getStandardReminderTimeEventsAllDay(context));

            if (reminderIsDefault) {
                event.setReminders(getCorrectDefaultEventReminder(context, event.isAllDay()));
            }
        } else if (event.getReminders() == null || event.getReminders().size() == 0) {
            event.setReminders(getCorrectDefaultEventReminder(context, event.isAllDay()));
        }
    }

    /**
     * Returns a one-element list with the current mode's default reminder (method 1), or an empty
     * list when that setting is off (-11111 for all-day, -1 for timed).
     */
    private static ArrayList<BaseReminder> getCorrectDefaultEventReminder(Context context, boolean isAllDay) {
        ArrayList<BaseReminder> reminders = new ArrayList<>();

        int standardReminderTime;
        if (isAllDay) {
            standardReminderTime = Settings.EventDefaults.getStandardReminderTimeEventsAllDay(context);
        } else {
            standardReminderTime = Settings.EventDefaults.getStandardReminderTimeEvents(context);
        }

        if ((isAllDay && standardReminderTime != -11111) || (!isAllDay && standardReminderTime != -1)) {
            BaseReminder reminder = new EventReminder();
            reminder.setMinutes(standardReminderTime);
            reminder.setMethod(1);
            reminders.add(reminder);
        }

        return reminders;
    }

    public static void replaceDefaultTaskReminder(Context context, Task task) {
        //replace default reminder
        if (task.getReminders() != null && task.getReminders().size() == 1) {

            // Same test as for events, using the task reminder settings.
            boolean reminderIsDefault = (task.isAllDay() ? task.getReminders().get(0).getMinutes() == Settings.EventDefaults.getStandardReminderTimeTasks(context) : task.getReminders().get(0).getMinutes() == Settings.EventDefaults.getStandardReminderTimeTasksAllDay(context));

            if (reminderIsDefault) {
                task.setReminders(getCorrectDefaultTaskReminder(context, task.isAllDay()));
            }
        } else if (task.getReminders() == null || task.getReminders().size() == 0) {
            task.setReminders(getCorrectDefaultTaskReminder(context, task.isAllDay()));
        }
    }

    /**
     * Task version of getCorrectDefaultEventReminder, with the task settings and TaskReminder.
     */
    private static ArrayList<BaseReminder> getCorrectDefaultTaskReminder(Context context, boolean isAllDay) {
        ArrayList<BaseReminder> reminders = new ArrayList<>();

        int standardReminderTime;
        if (isAllDay) {
            standardReminderTime = Settings.EventDefaults.getStandardReminderTimeTasksAllDay(context);
        } else {
            standardReminderTime = Settings.EventDefaults.getStandardReminderTimeTasks(context);
        }

        if ((isAllDay && standardReminderTime != -11111) || (!isAllDay && standardReminderTime != -1)) {
            BaseReminder reminder = new TaskReminder();
            reminder.setMinutes(standardReminderTime);
            reminder.setMethod(1);
            reminders.add(reminder);
        }

        return reminders;
    }

    public static boolean useAllDayReminders(BaseItem event) {
        return useAllDayReminders(event.isAllDay());
    }

    public static boolean useAllDayReminders(boolean isAllDay) {
        // All-day reminders are used only for all-day items and never on devices matched by
        // deviceHasEmuiRom. Elsewhere they need API 23 or later, or API 21 and 22 with one of the
        // brand or manufacturer strings tested.
        return isAllDay && !deviceHasEmuiRom() && (Build.VERSION.SDK_INT >= 23 || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && (Build.BRAND.equalsIgnoreCase("google") || Build.MANUFACTURER.equalsIgnoreCase("motorola"))));
    }

    public static void deleteAllDayOnlyReminder(BaseItem event) {
        // Non-empty reminder lists are replaced by a filtered copy; null or empty lists are left
        // as they are.
        if (event.getReminders() != null && event.getReminders().size() > 0) {
            event.setReminders(getListWithoutAllDayOnlyReminders(event.getReminders()));
        }
    }

    public static ArrayList<BaseReminder> getListWithoutAllDayOnlyReminders(ArrayList<BaseReminder> reminders) {
        ArrayList<BaseReminder> list = new ArrayList<>();

        // Keeps reminders whose minutes are zero or more, in order: [-540, 0, 15] keeps 0 and 15.
        for (BaseReminder r : reminders) {
            if (r.getMinutes() >= 0) {
                list.add(r);
            }
        }

        return list;
    }

    private static long getBeginTimeFromDefaultTemplate(long begin, Template defaultTemplate) {
        // Moves begin to the template's time (minutes after midnight) on the same local date in
        // the device zone; seconds and milliseconds stay as in begin. "570" gives 09:30.
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(begin);
        int time = Integer.parseInt(defaultTemplate.getTime());
        now.set(Calendar.HOUR_OF_DAY, time / 60);
        now.set(Calendar.MINUTE, time % 60);

        return now.getTimeInMillis();
    }

    public static String deleteKeyFromRepetitionRule(String rrule, String repetitionKey){
        String updatedRrule = rrule;

        // Removes KEY=value and the separator it leaves. With key COUNT,
        // FREQ=WEEKLY;COUNT=5;BYDAY=MO has value 5, and removing COUNT=5 leaves
        // FREQ=WEEKLY;;BYDAY=MO. The double ';' is then collapsed, giving FREQ=WEEKLY;BYDAY=MO.
        // With the key at the end, FREQ=DAILY;COUNT=5 becomes FREQ=DAILY; and the trailing ';' is
        // cut. A rule without the key is returned unchanged.
        if (updatedRrule.contains(repetitionKey)){
            updatedRrule = updatedRrule.replaceFirst(repetitionKey.concat("=").concat(getKeyValues(updatedRrule, repetitionKey)), "");
            updatedRrule = updatedRrule.replaceFirst(";;", ";");

            if (updatedRrule.endsWith(";")){
                updatedRrule = updatedRrule.substring(0, updatedRrule.length() - 1);
            }
        }

        return updatedRrule;
    }

    private static String getKeyValues(String rrule, String repetitionKey){
        String keyValues = "";

        // Returns the text after the first KEY= up to the next ';' or the end, e.g. MO,WE for
        // BYDAY in FREQ=WEEKLY;BYDAY=MO,WE. The result is an empty string when the key is absent.
        if (rrule.contains(repetitionKey)){
            keyValues = rrule.substring(rrule.indexOf(repetitionKey.concat("=")) + repetitionKey.length() + 1);
            int nextKeyStart = keyValues.indexOf(";");

            if (nextKeyStart != -1){
                keyValues = keyValues.substring(0, nextKeyStart);
            }
        }

        return keyValues;
    }

    public static int getProperCalendarColor(int color, String accountType, String accountName, Context context) {
        // A colour stored in the Color preferences under account type, account name and original
        // colour concatenated replaces the given one; without one, the original is used. Negative
        // values may be darkened when the calendar colour theme setting is on, and non-negative
        // ones are negated. A result whose alpha byte is 0 is made fully opaque, keeping its red,
        // green and blue.
        SharedPreferences sp = context.getSharedPreferences("Color", Context.MODE_PRIVATE);
        color = sp.getInt(accountType + accountName + color, color);
        if (color < 0) {
            if (SettingsHelper.UiCalendarColors.getCalendarColorTheme(context))
                color = ColorUtil.getDarkerCalendarColor(color);
        }else{
            color *= -1;
        }

        if (Color.alpha(color) == 0) {
            color = Color.argb(255, Color.red(color), Color.green(color), Color.blue(color));
        }
        return color;
    }

    public static String getProperCalendarName(String name, String accountType, String accountName, Context context) {
        // Looks up a stored name in the Name preferences under account type, account name and
        // original name concatenated. The original name is returned when none is stored.
        SharedPreferences sp = context.getSharedPreferences("Name", Context.MODE_PRIVATE);
        name = sp.getString(accountType + accountName + name, name);
        return name;
    }

    public static Cursor getCalendarColorCursor(Context context, String accountType, String accountName) {
        // Calendar-type colours of one account, with account type and name bound as selection
        // arguments. The cast sorts keys as integers, so key 10 comes after 9. A null projection
        // returns every column.
        String selection = "(" + CalendarContract.Colors.COLOR_TYPE + "=" + CalendarContract.Colors.TYPE_CALENDAR + " AND " + CalendarContract.Colors.ACCOUNT_TYPE + "=? AND " + CalendarContract.Colors.ACCOUNT_NAME + "=?)";
        String[] selectionArgs = new String[]{accountType, accountName};
        return context.getContentResolver().query(CalendarContract.Colors.CONTENT_URI, null, selection, selectionArgs, "CAST(" + CalendarContract.Colors.COLOR_KEY + " AS INTEGER) ASC");
    }

    /**
     * Returns the available colors of the corresponding account if available
     *
     * @param context the context of the application
     * @param calendarCollection the correspending collection
     * @return the map of available colors
     */
    @SuppressLint("ObsoleteSdkInt")
    public static LinkedHashMap<String, Integer> loadCalendarColors(Context context, BaseCollection calendarCollection) {
        LinkedHashMap<String, Integer> map = null;
        if (context != null && calendarCollection != null) {
            // Builds key→colour in cursor order and keeps the first colour for a repeated key. The
            // result is never null: a null context, collection or cursor gives an empty map. On
            // API 16 only, a colour with alpha 0 is made opaque. The cursor is closed after
            // reading.
            Cursor cursor = getCalendarColorCursor(context, calendarCollection.getAccountType(), calendarCollection.getAccountName());
            int colorColumn;
            int colorIndexColumn;

            if (cursor != null) {
                cursor.moveToPosition(-1);
                map = new LinkedHashMap<>();

                while (cursor.moveToNext()) {
                    colorColumn = cursor.getColumnIndex(CalendarContract.Colors.COLOR);
                    colorIndexColumn = cursor.getColumnIndex(CalendarContract.Colors.COLOR_KEY);

                    int color = cursor.getInt(colorColumn);
                    String key = cursor.getString(colorIndexColumn);

                    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN && Color.alpha(color) == 0) {
                        color = Color.argb(255, Color.red(color), Color.green(color), Color.blue(color));
                    }

                    if (!map.containsKey(key)) {
                        map.put(key, color);
                    }
                }
                cursor.close();
            }
        }

        if (map == null) {
            map = new LinkedHashMap<>();
        }

        return map;
    }

    /**
     * Returns the available colors in an array
     *
     * @param map the map of available colors of the corresponding account
     * @return the array with the colors
     */
    public static int[] getArrayFromCalendarColorMap(LinkedHashMap<String, Integer> map) {
        int[] colors;

        // Map values in insertion order. A null or empty map returns the GOOGLE_CALENDAR_COLORS
        // array itself, not a copy, so writing into the result would change the shared constant.
        if (map != null && map.size() > 0) {
            Object[] list = map.values().toArray();

            colors = new int[list.length];

            for (int i = 0; i < list.length; i++) {
                colors[i] = (int) list[i];
            }
        } else {
            colors = GOOGLE_CALENDAR_COLORS;
        }

        return colors;
    }

    private static Cursor getEventColorCursor(Context context, String accountType, String accountName) {
        // Event-type colours of one account, sorted by numeric key; same query shape as
        // getCalendarColorCursor.
        String selection = "(" + CalendarContract.Colors.COLOR_TYPE + "=" + CalendarContract.Colors.TYPE_EVENT + " AND " + CalendarContract.Colors.ACCOUNT_TYPE + "=? AND " + CalendarContract.Colors.ACCOUNT_NAME + "=?)";
        String[] selectionArgs = new String[]{accountType, accountName};
        return context.getContentResolver().query(CalendarContract.Colors.CONTENT_URI, null, selection, selectionArgs, "CAST(" + CalendarContract.Colors.COLOR_KEY + " AS INTEGER) ASC");
    }

    /**
     * Returns the available colors of the corresponding account if available
     *
     * @param context the context of the application
     * @param calendarCollection the correspending collection
     * @return the map of available colors
     */
    @SuppressLint("ObsoleteSdkInt")
    public static LinkedHashMap<String, Integer> loadEventColors(Context context, BaseCollection calendarCollection) {
        LinkedHashMap<String, Integer> map = null;
        if (context != null && calendarCollection != null) {
            // Same reading rules as loadCalendarColors, applied to event colours: first colour per
            // key, an empty map on any null input, the alpha fix on API 16, and the cursor closed
            // afterwards.
            Cursor cursor = getEventColorCursor(context, calendarCollection.getAccountType(), calendarCollection.getAccountName());

            int colorColumn;
            int colorIndexColumn;

            if (cursor != null) {
                cursor.moveToPosition(-1);
                map = new LinkedHashMap<>();

                while (cursor.moveToNext()) {
                    colorColumn = cursor.getColumnIndex(CalendarContract.Colors.COLOR);
                    colorIndexColumn = cursor.getColumnIndex(CalendarContract.Colors.COLOR_KEY);

                    int color = cursor.getInt(colorColumn);
                    String key = cursor.getString(colorIndexColumn);

                    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN && Color.alpha(color) == 0) {
                        color = Color.argb(255, Color.red(color), Color.green(color), Color.blue(color));
                    }

                    if (!map.containsKey(key)) {
                        map.put(key, color);
                    }
                }

                cursor.close();
            }
        }

        if (map == null) {
            map = new LinkedHashMap<>();
        }

        return map;
    }

    /**
     * Returns the available colors in an array
     *
     * @param map the map of available colors of the corresponding account
     * @param withGoogleEvents should it return colors also from the google palette
     * @return the array with the colors
     */
    public static int[] getArrayFromEventColorMap(LinkedHashMap<String, Integer> map, boolean withGoogleEvents) {
        int[] colors;

        // Provider colours come first, in map order. When withGoogleEvents is set, each
        // GOOGLE_EVENT_COLORS entry not already among them follows. Example: three provider
        // colours, one equal to a palette entry, give 3 + 10 = 13 colours. A null or empty map
        // returns the palette array itself.
        if (map != null && map.size() > 0) {

            ArrayList<Integer> colorsNotInMap = new ArrayList<>();

            if (withGoogleEvents) {
                for (int color : GOOGLE_EVENT_COLORS) {
                    if (!map.containsValue(color)) {
                        colorsNotInMap.add(color);
                    }
                }
            }

            Object[] list = map.values().toArray();

            colors = new int[list.length + colorsNotInMap.size()];

            for (int i = 0; i < list.length; i++) {
                colors[i] = (int) list[i];
            }

            for (int i = 0; i < colorsNotInMap.size(); i++) {
                colors[list.length + i] = colorsNotInMap.get(i);
            }
        } else {
            colors = GOOGLE_EVENT_COLORS;
        }

        return colors;
    }

    public static String getColorKeyFromEventColorValue(LinkedHashMap<String, Integer> map, int currentColor) {
        // Reverse lookup: the first key, in insertion order, whose colour equals currentColor.
        // Returns null for a null or empty map or a colour not in it.
        if (map != null && map.size() > 0 && map.containsValue(currentColor)) {
            Iterator<String> keyIterator = map.keySet().iterator();

            String key;
            while (keyIterator.hasNext()) {
                key = keyIterator.next();

                if (map.get(key) == currentColor) {
                    return key;
                }
            }
        }
        return null;
    }

    public static int getEmoticonFromDescription(Context context, String description) {
        int emoticon = 0;

        // Emoticons are stored in descriptions as a marker line, BC2-Emoticon: followed by a
        // drawable name. The text after the first marker is trimmed, cut at the next newline and
        // resolved to a drawable id. "Notes\n\nBC2-Emoticon: smile" gives the id of drawable
        // smile, or 0 when no such drawable exists. No marker, or null or empty text, gives 0.
        if (description != null && !description.isEmpty()) {
            String[] descSplit = description.split(Pattern.quote("BC2-Emoticon: "));

            if (descSplit.length > 1 && descSplit[1] != null) {
                try {
                    String window_id = descSplit[1].trim();
                    int endOfLine = window_id.indexOf("\n");
                    if (endOfLine != -1) {
                        window_id = window_id.substring(0, endOfLine);
                    }
                    emoticon = context.getResources().getIdentifier(window_id, "drawable", context.getPackageName());
                } catch (NumberFormatException e) {
                    LogUtil.logException(e);
                }
            }
        }
        return emoticon;
    }

    public static String getDescriptionWithoutEmoticon(String description) {
        if (description != null && !description.isEmpty()) {
            // Strips the marker line: keeps the trimmed text before the first marker and appends
            // whatever follows the marker's line directly, with no separator.
            // "Notes\n\nBC2-Emoticon: smile" gives Notes. Null or empty text is returned
            // unchanged.
            String[] descSplit = description.split(Pattern.quote("BC2-Emoticon: "));

            String newDescription = descSplit[0].trim();

            if (descSplit.length > 1 && descSplit[1] != null) {
                String window_id = descSplit[1].trim();
                int endOfLine = window_id.indexOf("\n");
                if (endOfLine != -1 && window_id.length() > endOfLine + 1) {
                    newDescription += window_id.substring(endOfLine + 1);
                }
            }
            return newDescription;
        }
        return description;
    }

    public static String emoticonLinkedContactAttachmentToDescription(Context context, String description, int emoticonId, LinkedContact linkedContact, ArrayList<Attachment> attachments, BaseItem event) {
        // Appends attachments, then the linked contact, then the emoticon marker. Because the
        // marker line comes last, getDescriptionWithoutEmoticon, which keeps the text before the
        // marker, leaves the attachment and contact text in place.
        if (attachments != null){
            description += Attachment.toDescription(attachments, event);
        }
        if (linkedContact != null){
            description += linkedContact.toDescription("");
        }
        if (emoticonId != 0) {
            description += "\n\n";
            description += "BC2-Emoticon: " + context.getResources().getResourceEntryName(emoticonId);
        }

        if (description.length() > 0){
            return description;
        }

        return description;
    }

    public static boolean eventIsInPast(BaseItem event, Context context) {
        // Only an open task is ever reported as not past regardless of its end: this needs the
        // show-overdue-today setting on and its pre-move begin more than 24 hours back. Every
        // other item is past when its end is before now.
        if (!(event instanceof Task) || !Settings.Ui.getTasksShowOverdueToday(context) || (((Task) event).getBeginBeforeMoveToToday() + 24 * 60 * 60000 >= System.currentTimeMillis()) || ((Task) event).isStatus()) {
            if (event.isAllDay()) {
                // All-day ends are UTC wall-clock values, so they are compared with now plus the
                // current offset, which includes daylight saving.
                return !(event.getEnd() >= System.currentTimeMillis() + TimeZone.getDefault().getOffset(System.currentTimeMillis()));
            } else {
                return !(event.getEnd() >= System.currentTimeMillis());
            }
        }

        return false;
    }

    /**
     * True when the manufacturer string matches the one tested and the brand is not the excluded
     * one. useAllDayReminders and deleteEventsImpl use it.
     */
    public static boolean deviceHasEmuiRom(){
        return Build.MANUFACTURER.equalsIgnoreCase("huawei") && !Build.BRAND.equalsIgnoreCase("google");
    }

    @SuppressLint("MissingPermission")
    public static void executeWorkaroundForEmuiRoms(Context context, String calendarId) {
        // Inserts a one-off event into the given calendar and deletes it again by the id from the
        // returned URI. The event starts 30 days ago, lasts P3600S, has a yearly rule with COUNT=1
        // and has DELETED set. A null URI or id skips the delete. Any exception is logged and
        // swallowed, so callers continue either way.
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.TITLE, "Workaround for Huawei");
        values.put(CalendarContract.Events.DTSTART, System.currentTimeMillis() - (long) 30 * 24 * 60 * 60000);
        values.put(CalendarContract.Events.DURATION, "P3600S");
        values.put(CalendarContract.Events.RRULE, "FREQ=YEARLY;COUNT=1;INTERVAL=5;WKST=MO");
        values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        values.put(CalendarContract.Events.ALL_DAY, false);
        values.put(CalendarContract.Events.ACCESS_LEVEL, CalendarContract.Events.ACCESS_DEFAULT);
        values.put(CalendarContract.Events.STATUS, CalendarContract.Events.STATUS_CONFIRMED);
        values.put(CalendarContract.Events.DELETED, 1);

        try {
            Uri uri = context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, values);
            if (uri != null) {
                String id = uri.getLastPathSegment();

                if (id != null) {
                    context.getContentResolver().delete(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, Long.parseLong(id)), null, null);
                }
            }
        } catch (Exception e) {
            LogUtil.logException(e);
        }
    }

    /**
     * Subtasks whose parent is also in the list leave it (they go along with their parent), and the
     * parents that remain carry their loaded subtasks.
     */
    public static void addSubTasksCorrectlyToList(ArrayList<BaseItem> items, Context context) {
        // The array is a snapshot taken before any removal. A subtask is therefore dropped
        // whenever its parent was in the original list, even if that parent is itself a removed
        // subtask. Remaining tasks load their subtasks through getSubTasks(context), including
        // subtasks whose parent is absent.
        BaseItem[] all = items.toArray(new BaseItem[0]);
        for (Iterator<BaseItem> iterator = items.iterator(); iterator.hasNext(); ) {
            BaseItem item = iterator.next();
            if (isSubtaskOfParentInList(item, all)) {
                iterator.remove();
            } else if (item instanceof Task) {
                ((Task) item).getSubTasks(context);
            }
        }
    }

    /**
     * An Exchange event lists its own account as an attendee; a copy elsewhere must not invite it.
     */
    public static void removeUnnecessaryExchangeAttendee(BaseItem item) {
        // Only events of accounts whose type contains "eas" or "exchange" are changed. Every
        // attendee whose email equals the account name, ignoring case, is removed from the loaded
        // list.
        if (!(item instanceof Event) || item.getAccountType() == null
                || !(item.getAccountType().contains("eas") || item.getAccountType().contains("exchange"))) {
            return;
        }
        ArrayList<EventAttendee> attendees = ((Event) item).getAttendees();
        if (attendees != null) {
            for (Iterator<EventAttendee> iterator = attendees.iterator(); iterator.hasNext(); ) {
                EventAttendee attendee = iterator.next();
                if (attendee.getEmail() != null && attendee.getEmail().equalsIgnoreCase(item.getAccountName())) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * The end of a recurring event's first instance: its start plus its RFC 5545 duration
     * ("P1D", "PT1H30M", "P3600S").
     */
    public static long getEndTimeForRecurringEvent(String duration, long dtstart, Context context) {
        // Reads the duration as digits followed by a unit letter: W weeks, D days, H hours, M
        // minutes, S seconds. Any other letter, such as P or T, just resets the pending number. In
        // PT1H30M, 1 H adds 3,600,000 and 30 M adds 1,800,000, for 5,400,000 ms. A leading '-'
        // makes the offset negative, so -P1D gives dtstart − 86,400,000. A null duration returns
        // dtstart.
        long total = 0;
        long number = 0;
        if (duration != null) {
            for (char ch : duration.toCharArray()) {
                if (Character.isDigit(ch)) {
                    number = number * 10 + (ch - '0');
                    continue;
                }
                switch (ch) {
                    case 'W': total += number * 7 * 86400000L; break;
                    case 'D': total += number * 86400000L; break;
                    case 'H': total += number * 3600000L; break;
                    case 'M': total += number * 60000L; break;
                    case 'S': total += number * 1000L; break;
                    default: break;
                }
                number = 0;
            }
        }
        return dtstart + (duration != null && duration.startsWith("-") ? -total : total);
    }

    /**
     * Sets the own answer to an event: the event's self status and the attendee entry of its own
     * account; with save the attendee row is written at once.
     */
    public static void updateAttendeeStatus(Event event, boolean save, int status, Context context) {
        // The self status is set even when no attendee list is loaded. Every attendee whose email
        // equals the owner account or the account name, ignoring case, gets the status. With save
        // true and a non-null context, each such attendee is written at once.
        event.setSelfAttendeeStatus(status);
        ArrayList<EventAttendee> attendees = event.getAttendees();
        if (attendees == null) {
            return;
        }
        for (EventAttendee attendee : attendees) {
            String email = attendee.getEmail();
            if (email != null && (email.equalsIgnoreCase(event.getOwnerAccount()) || email.equalsIgnoreCase(event.getAccountName()))) {
                attendee.setStatus(status);
                if (save && context != null) {
                    attendee.save(context);
                }
            }
        }
    }

    /**
     * Asks how to delete the items, as MainActivity.deleteEvents does, with the caller's request
     * codes: recurring items (size 1 or more), other items, and the plain confirmation (size 0).
     */
    public static void deleteEvents(Activity activity, BaseItem[] item, int size, boolean hasRecurringEvent,
                                    int requestCodeRecurring, int requestCodeOther, int requestCodeConfirm) {
        // The whole item array is serialized as JSON and passed with the dialog. With size 1 or
        // more, the last event in the array with a non-null recurrence rule supplies the title,
        // which is empty when there is none. The options are "selected" (only when
        // hasRecurringEvent), then future and all, plus specify for several items. The request
        // code depends on hasRecurringEvent, and several items also pass size as a string.
        String itemJson = Util.getGson().toJson(item);
        if (size >= 1) {
            boolean single = size == 1;
            String title = "";
            for (BaseItem baseItem : item) {
                if (baseItem instanceof Event && baseItem.getRrule() != null) {
                    title = baseItem.getTitle();
                }
            }
            ArrayList<String> editItems = new ArrayList<>();
            if (hasRecurringEvent) {
                editItems.add(activity.getString(single ? R.string.delete_recurring_single_selected : R.string.delete_recurring_multi_selected));
            }
            editItems.add(activity.getString(single ? R.string.delete_recurring_single_future : R.string.delete_recurring_mutli_future));
            editItems.add(activity.getString(single ? R.string.delete_recurring_single_all : R.string.delete_recurring_multi_all));
            if (!single) {
                editItems.add(activity.getString(R.string.delete_recurring_multi_specify));
            }
            Bundle b = ListPickerDialogFragment.createBundle(single
                    ? activity.getString(R.string.delete_recurring_single, title)
                    : activity.getResources().getQuantityString(R.plurals.delete_recurring_multi, size, size), editItems.toArray(new String[0]));
            if (single) {
                DialogActivity.open(activity, hasRecurringEvent ? requestCodeRecurring : requestCodeOther,
                        ListPickerDialogFragment.class, b, itemJson);
            } else {
                DialogActivity.open(activity, hasRecurringEvent ? requestCodeRecurring : requestCodeOther,
                        ListPickerDialogFragment.class, b, itemJson, String.valueOf(size));
            }
        } else if (item.length > 0) {
            // size below 1 with items present: a plain confirmation whose text depends on the
            // first item, a fixed birthday text or else an events or tasks plural for the array
            // length. An empty array with size below 1 opens nothing.
            String body = item[0] instanceof Birthday ? activity.getString(R.string.birthday_confirm_delete)
                    : activity.getResources().getQuantityString(item[0] instanceof Event ? R.plurals.events_confirm_delete
                    : R.plurals.tasks_confirm_delete, item.length, item.length);
            Bundle b = MessageDialogFragment.createBundle(activity.getString(R.string.delete), body,
                    activity.getString(R.string.ok), activity.getString(R.string.cancel));
            DialogActivity.open(activity, requestCodeConfirm,
                    MessageDialogFragment.class, b, itemJson);
        }
    }

    /**
     * Deletes the items as MainActivity.deleteEventsImpl does: events with their mode (per item
     * from status, else deleteMode), tasks into the trash, local birthdays deleted and others
     * trashed; afterDelete (may be null) runs once the operations are started.
     */
    public static void deleteEventsImpl(Context context, BaseItem[] items, SparseIntArray status, int deleteMode, Runnable afterDelete) {
        // operations is indexed like items. When more than one item is deleted, multi-day
        // continuation copies are skipped and their slots stay null. mode comes from status at
        // that index when status is given, else from deleteMode.
        CalendarOperation[] operations = new CalendarOperation[items.length];
        String modifiedCollectionId = null;
        for (int i = 0; i < items.length; i++) {
            if (items[i].isMultiDayDuplicate() && items.length > 1) {
                continue;
            }
            int mode = status != null ? status.get(i, deleteMode) : deleteMode;
            if (items[i] instanceof Event) {
                operations[i] = items[i].getDeleteContentProviderOperation(mode, context);
                // The first event deleted with mode 0 records its calendar. After the operations
                // start, that calendar gets the one-off workaround event on devices matched by
                // deviceHasEmuiRom.
                if (mode == 0 && modifiedCollectionId == null) {
                    modifiedCollectionId = items[i].getCollectionId();
                }
            } else if (items[i] instanceof Task) {
                // Tasks are always trashed, never deleted. Birthdays are deleted with mode when
                // local and trashed otherwise.
                operations[i] = ((Task) items[i]).getTrashContentProviderOperation(context, true);
            } else if (items[i] instanceof Birthday) {
                Birthday birthday = (Birthday) items[i];
                operations[i] = birthday.isLocal() ? birthday.getDeleteContentProviderOperation(mode, context)
                        : birthday.getTrashContentProviderOperation(true);
            }
        }
        // All operations go to a single CalendarQueryHandler call, and afterDelete runs as soon as
        // that call returns.
        new CalendarQueryHandler(context).startOperation(operations);
        if (modifiedCollectionId != null && deviceHasEmuiRom()) {
            executeWorkaroundForEmuiRoms(context, modifiedCollectionId);
        }
        if (afterDelete != null) {
            afterDelete.run();
        }
    }
}
