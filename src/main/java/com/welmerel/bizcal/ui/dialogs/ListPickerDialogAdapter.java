/*
 * Backs a dialog list whose rows show a primary text and, depending on the data given, a colour
 * swatch, a secondary line, a contact badge, and a radio button or check box for the selection.
 * Callers supply items through a constructor or setItems, seed the selection with
 * setSelectedPositions, then send taps to selectPosition. Every mutator ends with
 * notifyDataSetChanged so the list binds its rows again. getView reads the shared selected and
 * unselectable position lists to check, enable and recolour each row. An optional hint row hides
 * its controls and primary text and is added to the unselectable list whenever it is set.
 */
package com.welmerel.bizcal.ui.dialogs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.permissions.PermissionGroupHelper;
import com.welmerel.bizcal.util.LogUtil;
import com.welmerel.bizcal.util.Util;
import com.welmerel.bizcal.view.ExtendedQuickContactBadge;

import java.util.ArrayList;

public class ListPickerDialogAdapter extends BaseAdapter {

	/**
	 * Caches the child views of one row so recycled rows skip findViewById; colorView and badge
	 * are null-checked in getView because findViewById returns null when the inflated layout lacks
	 * that id.
	 */
	private static class ViewHolder {
		private View colorView;
		private TextView primaryView;
		private ExtendedQuickContactBadge badge;
		private RadioButton button;
		private CheckBox box;
		private TextView secondaryView;
	}

	private final Context mContext;
	/**
	 * Holds selected positions in insertion order, which is the order getSelectedPositions returns
	 * them in.
	 */
	private final ArrayList<Integer> mSelectedPositions = new ArrayList<>();
	/**
	 * The first constructor replaces this with the caller's own list, so later clears and adds
	 * also change that list.
	 */
	private ArrayList<Integer> mNotSelectablePositions = new ArrayList<>();
	private  String[] mPrimary;
	private String[] mSecondary;
	private int[] mColors;
	private boolean mMultiSelect;
	private boolean mShowSelection;
	private boolean mRightToLeftLayout;
	private boolean mNoPadding = false;
	private boolean mAttendeeMode;

	/**
	 * -1 means there is no hint row; any other value is the index of the row shown only as
	 * secondary text.
	 */
	private int mHintPosition = -1;

	private SpannableString mProString;
	/**
	 * Flags, by position, the rows that need a pro upgrade; when non-null it must be at least as
	 * long as mPrimary.
	 */
	private boolean[] mProPositions;
	private boolean mIsProFeatureEnabled;

	/**
	 * Uses the caller's unselectable positions as given; no secondary text, colours or hint.
	 */
	public ListPickerDialogAdapter(final Context context, final String[] primary, final ArrayList<Integer> notSelectablePositions, final boolean showSelection) {
		mContext = context;
		mPrimary = primary;
        mNotSelectablePositions = notSelectablePositions;
        mShowSelection = showSelection;

		mRightToLeftLayout = Util.isRightToLeft(context);
		mAttendeeMode = false;
	}

	/**
	 * Keeps the default empty unselectable list; in attendee mode getView reads emails from
	 * mSecondary, so secondary items must be set through setItems before rows bind.
	 */
	public ListPickerDialogAdapter(final Context context, final String[] primary, final boolean showSelection, boolean attendeeMode) {
		mContext = context;
		mPrimary = primary;
		mShowSelection = showSelection;

		mRightToLeftLayout = Util.isRightToLeft(context);
		mAttendeeMode = attendeeMode;
	}

