/*
 * Shows birthdays and anniversaries in a sticky-header list inside MainActivity. Rows are read
 * from the tasks content provider on a background AsyncTask, in up to two passes around an anchor
 * birthday, so the list can open already scrolled to that birthday. A toolbar spinner picks date,
 * name or age sorting and a menu arrow flips its direction; the values 1 to 6 stored in mSortOrder
 * are shared by the spinner, the menu, saved state, settings and the loading task. Two
 * CursorLoaders act only as change signals that trigger reloads, and pause/recreate cycles carry
 * scroll, selection and sort state through the fragment arguments. Contact picking and creation
 * run through onActivityResult and the static helpers handleChosenContact and
 * startEditingNewBirthday.
 */
package com.welmerel.bizcal.ui.content;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.welmerel.bc2contract.TasksContract;
import com.welmerel.bizcal.data.birthday.LoadBirthdayParams;
import com.welmerel.bizcal.data.birthday.UpdateBirthdaysJobService;
import com.welmerel.bizcal.data.model.LinkedContact;
import com.welmerel.bizcal.data.model.birthday.Birthday;
import com.welmerel.bizcal.data.model.birthday.BirthdayType;
import com.welmerel.bizcal.data.ops.BirthdayLoaderHelper;
import com.welmerel.bizcal.data.settings.Settings;
import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.permissions.ContactsPermissionGroupHandler;
import com.welmerel.bizcal.permissions.PermissionGroup;
import com.welmerel.bizcal.permissions.PermissionGroupHandlerCallback;
import com.welmerel.bizcal.permissions.PermissionGroupHelper;
import com.welmerel.bizcal.ui.BaseContentFragment;
import com.welmerel.bizcal.ui.EditActivity;
import com.welmerel.bizcal.ui.MainActivity;
import com.welmerel.bizcal.ui.dialogs.DialogActivity;
import com.welmerel.bizcal.ui.dialogs.ListPickerDialogFragment;
import com.welmerel.bizcal.ui.dialogs.PermissionDialogFragment;
import com.welmerel.bizcal.util.DateTimeUtil;
import com.welmerel.bizcal.util.ThemeUtil;
import com.welmerel.bizcal.util.Util;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
* Fragment that lists birthdays and anniversaries, sortable by date, name or age.
*/
public class BirthdayFragment extends BaseContentFragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
		AdapterView.OnItemSelectedListener, LoaderManager.LoaderCallbacks<Cursor>, View.OnTouchListener, PermissionGroupHandlerCallback {

	/**
	 * Set when the fragment starts in individual selection mode. It is written to the arguments
	 * under "individualSelection" in onPause and read back in onActivityCreated.
	 */
	public boolean mOnlyIndividualSelection = false;

	/**
	 * Cast from getActivity() in onCreate, so the host must be a MainActivity or the cast throws
	 * ClassCastException.
	 */
	private MainActivity mActivity;

	private BirthdaySpinnerAdapter mSpinnerAdapter;

	private BirthdayAdapter mAdapter;

	/**
	 * At most one fill task is wanted at a time: loadBirthdays cancels the previous task before
	 * starting a new one, and onPause cancels it outright.
	 */
	private FillBirthdayAdapter fillTask;

	// sort modes: 1/2 date, 3/4 name, 5/6 age (ascending/descending)
	protected int mDateMode = 1;

	/**
	 * The three direction fields are kept apart from mSortOrder, so switching spinner entries
	 * brings back each criterion's last direction instead of resetting it.
	 */
	protected int mNameMode = 3;

	protected int mAgeMode = 5;

	/**
	 * Pixel offset of the first visible row, restored after a reload. The first onProgressUpdate
	 * that finds it non-zero uses it and then resets it to 0.
	 */
	private int mRestoreTop;

	/**
	 * Lets onLoadFinished ignore the first birthdays-loader result, because onActivityCreated
	 * already starts a fill itself; later loader results call loadBirthdays().
	 */
	private boolean mFirstLoad;

	/**
	 * Value from 1 to 6 as described above. It is read from settings in onResume and on a fresh
	 * start, and written back to settings in onPause.
	 */
	private int mSortOrder;

	// used for handling of permission result
	private int mClickedMenuItem;

	/*
    store this in case we pause the fragment while waiting on the result of the dialog
    so we can still use it in onActivityResult
     */
	private ArrayList<Birthday> mDialogBirthdays;
	/**
	 * Stored together with mDialogBirthdays when a contact is picked (request 3452), and read
	 * again when the list-picker dialog returns (request 5421).
	 */
	private LinkedContact mDialogLinkedContact;

	// UI
	private Spinner mSpinner;
	private StickyListHeadersListView mListView;
	private TextView mEmptyTextView;
	/**
	 * Given to the list as its empty view. showProgressBarAndLoadBirthdays swaps it for
	 * mLoadingView.
	 */
	private View mEmptyView;
	private View mEmptyViewArrow;
	private View mLoadingView;

	/**
	 * Starting with an empty Bundle lets onPause write position state into getArguments(). A
	 * caller may replace the arguments with the Bundle from getBundle.
	 */
	public BirthdayFragment() {
		// Empty constructor required for fragment subclasses
		setArguments(new Bundle());
	}

	/**
	 * The birthday is stored as JSON under "firstVisibleBirthday", which onActivityCreated decodes
	 * to open the list at it. A null birthday leaves the key out, so the list opens at its default
	 * start point.
	 */
	public static Bundle getBundle(Birthday birthday, boolean startIndividualSelection) {
		Bundle result = new Bundle();
		result.putBoolean("startIndividualSelection", startIndividualSelection);
		if(birthday != null) {
			Gson gson = Util.getGson();
			result.putString("firstVisibleBirthday", gson.toJson(birthday));
		}
		return result;
	}

   @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The contacts permission handler is created with this fragment as its callback, so
		// rationale, settings and grant events come back to the PermissionGroupHandlerCallback
		// methods below.
		mActivity = (MainActivity)getActivity();
		mActivity.mContactsPermissionGroupHandler = new ContactsPermissionGroupHandler(mActivity, this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_birthday, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Without calendar permission, nothing below runs: no view binding, no loaders, no spinner
		// and no first load.
		if(!PermissionGroupHelper.hasCalendarPermission(mActivity)) {
			return;
		}

        // restore state
		Birthday initiallyShownBirthday = null;
		Bundle adapterState = null;
		// These keys come either from getBundle or from onPause, which also stores the top offset,
		// the individualSelection flag and the adapter state.
		if(getArguments() != null) {
			String visibleBirthday = getArguments().getString("firstVisibleBirthday");
			if(visibleBirthday != null) {
				initiallyShownBirthday = Util.getGson().fromJson(visibleBirthday, Birthday.class);
			}
			mRestoreTop = getArguments().getInt("firstVisibleBirthdayTop", 0);
			mOnlyIndividualSelection = getArguments().getBoolean("individualSelection");
			adapterState = getArguments().getBundle("adapter");
		}

		View rootView = getView();
		if(rootView != null) {
			mListView = (StickyListHeadersListView)rootView.findViewById(R.id.birthday_list);
			mEmptyView = rootView.findViewById(R.id.birthdays_empty);
			mEmptyTextView = (TextView)rootView.findViewById(R.id.birthdays_empty_textview);
			mEmptyTextView.setVisibility(View.GONE);
			mEmptyViewArrow = rootView.findViewById(R.id.birthdays_empty_arrow);
			mEmptyViewArrow.setVisibility(View.GONE);
			mLoadingView = rootView.findViewById(R.id.birthdays_progress);
		}

		mAdapter = new BirthdayAdapter(mActivity, this);
		// Restored action mode takes priority over a fresh startIndividualSelection request.
		// Selected ids are restored before action mode restarts.
		if(adapterState != null && adapterState.getBoolean("actionMode", false)) {
			mAdapter.restoreSelectedIds(adapterState);
			mAdapter.startActionMode(false);
		} else if(getArguments() != null &&  getArguments().getBoolean("startIndividualSelection", false)) {
			mOnlyIndividualSelection = true;
			mAdapter.startActionMode(false);
		}
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		mListView.setOnItemLongClickListener(this);
		mListView.setOnTouchListener(this);
		mListView.setAreHeadersSticky(true);
		mListView.setEmptyView(mEmptyView);

		// Marks the first birthdays-loader result as redundant, because a fill is started
		// explicitly just below.
		mFirstLoad = true;

		// On a fresh start the order comes from settings and the loaders are created. After
		// recreation, the order and all three directions come from the saved Bundle, and
		// restartLoader replaces any earlier loader with id 0.
		if(savedInstanceState == null) {
			mSortOrder = SettingsHelper.Birthday.getBirthdaySortOrder(mActivity);
			getLoaderManager().initLoader(0, null, this);
		} else {
			mSortOrder = savedInstanceState.getInt("sort_order");
            mDateMode = savedInstanceState.getInt("date_mode");
            mNameMode = savedInstanceState.getInt("name_mode");
            mAgeMode = savedInstanceState.getInt("age_mode");
			getLoaderManager().restartLoader(0, null, this);
		}

		// Without a stored anchor, date sorting opens at day 1 of the current UTC month
		// (Calendar.MONTH is zero-based, so March is 2). Other orders open at (1, 0), January 1,
		// which the fill task loads in a single pass without an anchor.
		if(initiallyShownBirthday != null) {
			loadBirthdays(initiallyShownBirthday.dayOfMonth, initiallyShownBirthday.month,
					initiallyShownBirthday.year, initiallyShownBirthday.name);
		} else {
			if(mSortOrder == 1 || mSortOrder == 2) {
				loadBirthdays(1, Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.MONTH), 0, null);
			} else {
				loadBirthdays(1, 0, 0, null);
			}
		}

		Toolbar toolbar = mActivity.getToolbar();
		// Inflated with the toolbar's context so it takes the toolbar's theme. It is added to the
		// toolbar here and removed again in onDestroyView.
		mSpinner = (Spinner) LayoutInflater.from(toolbar.getContext())
				.inflate(R.layout.toolbar_spinner, toolbar, false);

		// The adapter receives the current direction of each criterion, and setSortModes keeps it
		// updated whenever a direction changes.
		mSpinnerAdapter = new BirthdaySpinnerAdapter(mActivity,
				getString(R.string.birthdays),
				mActivity.getResources().getStringArray(R.array.birthday_spinner_dropdown_entries),
				new int[] {mDateMode, mNameMode, mAgeMode});
		mSpinner.setAdapter(mSpinnerAdapter);
		// For example, a stored order of 4 (name, descending) selects spinner entry 1.
		mSpinner.setSelection(getSpinnerStartSelection(mSortOrder));
		mSpinner.setOnItemSelectedListener(this);

		// Hide the default Toolbar title and add the Spinner
		toolbar.setTitle(null);
		toolbar.addView(mSpinner);
		// A search that is already active hides the spinner right away and switches the empty text
		// to the no-results message.
		if(mActivity.getSearchActive()) {
			prepareForSearchInView(true);
		}
		mActivity.showAds(this);
	}

	/**
	 * Does nothing until onActivityCreated has created the spinner.
	 */
	public void prepareForSearchInView(boolean prepareForSearch) {
		if(mSpinner != null) {
			mSpinner.setVisibility(prepareForSearch ? View.GONE : View.VISIBLE);
			mEmptyTextView.setText(getString(prepareForSearch ?
					R.string.search_noresults_birthdays : R.string.birthdays_empty));
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		SettingsHelper.Birthday.setBirthdaySortOrder(mActivity, mSortOrder);

		// save position state in arguments, so it can be restored when activity is recreated (or when
		// changing back to this fragment, when its view is recreated)
		getArguments().clear();
		if(mListView != null && mAdapter != null) {
			// Outside the top of the list, the row after the first visible position is taken. For
			// example, first visible 7 stores item 8. loadBirthdays() applies the same rule.
			int firstVisiblePosition = mListView.getFirstVisiblePosition() != 0 ? mListView.getFirstVisiblePosition() + 1 : 0;
			Birthday firstBirthday = mAdapter.getItem(firstVisiblePosition);
			if(firstBirthday != null) {
				getArguments().putString("firstVisibleBirthday", Util.getGson().toJson(firstBirthday));
			}
			getArguments().putInt("firstVisibleBirthdayTop", getScrollToTop());
		}
		getArguments().putBoolean("individualSelection", mOnlyIndividualSelection);
		if(mAdapter != null) {
			// Includes action-mode state. onActivityCreated checks its "actionMode" flag to
			// restore the selection.
			getArguments().putBundle("adapter", mAdapter.getSaveInstanceState());
		}

		// onProgressUpdate and onPostExecute both check isCancelled, so a cancelled task no longer
		// touches the list.
		if(fillTask != null && !fillTask.isCancelled()) {
            fillTask.cancel(true);
        }

		mActivity.pauseAds(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		if(mAdapter != null) {
			// Action mode is closed after onPause has already saved the adapter state, so
			// onActivityCreated can reopen it.
			mAdapter.stopActionMode();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(mActivity != null) {
			mActivity.destroyAds(this);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Picks up the value that onPause wrote to settings.
		mSortOrder = SettingsHelper.Birthday.getBirthdaySortOrder(mActivity);
		mActivity.resumeAds(this);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Read back in onActivityCreated only when savedInstanceState is non-null.
		outState.putInt("sort_order", mSortOrder);
        outState.putInt("date_mode", mDateMode);
        outState.putInt("name_mode", mNameMode);
        outState.putInt("age_mode", mAgeMode);
    }

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.fragment_birthdays, menu);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);

		menu.findItem(R.id.main_today).setVisible(false);
		menu.findItem(R.id.main_create).setVisible(false);

		// The arrow shows the direction of the active spinner entry. It points down for the odd
		// codes (1, 3, 5) and up otherwise; for example, name sorting with mNameMode 4 shows the
		// up arrow. The icons are tinted to the action bar content color.
		Drawable sortArrowDrawable = ContextCompat.getDrawable(mActivity, R.drawable.ic_arrow_down);
		if(mSpinner.getSelectedItemPosition() == 0) {
			sortArrowDrawable = ContextCompat.getDrawable(mActivity,
					mDateMode == 1 ?
					R.drawable.ic_arrow_down : R.drawable.ic_arrow_up);
		} else if(mSpinner.getSelectedItemPosition() == 1) {
			sortArrowDrawable = ContextCompat.getDrawable(mActivity,
					mNameMode == 3 ?
					R.drawable.ic_arrow_down : R.drawable.ic_arrow_up);
		} else if(mSpinner.getSelectedItemPosition() == 2) {
			sortArrowDrawable = ContextCompat.getDrawable(mActivity,
					mAgeMode == 5 ?
					R.drawable.ic_arrow_down : R.drawable.ic_arrow_up);
		}
		int buttonsColor = ThemeUtil.getActionbarContentColor(mActivity,
				Settings.Themecolor.getTheme(mActivity));
		Util.colorizeDrawable(sortArrowDrawable, buttonsColor);

		Util.colorizeDrawable(menu.findItem(R.id.main_create_birthday).getIcon(), buttonsColor);
		menu.findItem(R.id.birthday_sort_arrow).setIcon(sortArrowDrawable);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch(item.getItemId()) {
            case R.id.birthday_new_bc:
                // Result code 3000 lets onActivityResult pass the returned data to
                // activateCollectionIfNecessary.
                startActivityForResult(EditActivity.getCreateIntent(mActivity, new Birthday()), 3000);
                return true;
            case R.id.birthday_new_contact:
                if(PermissionGroupHelper.hasContactsPermission(mActivity)) {
                    openContactAppToCreateContact();
                } else {
                    // Codes 13, 12 and 14 record which action was waiting for contacts permission,
                    // so permissionGranted can carry it out once access is granted.
                    mClickedMenuItem = 13;
                    if(mActivity.mContactsPermissionGroupHandler != null) {
                        mActivity.mContactsPermissionGroupHandler.requestPermissionAfterEducation();
                    }
                }
				return true;
			case R.id.birthday_existing_contact:
				if(PermissionGroupHelper.hasContactsPermission(mActivity)) {
					openContactAppToEditContact();
				} else {
					mClickedMenuItem = 12;
					if(mActivity.mContactsPermissionGroupHandler != null) {
						mActivity.mContactsPermissionGroupHandler.requestPermissionAfterEducation();
					}
				}
				return true;
			case R.id.birthday_individual_selection:
				mAdapter.startActionMode(true);
				return true;
			case R.id.birthday_sort_arrow:
				// Flips the direction of the active criterion only; for example, date 1 becomes 2
				// and mSortOrder follows it. Passing true to changeSortOrder keeps the current
				// scroll anchor.
				int selection = mSpinner.getSelectedItemPosition();
				if(selection == 0) {
					mDateMode = mDateMode == 1 ? 2 : 1;
					mSortOrder = mDateMode;
				} else if(selection == 1) {
					mNameMode = mNameMode == 3 ? 4 : 3;
					mSortOrder = mNameMode;
				} else if(selection == 2) {
					mAgeMode = mAgeMode == 5 ? 6 : 5;
					mSortOrder = mAgeMode;
				}
				changeSortOrder(mSortOrder, true);
				mSpinnerAdapter.setSortModes(new int[] {mDateMode, mNameMode, mAgeMode});
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void showRationaleMessage(String[] permissions) {
		// Only the contacts group is handled. Accepting this dialog returns request 4489, which
		// continues the permission request from the rationale.
		if(permissions != null && Arrays.equals(permissions, PermissionGroup.CONTACTS)) {
			Bundle permissionBundle = PermissionDialogFragment.createBundle(permissions, getString(R.string.permission_contacts_desc_linkedcontact),
					false);
			DialogActivity.open(this, 4489, PermissionDialogFragment.class, permissionBundle);
		}
	}

	@Override
	public void showSystemSettingsMessage(String[] permissions, Intent settingsIntent) {
		if(permissions != null && Arrays.equals(permissions, PermissionGroup.CONTACTS)) {
			Bundle permissionBundle = PermissionDialogFragment.createBundle(permissions,
					getString(R.string.permission_contacts_desc_linkedcontact), true);
			// Opened with request code 0, which onActivityResult does not handle, so nothing
			// follows when this dialog closes.
			DialogActivity.open(this, 0, PermissionDialogFragment.class, permissionBundle);
		}
	}

	@Override
	public void permissionGranted(String[] permissions) {
		if(permissions != null && Arrays.equals(permissions, PermissionGroup.CONTACTS)) {
			// Continues the action recorded in mClickedMenuItem before the permission request.
			switch(mClickedMenuItem) {
				case 13:
					openContactAppToCreateContact();
					break;
				case 12:
					openContactAppToEditContact();
					break;
				case 14:
					loadBirthdays();
					break;
				default:
					break;
			}
		}
	}

	private void openContactAppToEditContact() {
		Intent contactPickerIntent =
				new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
		// Uses request 3452, like contact creation, so a picked or a newly created contact goes
		// through the same import path in onActivityResult.
		startActivityForResult(contactPickerIntent, 3452);
	}

	private void openContactAppToCreateContact() {
		Intent createIntent = new Intent(Intent.ACTION_INSERT);
		createIntent.setType(ContactsContract.Contacts.CONTENT_TYPE);
		// This extra asks the contacts editor to close after saving, so its result returns to this
		// fragment.
		createIntent.putExtra("finishActivityOnSaveCompleted", true);
		startActivityForResult(createIntent, 3452);
	}

	/**
	 * Does not start a fill itself. It shows the progress view and enqueues birthday sync work
	 * only once the birthday calendar exists.
	 */
	private void showProgressBarAndLoadBirthdays() {
		if(mEmptyView != null) {
			mEmptyView.setVisibility(View.GONE);
		}
		if(mLoadingView != null) {
			mLoadingView.setVisibility(View.VISIBLE);
		}

		if(mListView != null) {
			mListView.setEmptyView(mLoadingView);
		}

		if(SettingsHelper.Birthday.isBirthdayCalendarCreated(mActivity)) {
			UpdateBirthdaysJobService.enqueueWork(mActivity, false);
		}
	}

	/**
	 * With loadBirthdays true, the current scroll anchor is kept. Otherwise the list jumps to a
	 * start point: order 1 opens at day 1 of the current month, order 2 at day 31 of the current
	 * month, and any other order at January 1. Selected ids are retained first, because the fill
	 * task's constructor clears the adapter.
	 */
	public void changeSortOrder(int newSortOrder, boolean loadBirthdays) {
		mSortOrder = newSortOrder;
		mActivity.invalidateOptionsMenu();
		if(mAdapter.actionModeActive()) {
			mAdapter.retainSelectedIds();
		}
		if(loadBirthdays) {
			loadBirthdays();
		} else {
			if(newSortOrder == 1) {
				loadBirthdays(1, Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.MONTH), 0, null);
			} else if(newSortOrder == 2) {
				loadBirthdays(31, Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.MONTH), 0, null);
			} else {
				loadBirthdays(1, 0, 0, null);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == 3452) {
			if(resultCode == Activity.RESULT_OK) {
				// Both results are stored in fields so the 5421 dialog result can still use them
				// after a pause.
				mDialogLinkedContact = LinkedContact.getLinkedContactFromIntent(mActivity, data);
				mDialogBirthdays = BirthdayLoaderHelper.loadBirthdaysFromIntent(mActivity, data);

				handleChosenContact(mDialogLinkedContact, mDialogBirthdays, null, this);
			}
		} else if(requestCode == 5421) {
			if(resultCode == Activity.RESULT_OK) {
				// the first dialog entry is the question, so positions are shifted by one
				int dialogPosition = data.getIntExtra("selected_position", -1) - 1;
				if(dialogPosition >= 0) {
					if(dialogPosition < mDialogBirthdays.size()) {
						// If the app already stores a birthday with this dataId, the contact's
						// values are merged into it through compareBirthdays, so the editor acts
						// as an update. Otherwise the birthday is linked to the contact and its
						// account id is loaded.
						Birthday existingBirthday =
								BirthdayLoaderHelper.loadBirthdayFromDataID(mActivity, mDialogBirthdays.get(dialogPosition).dataId);

						if(existingBirthday == null) {
							mDialogBirthdays.get(dialogPosition).setLinkedContact(mDialogLinkedContact);
							mDialogBirthdays.get(dialogPosition).loadAccountId(mActivity);
						} else {
							compareBirthdays(mActivity, mDialogBirthdays.get(dialogPosition), existingBirthday, mDialogLinkedContact);
						}

						startActivityForResult(EditActivity.getEditIntent(mActivity, mDialogBirthdays.get(dialogPosition), 2),
								3000);
					} else if(dialogPosition == mDialogBirthdays.size()) {
						// clicked on "create new"
						startEditingNewBirthday(mActivity, mDialogLinkedContact, mDialogBirthdays);
					}
				}
			}
		} else if(requestCode == 4489) {
			// The user accepted the rationale dialog opened in showRationaleMessage.
			if(resultCode == Activity.RESULT_OK) {
				if(mActivity.mContactsPermissionGroupHandler != null) {
					mActivity.mContactsPermissionGroupHandler.requestPermissionFromRationale();
				}
			}
		} else if(requestCode == 3000) {
			// Only successful editor results are passed on to the activity.
			if(resultCode == Activity.RESULT_OK && mActivity != null) {
				mActivity.activateCollectionIfNecessary(data);
			}
		}
	}

    /**
     * Compares a newly loaded birthday from a contact with an already existing birthday in the database.
     * The new event is changed so that it is like a update of the already existing birthday in the database.
     * @param existingBirthday an existing birthday in the database for the contact
     * @param newBirthday a new birthday for the contact
     */
	public static void compareBirthdays(Context context, Birthday newBirthday, Birthday existingBirthday, LinkedContact linkedContact) {
		// Does nothing if any argument is null.
		if(context == null || newBirthday == null || existingBirthday == null || linkedContact == null) {
			return;
		}

		// The id and account id are copied, so saving the new birthday overwrites the stored row
		// instead of adding a new one.
		newBirthday.setId(existingBirthday.getId());
		newBirthday.setAccountId(existingBirthday.getAccountId());

		// When the type changed and the stored color is still the default of the new type, the
		// color is set back to the default of the stored type.
		if(existingBirthday.type != newBirthday.getType() && existingBirthday.getColor() == newBirthday.getType().getColor(context)) {
			newBirthday.setCollectionColor(existingBirthday.type.getColor(context));
			newBirthday.setColor(existingBirthday.type.getColor(context));
		}
		// A stored name that differs from the contact's current name is kept, so a custom name
		// survives the update.
		if(!existingBirthday.name.equals(linkedContact.getName())) {
			newBirthday.name = existingBirthday.name;
		}
		// Trash state, description and reminder flag are carried over unchanged from the stored
		// birthday.
		newBirthday.trashed = existingBirthday.trashed;
		newBirthday.setDescription(existingBirthday.getDescription());
		newBirthday.setHasReminders(existingBirthday.isHasReminders());
		newBirthday.setLinkedContact(linkedContact);
	}

    /**
     * Handles the returned birthdays from a contact.
     * If there are no birthdays for the chosen contact, an event for a new birthday is shown (the birthday gets imported when saving the event).
     * If there are birthdays for a contact, a dialog is shown to let the user decide which birthday should be edited or whether a new one should be created.
     * Provide either @param activity or @param fragment.
     * @param activity the Activity that should show the dialog
     * @param fragment the Fragment that should show the dialog
     * @param chosenContact the chosen contact with which the birthdays are linked
     * @param birthdays the birthdays which could be loaded for the chosen contact
     */
	public static void handleChosenContact(LinkedContact chosenContact, ArrayList<Birthday> birthdays, Activity activity, Fragment fragment) {
		Context context;
		// An activity takes precedence over a fragment, and with neither the method returns
		// without doing anything.
		if(activity != null) {
			context = activity.getApplicationContext();
		} else if(fragment != null) {
			context = fragment.getActivity().getApplicationContext();
		} else {
            return;
        }
		if(context == null) {
			return;
		}

		// With no birthdays, no dialog is shown and the editor opens directly for a new entry.
		if(birthdays == null || birthdays.size() == 0) {
			startEditingNewBirthday(activity != null ? activity : fragment.getActivity(), chosenContact, birthdays);
		} else {
			// The dialog has n+2 rows: row 0 holds the question, rows 1 to n hold the birthdays,
			// and the last row holds "create new". With 2 birthdays there are 4 rows, and picking
			// row 3 gives dialogPosition 2, which equals size and means create new in
			// onActivityResult.
			String[] dialogTitles = new String[birthdays.size() + 2];
			String[] dialogSubtexts = new String[birthdays.size() + 2];
			int[] dialogColors = new int[birthdays.size() + 2];
			for(int i = 1; i < dialogColors.length - 1; i += 1) {
				dialogColors[i] = birthdays.get(i - 1).getColor();
				dialogTitles[i] = birthdays.get(i - 1).type.toString();
				dialogSubtexts[i] = birthdays.get(i - 1).date;
			}
			dialogTitles[0] = "";
			dialogSubtexts[0] = context.getResources().getQuantityString(R.plurals.birthdays_dialog_question, birthdays.size(), chosenContact.getName(),
					birthdays.size());
			dialogColors[0] = Color.TRANSPARENT;
			dialogTitles[dialogTitles.length - 1] = context.getString(R.string.create_new);
			dialogSubtexts[dialogSubtexts.length - 1] = "";
			dialogColors[dialogColors.length - 1] = Color.TRANSPARENT;
			Bundle listBundle = ListPickerDialogFragment.createBundle(chosenContact.getName(), // title
					dialogTitles, // array of titles
					dialogSubtexts, // array of subtexts
					dialogColors, birthdays.size() + 1,
                    0);
			// The 5421 result goes to the caller that opened the dialog, so an activity caller
			// must handle request 5421 itself.
			if(activity != null) {
				DialogActivity.open(activity, 5421, ListPickerDialogFragment.class, listBundle);
			} else {
				DialogActivity.open(fragment, 5421, ListPickerDialogFragment.class, listBundle);
			}
		}
	}

	/**
	 * Builds a new birthday from the contact. If the contact already has birthdays, the raw
	 * contact id and account id come from the first one; otherwise they are loaded from the raw
	 * contact.
	 */
	private static void startEditingNewBirthday(Activity activity, LinkedContact chosenContact, ArrayList<Birthday> birthdays) {
		Birthday resultBirthday = new Birthday();
		resultBirthday.applyLinkedContact(chosenContact);
		resultBirthday.setTitle(resultBirthday.name);

		boolean existsNormalBirthday = false;
		if(birthdays != null && birthdays.size() != 0) {
			resultBirthday.rawContactId = birthdays.get(0).rawContactId;
			resultBirthday.setAccountId(birthdays.get(0).getAccountId());
			for(Birthday birthday : birthdays) {
				// if the contact already has a "normal" birthday, the new entry becomes an anniversary
				if(birthday.getType() == BirthdayType.Type.BIRTHDAY) {
					existsNormalBirthday = true;
					break;
				}
			}
		} else {
			BirthdayLoaderHelper.loadFromRawContact(activity, resultBirthday, chosenContact);
		}
		// The entry becomes an anniversary only when one of the existing entries is already of
		// type BIRTHDAY.
		if(existsNormalBirthday) {
			resultBirthday.setType(BirthdayType.Type.ANNIVERSARY, activity);
		} else {
			resultBirthday.setType(BirthdayType.Type.BIRTHDAY, activity);
		}

		activity.startActivityForResult(EditActivity.getCreateIntent(activity, resultBirthday), 30);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> a, View v, int index, long id) {
		// In action mode a long press only toggles the row's check state.
		if(mAdapter.actionModeActive()) {
			mAdapter.setChecked(index);
			return true;
		}

		// Start EditActivity
		Intent editActivityIntent = EditActivity.getEditIntent(mActivity, mAdapter.getItem(index), 2);
		// Started without a result code, so onActivityResult is not involved.
		mActivity.startActivity(editActivityIntent);
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> a, View v, int index, long id) {
		if(mAdapter.actionModeActive()) {
			mAdapter.setChecked(index);
		} else {
			// Opens the event view for the tapped row and updates the navigation.
			mActivity.showEvent(mAdapter.getItem(index), -1);
			mActivity.changeNavigation(-1, true);
		}
	}

	/**
	 * Method that loads all birthdays to the list view without prior selection.
	 * This will retain the position of the scrollbar
	 */
	public void loadBirthdays() {
		int firstCenterPosition = 0;
		if(mAdapter != null && mListView != null) {
			// first visible position
			firstCenterPosition = mListView.getFirstVisiblePosition() != 0 ? mListView.getFirstVisiblePosition() + 1 : 0;
			Birthday centerBirthday = mAdapter.getItem(firstCenterPosition);
			mRestoreTop = getScrollToTop();
			if(centerBirthday != null) {
				loadBirthdays(centerBirthday.dayOfMonth, centerBirthday.month, centerBirthday.year, centerBirthday.name);
				return;
			}
		}
		// if there is no event visible
		loadBirthdays(1, 0, 0, null); // January 1
	}

	/**
	 * Method that loads the birthdays to the list view with a specific selected date
	 */
	public void loadBirthdays(int selectedDay, int selectedMonth, int selectedYear, String selectedName) {
		// The task's constructor clears the adapter and disables scrolling on the calling thread,
		// so this must run on the UI thread.
		if(fillTask != null && !fillTask.isCancelled()) {
			fillTask.cancel(true);
		}
		fillTask = new FillBirthdayAdapter(mActivity, mSortOrder, selectedDay, selectedMonth, selectedYear, selectedName, mActivity.getQuery());
		fillTask.execute();
	}

	@Override
	public Loader<Cursor> onCreateLoader (int id, Bundle args){
		// Loader 0 watches birthday types and loader 1 watches birthdays; onLoadFinished ignores
		// their cursors.
		if(id == 0) {
			return new CursorLoader(mActivity, TasksContract.BirthdayTypes.CONTENT_URI, null, null, null, null);
		} else if(id == 1) {
			return new CursorLoader(mActivity, TasksContract.Birthdays.CONTENT_URI, null, null, null, null);
		}

		return null;
	}

	@Override
	public void onLoadFinished (Loader < Cursor > loader, Cursor data){
		if(loader.getId() == 0) {
			// A change in types restarts the birthdays loader, which then triggers a reload.
			getLoaderManager().restartLoader(1, null, this);
		} else if(loader.getId() == 1) {
			if(mFirstLoad) {
				mFirstLoad = false;
			} else {
				// Any birthdays-loader result after the first one reloads the list and keeps the
				// current scroll anchor.
				loadBirthdays();
			}
		}
	}

	@Override
	public void onLoaderReset (Loader < Cursor > loader){
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if(mActivity != null && mActivity.getToolbar() != null) {
			// Without this, every recreated view would add another spinner to the toolbar.
			mActivity.getToolbar().removeView(mSpinner);
		}
	}

	void updateEmptyViewArrow() {
		View createEvent = mActivity.findViewById(R.id.main_create_birthday);
		if(mEmptyView != null && createEvent != null) {
			int[] createEventLocation = new int[2];
			createEvent.getLocationOnScreen(createEventLocation);
			// The arrow's width reaches from the left edge to the middle of the create button,
			// plus half the arrow width. For example, a button at x=900 that is 96 px wide, with a
			// 48 px arrow, gives 900+48+24=972.
			mEmptyViewArrow.getLayoutParams().width = createEventLocation[0] + createEvent.getWidth()/2
					+ getResources().getDimensionPixelSize(R.dimen.empty_view_arrow_width)/2;

			if(PermissionGroupHelper.hasContactsPermission(mActivity)) {
				mEmptyTextView.setText(mActivity.getString(R.string.birthdays_empty));
				mEmptyViewArrow.setVisibility(View.VISIBLE);

				mEmptyTextView.setClickable(false);
			} else {
				mEmptyTextView.setText(mActivity.getString(R.string.birthdays_empty_no_permission));
				mEmptyViewArrow.setVisibility(View.INVISIBLE);

				// Without contacts permission, the empty text becomes a button. It asks for
				// permission (code 14), or, if access was granted in the meantime, shows progress
				// and enqueues sync.
				mEmptyTextView.setClickable(true);
				mEmptyTextView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(PermissionGroupHelper.hasContactsPermission(mActivity)) {
							showProgressBarAndLoadBirthdays();
						} else {
							mClickedMenuItem = 14;
							if(mActivity.mContactsPermissionGroupHandler != null) {
								mActivity.mContactsPermissionGroupHandler.requestPermissionAfterEducation();
							}
						}
					}
				});
			}
		} else if(mEmptyView != null) {
			// Used when the create button is not found on screen.
			mEmptyViewArrow.setVisibility(View.INVISIBLE);
			mActivity.invalidateOptionsMenu();
		}
	}

	// top offset of the first visible list child, corrected by half of the header overlap
	int getScrollToTop() {
		View childAtZero = mListView.getListChildAt(0);
		int top = childAtZero != null ? childAtZero.getTop() : 0;
		// For example, a child top of -20 with a header overlap of 60 gives -20+30=10.
		return top + mListView.getHeaderOverlap(mListView.getFirstVisiblePosition())/2;
	}

	/**
	 * Fills the adapter from the provider. Pass 0 loads rows from the anchor onward and appends
	 * them. Pass 1 loads the rows before the anchor, reverses them with addFirst and inserts them
	 * above. Rows are published in batches so the list shows results before the load is complete.
	 */
	@SuppressLint("WrongThreadInterprocedural")
	private class FillBirthdayAdapter extends AsyncTask<Void, List, Void> {
		private Context context;
		private Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		private int firstVisibleDay;
		private int firstVisibleMonth;
		private int firstVisibleYear;
		private String firstVisibleName;
		/**
		 * Smallest start day at or after today across all rows, or -1 if there is none. It is
		 * handed to adapter.loadingFinished.
		 */
		private int nextDay = -1;
		/**
		 * Becomes true once any single batch holds more than 30 rows, and stays true.
		 */
		private boolean enableFastScroll = false;
		/**
		 * The first batch is placed at position 0; later batches keep the current first visible
		 * position.
		 */
		private boolean firstItemsAdded = false;
		/**
		 * Decides in onPostExecute whether the empty view is shown.
		 */
		private boolean birthdaysAdded = false;
		private String searchQuery;

		/**
		 * Runs on the UI thread before the background work: it sets the sort order, clears the
		 * adapter and disables both scrollbars until loading finishes.
		 */
		FillBirthdayAdapter(Context context, int sortOrder, int selectedDay, int selectedMonth, int selectedYear,
                            String selectedName, String searchQuery) {
			this.context = context;
			firstVisibleDay = selectedDay;
			firstVisibleMonth = selectedMonth;
			firstVisibleYear = selectedYear;
			firstVisibleName = selectedName;
			this.searchQuery = searchQuery;
			mAdapter.setSortOrder(sortOrder);
			mAdapter.setLoadingFinished(false);
			mAdapter.clearAdapter();
			mAdapter.notifyDataSetChanged();
			mListView.setVerticalScrollBarEnabled(false);
			mListView.setFastScrollEnabled(false);
		}

		@Override
		protected Void doInBackground(Void... voids) {
			int numberLoadings = 1;
			// Two passes run only with a real anchor other than January 1. For example, (1, 0)
			// gives one pass and (15, 4) gives two; the date-descending start (31, month) also
			// gives two.
			if(firstVisibleMonth >= 0 && firstVisibleDay >= 1 && !(firstVisibleMonth == 0 && firstVisibleDay == 1)) {
				numberLoadings = 2;
			}

			int eventsProcessed = 0;
			// loop needed for selection
			for(int loading = 0; loading < numberLoadings; ++loading) {
				// stop thread, as soon as a new query is started
				if(isCancelled()) {
					break;
				}

				String selection = null;
				String[] selectionArgs = null;
				String sortorder = null;
				if(numberLoadings == 2) { // with selected item
					ArrayList<String> selectionList = BirthdayLoaderHelper.getSelectionForBizCalDB(false,
                            false, !mAdapter.actionModeActive(), loading, firstVisibleName,
                            firstVisibleDay, firstVisibleMonth, firstVisibleYear,
                            mSortOrder, searchQuery);

					// The helper returns the where-clause first and its arguments after it. No
					// arguments means null is passed to the query.
					selection = selectionList.remove(0); // first item is the selection
					selectionArgs = selectionList.size() > 0 ? selectionList.toArray(new String[selectionList.size()]) :
							null;
					sortorder = BirthdayLoaderHelper.getSortOrderForBizCalDB(mSortOrder, loading);
				} else { // without selected item
					ArrayList<String> selectionList = BirthdayLoaderHelper.getSelectionForBizCalDB(false,
                            false, !mAdapter.actionModeActive(), searchQuery);

					selection = selectionList.remove(0); // first item is the selection
					selectionArgs = selectionList.size() > 0 ? selectionList.toArray(new String[selectionList.size()]) :
							null;
					sortorder = BirthdayLoaderHelper.getSortOrderForBizCalDB(mSortOrder);
				}

				Cursor tasksCursor = context.getContentResolver().query(TasksContract.Birthdays.CONTENT_URI, null, selection,
                        selectionArgs, sortorder);

				if(tasksCursor != null) {
					// Pass 1 with no rows in either pass publishes an empty array.
					// onProgressUpdate ignores it, and onPostExecute then shows the empty view; a
					// null cursor ends the same way.
					boolean emptyBottomList = loading == 1 && (tasksCursor.getCount() + eventsProcessed) < 1;
					if(emptyBottomList) {
						publishProgress(new List[0]);
						tasksCursor.close();
						break;
					}
				} else {
					publishProgress(new List[0]);
					break;
				}

				// An empty pass 0 still goes on to pass 1, while an empty pass 1 ends the loop.
				boolean emptyTopList = loading == 0 && tasksCursor.getCount() < 1;

				if(emptyTopList) {
					tasksCursor.close();
					continue;
				} else if(loading == 1 && tasksCursor.getCount() < 1) {
					tasksCursor.close();
					break;
				}
				eventsProcessed += tasksCursor.getCount();

				// Rewinds to before the first row so the while loop's moveToNext starts with row
				// 0.
				tasksCursor.moveToPosition(-1);

				LinkedList<Birthday> birthdayList = new LinkedList<>();
				LinkedList<String> headerList = new LinkedList<>();
				LinkedList<String> checkedIdsList = new LinkedList<>();

				// These adapter values are read once per pass, not once per row.
				boolean loadVisibleBirthdayIds = mAdapter.actionModeLoadVisibleBirthdayIds();
				int currentYear = mAdapter.getCurrentYear();
				int today = mAdapter.getToday();

				// cache objects that will be created in the while loop below
				LoadBirthdayParams loadBirthdayParams = new LoadBirthdayParams(mActivity, -1);
				Gson simpleGson = Util.getSimpleGson();
				int publishMod = 0;

				while(!isCancelled() && tasksCursor.moveToNext()) {

					Birthday birthday = new Birthday()
                            .fromCursor(tasksCursor, mActivity, loadBirthdayParams, simpleGson);

					// Birthdays with a year get a header built from their birth date. Birthdays
					// without a year are dated in the current year, and the year is also passed to
					// the formatter. Pass 1 adds headers with addFirst so they stay aligned with
					// the reversed rows.
					if(birthday.isWithYear()) { // with year
						calendar.set(birthday.year, birthday.month, birthday.dayOfMonth, 0, 0, 0);
						calendar.set(Calendar.MILLISECOND, 0);

						if(loading == 0) {
							headerList.addLast(DateTimeUtil.formatMonthDay(mActivity, true, calendar, 0, false, -1));
						} else {
							headerList.addFirst(DateTimeUtil.formatMonthDay(mActivity, true, calendar, 0, false, -1));
						}
					} else { // no year
						calendar.set(currentYear, birthday.month, birthday.dayOfMonth, 0, 0, 0);
						calendar.set(Calendar.MILLISECOND, 0);

						if(loading == 0) {
							headerList.addLast(DateTimeUtil.formatMonthDay(mActivity, true, calendar, currentYear, false, -1));
						} else {
							headerList.addFirst(DateTimeUtil.formatMonthDay(mActivity, true, calendar, currentYear, false, -1));
						}
					}

					// When action mode asks for visible ids, every row that is not trashed is
					// preselected.
					if(loadVisibleBirthdayIds && !birthday.trashed) {
						checkedIdsList.add(birthday.getId());
					}

					if(birthday.getStartDay() >= today) {
						if(nextDay == -1 || birthday.getStartDay() < nextDay) {
							nextDay = birthday.getStartDay();
						}
					}

					if(loading == 0) {
						birthdayList.addLast(birthday);
					} else {
						birthdayList.addFirst(birthday);
					}

					if(isCancelled()) {
						continue;
					}

					// publish partial result once the batch is full
					if(publishMod == 100) {
						boolean isSelectedEvents = numberLoadings == 2 && loading == 1;
						if(isSelectedEvents) {
							// an additional empty list marks the bottom part of the list
							publishProgress(new LinkedList<>(birthdayList), new LinkedList<>(headerList),
                                    new LinkedList<>(checkedIdsList), new LinkedList<>());
						} else {
							// normal add birthday list (only top or bottom part of list)

							publishProgress(new LinkedList<>(birthdayList), new LinkedList<>(headerList),
                                    new LinkedList<>(checkedIdsList));
						}
						birthdayList.clear();
						headerList.clear();
						checkedIdsList.clear();
						publishMod = 0;

					} else {
						++publishMod;
					}
				}
				// Publishes the remainder. The lists are not reused afterwards, so no copies are
				// needed.
				if(!isCancelled() && birthdayList.size() > 0) {
					boolean isSelectedBirthday = numberLoadings == 2 && loading == 1;
					if(isSelectedBirthday) {
						publishProgress(birthdayList, headerList, checkedIdsList, new LinkedList<>());
					} else {
						// normal add list
						publishProgress(birthdayList, headerList, checkedIdsList);
					}
				}
				tasksCursor.close();
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(List... passes) {
			// Calls with fewer than three lists are only empty signals and are skipped, as are
			// calls after the fragment is detached.
			if(!isCancelled() && isAdded() && passes != null && passes.length >= 3) {
				enableFastScroll = enableFastScroll || passes[0].size() > 30;
				int fixedTop = getScrollToTop();

				// A stored offset is used exactly once and then reset.
				boolean restoreFromTab = mRestoreTop != 0;
				int selectionPosition = 0;

				if(firstItemsAdded) {
					// Later batches keep the current first visible position, one further when the
					// list is scrolled and the anchor has a name, matching the +1 rule used when
					// saving the anchor.
					selectionPosition = mListView.getFirstVisiblePosition() > 0 && firstVisibleName != null ?
							mListView.getFirstVisiblePosition() + 1 :
							mListView.getFirstVisiblePosition();
				} else {
					firstItemsAdded = true;
				}

				// A fourth list marks rows inserted above the current ones, so the selection moves
				// down by their count. For example, 50 rows inserted while position 0 is visible
				// move the selection to 50, which keeps the anchor in view.
				boolean isBottomList = passes.length == 4;
				if(isBottomList) {
					selectionPosition += passes[0].size();
				}

				if(restoreFromTab) {
					fixedTop = mRestoreTop;
					mRestoreTop = 0;
				}
				// block the layout of the list view while the adapter adds the birthdays
				mListView.setBlockLayoutChildren(true);
				mAdapter.addBirthdays(isBottomList, passes[0], passes[1], passes[2]);
				mListView.setBlockLayoutChildren(false);
				// Sets the adapter again after adding rows, then restores position and offset.
				mListView.setAdapter(mAdapter);
				mListView.setSelectionFromTop(selectionPosition, fixedTop);

				// remember whether any birthdays were shown
				birthdaysAdded = birthdaysAdded || passes[0].size() > 0;
			}
		}

		@Override
		protected void onPostExecute(Void result) {
			if(!isCancelled() && isAdded()) {
				// With no rows, the adapter is cleared and the empty view is shown. If contacts
				// permission exists and the sync flag is not yet set, the flag is set and sync
				// work is enqueued once the birthday calendar exists.
				if(!birthdaysAdded) {
					mAdapter.clearAdapter();
					mEmptyTextView.setVisibility(View.VISIBLE);
					mEmptyView.setVisibility(View.VISIBLE);
					updateEmptyViewArrow(); //also shows appropriate empty view
					mAdapter.notifyDataSetChanged();
					if(PermissionGroupHelper.hasContactsPermission(mActivity) &&
                            !SettingsHelper.Birthday.getBirthdaySyncWasRunning(mActivity)) {
						SettingsHelper.Birthday.setBirthdaySyncWasRunning(mActivity, true);
						if(SettingsHelper.Birthday.isBirthdayCalendarCreated(mActivity)) {
							UpdateBirthdaysJobService.enqueueWork(mActivity, false);
						}
					}
				} else {
					mEmptyViewArrow.setVisibility(View.GONE);
					mEmptyTextView.setVisibility(View.GONE);
				}

				// nextDay stays -1 when no row falls on or after today.
				mAdapter.loadingFinished(nextDay);
				mListView.setVerticalScrollBarEnabled(true);
				mListView.setFastScrollEnabled(enableFastScroll);
			}
		}
	}

    /**
     * Stores the direction of the criterion being left; for example, lastMode 4 sets mNameMode to
     * 4, so it returns when name is selected again.
     */
    protected void setSavedModeDirection(int lastMode) {
        switch(lastMode) {
            case 1:
                mDateMode = 1;
                break;
            case 2:
                mDateMode = 2;
                break;
            case 3:
                mNameMode = 3;
                break;
            case 4:
                mNameMode = 4;
                break;
            case 5:
                mAgeMode = 5;
                break;
            case 6:
                mAgeMode = 6;
                break;
            default:
                break;
        }
    }

	@Override
	public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
		// Example: going from date 2 to name stores mDateMode=2, and the order becomes mNameMode
		// (say 3), so the list reloads from January 1. If the order is unchanged, only the menu
		// arrow is refreshed.
		int lastMode = mSortOrder;
		switch(position) {
			case 0:
				setSavedModeDirection(lastMode);
				mSortOrder = mDateMode;
				break;
			case 1:
                setSavedModeDirection(lastMode);
				mSortOrder = mNameMode;
				break;
            case 2:
                setSavedModeDirection(lastMode);
                mSortOrder = mAgeMode;
                break;
            default:
                mSortOrder = 1;
		}
		mSpinnerAdapter.setSortModes(new int[] {mDateMode, mNameMode, mAgeMode});
		if(lastMode != mSortOrder) {
			changeSortOrder(mSortOrder, false);
		} else {
			//invalidate menu to set old modes
			mActivity.invalidateOptionsMenu();
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public void updateShownTime(boolean onlyRefresh, boolean updateImmediately) {

	}

	@Override
	public boolean onTouch(View v, MotionEvent e) {
		// Skipped entirely when the setting equals 10.
		if(Settings.LanguageAndHandling.getThreeFingerTab(mActivity) != 10) {
			// A second finger removes the item listeners so multi-finger gestures do not click
			// rows, and the next ACTION_DOWN restores them. Exactly three pointers trigger the
			// three-finger action. Returning false always leaves scrolling to the list.
			switch (e.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					mListView.setOnItemClickListener(this);
					mListView.setOnItemLongClickListener(this);
					return false;
				case MotionEvent.ACTION_POINTER_DOWN:
					mListView.setOnItemClickListener(null);
					mListView.setOnItemLongClickListener(null);
					if(e.getPointerCount() == 3) {
						Util.performThreeFingerTab(mActivity, 9);
					}
					return false;
				default:
					return false;
			}
		}

		return false;
	}

	@Override
	public boolean showMainMenu() {
		return true;
	}

	@Override
	public boolean showUpIndicator() {
		return true;
	}

	@Override
	public int getFragmentPosition() {
		return 9;
	}

	@Override
	public int showFavoriteBar() {
		return 2;
	}

    /**
     * Maps codes 1 to 6 in pairs to spinner entries 0 to 2; unknown codes fall back to the date
     * entry.
     */
    protected int getSpinnerStartSelection(int lastMode) {
        switch(lastMode) {
            case 1:
                return 0;
            case 2:
                return 0;
            case 3:
                return 1;
            case 4:
                return 1;
            case 5:
                return 2;
            case 6:
                return 2;
            default:
                return 0;
        }
    }
}
