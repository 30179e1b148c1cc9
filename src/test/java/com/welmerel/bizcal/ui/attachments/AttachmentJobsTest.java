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
import android.widget.ListView;

import com.dorderex.noos.auth.User;
import com.dorderex.noos.auth.UserService;
import com.dorderex.noos.auth.UserType;
import com.welmerel.bc2contract.TasksContract;
import com.welmerel.bizcal.HostProviders;
import com.welmerel.bizcal.data.attachments.UploadService;
import com.welmerel.bizcal.data.model.BaseItem;
import com.welmerel.bizcal.data.model.attachments.Attachment;
import com.welmerel.bizcal.data.model.events.Event;
import com.welmerel.bizcal.data.model.events.EventAttendee;
import com.welmerel.bizcal.data.model.tasks.Task;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.util.Util;
import com.welmerel.bizcal.util.attachments.AttachmentUserUtil;
import com.welmerel.bizcal.util.attachments.BaseUtil;
import com.welmerel.cloudstorage.CloudStorage;
import com.welmerel.cloudstorage.CloudStorageFileData;
import com.welmerel.cloudstorage.googledrive.GoogleDriveStorageService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import cloudstorage.server.DriveServer;

/** The attachment jobs as the attachment card starts them: the picker, the upload, attendee access. */
@RunWith(RobolectricTestRunner.class)
public class AttachmentJobsTest {

