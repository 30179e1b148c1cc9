/*
 * Runs MainActivity under Robolectric with a tasks provider, a local calendar and contacts
 * permissions prepared before each test. Each test opens a content screen through changeNavigation
 * and acts on it through menu items, toolbar widgets, list listeners and the detail page. Data
 * goes in through model save calls (Task.saveBlocking, Event.save, Birthday.save). Results are
 * read back either from the shown fragment's adapter or from the providers through the loader
 * helpers and content queries. Loading and saving run asynchronously, so each step is followed by
 * settle or polled with waitFor. Dialogs are started as activities, so the helpers read the next
 * started intent and, for confirmations, feed a result back through the shadow activity.
 */
package com.welmerel.bizcal.ui.content;

import static com.welmerel.bizcal.HostJobs.settle;
import static com.welmerel.bizcal.HostJobs.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.welmerel.bc2contract.TasksContract;
import com.welmerel.bizcal.HostProviders;
import com.welmerel.bizcal.data.birthday.UpdateBirthdayWorker;
import com.welmerel.bizcal.data.model.BaseItem;
import com.welmerel.bizcal.data.model.birthday.Birthday;
import com.welmerel.bizcal.data.model.birthday.BirthdayType;
import com.welmerel.bizcal.data.model.events.CalendarModel;
import com.welmerel.bizcal.data.model.events.Event;
import com.welmerel.bizcal.data.model.events.EventAttendee;
import com.welmerel.bizcal.data.model.tasks.Task;
import com.welmerel.bizcal.data.ops.ItemLoaderHelper;
import com.welmerel.bizcal.data.ops.TaskLoaderHelper;
import com.welmerel.bizcal.data.provider.TasksProvider;
import com.welmerel.bizcal.data.settings.Settings;
import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.EditActivity;
import com.welmerel.bizcal.ui.MainActivity;
import com.welmerel.bizcal.ui.ReturningUser;
import com.welmerel.bizcal.util.DateTimeUtil;
import com.welmerel.bizcal.util.ProUtil;
import com.welmerel.bizcal.ui.content.detailfragment.DetailFragment;
import com.welmerel.bizcal.ui.content.detailfragment.DetailPageIndicator;
import com.welmerel.bizcal.ui.content.accountsfragment.AccountsFragment;
import com.welmerel.bizcal.ui.content.manage.ManageFragment;
import com.welmerel.bizcal.view.ColorCheckbox;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * The content screens as the drawer opens them in MainActivity (positions 6 tasks, 8 search,
 * 9 birthdays, 10 invitations, 11 manage), the detail page MainActivity.showEvent opens, and the
 * actions of its menu.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSyncStatusContentResolver.class)
public class ContentJobsTest {

