/*
 * Stands for the app's backend server (APIService, APIServiceContact and billing-setup through
 * helper/APIManager), which cannot be had here: a small working replacement on the JDK's HTTP
 * server (okhttp's MockWebServer needs junit at compile and run time), bound to 127.0.0.1, keeping users, tokens, trackers, opens, signatures, devices
 * and contacts in memory. Billing answers unpaid; only setPlan (a test's own call) sets a plan.
 *
 * Sign-in tokens (the Google ID token and the Outlook authorization code the sign-in stand-ins
 * hand out) are unsigned JWTs:
 *   base64url(no padding) of {"alg":"none","typ":"JWT"} + "." + base64url of {"email":"<address>"} + "."
 * (empty signature). user/login/ decodes the email and finds or creates that user.
 *
 * Point the app at it with the system properties read by APIManager:
 *   mailcastr.api.url = start()                     (e.g. http://127.0.0.1:PORT/)
 *   mailcastr.contact.url = start() + "contacts/"   (contact-fetch is served under any prefix)
 * The tracking pixel of a tracker is GET {base}t/{tag}.gif (optional query country, city); each
 * load records one open.
 * With the system property mailcastr.min.version set (e.g. 2.2), a request whose X-Client version
 * is below it is answered 412, as to an app that must be updated.
 */
