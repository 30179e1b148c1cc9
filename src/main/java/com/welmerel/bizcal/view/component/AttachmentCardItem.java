/*
 * Shows one attachment of an event or task as a clickable row with a thumbnail, a title and a
 * remove button. The constructor inflates the row and wires both click targets. setAttachment then
 * binds the attachment and its parent card and decides whether removal is offered. setThumbnail
 * fills the image. onClick either removes the attachment or opens it. Removal detaches it from the
 * item's list and from the card's list, deletes Drive copies and the local thumbnail, and saves or
 * patches the item. Removal then updates the enclosing card's layout. setAttachment must run
 * before any click, because onClick reads the attachment and card it stores.
 */
package com.welmerel.bizcal.view.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welmerel.bizcal.data.attachments.GoogleAttachmentServiceHelper;
import com.welmerel.bizcal.data.model.BaseItem;
import com.welmerel.bizcal.data.model.attachments.Attachment;
import com.welmerel.bizcal.data.model.events.Event;
import com.welmerel.bizcal.data.model.tasks.Task;
import com.welmerel.bizcal.data.settings.Settings;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.permissions.PermissionGroupHelper;
import com.welmerel.bizcal.ui.content.detailfragment.DetailFragmentPageView;
import com.welmerel.bizcal.ui.noos.BaseAuthActivity;
import com.welmerel.bizcal.util.Util;
import com.welmerel.bizcal.util.attachments.BaseUtil;
import com.welmerel.bizcal.util.attachments.DrawableThumbnailUtil;

public class AttachmentCardItem extends LinearLayout implements View.OnClickListener {
    private LinearLayout mAttachmentRow;
    private ImageView mThumbnail;
    private TextView mTitle;
    private ImageButton mRemoveButton;
    private Attachment mAttachment;
    private AttachmentCard mAttachmentCard;

    private BaseItem mItem;
    private boolean mEditScreenMode;
    private BaseAuthActivity mActivity = null;
    private DetailFragmentPageView mPageView;

