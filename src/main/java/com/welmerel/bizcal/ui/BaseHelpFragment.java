/*
 * Base for help screens hosted in HelpActivity. It adds the help options menu and builds the
 * support feedback email. The menu hides the store and changelog items when StoreUtil says so, and
 * selected items open the store page, licenses, tour or changelog. showSendFeedback gathers
 * display metrics, distinct calendar account types, a feature-set label and the default launcher
 * into a mail body, then opens a chooser.
 */
package com.welmerel.bizcal.ui;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.welmerel.bizcal.data.ops.CalendarLoaderHelper;
import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.help.HelpActivity;
import com.welmerel.bizcal.util.ProUtil;
import com.welmerel.bizcal.util.StoreUtil;
import com.welmerel.bizcal.util.Util;

import java.util.ArrayList;
import java.util.List;

public class BaseHelpFragment extends BaseAnalyticsFragment {

	protected HelpActivity mHelpActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHelpActivity = (HelpActivity) getActivity();
		// Without this, onCreateOptionsMenu is never called for this fragment.
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		inflater.inflate(R.menu.activity_help, menu);

		if (!StoreUtil.showViewInStoreMenuItem()) {
			menu.findItem(R.id.help_store).setVisible(false);
		}

		if (!StoreUtil.showChangelogAsMenuItem()) {
			menu.findItem(R.id.help_changelog).setVisible(false);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent;
		switch (item.getItemId()) {
			case R.id.help_store:
				intent = new Intent(Intent.ACTION_VIEW);
				// NEW_TASK opens the store page in its own task.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setData(Uri.parse("http://play.google.com/store/apps/details?id=com.welmerel.bizcal"));
				startActivity(intent);
				return true;
			case R.id.help_licenses:
				Util.showOpenSourceLicenses(mHelpActivity);
				return true;
			case R.id.help_tour:
				Util.showTour(this, mHelpActivity);
				return true;
			case R.id.help_changelog:
				Util.showChangelog(this, mHelpActivity);
				return true;
		}
		// Any other item falls through to the superclass handling.
		return super.onOptionsItemSelected(item);
	}

	public void showSendFeedback() {
		Display display = mHelpActivity.getWindowManager().getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();

		// getRealMetrics reports the full display size, including system bars.
		display.getRealMetrics(dm);
		StringBuilder accountTypeString = new StringBuilder();
		// Each type is followed by ", ", the last one included, giving for example "a, b, ".
		for (String accountType : loadAccountTypes()) {
			accountTypeString.append(accountType);
			accountTypeString.append(", ");
		}

		// The exact values 15, 7 and 0 map to fixed labels. Any other value lists the enabled
		// packages, each followed by a space.
		int pro = ProUtil.getCurrentFeatureSet(mHelpActivity, mHelpActivity, null, false);
		String proFlags = "";
		if (pro == 15) {
			proFlags += "Subscription";
		} else if (pro == 7) {
			proFlags += "Pro";
		} else if (pro == 0) {
			proFlags += "Free";
		} else {
			if (ProUtil.isFeatureEnabled(mHelpActivity, mHelpActivity, 4)) {
				proFlags += "Manipulation package ";
			}
			if (ProUtil.isFeatureEnabled(mHelpActivity, mHelpActivity, 2)) {
				proFlags += "Tasks package ";
			}
			if (ProUtil.isFeatureEnabled(mHelpActivity, mHelpActivity, 1)) {
				proFlags += "Theme/widget package ";
			}
		}

		PackageManager pm = mHelpActivity.getPackageManager();
		Intent homeIntent = new Intent(Intent.ACTION_MAIN);
		homeIntent.addCategory(Intent.CATEGORY_HOME);
		// Resolves the default home app. The result is "not found" when nothing resolves, the
		// package name alone when the label is empty, or "label (package)" otherwise.
		ResolveInfo result = pm.resolveActivity(homeIntent, PackageManager.MATCH_DEFAULT_ONLY);

		String defaultLauncher = "not found";
		if (result != null && result.activityInfo != null && result.activityInfo.packageName != null) {
			CharSequence name = result.activityInfo.loadLabel(pm);
			defaultLauncher = TextUtils.isEmpty(name) ? result.activityInfo.packageName : (name + " (" + result.activityInfo.packageName + ")");
		}

		// The leading blank lines leave room for the user to type above the diagnostics. The dp
		// size is px divided by density, truncated: 2400 px at 2.75 gives 872.
		String app_info = "\n\n\n\n\n" + getString(R.string.gdpr_send_feedback_mail_text)
				+ "\n\n App information\n" + "App Version: " + "2.41.2 Huawei" + " ("
				+ 241201 + ")"
				+ "\nDatabase Version: " + 241201
				+ "\nApp Variant: " + "release"
				+ (!TextUtils.isEmpty("huawei") ? ("-" + "huawei") : "")
				+ "\nInstall Id: " + SettingsHelper.Setup.getUserId(mHelpActivity)
				+ "\nPro version: " + proFlags + " (" + pro + ")"
				+ "\n\nDevice information\n" + "Android Version: " + Build.VERSION.RELEASE
				+ "\nAPI Level: " + Build.VERSION.SDK_INT
				+ "\nModel: " + Build.MANUFACTURER + " " + Build.MODEL
				+ "\nResolution px: " + dm.heightPixels + " x " + dm.widthPixels
				+ "\nResolution dp: " + ((int) (dm.heightPixels / dm.density)) + " x " + ((int) (dm.widthPixels / dm.density))
				+ "\nDensity Factor: " + dm.density
				+ "\nAutomatic Sync Enabled: " + ContentResolver.getMasterSyncAutomatically()
				+ "\nAccount Types: " + accountTypeString.toString()
				+ "\nLauncher: " + defaultLauncher;


		// ACTION_SENDTO with a mailto URI limits the chooser to email apps.
		Intent i = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "support@mail.example", null));
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.business_calendar_support));
		i.putExtra(Intent.EXTRA_TEXT, app_info);
		startActivity(Intent.createChooser(i, getString(R.string.feedback)));
	}

	@SuppressLint("MissingPermission")
	private List<String> loadAccountTypes() {
		Cursor cursor = CalendarLoaderHelper.getCalendarCursor(mHelpActivity, null, null, null,
				"account_type" + " ASC", true);
		List<String> accountTypeList = new ArrayList<>();
		if (cursor != null) {
			// Moving before the first row makes the moveToNext loop start at row 0.
			cursor.moveToPosition(-1);
			int typeCol = cursor.getColumnIndex("account_type");
			while (cursor.moveToNext()) {
				String type = cursor.getString(typeCol);
				if (!accountTypeList.contains(type)) {
					accountTypeList.add(type);
				}
			}
			cursor.close();
		}

		return accountTypeList;
	}
}
