// Stand-in for the app's own charging-service server (which can't be had here): the HTTP side,
// the app/* account and information endpoints, photos, help pages and weather. The charge/*
// endpoints are answered by ChargeDesk.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class StandInServer {
    public static final String DEFAULT_DATA = "stubs/standin/data.json";

    private static final String HELP_INDEX = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>使用帮助</title></head>\n"
            + "<body><h1>使用帮助</h1>\n<ol>\n<li>在首页点击“充电”，扫描充电桩上的二维码。</li>\n"
            + "<li>确认车型后点击“开始充电”。</li>\n<li>充电中可刷新查看时长、电量和费用，点击“停止”后进入支付。</li>\n"
            + "<li>支付完成后可在“消费信息”中查看记录。</li>\n</ol>\n<p><a href=\"faq.html\">常见问题</a></p>\n</body></html>\n";
    private static final String HELP_FAQ = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>常见问题</title></head>\n"
            + "<body><h1>常见问题</h1>\n<h3>为什么无法开始充电？</h3>\n<p>充电桩可能正被其他用户使用，或您上次的充电尚未支付。</p>\n"
            + "<h3>充电为什么自动停止了？</h3>\n<p>充电量达到该充电桩的单次上限后会自动结束，请完成支付。</p>\n"
            + "<h3>如何修改手机号？</h3>\n<p>在“设置”中选择修改手机号，输入密码和新手机号即可。</p>\n"
            + "<p><a href=\"index.html\">返回使用帮助</a></p>\n</body></html>\n";

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Data data;
    private final ChargeDesk desk;
    private final Map<String, Data.Account> accounts = new HashMap<String, Data.Account>();
    private volatile String versionMin;
    private HttpServer server;
    private HttpServer weatherServer;
    private ExecutorService pool;

    public StandInServer() {
        this(new File(DEFAULT_DATA));
    }

    public StandInServer(File dataFile) {
        data = Data.load(dataFile);
        desk = new ChargeDesk(data);
        versionMin = data.versionMin;
        Data.Account a = new Data.Account();
        a.phone = data.account.phone;
        a.password = data.account.password;
        a.carType = data.account.carType;
        accounts.put(a.phone, a);
    }

    /** Serves everything on port; the weather path also on weatherPort (-1: none, or if it can't be bound). */
    public synchronized void start(int port, int weatherPort) throws IOException {
        if (server != null) {
            throw new IllegalStateException("already started");
        }
        final AtomicInteger n = new AtomicInteger();
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "standin-" + n.incrementAndGet());
            t.setDaemon(true);
            return t;
        });
        HttpHandler handler = this::serve;
        try {
            server = HttpServer.create(new InetSocketAddress(port), 0);
        } catch (IOException e) {
            pool.shutdownNow();
            throw e;
        }
        server.createContext("/", handler);
        server.setExecutor(pool);
        server.start();
        if (weatherPort >= 0) {
            try {
                weatherServer = HttpServer.create(new InetSocketAddress(weatherPort), 0);
                weatherServer.createContext("/microservice/weather", handler);
                weatherServer.setExecutor(pool);
                weatherServer.start();
            } catch (IOException e) {
                weatherServer = null;
                System.err.println("standin: weather port " + weatherPort + " not served: " + e);
            }
        }
    }

    public synchronized void stop() {
        if (weatherServer != null) {
            weatherServer.stop(0);
            weatherServer = null;
        }
        if (server != null) {
            server.stop(0);
            server = null;
        }
        if (pool != null) {
            pool.shutdownNow();
            pool = null;
        }
    }

    /** The billing side settles the open session of this device on this pile; false if there is none. */
    public boolean acceptPayment(String tblPileId, String appMac) {
        return desk.acceptPayment(tblPileId, appMac);
    }

    public void advanceClock(long millis) {
        desk.advanceClock(millis);
    }

    public void setVersionMin(String versionMin) {
        this.versionMin = versionMin;
    }

    public static void main(String[] args) throws IOException {
        System.setProperty("java.awt.headless", "true");
        StandInServer s = new StandInServer(new File(args.length > 0 ? args[0] : DEFAULT_DATA));
        s.start(8090, 80);
        System.out.println("standin: serving on http://localhost:8090/");
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> p = params(ex);
            boolean app = path.startsWith("/app/");
            if (app || path.startsWith("/charge/")) {
                if (!"POST".equals(ex.getRequestMethod())) {
                    send(ex, 405, "text/plain; charset=utf-8", "POST only\n".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                JsonElement body = app ? app(path.substring(5), p, ex) : desk.handle(path.substring(8), p);
                if (body == null) {
                    notFound(ex);
                } else {
                    sendJson(ex, body);
                }
            } else if (path.equals("/microservice/weather")) {
                sendJson(ex, weather(p.get("citypinyin")));
            } else if (path.startsWith("/photo/") && path.endsWith(".png")) {
                photo(ex, path.substring(7, path.length() - 4));
            } else if (path.equals("/help/index.html") || path.equals("/help/faq.html")) {
                String page = path.endsWith("index.html") ? HELP_INDEX : HELP_FAQ;
                send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
            } else {
                notFound(ex);
            }
        } catch (IllegalArgumentException e) { // a badly encoded parameter
            send(ex, 400, "text/plain; charset=utf-8", ("bad request: " + e.getMessage() + "\n").getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", ("server error: " + e + "\n").getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private JsonElement app(String name, Map<String, String> p, HttpExchange ex) {
        if (name.equals("version")) {
            JsonObject o = new JsonObject();
            o.addProperty("versionMin", versionMin);
            o.addProperty("versionCur", data.versionCur);
            o.addProperty("downloadUrl", data.downloadUrl);
            return o;
        } else if (name.equals("login")) {
            return login(p.get("j_username"), p.get("j_password"));
        } else if (name.equals("register")) {
            return register(p.get("username"), p.get("password"), p.get("carType"));
        } else if (name.equals("modifyPassword")) {
            return modifyPassword(p.get("j_username"), p.get("oldPassword"), p.get("newPassword"));
        } else if (name.equals("modifyPhone")) {
            return modifyPhone(p.get("j_username"), p.get("j_password"), p.get("phone"));
        } else if (name.equals("carType")) {
            JsonObject o = new JsonObject();
            o.add("datadict", data.carTypes.deepCopy());
            return o;
        } else if (name.equals("searchService")) {
            return searchService(ex);
        } else if (name.equals("notice")) {
            return notices();
        } else if (name.equals("castRecord")) {
            return castRecord(p.get("appMac"), p.get("startTime"), p.get("endTime"));
        }
        return null;
    }

    private JsonObject login(String phone, String password) {
        String carTypeName;
        synchronized (accounts) {
            Data.Account a = phone == null ? null : accounts.get(phone);
            if (a == null || !a.password.equals(password)) {
                return error("01", "用户名或密码错误#LOGIN_FAILED");
            }
            carTypeName = data.carTypeName(a.carType);
        }
        JsonObject user = new JsonObject();
        user.addProperty("carTypeDis", carTypeName);
        JsonObject o = new JsonObject();
        o.addProperty("_sessionid", UUID.randomUUID().toString().replace("-", ""));
        o.add("userInfo", user);
        return o;
    }

    private JsonObject register(String phone, String password, String carType) {
        if (empty(phone) || empty(password) || empty(carType)) {
            return error("02", "请填写手机号、密码并选择车型");
        }
        if (data.carTypeName(carType) == null) {
            return error("02", "车型不存在");
        }
        synchronized (accounts) {
            if (accounts.containsKey(phone)) {
                return error("03", "该手机号已注册");
            }
            Data.Account a = new Data.Account();
            a.phone = phone;
            a.password = password;
            a.carType = carType;
            accounts.put(phone, a);
        }
        return new JsonObject();
    }

    private JsonObject modifyPassword(String phone, String oldPassword, String newPassword) {
        if (empty(newPassword)) {
            return error("02", "请输入新密码");
        }
        synchronized (accounts) {
            Data.Account a = phone == null ? null : accounts.get(phone);
            if (a == null) {
                return error("04", "用户不存在");
            }
            if (!a.password.equals(oldPassword)) {
                return error("05", "原密码错误");
            }
            a.password = newPassword;
        }
        return new JsonObject();
    }

    private JsonObject modifyPhone(String phone, String password, String newPhone) {
        if (empty(newPhone)) {
            return error("02", "请输入新手机号");
        }
        synchronized (accounts) {
            Data.Account a = phone == null ? null : accounts.get(phone);
            if (a == null) {
                return error("04", "用户不存在");
            }
            if (!a.password.equals(password)) {
                return error("05", "密码错误");
            }
            if (accounts.containsKey(newPhone)) {
                return error("03", "该手机号已注册");
            }
            accounts.remove(phone);
            a.phone = newPhone;
            accounts.put(newPhone, a);
        }
        return new JsonObject();
    }

    private JsonObject searchService(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        if (empty(host)) {
            host = "localhost:" + ex.getLocalAddress().getPort();
        }
        JsonArray list = new JsonArray();
        for (Data.Point pt : data.servicePoints) {
            JsonObject o = new JsonObject();
            o.addProperty("id", pt.id);
            o.addProperty("name", pt.name);
            o.addProperty("introduction", pt.introduction);
            o.addProperty("address", pt.address);
            o.addProperty("photoUrl", "http://" + host + "/photo/" + pt.id + ".png");
            o.addProperty("pos", pt.pos);
            list.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("list", list);
        return o;
    }

    private JsonObject notices() {
        List<Data.Notice> sorted = new ArrayList<Data.Notice>(data.notices);
        Collections.sort(sorted, (a, b) -> Long.compare(Data.noticeMillis(b), Data.noticeMillis(a)));
        JsonArray list = new JsonArray();
        for (Data.Notice n : sorted) {
            JsonObject o = new JsonObject();
            o.addProperty("title", n.title);
            o.addProperty("time", Data.noticeMillis(n));
            list.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("noticeList", list);
        return o;
    }

    private JsonObject castRecord(String mac, String startTime, String endTime) {
        if (empty(mac)) {
            return error("02", "缺少设备标识");
        }
        long from, to;
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            f.setLenient(false);
            from = f.parse(startTime == null ? "" : startTime).getTime();
            to = f.parse(endTime == null ? "" : endTime).getTime();
        } catch (ParseException e) {
            return error("06", "查询时间格式不正确");
        }
        JsonObject o = new JsonObject();
        o.add("rows", desk.records(mac, from, to));
        return o;
    }

    private JsonObject weather(String city) {
        JsonObject w = city == null ? null : data.weather.get(city.toLowerCase());
        JsonObject o = new JsonObject();
        if (w == null) {
            o.addProperty("errNum", -1);
            o.addProperty("errMsg", "城市不存在");
        } else {
            o.addProperty("errNum", 0);
            o.add("retData", w.deepCopy());
        }
        return o;
    }

    private void photo(HttpExchange ex, String id) throws IOException {
        Data.Point pt = null;
        try {
            pt = data.point(Integer.parseInt(id));
        } catch (NumberFormatException e) {
            // not a service point id
        }
        if (pt == null) {
            notFound(ex);
            return;
        }
        // A solid colour of its own for each point, no drawing toolkit needed.
        int rgb = 0x3070B0 + pt.id * 0x2A1733 & 0xFFFFFF;
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        send(ex, 200, "image/png", out.toByteArray());
    }

    private static JsonObject error(String code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("exceptionCode", code);
        o.addProperty("exception", message);
        return o;
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** A GET's query, or a POST's form-urlencoded body (a POST's query is not read), UTF-8. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> m = new HashMap<String, String>();
        if (!"POST".equals(ex.getRequestMethod())) {
            parseForm(ex.getRequestURI().getRawQuery(), m);
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] buf = new byte[4096];
        for (int r; (r = in.read(buf)) > 0; ) {
            body.write(buf, 0, r);
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || type.contains("x-www-form-urlencoded")) {
            parseForm(new String(body.toByteArray(), StandardCharsets.UTF_8), m);
        }
        return m;
    }

    private static void parseForm(String s, Map<String, String> m) throws IOException {
        if (s == null) {
            return;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private void sendJson(HttpExchange ex, JsonElement body) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void notFound(HttpExchange ex) throws IOException {
        send(ex, 404, "text/plain; charset=utf-8", "not found\n".getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }
}
