/*
 * Builds the help start page: a search box, buttons that open web pages or feedback, FAQ entries
 * that open articles, knowledge base entries that open topics, and the app version. Each tap first
 * hides the keyboard, then either starts a browser or replaces this page in the activity's
 * container with a HelpFragmentTopic or HelpFragmentArticle pushed onto the back stack, so back
 * returns here. The nav position passed from the activity picks both the label and the article of
 * the last visited view entry, from two parallel lookups that must be kept in step. Some labels
 * and article ids change when StoreUtil.getActiveStore() returns 8.
 */
package com.welmerel.bizcal.ui.help;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.BaseHelpFragment;
import com.welmerel.bizcal.util.StoreUtil;
import com.welmerel.bizcal.util.Util;
import com.welmerel.bizcal.view.IconTextView;

import java.util.Locale;

public class HelpFragmentStart extends BaseHelpFragment {
  private EditText mEditText;
  private InputMethodManager mInputMethodManager;
  private TextView mTvLastVisitedView;
  private TextView mTvFaqOne;
  private TextView mTvFaqTwo;
  private TextView mTvFaqThree;
  private TextView mTvFaqFour;
  private TextView mTvFaqFive;
  private TextView mTvKbOne;
  private TextView mTvKbTwo;
  private TextView mTvKbThree;
  private TextView mTvKbFour;
  private TextView mTvKbFive;
  private TextView mTvKbSix;
  private TextView mTvKbSeven;
  /**
   * Read from the "nav_pos" argument near the end of onCreateView; listeners read it only later on
   * a tap, so they see the value already set.
   */
  private int mNavPosition;

  public static HelpFragmentStart newInstance(int lastVisitedNavPoint) {
    Bundle args = new Bundle();
    args.putInt("nav_pos", lastVisitedNavPoint);

    HelpFragmentStart startFragment = new HelpFragmentStart();
    startFragment.setArguments(args);

    return startFragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Kept for the click listeners, which all hide the keyboard before navigating away.
    mInputMethodManager = (InputMethodManager) mHelpActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
  }

  @SuppressLint("ObsoleteSdkInt")
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Views and listeners are wired on every view creation, so returning from the back stack
    // rebuilds them and rereads the nav position.
    View rootView = inflater.inflate(R.layout.fragment_help_start, container, false);