package com.valmelio.mailcastr.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.internal.bind.util.ISO8601Utils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendServer {

    /** Receives the push data map (the form notification/ReadMailNotifications reads) of each open and new tracker. */
    public interface PushListener {
        void onPush(Map<String, String> data);
    }

    /** A billing plan: link_account_limit and plan_limit (opens shown per tracker, 0 = all). */
    static class Plan {
        final String id, name; final int linkLimit, planLimit, emailTracking, linkTracking;
        Plan(String id, String name, int linkLimit, int planLimit, int emailTracking, int linkTracking) {
            this.id = id; this.name = name; this.linkLimit = linkLimit; this.planLimit = planLimit;
            this.emailTracking = emailTracking; this.linkTracking = linkTracking;
        }
    }

    static final Plan FREE = new Plan(null, "Free", 0, 5, 0, 0);
    static final Map<String, Plan> PLANS = new LinkedHashMap<>();
    static {
        PLANS.put("basic", new Plan("basic", "Basic", 2, 0, 500, 0));
        PLANS.put("pro", new Plan("pro", "Pro", 5, 0, 5000, 5000));
    }

    public static class User {
        public final String email, gIdentifier = UUID.randomUUID().toString();
        public boolean multipleNotifEnabled = true, primary = true, trialOffered;
        /** The user that linked this address; its trackers, opens and counts are that user's. */
        User linkedBy;
        public Plan plan; public Date planExpires;
        public final List<String> linked = new ArrayList<>();
        public final List<String[]> signatures = new ArrayList<>();
        /** Each {dev_id, reg_id, name}, one per dev_id. */
        public final List<String[]> devices = new ArrayList<>();
        public final List<JsonElement> contacts = new ArrayList<>();
        /** The names of the recorded calls: "sendhelp", "subscribe", "plan", "billing-setup". */
        public final List<String> requests = new ArrayList<>();
        User(String email) { this.email = email; }
    }

    static class Tracker {
        String tag, subject, sender, rfcMsgId, rfcThreadId; JsonArray to; User owner;
        int status, opens, unread; long created, lastOpen, seq;
        final List<JsonObject> activity = new ArrayList<>();
    }

    private HttpServer server;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<String, User> vendorRefresh = new HashMap<>();
    private final Map<String, Tracker> trackers = new LinkedHashMap<>();
    private PushListener pushListener;
    private long seq;

    /** Starts on 127.0.0.1 and returns the base URL, ending in "/". */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        server.setExecutor(pool);
        server.start();
        return base();
    }

    private String base() { return "http://127.0.0.1:" + server.getAddress().getPort() + "/"; }

    public void setPushListener(PushListener listener) { pushListener = listener; }

    /** Sets the user's active plan ("basic" or "pro"; null for none) for 30 days. */
    public synchronized void setPlan(String email, String planId) {
        User u = user(email, true);
        u.plan = planId == null ? null : PLANS.get(planId);
        u.planExpires = new Date(System.currentTimeMillis() + 30L * 24 * 3600 * 1000);
    }

    public synchronized void addSignature(String email, String template) {
        User u = user(email, true);
        u.signatures.add(new String[]{String.valueOf(u.signatures.size() + 1), template});
    }

    /** Marks the user as offered a trial: GET user/ answers trial_prompt_needed. */
    public synchronized void offerTrial(String email) {
        user(email, true).trialOffered = true;
    }

    /** The user with this address, or null; its devices, contacts and requests can be read. */
    public synchronized User user(String email) { return users.get(email); }

    public String pixelUrl(String tag) { return base() + "t/" + tag + ".gif"; }

    /** The email named by a sign-in token in the form at the top, or null when it is not one. */
    static String signInEmail(String token) {
        try {
            String[] p = token.split("\\.", -1);
            Base64.Decoder d = Base64.getUrlDecoder();
            JsonObject head = new JsonParser().parse(new String(d.decode(p[0]), StandardCharsets.UTF_8)).getAsJsonObject();
            JsonObject body = new JsonParser().parse(new String(d.decode(p[1]), StandardCharsets.UTF_8)).getAsJsonObject();
            String email = body.get("email").getAsString();
            return p.length == 3 && "none".equals(head.get("alg").getAsString()) && email.contains("@") ? email : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private User user(String email, boolean create) {
        User u = users.get(email);
        if (u == null && create) users.put(email, u = new User(email));
        return u;
    }

    /** The user a tracker belongs to: its sender's, or the user that linked the sender's address. */
    private static User holder(User sender) {
        return sender.linkedBy != null ? sender.linkedBy : sender;
    }

    /** Whether an "android/x.y.z" client is below the minimum version, compared part by part. */
    static boolean older(String client, String min) {
        String[] c = client.substring(client.indexOf('/') + 1).split("\\."), m = min.split("\\.");
        for (int i = 0; i < Math.max(c.length, m.length); i++) {
            int a = i < c.length ? Integer.parseInt(c[i]) : 0, b = i < m.length ? Integer.parseInt(m[i]) : 0;
            if (a != b) return a < b;
        }
        return false;
    }

    private static String newToken() { return UUID.randomUUID().toString().replace("-", ""); }

    private static String date(long millis) { return millis == 0 ? null : ISO8601Utils.format(new Date(millis), true); }

    /** An answer: status code, body (null for none) and its content type; push: an open's push data. */
    static class Answer {
        final int code; final byte[] body; final String type; Map<String, String> push;
        Answer(int code, byte[] body, String type) { this.code = code; this.body = body; this.type = type; }
    }

    private static Answer answer(int code, JsonElement body) {
        return new Answer(code, body == null ? null : body.toString().getBytes(StandardCharsets.UTF_8), "application/json");
    }

    private static Map<String, String> form(String body) throws IOException {
        Map<String, String> m = new HashMap<>();
        if (body != null) for (String pair : body.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) m.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
        return m;
    }

    private void serve(HttpExchange ex) throws IOException {
        Answer a;
        synchronized (this) {
            try {
                a = handle(ex);
            } catch (Exception e) {
                a = answer(400, null);
            }
        }
        // Outside the lock, so that a listener may call the server back.
        PushListener listener = pushListener;
        if (a.push != null && listener != null) listener.onPush(a.push);
        if (a.body != null) ex.getResponseHeaders().set("Content-Type", a.type);
        ex.sendResponseHeaders(a.code, a.body == null ? -1 : a.body.length);
        if (a.body != null) try (OutputStream out = ex.getResponseBody()) { out.write(a.body); }
        ex.close();
    }

    private Answer handle(HttpExchange req) throws Exception {
        Map<String, String> url = form(req.getRequestURI().getRawQuery());
        String path = req.getRequestURI().getRawPath(), method = req.getRequestMethod();
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = req.getRequestBody().read(buf)) > 0; ) raw.write(buf, 0, n);
        String body = new String(raw.toByteArray(), StandardCharsets.UTF_8);
        if (path.startsWith("/t/") && path.endsWith(".gif") && method.equals("GET")) return pixel(req, url, path.substring(3, path.length() - 4));
        String client = req.getRequestHeaders().getFirst("X-Client"), minVersion = System.getProperty("mailcastr.min.version");
        if (client != null && minVersion != null && older(client, minVersion)) return answer(412, null);

        // Sign-in and renewal: the form token names the user.
        if (path.equals("/api/v2.1/user/login/")) {
            String email = signInEmail(form(body).get("token"));
            if (email == null) return answer(401, null);
            User u = user(email, true);
            JsonObject o = login(u);
            String t = newToken();
            tokens.put(t, u);
            o.addProperty("token", t);
            o.add("user", userJson(u));
            JsonObject tr = new JsonObject();
            tr.addProperty("count", mine(u, false).size());
            tr.addProperty("read_count", mine(u, true).size());
            o.add("tracker", tr);
            return answer(200, o);
        }
        if (path.equals("/api/v2.1/user/refresh-login/")) {
            User u = tokens.get(form(body).get("token"));
            if (u == null) return answer(401, null);
            String t = newToken();
            tokens.put(t, u);
            JsonObject o = new JsonObject();
            o.addProperty("token", t);
            return answer(200, o);
        }
        if (path.equals("/api/v2.1/user/login/refresh_vendor_token/")) {
            User u = vendorRefresh.remove(form(body).get("token"));
            return u == null ? answer(401, null) : answer(200, login(u));
        }

        String auth = req.getRequestHeaders().getFirst("Authorization");
        User u = auth != null && auth.startsWith("JWT ") ? tokens.get(auth.substring(4)) : null;
        if (u == null) return answer(401, null);

        if (path.endsWith("/default/contact-fetch") || path.equals("/api/v2.1/contact/")) {
            JsonElement data = new JsonParser().parse(body).getAsJsonObject().get("data");
            if (data != null && data.isJsonArray()) for (JsonElement c : data.getAsJsonArray()) u.contacts.add(c);
            return answer(200, null);
        }
        if (path.equals("/api/v3/user/billing-setup/") || path.equals("/api/v2.1/plan/")) {
            // Billing stand-in: recorded, always unpaid.
            u.requests.add(path.contains("plan/") ? "plan" : "billing-setup");
            return answer(402, null);
        }
        if (!path.startsWith("/api/v2.1/")) return answer(404, null);
        String p = path.substring("/api/v2.1/".length());

        switch (method + " " + p) {
            case "GET user/": {
                JsonObject o = new JsonObject();
                o.add("user", userJson(u));
                return answer(200, o);
            }
            case "GET user/config/":
                return answer(200, configJson(u));
            case "PATCH user/config/":
                u.multipleNotifEnabled = Boolean.parseBoolean(form(body).get("multiple_notif_enabled"));
                return answer(200, configJson(u));
            case "GET user/signature": {
                JsonArray a = new JsonArray();
                for (String[] s : u.signatures) {
                    JsonObject o = new JsonObject();
                    o.addProperty("id", s[0]);
                    o.addProperty("template", s[1]);
                    a.add(o);
                }
                JsonObject o = new JsonObject();
                o.add("results", a);
                return answer(200, o);
            }
            case "POST user/linked-accounts/": {
                // The token for the address is that user's server token or a sign-in token naming it.
                JsonObject in = new JsonParser().parse(body).getAsJsonObject();
                String email = in.get("email").getAsString(), token = in.get("token").getAsString();
                User other = tokens.get(token);
                if (other == null && email.equals(signInEmail(token))) other = user(email, true);
                if (other == null || !other.email.equals(email) || other == u) return answer(403, null);
                if (!u.linked.contains(email)) u.linked.add(email);
                other.primary = false;
                other.linkedBy = u;
                return answer(201, null);
            }
            case "POST user/sendhelp/":
                u.requests.add("sendhelp");
                return answer(200, null);
            case "POST user/subscribe/":
                u.requests.add("subscribe");
                return answer(200, null);
            case "POST device/": {
                Map<String, String> f = form(body);
                u.devices.removeIf(d -> Objects.equals(d[0], f.get("dev_id")));
                u.devices.add(new String[]{f.get("dev_id"), f.get("reg_id"), f.get("name")});
                return answer(200, null);
            }
            case "GET tracker/":
                return trackerList(u, url);
            case "POST tracker/":
                return createTracker(u, new JsonParser().parse(body).getAsJsonObject());
            case "POST tracker/rfc822status/": {
                JsonArray a = new JsonArray();
                for (Tracker t : mine(u, false)) {
                    JsonObject o = new JsonObject();
                    o.addProperty("tag", t.tag);
                    o.addProperty("status", t.status);
                    o.addProperty("last_read_time", date(t.lastOpen));
                    o.addProperty("read_count", t.opens);
                    o.addProperty("is_read", t.opens > 0 ? 1 : 0);
                    o.addProperty("rfc822_message_id", t.rfcMsgId);
                    o.addProperty("rfc822_thread_id", t.rfcThreadId);
                    a.add(o);
                }
                return answer(200, a);
            }
        }

        // tracker/{tag}/ and tracker/{tag}/data
        String[] parts = p.split("/", -1);
        if (parts.length != 3 || !parts[0].equals("tracker")) return answer(404, null);
        Tracker t = trackers.get(parts[1]);
        if (t == null || t.owner != u && holder(t.owner) != u) return answer(404, null);
        if (parts[2].equals("data") && method.equals("GET")) return trackerData(t, url);
        if (!parts[2].isEmpty()) return answer(404, null);
        switch (method) {
            case "GET": {
                JsonObject o = new JsonObject();
                o.add("data", trackerJson(t));
                return answer(200, o);
            }
            case "PATCH": {
                Map<String, String> f = form(body);
                if (f.containsKey("status")) t.status = Integer.parseInt(f.get("status"));
                if (f.containsKey("read")) t.unread = 0;
                return answer(200, trackerJson(t));
            }
            case "DELETE":
                trackers.remove(t.tag);
                return answer(200, null);
        }
        return answer(405, null);
    }

    /** New vendor tokens for the user, as in LoginResponse and RefreshResponse. */
    private JsonObject login(User u) {
        String refresh = "vr-" + newToken();
        vendorRefresh.put(refresh, u);
        JsonObject o = new JsonObject();
        o.addProperty("vendor_access_token", "va-" + newToken());
        o.addProperty("vendor_refresh_token", refresh);
        return o;
    }

    /** The user's trackers (with its linked addresses'), newest first; with read, only those opened, by last open. */
    private List<Tracker> mine(User u, boolean read) {
        List<Tracker> l = new ArrayList<>();
        for (Tracker t : trackers.values()) if (holder(t.owner) == u && (!read || t.opens > 0)) l.add(t);
        l.sort((a, b) -> read ? Long.compare(b.lastOpen, a.lastOpen) != 0 ? Long.compare(b.lastOpen, a.lastOpen) : Long.compare(b.seq, a.seq)
                : Long.compare(b.created, a.created) != 0 ? Long.compare(b.created, a.created) : Long.compare(b.seq, a.seq));
        return l;
    }

    private static int intParam(Map<String, String> url, String name, int dflt) {
        String v = url.get(name);
        return v == null ? dflt : Integer.parseInt(v);
    }

    private static long dateParam(Map<String, String> url, String name) throws Exception {
        String v = url.get(name);
        return v == null ? -1 : ISO8601Utils.parse(v, new ParsePosition(0)).getTime();
    }

    private Answer trackerList(User u, Map<String, String> url) throws Exception {
        boolean read = "true".equals(url.get("read"));
        long before = dateParam(url, "before"), after = dateParam(url, "after");
        List<Tracker> l = new ArrayList<>(), all = mine(u, read);
        for (Tracker t : all) {
            long when = read ? t.lastOpen : t.created;
            // before is inclusive, at the whole seconds the app sends.
            if ((before < 0 || when / 1000 * 1000 <= before) && (after < 0 || when > after)) l.add(t);
        }
        int offset = intParam(url, "offset", 0), limit = intParam(url, "limit", l.size());
        JsonArray a = new JsonArray();
        for (int i = offset; i < Math.min(l.size(), offset + limit); i++) a.add(trackerJson(l.get(i)));
        JsonObject o = new JsonObject();
        // The user's total, which the app pages up to.
        o.addProperty("count", all.size());
        o.add("data", a);
        return answer(200, o);
    }

    private Answer createTracker(User u, JsonObject in) {
        String tag = in.get("tracker_tag").getAsString();
        if (trackers.containsKey(tag)) return answer(200, trackerJson(trackers.get(tag)));
        Tracker t = new Tracker();
        t.tag = tag;
        t.owner = u;
        t.subject = str(in, "tracker_subject");
        t.sender = str(in, "tracker_from");
        t.rfcMsgId = str(in, "rfc822_messageid");
        t.rfcThreadId = str(in, "rfc822_threadid");
        t.to = in.has("tracker_to") && in.get("tracker_to").isJsonArray() ? in.getAsJsonArray("tracker_to") : new JsonArray();
        t.status = in.has("status") ? in.get("status").getAsInt() : 0;
        t.created = System.currentTimeMillis();
        t.seq = ++seq;
        trackers.put(tag, t);
        Answer created = answer(201, trackerJson(t));
        created.push = new HashMap<>();
        created.push.put("type", "create");
        created.push.put("identifier", holder(u).email);
        created.push.put("tag", tag);
        return created;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    /** The opens of the tracker, newest first, shown up to the plan_limit of the plan of the user that holds the tracker. */
    private Answer trackerData(Tracker t, Map<String, String> url) {
        int limitOfPlan = (holder(t.owner).plan != null ? holder(t.owner).plan : FREE).planLimit;
        int offset = intParam(url, "offset", 0), limit = intParam(url, "limit", t.activity.size());
        if (limitOfPlan > 0 && offset >= limitOfPlan) return answer(402, null);
        int end = Math.min(t.activity.size(), offset + limit);
        if (limitOfPlan > 0) end = Math.min(end, limitOfPlan);
        JsonArray a = new JsonArray();
        for (int i = offset; i < end; i++) a.add(t.activity.get(t.activity.size() - 1 - i));
        JsonObject o = new JsonObject();
        o.addProperty("count", t.activity.size());
        o.addProperty("plan_limit", limitOfPlan);
        o.add("data", a);
        return answer(200, o);
    }

    /** One load of the tracking pixel: an open, unless the tracker is untracked (status 2). */
    private Answer pixel(HttpExchange req, Map<String, String> url, String tag) {
        Tracker t = trackers.get(tag);
        if (t == null) return answer(404, null);
        // A 1x1 transparent GIF.
        Answer gif = new Answer(200, Base64.getDecoder().decode("R0lGODlhAQABAIAAAAAAAP///yH5BAEAAAAALAAAAAABAAEAAAIBRAA7"), "image/gif");
        if (t.status != 2) {
            String ua = req.getRequestHeaders().containsKey("User-Agent") ? req.getRequestHeaders().getFirst("User-Agent") : "";
            JsonObject details = new JsonObject();
            details.addProperty("operating_system", ua.contains("Android") ? "Android" : ua.contains("iPhone") || ua.contains("iPad") ? "iOS"
                    : ua.contains("Windows") ? "Windows" : ua.contains("Mac OS") ? "macOS" : ua.contains("Linux") ? "Linux" : "Unknown");
            details.addProperty("device", ua.contains("iPad") || ua.contains("Tablet") ? "Tablet"
                    : ua.contains("Mobile") || ua.contains("Android") || ua.contains("iPhone") ? "Mobile" : "Desktop");
            if (url.get("country") != null || url.get("city") != null) {
                // An unknown part is the app's placeholder "-" (its string stroke_dyno).
                JsonObject loc = new JsonObject();
                loc.addProperty("country", url.getOrDefault("country", "-"));
                loc.addProperty("city", url.getOrDefault("city", "-"));
                details.add("location_data", loc);
            }
            t.lastOpen = System.currentTimeMillis();
            JsonObject open = new JsonObject();
            open.addProperty("created_at", date(t.lastOpen));
            open.add("details", details);
            open.addProperty("tracker_type", 0);
            open.addProperty("tracker_url", pixelUrl(t.tag));
            t.activity.add(open);
            t.opens++;
            t.unread++;
            // Muted trackers (status 1) and repeat opens without multiple notifications send no push.
            if (t.status == 0 && (holder(t.owner).multipleNotifEnabled || t.opens == 1)) {
                Map<String, String> data = gif.push = new HashMap<>();
                data.put("type", "read");
                data.put("identifier", holder(t.owner).email);
                data.put("tag", t.tag);
                data.put("tracker_type", "email");
                if (t.rfcMsgId != null) data.put("rfc822_messageid", t.rfcMsgId);
                if (t.rfcThreadId != null) data.put("rfc822_threadid", t.rfcThreadId);
            }
        }
        return gif;
    }

    private JsonObject trackerJson(Tracker t) {
        JsonObject mail = new JsonObject();
        mail.addProperty("sender", t.sender);
        mail.add("receiver", t.to);
        mail.addProperty("subject", t.subject);
        int inThread = 0;
        for (Tracker other : trackers.values()) if (holder(other.owner) == holder(t.owner) && t.rfcThreadId != null && t.rfcThreadId.equals(other.rfcThreadId)) inThread++;
        mail.addProperty("msg_count", Math.max(inThread, 1));
        mail.addProperty("rfc822_msgid", t.rfcMsgId);
        mail.addProperty("rfc822_threadid", t.rfcThreadId);
        JsonObject o = new JsonObject();
        o.addProperty("tag", t.tag);
        o.addProperty("created_at", date(t.created));
        o.add("mail_data", mail);
        o.addProperty("status", t.status);
        o.addProperty("last_mail_open_date", date(t.lastOpen));
        o.addProperty("mail_open_count", t.opens);
        o.addProperty("unread_count", t.unread);
        o.addProperty("read", t.opens > 0 ? 1 : 0);
        o.addProperty("sent", 1);
        return o;
    }

    private static JsonObject configJson(User u) {
        JsonObject c = new JsonObject();
        c.addProperty("multiple_notif_enabled", u.multipleNotifEnabled);
        return c;
    }

    private static JsonObject planJson(Plan p) {
        JsonObject f = new JsonObject();
        f.addProperty("feature_email_tracking", true);
        f.addProperty("feature_email_tracking_with_ad", false);
        f.addProperty("email_tracking", p.emailTracking);
        f.addProperty("link_tracking", p.linkTracking);
        f.addProperty("email_tracking_with_ad", 0);
        JsonObject o = new JsonObject();
        o.addProperty("name", p.name);
        o.addProperty("guid", "plan-" + p.id);
        o.addProperty("plan_id", p.id);
        o.addProperty("category", "personal");
        o.addProperty("is_trial_plan", false);
        o.add("features", f);
        return o;
    }

    private JsonObject userJson(User u) {
        Plan plan = u.plan != null ? u.plan : FREE;
        JsonObject sub = new JsonObject();
        sub.addProperty("name", plan.name);
        sub.addProperty("expires_at", u.plan != null ? date(u.planExpires.getTime()) : null);
        sub.addProperty("link_account_limit", plan.linkLimit);
        // The active plan comes first in billing_plans: the app reads its details from entry 0.
        JsonArray plans = new JsonArray();
        if (u.plan != null) {
            JsonObject active = planJson(u.plan);
            active.add("subscription", sub);
            plans.add(active);
        }
        for (Plan p : PLANS.values()) if (p != u.plan) plans.add(planJson(p));
        Calendar today = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        today.set(Calendar.HOUR_OF_DAY, 0); today.set(Calendar.MINUTE, 0); today.set(Calendar.SECOND, 0); today.set(Calendar.MILLISECOND, 0);
        int createdToday = 0;
        List<Tracker> all = mine(u, false);
        for (Tracker t : all) if (t.created >= today.getTimeInMillis()) createdToday++;
        JsonObject o = new JsonObject();
        o.addProperty("full_name", u.email.substring(0, u.email.indexOf('@')));
        o.addProperty("email", u.email);
        o.add("subscription", sub);
        o.addProperty("tracker_created_today", createdToday);
        o.addProperty("user_read_tracker_count", mine(u, true).size());
        o.addProperty("total_tracker_created", all.size());
        o.addProperty("is_primary_user", u.primary);
        o.addProperty("trial_prompt_needed", u.trialOffered);
        o.add("config", configJson(u));
        o.addProperty("g_identifier", u.gIdentifier);
        if (u.plan != null) o.add("active_billing_plan", plans.get(0));
        o.add("billing_plans", plans);
        return o;
    }
}
