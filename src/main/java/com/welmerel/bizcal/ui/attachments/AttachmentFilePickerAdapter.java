/*
 * Fills the attachment picker's list of files and folders from a map of folder path to listing,
 * using the path the activity holds for the current user as the key. Rows are recycled through a
 * ViewHolder, and each bind starts a background thumbnail task: a cloud one unless the user's id
 * is "local_account". Before touching a row, each task checks that the holder still shows its
 * position. Row clicks open folders through the listener or toggle entries in the activity's
 * selected map by mode. Long clicks try to open a file, and thumbnails are shared through
 * BitmapCachingUtil, keyed by file path.
 */
package com.welmerel.bizcal.ui.attachments;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.util.DateTimeUtil;
import com.welmerel.bizcal.util.LogUtil;
import com.welmerel.bizcal.util.Util;
import com.welmerel.bizcal.util.attachments.BaseUtil;
import com.welmerel.bizcal.util.attachments.BitmapCachingUtil;
import com.welmerel.bizcal.util.attachments.DrawableThumbnailUtil;
import com.welmerel.cloudstorage.CloudStorage;
import com.welmerel.cloudstorage.CloudStorageFileData;
import com.dorderex.noos.auth.User;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.RejectedExecutionException;

public class AttachmentFilePickerAdapter extends BaseAdapter {
    /**
     * Listings keyed by folder path; only the list under the activity's current path for the
     * current user is shown.
     */
    private HashMap<String, List<CloudStorageFileData>> mCfds;

    private AttachmentActivity mActivity;
    private OnFolderClickedListener mOnFolderClickedListener;
    /**
     * Holds only the task most recently started by getView, so the cancel calls in the click
     * handlers reach that one task and not earlier ones still running.
     */
    CloudThumbnailTask mCloudThumbnailTask;
    LocalThumbnailTask mLocalThumbnailTask;

    //Interface callbacks
    public interface OnFolderClickedListener {
        /**
         * Receives the whole map after the activity's path has been moved into the clicked folder,
         * so the caller can look up or load the new listing.
         */
        void onFolderClicked(User user, HashMap<String, List<CloudStorageFileData>> cfds);
    }

    AttachmentFilePickerAdapter(AttachmentActivity activity, HashMap<String, List<CloudStorageFileData>> cfds, OnFolderClickedListener onFolderClickedListener) {
        mCfds = cfds;
        mActivity = activity;
        mOnFolderClickedListener = onFolderClickedListener;
    }

    /**
     * Looks up the current user's current folder each time, so the count follows path changes
     * without rebuilding the adapter; 0 when the map, the user or the listing is missing.
     */
    @Override
    public int getCount() {
        if (mCfds != null) {
            User user = mActivity.mUserServiceViewModel.getCurrentUser();
            if (user != null) {
                String cfdPath = mActivity.getCfdPath(user).getPath();
                List<CloudStorageFileData> resultCfdList = mCfds.get(cfdPath);
                if (resultCfdList != null) {
                    return resultCfdList.size();
                } else {
                    return 0;
                }

            }
        }
        return 0;
    }

