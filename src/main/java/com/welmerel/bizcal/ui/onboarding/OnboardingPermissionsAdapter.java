/*
 * Builds the rows of a list of permission groups shown during onboarding, one row per group array,
 * with only the calendar group by default. getView inflates or reuses a row and fills in its icon,
 * title and description for the group it matches by reference. It then passes the row to
 * initPermissionGroup along with a PermissionGroupHandler built from the activity.
 * initPermissionGroup puts the row in one of three states: granted (a check and no click),
 * permanently denied (a cancel icon, and a tap opens a permission dialog), or not yet granted (the
 * description shows, and a tap asks for the permission). setPermissionGroups replaces the groups
 * without notifying the list.
 */
package com.welmerel.bizcal.ui.onboarding;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.permissions.CalendarPermissionGroupHandler;
import com.welmerel.bizcal.permissions.ContactsPermissionGroupHandler;
import com.welmerel.bizcal.permissions.LocationPermissionGroupHandler;
import com.welmerel.bizcal.permissions.PermissionGroup;
import com.welmerel.bizcal.permissions.PermissionGroupHandler;
import com.welmerel.bizcal.permissions.StoragePermissionGroupHandler;
import com.welmerel.bizcal.ui.dialogs.DialogActivity;
import com.welmerel.bizcal.ui.dialogs.PermissionDialogFragment;
import com.welmerel.bizcal.ui.permission.PermissionActivity;
import com.welmerel.bizcal.view.IconImageView;

