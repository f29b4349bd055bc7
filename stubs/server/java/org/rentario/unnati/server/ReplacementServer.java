/*
 * Stands in for the app's own server (unnati/jsondata.php), which cannot be had here. A plain
 * stand-in: it answers every action of shared/SERVER.md from its own state (users, OTPs, uploads,
 * grievances, activities, donations in memory) and from the data folder it is given (posts,
 * events, live status, post images). It prints each OTP in place of the SMS gateway.
 */
package org.rentario.unnati.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Answers POSTs to /unnati/jsondata.php (form or multipart body, action flag in body or query) and
 * serves uploaded files and post images.
 */
public class ReplacementServer {

    private static final String[] ACTIONS = {"registration", "login", "resend_sms_otp", "vefication_otp",
            "activation_user", "profile", "image_upload_activity", "update_profile", "greivanceform",
            "add_actvity", "validate_donation", "make_donation", "get_all_posts", "get_all_events",
            "cm_live_status"};
    private static final String[] PROFILE_KEYS = {"country", "user_contact", "AuthToken", "user_name",
            "user_email", "user_gender", "user_age", "community", "postal_code", "user_category",
            "designation_id", "jurisdiction_id", "organization_id", "ward", "constituency", "district"};
    private static final Pattern DATA_URI = Pattern.compile("data:image/(\\w+);base64,");
    private static final Pattern PART_NAME = Pattern.compile(";\\s*name=\"([^\"]*)\"");
    private static final Pattern PART_FILE = Pattern.compile("filename=\"([^\"]*)\"");

    private final SecureRandom mRandom = new SecureRandom();
    private final Map<String, Map<String, String>> mUsersByNumber = Collections.synchronizedMap(new HashMap<>());
    private final Map<String, Map<String, String>> mUsersById = Collections.synchronizedMap(new HashMap<>());
    private final Map<String, Map<String, String>> mDonations = Collections.synchronizedMap(new HashMap<>());
    private final List<Map<String, String>> mGrievances = Collections.synchronizedList(new ArrayList<>());
    private final List<Map<String, String>> mActivities = Collections.synchronizedList(new ArrayList<>());
    private final Path mDataDir;
    private final Path mUploads;
    private final ExecutorService mExecutor = Executors.newFixedThreadPool(4);
    private final HttpServer mServer;
    private int mFileCount;

    private ReplacementServer(int port, File dataDir) throws IOException {
        mDataDir = dataDir.toPath();
        mUploads = Files.createTempDirectory("unnati-uploads");
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        mServer.createContext("/unnati/jsondata.php", this::handle);
        mServer.createContext("/unnati/uploads/", ex -> serve(ex, mUploads));
        mServer.createContext("/unnati/dashboard/upload_images/post_image/",
                ex -> serve(ex, mDataDir.resolve("post_images")));
        mServer.setExecutor(mExecutor);
        mServer.start();
    }

