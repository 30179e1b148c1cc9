/*
 * Feeds a sticky-header list of birthdays and runs a contextual action bar in which the user ticks
 * which birthdays stay visible. Birthdays and their preformatted date strings arrive in parallel
 * lists through addBirthdays. getView and getHeaderView then render them grouped by month, by
 * first letter of the name or by age, depending on mSortOrder. While the action mode is open,
 * setChecked and the select/deselect-all items keep a selected set plus two change lists. When the
 * user ends the mode normally, onDestroyActionMode writes those changes to the birthdays provider
 * as trashed flags in batches. Selection survives reloads through retainSelectedIds,
 * restoreSelectedIds and getSaveInstanceState, and loadingFinished must follow each load so the
 * select-all items become enabled.
 */
package com.welmerel.bizcal.ui.content;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.view.ActionMode;

import com.welmerel.bc2contract.TasksContract;
import com.welmerel.bizcal.data.model.birthday.Birthday;
import com.welmerel.bizcal.data.ops.CalendarQueryHandler;
import com.welmerel.bizcal.data.ops.UpdateOperation;
import com.welmerel.bizcal.data.settings.Settings;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.permissions.PermissionGroupHelper;
import com.welmerel.bizcal.ui.MainActivity;
import com.welmerel.bizcal.util.BirthdayUtil;
import com.welmerel.bizcal.util.DateTimeUtil;
import com.welmerel.bizcal.util.Util;
import com.welmerel.bizcal.view.DateDayText;
import com.welmerel.bizcal.view.ExtendedQuickContactBadge;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class BirthdayAdapter extends BaseAdapter implements StickyListHeadersAdapter, ActionMode.Callback {
    //dynamic
    private ArrayList<Birthday> mBirthdays = new ArrayList<>();
    /**
     * One display string per birthday, at the same index as mBirthdays; getView reads
     * mDates.get(position), so both lists must always grow together.
     */
    private ArrayList<String> mDates = new ArrayList<>();
    /**
     * This UTC calendar is only used to turn a month number into its localized month name in
     * getHeaderView.
     */
    private TimeZone mTimeZone = TimeZone.getTimeZone("UTC");
    private Calendar mCalendar = Calendar.getInstance(mTimeZone);
    private Locale mLocale = Locale.getDefault();
    /**
     * Today's Julian day in the device's default zone, compared with Birthday.getStartDay for the
     * row labels; mNextDay starts equal to it until loadingFinished supplies a later day.
     */
    private int mToday = DateTimeUtil.getJulianDay(Calendar.getInstance());
    private int mNextDay = mToday;

    //ContextualActionBar
    private ActionMode mActionMode;
    /**
     * Set by the cancel menu item so onDestroyActionMode discards the pending changes instead of
     * writing them.
     */
    private boolean mActionModeCancelled;
    /**
     * Ids currently checked; the two lists below record only the ids whose state changed in this
     * session, and every toggle moves an id out of one and into the other.
     */
    private ArrayList<String> mSelectedBirthdays = new ArrayList<>();
    private ArrayList<String> mNewSelectedBirthdays = new ArrayList<>();
    private ArrayList<String> mNewUnselectedBirthdays = new ArrayList<>();

    //from constructor
    private MainActivity mActivity;
    private LayoutInflater mInflater;
    private int mBodyBackground;
    private BirthdayFragment mFragment;

    //internal
    private int mCurrentYear = Calendar.getInstance(mTimeZone).get(Calendar.YEAR);
    /**
     * While true, clearAdapter keeps the selection lists and addBirthdays ignores preselectIds, so
     * a reload does not overwrite a retained or restored selection; loadingFinished clears it.
     */
    private boolean mRestoreSelection = false;
    /**
     * Enables the select-all and deselect-all items in onPrepareActionMode, so they only act once
     * the list is fully loaded.
     */
    private boolean mLoadingFinished = false;
    /**
     * Set when the mode is finished from code through stopActionMode; onDestroyActionMode then
     * neither writes changes nor reloads the list.
     */
    private boolean mActionModeStopped = false;

    //1/2: by month, 3/4: by name, 5/6: by age
    private int mSortOrder;
    /**
     * Read once at construction and passed to fillContactBadge for every row, so a later grant
     * only takes effect with a new adapter.
     */
    private boolean mContactPermissionGranted;
    private boolean mRightToLeftLayout;

    @SuppressLint("ObsoleteSdkInt")
    BirthdayAdapter(MainActivity mActivity, BirthdayFragment fragment) {

        this.mActivity = mActivity;
        this.mFragment = fragment;
        this.mInflater = LayoutInflater.from(this.mActivity);

        TypedValue tv = new TypedValue();
        // Resolves the theme attribute to a resource id and then to a color, used as the
        // background of rows and headers.
        this.mActivity.getTheme().resolveAttribute(R.attr.body_bg, tv, true);
        this.mBodyBackground = mActivity.getResources().getColor(tv.resourceId);
        this.mSortOrder = 1;

        this.mContactPermissionGranted = PermissionGroupHelper.hasContactsPermission(this.mActivity);

        this.mRightToLeftLayout = Util.isRightToLeft(this.mActivity);
    }

    //BaseAdapter
    public void addBirthdays(boolean addAtBeginning, List<Birthday> birthdays, List<String> dates, List<String> preselectIds) {
        // New items are prepended or appended in the same way for both lists, so birthdays and
        // dates must have equal length to keep indexes aligned; a null list is skipped.
        if(birthdays != null) {
            if(addAtBeginning)
                mBirthdays.addAll(0,birthdays);
            else
                mBirthdays.addAll(birthdays);
        }
        if(dates != null) {
            if(addAtBeginning)
                mDates.addAll(0,dates);
            else
                mDates.addAll(dates);
        }
        // Preselected ids are only taken when no restore is pending, since restoreSelectedIds has
        // already supplied the selection.
        if(!mRestoreSelection && preselectIds != null) {
            if(addAtBeginning)
                mSelectedBirthdays.addAll(0,preselectIds);
            else
                mSelectedBirthdays.addAll(preselectIds);
        }
        notifyDataSetChanged();
    }

    /**
     * Does not call notifyDataSetChanged, so the caller is expected to refill the adapter through
     * addBirthdays right after.
     */
    public void clearAdapter() {
        mBirthdays.clear();
        mDates.clear();
        if(!mRestoreSelection) {
            mSelectedBirthdays.clear();
            mNewSelectedBirthdays.clear();
            mNewUnselectedBirthdays.clear();
        }
    }

    @Override
    public int getCount() {
        return mBirthdays != null ? mBirthdays.size() : 0;
    }


    @Override
    public Birthday getItem(int position) {
        // Returns null for any position past the end, which getHeaderId turns into group id -1.
        return mBirthdays != null && mBirthdays.size() > position ? mBirthdays.get(position) : null;
    }


    @Override
    public long getItemId(int position) {
        // The id is the birthday object's hashCode, or -1 for a null entry.
        return mBirthdays.get(position) != null ? mBirthdays.get(position).hashCode() : -1;
    }

    /**
     * Caches a row's child views and is stored as the row's tag, so recycled rows skip the
     * findViewById lookups.
     */
    static class ViewHolder {
        LinearLayout itemLayout;
        ExtendedQuickContactBadge badge;
        TextView name;
        TextView date;
        LinearLayout labelLayout;
        TextView label;
        TextView age;
        TextView description;
        CheckBox checkbox;

        /**
         * Dims every child except itemLayout itself; getView uses 0.5 for unselected rows in
         * action mode and 1.0 to reset.
         */
        void setAlpha(float alpha) {
            badge.setAlpha(alpha);
            labelLayout.setAlpha(alpha);
            checkbox.setAlpha(alpha);
            date.setAlpha(alpha);
            age.setAlpha(alpha);
            description.setAlpha(alpha);
            name.setAlpha(alpha);
        }
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final Birthday birthday = mBirthdays.get(position);

        if(convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.fragment_birthday_item, parent, false);

            holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.birthday_item_layout);
            holder.badge = (ExtendedQuickContactBadge) convertView.findViewById(R.id.birthday_badge);
            holder.name = (TextView) convertView.findViewById(R.id.birthday_name);
            holder.labelLayout = (LinearLayout) convertView.findViewById(R.id.birthday_label_layout);
            holder.label = (TextView) convertView.findViewById(R.id.birthday_label);
            holder.date = (TextView) convertView.findViewById(R.id.birthday_date);
            holder.age = (TextView) convertView.findViewById(R.id.birthday_age);
            holder.description = (TextView) convertView.findViewById(R.id.birthday_description);
            holder.checkbox = (CheckBox) convertView.findViewById(R.id.birthday_individual_selection_checkbox);

            //only done once since listview implements view recycling
            holder.name.setTextSize(TypedValue.COMPLEX_UNIT_PX,  holder.name.getTextSize() * Settings.UiFontsize.getFontAgendaTitle(mActivity)/100f);
            // Scaling only happens when a row is first inflated, because applying the percentage
            // again to a recycled row would compound it; e.g. 14px at a setting of 120 becomes
            // 16.8px.
            holder.label.setTextSize(TypedValue.COMPLEX_UNIT_PX,  holder.label.getTextSize() * Settings.UiFontsize.getFontAgendaTitle(mActivity)/100f);
            holder.date.setTextSize(TypedValue.COMPLEX_UNIT_PX,  holder.date.getTextSize() * Settings.UiFontsize.getFontAgendaExtra(mActivity)/100f);
            holder.age.setTextSize(TypedValue.COMPLEX_UNIT_PX,  holder.age.getTextSize() * Settings.UiFontsize.getFontAgendaExtra(mActivity)/100f);
            holder.description.setTextSize(TypedValue.COMPLEX_UNIT_PX,  holder.description.getTextSize() * Settings.UiFontsize.getFontAgendaExtra(mActivity)/100f);

            // In right-to-left layouts only the name and description are forced to RTL text
            // direction.
            if (mRightToLeftLayout) {
                holder.name.setTextDirection(View.TEXT_DIRECTION_RTL);
                holder.description.setTextDirection(View.TEXT_DIRECTION_RTL);
            }

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.name.setText(birthday.name);

        // In the age sorts the header already shows the age, so the row hides it.
        if(mSortOrder == 5 || mSortOrder == 6) {
            holder.age.setVisibility(View.GONE);
        } else {
            BirthdayUtil.setAgeText(mActivity, holder.age, birthday, mCurrentYear, mToday, false);
        }

        //date
        holder.date.setText(mDates.get(position));

        //description
        if(!TextUtils.isEmpty(birthday.getDescription())) {
            // An empty or null description collapses the view, so recycled rows never show a stale
            // text.
            holder.description.setVisibility(View.VISIBLE);
            holder.description.setText(birthday.getDescription());
        } else {
            holder.description.setVisibility(View.GONE);
        }

        //label
        if(mSortOrder == 1 || mSortOrder == 2) {
            // Labels appear only in the month sorts and never while selecting. Example: mToday 100
            // and mNextDay 103 gives a birthday on day 103 the label "+3"; with mNextDay 101 it
            // reads tomorrow. While mNextDay still equals mToday, the today branch is reached
            // first.
            if(actionModeActive()) {
                holder.labelLayout.setVisibility(View.GONE);
            } else {
                if (birthday.getStartDay() == mToday - 1) {
                    holder.labelLayout.setVisibility(View.VISIBLE);
                    holder.label.setText(mActivity.getString(R.string.yesterday));
                } else if (birthday.getStartDay() == mToday) {
                    holder.labelLayout.setVisibility(View.VISIBLE);
                    holder.label.setText(mActivity.getString(R.string.today));
                } else if (birthday.getStartDay() == mNextDay) {
                    holder.labelLayout.setVisibility(View.VISIBLE);
                    int diff = mNextDay - mToday;
                    holder.label.setText(diff > 1 ? "+" + Integer.toString(diff) : mActivity.getString(R.string.tomorrow));
                } else {
                    holder.labelLayout.setVisibility(View.GONE);
                }
            }
        } else {
            holder.labelLayout.setVisibility(View.GONE);
        }

        // A visible label jumps the activity to the birthday's start time; hidden labels get their
        // listener cleared so recycled rows keep no stale target.
        if(holder.labelLayout.getVisibility() == View.VISIBLE) {
            final long begin = birthday.getBegin();
            holder.labelLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                mActivity.setShownTime(begin, true);
                mActivity.changeNavigation(3, true, true, null);
                }
            });
        } else {
            holder.labelLayout.setOnClickListener(null);
        }

        //Contextual Action Bar
        //handle background color of items and their children
        if(mActionMode != null) {
            // In action mode unselected rows are dimmed, while selected and normal rows are reset,
            // because a recycled view may carry the previous row's alpha.
            if (!mSelectedBirthdays.contains(birthday.getId())) {
                holder.setAlpha(0.5F);
            } else {
                //reset background and alpha
                holder.itemLayout.setBackgroundColor(mBodyBackground);
                holder.setAlpha(1.0F);
            }
        } else {
            //reset background and alpha
            holder.itemLayout.setBackgroundColor(mBodyBackground);
            holder.setAlpha(1.0F);
        }

        //contact image
        int thumbnailSize = mActivity.getResources().getDimensionPixelSize(R.dimen.detail_linked_badge_size);
        // The badge is refilled on every bind, using a size from dimension resources and the
        // permission state read at construction.
        BirthdayUtil.fillContactBadge(holder.badge, birthday, thumbnailSize, mContactPermissionGranted);

        //contact selection checkbox
        if(actionModeActive()) {
            // The checkbox mirrors mSelectedBirthdays; toggling goes through setChecked, which
            // calls notifyDataSetChanged to rebind the row.
            holder.checkbox.setVisibility(View.VISIBLE);
            holder.checkbox.setChecked(mSelectedBirthdays.contains(birthday.getId()));
        } else {
            holder.checkbox.setVisibility(View.GONE);
        }

        return convertView;
    }


    //StickyListHeader

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        // The header view is inflated once and reused; its background is set on every bind.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.fragment_birthday_header, parent, false);
        }

        convertView.setBackgroundColor(mBodyBackground);

        // An empty list leaves the header with its previous or empty text.
        if(mBirthdays == null || mBirthdays.size() == 0 || mBirthdays.size() < position)
            return convertView;

        final Birthday birthday = mBirthdays.get(position);
        final long time = birthday.getBegin();
        DateDayText headerText = (DateDayText) convertView.findViewById(R.id.birthday_header_text);

        String dateDayText;
        // The header text follows the same grouping as getHeaderId: month name, uppercase first
        // letter, or the age.
        switch (mSortOrder) {
            case 1:
            case 2:
                // Only the month field of the shared calendar is changed before asking for the
                // long display name in the default locale.
                mCalendar.set(Calendar.MONTH, birthday.month);
                dateDayText = mCalendar.getDisplayName(Calendar.MONTH, Calendar.LONG, mLocale);
                break;
            case 3:
            case 4:
                dateDayText = !TextUtils.isEmpty(birthday.name) ? String.valueOf(birthday.name.toUpperCase(Locale.getDefault()).charAt(0)) : "";
                break;
            case 5:
            case 6:
                // Birthdays without a year have no meaningful age, so they share the unknown-age
                // text.
                dateDayText = birthday.isWithYear() ? String.valueOf(birthday.age) : mActivity.getString(R.string.unknown_age);
                break;
            default:
                mCalendar.set(Calendar.MONTH, birthday.month);
                dateDayText = mCalendar.getDisplayName(Calendar.MONTH, Calendar.LONG, mLocale);
                break;
        }
        headerText.setText(dateDayText, "", false);

        // Only month headers are clickable; the first child opens the birthday's start time in
        // navigation 1, and other sorts disable both views.
        if (mSortOrder == 1 || mSortOrder == 2) {
            convertView.setEnabled(true);
            ((ViewGroup) convertView).getChildAt(0).setEnabled(true);
            ((ViewGroup) convertView).getChildAt(0).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The sort order is checked again at click time because it can change after
                    // the listener was attached.
                    if (mSortOrder == 1 || mSortOrder == 2) {
                        mActivity.setShownTime(time, true);
                        mActivity.changeNavigation(1, true);
                    }
                }
            });
        } else {
            convertView.setEnabled(false);
            ((ViewGroup) convertView).getChildAt(0).setEnabled(false);
        }

        return convertView;
    }

    //returns the id of a group to which the item belongs
    @Override
    public long getHeaderId(int position) {
        // Group ids: the month number, the char code of the uppercase first letter (e.g. "anna"
        // gives 'A', 65), or the age; -1 covers no item, birthdays without a year and unknown
        // sorts.
        Birthday birthday = getItem(position);
        if(birthday == null)
            return -1;

        switch (mSortOrder) {
            case 1:
            case 2:
                return birthday.month;
            case 3:
            case 4:
                // An empty or null name groups under 0.
                if(birthday.name != null && birthday.name.length() > 0)
                    return birthday.name.toUpperCase(Locale.getDefault()).charAt(0);
                else
                    return 0;
            case 5:
            case 6:
                return birthday.isWithYear() ? birthday.age : -1;
        }

        return -1;
    }

    /**
     * Starting the support action mode calls onCreateActionMode. With reloadFragment, it then
     * closes an open search view if the mode is active, and otherwise reloads the birthdays.
     */
    public void startActionMode(boolean reloadFragment) {
        mActivity.startSupportActionMode(this);
        if(reloadFragment) {
            if (actionModeActive() && mActivity.getSearchActive())
                mActivity.removeSearchView();
            else
                mFragment.loadBirthdays();
        }
    }

    /**
     * Setting the flag before finish makes onDestroyActionMode skip both the provider writes and
     * the reload.
     */
    public void stopActionMode() {
        if(actionModeActive()) {
            mActionModeStopped = true;
            mActionMode.finish();
        }
    }

    public boolean actionModeActive() {
        return mActionMode != null;
    }

    /**
     * True only while the action mode is open and no retained or restored selection is waiting to
     * be reapplied.
     */
    public boolean actionModeLoadVisibleBirthdayIds() {
        return actionModeActive() && !mRestoreSelection;
    }

    /**
     * A nextDay of -1 keeps the previous value; clearing the restore flag lets later loads take
     * preselected ids again.
     */
    public void loadingFinished(int nextDay) {
        if(nextDay > -1)
            mNextDay = nextDay;
        mRestoreSelection = false;
        setLoadingFinished(true);
    }


    //getters and setters
    public int getCurrentYear() {
        return mCurrentYear;
    }

    public int getToday() {
        return mToday;
    }

    public void setSortOrder(int sortOrder) {
        mSortOrder = sortOrder;
    }

    /**
     * Invalidating the mode re-runs onPrepareActionMode, which enables or disables the select-all
     * items.
     */
    public void setLoadingFinished(boolean finished) {
        mLoadingFinished = finished;
        if(actionModeActive())
            mActionMode.invalidate();
    }

    //ContextualActionBar
    public void setChecked(int position) {
        // Toggles one row. Unchecking moves its id out of the selected and newly-selected lists
        // into the newly-unselected list, and checking does the reverse.
        String id = mBirthdays.get(position).getId();
        if(mSelectedBirthdays.contains(id)) {
            mSelectedBirthdays.remove(id);
            mNewSelectedBirthdays.remove(mBirthdays.get(position).getId());
            mNewUnselectedBirthdays.add(mBirthdays.get(position).getId());
        } else {
            mSelectedBirthdays.add(id);
            mNewSelectedBirthdays.add(mBirthdays.get(position).getId());
            mNewUnselectedBirthdays.remove(mBirthdays.get(position).getId());
        }
        notifyDataSetChanged();
    }


    //ActionMode.Callback
    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // The mode is stored here, so actionModeActive becomes true from this point; the drawer
        // stays disabled until onDestroyActionMode.
        mActionMode = mode;
        mActionModeStopped = false;
        mActivity.getMenuInflater().inflate(R.menu.fragment_birthdays_am, menu);
        mode.setTitle("");
        mode.setSubtitle("");
        mActivity.setDrawerLayoutEnabled(false);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Both bulk items stay disabled until loading has finished.
        menu.findItem(R.id.birthdays_am_select_all).setEnabled(mLoadingFinished);
        menu.findItem(R.id.birthdays_am_deselect_all).setEnabled(mLoadingFinished);
        return true;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        switch(item.getItemId())
        {
            // Only birthdays currently loaded in the adapter are affected, and each changed id is
            // recorded as newly unselected.
            case R.id.birthdays_am_deselect_all:
                if(mBirthdays != null) {
                    for(Birthday birthday : mBirthdays) {
                        String id = birthday.getId();
                        if(mSelectedBirthdays.contains(id)) {
                            mSelectedBirthdays.remove(id);
                            mNewSelectedBirthdays.remove(birthday.getId());
                            mNewUnselectedBirthdays.add(birthday.getId());
                        }
                    }
                }
                notifyDataSetChanged();
                return true;
            // The mirror of deselect all: every loaded id not yet selected is added and recorded
            // as newly selected.
            case R.id.birthdays_am_select_all:
                if(mBirthdays != null) {
                    for(Birthday birthday : mBirthdays) {
                        String id = birthday.getId();
                        if(!mSelectedBirthdays.contains(id)) {
                            mSelectedBirthdays.add(id);
                            mNewSelectedBirthdays.add(birthday.getId());
                            mNewUnselectedBirthdays.remove(birthday.getId());
                        }
                    }
                }
                notifyDataSetChanged();
                return true;
            // The flag set before finish makes onDestroyActionMode drop the changes but still
            // reload or go back.
            case R.id.birthdays_am_cancel:
                mActionModeCancelled = true;
                mode.finish();
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Changes are written only when the user closed the mode normally. Newly unselected ids
        // get birthday_trashed 1, newly selected ones get 0.
        if(!mActionModeCancelled && !mActionModeStopped) {
            StringBuilder selection = new StringBuilder();
            selection.append("birthday_id IN (");
            // Ids are sent in parameterized IN batches of at most 900. For 2000 ids: arrays of 900
            // and 900 go out when the 901st and 1801st ids arrive, the last array is sized
            // min(900, 2000-1800) = 200, and the final block sends it.
            String[] selections = new String[mNewUnselectedBirthdays.size() > 900 ? 900 : mNewUnselectedBirthdays.size()];

            ContentValues values = new ContentValues();
            values.put("birthday_trashed", 1);
            int count = 0;
            int sent = 0;
            for(String id : mNewUnselectedBirthdays) {
                if(count == 0) {
                    selection.append("?");
                } else if(count == 900) {
                    selection.append(")");
                    // Each full batch is handed to its own CalendarQueryHandler as an update on
                    // the birthdays content URI.
                    new CalendarQueryHandler(mActivity).startUpdateOperation(new UpdateOperation(new Birthday(), TasksContract.Birthdays.CONTENT_URI, values, selection.toString(), selections));
                    sent += 900;
                    //reset and redo
                    selection = new StringBuilder();
                    selection.append("birthday_id IN (");
                    selection.append("?");
                    selections = new String[Math.min(900, mNewUnselectedBirthdays.size() - sent)];
                    count = 0;
                } else {
                    selection.append(",?");
                }
                selections[count++] = id;
            }
            // Sends the last partial batch; nothing is sent when the list is empty.
            if(count > 0) {
                selection.append(")");
                new CalendarQueryHandler(mActivity).startUpdateOperation(new UpdateOperation(new Birthday(), TasksContract.Birthdays.CONTENT_URI, values, selection.toString(), selections));
            }

            //restore newly selected birthdays
            selection = new StringBuilder();
            selection.append("birthday_id IN (");
            // Same batching as above, for ids that go back to not trashed.
            selections = new String[mNewSelectedBirthdays.size() > 900 ? 900 : mNewSelectedBirthdays.size()];

            values = new ContentValues();
            values.put("birthday_trashed", 0);
            count = 0;
            sent = 0;
            for(String id : mNewSelectedBirthdays) {
                if(count == 0) {
                    selection.append("?");
                } else if(count == 900) {
                    selection.append(")");
                    new CalendarQueryHandler(mActivity).startUpdateOperation(new UpdateOperation(new Birthday(), TasksContract.Birthdays.CONTENT_URI, values, selection.toString(), selections));
                    sent += 900;
                    //reset and redo
                    selection = new StringBuilder();
                    selection.append("birthday_id IN (");
                    selection.append("?");
                    selections = new String[Math.min(900, mNewSelectedBirthdays.size() - sent)];
                    count = 0;
                } else {
                    selection.append(",?");
                }
                selections[count++] = id;
            }
            if(count > 0) {
                selection.append(")");
                new CalendarQueryHandler(mActivity).startUpdateOperation(new UpdateOperation(new Birthday(), TasksContract.Birthdays.CONTENT_URI, values, selection.toString(), selections));
            }

            // Once written, the change lists are emptied so a later session starts from scratch.
            mNewSelectedBirthdays.clear();
            mNewUnselectedBirthdays.clear();
        }

        // These resets run however the mode ended, so the next session begins with no selection
        // and the drawer enabled again.
        mActionModeCancelled = false;
        mActionMode = null;
        mSelectedBirthdays.clear();
        mActivity.setDrawerLayoutEnabled(true);
        // After a user close or cancel, a fragment opened only for individual selection goes back;
        // otherwise the list is redrawn without checkboxes and reloaded.
        if (!mActionModeStopped) {
            if(mFragment.mOnlyIndividualSelection)
                mActivity.onBackPressed();
            else {
                notifyDataSetChanged();
                mFragment.loadBirthdays();
            }
        }
    }

    /**
     * Keeps the current selection through the next clearAdapter and addBirthdays, until
     * loadingFinished.
     */
    public void retainSelectedIds() {
        mRestoreSelection = true;
    }

    public void restoreSelectedIds(Bundle bundle) {
        mRestoreSelection = true;
        // The three lists are replaced with the bundle's lists under the keys written by
        // getSaveInstanceState.
        mSelectedBirthdays = bundle.getStringArrayList("selectedBirthdays");
        mNewSelectedBirthdays = bundle.getStringArrayList("newSelectedBirthdays");
        mNewUnselectedBirthdays = bundle.getStringArrayList("newUnselectedBirthdays");
    }

    /**
     * The selection lists are copied into the bundle only while the action mode is active;
     * otherwise only the flag is saved.
     */
    public Bundle getSaveInstanceState() {
        Bundle bundle = new Bundle();
        boolean actionMode = actionModeActive();
        bundle.putBoolean("actionMode", actionMode);
        if(actionMode) {
            bundle.putStringArrayList("selectedBirthdays", new ArrayList<>(mSelectedBirthdays));
            bundle.putStringArrayList("newSelectedBirthdays", new ArrayList<>(mNewSelectedBirthdays));
            bundle.putStringArrayList("newUnselectedBirthdays", new ArrayList<>(mNewUnselectedBirthdays));
        }
        return bundle;
    }
}
