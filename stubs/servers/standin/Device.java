/*
 * Stand-in for the smart device, reached at its own access point (http://192.168.4.1/).
 * Its root reports its id, its admin's mobile (from standin.properties) and its states;
 * /a?json= takes the home Wi-Fi and broker settings, which it keeps.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Device implements HttpHandler {
    private final Properties settings;
    private volatile JSONObject configuration;

    Device(Properties settings) {
        this.settings = settings;
    }

    /** The settings the device was last sent, or null. */
    public JSONObject configuration() {
        return configuration;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        int status = 200;
        String answer;
        try {
            if (path.equals("/")) {
                answer = new JSONObject()
                        .put("deviceId", settings.getProperty("device.id"))
                        .put("adminMobile", settings.getProperty("device.admin_mobile"))
                        .put("states", new JSONArray(settings.getProperty("device.states"))).toString();
            } else if (path.equals("/a") && query != null && query.startsWith("json=")) {
                JSONObject sent = new JSONObject(URLDecoder.decode(query.substring("json=".length()), "UTF-8"));
                configuration = sent;
                answer = "Device set to join " + sent.getString("ssid");
            } else {
                status = 404;
                answer = "Not found";
            }
        } catch (JSONException e) {
            status = 400;
            answer = "Bad settings: " + e.getMessage();
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
