/*
 * Drives the attachment features end to end under Robolectric. Device files are written to the
 * shadow external storage and picked through AttachmentActivity's device listing, and the picker's
 * result goes back to the edit screen or a task's detail page, after which the saved description
 * is read back from the calendar or tasks provider. Uploads run UploadService as the upload dialog
 * starts it, against in-process Drive and Dropbox servers, with a Progress listener recording what
 * the service reports. The helpers chain in order: file before pick, pick inside
 * attachInEditScreen, then description to read the saved item.
 */
package com.welmerel.bizcal.ui.attachments;

import static com.welmerel.bizcal.ui.attachments.CloudFolderTasksTest.await;
import static com.welmerel.bizcal.ui.attachments.CloudFolderTasksTest.inBackground;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.CalendarContract;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dorderex.noos.SyncHost;
import com.dorderex.noos.auth.User;
import com.dorderex.noos.auth.UserService;
import com.dorderex.noos.auth.UserType;
import com.dorderex.noos.auth.android.AuthenticateSuccess;
import com.dropbox.core.android.AuthActivity;
import com.welmerel.bc2contract.TasksContract;
import com.welmerel.bizcal.HostProviders;
import com.welmerel.bizcal.data.attachments.UploadService;
import com.welmerel.bizcal.data.model.BaseItem;
import com.welmerel.bizcal.data.model.attachments.Attachment;
import com.welmerel.bizcal.data.model.events.CalendarModel;
import com.welmerel.bizcal.data.model.events.Event;
import com.welmerel.bizcal.data.model.events.EventAttendee;
import com.welmerel.bizcal.data.model.tasks.Task;
import com.welmerel.bizcal.data.ops.TaskLoaderHelper;
import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.EditActivity;
import com.welmerel.bizcal.ui.MainActivity;
import com.welmerel.bizcal.ui.content.detailfragment.DetailFragment;
import com.welmerel.bizcal.ui.dialogs.DialogActivity;
import com.welmerel.bizcal.ui.noos.dialog.AuthUserServiceDialogFragment;
import com.welmerel.bizcal.util.IntentUtil;
import com.welmerel.bizcal.util.Util;
import com.welmerel.bizcal.util.attachments.AttachmentUserUtil;
import com.welmerel.cloudstorage.CloudStorage;
import com.welmerel.cloudstorage.CloudStorageFileData;
import com.welmerel.cloudstorage.googledrive.GoogleDriveStorageService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import cloudstorage.server.DriveServer;
import cloudstorage.server.DropboxServer;
import noos.server.GoogleCalendarServer;

/** The attachment jobs as the attachment card starts them: the picker, the upload, attendee access. */
@RunWith(RobolectricTestRunner.class)
public class AttachmentJobsTest {

