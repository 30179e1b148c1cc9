/*
 * Shows upload progress while files from the fragment arguments are uploaded one at a time through
 * a bound UploadService. onCreate reads parallel title, path, storage and mail lists and binds the
 * service, and onActivityCreated starts the first upload. The service then calls back into the
 * UpdateListener methods. When a file's URL arrives, the dialog stops the service, records the URL
 * and moves to the next index, rebinding and starting the next upload. After the last URL it
 * returns every list plus the URLs with RESULT_OK. Errors and cancel finish the activity with
 * RESULT_CANCELED.
 */
package com.welmerel.bizcal.ui.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.welmerel.bizcal.data.attachments.UploadService;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.BaseDialogFragment;
import com.welmerel.bizcal.util.LogUtil;
import com.welmerel.bizcal.util.Util;
import com.welmerel.bizcal.util.attachments.BitmapCachingUtil;
import com.welmerel.bizcal.util.attachments.DrawableThumbnailUtil;
import com.welmerel.cloudstorage.CloudStorageFileData;
import com.dorderex.noos.auth.User;

import java.util.ArrayList;
import java.util.HashMap;

public class UploadDialogFragment extends BaseDialogFragment implements UploadService.UpdateListener {

    /**
     * Title, path, storage and mail lists are parallel and are read by the same index, mUrlIndex,
     * for the file currently being uploaded.
     */
    private ArrayList<String> mFileTitles;
    private ArrayList<String> mFilePaths;
    private ArrayList<String> mFileServices;
    private ArrayList<String> mFileMails;
    /**
     * URLs are appended in completion order, so entry i belongs to the file at index i of the
     * other lists.
     */
    private ArrayList<String> mFileUrls = new ArrayList<>();
    /**
     * Stays null when the cache has no bitmap for the first path. Otherwise it holds one entry per
     * path, and an entry may itself be null.
     */
    private ArrayList<Bitmap> mFileThumbnails;
    private User mUser;

    private String mToken;

    /**
     * Index of the file being uploaded, which also counts the files already finished, since it
     * only grows by one per received URL.
     */
    private int mUrlIndex = 0;

    private boolean mIsUploadBound = false;
    private UploadService mUploadService;
    private ServiceConnection mUploadConnection;
    private boolean mRightToLeftLayout;

    private TextView mUploadDialogTitle;
    private TextView mProgressPreparing;
    private ImageView mUploadFileThumbnail;
    private TextView mUploadFileTitle;
    private ProgressBar mProgressBar;
    private LinearLayout mProgressTextContainer;
    private TextView mProgressTextProgress;
    private TextView mProgressTextMax;

    /**
     * A value of -1 selects the default brand color in activateProgressBar.
     */
    private int mProgressColor;