    private Application mApp;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        HostProviders.register();
        // The app reads the storage directory once, as it stays on a device; Robolectric makes one per test.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(CloudStorage.Companion.getTOP_FOLDER_LOCAL_ANDROID()));
    }

    private static File file(String path, byte[] bytes) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file;
    }

    private static int position(AttachmentActivity picker, String name) {
        for (int i = 0; i < picker.getAdapter().getCount(); i++) {
            CloudStorageFileData cfd = picker.getAdapter().getItem(i);
            if (cfd != null && (cfd.getName() + (cfd.isFolder() ? "/" : "")).equals(name)) return i;
        }
        return -1;
    }

    /** Taps the picker's row of a file or folder ("name/") once the folder shows it. */
    private static void tap(AttachmentActivity picker, String name) throws InterruptedException {
        await(() -> !picker.isOperationInProgress() && position(picker, name) >= 0);
        ListView list = picker.findViewById(R.id.attachment_file_picker_list);
        list.getAdapter().getView(position(picker, name), null, list).performClick();
    }

    /** Opens the picker for the item as the attachment card does, picks Download/name on the
     *  device and returns the picker's result. */
    private Intent pick(BaseItem item, String name) throws InterruptedException {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AttachmentUserUtil.continueAfterPermissionGranted(host, item, 0);
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(100, started.requestCode);
        AttachmentActivity picker = Robolectric.buildActivity(AttachmentActivity.class, started.intent).setup().get();
        tap(picker, "Download/");
        tap(picker, name);
        await(picker::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        return shadowOf(picker).getResultIntent();
    }

    private String storedPath(Uri uri, String itemColumn, String itemId) {
        try (Cursor c = mApp.getContentResolver().query(uri, new String[]{"path"}, itemColumn + " = ?", new String[]{itemId}, null)) {
            return c != null && c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Test
    public void aDeviceFileIsAttachedToAnEventAndATaskAndOpens() throws Exception {
        File agenda = file("Download/agenda.pdf", "%PDF-1.4".getBytes());
        Event event = new Event();
        event.setItemId("41");
        event.setAccountName("me@example.com");
        event.setAccountType("LOCAL");
        Intent result = pick(event, "agenda.pdf");
        assertEquals(List.of(agenda.getAbsolutePath()), result.getStringArrayListExtra("file_path"));
        assertEquals(List.of("Local"), result.getStringArrayListExtra("file_storage"));
        Attachment attachment = BaseUtil.getAttachmentsFromIntent(result, event).get(0);
        attachment.save(mApp, true);

        Task task = new Task();
        task.setItemId("7");
        task.setAccountName("me@example.com");
        task.setAccountType("LOCAL");
        BaseUtil.getAttachmentsFromIntent(pick(task, "agenda.pdf"), task).get(0).save(mApp, false);
        await(() -> storedPath(TasksContract.EventAttachments.CONTENT_URI, "eventId", "41") != null
                && storedPath(TasksContract.TaskAttachments.CONTENT_URI, "taskId", "7") != null);
        assertEquals(agenda.getAbsolutePath(), storedPath(TasksContract.EventAttachments.CONTENT_URI, "eventId", "41"));
        assertEquals(agenda.getAbsolutePath(), storedPath(TasksContract.TaskAttachments.CONTENT_URI, "taskId", "7"));

        // Opening it hands the file to a viewer app through the attachment file provider.
        ComponentName viewer = new ComponentName("org.example.viewer", "org.example.viewer.ViewActivity");
        shadowOf(mApp.getPackageManager()).addActivityIfNotPresent(viewer);
        IntentFilter pdf = new IntentFilter(Intent.ACTION_VIEW);
        pdf.addCategory(Intent.CATEGORY_DEFAULT);
        pdf.addDataType("application/pdf");
        shadowOf(mApp.getPackageManager()).addIntentFilterForActivity(viewer, pdf);
        AttachmentActivity activity = Robolectric.buildActivity(AttachmentActivity.class, AttachmentActivity.getIntent(mApp, event, 0, null)).setup().get();
        await(() -> activity.mUserServiceViewModel.getAttachmentUsers() != null);
        BaseUtil.openAttachment(activity, attachment);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content://com.welmerel.bizcal.huawei.fileprovider2/external/Download/agenda.pdf", view.getData().toString());
    }

    /** Records what the upload service reports. */
    private static final class Progress implements UploadService.UpdateListener {
        volatile long uploaded;
        volatile String url;
        volatile String error;

        public void onUploadUpdate(long uploadedBytes, long totalBytes, boolean finished, boolean cancelled, String localUrl) {
            uploaded = Math.max(uploaded, uploadedBytes);
            if (localUrl != null) url = localUrl;
        }

        public void onUploadInit(long totalBytes) {}

        public void onUploadError(String message) {
            error = String.valueOf(message);
        }
    }

    /** Starts the upload service as the upload dialog does and listens to it. */
    private UploadService upload(String token, User user, File file, Progress progress) {
        UploadService.runService(mApp, token, Util.getGson().toJson(user),
                Util.getGson().toJson(new CloudStorageFileData("", file.getAbsolutePath(), file.getName())));
        UploadService service = Robolectric.buildService(UploadService.class, shadowOf(mApp).getNextStartedService())
                .create().startCommand(0, 1).get();
        service.registerListener(progress);
        return service;
    }

    private static User driveUser(String email) {
        return new User("g-" + email, UserType.GOOGLE_PLAY_SERVICES, email, Collections.singleton(UserService.GOOGLE_DRIVE), Collections.emptySet());
    }

    @Test
    public void aFileIsUploadedToDriveWithProgress() throws Exception {
        User user = driveUser("gil@example.com");
        String token = DriveServer.get().signIn(user.getEmail());
        File scan = file("DCIM/scan.jpg", new byte[20000]);
        Progress progress = new Progress();
        upload(token, user, scan, progress);
        await(() -> progress.url != null || progress.error != null);
        assertNull(progress.error);
        assertTrue(progress.url, progress.url.contains("drive.google"));
        assertTrue(progress.uploaded >= 20000);

        // The upload created the default folder and keeps it for the account's next uploads.
        CloudStorageFileData folder = Util.getGson().fromJson(
                com.welmerel.bizcal.data.settings.SettingsHelper.Attachments.getUploadFolderPathForAccount(mApp, user.getId()), CloudStorageFileData.class);
        assertEquals("Business Calendar 2", folder.getName());
        List<CloudStorageFileData> files = inBackground(() -> CloudStorage.Companion.service(user.getType(), token).listFilesInFolder(folder));
        assertEquals("scan.jpg", files.get(0).getName());
        assertEquals(20000, files.get(0).getSize());
    }

    @Test
    public void anUploadTheServerRefusesReportsAnErrorAndStops() throws Exception {
        User user = driveUser("rae@example.com");
        String token = DriveServer.get().signIn(user.getEmail());
        DriveServer.get().revoke(user.getEmail());
        Progress progress = new Progress();
        UploadService service = upload(token, user, file("DCIM/refused.jpg", new byte[100]), progress);
        await(() -> progress.error != null);
        assertNull(progress.url);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void attendeesGetAccessToTheEventsDriveFiles() throws Exception {
        String token = DriveServer.get().signIn("gil@example.com");
        GoogleDriveStorageService drive = (GoogleDriveStorageService) CloudStorage.Companion.service(UserType.GOOGLE_PLAY_SERVICES, token);
        CloudStorageFileData plan = new CloudStorageFileData("", "|noos-sep|plan.pdf", "plan.pdf");
        plan.setParentId("root");
        CloudStorageFileData uploaded = inBackground(() -> drive.uploadFile(plan, new ByteArrayInputStream(new byte[10]), 10, true));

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
        new Attachment(null, "52", null, uploaded.getShareLink(), uploaded.getPath(), "plan.pdf", "application/pdf",
                "Google Drive", "", "gil@example.com", 2).save(mApp, true);
        await(() -> storedPath(TasksContract.EventAttachments.CONTENT_URI, "eventId", "52") != null);

        AtomicReference<String> done = new AtomicReference<>();
        SetAttendeeGoogleAttachmentAccessTask.runTask(mApp, drive, 2, event, e -> done.set(String.valueOf(e)));
        await(() -> done.get() != null);
        assertEquals("null", done.get());
        assertEquals("{ann@example.com=writer, bob@example.com=writer}", DriveServer.get().sharedWith("gil@example.com", uploaded.getId()).toString());
    }
}
