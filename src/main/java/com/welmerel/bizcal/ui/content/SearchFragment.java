/*
 * Turns the agenda list into a live search screen. onCreateView puts a text field into the
 * activity's toolbar, and each edit stores a trimmed query, clears the adapter and asks the
 * activity to load events for the days around today. The results come back through onLoadComplete,
 * which works only while the fragment is registered as a loader listener between onResume and
 * onPause. updateEmptyViews uses the query and the adapter's event list to choose between the
 * prompt, the loading view and the results.
 */
package com.welmerel.bizcal.ui.content;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;

import com.welmerel.bizcal.data.model.BaseItem;
import com.welmerel.bizcal.data.settings.Settings;
import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.misc.CalligraphyTypefaceSpan;
import com.welmerel.bizcal.misc.CommonTextWatcher;
import com.welmerel.bizcal.ui.MainActivity;
import com.welmerel.bizcal.util.DateTimeUtil;
import com.welmerel.bizcal.util.ThemeUtil;
import com.welmerel.bizcal.util.Util;

import java.util.Calendar;
import java.util.List;

/**
 * Handles taps on list rows so that a tap on the empty-text row can take the user back to typing.
 */
public class SearchFragment extends AgendaFragment implements AdapterView.OnItemClickListener {

    private MainActivity mActivity;
    private EditText mSearchView;
    private Typeface mItalicTypeface;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cast needs a MainActivity host. The null check below is the only guard; later
        // methods call mActivity without one.
        mActivity = (MainActivity) getActivity();
        mReloadInterval = 180;

        // A saved query wins. Otherwise a query already set is kept, and only a fresh start resets
        // the query and moves the shown time to now.
        if (savedInstanceState != null) {
            mQuery = savedInstanceState.getString("query");
        } else if (mQuery == null) {
            mQuery = "";
            if(mActivity != null) {
                mActivity.setShownTime(System.currentTimeMillis(), false);
            }
        }

        // Shared by the two places that italicize the query inside the no-results message.
        mItalicTypeface = Typeface.create("sans-serif-light", Typeface.ITALIC);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        ViewGroup toolbar = mActivity.getToolbar();
        // Inflated with the toolbar's context so it takes the toolbar's theme, and added to the
        // toolbar rather than the fragment's view, so onDestroyView has to remove it.
        mSearchView = (EditText) LayoutInflater.from(toolbar.getContext()).inflate(R.layout.fragment_search_actionbar, toolbar, false);
        toolbar.addView(mSearchView);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // set adapter to show only the search results by default
        mAdapter.setShowEmptyDays(false);
        // Search results should list only days that have matches, so the adapter and the
        // fragment's own flag are both switched off.
        mShowEmptyDays = false;

        // set text remembered from earlier (in case of screen orientation change)
        mSearchView.setText(mQuery);