    /**
     * Uses the same lookup as getCount and returns null for an index outside 0 to size minus 1
     * instead of throwing.
     */
    @Override
    public CloudStorageFileData getItem(int position) {
        if (mCfds != null) {
            User user = mActivity.mUserServiceViewModel.getCurrentUser();
            if (user != null) {
                String cfdPath = mActivity.getCfdPath(user).getPath();
                List<CloudStorageFileData> resultCfdList = mCfds.get(cfdPath);
                if (resultCfdList != null && position < resultCfdList.size() && position >= 0) {
                    return resultCfdList.get(position);
                } else {
                    return null;
                }
            }
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches the row's child views in the view's tag so a recycled row skips findViewById.
     */
    public static class ViewHolder {
        private ImageView fileIcon;
        /**
         * Position the row was last bound to; thumbnail tasks compare it with the position they
         * captured and leave the icon alone once the view has been rebound.
         */
        private int position;
        private TextView fileTitle;
        private TextView fileSubtitle;
        private TextView fileSize;
        private CheckBox fileCheckbox;
    }

    /**
     * Inflates or reuses a row, binds title, date, size and checkbox, starts a thumbnail task, and
     * attaches click and long-click handlers that capture this bind's entry.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final User user = mActivity.mUserServiceViewModel.getCurrentUser();
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.attachment_file_picker_row, parent, false);

            holder = new ViewHolder();

            holder.fileIcon = convertView.findViewById(R.id.attachment_file_picker_row_file_icon);
            holder.fileTitle = convertView.findViewById(R.id.attachment_file_picker_row_file_title);
            holder.fileSubtitle = convertView.findViewById(R.id.attachment_file_picker_row_file_subtitle);
            holder.fileSize = convertView.findViewById(R.id.attachment_file_picker_row_file_size);
            holder.fileCheckbox = convertView.findViewById(R.id.attachment_file_picker_row_checkbox);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Only forces RTL text direction; a recycled view that was set to RTL is not reset here.
        if (Util.isRightToLeft(mActivity)) {
            holder.fileTitle.setTextDirection(View.TEXT_DIRECTION_RTL);
            holder.fileSubtitle.setTextDirection(View.TEXT_DIRECTION_RTL);
            holder.fileSize.setTextDirection(View.TEXT_DIRECTION_RTL);
        }

        // Set before any task starts, so tasks from an earlier bind of this view see a different
        // value and skip their icon update.
        holder.position = position;
        CloudStorageFileData cfd = null;
        if (user != null) {
            String cfdPath = mActivity.getCfdPath(user).getPath();
            List<CloudStorageFileData> resultCfdList = mCfds.get(cfdPath);
            if (resultCfdList != null && position < resultCfdList.size()) {
                cfd = resultCfdList.get(position);
            } else {
                cfd = null;
            }
        }
        if (cfd != null) {
            if (cfd.isFolder()) {
                holder.fileSize.setVisibility(View.GONE);
                holder.fileCheckbox.setVisibility(View.GONE);
            } else {
                holder.fileSize.setVisibility(View.VISIBLE);
                holder.fileSize.setText(getSpannFileSize(cfd));

                // Checkboxes appear only in mode 1. Their state comes from whether the selected
                // map holds this entry as a value, so recycled rows show the right tick.
                if (mActivity.getMode() == 1) {
                    holder.fileCheckbox.setVisibility(View.VISIBLE);
                    if (mActivity.getSelectedCfds().containsValue(cfd)) {
                        holder.fileCheckbox.setChecked(true);
                    } else {
                        holder.fileCheckbox.setChecked(false);
                    }
                } else if (!(mActivity.getMode() == 1)) {
                    holder.fileCheckbox.setVisibility(View.GONE);
                }
            }

            // The user's id picks the thumbnail source: "local_account" reads files on the device,
            // any other id asks the user's cloud service.
            if (!user.getId().equals("local_account")) {
                try {
                    mCloudThumbnailTask = new CloudThumbnailTask(mActivity, position, holder, cfd, user);
                    mCloudThumbnailTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } catch (RejectedExecutionException e) {
                    LogUtil.logE("CloudThumbnailTask", "no threads available with exception: " + e);
                    mCloudThumbnailTask.cancel(true);
                }
            } else {
                try {
                    mLocalThumbnailTask = new LocalThumbnailTask(mActivity, position, holder, cfd);
                    mLocalThumbnailTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } catch (RejectedExecutionException e) {
                    LogUtil.logE("LocalThumbnailTask", "no threads available with exception: " + e);
                    mLocalThumbnailTask.cancel(true);
                }
            }
            String name = cfd.getName();
            // The extension styling runs only for files whose name contains a dot, which keeps
            // lastIndexOf in getSpannFileTitle at 0 or more.
            if (!cfd.isFolder() && name.contains(".")) {
                holder.fileTitle.setText(getSpannFileTitle(cfd));
            } else {
                holder.fileTitle.setText(cfd.getName());
            }

            // Without a modified time the subtitle row is hidden, so a recycled row does not keep
            // an older date.
            if (getFileSubtitle(cfd) == null) {
                holder.fileSubtitle.setVisibility(View.GONE);
            } else {
                holder.fileSubtitle.setVisibility(View.VISIBLE);
                holder.fileSubtitle.setText(getFileSubtitle(cfd));
            }
        }
        // The lambdas need effectively final copies of holder and cfd; they run later against the
        // entry bound here.
        ViewHolder finalHolder = holder;
        CloudStorageFileData finalCfd = cfd;
        // Clicks are refused with a snackbar while the activity reports an operation in progress.
        // Otherwise the latest thumbnail tasks are cancelled before navigating or changing the
        // selection.
        convertView.setOnClickListener(v -> {
            if (!mActivity.isOperationInProgress()) {
                if (mCloudThumbnailTask != null) mCloudThumbnailTask.cancel(true);
                if (mLocalThumbnailTask != null) mLocalThumbnailTask.cancel(true);
                if (finalCfd != null) {
                    if (finalCfd.isFolder()) {
                        // A fresh entry with only id, path and name becomes the activity's current
                        // folder for this user.
                        CloudStorageFileData folderCfd = new CloudStorageFileData(finalCfd.getId(), finalCfd.getPath(), finalCfd.getName());
                        mActivity.setCfdPath(folderCfd, user);

                        // The path is lowered with Locale.ROOT before the lookup, so shared-folder
                        // paths must be stored in that form to match.
                        if (mActivity.getSharedFolderPaths().contains(finalCfd.getPath().toLowerCase(Locale.ROOT))) {
                            finalHolder.fileIcon.setImageDrawable(mActivity.getSharedFolderDrawable());
                        } else {
                            finalHolder.fileIcon.setImageDrawable(mActivity.getFolderDrawable());
                        }
                        if (mOnFolderClickedListener != null) {
                            mOnFolderClickedListener.onFolderClicked(user, mCfds);
                        }
                    } else {
                        // File clicks by mode: mode 2 only shows a snackbar. Mode 0 adds or
                        // removes the file and calls finishAttach at once. Any other mode flips
                        // the checkbox, toggles the selection and refreshes the toolbar title.
                        if (mActivity.getMode() == 2) {
                            BaseUtil.showExtendedSnackbar(mActivity, mActivity.getString(R.string.attachment_error_select_upload_folder_file_clicked), Util.isRightToLeft(mActivity), BaseTransientBottomBar.LENGTH_SHORT);
                        } else if (mActivity.getMode() == 0) {
                            updateSelectedValues(finalCfd);
                            mActivity.finishAttach();
                        } else {
                            finalHolder.fileCheckbox.setChecked(!finalHolder.fileCheckbox.isChecked());
                            updateSelectedValues(finalCfd);
                            mActivity.updateToolbarTitle();
                        }
                    }
                }
            } else {
                BaseUtil.showExtendedSnackbar(mActivity, mActivity.getString(R.string.attachment_error_file_picker_loading_click), Util.isRightToLeft(mActivity), BaseTransientBottomBar.LENGTH_SHORT);
            }
        });

        CloudStorageFileData finalCfd1 = cfd;
        // Long clicks act only on files. In mode 2 they show the same snackbar as a click.
        // Otherwise they stop the picker update and thumbnail tasks, then open the file or offer a
        // store search for its extension.
        convertView.setOnLongClickListener(v -> {
            if (finalCfd1 != null && !finalCfd1.isFolder()) {
                if (mActivity.getMode() == 2) {
                    BaseUtil.showExtendedSnackbar(mActivity, mActivity.getString(R.string.attachment_error_select_upload_folder_file_clicked), Util.isRightToLeft(mActivity), BaseTransientBottomBar.LENGTH_SHORT);
                } else {
                    mActivity.cancelUpdateFilePickerTask();
                    if (mCloudThumbnailTask != null) mCloudThumbnailTask.cancel(true);
                    if (mLocalThumbnailTask != null) mLocalThumbnailTask.cancel(true);
                    // The last argument tells canOpenFile whether the path is on the device, using
                    // the same "local_account" test as the thumbnail choice.
                    if (!BaseUtil.canOpenFile(mActivity, finalCfd1.getPath(), user.getId().equals("local_account"))) {
                        Snackbar snackbar = BaseUtil.getExtendedSnackbar(mActivity,
                                mActivity.getString(R.string.attachment_error_can_not_open_attachment, BaseUtil.getExtension(finalCfd1.getName())),
                                Util.isRightToLeft(mActivity),
                                BaseTransientBottomBar.LENGTH_LONG);
                        snackbar.setAction(mActivity.getString(R.string.attachment_error_can_not_open_attachment_search_app),
                                v1 -> BaseUtil.openPlayStoreWithQuery(mActivity, BaseUtil.getExtension(finalCfd1.getName())));
                        snackbar.show();
                    } else {
                        // open file
                        BaseUtil.openCfd(mActivity, user, finalCfd1);
                    }
                    // Returning true consumes the long click so the normal click handler does not
                    // also fire. Folders, empty rows and mode 2 return false.
                    return true;
                }
            }
            return false;
        });
        return convertView;
    }

    /**
     * Colours, bolds and shrinks everything from the last dot to the end. For "report.pdf",
     * lastIndexOf gives 6, so ".pdf" (indices 6 to 10) is styled and "report" is left plain.
     */
    private Spannable getSpannFileTitle(CloudStorageFileData cfd) {
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = mActivity.getTheme();
        // The extension colour comes from a theme attribute, so it follows the current theme's
        // colour resource.
        theme.resolveAttribute(R.attr.attachments_file_picker_extension, typedValue, true);

        String title = cfd.getName();
        SpannableStringBuilder returnSpann = new SpannableStringBuilder(title);
        returnSpann.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mActivity, typedValue.resourceId)),
                title.lastIndexOf("."),
                returnSpann.length(),
                0);
        returnSpann.setSpan(new StyleSpan(Typeface.BOLD),
                title.lastIndexOf("."),
                returnSpann.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        returnSpann.setSpan(new RelativeSizeSpan(0.8f),
                title.lastIndexOf("."),
                returnSpann.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return returnSpann;
    }

    /**
     * Formats the modified time with DateTimeUtil, or returns null so getView hides the subtitle.
     */
    private String getFileSubtitle(CloudStorageFileData cfd) {
        if (cfd.getModifiedTime() != null) {
            return DateTimeUtil.formatDate(mActivity, cfd.getModifiedTime(), false);
        } else {
            return null;
        }
    }

    /**
     * Shrinks the unit part of the readable size to 75%. If the text is "1.5 MB", the span covers
     * " MB" from the space to the end.
     */
    private Spannable getSpannFileSize(CloudStorageFileData cfd) {
        String size = BaseUtil.getReadableByteCount(cfd.getSize(), true);
        Spannable returnSpann = new SpannableString(size);

        // Text without a space is left unstyled.
        if (size.contains(" ")) {
            returnSpann.setSpan(new RelativeSizeSpan(0.75f),
                    size.indexOf(" "),
                    size.length(),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        return returnSpann;
    }

    /**
     * Toggles a file in the activity's selected map, keyed by its path joined with "/": present
     * keys are removed and absent ones added.
     */
    private void updateSelectedValues(CloudStorageFileData cfd) {
        String fileId = cfd.getViewablePath("/");
        if (!mActivity.getSelectedCfds().containsKey(fileId)) {
            mActivity.getSelectedCfds().put(fileId, cfd);
        } else {
            mActivity.getSelectedCfds().remove(fileId);
        }
    }

    /**
     * Loads a cloud file's thumbnail off the main thread, caches it by path and shows it in the
     * row if the holder still has the same position. Folders and files without thumbnail support
     * get drawables instead.
     */
    public static class CloudThumbnailTask extends AsyncTask<Object, Void, Void> {
        private Bitmap mBitmap;
        private boolean mError = false;
        private WeakReference<AttachmentActivity> mActivityReference;
        private int mPosition;
        private ViewHolder mHolder;
        private CloudStorageFileData mCfd;
        private User mUser;
        /**
         * True when DrawableThumbnailUtil accepts the file's extension; otherwise no thumbnail is
         * fetched and the type drawable is used.
         */
        private boolean mSetThumbnail;

        CloudThumbnailTask(AttachmentActivity activity, int position, ViewHolder holder, CloudStorageFileData cfd, User user) {
            mActivityReference = new WeakReference<>(activity);
            mPosition = position;
            mHolder = holder;
            mCfd = cfd;
            mUser = user;
            mSetThumbnail = DrawableThumbnailUtil.canHandleThumbnail(BaseUtil.getExtension(mCfd.getName()));
        }

        /**
         * Runs on the main thread before the fetch and sets an immediate icon: a folder drawable,
         * a type placeholder, or the cached bitmap. A cached bitmap ends the task here, since a
         * cancelled task skips doInBackground and onPostExecute.
         */
        @Override
        protected void onPreExecute() {
            if (mActivityReference.get().isOperationInProgress()) cancel(true);
            if (mHolder.position == mPosition) {
                if (mCfd.isFolder()) {
                    mHolder.fileIcon.setLayoutParams(mActivityReference.get().getLayoutFolder());
                    if (mActivityReference.get().getSharedFolderPaths().contains(mCfd.getPath().toLowerCase(Locale.ROOT))) {
                        mHolder.fileIcon.setImageDrawable(mActivityReference.get().getSharedFolderDrawable());
                    } else {
                        mHolder.fileIcon.setImageDrawable(mActivityReference.get().getFolderDrawable());
                    }
                } else {
                    // A cached bitmap means no network fetch is needed for this path.
                    if (BitmapCachingUtil.getBitmapFromMemCache(mCfd.getPath()) == null) {
                        mHolder.fileIcon.setLayoutParams(mActivityReference.get().getLayoutIcon());
                        mHolder.fileIcon.setImageDrawable(DrawableThumbnailUtil.getAttachmentDrawable(mActivityReference.get(), mCfd.getName()));
                    } else {
                        mHolder.fileIcon.setLayoutParams(mActivityReference.get().getLayoutThumbnail());
                        mHolder.fileIcon.setImageBitmap(BitmapCachingUtil.getBitmapFromMemCache(mCfd.getPath()));
                        cancel(true);
                    }
                }
            }
        }

        /**
         * Fetches on a worker thread: it uses the cached bitmap if one appeared meanwhile, stops
         * while the activity is busy, and otherwise asks the user's cloud service for a thumbnail
         * stream.
         */
        @Override
        protected Void doInBackground(Object[] params) {
            if (mSetThumbnail) {
                if (BitmapCachingUtil.getBitmapFromMemCache(mCfd.getPath()) != null) {
                    mBitmap = BitmapCachingUtil.getBitmapFromMemCache(mCfd.getPath());
                } else {
                    if (mActivityReference.get().isOperationInProgress()) {
                        cancel(true);
                        return null;
                    } else {
                        try {
                            // The service is chosen by the user's type and the attachment token
                            // from the view model; a null service leaves no bitmap.
                            CloudStorage cloudStorage = CloudStorage.Companion.service(mUser.getType(), mActivityReference.get().mUserServiceViewModel.getAttachmentToken(mUser));
                            if (cloudStorage != null) {
                                InputStream inputStream = cloudStorage.loadThumbnailInputStream(mActivityReference.get(), mCfd);
                                mBitmap = BitmapFactory.decodeStream(inputStream, null, null);
                                // Each decoded bitmap is cached by path, so later binds of the
                                // same file take the cached branch in onPreExecute.
                                BitmapCachingUtil.addBitmapToMemoryCache(mCfd.getPath(), mBitmap);
                                try {
                                    inputStream.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                mBitmap = null;
                            }
                        } catch (Exception e) {
                            mError = true;
                            LogUtil.logE("BC2_AttachmentActivity", "thumbnail error on file: " + mCfd.getName() + " with message " + e.getMessage());
                            e.printStackTrace();
                            mBitmap = null;
                        }
                    }
                }
            } else {
                mBitmap = null;
            }
            return null;
        }

        /**
         * Back on the main thread, the icon is replaced only if the holder still shows this
         * position. A bitmap is animated in with thumbnail layout; otherwise the type drawable is
         * used.
         */
        @Override
        protected void onPostExecute(Void result) {
            if (mHolder.position == mPosition) {
                if (mCfd.isFolder()) {
                    mHolder.fileIcon.setLayoutParams(mActivityReference.get().getLayoutFolder());
                    if (mActivityReference.get().getSharedFolderPaths().contains(mCfd.getPath().toLowerCase(Locale.ROOT))) {
                        mHolder.fileIcon.setImageDrawable(mActivityReference.get().getSharedFolderDrawable());
                    } else {
                        mHolder.fileIcon.setImageDrawable(mActivityReference.get().getFolderDrawable());
                    }
                } else {
                    if (mBitmap != null) {
                        mHolder.fileIcon.setLayoutParams(mActivityReference.get().getLayoutThumbnail());
                        DrawableThumbnailUtil.imageViewAnimatedChange(mActivityReference.get(), mHolder.fileIcon, mBitmap);
                    } else {
                        mHolder.fileIcon.setLayoutParams(mActivityReference.get().getLayoutIcon());
                        mHolder.fileIcon.setImageDrawable(DrawableThumbnailUtil.getAttachmentDrawable(mActivityReference.get(), mCfd.getName()));
                    }
                }
                // After a failed fetch, the adapter's most recently started cloud task is
                // cancelled as well.
                if (mError && mActivityReference.get().getAdapter().mCloudThumbnailTask != null) {
                    mActivityReference.get().getAdapter().mCloudThumbnailTask.cancel(true);
                }
            }
        }
    }

    /**
     * Builds thumbnails for files on the device through a FileProvider URI with Picasso, falling
     * back to a video frame. Results are cached by path and shown only if the row still has the
     * same position.
     */
    public static class LocalThumbnailTask extends AsyncTask<Object, Void, Void> {
        private Bitmap mBitmap;
        private WeakReference<AttachmentActivity> mActivityReference;
        private int mPosition;
        private ViewHolder mHolder;
        private CloudStorageFileData mCfd;
        private boolean mSetThumbnail;

        LocalThumbnailTask(AttachmentActivity activity, int position, ViewHolder holder, CloudStorageFileData cfd) {
            mActivityReference = new WeakReference<>(activity);
            mPosition = position;
            mHolder = holder;
            mCfd = cfd;
            mSetThumbnail = DrawableThumbnailUtil.canHandleThumbnail(BaseUtil.getExtension(mCfd.getName()));
        }

        /**
         * Sets a placeholder or cached bitmap on the main thread. It cancels when a cached bitmap
         * was used or when the holder has already been rebound, so no work is done for a row that
         * moved.
         */
        @Override
        protected void onPreExecute() {
            if (mActivityReference.get().isOperationInProgress()) cancel(true);
            if (mHolder.position == mPosition) {
                if (BitmapCachingUtil.getBitmapFromMemCache(mCfd.getPath()) == null) {
                    if (mCfd.isFolder()) {
                        mHolder.fileIcon.setLayoutParams(mActivityReference.get().getLayoutFolder());
                        mHolder.fileIcon.setImageDrawable(mActivityReference.get().getFolderDrawable());
                    } else {
                        mHolder.fileIcon.setLayoutParams(mActivityReference.get().getLayoutIcon());
                        mHolder.fileIcon.setImageDrawable(DrawableThumbnailUtil.getAttachmentDrawable(mActivityReference.get(), mCfd.getName()));
                    }
                } else {
                    mHolder.fileIcon.setLayoutParams(mActivityReference.get().getLayoutThumbnail());
                    mHolder.fileIcon.setImageBitmap(BitmapCachingUtil.getBitmapFromMemCache(mCfd.getPath()));
                    cancel(true);
                }
            } else {
                cancel(true);
            }
        }

        /**
         * Stops at once while the activity is busy. Otherwise it resolves a thumbnail only for
         * supported extensions that are not already cached.
         */
        @Override
        protected Void doInBackground(Object[] params) {
            if (mActivityReference.get().isOperationInProgress()) {
                cancel(true);
                return null;
            }
            if (mSetThumbnail) {
                if (BitmapCachingUtil.getBitmapFromMemCache(mCfd.getPath()) == null) {
                    Uri uri = null;

                    try {
                        // getUriForFile throws IllegalArgumentException when the file is outside
                        // the provider's configured paths; the URI then stays null and no
                        // thumbnail is made.
                        String rightPath = BaseUtil.buildLocalAndroidPath(mCfd);
                        uri = FileProvider.getUriForFile(
                                mActivityReference.get(),
                                "com.welmerel.bizcal.huawei.fileprovider2",
                                new File(rightPath));
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }

                    if (uri == null) {
                        mBitmap = null;
                    } else {
                        try {
                            // Picasso's get() loads synchronously, which fits this worker thread.
                            // The image is centre-cropped to a square of the row icon dimension.
                            mBitmap = Picasso.get()
                                    .load(uri.toString())
                                    .centerCrop()
                                    .resize((int) mActivityReference.get().getResources().getDimension(R.dimen.attachment_file_picker_row_icon_size),
                                            (int) mActivityReference.get().getResources().getDimension(R.dimen.attachment_file_picker_row_icon_size))
                                    .get();
                        } catch (IOException | OutOfMemoryError e) {
                            e.printStackTrace();
                            mBitmap = null;
                        }
                        if (mBitmap != null) {
                            BitmapCachingUtil.addBitmapToMemoryCache(mCfd.getPath(), mBitmap);
                        } else {
                            try {
                                // When the image load failed or ran out of memory, a micro video
                                // frame is tried from the file's "/"-joined path.
                                mBitmap = ThumbnailUtils.createVideoThumbnail(mCfd.getViewablePath("/"), MediaStore.Images.Thumbnails.MICRO_KIND);
                            } catch (OutOfMemoryError e) {
                                e.printStackTrace();
                                mBitmap = null;
                            }
                            if (mBitmap != null) {
                                BitmapCachingUtil.addBitmapToMemoryCache(mCfd.getPath(), mBitmap);
                            }
                        }
                    }
                } else {
                    mBitmap = BitmapCachingUtil.getBitmapFromMemCache(mCfd.getPath());
                }
            } else {
                mBitmap = null;
            }

            return null;
        }

        /**
         * When the extension is not supported, shows the folder or type drawable; otherwise shows
         * the bitmap with thumbnail layout, or the type drawable when none was produced.
         */
        @Override
        protected void onPostExecute(Void result) {
            if (mHolder.position == mPosition) {
                if (!mSetThumbnail) {
                    if (mCfd.isFolder()) {
                        mHolder.fileIcon.setLayoutParams(mActivityReference.get().getLayoutFolder());
                        mHolder.fileIcon.setImageDrawable(mActivityReference.get().getFolderDrawable());
                    } else {
                        mHolder.fileIcon.setLayoutParams(mActivityReference.get().getLayoutIcon());
                        mHolder.fileIcon.setImageDrawable(DrawableThumbnailUtil.getAttachmentDrawable(mActivityReference.get(), mCfd.getName()));
                    }
                } else {
                    if (mBitmap != null) {
                        mHolder.fileIcon.setLayoutParams(mActivityReference.get().getLayoutThumbnail());
                        DrawableThumbnailUtil.imageViewAnimatedChange(mActivityReference.get(), mHolder.fileIcon, mBitmap);
                    } else {
                        mHolder.fileIcon.setLayoutParams(mActivityReference.get().getLayoutIcon());
                        mHolder.fileIcon.setImageDrawable(DrawableThumbnailUtil.getAttachmentDrawable(mActivityReference.get(), mCfd.getName()));
                    }
                }
            }
        }
    }
}
