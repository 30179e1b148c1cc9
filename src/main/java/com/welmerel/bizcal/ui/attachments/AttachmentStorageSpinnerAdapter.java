/*
 * Feeds an Android Spinner with storage accounts (User entries) for attachments. The constructor
 * copies the list and normalizes the mode. In mode 0 it may append an add-account entry. It
 * derives a faded subtitle color and checks the layout direction. Last, it scans the item's
 * attachments to fix the one cloud service they already use. getView draws the closed spinner row,
 * with text and icon tint chosen by mode, while getDropDownView draws list rows and dims accounts
 * of any other service. isItemSelectable applies that same rule for callers.
 */
package com.welmerel.bizcal.ui.attachments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.welmerel.bizcal.data.model.BaseItem;
import com.welmerel.bizcal.data.model.attachments.Attachment;
import com.welmerel.bizcal.data.model.events.Event;
import com.welmerel.bizcal.data.model.tasks.Task;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.util.Util;
import com.welmerel.bizcal.util.attachments.AttachmentUserUtil;
import com.welmerel.bizcal.util.attachments.DrawableThumbnailUtil;
import com.dorderex.noos.auth.User;
import com.dorderex.noos.auth.UserService;

import java.util.ArrayList;
import java.util.List;

public class AttachmentStorageSpinnerAdapter implements SpinnerAdapter {

    // Color value telling DrawableThumbnailUtil to keep the icon's own colors
    private static final int USE_ORIGINAL_ICON_COLOR = -2;

    private Activity mActivity;
    private List<User> mUsers = new ArrayList<>();
    /**
     * Event or Task whose attachments decide mValidService; when it is null, every account stays
     * usable.
     */
    private BaseItem mBaseItem;
    /**
     * Cloud service already used by the item's attachments, or null when none was found; while it
     * is null, no row is dimmed or refused.
     */
    private UserService mValidService;
    /**
     * Normalized mode, only ever 0, 1 or 20 as set in the constructor.
     */
    private int mMode;
    private int mToolbarContentColor;
    private int mToolbarContentColorSubText;
    /**
     * Set once from the activity's layout direction; both view methods then force right-to-left
     * text direction on the title and subtitle.
     */
    private boolean mRightToLeftLayout;


    /**
     * The incoming list's elements are copied into mUsers, so later changes to the caller's list
     * are not seen here.
     */
    public AttachmentStorageSpinnerAdapter(Activity activity, List<User> users, int mode, int toolbarContentColor, BaseItem baseItem) {
        mActivity = activity;
        mUsers.addAll(users);
        mBaseItem = baseItem;
        // Maps the caller's mode onto the values getView switches on: 0 and 1 become 0, 2 becomes
        // 1, and anything else becomes 20. For example, mode 5 yields 20, which titles the local
        // account as local storage and keeps icon colors.
        switch (mode) {
            case 0:
            case 1:
                mMode = 0;
                break;
            case 2:
                mMode = 1;
                break;
            default:
                mMode = 20;
        }

        // In mode 0 a lone account gets the add-account entry appended, giving the spinner a
        // second row; with zero or two accounts nothing is added. The contains check compares
        // against a freshly generated entry, so avoiding a duplicate depends on User equality.
        if (mUsers != null && mUsers.size() == 1 && !mUsers.contains(AttachmentUserUtil.generateAddUser(mActivity)) && mMode == 0) {
            mUsers.add(AttachmentUserUtil.generateAddUser(mActivity));
        }
        mToolbarContentColor = toolbarContentColor;
        // Subtext uses the toolbar color at alpha 180 of 255; for white 0xFFFFFFFF this gives
        // 0xB4FFFFFF.
        mToolbarContentColorSubText = Color.argb(180, Color.red(toolbarContentColor), Color.green(toolbarContentColor), Color.blue(toolbarContentColor));

        if (mActivity.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
             mRightToLeftLayout = true;
        }
        // Runs last because it reads mBaseItem and mActivity set above.
        setValidUserService();
    }

