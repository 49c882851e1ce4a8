// Stand-in for the app's backend server, whose addresses are hidden and not reachable: a small HTTP
// server on 127.0.0.1 that does the work behind each call the app makes (RegisterService,
// LookupRequestService, RegexUpdateService, GlpnUpdateService, the two report services, the
// promotion sync requests and the update checker), from its own data files. Routes: README.md.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unchecked")
public final class BackendServer {
    private final File data;
    private HttpServer server;
    private final Map<String, Integer> tokens = new HashMap<>();
    private final List<Map<String, Object>> reports = new ArrayList<>();

    public BackendServer(String dataDir) {
        data = new File(dataDir);
    }

    /** Starts on 127.0.0.1; port 0 picks a free port. Returns the port listened on. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Every reported item so far, with "kind" (blacklist or spam), "imei" and "token" added. */
    public synchronized List<Map<String, Object>> reports() {
        return new ArrayList<>(reports);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        int code = 200;
        String type = "application/json; charset=UTF-8";
        Object out;
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            Map<String, Object> in = "GET".equals(ex.getRequestMethod()) ? null : path.startsWith("/report")
                    ? (Map<String, Object>) parse(new String(body, StandardCharsets.UTF_8))
                    : form(new String(body, StandardCharsets.ISO_8859_1));
            if (in == null) {
                // the update checker's file, asked for by absolute URI through the proxy settings
                File f = new File(data, "updates/" + path.substring(path.lastIndexOf('/') + 1));
                code = f.isFile() ? 200 : 404;
                out = f.isFile() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : "";
            } else if (!path.equals("/ci") && !rqcOk(in.get("imei"), in.get("tmp"), in.get("rqc"))) {
                code = 403;
                out = "bad rqc";
            } else {
                switch (path) {
                    case "/requesttoken":
                        tokens.putIfAbsent((String) in.get("imei"), 1000 + tokens.size() + 1);
                        type = "text/plain; charset=UTF-8";
                        out = String.valueOf(tokens.get(in.get("imei")));
                        break;
                    case "/ci": out = lookup((String) in.get("lk")); break;
                    case "/updateregx": out = regex(num(in.get("lastUpdateId"))); break;
                    case "/update/glpn": out = glpn(num(in.get("lastId"))); break;
                    case "/reportblacklistnumber": out = report("blacklist", in); break;
                    case "/reportspamsms": out = report("spam", in); break;
                    case "/promotion/sync": out = promoSync((String) in.get("tcN"), num(in.get("lastUpdateId"))); break;
                    case "/promotion/numbers": out = promoNumbers((String) in.get("tcN"), num(in.get("lastUpdateId"))); break;
                    case "/promotion/command": out = promoCommand((String) in.get("ctC")); break;
                    default: code = 404; out = "";
                }
            }
        } catch (RuntimeException e) {
            code = 400;
            out = e.toString();
        }
        byte[] bytes = (out instanceof String ? (String) out
                : out instanceof List ? new JSONArray((List<?>) out).toString() : new JSONObject((Map<?, ?>) out).toString()).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    /** Caller-id lookup: the blacklist data as of now plus the reports received for the number. */
    private Object lookup(String lk) {
        String n = norm(lk);
        String[] row = null;
        for (String[] r : rows("blacklist.txt", 5)) {
            if (norm(r[2]).equals(n)) row = r[1].equals("add") ? r : null;
        }
        String name = row != null ? row[3] : "";
        int count = row != null ? Integer.parseInt(row[4]) : 0;
        for (Map<String, Object> r : reports) {
            if ("blacklist".equals(r.get("kind")) && norm((String) r.get("number")).equals(n)) {
                count++;
                if (row == null && r.get("tag") != null) name = (String) r.get("tag");
            }
        }
        return count == 0 && row == null ? "{}" : map("pno", n, "id", name, "dc", count);
    }

    private Object regex(int lastId) {
        List<Object> out = new ArrayList<>();
        for (String[] r : rows("regex.txt", 3)) {
            if (Integer.parseInt(r[0]) > lastId) {
                out.add(map("updateId", Integer.parseInt(r[0]), "regx", r[2], "effect", Integer.parseInt(r[1])));
            }
        }
        return out;
    }