    mEditText = (EditText)rootView.findViewById(R.id.help_search);
    mEditText.setCompoundDrawablesRelativeWithIntrinsicBounds(Util.getThemeDrawable(mHelpActivity, R.drawable.ic_search_24dp), null,
       null, null);
    mEditText.setOnKeyListener(new View.OnKeyListener() {
      @Override
      public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Enter submits the typed text as a search and hides the keyboard; back on key down
        // finishes the whole activity rather than popping a fragment. Any other key down is passed
        // on to the text field, while every event that is not a key down is consumed here.
        if(event.getAction() == KeyEvent.ACTION_DOWN) {
          if(keyCode != KeyEvent.KEYCODE_ENTER) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
              mHelpActivity.finish();
              return true;
            }
            return false;
          } else {
            String query = mEditText.getText().toString();
            // The same text goes in as headline and as query, and an empty box still opens the
            // search.
            showSearchResultsInTopicFragment(query, mEditText.getText().toString());

            // hide keyboard
            InputMethodManager imm = (InputMethodManager) mHelpActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // getSystemService can return null, so the keyboard is hidden only when a manager was
            // obtained.
            if(imm != null)
              imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);

            return false;
          }
        } else {
          return true;
        }
      }
    });

    // Add feedback listener
    IconTextView btnFeedback = (IconTextView)rootView.findViewById(R.id.help_start_btn_feedback);
    // Add website listener
    TextView btnWebsite = (TextView)rootView.findViewById(R.id.help_btn_website);
    // Add facebook listener
    TextView btnFacebook = (TextView)rootView.findViewById(R.id.help_btn_facebook);
    // Add twitter listener
    TextView btnTwitter = (TextView)rootView.findViewById(R.id.help_btn_twitter);

    // One listener serves the four buttons and dispatches on view id; feedback returns early since
    // it opens no browser, and any other id throws.
    View.OnClickListener clickListener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        mInputMethodManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        Uri url;
        switch (v.getId()) {
          case R.id.help_btn_facebook:
            url = Uri.parse("https://social-page.example/calendar-app");
            break;
          case R.id.help_btn_twitter:
            url = Uri.parse("http://microblog.example/calendar-app");
            break;
          case R.id.help_btn_website:
            url = Uri.parse("http://homepage.example/");
            break;
          case R.id.help_start_btn_feedback:
            showSendFeedback();
            return;
          default:
            throw new IllegalArgumentException("illegal button pressed");
        }
        Intent launchBrowserIntent = new Intent(Intent.ACTION_VIEW, url);
        // NEW_TASK lets the browser run in a task of its own instead of this activity's task.
        launchBrowserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(launchBrowserIntent);
      }
    };
    btnFeedback.setOnClickListener(clickListener);
    btnWebsite.setOnClickListener(clickListener);
    btnFacebook.setOnClickListener(clickListener);
    btnTwitter.setOnClickListener(clickListener);

    // faqs
    mTvLastVisitedView = (TextView)rootView.findViewById(R.id.help_tv_last_visited_view);
    mTvFaqOne = (TextView)rootView.findViewById(R.id.help_faq_one);
    mTvFaqTwo = (TextView)rootView.findViewById(R.id.help_faq_two);
    mTvFaqThree = (TextView)rootView.findViewById(R.id.help_faq_three);
    mTvFaqFour = (TextView)rootView.findViewById(R.id.help_faq_four);
    mTvFaqFive = (TextView)rootView.findViewById(R.id.help_faq_five);
    // When the active store is 8, three FAQ labels are read from a context forced to the US
    // locale, so they ignore the device language; createConfigurationContext needs API 17, hence
    // the version check.
    if(StoreUtil.getActiveStore() == 8 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
      Configuration conf = new Configuration(mHelpActivity.getResources().getConfiguration());
      conf.setLocale(Locale.US);
      mTvFaqOne.setText(mHelpActivity.createConfigurationContext(conf).getText(R.string.week_view));
      mTvFaqFour.setText(mHelpActivity.createConfigurationContext(conf).getText(R.string.pref_ui_favoritebar));
      mTvFaqFive.setText(mHelpActivity.createConfigurationContext(conf).getText(R.string.search));
    }

    // Maps each FAQ entry to an article id and opens it with its current label as headline;
    // entries one, four and five, whose labels change above, also use a different id when the
    // active store is 8.
    View.OnClickListener faqListener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        mInputMethodManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        String headline;
        int articleId;
        switch (v.getId()) {
          case R.id.help_tv_last_visited_view:
            headline = mTvLastVisitedView.getText().toString();
            // Nav positions that have no article mapped fall back to the month view article.
            articleId = getArticleIdOfLastVisitedView(mNavPosition);
            break;
          case R.id.help_faq_two:
            headline = mTvFaqTwo.getText().toString();
            articleId = 471990;
            break;
          case R.id.help_faq_three:
            headline = mTvFaqThree.getText().toString();
            articleId = 430000;
            break;
          case R.id.help_faq_four:
            headline = mTvFaqFour.getText().toString();
            // For example, with store 8 active a tap on entry four opens 428382, otherwise 359224.
            articleId = StoreUtil.getActiveStore() == 8 ?
                428382 : 359224;
            break;
          case R.id.help_faq_five:
            headline = mTvFaqFive.getText().toString();
            articleId = StoreUtil.getActiveStore() == 8 ?
                884718 : 429998;
            break;
          case R.id.help_faq_one:
            headline = mTvFaqOne.getText().toString();
            articleId = StoreUtil.getActiveStore() == 8 ?
                430132 : 472458;
            break;
          // Not reached for the views registered below, but keeps both locals assigned; it repeats
          // entry one's id for stores other than 8.
          default:
            headline = mTvFaqOne.getText().toString();
            articleId = 472458;
            break;
        }
        showArticleFragment(headline, articleId);
      }
    };

    mTvLastVisitedView.setOnClickListener(faqListener);
    mTvFaqOne.setOnClickListener(faqListener);
    mTvFaqTwo.setOnClickListener(faqListener);
    mTvFaqThree.setOnClickListener(faqListener);
    mTvFaqFour.setOnClickListener(faqListener);
    mTvFaqFive.setOnClickListener(faqListener);

    // knowledge base
    mTvKbOne = (TextView)rootView.findViewById(R.id.help_knowledge_base_one);
    mTvKbTwo = (TextView)rootView.findViewById(R.id.help_knowledge_base_two);
    mTvKbThree = (TextView)rootView.findViewById(R.id.help_knowledge_base_three);
    mTvKbFour = (TextView)rootView.findViewById(R.id.help_knowledge_base_four);
    mTvKbFive = (TextView)rootView.findViewById(R.id.help_knowledge_base_five);
    mTvKbSix = (TextView)rootView.findViewById(R.id.help_knowledge_base_six);
    mTvKbSeven = (TextView)rootView.findViewById(R.id.help_knowledge_base_seven);

    // Same pattern as the FAQ listener, but the ids are topic ids and open a topic list instead of
    // a single article.
    View.OnClickListener kbListener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        mInputMethodManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        String headline;
        int topicId;
        switch (v.getId()) {
          case R.id.help_knowledge_base_two:
            headline = mTvKbTwo.getText().toString();
            topicId = 63923;
            break;
          case R.id.help_knowledge_base_three:
            headline = mTvKbThree.getText().toString();
            topicId = 64104;
            break;
          case R.id.help_knowledge_base_four:
            headline = mTvKbFour.getText().toString();
            topicId = 64108;
            break;
          case R.id.help_knowledge_base_five:
            headline = mTvKbFive.getText().toString();
            topicId = 63924;
            break;
          case R.id.help_knowledge_base_six:
            headline = mTvKbSix.getText().toString();
            topicId = 64105;
            break;
          case R.id.help_knowledge_base_seven:
            headline = mTvKbSeven.getText().toString();
            topicId = 70226;
            break;
          case R.id.help_knowledge_base_one:
            headline = mTvKbOne.getText().toString();
            topicId = 64103;
            break;
          default:
            headline = mTvKbOne.getText().toString();
            topicId = 64103;
            break;
        }
        showTopicFragment(headline, topicId);
      }
    };

    mTvKbOne.setOnClickListener(kbListener);
    mTvKbTwo.setOnClickListener(kbListener);
    mTvKbThree.setOnClickListener(kbListener);
    mTvKbFour.setOnClickListener(kbListener);
    mTvKbFive.setOnClickListener(kbListener);
    mTvKbSix.setOnClickListener(kbListener);
    mTvKbSeven.setOnClickListener(kbListener);

    // Version no
    TextView tvVersionNo = (TextView)rootView.findViewById(R.id.help_start_tv_version_no);
    // The version string is fixed in code, not read from the package.
    tvVersionNo.setText(getString(R.string.help_version_text).concat(" ").concat("2.37.9 Huawei"));

    // Set before the label below is chosen; without arguments it stays 0, which names the year
    // view.
    if (getArguments() != null)
      mNavPosition = getArguments().getInt("nav_pos");

    // Set only after mNavPosition is read, so the label names the same view whose article the
    // listener later opens.
    mTvLastVisitedView.setText(getNameOfLastVisitedView(mNavPosition));

    // Hides the fifth FAQ entry and the sixth knowledge base entry; their listeners stay attached
    // but cannot be tapped while the views are gone.
    if(StoreUtil.hideNotActivatedProFeatures()) {
      mTvFaqFive.setVisibility(View.GONE);
      mTvKbSix.setVisibility(View.GONE);
    }

    return rootView;
  }

  /**
   * Pushing with addToBackStack is what lets HelpActivity's back handling pop back to this start
   * page.
   */
  private void showTopicFragment(String headline, int topicId) {
    FragmentManager fragmentManager = mHelpActivity.getSupportFragmentManager();
    FragmentTransaction transaction = fragmentManager.beginTransaction();

    Fragment newFragment = HelpFragmentTopic.newInstance(headline, topicId, null);
    transaction.replace(R.id.help_fragment_container, newFragment);
    transaction.addToBackStack("help_fragment_topic");

    transaction.commit();
  }

  /**
   * Passes topic id -1 with the query as both headline and search text, whereas showTopicFragment
   * passes a real id and a null query.
   */
  private void showSearchResultsInTopicFragment(String headline, String resultsSearchQuery) {
    FragmentManager fragmentManager = mHelpActivity.getSupportFragmentManager();
    FragmentTransaction transaction = fragmentManager.beginTransaction();

    Fragment newFragment = HelpFragmentTopic.newInstance(headline, -1, resultsSearchQuery);
    transaction.replace(R.id.help_fragment_container, newFragment);
    transaction.addToBackStack("help_fragment_topic");

    transaction.commit();
  }

  /**
   * The new fragment fetches the article by id, and the tapped entry's label becomes its headline.
   */
  private void showArticleFragment(String headline, int articleId) {
    FragmentManager fragmentManager = mHelpActivity.getSupportFragmentManager();
    FragmentTransaction transaction = fragmentManager.beginTransaction();

    Fragment newFragment = HelpFragmentArticle.newInstance(headline, articleId);
    transaction.replace(R.id.help_fragment_container, newFragment);
    transaction.addToBackStack("help_fragment_article");

    transaction.commit();
  }

  /**
   * Label lookup for the nav position: for example 3 gives the day view name, and 5, 7 or the
   * activity default -2 give the month view name.
   */
  private String getNameOfLastVisitedView(int navPoint) {
    Resources res = getResources();

    if(navPoint == -1)
      return res.getString(R.string.english_detail_view);
    else if(navPoint == 0)
      return res.getString(R.string.english_year_view);
    else if(navPoint == 1)
      return res.getString(R.string.english_month_view);
    else if(navPoint == 2)
      return res.getString(R.string.english_week_view);
    else if (navPoint == 3)
      return res.getString(R.string.english_day_view);
    else if (navPoint == 4)
      return res.getString(R.string.english_agenda);
    else if (navPoint == 6)
      return res.getString(R.string.english_task_view);
    else if(navPoint == 11)
      return res.getString(R.string.english_calendars_tasklists_view);
    else if (navPoint == 8)
      return res.getString(R.string.english_search_view);
    else if(navPoint == 13)
      return res.getString(R.string.english_settings);
    else if(navPoint == 16)
      return res.getString(R.string.english_go_pro);
    else
      return res.getString(R.string.english_month_view);
  }

  /**
   * Article ids for the same nav positions. An unmapped position falls back to the month view
   * article.
   */
  private int getArticleIdOfLastVisitedView(int navPoint) {
    // Position 13 has a label above but no case here, so the settings label opens the month view
    // article, 428537.
    if(navPoint == -1)
      return 429995;
    else if(navPoint == 0)
      return 429989;
    else if(navPoint == 1)
      return 428537;
    else if(navPoint == 2)
      return 430132;
    else if (navPoint == 3)
      return 428463;
    else if (navPoint == 4)
      return 428534;
    else if (navPoint == 6)
      return 447493;
    else if(navPoint == 11)
      return 430137;
    else if (navPoint == 8)
      return 430135;
    else if(navPoint == 16)
      return 447497;
    else
      return 428537;
  }
}
