/*
 * Feeds a sticky-header list with two sections: first the BaseCollection array (calendars, task
 * lists, groups, and entries with a null id that render as "add" rows), then the birthday account
 * list. Positions below mItems.length index the array; higher positions index the birthday list,
 * offset by mItems.length. getItemViewType, getView, getHeaderId and getHeaderView all depend on
 * this split. Row clicks change visibility or favorite state on the model, save it, and update the
 * favorite bar adapter. Add rows and edit buttons open dialogs through DialogActivity, hosted by
 * the fragment. Headers group rows by account, show whether a sync is active, and can offer
 * account removal.
 */
package com.welmerel.bizcal.ui.content.manage;

import android.accounts.Account;
import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.welmerel.bc2contract.TasksContract;
import com.welmerel.bizcal.data.birthday.UpdateBirthdaysJobService;
import com.welmerel.bizcal.data.model.BaseCollection;
import com.welmerel.bizcal.data.model.CollectionGroup;
import com.welmerel.bizcal.data.model.birthday.BirthdayAccount;
import com.welmerel.bizcal.data.model.events.CalendarModel;
import com.welmerel.bizcal.data.model.tasks.Tasklist;
import com.welmerel.bizcal.data.ops.CalendarFeatures;
import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.data.sync.DeleteUnusedDataJobIntentService;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.FavoriteBarFragment;
import com.welmerel.bizcal.ui.MainActivity;
import com.welmerel.bizcal.ui.content.BirthdayFragment;
import com.welmerel.bizcal.ui.dialogs.CalendarEditDialogFragment;
import com.welmerel.bizcal.ui.dialogs.CollectionGroupDialogFragment;
import com.welmerel.bizcal.ui.dialogs.DialogActivity;
import com.welmerel.bizcal.ui.dialogs.HolidaysDialogFragment;
import com.welmerel.bizcal.ui.dialogs.SchoolHolidaysDialogFragment;
import com.welmerel.bizcal.util.NetworkUtil;
import com.welmerel.bizcal.util.Util;
import com.welmerel.bizcal.view.ColorCheckbox;
import com.welmerel.bizcal.view.IconImageView;
import com.welmerel.bizcal.view.IconTextView;
import com.welmerel.bizcal.view.component.ContentLoadingProgressBar;
import com.dorderex.noos.auth.User;
import com.dorderex.noos.auth.UserService;
import com.dorderex.noos.auth.UserType;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

class ManageFragmentAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    /**
     * The four view type values. getViewTypeCount returns 4 to match them, so the list only
     * recycles a row into a view of the same type, and getView can trust convertView's layout.
     */
    private static final int TYPE_COLLECTION = 0;
    private static final int TYPE_ADD_COLLECTION = 1;
    private static final int TYPE_BIRTHDAY_ACCOUNT = 2;
    private static final int TYPE_ADD_BIRTHDAY_ACCOUNT = 3;

    /**
     * Static, so it is shared by every adapter instance and survives setItems calls. It only
     * grows: setItems keeps the larger value, and starring a collection increments it. Starting at
     * -1 means the first star ever given gets position 0 when no larger value was passed in.
     */
    private static int sMaxFavoritePosition = -1;

    /**
     * Both flags are set to true in the constructor and not changed elsewhere in this class;
     * bindView reads them to show or hide the edit and favorite buttons.
     */
    private boolean mShowEditButton;
    private boolean mShowFavButton;

    private LayoutInflater mInflater;
    private BaseCollection[] mItems;
    private List<BirthdayAccount> mBirthdayAccounts;
    /**
     * These hold color resource ids resolved from theme attributes, not color values; bindView
     * turns them into colors with ContextCompat.getColor.
     */
    private int mTextColorActivated;
    private int mTextColorDeactivated;
    private Drawable mIconStarOutline;
    private Drawable mIconStar;
    private boolean mRightToLeftLayout;
    private Drawable mIcAdd;
    private Drawable mIcAddAccount;
    /**
     * Resource id of the theme's selectableItemBackground, set on add rows so they show touch
     * feedback.
     */
    private int mBackgroundTouch;
    private FavoriteBarFragment.FavoriteBarAdapter mFavoriteBarAdapter;

    private MainActivity mActivity;
    private ManageFragment mFragment;

    @SuppressLint("ObsoleteSdkInt")
    ManageFragmentAdapter(MainActivity activity, ManageFragment fragment, FavoriteBarFragment.FavoriteBarAdapter favoriteBarAdapter) {
        this.mShowEditButton = true;
        this.mShowFavButton = true;
        this.mActivity = activity;
        this.mFragment = fragment;
        this.mFavoriteBarAdapter = favoriteBarAdapter;

        // The right-to-left check is done once here and reused by every bind, instead of being
        // repeated per row.
        mInflater = LayoutInflater.from(mActivity);
        mRightToLeftLayout = Util.isRightToLeft(activity);

        Drawable icAdd = ContextCompat.getDrawable(activity, R.drawable.ic_add_24dp);
        Util.getThemeDrawable(activity, icAdd);
        mIcAdd = icAdd;
        Drawable icAddAccount = ContextCompat.getDrawable(activity, R.drawable.ic_adduser_24dp);
        Util.getThemeDrawable(activity, icAddAccount);
        mIcAddAccount = icAddAccount;

        // One TypedValue is reused for three attributes. Each resolveAttribute call overwrites it,
        // so its resourceId must be read right after each call, before the next lookup.
        TypedValue tv = new TypedValue();
        mActivity.getTheme().resolveAttribute(R.attr.detail_event_title, tv, true);
        mTextColorActivated = tv.resourceId;
        mActivity.getTheme().resolveAttribute(R.attr.detail_card_headline, tv, true);
        mTextColorDeactivated = tv.resourceId;

        Drawable iconStarOutline = ContextCompat.getDrawable(activity, R.drawable.ic_star_outline_24dp);
        Util.getThemeDrawable(activity, iconStarOutline);
        mIconStarOutline = iconStarOutline;
        Drawable iconStar = ContextCompat.getDrawable(activity, R.drawable.ic_star_24dp);
        Util.getThemeDrawable(activity, iconStar);
        mIconStar = iconStar;

        mActivity.getTheme().resolveAttribute(R.attr.selectableItemBackground, tv, true);
        mBackgroundTouch = tv.resourceId;
    }

    /** @param maxFavoritePosition the actual favorite position or -1 to leave the old one */
    void setItems(BaseCollection[] items, int maxFavoritePosition) {
        // Passing -1 keeps the stored maximum. For example, setItems(items, 3) followed by
        // setItems(items, -1) leaves 3, and the next star then gets position 4.
        sMaxFavoritePosition = Math.max(maxFavoritePosition, sMaxFavoritePosition);
        mItems = items;
        notifyDataSetChanged();
    }

    BaseCollection[] getItems() {
        return mItems;
    }

    void setBirthdayAccounts(List<BirthdayAccount> birthdayAccounts) {
        mBirthdayAccounts = birthdayAccounts;
        // Gives mItems a value when birthday accounts arrive before any collections, because
        // getItem, getItemViewType and getHeaderId read mItems.length without a null check.
        if (mItems == null) {
            mItems = new BaseCollection[]{};
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // This is the only index method that tolerates null lists. The total is collections plus
        // birthday accounts, and the others use the same order.
        int countEvents = mItems != null ? mItems.length : 0;
        int countBirthday = mBirthdayAccounts != null ? mBirthdayAccounts.size() : 0;
        return countEvents + countBirthday;
    }

    @Override
    public Object getItem(int position) {
        // Example of the split: with 5 collections, position 6 maps to birthday account index 1.
        if (position < mItems.length) {
            return mItems[position];
        } else {
            return mBirthdayAccounts.get(position - mItems.length);
        }
    }

    @Override
    public long getItemId(int position) {
        if (position < mItems.length) {
            // Row ids come from the model's hashCode, and hasStableIds promises they stay stable.
            // Two models with equal hash codes therefore share one id.
            return mItems[position].hashCode();
        } else {
            return mBirthdayAccounts.get(position - mItems.length).hashCode();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A collection with a null id, or a birthday account with a null type, is treated as an
        // "add" row rather than real data.
        if (position < mItems.length) {
            if (mItems[position].getId() != null) {
                return TYPE_COLLECTION;
            } else {
                return TYPE_ADD_COLLECTION;
            }
        } else {
            if (mBirthdayAccounts.get(position - mItems.length).getType() != null) {
                return TYPE_BIRTHDAY_ACCOUNT;
            } else {
                return TYPE_ADD_BIRTHDAY_ACCOUNT;
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // The layout is only chosen when nothing can be recycled. Both add types share the add
        // layout, birthday accounts use the account layout, and collections use the item layout.
        if (view == null) {
            int type = getItemViewType(position);
            int layoutId = R.layout.fragment_manage_item;
            if (type == TYPE_ADD_COLLECTION || type == TYPE_ADD_BIRTHDAY_ACCOUNT) {
                layoutId = R.layout.fragment_manage_addcalendar;
            } else if (type == TYPE_BIRTHDAY_ACCOUNT) {
                layoutId = R.layout.fragment_manage_account;
            }
            view = mInflater.inflate(layoutId, parent, false);
        }

        // The type is computed again because the branch above only runs for freshly inflated
        // views, while binding must happen for recycled ones too.
        int type = getItemViewType(position);
        Object item = getItem(position);

        if (type == TYPE_BIRTHDAY_ACCOUNT) {
            bindBirthdayAccountView((BirthdayAccount) item, view);
        } else if (type == TYPE_COLLECTION) {
            bindView((BaseCollection) item, view);
        } else {
            bindAddView(position, item, view);
        }

        return view;
    }

    @SuppressLint("ObsoleteSdkInt")
    private void bindBirthdayAccountView(final BirthdayAccount account, View view) {
        ImageView icon = view.findViewById(R.id.manage_account_icon);
        TextView title = view.findViewById(R.id.manage_account_name);
        ImageView removeIcon = view.findViewById(R.id.manage_account_remove);

        // setTextDirection exists only from API 17, so older devices keep the default direction.
        if (mRightToLeftLayout && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            title.setTextDirection(View.TEXT_DIRECTION_RTL);
        }

        title.setText(account.getName(mActivity));

        // A named, visible account shows the remove icon; otherwise the plain account icon is
        // shown instead.
        if (account.getName() != null && account.isVisible()) {
            icon.setVisibility(View.GONE);
            removeIcon.setVisibility(View.VISIBLE);
        } else {
            icon.setVisibility(View.VISIBLE);
            removeIcon.setVisibility(View.GONE);
        }

        // Click listener
        view.setOnClickListener(view1 -> {
            // The click flips visibility and saves the account, but it changes no view here. The
            // icons only change when getView binds this row again.
            account.setVisible(!account.isVisible());
            account.save(mActivity);
        });
    }

    private void bindAddView(final int position, final Object item, View view) {

        // Makes the whole header clickable
        LinearLayout addLayout = view.findViewById(R.id.manage_header_additem_layout);
        // Add rows start out clickable. The birthday branches below may turn this off, and the
        // click listener at the end is attached only if the row is still clickable.
        addLayout.setClickable(true);
        addLayout.setBackgroundResource(mBackgroundTouch);

        IconImageView addIcon = view.findViewById(R.id.manage_header_additem_icon);
        // The icon is reset on every bind because a recycled view may still have it hidden or
        // swapped for the add-account icon from an earlier row.
        addIcon.setImageDrawable(mIcAdd);
        addIcon.setVisibility(View.VISIBLE);

        IconTextView addText = view.findViewById(R.id.manage_header_additem_text);

        if (item instanceof Tasklist) {

            final Tasklist tasklist = (Tasklist) item;
            // All-caps is set in every branch, since a recycled view keeps whatever value the
            // previous row left on it.
            addText.setAllCaps(true);

            // Only a task list whose account type equals the local account type gets the local
            // label.
            if (tasklist.getAccountType() != null && tasklist.getAccountType().equals(CalendarContract.ACCOUNT_TYPE_LOCAL)) {
                addText.setText(R.string.add_new_local_tasklist);
            } else {
                addText.setText(R.string.add_new_tasklist);
            }
        } else if (item instanceof CalendarModel) {

            final CalendarModel calendar = (CalendarModel) item;
            addText.setAllCaps(true);

            // Because && binds tighter than ||, this reads: local account type, or the account
            // cannot insert calendars. Inside, the label is picked by account type and by name
            // prefix. For example, a "com.google" calendar for which canInsertCalendars returns
            // false still gets the Google label from the first inner branch.
            if (calendar.getAccountType() != null && calendar.getAccountType().equals(CalendarContract.ACCOUNT_TYPE_LOCAL)
                    || !CalendarFeatures.canInsertCalendars(calendar.getAccountName(), calendar.getAccountType())) {
                if (calendar.getAccountType() != null && calendar.getAccountType().equals("com.google")) {
                    addText.setText(R.string.add_new_google_calendar);
                } else if (calendar.getAccountType() != null && calendar.getAccountType().equals(CalendarContract.ACCOUNT_TYPE_LOCAL) && calendar.getAccountName() != null && calendar.getAccountName().startsWith("holidays_account")) {
                    addText.setText(R.string.add_new_holidays_calendar);
                } else if (calendar.getAccountType() != null && calendar.getAccountType().equals(CalendarContract.ACCOUNT_TYPE_LOCAL) && calendar.getAccountName() != null && calendar.getAccountName().startsWith("school_holidays")) {
                    addText.setText(R.string.add_school_holidays_calendar);
                } else {
                    addText.setText(R.string.add_new_local_calendar);
                }
            } else {
                addText.setText(R.string.add_new_google_calendar);
            }
        } else if (item instanceof CollectionGroup) {
            // GROUP
            if (position == getCount() - 2) {
                addText.setText(R.string.group_hint);
                addIcon.setVisibility(View.GONE);
                addText.setAllCaps(false);
            } else {
                addText.setText(R.string.add_new_group);
                addText.setAllCaps(true);
            }
        } else if (position < getCount() - 1) {

            // BIRTHDAYS
            if (item instanceof BirthdayAccount) {
                // Birthday add rows above the last row are never clickable and lose the touch
                // background, so no listener is attached to them. Their text depends on whether
                // the birthday calendar already exists.
                if (SettingsHelper.Birthday.isBirthdayCalendarCreated(mActivity)) {
                    addText.setText(mActivity.getString(R.string.select_accounts));
                    addLayout.setClickable(false);
                    addLayout.setBackground(null);
                } else {
                    addText.setText(Util.fromHtml(mActivity.getString(R.string.add_birthday_calendar_description)));
                    addText.setAllCaps(false);
                    addLayout.setClickable(false);
                    addLayout.setBackground(null);
                }
            }
            // The icon is hidden for every row in this branch, whatever its item type.
            addIcon.setVisibility(View.GONE);
        } else {
            // BIRTHDAYS
            if (item instanceof BirthdayAccount) {
                // Account
                if (!TextUtils.equals("tasklists.add.accounts.placeholder.id", ((BirthdayAccount) item).getId())) {
                    // Accounts
                    if (SettingsHelper.Birthday.isBirthdayCalendarCreated(mActivity)) {
                        // On the last row, a birthday account with a real id shows the show/hide
                        // text without an icon once the calendar exists. Before that, it shows the
                        // add-calendar text with the add icon.
                        addText.setText(R.string.birthdays_show_hide);
                        addIcon.setVisibility(View.GONE);
                    } else {
                        addText.setText(R.string.add_birthday_calendar);
                    }
                } else {
                    // Placeholder
                    addText.setText(mActivity.getString(R.string.add_account_description));
                    // The placeholder id marks the row that invites adding an account, so it swaps
                    // in the add-account icon.
                    addIcon.setImageDrawable(mIcAddAccount);
                }
            }
        }

        // Click handling
        if (addLayout.isClickable()) {
            // Actions are checked in order: a birthday account without a birthday calendar starts
            // the update job; then collections are routed by account type and name; then the last
            // birthday row either navigates or asks to add an account.
            addLayout.setOnClickListener(v -> {

                // The job is enqueued with true and the method returns at once, so none of the
                // branches below run for this click.
                if (item instanceof BirthdayAccount && !SettingsHelper.Birthday.isBirthdayCalendarCreated(mActivity)) {
                    UpdateBirthdaysJobService.enqueueWork(mActivity, true);
                    return;
                }

                if (item instanceof BaseCollection) {
                    BaseCollection collection = (BaseCollection) item;

                    if (collection.getAccountType() != null && collection.getAccountType().equals("collection_groups")) {
                        // Add group
                        int groupPosition = getCount() - 1;
                        // Example: with two rows where the first has a null id, getCount() - 1
                        // would be 1, so the position given to the group dialog is reset to 0.
                        if (groupPosition == 1 && ((BaseCollection) getItem(0)).getId() == null) {
                            // empty
                            groupPosition = 0;
                        }
                        Bundle args = CollectionGroupDialogFragment.createBundle(collection.getId(),
                                groupPosition);
                        DialogActivity.open(mFragment, 332, CollectionGroupDialogFragment.class, args);
                    } else if (collection.getAccountType() != null && collection.getAccountType().equals(CalendarContract.ACCOUNT_TYPE_LOCAL) && collection.getAccountName() != null && collection.getAccountName().startsWith("holidays_account")) {
                        // Add holidays calendar
                        Bundle args = HolidaysDialogFragment.createBundle(false);
                        // Holidays and school holidays calendars are recognised by local account
                        // type plus name prefix, and each opens its own dialog with
                        // createBundle(false).
                        DialogActivity.open(mFragment, 1440, HolidaysDialogFragment.class, args);
                    } else if (collection.getAccountType() != null && collection.getAccountType().equals(CalendarContract.ACCOUNT_TYPE_LOCAL) && collection.getAccountName() != null && collection.getAccountName().startsWith("school_holidays")) {
                        // Add school holidays calendar
                        Bundle args = SchoolHolidaysDialogFragment.createBundle(false);
                        DialogActivity.open(mFragment, 1441, SchoolHolidaysDialogFragment.class, args);
                    } else if (item instanceof CalendarModel && collection.getAccountType() != null && collection.getAccountType().equals("com.google")) {
                        // Creating a calendar on a "com.google" account needs a network
                        // connection. Without one, only a long toast is shown and no dialog opens.
                        if (NetworkUtil.checkNetworkConnection(mActivity)) {
                            // The last flag is true whenever the activity's user view model
                            // returns a non-null Google Drive user list.
                            Bundle args = CalendarEditDialogFragment.createBundle(
                                    collection,
                                    false,
                                    null,
                                    mActivity.mUserServiceViewModel.getGoogleDriveUsers() != null);
                            DialogActivity.open(mFragment, 325, CalendarEditDialogFragment.class, args);

                        } else {
                            Toast.makeText(mActivity, R.string.connect_to_create_calendar, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        // Every other collection opens the same edit dialog, but with a different
                        // number than the network-checked path above.
                        Bundle args = CalendarEditDialogFragment.createBundle(
                                collection,
                                false,
                                null,
                                mActivity.mUserServiceViewModel.getGoogleDriveUsers() != null);
                        DialogActivity.open(mFragment, 326, CalendarEditDialogFragment.class, args);
                    }
                } else if (position == (getCount() - 1)) {
                    // BIRTHDAYS
                    if (item instanceof BirthdayAccount && !TextUtils.equals("tasklists.add.accounts.placeholder.id", ((BirthdayAccount) item).getId())) {
                        // Show accounts
                        Bundle args = BirthdayFragment.getBundle(null, true);
                        // A birthday account with a real id opens the birthday screen with a
                        // BirthdayFragment bundle. The placeholder row asks the fragment to add an
                        // account instead.
                        mActivity.changeNavigation(9, true, true, args);
                    } else {
                        // Show add accounts dialog
                        mFragment.addTaskAccount();
                    }
                }
            });
        }
    }


    @SuppressLint("ObsoleteSdkInt")
    private void bindView(BaseCollection collection, View view) {

        ColorCheckbox checkBox = view.findViewById(R.id.manage_item_checkbox);
        TextView name = view.findViewById(R.id.manage_item_name);
        ImageButton favoriteButton = view.findViewById(R.id.manage_item_favorite);
        ImageButton showEditDialogButton = view.findViewById(R.id.manage_item_edit);

        // In right-to-left mode the row also gets padding only on the end side, sized from
        // agenda_item_padding, with the start padding set to zero.
        if (mRightToLeftLayout && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            name.setTextDirection(View.TEXT_DIRECTION_RTL);
            LinearLayout layout = view.findViewById(R.id.manage_item_layout);
            int paddingRight = (int) mActivity.getResources().getDimension(R.dimen.agenda_item_padding);
            layout.setPaddingRelative(0, layout.getPaddingTop(), paddingRight, layout.getPaddingBottom());
        }
        showEditDialogButton.setVisibility(mShowEditButton ? View.VISIBLE : View.GONE);
        name.setText(collection.getName());
        // The text color reflects visibility, using the resource ids resolved in the constructor.
        checkBox.setTextColor(ContextCompat.getColor(mActivity,
                collection.isVisible() ? mTextColorActivated : mTextColorDeactivated));
        checkBox.setBackgroundColor(collection.getColor());
        checkBox.setCheckboxSize(
                mActivity.getResources().getDimensionPixelSize(R.dimen.manage_calendar_checkbox));
        checkBox.setChecked(collection.isVisible());

        //Click

        view.setOnClickListener(view1 -> {

            // The new visibility is taken from the checkbox state, and the checkbox is then synced
            // from the model. The favorite bar is updated before the model is saved.
            collection.setVisible(!checkBox.isChecked());
            checkBox.setChecked(collection.isVisible());
            mFavoriteBarAdapter.updateCalendar(collection, false);
            collection.save(mActivity, false);

        });

        // Favorite star
        favoriteButton.setImageDrawable(collection.getFavorite() != -1 ? mIconStar : mIconStarOutline);
        // Starring takes the next position from the shared counter (for example, max 2 gives
        // favorite 3) and forces the collection visible. The checkbox only shows that on the next
        // bind. Unstarring sets -1 and leaves the counter alone, so positions keep growing.
        favoriteButton.setOnClickListener(view12 -> {
            if (collection.getFavorite() == -1) {
                sMaxFavoritePosition = sMaxFavoritePosition + 1;
                collection.setFavorite(sMaxFavoritePosition);
                collection.setVisible(true);
            } else {
                collection.setFavorite(-1);
            }

            // The star icon is refreshed right away, and the favorite bar gets true here, unlike
            // the false passed on a visibility click.
            favoriteButton.setImageDrawable(collection.getFavorite() != -1 ? mIconStar : mIconStarOutline);
            mFavoriteBarAdapter.updateCalendar(collection, true);
            collection.save(mActivity, false);
        });
        // The favorite button is hidden when mShowFavButton is false.
        favoriteButton.setVisibility(mShowFavButton ? View.VISIBLE : View.GONE);

        // Edit
        showEditDialogButton.setOnClickListener(view13 -> {

            // Groups open the group dialog with position 0. Every other collection opens the edit
            // dialog with the same number used by the generic add path.
            if (collection instanceof CollectionGroup) {
                // GROUP
                Bundle args = CollectionGroupDialogFragment.createBundle(collection.getId(),
                        0);
                DialogActivity.open(mFragment, 332, CollectionGroupDialogFragment.class, args);
            } else {
                // UPDATE
                Bundle args = CalendarEditDialogFragment.createBundle(
                        collection,
                        false,
                        null,
                        mActivity.mUserServiceViewModel.getGoogleDriveUsers() != null);
                DialogActivity.open(mFragment, 326, CalendarEditDialogFragment.class, args);
            }
        });
    }

    @Override
    public long getHeaderId(int position) {
        // Rows that share an id share one sticky header. Local rows split into holidays, school
        // holidays and other local by name prefix. Other rows hash type plus name, so type
        // "com.google" with name "x" hashes "com.googlex". A missing type or name gives 0, and the
        // whole birthday section gets -1.
        if (position < mItems.length) {
            BaseCollection calendar = mItems[position];
            if (calendar.isLocalCalendarAccount()) {
                return calendar.getAccountName() != null && calendar.getAccountName().startsWith("holidays_account")
                        ? "holidays_account".hashCode()
                        : calendar.getAccountName() != null && calendar.getAccountName().startsWith("school_holidays")
                        ? "school_holidays".hashCode()
                        : CalendarContract.ACCOUNT_TYPE_LOCAL.hashCode();
            } else {
                return calendar.getAccountName() != null && calendar.getAccountType() != null
                        ? (calendar.getAccountType() + calendar.getAccountName()).hashCode()
                        : 0;
            }
        } else {
            return -1;
        }
    }

    @SuppressLint("ObsoleteSdkInt")
    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {

        // A new header is inflated every time; convertView is not reused.
        LinearLayout view = (LinearLayout) mInflater.inflate(R.layout.fragment_manage_header, parent, false);

        // With no rows at all, the header is returned as inflated and the account layout is not
        // made visible.
        if (getCount() == 0) {
            return view;
        }

        LinearLayout header = view.findViewById(R.id.manage_account_layout);
        header.setVisibility(View.VISIBLE);

        TextView textView = view.findViewById(R.id.manage_header_text);
        if (mRightToLeftLayout && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            textView.setTextDirection(View.TEXT_DIRECTION_RTL);
        }

        View divider = view.findViewById(R.id.manage_account_divider);
        // The divider is hidden only for the row at position 0, so the top header has no line
        // above it.
        if (position == 0) {
            divider.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);
        }
        TextView syncInProgress = view.findViewById(R.id.manage_header_text_syncing);
        ImageButton removeButton = view.findViewById(R.id.manage_account_header_remove);
        ContentLoadingProgressBar progress = view.findViewById(R.id.manage_progressbar_sync);

        // The header is configured from the row at this position. Group and local headers hide
        // progress, sync label and remove button. The next branch sets only the text and hides the
        // remove button, leaving progress and the sync label as inflated.
        if (position < mItems.length) {
            if (mItems[position] instanceof CollectionGroup) {
                // Group
                textView.setText(mActivity.getString(R.string.groups_header));
                progress.hide();
                syncInProgress.setVisibility(View.GONE);
                removeButton.setVisibility(View.GONE);
            } else if (mItems[position].getAccountType() != null && mItems[position].getAccountType().equals(CalendarContract.ACCOUNT_TYPE_LOCAL)) {
                // LOCAL
                if (mItems[position].getAccountName() != null && mItems[position].getAccountName().startsWith("holidays_account")) {
                    textView.setText(mActivity.getString(R.string.holidays));
                } else if (mItems[position].getAccountName() != null && mItems[position].getAccountName().startsWith("school_holidays")) {
                    textView.setText(mActivity.getString(R.string.school_holidays));
                } else {
                    textView.setText(mActivity.getString(R.string.local));
                }
                progress.hide();
                syncInProgress.setVisibility(View.GONE);
                removeButton.setVisibility(View.GONE);
            } else if (mItems[position].getAccountType() != null && mItems[position].getAccountType().equals("com.amazon.account.whispersync")) {
                // AMAZON
                textView.setText(mActivity.getString(R.string.amazon_cloud));
                removeButton.setVisibility(View.GONE);
            } else {
                final BaseCollection collection = mItems[position];
                String accountName = collection.getAccountName();

                if (accountName != null) {
                    // replace removes every occurrence of the marker, not just the trailing one.
                    // For example, "x (Google)" becomes "x".
                    if (accountName.endsWith(" (Google)")) {
                        accountName = accountName.replace(" (Google)", "");
                    }
                    textView.setText(accountName);
                }
                // The remove button is offered only for collections of this app's own account type
                // that have an account name.
                if (collection.getAccountType() != null &&
                        collection.getAccountType().equals("com.welmerel.bizcal.huawei")
                        && collection.getAccountName() != null) {
                    removeButton.setVisibility(View.VISIBLE);
                    removeButton.setOnClickListener(v -> {
                        if (mActivity != null && mActivity.mUserServiceViewModel != null) {
                            // If no user matches the account, a job to delete unused data is
                            // enqueued. Otherwise a user with more than one service has only the
                            // matching tasks or calendar service revoked, and a user with a single
                            // service gets the delete-account dialog. User types not listed below
                            // cause no action.
                            User user = mActivity.mUserManagerHelper.getUserByAccount(
                                    new Account(collection.getAccountName(),
                                            collection.getAccountType()));
                            if (user == null) {
                                DeleteUnusedDataJobIntentService.enqueueWork(mActivity, null);
                            } else if (collection instanceof Tasklist) {
                                if (user.getType() == UserType.GOOGLE_OPEN_ID ||
                                        user.getType() == UserType.GOOGLE_PLAY_SERVICES) {
                                    if (user.getServices().size() > 1) {
                                        mActivity.showRevokeAccountServiceDialog(user, UserService.GOOGLE_TASKS, null);
                                    } else {
                                        mActivity.showDeleteAccountDialog(user, null);
                                    }
                                } else if (user.getType() == UserType.MICROSOFT_OPEN_ID) {
                                    if (user.getServices().size() > 1) {
                                        mActivity.showRevokeAccountServiceDialog(user, UserService.MICROSOFT_TASKS, null);
                                    } else {
                                        mActivity.showDeleteAccountDialog(user, null);
                                    }
                                }
                            } else if (collection instanceof CalendarModel) {
                                if (user.getType() == UserType.GOOGLE_OPEN_ID ||
                                        user.getType() == UserType.GOOGLE_PLAY_SERVICES) {
                                    if (user.getServices().size() > 1) {
                                        mActivity.showRevokeAccountServiceDialog(user, UserService.GOOGLE_CALENDAR, null);
                                    } else {
                                        mActivity.showDeleteAccountDialog(user, null);
                                    }
                                } else if (user.getType() == UserType.MICROSOFT_OPEN_ID) {
                                    if (user.getServices().size() > 1) {
                                        mActivity.showRevokeAccountServiceDialog(user, UserService.MICROSOFT_CALENDAR, null);
                                    } else {
                                        mActivity.showDeleteAccountDialog(user, null);
                                    }
                                }
                            }
                        }
                    });
                } else {
                    removeButton.setVisibility(View.GONE);
                }

                // Sync status is only queried when both account type and name exist. Calendars
                // query the calendar authority and everything else queries the tasks authority.
                if (!TextUtils.isEmpty(collection.getAccountType()) && collection.getAccountName() != null) {
                    boolean syncing =
                            ContentResolver.isSyncActive(
                                    new Account(
                                            collection.getAccountName(),
                                            collection.getAccountType()),
                                    collection instanceof CalendarModel
                                            ? CalendarContract.AUTHORITY
                                            : TasksContract.AUTHORITY);
                    // The progress bar and the syncing label are always shown or hidden together.
                    if (syncing) {
                        progress.show();
                        syncInProgress.setVisibility(View.VISIBLE);
                    } else {
                        progress.hide();
                        syncInProgress.setVisibility(View.GONE);
                    }
                } else {
                    progress.hide();
                    syncInProgress.setVisibility(View.GONE);
                }
            }
        } else {
            // BIRTHDAYS
            if (mBirthdayAccounts != null && mBirthdayAccounts.get(0) != null &&
                    !TextUtils.equals("tasklists.add.accounts.placeholder.id", mBirthdayAccounts.get(0).getId())) {
                textView.setText(R.string.birthday_calendar_import_title);
            } else {
                textView.setText(R.string.add_new_account);
            }
            progress.hide();
            syncInProgress.setVisibility(View.GONE);
            removeButton.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the four TYPE_ constants so recycling never mixes layouts.
        return 4;
    }

    @Override
    public boolean hasStableIds() {
        // Ids come from model hash codes in getItemId, so this holds only while those hash codes
        // stay the same for a model.
        return true;
    }
}
