/*
 * Collects static helpers for event and task attachments: reading titles, extensions and mime
 * types from loose paths, carrying picked or cached files to Attachment objects through Intent
 * extras, building intents that open a file in a matching cloud app, browser or FileProvider uri,
 * and deciding which items and collections may hold attachments. getTmpAttachmentToIntent and
 * getAttachmentsFromIntent form a pair that must agree on five parallel string-list extras, where
 * index i in every list describes the same file. openAttachment and openCfd both end in
 * getOpenFileIntent, then launch the result or report failure through the snackbar helpers.
 * getPhotoIntent writes the camera target path into the shared static mPhotoPath, which keeps that
 * value until the next call overwrites it.
 */
package com.welmerel.bizcal.util.attachments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.welmerel.bizcal.data.model.BaseCollection;
import com.welmerel.bizcal.data.model.BaseItem;
import com.welmerel.bizcal.data.model.attachments.Attachment;
import com.welmerel.bizcal.data.model.birthday.Birthday;
import com.welmerel.bizcal.data.model.events.CalendarModel;
import com.welmerel.bizcal.data.model.events.Event;
import com.welmerel.bizcal.data.model.events.EventAttendee;
import com.welmerel.bizcal.data.model.tasks.Task;
import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.attachments.GetAttachmentShareLinkTask;
import com.welmerel.bizcal.ui.noos.BaseAuthActivity;
import com.welmerel.bizcal.util.LogUtil;
import com.welmerel.bizcal.util.Util;
import com.welmerel.cloudstorage.CloudStorage;
import com.welmerel.cloudstorage.CloudStorageFileData;
import com.welmerel.cloudstorage.client.android.AndroidLocalStorageService;
import com.welmerel.cloudstorage.dropbox.DropboxStorageService;
import com.welmerel.cloudstorage.googledrive.GoogleDriveStorageService;
import com.dorderex.noos.auth.User;
import com.google.android.material.snackbar.Snackbar;
import com.google.api.client.util.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds only static members; because the class is abstract it cannot be instantiated directly.
 */
public abstract class BaseUtil {

    // region Media/File & -URI

    public static String mPhotoPath;

    /**
     * Provides the mime-type for a given file path with extension, ignoring path seperator. For example "path/picture.png" returns "image/png", "path/noext" returns null.
     *
     * @param path         path to the file
     * @return mime-type or null
     */
    public static String getMimeType(String path) {
        // Because only the last dot is searched, "dir.v2/file" yields the extension "v2/file", for
        // which MimeTypeMap finds no type, so null is returned.
        String extension = getExtension(path);
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }

    /**
     * Provides the file extension (without "."), without worrying about what path seperator is used, ie. also works after the last "|noos-sep|" seperator.
     * For example "path.txt" returns "txt", "a|noos-sep|b.txt" returns "txt", "path/noext" returns null
     * Be aware that it might return null or faulty results.
     *
     * @param filePath  path, url, uri, or whatever, has not to be valid
     * @return file extsension or null
     */
    public static String getExtension(String filePath) {
        if (filePath != null) {
            // The last dot wins, so "a.tar.gz" gives "gz"; a name ending in a dot gives an empty
            // extension rather than null.
            int position = filePath.lastIndexOf(".");
            if (position == -1) return null;
            else {
                return filePath.substring(position + 1);
            }
        } else {
            return null;
        }
    }

    /**
     * Answers whether some installed activity would handle ACTION_VIEW for the file; for a remote
     * attachment it assumes a copy named after the path's title sits in the cache directory, for a
     * local one it uses the path directly.
     */
    public static boolean canOpenFile(Context context, String path, boolean isLocal) {
        String extension = getExtension(path);
        // A path without any dot is reported as openable without asking the PackageManager.
        if (extension == null) return true;
        String mimeType = getMimeType(path);
        File file;
        if (isLocal) {
            file = new File(path);
        } else {
            String title = getTitleFromPath(path);
            // getTitleFromPath gives null when the path has neither "/" nor the separator, and the
            // intent then keeps no data or type.
            if (title != null) file = new File(context.getCacheDir().getPath() + "/" + title);
            else file = null;
        }

        boolean canOpen = true;

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Files outside the roots of this FileProvider authority make getUriForFile throw
        // IllegalArgumentException, so a plain file uri is used for them, as in getOpenFileIntent.
        if (file != null) {
            Uri fileUri;
            try {
                fileUri = FileProvider.getUriForFile(context, "com.welmerel.bizcal.huawei.fileprovider2", file);
            } catch (IllegalArgumentException e) {
                fileUri = Uri.fromFile(file);
            }
            intent.setDataAndType(fileUri, mimeType);
        }

        // resolveActivity returns null when no activity matches the action, uri and mime type
        // together, which turns the result to false.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            canOpen = false;
        }