    /**
     * Unlike the constructor, this keeps the given list object itself, so an appended add-account
     * entry lands in the caller's list. A null list makes getCount return 0.
     */
    public void setUsers(List<User> users) {
        mUsers = users;

        if (mUsers != null && mUsers.size() == 1 && !mUsers.contains(AttachmentUserUtil.generateAddUser(mActivity)) && mMode == 0) {
            mUsers.add(AttachmentUserUtil.generateAddUser(mActivity));
        }
    }

    /**
     * The first attachment whose storage name is one of the three known values decides the
     * service, and the scan stops there. Attachments with any other name are skipped, and with no
     * match mValidService stays null.
     */
    private void setValidUserService() {
        if (mBaseItem == null) {
            return;
        }
        List<Attachment> attachments;
        // mBaseItem must be an Event or a Task, because anything that is not an Event is cast to
        // Task.
        if (mBaseItem instanceof Event) {
            attachments = ((Event) mBaseItem).getAttachments(mActivity);
        } else {
            attachments = ((Task) mBaseItem).getAttachments();
        }
        if (attachments != null) {
            for (Attachment a : attachments) {
                switch (a.getCloudStorage()) {
                    case "Google Drive":
                        mValidService = UserService.GOOGLE_DRIVE;
                        return;
                    case "Dropbox":
                        mValidService = UserService.DROPBOX_FULL;
                        return;
                    case "OneDrive":
                        mValidService = UserService.MICROSOFT_ONE_DRIVE;
                        return;
                }
            }
        }
    }

    /**
     * Mirrors the dimming in getDropDownView: a row is refused only when a service is fixed, the
     * row is a non-local account, and its service is known and differs. With Google Drive fixed, a
     * Dropbox account returns false, while the local account or an unmapped account returns true;
     * an out-of-range position gives a null user and returns true.
     */
    boolean isItemSelectable(int position) {
        User user = getItem(position);
        if (user != null && mValidService != null && !user.getId().equals("local_account")) {
            UserService t = AttachmentUserUtil.getAttachmentUserServiceFromUser(user);
            return (t == null) || t.equals(mValidService);
        }
        return true;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries its ViewHolder as its tag, so its child views are not
        // looked up again.
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity)
                    .inflate(R.layout.activity_attachment_service_spinner_row, parent, false);
            // serviceContainer is not looked up on this path; only getDropDownView fills and uses
            // it.
            holder = new ViewHolder();
            holder.serviceIcon = convertView.findViewById(R.id.service_spinner_row_service_icon);
            holder.serviceTextContainer = convertView.findViewById(R.id.service_spinner_row_text_container);
            holder.serviceTitle = convertView.findViewById(R.id.service_spinner_row_service_title);
            holder.serviceSubtitle = convertView.findViewById(R.id.service_spinner_row_service_subtitle);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Drawable serviceDrawable = null;
        if (mRightToLeftLayout) {
            holder.serviceTitle.setTextDirection(View.TEXT_DIRECTION_RTL);
            holder.serviceSubtitle.setTextDirection(View.TEXT_DIRECTION_RTL);
        }

