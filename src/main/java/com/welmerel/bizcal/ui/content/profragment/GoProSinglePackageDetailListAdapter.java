/*
 * Shows the detail list for one Pro feature group: a header row with the group's title, followed
 * by one row per feature with a headline and a description. The constructor picks two parallel
 * string arrays by group type, and the two arrays always have the same length. getView,
 * getItemViewType and getCount then read those arrays by position. Row 0 always uses the header
 * layout and every later row uses the feature layout. These two layouts get separate view holders,
 * which are stored in each row's tag so recycled rows skip the findViewById lookups.
 */
package com.welmerel.bizcal.ui.content.profragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.GoProActivity;
import com.welmerel.bizcal.util.Util;

public class GoProSinglePackageDetailListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * Row titles. Index 0 is the group's own title for the header, and later indexes are feature
	 * headlines.
	 */
	private String[] mFeatureTitles;
	/**
	 * Parallel to mFeatureTitles. Index 0 is an empty placeholder, so that position N selects the
	 * same feature in both arrays.
	 */
	private String[] mFeatureDescriptions;

	/**
	 * Builds the arrays from the type values that getAllProFeatureGroups gives to groups with more
	 * details. A null group or any other type leaves both arrays null. The inflater is always set
	 * at the end.
	 */
	GoProSinglePackageDetailListAdapter(GoProActivity activity, ProFeatureGroup mRequestedGroup) {
		if(mRequestedGroup != null) {
			switch (mRequestedGroup.getType()) {
				// Twelve entries each: the header plus eleven features.
				case 3:
					mFeatureTitles = new String[]{
							mRequestedGroup.getTitle(),
							activity.getString(R.string.pro_package_details_link_contact_headline),
							activity.getString(R.string.pro_package_details_templates_headline),
							activity.getString(R.string.pro_package_details_drag_and_drop_headline),
							activity.getString(R.string.pro_package_details_multiselect_headline),
							activity.getString(R.string.copy_events_to_multiple_days),
							activity.getString(R.string.pro_package_details_cancel_and_reschedule_headline),
							activity.getString(R.string.pro_feature_list_12),
							activity.getString(R.string.pro_package_details_reminders_headline),
							activity.getString(R.string.pro_package_details_invites_headline),
							activity.getString(R.string.pro_package_details_print_headline),
							activity.getString(R.string.pro_package_details_import_export_headline),
					};
					// The empty first entry belongs to the header row, which never shows a
					// description.
					mFeatureDescriptions = new String[]{
							"",
							activity.getString(R.string.pro_package_details_link_contact_description),
							activity.getString(R.string.pro_package_details_templates_description),
							activity.getString(R.string.pro_package_details_drag_and_drop_description),
							activity.getString(R.string.pro_package_details_multiselect_description),
							activity.getString(R.string.pro_package_details_copy_events_multiple_days),
							activity.getString(R.string.pro_package_details_cancel_and_reschedule_description),
							activity.getString(R.string.pro_package_details_location_autocomplete),
							activity.getString(R.string.pro_package_details_reminders_description),
							activity.getString(R.string.pro_package_details_invites_description),
							activity.getString(R.string.pro_package_details_print_description),
							activity.getString(R.string.pro_package_details_import_export_description),
					};
					break;
				// Three rows: the header plus two features.
				case 4:
					mFeatureTitles = new String[]{
							mRequestedGroup.getTitle(),
							activity.getString(R.string.seven_days_weather_forecast),
							activity.getString(R.string.widget_daypro)
					};
					mFeatureDescriptions = new String[]{
							"",
							activity.getString(R.string.pro_package_details_weather_description),
							activity.getString(R.string.pro_package_details_weather_widget_day_pro)
					};
					break;
				case 5:
					// The Kindle Fire branch lists only two features, matching the shorter Kindle
					// description that getAllProFeatureGroups builds for type 5. So on a Kindle
					// this list has 3 rows instead of 6.
					if(Util.isKindleFireDevice()) {
						mFeatureTitles = new String[]{
								mRequestedGroup.getTitle(),
								activity.getString(R.string.pro_feature_list_5),
								activity.getString(R.string.pro_feature_list_16),
						};
						mFeatureDescriptions = new String[]{
								"",
								activity.getString(R.string.pro_package_details_dark_theme_description),
								activity.getString(R.string.pro_package_details_font_sizes_description),
						};
					} else {
						mFeatureTitles = new String[]{
								mRequestedGroup.getTitle(),
								activity.getString(R.string.pro_feature_list_5),
								activity.getString(R.string.pro_feature_list_6),
								activity.getString(R.string.pro_package_details_widgets_headline),
								activity.getString(R.string.pro_package_details_new_widget_headline),
								activity.getString(R.string.pro_feature_list_16),
						};
						mFeatureDescriptions = new String[]{
								"",
								activity.getString(R.string.pro_package_details_dark_theme_description),
								activity.getString(R.string.pro_package_details_widget_themes_description),
								activity.getString(R.string.pro_package_details_widgets_description),
								activity.getString(R.string.pro_package_details_new_widget_description),
								activity.getString(R.string.pro_package_details_font_sizes_description),
						};
					}
					break;
				// Four rows: the header plus three task features.
				case 6:
					mFeatureTitles = new String[]{
							mRequestedGroup.getTitle(),
							activity.getString(R.string.priorities),
							activity.getString(R.string.headline_subtasks),
							activity.getString(R.string.repeating_tasks),
					};
					mFeatureDescriptions = new String[]{
							"",
							activity.getString(R.string.pro_package_details_tasks_priorities),
							activity.getString(R.string.pro_package_details_tasks_subtasks),
							activity.getString(R.string.pro_package_details_repeating_tasks),
					};
					break;
				// Five rows: the header plus four attachment features.
				case 8:
					mFeatureTitles = new String[]{
							mRequestedGroup.getTitle(),
							activity.getString(R.string.pro_package_details_attachments_general_headline),
							activity.getString(R.string.pro_package_details_attachments_photos_headline),
							activity.getString(R.string.pro_package_details_attachments_sync_headline),
							activity.getString(R.string.pro_package_details_attachments_guests_headline),
					};
					mFeatureDescriptions = new String[]{
							"",
							activity.getString(R.string.pro_package_details_attachments_general_description),
							activity.getString(R.string.pro_package_details_attachments_photos_description),
							activity.getString(R.string.pro_package_details_attachments_sync_description),
							activity.getString(R.string.pro_package_details_attachments_guests_description),
					};
					break;
			}
		}
		mInflater = LayoutInflater.from(activity);
	}

	/**
	 * Common base type, so getView can hold either holder kind in one variable before casting by
	 * view type.
	 */
	private abstract class ViewHolder {}

	private class HeaderViewHolder extends ViewHolder {
		TextView title;
	}

	private class FeatureViewHolder extends ViewHolder {
		TextView title;
		TextView description;
	}

	/**
	 * Inflates a new row only when nothing can be recycled, and caches its TextViews in the tag.
	 * It then fills the row from the arrays at the same position. A recycled convertView always
	 * comes from the same view type, because the adapter reports two types, so the cast of the tag
	 * matches the layout.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		ViewHolder h;
		int type = getItemViewType(position);

		if (convertView == null) {
			if(type == 0) {
				view = mInflater.inflate(R.layout.fragment_go_pro_single_package_detail_headeritem, parent, false);
				h = new HeaderViewHolder();
				((HeaderViewHolder)h).title = (TextView)view.findViewById(R.id.fragment_go_pro_detail_item_header_title);
			} else {
				view = mInflater.inflate(R.layout.fragment_go_pro_single_package_detail_item, parent, false);
				h = new FeatureViewHolder();
				((FeatureViewHolder)h).title = (TextView)view.findViewById(R.id.fragment_go_pro_detail_item_title);
				((FeatureViewHolder)h).description = (TextView)view.findViewById(R.id.fragment_go_pro_detail_item_description);
			}

			view.setTag(h);
		} else {
			view = convertView;
			h = (ViewHolder) view.getTag();
		}

		// The header row shows only the title. Feature rows take both strings from the same index.
		if(type == 0) {
			((HeaderViewHolder)h).title.setText(mFeatureTitles[position]);
		} else {
			((FeatureViewHolder)h).title.setText(mFeatureTitles[position]);
			((FeatureViewHolder)h).description.setText(mFeatureDescriptions[position]);
		}

		return view;
	}

	/**
	 * Must stay in step with getItemViewType: two layouts, header and feature.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * Only position 0 is the header. For example, in the 5-row attachments list, positions 1 to 4
	 * are feature rows.
	 */
	@Override
	public int getItemViewType(int position) {
		return position == 0 ? 0 : 1;
	}

	/**
	 * With no arrays set, the count is 1.
	 */
	@Override
	public int getCount() {
		return mFeatureTitles != null ? mFeatureTitles.length : 1;
	}

	/**
	 * Returns the row's title, or null when the position is past the end or no titles exist.
	 */
	@Override
	public Object getItem(int position) {
		return mFeatureTitles != null && mFeatureTitles.length > position ? mFeatureTitles[position] : null;
	}

	/**
	 * Uses the title's hash as the row id, and falls back to the position when no title is
	 * available.
	 */
	@Override
	public long getItemId(int position) {
		return mFeatureTitles != null && mFeatureTitles.length > position ? mFeatureTitles[position].hashCode() : position;
	}
}
