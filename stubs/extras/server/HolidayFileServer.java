// Stand-in for the holiday-file host (data/schoolholidays): serves, under files/, the text files
// the run stores with putFile (e.g. "school_holidays/de/de_Bayern_schoolholidays.txt"), as
// text/plain with their Last-Modified time, for GET and HEAD; 404 for any other path. The setting
// holidays.url points the app at it.
package extras.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

public class HolidayFileServer extends LocalServer {

    private final Map<String, String> mFiles = new ConcurrentHashMap<>();
    private final Map<String, Long> mModified = new ConcurrentHashMap<>();

    private HolidayFileServer() {
        super("holidays.url");
    }

    public static HolidayFileServer start() {
        HolidayFileServer server = new HolidayFileServer();
        server.listen();
        return server;
    }

    public void putFile(String path, String text, long lastModified) {
        mFiles.put("/files/" + path, text);
        mModified.put("/files/" + path, lastModified);
    }

    @Override
    protected void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Long modified = mModified.get(path);
        if (modified != null) {
            SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            exchange.getResponseHeaders().set("Last-Modified", format.format(new Date(modified)));
        }
        send(exchange, "text/plain", mFiles.get(path));
    }
}
