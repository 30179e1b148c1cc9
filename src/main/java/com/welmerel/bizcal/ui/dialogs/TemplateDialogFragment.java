/*
 * Shows an editing dialog for a saved event or task template. Each template field is one checkable
 * row in a list, and a text header for the template name sits above the rows. Row positions are
 * assigned per template type, and the per-row checked state is kept in a sparse map. Tapping a row
 * opens a picker dialog or the contact picker, and its result is written back into the in-memory
 * template in onActivityResult. On save, unchecked fields are cleared, checked but empty ones
 * become empty values, and the template is persisted and returned to the hosting activity as JSON.
 */
package com.welmerel.bizcal.ui.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.android.calendar.EventRecurrenceFormatter;
import com.android.calendarcommon2.EventRecurrence;
import com.welmerel.bc2contract.TasksContract;
import com.welmerel.bizcal.data.model.BaseCollection;
import com.welmerel.bizcal.data.model.BaseReminder;
import com.welmerel.bizcal.data.model.LinkedContact;
import com.welmerel.bizcal.data.model.Template;
import com.welmerel.bizcal.data.model.events.CalendarModel;
import com.welmerel.bizcal.data.model.tasks.Tasklist;
import com.welmerel.bizcal.data.ops.TemplatesManager;
import com.welmerel.bizcal.data.settings.Settings;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.misc.CommonTextWatcher;
import com.welmerel.bizcal.ui.BaseDialogFragment;
import com.welmerel.bizcal.util.DateTimeUtil;
import com.welmerel.bizcal.util.EventUtil;
import com.welmerel.bizcal.util.Util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.TimeZone;

/**
 * Implements both the row click listener and the checkbox listener, so each row's content view and
 * checkbox carry their list position as a tag, which both callbacks read back.
 */