        return canOpen;
    }

    /**
     * @param path
     * @return The filename contained in path.
     */
    public static String getTitleFromPath(String path) {
        // A "/" takes precedence over the separator: "a|noos-sep|b/c.txt" gives "c.txt",
        // "a|noos-sep|b.txt" gives "b.txt", and "plain.txt" with neither gives null.
        if (path == null) return null;
        if (path.lastIndexOf("/") == -1) {
            if (path.lastIndexOf("|noos-sep|") == -1) return null;
            else return path.substring(path.lastIndexOf("|noos-sep|") + "|noos-sep|".length());
        } else {
            return path.substring(path.lastIndexOf("/") + 1);
        }
    }

    /**
     * This method assumes that the temp attachments have not been uploaded nor converted to CFD, as the paths are located in cache
     *
     * @param context      context
     * @param tmpPaths     paths of the temporary attachment files in cache
     * @param currentEvent Event which the attachments are added to
     * @param currentUser  User can be null for local storage attachment
     *                     if set, tempAttachments may not have set paths, so it must contain titles
     * @return intent with put extras for every String ArrayList usually containing [0...N-1]
     * {"file_title", "file_path", "file_url", "file_storage", "file_mail"}
     * see getAttachmentsFromIntent
     */
    public static Intent getTmpAttachmentToIntent(Context context, ArrayList<String> tmpPaths, BaseItem currentEvent, User currentUser) {
        // Without an item or path list there is nothing to attach, so the caller gets null instead
        // of an empty intent.
        if (currentEvent == null || tmpPaths == null) return null;
        ArrayList<String> titles = new ArrayList<>();
        ArrayList<String> paths = new ArrayList<>();
        ArrayList<String> urls = new ArrayList<>();
        ArrayList<String> tmpStorages = new ArrayList<>();
        ArrayList<String> usersMail = new ArrayList<>();

        for (String path : tmpPaths) {
            titles.add(BaseUtil.getTitleFromPath(path));
            // Entries for no user or the local account get the url "Local", matching the "Local"
            // storage value other methods test for; cloud users get a fixed placeholder string
            // instead.
            urls.add(currentUser == null || currentUser.getId().equals("local_account") ? "Local" : "url_placeholder");
        }

        // For cloud users the stored path is rebuilt from the account's configured upload folder
        // rather than the cache path; the settings JSON is read and parsed by Gson once per title.
        if (currentUser != null && !currentUser.getId().equals("local_account")) {
            for (String title : titles) {
                String pathJsonString = SettingsHelper.Attachments.getUploadFolderPathForAccount(context, currentUser.getId());
                CloudStorageFileData cfd = Util.getGson().fromJson(pathJsonString, CloudStorageFileData.class);
                // A missing or unparsable folder setting falls back to the fixed default upload
                // folder.
                if (cfd == null) cfd = getDefaultUploadFolderCfd();
                String viewablePath = cfd.getViewablePath("/");
                // concat adds no separator, so the title is appended directly to whatever
                // getViewablePath("/") returns.
                String finalPath = viewablePath.concat(title);
                paths.add(finalPath);
            }
        } else {
            // Local attachments keep their original cache paths unchanged.
            paths.addAll(tmpPaths);
        }

        // Storage title and mail are repeated once per file so all five lists have the same length
        // as tmpPaths; getAttachmentsFromIntent reads them by a shared index.
        for (int i = 0; i < tmpPaths.size(); i++) {
            tmpStorages.add(AttachmentUserUtil.getDescriptionStorageTitleFromUser(currentUser));
            usersMail.add(currentUser != null ? currentUser.getEmail() : "Local");
        }

        Intent attachmentIntent = new Intent();
        attachmentIntent.putStringArrayListExtra("file_title", titles);
        attachmentIntent.putStringArrayListExtra("file_path", paths);
        attachmentIntent.putStringArrayListExtra("file_url", urls);
        attachmentIntent.putStringArrayListExtra("file_storage", tmpStorages);
        attachmentIntent.putStringArrayListExtra("file_mail", usersMail);

        return attachmentIntent;
    }

    /**
     * Rebuilds Attachment objects from the extras written by getTmpAttachmentToIntent, one per
     * title; a null intent or item yields an empty list.
     */
    public static ArrayList<Attachment> getAttachmentsFromIntent(Intent data, BaseItem newlyCreatedItem) {
        ArrayList<Attachment> attachments = new ArrayList<>();
        if (data == null || newlyCreatedItem == null) return attachments;

        ArrayList<String> newlyCreatedItemTmpTitles = data.getStringArrayListExtra("file_title");
        ArrayList<String> newlyCreatedItemTmpPaths = data.getStringArrayListExtra("file_path");
        ArrayList<String> newlyCreatedItemTmpUrls = data.getStringArrayListExtra("file_url");
        ArrayList<String> newlyCreatedItemTmpStorages = data.getStringArrayListExtra("file_storage");
        ArrayList<String> newlyCreatedItemTmpMails = data.getStringArrayListExtra("file_mail");

        // The loop runs over the title list, so the intent must carry "file_title" and the other
        // four lists must be at least as long.
        for (int i = 0; i < newlyCreatedItemTmpTitles.size(); i++) {
            Attachment tmpAttachment = new Attachment();
            tmpAttachment.setItemId(newlyCreatedItem.getItemId());
            tmpAttachment.setTitle(newlyCreatedItemTmpTitles.get(i));

            // The mime type comes from the title rather than the path, so it does not depend on
            // how the stored path was rebuilt.
            String filePathExtension = BaseUtil.getExtension(newlyCreatedItemTmpTitles.get(i));
            String mimeTypeFromExtension = MimeTypeMap.getSingleton().getMimeTypeFromExtension(filePathExtension);
            tmpAttachment.setMime(mimeTypeFromExtension);

            tmpAttachment.setUrl(newlyCreatedItemTmpUrls.get(i));
            tmpAttachment.setIconLink("");
            tmpAttachment.setCloudStorage(newlyCreatedItemTmpStorages.get(i));
            tmpAttachment.setMail(newlyCreatedItemTmpMails.get(i));
            tmpAttachment.setPath(newlyCreatedItemTmpPaths.get(i));
            // -2 is the same value getAttendeeAccessFromAttachments returns when no attachment is
            // available.
            tmpAttachment.setAttendeeAccess(-2);
            attachments.add(tmpAttachment);
        }

        return attachments;
    }

    /**
     * Formats a size with one decimal place in the default locale; e.g. 1536 with si false: unit
     * 1024, exp = floor(ln 1536 / ln 1024) = 1, prefix "Ki", 1536/1024 = 1.5, giving "1.5 KiB";
     * 1500 with si true gives "1.5 KB".
     */
    public static String getReadableByteCount(long bytes, boolean si) {
        // Zero bytes produce an empty string rather than "0 B", and any count below the unit is
        // printed as plain bytes.
        if (bytes == 0) return "";
        int unit = si ? 1000 : 1024;
        if (bytes < unit) return bytes + " B";
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        // exp indexes the prefix letters from 1, so exp 1 selects "K" and exp 2 selects "M"; the
        // "i" suffix marks binary units.
        String pre = ("KMGTPE").charAt(exp - 1) + (si ? "" : "i");
        return String.format(Locale.getDefault(), "%.1f %sB", bytes / Math.pow(unit, exp), pre);
    }

    /**
     * Looks up the file-system path of an image through the MediaStore DATA column of the first
     * row; null when the query gives no cursor or the column is absent.
     */
    public static String getPathFromImageUri(Context context, Uri uri) {
        String path = null;
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            if (cursor.getColumnIndex(MediaStore.Images.Media.DATA) != -1) {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                path = cursor.getString(column_index);
            }
            cursor.close();
        }

        return path;
    }

    /**
     * Instead of asking MediaStore, copies the content into the cache directory under the uri's
     * last path segment and returns the copy's absolute path.
     */
    public static String getPathFromAudioURI(Context context, Uri uri) {
        if (uri == null) return null;

        String path;
        String fileNameFromUri = getFileNameFromUri(uri);
        if (!TextUtils.isEmpty(fileNameFromUri)) {
            File tmpFile = new File(context.getCacheDir().getPath() + File.separator + fileNameFromUri);
            copy(context, uri, tmpFile);
            // copy deletes the target after an IOException, so a failed copy generally yields null
            // here.
            path = tmpFile.exists() ? tmpFile.getAbsolutePath() : null;
        } else {
            path = null;
        }

        return path;
    }

    /**
     * Reads the audio DATA column directly; getColumnIndexOrThrow throws IllegalArgumentException
     * when the column is missing, and finally still closes the cursor.
     */
    public static String getPathFromAudioUriSpecial(Context context, Uri uri) {
        if (uri == null) return null;

        String path = null;
        String[] projection = {MediaStore.Audio.Media.DATA};
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            try {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
                cursor.moveToFirst();
                path = cursor.getString(column_index);
            } finally {
                cursor.close();
            }
        }

        return path;
    }

    private static String getFileNameFromUri(Uri uri) {
        String result = null;
        if (uri == null || uri.getPath() == null) return null;
        String path = uri.getPath();
        int cut = path.lastIndexOf('/');
        if (cut != -1) {
            result = path.substring(cut + 1);
        }
        return result;
    }

    /**
     * Case-insensitive membership test; a null string never matches, since equalsIgnoreCase(null)
     * is false.
     */
    static boolean containsInsensitive(String string, List<String> stringList) {
        for(String entry : stringList) {
            if(entry.equalsIgnoreCase(string)){
                return true;
            }
        }
        return false;
    }

    /**
     * Streams the content behind srcUri into dstFile, with try-with-resources closing both
     * streams; if the resolver returns no stream, nothing is created, and after an IOException the
     * partly written target is deleted.
     */
    @SuppressWarnings("ResultOfMethodCallIgnored")
    public static void copy(Context context, Uri srcUri, File dstFile) {
        try (InputStream inputStream = context.getContentResolver().openInputStream(srcUri)) {
            if (inputStream == null) return;
            try (OutputStream outputStream = new FileOutputStream(dstFile)) {
                IOUtils.copy(inputStream, outputStream);
            }
        } catch (IOException e) {
            e.printStackTrace();
            dstFile.delete();
        }
    }

    /**
     * Returns the pick intent for external images, with the type string naming both images and
     * videos.
     */
    public static Intent getGalleryIntent(Activity activity) {
        Intent gallery = new Intent(Intent.ACTION_PICK);
        gallery.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*, video/*");
        Intent chooserIntent = Intent.createChooser(activity.getIntent(), "Select Image");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{ gallery });

        return gallery;
    }

    /**
     * Creates a camera intent writing into a new file and stores the file's path in {@link #mPhotoPath}.
     */
    public static Intent getPhotoIntent(Context context) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // The pattern yyyyMMdd_HHmmss changes once per second, so two calls within the same second
        // target the same file name.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory() + "/BusinessCalendar2");
        // exists() is checked first so mkdirs() runs only when the folder is missing; if it cannot
        // be created the method returns null.
        boolean created = mediaStorageDir.exists() || mediaStorageDir.mkdirs();
        if (created) {
            File photo = new File(mediaStorageDir, "BC2_" + timeStamp + ".png");
            // mPhotoPath is set before the content uri is produced, so it holds the new path even
            // when no intent is returned.
            mPhotoPath = photo.getAbsolutePath();
            Uri photoUri = FileProvider.getUriForFile(context, "com.welmerel.bizcal.huawei.fileprovider2", photo);
            if (photoUri != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                return intent;
            }
        }
        return null;
    }

    /**
     * Offers the recording intent only when queryIntentActivities finds at least one handler;
     * otherwise returns null so callers can fall back.
     */
    public static Intent getAudioIntent(Context context) {
        Intent audioIntent = new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
        int intentAppsThatCanRecord = context.getPackageManager().queryIntentActivities(audioIntent, 0).size();
        if (intentAppsThatCanRecord > 0) return audioIntent;
        else return null;
    }

    // endregion

    // region Apps

    public static boolean isCloudAppInstalled(Context context, Attachment attachment) {
        // Local attachments never count as having a cloud app; for cloud ones requireNonNull
        // throws NullPointerException when no service can be derived from the attachment.
        if (attachment.getCloudStorage().equals("Local")) return false;

        switch (Objects.requireNonNull(AttachmentUserUtil.getAttachmentUserServiceFromAttachment(attachment))) {
            case GOOGLE_DRIVE: return isPackageInstalled("com.google.android.apps.docs", context.getPackageManager());
            case DROPBOX_FULL: return isPackageInstalled("com.dropbox.android", context.getPackageManager());
            case MICROSOFT_ONE_DRIVE: return isPackageInstalled("com.microsoft.skydrive", context.getPackageManager());
            default: return false;
        }
    }

    /**
     * Collects the packages of all activities that handle ACTION_VIEW for an http url; from
     * Android M on MATCH_ALL also includes handlers that are not default.
     */
    public static ArrayList<String> getBrowserPackageNameList(Context context) {
        ArrayList<String> packageNames = new ArrayList<>();
        final PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("http://www.google.com"));
        List<ResolveInfo> appInfo = pm.queryIntentActivities(intent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PackageManager.MATCH_ALL : PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo info : appInfo) {
            packageNames.add(info.activityInfo.packageName);
        }
        return packageNames;
    }

    /**
     * Tries an http Play Store search url, then the https form, and shows an error snackbar only
     * after both starts throw ActivityNotFoundException; the query is appended as given.
     */
    public static void openPlayStoreWithQuery(Context context, String queryExtras) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + "play.google.com/store/search?q=" + queryExtras)));
        } catch (ActivityNotFoundException anfe) { // if market is not available
            LogUtil.logException(anfe);
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://" + "play.google.com/store/search?q=" + queryExtras)));
            } catch (ActivityNotFoundException exfe) { // if market is not available
                LogUtil.logException(exfe);
                showExtendedSnackbar(context, context.getString(R.string.error), false, Snackbar.LENGTH_SHORT);
            }
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for packages that are absent, so reaching the
     * next line means the package is installed.
     */
    private static boolean isPackageInstalled(String packageName, PackageManager pm) {
        if (pm == null) return false;
        boolean found;
        try {
            pm.getPackageInfo(packageName, 0);
            found = true;
        } catch (PackageManager.NameNotFoundException e) {
            found = false;
        }
        return found;
    }

    /**
     * Uses the context's layout direction to decide the RTL setting.
     */
    public static void showExtendedSnackbar(Context context, String text, int duration) {
        showExtendedSnackbar(context, text, Util.isRightToLeft(context), duration);
    }

    /**
     * Same as the show variant but returns the snackbar so callers can add an action before
     * showing it.
     */
    public static Snackbar getExtendedSnackbar(Context context, String text, int duration) {
        return getExtendedSnackbar(context, text, Util.isRightToLeft(context), duration);
    }

    @SuppressLint("NewApi")
    public static void showExtendedSnackbar(Context context, String text, boolean isRTL, int duration) {
        getExtendedSnackbar(context, text, isRTL, duration).show();
    }

    /**
     * The context must be an Activity because of the cast; the snackbar is anchored to the
     * window's content view.
     */
    public static Snackbar getExtendedSnackbar(Context context, String text, boolean isRTL, int duration) {
        Snackbar snackbar = Snackbar.make(((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content), text, duration);
        View mSnackBarView = snackbar.getView();
        TextView mSnackBarText = mSnackBarView.findViewById(R.id.snackbar_text);
        if (isRTL) {
            mSnackBarText.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            mSnackBarText.setTextDirection(View.TEXT_DIRECTION_RTL);
        }
        // Lifts the default line limit to five so long localized messages are not cut.
        mSnackBarText.setMaxLines(5);
        return snackbar;
    }

    /**
     * Matches exactlyThis as literal text between word boundaries, e.g. "file.txt" is found in
     * "see file.txt now" but not in "myfile.txt", since "y" and "f" are both word characters.
     */
    public static boolean containsExactly(String input, String exactlyThis) {
        return Pattern.compile("\\b" + Pattern.quote(exactlyThis) + "\\b").matcher(input).find();
    }

    /**
     * Resolves a share link for cfd through GetAttachmentShareLinkTask and opens it; user must not
     * be null, the local account gets the storage service with a null type and empty token, other
     * users get their type and attachment token.
     */
    public static void openCfd(BaseAuthActivity activity, User user, final CloudStorageFileData cfd) {
        CloudStorage tmpCloudStorage;
        if (user.getId().equals("local_account")) tmpCloudStorage = CloudStorage.Companion.service(null, "");
        else tmpCloudStorage = CloudStorage.Companion.service(user.getType(), activity.mUserServiceViewModel.getAttachmentToken(user));

        if (tmpCloudStorage != null) {
            final CloudStorage finalTmpCloudStorage = tmpCloudStorage;
            GetAttachmentShareLinkTask.runTask(tmpCloudStorage, cfd, new GetAttachmentShareLinkTask.OnAsyncTaskMethodsCalledListener() {
                @Override
                public void onPreExecuteCalled(CloudStorage tmpCloudStorage) {
                    // The toast appears only for Dropbox and only when no share link is known yet.
                    if (finalTmpCloudStorage instanceof DropboxStorageService && cfd.getShareLink() == null) {
                        Toast.makeText(activity, activity.getString(R.string.attachment_file_picker_opening_in, BaseUtil.getStorageTitleFromStorage(activity, finalTmpCloudStorage)), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onPostExecuteCalled(String shareLink, Exception exception) {
                    if (exception == null) {
                        // The link is stored in cfd first because the intent is built from
                        // cfd.getShareLink().
                        cfd.setShareLink(shareLink);
                        Intent intent =BaseUtil.getOpenFileIntent(activity, cfd.getShareLink(), user, null);
                        if (intent != null) activity.startActivity(intent);
                        else showExtendedSnackbar(activity, activity.getString(R.string.attachment_error_file_does_not_exists), false, Snackbar.LENGTH_SHORT);
                    } else {
                        // Failures are only logged; the user sees no message on this path.
                        LogUtil.logE("BC2_AttachmentActivity", "Exception on creating share link for dropbox: " + exception);
                    }
                }
            });
        } else {
            LogUtil.logE("BC2_AttachmentActivity", "Storage null on opening Dropbox file!");
        }
    }

    /**
     * Opens an attachment with the user matched from the view model's attachment users; the local
     * account opens the stored path, all others including no user open the url.
     */
    public static void openAttachment(BaseAuthActivity activity, Attachment attachment) {
        List<User> userList = activity.mUserServiceViewModel.getAttachmentUsers();
        User user = AttachmentUserUtil.getUserFromAttachment(userList, attachment); // null for local storage
        String path = user == null ? attachment.getUrl() : user.getId().equals("local_account") ? attachment.getPath() : attachment.getUrl();
        Intent intent = BaseUtil.getOpenFileIntent(activity, path, user, attachment);
        if (intent != null) {
            // The openability check uses the attachment's path, not the chosen url, and treats it
            // as local only for the local account.
            boolean canOpenFile = BaseUtil.canOpenFile(activity, attachment.getPath(), user != null && user.getId().equals("local_account"));
            if (canOpenFile) {
                activity.startActivity(intent);
            } else {
                // The extension comes from the title and serves both the error text and the Play
                // Store search query.
                String extension = BaseUtil.getExtension(attachment.getTitle());
                Snackbar snackbar = getExtendedSnackbar(activity, activity.getString(R.string.attachment_error_can_not_open_attachment, extension), Util.isRightToLeft(activity), Snackbar.LENGTH_LONG);
                snackbar.setAction(activity.getString(R.string.attachment_error_can_not_open_attachment_search_app), view -> BaseUtil.openPlayStoreWithQuery(activity, extension));
                snackbar.show();
            }
        } else {
            showExtendedSnackbar(activity, activity.getString(R.string.attachment_error_file_does_not_exists), false, Snackbar.LENGTH_SHORT);
        }
    }

    /**
     * This method tries to open a url, start correct app with matching account or use webview with matching account
     * @param path url of the file, or the local file path for the local account
     * @param user user of the attachment, can be null
     * @param attachment attachment to extract mail address from for google drive
     * @return Intent to open the url with the correct account and app/webview, or null if a local file does not exist
     */
    private static Intent getOpenFileIntent(Context context, String path, User user, Attachment attachment) {
        // Cloud branches use the parsed uri, while the local branch works on a File built from the
        // same string.
        Uri uri = Uri.parse(path);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // The browser list is collected up front for the Dropbox fallback below.
        ArrayList<String> browserList = BaseUtil.getBrowserPackageNameList(context);

        if (user != null && user.getId().equals("local_account")) {
            File file = new File(path);
            // A missing local file ends with null, which callers turn into the "file does not
            // exist" message.
            if (!file.exists()) return null;
            Uri photoUri = null;
            try {
                photoUri = FileProvider.getUriForFile(context.getApplicationContext(), "com.welmerel.bizcal.huawei.fileprovider2", file);
            } catch (IllegalArgumentException e) {
                // Files outside the FileProvider roots make getUriForFile throw
                // IllegalArgumentException, so a plain file uri is returned with the same grant
                // flags.
                Uri trialUri = Uri.fromFile(file);
                if (trialUri != null){
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    intent.setData(trialUri);
                    return intent;
                } else {
                    e.printStackTrace();
                    return null;
                }
            }
            if (photoUri != null) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.setData(photoUri);
            }

        } else if (user != null) {
            // requireNonNull throws NullPointerException when no service can be derived from the
            // user.
            switch (Objects.requireNonNull(AttachmentUserUtil.getAttachmentUserServiceFromUser(user))) {
                case GOOGLE_DRIVE:
                    // The "accountName" extra carries the user's email so the receiving app can
                    // pick the matching account.
                    intent.putExtra("accountName", user.getEmail());
                    intent.setData(uri);
                    break;
                case DROPBOX_FULL:
                    intent.setData(uri);
                    // Prefers the Dropbox app, otherwise the Chrome package when listed, otherwise
                    // the first browser found.
                    if (BaseUtil.isPackageInstalled("com.dropbox.android", context.getPackageManager())) {
                        intent.setPackage("com.dropbox.android");
                    } else {
                        if (browserList.contains("com.android.chrome")) {
                            intent.setPackage("com.android.chrome");
                        } else {
                            intent.setPackage(browserList.get(0));
                        }
                    }
                    break;
                case MICROSOFT_ONE_DRIVE:
                    intent.setData(uri);
                    // Without the OneDrive app installed no package is set, leaving the system to
                    // choose a handler.
                    if (BaseUtil.isPackageInstalled("com.microsoft.skydrive", context.getPackageManager()))
                        intent.setPackage("com.microsoft.skydrive");
                    break;
                default:
                    break;
            }
        } else {
            // no user known: guess the service from the url

            if (path.contains("dropbox")) {
                intent.setData(uri);
                if (BaseUtil.isPackageInstalled("com.dropbox.android", context.getPackageManager())) {
                    intent.setPackage("com.dropbox.android");
                } else {
                    if (browserList.contains("com.android.chrome")) {
                        intent.setPackage("com.android.chrome");
                    } else {
                        intent.setPackage(browserList.get(0));
                    }
                }
            } else if (path.contains("drive.google")) {
                if (attachment != null) intent.putExtra("accountName", attachment.getMail());
                intent.setData(uri);
            }
        }
        return intent;
    }

    /**
     * Joins the local top-folder constant with the viewable path built using "/".
     */
    public static String buildLocalAndroidPath(CloudStorageFileData cfd) {
        return buildLocalAndroidPath(cfd.getViewablePath("/"));
    }

    private static String buildLocalAndroidPath(String cfdViewablePath) {
        return CloudStorage.Companion.getTOP_FOLDER_LOCAL_ANDROID().concat(cfdViewablePath);
    }

    /**
     * Keeps the first of each group of equal attachments in input order: local ones count as equal
     * when paths match, cloud ones when both urls are set and equal.
     */
    public static ArrayList<Attachment> getAttachmentsWithoutDuplicates(List<Attachment> attachments) {
        ArrayList<Attachment> finalAttachmentsList = new ArrayList<>();
        if (attachments != null) {
            for (Attachment attachmentToAdd : attachments) {
                boolean uniqueAttachment = true;
                // The first attachment is always kept, even with null fields.
                if (finalAttachmentsList.size() == 0) {
                    finalAttachmentsList.add(attachmentToAdd);
                    continue;
                }
                for (Attachment newAttachment : finalAttachmentsList) {
                    // An entry whose storage or path is null, or compared with a kept entry whose
                    // path is null, is treated as a duplicate; e.g. two Dropbox attachments with
                    // the same url but different paths keep only the first.
                    if (attachmentToAdd.getCloudStorage() != null && attachmentToAdd.getPath() != null && newAttachment.getPath() != null && (!attachmentToAdd.getCloudStorage().equals("Local") || !newAttachment.getPath().equals(attachmentToAdd.getPath())) && (attachmentToAdd.getCloudStorage().equals("Local") || newAttachment.getUrl() == null || attachmentToAdd.getUrl() == null || !newAttachment.getUrl().equals(attachmentToAdd.getUrl()))) continue;
                    uniqueAttachment = false;
                    break;
                }
                if (uniqueAttachment) {
                    finalAttachmentsList.add(attachmentToAdd);
                }
            }
        }

        return finalAttachmentsList;
    }

    public static boolean addAttachmentToDb(Attachment attachment, BaseItem baseItem) {
        // True only for a Google Drive attachment on an item whose account type is "com.google".
        return attachment != null && attachment.getCloudStorage() != null && attachment.getCloudStorage().equals("Google Drive") && baseItem != null && baseItem.getAccountType().equals("com.google");
    }

    public static String generateAttachmentId() {
        // The high 64 bits of a random UUID printed in decimal with the minus sign removed, e.g.
        // -123 becomes "123".
        long md5id = UUID.randomUUID().getMostSignificantBits();
        return Long.toString(md5id).replace("-", "");
    }

    /**
     * For events, reports whether any non-local attachment's storage title differs from the one
     * derived from the default upload user; for tasks, whether the raw stored user JSON lacks the
     * storage name as a substring.
     */
    public static boolean hasIncompatibleAttachments(Context context, BaseItem baseItem) {
        if (baseItem instanceof Event) {
            ArrayList<Attachment> attachments = ((Event) baseItem).getAttachments(context);
            String attachmentUserString = SettingsHelper.Attachments.getDefaultUploadUser(context);
            // Without a default upload user nothing can be compared, so the item counts as
            // compatible.
            if (attachmentUserString == null) return false;
            User attachmentUser = Util.getGson().fromJson(attachmentUserString, User.class);
            for (Attachment attachment : attachments) {
                if (!attachment.getCloudStorage().equals("Local")) {
                    if (!AttachmentUserUtil.getDescriptionStorageTitleFromUser(attachmentUser).equals(attachment.getCloudStorage())) return true;
                }
            }
        } else if (baseItem instanceof Task) {
            ArrayList<Attachment> attachments = ((Task) baseItem).getAttachments();
            String attachmentUserString = SettingsHelper.Attachments.getDefaultUploadUser(context);
            if (attachmentUserString == null) return false;
            for (Attachment attachment : attachments) {
                if (!attachment.getCloudStorage().equals("Local")) {
                    if (!attachmentUserString.contains(attachment.getCloudStorage())) return true;
                }
            }
        }
        return false;
    }

    /**
     * An empty list returns true because no element fails the check; only a null list returns
     * false.
     */
    public static boolean hasOnlyGoogleDriveAttachment(ArrayList<Attachment> attachments) {
        if (attachments == null) return false;
        for (Attachment attachment : attachments) {
            if (!attachment.getCloudStorage().equals("Google Drive")) return false;
        }
        return true;
    }

    public static boolean collectionCanSyncAttachments(BaseCollection itemCollection) {
        // Requires a CalendarModel of account type "com.google" with access level at least 200.
        if (itemCollection instanceof CalendarModel && itemCollection.getAccountType() != null && itemCollection.getAccountType().equals("com.google") && itemCollection.getAccessLevel() >= 200) {
            // Then accepts an unknown owner, a group calendar, the primary calendar, or a calendar
            // whose owner equals its account name.
            if (((CalendarModel) itemCollection).getOwnerAccount() == null || ((CalendarModel) itemCollection).getOwnerAccount().contains("group.calendar.google.com") || itemCollection.isPrimary() || itemCollection.getAccountName().equals(((CalendarModel) itemCollection).getOwnerAccount())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Subtasks (with a parent task id) and birthdays cannot carry attachments; null items are
     * refused and every other item type is accepted.
     */
    public static boolean baseItemSupportsAttachments(BaseItem item) {
        if (item == null) return false;

        if (item instanceof Task) {
            return ((Task) item).getParentTaskId() == null;
        } else if (item instanceof Birthday) {
            return false;
        } else {
            return true;
        }
    }

    public static ArrayList<String> getAttendeeMails(BaseItem baseItem) {
        ArrayList<String> mails = new ArrayList<>();
        if (!(baseItem instanceof Event)) return mails;

        for (EventAttendee attendee : ((Event) baseItem).getAttendees()) {
            // Skips attendees without email, the calendar's own account and group calendar
            // addresses, so only other people's addresses remain.
            if (attendee.getEmail() == null || (attendee.getEmail().equals(baseItem.getAccountName())) || (attendee.getEmail().contains("group.calendar.google.com")))
                continue;
            mails.add(attendee.getEmail());
        }
        return mails;
    }

    /**
     * Returns the attendee access of the first Google Drive attachment; non-events, events without
     * attachments or without a Drive attachment give 0.
     */
    public static int getAttendeeAccessModeFromBaseItem(Context context, BaseItem baseItem) {
        if (!(baseItem instanceof Event)) return 0;
        Event event = (Event) baseItem;
        if (event.getAttachments(context) == null || event.getAttachments(context).size() == 0) return 0;

        for (Attachment attachment : event.getAttachments(context)) {
            if (attachment.getCloudStorage().equals("Google Drive")) return attachment.getAttendeeAccess();
        }
        return 0;
    }

    public static String getDescriptionServiceTitleFromCfd(CloudStorageFileData cfdRootFolder) {
        String serviceName;
        if (cfdRootFolder == null) {
            serviceName = null;
        } else if (cfdRootFolder.getShareLink() != null) {
            String shareLink = cfdRootFolder.getShareLink();
            // The order of the substring tests decides ties, e.g. a link containing both "dropbox"
            // and "google" maps to "Dropbox".
            if (shareLink.contains("Local")) serviceName = "Local";
            else if (shareLink.contains("dropbox")) serviceName = "Dropbox";
            else if (shareLink.contains("google")) serviceName = "Google Drive";
            else {
                serviceName = null;
                LogUtil.logE("BaseUtil", "share link is NOT null, but can't get matching service for shareLink!");
            }

        } else {
            LogUtil.logE("BaseUtil", "share link is null on finish attach which should never happen!");
            serviceName = null;
        }
        return serviceName;
    }

    /**
     * Helper method to obtain the path to a new file to be uploaded to cloud
     * @param context context
     * @param user {@link User} used for uploading
     * @param fileName the new file name
     * @return The path of the file to be uploaded
     */
    public static String buildUploadPath(Context context, User user, String fileName){
        // Builds folderPath + separator + fileName; for the default folder the result has the form
        // "|noos-sep|<folder>|noos-sep|<fileName>".
        String attachmentPath =  null;
        String defaultUploadFolderCFDJson = SettingsHelper.Attachments.getUploadFolderPathForAccount(context, user.getId());
        if(!TextUtils.isEmpty(defaultUploadFolderCFDJson)){
            CloudStorageFileData cfd = Util.getGson().fromJson(defaultUploadFolderCFDJson, CloudStorageFileData.class);
            if(cfd != null) attachmentPath =  cfd.getPath().concat("|noos-sep|").concat(fileName);
            else attachmentPath = getDefaultUploadFolderCfd().getPath().concat("|noos-sep|").concat(fileName);
        } else attachmentPath = getDefaultUploadFolderCfd().getPath().concat("|noos-sep|").concat(fileName);

        return attachmentPath;
    }

    /**
     * Creates the default upload folder
     * @return default CFD folder
     */
    public static CloudStorageFileData getDefaultUploadFolderCfd(){
        // A new object is built on every call, so callers may change it without affecting others.
        return new CloudStorageFileData("", "|noos-sep|".concat("Business Calendar 2"), "Business Calendar 2");
    }

    public static Uri getUriFromPath(Context context, String path) {
        if (path == null) return null;
        File file = new File(path);
        // Unlike canOpenFile there is no fallback, so a file outside the FileProvider roots makes
        // getUriForFile throw IllegalArgumentException.
        return FileProvider.getUriForFile(context, "com.welmerel.bizcal.huawei.fileprovider2", file);
    }

    /**
     * Maps the service class to a localized name; any other service type gives null.
     */
    private static String getStorageTitleFromStorage(Context context, CloudStorage tmpCloudStorage) {
        String storageTitle;
        if (tmpCloudStorage instanceof GoogleDriveStorageService) {
            storageTitle = context.getString(R.string.sync_account_services_google_drive);
        } else if (tmpCloudStorage instanceof DropboxStorageService) {
            storageTitle = context.getString(R.string.sync_account_services_dropbox);
        } else if (tmpCloudStorage instanceof AndroidLocalStorageService) {
            storageTitle = context.getString(R.string.local);
        } else {
            storageTitle = null;
        }
        return storageTitle;
    }

    public static List<CloudStorageFileData> getGoogleDriveCfdsFromAttachments(List<Attachment> attachments) {
        List<CloudStorageFileData> cfds = new ArrayList<>();
        for (Attachment attachment : attachments) {
            // Only Google Drive attachments with a url are converted; the id is null when the url
            // holds no matching segment.
            if (attachment.getCloudStorage().equals("Google Drive") && attachment.getUrl() != null) {
                String fileId = extractFileIdFromUrl(attachment.getUrl());
                cfds.add(getCfdFromAttachment(attachment, fileId));
            }
        }
        return cfds;
    }

    /**
     * The url doubles as share link and the mime type is taken from the title.
     */
    private static CloudStorageFileData getCfdFromAttachment(Attachment attachment, String id) {
        CloudStorageFileData cfd;
        cfd = new CloudStorageFileData(id, attachment.getPath(), attachment.getTitle());
        cfd.setFolder(false);
        cfd.setMimeType(BaseUtil.getMimeType(attachment.getTitle()));
        cfd.setShareLink(attachment.getUrl());
        return cfd;
    }

    public static int getAttendeeAccessFromAttachments(List<Attachment> attachments) {
        // A null list and an empty list both give -2.
        if (attachments == null) return -2;
        for (Attachment attachment : attachments) {
            // Returns the access of the first attachment only; the loop never reaches a second
            // element.
            return attachment.getAttendeeAccess();
        }
        return -2;
    }

    private static String extractFileIdFromUrl(String path) {
        if (path == null) return null;
        // Takes the first run of 25 or more letters, digits, underscores or hyphens enclosed by
        // slashes, e.g. ".../d/abcdefghijklmnopqrstuvwxy1/view" gives that 26-character segment;
        // without the trailing slash nothing matches and null is returned.
        Pattern regexPattern = Pattern.compile("/[-\\w]{25,}/");
        Matcher matcher = regexPattern.matcher(path);
        if (matcher.find()) {
            return matcher.group().replaceAll("/", "");
        } else {
            return null;
        }
    }


    public static Intent getAudioRecorderAppPlayStoreIntent() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Gives an intent only when the device manufacturer string, lowercased, contains a fixed
        // vendor name; all other devices get null.
        if (Build.MANUFACTURER.toLowerCase(Locale.US).contains("samsung")) {
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.sec.android.app.voicenote"));
        } else {
            return null;
        }
        return intent;
    }

    /**
     * Starts the recorder app's store page, trying twice and then showing an error snackbar when
     * no activity can handle it.
     */
    public static void openPlayStoreSite(Context context) {
        try {
            context.startActivity(BaseUtil.getAudioRecorderAppPlayStoreIntent());
        } catch (ActivityNotFoundException anfe) { // if market is not available
            LogUtil.logException(anfe);
            try {
                context.startActivity(BaseUtil.getAudioRecorderAppPlayStoreIntent());
            } catch (ActivityNotFoundException exfe) { // if market is not available
                LogUtil.logException(exfe);
                BaseUtil.showExtendedSnackbar(context, context.getString(R.string.error), false, Snackbar.LENGTH_SHORT);
            }
        }
    }

    // endregion
}
