/*
 * Shows pending calendar alerts as a sticky-header agenda list inside a DialogActivity and lets
 * the user snooze or dismiss them, open one by tapping it, or dismiss one by swiping it. Alerts
 * arrive either as a parcelable list in the arguments or, for large batches, as JSON in the
 * "alerts" shared preferences. Later updates come through a local "update_popup" broadcast that
 * reloads them the same way. mAlerts is the shared state: dismissals remove entries from it, the
 * adapter is refilled from it, and the activity closes once nothing is left. The adapter's current
 * selection decides whether the snooze and dismiss buttons act on all alerts or only on the chosen
 * ones.
 */
package com.welmerel.bizcal.ui.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.appcompat.view.ActionMode;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.welmerel.bizcal.data.model.BaseAlert;
import com.welmerel.bizcal.data.model.BaseItem;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.misc.SwipeDismissListViewTouchListener;
import com.welmerel.bizcal.reminder.alerts.AlertService;
import com.welmerel.bizcal.reminder.alerts.AlertUtils;
import com.welmerel.bizcal.ui.BaseActivity;
import com.welmerel.bizcal.ui.BaseDialogFragment;
import com.welmerel.bizcal.ui.content.AgendaAdapter;
import com.welmerel.bizcal.util.ProUtil;
import com.welmerel.bizcal.util.Util;
import com.welmerel.bizcal.view.ColoredBox;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

@SuppressWarnings({"ApplySharedPref", "unchecked"})
public class NotificationPopupDialogFragment extends BaseDialogFragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener  {
	// Alerts currently shown, in list order; stays null if loading fails, and dismissSelectedItems
	// removes entries from it in place.
	private List<BaseAlert> mAlerts;
	private PopupAdapter mPopupAdapter;
	private StickyListHeadersListView mListView;
	private SwipeDismissListViewTouchListener mTouchListener;
	// Set by the snooze button so onActivityResult can apply a snooze time chosen afterwards;
	// mSnoozeAll is true when the snooze covered every alert.
	private BaseAlert[] mSelectedAlerts;
	private boolean mSnoozeAll;
	private DialogActivity mActivity;

