/*
 * Backend stand-in for the app's own server (http://www.orders.example/amaldar/... and the captcha
 * hosts www.app.example / www.loanapp.example), which can't be had here. It is a small working
 * server, not a mock: state lives in memory, seeded from seed.txt beside this file, and every route
 * does its real work on that state (login checks the password, a grab checks the user's status, the
 * order's state and the balance and answers code 502 when the balance is too low, paging pages, the
 * city filter filters, captcha and SMS codes are generated and checked). SMS codes it "sends" and
 * captcha codes it draws are printed to stdout so a person running it can read them.
 *
 * The app keeps its URLs; runs and tests point it here with the JVM settings
 * http.proxyHost=127.0.0.1 and http.proxyPort=<port>. Requests then arrive in absolute form and are
 * routed by path only. Protocol: POST form-encoded (UTF-8); every JSON reply is
 * {"code": <int>, "data": {...}} with HTTP status 200; code 200 = success, other codes carry data.msg.
 *
 * Run alone (JDK 17, no libraries), from the project root:
 *     java stubs/server/OrderServer.java 18080 [path/to/seed.txt]
 *     curl -s -x http://127.0.0.1:18080 -d 'mobile_no=13800000001&pssawrod=123456' \
 *          http://www.orders.example/amaldar/login
 * From tests: new OrderServer(Path.of("stubs/server/seed.txt")).start(port) ... stop().
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

public class OrderServer {

    /** The order's JSON keys (OrderBean field names), in reply order. */
    static final String[] ORDER_KEYS = ("id name sex age price status type quality mobileNo loanAmount loanPeriod"
            + " applicationTime ago currentCity familyRegisterCity haveCreditcard creditRecord asset pledge isDebt"
            + " company companyName workingYears nssf cpf cpfQuota monthlyCardWage monthlyCashWage monthlyIncome"
            + " education school educationalSystem businessLicense plantingDuration annualFlow graduateTime grade")
            .split(" ");
    /** Highest valid value of each coded order field: the app indexes label arrays with them. */
    static final String CODE_LIMITS = "sex:1 age:5 status:2 type:6 quality:1 haveCreditcard:1 creditRecord:3"
            + " asset:4 pledge:1 isDebt:1 workingYears:6 nssf:6 cpf:6 monthlyCardWage:6 monthlyCashWage:10"
            + " monthlyIncome:5 education:4 educationalSystem:3 businessLicense:1 plantingDuration:4 annualFlow:5"
            + " graduateTime:5 grade:4";
    static final int PAGE_SIZE = 10;

    static { System.setProperty("java.awt.headless", "true"); }   // the captcha is drawn without a display
    // banner colours, kept exact when a client decodes them to RGB_565
    static final Color[] BANNER_COLOURS = { new Color(0x29, 0x6D, 0xD6), new Color(0x18, 0x8A, 0x7B), new Color(0x6B, 0x3C, 0xBD) };
    static final String CAPTCHA_CHARS = "ABCDEFGHJKMNPQRSTUVWXYZ23456789";

    /** A failed request: reply code plus the Chinese message shown by the app (data.msg). */
    static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;
        Fail(int code, String msg) { super(msg); this.code = code; }
    }

    private final List<Map<String, String>> users, orders, banners, notices, recharges;
    private final Map<String, String> captchas = new HashMap<>();   // flag -> code
    private final Map<String, String> smsCodes = new HashMap<>();   // mobile -> last 6-digit code
    private final List<String> feedback = new ArrayList<>();
    private final List<Map<String, Object>> charges = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private String lastCaptcha;
    private long grabSeq;
    private HttpServer http;
    private ExecutorService pool;

    public OrderServer(Path seedFile) throws IOException {
        Map<String, List<Map<String, String>>> seed = readSeed(seedFile);
        users = section(seed, "users");
        orders = section(seed, "orders");
        banners = section(seed, "main.banner");
        notices = section(seed, "notices");
        recharges = section(seed, "recharges");
        for (Map<String, String> o : orders) {
            for (String k : ORDER_KEYS) if (!o.containsKey(k)) throw new IOException("seed order lacks " + k);
            for (String lim : CODE_LIMITS.split(" ")) {
                String k = lim.split(":")[0], v = o.get(k);
                if (!v.matches("\\d+") || Integer.parseInt(v) > Integer.parseInt(lim.split(":")[1]))
                    throw new IOException("seed order " + o.get("id") + ": bad " + k + " '" + v + "'");
            }
            o.putIfAbsent("owner", "");
            o.put("grabSeq", o.get("owner").isEmpty() ? "0" : String.valueOf(++grabSeq));
        }
    }

    // ---- seed file: "[section]" lines, then a '|'-separated column header, then records ----

    static Map<String, List<Map<String, String>>> readSeed(Path file) throws IOException {
        Map<String, List<Map<String, String>>> out = new HashMap<>();
        List<Map<String, String>> current = null;
        String[] cols = null;
        for (String raw : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            String line = raw.strip();
            if (line.isEmpty() || line.startsWith("#")) continue;
            if (line.startsWith("[") && line.endsWith("]")) {
                current = new ArrayList<>();
                out.put(line.substring(1, line.length() - 1), current);
                cols = null;
                continue;
            }
            if (current == null) throw new IOException("seed: line outside a section: " + line);
            String[] f = line.split("\\|", -1);
            if (cols == null) { cols = f; continue; }
            Map<String, String> rec = new LinkedHashMap<>();
            for (int i = 0; i < cols.length; i++) rec.put(cols[i].strip(), i < f.length ? f[i].strip() : "");
            current.add(rec);
        }
        return out;
    }

    private static List<Map<String, String>> section(Map<String, List<Map<String, String>>> seed, String name)
            throws IOException {
        List<Map<String, String>> s = seed.get(name);
        if (s == null) throw new IOException("seed: missing section [" + name + "]");
        return s;
    }

    // ---- lifecycle ----

    public void start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        pool = Executors.newFixedThreadPool(4, r -> { Thread t = new Thread(r, "order-server"); t.setDaemon(true); return t; });
        http.setExecutor(pool);
        http.start();
    }

    public void stop() {
        if (http != null) http.stop(0);
        if (pool != null) pool.shutdownNow();
        http = null;
        pool = null;
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: java stubs/server/OrderServer.java <port> [seed file]");
            System.exit(2);
        }
        Path seed = Path.of(args.length > 1 ? args[1] : "stubs/server/seed.txt");
        OrderServer s = new OrderServer(seed);
        s.start(Integer.parseInt(args[0]));
        System.out.println("OrderServer (backend stand-in) listening on 127.0.0.1:" + args[0] + ", seed " + seed);
    }

    // ---- read-only helpers for tests ----

    public synchronized String lastSmsCode(String mobile) { return smsCodes.get(mobile); }
    public synchronized String lastCaptchaCode() { return lastCaptcha; }
    public synchronized List<String> feedbacks() { return new ArrayList<>(feedback); }
    public synchronized int chargeCount() { return charges.size(); }
    public synchronized String userToken(String mobile) { return userField(mobile, "token"); }
    public synchronized String userStatus(String mobile) { return userField(mobile, "status"); }
    public synchronized String userBalance(String mobile) { return userField(mobile, "balance"); }
    public synchronized String orderStatus(String id) { Map<String, String> o = find(orders, "id", id); return o == null ? null : o.get("status"); }

    private String userField(String mobile, String key) {
        Map<String, String> u = find(users, "mobile_no", mobile);
        return u == null ? null : u.get(key);
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            byte[] png = path.startsWith("/captcha/") && path.length() > 9 ? captcha(path.substring(9)) : banner(path);
            if (png != null) {
                System.out.println(ex.getRequestMethod() + " " + path + " -> png");
                send(ex, "image/png", png);
                return;
            }
            Map<String, String> p = params(ex);
            int code = 200;
            Object data;
            try {
                synchronized (this) { data = route(path, p); }
            } catch (Fail f) {
                code = f.code;
                data = msg(f.getMessage());
            } catch (RuntimeException e) {
                e.printStackTrace();
                code = 500;
                data = msg("服务器错误");
            }
            System.out.println(ex.getRequestMethod() + " " + path + " -> " + code);
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("code", code);
            reply.put("data", data);
            StringBuilder sb = new StringBuilder();
            json(sb, reply);
            send(ex, "application/json; charset=utf-8", sb.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException | RuntimeException e) {
            System.out.println(ex.getRequestMethod() + " " + path + " -> error " + e);
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(body); }
    }

    /** Query-string and form-body parameters (UTF-8), body values winning. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), p);
        parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
        return p;
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            } catch (IllegalArgumentException ignored) { /* malformed escape: skip the pair */ }
        }
    }

    // ---- routes (called under the lock) ----

    private Object route(String path, Map<String, String> p) {
        switch (path) {
            case "/amaldar/sendVerifyCode": return sendSms(p, true);
            case "/amaldar/sendVerifyCode2": return sendSms(p, false);
            case "/amaldar/register": return register(p);
            case "/amaldar/login": {
                Map<String, String> u = find(users, "mobile_no", p.get("mobile_no"));
                if (u == null || !u.get("password").equals(p.get("pssawrod"))) throw new Fail(400, "手机号或密码错误");
                return userJson(u);
            }
            case "/amaldar/changePasswd": {
                Map<String, String> u = find(users, "mobile_no", p.get("mobile_no"));
                if (u == null) throw new Fail(404, "该手机号未注册");
                checkSms(p);
                String pw = p.getOrDefault("pssawrod", "");
                if (pw.isEmpty()) throw new Fail(400, "请输入新密码");
                u.put("password", pw);
                smsCodes.remove(p.get("mobile_no"));
                return msg("设置新密码成功");
            }
            case "/amaldar/getInfo": return userJson(user(p));
            case "/amaldar/getAllOrders": return orderList(p, false);
            case "/amaldar/getVieOrders": return orderList(p, true);
            case "/amaldar/getOrderById": {
                Map<String, String> o = order(p);
                String token = p.getOrDefault("token", "");
                return orderJson(o, !token.isEmpty() && token.equals(o.get("owner")));
            }
            case "/amaldar/vieForOrder": return grab(p);
            case "/amaldar/contactOrder": {
                Map<String, String> u = user(p), o = order(p);
                if (!u.get("token").equals(o.get("owner"))) throw new Fail(403, "这不是您抢到的订单");
                o.put("status", "2");
                return msg("已联系");
            }
            case "/amaldar/getOrdersByOwner": {
                String token = user(p).get("token");
                List<Map<String, String>> mine = new ArrayList<>();
                for (Map<String, String> o : orders) if (token.equals(o.get("owner"))) mine.add(o);
                mine.sort(Comparator.comparingLong((Map<String, String> o) -> Long.parseLong(o.get("grabSeq"))).reversed());
                List<Object> recs = new ArrayList<>();
                for (Map<String, String> o : page(mine, p)) recs.add(orderJson(o, true));
                return mapOf("records", recs);
            }
            case "/amaldar/upload": {
                String token = user(p).get("token");
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("identity_upload_token", "upt_" + hex(12));
                d.put("key_identity_image", "identity/" + token + ".jpg");
                d.put("business_upload_token", "upt_" + hex(12));
                d.put("key_business_card_image", "business/" + token + ".jpg");
                return d;
            }
            case "/amaldar/identy": {
                Map<String, String> u = user(p);
                for (String k : new String[] {"region", "name", "company", "company_phone", "identity_no",
                        "identity_image", "business_card_image"}) u.put(k, p.getOrDefault(k, ""));
                u.put("status", "1");
                return userJson(u);
            }
            case "/amaldar/advise": {
                String content = p.getOrDefault("content", "").strip();
                if (content.isEmpty()) throw new Fail(400, "请输入反馈内容");
                feedback.add(content);
                System.out.println("feedback: " + content);
                return msg("提交成功,感谢您的反馈");
            }
            case "/amaldar/getSystemMessages": return mapOf("records", new ArrayList<Object>(page(notices, p)));
            case "/amaldar/getRecharges": return mapOf("records", new ArrayList<Object>(recharges));
            case "/amaldar/pay": {
                Map<String, String> u = user(p);
                Map<String, String> r = find(recharges, "id", p.get("recharge_id"));
                if (r == null) throw new Fail(404, "充值金额不存在");
                Map<String, Object> ch = new LinkedHashMap<>();
                ch.put("id", "ch_" + hex(12));
                ch.put("amount", Integer.parseInt(r.get("price")) * 100);
                ch.put("subject", "充值");
                ch.put("body", "充值" + r.get("price") + "元到账" + r.get("value") + "元");
                ch.put("paid", false);
                Map<String, Object> rec = new LinkedHashMap<>(ch);
                rec.put("token", u.get("token"));
                rec.put("recharge_id", r.get("id"));
                charges.add(rec);
                return ch;
            }
            default: throw new Fail(404, "接口不存在");
        }
    }

    private Object sendSms(Map<String, String> p, boolean register) {
        String cap = captchas.get(p.get("mark")), typed = p.getOrDefault("verify_code", "").strip();
        if (cap == null || !cap.equalsIgnoreCase(typed)) throw new Fail(400, "图形验证码错误");
        String mobile = p.getOrDefault("mobile_no", "");
        if (!mobile.matches("1\\d{10}")) throw new Fail(400, "手机号码格式错误");
        boolean known = find(users, "mobile_no", mobile) != null;
        if (register && known) throw new Fail(400, "该手机号已注册");
        if (!register && !known) throw new Fail(404, "该手机号未注册");
        String code = String.format("%06d", random.nextInt(1_000_000));
        smsCodes.put(mobile, code);
        System.out.println("SMS to " + mobile + ": " + code);
        return msg("短信发送成功");
    }

    private void checkSms(Map<String, String> p) {
        String want = smsCodes.get(p.get("mobile_no"));
        if (want == null || !want.equals(p.getOrDefault("verify_code", "").strip())) throw new Fail(400, "短信验证码错误");
    }

    private Object register(Map<String, String> p) {
        String mobile = p.getOrDefault("mobile_no", "");
        if (find(users, "mobile_no", mobile) != null) throw new Fail(400, "该手机号已注册");
        checkSms(p);
        String pw = p.getOrDefault("pssawrod", "");
        if (pw.isEmpty()) throw new Fail(400, "请输入密码");
        Map<String, String> u = new LinkedHashMap<>();
        u.put("token", "tok_" + hex(8));
        u.put("mobile_no", mobile);
        u.put("password", pw);
        u.put("status", "0");
        u.put("balance", "0");
        u.put("machine_code", p.getOrDefault("machine_code", ""));
        users.add(u);
        smsCodes.remove(mobile);
        Map<String, Object> d = userJson(u);
        d.put("msg", "注册成功");
        return d;
    }

    private Object orderList(Map<String, String> p, boolean openOnly) {
        String region = city(p.getOrDefault("region", ""));
        List<Map<String, String>> hits = new ArrayList<>();
        for (Map<String, String> o : orders) {
            if (openOnly && !"0".equals(o.get("status"))) continue;
            if (!region.isEmpty() && !region.equals(city(o.get("currentCity")))) continue;
            hits.add(o);
        }
        List<Object> recs = new ArrayList<>();
        for (Map<String, String> o : page(hits, p)) recs.add(orderJson(o, false));
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("main.banner", new ArrayList<Object>(banners));
        d.put("records", recs);
        return d;
    }

    private Object grab(Map<String, String> p) {
        Map<String, String> u = user(p), o = order(p);
        if (!"2".equals(u.get("status"))) throw new Fail(403, "请先通过实名认证");
        if (!"0".equals(o.get("status"))) throw new Fail(409, "该单已被抢");
        long balance = Long.parseLong(u.get("balance")), price = Long.parseLong(o.get("price"));
        if (balance < price) throw new Fail(502, "余额不足,请充值");
        u.put("balance", String.valueOf(balance - price));
        o.put("status", "1");
        o.put("owner", u.get("token"));
        o.put("grabSeq", String.valueOf(++grabSeq));
        System.out.println("grab: order " + o.get("id") + " by " + u.get("mobile_no") + ", balance now " + u.get("balance"));
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("mobile_no", o.get("mobileNo"));
        d.put("balance", u.get("balance"));
        return d;
    }

    private Map<String, String> user(Map<String, String> p) {
        String token = p.getOrDefault("token", "");
        Map<String, String> u = token.isEmpty() ? null : find(users, "token", token);
        if (u == null) throw new Fail(401, "登录已失效");
        return u;
    }

    private Map<String, String> order(Map<String, String> p) {
        Map<String, String> o = find(orders, "id", p.get("order_id"));
        if (o == null) throw new Fail(404, "订单不存在");
        return o;
    }

    private static <T> List<T> page(List<T> all, Map<String, String> p) {
        int n;
        try { n = Math.max(1, Integer.parseInt(p.getOrDefault("pageNumber", "1").strip())); }
        catch (NumberFormatException e) { n = 1; }
        int from = (n - 1) * PAGE_SIZE;
        return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + PAGE_SIZE));
    }

    private static String city(String c) {
        c = c == null ? "" : c.strip();
        if ("全国".equals(c)) return "";
        return c.endsWith("市") ? c.substring(0, c.length() - 1) : c;
    }

    private static Map<String, String> find(List<Map<String, String>> list, String key, String value) {
        if (value == null) return null;
        for (Map<String, String> m : list) if (value.equals(m.get(key))) return m;
        return null;
    }

    private static Map<String, Object> userJson(Map<String, String> u) {
        Map<String, Object> d = new LinkedHashMap<>();
        for (String k : new String[] {"token", "mobile_no", "status", "balance"}) d.put(k, u.get(k));
        return d;
    }

    private static Map<String, Object> orderJson(Map<String, String> o, boolean withMobile) {
        Map<String, Object> d = new LinkedHashMap<>();
        for (String k : ORDER_KEYS) d.put(k, o.get(k));
        if (!withMobile) d.put("mobileNo", "");
        return d;
    }

    private static Map<String, Object> msg(String text) { return mapOf("msg", text); }

    private static Map<String, Object> mapOf(String k, Object v) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(k, v);
        return m;
    }

    private String hex(int bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes; i++) sb.append(String.format("%02x", random.nextInt(256)));
        return sb.toString();
    }

    // ---- captcha ----

    private byte[] captcha(String flag) throws IOException {
        StringBuilder c = new StringBuilder();
        synchronized (this) {
            for (int i = 0; i < 4; i++) c.append(CAPTCHA_CHARS.charAt(random.nextInt(CAPTCHA_CHARS.length())));
            captchas.put(flag, c.toString());
            lastCaptcha = c.toString();
        }
        System.out.println("captcha " + flag + ": " + c);
        BufferedImage img = new BufferedImage(120, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xF2, 0xF4, 0xEC));
        g.fillRect(0, 0, 120, 48);
        g.setStroke(new BasicStroke(1.5f));
        for (int i = 0; i < 6; i++) {   // light noise lines
            g.setColor(new Color(170 + random.nextInt(60), 170 + random.nextInt(60), 170 + random.nextInt(60)));
            g.drawLine(random.nextInt(120), random.nextInt(48), random.nextInt(120), random.nextInt(48));
        }
        try {   // text needs fonts; without any the image still comes out, just blank
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 30));
            for (int i = 0; i < 4; i++) {
                g.setColor(new Color(random.nextInt(90), random.nextInt(90), 60 + random.nextInt(90)));
                g.drawString(String.valueOf(c.charAt(i)), 10 + i * 26, 34 + random.nextInt(7) - 3);
            }
        } catch (Throwable t) {
            System.out.println("captcha text not drawn: " + t);
        }
        g.dispose();
        return png(img);
    }

    // ---- banner pictures ----

    /** The seed's banner picture at this path, one solid colour each; null for a path the seed does not name. */
    private byte[] banner(String path) throws IOException {
        for (int i = 0; i < banners.size(); i++) {
            if (path.equals(URI.create(banners.get(i).getOrDefault("image", "")).getPath())) {
                BufferedImage img = new BufferedImage(1080, 296, BufferedImage.TYPE_INT_RGB);
                Graphics2D g = img.createGraphics();
                g.setColor(BANNER_COLOURS[i % BANNER_COLOURS.length]);
                g.fillRect(0, 0, 1080, 296);
                g.dispose();
                return png(img);
            }
        }
        return null;
    }

    private static byte[] png(BufferedImage img) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---- JSON writer ----

    static void json(StringBuilder sb, Object o) {
        if (o == null) {
            sb.append("null");
        } else if (o instanceof String) {
            quote(sb, (String) o);
        } else if (o instanceof Number || o instanceof Boolean) {
            sb.append(o);
        } else if (o instanceof Map) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                if (!first) sb.append(',');
                first = false;
                quote(sb, String.valueOf(e.getKey()));
                sb.append(':');
                json(sb, e.getValue());
            }
            sb.append('}');
        } else if (o instanceof List) {
            sb.append('[');
            boolean first = true;
            for (Object x : (List<?>) o) {
                if (!first) sb.append(',');
                first = false;
                json(sb, x);
            }
            sb.append(']');
        } else {
            quote(sb, o.toString());
        }
    }

    static void quote(StringBuilder sb, String s) {
        sb.append('"');
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            switch (ch) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                case '\b': sb.append("\\b"); break;
                case '\f': sb.append("\\f"); break;
                default:
                    if (ch < 0x20 || ch == 0x2028 || ch == 0x2029) sb.append(String.format("\\u%04x", (int) ch));
                    else sb.append(ch);
            }
        }
        sb.append('"');
    }
}