    /**
     * The bound flag becomes true once the bind request succeeds, and the dialog registers as
     * listener in onServiceConnected.
     */
    void bindUploadService() {
        if (!mIsUploadBound) {
            mUploadConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder iBinder) {
                    UploadService.UploadServiceBinder binder = (UploadService.UploadServiceBinder) iBinder;
                    mUploadService = binder.getService();
                    mUploadService.registerListener(UploadDialogFragment.this);
                    mIsUploadBound = true;
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    mUploadService = null;
                }
            };
            // The flag takes bindService's return value, so a refused bind leaves it false and a
            // later call will try again.
            mIsUploadBound = mActivity.bindService(new Intent(mActivity, UploadService.class), mUploadConnection, Context.BIND_AUTO_CREATE);
        }
    }

    void unbindUploadService(boolean force) {
        if (mIsUploadBound) {
            // A forced unbind also detaches this dialog as listener and stops the service. The
            // plain unbind from onDestroy only drops the binding.
            if (force && mUploadService != null) {
                mUploadService.unregisterListener();
                mUploadService.stopSelf();
            }
            mActivity.unbindService(mUploadConnection);
            // Resetting the flag lets bindUploadService create a fresh connection for the next
            // file.
            mIsUploadBound = false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read once here because getContentView uses it when building the file title.
        mRightToLeftLayout = getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        Bundle arguments = getArguments();
        if (arguments != null) {
            mFileTitles = arguments.getStringArrayList("file_title");
            mFilePaths = arguments.getStringArrayList("file_path");
            mFileServices = arguments.getStringArrayList("file_storage");
            mFileMails = arguments.getStringArrayList("file_mail");
            mToken = arguments.getString("file_tokens");
            mProgressColor = arguments.getInt("progress_color");
            // The user arrives as JSON and is serialized again for every runService call.
            mUser = Util.getGson().fromJson(arguments.getString("extra_user_json"), User.class);

            // Thumbnails come from the bitmap cache rather than being decoded here. If the first
            // path has no bitmap, the whole list is dropped and generic icons are used. Assumes at
            // least one path.
            HashMap<String, Bitmap> cacheState = BitmapCachingUtil.filePathsToBitmaps(mFilePaths);
            if (cacheState == null || cacheState.get(mFilePaths.get(0)) == null) {
                mFileThumbnails = null;
            } else {
                mFileThumbnails = new ArrayList<>();
                for (String path : mFilePaths) {
                    mFileThumbnails.add(cacheState.get(path));
                }
            }
        }
        // Binding starts in onCreate, before the first upload is launched in onActivityCreated, so
        // the listener can be registered in time to receive its callbacks.
        bindUploadService();
    }

    @SuppressLint("NewApi")
    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_attachment_progress, container, false);

        mUploadDialogTitle = view.findViewById(R.id.attachment_dialog_upload_title);
        mProgressPreparing = view.findViewById(R.id.attachment_dialog_upload_preparing);
        mUploadFileThumbnail = view.findViewById(R.id.attachment_dialog_file_thumbnail);
        mUploadFileTitle = view.findViewById(R.id.attachment_dialog_upload_file_title);
        mProgressBar = view.findViewById(R.id.attachment_dialog_upload_progress_bar);
        mProgressTextContainer = view.findViewById(R.id.attachment_dialog_upload_progress_text_container);
        mProgressTextProgress = view.findViewById(R.id.attachment_dialog_upload_progress_text_progress);
        mProgressTextMax = view.findViewById(R.id.attachment_dialog_upload_progress_text_max);

        // right to left stuff
        if (mRightToLeftLayout) {
            mUploadFileTitle.setTextDirection(View.TEXT_DIRECTION_RTL);
        }
        // The file name is wrapped in bold tags, inserted into the format string and rendered
        // through Html.fromHtml.
        mUploadFileTitle.setText(Html.fromHtml(getString(R.string.attachment_dialog_upload_format_string_progress,
                "<b>".concat(mFileTitles.get(0)).concat("</b>"))));

        if (mFileThumbnails != null) {
            mUploadFileThumbnail.setImageBitmap(mFileThumbnails.get(0));
            for (int i = 0; i < mFileThumbnails.size(); i++) {
                // Puts every thumbnail back into the memory cache under its path.
                BitmapCachingUtil.addBitmapToMemoryCache(mFilePaths.get(i), mFileThumbnails.get(i));
            }
        } else {
            mUploadFileThumbnail.setImageDrawable(DrawableThumbnailUtil.getAttachmentDrawable(mActivity, mFileTitles.get(0)));
        }
        mUploadDialogTitle.setText(getProgressDialogTitleText());

        return view;
    }

    private String getProgressDialogTitleText() {
        String titleText;
        if (mFilePaths.size() > 1) {
            // With several files the title shows the first file's storage name, a 1-based position
            // and the total. For example, mUrlIndex 1 of 3 files gives 2 and 3.
            titleText = getString(R.string.attachment_dialog_upload_title_multiple_files, mFileServices.get(0), mUrlIndex + 1, mFileTitles.size());
        } else {
            titleText = getString(R.string.attachment_dialog_upload_title_upload, mFileServices.get(0));
        }
        return titleText;
    }

    @Override
    public String getTitle(Resources resources) {
        return "";
    }

    @Override
    public void callFinish() {
        unbindUploadService(true);
        mActivity.finish();
    }

    public void callErrorFinish() {
        unbindUploadService(true);
        Intent intent = new Intent();
        intent.putExtra("extra_upload_error", "error_connection_lost");
        // The error extra lets the caller tell a lost connection apart from a plain cancel, which
        // carries no extra.
        mActivity.finish(Activity.RESULT_CANCELED, intent);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mToolbar.setVisibility(View.GONE);
        // Cancel force-unbinds, which stops the running upload service before finishing with
        // RESULT_CANCELED.
        setPositiveButton(getString(R.string.cancel), v -> {
            unbindUploadService(true);
            mActivity.setResult(Activity.RESULT_CANCELED);
            mActivity.finish();
        });

        // Runs only on a fresh start, so recreating the fragment with saved state does not launch
        // the first upload a second time. A null path starts nothing.
        if (savedInstanceState == null) {
            if (mFilePaths.get(mUrlIndex) != null) {
                CloudStorageFileData fileData = new CloudStorageFileData("", mFilePaths.get(mUrlIndex), mFileTitles.get(mUrlIndex));
                UploadService.runService(mActivity, mToken, Util.getGson().toJson(mUser), Util.getGson().toJson(fileData));
            }
        }
    }

    @Override
    public void onDestroy() {
        // Not forced, so the service keeps its listener registration and is not stopped here.
        unbindUploadService(false);
        super.onDestroy();
    }

    @Override
    public void onUploadInit(long id) {
        // Only ids of zero or below switch the view to the loading state; positive ids are
        // ignored.
        if (id > 0) {
            return;
        }
        activateProgressBar();
        mProgressPreparing.setVisibility(View.VISIBLE);
        mProgressPreparing.setText(mActivity.getString(R.string.loading));
    }

    @Override
    public void onUploadUpdate(long progress, long max, boolean uploadIsFinished, boolean preparedForClient, String url) {
        // A null URL means the file is still in progress, and a non-null URL means it has
        // finished.
        if (url == null) {
            activateProgressBar();
            mProgressPreparing.setVisibility(View.GONE);
            mProgressTextContainer.setVisibility(View.VISIBLE);
            mProgressTextProgress.setVisibility(View.VISIBLE);
            mProgressTextMax.setVisibility(View.VISIBLE);
            // The long values are cast to int for the ProgressBar, while the percentage below is
            // computed in long arithmetic first. For example, 512 of 2048 gives 51200 / 2048 = 25.
            mProgressBar.setMax((int) max);
            mProgressBar.setProgress((int) progress);
            mProgressTextMax.setText(Util.getLanguageSpecificDigit(100));
            // The check avoids division by zero when the total size is not yet known.
            if (max > 0) {
                mProgressTextProgress.setText(Util.getLanguageSpecificDigit((int) (progress * 100 / max)));
            }

            // Once the service reports the file as prepared, the percentage is replaced by the
            // finishing text.
            if (preparedForClient) {
                mProgressTextContainer.setVisibility(View.GONE);
                mProgressPreparing.setVisibility(View.VISIBLE);
                mProgressPreparing.setText(mActivity.getString(R.string.attachment_dialog_upload_finishing_upload));
            }
        } else {
            // The service is stopped after each file and bound again for the next one.
            unbindUploadService(true);
            mFileUrls.add(url);
            mUrlIndex++;
            // With three files, the third URL raises the index to 3, which equals the path count,
            // so the results are returned.
            if (mUrlIndex == mFilePaths.size()) {
                // all files uploaded, return the results to the calling activity
                Intent intent = new Intent();
                intent.putExtra("file_title", mFileTitles);
                intent.putExtra("file_path", mFilePaths);
                intent.putExtra("file_storage", mFileServices);
                intent.putExtra("file_mail", mFileMails);
                intent.putExtra("file_url", mFileUrls);
                mActivity.setResult(Activity.RESULT_OK, intent);
                callFinish();
            } else {
                // file x of y uploaded, continue uploading
                bindUploadService();
                // Runs before runService so the title and thumbnail already show the next file
                // while it uploads.
                updateUploadUi(mUrlIndex);
                CloudStorageFileData fileData = new CloudStorageFileData("", mFilePaths.get(mUrlIndex), mFileTitles.get(mUrlIndex));
                UploadService.runService(mActivity, mToken, Util.getGson().toJson(mUser), Util.getGson().toJson(fileData));
            }
        }
    }

    @Override
    public void onUploadError(String error) {
        LogUtil.logE("BC2_UploadDialogFragment", "error on upload: " + error);
        callErrorFinish();
    }

    private void updateUploadUi(int urlIndex) {
        // If the fragment is detached or the index is past the list, the upload ends through the
        // error path instead of updating the views.
        if (isAdded() && urlIndex < mFileTitles.size()) {
            mUploadDialogTitle.setText(getProgressDialogTitleText());
            mUploadFileTitle.setText(Html.fromHtml(getString(R.string.attachment_dialog_upload_format_string_progress,
                    "<b>".concat(mFileTitles.get(urlIndex)).concat("</b>"))));
            if (mFileThumbnails != null && mFileThumbnails.get(urlIndex) != null) {
                mUploadFileThumbnail.setImageBitmap(mFileThumbnails.get(urlIndex));
            } else {
                mUploadFileThumbnail.setImageDrawable(DrawableThumbnailUtil.getAttachmentDrawable(mActivity, mFileTitles.get(urlIndex)));
            }
            mProgressBar.setProgress(0);
            // The percentage text is reset to a plain "0", and the bar to zero, for the new file.
            mProgressTextProgress.setText("0");
        } else {
            callErrorFinish();
        }
    }

    private void activateProgressBar() {
        mProgressBar.setVisibility(View.VISIBLE);
        mProgressBar.setIndeterminate(false);
        // Tinting is applied only on Lollipop and later, because setProgressTintList needs that
        // API level. Older devices keep the default color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (mProgressColor != -1) {
                mProgressBar.setProgressTintList(ColorStateList.valueOf(mProgressColor));
            } else {
                mProgressBar.setProgressTintList(ColorStateList.valueOf(ContextCompat.getColor(mActivity, R.color.brand_green)));
            }
        }
    }

}