    /**
     * The layout is inflated into this view, so the following findViewById calls resolve its
     * children. The context is cast to BaseAuthActivity, so it must be one. setAttachment may
     * later replace that activity.
     */
    public AttachmentCardItem(Context context, BaseItem item, boolean editScreenMode, DetailFragmentPageView pageView) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.comp_attachment_card_item, this, true);
        mAttachmentRow = (LinearLayout) findViewById(R.id.attachment_card_item_row);
        mThumbnail = (ImageView) findViewById(R.id.attachment_card_item_thumbnail);
        mTitle = (TextView)findViewById(R.id.attachment_card_item_title);
        mRemoveButton = (ImageButton)findViewById(R.id.attachment_card_item_remove);

        mItem = item;
        mEditScreenMode = editScreenMode;

        mAttachmentRow.setOnClickListener(this);
        mRemoveButton.setOnClickListener(this);
        mActivity = (BaseAuthActivity)context;
        mPageView = pageView;
    }

    /**
     * The remove button is hidden when the attachment or its path is null. It is also hidden for
     * an event that has at least one attendee, reports that the user is not the organizer, and has
     * a non-null id. For example, a synced event with two attendees organised by someone else
     * shows no remove button. Tasks and all other cases show it.
     */
    public void setAttachment(AttachmentCard attachmentCardView, Attachment attachment, BaseAuthActivity activity) {
        mActivity = activity;
        mAttachmentCard = attachmentCardView;
        mAttachment = attachment;
        if (attachment != null && attachment.getPath() != null) {
            mTitle.setEnabled(true);
            mTitle.setText(attachment.getTitle());

            if (mItem != null && mItem instanceof Event) {
                boolean isOrganizer = ((Event) mItem).isOrganizer();
                boolean hasAttendees = ((Event) mItem).getAttendees() != null && ((Event) mItem).getAttendees().size() > 0;
                // A null id marks an event that exists only locally, which keeps removal available
                // even with attendees.
                boolean isLocalEvent = mItem.getId() == null;
                if (hasAttendees && !isOrganizer && !isLocalEvent) {
                    mRemoveButton.setVisibility(GONE);
                } else {
                    mRemoveButton.setVisibility(VISIBLE);
                }
            } else {
                mRemoveButton.setVisibility(VISIBLE);
            }
        } else {
            mRemoveButton.setVisibility(GONE);
        }
    }

    /**
     * Drawable thumbnails are inset by the card elevation dimension on every side. The bitmap
     * overload resets the padding to zero, so a reused row switches cleanly between the two kinds.
     */
    public void setThumbnail(Drawable thumbnailDrawable) {
        int padding = (int)getResources().getDimension(R.dimen.elevation_card);
        mThumbnail.setPadding(padding, padding, padding, padding);
        mThumbnail.setImageDrawable(thumbnailDrawable);
    }

    public void setThumbnail(Bitmap bitmap) {
        mThumbnail.setPadding(0, 0, 0, 0);
        mThumbnail.setImageBitmap(bitmap);
    }

    @Override
    public void onClick(View v) {
        // Removal runs in a fixed order. The attachment leaves the item's list, then the card's
        // list. Storage and the thumbnail are cleaned up, then the item is saved or the card is
        // updated. The Google event patch comes last.
        if (v.getId() == mRemoveButton.getId()) {
            if (mItem instanceof Event) {
                if (((Event) mItem).getAttachments(mActivity) != null) {
                    ((Event) mItem).getAttachments(mActivity).remove(mAttachment);
                }
            } else if (mItem instanceof Task) {
                if (((Task) mItem).getAttachments() != null) {
                    ((Task) mItem).getAttachments().remove(mAttachment);
                }
            }

            // The card's list size is what decides below whether the attachment card is dropped
            // from the detail page.
            mAttachmentCard.getAttachments().remove(mAttachment);
            // Only attachments whose cloud storage equals "Google Drive" get a storage delete. The
            // flag tells delete whether the item is an event.
            if (mAttachment.getCloudStorage().equals("Google Drive")) {
                mAttachment.delete(mActivity, mItem instanceof Event);
            }
            // The locally cached thumbnail is looked up by the attachment title.
            DrawableThumbnailUtil.deleteThumbnailFromLocalStorage(mActivity, mAttachment.getTitle());
            // Only the detail screen saves immediately. In edit mode, the change stays in memory
            // on the item.
            if (!mEditScreenMode) {
                mItem.save(mActivity, 2, mItem.getId());
            }

            // On a detail page, the attachment card is no longer inflated once its last attachment
            // is removed, unless the setting to always show it is on.
            if (mPageView != null && !Settings.Detail.getAttachmentsAlwaysShowCardInDetail(mActivity)
                    && mAttachmentCard.getAttachments().size() == 0) {
                mPageView.setInflateAttachmentCard(false);
            }

            // The row is removed from all three containers because it does not record which one
            // holds it. updateVisibilities then refreshes the card's sections.
            if (mEditScreenMode) {
                mAttachmentCard.getLocalContainer().removeView(this);
                mAttachmentCard.getDropboxContainer().removeView(this);
                mAttachmentCard.getGoogleDriveContainer().removeView(this);
                mAttachmentCard.updateVisibilities();
            }

            // For Drive attachments that need a patch, the item is treated as an event. Its owner
            // account is used as the calendar id, and the attachment URL identifies the entry to
            // remove.
            if (mAttachment.getCloudStorage().equals("Google Drive")
                    && GoogleAttachmentServiceHelper.needsPatch(mItem, null)) {
                String calendarId = ((Event)mItem).getOwnerAccount();

                GoogleAttachmentServiceHelper.removeAttachment(mActivity, calendarId, (Event)mItem, mItem.getAccountName(), mAttachment.getUrl());
            }

        } else if (v.getId() == mAttachmentRow.getId()) {

            // On Android 6.0 and later without storage permission, both storage permissions are
            // requested and the attachment is not opened on this tap.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !PermissionGroupHelper.hasStoragePermission(mActivity)) {
                mActivity.requestPermissions(new String[] {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 480);
            } else {
                // A non-local attachment needs either its cloud app or at least one browser. With
                // neither, an error snackbar shows. Local attachments always go to openAttachment.
                if (!mAttachment.getCloudStorage().equals("Local") && !BaseUtil.isCloudAppInstalled(mActivity, mAttachment)
                        && BaseUtil.getBrowserPackageNameList(mActivity).size() == 0) {
                    BaseUtil.showExtendedSnackbar(mActivity, mActivity.getString(R.string.attachment_error_no_cloud_app_and_no_browser_installed), Util.isRightToLeft(mActivity), 0);
                } else {
                    BaseUtil.openAttachment(mActivity, mAttachment);
                }
            }
        }
    }

    public Attachment getAttachment() {
        return mAttachment;
    }
}
