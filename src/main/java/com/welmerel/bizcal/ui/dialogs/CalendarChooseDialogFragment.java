/*
 * Shows a tabbed dialog where the user picks a calendar, task list, birthday list or template,
 * then returns the pick as JSON to the hosting activity. createBundle turns the candidate arrays
 * into JSON argument strings and chooses a starting tab. onCreate parses them back into one list
 * adapter per kind. The tab callbacks for titles, icons and page content then decide, from which
 * adapters exist, how many tabs there are and what each shows. The static tab positions are shared
 * state: getTabTitles and getTabDrawableResIds move birthdays to position 2 when there is no
 * template tab, and createBundle and onCreate reset them.
 */
package com.welmerel.bizcal.ui.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.welmerel.bizcal.data.model.BaseCollection;
import com.welmerel.bizcal.data.model.BaseItem;
import com.welmerel.bizcal.data.model.Template;
import com.welmerel.bizcal.data.model.birthday.Birthday;
import com.welmerel.bizcal.data.model.birthday.BirthdayType;
import com.welmerel.bizcal.data.model.events.CalendarModel;
import com.welmerel.bizcal.data.model.tasks.Task;
import com.welmerel.bizcal.data.model.tasks.Tasklist;
import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.util.Util;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class CalendarChooseDialogFragment extends TabToolbarDialogFragment implements CalendarChooseDialogListAdapter.CollectionClickedListener, CalendarChooseDialogListAdapter.TemplateClickedListener {

	private CalendarChooseDialogListAdapter mCalendarAdapter;
	private CalendarChooseDialogListAdapter mTaskListAdapter;
	private CalendarChooseDialogListAdapter mBirthdayAdapter;
	private CalendarChooseDialogListAdapter mTemplateAdapter;

	/**
	 * Tab positions are static, so every instance of the dialog shares them; the birthday and
	 * template positions change at runtime, which is why they are reset to 2 and 3 before use.
	 */
	private static int mCalendarTabPos = 0;
	private static int mTaskListTabPos = 1;
	private static int mTemplateTabPos = 2;
	private static int mBirthdayTabPos = 3;

	private int mInitialTabPos;

	/**
	 * A null array leaves its key absent, so onCreate gets no adapter for that kind. A negative
	 * initialTabPos means "choose from the item": a Task opens tab 1, a Birthday tab 3, and
	 * anything else or no item tab 0. Non-negative values are stored as given.
	 */
	public static Bundle createBundle(CalendarModel[] calendars, Tasklist[] tasklists, BirthdayType[] birthdayLists,
			Template[] templates, BaseItem baseItem, int initialTabPos) {
		final Bundle extras = new Bundle();
		// An earlier dialog may have shifted these to 2 and -42, so they are restored before the
		// birthday position is read below.
		mTemplateTabPos = 2;
		mBirthdayTabPos = 3;
		if (calendars != null) {
			extras.putString("calendar.choose.dialog.intent.extra.list.items.CALENDARS", Util.getGson().toJson(calendars));
		}
		if (tasklists != null) {
			extras.putString("calendar.choose.dialog.intent.extra.list.items.TASKLISTS", Util.getGson().toJson(tasklists));
		}
		if (birthdayLists != null) {
			extras.putString("calendar.choose.dialog.intent.extra.list.items.BIRTHDAYS", Util.getGson().toJson(birthdayLists));
		}
		if (templates != null) {
			extras.putString("calendar.choose.dialog.intent.extra.list.items.TEMPLATES", Util.getGson().toJson(templates));
		}
		if (initialTabPos < 0) {
			if (baseItem != null) {
				if (baseItem instanceof Task) {
					initialTabPos = mTaskListTabPos;
				} else if (baseItem instanceof Birthday) {
					initialTabPos = mBirthdayTabPos;
				} else {
					initialTabPos = mCalendarTabPos;
				}
			} else {
				initialTabPos = mCalendarTabPos;
			}
		}
		extras.putInt("calendar.choose.dialog.intent.extra.initial.tab.position", initialTabPos);
		return extras;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Same reset as in createBundle, for positions shifted by an earlier instance's tab setup.
		mTemplateTabPos = 2;
		mBirthdayTabPos = 3;

		Bundle arguments = getArguments();
		if (arguments != null) {

			// A missing key gives a null string, which Gson turns into a null array, so that kind
			// gets no adapter.
			CalendarModel[] calendarModels = Util.getGson().fromJson(arguments.getString("calendar.choose.dialog.intent.extra.list.items.CALENDARS"),
					CalendarModel[].class);
			if (calendarModels != null) {
				mCalendarAdapter = new CalendarChooseDialogListAdapter(mActivity, calendarModels, this, null, false);
			}

			Tasklist[] tasklists = Util.getGson().fromJson(arguments.getString("calendar.choose.dialog.intent.extra.list.items.TASKLISTS"),
					Tasklist[].class);
			if (tasklists != null) {
				mTaskListAdapter = new CalendarChooseDialogListAdapter(mActivity, tasklists, this, null, false);
			}

			BirthdayType[] birthdayTypes = Util.getGson().fromJson(arguments.getString("calendar.choose.dialog.intent.extra.list.items.BIRTHDAYS"),
					BirthdayType[].class);
			if (birthdayTypes != null) {
				mBirthdayAdapter = new CalendarChooseDialogListAdapter(mActivity, birthdayTypes, this, null, false);
			}

			// Templates get an adapter only when both calendars and task lists exist; it is wired
			// as the template listener instead of the collection listener.
			if (mCalendarAdapter != null && (mTaskListAdapter != null)) {
				Template[] templates = Util.getGson().fromJson(arguments.getString("calendar.choose.dialog.intent.extra.list.items.TEMPLATES"),
						Template[].class);
				if (templates != null) {
					mTemplateAdapter = new CalendarChooseDialogListAdapter(mActivity, templates, null, this, false);
				}
			}
			mInitialTabPos = arguments.getInt("calendar.choose.dialog.intent.extra.initial.tab.position");
			// Example: with no templates and a stored start tab of 2, the dialog opens on
			// calendars (0) instead.
			if (mTemplateAdapter == null && mInitialTabPos == mTemplateTabPos) {
				mInitialTabPos = mCalendarTabPos;
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View rootView = super.onCreateView(inflater, container, savedInstanceState);

		// The tab strip is hidden when calendars or task lists are missing; with both present, a
		// page limit of 2 is set.
		if (mCalendarAdapter == null || mTaskListAdapter == null) {
			showTabs(false);
		} else {
			setOffscreenPageLimit(2);
		}

		setPage(mInitialTabPos);

		return rootView;
	}

	@Override
	protected View getTabContentView(LayoutInflater inflater, ViewGroup container, int pos) {
		View view = inflater.inflate(R.layout.dialog_editevent_calendarchoose, container, false);
		final FrameLayout mHintContainer = view.findViewById(R.id.dialog_hint_container);
		mHintContainer.setVisibility(View.GONE);
		StickyListHeadersListView calendarList = view.findViewById(R.id.dialog_calendarchoose_list);
		calendarList.setAreHeadersSticky(false);
		// When only one kind of list exists, that adapter is used whatever pos is; otherwise pos
		// is matched against the shared positions. Once birthdays move to 2 and templates to -42,
		// pos 2 skips the template branch, since no page index equals -42, and reaches the
		// birthday branch.
		if (mCalendarAdapter == null && mBirthdayAdapter == null) {
			calendarList.setAdapter(mTaskListAdapter);
		} else if (mTaskListAdapter == null && mBirthdayAdapter == null) {
			calendarList.setAdapter(mCalendarAdapter);
		} else if (mCalendarAdapter == null && mTaskListAdapter == null) {
			calendarList.setAdapter(mBirthdayAdapter);
		} else if (pos == mCalendarTabPos) {
			calendarList.setAdapter(mCalendarAdapter);
		} else if (pos == mTaskListTabPos) {
			calendarList.setAdapter(mTaskListAdapter);
		} else if (pos == mTemplateTabPos) {
			// Without templates, both the list and the summary view are hidden, so the page stays
			// blank.
			if (mTemplateAdapter == null || mTemplateAdapter.isEmpty()) {
				calendarList.setVisibility(View.GONE);
				view.findViewById(R.id.editevent_event_linkcontact_sum).setVisibility(View.GONE);
			} else {
				calendarList.setAdapter(mTemplateAdapter);
				calendarList.setVisibility(View.VISIBLE);
				if (SettingsHelper.Templates.getShowTemplateHint(mActivity)) {
					mHintContainer.setVisibility(View.VISIBLE);
					ImageView mHintCancel = view.findViewById(R.id.dialog_hint_cancel);
					// Dismissing the hint also stores the setting, so the hint stays hidden on
					// later openings.
					mHintCancel.setOnClickListener(view1 -> {
						mHintContainer.setVisibility(View.GONE);
						SettingsHelper.Templates.setShowTemplateHint(mActivity, false);
					});
				}
			}
		} else if (pos == mBirthdayTabPos) {
			calendarList.setAdapter(mBirthdayAdapter);
		}
		// Set after the adapter is chosen; the list shows this view while its adapter has no rows.
		calendarList.setEmptyView(view.findViewById(R.id.dialog_calendarchoose_empty));
		// The page attaches itself to the container as well as returning itself.
		container.addView(view);
		return view;
	}

	/**
	 * The branches run in the same order as in getTabTitles, so there is one icon per title. With
	 * four adapters the order is calendar, task list, template, birthday.
	 */
	@Override
	protected int[] getTabDrawableResIds() {
		if (mCalendarAdapter == null && mBirthdayAdapter == null) {
			return new int []{R.drawable.ic_checkedbox_24dp};
		} else if (mTaskListAdapter == null && mBirthdayAdapter == null) {
			return new int []{R.drawable.ic_event_24dp};
		} else if (mCalendarAdapter == null && mTaskListAdapter == null) {
			return new int []{R.drawable.ic_cake_24dp};
		} else {
			if (mTemplateAdapter == null) {
				if (mBirthdayAdapter == null) {
					return new int []{R.drawable.ic_event_24dp, R.drawable.ic_checkedbox_24dp};
				}
				// no template tab: birthdays move up to the third tab
				mBirthdayTabPos = 2;
				mTemplateTabPos = -42;
				return new int []{R.drawable.ic_event_24dp, R.drawable.ic_checkedbox_24dp, R.drawable.ic_cake_24dp};
			} else {
				if (mBirthdayAdapter == null) {
					return new int []{R.drawable.ic_event_24dp, R.drawable.ic_checkedbox_24dp, R.drawable.ic_template_24dp};
				}
				return new int []{R.drawable.ic_event_24dp, R.drawable.ic_checkedbox_24dp, R.drawable.ic_template_24dp, R.drawable.ic_cake_24dp};
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// For 1001, the template is deleted only when the result is OK and the "choice" extra is
		// true. Its JSON arrives in "untouched_value_1" and is deleted through the template
		// adapter's manager, and the list is then reloaded.
		if (requestCode == 1001) {
			if (resultCode == Activity.RESULT_OK && intent.getBooleanExtra("choice", false)) {
				String templateJson = intent.getStringExtra("untouched_value_1");
				Template template = Util.getGson().fromJson(templateJson, Template.class);
				mTemplateAdapter.getTemplatesManager().deleteTemplate(template);
				mTemplateAdapter.reloadItems();
			}
		} else if (requestCode == 1002 && resultCode == Activity.RESULT_OK) {
			if (mTemplateAdapter != null) {
				mTemplateAdapter.reloadItems();
			}
		} else {
			super.onActivityResult(requestCode, resultCode, intent);
		}
	}

	@Override
	public void onCollectionClicked(BaseCollection collection) {
		finish(collection, null);
	}

	@Override
	public void onTemplateClicked(Template template) {
		finish(null, template);
	}

	@Override
	public void onApplyTemplate(Template template) {
	}

	@Override
	protected String[] getTabTitles() {
		Resources mResources = mActivity.getResources();
		if (mCalendarAdapter == null && mBirthdayAdapter == null) {
			return new String []{mResources.getString(R.string.tasklists)};
		} else if (mTaskListAdapter == null && mBirthdayAdapter == null) {
			return new String []{mResources.getString(R.string.calendars)};
		} else if (mCalendarAdapter == null && mTaskListAdapter == null) {
			return new String []{mResources.getString(R.string.birthdays)};
		} else {
			if (mTemplateAdapter == null) {
				if (mBirthdayAdapter == null) {
					return new String []{mResources.getString(R.string.calendars), mResources.getString(R.string.tasklists)};
				}
				// no template tab: birthdays move up to the third tab
				mBirthdayTabPos = 2;
				mTemplateTabPos = -42;
				return new String []{mResources.getString(R.string.calendars), mResources.getString(R.string.tasklists), mResources.getString(R.string.birthdays)};
			} else {
				if (mBirthdayAdapter == null) {
					return new String []{mResources.getString(R.string.calendars), mResources.getString(R.string.tasklists), mResources.getString(R.string.templates)};
				}
				return new String []{mResources.getString(R.string.calendars), mResources.getString(R.string.tasklists), mResources.getString(R.string.templates), mResources.getString(R.string.birthdays)};
			}
		}
	}

	@Override
	public void callFinish() {
		mActivity.finish(Activity.RESULT_CANCELED, null);
	}

	/**
	 * Each non-null argument is stored as JSON under its own return key. If both are null, the
	 * result is still RESULT_OK, with an empty intent.
	 */
	public void finish(BaseCollection collection, Template template) {
		Intent resultData = new Intent();
		if (collection != null) {
			resultData.putExtra("calendar.choose.dialog.intent.return.item.COLLECTION", Util.getGson().toJson(collection));
		}
		if (template != null) {
			resultData.putExtra("calendar.choose.dialog.intent.return.item.TEMPLATE", Util.getGson().toJson(template));
		}
		mActivity.finish(Activity.RESULT_OK, resultData);
	}
}
