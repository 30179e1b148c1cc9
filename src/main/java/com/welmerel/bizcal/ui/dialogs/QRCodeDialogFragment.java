/*
 * Exports selected events as calendar text and shows that text as a QR code image. createBundle
 * stores the event ids, calendar ids and attendees flag, and onCreate reads them back.
 * getContentView inflates the layout and, if at least one event id is non-null, starts an
 * IcsExport AsyncTask. The task builds the text with ExportCalendars off the main thread, encodes
 * it into a 512×512 bitmap, and then on the main thread hides the loading layout and shows the
 * image, or finishes the activity when no bitmap came out. The cancel button ends the activity
 * with RESULT_CANCELED.
 */
package com.welmerel.bizcal.ui.dialogs;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.BaseDialogFragment;
import com.welmerel.bizcal.ui.settings.importexport.calendars.ExportCalendars;
import com.welmerel.bizcal.util.LogUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

public class QRCodeDialogFragment extends BaseDialogFragment {
    private String[] mEventIds;
    private String[] mCalendarIds;
    /**
     * Passed to the task as its execute parameter and used there as the first argument of
     * ExportCalendars.export.
     */
    private boolean mAddAttendees;
    /**
     * Assigned in getContentView; it may still be null when onActivityCreated runs, hence the
     * check there.
     */
    private ProgressBar mProgressBar;

    public static Bundle createBundle(String[] eventIds, String[] calendarIds, boolean addOrganizerAndAttendees) {
        Bundle bundle = new Bundle();
        // Null arrays are left out of the bundle, so getStringArray returns null for them in
        // onCreate.
        if (eventIds != null) {
            bundle.putStringArray("key.event.ids", eventIds);
        }
        if (calendarIds != null) {
            bundle.putStringArray("key.calendar.ids", calendarIds);
        }
        bundle.putBoolean("key.add.attendees", addOrganizerAndAttendees);

        return bundle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (DialogActivity) getActivity();
        // Keeps the fragment instance and its parsed ids across configuration changes.
        setRetainInstance(true);

        Bundle args = getArguments();
        if (args != null) {
            mCalendarIds = args.getStringArray("key.calendar.ids");
            mEventIds = args.getStringArray("key.event.ids");
            mAddAttendees = args.getBoolean("key.add.attendees");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (mProgressBar != null) {
            mProgressBar.setIndeterminate(true);
        }

        setNegativeButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callFinish();
            }
        });
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_qrcode, container, false);
        LinearLayout progressBarLayout = (LinearLayout) view.findViewById(R.id.dialog_qrcode_loading_layout);
        mProgressBar = (ProgressBar) view.findViewById(R.id.dialog_qrcode_loading);
        ImageView qrcode = (ImageView) view.findViewById(R.id.dialog_qrcode_image);

        // Counts the non-null ids: {null, "12"} gives size 1 and starts the export, while an empty
        // or all-null array starts nothing and leaves the loading layout in place.
        if (mEventIds != null) {
            int size = 0;
            for (String id : mEventIds) {
                if (id != null) {
                    size++;
                }
            }
            if (size > 0) {
                ExportCalendars exportCalendars = new ExportCalendars(mActivity, mCalendarIds);
                exportCalendars.setConcatLineBreaks(true);
                // Starts the export in the background with mAddAttendees as params[0]; each call
                // of getContentView starts a new task.
                new IcsExport(mActivity, exportCalendars, qrcode, progressBarLayout, mEventIds).execute(mAddAttendees);

            }
        }

        return view;
    }

    @Override
    public String getTitle(Resources resources) {
        return resources.getString(R.string.share_event);
    }

    @Override
    public void callFinish() {
        mActivity.finish(Activity.RESULT_CANCELED, null);
    }

    /**
     * Being a static nested class, the task holds no implicit reference to the fragment, only the
     * activity and views passed to its constructor.
     */
    private static class IcsExport extends AsyncTask<Boolean, Void, Bitmap> {
        private Activity aActivity;
        private ExportCalendars aExportCalendars;
        private ImageView aImageView;
        private LinearLayout aProgressBarLayout;
        private String[] aEventIds;

        IcsExport(Activity activity, ExportCalendars exportCalendars, ImageView imageView, LinearLayout progressBarLayout, String[] eventIds) {
            aActivity = activity;
            aExportCalendars = exportCalendars;
            aImageView = imageView;
            aProgressBarLayout = progressBarLayout;
            aEventIds = eventIds;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground and clears the export error flag.
            aExportCalendars.setExportError(false);
        }

        @Override
        protected Bitmap doInBackground(Boolean... params) {
            Bitmap bitmap;
            // If any input is missing the task returns null, and onPostExecute then finishes the
            // activity.
            if (aActivity != null && aEventIds != null && aExportCalendars != null) {
                String eventToQr = aExportCalendars.export(params[0], true, aEventIds);
                // Null or empty export text is not encoded; the null result closes the dialog.
                if (eventToQr != null && !TextUtils.isEmpty(eventToQr)) {
                    QRCodeWriter qrCodeWriter = new QRCodeWriter();
                    try {
                        // A WriterException, for example when the text is too long for a QR code,
                        // is logged and also yields null.
                        BitMatrix byteMatrix = qrCodeWriter.encode(eventToQr, BarcodeFormat.QR_CODE, 512, 512);
                        // Every pixel of the 512×512 bitmap is written: set cells become black,
                        // all others white.
                        bitmap = Bitmap.createBitmap(512, 512, Bitmap.Config.RGB_565);
                        for (int x = 0; x < 512; x++) {
                            for (int y = 0; y < 512; y++) {
                                if (byteMatrix.get(x, y)) {
                                    bitmap.setPixel(x, y, Color.BLACK);
                                } else {
                                    bitmap.setPixel(x, y, Color.WHITE);
                                }
                            }
                        }

                        return bitmap;
                    } catch (WriterException e) {
                        LogUtil.logException(e);
                        return null;
                    }
                } else {
                    return null;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // Calls the plain Activity.finish(), so no result code is set on this path; on success
            // the spinner layout is hidden and the code shown.
            if (aImageView == null || aProgressBarLayout == null || bitmap == null) {
                aActivity.finish();
            } else {
                aProgressBarLayout.setVisibility(View.GONE);
                aImageView.setImageBitmap(bitmap);
            }
        }
    }
}
