/*
 * Builds Retrofit clients for a help-desk article API and defines the JSON shapes they decode.
 * getService creates one process-wide OkHttpClient with a 10 MB disk cache on first use. Each call
 * then builds a fresh Retrofit whose base URL is reread from shared preferences, so a changed
 * setting takes effect on the next call while the cache stays shared. Gson parses responses into
 * the nested response classes, and articles sort by their position field.
 */
package com.welmerel.bizcal.data.api;

import android.content.Context;
import android.preference.PreferenceManager;

import androidx.core.content.ContextCompat;

import com.google.gson.annotations.SerializedName;

import java.io.File;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public final class UserVoice {

    /**
     * Shared by every Service returned; it is built once, from the cache directory of the first
     * Context passed, and kept for the life of the process.
     */
    private static OkHttpClient sOkHttpClient;

    private UserVoice() {
    }

    public static Service getService(Context context) {

        if (sOkHttpClient == null) {
            synchronized (UserVoice.class) {
                //10 MB
                File cacheDir = new File(context.getCacheDir(), "uservoice");
                Cache cache = new Cache(cacheDir, 10L * (1024 * 1024));

                OkHttpClient.Builder builder = new OkHttpClient.Builder();
                builder.cache(cache);

                sOkHttpClient = builder.build();
            }
        }

        // Retrofit is rebuilt on every call, so each returned Service reflects the preference
        // value at the time it was requested.
        Retrofit.Builder builder = new Retrofit.Builder();
        // The setting "helpdesk_base_url" points the help at another help-desk server.
        builder.baseUrl(PreferenceManager.getDefaultSharedPreferences(context).getString("helpdesk_base_url", "https://helpdesk.example"));
        builder.client(sOkHttpClient);
        // Answers arrive on the main thread, as Retrofit does by itself on Android.
        builder.callbackExecutor(ContextCompat.getMainExecutor(context));
        builder.addConverterFactory(GsonConverterFactory.create());

        Retrofit retrofit = builder.build();

        return retrofit.create(Service.class);
    }

    public interface Service {

        @GET("/api/v1/articles/{article_id}.json?client=YOUR_CLIENT_ID")
        Call<UserVoiceArticleResponse> getUserVoiceFromArticleId(@Path("article_id") int articleId);

        @GET("/api/v1/articles/search.json?client=YOUR_CLIENT_ID")
        Call<UserVoiceArticlesResponse> getUserVoiceFromSearch(@Query("query") String query);

        /**
         * per_page=100 asks for a single page of up to 100 articles; no page parameter is sent, so
         * a topic listing is limited to that one page.
         */
        @GET("/api/v1/topics/{topicId}/articles.json?client=YOUR_CLIENT_ID&per_page=100")
        Call<UserVoiceArticlesResponse> getUserVoiceFromTopicId(@Path("topicId") int topicId);
    }

    public static class UserVoiceArticlesResponse {
        public UserVoiceArticle[] articles;
    }

    public static class UserVoiceArticleResponse {
        public UserVoiceArticle article;
    }

    public static class UserVoiceArticle implements Comparable {
        @SerializedName("title")
        public String title;
        @SerializedName("answer_html")
        public String answerHtml;
        @SerializedName("id")
        public int id;
        @SerializedName("position")
        public int position;

        /**
         * Orders ascending by position: positions 2 and 5 give 2 - 5 = -3, so this article sorts
         * first. Because Comparable is raw, an argument that is not a UserVoiceArticle throws
         * ClassCastException.
         */
        @Override
        public int compareTo(Object o) {
            int position = ((UserVoiceArticle) o).position;
            return this.position - position;
        }
    }
}