    /** White/black list changes newer than lastId, one net change (add or remove) per number. */
    private Object glpn(int lastId) {
        int max = 0;
        Map<String, Object> lists = new LinkedHashMap<>();
        for (String list : new String[] {"wl", "bl"}) {
            Map<String, String[]> latest = new LinkedHashMap<>();
            for (String[] r : rows(list.equals("wl") ? "whitelist.txt" : "blacklist.txt", 5)) {
                if (Integer.parseInt(r[0]) > lastId) {
                    latest.remove(r[2]);
                    latest.put(r[2], r);
                    max = Math.max(max, Integer.parseInt(r[0]));
                }
            }
            List<Object> added = new ArrayList<>(), removed = new ArrayList<>();
            for (String[] r : latest.values()) {
                if (!r[1].equals("add")) removed.add(map("phoneNumber", r[2]));
                else if (list.equals("wl")) added.add(map("phoneNumber", r[2]));
                else added.add(map("phoneNumber", r[2], "cId", r[3], "rpc", r[4]));
            }
            lists.put(list, map("uDt", added, "rmDt", removed));
        }
        return max == 0 ? "{}" : map("updateId", String.valueOf(max), "wl", lists.get("wl"), "bl", lists.get("bl"));
    }

    private Object report(String kind, Map<String, Object> in) {
        int n = 0;
        for (Object o : (List<?>) in.get("reportInfos")) {
            Map<String, Object> item = new LinkedHashMap<>((Map<String, Object>) o);
            item.put("kind", kind);
            item.put("imei", in.get("imei"));
            item.put("token", in.get("token"));
            reports.add(item);
            n++;
        }
        return map("accepted", n);
    }

    /** Commands of the operator newer than lastId, sorted into update, expired and removed ones. */
    private Object promoSync(String telco, int lastId) {
        Map<String, Object> promo = promotion();
        List<Object> update = new ArrayList<>(), expired = new ArrayList<>(), removed = new ArrayList<>();
        long max = 0;
        for (Map<String, Object> c : latest(promo).values()) {
            long id = ((Number) c.get("updateId")).longValue();
            if (!c.get("telcoName").equals(telco)) continue;
            max = Math.max(max, id);
            if (id <= lastId) continue;
            if (Boolean.TRUE.equals(c.get("removed"))) removed.add(md5(c));
            else if (expired(c)) expired.add(md5(c));
            else update.add(command(c));
        }
        return map("updateId", max, "categoryTree", promo.get("categoryTree"), "updateData", update,
                "expiredData", expired, "removeData", removed);
    }

    private Object promoNumbers(String telco, int lastId) {
        int max = 0;
        Map<String, String[]> latest = new LinkedHashMap<>();
        for (String[] r : rows("senders.txt", 4)) {
            if (!r[2].equals(telco)) continue;
            max = Math.max(max, Integer.parseInt(r[0]));
            if (Integer.parseInt(r[0]) > lastId) {
                latest.remove(r[3]);
                latest.put(r[3], r);
            }
        }
        List<Object> update = new ArrayList<>(), removed = new ArrayList<>();
        for (String[] r : latest.values()) (r[1].equals("add") ? update : removed).add(map("pn", r[3]));
        return map("updateId", max, "removeData", removed, "updateData", update);
    }

    private Object promoCommand(String md5) {
        Map<String, Object> c = latest(promotion()).get(md5);
        return c == null || Boolean.TRUE.equals(c.get("removed"))
                ? map("rpC", "0", "rpD", List.of()) : map("rpC", "1", "rpD", List.of(command(c)));
    }

    /** Each command by its md5 id, as its entry with the highest updateId gives it. */
    private static Map<String, Map<String, Object>> latest(Map<String, Object> promo) {
        Map<String, Map<String, Object>> out = new LinkedHashMap<>();
        for (Object o : (List<?>) promo.get("commands")) {
            Map<String, Object> c = (Map<String, Object>) o, old = out.get(md5(c));
            if (old == null || ((Number) old.get("updateId")).longValue() <= ((Number) c.get("updateId")).longValue()) {
                out.put(md5(c), c);
            }
        }
        return out;
    }

