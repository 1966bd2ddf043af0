// Local stand-in for the clinic server: an in-memory replacement of its endpoints (for tests and the local start).
package clinicserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import javax.imageio.ImageIO;

/**
 * The clinic server in memory: users, codes, sessions, doctors, orders and the latest version.
 * Paths: /bg/&lt;endpoint&gt;.php, /comm/code.php, /bg/doctors/&lt;groupid&gt;.php, /files/...
 */
public class ClinicServer {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final int OK = 200;
    private static final String SESSION = "PHPSESSID";

    /** The keys of UserInfo as login.php and find_user.php answer it. */
    private static final String[] USER_KEYS = {"phone", "pwd", "uid", "groupid", "nickname", "umid", "age",
            "homevisitlist", "docdp", "price", "officephone", "star", "balance", "dealProbability", "online",
            "doctorStatus", "hos", "title"};

    /** Departments by groupid 11..33, the order the doctor registration sends. */
    private static final String[] DEPARTMENTS = {"耳鼻喉科", "风湿免疫", "呼吸内科", "内分泌科", "皮肤病科", "神经内科",
            "消化内科", "心血管科", "血液病科", "疑难杂症", "针灸推拿", "肿瘤内科", "治未病科", "中医儿科", "中医妇科", "中医骨科",
            "中医美容", "中医内科", "中医男科", "中医肾科", "中医外科", "中医眼科", "执业护理"};
    private static final int FIRST_GROUP = 11;

    /** Service catalogue: serviceid, servicename, servicedes, minmoney, maxmoney. */
    private static final String[][] SERVICES = {
            {"1", "医院陪诊", "陪同就诊、挂号、取药", "100", "300"},
            {"2", "取化验单", "代取化验单并送达", "30", "80"},
            {"3", "打针输液", "上门打针输液", "50", "150"}};

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Random random = new Random();
    private final HttpServer http;
    private final ExecutorService executor;

    /**
     * Users, orders, codes and sessions are kept only in these maps, so everything registered or
     * ordered here is gone once the process stops; the real server keeps its accounts and orders
     * between runs.
     */
    private final Map<String, Map<String, String>> users = new LinkedHashMap<String, Map<String, String>>();
    private final Map<String, Map<String, String>> orders = new LinkedHashMap<String, Map<String, String>>();
    private final Map<String, String> codes = new HashMap<String, String>();
    private final Map<String, String> sessions = new HashMap<String, String>();
    private final Map<String, Integer> hits = new HashMap<String, Integer>();
    private final Map<String, Map<String, String>> lastParams = new HashMap<String, Map<String, String>>();
    private final Map<String, byte[]> images = new HashMap<String, byte[]>();
    private final Map<String, Object> failing = new HashMap<String, Object>();
    private final Map<String, Long> delays = new HashMap<String, Long>();
    private int nextUid = 1;
    private int nextOrderId = 1001;

    private Integer versionCode;
    private int minCode;
    private String versionName = "";
    private String versionRemark = "";
    private String apkPath = "";