    /**
     * The application of the running test, set again in each setUp and used for settings, content
     * queries and the services the app starts.
     */
    private Application mApp;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        // The storage permissions are for the picker's device listing and the file writes; the
        // calendar ones are for the edit screen and the provider queries the tests read back.
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        // The app reads the storage directory once, as it stays on a device; Robolectric makes one per test.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(CloudStorage.Companion.getTOP_FOLDER_LOCAL_ANDROID()));
        // Done in each setUp, before any activity, service or provider query of the test is made.
        HostProviders.register();
    }

    /**
     * Creates the file under the storage directory set in setUp, making missing parent folders
     * first, and writes the bytes, replacing an existing file; the returned file's absolute path
     * is what the saved attachments are compared with.
     */
    private static File file(String path, byte[] bytes) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file;
    }

    /**
     * Matches a row by its shown name, with a slash appended for folders, so "Download/" finds
     * only the folder and "agenda.pdf" only the file; null items are skipped and -1 means not
     * listed yet, which the callers' waits rely on.
     */
    private static int position(AttachmentActivity picker, String name) {
        for (int i = 0; i < picker.getAdapter().getCount(); i++) {
            CloudStorageFileData cfd = picker.getAdapter().getItem(i);
            if (cfd != null && (cfd.getName() + (cfd.isFolder() ? "/" : "")).equals(name)) return i;
        }
        return -1;
    }

    /** Taps the picker's row of a file or folder ("name/") once the folder shows it. */
    private static void tap(AttachmentActivity picker, String name) throws InterruptedException {
        // The wait needs both an idle picker and a listed row, so the position is taken from a
        // settled adapter.
        await(() -> !picker.isOperationInProgress() && position(picker, name) >= 0);
        ListView list = picker.findViewById(R.id.attachment_file_picker_list);
        // The position is looked up again after the wait, and a view of that row is built from the
        // adapter and clicked, so the row view's own click listener runs.
        list.getAdapter().getView(position(picker, name), null, list).performClick();
    }

    /** Picks Download/name on the device in the picker the intent opens (the user chooses the device
     *  in its storage spinner, which may show a cloud account first, once the accounts have come in);
     *  returns the picker's result. */
    private static Intent pick(Intent pickerIntent, String name) throws InterruptedException {
        // setup takes the picker through create, start and resume, so it starts loading its
        // storages and accounts.
        AttachmentActivity picker = Robolectric.buildActivity(AttachmentActivity.class, pickerIntent).setup().get();
        AttachmentSpinner storage = picker.findViewById(R.id.attachment_storage_spinner);
        // Each pass that finds the picker idle without a Download folder touches the spinner and
        // selects the local device user again, so a selection made before the accounts arrived, or
        // changed by them, is repeated; the wait ends once the Download row is listed.
        await(() -> {
            if (!picker.isOperationInProgress() && position(picker, "Download/") < 0) {
                storage.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
                storage.setSelectionByValue(AttachmentUserUtil.generateLocalUser());
            }
            return position(picker, "Download/") >= 0;
        });
        // Opening Download and then tapping the file is the path a user takes; tapping the file is
        // what finishes the picker.
        tap(picker, "Download/");
        tap(picker, name);
        // The result code and intent are read only once the picker is finishing, after it has set
        // them.
        await(picker::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        return shadowOf(picker).getResultIntent();
    }

    /**
     * Returns the path column of the first row whose item column equals the id, or null when no
     * cursor or no row comes back; callers wait until it is non-null, since saving runs
     * asynchronously.
     */
    private String storedPath(Uri uri, String itemColumn, String itemId) {
        try (Cursor c = mApp.getContentResolver().query(uri, new String[]{"path"}, itemColumn + " = ?", new String[]{itemId}, null)) {
            return c != null && c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /** The saved description of the item with the title: a device file is kept in it. */
    private String description(Uri uri, String column, String titleColumn, String title) {
        // The title must match exactly; with several rows of one title, the first row the provider
        // returns is read.
        try (Cursor c = mApp.getContentResolver().query(uri, new String[]{column}, titleColumn + " = ?", new String[]{title}, null)) {
            return c != null && c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /** Opens the edit screen through the app's edit intent (MainActivity forwards it), names the
     *  item, and adds Download/agenda.pdf with the attachment card's add button. */
    private static EditActivity attachInEditScreen(int kind, long start, String title) throws InterruptedException {
        // MainActivity receives the edit intent and starts EditActivity from it; the test builds
        // the edit screen from that next started intent, so kind and start reach it unchanged.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, IntentUtil.getIntentEditView(RuntimeEnvironment.getApplication(), kind, null, start, true)).setup().get();
        EditActivity edit = Robolectric.buildActivity(EditActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ((EditText) edit.findViewById(R.id.editevent_event_title)).setText(title);
        // The add button starts the picker for a result; the test takes that request instead of
        // letting it run.
        edit.findViewById(R.id.attachment_card_add_attachment).performClick();
        ShadowActivity.IntentForResult started = shadowOf(edit).getNextStartedActivityForResult();
        // The request code the attachment card uses when it opens the picker.
        assertEquals(100, started.requestCode);
        // pick runs the picker to its result and receiveResult hands that result to the edit
        // screen under the same intent, as if the picker had returned; the title set above is
        // already in its field.
        shadowOf(edit).receiveResult(started.intent, Activity.RESULT_OK, pick(started.intent, "agenda.pdf"));
        return edit;
    }

    @Test
    public void aDeviceFileIsAttachedInTheEditScreenOpensAndIsSavedWithTheEventAndTheTask() throws Exception {
        // The bytes only start a PDF; the test checks paths and intents, not contents.
        File agenda = file("Download/agenda.pdf", "%PDF-1.4".getBytes());
        // As in ReturningUser.setUp, these mark the app as past onboarding before MainActivity is
        // built.
        SettingsHelper.Setup.setOnboardingPosition(mApp, 1000);
        SettingsHelper.Setup.setVersion(mApp, 100000);
        SettingsHelper.ProStatus.setTryProForFreeStarted(mApp, System.currentTimeMillis()); // attachments are a pro feature: the trial
        // A visible local calendar is inserted and waited for, so the edit screen has a calendar
        // to save the event in.
        CalendarModel calendar = new CalendarModel();
        calendar.setAccountName("me@example.com");
        calendar.setAccountType(CalendarContract.ACCOUNT_TYPE_LOCAL);
        calendar.setName("Home");
        calendar.setVisible(true);
        calendar.insertBlocking(mApp);
        // The start is one day, 86400000 ms, after now.
        EditActivity edit = attachInEditScreen(12399712, System.currentTimeMillis() + 86400000L, "Board meeting");

        // Tapping it on the card hands the file to a viewer app through the attachment file provider.
        ComponentName viewer = new ComponentName("org.example.viewer", "org.example.viewer.ViewActivity");
        // Registers an activity with a filter for viewing application/pdf, so the view intent the
        // card starts resolves to it.
        shadowOf(mApp.getPackageManager()).addActivityIfNotPresent(viewer);
        IntentFilter pdf = new IntentFilter(Intent.ACTION_VIEW);
        pdf.addCategory(Intent.CATEGORY_DEFAULT);
        pdf.addDataType("application/pdf");
        shadowOf(mApp.getPackageManager()).addIntentFilterForActivity(viewer, pdf);
        edit.findViewById(R.id.attachment_card_item_row).performClick();
        Intent view = shadowOf(edit).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The expected URI is the provider's authority, then its external root, then the file's
        // path under the storage directory.
        assertEquals("content://com.welmerel.bizcal.huawei.fileprovider2/external/Download/agenda.pdf", view.getData().toString());

        // Done saves asynchronously, so the description is awaited before it is parsed.
        edit.findViewById(R.id.actionbar_done).performClick();
        await(() -> description(CalendarContract.Events.CONTENT_URI, "description", "title", "Board meeting") != null);
        // The first attachment parsed from the description must point at the device file's
        // absolute path with "Local" as its storage.
        Attachment attachment = Attachment.fromDescription(description(CalendarContract.Events.CONTENT_URI, "description", "title", "Board meeting")).get(0);
        assertEquals(agenda.getAbsolutePath(), attachment.getPath());
        assertEquals("Local", attachment.getCloudStorage());

        // The same device file is attached a second time, with a zero start; this item is then
        // looked up in the tasks provider.
        attachInEditScreen(34672342, 0, "Print the agenda").findViewById(R.id.actionbar_done).performClick();
        await(() -> description(TasksContract.Tasks.CONTENT_URI, "task_description", "task_title", "Print the agenda") != null);
        assertEquals(agenda.getAbsolutePath(), Attachment.fromDescription(
                description(TasksContract.Tasks.CONTENT_URI, "task_description", "task_title", "Print the agenda")).get(0).getPath());
    }

    @Test
    public void aDeviceFileAttachedOnATasksDetailPageIsSavedAtOnce() throws Exception {
        File scan = file("Download/scan.pdf", "%PDF-1.4".getBytes());
        SettingsHelper.Setup.setOnboardingPosition(mApp, 1000);
        SettingsHelper.Setup.setVersion(mApp, 100000);
        // The task is saved in a task list and loaded back through TaskLoaderHelper, so the detail
        // page gets the item as the tasks list would give it.
        Task task = new Task();
        task.setCollectionId("local_tasklist");
        task.setTitle("File the scan");
        task.setTimeZone("UTC");
        task.saveBlocking(mApp, 0, null, false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (BaseItem item : TaskLoaderHelper.loadTasks(mApp, null, true, false, 0, false)) {
            if (item.getTitle().equals("File the scan")) main.showEvent(item, 0); // as the tasks list loads it
        }
        // showEvent replaces the main content; the wait ends once a DetailFragment is there.
        await(() -> main.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof DetailFragment);
        main.getSupportFragmentManager().findFragmentById(R.id.main_content).getView().findViewById(R.id.attachment_card_add_attachment).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        // No request code is checked here; the result goes to MainActivity, which hosts the detail
        // fragment.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, pick(started.intent, "scan.pdf"));
        // Nothing presses done: the detail page saves by itself, and since the task already has a
        // description, the wait checks for the file name rather than for a non-null value.
        await(() -> { String d = description(TasksContract.Tasks.CONTENT_URI, "task_description", "task_title", "File the scan"); return d != null && d.contains("scan.pdf"); });
        assertEquals(scan.getAbsolutePath(), Attachment.fromDescription(
                description(TasksContract.Tasks.CONTENT_URI, "task_description", "task_title", "File the scan")).get(0).getPath());
    }

    /** Records what the upload service reports. */
    private static final class Progress implements UploadService.UpdateListener {
        /**
         * Volatile so that values written on whatever thread the service reports from are seen by
         * the test's waits.
         */
        volatile long uploaded;
        volatile String url;
        volatile String error;

        public void onUploadUpdate(long uploadedBytes, long totalBytes, boolean finished, boolean cancelled, String localUrl) {
            // Keeps the largest count reported, so a later smaller report can't lower it; the test
            // checks it reaches the file's size.
            uploaded = Math.max(uploaded, uploadedBytes);
            // A report without a url leaves an earlier one in place; the tests take a set url as
            // the upload having finished.
            if (localUrl != null) url = localUrl;
        }

        /**
         * The total isn't needed by the tests.
         */
        public void onUploadInit(long totalBytes) {}

        public void onUploadError(String message) {
            // String.valueOf turns a null message into "null", so an error is recorded either way
            // and waits on error != null end.
            error = String.valueOf(message);
        }
    }

    /** Starts the upload service as the upload dialog does and listens to it. */
    private UploadService upload(String token, User user, File file, Progress progress) {
        // The user and the file go in as Gson JSON; the file data has an empty id, the absolute
        // path and the name.
        UploadService.runService(mApp, token, Util.getGson().toJson(user),
                Util.getGson().toJson(new CloudStorageFileData("", file.getAbsolutePath(), file.getName())));
        // The start is only recorded on the shadow application; the test builds the service from
        // that intent and runs create and one start command itself.
        UploadService service = Robolectric.buildService(UploadService.class, shadowOf(mApp).getNextStartedService())
                .create().startCommand(0, 1).get();
        // The listener is registered only after startCommand has returned.
        service.registerListener(progress);
        return service;
    }

    private static User driveUser(String email) {
        // The id is "g-" plus the email, and Google Drive is the user's only service.
        return new User("g-" + email, UserType.GOOGLE_PLAY_SERVICES, email, Collections.singleton(UserService.GOOGLE_DRIVE), Collections.emptySet());
    }

    @Test
    public void aFileIsUploadedToDriveWithProgress() throws Exception {
        User user = driveUser("gil@example.com");
        String token = DriveServer.get().signIn(user.getEmail());
        // 20000 zero bytes, so both the reported progress and the stored size can be checked
        // against that count.
        File scan = file("DCIM/scan.jpg", new byte[20000]);
        Progress progress = new Progress();
        upload(token, user, scan, progress);
        // Waits for either outcome, so a failure ends the wait and shows in the assertion below.
        await(() -> progress.url != null || progress.error != null);
        assertNull(progress.error);
        assertTrue(progress.url, progress.url.contains("drive.google"));
        assertTrue(progress.uploaded >= 20000);

        // The upload created the default folder and keeps it for the account's next uploads.
        CloudStorageFileData folder = Util.getGson().fromJson(
                com.welmerel.bizcal.data.settings.SettingsHelper.Attachments.getUploadFolderPathForAccount(mApp, user.getId()), CloudStorageFileData.class);
        // The folder the upload created and saved for the account, read back from the settings.
        assertEquals("Business Calendar 2", folder.getName());
        // Lists that folder on the server with a service built from the same token, run through
        // inBackground.
        List<CloudStorageFileData> files = inBackground(() -> CloudStorage.Companion.service(user.getType(), token).listFilesInFolder(folder));
        assertEquals("scan.jpg", files.get(0).getName());
        assertEquals(20000, files.get(0).getSize());
    }

    @Test
    public void anUploadTheServerRefusesReportsAnErrorAndStops() throws Exception {
        User user = driveUser("rae@example.com");
        String token = DriveServer.get().signIn(user.getEmail());
        // Revoking after sign-in leaves the token for the server to refuse.
        DriveServer.get().revoke(user.getEmail());
        Progress progress = new Progress();
        UploadService service = upload(token, user, file("DCIM/refused.jpg", new byte[100]), progress);
        await(() -> progress.error != null);
        assertNull(progress.url);
        // The service must have stopped itself after reporting the error.
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    /** A Google account added through the app's sign-in with Drive: the picker lists its Drive. */
    @Test
    public void theDriveOfAGoogleAccountSignedInInTheAppIsBrowsedInThePicker() throws Exception {
        // The sync host is started before any sign-in goes through it.
        SyncHost.start();
        String web = DriveServer.get().signIn("ida@example.com"); // a file made on the web
        CloudStorageFileData plan = new CloudStorageFileData("", "|noos-sep|plan.pdf", "plan.pdf");
        // A parent id of "root" puts the file at the top of the Drive.
        plan.setParentId("root");
        inBackground(() -> CloudStorage.Companion.service(UserType.GOOGLE_OPEN_ID, web).uploadFile(plan, new ByteArrayInputStream(new byte[10]), 10, true));
        // The calendar server is reset so the sign-in starts from no earlier state.
        GoogleCalendarServer.get().reset();
        // Signs in "g-9" with Drive among its services; the picker must find this account's Drive.
        SyncHost.signIn(GoogleCalendarServer.get(), UserType.GOOGLE_OPEN_ID, EnumSet.of(UserService.GOOGLE_DRIVE), "g-9", "ida@example.com");

        // The picker gets no storage from its intent; listing plan.pdf requires it to have picked
        // up the signed-in account's Drive.
        AttachmentActivity picker = Robolectric.buildActivity(AttachmentActivity.class, AttachmentActivity.getIntent(mApp, null, 0, null)).setup().get();
        await(() -> position(picker, "plan.pdf") >= 0);
    }

    /**
     * The browser's part of the Dropbox sign-in the activity started: the SDK's AuthActivity opens
     * Dropbox's authorization page, which redirects back with a token of the account.
     */
    private static void signInToDropbox(Activity activity, String email) {
        // The activity started the SDK's AuthActivity for a result; that intent is replayed into a
        // real AuthActivity.
        Intent start = shadowOf(activity).getNextStartedActivityForResult().intent;
        ActivityController<AuthActivity> auth = Robolectric.buildActivity(AuthActivity.class, start).setup();
        // AuthActivity opens the authorization page; its k and state query parameters are read
        // back for the redirect.
        Uri page = shadowOf(auth.get()).getNextStartedActivity().getData();
        // The redirect uses the scheme "db-" plus the k value, carries the server's token as
        // oauth_token_secret and echoes state; newIntent delivers it as the browser's return
        // would.
        auth.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("db-" + page.getQueryParameter("k") + "://1/connect?oauth_token=oauth2:&oauth_token_secret="
                + DropboxServer.get().signIn(email) + "&uid=1&state=" + page.getQueryParameter("state"))));
        // AuthActivity's result goes back to the activity that started the sign-in, under the
        // original intent.
        shadowOf(activity).receiveResult(start, shadowOf(auth.get()).getResultCode(), shadowOf(auth.get()).getResultIntent());
    }

    /**
     * A Dropbox account added on the accounts screen through the app's sign-in: a device file attached
     * in the edit screen is uploaded to its Dropbox, and signing in again finds its stored token good.
     */
    @Test
    @org.robolectric.annotation.Config(shadows = com.welmerel.bizcal.ui.content.ShadowSyncStatusContentResolver.class)
    public void aDeviceFileIsUploadedToTheDropboxOfAnAccountAddedInTheApp() throws Exception {
        file("Download/agenda.pdf", "%PDF-1.4".getBytes());
        SettingsHelper.Setup.setOnboardingPosition(mApp, 1000);
        SettingsHelper.Setup.setVersion(mApp, 100000);
        SettingsHelper.ProStatus.setTryProForFreeStarted(mApp, System.currentTimeMillis());
        DropboxServer.get(); // the setting points the app at it before the app reads it
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.changeNavigation(12, false);
        // The accounts list appearing shows the navigation change has taken effect.
        await(() -> main.findViewById(R.id.accounts_recyclerview) != null);
        shadowOf(main).clickMenuItem(R.id.accounts_show_all);
        shadowOf(main).clickMenuItem(R.id.accounts_add_account);
        // The add-account menu item shows the service chooser; wait until its fragment is added.
        await(() -> main.getSupportFragmentManager().findFragmentByTag(AuthUserServiceDialogFragment.TAG) != null);
        RecyclerView services = ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag(AuthUserServiceDialogFragment.TAG))
                .requireDialog().findViewById(R.id.dialog_recyclerview);
        services.findViewHolderForAdapterPosition(services.getAdapter().getItemCount() - 1).itemView
                .findViewById(R.id.accounts_list_item_layout).performClick(); // Dropbox, the last row
        signInToDropbox(main, "dee@example.com");
        // Sign-in is complete once the default upload user's JSON names the account;
        // String.valueOf lets the wait run while the setting is still null.
        await(() -> String.valueOf(SettingsHelper.Attachments.getDefaultUploadUser(mApp)).contains("dee@example.com"));
        User user = Util.getGson().fromJson(SettingsHelper.Attachments.getDefaultUploadUser(mApp), User.class);

        // The card asks where the device file goes: the Dropbox account; its upload dialog runs the
        // upload service, which the host binds and starts.
        EditActivity edit = attachInEditScreen(34672342, 0, "Send the agenda");
        // After the pick, the card starts a dialog for a result asking where the device file goes.
        ShadowActivity.IntentForResult asked = shadowOf(edit).getNextStartedActivityForResult();
        DialogActivity storage = Robolectric.buildActivity(DialogActivity.class, asked.intent).setup().get();
        // The positive button accepts the Dropbox account the dialog offers, and its result goes
        // back to the edit screen under the dialog's intent.
        storage.findViewById(R.id.dialog_positive_button).performClick();
        shadowOf(edit).receiveResult(asked.intent, shadowOf(storage).getResultCode(), shadowOf(storage).getResultIntent());
        // The service is created first and its binder registered for UploadService, so when the
        // upload dialog binds it gets this instance.
        ServiceController<UploadService> service = Robolectric.buildService(UploadService.class).create();
        shadowOf(mApp).setComponentNameAndServiceForBindService(new ComponentName(mApp, UploadService.class), service.get().onBind(null));
        // The upload dialog's request (105): the host keeps one queue for the starts of all activities,
        // so one by the still open accounts screen can come first.
        ShadowActivity.IntentForResult uploading;
        // Requests with any other code are taken off the queue and dropped.
        do {
            await(() -> shadowOf(edit).peekNextStartedActivityForResult() != null);
            uploading = shadowOf(edit).getNextStartedActivityForResult();
        } while (uploading.requestCode != 105);
        // Only create and start run here; resume comes after the service has its start command.
        ActivityController<DialogActivity> upload = Robolectric.buildActivity(DialogActivity.class, uploading.intent).create().start();
        List<Intent> started = shadowOf(mApp).getAllStartedServices(); // its binding, then its start
        // The last started service intent is the upload's start, delivered to the bound instance.
        service.withIntent(started.get(started.size() - 1)).startCommand(0, 1);
        upload.resume().visible();
        await(upload.get()::isFinishing);
        // The upload dialog's result goes back to the edit screen before done saves the task.
        shadowOf(edit).receiveResult(uploading.intent, shadowOf(upload.get()).getResultCode(), shadowOf(upload.get()).getResultIntent());
        edit.findViewById(R.id.actionbar_done).performClick();
        await(() -> description(TasksContract.Tasks.CONTENT_URI, "task_description", "task_title", "Send the agenda") != null);
        Attachment attachment = Attachment.fromDescription(description(TasksContract.Tasks.CONTENT_URI, "task_description", "task_title", "Send the agenda")).get(0);
        // The saved attachment now names Dropbox and carries a Dropbox URL instead of a device
        // path.
        assertEquals("Dropbox", attachment.getCloudStorage());
        assertTrue(attachment.getUrl(), attachment.getUrl().contains("dropbox"));

        // It is in the account's Dropbox, in the app's upload folder.
        CloudStorageFileData folder = Util.getGson().fromJson(SettingsHelper.Attachments.getUploadFolderPathForAccount(mApp, user.getId()), CloudStorageFileData.class);
        // A fresh sign-in gives a token to list the account's upload folder with.
        String token = DropboxServer.get().signIn("dee@example.com");
        assertEquals("agenda.pdf", inBackground(() -> CloudStorage.Companion.service(UserType.DROPBOX, token).listFilesInFolder(folder)).get(0).getName());
        // Signing in again (as the accounts screen's re-sign-in does) checks the stored token with Dropbox.
        assertTrue(SyncHost.await(SyncHost.users().authenticate(main, user.getId(), user.getServices())) instanceof AuthenticateSuccess);
    }

    @Test
    public void attendeesGetAccessToTheEventsDriveFiles() throws Exception {
        String token = DriveServer.get().signIn("gil@example.com");
        // The cast holds because the service for this user type is the Drive one.
        GoogleDriveStorageService drive = (GoogleDriveStorageService) CloudStorage.Companion.service(UserType.GOOGLE_PLAY_SERVICES, token);
        CloudStorageFileData plan = new CloudStorageFileData("", "|noos-sep|plan.pdf", "plan.pdf");
        plan.setParentId("root");
        CloudStorageFileData uploaded = inBackground(() -> drive.uploadFile(plan, new ByteArrayInputStream(new byte[10]), 10, true));

        // Item id "52" ties the event to the attachment saved below; its organizer is also one of
        // the attendees.
        Event event = new Event();
        event.setItemId("52");
        event.setAccountName("gil@example.com");
        event.setAccountType("com.google");
        ArrayList<EventAttendee> attendees = new ArrayList<>();
        for (String email : List.of("gil@example.com", "ann@example.com", "bob@example.com")) {
            EventAttendee attendee = new EventAttendee();
            attendee.setEmail(email);
            attendees.add(attendee);
        }
        event.setAttendees(attendees);
        // The attachment carries the uploaded file's share link and path and the owner's email;
        // the test waits for its row in the event attachments table.
        new Attachment(null, "52", null, uploaded.getShareLink(), uploaded.getPath(), "plan.pdf", "application/pdf",
                "Google Drive", "", "gil@example.com", 2).save(mApp, true);
        await(() -> storedPath(TasksContract.EventAttachments.CONTENT_URI, "eventId", "52") != null);

        AtomicReference<String> done = new AtomicReference<>();
        // The callback's value is recorded through String.valueOf, so a null, meaning no error,
        // becomes "null".
        SetAttendeeGoogleAttachmentAccessTask.runTask(mApp, drive, 2, event, e -> done.set(String.valueOf(e)));
        await(() -> done.get() != null);
        assertEquals("null", done.get());
        // Both other attendees got writer access; the owner, though an attendee too, is not in the
        // shared list.
        assertEquals("{ann@example.com=writer, bob@example.com=writer}", DriveServer.get().sharedWith("gil@example.com", uploaded.getId()).toString());
    }
}
