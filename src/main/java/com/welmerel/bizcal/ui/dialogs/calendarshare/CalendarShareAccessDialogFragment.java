/*
 * Lets the user collect email addresses of people to share a calendar with and choose one access
 * role for all of them, inside a dialog hosted by a DialogActivity. onCreate restores the
 * calendar, role and user lists from saved state or from the arguments that createBundle wrote.
 * getContentView builds the list, role spinner, contact-pick button and permission hint, and
 * onActivityCreated then wires the text field (typing, Enter, suggestion picks, whole contact
 * groups). Every add path rejects emails that are already shared or already pending, then
 * refreshes the title, list height and list adapter. The positive button returns the pending users
 * as JSON plus the role with RESULT_OK, and the negative button returns RESULT_CANCELED.
 */
package com.welmerel.bizcal.ui.dialogs.calendarshare;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.welmerel.bizcal.data.api.acl.AclHelper;
import com.welmerel.bizcal.data.api.acl.AclRole;
import com.welmerel.bizcal.data.api.acl.AclUser;
import com.welmerel.bizcal.data.model.LinkedContact;
import com.welmerel.bizcal.data.model.events.CalendarModel;
import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.permissions.ContactsPermissionGroupHandler;
import com.welmerel.bizcal.permissions.PermissionGroup;
import com.welmerel.bizcal.permissions.PermissionGroupHandlerCallback;
import com.welmerel.bizcal.permissions.PermissionGroupHelper;
import com.welmerel.bizcal.ui.BaseDialogFragment;
import com.welmerel.bizcal.ui.content.ContactGroupLoaderAsyncTask;
import com.welmerel.bizcal.ui.content.ContactsEmailAdapter;
import com.welmerel.bizcal.ui.content.SimpleContact;
import com.welmerel.bizcal.ui.dialogs.DialogActivity;
import com.welmerel.bizcal.ui.dialogs.ProgressDialogFragment;
import com.welmerel.bizcal.ui.dialogs.TwoLinesSpinnerAdapter;
import com.welmerel.bizcal.util.FlurryUtil;
import com.welmerel.bizcal.util.PerformanceRatio;
import com.welmerel.bizcal.util.Util;
import com.welmerel.bizcal.view.IconImageButton;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CalendarShareAccessDialogFragment extends BaseDialogFragment implements View.OnClickListener, CalendarShareDialogListAdapter.OnRemoveClickedListener, PermissionGroupHandlerCallback, AdapterView.OnItemSelectedListener {

    private CalendarModel mCalendar;
    private AclRole mAclRole;
    /**
     * Users the dialog will share with; this list is returned by finish() and drives the title,
     * the list height and the adapter.
     */
    private List<AclUser> mAclUserList;
    /**
     * Users the calendar is already shared with; their emails are only used to disable suggestions
     * and reject duplicates, never returned.
     */
    private List<AclUser> mAclUserAlreadyShared;
    private CalendarShareDialogListAdapter mCalendarShareDialogListAdapter;
    private AutoCompleteTextView mAutoCompleteTextView;
    private ContactsEmailAdapter mContactsEmailAdapter;
    private FrameLayout mLayoutHintContactPermission;
    private ListView mListView;
    /**
     * Set only when a contact-group load is slow enough to show progress; the loader callbacks
     * null-check it because it stays null otherwise.
     */
    ProgressDialogFragment mProgressDialogFragment;

    /**
     * Arguments without a role: onCreate treats the serialized list as already-shared users and
     * starts with an empty pending list and the OWNER role.
     */
    public static Bundle createBundle(CalendarModel calendar, List<AclUser> usersAlreadyShared) {
        Bundle args = new Bundle();
        args.putParcelable("key.extra.calendar", calendar);
        args.putString("key.extra.already.shared.users", Util.getGson().toJson(usersAlreadyShared));
        return args;
    }

    /**
     * Arguments with a role: onCreate treats the serialized list, stored under the same key, as
     * the pending users to edit, and marks nothing as already shared.
     */
    public static Bundle createBundle(CalendarModel calendar, List<AclUser> users, AclRole aclRole) {
        Bundle args = new Bundle();
        args.putParcelable("key.extra.calendar", calendar);
        args.putString("key.extra.already.shared.users", Util.getGson().toJson(users));
        args.putString("key.extra.aclrole", aclRole.toString());
        return args;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (DialogActivity) getActivity();
        // Gson needs the generic list type captured through an anonymous TypeToken subclass,
        // because ArrayList<AclUser>.class cannot be written.
        Type type = new TypeToken<ArrayList<AclUser>>() {
        }.getType();
        // A recreated fragment reads its own saved keys, where the pending list sits under
        // "key.extra.aclusers". Only a fresh start reads the arguments and logs the open event.
        if (savedInstanceState != null) {
            mCalendar = savedInstanceState.getParcelable("key.extra.calendar");
            mAclRole = AclRole.fromString(savedInstanceState.getString("key.extra.aclrole"));
            String usersJson = savedInstanceState.getString("key.extra.aclusers");
            mAclUserList = Util.getGson().fromJson(usersJson, type);
            usersJson = savedInstanceState.getString("key.extra.already.shared.users");
            mAclUserAlreadyShared = Util.getGson().fromJson(usersJson, type);
        } else {
            Bundle argumentBundle = getArguments();
            if (argumentBundle != null) {
                mCalendar = argumentBundle.getParcelable("key.extra.calendar");
                String roleString = argumentBundle.getString("key.extra.aclrole");
                // The presence of a role string decides how the shared-users JSON is interpreted;
                // see the two createBundle overloads.
                if (!TextUtils.isEmpty(roleString)) {
                    mAclRole = AclRole.fromString(roleString);
                    String usersJson = argumentBundle.getString("key.extra.already.shared.users");
                    mAclUserList = Util.getGson().fromJson(usersJson, type);
                } else {
                    String usersJson = argumentBundle.getString("key.extra.already.shared.users");
                    mAclUserAlreadyShared = Util.getGson().fromJson(usersJson, type);
                }
            }
            // Covers the no-role branch and missing arguments, so a fresh dialog always has a role
            // and a non-null pending list.
            if (mAclRole == null) {
                mAclRole = AclRole.OWNER;
                mAclUserList = new ArrayList<>();
            }
            FlurryUtil.sendEvent("Features", "Share Calendars", "Share access dialog opened");
        }

        // A handler is created only when contacts access is missing and the user has not dismissed
        // the hint. getContentView shows the hint exactly when this handler is non-null.
        if (!PermissionGroupHelper.hasContactsPermission(mActivity) && !SettingsHelper.GoogleCalendarApi.hideShareCalendarContactPermissionHint(mActivity)) {
            mActivity.mContactsPermissionGroupHandler = new ContactsPermissionGroupHandler(mActivity, this);
        }
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_calendarshare_people, container, false);
        mLayoutHintContactPermission = (FrameLayout) rootView.findViewById(R.id.dialog_calendarshare_hint_contactpermission);
        // The hint text starts the permission request and the cancel icon hides the hint
        // permanently; both go through onClick.
        if (mActivity.mContactsPermissionGroupHandler != null) {
            mLayoutHintContactPermission.setVisibility(View.VISIBLE);
            ((TextView) rootView.findViewById(R.id.dialog_calendarshare_hint_contactpermission_textview)).setOnClickListener(this);
            ((ImageView) rootView.findViewById(R.id.dialog_calendarshare_hint_contactpermission_cancel)).setOnClickListener(this);
        } else {
            mLayoutHintContactPermission.setVisibility((View.GONE));
        }

        mCalendarShareDialogListAdapter = new CalendarShareDialogListAdapter(mActivity, true, null, this);
        mListView = (ListView) rootView.findViewById(R.id.calendar_share_access_list);
        mListView.setAdapter(mCalendarShareDialogListAdapter);

        // A restored or preset list is shown at once, with the height capped before the rows are
        // set.
        if (mAclUserList != null && mAclUserList.size() > 0) {
            adaptListViewHeight();
            mCalendarShareDialogListAdapter.setAclRuleListWithoutSorting(mAclUserList);
        }

        mAutoCompleteTextView = (AutoCompleteTextView) rootView.findViewById(R.id.calendar_share_access_autocomplete);

        Spinner spinner = (Spinner) rootView.findViewById(R.id.calendarshare_accesspermission_manager_spinner);
        TwoLinesSpinnerAdapter spinnerAdapter = new TwoLinesSpinnerAdapter(mActivity);
        initSpinnerItems(spinnerAdapter);
        spinner.setAdapter(spinnerAdapter);
        // The spinner position equals the role's ordinal, so initSpinnerItems must list roles in
        // AclRole declaration order.
        spinner.setSelection(mAclRole.ordinal());
        spinner.setOnItemSelectedListener(this);

        ImageButton imageButton = (IconImageButton) rootView.findViewById(R.id.calendar_share_access_autocomplete_pick_contact);
        // Picking from the system contacts needs read access, so the button is hidden without the
        // permission.
        if (PermissionGroupHelper.hasContactsPermission(mActivity)) {
            imageButton.setVisibility(View.VISIBLE);
            imageButton.setOnClickListener(this);
        } else {
            imageButton.setVisibility(View.GONE);
        }
        return rootView;
    }

    /**
     * Matches refreshTitle: with 2 users the plural text gets 2 as its quantity, and with 0 users
     * the plain title is used.
     */
    @Override
    public String getTitle(Resources resources) {
        int usersSize = mAclUserList.size();
        if (usersSize > 0) {
            return mActivity.getResources().getQuantityString(R.plurals.share_calendar_with_number_of_people, usersSize, usersSize);
        }
        return getString(R.string.share_calendar_with);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setNegativeButton(R.string.cancel, this);
        setPositiveButton(R.string.share_event, this);

        // Emails already shared or pending are passed in so the adapter can show them as disabled
        // suggestions.
        mContactsEmailAdapter = new ContactsEmailAdapter(mActivity, aclUserListsToStringList());
        mAutoCompleteTextView.setAdapter(mContactsEmailAdapter);
        mAutoCompleteTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Adds a valid address inserted as more than one character at a position past 1,
                // then clears the field. Single-character typing is left for Enter or the positive
                // button.
                if (start > 1 && count > 1 && !TextUtils.isEmpty(s) && AclHelper.isEmailValid(s.toString())) {
                    checkAndAddEmail(s.toString());
                    mAutoCompleteTextView.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Enter adds a valid address and clears the field, or shows an invalid-email toast.
        // Returning false leaves the key event unconsumed.
        mAutoCompleteTextView.setOnKeyListener((v, keyCode, event) -> {
            boolean result = false;
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                String enteredText = mAutoCompleteTextView.getText().toString();
                if (!TextUtils.isEmpty(enteredText)) {
                    if (AclHelper.isEmailValid(enteredText)) {
                        checkAndAddEmail(enteredText);
                        mAutoCompleteTextView.setText("");
                    } else {
                        Toast.makeText(mActivity, R.string.invalid_email, Toast.LENGTH_SHORT).show();
                    }
                }
            }
            return result;
        });

        // A suggestion row is either a single contact or a contact group. Clearing the text first
        // stops the selected row's text from staying in the field.
        mAutoCompleteTextView.setOnItemClickListener((parent, view, position, id) -> {
            Cursor selectedCursor = (Cursor) mContactsEmailAdapter.getItem(position);
            if (ContactsEmailAdapter.isCursorOfTypeContact(selectedCursor)) {
                mAutoCompleteTextView.setText("");
                checkAndAddContactFromCursor(selectedCursor);
                return;
            }
            if (ContactsEmailAdapter.isCursorOfTypeGroup(selectedCursor)) {
                mAutoCompleteTextView.setText("");
                // For group rows, column 2 is parsed as the member count for progress and
                // thresholds, and the int in column 0 is handed to the loader.
                final int contactCount = Integer.parseInt(selectedCursor.getString(2));
                ContactGroupLoaderAsyncTask contactGroupLoaderAsyncTask = new ContactGroupLoaderAsyncTask(mActivity, selectedCursor.getInt(0), new ContactGroupLoaderAsyncTask.ProgressListener() {
                    @Override
                    public void onProgressUpdate(Integer... values) {
                        if (mProgressDialogFragment != null) {
                            mProgressDialogFragment.updateProgress(values[0], contactCount);
                        }
                    }

                    @Override
                    public void onPostExecute(List<SimpleContact> resultList) {
                        if (mProgressDialogFragment != null) {
                            mProgressDialogFragment.dismissAllowingStateLoss();
                        }
                        addSimpleContacts(resultList);
                    }
                });
                // Progress is shown only for large groups relative to device speed. For example,
                // 25 contacts shows progress on LOW (over 10) but not on MEDIUM (over 30) or HIGH
                // (over 50).
                boolean showProgress = false;
                switch (PerformanceRatio.getDevicePerformance(mActivity)) {
                    case LOW:
                        if (contactCount > 10) {
                            showProgress = true;
                        }
                        break;
                    case MEDIUM:
                        if (contactCount > 30) {
                            showProgress = true;
                        }
                        break;
                    case HIGH:
                        if (contactCount > 50) {
                            showProgress = true;
                        }
                        break;
                }
                // Cancelling the progress dialog cancels the loader task, and its onPostExecute
                // dismisses the dialog before the loaded contacts are added.
                if (showProgress) {
                    mProgressDialogFragment = (ProgressDialogFragment) ProgressDialogFragment.showDialog(ProgressDialogFragment.class,
                            mActivity, ProgressDialogFragment.getExtras(contactCount, false),
                            mActivity.getString(R.string.loading_contacts),
                            R.string.cancel, R.string.ok, null, (DialogInterface.OnCancelListener) dialog ->
                                    contactGroupLoaderAsyncTask.cancel(true));
                }
                // The flag tells the loader whether to publish progress for the dialog that may
                // have been opened above.
                contactGroupLoaderAsyncTask.execute(showProgress);
            }
        });
        ((View) mAutoCompleteTextView.getParent()).requestFocus();
    }

    @Override
    public void onRemoveClicked(AclUser aclUser) {
        // Removes the first user with the same email. The break is required, because continuing
        // the for-each after remove would throw ConcurrentModificationException.
        for (AclUser user : mAclUserList) {
            if (aclUser.getEmail().equals(user.getEmail())) {
                mAclUserList.remove(user);
                break;
            }
        }
        mContactsEmailAdapter.setEmailsToDisable(aclUserListsToStringList());
        refreshTitle();
        adaptListViewHeight();
        mCalendarShareDialogListAdapter.setAclRuleListWithoutSorting(mAclUserList);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("key.extra.calendar", mCalendar);
        outState.putString("key.extra.aclrole", mAclRole.toString());
        // Saved under a key separate from the arguments so restoration in onCreate can tell
        // pending users from already-shared ones.
        outState.putString("key.extra.aclusers", Util.getGson().toJson(mAclUserList));
        outState.putString("key.extra.already.shared.users", Util.getGson().toJson(mAclUserAlreadyShared));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 33 is the request code used by the contact-pick button in onClick.
        if (requestCode == 33) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                Uri result = data.getData();
                Cursor cursor;
                if (result != null) {
                    ContentResolver cr = mActivity.getContentResolver();
                    if (cr != null) {
                        // Queries the picked URI with the adapter's contact projection, so
                        // checkAndAddContactFromCursor can read the same column positions.
                        cursor = cr.query(result, ContactsEmailAdapter.CURSOR_PROJECTION_CONTACTS, null, null, null);
                        if (cursor != null) {
                            if (cursor.moveToFirst()) {
                                checkAndAddContactFromCursor(cursor);
                            }
                            cursor.close();
                        }
                    }
                }
            }
        }
    }

    /**
     * Rejects emails already shared or pending. With contacts access, a matching contact supplies
     * name and photo; otherwise, or when no contact matches, the email doubles as the name. A null
     * cursor adds nothing.
     */
    private void checkAndAddEmail(String enteredText) {
        if (mContactsEmailAdapter.isItemDisabled(enteredText)) {
            Toast.makeText(mActivity, R.string.calendar_already_shared, Toast.LENGTH_SHORT).show();
            return;
        }
        if (PermissionGroupHelper.hasContactsPermission(mActivity)) {
            Cursor cursor = ContactsEmailAdapter.loadContactDataFromEmail(mActivity, enteredText);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    checkAndAddContactFromCursor(cursor);
                } else {
                    // No contact matched, so the raw address is added with itself as display name.
                    AclUser user = new AclUser();
                    user.setName(enteredText);
                    user.setEmail(enteredText);
                    addUserToList(user);
                }
                cursor.close();
            }
        } else {
            AclUser user = new AclUser();
            user.setName(enteredText);
            user.setEmail(enteredText);
            addUserToList(user);
        }
    }

    /**
     * Expects the contact projection's column order: 1 name, 2 email, 3 photo thumbnail URI. A
     * null cursor is ignored, and a disabled email only shows the already-shared toast.
     */
    private void checkAndAddContactFromCursor(Cursor selectedCursor) {
        if (selectedCursor != null) {
            String email = selectedCursor.getString(2);
            if (mContactsEmailAdapter.isItemDisabled(email)) {
                Toast.makeText(mActivity, R.string.calendar_already_shared, Toast.LENGTH_SHORT).show();
            } else {
                AclUser contact = new AclUser();
                contact.setName(selectedCursor.getString(1));
                contact.setEmail(email);
                contact.setPhotoThumbnailUri(selectedCursor.getString(3));
                addUserToList(contact);
            }
        }
    }

    /**
     * Contacts whose email is already shared or already in the list are skipped. The "already shared" toast appears
     * only when nothing was added, which includes an empty result list.
     */
    final void addSimpleContacts(List<SimpleContact> simpleContacts) {
        if (simpleContacts != null) {
            boolean userWasAdded = false;
            for (SimpleContact contact : simpleContacts) {
                // A contact is skipped if the adapter already disables its email, which covers
                // shared and pending users, or if it equals any pending user's email.
                boolean matchesAny = mContactsEmailAdapter.isItemDisabled(contact.getEmail());
                for (AclUser user : mAclUserList) {
                    if (user.getEmail().equals(contact.getEmail())) {
                        matchesAny = true;
                        break;
                    }
                }
                if (!matchesAny) {
                    mAclUserList.add(new AclUser(contact));
                    userWasAdded = true;
                }
            }
            if (!userWasAdded) {
                Toast.makeText(mActivity, R.string.calendar_already_shared, Toast.LENGTH_SHORT).show();
            } else {
                mContactsEmailAdapter.setEmailsToDisable(aclUserListsToStringList());
                refreshTitle();
                adaptListViewHeight();
                mCalendarShareDialogListAdapter.setAclRuleListWithoutSorting(mAclUserList);
                // Scrolling is posted so it runs after the adapter update has given the list its
                // new rows.
                mListView.post(() -> mListView.setSelection(mAclUserList.size() - 1));
            }
        }
    }

    /**
     * Duplicate emails are not added again, but the title, list height and rows are still
     * refreshed and the list scrolls to its last row.
     */
    private void addUserToList(AclUser refContact) {
        boolean contactContainsAlready = false;
        for (AclUser contact : mAclUserList) {
            if (refContact.getEmail().equals(contact.getEmail())) {
                contactContainsAlready = true;
                break;
            }
        }
        if (!contactContainsAlready) {
            mAclUserList.add(refContact);
            // The disabled set is rebuilt so the new email no longer appears as an available
            // suggestion.
            mContactsEmailAdapter.setEmailsToDisable(aclUserListsToStringList());
        }
        refreshTitle();
        adaptListViewHeight();
        mCalendarShareDialogListAdapter.setAclRuleListWithoutSorting(mAclUserList);
        // start post on UI-Thread to ensure that the list has a size
        mListView.post(() -> mListView.setSelection(mAclUserList.size() - 1));
    }

    /**
     * Updates the toolbar live with the same wording getTitle produced when the dialog opened.
     */
    private void refreshTitle() {
        int usersSize = mAclUserList.size();
        if (usersSize > 0) {
            getToolbar().setTitle(mActivity.getResources().getQuantityString(R.plurals.share_calendar_with_number_of_people, usersSize, usersSize));
        } else {
            getToolbar().setTitle(getString(R.string.share_calendar_with));
        }
    }

    private void adaptListViewHeight() {
        // More than 3 users caps the list at three small item heights; for instance, a 60 px item
        // gives 180 px and the rest scroll. Otherwise it wraps its content.
        if (mAclUserList.size() > 3) {
            float listItemHeight = mActivity.getResources().getDimension(R.dimen.dialog_calendar_share_list_item_small);
            int listHeight = (int) (listItemHeight * 3.0f);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, listHeight
            );
            mListView.setLayoutParams(params);
        } else {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            );
            mListView.setLayoutParams(params);
        }
    }

    @Override
    public void onClick(View v) {
        // The picker is limited to email entries, and its result comes back in onActivityResult
        // with request code 33.
        if (v.getId() == R.id.calendar_share_access_autocomplete_pick_contact) {
            Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
            contactPickerIntent.setType(ContactsContract.CommonDataKinds.Email.CONTENT_TYPE);
            startActivityForResult(contactPickerIntent, 33);
        } else if (v.getId() == R.id.dialog_calendarshare_hint_contactpermission_textview) {
            mActivity.mContactsPermissionGroupHandler.requestPermissionAfterEducation();
        } else if (v.getId() == R.id.dialog_calendarshare_hint_contactpermission_cancel) {
            mLayoutHintContactPermission.setVisibility(View.GONE);
            SettingsHelper.GoogleCalendarApi.setShareCalendarContactPermissionHintHidden(mActivity, true);
        } else if (v.getId() == R.id.dialog_positive_button) {
            // Text still in the field is validated and added before finishing, so a typed but
            // unconfirmed address is included in the result.
            if (mAutoCompleteTextView.getText() != null) {
                String enteredText = mAutoCompleteTextView.getText().toString();
                if (!TextUtils.isEmpty(enteredText)) {
                    if (AclHelper.isEmailValid(enteredText)) {
                        if (mContactsEmailAdapter.isItemDisabled(enteredText)) {
                            Toast.makeText(mActivity, R.string.calendar_already_shared, Toast.LENGTH_SHORT).show();
                        } else {
                            AclUser newUser = new AclUser();
                            newUser.setName(enteredText);
                            newUser.setEmail(enteredText);
                            addUserToList(newUser);
                        }
                        mAutoCompleteTextView.setText("");
                    } else {
                        Toast.makeText(mActivity, R.string.invalid_email, Toast.LENGTH_SHORT).show();
                    }
                }
            }
            // Runs whether or not the field held text, returning the pending list and role to the
            // host activity.
            finish();
        } else if (v.getId() == R.id.dialog_negative_button) {
            callFinish();
        }
    }

    @Override
    public void showSystemSettingsMessage(String[] permissionGroup, Intent intent) {
        // Once the user has to go to system settings for contacts access, the hint is hidden and
        // remembered as hidden.
        if (permissionGroup != null) {
            if (Arrays.equals(permissionGroup, PermissionGroup.CONTACTS)) {
                mLayoutHintContactPermission.setVisibility(View.GONE);
                SettingsHelper.GoogleCalendarApi.setShareCalendarContactPermissionHintHidden(mActivity, true);
            }
        }
    }

    @Override
    public void showRationaleMessage(String[] permissionGroup) {
        // has no effect here
    }

    @Override
    public void permissionGranted(String[] permissionGroup) {
        if (permissionGroup != null) {
            if (Arrays.equals(permissionGroup, PermissionGroup.CONTACTS)) {
                // Clearing the handler and hiding the hint ends the permission prompt for this
                // dialog.
                mActivity.mContactsPermissionGroupHandler = null;
                mLayoutHintContactPermission.setVisibility(View.GONE);

                if (mAclUserList != null && mAclUserList.size() > 0) {
                    // check for every item if there is maybe a contact

                    for (AclUser user : mAclUserList) {
                        // Newly readable contacts fill in name and photo for users added before
                        // access was granted; fields stay unchanged when the contact lacks them.
                        if (AclHelper.isEmailValid(user.getEmail())) {
                            LinkedContact linkedContact = AclHelper.getLinkedContactInformationForAclEmail(mActivity, user.getEmail());
                            if (linkedContact != null) {
                                if (linkedContact.getPhotoThumbUri() != null) {
                                    user.setPhotoThumbnailUri(linkedContact.getPhotoThumbUri());
                                }
                                if (!TextUtils.isEmpty(linkedContact.getName())) {
                                    user.setName(linkedContact.getName());
                                }
                            }
                        }
                    }
                    mCalendarShareDialogListAdapter.setAclRuleListWithoutSorting(mAclUserList);
                    // Runs directly rather than posted, because the list already holds these rows.
                    mListView.setSelection(mAclUserList.size() - 1);
                }
            }
        }
    }

    /**
     * Three parallel lists for the four roles: display name, description and short label. Their
     * order must match AclRole, because the spinner uses ordinals in both directions.
     */
    private void initSpinnerItems(TwoLinesSpinnerAdapter adapter) {
        List<String> firstLinesList = new ArrayList<>();
        firstLinesList.add(mActivity.getString(R.string.manager));
        firstLinesList.add(mActivity.getString(R.string.writer));
        firstLinesList.add(mActivity.getString(R.string.reader));
        firstLinesList.add(mActivity.getString(R.string.viewer));

        List<String> secondLinesList = new ArrayList<>();
        secondLinesList.add(mActivity.getString(R.string.acl_owner));
        secondLinesList.add(mActivity.getString(R.string.acl_writer));
        secondLinesList.add(mActivity.getString(R.string.acl_reader));
        secondLinesList.add(mActivity.getString(R.string.acl_free_busy));

        List<String> singleLineList = new ArrayList<>();
        singleLineList.add(mActivity.getString(R.string.acl_owner_short));
        singleLineList.add(mActivity.getString(R.string.acl_writer_short));
        singleLineList.add(mActivity.getString(R.string.acl_reader_short));
        singleLineList.add(mActivity.getString(R.string.acl_freebusy_short));

        adapter.setItems(firstLinesList, secondLinesList, singleLineList);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position maps straight to the AclRole constant with the same ordinal; the chosen role
        // applies to every pending user.
        mAclRole = AclRole.values()[position];
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Joins already-shared and pending emails, in that order. For example, shared [a@x] and
     * pending [b@y] give [a@x, b@y]. The result is null only when both lists are null.
     */
    private List<String> aclUserListsToStringList() {
        List<String> stringList = null;
        if (mAclUserAlreadyShared != null) {
            stringList = new ArrayList<>();
            for (AclUser user : mAclUserAlreadyShared) {
                stringList.add(user.getEmail());
            }
        }
        if (mAclUserList != null) {
            if (stringList == null) {
                stringList = new ArrayList<>();
            }
            for (AclUser user : mAclUserList) {
                stringList.add(user.getEmail());
            }
        }
        return stringList;
    }

    @Override
    public void callFinish() {
        // Cancelling returns no data, so the host receives neither users nor role.
        mActivity.finish(Activity.RESULT_CANCELED, null);
    }

    /**
     * The users go back as a JSON string under the same Gson serialization used for the arguments,
     * and the role goes back as its own extra.
     */
    private void finish() {
        Intent data = new Intent();
        data.putExtra("key.extra.users.to.share.calendar.with", Util.getGson().toJson(mAclUserList));
        data.putExtra("key.extra.aclrole.to.share", mAclRole);
        mActivity.finish(Activity.RESULT_OK, data);
    }

}