    private ClinicServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "clinic-server");
                t.setDaemon(true);
                return t;
            }
        });
        http.setExecutor(executor);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
    }

    /** Starts a server on 127.0.0.1 (port 0: a free one). */
    public static ClinicServer start(int port) throws IOException {
        ClinicServer server = new ClinicServer(port);
        server.http.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        ClinicServer server = start(port);
        System.out.println("Clinic server (local stand-in) at " + server.url()
                + "  baseUrl " + server.baseUrl() + "  code " + server.codeUrl());
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** http://127.0.0.1:&lt;port&gt; */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    /** The app's baseUrl on this server: url() + "/bg/". */
    public String baseUrl() {
        return url() + "/bg/";
    }

    /** The code.php address on this server. */
    public String codeUrl() {
        return url() + "/comm/code.php";
    }

    // ---- state for tests ----

    /** The code code.php last "sent" to this phone, null when none is pending. */
    public synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    /** Makes a newer version known: version.php answers it; the APK is served at the returned URL. */
    public synchronized String setVersion(int versioncode, int mincode, String versionname, String remark) {
        versionCode = versioncode;
        minCode = mincode;
        versionName = versionname;
        versionRemark = remark;
        apkPath = "/files/zhongyujiaoyu-" + versioncode + ".apk";
        return url() + apkPath;
    }

    /** Adds a registered user (not a doctor). */
    public synchronized void addUser(String phone, String password, String umid) {
        newUser(phone, password, umid);
    }

    /** Adds an approved doctor of the department groupid (11..33). */
    public synchronized void addDoctor(String phone, String password, String umid, String groupid, String nickname) {
        Map<String, String> user = newUser(phone, password, umid);
        user.put("groupid", groupid);
        user.put("nickname", nickname);
        user.put("doctorStatus", "1");
    }

    /** Sets a stored user field (a UserInfo key such as doctorStatus, online, price, hos, title; or password). */
    public synchronized void setUserField(String phone, String key, String value) {
        users.get(phone).put(key, value);
    }

    /** A stored user field, null when the user or field is unknown. */
    public synchronized String userField(String phone, String key) {
        Map<String, String> user = users.get(phone);
        return user == null ? null : user.get(key);
    }

    /** Adds an order of the customer for the service pid with the given status; returns its id. */
    public synchronized String addOrder(String customerPhone, String pid, String orderstatus) {
        Map<String, String> order = newOrder(customerPhone, pid);
        order.put("orderstatus", orderstatus);
        return order.get("id");
    }

    /** Sets a stored order field; null leaves it out of the answers. */
    public synchronized void setOrderField(String orderid, String key, String value) {
        orders.get(orderid).put(key, value);
    }

    /** Sets an order's status (a test may use it to stand for a payment). */
    public synchronized void setOrderStatus(String orderid, String orderstatus) {
        orders.get(orderid).put("orderstatus", orderstatus);
    }

    /** A stored order field (OrderInfo key), null when unknown. */
    public synchronized String orderField(String orderid, String key) {
        Map<String, String> order = orders.get(orderid);
        return order == null ? null : order.get(key);
    }

    /** The ids of the stored orders, oldest first. */
    public synchronized List<String> orderIds() {
        return new ArrayList<String>(orders.keySet());
    }

    /** How often an endpoint was requested; name is the path's end, e.g. "login.php" or "doctors/11.php". */
    public synchronized int hits(String name) {
        int n = 0;
        for (Map.Entry<String, Integer> e : hits.entrySet()) {
            if (e.getKey().endsWith("/" + name)) {
                n += e.getValue();
            }
        }
        return n;
    }

    /** The form fields of the last request to an endpoint (as in hits), null when none. */
    public synchronized Map<String, String> lastParams(String name) {
        for (Map.Entry<String, Map<String, String>> e : lastParams.entrySet()) {
            if (e.getKey().endsWith("/" + name)) {
                return new HashMap<String, String>(e.getValue());
            }
        }
        return null;
    }

    /** The next request to name (the path's last part) is answered with code, and message as its result when not null. */
    public synchronized void failNext(String name, int code, String message) {
        failing.put(name, message == null ? answer(code) : fail(code, message));
    }

    /** The next answer to name (the path's last part) leaves ms later, as a slow server's does. */
    public synchronized void delayNext(String name, long ms) {
        delays.put(name, ms);
    }

    // ---- transport ----

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                serveFile(ex, path);
                return;
            }
            Map<String, String> p = params(ex);
            Object answer;
            Long delay;
            synchronized (this) {
                delay = delays.remove(path.substring(path.lastIndexOf('/') + 1));
                Integer n = hits.get(path);
                hits.put(path, n == null ? 1 : n + 1);
                lastParams.put(path, p);
                answer = failing.remove(path.substring(path.lastIndexOf('/') + 1));
                if (answer == null) {
                    answer = answer(ex, path, p);
                }
            }
            if (delay != null) {
                Thread.sleep(delay);
            }
            if (answer == null) {
                send(ex, 404, "application/json; charset=utf-8", gson.toJson(fail(404, "no such endpoint: " + path)).getBytes(UTF8));
            } else {
                send(ex, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(UTF8));
            }
        } catch (RuntimeException | InterruptedException e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8", gson.toJson(fail(500, String.valueOf(e))).getBytes(UTF8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    /** Form fields from the query and the x-www-form-urlencoded body (UTF-8). */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<String, String>();
        decode(ex.getRequestURI().getRawQuery(), p);
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            body.write(buf, 0, n);
        }
        decode(new String(body.toByteArray(), UTF8), p);
        return p;
    }

    private static void decode(String form, Map<String, String> p) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            p.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private void serveFile(HttpExchange ex, String path) throws IOException {
        if (path.endsWith(".png")) {
            byte[] png;
            synchronized (this) {
                png = images.get(path);
                if (png == null) {
                    // Any requested .png is answered by a one-colour square made on its first
                    // request and then cached, so department and service images carry no real
                    // picture content.
                    png = solidPng(path);
                    images.put(path, png);
                }
            }
            send(ex, 200, "image/png", png);
        } else if (path.endsWith(".apk")) {
            // The APK download here is one line of text naming the path, not an installable
            // package as the real update download is.
            send(ex, 200, "application/vnd.android.package-archive", ("local stand-in APK " + path).getBytes(UTF8));
        } else {
            send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(UTF8));
        }
    }

    /** A 64x64 PNG of one colour, told apart by the number in the name. */
    private static byte[] solidPng(String name) throws IOException {
        String digits = name.replaceAll("\\D", "");
        int n = digits.isEmpty() ? name.hashCode() : Integer.parseInt(digits.length() > 6 ? digits.substring(0, 6) : digits);
        float hue = (n * 0.618034f) % 1f;
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor(hue < 0 ? hue + 1 : hue, 0.55f, 0.85f));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    // ---- answers ----

    private static Map<String, Object> answer(int code) {
        Map<String, Object> a = new LinkedHashMap<String, Object>();
        a.put("resultcode", code);
        a.put("resultCode", code);
        a.put("reultcode", code);
        return a;
    }

    private static Map<String, Object> ok(Object result) {
        Map<String, Object> a = answer(OK);
        if (result != null) {
            a.put("result", result);
        }
        return a;
    }

    private static Map<String, Object> fail(int code, String message) {
        Map<String, Object> a = answer(code);
        a.put("result", message);
        return a;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }

    private String host(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        return host == null ? url() : "http://" + host;
    }

    /** One answer per path; null for an unknown path. Runs under the lock. */
    private Object answer(HttpExchange ex, String path, Map<String, String> p) {
        if (path.equals("/comm/code.php")) {
            return sendCode(p.get("username"));
        }
        if (path.startsWith("/bg/doctors/") && path.endsWith(".php")) {
            return doctorsOf(path.substring("/bg/doctors/".length(), path.length() - ".php".length()));
        }
        if (!path.startsWith("/bg/")) {
            return null;
        }
        String endpoint = path.substring("/bg/".length());
        String phone = p.get("username");
        Map<String, String> user = phone == null ? null : users.get(phone);
        if (endpoint.equals("login.php")) {
            if (user == null || !user.get("password").equals(p.get("password"))) {
                return fail(401, "用户名或密码错误");
            }
            startSession(ex, phone);
            return ok(userInfo(user));
        } else if (endpoint.equals("register.php")) {
            if (empty(phone) || empty(p.get("password"))) {
                return fail(400, "手机号和密码不能为空");
            }
            if (user != null) {
                return fail(409, "该手机号已注册");
            }
            if (!takeCode(phone, p.get("yzm"))) {
                return fail(403, "验证码错误");
            }
            newUser(phone, p.get("password"), orEmpty(p.get("umid")));
            startSession(ex, phone);
            return ok(null);
        } else if (endpoint.equals("change_pwd.php")) {
            if (user == null) {
                return fail(404, "用户不存在");
            }
            if (empty(p.get("password"))) {
                return fail(400, "密码不能为空");
            }
            if (!takeCode(phone, p.get("yzm"))) {
                return fail(403, "验证码错误");
            }
            user.put("password", p.get("password"));
            return ok(null);
        } else if (endpoint.equals("age.php")) {
            Map<String, String> me = users.get(sessionPhone(ex));
            if (me == null) {
                return fail(401, "未登录");
            }
            me.put("age", orEmpty(p.get("age")));
            return ok(null);
        } else if (endpoint.equals("version.php")) {
            if (versionCode == null) {
                return fail(404, "已是最新版本");
            }
            Map<String, Object> a = answer(OK);
            a.put("versioncode", versionCode);
            a.put("mincode", minCode);
            a.put("versionname", versionName);
            a.put("remark", versionRemark);
            a.put("url", host(ex) + apkPath);
            return a;
        } else if (endpoint.equals("ks_list_ad.php")) {
            List<Map<String, String>> list = new ArrayList<Map<String, String>>();
            for (int i = 0; i < DEPARTMENTS.length; i++) {
                Map<String, String> ks = new LinkedHashMap<String, String>();
                ks.put("officeimage", host(ex) + "/files/ks/" + (FIRST_GROUP + i) + ".png");
                ks.put("doctorlist", host(ex) + "/bg/doctors/" + (FIRST_GROUP + i) + ".php");
                list.add(ks);
            }
            return ok(list);
        } else if (endpoint.equals("find_price.php")) {
            List<Map<String, String>> list = new ArrayList<Map<String, String>>();
            for (String[] s : SERVICES) {
                Map<String, String> service = new LinkedHashMap<String, String>();
                service.put("serviceid", s[0]);
                service.put("servicename", s[1]);
                service.put("servicedes", s[2]);
                service.put("minmoney", s[3]);
                service.put("maxmoney", s[4]);
                service.put("image", host(ex) + "/files/service/" + s[0] + ".png");
                list.add(service);
            }
            return ok(list);
        } else if (endpoint.equals("find_user.php")) {
            return user == null ? fail(404, "用户不存在") : ok(userInfo(user));
        } else if (endpoint.equals("find_doc.php")) {
            for (Map<String, String> u : users.values()) {
                if (!empty(phone) && "1".equals(u.get("doctorStatus")) && (u.get("phone").equals(phone) || u.get("umid").equals(phone))) {
                    return ok(doctorInfo(u));
                }
            }
            return answer(404);
        } else if (endpoint.equals("register_doc.php")) {
            if (user == null) {
                return fail(404, "用户不存在");
            }
            if (empty(p.get("idCard")) || empty(p.get("proCard"))) {
                return fail(400, "请上传身份证和资格证照片");
            }
            for (String key : new String[]{"nickname", "hos", "title", "docdp", "groupid", "officephone", "idCard", "proCard"}) {
                if (!empty(p.get(key))) {
                    user.put(key, p.get(key));
                }
            }
            user.put("doctorStatus", "-1");
            return ok(null);
        } else if (endpoint.equals("update_home_visit.php")) {
            if (user == null) {
                return fail(404, "用户不存在");
            }
            user.put("homevisitlist", orEmpty(p.get("homevisit")));
            Map<String, String> result = new LinkedHashMap<String, String>();
            result.put("homevisitlist", user.get("homevisitlist"));
            return ok(result);
        } else if (endpoint.equals("doc_online_status.php")) {
            if (user == null) {
                return fail(404, "用户不存在");
            }
            String status = "1".equals(p.get("onlinestatus")) ? "1" : "0";
            user.put("online", status);
            if (status.equals("1") && p.get("expenses") != null) {
                user.put("price", p.get("expenses"));
            }
            return ok(status);
        } else if (endpoint.equals("cherk_online_status.php")) {
            return user == null ? fail(404, "用户不存在") : ok(user.get("online"));
        } else if (endpoint.equals("order.php")) {
            if (user == null) {
                return fail(404, "用户不存在");
            }
            if (service(p.get("pid")) == null) {
                return fail(400, "服务不存在");
            }
            Map<String, String> order = newOrder(phone, p.get("pid"));
            order.put("truename", orEmpty(p.get("truename")));
            order.put("fid", orEmpty(p.get("fid")));
            order.put("serviceiddescription", orEmpty(p.get("serviceiddescription")));
            order.put("paymessage", orEmpty(p.get("paymessage")));
            order.put("nickname", orEmpty(p.get("nickname")));
            return ok(order);
        } else if (endpoint.equals("find_nopay.php")) {
            List<Map<String, String>> list = new ArrayList<Map<String, String>>();
            for (Map<String, String> order : newestFirst()) {
                String status = order.get("orderstatus");
                boolean open = status.equals("1") || status.equals("2") || status.equals("3") || status.equals("4");
                if (open && phone != null && (phone.equals(order.get("username")) || phone.equals(order.get("docusername")))) {
                    list.add(order);
                }
            }
            return ok(list);
        } else if (endpoint.equals("find_order.php")) {
            List<Map<String, String>> list = new ArrayList<Map<String, String>>();
            for (Map<String, String> order : newestFirst()) {
                if (matches(order, "docusername", p.get("docusername")) && matches(order, "pid", p.get("pid"))
                        && matches(order, "fid", p.get("fid")) && matches(order, "id", p.get("orderid"))
                        && matches(order, "orderstatus", p.get("orderstatus"))) {
                    list.add(order);
                }
            }
            return ok(list);
        } else if (endpoint.equals("change_order.php")) {
            Map<String, String> order = orders.get(p.get("orderid"));
            if (order == null) {
                return fail(404, "订单不存在");
            }
            if (empty(p.get("orderstatus"))) {
                return fail(400, "订单状态不能为空");
            }
            order.put("orderstatus", p.get("orderstatus"));
            if (p.get("orderstatus").equals("2") && !empty(phone)) {
                order.put("docusername", phone);
            }
            return ok(order);
        } else if (endpoint.equals("pay/signatures_url.php")) {
            // billing stand-in: nothing is paid here
            return fail(402, "未支付");
        }
        return null;
    }

    private Object sendCode(String phone) {
        if (empty(phone)) {
            Map<String, Object> a = fail(400, "手机号不能为空");
            a.put("code", 400);
            return a;
        }
        String code = String.valueOf(100000 + random.nextInt(900000));
        codes.put(phone, code);
        // The code is only printed to standard output and kept for lastCode and takeCode; unlike
        // the real code.php, no SMS reaches the phone.
        System.out.println("SMS to " + phone + ": " + code);
        Map<String, Object> a = answer(OK);
        a.put("code", OK);
        return a;
    }

    /** True when yzm is the code sent to phone; the code is then used up. */
    private boolean takeCode(String phone, String yzm) {
        String code = codes.get(phone);
        if (code == null || !code.equals(yzm)) {
            return false;
        }
        codes.remove(phone);
        return true;
    }

    private void startSession(HttpExchange ex, String phone) {
        String id = Long.toHexString(random.nextLong()) + Long.toHexString(System.nanoTime());
        sessions.put(id, phone);
        ex.getResponseHeaders().add("Set-Cookie", SESSION + "=" + id + "; Path=/");
    }

    /** The user of the session cookie, or null. */
    private String sessionPhone(HttpExchange ex) {
        String cookies = ex.getRequestHeaders().getFirst("Cookie");
        if (cookies != null) {
            for (String c : cookies.split(";")) {
                String[] kv = c.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals(SESSION) && sessions.containsKey(kv[1])) {
                    return sessions.get(kv[1]);
                }
            }
        }
        return null;
    }

    private Map<String, String> newUser(String phone, String password, String umid) {
        Map<String, String> user = new LinkedHashMap<String, String>();
        for (String key : USER_KEYS) {
            user.put(key, "");
        }
        user.put("phone", phone);
        user.put("password", password);
        user.put("uid", String.valueOf(nextUid++));
        user.put("umid", orEmpty(umid));
        user.put("groupid", "8");
        user.put("star", "0");
        user.put("balance", "0.00");
        user.put("dealProbability", "0");
        user.put("online", "0");
        user.put("doctorStatus", "0");
        users.put(phone, user);
        return user;
    }

    /** UserInfo as answered: the UserInfo keys only, no password. */
    private static Map<String, String> userInfo(Map<String, String> user) {
        Map<String, String> info = new LinkedHashMap<String, String>();
        for (String key : USER_KEYS) {
            info.put(key, orEmpty(user.get(key)));
        }
        return info;
    }

    private static Map<String, String> doctorInfo(Map<String, String> user) {
        Map<String, String> doc = new LinkedHashMap<String, String>();
        doc.put("username", user.get("phone"));
        doc.put("umid", user.get("umid"));
        doc.put("nickname", user.get("nickname"));
        doc.put("age", user.get("age"));
        doc.put("hos", user.get("hos"));
        doc.put("title", user.get("title"));
        doc.put("docdp", user.get("docdp"));
        doc.put("grouptitle", department(user.get("groupid")));
        doc.put("homevisitlist", user.get("homevisitlist"));
        doc.put("expenses", user.get("price"));
        doc.put("notice", orEmpty(user.get("notice")));
        return doc;
    }

    private static String department(String groupid) {
        try {
            int i = Integer.parseInt(groupid) - FIRST_GROUP;
            return i >= 0 && i < DEPARTMENTS.length ? DEPARTMENTS[i] : "";
        } catch (NumberFormatException e) {
            return "";
        }
    }

    /** The approved doctors of a department. */
    private Object doctorsOf(String groupid) {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        for (Map<String, String> u : users.values()) {
            if (u.get("groupid").equals(groupid) && "1".equals(u.get("doctorStatus"))) {
                list.add(doctorInfo(u));
            }
        }
        return ok(list);
    }

    private static String[] service(String pid) {
        for (String[] s : SERVICES) {
            if (s[0].equals(pid)) {
                return s;
            }
        }
        return null;
    }

    /** A new unpaid order: orderstatus "-1", paydate "", the service's base price as totalmoney. */
    private Map<String, String> newOrder(String customer, String pid) {
        Map<String, String> order = new LinkedHashMap<String, String>();
        String id = String.valueOf(nextOrderId++);
        String[] s = service(pid);
        order.put("id", id);
        order.put("username", customer);
        order.put("docusername", "");
        order.put("builddate", String.valueOf(System.currentTimeMillis() / 1000));
        order.put("paydate", "");
        order.put("ifpay", "0");
        order.put("totalmoney", s == null ? "" : s[3] + ".00");
        order.put("orderstatus", "-1");
        order.put("pid", pid);
        order.put("fid", "");
        order.put("truename", "");
        order.put("serviceiddescription", "");
        order.put("paymessage", "");
        orders.put(id, order);
        return order;
    }

    private List<Map<String, String>> newestFirst() {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        for (Map<String, String> order : orders.values()) {
            list.add(0, order);
        }
        return list;
    }

    private static boolean matches(Map<String, String> order, String key, String wanted) {
        return empty(wanted) || wanted.equals(order.get(key));
    }
}
