/*
 * Backs a sticky-header list of the people a calendar is shared with: each row shows one AclUser's
 * name, email, avatar and edit/remove buttons, and each header names the access role of the rows
 * under it. A caller hands in the list through setAclRuleList, which sorts it with COMPARATOR, or
 * through setAclRuleListWithoutSorting. The adapter then keeps that same list, so the
 * pending-state methods and removeUser change the caller's objects and list. Edit and remove
 * clicks leave through the two listener interfaces. While a calendar API call runs, the caller
 * marks a row pending, which swaps its buttons for a progress bar, and afterwards clears every
 * pending flag.
 */
package com.welmerel.bizcal.ui.dialogs.calendarshare;

import android.app.Activity;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welmerel.bizcal.data.api.acl.AclRole;
import com.welmerel.bizcal.data.api.acl.AclUser;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.content.SimpleContact;
import com.welmerel.bizcal.util.ColorUtil;
import com.welmerel.bizcal.util.Util;
import com.welmerel.bizcal.view.CircularImageView;
import com.welmerel.bizcal.view.CircularTextView;
import com.welmerel.bizcal.view.IconImageButton;
import com.google.api.services.calendar.model.AclRule;
import com.squareup.picasso.Picasso;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class CalendarShareDialogListAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    interface OnEditClickedListener {
        void onEditClicked(View v, AclUser aclUser);
    }

    interface OnRemoveClickedListener {
        void onRemoveClicked(AclUser aclUser);
    }

    /**
     * Each step applies only when the two users differ on it. Owners come first, then the calendar
     * account, then the lower role ordinal, then names in String.compareTo order. The role step is
     * skipped when either role is null, and the name step when either name is null; such pairs
     * return 0 and count as equal. For example, an owner against a non-owner returns -1 whatever
     * their roles or names are.
     */
    private static final Comparator<AclUser> COMPARATOR = (contact, t1) -> {
        if (contact.isOwner() && !t1.isOwner()) {
            return -1;
        } else if (!contact.isOwner() && t1.isOwner()) {
            return 1;
        } else if (contact.isCalendarAccount() && !t1.isCalendarAccount()) {
            return -1;
        } else if (!contact.isCalendarAccount() && t1.isCalendarAccount()) {
            return 1;
        } else if (contact.getAclRole() != null && t1.getAclRole() != null && contact.getAclRole().ordinal() < t1.getAclRole().ordinal()) {
            return -1;
        } else if (contact.getAclRole() != null && t1.getAclRole() != null && contact.getAclRole().ordinal() > t1.getAclRole().ordinal()) {
            return 1;
        } else if (contact.getName() != null && t1.getName() != null) {
            return contact.getName().compareTo(t1.getName());
        }
        return 0;
    };

    private static class ViewHolder {
        CircularImageView imageView;
        TextView primary;
        TextView secondary;
        CircularTextView textView;
        ProgressBar progress;
        IconImageButton btnEdit;
        IconImageButton btnRemove;
    }

    private static class HeaderViewHolder {
        TextView textView;
    }

    /**
     * Chooses the compact row layout when getView inflates a new row.
     */
    private boolean mUseSmallLayout;
    /**
     * Held by reference, not copied; null is shown as an empty list because getCount returns 0.
     */
    private List<AclUser> mAclUsers;
    private LayoutInflater mInflater;
    private Activity mActivity;
    /**
     * A null listener hides the matching button on every editable row.
     */
    private OnEditClickedListener mOnEditClickedListener;
    private OnRemoveClickedListener mOnRemoveClickedListener;

    CalendarShareDialogListAdapter(Activity activity,
                                   boolean useSmallLayout,
                                   OnEditClickedListener onEditClickedListener,
                                   OnRemoveClickedListener onRemoveClickedListener) {
        mActivity = activity;
        mInflater = LayoutInflater.from(activity);
        mUseSmallLayout = useSmallLayout;
        mOnEditClickedListener = onEditClickedListener;
        mOnRemoveClickedListener = onRemoveClickedListener;
    }

    @Override
    public int getCount() {
        return mAclUsers != null ? mAclUsers.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // An index past the end returns null instead of throwing; negative positions are not
        // checked.
        return mAclUsers != null && mAclUsers.size() > position ? mAclUsers.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is the user's hashCode, so ids are only as distinct as AclUser.hashCode makes
        // them.
        return mAclUsers != null && mAclUsers.size() > position ? mAclUsers.get(position).hashCode() : 0;
    }

    List<AclUser> getAclUsers() {
        return mAclUsers;
    }

    /**
     * Sorts the caller's list in place, so the caller also sees the new order; null or empty lists
     * skip sorting.
     */
    void setAclRuleList(List<AclUser> aclUsers) {
        if (aclUsers != null && aclUsers.size() > 0) {
            Collections.sort(aclUsers, COMPARATOR);
        }
        mAclUsers = aclUsers;
        notifyDataSetChanged();
    }

    /**
     * Headers come from the role ordinal of each row, so the caller's order decides where one
     * header section ends and the next begins.
     */
    void setAclRuleListWithoutSorting(List<AclUser> aclUsers) {
        mAclUsers = aclUsers;
        notifyDataSetChanged();
    }

    @Override
    public long getHeaderId(int i) {
        if (mAclUsers != null && i < mAclUsers.size()) {
            return mAclUsers.get(i).getAclRole().ordinal();
        }

        return -1;
    }

    @Override
    public View getHeaderView(int i, View convertView, ViewGroup viewGroup) {
        HeaderViewHolder holder;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.dialog_calendarshare_item_header, viewGroup, false);

            holder = new HeaderViewHolder();
            holder.textView = (TextView) convertView.findViewById(R.id
                    .calendar_share_header_text);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        long headerId = getHeaderId(i);

        if (headerId != -1) {
            // The role's ordinal picks the label; OWNER is shown with the manager string.
            if (headerId == AclRole.OWNER.ordinal()) {
                holder.textView.setText(R.string.manager);
            } else if (headerId == AclRole.WRITER.ordinal()) {
                holder.textView.setText(R.string.writer);
            } else if (headerId == AclRole.READER.ordinal()) {
                holder.textView.setText(R.string.reader);
            } else if (headerId == AclRole.FREE_BUSY_READER.ordinal()) {
                holder.textView.setText(R.string.viewer);
            } else if (headerId == AclRole.NONE.ordinal()) {
                holder.textView.setText(R.string.acl_none);
            }
        }

        return convertView;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;

        // A row is inflated and its views looked up only once; recycled rows get their cached
        // holder back from the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(mUseSmallLayout ? R.layout
                            .dialog_calendarshare_item_small : R.layout.dialog_calendarshare_item,
                    viewGroup, false);

            holder = new ViewHolder();

            holder.imageView = (CircularImageView) convertView.findViewById(R.id
                    .calendarshare_item_icon);
            holder.textView = (CircularTextView) convertView.findViewById(R.id
                    .calendarshare_item_icon_text);
            holder.primary = (TextView) convertView.findViewById(R.id
                    .calendarshare_item_primary);
            holder.secondary = (TextView) convertView.findViewById(R.id
                    .calendarshare_item_secondary);
            holder.progress = (ProgressBar) convertView.findViewById(R.id
                    .calendarshare_item_progressbar);
            holder.btnEdit = (IconImageButton) convertView.findViewById(R.id
                    .calendarshare_item_btn_edit);
            holder.btnRemove = (IconImageButton) convertView.findViewById(R.id
                    .calendarshare_item_btn_remove);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        AclUser aclRule = mAclUsers.get(i);
        holder.primary.setText(aclRule.getName());
        String secondaryText;

        // The email becomes the second line only when it is non-null and differs from the name. A
        // contact whose name is its email address therefore shows a single line.
        if (aclRule.getEmail() != null && !aclRule.getEmail().equals(aclRule.getName())) {
            secondaryText = aclRule.getEmail();
        } else {
            secondaryText = "";
        }

        // The owner and the calendar's own account cannot be edited or removed, so both buttons
        // and the spinner are hidden.
        if (aclRule.isOwner() || aclRule.isCalendarAccount()) {
            holder.btnEdit.setVisibility(View.GONE);
            holder.btnRemove.setVisibility(View.GONE);
            holder.progress.setVisibility(View.GONE);

        } else if (aclRule.isUserStateIsPendingDueToCalendarApiCall()) {
            holder.btnEdit.setVisibility(View.GONE);
            holder.btnRemove.setVisibility(View.GONE);
            holder.progress.setVisibility(View.VISIBLE);

        } else {
            if (mOnEditClickedListener != null) {
                holder.btnEdit.setVisibility(View.VISIBLE);
                Util.setTooltipText(holder.btnEdit, mActivity.getString(R.string
                        .change_sharing_status_of, aclRule.getName()));
                // The click handler is set again on every bind so that a recycled row calls back
                // with its current user. The button itself is passed as the view argument.
                holder.btnEdit.setOnClickListener(v -> mOnEditClickedListener.onEditClicked(holder.btnEdit, aclRule));
            } else {
                holder.btnEdit.setVisibility(View.GONE);
            }

            if (mOnRemoveClickedListener != null) {
                holder.btnRemove.setVisibility(View.VISIBLE);

                // A row with a role gets the "unshare with name" tooltip; a row without a role
                // gets the generic remove description.
                if (aclRule.getAclRole() != null) {
                    Util.setTooltipText(holder.btnRemove, mActivity.getString(R.string.unshare_calendar_with, aclRule.getName()));
                } else {
                    Util.setTooltipText(holder.btnRemove, mActivity.getString(R.string.attachment_card_content_description_remove));
                }
                holder.btnRemove.setOnClickListener(v -> mOnRemoveClickedListener.onRemoveClicked(aclRule));
            } else {
                holder.btnRemove.setVisibility(View.GONE);
            }

            // Every branch sets all three views because a recycled row would otherwise keep the
            // visibility left by its previous user.
            holder.progress.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(secondaryText)) {
            holder.secondary.setVisibility(View.VISIBLE);
            // The email goes through Html.fromHtml, so any markup characters in it are interpreted
            // as HTML, not shown literally.
            holder.secondary.setText(Html.fromHtml(secondaryText));
        } else {
            holder.secondary.setVisibility(View.GONE);
        }

        // A row with a thumbnail URI loads it with Picasso. Otherwise it shows the name's first
        // character on a colour that ColorUtil derives from the name string.
        if (aclRule.getPhotoThumbnailUri() != null) {
            holder.imageView.setVisibility(View.VISIBLE);
            holder.textView.setVisibility(View.GONE);

            Picasso.get().load(Uri.parse(aclRule.getPhotoThumbnailUri())).into(holder.imageView);
        } else {
            holder.imageView.setVisibility(View.GONE);
            holder.textView.setVisibility(View.VISIBLE);
            // charAt(0) requires a non-null, non-empty name.
            holder.textView.setText(String.valueOf(aclRule.getName().charAt(0)));
            holder.textView.setSolidColor(ColorUtil.convertRandomStringToHexColor(aclRule.getName()));
            holder.textView.calculateTextColorFromSolidColor();
        }

        return convertView;
    }

    /**
     * Marks only the first user whose ACL rule id equals id. An unknown id marks nothing, but the
     * list is still refreshed.
     */
    void setAclUserStatusPending(String id) {
        if (mAclUsers != null && mAclUsers.size() > 0) {
            for (AclUser aclFeedDataItem : mAclUsers) {
                if (aclFeedDataItem.getAclRuleId().equals(id)) {
                    aclFeedDataItem.setUserStateIsPendingDueToCalendarApiCall(true);
                    break;
                }
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Clears the pending flag on every user and then redraws, so all rows get their buttons back.
     */
    void removeAclUsersPendingStatus() {
        if (mAclUsers != null && mAclUsers.size() > 0) {
            for (AclUser aclFeedDataItem : mAclUsers) {
                aclFeedDataItem.setUserStateIsPendingDueToCalendarApiCall(false);
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Matches the rule's scope value against each user's email and removes only the first match.
     * The break is required because removing from the list and then continuing the for-each would
     * throw ConcurrentModificationException.
     */
    void removeUser(AclRule aclRule) {
        if (mAclUsers != null && mAclUsers.size() > 0) {
            for (SimpleContact contact : mAclUsers) {

                if (contact.getEmail().equals(aclRule.getScope().getValue())) {
                    mAclUsers.remove(contact);
                    break;
                }
            }
        }
    }
}
