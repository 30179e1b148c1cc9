/*
 * Gates entry to the app on the mandatory permissions and on the system calendar storage provider
 * being enabled. onCreate builds the card-based layout, and onResume decides the path. If the
 * permissions are held, it either moves on or shows the storage card. Otherwise it creates the
 * permission group handlers, may run ProStatusAsyncTask once, and then either issues the first
 * automatic permission request or refreshes the layout. Permission results and handler callbacks
 * all end in handleViewsAndBehaviour, which re-reads the permission state and shows the matching
 * card. The request and whiteboard flags survive recreation through the saved instance state.
 */
package com.welmerel.bizcal.ui.permission;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.permissions.CalendarPermissionGroupHandler;
import com.welmerel.bizcal.permissions.ContactsPermissionGroupHandler;
import com.welmerel.bizcal.permissions.LocationPermissionGroupHandler;
import com.welmerel.bizcal.permissions.PermissionGroup;
import com.welmerel.bizcal.permissions.PermissionGroupHandlerCallback;
import com.welmerel.bizcal.permissions.PermissionGroupHelper;
import com.welmerel.bizcal.permissions.StoragePermissionGroupHandler;
import com.welmerel.bizcal.ui.BaseActivity;
import com.welmerel.bizcal.ui.MainActivity;
import com.welmerel.bizcal.ui.onboarding.OnboardingActivity;
import com.welmerel.bizcal.ui.onboarding.OnboardingPermissionsAdapter;
import com.welmerel.bizcal.util.ProUtil;
import com.welmerel.bizcal.util.StoreUtil;
import com.welmerel.bizcal.util.Util;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionActivity extends BaseActivity implements PermissionGroupHandlerCallback {
	protected LinearLayout mOnboardingButtonsLayout;

	protected LinearLayout mCardsLayout;

	protected LinearLayout mPermissionsCardLayout;
	protected ListView mPermissionsCardListView;
	protected TextView mPermissionsCardTextViewAllowAccess;

	protected LinearLayout mStorageCardLayout;
	protected TextView mStorageCardTextViewButton;

	/**
	 * Created only in onCreate, and only when mandatory permissions are missing; otherwise it
	 * stays null, which the allow-button listener checks before using it.
	 */
	private OnboardingPermissionsAdapter mAdapter;
	/**
	 * These four handlers are built on each onResume that takes the not-granted path;
	 * askForPermissions and handleViewsAndBehaviour dereference them, so they rely on that path
	 * having run first.
	 */
	private CalendarPermissionGroupHandler mCalendarPermissionGroupHandler;
	private ContactsPermissionGroupHandler mContactsPermissionGroupHandler;
	private LocationPermissionGroupHandler mLocationPermissionGroupHandler;
	private StoragePermissionGroupHandler mStoragePermissionGroupHandler;

	protected FrameLayout mParentLayout;
	protected ImageView mImageViewLogo;
	protected TextView mTextViewTitle;
	protected LinearLayout mLayoutsSubTitle;

	/**
	 * Set true once the automatic request has been issued, so that later resumes only refresh the
	 * layout instead of prompting again.
	 */
	private boolean mAskedForPermissions;
	private boolean mCalendarStorageEnabled;
	private boolean mIsTabInLandscape;
	private boolean mUserPro;
	private boolean mUserNew;
	/**
	 * Set before the task starts, so the pro check runs at most once per activity, including
	 * across recreation, because the flag is saved.
	 */
	private boolean mUserProStatusCheckAsyncTaskRun;
	private boolean mWhiteboardAborted;

	@Override
	protected void onCreate(Bundle instanceState) {
		super.onCreate(instanceState);
		setContentView(R.layout.activity_onboarding);

		// Read from the launch intent only on a fresh start; after recreation
		// onRestoreInstanceState supplies the value instead.
		if (instanceState == null) {
			mWhiteboardAborted = getIntent() != null && getIntent().getBooleanExtra("whiteboard_aborted", false);
		}

		mParentLayout = findViewById(R.id.onboarding_parent);
		mOnboardingButtonsLayout = findViewById(R.id.onboarding_buttons_layout);
		mImageViewLogo = findViewById(R.id.onboarding_textview_main_logo);
		mTextViewTitle = findViewById(R.id.onboarding_textview_main_title);
		mLayoutsSubTitle = findViewById(R.id.onboarding_textview_main_subtitle);
		mCardsLayout = findViewById(R.id.onboarding_cards_layout);

		mPermissionsCardLayout = findViewById(R.id.onboarding_card_view_permissions_layout);
		TextView title = findViewById(R.id.onboarding_card_view_permissions_title);
		mPermissionsCardListView = findViewById(R.id.onboarding_card_view_permissions_list);
		mPermissionsCardTextViewAllowAccess = findViewById(R.id.onboarding_card_view_permissions_allow_button);

		mStorageCardLayout = findViewById(R.id.onboarding_card_view_calendar_storage_layout);
		mStorageCardTextViewButton = findViewById(R.id.onboarding_card_view_calendar_storage_settings_button);

		// Tablet landscape uses a different background view and keeps the logo and title hidden
		// later on.
		mIsTabInLandscape = Util.isTablet(this) && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

		ImageView mImageViewBackground;
		if (mIsTabInLandscape) {
			mImageViewBackground = findViewById(R.id.onboarding_background_bottomcropimage);
			mImageViewBackground.setVisibility(View.VISIBLE);
		} else {
			mImageViewBackground = findViewById(R.id.onboarding_background_image);
			mImageViewBackground.setVisibility(View.VISIBLE);
		}

		//flip Background image if Language is rtl
		boolean isRtl = Util.isRightToLeft(this);
		if(isRtl) {
			// The background drawable is cast to BitmapDrawable, so this step relies on the layout
			// giving the image view a bitmap.
			Bitmap faqBitmap = ((BitmapDrawable) mImageViewBackground.getDrawable()).getBitmap();
			mImageViewBackground.setImageBitmap(OnboardingActivity.flipImage(faqBitmap));
		}

		OnboardingActivity.setToPortraitOnPhones(this);

		// Logo, title, subtitle and buttons start hidden; logo and title are revealed later,
		// except on tablet landscape, when a card becomes visible.
		mImageViewLogo.setVisibility(View.INVISIBLE);
		mTextViewTitle.setVisibility(View.INVISIBLE);
		mLayoutsSubTitle.setVisibility(View.INVISIBLE);
		mOnboardingButtonsLayout.setVisibility(View.INVISIBLE);
		mCardsLayout.setVisibility(View.VISIBLE);

		float radius = getResources().getDimension(R.dimen.onboarding_main_shadow_radius);
		float dx = 0.0F;
		float dy = getResources().getDimension(R.dimen.onboarding_main_shadow_dy);
		mTextViewTitle.setShadowLayer(radius, dx, dy, Color.parseColor("#66000000"));

		// With a trial period the list is limited to the calendar and storage groups; otherwise
		// the adapter keeps its own default groups.
		if(!PermissionGroupHelper.hasMandatoryPermissions(this)) {
			mAdapter = new OnboardingPermissionsAdapter(this);
			if(StoreUtil.hasTrialPeriod()) {
				mAdapter.setPermissionGroups(new String[][]{PermissionGroup.CALENDAR, PermissionGroup.STORAGE});
			}
			mPermissionsCardListView.setAdapter(mAdapter);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		// This runs after onCreate and before onResume, so onResume sees the restored flags.
		mUserProStatusCheckAsyncTaskRun = savedInstanceState.getBoolean("mUserProStatusCheckAsyncTaskRun");
		mAskedForPermissions = savedInstanceState.getBoolean("mAskedForPermissions");
		mWhiteboardAborted = savedInstanceState.getBoolean("mWhiteboardAborted");
		mCalendarStorageEnabled = savedInstanceState.getBoolean("mCalendarStorageEnabled");
	}


	@Override
	protected void onResume() {
		super.onResume();

		// Recomputed on every resume, so enabling calendar storage in system settings and coming
		// back takes effect immediately.
		mCalendarStorageEnabled = Util.isAndroidCalendarStorageEnabled(this);
		if(PermissionGroupHelper.hasMandatoryPermissions(this)) {
			onMandatoryPermissionsGranted();
		} else {
			// if app is pro we can show all the permission views and don't need to check if app is pro
			mUserPro = ProUtil.isFeatureEnabled(this, this, 7) || StoreUtil.hasTrialPeriod();
			// otherwise we have to check if user is new or update and if the user is update and doesn't has Pro, we
			// check if the user as Pro in old app, that we can show the storage view (if the user hasn't given permission yet)
			mUserNew = !Util.checkIfOldAppsInstalled(this, false)
					&& !StoreUtil.hasTrialPeriod();

			mCalendarPermissionGroupHandler = new CalendarPermissionGroupHandler(this, this);
			mContactsPermissionGroupHandler = new ContactsPermissionGroupHandler(this, this);
			mLocationPermissionGroupHandler = new LocationPermissionGroupHandler(this, this);
			mStoragePermissionGroupHandler = new StoragePermissionGroupHandler(this, this);

			// When not yet known to be pro, the background task re-checks the status and its
			// callback continues the flow on the main thread; otherwise the flow continues right
			// away.
			if (!mUserPro && !mUserProStatusCheckAsyncTaskRun) {
				ProStatusAsyncTask proStatusCheckAsyncTask = new ProStatusAsyncTask(this);
				proStatusCheckAsyncTask.setOnTaskCompletedListener(new ProStatusAsyncTask.OnTaskCompletedListener() {
					@Override
					public void onTaskCompleted(boolean userPro) {
						mUserPro = userPro;
						askForPermissionsOrRefreshLayout();
					}
				});
				mUserProStatusCheckAsyncTaskRun = true;
				proStatusCheckAsyncTask.execute();
			} else {
				askForPermissionsOrRefreshLayout();
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("mUserProStatusCheckAsyncTaskRun", mUserProStatusCheckAsyncTaskRun);
		outState.putBoolean("mAskedForPermissions", mAskedForPermissions);
		outState.putBoolean("mWhiteboardAborted", mWhiteboardAborted);
		outState.putBoolean("mCalendarStorageEnabled", mCalendarStorageEnabled);

	}

	/**
	 * Only the first pass prompts automatically; later passes just redraw the cards.
	 */
	private void askForPermissionsOrRefreshLayout() {
		if(!mAskedForPermissions) {
			askForPermissions();
		} else {
			handleViewsAndBehaviour();
		}
	}

	private void askForPermissions() {
		// An onboarding position of 1000 or an aborted whiteboard skips the automatic prompt and
		// goes straight to the card layout.
		if (SettingsHelper.Setup.getOnboardingPosition(this) == 1000
				|| mWhiteboardAborted) {
			handleViewsAndBehaviour();
		} else {
			List<String> permissions = new ArrayList<>();

			// if already permissions or should be asked again
			if(!mCalendarPermissionGroupHandler.hasPermission() && !mCalendarPermissionGroupHandler.shouldShowPermissionRationale()) {
				permissions.addAll(Arrays.asList(PermissionGroup.CALENDAR));
			}
			if(!mContactsPermissionGroupHandler.hasPermission() && !mContactsPermissionGroupHandler.shouldShowPermissionRationale()) {
				permissions.addAll(Arrays.asList(PermissionGroup.CONTACTS));
			}
			if(!mUserNew) {
				if(!mStoragePermissionGroupHandler.hasPermission() && !mStoragePermissionGroupHandler.shouldShowPermissionRationale()) {
					permissions.addAll(Arrays.asList(PermissionGroup.STORAGE));
				}
			}

			// An empty list means nothing can be asked automatically, so the card layout is shown
			// instead of the system dialog.
			if (permissions.size() > 0) {
				// The flag is set before the request, because the dialog pauses the activity and
				// the following onResume must not ask again.
				mAskedForPermissions = true;
				ActivityCompat.requestPermissions(this, permissions.toArray(new String[permissions.size()]), 134);
			} else {
				handleViewsAndBehaviour();
			}
		}
	}


	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Both request codes, 134 from the automatic request and 0 from the button, land here; the
		// grant array is ignored and the state is re-read from the helpers.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		handleViewsAndBehaviour();
	}


	@Override
	public void showRationaleMessage(String[] permissionGroup) {

	}

	@Override
	public void showSystemSettingsMessage(String[] permissionGroup, Intent goToSystemSettingsIntent) {
		// Every group gets the same snackbar; calendar also stores a persistent flag, true while
		// calendar permission is still missing, which later switches the button to open Settings.
		// A null group skips the snackbar but still refreshes.
		if (permissionGroup != null) {
			if (Arrays.equals(permissionGroup, PermissionGroup.CALENDAR)) {
				showSystemsSettingsSnackBar(this, mParentLayout, goToSystemSettingsIntent);
				SettingsHelper.Setup.setCalendarPermissionDeniedAndDoNotShownAgain(PermissionActivity.this, !PermissionGroupHelper.hasCalendarPermission(this));
			} else if (Arrays.equals(permissionGroup, PermissionGroup.CONTACTS)) {
				showSystemsSettingsSnackBar(this, mParentLayout, goToSystemSettingsIntent);
			} else if (Arrays.equals(permissionGroup, PermissionGroup.LOCATION)) {
				showSystemsSettingsSnackBar(this, mParentLayout, goToSystemSettingsIntent);
			} else if (Arrays.equals(permissionGroup, PermissionGroup.STORAGE)) {
				showSystemsSettingsSnackBar(this, mParentLayout, goToSystemSettingsIntent);
			}
		}
		mAdapter.notifyDataSetChanged();
		handleViewsAndBehaviour();
	}

	@Override
	public void permissionGranted(String[] permissionGroup) {
		handleViewsAndBehaviour();
	}

	/**
	 * Either leaves through onMandatoryPermissionsGranted or shows the permission card with its
	 * storage card hidden and rewires the allow button for the current state.
	 */
	private void handleViewsAndBehaviour() {
		// last Permission granted
		if(PermissionGroupHelper.hasMandatoryPermissions(this)) {
			// if Onboarding is already filled, just run everything in front of Onboarding
			onMandatoryPermissionsGranted();
		} else {
			if (mPermissionsCardLayout.getVisibility() != View.VISIBLE) {
				// only change title if device is not a tablet in Landscape
				if(!mIsTabInLandscape) {
					mImageViewLogo.setVisibility(View.VISIBLE);
					mTextViewTitle.setVisibility(View.VISIBLE);
				}
				mPermissionsCardLayout.setVisibility(View.VISIBLE);
			}
			if(mStorageCardLayout.getVisibility() != View.GONE) {
				mStorageCardLayout.setVisibility(View.GONE);
			}

			// For example, after a denial with "don't ask again", no rationale is due and the
			// stored flag is true, so the button reads Settings and opens the app settings rather
			// than a dialog the system would suppress.
			boolean calendarPermissionNeverAskAgain = !mCalendarPermissionGroupHandler.shouldShowPermissionRationale() && SettingsHelper.Setup.getCalendarPermissionDeniedAndDoNotShownAgain(this);
			mPermissionsCardTextViewAllowAccess.setText(calendarPermissionNeverAskAgain ? R.string.settings : R.string.permission_allow);
			// The state is captured as a final value for the listener; each call replaces the
			// previous listener, so the button always reflects the latest check.
			final boolean neverAskAgain = calendarPermissionNeverAskAgain;
			mPermissionsCardTextViewAllowAccess.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (neverAskAgain) {
						PermissionGroupHelper.openAppSettings(PermissionActivity.this);
					} else if (mAdapter != null && mAdapter.getPermissionGroups() != null && mAdapter.getPermissionGroups().length > 0) {
						// Flattens the adapter's groups into one array in list order; for groups
						// of 2 and 3 entries, size is 5, with the first group at 0–1 and the
						// second at 2–4.
						int size = 0;
						for (String[] group : mAdapter.getPermissionGroups()) {
							size += group.length;
						}
						String[] permissions = new String[size];
						int pos = 0;
						for (int i=0; i<mAdapter.getPermissionGroups().length;i++) {
							String[] group = mAdapter.getPermissionGroups()[i];
							System.arraycopy(group, 0, permissions, pos, group.length);
							pos += group.length;
						}
						ActivityCompat.requestPermissions(PermissionActivity.this, permissions, 0);
					}
				}
			});
		}
	}

	/**
	 * With storage enabled, position 1000 records version 2370 and opens the main screen, and any
	 * other position resumes onboarding. With storage disabled, the storage card replaces the
	 * permission card.
	 */
	private void onMandatoryPermissionsGranted() {
		if (mCalendarStorageEnabled) {
			if (SettingsHelper.Setup.getOnboardingPosition(this) == 1000) {
				SettingsHelper.Setup.setVersion(PermissionActivity.this, 2370);
				gotToMainActivity();
			} else {
				// fills onboarding
				goToOnboarding();
			}
		} else {
			// show message to enable Storage
			if (mPermissionsCardLayout.getVisibility() != View.GONE) {
				mPermissionsCardLayout.setVisibility(View.GONE);
			}
			if (mStorageCardLayout.getVisibility() != View.VISIBLE) {
				// only change title if device is not a tablet in Landscape
				if(!mIsTabInLandscape) {
					mImageViewLogo.setVisibility(View.VISIBLE);
					mTextViewTitle.setVisibility(View.VISIBLE);
				}
				mStorageCardLayout.setVisibility(View.VISIBLE);
			}
			// The listener is reassigned on every call; it only sends the user to the calendar
			// provider settings.
			mStorageCardTextViewButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					goToSettings();
				}
			});
		}
	}

	/**
	 * Static, so it takes the context explicitly; it returns quietly when there is no context or
	 * anchor view.
	 */
	private static void showSystemsSettingsSnackBar(final Context context, View parentLayout, final Intent intent) {
		if(context == null || parentLayout == null) {
			return;
		}

		Snackbar snackbar = Snackbar.make(parentLayout, context.getString(R.string.permission_go_to_system_settings_short), Snackbar.LENGTH_LONG);
		snackbar.setActionTextColor(ContextCompat.getColor(context, R.color.brand_purple_light));
		snackbar.setAction(context.getString(R.string.settings), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// It uses the handler's settings intent when one is given and falls back to the
				// app's own settings page otherwise.
				if (intent != null) {
					context.startActivity(intent);
				} else {
					PermissionGroupHelper.openAppSettings(context);
				}
			}
		});
		snackbar.show();
	}

	private void goToSettings() {
		// Targets the app-details screen of the calendar provider package, where the user can
		// enable calendar storage.
		Intent settingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
				Uri.fromParts("package", "com.android.providers.calendar", null));

		// resolveActivity picks the concrete settings activity, turning the intent into an
		// explicit one.
		settingsIntent.setComponent(settingsIntent.resolveActivity(getPackageManager()));
		startActivity(settingsIntent);
		// The activity finishes, so returning to the app starts the checks again from a fresh
		// launch.
		finish();
	}

	private void goToOnboarding() {
		Intent intent;
		// Re-checks the position at launch time; 1000 goes straight to the main screen rather than
		// onboarding.
		if(SettingsHelper.Setup.getOnboardingPosition(this) != 1000) {
			intent = OnboardingActivity.getOnboardingIntent(this);
		} else {
			intent = new Intent(this, MainActivity.class);
		}
		startActivity(intent);

		finish();
		// This is called after finish so that the fade animations replace the default exit
		// transition.
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out_slow);
	}

	private void gotToMainActivity() {
		startActivity(new Intent(this, MainActivity.class));

		finish();
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out_slow);
	}
}