public class TemplateDialogFragment extends BaseDialogFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Recreated in getContentView; finish() and onActivityResult call notifyDataSetChanged on it
     * to redraw the rows after the template changes.
     */
    private TemplateAdapter mAdapter;
    private ListView mListView;

    /**
     * The hosting activity, cast in onCreate; it is used for content queries, fragment switching
     * and finishing with a result.
     */
    private DialogActivity mActivity;

    /**
     * In-memory template being edited; picker results change it directly and finish() prunes it
     * before it is saved or returned.
     */
    private Template mTemplate;
    /**
     * Calendar or tasklist matching the template's calendar id, resolved by loadCollection; null
     * whenever no id is set or the lookup failed.
     */
    private BaseCollection mCollection;

    /**
     * True when the template has no id yet, which means it is being created rather than edited.
     */
    private boolean mCreateMode;

    /**
     * Each position field is a 1-based list row index, because row 0 is the name header; a field
     * that does not exist for the current template type stays -1, so it never matches a row or a
     * request code.
     */
    private int mPositionCalendar = -1;
    private int mPositionColor = -1;
    private int mPositionTitle = -1;
    private int mPositionTime = -1;
    private int mPositionDuration = -1;
    private int mPositionLocation = -1;
    private int mPositionDescription = -1;
    private int mPositionReminder = -1;
    private int mPositionPriority = -1;
    private int mPositionRepetition = -1;
    private int mPositionAttendees = -1;
    private int mPositionShowMeAs = -1;
    private int mPositionPrivacy = -1;
    private int mPositionLinkedContact = -1;
    private int mPositionEmoticon = -1;

    /**
     * Read from the arguments with a default of true; together with mFromEditScreen it decides
     * whether finish() writes the template through TemplatesManager.
     */
    private boolean mSaveDirectly;


    /**
     * Number of field rows, 13 or 14 for events and 10 or 11 for tasks depending on the emoticon
     * row; the adapter shows one more row for the header.
     */
    private int mFieldCount = 0;

    /**
     * One-shot flag set by finish() when the name is empty; the header binding shows the error
     * once and then resets it.
     */
    private boolean mShowEditTextError;

    /**
     * Ids of the calendars or tasklists offered in the last calendar picker, indexed like the
     * picker entries, so the selected index can be mapped back to an id; cleared after every
     * activity result.
     */
    private String[] mCollectionsIds;
    /**
     * Colors offered in the last color picker; like the key map below, they live only from the
     * click until the next activity result.
     */
    private int[] mEventColors;
    /**
     * Maps color keys to color values for the current collection; the chosen color value is looked
     * up here to store a matching color key.
     */
    private LinkedHashMap<String, Integer> mEventColorKeyMap;

    /**
     * True when emoticons are enabled in the settings, or the template already carries a non-empty
     * emoticon, so an existing emoticon stays editable.
     */
    private boolean mEmoticonEnabled;
    /**
     * Pixel size of the square color or emoticon drawable shown beside a row's content text.
     */
    private int mDrawableSize;

    /**
     * When true, rows are not clickable (only their checkboxes toggle) and finish() never saves
     * directly, only returns the template.
     */
    private boolean mFromEditScreen;

    /**
     * The row value is drawn in the normal face when the field holds a value and in italics when a
     * placeholder text is shown.
     */
    private Typeface mNormalTypeface;
    private Typeface mItalicTypeface;

    /**
     * Row position to checked flag; rows with no entry fall back to whether the field has a value.
     * It is saved across recreation as a Gson string.
     */
    private SparseBooleanArray mPositionsChecked;

    /**
     * The template is passed as a Gson JSON string; onCreate and getTitle both parse it back from
     * the "template" argument.
     */
    public static Bundle createBundle(Template template, boolean fromEditScreen) {
        Bundle b = new Bundle();
        b.putString("template", Util.getGson().toJson(template));
        b.putBoolean("fromeditscreen", fromEditScreen);
        return b;
    }

    /**
     * Adds the save_directly flag; the two-argument form leaves it out, and onCreate then treats
     * it as true.
     */
    public static Bundle createBundle(Template template, boolean fromEditScreen, boolean saveDirectly) {
        Bundle b = TemplateDialogFragment.createBundle(template, fromEditScreen);
        b.putBoolean("save_directly", saveDirectly);
        return b;
    }

    /**
     * On a fresh start, parses the template from the arguments, lays out the row positions and
     * derives each row's initial checked state from the template's values. After recreation, it
     * restores the template and the checked map from the saved state instead. It then reads the
     * flags, resolves the collection and sets up the buttons. In create mode some rows start
     * checked only when they differ from a neutral value. For example, with time "allday" a
     * duration of 1440 minutes or more is checked, while 0 is not; show-me-as and privacy are
     * checked only when they differ from the standard defaults.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mActivity = (DialogActivity) getActivity();

        if (savedInstanceState == null) {
            if (getArguments() != null) {
                mTemplate = Util.getGson().fromJson(getArguments().getString("template"), Template.class);
            }

            if (mTemplate != null) {
                mEmoticonEnabled = Settings.UiEmoticons.getEmoticonsEnabled(mActivity) ||
                        ( !Settings.UiEmoticons.getEmoticonsEnabled(mActivity) && !"".equals(mTemplate.getEmoticon()) );

                // Must run after mEmoticonEnabled is set, because the emoticon row position and
                // the field count depend on it.
                setViewPositions();

                mCreateMode = mTemplate.getTemplateId() == null;

                // Row 0 is the header, so the loop covers rows 1 through mFieldCount; a position
                // not matched by any field falls through to the exception.
                mPositionsChecked = new SparseBooleanArray(mFieldCount);
                for (int i = 1; i <= mFieldCount; i++) {
                    boolean checked;
                    if (i == mPositionCalendar) {
                        checked = mTemplate.getCalendar() != null;
                    } else if (i == mPositionColor) {
                        checked = mTemplate.getCustomColor() != null && mTemplate.getCustomColor() != 0;
                    } else if (i == mPositionTitle) {
                        checked = mTemplate.getEventTitle() != null;
                    } else if (i == mPositionTime) {
                        checked = mTemplate.getTime() != null;
                    } else if (i == mPositionDuration) {
                        checked = mTemplate.getDuration() != null;
                        if (mCreateMode && mTemplate.getTime() != null && mTemplate.getTime().equals("allday")) {
                            checked = checked && mTemplate.getDuration() >= (60*24);
                        }
                    } else if (i == mPositionLocation) {
                        checked = mTemplate.getLocation() != null;
                    } else if (i == mPositionDescription) {
                        // The description counts as set only if some text remains once the
                        // emoticon part is stripped.
                        checked = !TextUtils.isEmpty(EventUtil.getDescriptionWithoutEmoticon(mTemplate.getDescription()));
                    } else if (i == mPositionReminder) {
                        checked = mTemplate.getReminder() != null;
                    } else if (i == mPositionPriority) {
                        checked = mTemplate.getPriority() != null;
                    } else if (i == mPositionRepetition) {
                        checked = mTemplate.getRrule() != null;
                        if (mCreateMode) {
                            checked = checked && !mTemplate.getRrule().isEmpty();
                        }
                    } else if (i == mPositionAttendees) {
                        checked = mTemplate.getGuests() != null;
                    } else if (i == mPositionShowMeAs) {
                        checked = mTemplate.getShowMeAs() != null;
                        if (mCreateMode) {
                            checked = checked && mTemplate.getShowMeAs() != Settings.EventDefaults.getStandardShowMeAs(mActivity);
                        }
                    } else if (i == mPositionPrivacy) {
                        checked = mTemplate.getPrivacy() != null;
                        if (mCreateMode) {
                            checked = checked && mTemplate.getPrivacy() != Settings.EventDefaults.getStandardPrivacy(mActivity);
                        }
                    } else if (i == mPositionLinkedContact) {
                        checked = mTemplate.getLinkedContact() != null;
                    } else if (i == mPositionEmoticon) {
                        checked = !"".equals(mTemplate.getEmoticon());
                    } else {
                        throw new IllegalArgumentException("position too high.");
                    }

                    mPositionsChecked.put(i, checked);
                }
            }
        } else {
            mTemplate = Util.getGson().fromJson(savedInstanceState.getString("template"), Template.class);
            setViewPositions();
            if (mTemplate != null) {
                mCreateMode = mTemplate.getTemplateId() == null;
            }
            // Restored from the string written in onSaveInstanceState, so the user's checkbox
            // choices survive recreation even where they differ from the template's values.
            mPositionsChecked = Util.getGson().fromJson(savedInstanceState.getString("positions"), SparseBooleanArray.class);
        }

        if (getArguments() != null) {
            mFromEditScreen = getArguments().getBoolean("fromeditscreen", false);
            // Missing flags default to not-from-edit-screen and save-directly; without arguments
            // both stay false.
            mSaveDirectly = getArguments().getBoolean("save_directly", true);
        }

        // Resolves the collection before any row is drawn, because the calendar and color rows
        // read its name and color.
        loadCollection();

        mDrawableSize = getResources().getDimensionPixelSize(R.dimen.dialog_button_label_bottom);

        mNormalTypeface = Typeface.create("sans-serif", Typeface.NORMAL);
        mItalicTypeface = Typeface.create("sans-serif", Typeface.ITALIC);

        // These buttons are replaced in onActivityCreated, which runs later.
        this.setPositiveButton(R.string.save, view -> finish());
        this.setNegativeButton(R.string.cancel, view -> callFinish());
    }

    /**
     * Assigns row positions for the template type. Events have duration, attendees, show-me-as and
     * privacy rows but no priority row; tasks are the reverse. Fields a type lacks keep their
     * previous value, which is -1 for a new fragment. The emoticon row is appended last only when
     * emoticons are enabled, so mFieldCount equals the highest position used.
     */
    private void setViewPositions() {
        if (mTemplate.isEventTemplate()) {
            mPositionCalendar = 1;
            mPositionColor = 2;
            mPositionTitle = 3;
            mPositionTime = 4;
            mPositionDuration = 5;
            mPositionLocation = 6;
            mPositionDescription = 7;
            mPositionReminder = 8;
            mPositionRepetition = 9;
            mPositionAttendees = 10;
            mPositionShowMeAs = 11;
            mPositionPrivacy = 12;
            mPositionLinkedContact = 13;
            mPositionEmoticon = mEmoticonEnabled ? 14 : -1;

            mFieldCount = mEmoticonEnabled ? 14 : 13;
        } else {
            mPositionCalendar = 1;
            mPositionColor = 2;
            mPositionTitle = 3;
            mPositionTime = 4;
            mPositionLocation = 5;
            mPositionDescription = 6;
            mPositionReminder = 7;
            mPositionPriority = 8;
            mPositionRepetition = 9;
            mPositionLinkedContact = 10;
            mPositionEmoticon = mEmoticonEnabled ? 11 : -1;

            mFieldCount = mEmoticonEnabled ? 11 : 10;
        }
    }

    /**
     * Looks up the template's calendar or tasklist by id through the matching content provider. If
     * the row is missing, the id is removed from the template, which keeps a non-null calendar id
     * and a non-null mCollection in step for the row binding.
     */
    private void loadCollection() {
        if (mTemplate.getCalendar() != null) {
            if (mTemplate.isEventTemplate()) {
                Uri uri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
                        .appendPath(mTemplate.getCalendar())
                        .build();
                Cursor calendarCursor = null;
                try {
                    calendarCursor = mActivity.getContentResolver().query(uri, null, null, null, null);
                    // exception is thrown if a calendar account is removed that some templates still have assigned. fallback to no calendar set
                } catch (IllegalArgumentException e) {
                }

                // An empty cursor, or the null left by the caught exception, both lead to the
                // fallback of no calendar.
                if (calendarCursor != null && calendarCursor.moveToFirst()) {
                    CalendarModel calendarModel = new CalendarModel();
                    calendarModel.fromCursor(mActivity, calendarCursor);
                    mCollection = calendarModel;
                } else {
                    mTemplate.setCalendar(null);
                    mCollection = null;
                }

                if (calendarCursor != null) calendarCursor.close();
            } else {
                // Tasklists are looked up through the tasks contract, using the same template
                // field as the calendar id.
                Uri uri = TasksContract.Tasklists.CONTENT_URI.buildUpon()
                        .appendPath(mTemplate.getCalendar())
                        .build();
                Cursor taskCursor = mActivity.getContentResolver().query(uri, null, null, null, null);

                if (taskCursor != null && taskCursor.moveToFirst()) {
                    mCollection = new Tasklist().fromCursor(taskCursor, mActivity);
                } else {
                    mTemplate.setCalendar(null);
                    mCollection = null;
                }

                if (taskCursor != null) taskCursor.close();
            }
        } else {
            mCollection = null;
        }
    }

    /**
     * The inflated layout root is itself the ListView; dividers are turned off because each item
     * row draws its own divider view.
     */
    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_template, container, false);

        mAdapter = new TemplateAdapter();
        mListView = (ListView)view;
        mListView.setAdapter(mAdapter);
        mListView.setDividerHeight(0);

        return view;
    }

    /**
     * Reads the template from the arguments rather than mTemplate, so the title reflects how the
     * dialog was opened: a template without an id gets the save title, any other the edit title.
     */
    @Override
    public String getTitle(Resources resources) {
        Template template = getArguments() != null ? Util.getGson().fromJson(getArguments().getString("template"), Template.class) : null;
        boolean createTemplate = template != null && template.getTemplateId() == null;

        if (createTemplate) {
            return resources.getString(R.string.save_template);
        }
        return resources.getString(R.string.edit_template);
    }

    /**
     * Replaces the save button set in onCreate with an OK button that still calls finish(); cancel
     * is offered only when this fragment is the activity's start fragment.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        this.setPositiveButton(R.string.ok, view -> finish());
        // cancel only if this is the start fragment
        if (mActivity.getStartFragment().equals(getTag())) {
            this.setNegativeButton(R.string.cancel, view -> callFinish());
        }
    }

    /**
     * Both the template and the checked map are stored as Gson strings, and onCreate reads them
     * back under the same keys.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("template", Util.getGson().toJson(mTemplate));
        outState.putString("positions", Util.getGson().toJson(mPositionsChecked));
    }

    /**
     * The delete menu is shown only for templates that already exist.
     */
    @Override
    public void inflateMenu(Toolbar toolbar) {
        if (!mCreateMode) toolbar.inflateMenu(R.menu.dialog_template);
    }

    /**
     * Asks for confirmation in a message dialog under request code 1001; the answer is handled in
     * onActivityResult, and 1001 lies above every row position, so it cannot clash with a field.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.template_delete) {
            DialogActivity.open(this, 1001, MessageDialogFragment.class,
                    MessageDialogFragment.createBundle(getString(R.string.delete),
                            getResources().getString(R.string.template_confirm_delete, mTemplate.getTemplateName()),
                            getString(R.string.ok), getString(R.string.cancel)));
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens the editor for the tapped row, whose position comes from the view tag set in getView.
     * Most rows start a picker fragment through the activity, handing the position along;
     * onActivityResult then matches the result against the same position fields. The
     * linked-contact row instead starts the system contact picker with the position as its request
     * code.
     */
    @SuppressLint("MissingPermission")
    @Override
    public void onClick(View v) {
        int position = (int) v.getTag();

        @SuppressWarnings("ConstantConditions")
        BaseDialogFragment fragment = null;
        if (position == mPositionCalendar) {
            Cursor c;
            String[] projection;
            // Event templates list all calendars sorted by display name; task templates list all
            // tasklists sorted by name. The projection array only names the columns to read, since
            // the query itself passes a null projection.
            if (mTemplate.isEventTemplate()) {
                c = mActivity.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI, null, null, null, "calendar_displayName ASC");
                projection = new String[] { CalendarContract.Calendars._ID, CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, CalendarContract.Calendars.CALENDAR_COLOR, CalendarContract.Calendars.ACCOUNT_NAME };
            } else {
                c = mActivity.getContentResolver().query(TasksContract.Tasklists.CONTENT_URI, null, null, null, "tasklist_name ASC");
                projection = new String[] { "tasklist_id", "tasklist_name", "tasklist_color" };
            }

            String[] calendarNames;
            String[] ids = null;
            int[] colors;

            int selectedCalendarIndex = 0;

            // The arrays are indexed by cursor position, so picker entry n is cursor row n. The
            // preselected entry defaults to 0 when no id matches the current collection.
            if (c != null) {
                c.moveToPosition(-1);
                ids = new String[c.getCount()];
                calendarNames = new String[c.getCount()];
                colors = new int[c.getCount()];
                String[] accountNames = new String[c.getCount()];
                int index;
                while (c.moveToNext()) {
                    index = c.getPosition();

                    ids[index] = c.getString(c.getColumnIndex(projection[0]));
                    calendarNames[index] = c.getString(c.getColumnIndex(projection[1]));
                    colors[index] = c.getInt(c.getColumnIndex(projection[2]));

                    // Event calendars get their color and name adjusted through EventUtil using id
                    // and account name; tasklists keep the raw values.
                    if (mTemplate.isEventTemplate()) {
                        accountNames[index] = c.getString(c.getColumnIndex(projection[3]));
                        colors[index] = EventUtil.getProperCalendarColor(colors[index], ids[index], accountNames[index], mActivity);
                        calendarNames[index] = EventUtil.getProperCalendarName(calendarNames[index], ids[index], accountNames[index], mActivity);
                    }

                    if (mCollection != null && ids[index].equals(mCollection.getId())) {
                        selectedCalendarIndex = index;
                    }
                }
                c.close();
            } else {
                calendarNames = null;
                colors = null;
            }

            fragment = new ListPickerDialogFragment();
            fragment.setArguments(ListPickerDialogFragment.createBundle(getString(R.string.calendar), calendarNames, null, colors, selectedCalendarIndex));

            // Kept so the selected index in the result can be turned back into an id; null when
            // the query returned no cursor.
            mCollectionsIds = ids;
        } else if (position == mPositionColor) {
            mEventColorKeyMap = EventUtil.loadEventColors(mActivity, mCollection);
            // The boolean tells the color helper whether the current collection is a local-account
            // calendar.
            mEventColors = EventUtil.getArrayFromEventColorMap(mEventColorKeyMap, mCollection != null && mCollection.getAccountType() != null && mCollection.getAccountType().equals(CalendarContract.ACCOUNT_TYPE_LOCAL));

            fragment = new ColorPickerDialogFragment();

            // A template with no custom color passes 0 as the preselected color. With a
            // collection, its color is also offered under the calendar-color label.
            int selectedColor = mTemplate.getCustomColor() != null ? mTemplate.getCustomColor() : 0;
            if (mCollection == null) {
                fragment.setArguments(ColorPickerDialogFragment.createBundle(getString(R.string.select_event_color), mEventColors, selectedColor));
            } else {
                fragment.setArguments(ColorPickerDialogFragment.createBundle(getString(R.string.select_event_color), mEventColors, selectedColor, false, false, getString(R.string.calendar_color), mCollection.getColor()));
            }
        } else if (position == mPositionTitle) {
            fragment = new EditTextDialogFragment();
            fragment.setArguments(EditTextDialogFragment.createBundle(getString(R.string.event_title), mTemplate.getEventTitle(), false));
        } else if (position == mPositionTime) {

            int hour;
            int minute;
            // With no stored time or an all-day time, the picker opens at the current clock time.
            // Otherwise the stored string holds minutes since midnight, so "570" opens at 9:30.
            if (mTemplate.getTime() == null || mTemplate.getTime().equals("allday")) {
                Calendar cal = Calendar.getInstance();
                hour = cal.get(Calendar.HOUR_OF_DAY);
                minute = cal.get(Calendar.MINUTE);
            } else {
                int minutes = Integer.parseInt(mTemplate.getTime());
                hour = minutes / 60;
                minute = minutes % 60;
            }

            fragment = new TimePickerDialogFragment();
            fragment.setArguments(TimePickerDialogFragment.createBundle(getString(R.string.time), hour, minute, true));
        } else if (position == mPositionDuration) {
            fragment = new DayMinuteHourDialogFragment();

            // For all-day templates the stored duration excludes the first day, so one day is
            // added for the picker. A stored 0 shows as 1440 minutes, one day.
            int duration = mTemplate.getDuration() != null ? mTemplate.getDuration() : 0;
            if (mTemplate.getTime() != null && mTemplate.getTime().equals("allday")) {
                duration += 60 * 24;
            }
            fragment.setArguments(DayMinuteHourDialogFragment.createBundle(getString(R.string.duration), duration, false));
        } else if (position == mPositionLocation) {
            fragment = new EditTextDialogFragment();
            fragment.setArguments(EditTextDialogFragment.createBundle(getString(R.string.location), mTemplate.getLocation(), false));
        } else if (position == mPositionDescription) {
            fragment = new EditTextDialogFragment();
            fragment.setArguments(EditTextDialogFragment.createBundle(getString(R.string.description), mTemplate.getDescription(), false));
        } else if (position == mPositionReminder) {
            fragment = new TemplateEditReminderDialogFragment();
            fragment.setArguments(TemplateEditReminderDialogFragment.createBundle(mTemplate.getReminder(), mTemplate.isEventTemplate(),
                    mTemplate.getTime() != null && mTemplate.getTime().equals("allday")));
        } else if (position == mPositionPriority) {
            String[] priorities = new String[] {
                    getString(EventUtil.getPriorityString(-2)),
                    getString(EventUtil.getPriorityString(-1)),
                    getString(EventUtil.getPriorityString(0)),
                    getString(EventUtil.getPriorityString(1)),
                    getString(EventUtil.getPriorityString(2))
            };
            // Priorities -2 to 2 map to list entries 0 to 4 by adding 2, so priority 1 preselects
            // entry 3; with no priority, -1 preselects nothing.
            int selectedPosition = mTemplate.getPriority() != null ? mTemplate.getPriority() + 2 : -1;
            fragment = new ListPickerDialogFragment();
            fragment.setArguments(ListPickerDialogFragment.createBundle(getString(R.string.priority), priorities, selectedPosition));
        } else if (position == mPositionRepetition) {
            fragment = new RecurrencePickerDialog();
            // The last flags depend on the template type; the task flag is set for task templates.
            fragment.setArguments(RecurrencePickerDialog.createBundle(0L, null, mTemplate.getRrule(), false, !mTemplate.isEventTemplate(), false));
        } else if (position == mPositionAttendees) {
            fragment = new TemplateEditAttendeesDialogFragment();
            fragment.setArguments(TemplateEditAttendeesDialogFragment.createBundle(mTemplate.getGuests()));
        } else if (position == mPositionShowMeAs) {
            String[] showMeAsNames = getResources().getStringArray(R.array.pref_eventdefaults_status_entries);
            fragment = new ListPickerDialogFragment();
            fragment.setArguments(ListPickerDialogFragment.createBundle(getString(R.string.show_me_as), showMeAsNames));
        } else if (position == mPositionPrivacy) {
            String[] privacyNames = getResources().getStringArray(R.array.pref_eventdefaults_privacy_entries);
            fragment = new ListPickerDialogFragment();
            fragment.setArguments(ListPickerDialogFragment.createBundle(getString(R.string.privacy), privacyNames));
        } else if (position == mPositionLinkedContact) {
            Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
            startActivityForResult(intent, position);
            return;
        } else if (position == mPositionEmoticon) {
            fragment = new EmoticonsDialogFragment();
            if (mTemplate.getEmoticon() != null) {
                // The stored emoticon is a drawable resource name, resolved here to a resource id
                // for preselection; 0 means none is selected.
                fragment.setArguments(EmoticonsDialogFragment.createBundle(getResources().getIdentifier((mTemplate.getEmoticon()), "drawable", mActivity.getPackageName())));
            } else {
                fragment.setArguments(EmoticonsDialogFragment.createBundle(0));
            }
        } else {
            throw new IllegalArgumentException("position too high.");
        }

        mActivity.changeFragment(fragment, "edit", position);
    }

    /**
     * Applies a picker result to the template and marks that row checked. Text-like results that
     * come back empty set the field to null without unchecking the row, and finish() later turns a
     * checked null into an empty value. Results other than OK change nothing. The cached picker
     * arrays are cleared in every case, because they only served the picker that just closed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1001) {
                // The confirmation dialog returns its answer under "choice"; on yes the template
                // is deleted and returned as the result, which closes this dialog.
                boolean delete = data.getBooleanExtra("choice", false);
                if (delete) {
                    TemplatesManager mgr = new TemplatesManager(mActivity);
                    mgr.deleteTemplate(mTemplate);

                    Intent i = new Intent();
                    i.putExtra("template", Util.getGson().toJson(mTemplate));
                    mActivity.finish(Activity.RESULT_OK, i);
                }
            } else if (requestCode == mPositionCalendar) {
                int selectedPosition = data.getIntExtra("selected_position", -1);
                if (selectedPosition != -1) {
                    mTemplate.setCalendar(mCollectionsIds[selectedPosition]);
                    loadCollection();
                    mPositionsChecked.put(requestCode, true);
                }
            } else if (requestCode == mPositionColor) {
                int selectedValue = data.getIntExtra("selected_color", -1);
                if (selectedValue != -1) {
                    mTemplate.setCustomColor(selectedValue);
                    mTemplate.setCustomColorKey(EventUtil.getColorKeyFromEventColorValue(mEventColorKeyMap, selectedValue));
                    mPositionsChecked.put(requestCode, true);
                }
            } else if (requestCode == mPositionTitle) {
                String newText = data.getStringExtra("text");
                if (newText != null && !newText.isEmpty()) {
                    mTemplate.setEventTitle(newText);
                    mPositionsChecked.put(requestCode, true);
                } else {
                    mTemplate.setEventTitle(null);
                }
            } else if (requestCode == mPositionTime) {
                // An all-day result sets time to "allday" but leaves the checked flag unchanged.
                if (data.hasExtra("allday")) {
                    mTemplate.setTime("allday");
                } else {
                    int hours = data.getIntExtra("hours", -1);
                    int minutes = data.getIntExtra("minutes", -1);
                    if (hours != -1 && minutes != -1) {

                        // Leaving all-day for a clock time drops reminders that only apply to
                        // all-day items, since they would no longer fit the template.
                        if (mTemplate.getTime() != null && mTemplate.getTime().equals("allday")) {
                            if (mTemplate.getReminder() != null) {
                                removeAllDayOnlyReminderFromTemplate();
                            }
                        }

                        // Stored as minutes since midnight in string form, for example 14:05
                        // becomes "845".
                        mTemplate.setTime((hours * 60 + minutes) + "");
                        mPositionsChecked.put(requestCode, true);
                    }
                }
            } else if (requestCode == mPositionDuration) {
                int duration = data.getIntExtra("selected_number", -1);
                if (duration != -1) {
                    // For all-day templates the picker's value is rounded down to whole days and
                    // the first day removed, matching the one day added in onClick. For example,
                    // 2880 stores 1440, 1500 stores 0, and 1000 would go negative and is clamped
                    // to 0.
                    if (mTemplate.getTime() != null && mTemplate.getTime().equals("allday")) {
                        duration = Math.max(duration - (duration % (60 * 24)) - (60 * 24), 0);
                    }
                    mTemplate.setDuration(duration);
                    mPositionsChecked.put(requestCode, true);
                }
            } else if (requestCode == mPositionLocation) {
                String newText = data.getStringExtra("text");
                if (newText != null && !newText.isEmpty()) {
                    mTemplate.setLocation(newText);
                    mPositionsChecked.put(requestCode, true);
                } else {
                    mTemplate.setLocation(null);
                }
            } else if (requestCode == mPositionDescription) {
                String newText = data.getStringExtra("text");
                if (newText != null && !newText.isEmpty()) {
                    mTemplate.setDescription(newText);
                    mPositionsChecked.put(requestCode, true);
                } else {
                    mTemplate.setDescription(null);
                }
            } else if (requestCode == mPositionReminder) {
                String newText = data.getStringExtra("reminder");
                if (newText != null && !newText.isEmpty()) {
                    mTemplate.setReminder(newText);
                    mPositionsChecked.put(requestCode, true);
                } else {
                    mTemplate.setReminder(null);
                }
            } else if (requestCode == mPositionPriority) {
                int selectedPriority = data.getIntExtra("selected_position", -1);
                if (selectedPriority == -1) {
                    mTemplate.setPriority(null);
                } else {
                    // Reverses the +2 offset used in onClick, so entry 0 stores priority -2.
                    mTemplate.setPriority(selectedPriority - 2);
                    mPositionsChecked.put(requestCode, true);
                }
            } else if (requestCode == mPositionRepetition) {
                String rrule = data.getStringExtra("rrule");
                // A null rule means no repetition; it is stored as an empty rule and the row is
                // unchecked, so finish() then stores null.
                if (rrule == null) {
                    mTemplate.setRrule("");
                    mPositionsChecked.put(requestCode, false);
                } else {
                    mTemplate.setRrule(rrule);
                    mPositionsChecked.put(requestCode, true);
                }
            } else if (requestCode == mPositionAttendees) {
                String attendees = data.getStringExtra("attendees");
                if (attendees != null && !attendees.isEmpty()) {
                    mTemplate.setGuests(attendees);
                    mPositionsChecked.put(requestCode, true);
                } else {
                    mTemplate.setGuests(null);
                }
            } else if (requestCode == mPositionShowMeAs) {
                int selectedShowMeAs = data.getIntExtra("selected_position", -1);
                if (selectedShowMeAs != -1) {
                    // Entry 0 of the status list maps to busy and entry 1 to free; any other index
                    // throws.
                    switch (selectedShowMeAs) {
                        case 0:
                            mTemplate.setShowMeAs(CalendarContract.Events.AVAILABILITY_BUSY);
                            break;

                        case 1:
                            mTemplate.setShowMeAs(CalendarContract.Events.AVAILABILITY_FREE);
                            break;

                        default:
                            throw new IllegalArgumentException("Position doesn't exist");
                    }
                    mPositionsChecked.put(requestCode, true);
                }
            } else if (requestCode == mPositionPrivacy) {
                int selectedPrivacy = data.getIntExtra("selected_position", -1);
                if (selectedPrivacy != -1) {
                    // Privacy entries map in order to default, private and public access; the row
                    // binding reverses this mapping.
                    switch (selectedPrivacy) {
                        case 0:
                            mTemplate.setPrivacy(CalendarContract.Events.ACCESS_DEFAULT);
                            break;

                        case 1:
                            mTemplate.setPrivacy(CalendarContract.Events.ACCESS_PRIVATE);
                            break;

                        case 2:
                            mTemplate.setPrivacy(CalendarContract.Events.ACCESS_PUBLIC);
                            break;

                        default:
                            throw new IllegalArgumentException("Position doesn't exist");
                    }
                    mPositionsChecked.put(requestCode, true);
                }
            } else if (requestCode == mPositionLinkedContact) {
                // Builds the contact from the picker intent; a null contact leaves the template
                // unchanged.
                LinkedContact contact = LinkedContact.getLinkedContactFromIntent(mActivity, data);
                if (contact != null) {
                    mTemplate.setLinkedContact(contact);
                    mPositionsChecked.put(requestCode, true);
                }
            } else if ( requestCode == mPositionEmoticon ) {
                // The result carries the drawable name as a string and is stored as is, and the
                // row is always checked.
                String emoticonResIdString = data.getStringExtra("emoticon_res_id");
                mTemplate.setEmoticon(emoticonResIdString);
                mPositionsChecked.put(requestCode, true);
            } else {
                throw new IllegalArgumentException("position too high.");
            }

            mAdapter.notifyDataSetChanged();
        }

        mCollectionsIds = null;
        mEventColors = null;
        mEventColorKeyMap = null;
    }

    /**
     * Parses the reminder string into a list, removes entries that only apply to all-day items,
     * and writes the list back as a string.
     */
    private void removeAllDayOnlyReminderFromTemplate() {
        ArrayList<BaseReminder> reminders = TemplateEditReminderDialogFragment.stringToReminders(mTemplate.getReminder());
        reminders = EventUtil.getListWithoutAllDayOnlyReminders(reminders);
        mTemplate.setReminder(TemplateEditReminderDialogFragment.remindersToString(reminders));
    }

    /**
     * Records the toggle in the checked map keyed by the row position tag. Unchecking an all-day
     * time strips all-day-only reminders, because finish() will then clear the time and the
     * template stops being all-day.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int identifier = (int) buttonView.getTag();
        mPositionsChecked.put(identifier, isChecked);

        if (identifier == mPositionTime) {
            if (!isChecked) {
                if (mTemplate.getTime() != null && mTemplate.getTime().equals("allday")) {
                    if (mTemplate.getReminder() != null) {
                        removeAllDayOnlyReminderFromTemplate();
                    }
                }
            }
        }
    }

    /**
     * Adapter over the header and the field rows; it reads all its data straight from the
     * fragment's template and checked map.
     */
    private class TemplateAdapter extends BaseAdapter {

        /**
         * Row 0 uses the header layout and every other row uses the item layout, so recycled views
         * are only reused within their own type.
         */
        @Override
        public int getItemViewType(int position) {
            if( position == 0 ) {
                return 0;
            }
            return 1;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        /**
         * One header row plus one row per field.
         */
        @Override
        public int getCount() {
            return mFieldCount + 1;
        }

        @Override
        public Object getItem(int position) {
            return "";
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Binds the header or a field row. The header shows the editable template name and, once
         * after a failed save, an error on it. A field row fills a title, a content text or
         * placeholder, an optional drawable and a checkbox. The checkbox state comes from the
         * checked map, falling back to whether the field has a value.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position == 0) {

                View view = convertView;
                if (view == null) {
                    view = mActivity.getLayoutInflater().inflate(R.layout.dialog_template_header, parent, false);
                } else {
                    view = convertView;
                }

                EditText templateTitle = (EditText)view.findViewById(R.id.dialog_template_templatetitle);
                templateTitle.setText(mTemplate.getTemplateName());
                // Each name edit is written straight into the template, so finish() checks the
                // current text without reading the view.
                templateTitle.addTextChangedListener(new CommonTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        mTemplate.setTemplateName(s.toString());
                    }
                });

                if (mShowEditTextError) {
                    templateTitle.setError(getString(R.string.title_emtpy));
                    templateTitle.requestFocus();
                    mShowEditTextError = false;
                }


                TextView templateDecription = (TextView)view.findViewById(R.id.dialog_template_templatedescription);
                templateDecription.setText(R.string.select_template_fields);

                return view;
            } else {

                final View view;
                if (convertView == null) {
                    view = mActivity.getLayoutInflater().inflate(R.layout.dialog_template_item, parent, false);
                } else {
                    view = convertView;
                }

                LinearLayout content = (LinearLayout)view.findViewById(R.id.dialog_template_item);
                TextView title = (TextView) view.findViewById(R.id.dialog_template_item_title);
                TextView data = (TextView) view.findViewById(R.id.dialog_template_item_content);
                CheckBox checkBox = (CheckBox)view.findViewById(R.id.dialog_template_item_check);

                View divider = view.findViewById(R.id.dialog_template_item_divider);
                // The last field row hides its divider.
                if (mFieldCount == position) {
                    divider.setVisibility(View.GONE);
                } else {
                    divider.setVisibility(View.VISIBLE);
                }

                String titleString;
                String contentString;
                Drawable drawable = null;
                boolean setInitiallyChecked;
                if (position == mPositionCalendar) {
                    titleString = getString(mTemplate.isEventTemplate() ? R.string.calendar : R.string.tasklist);

                    // mCollection is read without a null check here; this relies on loadCollection
                    // clearing the calendar id whenever no collection was found.
                    boolean hasValue = mTemplate.getCalendar() != null;
                    contentString = hasValue ? mCollection.getName() : getString(R.string.no_calendar_selected);
                    setInitiallyChecked = hasValue;
                    if (hasValue) {
                        drawable = new ColorDrawable(mCollection.getColor());
                        drawable.setBounds(0, 0, mDrawableSize, mDrawableSize);
                    }
                } else if (position == mPositionColor) {
                    titleString = getString(mTemplate.isEventTemplate() ? R.string.event_color : R.string.task_color);

                    boolean hasValue = mTemplate.getCustomColor() != null;
                    if (mTemplate.getCustomColor() != null) {
                        contentString = getString(R.string.custom_color);
                    } else {
                        contentString = getString(mTemplate.isEventTemplate() ? R.string.use_calendars_color : R.string.use_tasklists_color);
                    }
                    setInitiallyChecked = hasValue;
                    // Shows the custom color if set, otherwise the collection color when a
                    // calendar is chosen; with neither there is no swatch.
                    if (hasValue || mTemplate.getCalendar() != null) {
                        drawable = new ColorDrawable(hasValue ? mTemplate.getCustomColor() : mCollection.getColor());
                        drawable.setBounds(0, 0, mDrawableSize, mDrawableSize);
                    }
                } else if (position == mPositionTitle) {
                    titleString = getString(mTemplate.isEventTemplate() ? R.string.event_title : R.string.task_title);

                    boolean hasValue = mTemplate.getEventTitle() != null;
                    contentString = mTemplate.getEventTitle() != null ? mTemplate.getEventTitle() : getString(R.string.no_title_entered);
                    setInitiallyChecked = hasValue;
                } else if (position == mPositionTime) {
                    titleString = getString(R.string.time);

                    boolean hasValue = mTemplate.getTime() != null;
                    if (hasValue) {
                        if (mTemplate.getTime().equals("allday")) {
                            contentString = getString(R.string.all_day);
                        } else {
                            // Builds today's midnight plus the stored minutes, so the time is
                            // formatted in the device's default zone and locale style.
                            Calendar cal = Calendar.getInstance();
                            cal.set(Calendar.HOUR_OF_DAY, 0);
                            cal.set(Calendar.MINUTE, 0);
                            cal.add(Calendar.MINUTE, Integer.parseInt(mTemplate.getTime()));
                            contentString = DateTimeUtil.formatTime(mActivity, cal.getTimeInMillis(), TimeZone.getDefault());
                        }
                    } else {
                        contentString = getString(R.string.no_time_set);
                    }
                    setInitiallyChecked = hasValue;
                } else if (position == mPositionDuration) {
                    titleString = getString(R.string.duration);

                    boolean hasValue = mTemplate.getDuration() != null;
                    if (hasValue) {
                        if (mTemplate.getTime() != null && mTemplate.getTime().equals("allday")) {
                            // All-day durations are rounded down to whole days and shown with the
                            // implicit first day added back. A stored 0 reads as one day, and 1440
                            // is shown as 2880 minutes.
                            int duration = mTemplate.getDuration() - (mTemplate.getDuration() % (60 * 24));
                            if (duration == 0) {
                                contentString = getResources().getQuantityString(R.plurals.day_number, 1, 1);
                            } else {
                                contentString = DateTimeUtil.formatMinutes(mActivity, duration + (60 * 24), false);
                            }
                        } else {
                            contentString = DateTimeUtil.formatMinutes(mActivity, mTemplate.getDuration(), false);
                        }
                    } else {
                        contentString = getString(R.string.not_saved_in_template);
                    }

                    setInitiallyChecked = hasValue;
                } else if (position == mPositionLocation) {
                    titleString = getString(R.string.location);

                    boolean hasValue = mTemplate.getLocation() != null;
                    contentString = hasValue ? mTemplate.getLocation() : getString(R.string.no_location_entered);
                    setInitiallyChecked = hasValue;
                } else if (position == mPositionDescription) {
                    titleString = getString(R.string.description);

                    boolean hasValue = !TextUtils.isEmpty(EventUtil.getDescriptionWithoutEmoticon(mTemplate.getDescription()));
                    contentString = hasValue ? EventUtil.getDescriptionWithoutEmoticon(mTemplate.getDescription()) : getString(R.string.no_description_entered);
                    setInitiallyChecked = hasValue;
                } else if (position == mPositionReminder) {
                    titleString = getString(R.string.reminder);

                    boolean hasValue = mTemplate.getReminder() != null;
                    // An empty reminder string counts as zero reminders, while a non-empty one
                    // counts its comma-separated parts, so a string with one comma counts as two.
                    int reminderCount = mTemplate.getReminder() != null ?
                            (mTemplate.getReminder().length() == 0 ? 0 : mTemplate.getReminder().split(",").length) :
                            0;
                    if (hasValue) {
                        if (reminderCount > 0) {
                            contentString = getResources().getQuantityString(R.plurals.reminder_count, reminderCount, reminderCount);
                        } else {
                            contentString = getString(R.string.no_reminder_added);
                        }
                    } else {
                        contentString = getString(R.string.no_reminder_added);
                    }

                    setInitiallyChecked = hasValue;
                } else if (position == mPositionPriority) {
                    titleString = getString(R.string.priority);

                    boolean hasValue = mTemplate.getPriority() != null;
                    if (hasValue) {
                        contentString = getString(EventUtil.getPriorityString(mTemplate.getPriority()));
                    } else {
                        contentString = getString(R.string.no_priority_set);
                    }
                    setInitiallyChecked = hasValue;
                } else if (position == mPositionRepetition) {
                    titleString = getString(R.string.repetition);

                    boolean hasValue = mTemplate.getRrule() != null;
                    if (hasValue) {
                        // An empty rule means the template is explicitly one-time, while a null
                        // rule means repetition is not saved in the template.
                        if (mTemplate.getRrule().isEmpty()) {
                            contentString = getString(mTemplate.isEventTemplate() ? R.string.one_time_event : R.string.one_time_task);
                        } else {
                            EventRecurrence eventRecurrence = new EventRecurrence();
                            eventRecurrence.parse(mTemplate.getRrule());
                            contentString = EventRecurrenceFormatter.getRepeatString(mActivity, getResources(), eventRecurrence, true, TimeZone.getDefault().getID());
                        }
                    } else {
                        contentString = getString(R.string.not_saved_in_template);
                    }

                    setInitiallyChecked = hasValue;
                } else if (position == mPositionAttendees) {
                    titleString = getString(R.string.attendees);

                    boolean hasValue = mTemplate.getGuests() != null;
                    if (hasValue) {
                        int attendeeCount = mTemplate.getGuests().isEmpty() ? 0 : mTemplate.getGuests().split(",").length;
                        if (attendeeCount > 0) {
                            contentString = getResources().getQuantityString(R.plurals.attendee_count, attendeeCount, attendeeCount);
                        } else {
                            contentString = getString(R.string.no_attendees_added);
                        }
                    } else {
                        contentString = getString(R.string.no_attendees_added);
                    }

                    setInitiallyChecked = hasValue;
                } else if (position == mPositionShowMeAs) {
                    titleString = getString(R.string.show_me_as);

                    boolean hasValue = mTemplate.getShowMeAs() != null;
                    if (hasValue) {
                        String[] showMeAsNames = getResources().getStringArray(R.array.pref_eventdefaults_status_entries);
                        // Stored 0 shows entry 0 and any other value shows entry 1, matching the
                        // busy and free mapping used in onActivityResult.
                        contentString = showMeAsNames[mTemplate.getShowMeAs() == 0 ? 0 : 1];
                    } else {
                        contentString = getString(R.string.not_saved_in_template);
                    }

                    setInitiallyChecked = hasValue;
                } else if (position == mPositionPrivacy) {
                    titleString = getString(R.string.privacy);

                    boolean hasValue = mTemplate.getPrivacy() != null;
                    if (hasValue) {
                        String[] privacyNames = getResources().getStringArray(R.array.pref_eventdefaults_privacy_entries);
                        // Stored 0 shows entry 0, stored 3 shows entry 2, and any other value
                        // shows entry 1.
                        int privacyIndex = 1;
                        if (mTemplate.getPrivacy() == 0) {
                            privacyIndex = 0;
                        } else if (mTemplate.getPrivacy() == 3) {
                            privacyIndex = 2;
                        }
                        contentString = privacyNames[privacyIndex];
                    } else {
                        contentString = getString(R.string.not_saved_in_template);
                    }

                    setInitiallyChecked = hasValue;
                } else if (position == mPositionLinkedContact) {
                    titleString = getString(R.string.linked_contact);

                    boolean hasValue = mTemplate.getLinkedContact() != null;
                    contentString = hasValue ? mTemplate.getLinkedContact().getName() : getString(R.string.no_contact_linked);

                    setInitiallyChecked = hasValue;
                } else if (position == mPositionEmoticon) {
                    titleString = getString(R.string.template_title_emoticon);

                    boolean hasValue = mTemplate.getEmoticon() != null && !"".equals(mTemplate.getEmoticon());
                    if ( hasValue ) {
                        // The emoticon name is resolved to a drawable resource in this package; if
                        // no drawable is returned, the row shows no image.
                        drawable = ContextCompat.getDrawable(mActivity, getResources().getIdentifier((mTemplate.getEmoticon()), "drawable", mActivity.getPackageName()));
                        if (drawable != null) {
                            drawable.setBounds(0, 0, mDrawableSize, mDrawableSize);
                        }
                    } else {
                        drawable = null;
                    }
                    contentString = hasValue ? null : getString(R.string.template_content_empty_emoticon);

                    setInitiallyChecked = hasValue;
                } else {
                    throw new IllegalArgumentException("position too high.");
                }

                // From the edit screen the row gets no click listener, so only the checkbox can
                // change it.
                if (mFromEditScreen) {
                    content.setBackgroundColor(Color.TRANSPARENT);
                } else {
                    content.setOnClickListener(TemplateDialogFragment.this);
                    content.setTag(position);
                }

                title.setText(titleString);
                data.setText(contentString);
                data.setTypeface(setInitiallyChecked ? mNormalTypeface : mItalicTypeface);
                data.setCompoundDrawablesRelative(drawable, null, null, null);

                // The listener is removed before setting the state, so binding a recycled checkbox
                // does not fire onCheckedChanged and overwrite the checked map entry of another
                // row.
                checkBox.setOnCheckedChangeListener(null);
                checkBox.setChecked(mPositionsChecked.get(position, setInitiallyChecked));
                checkBox.setOnCheckedChangeListener(TemplateDialogFragment.this);
                checkBox.setTag(position);

                return view;
            }
        }
    }

    /**
     * Cancel closes the hosting activity with no result data.
     */
    @Override
    public void callFinish() {
        mActivity.finish(Activity.RESULT_CANCELED, null);
    }

    /**
     * Saves the template. An empty name instead flags an error and scrolls to the header.
     * Otherwise each unchecked row clears its field, and each checked text, reminder, attendee or
     * contact row that holds null gets an empty value, so a checked field is kept even when empty.
     * New templates get a count of 1 and the current timestamp. The template is then written
     * through TemplatesManager unless opened from the edit screen or told not to save, and it is
     * always returned to the activity as JSON.
     */
    public void finish() {
        if (mTemplate.getTemplateName() == null || mTemplate.getTemplateName().isEmpty()) {
            mShowEditTextError = true;
            mAdapter.notifyDataSetChanged();

            mListView.smoothScrollToPosition(0);
        } else {
            if (mCreateMode) {
                mTemplate.setCount(1);
                mTemplate.setTimeStamp(System.currentTimeMillis());
            }

            for (int i = 1; i <= mFieldCount; i++) {
                if (!mPositionsChecked.get(i, false)) {
                    if (i == mPositionCalendar) {
                        mTemplate.setCalendar(null);
                    } else  if (i == mPositionColor) {
                        mTemplate.setCustomColorKey(null);
                        mTemplate.setCustomColor(null);
                    } else  if (i == mPositionTitle) {
                        mTemplate.setEventTitle(null);
                    } else  if (i == mPositionTime) {
                        mTemplate.setTime(null);
                    } else  if (i == mPositionDuration) {
                        mTemplate.setDuration(null);
                    } else  if (i == mPositionLocation) {
                        mTemplate.setLocation(null);
                    } else  if (i == mPositionDescription) {
                        mTemplate.setDescription(null);
                    } else  if (i == mPositionReminder) {
                        mTemplate.setReminder(null);
                    } else  if (i == mPositionPriority) {
                        mTemplate.setPriority(null);
                    } else  if (i == mPositionRepetition) {
                        mTemplate.setRrule(null);
                    } else  if (i == mPositionAttendees) {
                        mTemplate.setGuests(null);
                    } else  if (i == mPositionShowMeAs) {
                        mTemplate.setShowMeAs(null);
                    } else  if (i == mPositionPrivacy) {
                        mTemplate.setPrivacy(null);
                    } else  if (i == mPositionLinkedContact) {
                        mTemplate.setLinkedContact(null);
                    } else  if (i == mPositionEmoticon) {
                        // An unchecked emoticon is stored as an empty string rather than null.
                        mTemplate.setEmoticon("");
                    } else {
                        throw new IllegalArgumentException("position too high.");
                    }
                } else {
                    if (i == mPositionTitle && mTemplate.getEventTitle() == null) {
                        mTemplate.setEventTitle("");
                    } else if (i == mPositionLocation && mTemplate.getLocation() == null) {
                        mTemplate.setLocation("");
                    } else if (i == mPositionDescription && mTemplate.getDescription() == null) {
                        mTemplate.setDescription("");
                    } else if (i == mPositionReminder && mTemplate.getReminder() == null) {
                        mTemplate.setReminder("");
                    } else if (i == mPositionAttendees && mTemplate.getGuests() == null) {
                        mTemplate.setGuests("");
                    } else if (i == mPositionLinkedContact && mTemplate.getLinkedContact() == null) {
                        mTemplate.setLinkedContact(new LinkedContact());
                    }
                }
            }

            // A rule with exactly one by-day entry has that entry removed before saving, and the
            // rule is rewritten from the parsed form; rules with zero or several entries stay
            // unchanged.
            if (!TextUtils.isEmpty(mTemplate.getRrule())) {
                EventRecurrence eventRecurrence = new EventRecurrence();
                eventRecurrence.parse(mTemplate.getRrule());
                if (eventRecurrence.bydayCount == 1) {
                    eventRecurrence.byday = null;
                    eventRecurrence.bydayNum = null;
                    eventRecurrence.bydayCount = 0;
                    mTemplate.setRrule(eventRecurrence.toString());
                }
            }

            if (!mFromEditScreen && mSaveDirectly) {
                TemplatesManager templatesManager = new TemplatesManager(mActivity);
                templatesManager.addOrEditTemplate(mTemplate);
            }

            Intent i = new Intent();
            i.putExtra("template", Util.getGson().toJson(mTemplate));
            mActivity.finish(Activity.RESULT_OK, i);
        }
    }
}
