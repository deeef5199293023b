/*
 * Stand-in for the app's backend: users, OTPs, homes and children, kept in memory.
 * It reads the multipart/form-data that VolleyMultipartRequest sends and answers JSON as the
 * screens read it; an error is status 400 with a JSON body holding INFO. The OTP that an SMS
 * would carry is printed on the console. The rooms of every home come from rooms.json.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Backend implements HttpHandler {
    private static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"");

    public static class User {
        public String id, name, phone, email, gender, createdBy, deviceId, parentId, roomPermissions;

        boolean isParent() {
            return parentId == null;
        }
    }

    public static class Failure extends Exception {
        Failure(String info) {
            super(info);
        }
    }

    private final Properties settings;
    private final JSONArray rooms;
    private final Map<String, User> usersByPhone = new LinkedHashMap<>();
    private final Map<String, String> otps = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int lastId = 0;

    Backend(Properties settings) throws IOException, JSONException {
        this.settings = settings;
        rooms = new JSONArray(new String(Files.readAllBytes(Paths.get(StandIns.FOLDER + "rooms.json")), StandardCharsets.UTF_8));
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        JSONObject answer;
        try {
            Map<String, String> params = readForm(exchange);
            String path = exchange.getRequestURI().getPath();
            String name = path.replaceAll(".*/([^/]+)/?$", "$1");
            answer = answer(name, params);
        } catch (Failure failure) {
            status = 400;
            answer = info(failure.getMessage());
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private synchronized JSONObject answer(String name, Map<String, String> params) throws Failure, JSONException {
        switch (name) {
            case "add_user": {
                User user = register(params, null);
                user.createdBy = params.get("created_by");
                user.deviceId = params.get("device_id");
                sendOtp(user.phone);
                return info("User created successfully").put("user_info", new JSONObject()
                        .put("id", user.id).put("phone", user.phone).put("name", user.name)
                        .put("email", user.email).put("gender", user.gender)
                        .put("created_by", user.createdBy).put("device_id", user.deviceId));
            }
            case "login_user":
                sendOtp(userByPhone(params.get("phone")).phone);
                return info("OTP sent successfully");
            case "validate_OTP": {
                User user = userByPhone(params.get("phone"));
                String otp = otps.get(user.phone);
                if (otp == null || !otp.equals(params.get("otp"))) {
                    throw new Failure("Invalid OTP");
                }
                otps.remove(user.phone);
                return info("OTP verified successfully").put("user_info", new JSONObject()
                        .put("id", user.id).put("name", user.name).put("phone", user.phone)
                        .put("email", user.email).put("gender", user.gender)
                        .put("is_parent", String.valueOf(user.isParent()))
                        .put("room_permissions", user.isParent() ? allRoomIds() : user.roomPermissions));
            }
            case "rooms_info":
                return roomsInfo(params.get("phone"));
            case "child_list": {
                JSONArray children = new JSONArray();
                for (User child : children(params.get("parent_id"))) {
                    children.put(new JSONObject().put("id", child.id).put("name", child.name)
                            .put("phone", child.phone).put("room_permissions", child.roomPermissions));
                }
                return new JSONObject().put("child_list", children);
            }
            case "add_child":
                register(params, params.get("parent_id")).roomPermissions = params.get("rooms");
                return info("Child created successfully");
            case "update_child":
                child(params.get("child_id")).roomPermissions = params.get("rooms");
                return info("Child updated succesfully");
            case "delete_child":
                usersByPhone.remove(child(params.get("child_id")).phone);
                return info("Child deleted succesfully");
            default:
                throw new Failure("Unknown request " + name);
        }
    }

    /** Registers a user: a parent when parentId is null, else that parent's child. */
    public synchronized User register(Map<String, String> params, String parentId) throws Failure {
        if (usersByPhone.containsKey(params.get("phone"))) {
            throw new Failure("Phone number already registered");
        }
        User user = new User();
        user.id = String.valueOf(++lastId);
        user.name = params.get("name");
        user.phone = params.get("phone");
        user.email = params.get("email");
        user.gender = params.get("gender");
        user.parentId = parentId;
        usersByPhone.put(user.phone, user);
        return user;
    }

    /** The OTP last sent to the phone, as its SMS would show it. */
    public synchronized String otp(String phone) {
        return otps.get(phone);
    }

    private void sendOtp(String phone) {
        String otp = String.format("%04d", random.nextInt(10000));
        otps.put(phone, otp);
        System.out.println("SMS to " + phone + ": your gThink OTP is " + otp);
    }

    private JSONObject roomsInfo(String phone) throws JSONException {
        User user = usersByPhone.get(phone);
        if (user == null) {
            return new JSONObject().put("rooms_info_available", "false").put("INFO", "No home found for this user");
        }
        return new JSONObject().put("rooms_info_available", "true").put("rooms_info", new JSONObject()
                .put("rooms", rooms)
                .put("Key1", settings.getProperty("mqtt.key1")).put("Key2", settings.getProperty("mqtt.key2"))
                .put("ip", settings.getProperty("mqtt.ip")).put("port", settings.getProperty("mqtt.port")));
    }

    private String allRoomIds() throws JSONException {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < rooms.length(); i++) {
            ids.add(rooms.getJSONObject(i).getString("roomid"));
        }
        return ids.toString();
    }

    private User userByPhone(String phone) throws Failure {
        User user = usersByPhone.get(phone);
        if (user == null) {
            throw new Failure("User not registered, please sign up");
        }
        return user;
    }

    private List<User> children(String parentId) {
        List<User> children = new ArrayList<>();
        for (User user : usersByPhone.values()) {
            if (user.parentId != null && user.parentId.equals(parentId)) {
                children.add(user);
            }
        }
        return children;
    }

    private User child(String childId) throws Failure {
        for (User user : usersByPhone.values()) {
            if (user.id.equals(childId) && !user.isParent()) {
                return user;
            }
        }
        throw new Failure("Child not found");
    }

    private static JSONObject info(String info) {
        try {
            return new JSONObject().put("INFO", info);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    // Reads the fields of a multipart/form-data body
    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) >= 0; ) {
                body.write(buffer, 0, n);
            }
        }
        if (type == null || !type.contains("boundary=")) {
            return params;
        }
        String boundary = "--" + type.substring(type.indexOf("boundary=") + "boundary=".length()).trim();
        for (String part : body.toString("UTF-8").split(Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            Matcher name = PART_NAME.matcher(split < 0 ? "" : part.substring(0, split));
            if (name.find() && part.endsWith("\r\n")) {
                params.put(name.group(1), part.substring(split + 4, part.length() - 2));
            }
        }
        return params;
    }
}
