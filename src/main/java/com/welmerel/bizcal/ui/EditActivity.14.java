package com.welmerel.bizcal.ui;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.transition.AutoTransition;
import android.transition.TransitionManager;
import android.util.TypedValue;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import com.android.timezonepicker.TimeZonePickerDialog;
import com.welmerel.bizcal.data.model.BaseCollection;
import com.welmerel.bizcal.data.model.BaseItem;
import com.welmerel.bizcal.data.model.LinkedContact;
import com.welmerel.bizcal.data.model.birthday.Birthday;
import com.welmerel.bizcal.data.model.events.EventAttendee;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.misc.AdListenerCallback;
import com.welmerel.bizcal.permissions.PermissionGroupHandlerCallback;
import com.welmerel.bizcal.ui.content.GetAddressFromLocationProviderAsyncTask;
import com.welmerel.bizcal.ui.dialogs.DialogActivity;
import com.welmerel.bizcal.ui.dialogs.HtmlLinkDialogFragment;
import com.welmerel.bizcal.ui.dialogs.ListPickerDialogFragment;
import com.welmerel.bizcal.ui.noos.BaseAuthActivity;
import com.welmerel.bizcal.ui.noos.authlistener.OnUserAddedListener;
import com.welmerel.bizcal.util.EventUtil;
import com.welmerel.bizcal.util.LunarDateTimeUtil;
import com.welmerel.bizcal.util.Util;
import com.welmerel.bizcal.util.attachments.BaseUtil;
import com.welmerel.bizcal.view.DelayedAutoCompleteTextView;
import com.welmerel.bizcal.view.IconImageButton;
import com.welmerel.bizcal.view.ObservableScrollView;
import com.welmerel.bizcal.view.RichEditText;
import com.welmerel.bizcal.view.TitleAutoCompletionAdapter;
import com.welmerel.bizcal.view.component.AttachmentCard;
import com.welmerel.bizcal.view.component.AttendeeCard;
import com.codetroopers.betterpickers.datepicker.DatePickerDialogFragment;
import com.dorderex.noos.auth.User;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;

