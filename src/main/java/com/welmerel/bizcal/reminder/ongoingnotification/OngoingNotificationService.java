/*
 * Keeps a silent, persistent notification that shows one calendar item close to the current time
 * and refreshes it about once a minute. updateOngoingNotification checks the setting, then calls
 * updateNotification and scheduleNextUpdate. updateNotification loads the items in a window around
 * now, picks one by requested id or by time, and fills a RemoteViews layout with title, countdown,
 * location, an attendee photo grid and action buttons. scheduleNextUpdate sets a one-shot alarm
 * one minute ahead that carries the same requested id as "item_id". Before Android O the alarm
 * targets this service; from O it targets OngoingNotificationReceiver.
 */
package com.welmerel.bizcal.reminder.ongoingnotification;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.welmerel.bizcal.data.model.BaseItem;
import com.welmerel.bizcal.data.model.events.Event;
import com.welmerel.bizcal.data.model.events.EventAttendee;
import com.welmerel.bizcal.data.ops.ItemLoaderHelper;
import com.welmerel.bizcal.data.settings.Settings;
import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.reminder.alerts.AlertUtils;
import com.welmerel.bizcal.util.DateTimeUtil;
import com.welmerel.bizcal.util.EventUtil;
import com.welmerel.bizcal.util.IntentUtil;
import com.welmerel.bizcal.util.LogUtil;
import com.welmerel.bizcal.util.Util;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Set;

/**
 * Each start intent is handled on the IntentService worker thread, one at a time, by passing it to
 * updateOngoingNotification.
 */
public class OngoingNotificationService extends IntentService {

