// A stand-in for the app's portal server (content files and the api4.aspx account API), used by tests and the launch run.
package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.*;
import java.util.concurrent.Executors;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/**
 * One HTTP server on 127.0.0.1 for both of the app's bases. GET /and_xml/&lt;file&gt;: the data folder's
 * content files with "{base}" replaced by this server's base URL (.json sent URL-encoded once, .xml as is);
 * GET /api4.aspx?func=N: the account API; GET /img/&lt;name&gt;: a one-colour PNG; GET /video/&lt;id&gt;.mp4:
 * placeholder bytes when vs = md5hex(se + video + "cztube"), else 403. State lives in memory only.
 */
public final class PortalServer {

    private static final long DAY = 86400;
    private static final Set<String> PLATFORMS = Set.of("mobile", "and_local", "tv");
    private static final Set<String> SESSION_FUNCS = Set.of("2", "3", "4", "6", "7", "8", "9", "10", "12", "14", "15");
    private static final byte[] SIGN_KEY = "portal-stand-in-key".getBytes(StandardCharsets.UTF_8);

    private static final class Account {
        final String platform;
        String phone = "";
        long vipUntil;                                              // epoch seconds, 0 = never bought
        final Set<String> apps = new LinkedHashSet<>();             // claimed app ids
        final Map<String, Long> purchases = new LinkedHashMap<>();  // TV accounts: lid -> 1 or expiry

        Account(String platform) {
            this.platform = platform;
        }
    }

    private final HttpServer http;
    private final File dataDir;
    private final SecureRandom random = new SecureRandom();

    // read once from the data files
    private final Map<String, Map<String, Integer>> episodes = new HashMap<>(); // lid -> cid -> free
    private final Map<String, Integer> appDays = new HashMap<>();               // app id -> addday
    private final Map<String, Map<?, ?>> payOptions = new HashMap<>();          // pay lid -> entry
    private final Map<String, Integer> codeDays = new HashMap<>();              // CODE -> days

    // state
    private final Map<String, Account> accounts = new HashMap<>(); // platform + "|" + openid; TV: "tv|" + phone
    private final Map<String, Account> sessions = new HashMap<>();
    private final Map<String, Account> phones = new HashMap<>();
    private final Set<String> usedCodes = new HashSet<>();
    private final List<String> questions = new ArrayList<>();
    private long orderSeq;