@SuppressLint("ObsoleteSdkInt")
public class EditActivity extends BaseAuthActivity implements TimeZonePickerDialog.OnTimeZoneSetListener,
        DatePickerDialogFragment.DatePickerDialogHandler, PermissionGroupHandlerCallback,
        TitleAutoCompletionAdapter.ContactActionListener, Observer<List<User>>, OnUserAddedListener, AdListenerCallback,
        View.OnClickListener {

    private LinkedHashMap<String, Integer> mEventColorKeyMap;
    private int[] mEventColors;

    private AutoCompleteTextView mEventTitle;

    private android.icu.util.Calendar mLunarStartCalendar;

    private DelayedAutoCompleteTextView mEventLocation;

    private AttachmentCard mAttachmentCard;
    private AttendeeCard mAttendeeCard;

    private GetAddressFromLocationProviderAsyncTask mGetAddressFromLocationProviderAsyncTask;

    private boolean mShowLunarDates;

    private LinearLayout mContentContainer;
    private CardView mDescriptionLayout;
    private int mDescriptionLineCount;
    private Calendar mEndCalendar;
    private BaseItem mEvent;
    private RichEditText mEventDescription;
    private LinearLayout mHtmlToolbar;
    private OnEditActivityActionsListener mOnEditActivityActionsListener;
    private ObservableScrollView mScrollView;
    private BaseCollection mSelectedCollection;
    private Calendar mStartCalendar;
    private int mDescriptionLayoutHeight = 0;

    @Override
    public void onDialogDateSet(int reference, int year, int monthOfYear, int dayOfMonth) {

        // mEvent is cast to Birthday without a check, so this callback must only be reached while
        // a Birthday is being edited. For a birthday without a year, the picked year is discarded
        // and the stored year is kept.
        if (!((Birthday) mEvent).isWithYear()) {
            year = mStartCalendar.get(Calendar.YEAR);
        }

        // Start and end are moved to the same picked day. Each calendar keeps its own time of day.
        mStartCalendar.set(year, monthOfYear, dayOfMonth);
        mEndCalendar.set(year, monthOfYear, dayOfMonth);
        mEvent.setDtstart(mStartCalendar.getTimeInMillis());
        mEvent.setDtend(mEndCalendar.getTimeInMillis());

        // The lunar calendar (API 24+ only) is derived from the start after dtstart/dtend have
        // already been written, so the shift below never reaches the event.
        if (mShowLunarDates && Build.VERSION.SDK_INT >= 24) {
            if (!((Birthday) mEvent).isWithYear()) {
                int gregYear = mStartCalendar.get(Calendar.YEAR);
                long originTime = mStartCalendar.getTimeInMillis();
                // A yearless birthday is moved into the current Gregorian year before it is mapped
                // to the lunar date. For example, if the stored year is 5 behind the current one,
                // 5 years are added. The original millis are restored right after, so
                // mStartCalendar ends unchanged.
                mStartCalendar.add(Calendar.YEAR, LunarDateTimeUtil.getCurrentGregorianYear() - gregYear);
                mLunarStartCalendar.setTimeInMillis(mStartCalendar.getTimeInMillis());
                mStartCalendar.setTimeInMillis(originTime);
            } else {
                mLunarStartCalendar.setTimeInMillis(mStartCalendar.getTimeInMillis());
            }
        }

        updateRecurrenceRule();
        fillView();
    }

    @SuppressLint("MissingPermission")
    private void loadEventColors() {
        // If the collection yields no colour keys, GOOGLE_EVENT_COLORS is used instead. A null
        // account type counts as not local.
        mEventColorKeyMap = EventUtil.loadEventColorKeyMap(this, mSelectedCollection);
        if (mEventColorKeyMap.size() > 0) {
            mEventColors = EventUtil.getArrayFromEventColorMap(mEventColorKeyMap,
                    mSelectedCollection.getAccountType() != null &&
                            mSelectedCollection.getAccountType().equals(CalendarContract.ACCOUNT_TYPE_LOCAL));
        } else {
            mEventColors = EventUtil.GOOGLE_EVENT_COLORS;
        }
    }

    @Override
    public void onLinkContact(LinkedContact contact, String title) {
        mEventTitle.setText(title);
        setLinkedContactToEventAndFillView(contact, false);
        BaseUtil.showExtendedSnackbar(this, getString(R.string.contact_linked), -1);
    }

    @Override
    public void onInviteAttendee(EventAttendee attendee, String title) {
        mEventTitle.setText(title);
        mAttendeeCard.addAttendeeAndUpdateView(attendee);
        fillView();
        BaseUtil.showExtendedSnackbar(this, getString(R.string.atendee_added), -1);
    }

    public void setOnEditActivityActionsListener(OnEditActivityActionsListener listener) {
        mOnEditActivityActionsListener = listener;
    }

    @Override
    public void onAdClosedOrNotShown() {
        // The activity closes whether or not an ad was shown.
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    private void setupHtmlToolbar() {
        setupHtmlBold();
        setupHtmlItalic();
        setupHtmlUnderlined();
        setupHtmlList();
        setupHtmlOrderedList();
        setupHtmlLink();
        setupHtmlClearFormats();
    }

    /**
     * With true, the toolbar is hidden at once, without animation, and the card goes back to
     * WRAP_CONTENT. With false, the toolbar is shown again only if the description still has
     * focus.
     */
    private void removeHtmlToolbar(boolean resetDescriptionHeight) {
        if (resetDescriptionHeight) {
            mHtmlToolbar.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mDescriptionLayout.getLayoutParams();
            layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            mDescriptionLayout.setLayoutParams(layoutParams);
        } else {
            if (mEventDescription.hasFocus()) {
                fadeHtmlToolbar(true);
            }
        }
    }

    private void fadeHtmlToolbar(boolean showHtmlToolbar) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mDescriptionLayout.getLayoutParams();

        if (showHtmlToolbar) {

            AutoTransition slideToolbar = new AutoTransition();
            slideToolbar.setDuration(225);
            TransitionManager.beginDelayedTransition(mContentContainer, slideToolbar);
            // The height is the extended base plus one line height per text line, minus (toolbar
            // height − card bottom margin). For example, base 200 + 4 lines × 50 − (48 − 8) gives
            // 360.
            int descriptionHeight = (int) (getResources().getDimension(R.dimen.editevent_description_extended_height) + mEventDescription.getLineCount() * mEventDescription.getLineHeight() -
                    (getResources().getDimension(R.dimen.editevent_html_toolbar_height) - getResources().getDimension(R.dimen.detail_card_margin_bottom)));
            // The card never shrinks below mDescriptionLayoutHeight when the toolbar opens.
            layoutParams.height = Math.max(mDescriptionLayoutHeight, descriptionHeight);
            mDescriptionLayout.setLayoutParams(layoutParams);
            mHtmlToolbar.setVisibility(View.VISIBLE);
            // toolbar not laid out yet on phones: scroll to the description instead of requesting its rectangle
            if (mHtmlToolbar.getHeight() == 0 && !Util.isTablet(this)) {
                mScrollView.smoothScrollTo(0, mDescriptionLayout.getTop() - mDescriptionLayout.getHeight());
            } else {
                Rect rect = new Rect(mHtmlToolbar.getLeft(), mHtmlToolbar.getTop(), mHtmlToolbar.getRight(), mHtmlToolbar.getHeight());
                mHtmlToolbar.requestRectangleOnScreen(rect, false);
            }
        } else {
            AutoTransition slideToolbar = new AutoTransition();
            slideToolbar.setDuration(225);
            TransitionManager.beginDelayedTransition(mContentContainer, slideToolbar);
            layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            mDescriptionLayout.setLayoutParams(layoutParams);
            mHtmlToolbar.setVisibility(View.GONE);
        }
    }

    private void setupHtmlBold() {
        IconImageButton boldButton = (IconImageButton) findViewById(R.id.editevent_html_toolbar_bold);
        // Each button toggles its style: it applies the style when contains() is false for it and
        // removes it otherwise. The code passed to contains() must match the one updateHtmlToolbar
        // checks for the same position (0→1, 1→2, 2→3, 3→5, 4→8).
        boldButton.setOnClickListener(v -> {
            mEventDescription.bold(!mEventDescription.contains(1));
            updateHtmlToolbar(0, boldButton);
        });
    }

    private void setupHtmlItalic() {
        IconImageButton italicButton = (IconImageButton) findViewById(R.id.editevent_html_toolbar_italic);
        italicButton.setOnClickListener(v -> {
            mEventDescription.italic(!mEventDescription.contains(2));
            updateHtmlToolbar(1, italicButton);
        });
    }

    private void setupHtmlUnderlined() {
        IconImageButton underlineButton = (IconImageButton) findViewById(R.id.editevent_html_toolbar_underlined);
        underlineButton.setOnClickListener(v -> {
            mEventDescription.underline(!mEventDescription.contains(3));
            updateHtmlToolbar(2, underlineButton);
        });
    }

    private void setupHtmlList() {
        IconImageButton listButton = (IconImageButton) findViewById(R.id.editevent_html_toolbar_list);
        listButton.setOnClickListener(v -> {
            mEventDescription.bullet(!mEventDescription.contains(5));
            updateHtmlToolbar(3, listButton);
        });
    }

    private void setupHtmlOrderedList() {
        IconImageButton orderedListButton = (IconImageButton) findViewById(R.id.editevent_html_toolbar_ordered_list);
        orderedListButton.setOnClickListener(v -> {
            mEventDescription.ordered(!mEventDescription.contains(8));
            updateHtmlToolbar(4, orderedListButton);
        });
    }

    private void setupHtmlLink() {
        ((IconImageButton) findViewById(R.id.editevent_html_toolbar_link)).setOnClickListener(view -> showHtmlLinkDialog());
    }

    private void setupHtmlClearFormats() {
        ((IconImageButton) findViewById(R.id.editevent_html_toolbar_clear_formats)).setOnClickListener(view -> {
            mEventDescription.clearFormats();
            mEventDescription.cleanOrdered();
        });
    }

    /**
     * The selected text is offered as the link title. start is carried through the dialog (request
     * code 53) so the link can be placed relative to the old selection.
     */
    private void showHtmlLinkDialog() {
        int start = mEventDescription.getSelectionStart();
        int end = mEventDescription.getSelectionEnd();
        String selectedText = mEventDescription.getText().toString().substring(start, end);
        DialogActivity.open(EditActivity.this, 53, HtmlLinkDialogFragment.class, HtmlLinkDialogFragment.createBundle(selectedText, "", start));
    }

    private void applyLinkToDescription(String linkTitle, String linkUrl, int selectionStart) {
        // An empty URL leaves the description untouched.
        if (TextUtils.isEmpty(linkUrl)) {
            return;
        }
        if (!TextUtils.isEmpty(linkTitle)) {
            // The first match of the title at or after selectionStart becomes the link. If there
            // is none, the title is appended to the end and searched for again.
            int replacementStartIndex = mEventDescription.getEditableText().toString().indexOf(linkTitle, selectionStart);

            if (replacementStartIndex <= -1) {
                mEventDescription.setText(mEventDescription.getText().append(linkTitle));
                replacementStartIndex = mEventDescription.getEditableText().toString().indexOf(linkTitle, selectionStart);
            }
            mEventDescription.link(linkUrl, replacementStartIndex, replacementStartIndex + linkTitle.length());
            mEventDescription.setSelection(mEventDescription.getEditableText().toString().indexOf(linkTitle, selectionStart) + linkTitle.length());
        } else {
            // Without a title, the URL itself is appended and becomes the link text.
            mEventDescription.setText(mEventDescription.getText().append(linkUrl));
            int replacementStartIndex = mEventDescription.getEditableText().toString().indexOf(linkUrl, selectionStart);
            mEventDescription.link(linkUrl, replacementStartIndex, replacementStartIndex + linkUrl.length());
            mEventDescription.setSelection(selectionStart + linkUrl.length());
        }
    }

    /**
     * The card is resized by the change in line count times line height. For example, going from 3
     * to 5 lines at 40 px each adds 80 px. The first call, while the stored count is still 0, only
     * records the count.
     */
    private void updateDescriptionLayout() {
        if (mDescriptionLineCount != 0) {
            int increasedLineCount = mEventDescription.getLineCount() - mDescriptionLineCount;
            if (mDescriptionLineCount < mEventDescription.getLineCount()) {
                int descriptionHeight = mDescriptionLayout.getHeight() + mEventDescription.getLineHeight() * increasedLineCount;
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mDescriptionLayout.getLayoutParams();
                layoutParams.height = descriptionHeight;
                mDescriptionLayout.setLayoutParams(layoutParams);
            } else if (mDescriptionLineCount > mEventDescription.getLineCount()) {
                // increasedLineCount is negative here, so its negation is the number of lines
                // removed.
                int descriptionHeight = mDescriptionLayout.getHeight() - mEventDescription.getLineHeight() * (increasedLineCount * -1);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mDescriptionLayout.getLayoutParams();
                layoutParams.height = descriptionHeight;
                mDescriptionLayout.setLayoutParams(layoutParams);
            }
        }
        // A count of 0 (text not laid out yet) is never stored, so a later call still compares
        // against the last real count.
        if (mEventDescription.getLineCount() > 0) {
            mDescriptionLineCount = mEventDescription.getLineCount();
        }
    }

    public void updateHtmlToolbar(int position, IconImageButton button) {
        Drawable icon = button.getDrawable();
        // Position 5 maps to code 7, which no button set up here uses.
        boolean iconActivated = (position == 0 && mEventDescription.contains(1)) ||
                (position == 1 && mEventDescription.contains(2)) ||
                (position == 2 && mEventDescription.contains(3)) ||
                (position == 3 && mEventDescription.contains(5)) ||
                (position == 4 && mEventDescription.contains(8)) ||
                (position == 5 && mEventDescription.contains(7));
        // An active style shows a black icon on the rounded background. Otherwise the icon takes
        // the theme's iconColor and a borderless ripple.
        if (iconActivated) {
            Util.colorizeDrawable(icon, getResources().getColor(R.color.black));
            button.setBackground(ContextCompat.getDrawable(this, R.drawable
                    .bg_image_button_rounded_corner));
        } else {
            TypedValue typedValue = new TypedValue();
            getTheme().resolveAttribute(R.attr.iconColor, typedValue, true);
            Util.colorizeDrawable(icon, ContextCompat.getColor(this, typedValue.resourceId));
            getTheme().resolveAttribute(R.attr.selectableItemBackgroundBorderless, typedValue, true);
            button.setBackgroundResource(typedValue.resourceId);
        }
        button.setImageDrawable(icon);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // A pending or running address lookup is cancelled with interruption so that it does not
        // report into a destroyed activity. Finished tasks are left alone.
        if (mGetAddressFromLocationProviderAsyncTask != null) {
            if (mGetAddressFromLocationProviderAsyncTask.getStatus().equals(AsyncTask.Status.RUNNING) ||
                    mGetAddressFromLocationProviderAsyncTask.getStatus().equals(AsyncTask.Status.PENDING)) {
                mGetAddressFromLocationProviderAsyncTask.cancel(true);
            }
        }
    }


    public AttachmentCard getAttachmentCard() {
        return mAttachmentCard;
    }

    private void performGetAddressFromLocationServiceClick(ArrayList<String> addresses) {
        // null means no location service is available. An empty list means the lookup found
        // nothing.
        if (addresses == null) {
            BaseUtil.showExtendedSnackbar(this, getString(R.string.edit_activity_location_from_gps_error_enable_location_service), 0);
        } else if (addresses.size() == 0) {
            BaseUtil.showExtendedSnackbar(this, getString(R.string.edit_activity_location_from_gps_error), 0);
        } else if (addresses.size() == 1) {
            // A single address is filled in directly, with the cursor placed after its last
            // character.
            mEventLocation.setText(addresses.get(0));
            mEventLocation.setSelection(mEventLocation.getText().toString().length());
        } else {
            // Several addresses go to a list picker under request code 55.
            DialogActivity.open(EditActivity.this, 55,
                    ListPickerDialogFragment.class, ListPickerDialogFragment.createBundle(getString(R.string.location), addresses.toArray(
                            new String[0])));
        }
    }

    private void clearFocusOnEventTitle(int reference) {
        // Reference 26 keeps the focus on the title. A null title view is skipped.
        if (mEventTitle != null && reference != 26) {
            mEventTitle.clearFocus();
        }
    }

    @Override
    public void onUserAddedActivityResultOk() {
        //No action needed on activity result ok
    }

    /**
     * This listener is told whether the event was saved and gets the changed start, end, colour
     * and all-day state.
     */
    public interface OnEditActivityActionsListener {
        void onEditActivityEventSaved();

        void onEditActivityEventNotSaved();

        void onEventPropertiesChanged(Calendar startCalendar, Calendar endCalendar, int color, boolean allDay, boolean modifiedAllDay);
    }
}
