/*
 * Builds the Intents the app uses to open its own screens, widget configuration and outside apps.
 * The calendar, detail and edit builders target explicit activities in a fixed package and carry
 * the item as a content URI for events, tasks or birthdays. They choose that URI by integer type
 * codes declared locally in each method and pass times and behaviour through string-keyed extras.
 * The remaining builders wrap one URI scheme or action for maps, email, dialer, SMS, contacts and
 * weather. All of these except the account-adding intent set NEW_TASK, so they can be started from
 * a non-activity context.
 */
package com.welmerel.bizcal.util;

import android.appwidget.AppWidgetManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.SpannableString;
import android.text.style.URLSpan;
import android.text.util.Linkify;

import androidx.core.text.util.LinkifyCompat;

import com.welmerel.bc2contract.TasksContract;
import com.welmerel.bizcal.appwidgets.configuration.WidgetConfigureActivity;
import com.welmerel.bizcal.ui.MainActivity;

import java.util.Calendar;

public abstract class IntentUtil {

    /**
     * Passes -1 for both arguments, which fails the range check and the positive-time check below,
     * so the intent has neither a view extra nor a time path.
     */
    public static Intent getIntentAppView() {
        return getIntentAppView(-1, -1);
    }

    public static Intent getIntentAppView(int whichView, long time) {
        Intent intent;

        // The base calendar URI gets a time segment only for positive times: time 1000 gives the
        // base URI followed by /time/1000, while 0 or -1 leaves the bare base URI.
        final Uri.Builder builder = CalendarContract.CONTENT_URI.buildUpon();
        if (time > 0) {
            builder.appendPath("time");
            ContentUris.appendId(builder, time);
        }
        intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(builder.build());
        intent.setClassName("com.welmerel.bizcal.huawei", "com.welmerel.bizcal.LaunchActivity");
        // CLEAR_TOP with NEW_TASK finishes any activities above an existing instance of the launch
        // activity instead of stacking another copy on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Only view indices 0 to 10 are passed on; anything else, such as the default -1, sends no
        // extra_view.
        if (whichView >= 0 && whichView <= 10) {
            intent.putExtra("extra_view", whichView);
        }

        return intent;
    }

