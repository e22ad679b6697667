/*
 * Stand-in for the car platform (a server that commands the cars' trackers, not available here).
 * One process serves on this machine what shared/platform.md describes: the web methods on port
 * 8080 (/openapiv3.asmx/<method>), the pay methods on port 8081 (/Pay.asmx/<method>) and the push
 * socket on port 7700. Its state (accounts, devices, positions, alarms, sent commands) lives in
 * memory, seeded from stubs/platform-seed.txt, and every answer is computed from the request and
 * that state.
 */
package platform;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public class PlatformServer {
    public static final int WEB_PORT = 8080;
    public static final int PAY_PORT = 8081;
    public static final int PUSH_PORT = 7700;

    static class User {
        int id;
        String loginName, password, userName, timeZone, pattern;
        String loginKey = "";
        String warn = "0-0-0";
    }

    static class Device {
        int id, userId, carModel, positionStatus, online, state, trunk = 1;
        String name, sn, phone, expireDate, qdTime, course, speed, temperature, voltage, allDistance,
                type, njTime, byTime, positionTime, doors, windows;
        double lat, lng;
    }

    static class Point {
        int deviceId, stop;
        String date, course, speed;
        double lat, lng;
    }

    static class Alarm {
        int id, deviceId, type;
        String createDate, geoName, sound;
    }

    static class Command {
        int id, deviceId;
        String sendDate, name, responseDate = "";
    }

    private final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
    private final Map<Integer, Device> devices = new LinkedHashMap<Integer, Device>();
    private final List<Point> track = new ArrayList<Point>();
    private final List<Alarm> alarms = new ArrayList<Alarm>();
    private final List<Command> commands = new ArrayList<Command>();
    private int nextUserId = 100, nextOrder = 1, nextConnection = 1, loginCounter = 1;

    private HttpServer web, pay;
    private ServerSocket push;
    private final List<Socket> connections = new ArrayList<Socket>();

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? args[0] : "stubs/platform-seed.txt");
        System.out.println("platform stand-in: web " + WEB_PORT + ", pay " + PAY_PORT + ", push " + PUSH_PORT);
    }

    /** Starts the three listeners on this machine with a fresh state from the seed file. */
    public static PlatformServer start(String seedFile) throws IOException {
        PlatformServer server = new PlatformServer();
        server.load(seedFile);
        server.web = server.serve(WEB_PORT);
        server.pay = server.serve(PAY_PORT);
        server.push = new ServerSocket();
        server.push.setReuseAddress(true);
        server.push.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), PUSH_PORT));
        final PlatformServer self = server;
        Thread acceptor = new Thread(new Runnable() {
            public void run() {
                self.acceptLoop();
            }
        }, "push-accept");
        acceptor.setDaemon(true);
        acceptor.start();
        return server;
    }

    public void stop() {
        web.stop(0);
        pay.stop(0);
        try {
            push.close();
            synchronized (connections) {
                for (Socket socket : connections) {
                    socket.close();
                }
            }
        } catch (IOException ignored) {
        }
    }

    private void load(String seedFile) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(seedFile), "UTF-8"));
        for (String line; (line = reader.readLine()) != null; ) {
            if (line.startsWith("#") || line.trim().isEmpty()) {
                continue;
            }
            String[] f = line.split("\\|", -1);
            if (f[0].equals("user")) {
                User u = new User();
                u.id = Integer.parseInt(f[1]);
                u.loginName = f[2];
                u.password = f[3];
                u.userName = f[4];
                u.timeZone = f[5];
                u.pattern = f[6];
                users.put(u.id, u);
            } else if (f[0].equals("device")) {
                Device d = new Device();
                d.id = Integer.parseInt(f[1]);
                d.userId = Integer.parseInt(f[2]);
                d.name = f[3];
                d.sn = f[4];
                d.phone = f[5];
                d.carModel = Integer.parseInt(f[6]);
                d.expireDate = f[7].matches("[+-][0-9]+d")
                        ? format(new Date(System.currentTimeMillis() + 86400000L * Integer.parseInt(
                        f[7].substring(f[7].startsWith("+") ? 1 : 0, f[7].length() - 1))))
                        : f[7];
                d.qdTime = f[8];
                d.lat = Double.parseDouble(f[9]);
                d.lng = Double.parseDouble(f[10]);
                d.course = f[11];
                d.speed = f[12];
                d.positionStatus = Integer.parseInt(f[13]);
                d.online = Integer.parseInt(f[14]);
                d.state = Integer.parseInt(f[15]);
                d.temperature = f[16];
                d.voltage = f[17];
                d.allDistance = f[18];
                d.type = f[19];
                d.njTime = f[20];
                d.byTime = f[21];
                d.positionTime = f[22];
                d.doors = f[23];
                d.windows = f[24];
                devices.put(d.id, d);
            } else if (f[0].equals("track")) {
                Point p = new Point();
                p.deviceId = Integer.parseInt(f[1]);
                p.date = f[2];
                p.lat = Double.parseDouble(f[3]);
                p.lng = Double.parseDouble(f[4]);
                p.course = f[5];
                p.speed = f[6];
                p.stop = Integer.parseInt(f[7]);
                track.add(p);
            } else if (f[0].equals("alarm")) {
                Alarm a = new Alarm();
                a.id = Integer.parseInt(f[1]);
                a.deviceId = Integer.parseInt(f[2]);
                a.createDate = f[3];
                a.type = Integer.parseInt(f[4]);
                a.geoName = f[5];
                a.sound = f[6];
                alarms.add(a);
            }
        }
        reader.close();
    }

    // ---- web and pay methods -------------------------------------------------------------

    private HttpServer serve(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        return server;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = path.substring(path.lastIndexOf('/') + 1);
        Map<String, String> params = parseForm(read(exchange.getRequestBody()));
        String reply;
        synchronized (this) {
            reply = answer(method, params);
        }
        byte[] body = reply.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(reply.equals("unknown method") ? 404 : 200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toString("UTF-8");
    }

    private static Map<String, String> parseForm(String form) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq >= 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    String answer(String method, Map<String, String> p) {
        if (method.equals("Login2")) {
            User u = userByLogin(p.get("LoginName"));
            if (u == null || !u.password.equals(p.get("Pass"))) {
                return json("state", 1);
            }
            u.loginKey = "K" + u.id + "-" + (loginCounter++);
            return json("state", 0, "userInfo", raw(json("userID", u.id, "userName", u.userName,
                    "loginName", u.loginName, "timeZone", u.timeZone, "version", "1.0", "appUrl", "",
                    "shoushimm", u.pattern, "loginKey", u.loginKey, "key2018", "S" + u.id)));
        } else if (method.equals("ValidLoginAPP")) {
            User u = users.get(toInt(p.get("UserID")));
            return json("state", u != null && u.loginKey.equals(p.get("LoginKey")) ? 0 : 3002);
        } else if (method.equals("GetDeviceList")) {
            User u = users.get(toInt(p.get("ID")));
            if (u == null) {
                return json("state", 1002);
            }
            List<String> arr = new ArrayList<String>();
            for (Device d : devicesOf(u.id)) {
                arr.add(json("id", d.id, "name", d.name, "groupID", "0", "car", d.name,
                        "status", String.valueOf(d.online), "icon", d.carModel, "sn", d.sn, "phone", d.phone,
                        "expireDate", d.expireDate, "qdTime", d.qdTime));
            }
            return json("state", 0, "resSize", arr.size(), "nowPage", p.get("PageNo"), "arr", raw(list(arr)));
        } else if (method.equals("GetDeviceDetail")) {
            Device d = devices.get(toInt(p.get("DeviceID")));
            if (d == null) {
                return json("state", 1002);
            }
            return json("state", 0, "sn", d.sn, "name", d.name, "phone", d.phone, "allDistance", d.allDistance,
                    "hireExpireTime", d.expireDate, "type", d.type, "njTime", d.njTime, "byTime", d.byTime);
        } else if (method.equals("UpdateDeviceName") || method.equals("UpdateDeviceSIM")) {
            Device d = devices.get(toInt(p.get("DeviceID")));
            String value = p.get(method.equals("UpdateDeviceName") ? "NewDeviceName" : "SIM");
            if (d == null || value == null || value.trim().isEmpty()) {
                return "1";
            }
            if (method.equals("UpdateDeviceName")) {
                d.name = value;
            } else {
                d.phone = value;
            }
            return "0";
        } else if (method.equals("UpdateCarModel")) {
            Device d = devices.get(toInt(p.get("DeviceID")));
            int model = toInt(p.get("CarModel"));
            if (d == null || model <= 0) {
                return "0";
            }
            d.carModel = model;
            return "1";
        } else if (method.equals("UpdateQdTime")) {
            Device d = devices.get(toInt(p.get("DeviceID")));
            int minutes = toInt(p.get("QdTime"));
            if (d == null || minutes <= 0) {
                return "0";
            }
            d.qdTime = String.valueOf(minutes);
            return "1";
        } else if (method.equals("RegisterUser")) {
            Device d = deviceBySn(p.get("SN"));
            if (d == null || d.userId != 0) {
                return "0";
            }
            if (userByLogin(p.get("LoginName")) != null) {
                return "-1";
            }
            User u = new User();
            u.id = nextUserId++;
            u.loginName = p.get("LoginName");
            u.password = p.get("Password");
            u.userName = u.loginName;
            u.timeZone = "8";
            u.pattern = "";
            users.put(u.id, u);
            d.userId = u.id;
            d.phone = p.get("DevicePhone");
            d.carModel = toInt(p.get("CarModel"));
            return "1";
        } else if (method.equals("ValidForgetPass") || method.equals("SetPassword")) {
            User u = userByLogin(p.get("LoginName"));
            if (u == null) {
                return "0";
            }
            Device d = deviceBySn(p.get("SN"));
            if (d == null || d.userId != u.id || !d.phone.equals(p.get("DevicePhone"))) {
                return "-1";
            }
            if (method.equals("SetPassword")) {
                u.password = p.get("NewPass");
            }
            return "1";
        } else if (method.equals("UpdatePassword")) {
            User u = users.get(toInt(p.get("UserID")));
            if (u == null || !u.password.equals(p.get("OldPass"))) {
                return "0";
            }
            u.password = p.get("NewPass");
            return "1";
        } else if (method.equals("SetShoushimm")) {
            User u = users.get(toInt(p.get("UserID")));
            if (u == null) {
                return "0";
            }
            u.pattern = p.get("Shoushimm") == null ? "" : p.get("Shoushimm");
            return "1";
        } else if (method.equals("SetWarn")) {
            User u = users.get(toInt(p.get("UserID")));
            String warn = p.get("WarnStr");
            if (u == null || warn == null || !warn.matches("[01]-[01]-[01]")) {
                return "0";
            }
            u.warn = warn;
            return "1";
        } else if (method.equals("GetNewWarn")) {
            int lastId = toInt(p.get("LastID"));
            for (Alarm a : alarmsOf(toInt(p.get("")))) {
                if (a.id > lastId) {
                    return json("state", 0, "", a.id, "warnTxt", devices.get(a.deviceId).name + " " + typeName(a),
                            "warnTime", a.createDate, "warnSound", a.sound);
                }
            }
            return json("state", 2002);
        } else if (method.equals("GetWarnList")) {
            if (!users.containsKey(toInt(p.get("ID")))) {
                return json("state", 1002);
            }
            List<Alarm> mine = alarmsOf(toInt(p.get("ID")));
            List<String> arr = new ArrayList<String>();
            for (Alarm a : page(mine, p)) {
                arr.add(json("id", a.id, "createDate", a.createDate, "name", devices.get(a.deviceId).name,
                        "notificationType", a.type, "geoName", a.geoName));
            }
            if (arr.isEmpty()) {
                return json("state", 2002);
            }
            return json("state", 0, "resSize", mine.size(), "arr", raw(list(arr)));
        } else if (method.equals("GetCommandList")) {
            int deviceId = toInt(p.get("DeviceID"));
            List<Command> sent = new ArrayList<Command>();
            for (Command c : commands) {
                if (c.deviceId == deviceId) {
                    sent.add(c);
                }
            }
            List<String> arr = new ArrayList<String>();
            for (Command c : page(sent, p)) {
                arr.add(json("id", c.id, "sendDate", c.sendDate, "commandName", c.name, "responseDate", c.responseDate));
            }
            if (arr.isEmpty()) {
                return json("state", 2002);
            }
            return json("state", 0, "resSize", sent.size(), "commandArr", raw(list(arr)));
        } else if (method.equals("GetTracking")) {
            Device d = devices.get(toInt(p.get("DeviceID")));
            if (d == null) {
                return json("state", 1002);
            }
            return json("state", 0, "deviceUtcDate", d.positionTime, "longitude", String.valueOf(d.lng),
                    "latitude", String.valueOf(d.lat), "course", d.course, "speed", d.speed,
                    "status", d.online == 1 ? d.positionStatus : 3);
        } else if (method.equals("GetDevicesHistory")) {
            int deviceId = toInt(p.get("DeviceID"));
            String from = p.get("StartTime"), to = p.get("EndTime");
            List<String> arr = new ArrayList<String>();
            for (Point pt : track) {
                String minute = pt.date.substring(0, 16);
                if (pt.deviceId == deviceId && from != null && to != null
                        && minute.compareTo(from) >= 0 && minute.compareTo(to) <= 0) {
                    arr.add(json("date", pt.date, "lng", String.valueOf(pt.lng), "lat", String.valueOf(pt.lat),
                            "c", pt.course, "s", pt.speed, "stop", pt.stop));
                }
            }
            if (arr.isEmpty()) {
                return json("state", 2002);
            }
            return json("state", 0, "devices", raw(list(arr)));
        } else if (method.equals("GetAddressByLatlng")) {
            double lat = toDouble(p.get("Lat")), lng = toDouble(p.get("Lng"));
            return String.format("北纬%.4f度 东经%.4f度附近", lat, lng);
        } else if (method.equals("WxPay") || method.equals("AliPay")) {
            User u = userByLogin(p.get("LoginName"));
            Device d = devices.get(toInt(p.get("DeviceId")));
            int fee = toInt(p.get(method.equals("WxPay") ? "TotalFee" : "WIDtotal_fee"));
            if (u == null || !u.password.equals(p.get("Password"))) {
                return json("Code", 1, "Message", "用户名或密码错误");
            }
            if (d == null || d.userId != u.id || fee <= 0) {
                return json("Code", 2, "Message", "订单参数错误");
            }
            String order = "ORDER" + (nextOrder++);
            if (method.equals("WxPay")) {
                return json("Code", 0, "partnerid", "1000000001", "prepay_id", "wx" + order,
                        "nonce_str", Long.toHexString(System.nanoTime()),
                        "timestamp", String.valueOf(System.currentTimeMillis() / 1000),
                        "package", "Sign=WXPay", "sign", Integer.toHexString((order + fee).hashCode()));
            }
            return json("Code", 0, "result", "out_trade_no=\"" + order + "\"&subject=\"" + p.get("WIDsubject")
                    + "\"&total_fee=\"" + fee + "\"");
        }
        return "unknown method";
    }

    private User userByLogin(String loginName) {
        for (User u : users.values()) {
            if (u.loginName.equals(loginName)) {
                return u;
            }
        }
        return null;
    }

    private Device deviceBySn(String sn) {
        for (Device d : devices.values()) {
            if (d.sn.equals(sn)) {
                return d;
            }
        }
        return null;
    }

    private List<Device> devicesOf(int userId) {
        List<Device> mine = new ArrayList<Device>();
        for (Device d : devices.values()) {
            if (d.userId == userId) {
                mine.add(d);
            }
        }
        return mine;
    }

    private List<Alarm> alarmsOf(int userId) {
        List<Alarm> mine = new ArrayList<Alarm>();
        for (Alarm a : alarms) {
            if (devices.get(a.deviceId).userId == userId) {
                mine.add(a);
            }
        }
        return mine;
    }

    private static <T> List<T> page(List<T> all, Map<String, String> p) {
        int size = Math.max(1, toInt(p.get("PageCount")));
        int from = (Math.max(1, toInt(p.get("PageNo"))) - 1) * size;
        return all.subList(Math.min(from, all.size()), Math.min(from + size, all.size()));
    }

    private static String typeName(Alarm a) {
        switch (a.type) {
            case 1:
                return "进入围栏[" + a.geoName + "]";
            case 2:
                return "离开围栏[" + a.geoName + "]";
            case 3:
                return "低电压报警";
            case 4:
                return "超速报警";
            case 7:
                return "震动报警";
            default:
                return "报警";
        }
    }

    /** A tracker raises an alarm with the sound it asks for; returns its id. */
    public synchronized int addAlarm(int deviceId, int type, String geoName, String sound) {
        Alarm a = new Alarm();
        a.id = alarms.isEmpty() ? 1 : alarms.get(alarms.size() - 1).id + 1;
        a.deviceId = deviceId;
        a.type = type;
        a.geoName = geoName;
        a.sound = sound;
        a.createDate = now();
        alarms.add(a);
        return a.id;
    }

    // ---- push socket ---------------------------------------------------------------------

    private void acceptLoop() {
        while (!push.isClosed()) {
            try {
                final Socket socket = push.accept();
                synchronized (connections) {
                    connections.add(socket);
                }
                final int id;
                synchronized (this) {
                    id = nextConnection++;
                }
                Thread reader = new Thread(new Runnable() {
                    public void run() {
                        serveConnection(socket, id);
                    }
                }, "push-" + id);
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serveConnection(Socket socket, int id) {
        try {
            OutputStream out = socket.getOutputStream();
            write(out, "head,," + id);
            InputStream in = socket.getInputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                // two writes of the app may arrive in one read: each command starts with C1 or C2
                for (String message : new String(buffer, 0, n, "UTF-8").split("(?=C[12])")) {
                    command(message, reply -> {
                        try {
                            write(out, "head," + reply.replaceFirst(",", "," + id + ","));
                        } catch (IOException ignored) {
                        }
                    });
                }
            }
        } catch (IOException ignored) {
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static void write(OutputStream out, String message) throws IOException {
        synchronized (out) {
            out.write((message + "#").getBytes("UTF-8"));
            out.flush();
        }
    }

    /**
     * One write of the app: "C1" + connection id + sn asks for the car's status; "C2" + connection
     * id + "sn,TAG,password" sends a command. The framing has no separators, so the sn is found
     * as the known sn that ends the first field. Each reply ("CMD,param...") goes to send; a start
     * pre-starts (QD5) and reports success two seconds later.
     */
    synchronized void command(String message, Consumer<String> send) {
        String[] fields = message.length() < 2 ? new String[]{""} : message.substring(2).split(",");
        Device d = null;
        for (Device candidate : devices.values()) {
            if (fields[0].endsWith(candidate.sn)) {
                d = candidate;
            }
        }
        if (d == null) {
            return;
        }
        if (message.startsWith("C1")) {
            send.accept(status(d));
        } else if (message.startsWith("C2") && fields.length >= 2) {
            String tag = fields[1].replaceAll("[0-9]+$", "");
            final Command c = new Command();
            c.id = commands.size() + 1;
            c.deviceId = d.id;
            c.sendDate = now();
            c.name = commandName(tag) + (tag.equals("QD") ? fields[1].substring(2) + "分钟" : "");
            commands.add(c);
            final String head = "R2," + d.sn + ",";
            if (d.online != 1) {
                send.accept(head + "CLOSE");
                return;
            }
            send.accept(head + tag);
            if (tag.equals("QD")) {
                if (!fields[1].substring(2).matches("[0-9]+")) {
                    c.responseDate = now();
                    send.accept(head + "QD1");
                    return;
                }
                send.accept(head + "QD5");
                final Device car = d;
                new Thread(() -> {
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        return;
                    }
                    synchronized (this) {
                        car.state = 4;
                        c.responseDate = now();
                    }
                    send.accept(head + "QD0");
                }).start();
                return;
            } else if (tag.equals("XH")) {
                d.state = 6;
            } else if (tag.equals("GS")) {
                d.state = d.state == 4 || d.state == 5 ? 4 : 6;
            } else if (tag.equals("KS")) {
                d.state = 7;
            } else if (tag.equals("TR")) {
                d.trunk = 0;
            } else if (!tag.equals("XC") && !tag.equals("MS")) {
                send.accept(head + "FAILED");
                return;
            }
            c.responseDate = now();
            send.accept(head + tag + "0");
        }
    }

    /**
     * R1: sn, online, state, temperature, voltage, doors 1 3 2 4, door-open flag, windows 1 3 2 4,
     * trunk; 0 is open, and the door-open flag is 0 while a door is open.
     */
    private static String status(Device d) {
        return "R1," + d.sn + "," + d.online + "," + d.state + "," + d.temperature + "," + d.voltage
                + "," + d.doors + "," + (d.doors.contains("0") ? 0 : 1) + "," + d.windows + "," + d.trunk;
    }

    private static String commandName(String tag) {
        String[][] names = {{"GS", "锁车"}, {"KS", "开锁"}, {"QD", "远程启动"}, {"XH", "熄火"},
                {"XC", "寻车"}, {"TR", "开后备箱"}, {"MS", "静音"}};
        for (String[] name : names) {
            if (name[0].equals(tag)) {
                return name[1];
            }
        }
        return tag;
    }

    // ---- helpers -------------------------------------------------------------------------

    private static String now() {
        return format(new Date());
    }

    private static String format(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }

    private static int toInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static double toDouble(String value) {
        try {
            return Double.parseDouble(value.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static final class Raw {
        final String text;

        Raw(String text) {
            this.text = text;
        }
    }

    private static Raw raw(String text) {
        return new Raw(text);
    }

    private static String list(List<String> items) {
        return "[" + String.join(",", items) + "]";
    }

    /** A JSON object from name, value pairs; strings are quoted, numbers and raw JSON are not. */
    private static String json(Object... pairs) {
        StringBuilder out = new StringBuilder("{");
        for (int i = 0; i < pairs.length; i += 2) {
            if (i > 0) {
                out.append(',');
            }
            out.append(quote(String.valueOf(pairs[i]))).append(':');
            Object value = pairs[i + 1];
            if (value instanceof Raw) {
                out.append(((Raw) value).text);
            } else if (value instanceof Number) {
                out.append(value);
            } else {
                out.append(quote(value == null ? "" : value.toString()));
            }
        }
        return out.append('}').toString();
    }

    private static String quote(String text) {
        StringBuilder out = new StringBuilder("\"");
        for (char ch : text.toCharArray()) {
            if (ch == '"' || ch == '\\') {
                out.append('\\').append(ch);
            } else if (ch < 0x20) {
                out.append(String.format("\\u%04x", (int) ch));
            } else {
                out.append(ch);
            }
        }
        return out.append('"').toString();
    }
}
