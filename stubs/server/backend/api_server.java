// Stand-in for the app's server (api/api.php), which can't be had. It answers the actions the app's
// screens post to /api/api.php, keeping users, projects (vehicles), pictures, progress steps,
// ratings, quotes and support tickets in memory, seeded from seed.json beside this file. It listens
// on 127.0.0.1:443 (https only); a hosts file maps the app's addresses there. One-time codes go out
// by text message, which is kept in `sms` by cell number, as the phone would receive it.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class api_server {

    static final String[] PROJECT_FIELDS = {"client", "claim_number", "insurance_company", "cell", "email",
            "vehicle_reg_number", "make", "model", "vin", "year", "color", "alt_number", "due_date"};
    static final String[] QUOTE_FIELDS = {"client", "penal_beater", "cell", "email", "vehicle_reg_number",
            "make", "model", "vin", "year", "color"};
    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    static final SecureRandom RANDOM = new SecureRandom();

    static class User { String id, role, name, surname, tel, email, cell, address, password, code; }
    static class Pic { int id; String status; }
    static class Project {
        String ref, owner, status = "0", progress = "0", date;
        Map<String, String> f = new HashMap<>();
        Set<String> clients = new LinkedHashSet<>();
        List<Pic> pics = new ArrayList<>();
        JSONArray steps = new JSONArray();
    }
    static class Quote { String ref, user; Map<String, String> f = new HashMap<>(); List<Pic> pics = new ArrayList<>(); }
    static class Ticket { String id, project, user, subject, date, status = "1"; JSONArray messages = new JSONArray(); }

    static boolean started;
    static JSONObject seed;
    static final Map<String, User> users = new LinkedHashMap<>();
    static final Map<String, Project> projects = new LinkedHashMap<>();
    static final Map<String, Quote> quotes = new LinkedHashMap<>();
    static final Map<Integer, byte[]> images = new HashMap<>();
    static final List<String[]> ratings = new ArrayList<>();
    static final List<Ticket> tickets = new ArrayList<>();
    static final Map<String, String> sms = new java.util.concurrent.ConcurrentHashMap<>();
    static int nextUser = 1, nextProject = 1001, nextQuote = 5001, nextImage = 1, nextTicket = 1;

    public static synchronized void start() {
        if (started) return;
        try {
            load(new String(Files.readAllBytes(Paths.get(System.getProperty("user.dir"),
                    "stubs/server/backend/seed.json")), StandardCharsets.UTF_8));
            ExecutorService pool = Executors.newFixedThreadPool(4, r -> {
                Thread t = new Thread(r, "api_server");
                t.setDaemon(true);
                return t;
            });
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (FileInputStream in = new FileInputStream(System.getProperty("test.keystore"))) {
                ks.load(in, "changeit".toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, "changeit".toCharArray());
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            // The JDK's TLS classes load their named groups once; do it now, before Robolectric puts
            // Conscrypt first among the security providers (its EC parameters refuse binary curves).
            ssl.createSSLEngine();
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            https.createContext("/", api_server::handle);
            https.setExecutor(pool);

            https.start();
            started = true;
        } catch (Exception e) {
            throw new IllegalStateException("backend stand-in could not start: " + e, e);
        }
    }

    static void load(String text) throws JSONException {
        seed = new JSONObject(text);
        JSONArray seeded = seed.getJSONArray("users");
        for (int i = 0; i < seeded.length(); i++) {
            JSONObject o = seeded.getJSONObject(i);
            User u = new User();
            u.id = o.getString("id");
            u.role = o.getString("role");
            u.name = o.optString("name");
            u.surname = o.optString("surname");
            u.tel = o.optString("tel");
            u.email = o.optString("email");
            u.cell = o.optString("cell");
            u.address = o.optString("address");
            u.password = o.optString("password");
            users.put(u.id, u);
            nextUser = Math.max(nextUser, Integer.parseInt(u.id) + 1);
        }
        JSONArray cities = seed.getJSONArray("cities");
        for (int i = 0; i < cities.length(); i++) {
            JSONArray beaters = cities.getJSONObject(i).getJSONArray("panel_beaters");
            for (int j = 0; j < beaters.length(); j++) {
                nextUser = Math.max(nextUser, Integer.parseInt(beaters.getJSONObject(j).getString("id")) + 1);
            }
        }
    }

    // ---- HTTP ----

    static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = (ex instanceof HttpsExchange ? "https" : "http") + "://" + (host == null ? "127.0.0.1" : host);
            if (path.equals("/api/api.php") && ex.getRequestMethod().equals("POST")) {
                String out = reply(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), base);
                send(ex, 200, "application/json; charset=utf-8", out.getBytes(StandardCharsets.UTF_8));
            } else if (path.matches("/images/\\d{1,9}\\.png") && ex.getRequestMethod().equals("GET")) {
                byte[] png = image(Integer.parseInt(path.substring(8, path.length() - 4)));
                if (png == null) send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, "image/png", png);
            } else {
                send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Answers one posted body; the text is made under the lock, as answers share the stored arrays. */
    static synchronized String reply(String body, String base) {
        try {
            return answer(new JSONObject(body), base).toString();
        } catch (Exception e) {
            e.printStackTrace();
            return fail("Bad request").toString();
        }
    }

    static synchronized byte[] image(int id) {
        return images.get(id);
    }

    // ---- actions ----

    static JSONObject answer(JSONObject r, String base) throws JSONException {
        switch (s(r, "action")) {
            case "login": return login(r);
            case "register_user": return register(r);
            case "forgot_password": return forgotPassword(r);
            case "verify_code": return verifyCode(r);
            case "reset_password": return resetPassword(r);
            case "update_profile": return updateProfile(r);
            case "add_project": return addProject(r);
            case "get_panel_beater_projects": return listProjects(r, true, base);
            case "get_client_projects": return listProjects(r, false, base);
            case "delete_project": return deleteProject(r);
            case "update_project": return updateProject(r);
            case "client_add_vehicle": return clientAddVehicle(r);
            case "upload_projects_images": return uploadProjectImage(r);
            case "upload_quote_images": return uploadQuoteImage(r);
            case "view_progress":
            case "client_view_progress": return viewProgress(r, base);
            case "add_progress": return addProgress(r);
            case "get_ratings": return getRatings(r);
            case "rate_my_service": return rate(r);
            case "get_cities": return ok("Cities").put("data", new JSONObject().put("cities", seed.getJSONArray("cities")));
            case "qoute_action": return quote(r);
            case "log_support": return logSupport(r);
            case "reply_log_support": return replySupport(r);
            case "get_support_logs": return supportLogs(r);
            default: return fail("Unknown action");
        }
    }

    static JSONObject login(JSONObject r) throws JSONException {
        User u = byCell(s(r, "email"));
        if (u == null || !u.password.equals(r.optString("password"))) {
            return fail("No match found for this number and password");
        }
        JSONObject details = new JSONObject().put("id", u.id).put("role", u.role).put("name", u.name)
                .put("surname", u.surname).put("tel", u.tel).put("email", u.email).put("cell", u.cell)
                .put("address", u.address);
        return ok("Logged in").put("data", new JSONObject().put("user_details", details)
                .put("insurences", seed.getJSONArray("insurers"))
                .put("progress_statuses", seed.getJSONArray("progress_statuses")));
    }

    static JSONObject register(JSONObject r) throws JSONException {
        String cell = s(r, "cell");
        if (cell.isEmpty() || r.optString("password").isEmpty() || s(r, "name").isEmpty()) {
            return fail("Name, cellphone number and password are required");
        }
        if (byCell(cell) != null) return fail("This cellphone number is already registered");
        User u = new User();
        u.id = String.valueOf(nextUser++);
        u.role = "3";
        u.name = s(r, "name");
        u.surname = s(r, "suname");
        u.tel = "";
        u.email = s(r, "email");
        u.cell = cell;
        u.address = "";
        u.password = r.optString("password");
        users.put(u.id, u);
        return ok("Registered").put("data", new JSONObject().put("userID", u.id).put("cell", u.cell)
                .put("name", u.name).put("suname", u.surname).put("email", u.email).put("role", u.role));
    }

    static JSONObject forgotPassword(JSONObject r) throws JSONException {
        User u = byCell(s(r, "cell"));
        if (u == null) return fail("No account found for this cellphone number");
        u.code = String.valueOf(1000 + RANDOM.nextInt(999000));
        sms.put(digits(u.cell), "Your verification code is " + u.code);
        return ok("A one-time code was sent to " + u.cell);
    }

    static JSONObject verifyCode(JSONObject r) {
        User u = byCell(s(r, "cell"));
        if (u == null || u.code == null || !u.code.equals(s(r, "code"))) return fail("OTP do not Match");
        return ok("Code accepted");
    }

    static JSONObject resetPassword(JSONObject r) {
        User u = byCell(s(r, "cell"));
        if (u == null) return fail("No account found for this cellphone number");
        if (u.code == null || !u.code.equals(s(r, "code"))) return fail("OTP do not Match");
        if (r.optString("password").isEmpty()) return fail("Password required");
        u.password = r.optString("password");
        u.code = null;
        return ok("Password changed, please log in");
    }

    static JSONObject updateProfile(JSONObject r) {
        User u = users.get(s(r, "User_ID"));
        if (u == null) return fail("Unknown user");
        User other = byCell(s(r, "cell"));
        if (s(r, "cell").isEmpty() || (other != null && other != u)) return fail("This cellphone number can't be used");
        u.name = s(r, "name");
        u.surname = s(r, "suname");
        u.tel = s(r, "tel");
        u.email = s(r, "email");
        u.cell = s(r, "cell");
        u.address = s(r, "address");
        if (!r.optString("password").isEmpty()) u.password = r.optString("password");
        return ok("Profile updated");
    }

    static JSONObject addProject(JSONObject r) throws JSONException {
        User owner = users.get(s(r, "user_id"));
        if (owner == null || !owner.role.equals("2")) return fail("Only a panel beater can add a vehicle");
        if (s(r, "vehicle_reg_number").isEmpty()) return fail("Vehicle registration number required");
        Project p = new Project();
        p.ref = "VH" + nextProject++;
        p.owner = owner.id;
        p.date = now();
        for (String k : PROJECT_FIELDS) p.f.put(k, s(r, k));
        projects.put(p.ref, p);
        return ok("Vehicle added").put("reference", p.ref);
    }

    static JSONObject listProjects(JSONObject r, boolean panelBeater, String base) throws JSONException {
        String user = s(r, "user_id");
        JSONArray list = new JSONArray();
        for (Project p : projects.values()) {
            if (panelBeater ? p.owner.equals(user) : p.clients.contains(user)) list.put(listed(p, base));
        }
        if (list.length() == 0) return fail("No Vehicles found");
        return ok("Vehicles").put("data", new JSONObject().put("projects", list));
    }

    static JSONObject listed(Project p, String base) throws JSONException {
        JSONObject o = new JSONObject().put("reference", p.ref);
        for (String k : PROJECT_FIELDS) o.put(k.equals("alt_number") ? "alt_num" : k, p.f.get(k));
        User owner = users.get(p.owner);
        return o.put("pannel_beater", owner == null ? "" : owner.name).put("status", p.status)
                .put("image", base + "/images/" + (p.pics.isEmpty() ? 0 : p.pics.get(0).id) + ".png")
                .put("progress_bar", p.progress);
    }

    static JSONObject deleteProject(JSONObject r) {
        if (projects.remove(s(r, "project_id")) == null) return fail("No such vehicle");
        return ok("Vehicle deleted");
    }

    static JSONObject updateProject(JSONObject r) throws JSONException {
        Project p = projects.get(s(r, "projec_id"));
        if (p == null) return fail("No such vehicle");
        List<byte[]> pictures = decodeAll(r.opt("images"));
        if (pictures == null) return fail("A picture could not be read");
        for (String k : PROJECT_FIELDS) if (r.has(k)) p.f.put(k, s(r, k));
        for (byte[] png : pictures) p.pics.add(store(png, p.status));
        return ok("Vehicle updated");
    }

    static JSONObject clientAddVehicle(JSONObject r) {
        Project p = projects.get(s(r, "code").toUpperCase());
        User u = users.get(s(r, "user_id"));
        if (p == null || u == null) return fail("No vehicle with this code");
        p.clients.add(u.id);
        return ok("Vehicle added");
    }

    static JSONObject uploadProjectImage(JSONObject r) {
        Project p = projects.get(s(r, "reference"));
        if (p == null) return fail("No such vehicle");
        byte[] png = decode(r.optString("image"));
        if (png == null) return fail("The picture could not be read");
        p.pics.add(store(png, p.status));
        return ok("Picture uploaded");
    }

    static JSONObject uploadQuoteImage(JSONObject r) {
        Quote q = quotes.get(s(r, "reference"));
        if (q == null) return fail("No such quote request");
        byte[] png = decode(r.optString("image"));
        if (png == null) return fail("The picture could not be read");
        q.pics.add(store(png, "0"));
        return ok("Picture uploaded");
    }

    static JSONObject viewProgress(JSONObject r, String base) throws JSONException {
        Project p = projects.get(s(r, "projec_id"));
        if (p == null) return fail("No such vehicle");
        JSONArray pics = new JSONArray();
        for (Pic pic : p.pics) pics.put(new JSONObject().put("image", base + "/images/" + pic.id + ".png").put("status", pic.status));
        JSONObject o = new JSONObject().put("reference", p.ref);
        for (String k : new String[] {"client", "claim_number", "insurance_company", "vehicle_reg_number", "make", "model"}) {
            o.put(k, p.f.get(k));
        }
        o.put("field_comments", p.steps).put("date", p.date).put("status", p.status).put("images", pics);
        return ok("Progress").put("data", new JSONObject().put("projects", new JSONArray().put(o)));
    }

    static JSONObject addProgress(JSONObject r) throws JSONException {
        Project p = projects.get(s(r, "projec_id"));
        if (p == null) return fail("No such vehicle");
        JSONObject status = progressStatus(s(r, "status"));
        if (status == null) return fail("Select a progress status");
        List<byte[]> pictures = decodeAll(r.opt("images"));
        if (pictures == null) return fail("A picture could not be read");
        String id = status.getString("id");
        p.steps.put(new JSONObject().put("comments", s(r, "comments")).put("status", id).put("date", now()));
        for (byte[] png : pictures) p.pics.add(store(png, id));
        p.status = id;
        p.progress = String.valueOf((int) Math.round(Double.parseDouble(status.getString("weght"))));
        return ok("Progress saved");
    }

    static JSONObject getRatings(JSONObject r) throws JSONException {
        String user = s(r, "user_id");
        JSONArray list = new JSONArray();
        for (Project p : projects.values()) {
            if (p.clients.contains(user) && p.progress.equals("100") && !rated(user, p.ref)) {
                list.put(new JSONObject().put("project_id", p.ref).put("vehicle_reg_number", p.f.get("vehicle_reg_number")));
            }
        }
        return ok("Ratings").put("data", new JSONObject().put("projects", list));
    }

    static JSONObject rate(JSONObject r) {
        String user = s(r, "customer"), ref = s(r, "project"), value = s(r, "value");
        if (value.isEmpty()) return fail("Rating required");
        Project p = projects.get(ref);
        if (p == null || !p.clients.contains(user)) return fail("No such vehicle");
        if (rated(user, ref)) return fail("You have already rated this service");
        ratings.add(new String[] {user, ref, value, s(r, "comments")});
        return ok("Thank you for rating our service");
    }

    static JSONObject quote(JSONObject r) throws JSONException {
        if (!panelBeaterKnown(s(r, "penal_beater"))) return fail("Select a panel beater");
        if (s(r, "vehicle_reg_number").isEmpty()) return fail("Vehicle registration number required");
        Quote q = new Quote();
        q.ref = "QT" + nextQuote++;
        q.user = s(r, "user_id");
        for (String k : QUOTE_FIELDS) q.f.put(k, s(r, k));
        quotes.put(q.ref, q);
        return ok("Quote request sent").put("reference", q.ref);
    }

    static JSONObject logSupport(JSONObject r) throws JSONException {
        if (!projects.containsKey(s(r, "projec_id"))) return fail("No such vehicle");
        if (s(r, "message").isEmpty()) return fail("Message required");
        Ticket t = new Ticket();
        t.id = String.valueOf(nextTicket++);
        t.project = s(r, "projec_id");
        t.user = s(r, "User_ID");
        t.subject = s(r, "subject");
        t.date = now();
        t.messages.put(message(s(r, "message"), t.user));
        tickets.add(t);
        return ok("Your message was sent").put("data", t.id);
    }

    static JSONObject replySupport(JSONObject r) throws JSONException {
        Ticket found = null;
        for (Ticket t : tickets) if (t.id.equals(s(r, "Support_Ticket_ID"))) found = t;
        if (found == null) return fail("No such support ticket");
        if (s(r, "message").isEmpty()) return fail("Message required");
        found.messages.put(message(s(r, "message"), s(r, "User_ID")));
        return ok("Your reply was sent").put("data", found.id);
    }

    static JSONObject supportLogs(JSONObject r) throws JSONException {
        JSONArray list = new JSONArray();
        for (Ticket t : tickets) {
            if (t.project.equals(s(r, "projec_id"))) {
                JSONArray messages = new JSONArray();
                for (int i = 0; i < t.messages.length(); i++) {
                    JSONObject m = t.messages.getJSONObject(i);
                    messages.put(new JSONObject().put("message", m.getString("message")).put("date", m.getString("date"))
                            .put("message_action", m.getString("user").equals(s(r, "User_ID")) ? "out" : "in"));
                }
                list.put(new JSONObject().put("id", t.id).put("subject", t.subject).put("date", t.date)
                        .put("status", t.status).put("messages", messages));
            }
        }
        return ok("Support tickets").put("data", new JSONObject().put("tickets", list));
    }

    // ---- helpers ----

    static JSONObject ok(String message) {
        return answer(1, message);
    }

    static JSONObject fail(String message) {
        try {
            return answer(0, message).put("data", "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static JSONObject answer(int status, String message) {
        try {
            return new JSONObject().put("status", status).put("message", message).put("desc", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static String s(JSONObject r, String key) {
        return r.isNull(key) ? "" : r.optString(key).trim();
    }

    static String now() {
        return LocalDateTime.now().format(DATE);
    }

    /** The number's digits, a leading 0 read as the country code 27 (the login screen's picker). */
    static String digits(String cell) {
        String d = cell.replaceAll("[^0-9]", "");
        return d.startsWith("0") ? "27" + d.substring(1) : d;
    }

    static User byCell(String cell) {
        String d = digits(cell);
        if (d.isEmpty()) return null;
        for (User u : users.values()) if (digits(u.cell).equals(d)) return u;
        return null;
    }

    static boolean rated(String user, String ref) {
        for (String[] x : ratings) if (x[0].equals(user) && x[1].equals(ref)) return true;
        return false;
    }

    static JSONObject progressStatus(String id) throws JSONException {
        JSONArray all = seed.getJSONArray("progress_statuses");
        for (int i = 0; i < all.length(); i++) if (all.getJSONObject(i).getString("id").equals(id)) return all.getJSONObject(i);
        return null;
    }

    static boolean panelBeaterKnown(String id) throws JSONException {
        JSONArray cities = seed.getJSONArray("cities");
        for (int i = 0; i < cities.length(); i++) {
            JSONArray beaters = cities.getJSONObject(i).getJSONArray("panel_beaters");
            for (int j = 0; j < beaters.length(); j++) if (beaters.getJSONObject(j).getString("id").equals(id)) return true;
        }
        return false;
    }

    /** A support message with who wrote it; get_support_logs marks it out or in for the asker. */
    static JSONObject message(String text, String user) throws JSONException {
        return new JSONObject().put("user", user).put("message", text).put("date", now());
    }

    static Pic store(byte[] png, String status) {
        Pic pic = new Pic();
        pic.id = nextImage++;
        pic.status = status;
        images.put(pic.id, png);
        return pic;
    }

    /** "&image=data:image/png;base64," + Base64 with line breaks; null when it can't be read. */
    static byte[] decode(String image) {
        int at = image.indexOf("base64,");
        try {
            byte[] png = Base64.getMimeDecoder().decode(at < 0 ? image : image.substring(at + 7));
            return png.length == 0 ? null : png;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** The "images" field: a JSON array of {image, name}, or that array as JSON text; null on a bad picture. */
    static List<byte[]> decodeAll(Object field) throws JSONException {
        List<byte[]> out = new ArrayList<>();
        if (field == null || field == JSONObject.NULL) return out;
        JSONArray list;
        if (field instanceof JSONArray) {
            list = (JSONArray) field;
        } else {
            String text = field.toString().trim();
            if (text.isEmpty()) return out;
            list = new JSONArray(text);
        }
        for (int i = 0; i < list.length(); i++) {
            byte[] png = decode(list.getJSONObject(i).optString("image"));
            if (png == null) return null;
            out.add(png);
        }
        return out;
    }
}
