/*
 * Shows a dialog that explains why a permission group is needed, then ends its host DialogActivity
 * with a result. createBundle packs the group array, the rationale text and the settings flag
 * under the keys that onCreate reads back. getContentView picks an icon and title by comparing the
 * group array with the PermissionGroup constants, and shows or hides the settings hint row. The
 * positive button either opens the app's system settings and reports RESULT_CANCELED, or reports
 * RESULT_OK with the activity's own intent; the negative button reports RESULT_CANCELED.
 */
package com.welmerel.bizcal.ui.dialogs;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.permissions.PermissionGroup;
import com.welmerel.bizcal.permissions.PermissionGroupHelper;
import com.welmerel.bizcal.ui.BaseDialogFragment;
import com.welmerel.bizcal.view.IconImageView;

import java.util.Arrays;

public class PermissionDialogFragment extends BaseDialogFragment {
    //permission group: calendar, location, contacts, storage
    private String[] mPermissionGroup;
    private String mRationale;
    /**
     * When true, the positive button is labelled and acts as a settings shortcut, and the settings
     * hint row is visible.
     */
    private boolean mSystemSettings;


    /**
     * The keys written here must match the ones read in onCreate, or the dialog falls back to an
     * OK button with no group and no rationale.
     */
    public static Bundle createBundle(String[] permissionGroup, String rationale, boolean showSystemSettings) {
        Bundle bundle = new Bundle();
        bundle.putStringArray("dialog.intent.extras.permission.group", permissionGroup);
        bundle.putString("dialog.intent.extras.rationale", rationale);
        bundle.putBoolean("dialog.intent.extras.system.settings", showSystemSettings);
        return bundle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // The cast throws a ClassCastException if the host is not a DialogActivity; the finish
        // calls below depend on its result-returning finish method.
        mActivity = (DialogActivity) getActivity();
        // Keeps this fragment instance, and so the parsed fields, across configuration changes
        // such as rotation.
        setRetainInstance(true);

        Bundle args = getArguments();
        if (args != null) {
            mPermissionGroup = args.getStringArray("dialog.intent.extras.permission.group");
            mRationale = args.getString("dialog.intent.extras.rationale");
            mSystemSettings = args.getBoolean("dialog.intent.extras.system.settings");
        }

        setPositiveButton(mSystemSettings ? R.string.settings : R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Even after sending the user to system settings, the activity still ends with
                // RESULT_CANCELED; only the plain OK path returns RESULT_OK.
                if (mSystemSettings) {
                    PermissionGroupHelper.openAppSettings(mActivity);
                    callFinish();
                } else {
                    finish();
                }
            }
        });
        setNegativeButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callFinish();
            }
        });
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_permission, container, false);

        // Expects mPositiveButton to exist already when the content view is built; getTypeface()
        // keeps the current font family and only adds bold.
        mPositiveButton.setTextColor(ContextCompat.getColor(mActivity, R.color.brand_purple));
        mPositiveButton.setTypeface(mPositiveButton.getTypeface(), Typeface.BOLD);

        IconImageView permissionIcon = view.findViewById(R.id.dialog_permission_group_icon);
        TextView permissionGroup = view.findViewById(R.id.dialog_permission_group_title);
        TextView permissionRationale = view.findViewById(R.id.dialog_permission_group_description);
        LinearLayout systemSettings = view.findViewById(R.id.dialog_system_settings);

        if (mPermissionGroup != null) {
            // Arrays.equals compares element by element in order, so an array holding the same
            // permissions in a different order matches no branch and leaves the default icon and
            // title.
            if (Arrays.equals(mPermissionGroup, PermissionGroup.CALENDAR)) {
                permissionIcon.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.ic_event_36dp));
                permissionGroup.setText(mActivity.getString(R.string.permission_calendar));

            } else if (Arrays.equals(mPermissionGroup, PermissionGroup.CONTACTS)) {
                permissionIcon.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.ic_contacts_36dp));
                permissionGroup.setText(mActivity.getString(R.string.permission_contacts));

            } else if (Arrays.equals(mPermissionGroup, PermissionGroup.LOCATION)) {
                permissionIcon.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.ic_location_36dp));
                permissionGroup.setText(mActivity.getString(R.string.permission_location));

            } else if (Arrays.equals(mPermissionGroup, PermissionGroup.STORAGE)) {
                permissionIcon.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.ic_folder_36dp));
                permissionGroup.setText(mActivity.getString(R.string.permission_storage));
            }
        }
        // A null rationale is set as well; TextView then shows empty text.
        permissionRationale.setText(mRationale);
        if (mSystemSettings) {
            systemSettings.setVisibility(View.VISIBLE);
        } else {
            systemSettings.setVisibility(View.GONE);
        }


        return view;
    }

    @Override
    public String getTitle(Resources resources) {
        return resources.getString(R.string.permission_allow);
    }

    @Override
    public void callFinish() {
        // Ends the host with RESULT_CANCELED and no result data.
        mActivity.finish(Activity.RESULT_CANCELED, null);
    }

    /**
     * Returns RESULT_OK and hands back the intent that started the activity as the result data.
     */
    protected void finish() {
        mActivity.finish(FragmentActivity.RESULT_OK, mActivity.getIntent());
    }
}
