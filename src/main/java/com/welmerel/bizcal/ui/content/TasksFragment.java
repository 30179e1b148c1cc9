/*
 * Displays the user's tasks as a sticky-header list and hosts a quick-add bar for creating tasks
 * without leaving the list. Two cursor loaders run in a chain: the tasklists loader finishes first
 * and then restarts the tasks loader, whose rows go to the agenda adapter under the current sort
 * order. A toolbar spinner picks the sort category, and the menu arrow flips its direction;
 * mSortOrder and the three mode fields hold this state, and it is saved to settings and to the
 * instance state. A global-layout listener works out whether the soft keyboard is open, and on
 * each change it swaps the quick-add summary for the text field and hides or shows the floating
 * action buttons. Favorite bar callbacks and the tasklist chooser dialog decide which tasklist and
 * due date a quick-added task gets.
 */
package com.welmerel.bizcal.ui.content;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.welmerel.bc2contract.TasksContract;
import com.welmerel.bizcal.data.model.BaseCollection;
import com.welmerel.bizcal.data.model.BaseItem;
import com.welmerel.bizcal.data.model.tasks.Task;
import com.welmerel.bizcal.data.model.tasks.Tasklist;
import com.welmerel.bizcal.data.ops.CalendarQueryHandler;
import com.welmerel.bizcal.data.ops.TaskLoaderHelper;
import com.welmerel.bizcal.data.ops.TasklistLoaderHelper;
import com.welmerel.bizcal.data.ops.UpdateOperation;
import com.welmerel.bizcal.data.settings.Settings;
import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.BaseContentFragment;
import com.welmerel.bizcal.ui.FavoriteBarFragment;
import com.welmerel.bizcal.ui.MainActivity;
import com.welmerel.bizcal.ui.dialogs.DialogActivity;
import com.welmerel.bizcal.ui.dialogs.TasklistChooseDialogFragment;
import com.welmerel.bizcal.util.DateTimeUtil;
import com.welmerel.bizcal.util.ThemeUtil;
import com.welmerel.bizcal.util.Util;
import com.welmerel.bizcal.view.ColoredBox;
import com.welmerel.bizcal.view.IconImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * The fragment is its own listener for list clicks, loaders, the spinner, touches, the favorite
 * bar, the editor, layout passes and quick-add clicks, so each callback below reads and writes the
 * same fields.
 */
public class TasksFragment extends BaseContentFragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemSelectedListener, View.OnTouchListener, FavoriteBarFragment.FavoritesLoadedListener, FavoriteBarFragment.FavoriteBarClickedListener, TextView.OnEditorActionListener, ViewTreeObserver.OnGlobalLayoutListener, View.OnClickListener {

    private MainActivity mActivity;
    private StickyListHeadersListView mListView;
    private AgendaAdapter mAdapter;

    /**
     * Sort codes come in pairs, one per category: date uses 0 and 1, title uses 3 and 4, and
     * priority uses 2 and 5. Each mode field keeps the direction last used in its category, so
     * switching back to that category restores it.
     */
    private int mDateMode = 0;
    private int mTitleMode = 3;
    private int mPriorityMode = 2;
    /**
     * Position of the last clicked row, restored in onResume; -1 means no row has been clicked
     * yet.
     */
    private int mScrollState = -1;
    private boolean mHideCompletedTasks;

    private TextView mEmptyTextView;
    private View mEmptyViewArrow;
    private LinearLayout mEmptyView;
    private LinearLayout mEmptyViewArrowLayout;
    private LinearLayout mEmptyTextViewGravityLayout;

    private LinearLayout mQuickAddLayout;
    private LinearLayout mQuickAddHintLayout;
    private LinearLayout mQuickAddTextLayout;

    private TextView mQuickAddTextTasklist;
    private TextView mQuickAddTextWhen;
    private TextView mQuickAddTextDueDate;

    private EditText mEditTextQuickAdd;
    private IconImageView mImageViewQuickAddAdd;

    /**
     * Tasklist that quick-added tasks go into. It stays null until setCurrentTaskList finds one,
     * and while it is null handleEnterInQuickAdd does nothing.
     */
    private Tasklist mTasklistQuickAdd;
    /**
     * Due date for quick-added tasks, held as UTC milliseconds for an all-day date; -1 means no
     * due date.
     */
    private long mTasklistQuickAddTimeInMillisToday;

    /**
     * Current sort code passed to TaskLoaderHelper and the adapter. Besides the pairs above it can
     * be 6, used for spinner position 0.
     */
    private int mSortOrder;

    private Spinner mSpinner;
    private ToolbarSpinnerAdapter mSpinnerAdapter;

    /**
     * The two flags record the keyboard state seen on the last layout pass, so the transition work
     * in onGlobalLayout runs once per change. Both start false, so the first pass always runs its
     * branch.
     */
    private boolean mSoftKeyBoardOpened;
    private boolean mSoftKeyBoardClosed;

    private Animation mAnimScaleIn;
    private Animation mAnimScaleOut;
    private Animation mAnimSlideInBottom;
    private Animation mAnimSlideOutBottom;

    /**
     * UTC calendar reused by setQuickAddTexts to format the due date; formatting in UTC keeps the
     * calendar date stored in the UTC millis.
     */
    private Calendar mCalendar;
    private int mCurrentYear;

    private static final int LOADER_ID_TASKLISTS = 0;
    private static final int LOADER_ID_TASKS = 1;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mActivity = (MainActivity) getActivity();
        // Keeps the soft keyboard from opening on its own when the screen appears; the quick-add
        // field opens it only on request.
        if(mActivity != null) {
            mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }

        mAnimScaleIn = AnimationUtils.loadAnimation(mActivity, R.anim.imageview_in);
        mAnimScaleOut = AnimationUtils.loadAnimation(mActivity, R.anim.imageview_out);
        mAnimSlideInBottom = AnimationUtils.loadAnimation(mActivity, R.anim.slide_in_bottom);
        mAnimSlideOutBottom = AnimationUtils.loadAnimation(mActivity, R.anim.slide_out_bottom);

