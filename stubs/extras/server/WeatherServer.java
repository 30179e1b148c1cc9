// Stand-in for the weather host (data/api/WeatherService): for GET weather?location=<lat,long> it
// answers the current conditions and the forecast of today and the next seven days of that place,
// as the run stores them with putCurrent and putDay (days not stored are null); 404 for a place
// with nothing stored. The setting weather.url points the app at it.
package extras.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WeatherServer extends LocalServer {

    private final Map<String, Map<String, Object>> mCurrent = new ConcurrentHashMap<>();
    private final Map<String, Map<LocalDate, Map<String, Object>>> mDays = new ConcurrentHashMap<>();

    private WeatherServer() {
        super("weather.url");
    }

    public static WeatherServer start() {
        WeatherServer server = new WeatherServer();
        server.listen();
        return server;
    }

    public void putCurrent(String place, String condition, double temp) {
        Map<String, Object> weather = new HashMap<>();
        weather.put("condition", condition);
        weather.put("temp", temp);
        mCurrent.put(place, weather);
    }

    public void putDay(String place, LocalDate day, String condition, double minTemp, double maxTemp, double rainProbability) {
        Map<String, Object> weather = new HashMap<>();
        weather.put("condition", condition);
        weather.put("minTemp", minTemp);
        weather.put("maxTemp", maxTemp);
        weather.put("rainProbability", rainProbability);
        mDays.computeIfAbsent(place, p -> new ConcurrentHashMap<>()).put(day, weather);
    }

    @Override
    protected void handle(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String place = null;
        if (exchange.getRequestURI().getPath().equals("/weather") && query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith("location=")) {
                    place = URLDecoder.decode(pair.substring(9), StandardCharsets.UTF_8);
                }
            }
        }
        if (place == null || !mCurrent.containsKey(place) && !mDays.containsKey(place)) {
            send(exchange, "application/json", null);
            return;
        }
        Map<LocalDate, Map<String, Object>> days = mDays.getOrDefault(place, new HashMap<>());
        List<Object> daily = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            daily.add(days.get(LocalDate.now().plusDays(i)));
        }
        Map<String, Object> answer = new HashMap<>();
        answer.put("currently", mCurrent.get(place));
        answer.put("daily", Map.of("data", daily));
        send(exchange, "application/json", new Gson().toJson(answer));
    }
}