	// Replaces mAlerts with the broadcast's data, read from the intent extra or from preferences
	// as in onActivityCreated, then redraws the list or closes the popup if no data came.
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@SuppressWarnings("unchecked")
		@Override
		public void onReceive(Context context, Intent intent) {
			boolean usePreferences = intent.getBooleanExtra("read_prefs", false);
			if (usePreferences) {
				SharedPreferences prefs = context.getSharedPreferences("alerts", Context.MODE_PRIVATE);
				String json = prefs.getString("alerts", null);
				if (json != null) {
					// Arrays.asList is fixed-size, so copying it into an ArrayList keeps the later
					// it.remove() calls in dismissSelectedItems working.
					mAlerts = new ArrayList<>(Arrays.asList(Util.getGson().fromJson(json, BaseAlert[].class)));
				}
			} else {
				mAlerts = intent.getParcelableArrayListExtra("items");
			}
			if (mAlerts != null) {
				// Drops selections that no longer match a reloaded alert before the list is
				// refilled, so the action mode count stays accurate.
				if (mPopupAdapter != null) {
					mPopupAdapter.refreshActionMode();
				}
				init();
			} else {
				callFinish(true);
			}
		}
	};

	@SuppressLint("ApplySharedPref")
	public static Bundle createBundle(ArrayList<BaseAlert> alerts, Context context) {
		Bundle args = new Bundle();
		if (alerts.size() <= 100) {
			args.putParcelableArrayList("items", alerts);
		} else {
			//Write Alerts to Preferences if arrayList is larger than 100.
			String json = Util.getGson().toJson(alerts);
			// commit() writes synchronously, so the JSON is stored before the bundle is handed on
			// and read back.
			context.getSharedPreferences("alerts", Context.MODE_PRIVATE).edit().putString("alerts", json).commit();
			args.putBoolean("read_prefs", true);
		}
		return args;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mActivity = (DialogActivity) getActivity();
	}

	@Override
	protected View getContentView(final LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
		mListView = (StickyListHeadersListView) inflater.inflate(R.layout.dialog_notification_popup, container, false);
		mListView.setDrawingListUnderStickyHeader(false);
		return mListView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Registered before the argument checks and unregistered in onDestroy, so it is removed on
		// every exit path.
		LocalBroadcastManager.getInstance(mActivity).registerReceiver(mReceiver, new IntentFilter("update_popup"));

		Bundle args = getArguments();
		// With no arguments or no alerts the activity just closes, leaving notifications
		// untouched.
		if (args == null) {
			callFinish(false);
			return;
		}
		boolean usePreferences = args.getBoolean("read_prefs", false);
		if (usePreferences) {
			SharedPreferences prefs = mActivity.getSharedPreferences("alerts", Context.MODE_PRIVATE);
			String json = prefs.getString("alerts", null);
			if (json != null) {
				mAlerts = new ArrayList<>(Arrays.asList(Util.getGson().fromJson(json, BaseAlert[].class)));
			}
		} else {
			mAlerts = getArguments().getParcelableArrayList("items");
		}

		if (mAlerts == null) {
			callFinish(false);
			return;
		}

		mPopupAdapter = new PopupAdapter(mActivity, this, mListView);
		mListView.setAdapter(mPopupAdapter);
		mListView.setOnItemClickListener(this);
		mListView.setOnItemLongClickListener(this);

		mTouchListener = new SwipeDismissListViewTouchListener(mListView, new SwipeDismissListViewTouchListener.DismissCallbacks() {

			@Override
			public boolean canDismiss(int position) {
				return true;
			}

			@Override
			public void onDismiss(StickyListHeadersListView listView, int[] reverseSortedPositions) {
				// Each swiped row is dismissed separately with a one-element list; passing an
				// empty list would take the dismiss-all branch of dismissSelectedItems.
				for (int position : reverseSortedPositions) {
					List<String> dismissed = new ArrayList<>();
					if (mPopupAdapter.getItem(position) != null) {
						dismissed.add(mPopupAdapter.getItem(position).getId());
						dismissSelectedItems(dismissed);
					}
				}
				mPopupAdapter.notifyDataSetChanged();
			}
		});

		mListView.setOnTouchListener(mTouchListener);// Setting this scroll listener is required to ensure that during ListView scrolling,
		mListView.setOnScrollListener(mTouchListener.makeScrollListener());// we don't look for swipes.

		init();
	}

	// Refills the list from mAlerts and relabels the buttons with the current selection count.
	private void init() {
		fillAdapter();
		int selected = mPopupAdapter != null && mPopupAdapter.getSelectedIds() != null ? mPopupAdapter.getSelectedIds().size() : 0;
		updateButtons(selected);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mReceiver);
	}

	private void fillAdapter() {
		List<BaseItem> items = new ArrayList<>(mAlerts.size());
		for (BaseAlert alert : mAlerts) {
			items.add(alert.getAlertItem());
		}
		// The items are mapped one to one from mAlerts, so adapter positions line up with alert
		// order.
		mPopupAdapter.setEvents(items, -1, false, 0, 0);
	}

	@Override
	public String getTitle(Resources resources) {
		return resources.getString(R.string.notification_popup_title);
	}

	// Passing true also cancels the shown notifications through AlertUtils before the activity
	// finishes.
	private void callFinish(boolean updateAlerts) {
		if (updateAlerts) {
			AlertUtils.cancelNotification(mActivity, null);
		}
		callFinish();
	}

	@Override
	public void callFinish() {
		mActivity.finish();
	}
	
	// With nothing selected, every alert is snoozed; otherwise only the selected ones. The popup
	// closes only when snoozeEvents reports success and the snooze covered all alerts. For
	// example, 2 of 5 selected gives mSnoozeAll false, so the list is refilled and the action mode
	// ends.
	private View.OnClickListener mSnoozeListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (mAlerts != null && mPopupAdapter != null) {
				List<String> selectedIds = mPopupAdapter.getSelectedIds();
				int count = mAlerts.size();

				if (selectedIds.size() == 0) {
					mSelectedAlerts = new BaseAlert[count];
					mSnoozeAll = true;
					boolean result = AlertUtils.snoozeEvents(mAlerts.toArray(mSelectedAlerts), false, -1, 0, mActivity.getApplicationContext(), mActivity);
					if (result) {
						callFinish(true);
					}
				} else {
					mSelectedAlerts = new BaseAlert[selectedIds.size()];

					int j = 0;
					// Each selected id is matched to the first alert whose item carries that id.
					for (String selectedId : selectedIds) {
						for (BaseAlert item : mAlerts) {
							if (item.getAlertItem().getId().equals(selectedId)) {
								mSelectedAlerts[j] = item;
								j++;
								break;
							}
						}
					}
					mSnoozeAll = mSelectedAlerts.length == count;

					boolean result = AlertUtils.snoozeEvents(mSelectedAlerts, true, -1, 0, mActivity.getApplicationContext(), mActivity);
					if (mSelectedAlerts.length == count && result) {
						callFinish(true);
					} else {
						fillAdapter();
						mPopupAdapter.finishActionMode();
					}
				}
			}
		}
	};
	
	// An empty selection dismisses every alert, as in dismissSelectedItems.
	private View.OnClickListener mDismissListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			ArrayList<String> selectedIds = mPopupAdapter.getSelectedIds();
			dismissSelectedItems(selectedIds);
		}
	};

	// With a selection, the labels include the count, for example the snooze_count string
	// formatted with 3 when three rows are selected.
	public void updateButtons(int selected) {
		if (selected == 0) {
			setNegativeButton(getString(R.string.snooze), mSnoozeListener);
			setPositiveButton(getString(R.string.dismiss), mDismissListener);
		} else {
			setNegativeButton(mActivity.getString(R.string.snooze_count, selected), mSnoozeListener);
			setPositiveButton(mActivity.getString(R.string.dismiss_count, selected), mDismissListener);
		}
	}

	private void updateNotification() {
		// Posted to the main looper, so the notification refresh runs on the UI thread after the
		// current work ends.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				AlertService.updateNotifications(mActivity);
			}
		});
	}

	// Empty input dismisses everything and closes. Otherwise the matching alerts are removed from
	// mAlerts as they are found and then dismissed. For example, with 4 alerts, swiping one leaves
	// 3, so the list is refilled and the notifications refreshed; dismissing all 4 closes the
	// popup.
	private void dismissSelectedItems(List<String> selectedIds) {
		if (mAlerts == null) {
			return;
		}
		int count = mAlerts.size();

		if (selectedIds.size() == 0) {
			AlertUtils.dismissAll(mAlerts.toArray(new BaseAlert[mAlerts.size()]), mActivity);
			callFinish(true);
		} else {
			BaseAlert[] selectedAlerts = new BaseAlert[selectedIds.size()];
			int i = 0;
			for (String selectedId : selectedIds) {
				Iterator<BaseAlert> it = mAlerts.iterator();
				while (it.hasNext()) {
					BaseAlert item = it.next();
					if (item.getAlertItem().getId().equals(selectedId)) {
						selectedAlerts[i] = item;
						i++;
						it.remove();
						break;
					}
				}
			}

			AlertUtils.dismissSelectedAlarms(selectedAlerts, mActivity);
			if (selectedAlerts.length == count) {
				callFinish(true);
			} else {
				fillAdapter();
				mPopupAdapter.finishActionMode();
				updateNotification();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Taps are ignored while the swipe listener is blocking clicks or still has dismissals
		// pending.
		if (!mTouchListener.getAcceptItemClicks() || mTouchListener.getPendingDismissesExisting()) {
			return;
		}

		// While selecting, a tap toggles the row by clicking its time box, the same path as a long
		// press.
		if (mPopupAdapter.isActionModeActive()) {
			view.findViewById(R.id.agenda_item_timebox).callOnClick();
		} else {
			// Outside selection mode, a tap opens the alert whose item id matches the tapped row.
			String selectedId = ((BaseItem) mListView.getItemAtPosition(position)).getId();

			if (mAlerts != null) {
				for (BaseAlert item : mAlerts) {
					if (item.getAlertItem().getId().equals(selectedId)) {
						AlertUtils.openItem(item, true, mActivity);
						updateNotification();
						return;
					}
				}
			} else {
				callFinish();
			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Returning true consumes the long press, so no ordinary click follows it.
		if (!mTouchListener.getSwipeInProgress()) {
			view.findViewById(R.id.agenda_item_timebox).callOnClick();
		}
		return true;
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result of the snooze-time screen; without extras the defaults are -1 minutes and type 0.
		if (resultCode == Activity.RESULT_OK) {
			int snoozeMinutes = data.getIntExtra("snoozeMinutes", -1);
			int snoozeType = data.getIntExtra("snoozeType", 0);

			if (mSelectedAlerts != null) {
				ArrayList<BaseAlert> alerts = new ArrayList<>(Arrays.asList(mSelectedAlerts));
				AlertUtils.snoozeWithIndividualTime(alerts, snoozeMinutes, snoozeType, mSnoozeAll, mActivity);
			}
			// The popup closes only when the snooze covered all alerts; a partial snooze leaves it
			// open.
			if (mSnoozeAll) {
				callFinish(true);
			}
		}
	}

	// Agenda adapter that adds multi-select through an action mode, forwards time-box touches to
	// the swipe listener, and reports selection changes back to the fragment.
	private class PopupAdapter extends AgendaAdapter {

		private NotificationPopupDialogFragment mFragment;

		PopupAdapter(BaseActivity activity, NotificationPopupDialogFragment fragment, StickyListHeadersListView listView) {
			super(activity, null, listView, false, false, true, false, null, null);
			mFragment = fragment;
		}

		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			// Selection mode starts only when ProUtil enables the feature; otherwise the mode is
			// finished at once.
			if (ProUtil.isFeatureEnabled(mActivity, mActivity, 7)) {
				mActionMode = mode;
				return true;
			}

			mode.finish();
			return false;
		}

		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			return true;
		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			// Deselecting the last row ends the action mode; the title and button labels follow
			// the selection count.
			int selected = mSelectedIds.size();
			if (selected == 0) {
				mode.finish();
			}

			mode.setTitle(mActivity.getResources().getQuantityString(R.plurals.event_number, selected, selected));
			mFragment.updateButtons(mSelectedIds.size());

			return true;
		}

		void finishActionMode() {
			if (mActionMode != null) {
				mActionMode.finish();
			}
		}

		/**
		 * Removes selected ids that no longer match any alert. For example, 3 selected with one
		 * alert gone updates the title to 2.
		 */
		void refreshActionMode() {
			if(mActionMode != null && mSelectedIds != null && mSelectedIds.size() > 0){
				for(Iterator<String> i = mSelectedIds.iterator(); i.hasNext(); ) {
					String id = i.next();
					boolean found = false;
					for(Iterator<BaseAlert> alerts = mFragment.mAlerts.iterator(); alerts.hasNext(); ) {
						BaseAlert alert = alerts.next();
						BaseItem item = alert.getAlertItem();
						if(item != null && item.getId() != null && item.getId().equals(id)){
							found = true;
							break;
						}
					}
					if (!found) {
						i.remove();
					}
				}
				mActionMode.setTitle(mActivity.getResources().getQuantityString(R.plurals.event_number, mSelectedIds.size(), mSelectedIds.size()));
			}
		}

		@Override
		public void onDestroyActionMode(ActionMode mode) {
			super.onDestroyActionMode(mode);
			// Restores the plain Snooze/Dismiss labels when selection mode ends.
			mFragment.updateButtons(0);
		}

		@Override
		public View getHeaderView(int position, View convertView, ViewGroup parent) {
			View headerView = super.getHeaderView(position, convertView, parent);

			// Headers hide the create control and ignore clicks, since the popup only lists
			// existing alerts.
			headerView.findViewById(R.id.agenda_header_create).setVisibility(View.GONE);
			headerView.findViewById(R.id.agenda_header_text).setOnClickListener(null);
			headerView.setFocusableInTouchMode(false);

			return headerView;
		}

		@Override
		public void tryToAddItem(String itemId) {
			if (ProUtil.isFeatureEnabled(mActivity, mActivity, 7)) {
				mSelectedIds.add(itemId);
			}
		}

		@Override
		public void setEvents(List<BaseItem> events, int daysToDisplay, boolean scrollOnReload, int selectedLocation, int cachedPositionOffset) {
			super.setEvents(events, daysToDisplay, scrollOnReload, selectedLocation, cachedPositionOffset);

			// Display both spaces if we don't need to be scrolled
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				// Runs 200 ms after the list is filled: the spacers show only when the list can
				// scroll neither up nor down.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if (!NotificationPopupDialogFragment.this.mListView.canScrollVertically(1) && !NotificationPopupDialogFragment.this.mListView.canScrollVertically(-1)) {
							NotificationPopupDialogFragment.this.mSpaceTop.setVisibility(View.VISIBLE);
							NotificationPopupDialogFragment.this.mSpaceBottom.setVisibility(View.VISIBLE);
						} else {
							NotificationPopupDialogFragment.this.mSpaceTop.setVisibility(View.GONE);
							NotificationPopupDialogFragment.this.mSpaceBottom.setVisibility(View.GONE);
						}
					}
				},200);
			}
		}

		@Override
		public boolean timeBoxTouched(View timeBox, MotionEvent event) {
			// Passes touches to the swipe listener so a swipe can start on the time box; returning
			// false leaves the event to the box as well.
			mTouchListener.onTouch(timeBox, event);
			return false;
		}

		@Override
		protected void timeBoxClicked(BaseItem item, ColoredBox box) {
			// Selection is skipped while the swipe listener is blocking item clicks.
			if (mTouchListener.getAcceptItemClicks()) {
				selectItem(item, box);
			}
		}

	}


}
