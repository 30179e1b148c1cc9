/*
 * Shows an item's attachments as a card with separate Local, Google Drive and Dropbox sections,
 * and drives the flow for adding new attachments. setItem, or the AsyncLoader pair load and
 * showData, fills mAttachments. updateVisibilities then decides which sections, summaries and add
 * buttons appear, and updateAttachmentItems rebuilds one AttachmentCardItem per distinct
 * attachment while background tasks fetch thumbnails. The host forwards activity results to
 * onActivityResult_2, which routes picker, gallery, camera and audio results either straight into
 * performSetAttachments or through storage selection, token loading and an upload dialog whose
 * result comes back under another request code. Calendar API access and attendee Drive access are
 * asked for through dialogs, with the pending intent parked in a field until the access result
 * arrives.
 */
package com.welmerel.bizcal.view.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.welmerel.bizcal.data.api.GoogleCalendarApi;
import com.welmerel.bizcal.data.attachments.GoogleAttachmentWorker;
import com.welmerel.bizcal.data.attachments.GoogleAttachmentServiceHelper;
import com.welmerel.bizcal.data.model.BaseCollection;
import com.welmerel.bizcal.data.model.BaseItem;
import com.welmerel.bizcal.data.model.attachments.Attachment;
import com.welmerel.bizcal.data.model.events.CalendarModel;
import com.welmerel.bizcal.data.model.events.Event;
import com.welmerel.bizcal.data.model.events.EventAttendee;
import com.welmerel.bizcal.data.model.tasks.Task;
import com.welmerel.bizcal.data.settings.Settings;
import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.data.sync.noos.AttachmentUserTokenLoadedListener;
import com.welmerel.bizcal.data.sync.noos.AttachmentUserTokenWrapper;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.misc.CustomTypefaceSpan;
import com.welmerel.bizcal.ui.EditActivity;
import com.welmerel.bizcal.ui.MainActivity;
import com.welmerel.bizcal.ui.attachments.PrepareUploadAsyncTask;
import com.welmerel.bizcal.ui.attachments.SetAttendeeGoogleAttachmentAccessTask;
import com.welmerel.bizcal.ui.attachments.UpdateCardThumbnailsAsyncTask;
import com.welmerel.bizcal.ui.content.detailfragment.DetailFragmentPageView;
import com.welmerel.bizcal.ui.content.detailfragment.DetailManager;
import com.welmerel.bizcal.ui.content.detailfragment.DetailViewChangeListener;
import com.welmerel.bizcal.ui.dialogs.AttachmentAttendeeAccessDialogFragment;
import com.welmerel.bizcal.ui.dialogs.AttachmentSelectStorageDialogFragment;
import com.welmerel.bizcal.ui.dialogs.DialogActivity;
import com.welmerel.bizcal.ui.dialogs.MessageDialogFragment;
import com.welmerel.bizcal.ui.dialogs.UploadDialogFragment;
import com.welmerel.bizcal.ui.noos.BaseAuthActivity;
import com.welmerel.bizcal.util.LogUtil;
import com.welmerel.bizcal.util.ProUtil;
import com.welmerel.bizcal.util.StoreUtil;
import com.welmerel.bizcal.util.Util;
import com.welmerel.bizcal.util.attachments.AttachmentUserUtil;
import com.welmerel.bizcal.util.attachments.BaseUtil;
import com.welmerel.bizcal.view.IconTextView;
import com.welmerel.cloudstorage.CloudStorage;
import com.welmerel.cloudstorage.googledrive.GoogleDriveStorageService;
import com.dorderex.noos.auth.User;
import com.dorderex.noos.auth.UserService;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * For events in the detail view, the DetailManager.AsyncLoader contract splits the work: load
 * reads the attachments and showData applies them to the views. Tasks and edit screens are instead
 * filled directly inside setItem.
 */
public class AttachmentCard extends LinearLayout implements DetailManager.AsyncLoader<BaseItem, AttachmentCard.Result> {
    /**
     * View references are resolved once in the constructor from the inflated layout. Each storage
     * type has a Layouts wrapper that updateVisibilities shows or hides, and a Container that
     * updateAttachmentItems empties and refills with card items.
     */
    private TextView mTextPro, mTextAdd;
    private LinearLayout mLocalLayouts;
    private LinearLayout mLocalContainer;
    private LinearLayout mGoogleDriveLayouts;
    private TextView mGoogleDriveSummary;
    private LinearLayout mGoogleDriveContainer;
    private LinearLayout mDropboxLayouts;
    private TextView mDropboxSummary;
    private LinearLayout mDropboxContainer;
    private LinearLayout mAddButtonLayouts;
    private View mDividerHorizontal;
    /**
     * init hides the capture audio button together with its divider when no audio source
     * qualifies, so no divider is left standing alone.
     */
    private IconTextView mCaptureAudio;
    private View mDividerCaptureAudio;
    /**
     * Host activity, replaced by setItem and setEventDetails. It supplies mUserServiceViewModel,
     * which every user and token lookup in this card goes through.
     */
    private BaseAuthActivity mActivity;
    /**
     * When non-null, dialogs are opened from this fragment rather than from mActivity, so their
     * results are delivered to whichever of the two opened them.
     */
    private Fragment mFragment;
    /**
     * Thumbnail edge length in pixels, passed to both the thumbnail tasks and
     * PrepareUploadAsyncTask.
     */
    private int mBitmapSize;
    /**
     * Icon font that applyTextWithIconFontIcon applies to the glyph in front of each summary text.
     */
    private Typeface mTypeface;
    private BaseItem mItem;
    private BaseCollection mCollection;
    /**
     * True when the host is an EditActivity. In that mode new attachments only go into the
     * in-memory list: nothing is written to the database, Drive access is not pushed, and the
     * local-file hint may appear.
     */
    private boolean mEditScreenMode;

    /**
     * Working list of the card. setAttachments appends to it and showData replaces it. It may hold
     * duplicates, which updateAttachmentItems filters out when it builds views.
     */
    private List<Attachment> mAttachments = null;
    /**
     * Result intent held back while Calendar API access is requested. The OK branch of request
     * 1234 replays it through performSetAttachments.
     */
    private Intent mSavedDataBeforeCalendarApiAccess = null;
    /**
     * Consulted by cardShown for its inflate flag, and handed to every AttachmentCardItem.
     */
    private DetailFragmentPageView mPageView;

    // region CONSTRUCTOR

    public AttachmentCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Passing this with attachToRoot true puts the layout's children directly under the card,
        // which is why the following findViewById calls on this view resolve.
        LayoutInflater.from(getContext()).inflate(R.layout.comp_attachment_card, this, true);

