/*
 * Presents a grid of apps that can receive a plain-text share of calendar events, then sends the
 * chosen app the text and, optionally, an exported ICS file. onCreate asks the package manager for
 * ACTION_SEND handlers and wraps each one in a HistoryItem keyed by its flattened component name.
 * It then moves the up to three most used apps to the front; the grid adapter reads that same list
 * and map. A click raises the app's use count, then either launches the intent directly or runs
 * IcsFileExport in the background, which attaches the file through a FileProvider URI and then
 * launches. Checkbox states are saved to settings as they change.
 */
package com.welmerel.bizcal.ui.dialogs;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.welmerel.bizcal.data.model.HistoryItem;
import com.welmerel.bizcal.data.ops.HistoryManager;
import com.welmerel.bizcal.data.settings.Settings;
import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.BaseDialogFragment;
import com.welmerel.bizcal.ui.settings.importexport.calendars.ExportCalendars;
import com.welmerel.bizcal.util.ThemeUtil;
import com.welmerel.bizcal.util.Util;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class ShareDialogFragment extends BaseDialogFragment implements AdapterView.OnItemClickListener {

    private DialogActivity mActivity;
    private HistoryManager mHistoryManager;
    private PackageManager mPackageManager;
    /**
     * Shared share intent: onItemClick sets its component and may replace its text, and
     * IcsFileExport later adds the stream, flags and possibly a new type before launching it.
     */
    private Intent mIntent;
    /**
     * Grid order, with the most used apps first and the rest by display name; grid positions index
     * this list directly.
     */
    private List<HistoryItem> mHistoryItems;
    /**
     * Links each HistoryItem back to the resolved activity whose label and icon the adapter shows.
     */
    private HashMap<HistoryItem, ResolveInfo> mHistoryResolveMap;
    /**
     * Launcher large icon size in pixels; it stays 0 when no ActivityManager was returned, and
     * then icons keep their intrinsic size.
     */
    private float mAppIconSize;
    private CheckBox mShortenCheckBox;
    private CheckBox mAddFileCheckBox;
    private boolean mIsEvent;
    private ExportCalendars mExportCalendars;

    /**
     * Only title, short_text and stream are left out when null; subject, text and both id arrays
     * are always stored, possibly as null. These keys are the ones onCreate, onOptionsItemSelected
     * and onItemClick read back.
     */
    public static Bundle createBundle(String title, String subject, String text, String short_text, String stream, String[] calendarIds, String[] eventIds, boolean isEvent)
    {
        Bundle bundle = new Bundle();
        if (title != null)
            bundle.putString("title", title);
        bundle.putString(Intent.EXTRA_SUBJECT, subject);
        bundle.putString(Intent.EXTRA_TEXT, text);
        if (short_text != null)
            bundle.putString("short_text", short_text);
        bundle.putStringArray("calendar_ids", calendarIds);
        bundle.putStringArray("event_ids", eventIds);
        if (stream != null)
            bundle.putString(Intent.EXTRA_STREAM, stream);
        bundle.putBoolean("event_type", isEvent);
        return bundle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mActivity = (DialogActivity) getActivity();
        if (mActivity != null)
            mPackageManager = mActivity.getPackageManager();
        mIntent = new Intent(Intent.ACTION_SEND);
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mIntent.setType("text/plain");
        if (getArguments() != null) {
            mIntent.putExtra(Intent.EXTRA_SUBJECT, getArguments().getString(Intent.EXTRA_SUBJECT));
            mIntent.putExtra(Intent.EXTRA_TEXT, getArguments().getString(Intent.EXTRA_TEXT));
            mIntent.putExtra("short_text", getArguments().getString("short_text"));
            if (getArguments().getString(Intent.EXTRA_STREAM) != null) {
                mIntent.putExtra(Intent.EXTRA_STREAM, getArguments().getString(Intent.EXTRA_STREAM));
            }
            // event_type decides whether the add-file checkbox is shown in getContentView.
            mIsEvent = getArguments().getBoolean("event_type");
        }
        mHistoryManager = new HistoryManager(mActivity);

        List<ResolveInfo> infoList = new ArrayList<>();
        if (mPackageManager != null) {
            infoList = mPackageManager.queryIntentActivities(mIntent, PackageManager.MATCH_DEFAULT_ONLY);
            // Sorting by display name puts entries of one app that share a label next to each
            // other, which the duplicate check below relies on, and it also sets the order of the
            // apps outside the top three.
            Collections.sort(infoList, new ResolveInfo.DisplayNameComparator(mPackageManager));
        }

        mHistoryItems = new ArrayList<>(infoList.size());
        mHistoryResolveMap = new HashMap<>(infoList.size());

        List<HistoryItem> topHistoryItems = new ArrayList<>();
        ActivityManager activityManager = (ActivityManager)mActivity.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            mAppIconSize = activityManager.getLauncherLargeIconSize();
        }
        String lastPackageName = null;
        String lastLabel = null;
        for (ResolveInfo info : infoList) {
            String packageName = info.activityInfo.applicationInfo.packageName;
            String label = info.loadLabel(mPackageManager).toString();

            // Skip consecutive entries with the same package and label
            if (packageName.equals(lastPackageName) && label.equals(lastLabel))
                continue;

            // The flattened component name is the history key; onItemClick unflattens it to target
            // the chosen activity.
            String content = new ComponentName(info.activityInfo.applicationInfo.packageName, info.activityInfo.name).flattenToString();
            // A saved item carries the app's past use count; a new one starts from its constructor
            // defaults.
            HistoryItem item = mHistoryManager.getItem(0, content);
            if (item == null)
                item = new HistoryItem(0, content);

            mHistoryItems.add(item);
            mHistoryResolveMap.put(item, info);

            // Keep the three most used apps, ordered by use count
            if (item.getCount() > 0) {
                // Example: counts arriving as 2, 5, 1, 7 give [2], [5,2], [5,2,1], [7,5,2,1], and
                // the trim then drops 1. An item with a count equal to an earlier one is not
                // greater, so it goes after it.
                boolean hasSorted = false;
                for (int i = 0; i < topHistoryItems.size(); i++) {
                    if (item.getCount() > topHistoryItems.get(i).getCount()) {
                        topHistoryItems.add(i, item);
                        hasSorted = true;
                        break;
                    }
                }
                if (!hasSorted && topHistoryItems.size() < 3) {
                    topHistoryItems.add(item);
                }
                while (topHistoryItems.size() > 3) {
                    topHistoryItems.remove(topHistoryItems.size() - 1);
                }
            }
            lastPackageName = packageName;
            lastLabel = label;
        }

        // Each top item is removed from its alphabetical spot and reinserted at the next front
        // index, so the list starts with the top items in count order, followed by the others
        // alphabetically.
        int i = 0;
        for (HistoryItem item : topHistoryItems) {
            mHistoryItems.remove(item);
            mHistoryItems.add(i++, item);
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.dialog_share, container, false);
        GridAdapter gridAdapter = new GridAdapter(mActivity);
        GridView gridView = (GridView) view.findViewById(R.id.share_grid);
        gridView.setNumColumns(3);
        gridView.setOnItemClickListener(this);
        gridView.setAdapter(gridAdapter);

        mShortenCheckBox = (CheckBox) view.findViewById(R.id.share_shorten);
        // Both checkboxes restore their last state from settings and write every change back at
        // once, so the choice carries over to the next share.
        mShortenCheckBox.setChecked(SettingsHelper.Detail.getShareDialogShorten(mActivity));
        mShortenCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SettingsHelper.Detail.setShareDialogShorten(mActivity, isChecked);
            }
        });

        mAddFileCheckBox = (CheckBox) view.findViewById(R.id.add_file);
        // The ICS file option applies only to event shares; otherwise the box is hidden, though
        // onItemClick still reads its checked state.
        if (mIsEvent) {
            mAddFileCheckBox.setVisibility(View.VISIBLE);
            mAddFileCheckBox.setChecked(SettingsHelper.Detail.getShareDialogAddFile(mActivity));
            mAddFileCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    SettingsHelper.Detail.setShareDialogAddFile(mActivity, isChecked);
                }
            });
        }
        else {
            mAddFileCheckBox.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public String getTitle(Resources r) {
        // A title argument overrides the default share title.
        if (getArguments() != null)
            return getArguments().getString("title", r.getString(R.string.share_event));
        else
            return getString(R.string.share_event);
    }

    @Override
    public void inflateMenu(Toolbar toolbar)
    {
        toolbar.inflateMenu(R.menu.dialog_share);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == R.id.share_qr_code && getArguments() != null) {
            // The QR dialog gets the inverse of the shorten checkbox, the same value the file
            // export receives.
            Bundle args = QRCodeDialogFragment.createBundle(getArguments().getStringArray("event_ids"), getArguments().getStringArray("calendar_ids"), !mShortenCheckBox.isChecked());
            DialogActivity.open(mActivity, 0, QRCodeDialogFragment.class, args, new String[]{""});
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        if (mToolbar == null || getArguments() == null)
            return;

        String[] eventIds = getArguments().getStringArray("event_ids");

        // The QR code action is offered only for exactly one non-null event id, and its icon is
        // tinted to the toolbar content color of the current theme.
        if (eventIds != null && eventIds.length == 1 && eventIds[0] != null) {
            mToolbar.getMenu().findItem(R.id.share_qr_code).setVisible(true);

            int iconColor = ThemeUtil.getActionbarContentColor(mActivity, Settings.Themecolor.getTheme(mActivity));
            Util.colorizeDrawable(mToolbar.getMenu().findItem(R.id.share_qr_code).getIcon(), iconColor);
        }
        else {
            mToolbar.getMenu().findItem(R.id.share_qr_code).setVisible(false);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // position indexes mHistoryItems directly because the adapter serves that list in the same
        // order.
        HistoryItem item = mHistoryItems.get(position);
        ComponentName componentName = ComponentName.unflattenFromString(item.getContent());

        mIntent.setComponent(componentName);
        // Shortening swaps the full text for the short_text extra copied in onCreate, which is
        // null when createBundle was given none.
        if (mShortenCheckBox.isChecked()) {
            String shortText = mIntent.getStringExtra("short_text");
            mIntent.putExtra(Intent.EXTRA_TEXT, shortText);
        }

        // Use count and timestamp are saved before launching, so this app ranks higher the next
        // time the dialog opens.
        item.setCount(item.getCount() + 1);
        item.setTimestamp(System.currentTimeMillis());
        mHistoryManager.addOrEditItem(item);

        String[] ids = null;
        if (getArguments() != null) {
            ids = getArguments().getStringArray("event_ids");
        }
        if (ids != null) {
            mExportCalendars = new ExportCalendars(mActivity, getArguments().getStringArray("calendar_ids"));

            // Only non-null ids count; size decides both whether a file can be made and the plural
            // form of its title.
            int size = 0;
            for (String id2 : ids) {
                if (id2 != null) {
                    size++;
                }
            }

            // A file is attached only when there is at least one event, the component resolved,
            // the package is not excluded by canHandleIcsFiles and the add-file box is checked.
            boolean exportOneByOne = size > 0 && componentName != null && canHandleIcsFiles(componentName) && mAddFileCheckBox.isChecked();

            if (exportOneByOne) {
                String filename = getResources().getQuantityString(R.plurals.export_events_as_ics_file_title, size, size);
                String[] fileTypes = {filename};

                // For one specific messaging package the text extra is removed, so only the file
                // is sent.
                if (mAddFileCheckBox.isChecked() && mIntent.getComponent() != null && mIntent.getComponent().getPackageName().equals("com.whatsapp")) {
                    mIntent.removeExtra(Intent.EXTRA_TEXT);
                }

                mExportCalendars.initFileStream(false, fileTypes, true);

                // The export runs off the main thread; launching and finishing happen in
                // IcsFileExport.onPostExecute, not here.
                IcsFileExport icsFileExport = new IcsFileExport(mActivity, this, mExportCalendars);
                icsFileExport.execute(!mShortenCheckBox.isChecked());
            }
            else {
                // Without a file the intent goes out as plain text and the dialog closes with
                // RESULT_OK.
                startActivity(mIntent);
                mActivity.finish(Activity.RESULT_OK, null);
            }
        }
        else {
            startActivity(mIntent);
            mActivity.finish(Activity.RESULT_OK, null);
        }
    }

    @Override
    public void callFinish() {
        // Reports RESULT_CANCELED to the caller, unlike the success paths in onItemClick.
        mActivity.finish(Activity.RESULT_CANCELED, null);
    }

    /**
     * Returns false for apps known not to handle an attached ICS file.
     */
    private boolean canHandleIcsFiles(ComponentName componentName)
    {
        // Matching is by substring of the package name, so any package whose name contains one of
        // these fragments is excluded too, such as one beginning with com.android.mms.
        boolean cannotHandleIcs = componentName.getPackageName().contains("onenote") |
                                  componentName.getPackageName().contains("com.sonyericsson.conversations") |
                                  componentName.getPackageName().contains("com.android.mms");
        cannotHandleIcs = cannotHandleIcs | componentName.getPackageName().contains("com.google.android.talk");
        return !cannotHandleIcs;
    }

    /**
     * Serves mHistoryItems to the grid, one cell per app; it reads the fragment's list, map and
     * package manager, so onCreate must fill them before the grid is built.
     */
    public class GridAdapter extends BaseAdapter
    {
        private DialogActivity mActivity;

        private GridAdapter(DialogActivity activity)
        {
            mActivity = activity;
        }

        @Override
        public int getCount()
        {
            return mHistoryItems.size();
        }

        @Override
        public Object getItem(int pos)
        {
            return mHistoryItems.get(pos);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // The item layout's root is used as a TextView that carries the label, with the icon
            // drawn above it.
            View view = (convertView != null) ? convertView : mActivity.getLayoutInflater().inflate(R.layout.dialog_share_item, parent, false);

            ResolveInfo info = mHistoryResolveMap.get(mHistoryItems.get(position));
            TextView textView = (TextView) view;
            textView.setText(info.loadLabel(mPackageManager));
            Drawable appIcon = info.loadIcon(mPackageManager);
            // An icon whose intrinsic width differs from the launcher size is drawn at that size
            // through explicit bounds, for example a 96 px icon at a 192 px launcher size;
            // otherwise, or when the size is 0, intrinsic bounds are used.
            if (appIcon != null && mAppIconSize > 0.0f && appIcon.getIntrinsicWidth() != mAppIconSize) {
                appIcon.setBounds(0, 0, (int)mAppIconSize, (int)mAppIconSize);
                textView.setCompoundDrawables(null, appIcon, null, null);
            } else {
                textView.setCompoundDrawablesWithIntrinsicBounds(null, appIcon, null, null);
            }
            return view;
        }
    }

    /**
     * A static nested class, so the task holds the activity only weakly; it exports the selected
     * events, then completes the share that onItemClick began.
     */
    private static class IcsFileExport extends AsyncTask<Boolean,Void,Boolean>
    {
        private final WeakReference<DialogActivity> mActivity;
        private final ShareDialogFragment mFragment;
        private final ExportCalendars mExportCalendars;

        /**
         * If any of these packages is among the intent's receivers, the MIME type switches to
         * application/calendar.
         */
        private static final List<String> PACKAGES_NEED_CUSTOM_FILE_TYPE = new ArrayList<String>() {
            {
                add("de.telekom.mail");
            }
        };

        private IcsFileExport(DialogActivity activity, ShareDialogFragment fragment, ExportCalendars exportCalendars)
        {
            mActivity = new WeakReference<>(activity);
            mFragment = fragment;
            mExportCalendars = exportCalendars;
        }

        @Override
        protected void onPreExecute()
        {
            // Clears any error flag left over from an earlier export through the same
            // ExportCalendars.
            mExportCalendars.setExportError(false);
        }

        @Override
        protected Boolean doInBackground(Boolean... params)
        {
            // params[0] is the inverted shorten checkbox passed from onItemClick; the returned
            // result is always null and is not read.
            if (mFragment.getArguments() != null)
                mExportCalendars.export(params[0], true, mFragment.getArguments().getStringArray("event_ids"));
            return null;
        }

        @Override
        protected void onPostExecute(Boolean result)
        {
            // The exported file is exposed through a content URI, with read permission granted to
            // the receiving app; it replaces any stream string that onCreate put.
            Uri fileUri = FileProvider.getUriForFile(mActivity.get().getApplicationContext(), "com.welmerel.bizcal.huawei.fileprovider2", mExportCalendars.getFile());
            mFragment.mIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            mFragment.mIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
            // The type check runs after the stream is attached, so it queries the receivers of the
            // final intent.
            setWorkaroundFileType(mActivity.get(), mFragment.mIntent);
            mActivity.get().startActivity(mFragment.mIntent);
            mActivity.get().finish(Activity.RESULT_OK, null);
        }

        private void setWorkaroundFileType(Context c, Intent i) {
            // Checks every activity that would receive the intent; one listed package among them
            // is enough to change the type for the whole intent.
            List<ResolveInfo> matches = c.getPackageManager().queryIntentActivities(i, PackageManager.MATCH_DEFAULT_ONLY);
            if (matches != null) {
                for (ResolveInfo info : matches) {
                    String packageName = info.activityInfo.packageName;
                    if (PACKAGES_NEED_CUSTOM_FILE_TYPE.contains(packageName)) {
                        mFragment.mIntent.setType("application/calendar");
                        return;
                    }
                }
            }
        }
    }
}