    /**
     * The class name is passed to IntentService as the name of its worker thread.
     */
    public OngoingNotificationService() {
        super(OngoingNotificationService.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        updateOngoingNotification(this, intent);
    }

    /**
     * Static so it can also be called with any Context outside the service. A null intent updates
     * nothing and sets no new alarm, so the once-a-minute refresh stops until something starts it
     * again.
     */
    public static void updateOngoingNotification(Context context, Intent intent) {

        if (Settings.ReminderOngoing.getIsEnabled(context)) {
            if (intent != null) {
                // The action carries the id of the item to display, as set by the previous-event
                // button, and the refresh alarm carries it on as "item_id". With neither, the item
                // is picked by time.
                String itemId = intent.getAction() != null ? intent.getAction() : intent.getStringExtra("item_id");
                // The update runs before the next alarm is set. The same id goes into the alarm,
                // so an item picked with the previous-event button stays shown on later refreshes.
                updateNotification(context, itemId);
                scheduleNextUpdate(context, itemId);
            }
        } else {
            // When the feature is off, no alarm is rescheduled, so refreshing stops here.
            AlertUtils.cancelNotification(context, false, 0);
        }
    }

    @SuppressLint("NewApi")
    private static void updateNotification(Context context, String itemId) {
        // Every exception is logged and swallowed. The caller therefore still goes on to
        // scheduleNextUpdate, and the next refresh runs even after a failed build.
        try {

            // Stays 0 when a requested id is not in the loaded list, so the first item is shown in
            // that case.
            int showId = 0;
            BaseItem showItem = null;
            ArrayList<BaseItem> items = getItemsForOngoingNotification(context);

            if (items.size() > 0) {
                if (itemId != null) {
                    for (int i = 0; i < items.size(); i++) {
                        if (items.get(i).getItemId().equals(itemId)) {
                            showId = i;
                            break;
                        }
                    }
                } else {
                    // Picks the first item in list order whose begin is later than 10 minutes ago.
                    // For example, at 14:00 an item starting at 13:55 passes the 13:50 cutoff and
                    // is chosen.
                    Calendar now = Calendar.getInstance();
                    long timeZoneOffset = now.getTimeZone().getOffset(now.getTimeInMillis());
                    now.add(Calendar.MINUTE, -10);
                    boolean ok = false;
                    for (int i = 0; i < items.size(); i++) {
                        long beginMillis = items.get(i).getBegin();
                        if (items.get(i).isAllDay()) {
                            // The zone offset is subtracted from all-day begins before comparing.
                            // At UTC+2 (7,200,000 ms), a begin of 00:00 UTC becomes 22:00 UTC the
                            // previous day, which is local midnight.
                            beginMillis -= timeZoneOffset;
                        }
                        if (beginMillis > now.getTimeInMillis()) {
                            showId = i;
                            ok = true;
                            break;
                        }
                    }
                    if (!ok) {
                        // If every item began more than 10 minutes ago, the last item is shown.
                        showId = items.size() - 1;
                    }
                }
                showItem = items.get(showId);
            }

            // With no item and the show-if-empty setting off, the notification is removed instead.
            // The caller still schedules the next alarm, so polling goes on.
            if (showItem == null && !Settings.ReminderOngoing.getShowIfEmpty(context)) {
                AlertUtils.cancelNotification(context, false, 0);
                return;
            }

            // Create notification
            RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.reminder_ongoing_notification);

            // Both attendee rows are emptied before addAttendeePhotos appends cells to them.
            rv.removeAllViews(R.id.ongoing_notification_attendees_layout_row_1);
            rv.removeAllViews(R.id.ongoing_notification_attendees_layout_row_2);

            String timeToEventText = "";

            String contentTitle;
            // Set only on EMUI devices below API 24. It switches icons and text to white.
            boolean emui = EventUtil.deviceHasEmuiRom() && Build.VERSION.SDK_INT < 24;

            String eventTitle;
            String location = null;
            int minutes = 0;
            if (showItem == null) {
                eventTitle = context.getString(R.string.ongoing_no_event);
                String daysHours;
                // A span that is a whole number of hours is shown in hours, anything else in
                // minutes. For example, 120 gives "2h" and "within 2 hours", while 90 gives "90m".
                int span = Settings.ReminderOngoing.getGoForwardMinutes(context);
                if (span % 60 == 0) {
                    timeToEventText = (span / 60) + "h";
                    int hours = (span / 60);
                    daysHours = context.getResources().getQuantityString(R.plurals.within_next_x_hours, hours, hours);
                } else {
                    timeToEventText = span + "m";
                    daysHours = context.getResources().getQuantityString(R.plurals.within_next_x_minutes, span, span);
                }
                contentTitle = eventTitle + " " + daysHours;
                // The look-ahead span is shown in the location line
                location = daysHours;
            } else {
                eventTitle = showItem.getEventTitleOrNoTitle(context);
                contentTitle = null;
                if (showItem.getLocation() != null  && showItem.getLocation().length() > 0) {
                    location = showItem.getLocation();
                }
            }

            boolean addExtendedLayout = false;
            if (showItem != null) {
                Calendar tmp = Calendar.getInstance();
                // This offset is taken at the item's begin time. The picker above uses the offset
                // at the current time.
                long timeZoneOffset = tmp.getTimeZone().getOffset(showItem.getBegin());

                String status = null;

                ArrayList<EventAttendee> attendees = null;
                if (showItem instanceof Event) {
                    attendees = ((Event) showItem).getAttendees(context.getContentResolver());
                }

                long itemBegin = showItem.getBegin();
                if (showItem.isAllDay()) {
                    itemBegin -= timeZoneOffset;
                }
                long itemEnd = showItem.getEnd();
                if (showItem.isAllDay()) {
                    itemEnd -= timeZoneOffset;
                }
                // There are three cases. While the item runs, minutes left are floored; for
                // example, 125,000 ms left gives 2. Before it starts, minutes until begin are
                // rounded and there is no status text. After it ends, minutes since end are
                // floored.
                if (System.currentTimeMillis() >= itemBegin && System.currentTimeMillis() <= itemEnd) {
                    minutes = (int) Math.floor((itemEnd - System.currentTimeMillis()) / 60000.0f);
                    status = String.format(context.getString(R.string.ongoing_x_min_to_go), minutes);
                    if (attendees != null && attendees.size() > 0) {
                        addExtendedLayout = true;
                        addAttendeePhotos(context, attendees, rv);
                        // Running and finished items get the follow-up button, and upcoming ones
                        // get the email-guests button. Either is added only when there are
                        // attendees, and only then is the extended layout shown.
                        addCreateFollowUpButton(context, rv, showItem, emui);
                    }
                } else if (System.currentTimeMillis() <= itemEnd) {
                    // status stays null here, so getPreAndPostFix returns two nulls and the title
                    // becomes the event title plus the countdown only.
                    minutes = Math.round((itemBegin - System.currentTimeMillis()) / 60000.0f);
                    if (attendees != null && attendees.size() > 0) {
                        addExtendedLayout = true;
                        addAttendeePhotos(context, attendees, rv);
                        addEmailGuestsButton(context, rv, showItem, emui);
                    }
                } else  {
                    minutes = (int) Math.floor((System.currentTimeMillis() - itemEnd) / 60000.0f);
                    status = String.format(context.getString(R.string.ongoing_x_min_ago), minutes);
                    if (attendees != null && attendees.size() > 0) {
                        addExtendedLayout = true;
                        addAttendeePhotos(context, attendees, rv);
                        addCreateFollowUpButton(context, rv, showItem, emui);
                    }
                }

                // The short countdown label works like this: 3000 minutes gives "> 2d", 600 gives
                // "> 10h", 125 gives "2h5m", 120 gives "2h", and 90 or less gives plain minutes
                // such as "90m".
                if (minutes > 2 * 24 * 60) {   // more than 2 days
                    timeToEventText = "> " + (minutes / (24 * 60)) + "d";
                } else if (minutes > 8 * 60) {   // more than 8 hours
                    timeToEventText = "> " + (minutes / 60) + "h";
                } else if (minutes > 90) {
                    int hours = minutes / 60;
                    int minutesWithoutHours = minutes - hours * 60;
                    if (minutesWithoutHours != 0) {
                        timeToEventText = hours + "h" + minutesWithoutHours + "m";
                    } else {
                        timeToEventText = hours + "h";
                    }
                } else {
                    timeToEventText = minutes + "m";
                }

                // Splits the localized status around the minute number so that the text before and
                // after it fills separate views next to the short label. For example, a status of
                // "in 5 min" would split into "in " and " min".
                String[] minutesText = getPreAndPostFix(status, String.format("%d", minutes));
                String titleText = "";

                if (minutesText[0] != null) {
                    rv.setTextViewText(R.id.ongoing_notification_time_prefix, minutesText[0]);
                    rv.setViewVisibility(R.id.ongoing_notification_time_prefix, View.VISIBLE);
                    titleText = minutesText[0];
                    contentTitle = eventTitle + " " + titleText + timeToEventText;
                } else {
                    rv.setViewVisibility(R.id.ongoing_notification_time_prefix, View.GONE);
                }

                if (minutesText[1] != null) {
                    rv.setTextViewText(R.id.ongoing_notification_time_postfix, minutesText[1]);
                    rv.setViewVisibility(R.id.ongoing_notification_time_postfix, View.VISIBLE);
                    titleText = minutesText[1];
                    // When both parts exist, this title overwrites the one built from the prefix.
                    contentTitle = eventTitle + " " + timeToEventText + titleText;
                } else {
                    rv.setViewVisibility(R.id.ongoing_notification_time_postfix, View.GONE);
                }

                if (minutesText[0] == null && minutesText[1] == null) {
                    contentTitle = eventTitle + " " + timeToEventText;
                }
            }

            rv.setTextViewText(R.id.ongoing_notification_event_title, eventTitle);
            rv.setTextViewText(R.id.ongoing_notification_time_to_event, timeToEventText);

            if (location != null) {
                rv.setTextViewText(R.id.ongoing_notification_event_location, location);
                rv.setViewVisibility(R.id.ongoing_notification_event_location, View.VISIBLE);
            } else {
                rv.setViewVisibility(R.id.ongoing_notification_event_location, View.GONE);
            }

            // The button appears only with two or more items. It selects the item before the shown
            // one and wraps from the first to the last. That item's id travels as the intent
            // action, which updateOngoingNotification reads first.
            if (items.size() > 1) {
                Intent prevClickIntent = new Intent(context, OngoingNotificationService.class);
                showId--;
                if (showId < 0) {
                    showId = items.size() - 1;
                }
                prevClickIntent.setAction(items.get(showId).getItemId());
                // From Lollipop the icon is drawn as a tinted bitmap. Older versions use the plain
                // drawable resource.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Bitmap bitmap = Util.colorizeDrawable(ContextCompat.getDrawable(context.getApplicationContext(), R.drawable.ic_expand_less_24dp), context.getResources().getColor(emui ? R.color.white : R.color.icon_color), 0, 0);
                    rv.setImageViewBitmap(R.id.ongoing_notification_prev_event_button, bitmap);
                } else {
                    rv.setImageViewResource(R.id.ongoing_notification_prev_event_button, R.drawable.ic_expand_less_24dp);
                }
                // Request code 112 sets this PendingIntent apart from the 111 used for the refresh
                // alarm.
                rv.setOnClickPendingIntent(R.id.ongoing_notification_prev_event_button, PendingIntent.getService(context, 112, prevClickIntent, PendingIntent.FLAG_UPDATE_CURRENT));
                rv.setViewVisibility(R.id.ongoing_notification_prev_event_button, View.VISIBLE);
            } else {
                rv.setViewVisibility(R.id.ongoing_notification_prev_event_button, View.GONE);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Bitmap bitmap = Util.colorizeDrawable(ContextCompat.getDrawable(context.getApplicationContext(), R.drawable.ic_add_18dp), context.getResources().getColor(emui ? R.color.white : R.color.icon_color), 0, 0);
                rv.setImageViewBitmap(R.id.ongoing_notification_add_event_button, bitmap);
            } else {
                rv.setImageViewResource(R.id.ongoing_notification_add_event_button, R.drawable.ic_add_18dp);
            }
            // Each action broadcast uses its own request code: 25601 here, 25602 for opening an
            // event and 25603 for copying one.
            rv.setOnClickPendingIntent(R.id.ongoing_notification_add_event_button, getActionIntent(context.getApplicationContext(), "action_new_event", null, 25601));

            // On EMUI below API 24, every text view is forced to white to match the white icons.
            if (emui && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                int textColor = context.getResources().getColor(R.color.white);
                rv.setTextColor(R.id.ongoing_notification_event_title, textColor);
                rv.setTextColor(R.id.ongoing_notification_time_to_event, textColor);
                rv.setTextColor(R.id.ongoing_notification_time_prefix, textColor);
                rv.setTextColor(R.id.ongoing_notification_time_postfix, textColor);
                rv.setTextColor(R.id.ongoing_notification_event_location, textColor);
            }

            PendingIntent click;
            if (showItem != null) {
                click = getActionIntent(context, "action_open_event", showItem, 25602);
            } else {
                // With no item, tapping the notification opens the app view instead of an event.
                click = PendingIntent.getActivity(context, 0, IntentUtil.getIntentAppView(), PendingIntent.FLAG_UPDATE_CURRENT);
            }

            // The notification has minimum priority, cannot be swiped away, makes no sound and
            // shows no timestamp. contentTitle, the one-line summary of title and countdown, is
            // set as its title next to the custom view.
            NotificationCompat.Builder nb = new NotificationCompat.Builder(context, SettingsHelper.Reminder.getOngoingNotificationChannelId(context));
            nb.setContent(rv);
            nb.setContentIntent(click);
            nb.setPriority(NotificationCompat.PRIORITY_MIN);
            nb.setSmallIcon(R.drawable.ic_notification);
            nb.setOngoing(true);
            nb.setSound(null);
            nb.setShowWhen(false);
            nb.setContentTitle(contentTitle);

            Notification n = nb.build();

            // The extended section's visibility is set on the same RemoteViews instance that
            // serves as the content view.
            if (addExtendedLayout) {
                rv.setViewVisibility(R.id.ongoing_notification_extended_layout, View.VISIBLE);
            } else {
                rv.setViewVisibility(R.id.ongoing_notification_extended_layout, View.GONE);
            }

            if (addExtendedLayout) {
                // The same layout becomes the expanded view only when attendee content was added.
                n.bigContentView = rv;
            }

            AlertUtils.notify(context, 0, n);
        } catch (Exception e) {
            LogUtil.logException(e);
        }
    }

    /**
     * Returns the items overlapping a window from go-back minutes before now to go-forward minutes
     * after. For example, at 14:00 with 30 back and 120 forward, the window is 13:30 to 16:00. The
     * loader is queried by Julian day, and the result is then filtered by milliseconds.
     */
    private static ArrayList<BaseItem> getItemsForOngoingNotification (Context context) {

        Calendar tmp = Calendar.getInstance();
        tmp.add(Calendar.MINUTE, - Settings.ReminderOngoing.getGoBackMinutes(context));
        int fromJulian = DateTimeUtil.getJulianDay(tmp);
        long fromMillis = tmp.getTimeInMillis();

        // tmp already sits at the window start, so back plus forward is added to reach the end.
        tmp.add(Calendar.MINUTE, Settings.ReminderOngoing.getGoBackMinutes(context) + Settings.ReminderOngoing.getGoForwardMinutes(context));
        int toJulian = DateTimeUtil.getJulianDay(tmp);
        long toMillis = tmp.getTimeInMillis();

        Set<String> accountsEvents;
        // A non-zero use-app setting limits loading to the saved calendars or task lists.
        // Otherwise null is passed to the loader.
        if (Settings.ReminderOngoing.getUseAppCalendars(context) != 0) {
            accountsEvents = Settings.ReminderOngoing.getOngoingCalendars(context);
        } else {
            accountsEvents = null;
        }

        Set<String> accountsTasks;
        if (Settings.ReminderOngoing.getUseAppTasklists(context) != 0) {
            accountsTasks = Settings.ReminderOngoing.getOngoingTasklists(context);
        } else {
            accountsTasks = null;
        }

        String [] eventsAccountArr = accountsEvents != null ? accountsEvents.toArray(new String[0]) : null;
        String [] tasksAccountArr = accountsTasks != null ? accountsTasks.toArray(new String[0])  : null;

        ArrayList<BaseItem>[] calItems = ItemLoaderHelper.load(context, fromJulian, toJulian, null, Settings.Ui.getTasksHideCompleted(context), eventsAccountArr, tasksAccountArr, true, false, false, false,
                !SettingsHelper.Setup.getShowCancelledEvents(context));
        ArrayList<BaseItem> loadedItems = new ArrayList<>();
        // Only the list at index 1 of the loader result is used. A missing or null entry yields an
        // empty list.
        if (calItems != null && calItems.length > 1 && calItems[1] != null) {
            loadedItems.addAll(calItems[1]);
        }

        HashMap<String, Boolean> addedItemIds = new HashMap<>();
        ArrayList<BaseItem> items = new ArrayList<>();
        for (BaseItem item : loadedItems) {
            // Timed items are kept when they overlap the window. All-day items are kept only when
            // the all-day setting is on, and only the first item with a given id is kept; timed
            // items are not de-duplicated.
            if ((item.getEnd() >= fromMillis && item.getBegin() <= toMillis && !item.isAllDay()) || (item.isAllDay() && Settings.ReminderOngoing.getShowAllDayEvents(context) && !addedItemIds.containsKey(item.getItemId()))) {
                items.add(item);
                addedItemIds.put(item.getItemId(), true);
            }
        }

        return items;
    }

    /**
     * Fills up to two rows of 40dp cells. Cells are added in passes by status: 1, then 3 or higher
     * or 0, then 2. Within each pass, attendees with a contact photo come first and placeholder
     * icons follow. When the last free slot is reached and attendees remain, that slot shows a
     * "+N" count.
     */
    private static void addAttendeePhotos(Context context, ArrayList<EventAttendee> attendees, RemoteViews rv) {

        Paint paint = new Paint();
        paint.setAntiAlias(true);

        DisplayMetrics dm = context.getResources().getDisplayMetrics();

        // The available width is the screen width minus the platform's large-icon width.
        int largeIconSize = Math.round(dm.widthPixels - context.getResources().getDimension(android.R.dimen.notification_large_icon_width));
        int lineHeight = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.0f, dm));
        int cellDimensions = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40.0f, dm));

        // For example, with a 1080 px screen, a 192 px icon and 120 px cells, 888 / 120 floors to
        // 7 cells per row, so 14 slots in all.
        int amountOfPhotos = (int) Math.floor(largeIconSize / (float) cellDimensions);

        boolean maxReached = false;
        int index = 0;
        int moreAmount = 0;

        // Attendees are added by status: 1 first, then 3 and above or 0, then 2
        int status = 1;
        for (int pass = 0; pass <= 2 && !maxReached; pass++) {
            if (pass == 1) {
                status = 3;
            } else if (pass == 2) {
                status = 2;
            }

            ArrayList<Integer> statusW1 = new ArrayList<>();
            for (EventAttendee attendee : attendees) {
                if (maxReached) {
                    break;
                }
                if ((attendee.getStatus() == status) || (status == 3 && (attendee.getStatus() >= status || attendee.getStatus() == 0))) {
                    String id = null;
                    // Looks up a contact id by the attendee's email. A failure of this query is
                    // not caught here; it ends in updateNotification's catch, and nothing is
                    // posted that round.
                    Uri uri = Uri.withAppendedPath(ContactsContract.CommonDataKinds.Email.CONTENT_LOOKUP_URI, Uri.encode(attendee.getEmail()));

                    Cursor cursor = context.getContentResolver().query(uri, new String[]{ContactsContract.CommonDataKinds.Email.CONTACT_ID}, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        id = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.CONTACT_ID));
                    }
                    if (cursor != null) {
                        cursor.close();
                    }

                    Bitmap photo = null;
                    if (id != null && id.length() > 0) {
                        try {
                            // Only a failure while opening or decoding the photo is logged here;
                            // the attendee then gets a placeholder.
                            Uri photoUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(id));
                            InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(), photoUri);
                            if (input != null) {
                                photo = BitmapFactory.decodeStream(input);
                                input.close();
                            }
                        } catch (Exception e) {
                            LogUtil.logException(e);
                        }
                    }

                    if (photo != null) {
                        index++;
                        // The 2 * amountOfPhotos-th slot becomes the overflow cell when there are
                        // more attendees than slots. For example, with 20 attendees and 7 per row,
                        // index 14 gives moreAmount 20 - 14 + 1 = 7, so 13 cells plus "+7" cover
                        // all 20.
                        if (index == 2 * amountOfPhotos && attendees.size() > 2 * amountOfPhotos) {
                            maxReached = true;
                            moreAmount = attendees.size() - index + 1;
                            break;
                        } else {
                            RemoteViews rvCell = new RemoteViews(context.getPackageName(), R.layout.reminder_ongoing_notification_attendee_layout);

                            rvCell.setImageViewBitmap(R.id.ongoing_notification_attendee_photo, photo);

                            setViewVisibilities(View.VISIBLE, View.GONE, rvCell);

                            addStatusLine(cellDimensions, lineHeight, attendee.getStatus(), paint, rvCell);

                            rv.addView(getRowLayout(index, amountOfPhotos), rvCell);
                        }
                    } else {
                        // Only the status is kept, because the placeholder cell needs nothing
                        // else.
                        statusW1.add(attendee.getStatus());
                    }
                }
            }

            if (statusW1.size() > 0 && !maxReached) {
                for (int stat : statusW1) {
                    if (maxReached) {
                        break;
                    }
                    index++;
                    if (index == 2 * amountOfPhotos && attendees.size() > 2 * amountOfPhotos) {
                        maxReached = true;
                        moreAmount = attendees.size() - index + 1;
                        break;
                    } else {
                        RemoteViews rvCell = new RemoteViews(context.getPackageName(), R.layout.reminder_ongoing_notification_attendee_layout);

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            Bitmap bitmap = Util.colorizeDrawable(ContextCompat.getDrawable(context.getApplicationContext(), R.drawable.ic_person_24dp), context.getResources().getColor(R.color.icon_color), 0, 0);
                            rvCell.setImageViewBitmap(R.id.ongoing_notification_attendee_photo, bitmap);
                        } else {
                            rvCell.setImageViewResource(R.id.ongoing_notification_attendee_photo,  R.drawable.ic_person_24dp);
                        }

                        setViewVisibilities(View.VISIBLE, View.GONE, rvCell);

                        addStatusLine(cellDimensions, lineHeight, stat, paint, rvCell);

                        rv.addView(getRowLayout(index, amountOfPhotos), rvCell);
                    }
                }
            }

            // The overflow cell hides the photo and shows only the "+N" text, placed in the row
            // that index falls into.
            if (moreAmount != 0) {
                RemoteViews rvCell = new RemoteViews(context.getPackageName(), R.layout.reminder_ongoing_notification_attendee_layout);
                rvCell.setTextViewText(R.id.ongoing_notification_more_attendees, "+" + (attendees.size() -  index + 1));
                setViewVisibilities(View.GONE, View.VISIBLE, rvCell);
                rv.addView(getRowLayout(index, amountOfPhotos), rvCell);
            }
        }
    }

    private static void setViewVisibilities(int photo, int plus, RemoteViews cell) {
        cell.setViewVisibility(R.id.ongoing_notification_attendee_photo, photo);
        cell.setViewVisibility(R.id.ongoing_notification_more_attendees, plus);
    }

    /**
     * Draws a bar the width of a cell and 2dp high under each photo: green for status 1, red for
     * status 2, gray otherwise. The shared Paint gets its color reset on every call.
     */
    private static void addStatusLine(int cellDimensions, int lineHeight,  int status, Paint paint, RemoteViews cell) {
        Bitmap bmOverlay = Bitmap.createBitmap(cellDimensions, lineHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmOverlay);
        if (status == 1) {
            paint.setColor(Color.GREEN);
        } else if (status == 2) {
            paint.setColor(Color.RED);
        } else {
            paint.setColor(Color.GRAY);
        }
        canvas.drawPaint(paint);
        cell.setImageViewBitmap(R.id.ongoing_notification_attending_line, bmOverlay);
    }

    /**
     * Returns a two-element array holding the text before and after replace. A number at the start
     * leaves the prefix null, and a number at the end leaves the postfix null. A null input gives
     * two nulls.
     */
    private static String[] getPreAndPostFix(String full, String replace) {
        String[] result = new String[2];
        if (full == null) {
            return result;
        }
        int position = full.indexOf(String.valueOf(replace));
        if (position == 0) {
            result[0] = null;
            result[1] = full.substring(replace.length());
        } else if (position == full.length() - replace.length()) {
            result[0] = full.substring(0, position);
            result[1] = null;
        } else {
            result[0] = full.substring(0, position);
            result[1] = full.substring(position + replace.length());
        }
        return result;
    }

    /**
     * Sets one-shot RTC alarms 60 seconds ahead, so every refresh chains to the next. The
     * "item_id" extra is added only for a non-null id, which lets time-based picking resume
     * otherwise.
     */
    private static void scheduleNextUpdate(Context context, String itemId) {

        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(context, OngoingNotificationReceiver.class);
        } else {
            intent = new Intent(context, OngoingNotificationService.class);
        }

        if (itemId != null) {
            intent.putExtra("item_id", itemId);
        }

        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (manager != null) {
            PendingIntent pIntent = AlertUtils.getPendingIntent(context, 111,  intent);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                try {
                    // From Android M the exact alarm may also fire while the device is idle. A
                    // SecurityException from the alarm service is logged, and no further refresh
                    // is scheduled then.
                    manager.setExactAndAllowWhileIdle(AlarmManager.RTC, System.currentTimeMillis() + 60000, pIntent);
                } catch (SecurityException e) {
                    LogUtil.logException(e);
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                manager.setExact(AlarmManager.RTC, System.currentTimeMillis() + 60000, pIntent);
            } else {
                manager.set(AlarmManager.RTC, System.currentTimeMillis() + 60000, pIntent);
            }
        }
    }

    /**
     * Wraps the action intent from OngoingNotificationActionReceiver in a broadcast PendingIntent.
     * The distinct request codes keep each button's PendingIntent separate.
     */
    private static PendingIntent getActionIntent(Context context, String action, BaseItem item, int requestCode) {
        Intent intent = OngoingNotificationActionService.OngoingNotificationActionReceiver.getIntent(context, action, item);
        return PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Shows the follow-up button, which sends "action_copy_event" for the item, and hides the
     * email button. The two buttons share a spot and are never shown together.
     */
    private static void addCreateFollowUpButton(Context context, RemoteViews rv, BaseItem item, boolean emui) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Bitmap bitmap = Util.colorizeDrawable(ContextCompat.getDrawable(context.getApplicationContext(), R.drawable.ic_content_copy_24dp), context.getResources().getColor(emui ? R.color.white : R.color.icon_color), 0, 0);
            rv.setImageViewBitmap(R.id.ongoing_notification_copy_imageview, bitmap);
        } else {
            rv.setImageViewResource(R.id.ongoing_notification_copy_imageview,  R.drawable.ic_content_copy_24dp);
        }
        rv.setOnClickPendingIntent(R.id.ongoing_notification_create_follow_up_layout, getActionIntent(context.getApplicationContext(), "action_copy_event", item, 25603));
        rv.setViewVisibility(R.id.ongoing_notification_create_follow_up_layout, View.VISIBLE);
        rv.setViewVisibility(R.id.ongoing_notification_email_guests_layout, View.GONE);

        if (emui && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int textColor = context.getResources().getColor(R.color.white);
            rv.setTextColor(R.id.ongoing_notification_follow_up_text, textColor);
        }
    }

    /**
     * The mirror of addCreateFollowUpButton: it shows the email-guests button, whose PendingIntent
     * comes from AlertUtils.getEmailAllIntent, and hides the follow-up one.
     */
    private static void addEmailGuestsButton(Context context, RemoteViews rv, BaseItem item, boolean emui) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Bitmap bitmap = Util.colorizeDrawable(ContextCompat.getDrawable(context.getApplicationContext(), R.drawable.ic_mail_24dp), context.getResources().getColor(emui ? R.color.white : R.color.icon_color), 0, 0);
            rv.setImageViewBitmap(R.id.ongoing_notification_email_imageview, bitmap);
        } else {
            rv.setImageViewResource(R.id.ongoing_notification_email_imageview,  R.drawable.ic_mail_24dp);
        }
        rv.setOnClickPendingIntent(R.id.ongoing_notification_email_guests_layout, AlertUtils.getEmailAllIntent(context.getApplicationContext(), item, 0));
        rv.setViewVisibility(R.id.ongoing_notification_email_guests_layout, View.VISIBLE);
        rv.setViewVisibility(R.id.ongoing_notification_create_follow_up_layout, View.GONE);

        if (emui && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int textColor = context.getResources().getColor(R.color.white);
            rv.setTextColor(R.id.ongoing_notification_email_text, textColor);
        }
    }

    /**
     * Indexes from 1 to amountPerRow go in the first row and higher ones in the second. With 7 per
     * row, index 7 lands in row 1 and index 8 in row 2.
     */
    private static int getRowLayout(int index, int amountPerRow) {
        return (index <= amountPerRow) ? R.id.ongoing_notification_attendees_layout_row_1 : R.id.ongoing_notification_attendees_layout_row_2;
    }
}
