/*
 * Loads birthday rows from the tasks content provider on a background thread and feeds them in
 * batches to a BirthdayAdapter shown in a sticky-header list, so the list fills while loading goes
 * on. The constructor resets the adapter and turns off the list's scrollbars on the calling
 * thread. doInBackground runs one query, or two when a first visible date is given, turns each row
 * into a Birthday with a date label, and hands batches to publishProgress. onProgressUpdate adds
 * each batch on the main thread while keeping the scroll position, and onPostExecute shows either
 * the empty state or the finished list. Fields carry state across these steps: the earliest
 * upcoming day, whether any rows were shown, and whether fast scroll is needed.
 */
package com.welmerel.bizcal.ui.content;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import com.welmerel.bc2contract.TasksContract;
import com.welmerel.bizcal.data.birthday.LoadBirthdayParams;
import com.welmerel.bizcal.data.birthday.UpdateBirthdayWorker;
import com.welmerel.bizcal.data.model.birthday.Birthday;
import com.welmerel.bizcal.data.ops.BirthdayLoaderHelper;
import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.permissions.PermissionGroupHelper;
import com.welmerel.bizcal.util.DateTimeUtil;
import com.welmerel.bizcal.util.LunarDateTimeUtil;
import com.welmerel.bizcal.util.Util;
import com.google.gson.Gson;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Takes no input and returns no result; each progress call carries three lists (birthdays, date
 * labels at matching indexes, visible ids) or a fourth empty list marking a batch to insert above
 * the rows already shown.
 */
class FillBirthdayAdapterTask extends AsyncTask<Void, List, Void>{

    /**
     * The context, list view and empty-state views are held through weak references, which do not
     * keep them from being collected; the adapter and fragment are held directly.
     */
    private WeakReference<Context> context;
    private int sortOrder;
    private int firstVisibleDay;
    private int firstVisibleMonth;
    private int firstVisibleYear;
    /**
     * Passed to the two-pass selection builder; when non-null, onProgressUpdate also shifts a
     * non-zero first visible position down by one.
     */
    private String firstVisibleName;
    private String searchQuery;
    private BirthdayAdapter mAdapter;
    private WeakReference<StickyListHeadersListView> mListView;
    private BirthdayFragment mFragment;
    /**
     * Reused for every row to build that row's Gregorian date at midnight UTC; only doInBackground
     * touches it.
     */
    private Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
    /**
     * Smallest start day at or after today seen across all rows of both passes; stays -1 until one
     * is found and is handed to the adapter in onPostExecute.
     */
    private int nextDay = -1;
    /**
     * Becomes true once any single batch holds more than 30 birthdays and stays true; it is
     * applied only after loading ends.
     */
    private boolean enableFastScroll = false;
    private WeakReference<TextView> mEmptyTextView;
    private WeakReference<View> mEmptyViewArrow;
    private WeakReference<View> mEmptyView;
    /**
     * False until the first batch arrives; that batch is placed at position 0 instead of the
     * list's current first visible position.
     */
    private boolean firstItemsAdded = false;
    /**
     * Offset from the top used for the first positioning only; it is then reset to 0 and the
     * fragment's getScrollToTop value is used instead.
     */
    private int mRestoreTop;
    /**
     * Set once any batch with at least one birthday is shown; onPostExecute uses it to choose
     * between the empty state and the filled list.
     */
    private boolean birthdaysAdded = false;
    private boolean mShowLunarDates;
    /**
     * Created only when lunar dates are shown on API 24 or later; every use checks those same two
     * conditions, so it is never read while null.
     */
    private android.icu.util.Calendar mLunarCalendar;

