/*
 * Drives a sticky-header list in a chooser dialog from one mixed array that holds collections
 * (calendars, task lists, birthday types) and templates. getItemViewType sorts each position into
 * a collection row or a template row. getView inflates or reuses a view of that kind and then
 * binds the item to it. getHeaderId groups rows by account or by template kind, and getHeaderView
 * draws the label for each group. Row clicks go to the two listener interfaces, while long-clicks
 * and the per-row buttons change the default template or open edit and delete dialogs through
 * DialogActivity.
 */
package com.welmerel.bizcal.ui.dialogs;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.welmerel.bizcal.data.model.BaseCollection;
import com.welmerel.bizcal.data.model.Template;
import com.welmerel.bizcal.data.model.birthday.BirthdayType;
import com.welmerel.bizcal.data.model.events.CalendarModel;
import com.welmerel.bizcal.data.model.tasks.Tasklist;
import com.welmerel.bizcal.data.ops.CalendarLoaderHelper;
import com.welmerel.bizcal.data.ops.TasklistLoaderHelper;
import com.welmerel.bizcal.data.ops.TemplatesManager;
import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.util.ProUtil;
import com.welmerel.bizcal.util.Util;
import com.welmerel.bizcal.view.ColorCheckbox;
import com.welmerel.bizcal.view.IconImageButton;
import com.welmerel.bizcal.view.IconTextView;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class CalendarChooseDialogListAdapter extends BaseAdapter implements StickyListHeadersAdapter {
	protected DialogActivity mActivity;
	private LayoutInflater mInflater;
	/**
	 * Any entry that is not a BaseCollection is cast to Template in getView, so the array may hold
	 * only these two kinds of object.
	 */
	private Object[] mItems;
	/**
	 * Picks the subheader layout over the header layout, and makes getHeaderView show the tasklist
	 * text on the header at position 0 only.
	 */
	private boolean mShowHeaderAsSubHeader;
	private boolean mRightToLeftLayout;

	private TemplatesManager mTemplatesManager;

	private CollectionClickedListener mCollectionClickedListener;

	/**
	 * Header label for event templates. Its hashCode also serves as the header id, so the pro
	 * suffix added in the constructor changes the id as well.
	 */
	private String mTemplateEvent;

	private String mTemplateTask;

	/**
	 * Icon tint resolved from the theme. bindTemplateView uses it when a template has no custom
	 * color and no collection color can be found.
	 */
	int mDefaultIconColor;

	// interfaces
	public interface CollectionClickedListener {
		void onCollectionClicked(BaseCollection collection);
	}

	public interface TemplateClickedListener {
		void onTemplateClicked(Template template);

		void onApplyTemplate(Template template);
	}

	TemplateClickedListener mTemplateClickedListener;
	
	/**
	 * Both listeners may be null, because each click handler checks for null before calling them.
	 */
	CalendarChooseDialogListAdapter(DialogActivity context, Object[] items, CollectionClickedListener collectionClickedListener, TemplateClickedListener templateClickedListener, boolean showHeaderAsSubHeader) {
		this.mActivity = context;
		this.mInflater = LayoutInflater.from(mActivity);
		this.mTemplatesManager = new TemplatesManager(mActivity);
		this.mItems = items;
		this.mCollectionClickedListener = collectionClickedListener;
		this.mTemplateClickedListener = templateClickedListener;
		this.mShowHeaderAsSubHeader = showHeaderAsSubHeader;

		// get colors
		TypedValue typedValue = new TypedValue();
		mActivity.getTheme().resolveAttribute(R.attr.iconColor, typedValue, true);
		// resolveAttribute with resolveRefs set to true follows the theme attribute to a color
		// resource id, which ContextCompat turns into the actual color int.
		mDefaultIconColor = ContextCompat.getColor(context, typedValue.resourceId);

		mRightToLeftLayout = Util.isRightToLeft(mActivity);

		mTemplateEvent = mActivity.getString(R.string.template_event);
		mTemplateTask = mActivity.getString(R.string.template_task);
		// When ProUtil reports this feature as disabled, both template header labels get the pro
		// suffix.
		if (!ProUtil.isFeatureEnabled(mActivity, mActivity, 7)) {
			mTemplateEvent += " (" + mActivity.getString(R.string.pref_themecolor_color_view_pro_text) + ")";
			mTemplateTask += " (" + mActivity.getString(R.string.pref_themecolor_color_view_pro_text) + ")";
		}
	}

	@Override
	@SuppressLint("NewApi")
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Type 0 is a collection row and type 1 is a template row. Since getViewTypeCount returns
		// 2, the list only passes in a convertView of the same type, which makes the holder casts
		// below valid.
		int type = getItemViewType(position);

		if (convertView == null) {
			if (type == 0) {
				convertView = mInflater.inflate(R.layout.dialog_editevent_calendarchoose_item, parent, false);
				holder = new CollectionViewHolder();
				((CollectionViewHolder) holder).box = (ColorCheckbox) convertView.findViewById(R.id.manage_item_checkbox);
				if (mRightToLeftLayout) {
					((CollectionViewHolder) holder).box.setTextDirection(View.TEXT_DIRECTION_RTL);
				}
			} else {
				convertView = mInflater.inflate(R.layout.dialog_editevent_calendarchoose_item_template, parent, false);
				holder = new TemplateViewHolder();
				((TemplateViewHolder) holder).txt = convertView.findViewById(R.id.manage_item_name);
				if (mRightToLeftLayout) {
					((TemplateViewHolder) holder).txt.setTextDirection(View.TEXT_DIRECTION_RTL);
				}
				((TemplateViewHolder) holder).btnEdit = convertView.findViewById(R.id.manage_item_edit);
				((TemplateViewHolder) holder).btnDelete = convertView.findViewById(R.id.manage_item_delete);
				((TemplateViewHolder) holder).btnAssign = convertView.findViewById(R.id.manage_item_assign);
			}
			// The holder is kept in the tag so that recycled rows skip the findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (type == 0) {
			BaseCollection item = (BaseCollection) mItems[position];
			bindCollectionView(convertView, (CollectionViewHolder) holder, item);
		} else {
			Template item = (Template) mItems[position];
			bindTemplateView(convertView, (TemplateViewHolder) holder, item);
		}

		return convertView;

	}

	private void bindCollectionView(View convertView, CollectionViewHolder holder, final BaseCollection collection) {
		// Every property is set again on each bind, because a recycled row still carries the
		// previous item's state.
		holder.box.setCheckboxSize(mActivity.getResources().getDimensionPixelSize(R.dimen.editevent_choose_calendar_checkbox));
		holder.box.setText(collection.getName());
		holder.box.setBackgroundColor(collection.getColor());
		holder.box.setFilled(true);
		// The listener is replaced on every bind so that it captures the collection now shown in
		// this row rather than an earlier one.
		convertView.setOnClickListener(v -> {
            if (mCollectionClickedListener != null) {
                mCollectionClickedListener.onCollectionClicked(collection);
            }
        });
	}

	private void bindTemplateView(View convertView, TemplateViewHolder holder, final Template template) {

		// Color priority is a nonzero custom color, then the color of the linked calendar (for
		// event templates) or task list (for task templates), then the default. For example, a
		// custom color of 0 on an event template whose calendar loads gives that calendar's color.
		if (template.getCustomColor() != null && template.getCustomColor() != 0) {
			holder.txt.setIconColor(template.getCustomColor());
		} else if (template.isEventTemplate() && !TextUtils.isEmpty(template.getCalendar())) {
			BaseCollection collection = CalendarLoaderHelper.loadCalendar(mActivity, template.getCalendar(), true);
			if (collection != null) {
				int calColor = collection.getColor();
				holder.txt.setIconColor(calColor);
			} else {
				holder.txt.setIconColor(mDefaultIconColor);
			}
		} else if (!template.isEventTemplate() && !TextUtils.isEmpty(template.getCalendar())) {
			BaseCollection collection = TasklistLoaderHelper.loadTasklist(mActivity, template.getCalendar());
			if (collection != null) {
				int calColor = collection.getColor();
				holder.txt.setIconColor(calColor);
			} else {
				holder.txt.setIconColor(mDefaultIconColor);
			}
		} else {
			holder.txt.setIconColor(mDefaultIconColor);
		}


		holder.txt.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(mActivity, template.isEventTemplate() ? R.drawable.ic_template_event_24dp : R.drawable.ic_template_task_24dp), null, null, null);
		holder.txt.setText(template.getTemplateName());

		// Bold marks the default template of the same kind. getTemplateId() is dereferenced here,
		// so every template needs a non-null id.
		if ((template.isEventTemplate() && template.getTemplateId().equals(SettingsHelper.Templates.getDefaultEventTemplateID(mActivity))) || (!template.isEventTemplate() && template.getTemplateId().equals(SettingsHelper.Templates.getDefaultTaskTemplateID(mActivity)))) {
			holder.txt.setTypeface(null, Typeface.BOLD);
		} else {
			holder.txt.setTypeface(null, Typeface.NORMAL);
		}

		bindTemplateButtons(holder, template);

		convertView.setOnClickListener(v -> {
            if (mTemplateClickedListener != null) {
                mTemplateClickedListener.onTemplateClicked(template);
            }
        });

		bindLongClickListener(convertView, template);
	}

	/**
	 * A long-press on the current default clears that setting by storing null. A long-press on any
	 * other template makes it the default for its kind.
	 */
	protected void bindLongClickListener(View convertView, final Template template) {
		// bind long-click
		convertView.setOnLongClickListener(view -> {
            if (template.isEventTemplate()) {
                // event template
                String defaultEvent = SettingsHelper.Templates.getDefaultEventTemplateID(mActivity);
                // The default id is checked for null first, because no default may have been set
                // yet.
                if (defaultEvent != null && defaultEvent.equals(template.getTemplateId())) {
                    SettingsHelper.Templates.setDefaultEventTemplateID(mActivity, null);
                    Toast.makeText(mActivity, R.string.default_event_template_cleared, Toast.LENGTH_SHORT).show();
                } else {
                    SettingsHelper.Templates.setDefaultEventTemplateID(mActivity, template.getTemplateId());
                    Toast.makeText(mActivity, mActivity.getString(R.string.default_event_template_selected, template.getTemplateName()), Toast.LENGTH_LONG).show();
                }
            } else {
                // task
                String defaultTask = SettingsHelper.Templates.getDefaultTaskTemplateID(mActivity);
                if (defaultTask != null && defaultTask.equals(template.getTemplateId())) {
                    SettingsHelper.Templates.setDefaultTaskTemplateID(mActivity, null);
                    Toast.makeText(mActivity, R.string.default_task_template_cleared, Toast.LENGTH_SHORT).show();
                } else {
                    SettingsHelper.Templates.setDefaultTaskTemplateID(mActivity, template.getTemplateId());
                    Toast.makeText(mActivity, mActivity.getString(R.string.default_task_template_selected, template.getTemplateName()), Toast.LENGTH_LONG).show();
                }
            }
            // Redraws the rows so that the bold marking follows the new default.
            notifyDataSetChanged();
            // Returning true consumes the long-press, so the row's plain click does not fire as
            // well.
            return true;
        });
	}

	protected void bindTemplateButtons(TemplateViewHolder holder, final Template template) {
		// edit
		holder.btnEdit.setOnClickListener(view -> {
            TemplateDialogFragment f = new TemplateDialogFragment();
            f.setArguments(TemplateDialogFragment.createBundle(template, false));
            // The edit flow uses code 1002 and the delete confirmation uses 1001, which keeps the
            // two flows apart.
            mActivity.changeFragment(f, "template", 1002);
        });

		// delete
		holder.btnDelete.setOnClickListener(view -> {
            Bundle args = MessageDialogFragment.createBundle(mActivity.getString(R.string.delete), mActivity.getString(R.string.template_confirm_delete, template.getTemplateName()), mActivity.getString(R.string.ok), mActivity.getString(R.string.cancel));
            // The template is serialized to JSON with Gson and passed along with the confirmation
            // dialog's arguments.
            DialogActivity.open(mActivity, 1001, MessageDialogFragment.class, args, Util.getGson().toJson(template));
        });
	}

	@SuppressLint("NewApi")
	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		TextView headerText;

		// Header views are inflated fresh on every call, and convertView is ignored.
		int layout = mShowHeaderAsSubHeader ? R.layout.fragment_manage_subheader : R.layout.fragment_manage_header;

		View v = mInflater.inflate(layout, parent, false);

		// With no items there is nothing to label, so the bare inflated layout is returned.
		if (getCount() == 0) {
			return v;
		}

		if (mShowHeaderAsSubHeader) {
			TextView tasklistText = v.findViewById(R.id.manage_header_tasklist_text);
			if (position == 0) {
				tasklistText.setVisibility(View.VISIBLE);
			} else {
				tasklistText.setVisibility(View.GONE);
			}
		}

		headerText = v.findViewById(R.id.manage_header_text);
		if (mRightToLeftLayout) {
			headerText.setTextDirection(View.TEXT_DIRECTION_RTL);
		}

		if (mItems[position] instanceof BaseCollection) {
			BaseCollection collection = (BaseCollection) mItems[position];
			if (collection instanceof BirthdayType) {
				headerText.setText(mActivity.getString(R.string.birthday_types));
			} else if (collection.getAccountType().equals("LOCAL") && collection instanceof CalendarModel) {
				headerText.setText(mActivity.getString(R.string.local_calendar));
			} else if (collection.getAccountType().equals("LOCAL") && collection instanceof Tasklist) {
				headerText.setText(mActivity.getString(R.string.local_tasklist));
			} else {
				String accountName = collection.getAccountName();
				if (accountName.endsWith(" (Google)")) {
					accountName = accountName.replace(" (Google)", "");
				}

				headerText.setText(accountName);
			}
		} else if (mItems[position] instanceof Template) {
			headerText.setText(((Template) mItems[position]).isEventTemplate() ? mTemplateEvent : mTemplateTask);
		}

		v.findViewById(R.id.manage_account_divider).setVisibility(View.GONE);

		return v;
	}

	@Override
	public long getHeaderId(int position) {
		if (mItems[position] instanceof BaseCollection) {
			BaseCollection collection = (BaseCollection) mItems[position];
			// All LOCAL collections share one id, so a LOCAL calendar and a LOCAL task list next
			// to each other fall under a single header, labelled from its first row. Other
			// collections are grouped by account name.
			return collection.getAccountType().equals("LOCAL") ? "LOCAL".hashCode() : collection.getAccountName().hashCode();
		} else if (mItems[position] instanceof Template) {
			return (((Template) mItems[position]).isEventTemplate() ? mTemplateEvent : mTemplateTask).hashCode();
		} else {
			// Items of any other kind get no shared group, only the fixed id -1.
			return -1;
		}
	}

	@Override
	public Object getItem(int position) {
		return mItems[position];
	}

	@Override
	public long getItemId(int position) {
		// hasStableIds returns true, so each item's hashCode must stay the same while it is in the
		// list.
		return mItems[position].hashCode();
	}

	@Override
	public int getItemViewType(int position) {
		if (mItems[position] instanceof BaseCollection) {
			return 0;
		} else {
			return 1;
		}
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getCount() {
		// A null array counts as empty, which getHeaderView relies on when it checks getCount().
		return mItems != null ? mItems.length : 0;
	}

	/**
	 * Replaces the whole array and redraws the list. The old array is not merged in.
	 */
	public void setItems(Object[] items) {
		this.mItems = items;
		notifyDataSetChanged();
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	/**
	 * Empty base type, so the tag can be cast before the row type is known.
	 */
	private class ViewHolder {}

	private class CollectionViewHolder extends ViewHolder {
		ColorCheckbox box;
	}

	/**
	 * Package-visible rather than private because the protected bindTemplateButtons takes it as a
	 * parameter.
	 */
	class TemplateViewHolder extends ViewHolder {
		IconTextView txt;
		ImageButton btnEdit;
		ImageButton btnDelete;
		IconImageButton btnAssign;
	}

	/**
	 * Recreates the manager if it is missing, then replaces all items with templates only, so any
	 * collections drop out of the list.
	 */
	void reloadItems() {
		if (mTemplatesManager == null) {
			mTemplatesManager = new TemplatesManager(mActivity);
		}
		setItems(mTemplatesManager.getTemplates().toArray(new Object[0]));
	}

	/**
	 * Returns the same manager that reloadItems reads from, which may be recreated there if it was
	 * null.
	 */
	TemplatesManager getTemplatesManager() {
		return mTemplatesManager;
	}
}
