/*
 * Shows one calendar item (an Event, Task or Birthday) under a colored header, with a toolbar menu
 * of item actions, either as a swipeable ViewPager of neighbouring items or as a single static
 * page. updateDisableScrolling picks the mode and switchMode changes it later. In pager mode a
 * DetailLoader fetches the surrounding items and reports back through loadComplete and
 * eventsLoaded, which fill the DetailPagerAdapter and the page indicator. The shared fields mItem
 * and mPosition are rewritten by setShownEvent, updateItem and the task callbacks, and they drive
 * the header, the menu visibility in onPrepareOptionsMenu and the navigation after a deletion.
 * onCreate must read the arguments or saved state before onCreateView builds the layout.
 */
package com.welmerel.bizcal.ui.content.detailfragment;

import android.animation.ArgbEvaluator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.text.util.LinkifyCompat;
import androidx.viewpager.widget.ViewPager;

import com.welmerel.bizcal.data.model.BaseItem;
import com.welmerel.bizcal.data.model.birthday.Birthday;
import com.welmerel.bizcal.data.model.events.Event;
import com.welmerel.bizcal.data.model.tasks.Task;
import com.welmerel.bizcal.data.settings.Settings;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.BaseContentFragment;
import com.welmerel.bizcal.ui.GoProActivity;
import com.welmerel.bizcal.ui.MainActivity;
import com.welmerel.bizcal.util.ConferenceUtil;
import com.welmerel.bizcal.util.DateTimeUtil;
import com.welmerel.bizcal.util.EventUtil;
import com.welmerel.bizcal.util.FlurryUtil;
import com.welmerel.bizcal.util.ProUtil;
import com.welmerel.bizcal.util.StoreUtil;
import com.welmerel.bizcal.util.Util;
import com.welmerel.bizcal.view.TaskCheckbox;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class DetailFragment extends BaseContentFragment implements DetailPagerAdapter.DetailPageListener, DetailLoader.DetailLoaderListener {
    /**
     * Filled in onPrepareOptionsMenu and kept so colorizeMenuItems can re-tint the icons when the
     * header color fades; they stay null until the menu has been prepared.
     */
    private MenuItem mMenuCancelEvent;
    private MenuItem mMenuDelete;
    private MenuItem mMenuShare;
    private MenuItem mMenuMoveTo;
    private MenuItem mMenuMoveBy;
    private MenuItem mMenuCopyMulti;
    private MenuItem mMenuCopy;
    private MenuItem mMenuEdit;
    private MenuItem mMenuTransferToCalendar;

    /**
     * Forwarded to the DetailPagerAdapter; read from the arguments on first start and from the
     * saved state after recreation.
     */
    private boolean mComingFromBirthdayFragment;

    /**
     * Set in onCreate by casting the host activity, so this fragment only works inside
     * MainActivity; nearly every callback delegates to it.
     */
    public MainActivity mActivity;
    /**
     * Created lazily by loadAllEvents or switchMode. Its listeners are attached in onResume and
     * removed in onPause, switchMode and removeFragments.
     */
    private DetailLoader mLoader;
    /**
     * The item currently shown. setShownEvent, updateItem, the checkbox click handler and
     * checkTask all replace it, and header, menu and actions always read this field.
     */
    private BaseItem mItem;

    private DetailSettings mDetailSettings;

    /**
     * Blends the header color toward black or white by a fade fraction in updateHeaderColor.
     */
    private ArgbEvaluator mColorEvaluator = new ArgbEvaluator();

    /**
     * Guards startNavigationItemAnimation so refreshActionBar runs once per fragment instance,
     * whichever of onCreateView or eventsLoaded reaches it first.
     */
    private boolean mNavigationItemAnimationStarted;

    /**
     * True means single-page mode: no neighbours are loaded, the indicator is hidden and deleting
     * an item goes back instead of scrolling.
     */
    private boolean mDisableScrolling = false;
    /**
     * Records the direction of the last one-page swipe so eventDeleted can keep moving that way;
     * OTHER_VIEW means no swipe has been recorded.
     */
    private LastViewed mLastViewedItem = LastViewed.OTHER_VIEW;
    /**
     * Index of the shown page in the pager; callers pass a negative position to keep the current
     * value.
     */
    private int mPosition;
    /**
     * Black, white or a blend of the item color toward one of them; used for the toolbar text, the
     * header texts and the menu icons.
     */
    private int mTextIconColor;

    private boolean mLandscape;
    private boolean mIsTablet;
    private boolean mRightToLeftLayout;

    /**
     * These header views are looked up only in portrait. In landscape they stay null and the
     * toolbar shows the item instead.
     */
    LinearLayout mHeader;
    TextView mCalendarText;
    TextView mTitleText;
    TaskCheckbox mStateCheckbox;
    ViewPager mPager;
    public DetailPagerAdapter mPagerAdapter;
    FrameLayout mFragmentLayout;
    LinearLayout mLinearLayout;
    DetailPageIndicator mIndicator;
    /**
     * Screen height in pixels, used by the layout listener to reject indicator positions that lie
     * off screen.
     */
    private int mScreenHeight;

    /**
     * Created only when onCreateView runs in single-page mode; it stays null in pager mode.
     */
    private DetailFragmentPageView mPageView;

    /**
     * The argument keys must match the ones onCreate reads and onSaveInstanceState writes.
     */
    public static DetailFragment newInstance(BaseItem baseItem, int position, boolean comingFromBirthdayFragment) {
        Bundle args = new Bundle();
        args.putParcelable("base_item", baseItem);
        args.putInt("position", position);
        args.putBoolean("arg_origin_is_birthday_fragment", comingFromBirthdayFragment);

        DetailFragment fragment = new DetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Shows a new item and keeps the current mode and header in sync with it. When
     * updateCalendarOption is 2 and the old item is an Event, the new item's times are first moved
     * onto its own dtstart.
     */
    public void setShownEvent(BaseItem baseItem, int position, boolean isInCurrentTimeRange, boolean animate, int updateCalendarOption) {
        // update multiday event begin and end time
        if (updateCalendarOption == 2 && mItem instanceof Event) {
            // mItem is still the previous item here, so every offset below is measured from the
            // old event's dtstart.
            long originalBegin = mItem.getMultiDayOriginalBegin();
            long begin = mItem.getBegin();
            long end = mItem.getEnd();

            long durationDaysJDE = originalBegin - mItem.getDtstart();
            // A positive offset means the shown occurrence lies on a later day of a multi-day
            // event than its start, so the same offsets are applied to the new item.
            if (durationDaysJDE > 0) {
                Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(baseItem.getTimeZone()));

                long durationDaysBegin = begin - mItem.getDtstart();
                long durationDaysEnd = end - mItem.getDtstart();

                // Example: old dtstart 1000 and begin 1000 + 86400000 give an offset of one day,
                // so a new dtstart of 5000 yields begin 5000 + 86400000. The Julian days below are
                // computed in the new item's time zone.
                begin = baseItem.getDtstart() + durationDaysBegin;
                originalBegin = baseItem.getDtstart() + durationDaysJDE;
                end = baseItem.getDtstart() + durationDaysEnd;

                baseItem.setBegin(begin);
                cal.setTimeInMillis(begin);
                baseItem.setStartDay(DateTimeUtil.getJulianDay(cal));

                cal.setTimeInMillis(originalBegin);
                baseItem.setMultiDayOriginalBegin(originalBegin);
                baseItem.setMultiDayOriginalStartDay(DateTimeUtil.getJulianDay(cal));

                baseItem.setEnd(end);
                cal.setTimeInMillis(end);
                // An all-day end lies at midnight after the last day; taking one millisecond off
                // makes the end day the last covered day instead of the next one.
                if (baseItem.isAllDay()) {
                    cal.add(Calendar.MILLISECOND, -1);
                }
                baseItem.setEndDay(DateTimeUtil.getJulianDay(cal));
            }
        }

        mItem = baseItem;

        // A negative position keeps the page index already stored.
        mPosition = position > -1 ? position : mPosition;

        // May flip between pager and single page for the new item; this runs before the pager is
        // updated, so the adapter already holds the right data set.
        switchMode(updateDisableScrolling());

        if (mPagerAdapter != null) {
            if (isInCurrentTimeRange && !mDisableScrolling) {
                // if the item is in correct time range, we do not need to show the indicator and do not load all events if necessary
                mPagerAdapter.resetData(mItem);
                mIndicator.setVisibility(View.GONE);
            }

            // Position -1 leaves the adapter's current page index unchanged.
            mPagerAdapter.updateItem(mItem, -1, animate, false);
        } else if (mPageView != null) {
            // Single-page mode has no adapter, so the static page is refilled directly.
            mPageView.fillView(mItem);
        }

        fillHeader(mItem);
    }

    /**
     * Merges an updated extra subtask into the shown parent task. The entry with a matching id is
     * replaced in place, or dropped if it was trashed. The parent's status is then recomputed as
     * completed only when every remaining subtask is completed; for example [done, open] gives
     * false. A null or empty list changes nothing.
     */
    public void updateSubtask(Task subtask) {
        if (mItem instanceof Task && subtask.isExtraSubtask()) {
            ArrayList<Task> subtasks = ((Task) mItem).getSubTasks();
            // Starts as true and stays true only while each visited subtask has status true.
            boolean taskStatus = true;

            if (subtasks != null && !subtasks.isEmpty()) {
                for (int i = 0; i < subtasks.size(); i++) {
                    if (subtasks.get(i).getId().equals(subtask.getId())) {
                        subtasks.remove(i);

                        // A trashed subtask is removed, not reinserted, and does not count toward
                        // the parent status.
                        if (subtask.isTrashed()) {
                            // the following subtask has moved to this index
                            i--;
                            continue;
                        }
                        // Reinserting at the same index keeps the subtask order.
                        subtasks.add(i, subtask);
                    }

                    if (taskStatus && subtasks.get(i).isStatus()) {
                        taskStatus = true;
                    } else {
                        taskStatus = false;
                    }
                }

                ((Task) mItem).setSubTasks(subtasks);
                ((Task) mItem).setStatus(taskStatus);

                if (mStateCheckbox != null) {
                    mStateCheckbox.setChecked(taskStatus);
                }

                if (mPagerAdapter != null) {
                    mPagerAdapter.updateItem(mItem, -1, true, true);
                }

                // The mode follows the parent's updated state and the detail settings. switchMode
                // does nothing if the mode is already right.
                switchMode(updateDisableScrolling());
            }
        }
    }

    /**
     * Called after the shown item was deleted. It either leaves the screen or moves to the
     * neighbour in the direction of the last swipe.
     */
    public void eventDeleted() {
        if (mItem instanceof Task) {
            ((Task) mItem).setTrashed(true);
        }
        switch (mLastViewedItem) {
            case OTHER_VIEW:
                mActivity.setShowAdOnResume(true);
                // With no recorded swipe, the activity goes back and shows an ad when it resumes.
                mActivity.onBackPressed();
                break;
            case PREVIOUS:
                scroll(true);
                break;
            case NEXT:
                scroll(false);
                break;
        }
    }

    /**
     * Moves the pager off the deleted item, preferring the given side. It falls back to the
     * previous screen when in single-page mode, without adapter or item, or with one page or
     * fewer. A right move on the last page turns into a left move; for example with 3 pages at
     * position 2, scroll(false) goes to page 1. A neighbour with the same item id as the deleted
     * one is skipped in favour of the other side, and if both sides match, the activity goes back.
     */
    private void scroll(boolean scrollLeft) {
        if (mDisableScrolling || mPagerAdapter == null || mItem == null || mPagerAdapter.getCount() <= 1) {
            mActivity.onBackPressed();
            return;
        }

        String remainingItemId = mItem.getItemId();

        if ((mPosition > 0 && scrollLeft) || mPosition == mPagerAdapter.getCount() - 1 && !scrollLeft) {   // scroll left
            if (!sameItemId(true, remainingItemId)) {
                mPager.setCurrentItem(mPosition - 1, true);
            } else {
                if (mPosition + 1 < mPagerAdapter.getCount() && !sameItemId(false, remainingItemId)) {
                    mPager.setCurrentItem(mPosition + 1, true);
                } else {
                    mActivity.onBackPressed();
                }
            }
        } else { // scroll right
            if (!sameItemId(false, remainingItemId)) {
                mPager.setCurrentItem(mPosition + 1, true);
            } else {
                if (mPosition - 1 >= 0 && !sameItemId(true, remainingItemId)) {
                    mPager.setCurrentItem(mPosition - 1, true);
                } else {
                    mActivity.onBackPressed();
                }
            }
        }
    }

    /**
     * Compares the neighbour's item id on the given side. The branches in scroll ensure that index
     * lies inside the adapter before this is called.
     */
    private boolean sameItemId(boolean scrollLeft, String itemId) {
        BaseItem baseItem = mPagerAdapter.getBaseItem(scrollLeft ? mPosition - 1 : mPosition + 1);
        return baseItem.getItemId().equals(itemId);
    }

    /**
     * mIndicator exists only after onCreateView.
     */
    public void moveIndicatorDown() {
        mIndicator.moveDown();
    }

    @Override
    public BaseItem getShownEvent() {
        return mItem;
    }

    @Override
    public int getCurrentPosition() {
        return mPosition;
    }

    @Override
    public int getFragmentPosition() {
        return -1;
    }

    /**
     * An empty list or a negative start index switches to single-page mode instead of filling the
     * pager; otherwise the adapter receives the list and the page to show.
     */
    @Override
    public void loadComplete(List<BaseItem> list, int position) {
        if (list.size() < 1 || position < 0) {
            // something went wrong - switch to simple detail page
            switchMode(true);
        } else {
            mPagerAdapter.setData(list, position);
        }
    }

    @Override
    public void itemIdChanged(String oldItemId) {
        // Overwrites the shown item's id with the one passed in by the caller.
        mItem.setItemId(oldItemId);
    }

    @Override
    public void load(int oldFirstVisibleDay, int oldLastVisibleDay, int firstVisibleDay, int lastVisibleDay, String currentlyExpandingEventID, boolean isEvent) {
        // Forwards the old and new visible day ranges to the activity, which loads the events.
        mActivity.loadEvents(oldFirstVisibleDay, oldLastVisibleDay, firstVisibleDay, lastVisibleDay, currentlyExpandingEventID, isEvent);
    }

    /**
     * Same color rule as fillHeader: black text when black is forced, or when text adjustment is
     * on and the item does not want white text; white otherwise.
     */
    public void updateToolbarColor() {
        if (mDetailSettings.alwaysBlackTextColor || (mDetailSettings.adjustTextColor && !mItem.getTextColorOnColoredBgIsWhite())) {
            mActivity.setToolbarColor(mItem.getColor(), Color.BLACK);
        } else {
            mActivity.setToolbarColor(mItem.getColor(), Color.WHITE);
        }
    }

    /**
     * On a fresh start the item, origin and position come from the arguments and the mode is
     * computed. After recreation the saved values are restored, including the mode and last swipe
     * direction, so the rebuilt layout matches what was shown. The initial text color follows the
     * usual rule, with a null item treated as wanting white text.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (MainActivity) getActivity();
        mLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        mIsTablet = Util.isTablet(mActivity);
        mRightToLeftLayout = Util.isRightToLeft(mActivity);

        mDetailSettings = new DetailSettings(mActivity);

        mScreenHeight = getResources().getDisplayMetrics().heightPixels;

        if (savedInstanceState == null) {
            Bundle args = getArguments();
            if (args != null) {
                mItem = args.getParcelable("base_item");
                mComingFromBirthdayFragment = args.getBoolean("arg_origin_is_birthday_fragment");
                mPosition = args.getInt("position");
            }
            mDisableScrolling = updateDisableScrolling();
        } else {
            mPosition = savedInstanceState.getInt("position");
            mItem = savedInstanceState.getParcelable("base_item");
            mComingFromBirthdayFragment = savedInstanceState.getBoolean("arg_origin_is_birthday_fragment");
            mLastViewedItem = (LastViewed) savedInstanceState.getSerializable("last_viewed");
            mDisableScrolling = savedInstanceState.getBoolean("disable_scrolling");
        }

        int colorOnColoredBackground;

        if (mDetailSettings.alwaysBlackTextColor) {
            colorOnColoredBackground = Color.BLACK;
        } else {
            if (!mDetailSettings.adjustTextColor) {
                colorOnColoredBackground = Color.WHITE;
            } else {
                if (mItem == null || mItem.getTextColorOnColoredBgIsWhite()) {
                    colorOnColoredBackground = Color.WHITE;
                } else {
                    colorOnColoredBackground = Color.BLACK;
                }
            }
        }
        mTextIconColor = colorOnColoredBackground;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Ads are requested once the host activity has been created.
        mActivity.showAds(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mLoader != null) {
            // Listeners are attached while resumed and removed in onPause, so loader results only
            // arrive while the fragment is visible.
            mLoader.setListeners(mActivity);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mLoader != null) {
            mLoader.removeListeners(mActivity);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // DetailManager is shut down statically here and also in removeFragments.
        DetailManager.shutdown();
    }

    /**
     * Explicit teardown: it detaches the loader, unhooks the adapter from the pager, destroys the
     * adapter's pages, then shuts down DetailManager.
     */
    public void removeFragments() {
        if (mLoader != null) {
            mLoader.removeListeners(mActivity);
        }
        if (mPager != null) {
            mPager.setAdapter(null);
        }
        if (mPagerAdapter != null) {
            mPagerAdapter.destroyItems();
        }
        DetailManager.shutdown();
    }

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {

        View fragment = inflater.inflate(R.layout.fragment_detail, container, false);

        if (!mLandscape) {
            mHeader = (LinearLayout) fragment.findViewById(R.id.detail_header);
            mCalendarText = (TextView) fragment.findViewById(R.id.detail_calendar_name);
            mTitleText = (TextView) fragment.findViewById(R.id.detail_event_title);
            mStateCheckbox = (TaskCheckbox) fragment.findViewById(R.id.detail_event_checkbox);
            mPager = (ViewPager) fragment.findViewById(R.id.pager);
            mFragmentLayout = (FrameLayout) fragment.findViewById(R.id.fragment_detail_layout);
            mLinearLayout = (LinearLayout) fragment.findViewById(R.id.fragment_detail_linear_layout);
            mIndicator = (DetailPageIndicator) fragment.findViewById(R.id.detail_indicator);

            mStateCheckbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cast relies on the checkbox being visible only for tasks, since
                    // updateItem hides it for every other item type.
                    Task task = (Task) mItem;
                    boolean newCompletedValue = !task.isStatus();
                    task = onTaskStateChange(task, newCompletedValue);
                    mItem = task;
                }
            });
        } else {
            mPager = (ViewPager) fragment.findViewById(R.id.pager);
            mIndicator = (DetailPageIndicator) fragment.findViewById(R.id.detail_indicator);
            mFragmentLayout = (FrameLayout) fragment.findViewById(R.id.fragment_detail_layout);
        }
        // Runs before the mode branch so the header or toolbar title is filled even before any
        // page exists.
        fillHeader(mItem);

        if (mDisableScrolling) {
            mPager.setVisibility(View.GONE);
            mFragmentLayout.removeView(mIndicator);
            View pageLayout = inflater.inflate(R.layout.fragment_detail_page, container, false);
            if (mLandscape) {
                mFragmentLayout.addView(pageLayout);
            } else {
                mLinearLayout.addView(pageLayout);
                // The linear layout is stretched to fill the frame so the static page can take the
                // full height.
                mLinearLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            }
            mPageView = new DetailFragmentPageView(mActivity, this, mDetailSettings);
            mPageView.createView(pageLayout, mItem);

            mPageView.setLayoutHeightMatchParent();

            // Single-page mode never receives eventsLoaded, so the navigation animation starts
            // here instead.
            startNavigationItemAnimation();
        } else {
            mPagerAdapter = new DetailPagerAdapter(getChildFragmentManager(), 1, this, mComingFromBirthdayFragment, mDetailSettings);
            mPager.setAdapter(mPagerAdapter);
            mPager.addOnPageChangeListener(mPagerAdapter);

            // keep the indicator's on-screen position in sync with layout changes
            mFragmentLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

                // Per-listener state: the last accepted window y of the indicator, and whether the
                // latest measurement matched it.
                int indicatorY;
                boolean indicatorPositionVerified;

                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // The indicator is repositioned when the frame's top or bottom moved, or until
                    // two measurements agree; a top of 0 means it has not been laid out yet.
                    boolean hasNewLayout = oldBottom != bottom || oldTop != top || !indicatorPositionVerified;
                    if (mIndicator.getTop() > 0 && hasNewLayout) {
                        final int[] indicatorPos = new int[2];
                        mIndicator.getLocationInWindow(indicatorPos);

                        indicatorPositionVerified = indicatorY == indicatorPos[1];
                        // A y at or beyond the screen height is ignored and the previous value
                        // kept; for example, on a 1920 px screen a measured 2000 leaves indicatorY
                        // unchanged.
                        indicatorY = indicatorPos[1] < mScreenHeight ? indicatorPos[1] : indicatorY;

                        mIndicator.setPositions(indicatorY, mIndicator.getTop());
                    }
                }
            });

            // Starts hidden when not wanted; eventsLoaded shows it later only if showIndicator
            // allows.
            if (!showIndicator()) {
                mIndicator.setVisibility(View.GONE);
            }
        }

        if (!mLandscape) {
            if (mRightToLeftLayout) {
                mHeader.setTextDirection(View.TEXT_DIRECTION_RTL);
                mCalendarText.setTextDirection(View.TEXT_DIRECTION_RTL);
                mTitleText.setTextDirection(View.TEXT_DIRECTION_RTL);
            }
            // The font settings are percentages applied to the layout size; for example 20 px at
            // 120 gives 20 * 120 / 100 = 24 px.
            mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTitleText.getTextSize()
                    * Settings.UiFontsize.getFontEventTitle(mActivity) / 100f);
            mCalendarText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mCalendarText.getTextSize()
                    * Settings.UiFontsize.getFontEventCalendar(mActivity) / 100f);
        } else {
            mActivity.getToolbar().setElevation(mActivity.getResources().getDimension(R.dimen.elevation_toolbar));
        }

        return fragment;
    }

    @Override
    public void loadAllEvents() {
        if (mLoader == null) {
            mLoader = new DetailLoader(this, mActivity, mDetailSettings);
        }
        mLoader.loadItems();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 33 carries an action title and an item position encoded as a string extra; a
        // RESULT_OK result hands both to DetailFragmentPageView.executeAction.
        if (requestCode == 33) {
            if (resultCode == Activity.RESULT_OK) {
                int itemPosition = Integer.valueOf(data.getStringExtra("untouched_value_1"));
                DetailFragmentPageView.executeAction(data.getStringExtra("title"), itemPosition, mActivity);
            }
        } else {
            // Other results are offered in turn to the reminder, attendee and attachment cards;
            // the first card that returns true consumes the result. These cards exist only in
            // single-page mode, so pager mode goes straight to super.
            if (mPageView != null) {
                if (mPageView.mReminderCard.onActivityResult_2(requestCode, resultCode, data)) {
                    return;
                }

                if (mPageView.mAttendeeCard.onActivityResult_2(requestCode, resultCode, data)) {
                    return;
                }

                if (mPageView.mAttachmentCard.onActivityResult_2(requestCode, resultCode, data)) {
                    return;
                }
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_detail, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // Edit and delete need a modifiable item, except that birthdays always get both.
        boolean menu_modify = false;
        if (mItem != null) {
            if (mItem.isCanModify()) {
                menu_modify = true;
            }
        }

        boolean menu_move = false;
        // Moving needs an Event that is either non-recurring or has a sync id, or any Task; the ||
        // binds after the &&. Example: a modifiable recurring event without a sync id shows Edit
        // but neither Move item.
        if (mItem instanceof Event && (((Event) mItem).getRrule() == null || ((Event) mItem).getSyncId() != null)
                || mItem instanceof Task) {
            menu_move = true;
        }

        mMenuEdit = menu.findItem(R.id.detail_edit).setVisible(menu_modify || mItem instanceof Birthday);
        mMenuShare = menu.findItem(R.id.detail_share).setVisible(mItem != null);
        mMenuDelete = menu.findItem(R.id.detail_delete).setVisible(menu_modify || mItem instanceof Birthday);
        mMenuMoveTo = menu.findItem(R.id.detail_move_to).setVisible(menu_modify && menu_move);
        mMenuMoveBy = menu.findItem(R.id.detail_move_by).setVisible(menu_modify && menu_move);
        mMenuCopy = menu.findItem(R.id.detail_copy).setVisible(mItem != null && !(mItem instanceof Birthday));
        mMenuCopyMulti = menu.findItem(R.id.detail_copy_multi).setVisible(mItem != null && !(mItem instanceof  Birthday));
        mMenuCancelEvent = menu.findItem(R.id.detail_cancel_event).setVisible(mItem != null && mItem instanceof Event);

        // Feature 4 gates multi-copy and cancel. With it the plain titles are used. Without it
        // both items are hidden when the store hides inactive pro features, and otherwise shown
        // with pro-marked titles.
        boolean hasPro = ProUtil.isFeatureEnabled(mActivity, mActivity, 4);
        if (hasPro) {
            mMenuCopyMulti.setTitle(R.string.copy_multi_event);
        } else if (StoreUtil.hideNotActivatedProFeatures()) {
            mMenuCopyMulti.setVisible(false);
            mMenuCancelEvent.setVisible(false);
        } else {
            mMenuCopyMulti.setTitle(R.string.copy_multi_event_pro);
        }

        mMenuTransferToCalendar = menu.findItem(R.id.detail_transfer_to_calendar).setVisible(mItem != null && !(mItem instanceof Birthday));
        mMenuTransferToCalendar.setTitle(mItem instanceof Event ? R.string.transfer_to_calendar : R.string.transfer_to_tasks_list);

        // Tinting runs here because the menu item fields have only just been assigned.
        colorizeMenuItems(mTextIconColor);

        // A cancelled event always offers Uncancel, whatever the pro state.
        if (mItem instanceof Event && ((Event) mItem).getEventCancelled()) {
            mMenuCancelEvent.setTitle(R.string.uncancel_event);
        } else {
            mMenuCancelEvent.setTitle(hasPro ? R.string.cancel_event : R.string.cancel_event_pro);
        }
    }

    /**
     * Does nothing until the menu has been prepared. Only the edit, share, delete, move, copy and
     * multi-copy icons are tinted.
     */
    private void colorizeMenuItems(int textColor) {
        if (mMenuEdit == null)
            return;

        // colorize menu item
        Util.colorizeDrawable(mMenuEdit.getIcon(), textColor);

        Util.colorizeDrawable(mMenuShare.getIcon(), textColor);

        Util.colorizeDrawable(mMenuDelete.getIcon(), textColor);

        Util.colorizeDrawable(mMenuMoveTo.getIcon(), textColor);
        Util.colorizeDrawable(mMenuMoveBy.getIcon(), textColor);
        Util.colorizeDrawable(mMenuCopy.getIcon(), textColor);

        Util.colorizeDrawable(mMenuCopyMulti.getIcon(), textColor);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.detail_edit:
                FlurryUtil.sendEvent("Actionbar Buttons", "DetailFragment", "edit event");
                mActivity.editEvent(mItem);
                return true;
            case R.id.detail_share:
                FlurryUtil.sendEvent("Actionbar Buttons", "DetailFragment", "share event");
                mActivity.shareEvents(new BaseItem[] {mItem} , 1);
                return true;
            case R.id.detail_delete:
                FlurryUtil.sendEvent("Actionbar Buttons", "DetailFragment", "delete event");
                // The second argument is 1 for an Event with a recurrence rule and 0 otherwise;
                // the third tells whether the Event has a sync id.
                mActivity.deleteEvents(new BaseItem[] {mItem} , mItem instanceof Event && mItem.getRrule() != null
                        ? 1 : 0, mItem instanceof Event && ((Event) mItem).getSyncId() != null);
                return true;
            case R.id.detail_move_to:
                FlurryUtil.sendEvent("Actionbar Buttons", "DetailFragment", "move event to");
                mActivity.moveEventsTo(new BaseItem[] {mItem}, false);
                return true;
            case R.id.detail_move_by:
                FlurryUtil.sendEvent("Actionbar Buttons", "DetailFragment", "move event by");
                mActivity.moveEventsBy(new BaseItem[] {mItem}, 1);
                return true;
            case R.id.detail_copy:
                FlurryUtil.sendEvent("Actionbar Buttons", "DetailFragment", "copy event");
                mActivity.copyEvents(new BaseItem[] {mItem}, false, false);
                return true;
            case R.id.detail_copy_multi:
                if (ProUtil.isFeatureEnabled(mActivity, mActivity, 4)) {
                    FlurryUtil.sendEvent("Actionbar Buttons", "DetailFragment", "multi copy event");
                    // A multi-day event is split into one event per day before copying. A task
                    // with subtasks is copied with the parent first and its subtasks after it, and
                    // an empty subtask list copies only the parent.
                    if (mItem instanceof Event && mItem.getEndDay() != mItem.getStartDay()) {
                        mActivity.copyEventToMultipleDays(EventUtil.getSeparateEventsFromOneMultiDayEvent(mActivity, (Event) mItem));
                    } else if (mItem instanceof Task && ((Task) mItem).isHasSubTasks()) {
                        ArrayList<Task> subtasks = ((Task) mItem).getSubTasks(mActivity);
                        if (subtasks.size() > 0) {
                            BaseItem[] items = new BaseItem[(subtasks.size() + 1)];
                            items[0] = mItem;
                            for (int i = 1; i < items.length; i++) {
                                items[i] = subtasks.get(i - 1);
                            }
                            mActivity.copyEventToMultipleDays(items);
                        } else {
                            mActivity.copyEventToMultipleDays(new BaseItem[] {mItem});
                        }
                    } else {
                        mActivity.copyEventToMultipleDays(new BaseItem[]{mItem});
                    }
                } else {
                    // Without the pro feature the upgrade screen opens. Started from the fragment
                    // here, its result returns to this fragment's onActivityResult; the cancel
                    // branch below starts it from the activity instead.
                    startActivityForResult(GoProActivity.getIntent(mActivity, 7, "pro_package_full"), 0);
                }
                return true;
            case R.id.detail_cancel_event:
                if (ProUtil.isFeatureEnabled(mActivity, mActivity, 4)) {
                    FlurryUtil.sendEvent("Actionbar Buttons", "DetailFragment", "cancel event");
                    mActivity.cancelOrUncancelEvent(mItem);
                } else {
                    mActivity.startActivityForResult(GoProActivity.getIntent(mActivity, 7, "pro_package_full"), 0);
                }
                return true;
            case R.id.detail_transfer_to_calendar:
                FlurryUtil.sendEvent("Actionbar Buttons", "DetailFragment", "transfer to another calendar");
                // Events are transferred to another calendar; tasks move to another task list
                // together with their subtasks, parent first.
                if (mItem instanceof Event) {
                    mActivity.transferToAnotherCalendar(new Event[] {(Event) mItem}, null, true);
                } else if (mItem instanceof Task) {
                    if (((Task) mItem).isHasSubTasks()) {
                        ArrayList<Task> subtasks = ((Task) mItem).getSubTasks(mActivity);
                        Task[] tasks = new Task[subtasks.size() + 1];
                        tasks[0] = (Task) mItem;
                        for (int i = 1; i < tasks.length; i++) {
                            tasks[i] = subtasks.get(i - 1);
                        }
                        mActivity.transferToAnotherCalendar(null, tasks, true);
                    } else {
                        mActivity.transferToAnotherCalendar(null, new Task[] {(Task) mItem}, true);
                    }
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The adapter's position is preferred because swiping changes it; the keys mirror the ones
        // onCreate reads back.
        outState.putInt("position", mPagerAdapter != null ? mPagerAdapter.getPosition() : mPosition);
        outState.putParcelable("base_item", mItem);
        outState.putBoolean("arg_origin_is_birthday_fragment", mComingFromBirthdayFragment);
        outState.putSerializable("last_viewed", mLastViewedItem);
        outState.putBoolean("disable_scrolling", mDisableScrolling);
    }

    /**
     * Only acts when the status really changes. It cascades the new status to all loaded subtasks,
     * refreshes the pager or static page and saves the status. When completed tasks are hidden, a
     * task with a due date switches to single-page mode on completion and back to the pager when
     * reopened. It returns the same task instance.
     */
    public Task onTaskStateChange(Task task, boolean newCompletedValue) {
        if (task.isStatus() != newCompletedValue) {
            task.setStatus(newCompletedValue);

            // change subtasks, too
            ArrayList<Task> subtasks = task.getSubTasks();
            if (subtasks != null) {
                for (Task t : subtasks) {
                    t.setStatus(newCompletedValue);
                }
            }

            if (mPagerAdapter != null) {
                mPagerAdapter.updateItem(task, -1, false, true);
            } else if (mPageView != null) {
                mPageView.setSubtasks(task);
            }
            task.saveStatus(mActivity, newCompletedValue, true);

            // switch mode in case completed tasks are hidden
            if (mDetailSettings.hideCompletedTasks) {
                if (task.hasDueDate()) {
                    switchMode(newCompletedValue);
                }
            }
        }
        return task;
    }

    /**
     * Only replaces the shown item and the checkbox state; it does not set or save the task's
     * status.
     */
    public void checkTask(Task task, boolean newCompletedValue) {
        mItem = task;
        if (mStateCheckbox != null) {
            mStateCheckbox.setChecked(newCompletedValue);
        }
    }

    /**
     * A null item is ignored. Every caller passes mItem, so the color rule reads mItem. The header
     * text is refilled without changing the position, and the full color is applied at fade 1.
     */
    private void fillHeader(BaseItem item) {
        if (item == null) {
            return;
        }

        if (mDetailSettings.alwaysBlackTextColor || (mDetailSettings.adjustTextColor && !mItem.getTextColorOnColoredBgIsWhite())) {
            mTextIconColor = Color.BLACK;
        } else {
            mTextIconColor = Color.WHITE;
        }
        updateItem(item, -1);

        updateHeaderColor(item.getColor(), 1);
    }

    @Override
    @SuppressLint("NewApi")
    public void updateHeaderColor(int color, float fade) {
        if (mDetailSettings.alwaysBlackTextColor || (mDetailSettings.adjustTextColor && !mItem.getTextColorOnColoredBgIsWhite())) {
            mTextIconColor = (int) mColorEvaluator.evaluate(fade, color, Color.BLACK);
        } else {
            mTextIconColor = (int) mColorEvaluator.evaluate(fade, color, Color.WHITE);
        }

        mActivity.setToolbarColor(color, mTextIconColor);

        colorizeMenuItems(mTextIconColor);

        if (!mLandscape) {
            if (mHeader != null) {
                mHeader.setBackgroundColor(color);
            }
            mTitleText.setTextColor(mTextIconColor);
            mCalendarText.setTextColor(mTextIconColor);

            if (mItem instanceof Task) {
                mStateCheckbox.setAlpha(fade);
            }
        } else {
            // Landscape has no header view, so only the toolbar title is recolored.
            mActivity.getToolbar().setTitleTextColor(mTextIconColor);
        }
    }

    @Override
    @SuppressLint("NewApi")
    public void updateItem(BaseItem baseItem, int position) {
        if (baseItem == null) {
            return;
        }

        mItem = baseItem;
        mPosition = position >= 0 ? position : mPosition;

        if (!mLandscape) {

            if (mCalendarText != null) {
                mCalendarText.setText(baseItem.getCollectionName());
            }

            // The same black/white rule as fillHeader, written in negated form.
            if (!mDetailSettings.alwaysBlackTextColor && (!mDetailSettings.adjustTextColor || baseItem.getTextColorOnColoredBgIsWhite())) {
                mCalendarText.setTextColor(Color.WHITE);
                mTitleText.setTextColor(Color.WHITE);
                mTitleText.setLinkTextColor(Color.WHITE);
                if (mStateCheckbox != null && baseItem instanceof Task) {
                    mStateCheckbox.setPlainColor(Color.WHITE);
                }
            } else {
                mCalendarText.setTextColor(Color.BLACK);
                mTitleText.setTextColor(Color.BLACK);
                mTitleText.setLinkTextColor(Color.BLACK);
                if (mStateCheckbox != null && baseItem instanceof Task) {
                    mStateCheckbox.setPlainColor(Color.BLACK);
                }
            }

            if (baseItem instanceof Task) {
                mStateCheckbox.setVisibility(View.VISIBLE);
                mStateCheckbox.setChecked(((Task) baseItem).isStatus());
                mStateCheckbox.setPriority(((Task) baseItem).getPriority());
                mStateCheckbox.refreshDrawableState();
            } else {
                mStateCheckbox.setVisibility(View.GONE);
            }

            if (baseItem instanceof Event && ((Event) baseItem).getEventCancelled()) {
                // Only the strike-through bit is set or cleared, so the other paint flags are
                // kept.
                mTitleText.setPaintFlags(mTitleText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                mTitleText.setPaintFlags(mTitleText.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
            }

            mTitleText.setText(baseItem.getEventTitleOrNoTitle(mActivity));
            if (!(baseItem instanceof Birthday)) {
                // Web, mail and phone links are added to every item type except birthdays, and
                // conference links are then updated.
                LinkifyCompat.addLinks(mTitleText, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
                ConferenceUtil.updateLinks(mTitleText, mActivity);
            }

            int emoticon = 0;
            // Events show an emoticon only when the setting is on, tasks always; 0 means no
            // emoticon.
            if (mDetailSettings.showEmoticon && mItem instanceof Event) {
                emoticon = ((Event) mItem).getEmoticon();
            } else if (mItem instanceof Task) {
                emoticon = ((Task) mItem).getEmoticon();
            }
            if (emoticon != 0) {
                Drawable emoticonDrawable = ContextCompat.getDrawable(mActivity, emoticon);
                int size = mDetailSettings.emoticonSize;
                emoticonDrawable.setBounds(0, 0, size, size);
                // The relative variant puts the icon at the start edge, which is the right side in
                // RTL layouts.
                mTitleText.setCompoundDrawablesRelative(emoticonDrawable, null, null, null);
                mTitleText.setCompoundDrawablePadding(mDetailSettings.emoticonPadding);
            } else {
                mTitleText.setCompoundDrawables(null, null, null, null);
            }
        } else {
            mActivity.getToolbar().setTitle(baseItem.getCollectionName());
        }
        mActivity.invalidateOptionsMenu();
    }

    @Override
    public void updateLastViewed(int lastPosition) {
        if (mPosition < 0 || lastPosition < 0) {
            return;
        }
        int direction = mPosition - lastPosition;
        if (direction == 1) {
            mLastViewedItem = LastViewed.NEXT;
        } else if (direction == -1) {
            mLastViewedItem = LastViewed.PREVIOUS;
        }
    }

    @Override
    public void eventsLoaded(int countRealItems, boolean completed) {
        if (isRemoving() || isDetached()) {
            return;
        }
        if (!mDisableScrolling) {
            mIndicator.init(mPager, countRealItems, mDetailSettings.isDarkTheme, mDetailSettings.dimmedColors, completed);
            if (showIndicator()) {
                mIndicator.setVisibility(View.VISIBLE);
            }
        }
        startNavigationItemAnimation();
    }

    @Override
    public void updateShownTime(boolean isEvent, boolean showSpecificTime) {
        // nothing to do
    }

    private void startNavigationItemAnimation() {
        if (!mNavigationItemAnimationStarted) {
            mNavigationItemAnimationStarted = true;
            mActivity.refreshActionBar(false, true);
        }
    }

    @Override
    public boolean showMainMenu() {
        return false;
    }

    @Override
    public boolean showUpIndicator() {
        return true;
    }

    @Override
    public int showFavoriteBar() {
        return -1;
    }

    /**
     * Decides single-page mode. Events qualify when hiding declined events is on and the user
     * declined them. Tasks qualify when they are extra subtasks, have no due date, or are
     * completed while completed tasks are hidden. Every other type stays in pager mode.
     */
    public boolean updateDisableScrolling() {
        if (mItem instanceof Event) {
            Event event = (Event) mItem;
            // 2 = declined by the user
            return mDetailSettings.hideDeclinedEvents && event.getSelfAttendeeStatus() == 2;
        } else if (mItem instanceof Task) {
            Task task = (Task) mItem;
            return task.isExtraSubtask() || !task.hasDueDate() || (mDetailSettings.hideCompletedTasks && task.isStatus());
        }
        return false;
    }

    /**
     * Without an adapter (a layout built in single-page mode) or when the mode is unchanged, this
     * does nothing. Disabling detaches the loader and reduces the adapter to the shown item alone.
     * Enabling creates or reattaches the loader and reloads the neighbours. The header is
     * refreshed in both cases.
     */
    public void switchMode(boolean disableScrolling) {
        if (mPagerAdapter == null || mDisableScrolling == disableScrolling) {
            return;
        }
        mDisableScrolling = disableScrolling;

        if (disableScrolling) {
            if (mLoader != null) {
                mLoader.removeListeners(mActivity);
            }
        } else {
            if (mLoader == null) {
                mLoader = new DetailLoader(this, mActivity, mDetailSettings);
            } else {
                mLoader.setListeners(mActivity);
            }
            mLoader.loadItems();
        }

        mIndicator.setVisibility(disableScrolling ? View.GONE : View.VISIBLE);
        if (disableScrolling) {
            List<BaseItem> baseItems = new ArrayList<>(1);
            baseItems.add(mItem);
            mPagerAdapter.setData(baseItems, 0);
        }

        fillHeader(mItem);
    }

    private boolean showIndicator() {
        // Shown in portrait on any device and in landscape only on tablets, and in each case only
        // when the user setting allows it.
        return (!mLandscape || mIsTablet) && Settings.Detail.getShowIndicator(mActivity);
    }

    /**
     * PREVIOUS and NEXT are set by updateLastViewed after one-page swipes; OTHER_VIEW is the
     * initial value and makes a deletion return to the previous screen.
     */
    private enum LastViewed {
        PREVIOUS,
        NEXT,
        OTHER_VIEW
    }
}
