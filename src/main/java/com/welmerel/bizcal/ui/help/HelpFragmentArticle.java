/*
 * Shows one help article in a WebView, either from HTML passed in directly or by fetching it by id
 * through the UserVoice service. Both paths end in updateArticle, which wraps the body in a themed
 * HTML page. The loading view stays until the WebView reports the page finished, and a failed
 * fetch replaces it with error text instead. The article HTML is the only state saved across
 * recreation, so a fragment recreated before a fetch succeeded fetches again.
 */
package com.welmerel.bizcal.ui.help;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.welmerel.bizcal.data.api.UserVoice;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.BaseHelpFragment;
import com.welmerel.bizcal.view.IconTextView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HelpFragmentArticle extends BaseHelpFragment implements View.OnClickListener {
  private WebView mWebView;
  private View mFeedbackContainer;
  private View mLoadingView;
  private TextView mEmptyView;
  private IconTextView mBtnFeedback;
  private String mAnswerHtml;
  private int mArticleId;
  private String mBackgroundColor;
  private String mFontColor;
  private UserVoice.UserVoiceArticle mArticle;


  /**
   * Used when the answer HTML is already known, so onCreateView renders it without a network call.
   */
  public static HelpFragmentArticle newInstance(String headline, String answerHtml) {
    Bundle args = new Bundle();
    args.putString("article", headline);
    args.putString("answer_html", answerHtml);

    HelpFragmentArticle articleFragment = new HelpFragmentArticle();
    articleFragment.setArguments(args);

    return articleFragment;
  }

  /**
   * Used when only the id is known; onCreateView finds no "answer_html" argument and calls
   * loadArticle.
   */
  public static HelpFragmentArticle newInstance(String headline, int articleId) {
    Bundle args = new Bundle();
    args.putString("article", headline);
    args.putInt("article_id", articleId);

    HelpFragmentArticle articleFragment = new HelpFragmentArticle();
    articleFragment.setArguments(args);

    return articleFragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);

    View rootView = inflater.inflate(R.layout.fragment_help_article, container, false);

    TextView headline = (TextView)rootView.findViewById(R.id.help_article_headline);

    mWebView = (WebView)rootView.findViewById(R.id.help_web_view);
    mLoadingView = rootView.findViewById(R.id.help_loading);
    mEmptyView = (TextView)rootView.findViewById(R.id.help_article_empty_view);
    mBtnFeedback = (IconTextView)rootView.findViewById(R.id.help_article_btn_feedback);
    mFeedbackContainer = rootView.findViewById(R.id.help_article_feedback_container);

    mWebView.setWebViewClient(new WebViewClient() {

      @Override
      public void onPageFinished(WebView view, String url) {
        mLoadingView.setVisibility(View.GONE);
        mWebView.setVisibility(View.VISIBLE);
        mFeedbackContainer.setVisibility(View.VISIBLE);
        super.onPageFinished(view, url);
      }
    });

    mWebView.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent motionEvent) {
        // Tapping an image opens its URL in an external viewer; returning false lets the WebView
        // still handle the touch for scrolling and links.
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
          WebView mWebView = (WebView) v;
          WebView.HitTestResult hitTest = mWebView.getHitTestResult();

          if (null != hitTest.getExtra() &&
              hitTest.getType() == WebView.HitTestResult.IMAGE_TYPE) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(hitTest.getExtra())));
          }
        }
        return false;
    }
    });

    TypedValue background = new TypedValue();
    mHelpActivity.getTheme().resolveAttribute(R.attr.body_bg, background, true);
    // Drops the first two hex digits, the alpha byte, to get a CSS colour: 0xFF1A2B3C becomes
    // "ff1a2b3c" and then "#1a2b3c".
    mBackgroundColor = "#" + Integer.toHexString(this.getResources().getColor(background.resourceId)).substring(2);

    TypedValue defaultColor = new TypedValue();
    mHelpActivity.getTheme().resolveAttribute(R.attr.help_web_view_text, defaultColor, true);
    mFontColor = "#" + Integer.toHexString(this.getResources().getColor(defaultColor.resourceId)).substring(2);

    headline.setText(getArguments().getString("article"));

    // On first creation the arguments decide the source: given HTML is rendered at once, otherwise
    // the article is fetched by id.
    if(savedInstanceState == null) {
      mAnswerHtml = getArguments().getString("answer_html");
      if(mAnswerHtml != null) {
        updateArticle(mAnswerHtml);
      } else {
        mArticleId = getArguments().getInt("article_id");
        loadArticle();
      }
    } else {
      // Only the HTML survives recreation. Null means the load failed or had not finished, and the
      // article is requested again.
      mAnswerHtml = savedInstanceState.getString("answerHtml");
      if (mAnswerHtml == null) {
        mArticleId = getArguments().getInt("article_id");
        loadArticle();
      } else {
        updateArticle(mAnswerHtml);
      }
    }

    mBtnFeedback.setOnClickListener(this);

    return rootView;
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    // The key here must match the one read back in onCreateView.
    outState.putString("answerHtml", mAnswerHtml);
    super.onSaveInstanceState(outState);
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == mBtnFeedback.getId()) {
      showSendFeedback();
    }
  }

  private void updateArticle(String answerHtml) {
    // The colours come from mFontColor and mBackgroundColor, so this must run after onCreateView
    // has computed them, as both callers do.
    StringBuilder html = new StringBuilder();
    html.append("<!DOCTYPE html><html><head><link href='http://fonts.googleapis.com/css?family=Roboto' rel='stylesheet' type='text/css'/><style>")
        .append("body {font-family: 'Roboto', serif;")
        .append("color:")
        .append(mFontColor)
        .append(";")
        .append("padding-left:10px; padding-right:10px;")
        .append("background-color:")
        .append(mBackgroundColor)
        .append(";} img {max-width:initial; height:initial;")
        .append("}</style></head><body>")
        .append(answerHtml)
        .append("</body></html>");
    // Loading with a base URL lets relative links and images in the answer resolve against that
    // host; onPageFinished then reveals the page.
    mWebView.loadDataWithBaseURL("https://helpdesk.example", html.toString(), "text/html; charset=UTF-8", null, null);
  }

  private void loadArticle() {
    UserVoice.getService(getActivity()).getUserVoiceFromArticleId(mArticleId).enqueue(new Callback<UserVoice.UserVoiceArticleResponse>() {
      @Override
      public void onResponse(Call<UserVoice.UserVoiceArticleResponse> call, Response<UserVoice.UserVoiceArticleResponse> response) {
        // A non-success status and a transport failure end the same way: spinner hidden, error
        // text shown, no article kept.
        if (response.isSuccessful()) {
          mArticle = getUserVoiceArticleFromUserVoiceResponse(response.body());
          mAnswerHtml = mArticle.answerHtml;
          updateArticle(mAnswerHtml);
        } else {
          mLoadingView.setVisibility(View.GONE);
          showEmptyView();
          mArticle = null;
        }
      }

      @Override
      public void onFailure(Call<UserVoice.UserVoiceArticleResponse> call, Throwable t) {
        mLoadingView.setVisibility(View.GONE);
        showEmptyView();
        mArticle = null;
      }
    });
  }

  private static UserVoice.UserVoiceArticle getUserVoiceArticleFromUserVoiceResponse(UserVoice.UserVoiceArticleResponse response) {
    return response.article;
  }

  /**
   * The callback may arrive after the fragment is detached, when getResources would fail, so the
   * error text is set only while it is added.
   */
  private void showEmptyView() {
    if(isAdded()) {
      mEmptyView.setText(getResources().getString(R.string.help_search_error));
      mEmptyView.setVisibility(View.VISIBLE);
    }
  }
}