    FillBirthdayAdapterTask(Context context, int sortOrder, int firstVisibleDay, int firstVisibleMonth,
                            int firstVisibleYear, String firstVisibleName, String searchQuery,
                            BirthdayAdapter adapter, StickyListHeadersListView listView,
                            BirthdayFragment fragment, TextView emptyTextView, View emptyViewArrow,
                      View emptyView, int restoreTop) {
        this.context = new WeakReference<>(context);
        this.sortOrder = sortOrder;
        this.firstVisibleDay = firstVisibleDay;
        this.firstVisibleMonth = firstVisibleMonth;
        this.firstVisibleYear = firstVisibleYear;
        this.firstVisibleName = firstVisibleName;
        this.searchQuery = searchQuery;
        mAdapter = adapter;
        // The adapter is emptied and notified right away so old rows vanish before the query
        // starts; loading stays marked unfinished until onPostExecute calls loadingFinished.
        mAdapter.setSortOrder(sortOrder);
        mAdapter.setLoadingFinished(false);
        mAdapter.clearAdapter();
        mAdapter.notifyDataSetChanged();
        mListView = new WeakReference<>(listView);
        // Scrollbar and fast scroll stay off while batches arrive and are turned back on in
        // onPostExecute.
        mListView.get().setVerticalScrollBarEnabled(false);
        mListView.get().setFastScrollEnabled(false);
        mFragment = fragment;
        mEmptyTextView = new WeakReference<>(emptyTextView);
        mEmptyViewArrow = new WeakReference<>(emptyViewArrow);
        mEmptyView = new WeakReference<>(emptyView);
        mRestoreTop = restoreTop;
        mShowLunarDates = LunarDateTimeUtil.showLunarCalendar(this.context.get());
        if (mShowLunarDates && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mLunarCalendar = android.icu.util.Calendar.getInstance(LunarDateTimeUtil.getULocale(this.context.get()));
        }
    }
    
