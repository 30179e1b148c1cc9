// Stand-in for the help-desk server that ui/help reads its articles from (data/api/UserVoice): a
// small HTTP server on 127.0.0.1 serving, in memory, the articles the run stores with addArticle.
// The setting "helpdesk_base_url" (default shared preferences) points the app at baseUrl().
package helpdesk;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HelpDeskServer {

    private static final Pattern ARTICLE = Pattern.compile("/api/v1/articles/(\\d+)\\.json");
    private static final Pattern TOPIC = Pattern.compile("/api/v1/topics/(\\d+)/articles\\.json");

    private final HttpServer mServer;
    private final List<Map<String, Object>> mArticles = Collections.synchronizedList(new ArrayList<>());
    private final Gson mGson = new Gson();

    private HelpDeskServer() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/", this::handle);
    }

    public static HelpDeskServer start() throws IOException {
        HelpDeskServer server = new HelpDeskServer();
        server.mServer.start();
        return server;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    public void addArticle(int id, int topicId, String title, String answerHtml, int position) {
        mArticles.add(Map.of("id", id, "topic_id", topicId, "title", title, "answer_html", answerHtml, "position", position));
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Matcher article = ARTICLE.matcher(path);
        Matcher topic = TOPIC.matcher(path);
        Object body = null;
        if (path.equals("/api/v1/articles/search.json")) {
            String query = queryParameter(exchange, "query").toLowerCase(Locale.ROOT);
            body = Map.of("articles", select(a -> ((String) a.get("title")).toLowerCase(Locale.ROOT).contains(query)
                    || ((String) a.get("answer_html")).toLowerCase(Locale.ROOT).contains(query)));
        } else if (topic.matches()) {
            int topicId = Integer.parseInt(topic.group(1));
            body = Map.of("articles", select(a -> a.get("topic_id").equals(topicId)));
        } else if (article.matches()) {
            int id = Integer.parseInt(article.group(1));
            List<Map<String, Object>> found = select(a -> a.get("id").equals(id));
            body = found.isEmpty() ? null : Map.of("article", found.get(0));
        }
        byte[] bytes = (body == null ? "{\"errors\":{\"message\":\"not found\"}}" : mGson.toJson(body)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private List<Map<String, Object>> select(java.util.function.Predicate<Map<String, Object>> filter) {
        List<Map<String, Object>> result = new ArrayList<>();
        synchronized (mArticles) {
            for (Map<String, Object> a : mArticles) {
                if (filter.test(a)) {
                    result.add(a);
                }
            }
        }
        return result;
    }

    private static String queryParameter(HttpExchange exchange, String name) {
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && pair.substring(0, eq).equals(name)) {
                    return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                }
            }
        }
        return "";
    }
}
