// Stand-in for the outside web services, which can't be had here (see README).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the outside web services that the app calls, which can't be had here: Google's
 * geocoding (/maps/api/geocode/json?address=...) and OpenWeatherMap's current weather
 * (/data/2.5/weather?lat=...&lon=...). It listens on this machine's loopback address and answers
 * from the small tables shipped beside it, places.tsv and readings.tsv.
 */
public final class StandInServer {
    public static final String GEOCODE_PATH = "/maps/api/geocode/json";
    public static final String WEATHER_PATH = "/data/2.5/weather";

    private final HttpServer server;
    private final List<String[]> places = read("places.tsv");
    private final List<String[]> readings = read("readings.tsv");

    private StandInServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(GEOCODE_PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // Any key parameter is ignored here, whereas Google's geocoding refuses a request
                // that lacks a valid key.
                answer(exchange, geocode(query(exchange).get("address")));
            }
        });
        server.createContext(WEATHER_PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> query = query(exchange);
                try {
                    // Any appid and units parameters are ignored, so the temperature is the
                    // table's number as written, whereas OpenWeatherMap needs an appid and gives
                    // kelvin unless units asks otherwise.
                    answer(exchange, weather(Double.parseDouble(query.get("lat")), Double.parseDouble(query.get("lon"))));
                } catch (NullPointerException | NumberFormatException e) {
                    exchange.sendResponseHeaders(400, -1);
                    exchange.close();
                }
            }
        });
        server.start();
    }

    /** Starts the server on a free loopback port. */
    public static StandInServer start() throws IOException {
        return new StandInServer();
    }

    public void stop() {
        server.stop(0);
    }

    /** The address to give the app's geocoding setting. */
    public String geocodingUrl() {
        return base() + GEOCODE_PATH + "?";
    }

    /** The address to give the app's weather setting. */
    public String weatherUrl() {
        return base() + WEATHER_PATH;
    }

    private String base() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    /** Every place whose address holds the asked text, in geocoding's JSON shape; ZERO_RESULTS when none does. */
    JsonObject geocode(String address) {
        JsonArray results = new JsonArray();
        // A missing or blank address gives ZERO_RESULTS here, whereas Google's geocoding answers
        // INVALID_REQUEST.
        String asked = address == null ? "" : address.trim().toLowerCase(Locale.ROOT);
        for (String[] place : places) {
            // Places are matched by case-insensitive substring of the table's address rather than
            // geocoded, and every matching row is returned in table order.
            if (!asked.isEmpty() && place[0].toLowerCase(Locale.ROOT).contains(asked)) {
                JsonObject location = new JsonObject();
                location.addProperty("lat", Double.parseDouble(place[1]));
                location.addProperty("lng", Double.parseDouble(place[2]));
                JsonObject geometry = new JsonObject();
                geometry.add("location", location);
                JsonObject result = new JsonObject();
                result.addProperty("formatted_address", place[0]);
                result.add("geometry", geometry);
                results.add(result);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("results", results);
        answer.addProperty("status", results.size() > 0 ? "OK" : "ZERO_RESULTS");
        return answer;
    }

    /** The reading nearest to the point, in the current-weather JSON shape. */
    JsonObject weather(double latitude, double longitude) {
        String[] nearest = null;
        double best = Double.MAX_VALUE;
        for (String[] reading : readings) {
            double dLat = Math.toRadians(Double.parseDouble(reading[1]) - latitude);
            double dLon = Math.toRadians(Double.parseDouble(reading[2]) - longitude) * Math.cos(Math.toRadians(latitude));
            double distance = dLat * dLat + dLon * dLon;
            if (distance < best) {
                best = distance;
                nearest = reading;
            }
        }
        JsonObject main = new JsonObject();
        main.addProperty("temp", Double.parseDouble(nearest[4]));
        JsonObject sky = new JsonObject();
        sky.addProperty("description", nearest[5]);
        JsonArray weather = new JsonArray();
        weather.add(sky);
        // Only name, dt, main.temp and weather[0].description are sent, whereas OpenWeatherMap's
        // response also carries coordinates, wind, humidity and more.
        JsonObject answer = new JsonObject();
        answer.addProperty("name", nearest[0]);
        answer.addProperty("dt", Long.parseLong(nearest[3]));
        answer.add("main", main);
        answer.add("weather", weather);
        return answer;
    }

    private static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> values = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    values.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
                }
            }
        }
        return values;
    }

    private static void answer(HttpExchange exchange, JsonObject json) throws IOException {
        byte[] body = json.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A table of tab-separated rows; lines starting with # are comments. */
    private static List<String[]> read(String name) {
        List<String[]> rows = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                StandInServer.class.getResourceAsStream(name), StandardCharsets.UTF_8))) {
            for (String line; (line = reader.readLine()) != null; ) {
                if (!line.trim().isEmpty() && !line.startsWith("#")) {
                    rows.add(line.split("\t"));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("stand-in table " + name + " unreadable", e);
        }
        return rows;
    }
}