    private Application app;
    private MainActivity activity;
    /**
     * Created in setUp; saveEvent takes the collection id, account name and account type for each
     * event from it.
     */
    private CalendarModel calendar;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ReturningUser.setUp(100000);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        // Registers TasksProvider under its authority so that task queries and the
        // TasksContract.Birthdays queries resolve.
        Robolectric.setupContentProvider(TasksProvider.class, TasksContract.AUTHORITY);
        calendar = HostProviders.localCalendar("me@example.org", "Home", 0xFF1E88E5);
        // Inserted before the activity is built, so the calendar is present from the first load.
        calendar.insertBlocking(app);
        // setup() takes the activity through create, start and resume; settle then lets its first
        // loads finish.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
    }


    /** As a tap on a drawer entry does once the drawer is closed. */
    private Fragment open(int position) {
        activity.changeNavigation(position, false);
        // Lets the fragment transaction and its first load finish before reading what main_content
        // now holds.
        settle();
        return shown();
    }

    private Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_content);
    }

    private void menu(int id) {
        // Dispatches the item to the activity's options-menu handling, as a tap would; settle lets
        // the resulting work finish.
        shadowOf(activity).clickMenuItem(id);
        settle();
    }

    private static ListAdapter list(Fragment fragment, int listId) {
        return ((StickyListHeadersListView) fragment.getView().findViewById(listId)).getAdapter();
    }

    private static List<String> titles(Fragment fragment, int listId) {
        List<String> titles = new ArrayList<>();
        // The cast assumes the list's adapter is an AgendaAdapter. A null event list gives an
        // empty result, and null entries are skipped, so indexes here can be lower than adapter
        // positions.
        List<BaseItem> items = ((AgendaAdapter) list(fragment, listId)).getEvents();
        if (items != null) {
            for (BaseItem item : items) {
                if (item != null) titles.add(item.getTitle());
            }
        }
        return titles;
    }

    private Spinner toolbarSpinner() {
        ViewGroup toolbar = activity.getToolbar();
        // Searches only the toolbar's direct children and returns the first Spinner found.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof Spinner) return (Spinner) toolbar.getChildAt(i);
        }
        throw new AssertionError("no sort spinner in the toolbar");
    }

    private EditText toolbarField() {
        ViewGroup toolbar = activity.getToolbar();
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof EditText) return (EditText) toolbar.getChildAt(i);
        }
        throw new AssertionError("no search field in the toolbar");
    }

    private static long todayAt(int hour) {
        // Keeps today's UTC date and replaces only the time; e.g. todayAt(10) is 10:00:00.000 UTC
        // on the current UTC date.
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private Task saveTask(String title, int priority) {
        Task task = new Task();
        task.setCollectionId("local_tasklist");
        task.setTitle(title);
        task.setPriority(priority);
        // An all-day task starting at today's UTC midnight, saved before the screen opens so that
        // its first load lists it.
        task.setDtstart(todayAt(0));
        task.setAllDay(true);
        task.setTimeZone("UTC");
        task.saveBlocking(app, 0, null, false);
        return task;
    }

    private void saveEvent(String title, EventAttendee... attendees) {
        Event event = new Event();
        event.setCollectionId(calendar.getId());
        event.setAccountName(calendar.getAccountName());
        event.setAccountType(calendar.getAccountType());
        event.setTitle(title);
        // The event runs from 10:00 to 11:00 UTC today, inside the window that loadEvent reads.
        event.setDtstart(todayAt(10));
        event.setDtend(todayAt(11));
        event.setTimeZone("UTC");
        for (EventAttendee attendee : attendees) event.addAttendee(attendee);
        event.save(app, -1, null);
        settle();
    }

    private static EventAttendee attendee(String email, int status, int relationship) {
        EventAttendee attendee = new EventAttendee();
        attendee.setEmail(email);
        // The email doubles as the display name, and every attendee is required.
        attendee.setName(email);
        attendee.setStatus(status);
        attendee.setRelationship(relationship);
        attendee.setType(CalendarContract.Attendees.TYPE_REQUIRED);
        return attendee;
    }

    private boolean stored(String title) {
        try (android.database.Cursor c = app.getContentResolver().query(CalendarContract.Events.CONTENT_URI, null,
                CalendarContract.Events.TITLE + " = ? AND " + CalendarContract.Events.DELETED + " = 0", new String[]{title}, null)) {
            return c != null && c.getCount() > 0;
        }
    }

    private Event loadEvent(String title) {
        // The window runs from one day before to one day after the local today, so it covers the
        // UTC-timed event whatever the default time zone is; the method returns null when no title
        // matches.
        int today = DateTimeUtil.getJulianDay(Calendar.getInstance());
        for (ArrayList<BaseItem> day : ItemLoaderHelper.loadEvents(app, today - 1, today + 1, null, false, null, false, false)) {
            for (BaseItem item : day) {
                if (item instanceof Event && title.equals(item.getTitle())) return (Event) item;
            }
        }
        return null;
    }

    private Task loadTask(String title) {
        for (BaseItem item : TaskLoaderHelper.loadTasks(app, null, true, false, 0, false)) {
            if (title.equals(item.getTitle())) return (Task) item;
        }
        return null;
    }

    private boolean deleted(String title) {
        Task task = loadTask(title);
        // A task counts as deleted whether it has gone from the loaded list or is still there but
        // trashed.
        return task == null || task.isTrashed();
    }

    @Test
    public void tasksQuickAddCheckDoneHideAndDeleteCompleted() {
        Fragment tasks = open(6);
        assertTrue(tasks instanceof TasksFragment);

        EditText quickAdd = tasks.getView().findViewById(R.id.tasks_quickadd_edittext);
        quickAdd.setText("Buy milk");
        // Submits the quick-add field as the keyboard's Done key would.
        quickAdd.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor("quick-added task listed", () -> titles(tasks, R.id.tasks_list).contains("Buy milk"));

        // Checked done on its detail page: the header's checkbox saves the status.
        activity.showEvent(loadTask("Buy milk"), 0);
        settle();
        DetailFragment detail = (DetailFragment) shown();
        detail.getView().findViewById(R.id.detail_event_checkbox).performClick();
        // isStatus turning true is read back from the provider, so it shows the checkbox saved the
        // task, not just that it changed on screen.
        waitFor("task saved as done", () -> loadTask("Buy milk").isStatus());
        activity.onBackPressed();
        settle();

        // The starting value of the hide setting isn't fixed, so it is read first. If it was
        // false, one toggle makes it true; if it was true, the first toggle makes it false and the
        // second makes it true. Either way, completed tasks end up hidden.
        boolean hidden = SettingsHelper.Tasks.getTasksCompletedHideStatus(app);
        menu(R.id.tasks_hide_completed);
        assertEquals(!hidden, SettingsHelper.Tasks.getTasksCompletedHideStatus(app));
        if (hidden) {
            menu(R.id.tasks_hide_completed);
        }
        waitFor("completed task hidden", () -> !titles(shown(), R.id.tasks_list).contains("Buy milk"));

        // Toggles back to showing completed tasks, because the delete-done action below must find
        // the task still listed.
        menu(R.id.tasks_hide_completed);
        waitFor("completed task shown again", () -> titles(shown(), R.id.tasks_list).contains("Buy milk"));
        menu(R.id.tasks_delete_done);
        waitFor("completed task trashed", () -> deleted("Buy milk"));
    }

    @Test
    public void tasksSortByPriorityAndTheArrowReversesIt() {
        saveTask("Low", -1);
        saveTask("High", 2);
        saveTask("Normal", 0);
        Fragment tasks = open(6);

        // Spinner position 3 is the sort that the wait below expects: highest priority first, over
        // priorities 2, 0 and -1.
        toolbarSpinner().setSelection(3);
        waitFor("sorted by priority, highest first",
                () -> titles(tasks, R.id.tasks_list).equals(List.of("High", "Normal", "Low")));
        // The arrow reverses the current sort without changing its key.
        menu(R.id.tasks_sort_arrow);
        waitFor("sorted by priority, lowest first",
                () -> titles(tasks, R.id.tasks_list).equals(List.of("Low", "Normal", "High")));
    }

    @Test
    public void searchInTheTasksViewKeepsTheMatchingTasks() {
        saveTask("Call plumber", 0);
        saveTask("Water plants", 0);
        Fragment tasks = open(6);
        waitFor("tasks listed", () -> titles(tasks, R.id.tasks_list).containsAll(List.of("Call plumber", "Water plants")));

        menu(R.id.main_search_in_view);
        // Typing into the toolbar field filters the open list; no submit is needed.
        toolbarField().setText("plumber");
        waitFor("only the match listed", () -> titles(tasks, R.id.tasks_list).equals(List.of("Call plumber")));
    }

    @Test
    public void tasksListActionModeDeletesTheSelectedTask() {
        saveTask("Old", 0);
        saveTask("Kept", 0);
        Fragment tasks = open(6);
        waitFor("tasks listed", () -> titles(tasks, R.id.tasks_list).containsAll(List.of("Old", "Kept")));
        // An extra settle so that the rows are laid out before getChildAt is used below.
        settle();

        // A long press on the row selects the task and starts the action mode (one item: selecting
        // more is a pro feature).
        ListView rows = ((StickyListHeadersListView) tasks.getView().findViewById(R.id.tasks_list)).getWrappedList();
        AgendaAdapter adapter = (AgendaAdapter) list(tasks, R.id.tasks_list);
        // The index from titles is a lower bound, because titles skips null entries; the loop then
        // moves forward until the adapter position holds "Old".
        int position = titles(tasks, R.id.tasks_list).indexOf("Old");
        while (adapter.getItem(position) == null || !"Old".equals(adapter.getItem(position).getTitle())) position++;
        // ListView children are only the rows on screen, so the child index is the adapter
        // position minus the first visible position.
        rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(position - rows.getFirstVisiblePosition()),
                position, adapter.getItemId(position));
        assertTrue(adapter.isActionModeActive());

        // Fires the delete action directly on the adapter with no ActionMode object, then confirms
        // the dialog it opens.
        adapter.onActionItemClicked(null, new RoboMenuItem(R.id.agenda_delete));
        confirm();
        waitFor("selected task deleted", () -> deleted("Old"));
        // Checks that only the selected task went, not the whole list.
        assertFalse(deleted("Kept"));
    }

    private Birthday birthday(String name, int year, int month, int day) {
        Birthday birthday = new Birthday();
        birthday.name = name;
        birthday.setType(BirthdayType.Type.BIRTHDAY, app);
        birthday.setWithYear(true);
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // clear() zeroes the time fields, so the date is UTC midnight; the month is zero-based, as
        // Calendar.MARCH and Calendar.OCTOBER supply.
        c.clear();
        c.set(year, month, day);
        birthday.setDtstart(c.getTimeInMillis());
        return birthday;
    }

    @Test
    public void birthdaysListTheAppsOwnAndSortByName() {
        // The birthday calendar (types, local account) as the end of the onboarding makes it.
        UpdateBirthdayWorker.scheduleWork(app, false, false);
        waitFor("birthday calendar created", () -> SettingsHelper.Birthday.isBirthdayCalendarCreated(app));
        birthday("Zoe", 1990, Calendar.MARCH, 3).save(app, 2, null);
        birthday("Anna", 1980, Calendar.OCTOBER, 10).save(app, 2, null);
        settle();
        Fragment birthdays = open(9);
        assertTrue(birthdays instanceof BirthdayFragment);
        ListAdapter adapter = list(birthdays, R.id.birthday_list);
        // Exactly two rows: the two saved birthdays.
        waitFor("both birthdays listed", () -> adapter.getCount() == 2);

        // Spinner position 1 sorts by name, putting Anna (saved second) ahead of Zoe.
        toolbarSpinner().setSelection(1);
        waitFor("sorted by name", () -> adapter.getCount() == 2
                && "Anna".equals(((Birthday) adapter.getItem(0)).name)
                && "Zoe".equals(((Birthday) adapter.getItem(1)).name));

        // A long press on a row opens the birthday in the editor.
        ListView rows = ((StickyListHeadersListView) birthdays.getView().findViewById(R.id.birthday_list)).getWrappedList();
        // Lets the list lay out after the re-sort, so that child 0 is the Anna row.
        settle();
        rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(0), 0, adapter.getItemId(0));
        // The long press only starts EditActivity, so the test builds that activity itself from
        // the captured intent to read its title field.
        EditActivity edit = Robolectric.buildActivity(EditActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        settle();
        assertEquals("Anna", ((EditText) edit.findViewById(R.id.editevent_event_title)).getText().toString());

        // A tap on a row opens the birthday's detail page.
        rows.performItemClick(rows.getChildAt(0), 0, adapter.getItemId(0));
        settle();
        Fragment detail = shown();
        assertTrue(detail instanceof DetailFragment);
        assertTrue(((android.widget.TextView) detail.getView().findViewById(R.id.detail_event_title)).getText().toString().contains("Anna"));

        // Its Delete, confirmed, deletes it.
        menu(R.id.detail_delete);
        confirm();
        waitFor("birthday deleted", () -> {
            // Queries the birthday table directly by its birthday_name column, so the deletion is
            // checked in storage and not on screen.
            try (android.database.Cursor c = app.getContentResolver().query(TasksContract.Birthdays.CONTENT_URI, null,
                    "birthday_name = ?", new String[]{"Anna"}, null)) {
                return c.getCount() == 0;
            }
        });
    }

    @Test
    public void searchFindsEventsAndTasksByText() {
        saveEvent("Dentist appointment");
        saveEvent("Team lunch");
        saveTask("Dentist forms", 0);
        Fragment search = open(8);
        assertTrue(search instanceof SearchFragment);

        // A lowercase query matches the capitalised titles of both the event and the task.
        toolbarField().setText("dentist");
        waitFor("event and task found", () -> titles(search, R.id.agenda_list).contains("Dentist appointment")
                && titles(search, R.id.agenda_list).contains("Dentist forms"));
        assertFalse(titles(search, R.id.agenda_list).contains("Team lunch"));
    }

    @Test
    public void invitationsListTheInviteAndTheDetailPageReplies() {
        // In the Pro trial, the attachment card always shown on the detail page.
        SettingsHelper.ProStatus.setTryProForFreeStarted(app, System.currentTimeMillis());
        Settings.Detail.setAttachmentsAlwaysShowCardInDetail(app, true);
        // Recomputes the pro status after the trial and the card setting are written, so that the
        // detail page sees them.
        ProUtil.updateProStatus(activity, null);
        saveEvent("Planning",
                attendee("boss@example.org", CalendarContract.Attendees.ATTENDEE_STATUS_ACCEPTED,
                        CalendarContract.Attendees.RELATIONSHIP_ORGANIZER),
                attendee("me@example.org", CalendarContract.Attendees.ATTENDEE_STATUS_INVITED,
                        CalendarContract.Attendees.RELATIONSHIP_ATTENDEE));
        saveEvent("Alone");
        Fragment invites = open(10);
        assertTrue(invites instanceof InvitesFragment);
        waitFor("invitation listed", () -> titles(invites, R.id.agenda_list).contains("Planning"));
        assertFalse(titles(invites, R.id.agenda_list).contains("Alone"));

        Event invite = loadEvent("Planning");
        activity.showEvent(invite, 0);
        settle();
        View yes = shown().getView().findViewById(R.id.attendee_card_question_yes);
        // The reply button is looked up once and then polled, since it becomes visible only after
        // the attendee card loads.
        waitFor("reply buttons shown", () -> yes.isShown());
        // Saved in the user's calendar without an organizer, the event is organized by the calendar's
        // owner, who may attach files for the attendees.
        assertTrue(shown().getView().findViewById(R.id.attachment_card_add_attachment_buttons).isShown());
        yes.performClick();
        waitFor("accepted", () -> {
            // Reads the attendees again from the provider, so the check waits for the saved reply;
            // it returns false while the attendee isn't found.
            for (EventAttendee a : invite.getAttendees(app.getContentResolver())) {
                if ("me@example.org".equals(a.getEmail())) {
                    return a.getStatus() == CalendarContract.Attendees.ATTENDEE_STATUS_ACCEPTED;
                }
            }
            return false;
        });
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void manageListsTheCalendarAndOpensTheDialogsToAddCollections() {
        Fragment manage = open(11);
        assertTrue(manage instanceof ManageFragment);
        View pager = manage.getView().findViewById(R.id.manage_pager);
        // The manage screen's pager holds four pages.
        assertEquals(4, ((androidx.viewpager.widget.ViewPager) pager).getAdapter().getCount());
        waitFor("local calendar listed", () -> {
            StickyListHeadersListView calendars = pager.findViewById(R.id.manage_list);
            ListAdapter adapter = calendars.getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                Object item = adapter.getItem(i);
                if (item instanceof CalendarModel && "Home".equals(((CalendarModel) item).getName())) return true;
            }
            return false;
        });
        // The ticked calendar's box shows its colour around the white mark.
        ColorCheckbox box = pager.findViewById(R.id.manage_list).findViewById(R.id.manage_item_checkbox);
        assertTrue(box.isChecked());
        Bitmap drawn = ((BitmapDrawable) box.getCompoundDrawablesRelative()[0]).getBitmap();
        // Centres a width-sized square in a possibly taller bitmap; e.g. a 48 by 60 bitmap gives
        // top 6, so (1, 7) lies just inside the box edge and (24, 30) is its centre.
        int top = (drawn.getHeight() - drawn.getWidth()) / 2;
        // The box edge must hold the colour given to the calendar in setUp.
        assertEquals(0xFF1E88E5, drawn.getPixel(1, top + 1));
        assertEquals(Color.WHITE, drawn.getPixel(drawn.getWidth() / 2, top + drawn.getWidth() / 2));
        // The unstarred calendar's star, tinted with the theme's icon colour, stays an outline.
        Drawable star = ((ImageButton) pager.findViewById(R.id.manage_list).findViewById(R.id.manage_item_favorite)).getDrawable();
        Bitmap ring = Bitmap.createBitmap(star.getIntrinsicWidth(), star.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        star.draw(new Canvas(ring));
        // The star's centre pixel is fully transparent and its left-middle edge is fully opaque,
        // which is what an outline looks like.
        assertEquals(0, Color.alpha(ring.getPixel(ring.getWidth() / 2, ring.getHeight() / 2)));
        assertEquals(255, Color.alpha(ring.getPixel(1, ring.getHeight() / 2)));

        menu(R.id.add_local_calendar);
        // Each add action opens its dialog as a started activity; assertDialog consumes that
        // intent, so each check must follow its own menu action.
        assertDialog("CalendarEditDialogFragment");
        menu(R.id.add_local_task_list);
        assertDialog("CalendarEditDialogFragment");
        menu(R.id.add_collection_group);
        assertDialog("CollectionGroupDialogFragment");
    }

    @Test
    public void accountsPageOpensFromManageAndOffersToAddAnAccount() {
        open(11);
        menu(R.id.manage_accounts);
        Fragment accounts = shown();
        assertTrue(accounts instanceof AccountsFragment);
        // No account has been added, so the empty-state view is shown.
        assertTrue(accounts.getView().findViewById(R.id.manage_accounts_empty).isShown());
    }

    /** The OK of the confirmation dialog the activity opened last. */
    private void confirm() {
        // Must run right after the action that opened the dialog, because it consumes the next
        // started intent.
        Intent dialog = shadowOf(activity).getNextStartedActivity();
        // The result answers yes through the choice extra and passes back the request's
        // untouched_value_1 extra unchanged.
        shadowOf(activity).receiveResult(dialog, Activity.RESULT_OK, new Intent().putExtra("choice", true)
                .putExtra("untouched_value_1", dialog.getStringExtra("untouched_value_1")));
    }

    private void assertDialog(String fragmentClass) {
        Intent dialog = shadowOf(activity).getNextStartedActivity();
        // Matches on the end of the class name, so the package in front of it doesn't matter.
        assertTrue(dialog.getStringExtra("dialog_fragment_class").endsWith(fragmentClass));
    }

    @Test
    public void detailPageShowsTheEventAndItsMenuSharesAndDeletesIt() {
        saveEvent("Dentist appointment");
        activity.showEvent(loadEvent("Dentist appointment"), 0);
        settle();
        Fragment detail = shown();
        assertTrue(detail instanceof DetailFragment);
        assertEquals("Dentist appointment",
                ((android.widget.TextView) detail.getView().findViewById(R.id.detail_event_title)).getText().toString());

        menu(R.id.detail_share);
        assertDialog("ShareDialogFragment");
        menu(R.id.detail_move_to);
        assertDialog("MoveToDialogFragment");
        menu(R.id.detail_move_by);
        assertDialog("MoveByDialogFragment");
        menu(R.id.detail_transfer_to_calendar);
        assertDialog("TransferToCalendarDialogFragment");
        menu(R.id.detail_copy);
        // Copy starts EditActivity directly, flagged by extra_create_copy, instead of going
        // through a dialog.
        Intent copy = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), copy.getComponent().getClassName());
        assertTrue(copy.getBooleanExtra("extra_create_copy", false));

        menu(R.id.detail_delete);
        confirm();
        // stored ignores rows flagged deleted, so the wait ends once the event is marked deleted.
        waitFor("event deleted", () -> !stored("Dentist appointment"));
    }

    @Test
    public void detailIndicatorStaysInItsCentredPlaceWhenLoadedAndAfterASwipe() {
        Settings.Detail.setShowIndicator(app, true);
        saveEvent("Dentist appointment");
        activity.showEvent(loadEvent("Dentist appointment"), 0);
        settle();
        View page = shown().getView();
        DetailPageIndicator indicator = page.findViewById(R.id.detail_indicator);
        // left being above 0 shows the indicator has been laid out in its centred place.
        waitFor("indicator laid out", () -> indicator.getVisibility() == View.VISIBLE && indicator.getLeft() > 0);
        // X equal to left means the indicator has no horizontal translation.
        assertEquals(indicator.getLeft(), indicator.getX(), 0);

        // A swipe begun and let go before the next page: the label slides aside, then comes back.
        int current = ((androidx.viewpager.widget.ViewPager) page.findViewById(R.id.pager)).getCurrentItem();
        // A 0.3 page offset (30 pixels) slides the indicator left of its laid-out place.
        indicator.onPageScrolled(current, 0.3f, 30);
        assertTrue(indicator.getX() < indicator.getLeft());
        // An offset of 0 on the same page removes the translation again.
        indicator.onPageScrolled(current, 0f, 0);
        assertEquals(indicator.getLeft(), indicator.getX(), 0);
    }
}