public class OnboardingPermissionsAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private PermissionActivity mActivity;
    /**
     * Each entry is one permission group as a String array. getView compares entries with the
     * PermissionGroup constants by reference, so only those exact arrays get a row filled in.
     */
    private String[][] mPermissionGroups;
    private final String mPermissionNecessary;
    private final String mPermissionDescriptionCalendar;
    /**
     * Set once in the constructor and applied again to every clickable row, because granted rows
     * have their background cleared to null.
     */
    private int mBackgroundTouchResource;

    public OnboardingPermissionsAdapter(PermissionActivity activity) {
        mActivity = activity;
        mInflater = LayoutInflater.from(activity);
        TypedValue outValue = new TypedValue();
        // With resolveRefs true, resourceId is the drawable behind the theme attribute, ready for
        // setBackgroundResource.
        mActivity.getTheme().resolveAttribute(R.attr.selectableItemBackground, outValue, true);
        mBackgroundTouchResource = outValue.resourceId;

        mPermissionGroups = new String[][]{
                PermissionGroup.CALENDAR
        };

        // Both strings are loaded once. The calendar description is also used by the click handler
        // for permanently denied calendar rows.
        mPermissionNecessary = mActivity.getString(R.string.permission_necessary);
        mPermissionDescriptionCalendar = mActivity.getString(R.string.permission_calendar_desc_short);
    }

    @Override
    public int getCount() {
        // A null group array counts as an empty list instead of throwing.
        return mPermissionGroups != null ? mPermissionGroups.length : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the group array itself, or null when no groups are set. An out-of-range position
        // still throws from the array access.
        return mPermissionGroups != null ? mPermissionGroups[position] : null;
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so an id refers to a different group after setPermissionGroups
        // changes the order.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are recycled: a new view stores its child lookups in a ViewHolder tag, and a reused
        // view reads them back. Every field set below must therefore be reset for the new
        // position.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.comp_permissiongroup_layout, parent, false);

            holder = new ViewHolder();

            holder.mLayout = convertView.findViewById(R.id.permission_group_layout);
            holder.mIconPermissionGroup = convertView.findViewById(R.id.permission_group_icon);
            holder.mTitle = convertView.findViewById(R.id.permission_group_title);
            holder.mDescription = convertView.findViewById(R.id.permission_group_description);
            holder.mIconCheck = convertView.findViewById(R.id.permission_group_icon_check);
            holder.mIconCancel = convertView.findViewById(R.id.permission_group_icon_cancel);
            holder.mPermissionAllowButton = convertView.findViewById(R.id.permission_group_allow_button);

            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The allow button is hidden in every row; taps are handled by the row layout instead.
        holder.mPermissionAllowButton.setVisibility(View.GONE);

        // A position past the end of the array skips all filling, so a recycled row keeps its old
        // content.
        if (mPermissionGroups != null && mPermissionGroups.length > position) {
            // Matching uses == on array references. An array with the same contents as
            // PermissionGroup.CALENDAR but a different reference falls through every branch.
            if (mPermissionGroups[position] == PermissionGroup.CALENDAR) {
                holder.mIconPermissionGroup.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.ic_event_36dp));
                holder.mTitle.setText(mActivity.getString(R.string.permission_calendar));
                // With only the calendar group, as in the default, getCount is 1 and the row shows
                // the necessary-permission text. With two or more groups it shows the short
                // calendar description instead.
                holder.mDescription.setText(getCount() > 1 ? mPermissionDescriptionCalendar : mPermissionNecessary);

                // A new handler is created on each bind, and the row's click listener holds on to
                // it. The activity is passed as both arguments.
                CalendarPermissionGroupHandler calendarPermissionGroupHandler = new CalendarPermissionGroupHandler(mActivity, mActivity);
                initPermissionGroup(holder, calendarPermissionGroupHandler, mPermissionGroups[position]);
            }
            else if (mPermissionGroups[position] == PermissionGroup.CONTACTS) {
                holder.mIconPermissionGroup.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.ic_contacts_36dp));
                holder.mTitle.setText(mActivity.getString(R.string.permission_contacts));
                holder.mDescription.setText(mActivity.getString(R.string.permission_contacts_desc_short));

                ContactsPermissionGroupHandler contactsPermissionGroupHandler = new ContactsPermissionGroupHandler(mActivity, mActivity);
                initPermissionGroup(holder, contactsPermissionGroupHandler, mPermissionGroups[position]);
            }
            else if (mPermissionGroups[position] == PermissionGroup.LOCATION) {
                holder.mIconPermissionGroup.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.ic_location_36dp));
                holder.mTitle.setText(mActivity.getString(R.string.permission_location));
                holder.mDescription.setText(mActivity.getString(R.string.permission_location_desc_short));

                LocationPermissionGroupHandler locationPermissionGroupHandler = new LocationPermissionGroupHandler(mActivity, mActivity);
                initPermissionGroup(holder, locationPermissionGroupHandler, mPermissionGroups[position]);
            }
            else if (mPermissionGroups[position] == PermissionGroup.STORAGE) {
                holder.mIconPermissionGroup.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.ic_folder_36dp));
                holder.mTitle.setText(mActivity.getString(R.string.permission_storage));
                holder.mDescription.setText(mActivity.getString(R.string.permission_storage_desc_short));

                StoragePermissionGroupHandler storagePermissionGroupHandler = new StoragePermissionGroupHandler(mActivity, mActivity);
                initPermissionGroup(holder, storagePermissionGroupHandler, mPermissionGroups[position]);
            }
        }

        return convertView;
    }

    /**
     * Sets the icons, the description's visibility and the row's click action from the handler's
     * current permission state. A granted row ends up not clickable and with no background.
     */
    private void initPermissionGroup(final ViewHolder holder, final PermissionGroupHandler permissionGroupHandler, final String[] permissionGroup) {
        if (permissionGroupHandler.hasPermission()) {
            holder.mIconCheck.setVisibility(View.VISIBLE);
            holder.mIconCancel.setVisibility(View.GONE);
            holder.mDescription.setVisibility(View.GONE);
            holder.mLayout.setClickable(false);
            holder.mLayout.setBackground(null);
        }
        else {
            // A group counts as permanently denied when the handler reports that no rationale
            // should be shown.
            boolean userSeenDeniedPermanently = !permissionGroupHandler.shouldShowPermissionRationale();
            // For the calendar group, the stored setup flag must also be set. Example: no
            // rationale but the flag false gives false, so the row shows its description and asks
            // for the permission on tap.
            if (permissionGroup == PermissionGroup.CALENDAR) {
                userSeenDeniedPermanently = userSeenDeniedPermanently
                        && SettingsHelper.Setup.getCalendarPermissionDeniedAndDoNotShownAgain(mActivity);
            }

            if (userSeenDeniedPermanently) {
                holder.mIconCheck.setVisibility(View.GONE);
                holder.mIconCancel.setVisibility(View.VISIBLE);
                holder.mDescription.setVisibility(View.GONE);
                holder.mLayout.setClickable(true);
                holder.mLayout.setBackgroundResource(mBackgroundTouchResource);
                holder.mLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the row's text to the dialog, except for calendar. A lone
                        // calendar row shows the necessary-permission text, so the short calendar
                        // description is sent instead.
                        String description = holder.mDescription.getText().toString();
                        if (permissionGroup == PermissionGroup.CALENDAR) {
                            description = mPermissionDescriptionCalendar;
                        }

                        Bundle args = PermissionDialogFragment.createBundle(permissionGroup,
                                description,
                                true);
                        DialogActivity.open(mActivity, 0, PermissionDialogFragment.class, args);
                    }
                });
            }
            else {
                holder.mIconCheck.setVisibility(View.GONE);
                holder.mIconCancel.setVisibility(View.GONE);
                holder.mDescription.setVisibility(View.VISIBLE);
                holder.mLayout.setClickable(true);
                holder.mLayout.setBackgroundResource(mBackgroundTouchResource);
                holder.mLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Hands the request to the handler's education-then-request step. The
                        // row's icons are not changed here; they update only when getView runs
                        // again.
                        permissionGroupHandler.requestPermissionAfterEducation();
                    }
                });
            }
        }
    }

    /**
     * Returns the same array the adapter uses, not a copy.
     */
    public String[][] getPermissionGroups() {
        return mPermissionGroups;
    }

    public void setPermissionGroups(String[][] permissionGroups) {
        // Stores the reference as given. Null makes the list empty through getCount.
        mPermissionGroups = permissionGroups;
    }

    /**
     * Holds a row's child views so that recycled rows skip findViewById.
     */
    private static class ViewHolder {
        private IconImageView mIconPermissionGroup;
        private TextView mTitle;
        private TextView mDescription;
        private IconImageView mIconCheck;
        private IconImageView mIconCancel;
        private Button mPermissionAllowButton;
        private LinearLayout mLayout;
    }
}