    /** The command as the app reads it: md5 id, status, hashes of its SMS samples, normalised replies. */
    private static Map<String, Object> command(Map<String, Object> c) {
        Map<String, Object> out = new LinkedHashMap<>(c);
        out.remove("removed");
        out.remove("smsSamples");
        out.put("md5", md5(c));
        out.put("status", expired(c) ? 0 : 1);
        List<Object> hashes = new ArrayList<>();
        for (Object sms : (List<?>) c.getOrDefault("smsSamples", List.of())) {
            String body = ((String) sms).replaceAll("[0-9]{9,11}", "").replaceAll("[:punct:]+84[0-9]{9,10}", "");
            hashes.add(md5Hex(body.getBytes(StandardCharsets.UTF_8)));
        }
        out.put("smsMd5SubContent", hashes);
        List<Object> functions = new ArrayList<>();
        for (Object f : (List<?>) c.get("functions")) {
            Map<String, Object> fn = new LinkedHashMap<>((Map<String, Object>) f);
            for (String key : new String[] {"regSuccessSms", "regFailSms"}) {
                List<Object> texts = new ArrayList<>();
                for (Object t : (List<?>) fn.getOrDefault(key, List.of())) texts.add(normalize((String) t));
                fn.put(key, texts);
            }
            functions.add(fn);
        }
        out.put("functions", functions);
        return out;
    }

    // the same cleaning as the app's Message.normalizeBody, which the replies are matched after
    private static String normalize(String body) {
        return body.replaceAll("[0-9]{1,2}/[0-9]{1,2}/[0-9]{2,4}", "").replaceAll("[0-9]{1,2}/[0-9]{1,2}", "")
                .replaceAll("[0-9]{9,11}", "").replaceAll("[:punct:]+84*", "").replace(" ", "");
    }

    private static boolean expired(Map<String, Object> c) {
        long to = ((Number) c.get("toDate")).longValue();
        return to > 0 && to < System.currentTimeMillis();
    }

    private static String md5(Map<String, Object> c) {
        return md5Hex((c.get("telcoName") + ":" + c.get("name")).getBytes(StandardCharsets.UTF_8));
    }

    private Map<String, Object> promotion() {
        return (Map<String, Object>) parse(read("promotion.json"));
    }

    // the request code the app sends: md5 over the bit-inverted bytes of imei + tmp
    private static boolean rqcOk(Object imei, Object tmp, Object rqc) {
        if (imei == null || tmp == null) return false;
        byte[] b = (imei + "" + tmp).getBytes(StandardCharsets.UTF_8);
        for (int k = 0; k < b.length; k++) b[k] = (byte) ~b[k];
        return md5Hex(b).equals(rqc);
    }

    private static String md5Hex(byte[] bytes) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Vietnamese numbers compare in national form: digits only, a leading 84 becomes 0. */
    private static String norm(String number) {
        String d = number == null ? "" : number.replaceAll("[^0-9]", "");
        return d.startsWith("84") && d.length() > 9 ? "0" + d.substring(2) : d;
    }

    private static int num(Object s) {
        return s == null || s.toString().trim().isEmpty() ? 0 : Integer.parseInt(s.toString().trim());
    }

    /** Rows of a data file: "|"-separated, at most `columns` columns, sorted by the update id first. */
    private List<String[]> rows(String file, int columns) {
        List<String[]> rows = new ArrayList<>();
        for (String line : read(file).split("\n")) {
            if (!line.trim().isEmpty() && !line.trim().startsWith("#")) {
                String[] r = line.trim().split("\\s*\\|\\s*", columns);
                rows.add(r);
            }
        }
        rows.sort(Comparator.comparingInt(r -> Integer.parseInt(r[0])));
        return rows;
    }

    private String read(String file) {
        try {
            return new String(Files.readAllBytes(new File(data, file).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int k = 0; k < kv.length; k += 2) m.put((String) kv[k], kv[k + 1]);
        return m;
    }

    /** JSON text as maps, lists and plain values; org.json does the parsing. */
    private static Object parse(String text) {
        try {
            return plain(new JSONTokener(text).nextValue());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static Object plain(Object v) {
        if (v instanceof JSONObject) {
            Map<String, Object> m = new LinkedHashMap<>();
            for (Iterator<String> keys = ((JSONObject) v).keys(); keys.hasNext(); ) {
                String key = keys.next();
                m.put(key, plain(((JSONObject) v).opt(key)));
            }
            return m;
        }
        if (v instanceof JSONArray) {
            List<Object> l = new ArrayList<>();
            for (int k = 0; k < ((JSONArray) v).length(); k++) l.add(plain(((JSONArray) v).opt(k)));
            return l;
        }
        return v == JSONObject.NULL ? null : v;
    }

    private static Map<String, Object> form(String body) {
        Map<String, Object> m = new HashMap<>();
        for (String kv : body.split("&")) {
            int e = kv.indexOf('=');
            if (e > 0) {
                m.put(URLDecoder.decode(kv.substring(0, e), StandardCharsets.ISO_8859_1),
                        URLDecoder.decode(kv.substring(e + 1), StandardCharsets.ISO_8859_1));
            }
        }
        return m;
    }
}
