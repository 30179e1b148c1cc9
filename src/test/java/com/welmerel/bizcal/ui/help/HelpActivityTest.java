/*
 * Tests the help screen against a local help desk server. The server is started before each test
 * with three articles, its base URL is saved under the helpdesk_base_url preference, and it is
 * stopped after the test. One test opens a topic, waits for its article list and opens the first
 * article. Another opens the help for the last visited view. A third checks the device details in
 * the feedback mail's text.
 */
package com.welmerel.bizcal.ui.help;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.ReturningUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import helpdesk.HelpDeskServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

    private HelpDeskServer mServer;

    @Before
    public void startServer() throws Exception {
        mServer = HelpDeskServer.start();
        // Articles 1 and 2 share topic 64103 and are added in the reverse of their last argument.
        // "First steps" at the top of the list therefore shows sorting, not insertion order.
        mServer.addArticle(1, 64103, "Second steps", "<p>Then this.</p>", 2);
        mServer.addArticle(2, 64103, "First steps", "<p>Start here.</p>", 1);
        mServer.addArticle(3, 63923, "Week view", "<p>Seven days.</p>", 1);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("helpdesk_base_url", mServer.baseUrl()).commit();
    }

    @After
    public void stopServer() {
        mServer.stop();
    }

    /**
     * Polls up to 100 times, 50 ms apart, so about five seconds, and idles the main looper each
     * time so that posted UI updates run. On timeout it returns quietly, and the test's assertions
     * then fail.
     */
    private static void waitFor(LinearLayout container) throws InterruptedException {
        for (int i = 0; i < 100 && container.getChildCount() == 0; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void aTopicListsItsArticlesInOrderAndOpensOne() throws Exception {
        ReturningUser.setUp(100000);
        // Drawer entry 14 opens the help screen; the intent it starts is used to build
        // HelpActivity.
        Intent help = ReturningUser.openFromDrawer(ReturningUser.start(), 14);
        HelpActivity activity = Robolectric.buildActivity(HelpActivity.class, help).setup().get();
        activity.findViewById(R.id.help_knowledge_base_one).performClick();
        ShadowLooper.idleMainLooper();

        LinearLayout articles = activity.findViewById(R.id.help_articles_container);
        waitFor(articles);
        // Two headlines and the divider between them, sorted by position.
        assertEquals(3, articles.getChildCount());
        assertEquals("First steps", ((TextView) articles.getChildAt(0)).getText().toString());

        // Tapping the first headline opens that article, whose headline then shows on the article
        // view.
        articles.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("First steps", ((TextView) activity.findViewById(R.id.help_article_headline)).getText().toString());
    }

    @Test
    public void lastVisitedViewWithoutItsOwnArticleOpensTheMonthViewArticle() {
        // Position 9 is the birthday view: it has a label fallback but no article of its own.
        HelpActivity activity = Robolectric.buildActivity(HelpActivity.class, HelpActivity.getLaunchIntent(RuntimeEnvironment.getApplication(), 9)).setup().get();
        activity.findViewById(R.id.help_tv_last_visited_view).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Month view", ((TextView) activity.findViewById(R.id.help_article_headline)).getText().toString());
    }

    @Test
    public void feedbackCarriesTheDeviceInformation() {
        HelpActivity activity = Robolectric.buildActivity(HelpActivity.class, HelpActivity.getLaunchIntent(RuntimeEnvironment.getApplication(), 1)).setup().get();
        activity.findViewById(R.id.help_start_btn_feedback).performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The started intent is a chooser that wraps the mail intent in EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        String text = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The text is the assertion message, so a failure prints the whole mail body.
        assertTrue(text, text.contains("Pro version: Free (0)"));
        assertTrue(text, text.contains("API Level: 35"));
    }
}