    /** Starts a server on 127.0.0.1 (port 0 picks a free port) reading the given data folder. */
    public static ReplacementServer start(int port, File dataDir) {
        try {
            return new ReplacementServer(port, dataDir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) {
        ReplacementServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                new File(args.length > 1 ? args[1] : "stubs/server/data"));
        System.out.println("Replacement server on 127.0.0.1:" + server.port());
    }

    public int port() {
        return mServer.getAddress().getPort();
    }

    /** The last OTP made for the number, or null. */
    public synchronized String lastOtp(String number) {
        Map<String, String> user = mUsersByNumber.get(number);
        return user == null ? null : user.get("otp");
    }

    public void stop() {
        mServer.stop(0);
        mExecutor.shutdownNow();
        File[] files = mUploads.toFile().listFiles();
        for (File file : files == null ? new File[0] : files) {
            file.delete();
        }
        mUploads.toFile().delete();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host == null ? "127.0.0.1:" + port() : host);
            Map<String, String> params = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("multipart/form-data")) {
                parseMultipart(new String(body, ISO_8859_1), type, params, base);
            } else {
                parseForm(new String(body, UTF_8), params);
            }
            send(ex, 200, "application/json; charset=UTF-8", answer(params, base).toString().getBytes(UTF_8));
        } catch (Exception e) {
            String error = "{\"success\":\"0\",\"message\":" + JSONObject.quote(e.toString()) + "}";
            send(ex, 500, "application/json; charset=UTF-8", error.getBytes(UTF_8));
        }
    }

    private synchronized JSONObject answer(Map<String, String> p, String base) throws IOException, JSONException {
        String action = "";
        for (String name : ACTIONS) {
            if ("1".equals(p.get(name))) {
                action = name;
                break;
            }
        }
        String number = p.getOrDefault("contact_no", "");
        String userId = p.getOrDefault("user_id", p.getOrDefault("userid", ""));
        Map<String, String> user = mUsersById.get(userId);
        boolean tokenFits = user != null && user.get("AuthToken").equals(p.get("AuthToken"));
        switch (action) {
            case "registration":
                user = mUsersByNumber.get(number);
                if (user != null) {
                    return reply("0", "1".equals(user.get("active")) ? "you are already registered with us."
                            : "you are already registered with us but not active");
                }
                user = newUser(number, "0");
                user.put("country", p.getOrDefault("country", ""));
                user.put("push_token", p.getOrDefault("mobiletoken", ""));
                return otpReply(user);
            case "resend_sms_otp":
                user = mUsersByNumber.get(number);
                return user == null ? reply("0", "Number not registered") : otpReply(user);
            case "login":
                user = mUsersByNumber.get(p.getOrDefault("mobile_no", ""));
                if (user == null || !"1".equals(user.get("active"))) {
                    return reply("0", "Login failed");
                }
                user.put("push_token", p.getOrDefault("mobile_token", ""));
                int count = 0;
                for (Map<String, String> activity : mActivities) {
                    count += user.get("id").equals(activity.get("user_id")) ? 1 : 0;
                }
                return reply("1", "Login successful").put("data", new JSONObject()
                        .put("UserID", user.get("id")).put("user_name", user.get("user_name"))
                        .put("EmailID", user.get("user_email")).put("AuthToken", user.get("AuthToken"))
                        .put("user_contactno", user.get("number")).put("country", user.get("country"))
                        .put("UserActivity", String.valueOf(count)));
            case "vefication_otp":
                user = mUsersByNumber.get(number);
                boolean right = user != null && user.get("otp") != null && user.get("otp").equals(p.get("otp"));
                return new JSONObject().put("VerificationOTP",
                        new JSONArray().put(new JSONObject().put("type", right ? "success" : "error")));
            case "activation_user":
                user = mUsersByNumber.get(number);
                if (user == null || !user.get("AuthToken").equals(p.get("AuthToken"))) {
                    return reply("0", "Activation failed");
                }
                user.put("active", "1");
                return reply("1", "User activated");
            case "profile":
                if (!tokenFits) {
                    return reply("0", "Invalid user");
                }
                return reply("1", "Profile").put("data", fields(user, "user_name", "designation_id",
                        "jurisdiction_id", "organization_id", "user_age", "ward", "constituency", "district",
                        "user_contact", "prof_image").put("imageurl", user.get("prof_image")));
            case "image_upload_activity":
                String photo = p.getOrDefault("photo", "");
                Matcher uri = DATA_URI.matcher(photo);
                boolean isUri = uri.lookingAt();
                byte[] bytes;
                try {
                    bytes = Base64.getDecoder().decode(photo.substring(isUri ? uri.end() : 0).replaceAll("\\s", ""));
                } catch (IllegalArgumentException e) {
                    bytes = new byte[0];
                }
                if (bytes.length == 0) {
                    return reply("0", "Invalid image");
                }
                return reply("1", "Image uploaded").put("data", store(bytes, "image." + (isUri ? uri.group(1) : "jpg"), base));
            case "update_profile":
                if (!tokenFits) {
                    return reply("0", "Invalid user");
                }
                for (String key : PROFILE_KEYS) {
                    String sent = "user_contact".equals(key) ? "user_contactno" : "community".equals(key) ? "user_community" : key;
                    user.put(key, p.getOrDefault(sent, user.get(key)));
                }
                if (!p.getOrDefault("prof_image", "").isEmpty()) {
                    user.put("prof_image", p.get("prof_image"));
                }
                return reply("1", "Profile updated").put("data", fields(user, PROFILE_KEYS));
            case "greivanceform":
                if (user == null) {
                    return reply("0", "Unknown user");
                }
                mGrievances.add(new HashMap<>(p));
                return reply("1", "Grievance saved");
            case "add_actvity":
                if (user == null || p.getOrDefault("remark", "").isEmpty()) {
                    return reply("0", "Activity not saved");
                }
                mActivities.add(new HashMap<>(p));
                return reply("1", "Activity saved");
            case "validate_donation":
                return reply("1", mDonations.containsKey(userId) ? "You have already made Donation" : "You can make donation");
            case "make_donation":
                if (mDonations.containsKey(userId)) {
                    return reply("0", "You have already made Donation");
                }
                mDonations.put(userId, new HashMap<>(p));
                return reply("1", "Donation saved");
            case "get_all_posts":
                return reply("1", "").put("message", new JSONArray(read("posts.json")));
            case "get_all_events":
                JSONArray events = new JSONArray(read("events.json"));
                for (int i = 0; i < events.length(); i++) {
                    JSONObject event = events.getJSONObject(i);
                    String date = event.getString("event_date");
                    if (date.matches("[+-]\\d+")) {
                        event.put("event_date", LocalDate.now().plusDays(Integer.parseInt(date)).toString());
                    }
                }
                return reply("1", "").put("message", events);
            case "cm_live_status":
                JSONObject live = new JSONObject(read("live.json"));
                if (!live.optBoolean("live")) {
                    return reply("0", "Not live");
                }
                return reply("1", "").put("message",
                        new JSONArray().put(new JSONObject().put("video_id", live.getString("video_id"))));
            default:
                if (!p.containsKey("name") && !p.containsKey("contact_number")) {
                    return reply("0", "Unknown request");
                }
                return signUp(p.getOrDefault("name", ""), p.getOrDefault("contact_number", ""), p);
        }
    }

    private JSONObject signUp(String name, String number, Map<String, String> p) throws JSONException {
        if (name.isEmpty() || number.isEmpty()) {
            return reply("0", "failed");
        }
        if (mUsersByNumber.containsKey(number)) {
            return reply("0", "mobile already registered");
        }
        Map<String, String> user = newUser(number, "1");
        user.put("user_name", name);
        user.put("constituency", p.getOrDefault("constituency", ""));
        user.put("ward", p.getOrDefault("ward", ""));
        return reply("1", "success");
    }

    private Map<String, String> newUser(String number, String active) {
        byte[] token = new byte[16];
        mRandom.nextBytes(token);
        Map<String, String> user = new HashMap<>();
        for (String key : PROFILE_KEYS) {
            user.put(key, "");
        }
        user.put("id", String.valueOf(mUsersById.size() + 1));
        user.put("number", number);
        user.put("user_contact", number);
        user.put("AuthToken", HexFormat.of().formatHex(token));
        user.put("active", active);
        user.put("prof_image", "");
        mUsersByNumber.put(number, user);
        mUsersById.put(user.get("id"), user);
        return user;
    }

    private JSONObject otpReply(Map<String, String> user) throws JSONException {
        String otp = String.format("%04d", mRandom.nextInt(10000));
        user.put("otp", otp);
        System.out.println("OTP for " + user.get("number") + ": " + otp);
        return reply("1", "OTP sent")
                .put("otp_response", new JSONArray().put(new JSONObject().put("type", "success")))
                .put("user ID", user.get("id")).put("user_contactno", user.get("number"))
                .put("AuthToken", user.get("AuthToken"));
    }

    private static JSONObject reply(String success, String message) throws JSONException {
        return new JSONObject().put("success", success).put("message", message);
    }

    private static JSONObject fields(Map<String, String> user, String... keys) throws JSONException {
        JSONObject object = new JSONObject();
        for (String key : keys) {
            object.put(key, user.get(key));
        }
        return object;
    }

    private String read(String name) throws IOException {
        return new String(Files.readAllBytes(mDataDir.resolve(name)), UTF_8);
    }

    /** Stores bytes in the uploads folder and returns the URL this server serves them at. */
    private synchronized String store(byte[] bytes, String name, String base) throws IOException {
        String file = ++mFileCount + "_" + name.replaceAll("[^\\w.-]", "_");
        Files.write(mUploads.resolve(file), bytes);
        return base + "/unnati/uploads/" + file;
    }

    private static void parseForm(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int i = pair.indexOf('=');
            params.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), UTF_8),
                    i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), UTF_8));
        }
    }

    /** Puts each field part into params, and each file part's stored URL under its field name. */
    private void parseMultipart(String body, String type, Map<String, String> params, String base) throws IOException {
        String boundary = "--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        for (String part : body.split(Pattern.quote(boundary))) {
            int end = part.indexOf("\r\n\r\n");
            Matcher name = PART_NAME.matcher(end < 0 ? "" : part.substring(0, end));
            if (!name.find()) {
                continue;
            }
            byte[] content = part.substring(end + 4, Math.max(end + 4, part.length() - 2)).getBytes(ISO_8859_1);
            Matcher file = PART_FILE.matcher(part.substring(0, end));
            params.put(name.group(1), file.find() ? store(content, file.group(1), base) : new String(content, UTF_8));
        }
    }

    private void serve(HttpExchange ex, Path dir) throws IOException {
        String path = ex.getRequestURI().getPath();
        Path file = dir.resolve(path.substring(path.lastIndexOf('/') + 1));
        if (!Files.isRegularFile(file)) {
            send(ex, 404, "text/plain", "Not found".getBytes(UTF_8));
            return;
        }
        String type = URLConnection.guessContentTypeFromName(file.toString());
        send(ex, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(file));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            ex.getResponseBody().write(body);
        }
        ex.close();
    }
}