        // Mode 20 titles the local account as local storage, keeps icon colors and enlarges the
        // subtitle. Mode 0 also titles the add-account entry as local storage. Mode 1 always uses
        // the account's storage title. Modes 0 and 1 tint the icon with the toolbar color and give
        // the text a left margin.
        switch (mMode) {
            case 20:
                if (mUsers.get(position).getId().equals("local_account")) {
                    holder.serviceTitle.setText(mActivity.getString(R.string.attachment_spinner_title_local_storage));
                } else {
                    holder.serviceTitle.setText(AttachmentUserUtil.getDescriptionStorageTitleFromUser(mUsers.get(position)));
                }
                // getDimension already returns pixels, hence the pixel unit.
                holder.serviceSubtitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mActivity.getResources().getDimension(R.dimen.attachment_dialog_select_service_title_size));
                serviceDrawable = DrawableThumbnailUtil.getServiceIcon(mActivity, getItem(position), USE_ORIGINAL_ICON_COLOR);
                break;
            case 0:
                if (mUsers.get(position).getId().equals("local_account") || mUsers.get(position).getId().equals(mActivity.getString(R.string.attachment_add_cloud_account))) {
                    holder.serviceTitle.setText(mActivity.getString(R.string.attachment_spinner_title_local_storage));
                } else {
                    holder.serviceTitle.setText(AttachmentUserUtil.getDescriptionStorageTitleFromUser(mUsers.get(position)));
                }
                holder.serviceTextContainer.setLayoutParams(getTextContainerViewLayoutParams(holder.serviceTextContainer));
                serviceDrawable = DrawableThumbnailUtil.getServiceIcon(mActivity, getItem(position), mToolbarContentColor);
                break;
            case 1:
                holder.serviceTitle.setText(AttachmentUserUtil.getDescriptionStorageTitleFromUser(mUsers.get(position)));
                holder.serviceTextContainer.setLayoutParams(getTextContainerViewLayoutParams(holder.serviceTextContainer));
                serviceDrawable = DrawableThumbnailUtil.getServiceIcon(mActivity, getItem(position), mToolbarContentColor);
                break;
        }
        holder.serviceIcon.setImageDrawable(serviceDrawable);
        // Text colors are applied after the switch, so every mode uses the toolbar color and its
        // faded variant.
        holder.serviceTitle.setTextColor(mToolbarContentColor);
        holder.serviceSubtitle.setTextColor(mToolbarContentColorSubText);

        // The local account and the add-account entry both get the local-storage subtitle; other
        // accounts show their email.
        if (mUsers.get(position).getId().equals("local_account") || mUsers.get(position).getId().equals(mActivity.getString(R.string.attachment_add_cloud_account))) {
            holder.serviceSubtitle.setText(mActivity.getString(R.string.attachment_spinner_subtitle_local_storage));
        } else {
            holder.serviceSubtitle.setText(mUsers.get(position).getEmail());
        }

        // On tablets the whole row is indented on the left by the major spacing.
        if (Util.isTablet(mActivity)) {
            convertView.setPadding((int)mActivity.getResources().getDimension(R.dimen.spacing_major), 0, 0, 0);
        }

        return convertView;
    }

    @SuppressLint("NewApi")
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Clears the dropdown list's padding on every call, so rows reach the list edges.
        parent.setPadding(0, 0, 0, 0);
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity)
                    .inflate(R.layout.activity_attachment_service_spinner_row, parent, false);
            holder = new ViewHolder();
            holder.serviceContainer = convertView.findViewById(R.id.service_spinner_row_container);
            holder.serviceIcon = convertView.findViewById(R.id.service_spinner_row_service_icon);
            holder.serviceTextContainer = convertView.findViewById(R.id.service_spinner_row_text_container);
            holder.serviceTitle = convertView.findViewById(R.id.service_spinner_row_service_title);
            holder.serviceSubtitle = convertView.findViewById(R.id.service_spinner_row_service_subtitle);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (mRightToLeftLayout) {
            holder.serviceTitle.setTextDirection(View.TEXT_DIRECTION_RTL);
            holder.serviceSubtitle.setTextDirection(View.TEXT_DIRECTION_RTL);
        }

        // Rows whose service differs from mValidService are drawn at 40% opacity. Every other
        // branch resets alpha to 1, because a recycled row keeps its previous alpha.
        if (mValidService != null && !mUsers.get(position).getId().equals("local_account")) {
            UserService t = AttachmentUserUtil.getAttachmentUserServiceFromUser(mUsers.get(position));
            if (t != null) {
                if (t.equals(mValidService)) {
                    holder.serviceContainer.setAlpha(1f);
                } else {
                    holder.serviceContainer.setAlpha(0.4f);
                }
            } else {
                holder.serviceContainer.setAlpha(1f);
            }
        } else {
            holder.serviceContainer.setAlpha(1f);
        }

        // The add-account entry gets the add-user icon tinted with the theme's iconColor.
        // resolveAttribute fills tv.resourceId, which is then read as a color resource.
        if (mUsers.get(position).getId().equals(mActivity.getString(R.string.attachment_add_cloud_account))) {
            TypedValue tv = new TypedValue();
            mActivity.getTheme().resolveAttribute(R.attr.iconColor, tv, true);
            Drawable drawable = ContextCompat.getDrawable(mActivity, R.drawable.ic_adduser_24dp);
            Util.colorizeDrawable(drawable, ContextCompat.getColor(mActivity, tv.resourceId));
            holder.serviceIcon.setImageDrawable(drawable);
        } else {
            // Dropdown icons keep their own colors, unlike the toolbar-tinted icons of getView
            // modes 0 and 1.
            Drawable serviceDrawable = DrawableThumbnailUtil.getServiceIcon(mActivity, getItem(position), USE_ORIGINAL_ICON_COLOR);
            holder.serviceIcon.setImageDrawable(serviceDrawable);
        }


        // Picks the text in order: add-account entry (id compared ignoring case), then local
        // account, then storage title with email.
        if (mUsers.get(position).getId().equalsIgnoreCase(mActivity.getString(R.string.attachment_add_cloud_account))) {
            holder.serviceTitle.setText(mActivity.getString(R.string.attachment_add_cloud_account));
            holder.serviceSubtitle.setText(mActivity.getString(R.string.attachment_supported_cloud_storage));
        } else if (mUsers.get(position).getId().equals("local_account")) {
            holder.serviceTitle.setText(mActivity.getString(R.string.attachment_spinner_title_local_storage));
            holder.serviceSubtitle.setText(mActivity.getString(R.string.attachment_spinner_subtitle_local_storage));
        } else {
            holder.serviceTitle.setText(AttachmentUserUtil.getDescriptionStorageTitleFromUser(mUsers.get(position)));
            holder.serviceSubtitle.setText(mUsers.get(position).getEmail());
        }

        return convertView;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return mUsers != null ? mUsers.size() : 0;
    }

    @Override
    public User getItem(int position) {
        // Returns null for a null list or a position outside 0 to size-1, e.g. position 3 with
        // three users. The view methods read their text through mUsers.get(position) directly.
        return (mUsers != null && mUsers.size() > position && position >= 0) ? mUsers.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, and hasStableIds reports false.
        return position;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {

    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {

    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    /**
     * The service fixed by the item's attachments, or null if none; it is the same value
     * isItemSelectable checks against.
     */
    public UserService getValidUserStorage() {
        return mValidService;
    }

    /**
     * Cached child views of one row, kept in the row's tag so that reused rows skip findViewById.
     */
    private static class ViewHolder {
        private LinearLayout serviceTextContainer;
        private LinearLayout serviceContainer;
        private ImageView serviceIcon;
        private TextView serviceTitle;
        private TextView serviceSubtitle;
    }

    /**
     * Changes and returns the container's own layout params: a minor-spacing left margin on
     * tablets, major on phones. Callers set them back on the view, which applies the change.
     */
    private LinearLayout.LayoutParams getTextContainerViewLayoutParams(LinearLayout linearLayout) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
        if (Util.isTablet(mActivity)) {
            layoutParams.setMargins((int)mActivity.getResources().getDimension(R.dimen.spacing_minor), 0, 0, 0);
        } else {
            layoutParams.setMargins((int)mActivity.getResources().getDimension(R.dimen.spacing_major), 0, 0, 0);
        }
        return layoutParams;
    }
}