        // Starts at today's UTC midnight only so that mCurrentYear can be read; setQuickAddTexts
        // later overwrites the time.
        mCalendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        DateTimeUtil.setToMidnight(mCalendar);
        mCurrentYear = mCalendar.get(Calendar.YEAR);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_tasks, container, false);

        mListView = v.findViewById(R.id.tasks_list);

        mQuickAddLayout = v.findViewById(R.id.tasks_quickadd_layout);
        IconImageView chooseTasklistImageView = v.findViewById(R.id.tasks_quickadd_choose_list);

        mQuickAddTextLayout = v.findViewById(R.id.tasks_quickadd_text_layout);
        mQuickAddTextTasklist = v.findViewById(R.id.tasks_quickadd_text_tasklist);
        mQuickAddTextWhen = v.findViewById(R.id.tasks_quickadd_text_when);
        mQuickAddTextDueDate = v.findViewById(R.id.tasks_quickadd_text_duedate);
        mEditTextQuickAdd = v.findViewById(R.id.tasks_quickadd_edittext);
        mImageViewQuickAddAdd = v.findViewById(R.id.tasks_quickadd_add);
        mQuickAddHintLayout = v.findViewById(R.id.quickadd_hint_layout);

        mEmptyView = v.findViewById(R.id.tasks_empty);
        mEmptyViewArrowLayout = v.findViewById(R.id.tasks_empty_arrow_layout);
        mEmptyViewArrow = v.findViewById(R.id.tasks_empty_arrow);
        mEmptyTextViewGravityLayout = v.findViewById(R.id.tasks_empty_textview_gravity_layout);
        mEmptyTextView = v.findViewById(R.id.tasks_empty_textview);

        mQuickAddTextLayout.setOnClickListener(this);
        chooseTasklistImageView.setOnClickListener(this);
        mImageViewQuickAddAdd.setOnClickListener(this);

        if(SettingsHelper.Tasks.getTasksShowQuickAddBar(mActivity)) {
            mQuickAddLayout.setVisibility(View.VISIBLE);
            // While floating action buttons are shown, the inline add button stays hidden;
            // onGlobalLayout shows it only while the keyboard is open.
            if (isFABShownInTasksFragment()) {
                mImageViewQuickAddAdd.setVisibility(View.GONE);
            } else {
                mImageViewQuickAddAdd.setVisibility(View.VISIBLE);
            }
        } else {
            mQuickAddLayout.setVisibility(View.GONE);
        }
        // Registered on the decor view so that keyboard open and close, which resize the window,
        // trigger onGlobalLayout. onDestroyView removes it.
        mActivity.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(this);

        return v;
    }

    private void hideFABView(View v) {
        v.startAnimation(mAnimSlideOutBottom);
        // INVISIBLE rather than GONE, because the keyboard-closed branch of onGlobalLayout looks
        // for an INVISIBLE button to bring back.
        v.setVisibility(View.INVISIBLE);
    }

    private void showFABView(View v) {
        v.startAnimation(mAnimSlideInBottom);
        v.setVisibility(View.VISIBLE);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mAdapter = new AgendaAdapter(mActivity, mListView, false, true, false, false, null, null);
        mListView.setAdapter(mAdapter);
        mListView.setAreHeadersSticky(true);
        mListView.setOnItemClickListener(this);
        mListView.setOnItemLongClickListener(this);

        // The touch listener hides the keyboard and handles the three-finger gesture; it returns
        // false, so the list still scrolls and clicks.
        mListView.setOnTouchListener(this);

        mEditTextQuickAdd.setOnEditorActionListener(this);

        mHideCompletedTasks = SettingsHelper.Tasks.getTasksCompletedHideStatus(mActivity);

        // On recreation the saved sort state is reused and the tasks loader is restarted directly.
        // On a fresh start the sort comes from settings, and loading begins with the tasklists
        // loader.
        if(savedInstanceState != null) {
            mSortOrder = savedInstanceState.getInt("sort_order");
            mDateMode = savedInstanceState.getInt("date_mode");
            mTitleMode = savedInstanceState.getInt("title_mode");
            mPriorityMode = savedInstanceState.getInt("priority_mode");
            // Restores the due date, including -1, rather than recomputing it from the settings.
            mTasklistQuickAddTimeInMillisToday = savedInstanceState.getLong("quickadd_duedate_in_millis");

            ArrayList<String> multiSelectIds = savedInstanceState.getStringArrayList("multiselection");
            if(multiSelectIds != null && multiSelectIds.size() > 0) {
                mAdapter.startActionMode(multiSelectIds);
            }

            LoaderManager.getInstance(this).restartLoader(LOADER_ID_TASKS, null, this);

        } else {
            final long quickAddDueDate = SettingsHelper.Tasks.getQuickaddDueDate(mActivity);
            // A stored quick-add due date of 0 means "today"; any other value means no due date,
            // held as -1.
            if(quickAddDueDate == 0L) {

                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                // Adds the zone offset to local midnight to get the UTC millis whose UTC date
                // equals today's local date. In UTC+2, local midnight is 22:00 UTC on the previous
                // day; adding two hours gives 00:00 UTC of the local date, which matches the UTC
                // all-day task.
                int offset = calendar.getTimeZone().getOffset(calendar.getTimeInMillis());
                mTasklistQuickAddTimeInMillisToday = (calendar.getTimeInMillis() + offset);
            } else {
                mTasklistQuickAddTimeInMillisToday = -1;
            }

            mSortOrder = Settings.Tasks.getTasksDefaultSort(mActivity);
            // Code 7 in the default-sort setting means "reuse the last sort used", read from
            // settings.
            if(mSortOrder == 7) {
                mSortOrder = SettingsHelper.Tasks.getSortOrderLastUsed(mActivity);
            }

            LoaderManager.getInstance(this).initLoader(LOADER_ID_TASKLISTS, null, this);
        }

        if(mActivity != null && mActivity.getFavoriteBarFragment() != null) {
            mActivity.getFavoriteBarFragment().setFavoritesLoadedListener(this);
            mActivity.getFavoriteBarFragment().setFavoriteBarClickedListener(this);
        }

        if(mActivity != null) {
            Toolbar toolbarWrapper = mActivity.getToolbar();
            // The spinner replaces the toolbar title. A new one is inflated on each call, which is
            // why onDestroyView removes it from the toolbar.
            mSpinner = (Spinner) LayoutInflater.from(toolbarWrapper.getContext()).inflate(R.layout.toolbar_spinner, toolbarWrapper, false);
            // The spinner adapter gets the three current directions so it can show the direction
            // for each category.
            mSpinnerAdapter = new ToolbarSpinnerAdapter(mActivity, getString(R.string.tasks), mActivity.getResources().getStringArray(R.array.task_spinner_dropdown_entries), new int[]{mDateMode, mTitleMode, mPriorityMode});
            mSpinner.setAdapter(mSpinnerAdapter);

            // Turns the sort code into a spinner position, such as 4 to position 2 (title).
            mSpinner.setSelection(getSpinnerStartSelection(mSortOrder));
            mSpinner.setOnItemSelectedListener(this);
            toolbarWrapper.setTitle(null);
            toolbarWrapper.addView(mSpinner);
            if (mActivity.getSearchActive()) {
                prepareForSearchInView(true);
            }
        }

        showQuickAddHint();

        mActivity.showAds(this);
    }

    @Override
    public void onFavoritesLoaded(List<BaseCollection> favorites) {
        // With no preselection, the stored quick-add tasklist id decides the target, falling back
        // to other favorites.
        setCurrentTaskList(favorites, null);
    }

    @Override
    public void onFavoritebarClicked(BaseCollection collection) {
        // A favorite bar click only changes the target when the collection is a Tasklist;
        // otherwise the fallback rules apply again.
        setCurrentTaskList(collection);
    }

    @Override
    public void onGlobalLayout() {
        // The listener removes itself before changing views, so the visibility changes made here
        // do not call it again during the same layout work. The post at the end adds it back.
        mActivity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(this);

        if(SettingsHelper.Tasks.getTasksShowQuickAddBar(mActivity) && !mActivity.mSearchActive) {
            Rect r = new Rect();
            mActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
            final int screenHeight = mActivity.getWindow().getDecorView().getRootView().getHeight();
            // Keyboard height is whatever the visible display frame leaves below it. With a 2000
            // px root view and a frame bottom at 1200, the height is 800, above the 15 percent
            // threshold of 300, so the keyboard counts as open.
            final int keyboardHeight = screenHeight - r.bottom;

            // The 15 percent threshold stops system bars or small insets from counting as an open
            // keyboard.
            if (keyboardHeight > screenHeight * 0.15) { // keyboard is shown
                if (!mSoftKeyBoardOpened) {
                    if (mQuickAddTextLayout.getVisibility() != View.GONE) {
                        mQuickAddTextLayout.setVisibility(View.GONE);
                    }
                    if (mEditTextQuickAdd.getVisibility() != View.VISIBLE) {
                        mEditTextQuickAdd.setVisibility(View.VISIBLE);
                        if (!mEditTextQuickAdd.hasFocus()) {
                            mEditTextQuickAdd.requestFocus();
                        }
                    }
                    // Scrolls to the last row so the newest tasks stay in view above the keyboard.
                    mListView.smoothScrollToPosition(mAdapter.getCount());

                    if (isFABShownInTasksFragment()) {
                        // Only the first visible button in this order is hidden; the else-if chain
                        // stops after one match.
                        if (mActivity.mFabMenu.getVisibility() == View.VISIBLE) {
                            mActivity.mFabMenu.collapseImmediately();
                            hideFABView(mActivity.mFabMenu);
                        } else if (mActivity.mFab.getVisibility() == View.VISIBLE) {
                            hideFABView(mActivity.mFab);
                        } else if (mActivity.mFabEvents.getVisibility() == View.VISIBLE) {
                            hideFABView(mActivity.mFabEvents);
                        } else if (mActivity.mFabTasks.getVisibility() == View.VISIBLE) {
                            hideFABView(mActivity.mFabTasks);
                        } else if (mActivity.mFabToday.getVisibility() == View.VISIBLE) {
                            hideFABView(mActivity.mFabToday);
                        } else if (mActivity.mFabSearchInView.getVisibility() == View.VISIBLE) {
                            hideFABView(mActivity.mFabSearchInView);
                        }

                        if (mImageViewQuickAddAdd.getVisibility() != View.VISIBLE) {
                            mImageViewQuickAddAdd.startAnimation(mAnimScaleIn);
                            mImageViewQuickAddAdd.setVisibility(View.VISIBLE);
                        }

                    }
                }
                mSoftKeyBoardClosed = false;
                mSoftKeyBoardOpened = true;

            } else { // keyboard closed
                // Returns the summary row, empties and hides the field, and restores the first
                // INVISIBLE floating button in the same order used for hiding.
                if (!mSoftKeyBoardClosed) {
                    if (mQuickAddTextLayout.getVisibility() != View.VISIBLE) {
                        mQuickAddTextLayout.setVisibility(View.VISIBLE);
                    }
                    if (mEditTextQuickAdd.getVisibility() != View.GONE) {
                        clearEditTextText();
                        mEditTextQuickAdd.setVisibility(View.GONE);
                    }

                    if (isFABShownInTasksFragment()) {
                        if (mActivity.mFabMenu.getVisibility() == View.INVISIBLE) {
                            showFABView(mActivity.mFabMenu);
                        } else if (mActivity.mFab.getVisibility() == View.INVISIBLE) {
                            showFABView(mActivity.mFab);
                        } else if (mActivity.mFabEvents.getVisibility() == View.INVISIBLE) {
                            showFABView(mActivity.mFabEvents);
                        } else if (mActivity.mFabTasks.getVisibility() == View.INVISIBLE) {
                            showFABView(mActivity.mFabTasks);
                        } else if (mActivity.mFabToday.getVisibility() == View.INVISIBLE) {
                            showFABView(mActivity.mFabToday);
                        } else if (mActivity.mFabSearchInView.getVisibility() == View.INVISIBLE) {
                            showFABView(mActivity.mFabSearchInView);
                        }

                        if(mImageViewQuickAddAdd.getVisibility() != View.GONE) {
                            mImageViewQuickAddAdd.startAnimation(mAnimScaleOut);
                            mImageViewQuickAddAdd.setVisibility(View.GONE);
                        }
                    }
                }
                mSoftKeyBoardClosed = true;
                mSoftKeyBoardOpened = false;
            }
        }
        // Re-registers after the current layout work finishes, and only while the fragment still
        // has a view, so no listener is added back after the view is destroyed.
        mActivity.getWindow().getDecorView().post(() -> {
            if (getView() != null) {
                mActivity.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(TasksFragment.this);
            }
        });
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        // A null TextView gives an empty string, which handleEnterInQuickAdd ignores.
        String text = "";
        if(v != null) {
            text = v.getText().toString().trim();
        }
        // A null event means an IME action button; DONE and NEXT both submit. A hardware Enter
        // arrives as ACTION_DOWN with IME_NULL. Returning true consumes the action, so the field
        // keeps focus for the next entry.
        if (event == null) {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                handleEnterInQuickAdd(text);
                clearEditTextText();
                return true;
            } else if (actionId == EditorInfo.IME_ACTION_NEXT) {
                handleEnterInQuickAdd(text);
                clearEditTextText();
                return true;
            }
        } else if (event.getAction() == KeyEvent.ACTION_DOWN && actionId == EditorInfo.IME_NULL) {
            handleEnterInQuickAdd(text);
            clearEditTextText();
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        if(v != null) {
            if (v.getId() == R.id.tasks_quickadd_text_layout) {
                mQuickAddHintLayout.setVisibility(View.GONE);
                // Opens the text field only while the keyboard is closed. When it is open, the
                // field is already showing.
                if(mSoftKeyBoardClosed) {
                    mQuickAddTextLayout.setVisibility(View.GONE);
                    mEditTextQuickAdd.setVisibility(View.VISIBLE);
                    showKeyboard();
                    // Any real use of the quick-add bar marks the hint as seen, so
                    // showQuickAddHint does not show it again.
                    SettingsHelper.Tasks.setQuickaddHintShown(mActivity, true);
                }
            } else if (v.getId() == R.id.tasks_quickadd_choose_list) {
                mQuickAddHintLayout.setVisibility(View.GONE);
                // Request code 13423 is matched in onActivityResult. The current due date goes
                // into the dialog's bundle, and the dialog returns a tasklist and a due date.
                DialogActivity.open(this, 13423, TasklistChooseDialogFragment.class,
                        TasklistChooseDialogFragment.getBundle(mTasklistQuickAddTimeInMillisToday, mActivity.mUserServiceViewModel.getTasksUsers()));

            } else if (v.getId() == R.id.tasks_quickadd_add) {
                mQuickAddHintLayout.setVisibility(View.GONE);
                String text = "";
                if(mEditTextQuickAdd != null) {
                    text = mEditTextQuickAdd.getText().toString().trim();
                }
                handleEnterInQuickAdd(text);
                clearEditTextText();
                // Tapping add with empty text while the keyboard is closed opens the field instead
                // of creating a task.
                if(TextUtils.isEmpty(text) && mSoftKeyBoardClosed) {
                    mQuickAddTextLayout.setVisibility(View.GONE);
                    mEditTextQuickAdd.setVisibility(View.VISIBLE);
                    showKeyboard();
                    SettingsHelper.Tasks.setQuickaddHintShown(mActivity, true);
                }
            }
        }
    }

    private void clearEditTextText() {
        // Clears only when there is text, so no change is made to an already empty field.
        if(mEditTextQuickAdd != null && mEditTextQuickAdd.length() > 0) {
            mEditTextQuickAdd.setText("");
        }
    }

    private void setCurrentTaskList(BaseCollection collection) {
        // Uses the favorites the favorite bar adapter already holds. A non-Tasklist collection, or
        // null as passed from onResume, becomes a null preselection.
        setCurrentTaskList(mActivity.getFavoriteBarFragment().getFavoriteBarAdapter().getFavorites(), collection instanceof Tasklist ? (Tasklist) collection : null);
    }

    @SuppressLint("SetTextI18n")
    private void setCurrentTaskList(List<BaseCollection> tasklists, Tasklist preselection) {
        // Order of choice: a visible preselection, which is also stored as the new default; then
        // the stored id if it is the local tasklist; then the visible favorite with the stored id;
        // then the first visible Tasklist in the list; and last, the local tasklist loaded by id.
        if(preselection != null && preselection.isVisible()) {
            mTasklistQuickAdd = preselection;
            SettingsHelper.Tasks.setQuickaddTasklistId(mActivity, preselection.getId());
            setQuickAddTexts();
            return;
        }

        if(mActivity == null) {
            return;
        }
        String tasklistIdQuickAdded = SettingsHelper.Tasks.getQuickaddTasklistId(mActivity);
        // The local tasklist is loaded by id directly, because it may not be among the favorites.
        if("local_tasklist".equals(tasklistIdQuickAdded)) {
            Tasklist localTasklist = TasklistLoaderHelper.loadTasklist(mActivity, "local_tasklist");
            if(localTasklist != null) {
                mTasklistQuickAdd = localTasklist;
                setQuickAddTexts();
                return;
            }
        }

        List<BaseCollection> favoriteTasklists = new ArrayList<>();

        if(tasklists != null && tasklists.size() > 0) {
            for(BaseCollection collection : tasklists) {
                if(collection instanceof Tasklist) {
                    if(collection.isVisible()) {
                        // A match returns at once; non-matching visible tasklists are collected as
                        // fallbacks in list order.
                        if(collection.getId().equals(tasklistIdQuickAdded)) {
                            mTasklistQuickAdd = (Tasklist) collection;
                            setQuickAddTexts();
                            return;
                        } else {
                            favoriteTasklists.add(collection);
                        }
                    }
                }
            }
        }
        if(favoriteTasklists.size() > 0) {
            mTasklistQuickAdd = (Tasklist) favoriteTasklists.get(0);
        } else {
            // Can still be null if no local tasklist is found; setQuickAddTexts then leaves the
            // tasklist name unchanged.
            mTasklistQuickAdd = TasklistLoaderHelper.loadTasklist(mActivity, "local_tasklist");
        }
        setQuickAddTexts();
    }

    private void handleEnterInQuickAdd(String textString) {
        if(mTasklistQuickAdd == null) {
            return;
        }
        if(!TextUtils.isEmpty(textString)) {
            Task task = new Task();
            task.setParentTaskId(null);
            task.setCollectionId(mTasklistQuickAdd.getId());
            task.setTitle(textString);
            // A due date of -1 becomes Long.MAX_VALUE for dtstart, so the task is saved with no
            // real date. The task is all-day in UTC, which matches how the due date was computed.
            task.setDtstart(mTasklistQuickAddTimeInMillisToday == -1 ? Long.MAX_VALUE : mTasklistQuickAddTimeInMillisToday);
            task.setAllDay(true);
            task.setTimeZone("UTC");
            task.setLocation("");
            task.setDescription("");
            task.save(mActivity, 0, null);

            // After a quick add into the local tasklist, that list is made visible and saved if it
            // was hidden, and the favorite bar is reloaded so the list appears there.
            if ("local_tasklist".equals(mTasklistQuickAdd.getId())) {
                if (!mTasklistQuickAdd.isVisible()) {
                    mTasklistQuickAdd.setVisible(true);
                    mTasklistQuickAdd.save(mActivity);
                }
                mActivity.getFavoriteBarFragment().loadFavoriteBarItems();
            }
            mListView.smoothScrollToPosition(mAdapter.getCount());
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void showQuickAddHint() {
        // The hint shows only once, only with the quick-add bar enabled, and only while floating
        // buttons cover the inline add button.
        if(SettingsHelper.Tasks.getTasksShowQuickAddBar(mActivity) && !SettingsHelper.Tasks.getQuickaddHintShown(mActivity) && isFABShownInTasksFragment()) {
            mQuickAddHintLayout.setVisibility(View.VISIBLE);
            // Any touch on the hint dismisses it and stores that it was seen; returning true keeps
            // the touch from reaching views below.
            mQuickAddHintLayout.setOnTouchListener((v, event) -> {
                mQuickAddHintLayout.setVisibility(View.GONE);
                SettingsHelper.Tasks.setQuickaddHintShown(mActivity, true);
                return true;
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 13423) {
            if(resultCode == Activity.RESULT_OK) {
                // A missing due-date extra reads as 0, which setQuickAddTexts shows as "no due
                // date".
                mTasklistQuickAddTimeInMillisToday = data.getLongExtra("calendar.choose.dialog.intent.return.item.DUEDATE", 0L);
                String collectionString = data.getStringExtra("calendar.choose.dialog.intent.return.item.TASKLIST");
                BaseCollection result = null;
                if(collectionString != null) {
                    // The chosen tasklist comes back as JSON and is parsed with the app's Gson
                    // instance. It is used only if the parsed result is a Tasklist.
                    result = Util.getGson().fromJson(collectionString, BaseCollection.class);
                }
                if(result instanceof Tasklist) {
                    mTasklistQuickAdd = (Tasklist) result;
                    // The chosen list is made visible and saved before the favorite bar reloads,
                    // so it can appear in the bar.
                    mTasklistQuickAdd.setVisible(true);
                    mTasklistQuickAdd.saveBlocking(mActivity);
                    setQuickAddTexts();
                    mActivity.getFavoriteBarFragment().loadFavoriteBarItems();
                }
            }
        }
    }

    private void setQuickAddTexts() {
        if(mTasklistQuickAdd != null) {
            mQuickAddTextTasklist.setText(mTasklistQuickAdd.getName());
        }

        // Only a positive value shows a date. Both -1 and 0 show the "no due date" text and hide
        // the date view.
        if(mTasklistQuickAddTimeInMillisToday > 0) {
            mQuickAddTextWhen.setText(mActivity.getString(R.string.when));

            mCalendar.setTimeInMillis(mTasklistQuickAddTimeInMillisToday);

            // Formats the day against the UTC calendar, passing the current UTC year to the
            // formatter.
            String dateString = DateTimeUtil.formatMonthDayWithName(mActivity, mCalendar, mCurrentYear, true, -1, true);
            mQuickAddTextDueDate.setText(dateString);
            mQuickAddTextDueDate.setVisibility(View.VISIBLE);
        } else {
            mQuickAddTextWhen.setText(mActivity.getString(R.string.no_due_date));
            mQuickAddTextDueDate.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(mAdapter != null) {
            // Refreshes "today" in the adapter, in case the date changed while the fragment was
            // paused.
            mAdapter.updateToday();
        }
        if (mScrollState != -1) {
            mListView.setSelection(mScrollState);
        }
        // A null collection means no preselection, so the target follows the stored id and the
        // favorites again.
        setCurrentTaskList(null);
        updateEmptyViewArrow();

        // The reload later calls onFavoritesLoaded, which picks the quick-add target again from
        // the fresh favorites.
        mActivity.getFavoriteBarFragment().loadFavoriteBarItems();

        mActivity.resumeAds(this);
    }

    private void hideKeyboard() {
        final InputMethodManager imm;
        // Acts only when the last layout pass saw the keyboard open. showKeyboard below uses the
        // opposite flag, so neither acts in the wrong state.
        if(mActivity != null && mEditTextQuickAdd != null && mSoftKeyBoardOpened && ((imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE)) != null)) {
            imm.hideSoftInputFromWindow(mEditTextQuickAdd.getWindowToken(), 0);
        }
    }

    private void showKeyboard() {
        final InputMethodManager imm;
        if(mActivity != null && mEditTextQuickAdd != null && mSoftKeyBoardClosed && ((imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE)) != null)) {
            mEditTextQuickAdd.requestFocus();
            imm.showSoftInput(mEditTextQuickAdd, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Called with true when search in view starts and false when it ends. It hides the spinner,
     * shows the search or empty text, and hides the quick-add bar during search.
     */
    public void prepareForSearchInView(boolean search) {
        if(mSpinner != null) {
            mSpinner.setVisibility(search ? View.GONE : View.VISIBLE);
            mEmptyTextViewGravityLayout.setGravity(Gravity.CENTER);
            mEmptyTextView.setText(getString(search ? R.string.search_noresults_tasks : R.string.tasks_empty));
            // The arrow is hidden in both cases; when leaving search, updateEmptyViewArrow below
            // may show it again.
            mEmptyViewArrowLayout.setVisibility(View.INVISIBLE);
        }
        if (!search) {
            updateEmptyViewArrow();
        }
        // The bar is only shown again if the user has it enabled; otherwise it stays gone.
        if(SettingsHelper.Tasks.getTasksShowQuickAddBar(mActivity) && mQuickAddLayout != null) {
            if (search) {
                mQuickAddLayout.setVisibility(View.GONE);
            } else {
                mQuickAddLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read in onActivityCreated.
        outState.putInt("sort_order", mSortOrder);

        outState.putInt("date_mode", mDateMode);
        outState.putInt("title_mode", mTitleMode);
        outState.putInt("priority_mode", mPriorityMode);

        // Saves the action-mode selection so onActivityCreated can restart action mode with the
        // same ids.
        if(mAdapter != null && mAdapter.getSelectedIds() != null) {
            outState.putStringArrayList("multiselection", mAdapter.getSelectedIds());
        }
        outState.putLong("quickadd_duedate_in_millis", mTasklistQuickAddTimeInMillisToday);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.fragment_tasks, menu);
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Every icon set below is tinted with the toolbar content color for the current theme.
        int color = ThemeUtil.getActionbarContentColor(mActivity, Settings.Themecolor.getTheme(mActivity));

        // The icon and title describe the current state, and the title names the action a tap
        // performs: hiding shows "show completed", and the reverse.
        if(mHideCompletedTasks) {
            MenuItem menuItem = menu.findItem(R.id.tasks_hide_completed);
            Drawable icon = ContextCompat.getDrawable(mActivity, R.drawable.ic_hide_completed);
            Util.colorizeDrawable(icon, color);
            menuItem.setIcon(icon);
            menu.findItem(R.id.tasks_hide_completed).setTitle(getString(R.string.tasks_show_completed));
        } else {
            MenuItem menuItem = menu.findItem(R.id.tasks_hide_completed);
            Drawable icon = ContextCompat.getDrawable(mActivity, R.drawable.ic_show_completed);
            Util.colorizeDrawable(icon, color);
            menuItem.setIcon(icon);
            menu.findItem(R.id.tasks_hide_completed).setTitle(getString(R.string.tasks_hide_completed));
        }

        // Exactly one of the show and hide quick-add items is visible, based on the stored
        // setting.
        if(SettingsHelper.Tasks.getTasksShowQuickAddBar(mActivity)) {
            menu.findItem(R.id.tasks_show_quickadd).setVisible(false);
            menu.findItem(R.id.tasks_hide_quickadd).setVisible(true);
        } else {
            menu.findItem(R.id.tasks_show_quickadd).setVisible(true);
            menu.findItem(R.id.tasks_hide_quickadd).setVisible(false);
        }

        // Spinner position 0 has no direction, so the arrow is hidden. For positions 1 to 3 it
        // points down for codes 0, 3 and 2, and up for their partners.
        if(mSpinner.getSelectedItemPosition() != 0) {
            Drawable arrow;
            arrow = ContextCompat.getDrawable(mActivity, R.drawable.ic_arrow_down);
            if(mSpinner.getSelectedItemPosition() == 1) {
                arrow = ContextCompat.getDrawable(mActivity, mDateMode == 0 ? R.drawable.ic_arrow_down : R.drawable.ic_arrow_up);
            } else if(mSpinner.getSelectedItemPosition() == 2) {
                arrow = ContextCompat.getDrawable(mActivity, mTitleMode == 3 ? R.drawable.ic_arrow_down : R.drawable.ic_arrow_up);
            } else if(mSpinner.getSelectedItemPosition() == 3) {
                arrow = ContextCompat.getDrawable(mActivity, mPriorityMode == 2 ? R.drawable.ic_arrow_down : R.drawable.ic_arrow_up);
            }
            MenuItem menuItem = menu.findItem(R.id.tasks_sort_arrow);
            Util.colorizeDrawable(arrow, color);
            menuItem.setIcon(arrow);
            menu.findItem(R.id.tasks_sort_arrow).setVisible(true);
        } else {
            menu.findItem(R.id.tasks_sort_arrow).setVisible(false);
        }
        updateEmptyViewArrow();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch(item.getItemId()) {
            case R.id.tasks_sort_arrow:
                // Toggles the direction within the selected category and stores it in that
                // category's mode field. For example, with title selected and mTitleMode 3, the
                // new code is 4; tapping again gives 3.
                int sortMode = mSpinner.getSelectedItemPosition();
                switch (sortMode) {
                    case 1:
                        mSortOrder = mDateMode == 0 ? 1 : 0;
                        mDateMode = mSortOrder;
                        break;
                    case 2:
                        mSortOrder = mTitleMode == 3 ? 4 : 3;
                        mTitleMode = mSortOrder;
                        break;
                    case 3:
                        mSortOrder = mPriorityMode == 2 ? 5 : 2;
                        mPriorityMode = mSortOrder;
                        break;
                    case 0:
                        // Position 0 has no partner code, so the order stays 6.
                        mSortOrder = 6;
                        break;
                }
                SettingsHelper.Tasks.setSortOrderLastUsed(mActivity, mSortOrder);
                // After a direction change: save it as last used, update the spinner labels,
                // redraw the arrow through the menu, and reload the tasks.
                mSpinnerAdapter.setSortModes(new int[]{mDateMode, mTitleMode, mPriorityMode});
                mActivity.invalidateOptionsMenu();
                LoaderManager.getInstance(this).restartLoader(LOADER_ID_TASKS, null, this);
                return true;

            case R.id.tasks_hide_completed:
                // The flag is read both in the loader selection and when rows are converted, so a
                // restart of the tasks loader applies it.
                mHideCompletedTasks = !mHideCompletedTasks;
                SettingsHelper.Tasks.setTasksCompletedHideStatus(mActivity, mHideCompletedTasks);
                mActivity.invalidateOptionsMenu();

                LoaderManager.getInstance(this).restartLoader(LOADER_ID_TASKS, null, this);
                return true;

            case R.id.tasks_show_quickadd:
                SettingsHelper.Tasks.setTasksShowQuickAddBar(mActivity, true);
                // The adapter updates its trailing dummy row from the new setting; onItemClick and
                // onItemLongClick ignore that row.
                mAdapter.setAddDummyTaskItem();
                if(!mActivity.mSearchActive) {
                    mQuickAddLayout.setVisibility(View.VISIBLE);
                }
                mActivity.invalidateOptionsMenu();
                return true;

            case R.id.tasks_hide_quickadd:
                SettingsHelper.Tasks.setTasksShowQuickAddBar(mActivity, false);
                // The keyboard is hidden before the bar goes away, so the field is not left open
                // with no bar to show it.
                hideKeyboard();
                mAdapter.setAddDummyTaskItem();
                mQuickAddLayout.setVisibility(View.GONE);
                mActivity.invalidateOptionsMenu();
                return true;

            case R.id.tasks_delete_done:
                List<BaseItem> allTasksDone = new ArrayList<>();
                // Takes only the tasks currently held by the adapter whose status is set; non-Task
                // items are skipped.
                for(BaseItem item1 : mAdapter.getEvents()) {
                    if(item1 instanceof Task) {
                        if(((Task) item1).isStatus()) {
                            allTasksDone.add(item1);
                        }
                    }
                }

                ContentValues values = new ContentValues();
                // Completed tasks are marked trashed by an update, not deleted.
                values.put("task_trashed", 1);

                // The selection gets one placeholder per completed task, for example "task_id IN
                // (?,?,?)" for three tasks.
                StringBuilder selection = new StringBuilder("task_id IN (");
                String[] allTaskIds = new String[allTasksDone.size()];
                BaseItem task;
                Uri updateUri;
                for (int i = 0; i < allTasksDone.size(); i++) {
                    if (i == 0) {
                        selection.append("?");
                    } else {
                        selection.append(",?");
                    }
                    task = allTasksDone.get(i);
                    allTaskIds[i] = task.getItemId();
                }
                selection.append(")");

                // One asynchronous update is started per task, each on that task's own URI, with a
                // new query handler for each. With no completed tasks, no update runs.
                for (String taskId : allTaskIds) {
                    updateUri = TasksContract.Tasks.CONTENT_URI.buildUpon().appendPath(taskId).build();
                    CalendarQueryHandler queryHandler = new CalendarQueryHandler(mActivity);
                    queryHandler.startUpdateOperation(new UpdateOperation(new Task(), updateUri, values, selection.toString(), null));
                }
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mActivity.pauseAds(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Collapses an expanded floating action menu so it is not left open when the fragment
        // comes back.
        mActivity.collapseFAB();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mActivity != null) {
            mActivity.destroyAds(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the spinner added in onActivityCreated, so a recreated view does not add a
        // second one, and detaches the layout listener so it does not fire without a view.
        mActivity.getToolbar().removeView(mSpinner);
        mActivity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    @Override
    public boolean showMainMenu() {
        // The main menu is hidden while multi-selection action mode is active.
        return !hasActiveActionMode();
    }

    @Override
    public boolean hasActiveActionMode() {
        return mAdapter != null && mAdapter.isActionModeActive();
    }

    @Override
    public int getFragmentPosition() {
        // The same value 6 marks this fragment in the floating-button view setting and in the
        // three-finger gesture call.
        return 6;
    }

    @Override
    public boolean showUpIndicator() {
        return false;
    }

    @Override
    public int showFavoriteBar() {
        return 1;
    }

    @Override
    public void updateShownTime(boolean fromUserScrolling, boolean forceScrollFromBackground) {
        // nothing to do
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle options) {
        if (id == LOADER_ID_TASKLISTS) {
            // Tasklists come ordered by favorite flag, then visibility, then case-insensitive
            // name. Only their completion matters here, because it starts the tasks loader.
            return new CursorLoader(mActivity, TasksContract.Tasklists.CONTENT_URI, null, null, null, "tasklist_favorite DESC, tasklist_visibility DESC, tasklist_name COLLATE NOCASE ASC");
        } else if (id == LOADER_ID_TASKS) {
            // The selection includes the hide-completed flag and the activity's current search
            // query, so search and the completed toggle both work through a loader restart.
            String selection = TaskLoaderHelper.getTaskSelection(null , mHideCompletedTasks, true, false, mActivity.getQuery(), true);
            String sortOrder = TaskLoaderHelper.getTaskSortOrder(mSortOrder);

            return new CursorLoader(mActivity, TasksContract.Tasks.CONTENT_URI, null, selection, null, sortOrder);
        }

        // Unknown loader ids get null; only the two ids above are ever requested here.
        return null;
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        if (loader.getId() == LOADER_ID_TASKLISTS) {
            // The tasks always load after the tasklists have finished loading.
            LoaderManager.getInstance(this).restartLoader(LOADER_ID_TASKS, null, this);
        } else if (loader.getId() == LOADER_ID_TASKS) {
            ArrayList<BaseItem> tasks = TaskLoaderHelper.getTasksFromCursor(mActivity, data, true, mHideCompletedTasks, false);
            // The adapter groups and orders the rows using mSortOrder. The empty view shows
            // whenever no tasks are left after conversion.
            mAdapter.setEvents(tasks, mSortOrder, false, 0, 0);
            if (tasks != null && tasks.size() > 0) {
                mEmptyView.setVisibility(View.GONE);
            } else {
                mEmptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // When the adapter adds a trailing dummy row for the quick-add bar, the last list position
        // is that row and is ignored.
        if (mAdapter.getAddDummyTaskItem() && position == (mListView.getCount() - 1)) {
            return;
        }

        // In action mode, a tap goes through the row's time box click handler, the same path a
        // long click uses, instead of opening the task.
        if (mAdapter.isActionModeActive()) {
            ColoredBox box = view.findViewById(R.id.agenda_item_timebox);
            box.callOnClick();
            return;
        }

        final BaseItem event = (BaseItem) mListView.getItemAtPosition(position);

        // Remembered so onResume can restore the list to this row after the task view closes.
        mScrollState = position;

        mActivity.showEvent(event, position);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (mAdapter.getAddDummyTaskItem() && position == (mListView.getCount() - 1)) {
            return true;
        }
        // A long click goes to the same time box handler as an action-mode tap, and it is always
        // consumed.
        final ColoredBox box = view.findViewById(R.id.agenda_item_timebox);
        box.callOnClick();
        return true;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // Before switching category, the direction of the order being left is stored in its mode
        // field, and the new category takes its own stored direction. For example, leaving
        // title-reversed (4) for date with mDateMode 0 sets mTitleMode to 4 and mSortOrder to 0.
        switch (position) {
            case 0:
                setSavedModeDirection(mSortOrder);
                mSortOrder = 6;
                break;
            case 1:
                setSavedModeDirection(mSortOrder);
                mSortOrder = mDateMode;
                break;
            case 2:
                setSavedModeDirection(mSortOrder);
                mSortOrder = mTitleMode;
                break;
            case 3:
                setSavedModeDirection(mSortOrder);
                mSortOrder = mPriorityMode;
                break;

            default:
                mSortOrder = 0;
                break;
        }

        SettingsHelper.Tasks.setSortOrderLastUsed(mActivity, mSortOrder);
        mSpinnerAdapter.setSortModes(new int[]{mDateMode, mTitleMode, mPriorityMode});

        // Reloading goes through the tasklists loader, whose completion restarts the tasks loader
        // with the new mSortOrder.
        LoaderManager.getInstance(this).initLoader(LOADER_ID_TASKLISTS, null, this);
        mActivity.invalidateOptionsMenu();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
        // nothing to do
    }

    private void updateEmptyViewArrow() {
        // The arrow points at the activity's create button, and only when floating buttons do not
        // replace that button.
        final View createButton = mActivity.findViewById(R.id.main_create);
        if(mEmptyView != null && createButton != null && !isFABShownInTasksFragment()) {
            mEmptyTextViewGravityLayout.setGravity(Gravity.END);
            mEmptyTextView.setText(getString(R.string.tasks_empty));
            int[] location = new int[2];
            createButton.getLocationOnScreen(location);

            // The arrow takes the button's width, and its layout stretches from the screen's start
            // edge to the button's far edge. In left-to-right, a button at x=900 that is 100 wide
            // gives 1000; in right-to-left, on a 1080 px screen with the button at x=80, the
            // layout is also 1000, measured from the right edge.
            mEmptyViewArrow.getLayoutParams().width = createButton.getWidth();
            if(Util.isRightToLeft(mActivity)) {
                mEmptyViewArrowLayout.getLayoutParams().width = mActivity.getResources().getDisplayMetrics().widthPixels - location[0];
            } else {
                mEmptyViewArrowLayout.getLayoutParams().width = location[0] + createButton.getWidth();
            }
            mEmptyViewArrowLayout.setVisibility(View.VISIBLE);
        } else if(mEmptyView != null) {
            mEmptyViewArrowLayout.setVisibility(View.INVISIBLE);
            // Without the arrow, the empty text is centered in landscape and aligned to the end in
            // portrait.
            if(mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                mEmptyTextViewGravityLayout.setGravity(Gravity.CENTER);
            } else {
                mEmptyTextViewGravityLayout.setGravity(Gravity.END);
            }
        }
    }

    // remembers the direction of the sort order that is being left
    private void setSavedModeDirection(int sortMode) {
        // Codes outside the three pairs, such as 6, change no mode field.
        switch (sortMode) {
            case 0:
                mDateMode = 0;
                break;
            case 1:
                mDateMode = 1;
                break;
            case 3:
                mTitleMode = 3;
                break;
            case 4:
                mTitleMode = 4;
                break;
            case 2:
                mPriorityMode = 2;
                break;
            case 5:
                mPriorityMode = 5;
                break;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Any touch on the list closes the quick-add keyboard, if it is open.
        hideKeyboard();
        // A three-finger setting of 10 turns off both the gesture and the listener detaching
        // below.
        if(Settings.LanguageAndHandling.getThreeFingerTab(mActivity) != 10) {

            int action = event.getAction();

            switch (action & MotionEvent.ACTION_MASK) {
                // An extra finger detaches the click listeners, so a multi-finger gesture does not
                // also open or select a row. The next single-finger ACTION_DOWN reattaches them.
                case MotionEvent.ACTION_POINTER_DOWN:
                    mListView.setOnItemClickListener(null);
                    mListView.setOnItemLongClickListener(null);

                    final int pointerCount = event.getPointerCount();

                    if (pointerCount == 3) {
                        Util.performThreeFingerTab(mActivity, 6);
                    }
                    break;
                case MotionEvent.ACTION_DOWN:
                    mListView.setOnItemClickListener(this);
                    mListView.setOnItemLongClickListener(this);
                    break;
            }
        }
        // Returning false lets the list handle the touch as usual.
        return false;
    }

    private boolean isFABShownInTasksFragment() {
        // All three conditions are needed: floating buttons enabled, this fragment's value 6 among
        // the views that show them, and at least one configured action.
        return Settings.UiFab.getFabEnabled(mActivity) && Settings.UiFab.getFabViews(mActivity).contains(String.valueOf(6)) && Settings.UiFab.getFabActions(mActivity).size() > 0;
    }

    private int getSpinnerStartSelection(int sortOrder) {
        // Maps each sort code to its spinner position: 6 to 0, date codes to 1, title codes to 2,
        // and priority codes to 3. Any other code falls back to the date position.
        switch (sortOrder) {
            case 6:
                return 0;
            case 0:
            case 1:
                return 1;
            case 3:
            case 4:
                return 2;
            case 2:
            case 5:
                return 3;
            default:
                return 1;
        }
    }
}
