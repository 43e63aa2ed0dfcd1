/*
 * Plain stand-in for the remote services the SDK calls; none of them can be had here and none is
 * rebuilt. It stands in for: the account service (ZGame/accmng.php), the real-name service
 * (api/id_card_check, api/id_card_query, api/anti_addiction_loginout, account/checkAdult), the
 * anti-addiction service (Indulge/save_data, Indulge/can_login), SMS binding (api/sms_check_userid,
 * api/sms_send_code, api/sms_check_code; the SMS itself is a line on stdout), the order and cashier
 * services (account/createOrder, Account/tfPay, Account/tfPay_weixin, LookRecharge/checkOrder), the
 * ad switches (abortSMS/WorldPay, AbortSMS/getNewBingFG, CollectRequest) and the holiday calendar
 * (timor.tech api/holiday/info/DATE).
 * It keeps what it is told in memory and answers from it; nothing is canned. Orders stay unpaid
 * unless a test's own call marks one paid: GET http://uc.pay-portal.example/standin/markPaid?order=ID.
 * Ad switches are "0" unless a test's own call sets one:
 * GET http://comm.gamesdk.example/standin/setSwitch?game_id=G&channel_id=C&key=K&value=V.
 * GET http://comm.gamesdk.example/standin/collected answers what CollectRequest was posted.
 * Start (as root, ports 80 and 443 on 127.0.0.1):
 *   java -cp <classes> standin.StandinServer <keystore.jks> <storepass>
 * and give the code's JVM -Djdk.net.hosts.file=stubs/hosts -Djavax.net.ssl.trustStore=<keystore.jks>.
 * It prints "standin ready" once both listeners are up.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.DateTimeException;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandinServer {
    static final Map<String, String[]> accounts = new ConcurrentHashMap<>(); // acc -> {pswd, accid}
    static final AtomicInteger nextAccid = new AtomicInteger(10001);
    static final Map<String, String> ids = new ConcurrentHashMap<>(); // ai_si_di -> ID number
    static final Map<String, Map<String, String>> indulge = new ConcurrentHashMap<>(); // game|player -> figures
    static final Map<String, String[]> smsSent = new ConcurrentHashMap<>(); // plat|user -> {mobile, code}
    static final Map<String, String> mobiles = new ConcurrentHashMap<>(); // plat|user -> bound mobile
    static final Map<String, Map<String, String>> orders = new ConcurrentHashMap<>(); // order id -> fields
    static final Set<String> paid = ConcurrentHashMap.newKeySet();
    static final Map<String, Map<String, String>> switches = new ConcurrentHashMap<>(); // game|channel -> key -> value
    static final List<Map<String, String>> collected = new CopyOnWriteArrayList<>();
    static final SecureRandom random = new SecureRandom();
    static final int[] W = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};

    public static void main(String[] args) throws Exception {
        KeyStore ks = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(args[0])) {
            ks.load(in, args[1].toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, args[1].toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        java.util.concurrent.ExecutorService pool = Executors.newFixedThreadPool(4);
        for (HttpServer s : new HttpServer[]{HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0), https}) {
            s.createContext("/", StandinServer::handle);
            s.setExecutor(pool);
            s.start();
        }
        System.out.println("standin ready");
    }

    static void handle(HttpExchange ex) throws IOException {
        try {
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceAll(":\\d*$", "").toLowerCase();
            Map<String, String> q = new HashMap<>();
            parse(ex.getRequestURI().getRawQuery(), q);
            if ("POST".equals(ex.getRequestMethod()))
                parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), q);
            String r;
            try {
                r = route(host, ex.getRequestURI().getPath(), q);
            } catch (RuntimeException e) {
                e.printStackTrace();
                r = null;
            }
            byte[] b = (r == null ? "not found" : r).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type",
                    (r != null && r.startsWith("{") ? "application/json" : "text/plain") + "; charset=utf-8");
            ex.sendResponseHeaders(r == null ? 404 : 200, b.length);
            ex.getResponseBody().write(b);
        } finally {
            ex.close();
        }
    }

    static void parse(String s, Map<String, String> q) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            q.put(dec(i < 0 ? pair : pair.substring(0, i)), i < 0 ? "" : dec(pair.substring(i + 1)));
        }
    }

    static String dec(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    static String p(Map<String, String> q, String k) {
        return q.getOrDefault(k, "");
    }

    static String route(String host, String path, Map<String, String> q) {
        if (host.equals("timor.tech") && path.startsWith("/api/holiday/info/")) {
            try {
                DayOfWeek d = LocalDate.parse(path.substring(18)).getDayOfWeek();
                // This stub answers type 1 on Saturday or Sunday and 0 on every other day. The
                // public timor.tech holiday service also returns type 2 for public holidays and
                // type 3 for make-up workdays, along with a name, a week field and a holiday
                // object, none of which this stub ever gives.
                return "{\"code\":0,\"type\":{\"type\":" + (d == DayOfWeek.SATURDAY || d == DayOfWeek.SUNDAY ? 1 : 0) + "}}";
            } catch (DateTimeException e) {
                return "{\"code\":1,\"msg\":\"malformed date\"}";
            }
        }
        String sms = p(q, "plat_name") + "|" + p(q, "user_id");
        switch (host + path) {
            case "ssl.sdk-one.example/ZGame/accmng.php":
            case "ssl.game-accounts.example/ZGame/accmng.php": {
                String acc = p(q, "acc"), pswd = p(q, "pswd");
                if (acc.isEmpty() || pswd.isEmpty()) return "{\"result\":6,\"msg\":\"empty account or password\"}";
                if (p(q, "iscreate").equals("1")) {
                    boolean[] made = {false};
                    String[] a = accounts.computeIfAbsent(acc, k -> {
                        made[0] = true;
                        return new String[]{pswd, String.valueOf(nextAccid.getAndIncrement())};
                    });
                    return made[0] ? "{\"result\":0,\"accid\":" + a[1] + "}" : "{\"result\":1}";
                }
                String[] a = accounts.get(acc);
                return a == null ? "{\"result\":5}" : !a[0].equals(pswd) ? "{\"result\":2}" : "{\"result\":0,\"accid\":" + a[1] + "}";
            }
            case "manage.sdk-one.example/api/id_card_check": {
                String id = p(q, "idNum").toUpperCase();
                if (p(q, "name").trim().isEmpty() || p(q, "ai_si_di").isEmpty() || age(id) < 0)
                    return "{\"errcode\":\"1\",\"errmsg\":\"name or ID number not accepted\"}";
                ids.put(p(q, "ai_si_di"), id);
                return realName(id);
            }
            case "manage.sdk-one.example/api/id_card_query": {
                String id = ids.get(p(q, "ai_si_di"));
                return id == null ? "{\"errcode\":\"2\",\"errmsg\":\"no real name for this user\"}" : realName(id);
            }
            case "manage.sdk-one.example/api/anti_addiction_loginout":
                return ids.containsKey(p(q, "ai_si_di")) ? "{\"errcode\":\"0\"}" : "{\"errcode\":\"2\",\"errmsg\":\"no real name for this user\"}";
            case "passport.sdk-two.example/account/checkAdult": {
                String id = idOf(p(q, "user_name"));
                return id == null ? "0" : age(id) < 18 ? "1" : "2";
            }
            case "ssl.gamesdk.example/Indulge/save_data":
                indulge.computeIfAbsent(p(q, "game_id") + "|" + p(q, "player_id"), k -> new ConcurrentHashMap<>()).putAll(q);
                return "{\"code\":200}";
            case "ssl.gamesdk.example/Indulge/can_login": {
                String id = idOf(p(q, "player_id"));
                return id == null ? "{\"code\":11,\"msg\":\"no real name for this player\"}" : "{\"code\":200,\"can_login\":1,\"age\":" + age(id) + "}";
            }
            case "manage.gamesdk.example/api/sms_check_userid": {
                String m = mobiles.get(sms);
                return m == null ? "{\"err_code\":300}" : "{\"err_code\":301,\"msg\":" + js("mobile already bound: " + m.substring(0, 3) + "****" + m.substring(7)) + "}";
            }
            case "manage.game-accounts.example/api/sms_send_code": {
                String m = p(q, "account");
                if (!m.matches("\\d{11}")) return "{\"err_code\":400,\"msg\":\"not an 11-digit mobile number\"}";
                String code = String.format("%06d", random.nextInt(1000000));
                smsSent.put(sms, new String[]{m, code});
                System.out.println("SMS to " + m + ": " + code);
                return "{\"err_code\":200}";
            }
            case "manage.game-accounts.example/api/sms_check_code": {
                String[] s = smsSent.get(sms);
                if (s == null || !s[0].equals(p(q, "account")) || !s[1].equals(p(q, "captcha")))
                    return "{\"err_code\":401,\"msg\":\"wrong verification code\"}";
                smsSent.remove(sms);
                mobiles.put(sms, s[0]);
                return "{\"err_code\":200}";
            }
            case "passport.sdk-two.example/account/createOrder": {
                String id = p(q, "order_id");
                if (id.isEmpty() || id.equals("null")) return "{\"result\":1,\"msg\":\"no order_id\"}";
                orders.computeIfAbsent(id, k -> new ConcurrentHashMap<>()).putAll(q); // state kept as told; it never makes it paid
                return "{\"result\":0}";
            }
            case "passport.pay-portal.example/Account/tfPay":
            case "passport.pay-portal.example/Account/tfPay_weixin": {
                String id = p(q, "businessnumber"), amount = p(q, "transactionamount");
                if (id.isEmpty() || id.equals("null")) return null;
                orders.computeIfAbsent(id, k -> new ConcurrentHashMap<>()).putIfAbsent("price", amount);
                String out = path.endsWith("weixin")
                        ? "{\"businessnumber\":" + js(id) + ",\"transactionamount\":" + js(amount) + ",\"paytype\":" + js(p(q, "paytype")) + "}"
                        : "<html><body><h3>Cashier (stand-in)</h3><p>Order: " + html(id) + "</p><p>Amount: " + html(amount)
                        + "</p><a href=\"http://passport.pay-portal.example/pay/tfnotify?order=" + html(URLEncoder.encode(id, StandardCharsets.UTF_8))
                        + "\">Pay</a></body></html>";
                return URLEncoder.encode(Base64.getEncoder().encodeToString(out.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            }
            case "uc.pay-portal.example/index.php/LookRecharge/checkOrder": {
                Map<String, String> o = orders.get(p(q, "order"));
                return o == null ? "{\"status\":null}" : paid.contains(p(q, "order"))
                        ? "{\"status\":\"1\",\"pay_fee\":" + js(o.getOrDefault("price", "")) + "}" : "{\"status\":\"0\"}";
            }
            case "uc.pay-portal.example/standin/markPaid": // test-only control: a test's own call says paid
                if (!orders.containsKey(p(q, "order"))) return "{\"ok\":0}";
                paid.add(p(q, "order"));
                return "{\"ok\":1}";
            case "community.gamesdk.example/index.php/sdk/abortSMS/WorldPay":
                return sw(p(q, "game_id"), p(q, "channel_id")).getOrDefault("WorldPay", "0");
            case "comm.gamesdk.example/index.php/sdk/AbortSMS/getNewBingFG": {
                Map<String, String> m = new TreeMap<>(sw(p(q, "game_id"), p(q, "platform_id")));
                m.putIfAbsent("13", "0");
                StringBuilder b = new StringBuilder();
                for (Map.Entry<String, String> e : m.entrySet())
                    b.append(b.length() == 0 ? "{" : ",").append(js(e.getKey())).append(":").append(js(e.getValue()));
                return b.append("}").toString();
            }
            case "comm.gamesdk.example/index.php/sdk/CollectRequest":
                collected.add(q);
                return "{\"result\":0,\"count\":" + collected.size() + "}";
            case "comm.gamesdk.example/standin/collected": // test-only control: what CollectRequest was posted
                return collected.toString();
            case "comm.gamesdk.example/standin/setSwitch": // test-only control: a test's own call sets a switch
            case "community.gamesdk.example/standin/setSwitch":
                sw(p(q, "game_id"), p(q, "channel_id")).put(p(q, "key"), p(q, "value"));
                return "{\"ok\":1}";
            default:
                return null;
        }
    }

    static Map<String, String> sw(String game, String channel) {
        return switches.computeIfAbsent(game + "|" + channel, k -> new ConcurrentHashMap<>());
    }

    static String realName(String id) {
        String pi = UUID.nameUUIDFromBytes(id.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        return "{\"errcode\":\"0\",\"data\":{\"result\":{\"status\":\"0\",\"pi\":\"" + pi + "\"}}}";
    }

    // The client pads ai_si_di (its user name) with 'z' to 32 characters, or cuts it to 31.
    static String idOf(String name) {
        String id = ids.get(name);
        if (id != null) return id;
        int n = name.length();
        return ids.get(n < 32 ? name + "z".repeat(32 - n) : n > 32 ? name.substring(0, 31) : name);
    }

    // Age in whole years from the ID's birth date, or -1 when the ID fails the check-character rule
    // of PreventlndulgeUtil.isSFZ or holds no real birth date.
    static int age(String id) {
        if (!id.matches("\\d{17}[0-9Xx]")) return -1;
        int s = 0;
        for (int i = 0; i < 17; i++) s += (id.charAt(i) - '0') * W[i];
        if (Character.toUpperCase(id.charAt(17)) != "10X98765432".charAt(s % 11)) return -1;
        try {
            LocalDate b = LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE), now = LocalDate.now();
            return b.isAfter(now) ? -1 : Period.between(b, now).getYears();
        } catch (DateTimeException e) {
            return -1;
        }
    }

    static String js(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray())
            b.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        return b.append('"').toString();
    }

    static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
