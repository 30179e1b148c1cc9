/*
 * Exercises the file picker's folder tasks (CreateCloudFolderAsyncTask,
 * NavigateFilePickerUpAsyncTask, FinishAttachAsyncTask) and direct CloudStorage calls under
 * Robolectric, for accounts signed in on DropboxServer and DriveServer. Each test signs in by
 * email to get a token and builds a CloudStorage service for that user type and token. It then
 * either starts a task with a listener that writes its outcome into an AtomicReference, or runs a
 * storage call on a worker thread through inBackground. Both paths join in await, which pumps the
 * main looper so callbacks posted there run, and polls until the recorded value appears. The
 * assertions then check returned paths, listings, parent ids, share links and granted permissions.
 */
package com.welmerel.bizcal.ui.attachments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dorderex.noos.auth.User;
import com.dorderex.noos.auth.UserService;
import com.dorderex.noos.auth.UserType;
import com.welmerel.cloudstorage.CloudStorage;
import com.welmerel.cloudstorage.CloudStorageFileData;
import com.welmerel.cloudstorage.googledrive.GoogleDriveStorageService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.google.api.client.googleapis.batch.json.JsonBatchCallback;
import com.google.api.client.googleapis.json.GoogleJsonError;
import com.google.api.client.http.HttpHeaders;
import com.google.api.services.drive.model.Permission;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import cloudstorage.server.CloudStorageServer;
import cloudstorage.server.DriveServer;
import cloudstorage.server.DropboxServer;

