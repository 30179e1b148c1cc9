/*
 * Shows who a single calendar is shared with, as a list grouped by role, and lets the user add
 * people, change a person's role, remove a person and copy the calendar's shareable link. The
 * calendar comes in as a parcelable under "key.extra.calendar" and is saved back under the same
 * key, and rules are loaded only when its access level is at least 700. Adding and removing go
 * through child dialogs opened with request codes 236 and 237, and their results in
 * onActivityResult start insert or unshare calls on a lazily created GoogleCalendarApi. The API
 * reports back through onPreExecute, onPostExecute and onError keyed by an int type, which mark
 * rows pending, rebuild the adapter's list, or replace the list with an error text. Each list
 * rebuild also resizes the list view to fit its rows plus one header per distinct role present.
 */
package com.welmerel.bizcal.ui.dialogs.calendarshare;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.welmerel.bizcal.data.api.GoogleCalendarApi;
import com.welmerel.bizcal.data.api.GoogleCalendarAsyncTask;
import com.welmerel.bizcal.data.api.acl.AclHelper;
import com.welmerel.bizcal.data.api.acl.AclRole;
import com.welmerel.bizcal.data.api.acl.AclScopeType;
import com.welmerel.bizcal.data.api.acl.AclUser;
import com.welmerel.bizcal.data.model.events.CalendarModel;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.BaseDialogFragment;
import com.welmerel.bizcal.ui.dialogs.DialogActivity;
import com.welmerel.bizcal.ui.dialogs.MessageDialogFragment;
import com.welmerel.bizcal.util.FlurryUtil;
import com.welmerel.bizcal.util.Util;
import com.welmerel.bizcal.view.IconImageButton;
import com.google.api.services.calendar.model.Acl;
import com.google.api.services.calendar.model.AclRule;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class CalendarShareDialogFragment extends BaseDialogFragment implements View.OnClickListener,
        CalendarShareDialogListAdapter.OnEditClickedListener, CalendarShareDialogListAdapter.OnRemoveClickedListener,
        GoogleCalendarAsyncTask.AclListener {
    /**
     * Calendar whose sharing rules are shown; getTitle, inflateMenu, the link action and the
     * remove prompt all dereference it without a null check.
     */
    private CalendarModel mCalendar;
    /**
     * Shows both the forbidden text and any request error; inflateMenu reads its visibility, and
     * GONE is required for the link item to be shown.
     */
    private TextView mTextViewForbidden;
    private LinearLayout mListHeader;
    private StickyListHeadersListView mListView;
    private LinearLayout mLayoutLoading;

    /**
     * Created on first use by getGoogleCalendarApi, with this fragment passed to its constructor.
     */
    private GoogleCalendarApi mGoogleCalendarApi;
    /**
     * Holds the current rows; setAclRulesPending, setAclRule and the add button read them back
     * through getAclUsers.
     */
    private CalendarShareDialogListAdapter mCalendarShareDialogListAdapter;

    /**
     * The key must match the one read in onCreate and written in onSaveInstanceState.
     */
    public static Bundle createBundle(CalendarModel calendarModel) {
        Bundle b = new Bundle();
        b.putParcelable("key.extra.calendar", calendarModel);
        return b;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (DialogActivity) getActivity();
        // Saved state takes priority over the arguments, so a recreated fragment keeps the
        // calendar it saved, and the analytics event is sent only on first creation, not on
        // recreation.
        if (savedInstanceState != null) {
            mCalendar = savedInstanceState.getParcelable("key.extra.calendar");
        } else {
            if (getArguments() != null) {
                mCalendar = getArguments().getParcelable("key.extra.calendar");
            }

            FlurryUtil.sendEvent("Features", "Share Calendars", "Share dialog opened");
        }
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.dialog_calendarshare, container, false);

        mLayoutLoading = rootView.findViewById(R.id.calendar_share_loading_layout);

        // This fragment receives both the edit clicks and the remove clicks from the adapter.
        mCalendarShareDialogListAdapter = new CalendarShareDialogListAdapter(mActivity, false, this, this);
        mTextViewForbidden = rootView.findViewById(R.id.calendar_share_forbidden);
        // Starts hidden; setErrorMessageToView is the only place in this class that shows it
        // again.
        mTextViewForbidden.setVisibility(View.GONE);
        mListHeader = rootView.findViewById(R.id.calendar_share_header);

        IconImageButton addButton = rootView.findViewById(R.id.calendar_share_header_button);
        addButton.setOnClickListener(this);

        mListView = rootView.findViewById(R.id.calendar_share_list);
        mListView.setAdapter(mCalendarShareDialogListAdapter);

        return rootView;
    }

    @Override
    public String getTitle(Resources resources) {
        return mCalendar.getName();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The positive button routes to onClick, which closes the dialog with RESULT_OK.
        setPositiveButton(R.string.ok, this);

        if (mCalendar != null) {
            // At 700 or above the rule list is requested; below it, passing 0 shows the default
            // forbidden text. A null calendar leaves the view empty, with no request and no
            // message.
            if (mCalendar.getAccessLevel() >= 700) {
                firstLoad();
            } else {
                setErrorMessageToView(0);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putParcelable("key.extra.calendar", mCalendar);
    }

    @Override
    public void inflateMenu(Toolbar toolbar) {
        toolbar.inflateMenu(R.menu.dialog_calendarshare);
        MenuItem linkItem = toolbar.getMenu().findItem(R.id.calendar_share_link);
        if (linkItem != null) {
            // The link item shows only when the access level allows sharing and no error text is
            // visible; setErrorMessageToView also hides it if an error arrives later.
            linkItem.setVisible(mCalendar.getAccessLevel() >= 700 && mTextViewForbidden.getVisibility() == View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.calendar_share_link) {
            final String link = mCalendar.getShareableLink();
            // A calendar without a link gets only an error toast and no dialog.
            if (link != null) {
                //Show shareable link dialog
                SpannableStringBuilder messageSpannableString = new SpannableStringBuilder(getString(R.string.link_people_allow_access_calendar));
                messageSpannableString.append("\n\n");
                messageSpannableString.append(link);
                // The span covers only the appended link, because it starts at the total length
                // minus the link length: a 30 character message plus "\n\n" makes 32, and a 20
                // character link then spans 32 to 52.
                messageSpannableString.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.detail_card_link)), messageSpannableString.length() - link.length(), messageSpannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                AlertDialog alertDialog = new AlertDialog.Builder(mActivity)
                        .setTitle(R.string.shareable_link)
                        .setMessage(messageSpannableString)
                        .setCancelable(true)
                        .setPositiveButton(R.string.copy_to_clipboard, (dialog, which) -> {
                            // Both branches dismiss the dialog; the toast reports success, or an
                            // error when no clipboard service is returned.
                            ClipboardManager clipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText("label", link);
                            if (clipboard != null) {
                                clipboard.setPrimaryClip(clip);
                                dialog.dismiss();
                                Toast.makeText(mActivity, R.string.copied_to_clipboard, Toast.LENGTH_SHORT).show();
                            } else {
                                dialog.dismiss();
                                Toast.makeText(mActivity, R.string.error, Toast.LENGTH_SHORT).show();
                            }
                        })
                        .create();

                alertDialog.show();

                // The message view is looked up after show(), since the dialog's views are created
                // then. Tapping the text also copies the link but leaves the dialog open.
                View messageTextView = alertDialog.findViewById(android.R.id.message);

                if (messageTextView != null) {
                    messageTextView.setOnClickListener((View v) -> {
                        ClipboardManager clipboard1 = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip1 = ClipData.newPlainText("label", link);
                        if (clipboard1 != null) {
                            clipboard1.setPrimaryClip(clip1);
                            Toast.makeText(mActivity, R.string.copied_to_clipboard, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            } else {
                Toast.makeText(mActivity, R.string.error, Toast.LENGTH_SHORT).show();
            }

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.calendar_share_header_button) {
            CalendarShareAccessDialogFragment fragment = new CalendarShareAccessDialogFragment();
            // The access dialog gets the calendar and the adapter's current users, and its result
            // comes back to onActivityResult under request code 236.
            fragment.setArguments(CalendarShareAccessDialogFragment.createBundle(mCalendar, mCalendarShareDialogListAdapter.getAclUsers()));
            mActivity.changeFragment(fragment, "accessShareCalendar", 236);
        } else if (view.getId() == R.id.dialog_positive_button) {
            finish();
        }
    }

    @Override
    public void onEditClicked(View v, AclUser aclUser) {
        // The selected position indexes AclRole.values(), so the popup's rows must stay in the
        // enum's declaration order. The rule is changed in place and sent with aclRuleUpdate under
        // the user's rule id.
        PopupMenuTwoLinesAdapter.showAccessPermissionPopupMenu(mActivity, v, aclUser.getAclRole(), (AdapterView<?> parent, View view, int position, long id) -> {
            AclRole aclRole = AclRole.values()[position];
            if (aclRole != null) {
                AclRule aclRule = aclUser.getAclRule();
                aclRule.setRole(aclRole.toString());
                getGoogleCalendarApi().aclRuleUpdate(aclUser.getAclRuleId(), aclRule, this);
            }
            FlurryUtil.sendEvent("Features", "Share Calendars", "User changed access rights to calendar");
        });
    }

    @Override
    public void onRemoveClicked(AclUser aclUser) {
        String nameAndEmail;

        // The email is added in parentheses only when it exists and differs from the name: name N
        // with email E gives "<b>N (E)</b>", and name N without an email gives "<b>N</b>".
        if (aclUser.getEmail() != null && !aclUser.getEmail().equals(aclUser.getName())) {
            nameAndEmail = "<b>" + aclUser.getName() + " (" + aclUser.getEmail() + ")</b>";
        } else {
            nameAndEmail = "<b>" + aclUser.getName() + "</b>";
        }

        // The user is passed along as JSON, and the 237 branch of onActivityResult reads it back
        // from "untouched_value_1". Removal therefore works on that copy, not on the adapter's
        // row.
        DialogActivity.open(this, 237, MessageDialogFragment.class, MessageDialogFragment.createBundle(getString(R.string.unshare), getString(R.string.unshare_calendar_question, "<b>" + mCalendar.getName() + "</b>", nameAndEmail), getString(R.string.unshare), getString(R.string.cancel), true), Util.getGson().toJson(aclUser));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 236) {
            if (resultCode == Activity.RESULT_OK) {
                // The single chosen role is applied to every returned user before their rules are
                // built.
                AclRole aclRole = ((AclRole) data.getSerializableExtra("key.extra.aclrole.to.share"));
                String aclUserList = data.getStringExtra("key.extra.users.to.share.calendar.with");

                if (!TextUtils.isEmpty(aclUserList)) {
                    List<AclUser> aclUserArrayList = Util.getGson().fromJson(aclUserList, new TypeToken<ArrayList<AclUser>>() {
                    }.getType());

                    if (aclUserArrayList != null && aclUserArrayList.size() > 0) {
                        for (AclUser aclUser : aclUserArrayList) {
                            aclUser.setAclRole(aclRole);
                        }
                        // The new users are shown as pending before any insert is sent, so the
                        // list already holds them when each result arrives.
                        setAclRulesPending(aclUserArrayList);

                        for (AclUser aclUser : aclUserArrayList) {
                            AclRule aclRule = aclUser.getAclRule();
                            // Each rule gets a user scope whose value is the email; setAclRule
                            // later matches on this value to clear the pending state.
                            AclRule.Scope scope = new AclRule.Scope();
                            scope.setType(AclScopeType.USER.toString());
                            scope.setValue(aclUser.getEmail());
                            aclRule.setScope(scope);
                            // One insert request per user, so each result arrives separately
                            // through onPostExecute.
                            getGoogleCalendarApi().aclRuleInsert(aclRule, this);
                        }

                        new SharedUsersToHistoryAsyncTask(mActivity, aclUserArrayList).execute();

                        FlurryUtil.sendEvent("Features", "Share Calendars",
                                "New user(s) added to calendar");
                    }
                }
            }
        } else if (requestCode == 237) {
            if (resultCode == Activity.RESULT_OK) {
                // A missing "choice" extra counts as not confirmed, and nothing is removed.
                final boolean isConfirmed = data.getBooleanExtra("choice", false);
                if (isConfirmed) {
                    String aclUserString = data.getStringExtra("untouched_value_1");
                    if (aclUserString != null) {
                        AclUser aclUser = Util.getGson().fromJson(aclUserString, AclUser.class);
                        if (aclUser != null) {
                            getGoogleCalendarApi().aclRuleUnshare(aclUser.getAclRuleId(), this);

                            FlurryUtil.sendEvent("Features", "Share Calendars",
                                    "User(s) removed access from calendar");
                        }
                    }
                }
            }
        } else if (requestCode == 238) {
            // RESULT_OK reloads the rules from the start; any other result closes the dialog as
            // cancelled.
            if (resultCode == Activity.RESULT_OK) {
                firstLoad();
            } else {
                callFinish();
            }
        }
    }

    /**
     * Created once and reused for every later request made from this fragment.
     */
    private GoogleCalendarApi getGoogleCalendarApi() {
        if (mGoogleCalendarApi == null) {
            mGoogleCalendarApi = new GoogleCalendarApi(mActivity, this);
        }

        return mGoogleCalendarApi;
    }

    private void firstLoad() {
        // Only requests the list; the rows are built when the result reaches onPostExecute.
        getGoogleCalendarApi().aclRuleList(mCalendar, this);
    }

    @Override
    public void onPreExecute(int type, String id) {
        // Type 3 shows the loading layout; types 4 and 5 mark the row with the given id as
        // pending. Other types are ignored.
        switch (type) {
            case 3:
                mLayoutLoading.setVisibility(View.VISIBLE);
                break;
            case 4:
            case 5:
                mCalendarShareDialogListAdapter.setAclUserStatusPending(id);
                break;
            default:
                break;
        }
    }


    @Override
    public void onPostExecute(int type, String id, final Acl acl, final AclRule aclRule) {
        // Types 3 and 4 rebuild the whole list from the returned Acl, and type 3 also hides the
        // loading layout; types 5 and 6 update the one row that matches the returned rule.
        switch (type) {
            case 3:
                mLayoutLoading.setVisibility(View.GONE);
                setAcl(acl);
                break;
            case 4:
                setAcl(acl);
                break;
            case 5:
            case 6:
                setAclRule(aclRule);
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(Exception e, int type, AclRule aclRule, int errorMessageId) {
        // Types 4 and 5 clear every pending mark and type 6 removes the row for the rule before
        // the error is shown; setErrorMessageToView then hides the list either way.
        switch (type) {
            case 3:
                setErrorMessageToView(errorMessageId);
                break;
            case 4:
            case 5:
                mCalendarShareDialogListAdapter.removeAclUsersPendingStatus();
                setErrorMessageToView(errorMessageId);
                break;
            case 6:
                mCalendarShareDialogListAdapter.removeUser(aclRule);
                setErrorMessageToView(errorMessageId);
                break;
            default:
                break;
        }
    }

    private void setAcl(final Acl acl) {
        // Restores the list views, which an earlier error may have hidden.
        mTextViewForbidden.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);
        mListHeader.setVisibility(View.VISIBLE);

        if (acl != null) {
            List<AclUser> aclUserList = new ArrayList<>();
            // One header per distinct role: two owners and one reader give three rows and two
            // headers.
            int listHeaderSize = 0;
            boolean isOwnerHeaderAdded = false;
            boolean isWriterHeaderAdded = false;
            boolean isReaderHeaderAdded = false;
            boolean isFreeBusyReaderHeaderAdded = false;

            // Only user-scoped rules that are not groups become rows; other scopes, groups and
            // rules that convert to null are dropped.
            for (final AclRule aclRule : acl.getItems()) {
                AclUser aclUser = AclHelper.aclRuleToAclUser(mActivity, aclRule, mCalendar);
                if (aclUser != null) {
                    AclScopeType aclScopeType = AclScopeType.fromString(aclUser.getAclRuleScopeType());
                    if (aclScopeType == AclScopeType.USER && !aclUser.isGoogleGroup()) {
                        aclUserList.add(aclUser);

                        // There is no default case, so roles outside these four add a row but no
                        // header.
                        switch (aclUser.getAclRole()) {
                            case OWNER:
                                if (!isOwnerHeaderAdded) {
                                    listHeaderSize++;
                                    isOwnerHeaderAdded = true;
                                }
                                break;

                            case WRITER:
                                if (!isWriterHeaderAdded) {
                                    listHeaderSize++;
                                    isWriterHeaderAdded = true;
                                }
                                break;

                            case READER:
                                if (!isReaderHeaderAdded) {
                                    listHeaderSize++;
                                    isReaderHeaderAdded = true;
                                }
                                break;

                            case FREE_BUSY_READER:
                                if (!isFreeBusyReaderHeaderAdded) {
                                    listHeaderSize++;
                                    isFreeBusyReaderHeaderAdded = true;
                                }
                        }
                    }
                }
            }

            setListViewLayout(aclUserList, listHeaderSize);
            mCalendarShareDialogListAdapter.setAclRuleList(aclUserList);
        }
    }

    private void setAclRulesPending(List<AclUser> aclUserList) {
        mTextViewForbidden.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);
        mListHeader.setVisibility(View.VISIBLE);

        if (mCalendarShareDialogListAdapter != null && mCalendarShareDialogListAdapter.getAclUsers() != null) {
            // Works on a copy, so the new pending rows reach the adapter only through
            // setAclRuleList below.
            List<AclUser> aclUserListCache = new ArrayList<>(mCalendarShareDialogListAdapter.getAclUsers());
            // A null or empty input list changes nothing except the visibility set above.
            if (aclUserList != null && aclUserList.size() > 0) {
                for (AclUser aclUser : aclUserList) {
                    aclUser.setUserStateIsPendingDueToCalendarApiCall(true);
                    aclUserListCache.add(aclUser);
                }

                int listHeaderSize = 0;
                boolean isOwnerHeaderAdded = false;
                boolean isWriterHeaderAdded = false;
                boolean isReaderHeaderAdded = false;
                boolean isFreeBusyReaderHeaderAdded = false;

                for (AclUser aclUser : aclUserListCache) {
                    switch (aclUser.getAclRole()) {
                        case OWNER:
                            if (!isOwnerHeaderAdded) {
                                listHeaderSize++;
                                isOwnerHeaderAdded = true;
                            }
                            break;

                        case WRITER:
                            if (!isWriterHeaderAdded) {
                                listHeaderSize++;
                                isWriterHeaderAdded = true;
                            }
                            break;

                        case READER:
                            if (!isReaderHeaderAdded) {
                                listHeaderSize++;
                                isReaderHeaderAdded = true;
                            }
                            break;

                        case FREE_BUSY_READER:
                            if (!isFreeBusyReaderHeaderAdded) {
                                listHeaderSize++;
                                isFreeBusyReaderHeaderAdded = true;
                            }
                    }
                }

                setListViewLayout(aclUserListCache, listHeaderSize);
                mCalendarShareDialogListAdapter.setAclRuleList(aclUserListCache);
            }
        } else {
            // With no adapter list to extend, the error text replaces the list.
            setErrorMessageToView(R.string.request_failed);
        }
    }

    private void setAclRule(AclRule aclRule) {
        // Edits the adapter's own list in place, then passes the same list back to the adapter.
        List<AclUser> aclUserList = mCalendarShareDialogListAdapter.getAclUsers();
        if (aclUserList != null && aclUserList.size() > 0) {
            int listHeaderSize = 0;
            boolean isOwnerHeaderAdded = false;
            boolean isWriterHeaderAdded = false;
            boolean isReaderHeaderAdded = false;
            boolean isFreeBusyReaderHeaderAdded = false;

            for (AclUser aclUser: aclUserList) {
                // Every row whose email equals the rule's scope value takes the returned rule and
                // loses its pending mark. Headers are then recounted over the whole list.
                if (aclUser.getEmail().equals(aclRule.getScope().getValue())) {
                    aclUser.setAclRule(aclRule);
                    aclUser.setUserStateIsPendingDueToCalendarApiCall(false);
                }

                switch (aclUser.getAclRole()) {
                    case OWNER:
                        if (!isOwnerHeaderAdded) {
                            listHeaderSize++;
                            isOwnerHeaderAdded = true;
                        }
                        break;

                    case WRITER:
                        if (!isWriterHeaderAdded) {
                            listHeaderSize++;
                            isWriterHeaderAdded = true;
                        }
                        break;

                    case READER:
                        if (!isReaderHeaderAdded) {
                            listHeaderSize++;
                            isReaderHeaderAdded = true;
                        }
                        break;

                    case FREE_BUSY_READER:
                        if (!isFreeBusyReaderHeaderAdded) {
                            listHeaderSize++;
                            isFreeBusyReaderHeaderAdded = true;
                        }
                }
            }

            setListViewLayout(aclUserList, listHeaderSize);
            mCalendarShareDialogListAdapter.setAclRuleList(aclUserList);
        }
    }

    private void setListViewLayout(List<AclUser> aclUserList, int listHeaderSize) {
        LinearLayout.LayoutParams listViewLayoutParams = (LinearLayout.LayoutParams) mListView.getLayoutParams();
        if (aclUserList.size() > 0) {
            // itemHeight is the per-row item height and
            // headerHeight is the per-role header height. getDimension returns a float, and
            // the cast truncates it.
            int itemHeight = (int) mActivity.getResources().getDimension(R.dimen.dialog_calendar_share_list_item);
            int headerHeight = (int) mActivity.getResources().getDimension(R.dimen.dialog_calendar_share_list_item_header);
            // With rows of 60 and headers of 30, three rows under two roles give 3 * 60 + 2 * 30 =
            // 240.
            listViewLayoutParams.height = itemHeight * aclUserList.size() + headerHeight * listHeaderSize;
        } else {
            // An empty list fills the available space instead of collapsing to zero height.
            listViewLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        mListView.setLayoutParams(listViewLayoutParams);
        // The new height only takes effect after a layout pass.
        mListView.requestLayout();
    }

    public void setErrorMessageToView(int errorMessageId) {
        // 0 selects the default forbidden text; any other value is used as a string resource id.
        if (errorMessageId == 0) {
            mTextViewForbidden.setText(R.string.calendar_share_forbidden);
        } else {
            mTextViewForbidden.setText(errorMessageId);
        }
        mTextViewForbidden.setVisibility(View.VISIBLE);
        mLayoutLoading.setVisibility(View.GONE);
        mListView.setVisibility(View.GONE);
        mListHeader.setVisibility(View.GONE);

        // Hides the link item too, so the link is not offered while an error is shown.
        getToolbar().getMenu().findItem(R.id.calendar_share_link).setVisible(false);
    }

    @Override
    public void callFinish() {
        // Closes with RESULT_CANCELED; the private finish below closes with RESULT_OK instead.
        mActivity.finish(Activity.RESULT_CANCELED, null);
    }

    private void finish() {
        mActivity.finish(Activity.RESULT_OK, null);
    }

}