    /**
     * The type code picks which content URI the id is appended to, and a code matching none of the
     * three leaves the intent without data. extra_close_main_app is always set, while begin and
     * end are added only when positive, so 0 means absent.
     */
    public static Intent getIntentDetailView(int type, String id, long begin, long end) {
        Intent intent = null;
        // Local copies of the type codes; getIntentEditView repeats EVENTS and TASKS with the same
        // values, so changing a value here means changing it there too.
        final int EVENTS = 12399712;
        final int TASKS = 34672342;
        final int BIRTHDAYS = 12399720;

        intent = new Intent(Intent.ACTION_VIEW);
        intent.setClassName("com.welmerel.bizcal.huawei", "com.welmerel.bizcal.EventActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("extra_close_main_app", true);
        if (type == EVENTS) {
            final Uri.Builder builder = CalendarContract.Events.CONTENT_URI.buildUpon();
            builder.appendPath(id);
            intent.setData(builder.build());
        }else if (type == TASKS) {
            final Uri.Builder builder = TasksContract.Tasks.CONTENT_URI.buildUpon();
            builder.appendPath(id);
            intent.setData(builder.build());
        }else if (type == BIRTHDAYS) {
            final Uri.Builder builder = TasksContract.Birthdays.CONTENT_URI.buildUpon();
            builder.appendPath(id);
            intent.setData(builder.build());
        }
        if (begin > 0) {
            intent.putExtra("beginTime", begin);
        }
        if (end > 0) {
            intent.putExtra("endTime", end);
        }

        return intent;
    }

    public static Intent getIntentEditView(Context context, int type, String id, long time, boolean addExtraBeginTime) {
        Intent intent = null;
        final int EVENTS = 12399712;
        final int TASKS = 34672342;

        // Always ACTION_INSERT to the edit activity. With an id the URI points at that item; with
        // a null id it points at the bare events or tasks collection.
        intent = new Intent(Intent.ACTION_INSERT);
        intent.setClassName("com.welmerel.bizcal.huawei", "com.welmerel.bizcal.EditActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Uri.Builder builder = null;
        if (type == EVENTS) {
            builder = CalendarContract.Events.CONTENT_URI.buildUpon();
            // When no time is given, a new event starts from today's local midnight and is then
            // passed through MainActivity.addHoursToCalendar.
            if (time == 0) {
                final Calendar calendar = Calendar.getInstance();
                DateTimeUtil.setToMidnight(calendar);
                time = calendar.getTimeInMillis();
                time = MainActivity.addHoursToCalendar(context, time, false);
            }
        }else if (type == TASKS) {
            builder = TasksContract.Tasks.CONTENT_URI.buildUpon();
            intent.putExtra("extra_create_task", true);
            // A missing task time becomes -1 so that the non-zero check below still sends
            // beginTime, with -1 as its value.
            if (time == 0) {
                time = -1;
            }
        }
        // Types other than EVENTS and TASKS leave builder null, which means no data and no task
        // flag, and a zero time stays zero.
        if (builder != null) {
            if (id != null) {
                builder.appendPath(id);
            }
            intent.setData(builder.build());
        }
        // beginTime is sent for any non-zero time, negatives included, and only when the caller
        // asks for it.
        if (time != 0 && addExtraBeginTime) {
            intent.putExtra("beginTime", time);
        }

        return intent;
    }

    public static Intent getIntentEditViewAndCloseMain(Context context, int type, String id, long time, boolean showAllTasks) {
        // Always requests the beginTime extra. CLEAR_TASK with the NEW_TASK set by
        // getIntentEditView empties the target task before the edit activity starts, so back does
        // not return to earlier screens of that task.
        Intent intent = getIntentEditView(context, type, id, time, true);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("extra_close_main_app", true);
        intent.putExtra("extra_show_all_tasklists", showAllTasks);

        return intent;
    }

    /**
     * As above, with the task list (or calendar) the new item goes to preselected; null preselects none.
     */
    public static Intent getIntentEditViewAndCloseMain(Context context, int type, String id, long time, boolean showAllTasks, String collectionId) {
        // Delegates so the flags and extras match the five-argument version exactly.
        Intent intent = getIntentEditViewAndCloseMain(context, type, id, time, showAllTasks);
        if (collectionId != null) {
            intent.putExtra("extra_chosen_collection_id", collectionId);
        }

        return intent;
    }

    public static Intent getIntentWidgetConfig(Context context, int appWidgetId) {
        Intent configIntent = new Intent(context, WidgetConfigureActivity.class);
        // setFlags replaces any earlier flags rather than adding to them, and an
        // INVALID_APPWIDGET_ID leaves the id extra out entirely.
        configIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Pass the appWidgetId to the ConfigActivity so that the configuration activity knows which widget to update
        if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
            configIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        }

        return configIntent;
    }

    public static Intent getIntentMaps(String locationString) {
        Intent intent;
        if (locationString != null) {

            boolean isSearch = false;

            // The text is opened directly as a link only when it contains a short maps link,
            // linkification finds exactly one web URL, and the text left after removing the link
            // prefix and scheme words is exactly 12 characters. Any other text falls back to a geo
            // search.
            if (locationString.contains("goo.gl/maps/")) {
                final SpannableString sp = new SpannableString(locationString);
                final boolean foundLinks = LinkifyCompat.addLinks(sp, Linkify.WEB_URLS);
                if (foundLinks) {
                    final URLSpan[] urls = sp.getSpans(0, sp.length(), URLSpan.class);
                    if (urls.length == 1 && urls[0] != null) {
                        // The final replace of the bare scheme word removes it anywhere in the
                        // remaining text, not just at the start.
                        final String tmpString = locationString.replace("goo.gl/maps/", "").replace("https://", "").replace("http://", "").replace("http", "").trim();
                        if (tmpString.length() == 12) {
                            locationString = urls[0].getURL();

                            isSearch = true;
                        }
                    }
                }
            }
            if (isSearch) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(locationString));
            } else {
                // The fallback builds geo:0,0 followed by the encoded query, so "Main St 5"
                // becomes geo:0,0?q=Main%20St%205 and the maps app searches by text.
                Uri.Builder intentUriBuilder = new Uri.Builder();
                String latitude = "0";
                String longitude = "0";
                intentUriBuilder.scheme("geo").encodedOpaquePart(latitude + "," + longitude);
                Uri.Builder builder = new Uri.Builder();
                builder.appendQueryParameter("q", locationString);
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(intentUriBuilder.toString().concat(builder.toString())));
            }

        } else {
            // A null location yields a bare VIEW intent with no data.
            intent = new Intent(Intent.ACTION_VIEW);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        return intent;
    }

    public static Intent getIntentEmail(String addresses) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The addresses are concatenated unencoded after the scheme, so they must already be valid
        // URI text.
        intent.setData(Uri.parse("mailto:" + addresses));

        return intent;
    }

    public static Intent getIntentCall(String number) {
        // ACTION_DIAL only fills in the dialer; it does not place the call.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse("tel:" + number));

        return intent;
    }

    public static Intent getIntentSms(String number) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse("sms:" + number));

        return intent;
    }

    public static Intent getIntentContact(Uri uri) {
        Intent intent = new Intent("com.android.contacts.action.SHOW_OR_CREATE_CONTACT");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(uri);

        return intent;
    }

    public static Intent getIntentWeather(String location) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The location string is appended unencoded as the path of a fixed weather site.
        intent.setData(Uri.parse("http://darksky.net/" + location));

        return intent;
    }

    /**
     * True only for a text/plain intent with one of the two AUTO_SEND actions below; a null
     * intent, another type or another action gives false.
     */
    public static boolean isIntentTakeANote(Intent intent) {
        boolean isIntentTakeANote = false;

        if (intent != null) {
            String action = intent.getAction();
            String type = intent.getType();
            if (action != null && "text/plain".equals(type)) {
                if ("com.google.android.gm.action.AUTO_SEND".equals(action)
                        || "com.google.android.voicesearch.action.AUTO_SEND".equals(action)) {
                    isIntentTakeANote = true;
                }
            }
        }
        return isIntentTakeANote;
    }

    public static Intent getIntentAddAccountOnFireTablets() {
        // Unlike the other builders here, sets no flags, data or extras.
        return new Intent("com.android.email.ADD_ACCOUNT");
    }
}