/** The file picker's folder jobs (create, go up, share links) against the Dropbox and Drive stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class CloudFolderTasksTest {

    /**
     * Gives up after 1000 rounds. Each round idles the main looper so queued main-thread work,
     * such as a task's post-execute callback, runs, then sleeps 10 ms, so the limit is about 10
     * seconds plus looper time.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Re-evaluates the condition instead of trusting the loop counter, so a condition that
        // turns true in the last round still passes.
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Runs a storage call off the main thread, as the app's tasks do, and waits for it. */
    static <T> T inBackground(Callable<T> call) throws InterruptedException {
        // Typed as Object so that one slot can carry either the call's result or the exception it
        // threw.
        AtomicReference<Object> result = new AtomicReference<>();
        new Thread(() -> {
            try {
                result.set(call.call());
            } catch (Exception e) {
                result.set(e);
            }
        }).start();
        // The wait ends only on a non-null value, so a call that returns null never completes and
        // ends in the "timed out" failure.
        await(() -> result.get() != null);
        // Rethrows a worker-thread exception on the test thread so that it fails the test instead
        // of dying with the thread.
        if (result.get() instanceof Exception) throw new AssertionError(result.get());
        // The unchecked cast means a wrong T shows up as a ClassCastException at the caller, not
        // here.
        @SuppressWarnings("unchecked") T value = (T) result.get();
        return value;
    }

    /** Creates a folder with the task; "created", "invalid" or "failed". */
    private static String createFolder(User user, String token, CloudStorageFileData folder, String name) throws InterruptedException {
        // onPreExecuteCalled records nothing, so the wait below lasts until one of the three
        // post-execute callbacks fires.
        AtomicReference<String> result = new AtomicReference<>();
        CreateCloudFolderAsyncTask.runTask(user, token, folder, name, new CreateCloudFolderAsyncTask.OnAsyncTaskMethodsCalledListener() {
            public void onPreExecuteCalled() {}
            public void onPostExecuteCalledValid(User u) { result.set("created"); }
            public void onPostExecuteCalledInvalid() { result.set("invalid"); }
            public void onPostExecuteCalledFolderAlreadyExists() { result.set("failed"); }
        });
        await(() -> result.get() != null);
        return result.get();
    }

    private static List<String> names(List<CloudStorageFileData> files) {
        List<String> names = new ArrayList<>();
        // A trailing "/" marks folders, so the listing assertions tell the folder "2026/" apart
        // from a file of the same name.
        for (CloudStorageFileData file : files) names.add(file.getName() + (file.isFolder() ? "/" : ""));
        return names;
    }

    private static User user(String id, UserType type, UserService service) {
        return new User(id, type, id + "@example.com", Collections.singleton(service), Collections.emptySet());
    }

    @Test
    public void dropboxFoldersAreCreatedBrowsedAndFilesShared() throws Exception {
        CloudStorageServer server = DropboxServer.get();
        User user = user("dana", UserType.DROPBOX, UserService.DROPBOX_FULL);
        String token = server.signIn(user.getEmail());
        CloudStorage storage = CloudStorage.Companion.service(UserType.DROPBOX, token);
        CloudStorageFileData root = CloudStorage.Companion.getRootFolder(UserType.DROPBOX);

        assertEquals("created", createFolder(user, token, root, "Reports"));
        // Creating "reports" after "Reports" in the same folder reports the already-exists
        // outcome, so a name differing only in letter case counts as a clash.
        assertEquals("failed", createFolder(user, token, root, "reports"));
        // A name containing "/" is rejected through the invalid callback rather than being created
        // as nested folders.
        assertEquals("invalid", createFolder(user, token, root, "a/b"));
        // Takes the first root entry as Reports; the path assertion on the next line confirms that
        // choice.
        CloudStorageFileData reports = inBackground(() -> storage.listFilesInFolder(root)).get(0);
        assertEquals("|noos-sep|Reports", reports.getPath());
        assertEquals("created", createFolder(user, token, reports, "2026"));
        byte[] text = "minutes".getBytes();
        // The file's path is written by hand in the stored form, with each name preceded by
        // "|noos-sep|", and notes.txt as the last segment.
        inBackground(() -> storage.uploadFile(new CloudStorageFileData("", "|noos-sep|Reports|noos-sep|notes.txt", "notes.txt"),
                new ByteArrayInputStream(text), text.length, true));
        List<CloudStorageFileData> inReports = inBackground(() -> storage.listFilesInFolder(reports));
        // The expected list fixes the order in which the listing returns entries: the folder
        // before the file.
        assertEquals(List.of("2026/", "notes.txt"), names(inReports));

        // Going up from a Dropbox folder needs no call: the parent is found by its path.
        AtomicReference<String> parentId = new AtomicReference<>();
        // Goes up from the 2026 folder, the first entry of the Reports listing.
        NavigateFilePickerUpAsyncTask.runTask(user, token, inReports.get(0), new NavigateFilePickerUpAsyncTask.OnAsyncTaskMethodsCalledListener() {
            public void onPreExecuteCalled() {}
            public void onPostExecuteCalled(Exception e, String id) { parentId.set(id); }
        });
        await(() -> parentId.get() != null);
        // The id the task returns, passed to getParentFileDataFolder, rebuilds the Reports path.
        assertEquals("|noos-sep|Reports", inReports.get(0).getParentFileDataFolder(parentId.get()).getPath());

        // Finishing the pick gives each file a share link, the same one each time.
        HashMap<String, CloudStorageFileData> picked = new HashMap<>();
        // The picked map is keyed by a slash path, and the task's result map is looked up by that
        // same key.
        picked.put("/Reports/notes.txt", inReports.get(1));
        AtomicReference<HashMap<String, CloudStorageFileData>> done = new AtomicReference<>();
        FinishAttachAsyncTask.runTask(picked, user, token, new FinishAttachAsyncTask.OnAsyncTaskMethodsCalledListener() {
            public void onPreExecuteCalled() {}
            public void onPostExecuteCalled(HashMap<String, CloudStorageFileData> cfds) { done.set(cfds); }
            public void onPostExecuteErrorCalled(Exception e) { throw new AssertionError(e); }
        });
        await(() -> done.get() != null);
        String link = done.get().get("/Reports/notes.txt").getShareLink();
        // Checks only that the link mentions dropbox, not its full form.
        assertTrue(link, link.contains("dropbox"));
        assertEquals(link, inBackground(() -> storage.createShareLink(inReports.get(1))));
    }

    @Test
    public void driveFoldersAreCreatedBrowsedAndSharedWithAttendees() throws Exception {
        DriveServer server = DriveServer.get();
        User user = user("ivo", UserType.GOOGLE_PLAY_SERVICES, UserService.GOOGLE_DRIVE);
        String token = server.signIn(user.getEmail());
        // The cast to GoogleDriveStorageService lets the test call requestAccess on the
        // Drive-specific type further down.
        GoogleDriveStorageService storage = (GoogleDriveStorageService) CloudStorage.Companion.service(user.getType(), token);
        CloudStorageFileData root = CloudStorage.Companion.getRootFolder(user.getType());

        // The returned folder carries the id the server assigned, which the upload below uses as
        // its parent.
        CloudStorageFileData trips = inBackground(() -> storage.createFolder(root.getChildFileDataFolder("Trips")));
        CloudStorageFileData photo = new CloudStorageFileData("", "|noos-sep|Trips|noos-sep|beach.png", "beach.png");
        // Places the photo under Trips by id, in addition to the path written in the stored form.
        photo.setParentId(trips.getId());
        // Four bytes, so the listed size must come out as 4.
        byte[] png = {(byte) 0x89, 'P', 'N', 'G'};
        inBackground(() -> storage.uploadFile(photo, new ByteArrayInputStream(png), png.length, true));
        CloudStorageFileData uploaded = inBackground(() -> storage.listFilesInFolder(trips)).get(0);
        // Root lists only Trips, which shows that the photo went into the folder and not to root.
        assertEquals(List.of("Trips/"), names(inBackground(() -> storage.listFilesInFolder(root))));
        assertEquals("|noos-sep|Trips|noos-sep|beach.png", uploaded.getPath());
        assertEquals(4, uploaded.getSize());
        // The listing fills in both a thumbnail link and a Drive share link for the uploaded file.
        assertNotNull(uploaded.getThumbnailLink());
        assertTrue(uploaded.getShareLink().contains("drive.google"));

        // Up from "Trips/2026" is "Trips", found by the names on the path.
        CloudStorageFileData year = inBackground(() -> storage.createFolder(trips.getChildFileDataFolder("2026")));
        AtomicReference<String> parentId = new AtomicReference<>();
        NavigateFilePickerUpAsyncTask.runTask(user, token, year, new NavigateFilePickerUpAsyncTask.OnAsyncTaskMethodsCalledListener() {
            public void onPreExecuteCalled() {}
            // On error the exception text is stored instead of the id, so the assertion shows the
            // error rather than timing out.
            public void onPostExecuteCalled(Exception e, String id) { parentId.set(e == null ? id : e.toString()); }
        });
        await(() -> parentId.get() != null);
        assertEquals(trips.getId(), parentId.get());

        // Attendees get commenter access to the file in one batch.
        List<String> failures = new ArrayList<>();
        // The lambda returns true because inBackground waits for a non-null result.
        inBackground(() -> {
            storage.requestAccess(List.of(uploaded), List.of("ann@example.com", "bob@example.com"), 1, new JsonBatchCallback<Permission>() {
                public void onFailure(GoogleJsonError e, HttpHeaders h) { failures.add(e.getMessage()); }
                public void onSuccess(Permission p, HttpHeaders h) { }
            });
            return true;
        });
        // An empty list means neither address got a failure callback from the batch.
        assertEquals(List.of(), failures);
        // Compares the server's sharing record for the file as text: both addresses, each with the
        // commenter role, in this order.
        assertEquals("{ann@example.com=commenter, bob@example.com=commenter}", server.sharedWith(user.getEmail(), uploaded.getId()).toString());
    }

    @Test
    public void aDriveFolderIsCreatedInTheOpenFolder() throws Exception {
        // Signs in with the same address that user() derives from "kai".
        String token = DriveServer.get().signIn("kai@example.com");
        User user = user("kai", UserType.GOOGLE_PLAY_SERVICES, UserService.GOOGLE_DRIVE);
        CloudStorage storage = CloudStorage.Companion.service(user.getType(), token);
        CloudStorageFileData trips = inBackground(() -> storage.createFolder(
                CloudStorage.Companion.getRootFolder(user.getType()).getChildFileDataFolder("Trips")));

        // The task creates the folder inside Trips, the open folder, and the listing of Trips
        // below confirms where it landed.
        assertEquals("created", createFolder(user, token, trips, "2026"));
        assertEquals(List.of("2026/"), names(inBackground(() -> storage.listFilesInFolder(trips))));
    }

    @Test
    public void aFolderCreatedOnDropboxKeepsTheStoredPathForm() throws Exception {
        String token = DropboxServer.get().signIn("cleo@example.com");
        CloudStorage storage = CloudStorage.Companion.service(UserType.DROPBOX, token);
        CloudStorageFileData invoices = inBackground(() -> storage.createFolder(
                CloudStorage.Companion.getRootFolder(UserType.DROPBOX).getChildFileDataFolder("Invoices")));
        // The returned folder's path is in the stored "|noos-sep|" form, not a slash path.
        assertEquals("|noos-sep|Invoices", invoices.getPath());
    }

    @Test
    public void aFileUploadedToDriveComesBackWithItsOwnPath() throws Exception {
        String token = DriveServer.get().signIn("uma@example.com");
        CloudStorage storage = CloudStorage.Companion.service(UserType.GOOGLE_PLAY_SERVICES, token);
        CloudStorageFileData trips = inBackground(() -> storage.createFolder(
                CloudStorage.Companion.getRootFolder(UserType.GOOGLE_PLAY_SERVICES).getChildFileDataFolder("Trips")));
        CloudStorageFileData photo = new CloudStorageFileData("", "|noos-sep|Trips|noos-sep|beach.png", "beach.png");
        photo.setParentId(trips.getId());
        byte[] png = {(byte) 0x89, 'P', 'N', 'G'};
        CloudStorageFileData uploaded = inBackground(() -> storage.uploadFile(photo, new ByteArrayInputStream(png), png.length, true));
        // The data returned by uploadFile itself carries the full stored path, without a fresh
        // listing.
        assertEquals("|noos-sep|Trips|noos-sep|beach.png", uploaded.getPath());
    }
}