        // add text change listener to edittext
        mSearchView.addTextChangedListener(new CommonTextWatcher() {
            // Setting the restored text before this watcher is added means the restore does not
            // start a second load.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // check if the query has changed
                if (!s.equals(mQuery)) {

                    CharSequence emptyText;
                    // store the text displayed for the empty view
                    if (s.length() == 0) {
                        // An empty query shows the prompt. Any other text shows the no-results
                        // message with an italic span over s.length() characters from index 1, so
                        // the query must sit at that offset in search_noresults.
                        emptyText = getString(R.string.search_prequery);
                    } else {
                        CalligraphyTypefaceSpan span = new CalligraphyTypefaceSpan(mItalicTypeface);
                        emptyText = new SpannableString(getString(R.string.search_noresults, s));
                        ((SpannableString) emptyText).setSpan(span, 1, 1 + s.length(), 0);
                    }

                    // Trimming happens after the message is built, so the message shows the raw
                    // text, while typing " abc " stores and searches for "abc".
                    s = s.toString().trim();

                    // update the current query
                    mQuery = s.toString();

                    // init days around today
                    initDaysAround(DateTimeUtil.getJulianDay(Calendar.getInstance()));

                    // clear the old events in the adapter and set the new min and max day
                    mAdapter.setEvents(null, -1, true, mMinDay, mMaxDay);
                    // The events were just cleared to null, so updateEmptyViews shows the loading
                    // view until onLoadComplete delivers results.
                    mAdapter.setEmptyMessage(emptyText);
                    updateEmptyViews();

                    mActivity.loadEvents(mMinDay, mMaxDay, mMinDay, mMaxDay, mQuery, false);
                }
            }
        });

        // set on key listener to dismiss keyboard when user presses search
        mSearchView.setOnKeyListener((v, keyCode, event) -> {
            // Returning true consumes Search and Enter once the keyboard is hidden. Other keys get
            // false and are handled as usual.
            if (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_ENTER) {
                // Close soft keyboard
                InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);
                }

                return true;
            }

            return false;
        });

        // open a keyboard
        mSearchView.requestFocus();
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // If showSoftInput reports failure, a forced toggle is tried as a fallback.
        if (imm != null && !imm.showSoftInput(mSearchView, 0)) {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }

        mEmptyViewText.setText(R.string.search_prequery);
        updateEmptyViews();

        // tint the search icon with the action bar content color
        int color = ThemeUtil.getActionbarContentColor(mActivity, Settings.Themecolor.getTheme(mActivity));
        Drawable searchIcon = getResources().getDrawable(R.drawable.ic_search_24dp);
        Util.colorizeDrawable(searchIcon, color);
        mSearchView.setCompoundDrawablesRelativeWithIntrinsicBounds(searchIcon, null, null, null);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The listener is registered before the load request so the result reaches onLoadComplete.
        mActivity.addLoaderListener(this);

        mActivity.loadEvents(mMinDay, mMaxDay, mMinDay, mMaxDay, mQuery, false);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stores the temporary favorite bar height as the saved setting when leaving the screen.
        // onItemClick does the same before opening an item.
        Settings.Ui.setFavoriteBarHeight(mActivity, SettingsHelper.UI.getTmpFavoriteBarHeight(mActivity));

        mActivity.removeLoaderListener(this);
    }

    /**
     * Left empty so the base class does not move or reload the agenda while searching.
     */
    @Override
    public void updateShownTime(boolean forceReloadEvents, boolean updateTimeBar) {
        // do nothing
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString("query", mQuery);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The search field belongs to the activity's toolbar, so it would stay there after this
        // view is gone unless removed.
        mActivity.getToolbar().removeView(mSearchView);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // do not create an option menu here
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
        return -2;
    }

    @Override
    public int getFragmentPosition() {
        return 8;
    }

    @Override
    protected void updateEmptyViews() {
        // An empty query shows the prompt view. A query with null events (a load in progress)
        // shows the loading view. A query with loaded events clears the list's empty view.
        if (mQuery.isEmpty()) {
            mActivity.setShownTime(System.currentTimeMillis(), false);
            mListView.setEmptyView(mEmptyView);
            mLoadingView.setVisibility(View.GONE);
        } else {
            if(mAdapter.getEvents() == null) {
                mListView.setEmptyView(mLoadingView);
                mEmptyView.setVisibility(View.GONE);

            } else {
                mListView.setEmptyView(null);
                mLoadingView.setVisibility(View.GONE);
            }
        }

        // update position of arrow
        updateEmptyViewArrow();
    }

    @Override
    protected void updateEmptyViewArrow() {
        int location[] = new int[2];
        if (mSearchView != null) {
            mSearchView.getLocationOnScreen(location);
            if (location[0] != 0) {
                mEmptyViewArrow.setVisibility(View.VISIBLE);
                // The arrow's width is the search field's on-screen x plus two dimension values.
                // With x 100 and dimensions 24 and 8, the width is 132. An x of 0 hides the arrow.
                mEmptyViewArrow.getLayoutParams().width = location[0] +
                        getResources().getDimensionPixelSize(R.dimen.empty_view_arrow_width) +
                        getResources().getDimensionPixelSize(R.dimen.empty_view_arrow_search_extra);
            } else {
                mEmptyViewArrow.setVisibility(View.INVISIBLE);
            }
        } else {
            mEmptyViewArrow.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onLoadComplete(List<BaseItem> newEvents, boolean forced, String tag, int minDay, int maxDay) {
        // A non-empty query rebuilds the no-results message from the stored, trimmed query before
        // the events are forwarded. An empty query forwards null and no force flag, so the list
        // shows no events and the prompt comes back.
        if (mQuery != null && !mQuery.isEmpty()) {
            CalligraphyTypefaceSpan span = new CalligraphyTypefaceSpan(mItalicTypeface);
            SpannableString emptyText = new SpannableString(getString(R.string.search_noresults, mQuery));
            emptyText.setSpan(span, 1, 1 + mQuery.length(), 0);
            mEmptyViewText.setText(emptyText);

            super.onLoadComplete(newEvents, forced, tag, minDay, maxDay);
        }
        else {
            super.onLoadComplete(null, false, tag, minDay, maxDay);
            updateEmptyViews();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // if the clicked item is the empty text and the list is empty, focus the search edittext and display keyboard
        if ((position == 1) && (mListView.getItemAtPosition(position) == null)) {
            mSearchView.setText("");
            mSearchView.requestFocus();
            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(mSearchView, 0);
            }
            mEmptyViewText.setText(R.string.search_prequery);
            updateEmptyViews();
        } else {
            Settings.Ui.setFavoriteBarHeight(mActivity, SettingsHelper.UI.getTmpFavoriteBarHeight(mActivity));
            super.onItemClick(parent, view, position, id);
        }
    }
}