	/**
	 * Builds the pro label once so getView can reuse it, and marks the hint row unselectable.
	 */
	public ListPickerDialogAdapter(final Context context, final String[] primary, final String[] secondary, final int[] colors, final int[] drawableResourceIds, boolean[] proPositions, boolean isProFeatureEnabled, final boolean showSelection, final int hintPosition) {
		mContext = context;
		mPrimary = primary;
		mColors = colors;
        mProPositions = proPositions;

        mProString = new SpannableString(mContext.getString(R.string.pro_feature));
        // The colour span covers the whole label, from index 0 to its length.
        mProString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_pro)), 0, mProString.length(), 0);
        mIsProFeatureEnabled = isProFeatureEnabled;
		mSecondary = secondary;
		mShowSelection = showSelection;
		mHintPosition = hintPosition;
		if(mHintPosition > -1) {
			mNotSelectablePositions.add(mHintPosition);
		}

		mRightToLeftLayout = Util.isRightToLeft(context);
		mAttendeeMode = false;
	}

	/**
	 * The flag only picks the layout when a row is first inflated; rows already inflated keep
	 * their layout.
	 */
	public void setNoPaddingBetweenItems() {
		mNoPadding = true;
		notifyDataSetChanged();
	}

	public boolean hasNoPaddingBetweenItems() {
		return mNoPadding;
	}

	public void setColors(final int[] colors) {
		mColors = colors;
		notifyDataSetChanged();
	}

	public int[] getColors() {
		return mColors;
	}

	public String[] getPrimary() {
		return mPrimary;
	}

    public ArrayList<Integer> getNotSelectablePositions() {
        return mNotSelectablePositions;
    }

	/**
	 * Unboxes the list into a new array in insertion order; the result is empty when nothing is
	 * selected.
	 */
	public int[] getSelectedPositions() {
		int[] selectedPositions = new int[mSelectedPositions.size()];
		for (int i = 0; i < selectedPositions.length; i++) {
			selectedPositions[i] = mSelectedPositions.get(i);
		}
		return selectedPositions;
	}

	public boolean isSelected(final int position) {
		return mSelectedPositions.contains(position);
	}

	boolean isShowSelection() {
		return mShowSelection;
	}

	public boolean isMultiSelect() {
		return mMultiSelect;
	}

	/**
	 * Adds to the current selection without clearing it; -1 entries mean "none" and are skipped,
	 * so {-1} selects nothing.
	 */
	public void setSelectedPositions(final int[] selectedPositions, final boolean multiSelect) {
		for (int i : selectedPositions) {
			if (i != -1) {
				mSelectedPositions.add(i);
			}
		}
		mMultiSelect = multiSelect;
		notifyDataSetChanged();
	}

    /**
     * Rebuilds the unselectable list from scratch. With a reset, every selectable index also
     * becomes selected; for example {true,false,true} gives unselectable [1] and selected [0,2].
     */
    public void setSelectablePositions(final boolean[] isSelectable, final boolean resetSelectedPositions) {
        mNotSelectablePositions.clear();

        if (resetSelectedPositions) {
            mSelectedPositions.clear();
        }

        for (int i = 0; i < isSelectable.length; i++) {
            if (!isSelectable[i]) {
                mNotSelectablePositions.add(i);
            } else if (resetSelectedPositions) {
                mSelectedPositions.add(i);
            }
        }
		// The clear above removed the hint position, so it is added back here.
		if(mHintPosition > -1) {
			mNotSelectablePositions.add(mHintPosition);
		}

        notifyDataSetChanged();
    }

	/**
	 * The parameter is an Integer so remove(Object) deletes the value rather than the element at
	 * that index; with selection [5], remove(5) as an int would target index 5 instead.
	 */
	public void selectPosition(final Integer position) {
		// In multi-select a tap toggles the row, and -1 clears everything. In single-select the
		// row replaces the selection, and -1 just clears. Taps on unselectable positions change
		// nothing, but the list is still refreshed.
		if (mMultiSelect && !mNotSelectablePositions.contains(position)) {
			if (mSelectedPositions.contains(position)) {
				mSelectedPositions.remove(position);
			} else if(position != -1) {
				mSelectedPositions.add(position);
			} else {
				mSelectedPositions.clear();
			}
		} else if (!mNotSelectablePositions.contains(position)){
			mSelectedPositions.clear();
			if(position != -1) {
				mSelectedPositions.add(position);
			}
		}
		notifyDataSetChanged();
	}

	public void setItems(final String[] primary, final String[] secondary) {
		mPrimary = primary;
		mSecondary = secondary;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null item array yields an empty list rather than a failure.
		return mPrimary != null ? mPrimary.length : 0;
	}

	@Override
	public String getItem(final int position) {
		// -1 is the "no selection" marker, so it maps to null instead of indexing the array.
		if (position == -1) {
			return null;
		}
		return mPrimary[position];
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@Override
    @SuppressLint("NewApi")
	public View getView(final int position, View convertView, final ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			final int layout;
			// No-padding wins. Otherwise the one-line layout is used only when there is no
			// secondary text and no pro label can appear; the two-line layout supplies the
			// secondaryView the pro label needs.
			if(mNoPadding) {
				layout = R.layout.adapter_import_export_item;
			} else if (mSecondary == null && (mProPositions == null || mIsProFeatureEnabled)) {
				layout = R.layout.dialog_list_item;
			} else {
				layout = R.layout.dialog_list_twolineitem;
			}
			convertView = LayoutInflater.from(mContext).inflate(layout, parent, false);

			vh = new ViewHolder();
			vh.colorView = convertView.findViewById(R.id.dialog_list_color);
			vh.primaryView = (TextView) convertView.findViewById(R.id.dialog_list_primary);
			vh.badge = (ExtendedQuickContactBadge) convertView.findViewById(R.id.dialog_attendee_image);
			vh.button = (RadioButton) convertView.findViewById(R.id.dialog_list_radio);
			vh.box = (CheckBox) convertView.findViewById(R.id.dialog_list_check);
			vh.secondaryView = (TextView) convertView.findViewById(R.id.dialog_list_secondary);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		boolean isSelectable = !mNotSelectablePositions.contains(position);

		if(vh.colorView != null) {
			// When colours are set, mColors must have an entry for every position. The hint row
			// hides its swatch.
			vh.colorView.setBackgroundColor(mColors != null ? mColors[position] : Color.TRANSPARENT);
			vh.colorView.setVisibility(mColors != null && position != mHintPosition ? View.VISIBLE : View.GONE);
		}

		vh.primaryView.setText(mPrimary[position]);
		// The hint row hides its primary text; its message is shown through the secondary view.
		vh.primaryView.setVisibility(position != mHintPosition ? View.VISIBLE : View.GONE);

		if (mRightToLeftLayout) {
			vh.primaryView.setTextDirection(View.TEXT_DIRECTION_RTL);
		}

		if(vh.badge != null) {
			if(mAttendeeMode) {
				vh.badge.setVisibility(View.VISIBLE);

				int photoSize = mContext.getResources().getDimensionPixelSize(R.dimen.detail_linked_badge_size);
				try {
					String email = mSecondary[position];
					Util.fillContactBadge(mContext, vh.badge, null, email, photoSize, PermissionGroupHelper.hasContactsPermission(mContext));
				} catch(OutOfMemoryError e) {
					LogUtil.logOutOfMemory(e);
					vh.badge.setVisibility(View.GONE);
				}
			} else {
				vh.badge.setVisibility(View.GONE);
			}
		}

		TypedValue typedValue = new TypedValue();
		Resources.Theme theme = mContext.getTheme();
		// The theme attribute, and so the text colour, depends on whether the row can be selected;
		// the same rule is applied to the secondary text below.
		theme.resolveAttribute(isSelectable ? R.attr.dialog_button_label_top : R.attr.detail_card_headline, typedValue, true);
		vh.primaryView.setTextColor(mContext.getResources().getColor(typedValue.resourceId));
		vh.button.setChecked(mSelectedPositions.contains(position));
		// A radio button shows in single-select and a check box in multi-select; neither shows
		// when showSelection is false or on the hint row.
		vh.button.setVisibility(mShowSelection && !mMultiSelect && position != mHintPosition ? View.VISIBLE : View.GONE);
		vh.button.setEnabled(isSelectable);
		vh.box.setChecked(mSelectedPositions.contains(position));
        vh.box.setVisibility(mShowSelection && mMultiSelect && position != mHintPosition ? View.VISIBLE : View.GONE);
        vh.box.setEnabled(isSelectable);

		if(mSecondary != null) {
			vh.secondaryView.setText(mSecondary[position]);
			// An empty secondary string hides the second line, so the row reads as one line.
			vh.secondaryView.setVisibility(!TextUtils.isEmpty(mSecondary[position]) ? View.VISIBLE : View.GONE);

			if (mRightToLeftLayout) {
				vh.secondaryView.setTextDirection(View.TEXT_DIRECTION_RTL);
			}

			mContext.getTheme().resolveAttribute(isSelectable ? R.attr.dialog_button_label_top : R.attr.detail_card_headline, typedValue, true);
			vh.secondaryView.setTextColor(mContext.getResources().getColor(typedValue.resourceId));

			if(position == mHintPosition) {
				vh.secondaryView.setSingleLine(false);
			}
		} else if(mProPositions != null && !mIsProFeatureEnabled) {
			if(mProPositions[position] && !mIsProFeatureEnabled) {
				vh.secondaryView.setText(mProString);
			} else {
				vh.secondaryView.setText("");
			}
		}

		return convertView;
	}
}