    @SuppressWarnings({"WeakerAccess", "ConstantConditions"})
    @Override
    protected Void doInBackground(Void... voids) {
        int passes;
        boolean isTwoPassSearchResult;
        String selection;
        // isTwoPassSearchResult == true and last pass == true, don't add unknown year to
        // the sections info
        if(firstVisibleMonth >= 0 && firstVisibleDay >= 1 && !(firstVisibleMonth == 0
                && firstVisibleDay == 1)) {
            // A valid first visible date other than month 0, day 1 (Calendar months start at 0, so
            // January 1) splits loading into pass 0 and pass 1. Example: month 5, day 12 gives two
            // passes, while month -1, day 0 or January 1 gives one.
            isTwoPassSearchResult = true;
            passes = 2;
        } else {
            isTwoPassSearchResult = false;
            passes = 1;
        }
        // Rows found so far across passes; pass 1 uses it to tell whether both queries came back
        // empty.
        int itemCount = 0;
        for(int pass = 0; pass < passes; pass++) {
            if(isCancelled()) {
                break;
            }

            if(isTwoPassSearchResult) {
                // The builder returns the WHERE clause first and its arguments after it; removing
                // the clause leaves only the arguments. The pass index and first visible entry go
                // to both this builder and the sort order builder.
                ArrayList<String> selectionAndArgs = BirthdayLoaderHelper.getSelectionForBizCalDB(false, false,
                        !mAdapter.actionModeActive(), pass, firstVisibleName, firstVisibleDay,
                        firstVisibleMonth, firstVisibleYear, sortOrder, searchQuery);
                selection = selectionAndArgs.remove(0);
                String[] selectionArgs;
                // An empty argument list is passed as null rather than as an empty array.
                if (selectionAndArgs.size() > 0) {
                    selectionArgs = selectionAndArgs.toArray(new String[selectionAndArgs.size()]);
                } else {
                    selectionArgs = null;
                }
                String sortOrderString = BirthdayLoaderHelper.getSortOrderForBizCalDB(sortOrder, pass);
                Cursor cursor = context.get().getContentResolver().query(TasksContract.Birthdays.CONTENT_URI,
                        null, selection, selectionArgs, sortOrderString);
                // A null cursor, or pass 1 with no rows in either pass, sends an empty
                // publishProgress, which onProgressUpdate ignores because it has fewer than three
                // lists, and loading stops; if nothing was shown before, onPostExecute then shows
                // the empty state.
                if(cursor == null || (pass == 1 && cursor.getCount() + itemCount < 1)) {
                    if (cursor != null) {
                        cursor.close();
                    }
                    publishProgress();
                    break;
                } else if(pass == 0 && cursor.getCount() < 1) {
                    cursor.close();
                    continue;
                } else if(pass == 1 && cursor.getCount() < 1) {
                    cursor.close();
                    break;
                }

                itemCount = itemCount + cursor.getCount();
                // Positions before the first row so the first moveToNext reads row 0.
                cursor.moveToPosition(-1);

                // birthdaysTemp and datesTemp grow in step, so each label stays at the same index
                // as its birthday; visibleBirthdayIds is always appended in cursor order.
                LinkedList<Birthday> birthdaysTemp = new LinkedList<>();
                LinkedList<String> datesTemp = new LinkedList<>();
                LinkedList<String> visibleBirthdayIds = new LinkedList<>();

                // These adapter values are read once per pass and reused for every row.
                boolean loadVisibleBirthdayIds = mAdapter.actionModeLoadVisibleBirthdayIds();
                int currentYear = mAdapter.getCurrentYear();
                int today = mAdapter.getToday();
                LoadBirthdayParams params = new LoadBirthdayParams(context.get(), -1);
                Gson gson = Util.getSimpleGson();
                int i = 0;
                while (!isCancelled() && cursor.moveToNext()) {
                    // Rows that fromCursor cannot turn into a Birthday return null and are skipped
                    // without counting toward the batch size.
                    Birthday birthday = new Birthday().fromCursor(cursor, context.get(), params, gson);
                    if (birthday == null) {
                        continue;
                    }
                    // With a known year the label uses the birthday's own date, and the lunar date
                    // comes from that Gregorian midnight. Without a year the calendar uses the
                    // adapter's current year, and the lunar date comes from
                    // getMultiDayOriginalBegin.
                    if (birthday.isWithYear()) {
                        calendar.set(birthday.year, birthday.month, birthday.dayOfMonth, 0, 0, 0);
                        calendar.set(Calendar.MILLISECOND, 0);
                        // Pass 0 appends and pass 1 prepends, so a pass-1 batch holds its rows in
                        // reverse cursor order: rows read as A, B, C end up as C, B, A.
                        if (pass == 0) {
                            if (mShowLunarDates && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                mLunarCalendar.setTimeInMillis(calendar.getTimeInMillis());
                                // The label is the Gregorian month and day, then " | ", then the
                                // lunar month, day and year.
                                datesTemp.addLast(DateTimeUtil.formatMonthDay(context.get(), true, calendar, 0, false, -1)
                                        .concat(" | ").concat(LunarDateTimeUtil.formatMonthDayYear(context.get(), mLunarCalendar)));
                            } else {
                                datesTemp.addLast(DateTimeUtil.formatMonthDay(context.get(), true, calendar, 0, false, -1));
                            }
                        } else {
                            if (mShowLunarDates && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                mLunarCalendar.setTimeInMillis(calendar.getTimeInMillis());
                                datesTemp.addFirst(DateTimeUtil.formatMonthDay(context.get(), true, calendar, 0, false, -1)
                                        .concat(" | ").concat(LunarDateTimeUtil.formatMonthDayYear(context.get(), mLunarCalendar)));
                            } else {
                                datesTemp.addFirst(DateTimeUtil.formatMonthDay(context.get(), true, calendar, 0, false, -1));
                            }
                        }
                    } else {
                        calendar.set(currentYear, birthday.month, birthday.dayOfMonth, 0, 0, 0);
                        calendar.set(Calendar.MILLISECOND, 0);
                        if (pass == 0) {
                            if (mShowLunarDates && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                mLunarCalendar.setTimeInMillis(birthday.getMultiDayOriginalBegin());
                                datesTemp.addLast(DateTimeUtil.formatMonthDay(context.get(), true, calendar, currentYear, false, -1)
                                        .concat(" | ").concat(LunarDateTimeUtil.formatMonthDay(context.get(), mLunarCalendar, mLunarCalendar.get(android.icu.util.Calendar.YEAR), false, -1)));
                            } else {
                                datesTemp.addLast(DateTimeUtil.formatMonthDay(context.get(), true, calendar, currentYear, false, -1));
                            }
                        } else {
                            if (mShowLunarDates && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                mLunarCalendar.setTimeInMillis(birthday.getMultiDayOriginalBegin());
                                datesTemp.addFirst(DateTimeUtil.formatMonthDay(context.get(), true, calendar, currentYear, false, -1)
                                        .concat(" | ").concat(LunarDateTimeUtil.formatMonthDay(context.get(), mLunarCalendar, mLunarCalendar.get(android.icu.util.Calendar.YEAR), false, -1)));
                            } else {
                                datesTemp.addFirst(DateTimeUtil.formatMonthDay(context.get(), true, calendar, currentYear, false, -1));
                            }
                        }
                    }

                    // Ids are gathered only when the adapter asks for them, and trashed birthdays
                    // are left out.
                    if (loadVisibleBirthdayIds && !birthday.trashed) {
                        visibleBirthdayIds.add(birthday.getId());
                    }
                    // Keeps the lowest start day not before today. Example: today 150 and start
                    // days 120, 200, 160 in that order; 120 is skipped, 200 is taken, and 160
                    // replaces it.
                    if (birthday.getStartDay() >= today && (nextDay == -1 || birthday.getStartDay() < nextDay)) {
                        nextDay = birthday.getStartDay();
                    }
                    if (pass == 0) {
                        birthdaysTemp.addLast(birthday);
                    } else {
                        birthdaysTemp.addFirst(birthday);
                    }

                    // i counts kept rows since the last batch and is checked before it is raised,
                    // so a batch goes out after every 101 birthdays. Copies are sent because the
                    // lists are cleared right after, while onProgressUpdate reads them later on
                    // the main thread.
                    if (i == 100 && !isCancelled()) {
                        if (isTwoPassSearchResult && pass == 1) {
                            // dummy list -> don't add unknown year info
                            publishProgress(new LinkedList<>(birthdaysTemp), new LinkedList<>(datesTemp),
                                    new LinkedList<>(visibleBirthdayIds), new LinkedList<>());
                        } else {
                            publishProgress(new LinkedList<>(birthdaysTemp), new LinkedList<>(datesTemp),
                                    new LinkedList<>(visibleBirthdayIds));
                        }
                        birthdaysTemp.clear();
                        datesTemp.clear();
                        visibleBirthdayIds.clear();
                        i = 0;
                    } else {
                        ++i;
                    }
                }
                // Leftover rows go out as a final, smaller batch; the lists themselves are passed
                // because they are not touched again.
                if (!isCancelled() && birthdaysTemp.size() > 0) {
                    if (isTwoPassSearchResult && pass == 1) {
                        // dummy list -> don't add unknown year info
                        publishProgress(birthdaysTemp, datesTemp, visibleBirthdayIds, new LinkedList<>());
                    } else {
                        publishProgress(birthdaysTemp, datesTemp, visibleBirthdayIds);
                    }
                }
                cursor.close();
            } else {
                // The one-query path passes only the search query and the action-mode flag. Here
                // pass is always 0, so rows are appended in cursor order and each batch carries
                // three lists.
                ArrayList<String> selectionAndArgs = BirthdayLoaderHelper.getSelectionForBizCalDB(false, false,
                        !mAdapter.actionModeActive(), searchQuery);
                selection = selectionAndArgs.remove(0);
                String[] selectionArgs;
                if (selectionAndArgs.size() > 0) {
                    selectionArgs = selectionAndArgs.toArray(new String[selectionAndArgs.size()]);
                } else {
                    selectionArgs = null;
                }
                String sortOrderString = BirthdayLoaderHelper.getSortOrderForBizCalDB(sortOrder);
                Cursor cursor = context.get().getContentResolver().query(TasksContract.Birthdays.CONTENT_URI,
                        null, selection, selectionArgs, sortOrderString);
                // A null cursor sends an empty progress call, which onProgressUpdate ignores, and
                // ends loading.
                if(cursor == null || pass == 1 && cursor.getCount() + itemCount < 1) {
                    publishProgress();
                    break;
                } else if(pass == 0 && cursor.getCount() < 1) {
                    cursor.close();
                    continue;
                } else if(pass == 1 && cursor.getCount() < 1) {
                    cursor.close();
                    break;
                }

                itemCount = itemCount + cursor.getCount();
                cursor.moveToPosition(-1);

                LinkedList<Birthday> birthdaysTemp = new LinkedList<>();
                LinkedList<String> datesTemp = new LinkedList<>();
                LinkedList<String> visibleBirthdayIds = new LinkedList<>();

                boolean loadVisibleBirthdayIds = mAdapter.actionModeLoadVisibleBirthdayIds();
                int currentYear = mAdapter.getCurrentYear();
                int today = mAdapter.getToday();
                LoadBirthdayParams params = new LoadBirthdayParams(context.get(), -1);
                Gson gson = Util.getSimpleGson();
                int i = 0;
                // Same per-row conversion, labels, nextDay tracking and 101-row batches as the
                // two-pass branch above.
                while (!isCancelled() && cursor.moveToNext()) {
                    Birthday birthday = new Birthday().fromCursor(cursor, context.get(), params, gson);
                    if (birthday == null) {
                        continue;
                    }
                    if (birthday.isWithYear()) {
                        calendar.set(birthday.year, birthday.month, birthday.dayOfMonth, 0, 0, 0);
                        calendar.set(Calendar.MILLISECOND, 0);
                        if (pass == 0) {
                            if (mShowLunarDates && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                mLunarCalendar.setTimeInMillis(calendar.getTimeInMillis());
                                datesTemp.addLast(DateTimeUtil.formatMonthDay(context.get(), true, calendar, 0, false, -1)
                                        .concat(" | ").concat(LunarDateTimeUtil.formatMonthDayYear(context.get(), mLunarCalendar)));
                            } else {
                                datesTemp.addLast(DateTimeUtil.formatMonthDay(context.get(), true, calendar, 0, false, -1));
                            }
                        } else {
                            if (mShowLunarDates && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                mLunarCalendar.setTimeInMillis(calendar.getTimeInMillis());
                                datesTemp.addFirst(DateTimeUtil.formatMonthDay(context.get(), true, calendar, 0, false, -1)
                                        .concat(" | ").concat(LunarDateTimeUtil.formatMonthDayYear(context.get(), mLunarCalendar)));
                            } else {
                                datesTemp.addFirst(DateTimeUtil.formatMonthDay(context.get(), true, calendar, 0, false, -1));
                            }
                        }
                    } else {
                        calendar.set(currentYear, birthday.month, birthday.dayOfMonth, 0, 0, 0);
                        calendar.set(Calendar.MILLISECOND, 0);
                        if (pass == 0) {
                            if (mShowLunarDates && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                mLunarCalendar.setTimeInMillis(birthday.getMultiDayOriginalBegin());
                                datesTemp.addLast(DateTimeUtil.formatMonthDay(context.get(), true, calendar, currentYear, false, -1)
                                        .concat(" | ").concat(LunarDateTimeUtil.formatMonthDay(context.get(), mLunarCalendar, mLunarCalendar.get(android.icu.util.Calendar.YEAR), false, -1)));
                            } else {
                                datesTemp.addLast(DateTimeUtil.formatMonthDay(context.get(), true, calendar, currentYear, false, -1));
                            }
                        } else {
                            if (mShowLunarDates && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                mLunarCalendar.setTimeInMillis(birthday.getMultiDayOriginalBegin());
                                datesTemp.addFirst(DateTimeUtil.formatMonthDay(context.get(), true, calendar, currentYear, false, -1)
                                        .concat(" | ").concat(LunarDateTimeUtil.formatMonthDay(context.get(), mLunarCalendar, mLunarCalendar.get(android.icu.util.Calendar.YEAR), false, -1)));
                            } else {
                                datesTemp.addFirst(DateTimeUtil.formatMonthDay(context.get(), true, calendar, currentYear, false, -1));
                            }
                        }
                    }

                    if (loadVisibleBirthdayIds && !birthday.trashed) {
                        visibleBirthdayIds.add(birthday.getId());
                    }
                    if (birthday.getStartDay() >= today && (nextDay == -1 || birthday.getStartDay() < nextDay)) {
                        nextDay = birthday.getStartDay();
                    }
                    if (pass == 0) {
                        birthdaysTemp.addLast(birthday);
                    } else {
                        birthdaysTemp.addFirst(birthday);
                    }

                    if (i == 100 && !isCancelled()) {
                        if (isTwoPassSearchResult && pass == 1) {
                            // dummy list -> don't add unknown year info
                            publishProgress(new LinkedList<>(birthdaysTemp), new LinkedList<>(datesTemp),
                                    new LinkedList<>(visibleBirthdayIds), new LinkedList<>());
                        } else {
                            publishProgress(new LinkedList<>(birthdaysTemp), new LinkedList<>(datesTemp),
                                    new LinkedList<>(visibleBirthdayIds));
                        }
                        birthdaysTemp.clear();
                        datesTemp.clear();
                        visibleBirthdayIds.clear();
                        i = 0;
                    } else {
                        ++i;
                    }
                }
                if (!isCancelled() && birthdaysTemp.size() > 0) {
                    if (isTwoPassSearchResult && pass == 1) {
                        // dummy list -> don't add unknown year info
                        publishProgress(birthdaysTemp, datesTemp, visibleBirthdayIds, new LinkedList<>());
                    } else {
                        publishProgress(birthdaysTemp, datesTemp, visibleBirthdayIds);
                    }
                }
                cursor.close();
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onProgressUpdate(List... values) {
        // An empty progress call has fewer than three values and is dropped, and so are batches
        // that arrive after cancelling or once the fragment is detached.
        if(!isCancelled() && mFragment.isAdded() && values != null && values.length >= 3) {
            enableFastScroll = enableFastScroll || values[0].size() > 30;
            // A fourth list marks a pass-1 batch, which the adapter inserts above the rows already
            // shown.
            boolean isTwoPassSearchResult = values.length == 4;

            int firstPos;
            if(firstItemsAdded) {
                // Later batches keep the current first visible position, moved one further when a
                // first visible name is set and the list is past position 0.
                firstPos = mListView.get().getFirstVisiblePosition();
                if(firstPos > 0 && firstVisibleName != null) {
                    firstPos += 1;
                }
            } else {
                firstPos = 0;
                firstItemsAdded = true;
            }
            // correction if secondary result was added on top
            if(isTwoPassSearchResult) {
                // Rows inserted on top push the visible rows down by the batch size. Example:
                // first visible position 10 with 101 rows added above gives 111.
                int result1Count = values[0].size();
                firstPos = firstPos + result1Count;
            }

            // mRestoreTop applies to the first batch only and is then zeroed; after that the
            // fragment supplies the offset.
            int restorePos = mFragment.getScrollToTop();
            if (mRestoreTop != 0) {
                restorePos = mRestoreTop;
                mRestoreTop = 0;
            }

            // Child layout is blocked while the adapter takes the batch. The adapter is then set
            // again and the list scrolled to firstPos, restorePos from the top.
            mListView.get().setBlockLayoutChildren(true);
            mAdapter.addBirthdays(isTwoPassSearchResult, values[0], values[1], values[2]);
            mListView.get().setBlockLayoutChildren(false);
            mListView.get().setAdapter(mAdapter);
            mListView.get().setSelectionFromTop(firstPos, restorePos);
            birthdaysAdded = birthdaysAdded || values[0].size() > 0;
        }
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        if(!isCancelled() && mFragment.isAdded()) {
            // When no batch held any birthday, the adapter is cleared and the empty text and view
            // are shown.
            if (!birthdaysAdded) {
                mAdapter.clearAdapter();
                mEmptyTextView.get().setVisibility(View.VISIBLE);
                mEmptyView.get().setVisibility(View.VISIBLE);
                mFragment.updateEmptyViewArrow();
                mAdapter.notifyDataSetChanged();
                // With contacts permission and the sync flag unset, the flag is set before the
                // calendar check, so later runs skip this block while the flag stays set, even if
                // no work was scheduled here.
                if (PermissionGroupHelper.hasContactsPermission(context.get()) && !SettingsHelper.Birthday.getBirthdaySyncWasRunning(context.get())) {
                    SettingsHelper.Birthday.setBirthdaySyncWasRunning(context.get(), true);
                    if(SettingsHelper.Birthday.isBirthdayCalendarCreated(context.get())) {
                        UpdateBirthdayWorker.scheduleWork(context.get(), false, false);
                    }
                }
            } else {
                // Rows were shown, so the empty arrow and text are hidden.
                mEmptyViewArrow.get().setVisibility(View.GONE);
                mEmptyTextView.get().setVisibility(View.GONE);
            }
            // loadingFinished gets the earliest upcoming start day, or -1 if there is none. The
            // scrollbar comes back only now, with fast scroll on if any batch had more than 30
            // rows.
            mAdapter.loadingFinished(nextDay);
            mListView.get().setVerticalScrollBarEnabled(true);
            mListView.get().setFastScrollEnabled(enableFastScroll);
        }
    }
}