    private PortalServer(HttpServer http, File dataDir) throws IOException {
        this.http = http;
        this.dataDir = dataDir;
        long now = now();
        for (Object album : list(readJson("and_xml/video_data.json"), "AlbumData")) {
            Map<String, Integer> cids = episodes.computeIfAbsent(str(album, "lid"), k -> new HashMap<>());
            for (Object v : list(album, "AlbumVideo")) cids.put(str(v, "cid"), (int) num(v, "free"));
        }
        for (Object app : list(get(readJson("and_xml/active_ui_data.json"), "active_2", "applist"), "app")) {
            appDays.put(str(app, "id"), (int) num(get(app, "detail"), "addday"));
        }
        for (Object p : list(readJson("and_xml/pay_config.json"), "pay_config")) payOptions.put(str(p, "lid"), (Map<?, ?>) p);
        for (Map.Entry<?, ?> e : ((Map<?, ?>) readJson("exchange_codes.json")).entrySet()) {
            codeDays.put(e.getKey().toString().toUpperCase(Locale.ROOT), Integer.parseInt(e.getValue().toString()));
        }
        // TV accounts exist from the start, hold their phone, and turn "days left" into expiries.
        for (Object tv : list(readJson("tv_accounts.json"), "tv_accounts")) {
            Account a = new Account("tv");
            a.phone = str(tv, "phone");
            long days = num(tv, "vip_days_left");
            a.vipUntil = days == 0 ? 0 : now + days * DAY;
            for (Object p : list(tv, "purchases")) {
                boolean bought = ((Map<?, ?>) p).containsKey("buy");
                a.purchases.put(str(p, "lid"), bought ? num(p, "buy") : now + num(p, "days_left") * DAY);
            }
            accounts.put("tv|" + a.phone, a);
            phones.put(a.phone, a);
        }
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool());
    }

    /** Starts a server on 127.0.0.1 (port 0 = any free port) serving the data folder dataDir. */
    public static PortalServer start(int port, File dataDir) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            PortalServer server = new PortalServer(http, dataDir);
            http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** "http://127.0.0.1:&lt;port&gt;/", the value for both of the app's base URLs. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** The func=9 messages received so far, oldest first (a copy). */
    public synchronized List<String> questions() {
        return List.copyOf(questions);
    }

    /** Arguments: port (0 = any free port) and data folder. Prints the base URL; runs until killed. */
    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        File data = new File(args.length > 1 ? args[1] : "stubs/portal/data");
        System.out.println(start(port, data).baseUrl());
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            if (!ex.getRequestMethod().equals("GET") && !ex.getRequestMethod().equals("HEAD")) {
                send(ex, 405, "text/plain", "err:method");
            } else if (path.equals("/api4.aspx")) {
                String reply = api(q);
                send(ex, 200, reply.startsWith("{\"") ? "application/json" : "text/plain", reply);
            } else if (path.startsWith("/and_xml/")) {
                content(ex, path.substring("/and_xml/".length()));
            } else if (path.startsWith("/img/")) {
                send(ex, 200, "image/png", picture(path.substring("/img/".length())));
            } else if (path.startsWith("/video/")) {
                String video = q.getOrDefault("video", "");
                String expected = md5(q.getOrDefault("se", "") + video + "cztube");
                if (!video.isEmpty() && path.equals("/video/" + video + ".mp4") && expected.equalsIgnoreCase(q.get("vs"))) {
                    send(ex, 200, "video/mp4", ("stand-in video " + video + "\n").repeat(256).getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 403, "text/plain", "forbidden");
                }
            } else {
                send(ex, 404, "text/plain", "not found");
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain", "err:server " + e);
        } finally {
            ex.close();
        }
    }

    private void content(HttpExchange ex, String name) throws IOException {
        File file = new File(dataDir, "and_xml/" + name);
        if (!name.matches("[A-Za-z0-9_.-]+") || !file.isFile()) {
            send(ex, 404, "text/plain", "not found");
            return;
        }
        String text = Files.readString(file.toPath(), StandardCharsets.UTF_8).replace("{base}", baseUrl());
        if (name.endsWith(".json")) {
            send(ex, 200, "text/plain", URLEncoder.encode(text, StandardCharsets.UTF_8));
        } else {
            send(ex, 200, name.endsWith(".xml") ? "application/xml" : "text/plain", text);
        }
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        send(ex, code, type + "; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Cache-Control", "no-store"); // the app's OkHttp keeps a disk cache
        boolean noBody = body.length == 0 || ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(code, noBody ? -1 : body.length);
        if (!noBody) ex.getResponseBody().write(body);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            q.putIfAbsent(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }

    /** A 64x64 PNG in one colour taken from the name, so different pictures look different. */
    private static byte[] picture(String name) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xffff) / 65536f, 0.5f, 0.9f);
        img.setRGB(0, 0, 64, 64, Collections.nCopies(64 * 64, rgb).stream().mapToInt(Integer::intValue).toArray(), 0, 64);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---- API ----

    /** One api4.aspx call. Replies the app treats as errors all contain "err". */
    private synchronized String api(Map<String, String> q) throws GeneralSecurityException {
        String func = q.getOrDefault("func", "");
        if (func.equals("1")) return login(q.getOrDefault("openid", "").trim(), q.getOrDefault("platform", ""));
        if (func.equals("13")) {
            String st = q.getOrDefault("st", "");
            return st.isEmpty() ? "err:st" : "{\"sign\":\"" + hmacHex(st) + "\"}";
        }
        if (!SESSION_FUNCS.contains(func)) return "err:func";
        Account a = sessions.get(q.getOrDefault("se", ""));
        if (a == null) return "err:session invalid";
        long now = now();
        String pnum = q.getOrDefault("pnum", "");
        return switch (func) {
            case "2" -> a.phone;
            case "3" -> bindPhone(a, pnum);
            case "4" -> playUrl(a, q.getOrDefault("lid", ""), q.getOrDefault("cid", ""), now);
            case "6" -> Long.toString(a.vipUntil);
            case "7" -> claimApp(a, q.getOrDefault("appid", ""), now);
            case "8" -> redeem(a, q.getOrDefault("code", "").trim().toUpperCase(Locale.ROOT), now);
            case "9" -> ask(q.getOrDefault("msg", ""));
            case "10" -> "{" + String.join(",", a.apps) + "}";
            case "12" -> order(q.getOrDefault("payid", ""), now);
            case "14" -> tvOrder(accounts.get("tv|" + pnum), now);
            default -> tvPurchases(accounts.get("tv|" + pnum)); // "15"
        };
    }

    private String login(String openid, String platform) {
        if (openid.isEmpty()) return "err:openid";
        if (!PLATFORMS.contains(platform)) return "err:platform";
        Account a = platform.equals("tv")
                ? accounts.get("tv|" + openid) // only the data file's TV accounts
                : accounts.computeIfAbsent(platform + "|" + openid, k -> new Account(platform));
        if (a == null) return "errcode:1";
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        String token = HexFormat.of().formatHex(bytes); // hex never contains "err"
        sessions.put(token, a);
        return token;
    }

    private String bindPhone(Account a, String pnum) {
        if (!pnum.matches("\\d{11}")) return "err:pnum";
        Account holder = phones.get(pnum);
        if (holder != null && holder != a) return "err:dup";
        if (a.platform.equals("tv") && !pnum.equals(a.phone)) return "err:tv"; // a TV account's phone is its login
        phones.remove(a.phone);
        a.phone = pnum;
        phones.put(pnum, a);
        return "0";
    }

    private String playUrl(Account a, String lid, String cid, long now) {
        Integer free = episodes.getOrDefault(lid, Map.of()).get(cid);
        if (free == null) return "err:video";
        Long buy = a.purchases.get(lid);
        boolean tvBought = buy != null && (buy == 1 || buy > now);
        if (free == 0 && a.vipUntil <= now && !tvBought) return "err:vip";
        String video = lid + "_" + cid;
        return baseUrl() + "video/" + video + ".mp4?video=" + video;
    }

    private String claimApp(Account a, String appid, long now) {
        if (!appDays.containsKey(appid)) return "err:appid";
        if (!a.apps.add(appid)) return "err:dup";
        addVip(a, appDays.get(appid), now);
        return "0";
    }

    private String redeem(Account a, String code, long now) {
        if (!codeDays.containsKey(code) || !usedCodes.add(code)) return "err:code";
        addVip(a, codeDays.get(code), now);
        return "0";
    }

    private String ask(String msg) {
        if (msg.isBlank()) return "err:msg";
        questions.add(msg);
        return "0";
    }

    /** Billing is a plain stand-in: an order number is handed out and nothing is charged. */
    private String order(String payid, long now) {
        Map<?, ?> p = payOptions.get(payid);
        if (p == null || !Boolean.TRUE.equals(p.get("open_pay"))) return "err:payid";
        String orderNo = "CZ" + now + String.format("%04d", ++orderSeq);
        return "{\"orderno\":" + quote(orderNo) + ",\"prices\":" + quote(str(p, "price"))
                + ",\"lessname\":" + quote(str(p, "name")) + "}";
    }

    /** func=14: {vip:&lt;expiry&gt;,lids:"&lt;lids still bought&gt;"}, the unquoted shape the app expects. */
    private static String tvOrder(Account tv, long now) {
        if (tv == null) return "err:pnum";
        List<String> lids = new ArrayList<>();
        tv.purchases.forEach((lid, buy) -> {
            if (buy == 1 || buy > now) lids.add(lid);
        });
        return "{vip:" + tv.vipUntil + ",lids:\"" + String.join(",", lids) + "\"}";
    }

    private static String tvPurchases(Account tv) {
        if (tv == null) return "err:pnum";
        List<String> items = new ArrayList<>();
        tv.purchases.forEach((lid, buy) -> items.add("{\"lid\":" + quote(lid) + ",\"buy\":" + buy + "}"));
        return "{\"data\":[" + String.join(",", items) + "]}";
    }

    private static void addVip(Account a, long days, long now) {
        a.vipUntil = Math.max(now, a.vipUntil) + days * DAY;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static String md5(String s) throws GeneralSecurityException {
        return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
    }

    /** Stand-in signature: lowercase hex HMAC-SHA256 under a fixed key (hex never contains "err"). */
    private static String hmacHex(String s) throws GeneralSecurityException {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(SIGN_KEY, "HmacSHA256"));
        return HexFormat.of().formatHex(mac.doFinal(s.getBytes(StandardCharsets.UTF_8)));
    }

    // ---- data files: a small JSON reader (objects, arrays, strings, numbers, true/false/null) ----

    private Object readJson(String name) throws IOException {
        return new Json(Files.readString(new File(dataDir, name).toPath(), StandardCharsets.UTF_8)).document();
    }

    private static Object get(Object node, String... keys) {
        for (String k : keys) {
            node = ((Map<?, ?>) node).get(k);
            if (node == null) throw new IllegalArgumentException("missing key " + k);
        }
        return node;
    }

    private static List<?> list(Object node, String key) {
        return (List<?>) get(node, key);
    }

    private static String str(Object node, String key) {
        return get(node, key).toString();
    }

    private static long num(Object node, String key) {
        return Long.parseLong(str(node, key)); // a number or a string of digits
    }

    private static final class Json {
        private final String s;
        private int i;

        Json(String s) {
            this.s = s;
        }

        Object document() {
            Object v = value();
            if (skip() != s.length()) throw error();
            return v;
        }

        private Object value() {
            char c = skip() < s.length() ? s.charAt(i) : 0;
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                i++;
                if (eat('}')) return m;
                do {
                    skip();
                    String k = string();
                    expect(':');
                    m.put(k, value());
                } while (eat(','));
                expect('}');
                return m;
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>();
                i++;
                if (eat(']')) return l;
                do l.add(value()); while (eat(','));
                expect(']');
                return l;
            }
            if (c == '"') return string();
            for (String word : new String[] {"true", "false", "null"}) {
                if (s.startsWith(word, i)) {
                    i += word.length();
                    return word.equals("null") ? null : Boolean.valueOf(word);
                }
            }
            int start = i;
            while (i < s.length() && "+-.eE0123456789".indexOf(s.charAt(i)) >= 0) i++;
            String n = s.substring(start, i);
            if (n.isEmpty()) throw error();
            return n.matches("-?\\d+") ? (Object) Long.valueOf(n) : Double.valueOf(n);
        }

        private String string() {
            expect('"');
            StringBuilder b = new StringBuilder();
            for (char c = s.charAt(i++); c != '"'; c = s.charAt(i++)) {
                if (c == '\\') {
                    c = s.charAt(i++);
                    if (c == 'u') {
                        c = (char) Integer.parseInt(s.substring(i, i + 4), 16);
                        i += 4;
                    } else if ("nrtbf".indexOf(c) >= 0) {
                        c = "\n\r\t\b\f".charAt("nrtbf".indexOf(c));
                    }
                }
                b.append(c);
            }
            return b.toString();
        }

        private int skip() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
            return i;
        }

        private boolean eat(char c) {
            boolean found = skip() < s.length() && s.charAt(i) == c;
            if (found) i++;
            return found;
        }

        private void expect(char c) {
            if (!eat(c)) throw error();
        }

        private IllegalArgumentException error() {
            return new IllegalArgumentException("bad JSON at offset " + i);
        }
    }
}
