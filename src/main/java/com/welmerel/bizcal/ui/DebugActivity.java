/*
 * Debug screen that shows device and display details and offers test actions: generating a chosen
 * number of birthdays or events, deleting generated items, toggling screenshot mode and preparing
 * content for screenshots. The item-count field gates the two generate buttons, and screenshot
 * mode gates the content button. Long tasks run on a new thread behind a spinner dialog, and the
 * task itself dismisses that dialog when it ends. Leaving through back or the home arrow always
 * returns the current screenshot mode to the caller as an OK result.
 */
package com.welmerel.bizcal.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.util.ItemGenerator;
import com.welmerel.bizcal.util.ScreenshotUtil;

import java.lang.ref.WeakReference;

public class DebugActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    /**
     * Count parsed from the edit field; it keeps its last value when the field is cleared, but the
     * generate buttons are disabled then.
     */
    private int mItemNumber;

    private Button mBtnScreenshotMode, mBtnBirthdays, mBtnEvents, mBtnContent, mBtnDelete;
    private EditText mEditItemNumber;
    private TextView mTxtDeviceInfo;
    private TextView mTxtDeviceInfoText;

    /**
     * Replaced by each launchProgressDialog call, so the running task dismisses whichever dialog
     * was created most recently.
     */
    private ContentProgressDialog mProgressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_debug);
        mTxtDeviceInfo = findViewById(R.id.debug_device_info);
        mTxtDeviceInfoText = findViewById(R.id.debug_device_info_text);
        mBtnScreenshotMode = findViewById(R.id.activity_debug_btn_screenshot);
        mBtnContent = findViewById(R.id.activity_debug_btn_content);
        mBtnEvents = findViewById(R.id.activity_debug_btn_items);
        mBtnBirthdays = findViewById(R.id.activity_debug_btn_birthdays);
        mEditItemNumber = findViewById(R.id.activity_debug_edit_item_number);
        mBtnDelete = findViewById(R.id.activity_debug_btn_delete_items);

        mBtnScreenshotMode.setOnClickListener(this);
        mBtnContent.setOnClickListener(this);
        mBtnEvents.setOnClickListener(this);
        mBtnBirthdays.setOnClickListener(this);
        mBtnDelete.setOnClickListener(this);
        mEditItemNumber.addTextChangedListener(this);

        setTheme(0);

        // Only on a fresh start is the mode read from the launching intent, defaulting to false;
        // on recreation neither the mode nor the toolbar color is set from the intent here.
        if (savedInstanceState == null) {
            mScreenshotMode = getIntent().getBooleanExtra("mScreenshotMode", false);
            if (mScreenshotMode) {
                mToolbar.setBackgroundColor(Color.BLACK);
            } else {
                mToolbar.setBackgroundColor(getResources().getColor(R.color.actionbar_background));
            }
        }
        // Content preparation is allowed only in screenshot mode, and this line keeps the button
        // in step with the mode.
        mBtnContent.setEnabled(mScreenshotMode);

        mToolbar.setTitle("Debug features");
        logPhoneData();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        setResultAndFinish();
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            switch (v.getId()) {
                case R.id.activity_debug_btn_birthdays:
                    // Generation runs on the UI thread inside this click, so the button is
                    // disabled and re-enabled within the same call.
                    mBtnBirthdays.setEnabled(false);
                    Toast.makeText(this, "Starting", Toast.LENGTH_SHORT).show();
                    ItemGenerator.generateBirthdays(this, mItemNumber);
                    Toast.makeText(this, "Done", Toast.LENGTH_LONG).show();
                    mBtnBirthdays.setEnabled(true);
                    break;
                case R.id.activity_debug_btn_items:
                    mBtnEvents.setEnabled(false);
                    Toast.makeText(this, "Starting", Toast.LENGTH_SHORT).show();
                    ItemGenerator.generateEvents(this, mItemNumber);
                    Toast.makeText(this, "Done", Toast.LENGTH_LONG).show();
                    mBtnEvents.setEnabled(true);
                    break;
                case R.id.activity_debug_btn_screenshot:
                    // Toggles the mode, then recolors the toolbar, updates the content button and
                    // saves the new value through the debug settings so it outlives this screen.
                    mScreenshotMode = !mScreenshotMode;
                    if (mScreenshotMode) {
                        mToolbar.setBackgroundColor(Color.BLACK);
                    } else {
                        mToolbar.setBackgroundColor(getResources().getColor(R.color.actionbar_background));
                    }
                    mBtnContent.setEnabled(mScreenshotMode);

                    SettingsHelper.Debug.setScreenshotMode(this, mScreenshotMode);
                    break;
                case R.id.activity_debug_btn_content:
                    // Rechecks the mode, since the click is ignored while screenshot mode is off.
                    if (mScreenshotMode) {
                        launchProgressDialog("Preparing content for Screenshots", new Runnable() {
                            @Override
                            public void run() {
                                ScreenshotUtil.prepareCollections(DebugActivity.this);
                                mProgressDialog.dismiss();
                            }
                        });
                    }
                    break;
                case R.id.activity_debug_btn_delete_items:
                    // Unlike the content button, deleting does not depend on screenshot mode.
                    launchProgressDialog("Deleting items", new Runnable() {
                        @Override
                        public void run() {
                            ItemGenerator.deleteItems(DebugActivity.this);
                            mProgressDialog.dismiss();
                        }
                    });
                    break;
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) { }

    @Override
    public void afterTextChanged(Editable s) {
        // Empty text disables both generate buttons without touching mItemNumber.
        if (TextUtils.isEmpty(s)) {
            mBtnEvents.setEnabled(false);
            mBtnBirthdays.setEnabled(false);
        } else {
            try {
                // Text that is not an int, including values past Integer.MAX_VALUE, becomes 0; for
                // example "25" enables both buttons, while "abc" or "-3" leaves them disabled
                // because the count is not above zero.
                mItemNumber = Integer.valueOf(s.toString());
            } catch (NumberFormatException e) {
                mItemNumber = 0;
            }
            mBtnEvents.setEnabled(mItemNumber > 0);
            mBtnBirthdays.setEnabled(mItemNumber > 0);
        }
    }

    /**
     * Back and the home arrow both end here, so the caller always receives the mode under the same
     * extra key it used to pass the mode in.
     */
    private void setResultAndFinish() {
        Intent intent = new Intent();
        intent.putExtra("mScreenshotMode", mScreenshotMode);

        setResult(Activity.RESULT_OK, intent);
        finish();
    }


    /**
     * The dialog is shown before the worker thread starts, and its message is set first so the
     * cached text is never null when the handler appends to it.
     */
    private void launchProgressDialog(String title, Runnable action) {
        mProgressDialog = new ContentProgressDialog(DebugActivity.this);
        mProgressDialog.setTitle(title);

        mProgressDialog.setMessage("Starting...");
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.show();

        // Handler bound to the thread running this method, which is the UI thread for click calls,
        // and holding the new dialog weakly.
        new HandlerClass(DebugActivity.this, mProgressDialog);

        // The action runs off the UI thread and must dismiss mProgressDialog itself, as both
        // callers do.
        Thread action_thread = new Thread(action);
        action_thread.start();
    }

    /**
     * Turns numeric stage codes from a message bundle into progress text appended to the dialog,
     * or into toasts for the codes that report a missing account.
     */
    public static class HandlerClass extends Handler {

        private Context context;
        /**
         * Weak, so a finished dialog can be collected; handleMessage then does nothing.
         */
        private final WeakReference<ContentProgressDialog> mTarget;

        HandlerClass(Context context, ContentProgressDialog progressDialog) {
            this.context = context;
            this.mTarget = new WeakReference<>(progressDialog);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            ContentProgressDialog progressDialog = mTarget.get();
            if (progressDialog != null) {
                // Bundles without the key yield 0, which falls to the default case.
                switch (msg.getData().getInt("preparing.screenshot.content.progress.dialog.update.KEY")) {
                    case 1: {
                        progressDialog.setMessage(progressDialog.getMessage() + "\nRenaming contacts...");
                        break;
                    }

                    case 2: {
                        progressDialog.setMessage(progressDialog.getMessage() + "\nColoring collections: calendars");
                        break;
                    }

                    case 3: {
                        progressDialog.setMessage(progressDialog.getMessage() + ", tasklists");
                        break;
                    }

                    case 4: {
                        progressDialog.setMessage(progressDialog.getMessage() + ", birthdays");
                        break;
                    }

                    // preparation finished
                    case 10: {
                        progressDialog.setMessage(progressDialog.getMessage() + "\n..\n..\nDone!");
                        break;
                    }

                    // google account missing
                    case 42: {
                        Toast.makeText(context, "TheoPresenter google account couldn't be found!", Toast.LENGTH_LONG).show();
                        break;
                    }

                    // task account missing
                    case 43: {
                        Toast.makeText(context, "TheoPresenter task account couldn't be found!", Toast.LENGTH_LONG).show();
                        break;
                    }

                    // Re-applies the current text, leaving the dialog unchanged for unknown codes.
                    default: {
                        progressDialog.setMessage(progressDialog.getMessage());
                        break;
                    }
                }
            }
        }
    }

    /**
     * Progress dialog that caches its current message as a String so later updates can read it
     * back and append to it.
     */
    public static class ContentProgressDialog extends ProgressDialog {

        private String mMessage;

        ContentProgressDialog(Context context) {
            super(context);
        }

        @Override
        public void setMessage(CharSequence message) {
            super.setMessage(message);
            // A null message throws NullPointerException here after the superclass call.
            mMessage = message.toString();
        }

        /**
         * Null until setMessage is first called.
         */
        public String getMessage() {
            return mMessage;
        }

    }

    /**
     * Builds two parallel texts, one with labels and one with values, one row per line, so the two
     * text views line up row for row.
     */
    private void logPhoneData() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getRealMetrics(dm);
        // Display size in dp is pixels over density, truncated; for example 2400 px at density 3.0
        // gives 800 dp.
        int dpH = (int) (dm.heightPixels / dm.density);
        int dpW = (int) (dm.widthPixels / dm.density);

        String launcher = null;
        String launcherPkg = "not found";
        PackageManager pm = getPackageManager();
        Intent homeIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        // Resolves the current default home activity to report its package and label.
        ResolveInfo resolveInfo = pm.resolveActivity(homeIntent, PackageManager.MATCH_DEFAULT_ONLY);

        // When nothing resolves, the package row shows "not found" and the label row is omitted.
        if (resolveInfo != null && resolveInfo.activityInfo != null && resolveInfo.activityInfo.packageName != null) {
            CharSequence label = resolveInfo.activityInfo.loadLabel(pm);
            launcherPkg = resolveInfo.activityInfo.packageName;

            if (!TextUtils.isEmpty(label)) {
                launcher = label.toString();
            }
        }

        // The launcher row is added to both texts together or not at all, keeping labels and
        // values aligned.
        String defaultLauncherLabels = launcher != null ? "Launcher:\n" : "";
        String defaultLauncherData = launcher != null ? launcher + "\n" : "";

        String labels = defaultLauncherLabels +
                "Launcher pkg:\n" +
                "MODEL: \n" +
                "MANUFACTURER:\n" +
                "DEVICE:\n" +
                "Android:\n" +
                "API Level:\n" +
                "Resolution:\n" +
                "Resolution dpi:\n" +
                "Density:\n" +
                "sw_dp:";

        // Ten value lines follow the optional launcher line, matching the ten label lines above.
        String text = defaultLauncherData +
                launcherPkg + "\n" +
                Build.MODEL + "\n" +
                Build.MANUFACTURER + "\n" +
                Build.DEVICE + "\n" +
                getAndroidOSNameForAPI(Build.VERSION.RELEASE) + " " + Build.VERSION.RELEASE + "\n" +
                Build.VERSION.SDK_INT + "\n" +
                dm.heightPixels + " * " + dm.widthPixels + "\n" +
                dpH + " * " + dpW + "\n" +
                dm.density + "\n" +
                "sw" + Integer.toString(getResources().getInteger(R.integer.sw_dp)) + "dp";

        mTxtDeviceInfo.setText(labels);
        mTxtDeviceInfoText.setText(text);
    }

    /**
     * Maps a release string to a release name by exact match or prefix, first match winning; for
     * example "4.4.2" gives "KitKat" and "5.1.1" gives "Lollipop".
     */
    private String getAndroidOSNameForAPI(String releaseVersion) {
        if (!TextUtils.isEmpty(releaseVersion)) {
            if ("1.5".equals(releaseVersion)) {
                return "Cupcake";
            } else if ("1.6".equals(releaseVersion)) {
                return "Donut";
            } else if (releaseVersion.startsWith("2.0") || releaseVersion.startsWith("2.1")) {
                return "Eclair";
            } else if (releaseVersion.startsWith("2.2")) {
                return "Froyo";
            } else if (releaseVersion.startsWith("2.3")) {
                return "Gingerbread";
            } else if (releaseVersion.startsWith("3")) {
                return "Honeycomb";
            } else if (releaseVersion.startsWith("4.0")) {
                return "Ice Cream Sandwich";
            } else if (releaseVersion.startsWith("4.1") || releaseVersion.startsWith("4.2") || releaseVersion.startsWith("4.3")) {
                return "Jelly Bean";
            } else if (releaseVersion.startsWith("4.4")) {
                return "KitKat";
            } else if (releaseVersion.startsWith("5")) {
                return "Lollipop";
            } else if (releaseVersion.startsWith("6")) {
                return "Marshmallow";
            } else if (releaseVersion.startsWith("7")) {
                return "Nougat";
            } else if (releaseVersion.startsWith("8")) {
                return "Oreo";
            } else if (releaseVersion.startsWith("9")) {
                return "Pie";
            }
        }

        // Null, empty or unmatched versions such as "10" give an empty name, so that row starts
        // with a space before the version.
        return "";
    }

}
