/*
 * Shows a list of help article titles, either for one topic id or for a search query, fetched
 * asynchronously from the UserVoice service with Retrofit. newInstance records in the arguments
 * which mode applies. onCreateView picks that mode and either redraws articles it already has or
 * starts a load. The load callbacks fill mArticles and mRetrofitError, then call
 * updateArticleHeadlines or showEmptyView. Pressing Enter in the search field starts a new search,
 * and tapping a title opens its article. mArticles, mRetrofitError and mSearchQuery are saved in
 * onSaveInstanceState and restored in onCreate, which runs before onCreateView reads them.
 */
package com.welmerel.bizcal.ui.help;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.welmerel.bizcal.data.api.UserVoice;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.BaseHelpFragment;
import com.welmerel.bizcal.util.Util;
import com.welmerel.bizcal.view.IconTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HelpFragmentTopic extends BaseHelpFragment implements View.OnClickListener {

    /**
     * Obtained in onCreate and used to hide the keyboard after a search and before any click is
     * handled.
     */
    private InputMethodManager mInputMethodManager;

    private LinearLayout mArticleContainer;
    private EditText mEditHeadline;
    private View mFeedbackContainer;
    private View mLoadingView;
    private TextView mEmptyView;

    /**
     * Null means nothing has loaded yet or the last load failed, while an empty list means the
     * service returned no articles; the view code treats the two cases differently.
     */
    private List<UserVoice.UserVoiceArticle> mArticles;
    /**
     * Last query sent to the search service; when it is null or empty, updateArticleHeadlines
     * sorts the list.
     */
    private String mSearchQuery;
    /**
     * Set when a request fails or returns an unsuccessful response; after recreation it picks the
     * error text over the no-results text.
     */
    private boolean mRetrofitError;

    public static HelpFragmentTopic newInstance(String headline, int topicId, String searchQuery) {

        Bundle args = new Bundle();
        // Whether search_query is present selects search mode; in that mode topic_id is not
        // stored, so getInt in onCreateView returns its default of 0.
        if (searchQuery == null) {
            args.putString("help_headline", headline);
            args.putInt("topic_id", topicId);
        } else {
            args.putString("help_headline", headline);
            args.putString("search_query", searchQuery);
        }

        HelpFragmentTopic fragment = new HelpFragmentTopic();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            // Articles are kept as a JSON string; if parsing yields null, mArticles stays null and
            // onCreateView treats the list as not loaded.
            UserVoice.UserVoiceArticle[] articles = Util.getGson().fromJson(savedInstanceState.getString("article_json"), UserVoice.UserVoiceArticle[].class);
            if (articles != null) {
                // Arrays.asList gives a fixed-size list, but it still supports the in-place sort
                // in updateArticleHeadlines.
                mArticles = Arrays.asList(articles);
            }
            mRetrofitError = savedInstanceState.getBoolean("retrofit_error");
            mSearchQuery = savedInstanceState.getString("search_query");
        }

        mInputMethodManager = (InputMethodManager) mHelpActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_help_topic, container, false);

        TextView headline = (TextView) rootView.findViewById(R.id.help_topic_headline);
        mEditHeadline = (EditText) rootView.findViewById(R.id.help_topic_headline_search);
        mEditHeadline.setCompoundDrawablesRelativeWithIntrinsicBounds(Util.getThemeDrawable(mHelpActivity, R.drawable.ic_search_24dp), null, null, null);
        mEditHeadline.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Only key-down events are acted on; every other key action is reported as
                // consumed.
                if (keyEvent.getAction() != KeyEvent.ACTION_DOWN) {
                    return true;
                }

                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    // Old rows are cleared first because updateArticleHeadlines appends views
                    // without removing existing ones.
                    mEmptyView.setVisibility(View.GONE);
                    mArticleContainer.removeAllViews();
                    mArticleContainer.setVisibility(View.GONE);
                    mLoadingView.setVisibility(View.VISIBLE);

                    String query = mEditHeadline.getText().toString();
                    loadArticlesFromSearch(query);

                    mInputMethodManager.hideSoftInputFromWindow(mEditHeadline.getWindowToken(), 0);
                    return true;
                } else if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    showStartFragment();
                    return true;
                }
                return false;
            }
        });

        TextView btnFeedback = (IconTextView) rootView.findViewById(R.id.help_topic_btn_feedback);
        mArticleContainer = (LinearLayout) rootView.findViewById(R.id.help_articles_container);
        mLoadingView = rootView.findViewById(R.id.help_loading);
        mFeedbackContainer = rootView.findViewById(R.id.help_topic_feedback_container);
        mEmptyView = (TextView) rootView.findViewById(R.id.help_topic_empty_view);

        Bundle arguments = getArguments();
        int topicId = arguments.getInt("topic_id");

        if (savedInstanceState == null) {
            String searchQuery = arguments.getString("search_query");
            if (searchQuery != null) {
                headline.setVisibility(View.GONE);
                // In search mode the editable field shows the headline argument and the static
                // headline is hidden.
                mEditHeadline.setText(arguments.getString("help_headline"));
                mEditHeadline.setVisibility(View.VISIBLE);
                // When the fragment returns from the back stack, its fields survive while the view
                // is rebuilt, so existing articles are redrawn instead of fetched again.
                if (mArticles == null) {
                    loadArticlesFromSearch(searchQuery);
                } else {
                    updateArticleHeadlines();
                }
            } else {
                headline.setText(arguments.getString("help_headline"));
                if (mArticles == null) {
                    loadArticles(topicId);
                } else {
                    updateArticleHeadlines();
                }
            }
        } else {
            // After recreation a list that never arrived is fetched again; otherwise a null or
            // empty list shows the error or no-results text, depending on the restored flag.
            if (mArticles == null && !mRetrofitError) {
                if (arguments.getString("search_query") != null) {
                    headline.setVisibility(View.GONE);
                    mEditHeadline.setText(arguments.getString("help_headline"));
                    mEditHeadline.setVisibility(View.VISIBLE);
                    // A query entered with Enter and restored into mSearchQuery takes precedence
                    // over the original argument.
                    loadArticlesFromSearch(mSearchQuery != null ? mSearchQuery : arguments.getString("search_query"));
                } else {
                    headline.setText(arguments.getString("help_headline"));
                    loadArticles(topicId);
                }
            } else if (mArticles == null || mArticles.size() == 0) {
                showEmptyView(mRetrofitError);
            } else {
                String searchQuery = arguments.getString("search_query");
                if (searchQuery != null) {
                    // Here the field shows the original query argument, not the headline and not a
                    // query typed later.
                    mEditHeadline.setText(searchQuery);
                    headline.setVisibility(View.GONE);
                    mEditHeadline.setVisibility(View.VISIBLE);
                    updateArticleHeadlines();
                } else {
                    headline.setText(arguments.getString("help_headline"));
                    mEditHeadline.setVisibility(View.GONE);
                    headline.setVisibility(View.VISIBLE);
                    updateArticleHeadlines();
                }
            }
        }

        btnFeedback.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The list is saved as JSON so onCreate can rebuild it.
        outState.putString("article_json", Util.getGson().toJson(mArticles));
        outState.putBoolean("retrofit_error", mRetrofitError);
        outState.putString("search_query", mSearchQuery);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View v) {
        mInputMethodManager.hideSoftInputFromWindow(mEditHeadline.getWindowToken(), 0);

        if (v.getId() == R.id.help_topic_btn_feedback) {
            showSendFeedback();
        } else {
            // Any view other than the feedback button is an article row, which
            // updateArticleHeadlines tagged with its article.
            UserVoice.UserVoiceArticle userVoiceArticle = (UserVoice.UserVoiceArticle) v.getTag();
            showArticleFragment(userVoiceArticle.title, userVoiceArticle.answerHtml);
        }
    }

    private void showArticleFragment(String title, String text) {
        FragmentManager fragmentManager = mHelpActivity.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.help_fragment_container, HelpFragmentArticle.newInstance(title, text));
        // Added to the back stack so Back returns to this list.
        transaction.addToBackStack("help_fragment_article");
        transaction.commit();
    }

    private void showStartFragment() {
        FragmentManager fragmentManager = mHelpActivity.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Not added to the back stack, so this fragment is replaced outright.
        fragmentTransaction.replace(R.id.help_fragment_container, HelpFragmentStart.newInstance(1));
        fragmentTransaction.commit();
    }

    private void updateArticleHeadlines() {
        mLoadingView.setVisibility(View.GONE);
        mArticleContainer.setVisibility(View.VISIBLE);
        mArticleContainer.setGravity(Gravity.TOP);

        LayoutInflater vi = (LayoutInflater) mHelpActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        boolean firstItem = true;

        // Only topic listings are sorted by the articles' natural order; search results keep the
        // order the service returned.
        if (mSearchQuery == null || mSearchQuery.length() == 0) {
            Collections.sort(mArticles);
        }

        for (UserVoice.UserVoiceArticle article : mArticles) {
            TextView articleHeadline = (TextView) vi.inflate(R.layout.help_text_view, mArticleContainer, false);
            articleHeadline.setText(article.title);
            articleHeadline.setTag(article);
            articleHeadline.setOnClickListener(this);
            // A divider goes before every row except the first, so three articles give five
            // children: row, divider, row, divider, row.
            if (!firstItem) {
                View dividerView = vi.inflate(R.layout.help_text_view_divider, mArticleContainer, false);
                mArticleContainer.addView(dividerView);
            }
            mArticleContainer.addView(articleHeadline);
            firstItem = false;
        }
        mFeedbackContainer.setVisibility(View.VISIBLE);
    }

    private void showEmptyView(boolean retrofitError) {
        mLoadingView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.VISIBLE);

        // Callbacks can arrive after the fragment is detached, and getString needs an attached
        // fragment, so the text is only set while the fragment is added.
        if (isAdded()) {
            if (retrofitError) {
                mEmptyView.setText(getString(R.string.help_search_error));
            } else {
                mEmptyView.setText(getString(R.string.help_search_no_results));
                // The feedback option appears when there are no results but not when there is an
                // error.
                mFeedbackContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    private void loadArticles(int topicId) {
        UserVoice.getService(getActivity()).getUserVoiceFromTopicId(topicId).enqueue(new Callback<UserVoice.UserVoiceArticlesResponse>() {
            @Override
            public void onResponse(Call<UserVoice.UserVoiceArticlesResponse> call, Response<UserVoice.UserVoiceArticlesResponse> response) {
                if (response.isSuccessful()) {
                    mArticles = getUserVoiceArticlesFromUserVoiceResponse(response.body());
                    // A successful response with zero articles shows the no-results text rather
                    // than an empty list.
                    if (mArticles.size() == 0) {
                        showEmptyView(false);
                    } else {
                        updateArticleHeadlines();
                    }
                } else {
                    // mArticles is cleared so that a recreated view shows the error from the
                    // restored flag instead of fetching again.
                    mArticles = null;
                    mRetrofitError = true;
                    showEmptyView(true);
                }
            }

            @Override
            public void onFailure(Call<UserVoice.UserVoiceArticlesResponse> call, Throwable t) {
                mArticles = null;
                mRetrofitError = true;
                showEmptyView(true);
            }
        });
    }

    private void loadArticlesFromSearch(String query) {
        // The query is kept in mSearchQuery so it is saved across recreation and turns off sorting
        // for the results.
        if (!TextUtils.equals(query, mSearchQuery)) {
            mSearchQuery = query;
        }
        UserVoice.getService(getActivity()).getUserVoiceFromSearch(mSearchQuery).enqueue(new Callback<UserVoice.UserVoiceArticlesResponse>() {
            @Override
            public void onResponse(Call<UserVoice.UserVoiceArticlesResponse> call, Response<UserVoice.UserVoiceArticlesResponse> response) {
                if (response.isSuccessful()) {
                    mArticles = getUserVoiceArticlesFromUserVoiceResponse(response.body());
                    // Reset so that a success after an earlier failure is not restored as an error
                    // later.
                    mRetrofitError = false;
                    if (mArticles.size() == 0) {
                        showEmptyView(false);
                    } else {
                        updateArticleHeadlines();
                    }
                } else {
                    mArticles = null;
                    mRetrofitError = true;
                    showEmptyView(true);
                }
            }

            @Override
            public void onFailure(Call<UserVoice.UserVoiceArticlesResponse> call, Throwable t) {
                mArticles = null;
                mRetrofitError = true;
                showEmptyView(true);
            }
        });
    }

    /**
     * Copies the response array into a growable ArrayList, which the later sort can reorder in
     * place.
     */
    private static List<UserVoice.UserVoiceArticle> getUserVoiceArticlesFromUserVoiceResponse(UserVoice.UserVoiceArticlesResponse userVoice) {
        List<UserVoice.UserVoiceArticle> articles = new ArrayList<>();
        Collections.addAll(articles, userVoice.articles);
        return articles;
    }
}