        mTextPro = findViewById(R.id.attachment_card_pro);
        mTextAdd = findViewById(R.id.attachment_card_add);
        mLocalLayouts = findViewById(R.id.attachment_card_local_layouts);
        mLocalContainer = findViewById(R.id.attachment_card_local_container);
        mGoogleDriveLayouts = findViewById(R.id.attachment_card_googledrive_layouts);
        mGoogleDriveSummary = findViewById(R.id.detail_attachment_card_googledrive_summary);
        mGoogleDriveContainer = findViewById(R.id.attachment_card_googledrive_container);
        mDropboxLayouts = findViewById(R.id.attachment_card_dropbox_layouts);
        mDropboxSummary = findViewById(R.id.detail_attachment_card_dropbox_summary);
        mDropboxContainer = findViewById(R.id.attachment_card_dropbox_container);
        mDividerHorizontal = findViewById(R.id.attachment_card_divider);
        mAddButtonLayouts = findViewById(R.id.attachment_card_add_attachment_buttons);
        mCaptureAudio = findViewById( R.id.attachment_card_capture_audio );
        mDividerCaptureAudio = findViewById(R.id.attachment_capture_audio_divider);
        mTypeface = Util.getBC2IconFont(context);
        // The cast requires the card to be inflated with a BaseAuthActivity as its context; any
        // other context throws ClassCastException here.
        init((BaseAuthActivity) context);
    }

    // endregion

    // region INITIALIZATION

    public void init(BaseAuthActivity activity) {
        mActivity = activity;
        // getDimension returns a float in pixels, and the cast drops the fraction, so for example
        // 48.6 becomes 48.
        mBitmapSize = (int) getResources().getDimension(R.dimen.attachment_card_thumbnail_size);
        // show pro text if needed
        if (!ProUtil.isFeatureEnabled(mActivity, mActivity, 4))
            mTextPro.setVisibility(View.VISIBLE);
        else
            mTextPro.setVisibility(View.GONE);
        // show capture audio button add divider if required
        boolean showCaptureAudioButton = BaseUtil.getAudioIntent( mActivity ) != null;
        // Worked case: with no audio intent, a Samsung device on SDK 28 keeps the button, while
        // the same device on SDK 27 loses both the button and its divider.
        if(!showCaptureAudioButton){
            // keep the button on Samsung devices even without an audio intent
            showCaptureAudioButton = Build.MANUFACTURER.toLowerCase( Locale.US ).contains( "samsung" ) && // check manufacturer
                    Build.VERSION.SDK_INT >= 28; // Android 9 or higher
        }
        if(!showCaptureAudioButton){
            mCaptureAudio.setVisibility( GONE );
            mDividerCaptureAudio.setVisibility( GONE );
        }
    }

    // endregion

    public void setItem(BaseAuthActivity activity, Fragment fragment, BaseItem item, BaseCollection col, DetailFragmentPageView pageView) {
        // Binds the card to a new item and host. It recomputes edit mode from the host class,
        // loads the item's attachments, and builds the UI immediately only for tasks or edit
        // screens.
        mActivity = activity;
        mFragment = fragment;
        mPageView = pageView;
        mEditScreenMode = mActivity instanceof EditActivity;
        mItem = item;
        mCollection = col;

        // load attachments according to item type
        if(mItem instanceof Event){
            // Events read their attachments through the activity; tasks hand back their own list,
            // which is used only when it is not null.
            mAttachments = ((Event) mItem).getAttachments(activity);
        } else if (mItem instanceof Task) {
            if (((Task) mItem).getAttachments() != null) {
                mAttachments = ((Task) mItem).getAttachments();
            }
        }

        // From here on the list is never null, which is what lets the mAttachments.size() calls in
        // updateVisibilities and baseItemCanAddAttachments run without checks.
        if (mAttachments == null) {
            mAttachments = new ArrayList<>();
        }
        // load ui items if this is not event in detail view
        if (mItem instanceof Task || mEditScreenMode) {
            // Events in the detail view skip this block; their views are built later when showData
            // receives the result of load.
            updateVisibilities();
            updateAttachmentItems();
            // get thumbnails in background
            for (Attachment a : mAttachments) {
                if (a != null) {
                    // One UpdateCardThumbnailsAsyncTask runs per non-null attachment, and each one
                    // is given this card so the fetched image can be placed on the matching item.
                    new UpdateCardThumbnailsAsyncTask(mActivity, a, this, mBitmapSize).execute();
                }
            }
        }
    }

    /**
     * Appends rather than replaces, then rebuilds all views and restarts thumbnail tasks for the
     * whole list, not only for the new entries. Example: a card holding 2 attachments that
     * receives 1 more starts 3 tasks. A null argument leaves everything unchanged.
     */
    public void setAttachments(List<Attachment> attachments) {
        if (attachments != null) {
            if (mAttachments == null) {
                mAttachments = new ArrayList<>();
            }
            mAttachments.addAll(attachments);
            updateVisibilities();
            updateAttachmentItems();
            // get images in background
            for (Attachment a : mAttachments) {
                if (a != null) {
                    new UpdateCardThumbnailsAsyncTask(mActivity, a, this, mBitmapSize).execute();
                }
            }
            requestFocus();
        }
    }

    /**
     * Decides the card's visibility and, inside it, which storage sections, summaries, the empty
     * hint, the divider and the add buttons are shown. The decision uses item type, attendees,
     * organizer status, whether the item is new, and the storage types present in mAttachments.
     */
    public void updateVisibilities() {
        // cardShown already sets the card's own visibility. The branches below can only refine
        // that, or hide the card again.
        boolean baseItemCardShown = cardShown(mItem);
        if (!baseItemCardShown) {
            // card will not be shown if this item does not support attachments
            setVisibility(View.GONE);
        } else {
            boolean baseItemHasAttendees = baseItemHasAttendees(mItem);
            boolean userIsOwnerOfAttendeeEvent;
            if (mItem instanceof Event) {
                // For events, only the organizer counts as the owner. That ownership decides
                // whether guests of an attendee event can see local files and add attachments.
                userIsOwnerOfAttendeeEvent = ((Event) mItem).isOrganizer();
            } else {
                // if item is task isOrganizer is irrelevant (should not be considered for tasks)
                userIsOwnerOfAttendeeEvent = true;
            }
            boolean baseItemCanAddAttachments = baseItemCanAddAttachments(mItem);
            boolean baseItemIsNew = baseItemIsNew(mItem);
            boolean hasAttachments = mAttachments.size() > 0;
            boolean showLocalContainer = false;
            boolean showGoogleDriveContainer = false;
            boolean showDropboxContainer = false;
            int googleDriveAttendeeAccess = 0;
            // When there are no attachments and none can be added, none of the branches below
            // runs, and the card keeps whatever visibility cardShown gave it.
            if (hasAttachments || baseItemCanAddAttachments) {
                if (hasAttachments) {
                    // check item attachment types for further handling
                    testForAttachmentTypes:
                    for (int i = 0; i < mAttachments.size(); i++) {
                        // The scan stops once Local, Google Drive and Dropbox attachments have
                        // all been found.
                        if (showLocalContainer && showGoogleDriveContainer && showDropboxContainer) {
                            break testForAttachmentTypes;
                        }
                        // Attachments with a null storage name are skipped and do not affect any
                        // section.
                        if (mAttachments.get(i).getCloudStorage() != null) {
                            if (!showGoogleDriveContainer && mAttachments.get(i).getCloudStorage().equals("Google Drive")) {
                                showGoogleDriveContainer = true;
                                googleDriveAttendeeAccess = mAttachments.get(i).getAttendeeAccess();
                            } else if (mAttachments.get(i).getCloudStorage().equals("Dropbox")) {
                                showDropboxContainer = true;
                            } else if (mAttachments.get(i).getCloudStorage().equals("Local")) {
                                showLocalContainer = true;
                            }
                        }
                    }
                }
                // Local files stay visible only when there are no attendees, the user is the
                // organizer, or the item is new. Example: a guest on an attendee event that
                // carries a local attachment sees no Local section.
                if (showLocalContainer && (!baseItemHasAttendees || userIsOwnerOfAttendeeEvent || baseItemIsNew)) {
                    showLocalContainer = true;
                } else {
                    showLocalContainer = false;
                }

                // The card is shown if any section has content, or if adding is allowed under the
                // same ownership rule used for local files; otherwise it is hidden.
                if (showLocalContainer || showGoogleDriveContainer || showDropboxContainer || (baseItemCanAddAttachments && (userIsOwnerOfAttendeeEvent || !baseItemHasAttendees || baseItemIsNew))) {
                    setVisibility(View.VISIBLE);
                    // show a storage section if the item has at least one attachment of that storage
                    mLocalLayouts.setVisibility(showLocalContainer ? View.VISIBLE : View.GONE);
                    mGoogleDriveLayouts.setVisibility(showGoogleDriveContainer ? View.VISIBLE : View.GONE);
                    mDropboxLayouts.setVisibility(showDropboxContainer ? View.VISIBLE : View.GONE);
                    // set summaries depending on attendees and ownership
                    if (baseItemHasAttendees && userIsOwnerOfAttendeeEvent) {
                        if (showGoogleDriveContainer) {
                            mGoogleDriveSummary.setVisibility(View.VISIBLE);
                            // The stored access level selects the text: -1 gives the denied
                            // message, and 0, 1 and 2 give the view, comment and edit texts, each
                            // with its icon. Any other value hides the summary.
                            switch (googleDriveAttendeeAccess) {
                                case -1:
                                    mGoogleDriveSummary.setText(mActivity.getString(R.string.attachment_card_attendees_access_denied));
                                    break;
                                case 0:
                                    mGoogleDriveSummary.setText(applyTextWithIconFontIcon(mActivity.getString(R.string.attachment_card_attendees_can_view), "&#xE914;", false));
                                    break;
                                case 1:
                                    mGoogleDriveSummary.setText(applyTextWithIconFontIcon(mActivity.getString(R.string.attachment_card_attendees_can_comment), "&#xE912;", false));
                                    break;
                                case 2:
                                    mGoogleDriveSummary.setText(applyTextWithIconFontIcon(mActivity.getString(R.string.attachment_card_attendees_can_edit), "&#xE913;", false));
                                    break;
                                default:
                                    mGoogleDriveSummary.setVisibility(View.GONE);
                                    break;
                            }
                        }
                        if (showDropboxContainer) {
                            mDropboxSummary.setVisibility(View.VISIBLE);
                            // Dropbox always shows the view-access text with the same icon as
                            // Drive level 0, because no access level is read for Dropbox.
                            mDropboxSummary.setText(applyTextWithIconFontIcon(mActivity.getString(R.string.attachment_card_attendees_can_view), "&#xE914;", false));
                        }
                    } else if (baseItemHasAttendees && !userIsOwnerOfAttendeeEvent) {
                        if (showGoogleDriveContainer) {
                            mGoogleDriveSummary.setVisibility(View.GONE);
                        }
                        if (showDropboxContainer) {
                            mDropboxSummary.setVisibility(View.GONE);
                        }
                    } else {
                        // Reached for tasks and for events without attendees. The summary is kept
                        // only when the account type is exactly "LOCAL", and then shows the text
                        // that the file is not available on other devices.
                        if (showGoogleDriveContainer) {
                            mGoogleDriveSummary.setVisibility(View.VISIBLE);
                            if(!mItem.getAccountType().equals("LOCAL")){
                                mGoogleDriveSummary.setVisibility(View.GONE);
                            }else {
                                mGoogleDriveSummary.setText(mActivity.getString(R.string.attachment_card_not_available_on_other_devices));
                            }
                        }
                        if (showDropboxContainer) {
                            mDropboxSummary.setVisibility(View.VISIBLE);
                            if(!mItem.getAccountType().equals("LOCAL")){
                                mDropboxSummary.setVisibility(View.GONE);
                            }else {
                                mDropboxSummary.setText(mActivity.getString(R.string.attachment_card_not_available_on_other_devices));
                            }
                        }
                    }
                    mDropboxLayouts.setVisibility(showDropboxContainer ? View.VISIBLE : View.GONE);
                    // The empty-state add text appears only when the list is empty and adding is
                    // allowed.
                    mTextAdd.setVisibility(hasAttachments || !baseItemCanAddAttachments ? View.GONE : View.VISIBLE);
                    // The divider separates the list from the add buttons, so it is shown only
                    // when both the list and the buttons are visible.
                    mDividerHorizontal.setVisibility(hasAttachments && baseItemCanAddAttachments && (!baseItemHasAttendees || userIsOwnerOfAttendeeEvent || baseItemIsNew) ? View.VISIBLE : View.GONE);
                    // The add buttons follow the same rule as local files: no attendees,
                    // organizer, or new item, plus the item must still be able to take
                    // attachments.
                    mAddButtonLayouts.setVisibility(baseItemCanAddAttachments && (!baseItemHasAttendees || userIsOwnerOfAttendeeEvent || baseItemIsNew) ? View.VISIBLE : View.GONE);
                } else {
                    setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Each later rule overrides the earlier ones, so their order decides the result. Example: a
     * task with attachments in the detail view with the always-show setting off goes false then
     * true; in MainActivity with feature 7 disabled it goes false; a page view that does not
     * inflate the card sets it true again; hideNotActivatedProFeatures finally forces false. The
     * method sets the card's visibility itself before returning.
     */
    protected boolean cardShown(BaseItem item) {
        boolean show = (item instanceof Event || item instanceof Task) && item.isCanModify() && BaseUtil.baseItemSupportsAttachments(item);

        // add setting constraint when item is not in edit mode
        if (!mEditScreenMode && !Settings.Detail.getAttachmentsAlwaysShowCardInDetail(mActivity)) {
            show = false;
        }
        // Existing attachments override the setting check above, so items that already carry files
        // keep their card in the detail view.
        if (item instanceof Task) {
            // show when the task already has attachments
            Task task = (Task) item;
            if (task.getAttachments() != null && task.getAttachments().size() > 0) {
                show = true;
            }
        } else if (item instanceof Event) {
            // show when the event already has attachments
            Event event = (Event) item;
            if (event.getAttachments(mActivity) != null && event.getAttachments(mActivity).size() > 0) {
                show = true;
            }
        }

        // disable card if calling activity is main and feature is not available
        if (mActivity instanceof MainActivity && !ProUtil.isFeatureEnabled(mActivity, mActivity, 7)) {
            show = false;
        }
        // in the main activity the card is kept when the page view does not inflate it
        if (mActivity instanceof MainActivity && mPageView != null && !mPageView.getInflateAttachmentCard()) {
            show = true;
        }

        // disable card if old pro features should be hidden
        if (StoreUtil.hideNotActivatedProFeatures()) {
            show = false;
        }
        // update visibility
        setVisibility(show ? View.VISIBLE : View.GONE);
        // return value for further usage
        return show;
    }

    /**
     * Turns the HTML entity into a glyph, styles the whole glyph with the icon font, then appends
     * a space and the text. Because the spans are EXCLUSIVE_EXCLUSIVE, the appended characters do
     * not inherit the icon font, so only the glyph is drawn with it.
     */
    protected SpannableStringBuilder applyTextWithIconFontIcon(String text, String iconFontIcon, boolean isBold) {
        SpannableStringBuilder ssb;
        ssb = new SpannableStringBuilder(Util.fromHtml(iconFontIcon));
        ssb.setSpan(new CustomTypefaceSpan("", mTypeface, 1.0f), 0, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (isBold) {
            // The bold span covers only the character at index 0, which is the glyph and none of
            // the appended text.
            ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        ssb.append(" ");
        ssb.append(text);
        return ssb;
    }

    /**
     * Rebuilds all three containers from scratch, so any thumbnails already shown are dropped and
     * must arrive again from the thumbnail tasks.
     */
    public void updateAttachmentItems() {
        mLocalContainer.removeAllViews();
        mGoogleDriveContainer.removeAllViews();
        mDropboxContainer.removeAllViews();
        // Duplicates are filtered here, so a list holding the same attachment twice still produces
        // a single row.
        for (Attachment a : BaseUtil.getAttachmentsWithoutDuplicates(mAttachments)) {
            AttachmentCardItem aci = new AttachmentCardItem(mActivity, mItem, mEditScreenMode, mPageView);
            aci.setAttachment(this, a, mActivity);

            // A storage name other than the three cases still creates an item but adds it to no
            // container, so it never appears.
            switch (a.getCloudStorage()) {
                case "Local":
                    mLocalContainer.addView(aci);
                    break;
                case "Dropbox":
                    mDropboxContainer.addView(aci);
                    break;
                case "Google Drive":
                    mGoogleDriveContainer.addView(aci);
                    break;
            }
        }
    }

    /**
     * Puts a loaded thumbnail on the row showing the given attachment. It searches only the
     * container for that attachment's storage and stops at the first child whose attachment is
     * equal.
     */
    public void setThumbnailToCardItem(Drawable drawable, Attachment a) {
        switch (a.getCloudStorage()) {
            case "Local":
                for (int i = 0; i < mLocalContainer.getChildCount(); i++) {
                    AttachmentCardItem aci = (AttachmentCardItem) mLocalContainer.getChildAt(i);
                    if (aci != null && aci.getAttachment().equals(a)) {
                        aci.setThumbnail(drawable);
                        break;
                    }
                }
                break;
            case "Dropbox":
                for (int i = 0; i < mDropboxContainer.getChildCount(); i++) {
                    AttachmentCardItem aci = (AttachmentCardItem) mDropboxContainer.getChildAt(i);
                    if (aci != null && aci.getAttachment().equals(a)) {
                        aci.setThumbnail(drawable);
                        break;
                    }
                }
                break;
            case "Google Drive":
                for (int i = 0; i < mGoogleDriveContainer.getChildCount(); i++) {
                    AttachmentCardItem aci = (AttachmentCardItem) mGoogleDriveContainer.getChildAt(i);
                    if (aci != null && aci.getAttachment().equals(a)) {
                        aci.setThumbnail(drawable);
                        break;
                    }
                }
                break;
        }
    }

    /**
     * Bitmap variant of the method above, with the same search in the container for the
     * attachment's storage and the same first-match rule.
     */
    public void setThumbnailToCardItem(Bitmap bitmap, Attachment a) {
        switch (a.getCloudStorage()) {
            case "Local":
                for (int i = 0; i < mLocalContainer.getChildCount(); i++) {
                    AttachmentCardItem aci = (AttachmentCardItem) mLocalContainer.getChildAt(i);
                    if (aci != null && aci.getAttachment().equals(a)) {
                        aci.setThumbnail(bitmap);
                        break;
                    }
                }
                break;
            case "Dropbox":
                for (int i = 0; i < mDropboxContainer.getChildCount(); i++) {
                    AttachmentCardItem aci = (AttachmentCardItem) mDropboxContainer.getChildAt(i);
                    if (aci != null && aci.getAttachment().equals(a)) {
                        aci.setThumbnail(bitmap);
                        break;
                    }
                }
                break;
            case "Google Drive":
                for (int i = 0; i < mGoogleDriveContainer.getChildCount(); i++) {
                    AttachmentCardItem aci = (AttachmentCardItem) mGoogleDriveContainer.getChildAt(i);
                    if (aci != null && aci.getAttachment().equals(a)) {
                        aci.setThumbnail(bitmap);
                        break;
                    }
                }
                break;
        }
    }

    /**
     * Handles every result this card started. 100 is the file picker, 101 the gallery, 102 the
     * camera, 103 audio, 104 storage selection, 105 upload, 107 attendee access, 1234 Calendar API
     * access and 106 the follow-up after access was denied. It returns true for 100, 104 without a
     * resolved user, 106 and 1234 denial, and for error exits. It returns false for 104 with a
     * user and for every other path.
     */
    public boolean onActivityResult_2(int requestCode, int resultCode, Intent data) {
        // Starts from the view model's attachment users. A JSON array in "extra_users" replaces
        // that list with a new ArrayList.
        List<User> users = mActivity.mUserServiceViewModel.getAttachmentUsers();
        ArrayList<String> filePaths = new ArrayList<>();
        if (data != null) {
            filePaths = data.getStringArrayListExtra("file_path");
            if (data.hasExtra("extra_users")) {
                users = new ArrayList<>(Arrays.asList(Util.getGson().fromJson(data.getStringExtra("extra_users"), User[].class)));
            }
        }
        // file picker result
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_CANCELED) {
                return true;
            }

            // If the first returned path lies under the local Android top folder, the picker
            // returned raw device files that still need a storage target. Otherwise the intent
            // already describes attachments.
            boolean isLocalAndroidAttachment = filePaths.size() > 0 && filePaths.get(0).contains(CloudStorage.Companion.getTOP_FOLDER_LOCAL_ANDROID());
            if (!isLocalAndroidAttachment) {
                // get the attachments from the returned data
                ArrayList<Attachment> attachments = BaseUtil.getAttachmentsFromIntent(data, mItem);
                // Accounts that still need Calendar API permission park the intent and ask for
                // access first. Request 1234 resumes the flow from
                // mSavedDataBeforeCalendarApiAccess.
                if (AttachmentUserUtil.accountNeedsCalendarApiCheck(mActivity, mItem, attachments)) {
                    // request calendar api access first and keep the data for later
                    mSavedDataBeforeCalendarApiAccess = data;
                    new GoogleCalendarApi(mActivity, null).getGoogleCalendarApiAccess(mActivity, mFragment, mItem.getAccountName(), mItem.getAccountType(), false);
                } else {
                    if (mItem instanceof Event) {
                        // Attendee events go through access handling so the new Drive files get
                        // the same attendee permission as the ones already on the event.
                        if (isAttendeeEvent(mItem)) {
                            // need user access for set access for all existed attendees
                            handleAttendeeAttachments((Event) mItem, attachments, users, data);
                        } else {
                            performSetAttachments(data);
                            // After a non-attendee event gets its attachments, Drive attachment
                            // sync is switched on for its calendar.
                            callGoogleAttachmentService(users);
                        }
                    } else {
                        // item is not instance of event, like task, do not need to trigger google attachment service
                        performSetAttachments(data);
                    }
                }
            } else if (data != null && data.getExtras() != null) {
                // at this point only local files are selected which should now be uploaded to the Google Drive or DropBox
                // start with showing dialog which cloud storage service is used for upload
                User user = getUploadUser(mItem);
                // With more than one candidate user and no fixed choice, the storage dialog
                // (request 104) decides. Otherwise the stored upload user is used directly.
                if (showSelectService(users, user)) {
                    // start select dialog for upload users
                    if (filePaths.size() > 0) {
                        startSelectServiceDialog(filePaths, users);
                    }
                } else {
                    // there is only one user for upload available, start upload service
                    boolean isOnlineAccount = user != null && !user.getId().equals("local_account");
                    Intent returnIntent = BaseUtil.getTmpAttachmentToIntent(mActivity, filePaths, mItem, user);
                    if (!isOnlineAccount) {
                        performShowSnackbarOnLocalAttached(baseItemHasAttendees(mItem), users);
                        performSetAttachments(data);
                    } else {
                        // Online accounts go through the token check and then the upload dialog;
                        // the upload result returns under request 105.
                        checkTokenAndStartUpload(mActivity, mFragment, returnIntent, filePaths, getProgressColor(), user);
                    }
                }
            }
            // Request 100 always reports itself as handled, including when the user cancelled.
            return true;
        } else if (requestCode == 101) {
            // Android gallery result
            if (resultCode == Activity.RESULT_OK) {
                // The gallery result carries a content Uri that is turned into a file path. A
                // missing Uri or an unresolved path shows an error snackbar and adds nothing.
                String picturePath = null;
                Uri uri;
                if (data != null) {
                    uri = data.getData();
                } else {
                    uri = null;
                }
                if (uri != null) {
                    picturePath = BaseUtil.getPathFromImageUri(mActivity, uri);
                    if (picturePath != null) {
                        User userForUpload = getUploadUser(mItem);
                        if (showSelectService(users, userForUpload)) {
                            ArrayList<String> tmpFilePath = new ArrayList<>();
                            tmpFilePath.add(picturePath);
                            startSelectServiceDialog(tmpFilePath, users);
                        } else {
                            ArrayList<String> tmpFilePath = new ArrayList<>();
                            tmpFilePath.add(picturePath);
                            boolean isOnlineAccount = userForUpload != null && !userForUpload.getId().equals("local_account");
                            Intent returnIntent = BaseUtil.getTmpAttachmentToIntent(mActivity, tmpFilePath, mItem, userForUpload);
                            // A null temporary intent means the attachment could not be prepared;
                            // the user sees an error and the method returns at once.
                            if (returnIntent == null) {
                                BaseUtil.showExtendedSnackbar(mActivity, mActivity.getString(R.string.error), false, Snackbar.LENGTH_SHORT);
                                return true;
                            } else if (!isOnlineAccount) {
                                performShowSnackbarOnLocalAttached(baseItemHasAttendees(mItem), users);
                                performSetAttachments(returnIntent);
                            } else {
                                checkTokenAndStartUpload(mActivity, mFragment, returnIntent, tmpFilePath, getProgressColor(), userForUpload);
                            }
                        }
                    } else {
                        BaseUtil.showExtendedSnackbar(mActivity, mActivity.getString(R.string.error), false, Snackbar.LENGTH_SHORT);
                    }
                } else {
                    BaseUtil.showExtendedSnackbar(mActivity, mActivity.getString(R.string.error), false, Snackbar.LENGTH_SHORT);
                }
            }
        } else if (requestCode == 102) {
            // camera result
            if (resultCode == Activity.RESULT_OK) {
                // get onlineServices
                User userForUpload = getUploadUser(mItem);
                if (showSelectService(users, userForUpload)) {
                    ArrayList<String> tmpFilePath = new ArrayList<>();
                    // The camera result is read from BaseUtil.mPhotoPath rather than from the
                    // returned intent.
                    tmpFilePath.add(BaseUtil.mPhotoPath);
                    startSelectServiceDialog(tmpFilePath, users);
                } else {
                    ArrayList<String> tmpFilePath = new ArrayList<>();
                    tmpFilePath.add(BaseUtil.mPhotoPath);
                    boolean isOnlineAccount = userForUpload != null && !userForUpload.getId().equals("local_account");
                    Intent returnIntent = BaseUtil.getTmpAttachmentToIntent(mActivity, tmpFilePath, mItem, userForUpload);
                    if (returnIntent == null) {
                        BaseUtil.showExtendedSnackbar(mActivity, mActivity.getString(R.string.error), false, Snackbar.LENGTH_SHORT);
                        return true;
                    } else if (!isOnlineAccount) {
                        performShowSnackbarOnLocalAttached(baseItemHasAttendees(mItem), users);
                        performSetAttachments(returnIntent);
                    } else {
                        checkTokenAndStartUpload(mActivity, mFragment, returnIntent, tmpFilePath, getProgressColor(), userForUpload);
                    }
                }
            }
        } else if (requestCode == 103) {
            // audio capture result
            if (resultCode == Activity.RESULT_OK) {
                String picturePath = null;
                Uri uri = null;
                if (data != null) {
                    uri = data.getData();
                }
                // When the first path lookup gives an empty or null extension, or one containing
                // "cache", a second lookup is tried. Example: a path without an extension switches
                // to getPathFromAudioUriSpecial.
                picturePath = BaseUtil.getPathFromAudioURI( mActivity, uri );
                String extension = BaseUtil.getExtension( picturePath );
                if(extension == null || extension.length() == 0 || extension.contains( "cache" )){
                    picturePath = BaseUtil.getPathFromAudioUriSpecial( mActivity, uri );
                }
                if (picturePath != null) {
                    User userForUpload = getUploadUser( mItem );
                    if (showSelectService(users, userForUpload)) {
                        ArrayList<String> tmpFilePath = new ArrayList<>();
                        tmpFilePath.add(picturePath);
                        startSelectServiceDialog(tmpFilePath, users);
                    } else {
                        boolean isOnlineAccount = userForUpload != null && !userForUpload.getId().equals("local_account");

                        ArrayList<String> tmpFilePath = new ArrayList<>();
                        tmpFilePath.add(picturePath);
                        Intent returnIntent = BaseUtil.getTmpAttachmentToIntent(mActivity, tmpFilePath, mItem, userForUpload);
                        if (returnIntent == null) {
                            BaseUtil.showExtendedSnackbar(mActivity, mActivity.getString(R.string.error), false, Snackbar.LENGTH_SHORT);
                            return true;
                        } else if (!isOnlineAccount) {
                            performShowSnackbarOnLocalAttached(baseItemHasAttendees(mItem), users);
                            performSetAttachments(returnIntent);
                        } else {
                            // The upload receives its own single-entry list holding the same path
                            // as tmpFilePath.
                            ArrayList<String> fileUploadFilePath = new ArrayList<>();
                            fileUploadFilePath.add(picturePath);
                            checkTokenAndStartUpload(mActivity, mFragment, returnIntent, fileUploadFilePath, getProgressColor(), userForUpload);
                        }
                    }
                } else {
                    // A recording whose path cannot be resolved gets a dedicated error message
                    // instead of the generic one.
                    BaseUtil.showExtendedSnackbar(mActivity, mActivity.getString(R.string.attachment_error_can_not_capture_audio) ,  false, Snackbar.LENGTH_SHORT);
                }
            }

        } else if (requestCode == 105) {
            // upload result
            if (resultCode == Activity.RESULT_CANCELED) {
                // an error occurred
                if (data != null && data.hasExtra("extra_upload_error")) {
                    // Cancelled with an error extra: the error is shown and nothing is applied.
                    // Cancelled without that extra is only logged, and applyUploadedFile then
                    // ignores the non-OK result.
                    BaseUtil.showExtendedSnackbar(mActivity, mActivity.getString(R.string.error), false, Snackbar.LENGTH_LONG);
                    return true;
                } else {
                    LogUtil.logE("AttachmentCard", "result code cancel in AttachmentCard after upload but data bundle is not filled with error message!");
                }
            }
            // apply the uploaded file links and save them
            applyUploadedFile(data, resultCode);

        } else if (requestCode == 104) {
            // storage selection result
            if (resultCode == Activity.RESULT_OK) {
                // The generated local user is added so that a local choice made in the dialog can
                // be resolved to a user. startSelectServiceDialog removed it before showing the
                // dialog.
                if (users != null && !users.contains(AttachmentUserUtil.generateLocalUser())) {
                    users.add(AttachmentUserUtil.generateLocalUser());
                }
                if (data != null) {
                    ArrayList<String> fileStorage = data.getStringArrayListExtra("file_storage");
                    // Only the first mail and the first storage entry are read; one choice applies
                    // to every selected file.
                    String fileMail = data.getStringArrayListExtra("file_mail").get(0);
                    // get the used user from mail and storage combination
                    User user = AttachmentUserUtil.getUserFromMailAndStorage(users, fileMail, fileStorage.get(0));
                    if (user != null) {
                        boolean isOnlineAccount = !user.getId().equals("local_account");
                        if (!isOnlineAccount) {
                            performShowSnackbarOnLocalAttached(baseItemHasAttendees(mItem), users);
                            performSetAttachments(data);
                        } else {
                            checkTokenAndStartUpload(mActivity, mFragment, data, filePaths, getProgressColor(), user);
                        }
                        // Once a user is found, this path returns false after starting either the
                        // local attach or the upload.
                        return false;
                    } else {
                        LogUtil.logE("AttachmentCard", "User is null on preforming action after SelectServiceDialog was shown!");
                    }
                }
            }
            return true;
        } else if (requestCode == 107) {
            // attendee access choice for Google Drive attachments
            if (data != null) {
                // Missing access mode defaults to -1, the same value that updateVisibilities shows
                // as access denied.
                int choice = data.getIntExtra("intent.extra.googledrive.attachment.access.mode", -1);
                ArrayList<Attachment> attachments = data.getParcelableArrayListExtra("intent.extra.attachments");
                performSetAttendeeAccess(attachments, users, choice);
                // Access is set on the parcelled list first, so the attachments are stored with
                // their new level.
                performSetAttachments(attachments);
            }
        } else if (requestCode == 1234) {
            // calendar api access result
            if (resultCode != Activity.RESULT_OK) {
                // calendar api access not possible in this step, show MessageDialog for further user interaction
                Bundle args = MessageDialogFragment.createBundle(mActivity.getString(R.string.attachment_error_calendar_api_access_denied_title),
                        mActivity.getString(R.string.attachment_error_calendar_api_access_denied_message),
                        mActivity.getString(R.string.permission_allow), mActivity.getString(R.string.cancel));
                // The denial dialog reports back under 106 to the fragment if there is one,
                // otherwise to the activity.
                if (mFragment == null) {
                    DialogActivity.open(mActivity, 106, MessageDialogFragment.class, args);
                } else {
                    DialogActivity.open(mFragment, 106, MessageDialogFragment.class, args);
                }
                return true;
            } else {
                // save accesses for this account
                AttachmentUserUtil.updateAccountsGrantedCalendarApiAccessSharedPrefs(mActivity, mItem.getAccountName(), true);
                // continue with the data saved before the access request
                performSetAttachments(mSavedDataBeforeCalendarApiAccess);
                // The replay goes straight to performSetAttachments and skips the attendee access
                // handling used on the first pass.
                callGoogleAttachmentService(users);
            }
        } else if (requestCode == 106) {
            // choice after calendar api access was denied
            if(resultCode == Activity.RESULT_OK) {
                // A true "choice" asks for access again, which leads back to request 1234;
                // anything else ends with a snackbar.
                if(data != null && data.getBooleanExtra("choice", false)) {
                    // request again
                    new GoogleCalendarApi(mActivity, null).getGoogleCalendarApiAccess(mActivity, mFragment, mItem.getAccountName(), mItem.getAccountType(), false);
                } else {
                    // calendar api access was denied after deny again, let handle this by showing a snackbar
                    BaseUtil.showExtendedSnackbar(mActivity, mActivity.getString(R.string.attachment_error_calendar_api_access_denied_again_snackbar), Util.isRightToLeft(mActivity), Snackbar.LENGTH_LONG);
                }
            }
            return true;
        }
        // Requests 101, 102, 103, 105 and 107 end here with false unless an error exit returned
        // earlier, and so does any unknown request code.
        return false;
    }

    /**
     * The upload setting is a JSON map from account name concatenated with account type to a User
     * JSON. Example: name "work" with type "LOCAL" looks up the key "workLOCAL". An empty setting
     * gives null, and a missing key passes null to Gson, which also gives null.
     */
    private User getUploadUser(BaseItem item) {
        User user;
        if (SettingsHelper.Attachments.getUploadUserForAccount(mActivity).length() == 0) {
            user = null;
        } else {
            Gson gson = Util.getGson();
            HashMap<String, String> userList = gson.fromJson(
                    SettingsHelper.Attachments.getUploadUserForAccount(mActivity),
                    HashMap.class);
            String accountKey = item.getAccountName().concat(item.getAccountType());
            user = gson.fromJson(userList.get(accountKey), User.class);
        }
        return user;
    }

    /**
     * Only RESULT_OK is acted on: the uploaded attachments are read from the intent and then go
     * through the same calendar check and attendee handling as picked files.
     */
    private void applyUploadedFile(Intent data, int resultCode) {
        if (resultCode == Activity.RESULT_OK) {
            ArrayList<String> fileUrls = data.getStringArrayListExtra("file_url");
            ArrayList<Attachment> attachments = BaseUtil.getAttachmentsFromIntent(data, mItem);

            data.putExtra("file_url", fileUrls);
            if (AttachmentUserUtil.accountNeedsCalendarApiCheck(mActivity, mItem, attachments)) {
                // request calendar api access first and keep the data for later
                mSavedDataBeforeCalendarApiAccess = data;
                new GoogleCalendarApi(mActivity, null).getGoogleCalendarApiAccess(mActivity, mFragment, mItem.getAccountName(), mItem.getAccountType(), false);
                // The early return skips callGoogleAttachmentService; the OK branch of request
                // 1234 calls it after replaying the data.
                return;
            }

            if (isAttendeeEvent(mItem)) {
                handleAttendeeAttachments((Event) mItem, attachments, mActivity.mUserServiceViewModel.getAttachmentUsers(), data);
            } else {
                performSetAttachments(data);
            }
            // Drive sync is switched on after both the attendee path and the plain path.
            callGoogleAttachmentService(mActivity.mUserServiceViewModel.getAttachmentUsers());
        }
    }

    /**
     * Uploads are tinted with the item's collection color; without an item, -1 is returned.
     */
    public int getProgressColor() {
        int color;
        // use the collection color of the item
        if (mItem != null) {
            color = mItem.getCollectionColor();
        } else {
            // no item, use the default color
            color = -1;
        }
        // return progress color
        return color;
    }

    /**
     * The dialog is needed only with more than one user and either incompatible attachments or no
     * stored upload user. Example: two users and no stored choice give true; one user always gives
     * false. A null list shows an error and gives false.
     */
    private boolean showSelectService(List<User> users, User userForUpload) {
        boolean showSelectServiceDialog = false;
        if (users != null) {
            if ((BaseUtil.hasIncompatibleAttachments(mActivity, mItem) && users.size() > 1) || (userForUpload == null && users.size() > 1)) {
                showSelectServiceDialog = true;
            }
        } else {
            BaseUtil.showExtendedSnackbar(mActivity, mActivity.getString(R.string.error), Util.isRightToLeft(mActivity), Snackbar.LENGTH_LONG);
        }
        return showSelectServiceDialog;
    }

    private void startSelectServiceDialog(ArrayList<String> filePaths, List<User> users) {
        // the local account is not offered in the selection
        users.remove(AttachmentUserUtil.generateLocalUser());
        // The users are serialized with the simple Gson instance and the item with the full one;
        // the dialog receives both as JSON strings.
        Bundle bundle = AttachmentSelectStorageDialogFragment.createBundle(filePaths, Util.getSimpleGson().toJson(users), Util.getGson().toJson(mItem));
        if (mFragment == null) {
            DialogActivity.open(mActivity, 104, AttachmentSelectStorageDialogFragment.class, bundle);
        } else {
            DialogActivity.open(mFragment, 104, AttachmentSelectStorageDialogFragment.class, bundle);
        }
    }

    /**
     * Passes its arguments straight to checkTokenAndStartUploadWithParams.
     */
    private void checkTokenAndStartUpload(final BaseAuthActivity activity, final Fragment fragment, final Intent intent, final ArrayList<String> filePaths, final int progressColor, final User user) {
        checkTokenAndStartUploadWithParams(activity, fragment, intent, filePaths, progressColor, user);
    }

    private void checkTokenAndStartUploadWithParams(final BaseAuthActivity activity, final Fragment fragment, final Intent intent, final ArrayList<String> filePaths, final int progressColor, final User uploadUser) {
        // A cached token starts file preparation at once. Otherwise the token is loaded first, and
        // preparation starts in the loaded callback.
        String existingToken = mActivity.mUserServiceViewModel.getAttachmentToken(uploadUser);
        if (existingToken != null) {
            // PrepareUploadAsyncTask runs first; only its completion callback opens the upload
            // dialog through handleOnPostExecuted.
            new PrepareUploadAsyncTask(mActivity, filePaths, mBitmapSize, () -> handleOnPostExecuted(intent, fragment, activity, existingToken, progressColor, uploadUser, filePaths)).execute();
        } else {
            mActivity.mUserServiceViewModel.loadAttachmentToken(uploadUser, activity, new AttachmentUserTokenLoadedListener() {
                @Override
                public void onAttachmentUserTokenLoaded(User user, AttachmentUserTokenWrapper token) {
                    // The token string is taken from the wrapper; handleOnPostExecuted receives
                    // uploadUser, not the user argument of the callback.
                    new PrepareUploadAsyncTask(mActivity, filePaths, mBitmapSize, () -> handleOnPostExecuted(intent, fragment, activity, token.getToken(), progressColor, uploadUser, filePaths)).execute();
                }

                @Override
                public void onReAuthError(User user, UserService userService) {
                    Set<UserService> userServices = new HashSet<>();
                    userServices.add(userService);

                    mActivity.authenticateAccountService(user, userServices, null, null);
                }

                @Override
                public void onInternetConnectionError() {
                    BaseUtil.showExtendedSnackbar(mActivity, mActivity.getString(R.string.no_internet_connection), Util.isRightToLeft(mActivity), Snackbar.LENGTH_LONG);
                }

                @Override
                public void onError(Exception exception) {
                    Snackbar.make(mActivity.getWindow().getDecorView(), R.string.failure_try_again, Snackbar.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Packs the user JSON, the token, the progress color and the file paths into the intent, then
     * opens UploadDialogFragment under 105. Its result comes back through onActivityResult_2 into
     * applyUploadedFile.
     */
    public void handleOnPostExecuted(Intent intent, Fragment fragment, Activity activity, String token, int progressColor, User user, ArrayList<String> filePaths) {
        intent.putExtra("extra_user_json", Util.getGson().toJson(user));
        intent.putExtra("file_tokens", token);
        intent.putExtra("progress_color", progressColor);
        intent.putExtra("file_path", filePaths);

        if (intent.getExtras() != null) {
            intent.getExtras().putInt("progress_color", progressColor);
            if (fragment != null) {
                DialogActivity.open(fragment, 105, UploadDialogFragment.class, intent.getExtras());
            } else {
                DialogActivity.open(activity, 105, UploadDialogFragment.class, intent.getExtras());
            }
        }
    }

    /**
     * Extracts the attachments from the intent and adds them to the card. The item is saved when
     * isSaveAttachmentToDescription asks for it, and outside edit mode each attachment is
     * persisted and may be patched to Google.
     */
    private void performSetAttachments(Intent data) {
        ArrayList<Attachment> attachments = BaseUtil.getAttachmentsFromIntent(data, mItem);
        setAttachments(attachments);
        if (isSaveAttachmentToDescription(attachments)) {
            // save the item so the description is updated
            mItem.save(mActivity, 2, mItem.getId());
        }
        // save attachments to db if this is not edit screen mode (this is shown in detail fragment)
        if (!mEditScreenMode) {
            for (Attachment a : attachments) {
                // addAttachmentToDb decides per attachment whether it continues on to saving and
                // the Google patch.
                boolean setAttachmentToServer = BaseUtil.addAttachmentToDb(a, mItem);
                if (setAttachmentToServer) {
                    // The event sync id is copied onto the attachment before it is saved, so the
                    // stored attachment refers to the synced event.
                    if (mItem instanceof Event && ((Event) mItem).getSyncId() != null) {
                        // attach event sync id to the attachment
                        a.setEventSyncId(((Event) mItem).getSyncId());
                    }
                    a.save(mActivity, true);
                    // The casts below require the item to be an Event whenever needsPatch returns
                    // true; the whole attachments list is passed with each call.
                    if (GoogleAttachmentServiceHelper.needsPatch(mItem, null)) {
                        String accountName = ((Event) mItem).getOwnerAccount();
                        GoogleAttachmentServiceHelper.addAttachments(mActivity, accountName, ((Event) mItem).getSyncId(), mItem.getAccountName(), attachments);
                    }
                }
            }
        }
    }

    /**
     * List variant used by the attendee access result. A null list is ignored; otherwise the steps
     * match the intent variant.
     */
    private void performSetAttachments(ArrayList<Attachment> attachments) {
        if (attachments != null) {
            setAttachments(attachments);
            if (isSaveAttachmentToDescription(attachments)) {
                // save the item so the description is updated
                mItem.save(mActivity, 2, mItem.getId());
            }
            // save attachments to db if this is not edit screen mode (this is shown in detail fragment)
            if (!mEditScreenMode) {
                for (Attachment a : attachments) {
                    boolean setAttachmentToServer = BaseUtil.addAttachmentToDb(a, mItem);
                    if (setAttachmentToServer) {
                        if (mItem instanceof Event && ((Event) mItem).getSyncId() != null) {
                            // attach event sync id to the attachment
                            a.setEventSyncId(((Event) mItem).getSyncId());
                        }
                        a.save(mActivity, true);
                        if (GoogleAttachmentServiceHelper.needsPatch(mItem, null)) {
                            String accountName = ((Event) mItem).getOwnerAccount();
                            GoogleAttachmentServiceHelper.addAttachments(mActivity, accountName, ((Event) mItem).getSyncId(), mItem.getAccountName(), attachments);
                        }
                    }
                }
            }
        }
    }

    // region EVENT ATTENDEE ATTACHMENTS HANDLING

    //Check if we need dialog or we can set all information we already have
    private void handleAttendeeAttachments(Event event, ArrayList<Attachment> newAttachments, List<User> users, Intent data){
        // Counts Google Drive attachments already on the event and among the new ones.
        // accessPermission stays 0 unless an existing Drive attachment has a higher level or -1
        // (denied); the last such level wins.
        int googleDriveAttachmentsBefore = 0;
        // Worked case: existing Drive attachments with access 2 and then 0 leave 2, 1 and then -1
        // leave -1, and an event without Drive attachments leaves 0.
        int accessPermission = 0;
        for(Attachment attachment : event.getAttachments(mActivity)){
            if(attachment.getCloudStorage().equals("Google Drive")){
                if(attachment.getAttendeeAccess() > 0 || attachment.getAttendeeAccess() == -1){
                    accessPermission = attachment.getAttendeeAccess();
                }
                googleDriveAttachmentsBefore++;
            }
        }
        // Counts only the incoming Drive attachments; other storage types never trigger the access
        // dialog.
        int googleDriveAttachmentsAfter = 0;
        for(Attachment attachment : newAttachments){
            if(attachment.getCloudStorage().equals("Google Drive")){
                googleDriveAttachmentsAfter++;
            }
        }

        // The first Drive attachments on an event need an explicit choice of attendee access;
        // later ones inherit the level computed above.
        if (googleDriveAttachmentsBefore == 0 && googleDriveAttachmentsAfter > 0) {
            // check if detail view is shown or edit screen is the visible view
            if (mEditScreenMode || mFragment == null) {
                // The edit screen, or a missing fragment, attaches the files directly without
                // setting an access level or opening the dialog.
                performSetAttachments(data);
            } else {
                ArrayList<EventAttendee> eventAttendees = ((Event) mItem).getAttendees();
                Bundle args = AttachmentAttendeeAccessDialogFragment.createBundle(eventAttendees, googleDriveAttachmentsAfter, ((Event) mItem).getOwnerAccount(), newAttachments);

                // The dialog's choice returns under 107, which sets the access and then stores the
                // attachments.
                DialogActivity.open(mFragment, 107, AttachmentAttendeeAccessDialogFragment.class, args);
            }

        } else {
            if (accessPermission > -2) {
                // New attachments take over the inherited level, for example 2 when the event
                // already shares its Drive files for editing.
                performSetAttendeeAccess(newAttachments, users, accessPermission);
                performSetAttachments(data);
            }
        }
    }

    /**
     * Writes the level onto each new attachment. Outside edit mode it also starts a task that
     * applies the level on Drive for this event, using the user that owns the first attachment.
     */
    private void performSetAttendeeAccess(List<Attachment> newAttachments, List<User> users, int accessPermission){
        if(accessPermission > -2){
            for(Attachment a : newAttachments){
                if(a.getAttendeeAccess() != accessPermission){
                    a.setAttendeeAccess(accessPermission);
                }
            }
            if(!mEditScreenMode){
                // The user is resolved from the first element only, so the list has to be
                // non-empty and its attachments share one owner.
                User user = AttachmentUserUtil.getUserFromAttachment(users, newAttachments.get(0));
                if(user != null){
                    String token = mActivity.mUserServiceViewModel.getAttachmentToken(user);
                    if(token == null) {
                        mActivity.mUserServiceViewModel.loadAttachmentToken(user, mActivity, new AttachmentUserTokenLoadedListener() {
                            @Override
                            public void onAttachmentUserTokenLoaded(User user, AttachmentUserTokenWrapper token) {
                                // Only a Google Drive storage service runs the access task; any
                                // other service type does nothing further.
                                CloudStorage cloudStorage = CloudStorage.Companion.service(user.getType(), token.getToken());
                                if (cloudStorage instanceof GoogleDriveStorageService) {
                                    SetAttendeeGoogleAttachmentAccessTask.runTask(mActivity, (GoogleDriveStorageService) cloudStorage,
                                            accessPermission,
                                            (Event) mItem, result -> {
                                                // A failure in the access task is only logged; the
                                                // attachments keep the level set above.
                                                if (result != null) {
                                                    LogUtil.logException(result);
                                                }
                                            });
                                }
                            }

                            @Override
                            public void onReAuthError(User user, UserService userService) {
                                BaseUtil.showExtendedSnackbar(mActivity, mActivity.getString(R.string.error), Util.isRightToLeft(mActivity), Snackbar.LENGTH_LONG);
                            }

                            @Override
                            public void onInternetConnectionError() {
                                BaseUtil.showExtendedSnackbar(mActivity, mActivity.getString(R.string.no_internet_connection), Util.isRightToLeft(mActivity), Snackbar.LENGTH_LONG);
                            }

                            @Override
                            public void onError(Exception exception) {
                                BaseUtil.showExtendedSnackbar(mActivity, mActivity.getString(R.string.error), Util.isRightToLeft(mActivity), Snackbar.LENGTH_LONG);
                            }
                        });
                    } else {
                        CloudStorage cloudStorage = CloudStorage.Companion.service(user.getType(), token);
                        if (cloudStorage instanceof GoogleDriveStorageService) {
                            SetAttendeeGoogleAttachmentAccessTask.runTask(mActivity, (GoogleDriveStorageService) cloudStorage, accessPermission, (Event) mItem, result -> {
                                if (result != null) {
                                    LogUtil.logException(result);
                                }
                            });
                        }
                    }
                }
            }
        }
    }

    // endregion

    // shows a hint that local files are only available on this device until the user confirms it
    private void performShowSnackbarOnLocalAttached(boolean hasAttendees, List<User> users) {
        // test if user has activated the hint (for guests)
        if (mEditScreenMode && hasAttendees && (users != null) && (users.size() == 1)
                && SettingsHelper.Attachments.getAttachmentsShowHintAttachmentNotAvailableOnOtherDevices(mActivity)) {
            // Shown only when all of these hold: edit screen, attendees present, exactly one user,
            // and the hint setting on.
            String infoText = hasAttendees
                    ? mActivity.getString(R.string.attachment_snackbar_hint_local_file_only_available_on_this_device_attendees_text)
                    : mActivity.getString(R.string.attachment_snackbar_hint_local_file_only_available_on_this_device_text);

            // An indefinite snackbar stays on screen until the action is pressed.
            final Snackbar snackbar = BaseUtil.getExtendedSnackbar(mActivity, infoText , Util.isRightToLeft(mActivity), Snackbar.LENGTH_INDEFINITE);
            // Pressing the action turns the setting off, so the condition above blocks the hint
            // from then on.
            snackbar.setAction(R.string.attachment_snackbar_hint_local_file_only_available_on_this_device_got_it_button, v -> {
                // disable hint
                SettingsHelper.Attachments.setAttachmentsShowHintAttachmentNotAvailableOnOtherDevices(mActivity, false);
                // dismiss the snackbar
                snackbar.dismiss();
            });
            snackbar.show();
        }
    }

    /**
     * Needs a Drive user among the users, an item, and an owner account. It turns on Drive
     * attachment sync for the calendar and schedules the worker only when a type check is needed.
     */
    private void callGoogleAttachmentService(List<User> users) {
        if (AttachmentUserUtil.usersHaveGoogleDriveUser(users) && mItem != null && AttachmentUserUtil.getOwnerAccount(mCollection, mItem) != null) {
            boolean needsTypeCheckOneTime = false, needsTypeCheckAll = false;

            // The check for all calendars depends only on the users list.
            needsTypeCheckAll = AttachmentUserUtil.doSyncAllCalendars(mActivity, users);
            // enable Google Drive attachment sync for the calendar
            if (mCollection != null) {
                // The one-time check is needed only when sync was off before this call. Example: a
                // calendar already syncing Drive attachments gives false.
                needsTypeCheckOneTime = !((CalendarModel) mCollection).getSynchronizeGoogleDriveAttachments();
                ((CalendarModel) mCollection).setSynchronizeGoogleDriveAttachments(true);
                mCollection.save(mActivity);
            } else {
                // Without a collection object, the flag is read and stored by the event's owner
                // account instead of on the calendar model.
                needsTypeCheckOneTime = !CalendarModel.loadSynchronizeGoogleDriveAttachments(mActivity, ((Event)mItem).getOwnerAccount());
                CalendarModel.storeSynchronizeGoogleDriveAttachments(mActivity, ((Event)mItem).getOwnerAccount(), true);
            }

            // When neither check is needed, the flag above is still written but no work is
            // scheduled.
            if (needsTypeCheckOneTime || needsTypeCheckAll) {
                // start the google attachment service
                GoogleAttachmentWorker.scheduleWork(mActivity, needsTypeCheckOneTime, needsTypeCheckAll, "AttachmentCard.OnAttachmentAdded");
            }
        }
  }

    /**
     * Receives onViewVisible and, after the next layout pass, onDetailViewChanged from showData.
     */
    private DetailViewChangeListener mDetailViewListener;

    public void removeDetailViewListener() {
        // Clearing the listener also stops a layout callback that is already pending, because that
        // callback checks the field before using it.
        mDetailViewListener = null;
    }

    public void setDetailViewListener(DetailViewChangeListener detailViewListener) {
        this.mDetailViewListener = detailViewListener;
    }

    /**
     * Stores the context for the AsyncLoader path only. Unlike setItem, it does not recompute edit
     * mode, load attachments or touch any view.
     */
    public void setEventDetails(BaseAuthActivity activity, Fragment fragment, BaseItem item, BaseCollection col, DetailFragmentPageView pageView) {
        mActivity = activity;
        mFragment = fragment;
        mItem = item;
        mCollection = col;
        mPageView = pageView;
    }

    @Override
    public Result load(Context context, BaseItem item) {
        Result result = new Result();
        if (item instanceof Event) {
            // load existing attachments
            result.attachments = ((Event) item).getAttachments(mActivity);
            if (result.attachments == null) {
                result.attachments = new ArrayList<>();
            }
        }
        return result;
    }

    @Override
    public void showData(Result result) {
        if(result != null) {
            // Replaces the working list with the loaded one, dropping anything setAttachments had
            // appended before.
            mAttachments = result.attachments;
        }

        if (mDetailViewListener != null ) {
            mDetailViewListener.onViewVisible(this);

            // The listener waits for the next layout pass, so onDetailViewChanged sees the card
            // after its new content has been measured.
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    // Removing the listener first makes it fire only once, even though layout
                    // passes repeat.
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // check if listener exists, it could be removed at this point in execution path
                    if (mDetailViewListener != null) {
                        mDetailViewListener.onDetailViewChanged();
                    }
                }
            });
        }

        updateVisibilities();
        updateAttachmentItems();
        // get images in background
        for (Attachment a : mAttachments) {
            if (a != null) {
                new UpdateCardThumbnailsAsyncTask(mActivity, a, this, mBitmapSize).execute();
            }
        }
    }

    // returns whether the item has to be saved after attachments were added
    private boolean isSaveAttachmentToDescription(ArrayList<Attachment> attachments) {
        // Edit mode always returns false. Outside edit mode, a list of only Drive attachments
        // returns true unless the account type is "com.google", and any other mix returns true.
        // Example: a Drive-only list on a "com.google" account is not saved; a local file on the
        // same account is.
        if (mEditScreenMode || BaseUtil.hasOnlyGoogleDriveAttachment(attachments)) {
            // in edit mode nothing is saved here
            if (!mEditScreenMode && mItem != null) {
                if(!mItem.getAccountType().equals( "com.google" )){
                    return true;
                } else {
                    return false;
                }
            }
            return false;
        } else {
            // return true in all other cases
            return true;
        }
    }

    /**
     * Holds the list that load produces and showData consumes.
     */
    static class Result {
        ArrayList<Attachment> attachments;
    }

    // region GET DYNAMICALLY CREATED LAYOUTS

    public LinearLayout getLocalContainer() {
        // Returns the live container so callers can inspect or change the rows directly.
        return mLocalContainer;
    }

    public LinearLayout getDropboxContainer() {
        return mDropboxContainer;
    }

    public LinearLayout getGoogleDriveContainer() {
        return mGoogleDriveContainer;
    }

    // endregion

    public List<Attachment> getAttachments() {
        // Returns the field itself, so a caller that modifies the list changes what the card
        // renders on its next rebuild.
        return mAttachments;
    }

    protected boolean isAttendeeEvent(BaseItem item) {
        // True for two or more attendees, or for exactly one whose email differs from the account
        // name. Example: a single attendee equal to the own account gives false.
        return item instanceof Event && ((Event) item).getAttendees() != null && ((Event) item).getAttendees().size() > 0 && (((Event) item).getAttendees().size() != 1 || !((Event) item).getAttendees().get(0).getEmail().equals(item.getAccountName()));
    }

    protected boolean baseItemHasAttendees(BaseItem item) {
        // Same rule as isAttendeeEvent, except that a lone attendee with a null email counts as no
        // attendees instead of being compared.
        return (item instanceof Event) && ((Event) item).getAttendees() != null && ((Event) item).getAttendees().size() > 0 && (((Event) item).getAttendees().size() != 1 || (((Event) item).getAttendees().get(0)).getEmail() != null && !( (Event) item ).getAttendees().get( 0 ).getEmail().equals( item.getAccountName() ));
    }

    protected boolean baseItemCanAddAttachments(final BaseItem item){
        // Requires a modifiable item and fewer than 25 entries in mAttachments, duplicates
        // included. Example: 24 allows one more; 25 blocks adding.
        return item != null && item.isCanModify() && mAttachments.size() < 25; // at most 25 attachments
    }

    protected boolean baseItemIsNew(final BaseItem item){
        // An item without an id has not been saved yet, which here counts as new.
        return item != null && item.getId() == null;
    }
}
