// Stand-in for the betting server, config host and CMS (test/dev only).
// HTTP (JDK HttpServer) on port P: GET /config.json; the CMS pages: GET /json and /getjson
// (?base_host&ssl&lang&json&slug[&children&exclude]); the push registration: GET /?device_token&user_id&token; the
// placeholder image of each of the config's available_apps (GET its image_url: a PNG in one colour of its own).
// WebSocket (Java-WebSocket) on port P+1, path /ws: requests {"command","rid","params"} answered
// {"code","rid","msg","data"} (code 0 for success), subscription pushes with rid "0"; the commands are listed
// in the README's Stand-ins. Binds to loopback only.
// Run: mvn -B -ntp -q test-compile exec:java -Dexec.mainClass=stubs.server.StandInServer -Dexec.classpathScope=test -Dexec.args="8080"
package stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

public class StandInServer {
    public static final String DEFAULT_WORLD = "stubs/server/world.json";
    static final Charset UTF8 = Charset.forName("UTF-8");

    /** One subscription of one connection: the get it repeats and the result last sent. */
    static class Sub {
        final String what;
        final JsonNode where;
        JsonNode last;
        Sub(String what, JsonNode where, JsonNode last) { this.what = what; this.where = where; this.last = last; }
    }

    final World world;
    final Accounts accounts;
    final Bets placing;
    final BetBook bets;
    final Wallet wallet;
    final Bonuses bonuses;
    final Messages messages;
    final Map<WebSocket, Map<String, Sub>> subs = new ConcurrentHashMap<WebSocket, Map<String, Sub>>();
    final Map<WebSocket, String> sessions = new ConcurrentHashMap<WebSocket, String>();
    final CountDownLatch wsStarted = new CountDownLatch(1);
    final Map<String, World.Fail> failNext = new ConcurrentHashMap<String, World.Fail>();
    int nextSubId = 1;
    HttpServer http;
    WsServer ws;
    /**
     * Java-WebSocket's selector sets a connection back to read-only when it has written its queue, which can
     * undo the write demand of a reply queued meanwhile; that reply then waits for the client's next frame.
     * Each 20 ms a connection with frames still queued is handed to the selector again.
     */
    final Timer flusher = new Timer("stand-in flusher", true);

    StandInServer(World world) {
        this.world = world;
        accounts = new Accounts((ObjectNode) world.root.get("account"));
        placing = new Bets(world, accounts);
        bets = new BetBook(accounts, world);
        wallet = new Wallet(accounts);
        bonuses = new Bonuses(accounts);
        messages = new Messages(accounts);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StandInServer s = start(port, args.length > 1 ? args[1] : DEFAULT_WORLD);
        System.out.println("stand-in server: http://127.0.0.1:" + s.getHttpPort() + "/config.json"
                + "  ws://127.0.0.1:" + s.getWsPort() + "/ws");
    }

    /** Starts on port (0 = a free one) with the world of stubs/server/world.json (or -Dstandin.world). */
    public static StandInServer start(int port) throws IOException {
        return start(port, System.getProperty("standin.world", DEFAULT_WORLD));
    }

    public static StandInServer start(int port, String worldFile) throws IOException {
        final StandInServer s = new StandInServer(new World(new File(worldFile)));
        InetAddress lo = InetAddress.getLoopbackAddress();
        s.http = HttpServer.create(new InetSocketAddress(lo, port), 0);
        s.http.createContext("/", s.new Http());
        s.http.start();
        s.ws = s.new WsServer(new InetSocketAddress(lo, port == 0 ? 0 : port + 1));
        s.ws.setReuseAddr(true);
        s.ws.start();
        s.flusher.schedule(new TimerTask() {
            @Override
            public void run() {
                for (WebSocket conn : s.ws.getConnections()) {
                    if (conn.hasBufferedData()) s.ws.onWriteDemand(conn);
                }
            }
        }, 20, 20);
        try {
            if (!s.wsStarted.await(10, TimeUnit.SECONDS)) throw new IOException("WebSocket server did not start");
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        return s;
    }

    public int getHttpPort() { return http.getAddress().getPort(); }

    public int getWsPort() { return ws.getPort(); }

    /** The config host URL the client is pointed at, e.g. http://127.0.0.1:8080/ */
    public String getConfigHost() { return "http://127.0.0.1:" + getHttpPort() + "/"; }

    /** Runs a control command in-process, as the "control" command does over the socket. */
    public synchronized JsonNode control(String params) throws IOException {
        return handle(null, "control", World.M.readTree(params));
    }

    public void stop() {
        flusher.cancel();
        http.stop(0);
        try {
            ws.stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    // ---------------------------------------------------------------- HTTP

    class Http implements HttpHandler {
        @Override
        public void handle(HttpExchange ex) throws IOException {
            String path = ex.getRequestURI().getPath();
            int status = 200;
            String body;
            byte[] image = "GET".equals(ex.getRequestMethod()) ? appImage(path) : null;
            if (image != null) {
                ex.getResponseHeaders().set("Content-Type", "image/png");
                ex.sendResponseHeaders(200, image.length);
                ex.getResponseBody().write(image);
                ex.close();
                return;
            }
            if ("GET".equals(ex.getRequestMethod()) && "/config.json".equals(path)) {
                synchronized (StandInServer.this) {
                    body = World.M.writeValueAsString(world.root.get("config"));
                }
                body = body.replace("{ws_host}", "127.0.0.1:" + getWsPort()).replace("{host}", "127.0.0.1:" + getHttpPort());
            } else if ("GET".equals(ex.getRequestMethod()) && ("/json".equals(path) || "/getjson".equals(path))) {
                JsonNode page;
                synchronized (StandInServer.this) {
                    page = world.cmsPage(query(ex.getRequestURI().getRawQuery()));
                }
                if (page == null) status = 404;
                body = page == null ? "{\"status\":\"error\",\"error\":\"Not found.\"}" : page.toString();
            } else if ("GET".equals(ex.getRequestMethod()) && "/".equals(path)) {
                synchronized (StandInServer.this) {
                    body = accounts.registerPush(query(ex.getRequestURI().getRawQuery())).toString();
                }
            } else if ("POST".equals(ex.getRequestMethod())
                    && path.equals("/" + world.root.path("account").path("partner").path("registration_path").asText())) {
                // the partner's own registration form: a flat map of the fields
                ObjectNode form = (ObjectNode) World.M.readTree(ex.getRequestBody());
                ObjectNode params = World.M.createObjectNode().put("type", "custom");
                for (String f : new String[]{"captcha_key", "captcha_answer", "iovation_black_box", "social_iovation_black_box"}) {
                    params.set(f, form.remove(f));
                }
                params.set("user_info", form);
                synchronized (StandInServer.this) {
                    body = service(null, "register", params).toString();
                }
            } else {
                status = 404;
                body = "{\"error\":\"not found\",\"path\":" + World.M.writeValueAsString(path) + "}";
            }
            byte[] bytes = body.getBytes(UTF8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(status, bytes.length);
            OutputStream out = ex.getResponseBody();
            out.write(bytes);
            out.close();
        }
    }

    /** The PNG of the config's app whose image_url has the path, in a colour of its package name; null for none. */
    synchronized byte[] appImage(String path) throws IOException {
        for (JsonNode app : world.root.path("config").path("available_apps")) {
            if (path.length() > 1 && app.path("image_url").asText().endsWith(path)) {
                int[] pixels = new int[64 * 64];
                Arrays.fill(pixels, app.path("package_name").asText().hashCode() & 0xFFFFFF);
                BufferedImage png = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
                png.setRGB(0, 0, 64, 64, pixels, 0, 64);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(png, "png", out);
                return out.toByteArray();
            }
        }
        return null;
    }

    static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new LinkedHashMap<String, String>();
        if (raw != null) for (String kv : raw.split("&")) {
            int eq = kv.indexOf('=');
            if (eq > 0) q.put(URLDecoder.decode(kv.substring(0, eq), "UTF-8"), URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
        }
        return q;
    }

    // ---------------------------------------------------------------- WebSocket

    class WsServer extends WebSocketServer {
        WsServer(InetSocketAddress address) { super(address); }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
            subs.put(conn, new LinkedHashMap<String, Sub>());
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            subs.remove(conn);
            accounts.signedIn.remove(conn);
            sessions.remove(conn);
        }

        @Override
        public void onMessage(WebSocket conn, String message) {
            String rid = "";
            try {
                JsonNode req = World.M.readTree(message);
                rid = req.path("rid").asText();
                JsonNode data;
                synchronized (StandInServer.this) {
                    data = handle(conn, req.path("command").asText(), req.path("params"));
                }
                reply(conn, rid, 0, null, data);
            } catch (World.Fail f) {
                reply(conn, rid, f.code, f.getMessage(), null);
            } catch (Exception e) {
                reply(conn, rid, 1, "BadRequest", null);
            }
        }

        @Override
        public void onError(WebSocket conn, Exception ex) {
            System.err.println("stand-in server: " + ex);
        }

        @Override
        public void onStart() { wsStarted.countDown(); }
    }

    static void reply(WebSocket conn, String rid, int code, String msg, JsonNode data) {
        ObjectNode r = World.M.createObjectNode();
        r.put("code", code);
        r.put("rid", rid);
        r.put("msg", msg);
        r.set("data", data);
        if (conn.isOpen()) conn.send(r.toString());
    }

    /** The account services' answer to the command (a refusal in their shape), or null when none knows it. */
    ObjectNode service(WebSocket conn, String command, JsonNode p) {
        try {
            ObjectNode account = accounts.handle(conn, command, p);
            if (account == null) account = bets.handle(conn, command, p);
            if (account == null) account = placing.handle(conn, command, p);
            if (account == null) account = wallet.handle(conn, command, p);
            if (account == null) account = bonuses.handle(conn, command, p);
            if (account == null) account = messages.handle(conn, command, p);
            return account;
        } catch (Accounts.Refused r) {
            return World.M.createObjectNode().put("result", r.code).put("result_text", r.getMessage());
        }
    }

    JsonNode handle(WebSocket conn, String command, JsonNode p) {
        ObjectNode data = World.M.createObjectNode();
        World.Fail failure = failNext.remove(command);
        if (failure != null) throw failure;
        if ("request_session".equals(command)) {
            String sid = UUID.randomUUID().toString();
            sessions.put(conn, sid);
            data.put("sid", sid);
            return data;
        }
        ObjectNode account = service(conn, command, p);
        if (account != null) {
            pushAll();
            return account;
        }
        if ("get".equals(command)) {
            String what = p.path("what").asText();
            JsonNode where = p.get("where");
            if ("profile".equals(what)) {
                // the signed-in user's own profile; its balance changes are pushed
                if (!accounts.signedIn.containsKey(conn)) throw new World.Fail(12, "InvalidCredentials");
                where = World.M.createObjectNode().put("user", accounts.signedIn.get(conn).path("username").asText());
            }
            JsonNode result = query(what, where);
            if (!p.path("subscribe").asBoolean()) return result;
            String subid = String.valueOf(nextSubId++);
            subs.get(conn).put(subid, new Sub(what, where, result));
            data.put("subid", subid);
            data.set("data", result);
            return data;
        }
        if ("search".equals(command)) return world.search(p.path("text").asText());
        if ("get_horse_race".equals(command)) return world.horseRace(p.path("banner").asText());
        if ("unsubscribe".equals(command)) {
            data.put("unsubscribed", subs.get(conn).remove(p.path("subid").asText()) != null);
            return data;
        }
        if ("control".equals(command) && "fail_next".equals(p.path("action").asText())) {
            // the next request of that command answers with this error
            failNext.put(p.path("command").asText(), new World.Fail(p.path("code").asInt(1), p.path("msg").asText()));
            return data;
        }
        if ("control".equals(command) && "set_balance".equals(p.path("action").asText())) {
            data.set("user", accounts.setBalance(p));
            data.put("pushed", pushAll());
            return data;
        }
        if ("control".equals(command) && "add_transaction".equals(p.path("action").asText())) {
            // {"username","type","amount"}: an operator's booking on the sport balance, as a bet makes it
            ObjectNode u = accounts.find(p.path("username").asText());
            if (u == null) throw new World.Fail(1, "BadRequest");
            u.put("balance", u.path("balance").asDouble() + p.path("amount").asDouble());
            data.set("transaction", accounts.addTransaction(u, p.path("type").asText(), p.path("amount").asDouble()));
            data.put("pushed", pushAll());
            return data;
        }
        if ("control".equals(command) && "user".equals(p.path("action").asText())) {
            // {"username"}: the user as the server holds it (balances, transactions)
            return accounts.find(p.path("username").asText());
        }
        if ("control".equals(command) && "verification_mail".equals(p.path("action").asText())) {
            // the last verification code sent, as the user reads it in the mail
            ArrayNode outbox = World.arr(world.root.get("account"), "outbox");
            return outbox.size() == 0 ? data : outbox.get(outbox.size() - 1);
        }
        if ("control".equals(command) && "push_tokens".equals(p.path("action").asText())) {
            // the device tokens the push registration recorded for the user
            ObjectNode u = accounts.find(p.path("username").asText());
            return u == null ? World.M.createArrayNode() : World.arr(u, "push_tokens");
        }
        if ("control".equals(command) && "settle_bet".equals(p.path("action").asText())) {
            data.set("bet", bets.settle(p));
            data.put("pushed", pushAll());
            return data;
        }
        if ("control".equals(command)) {
            data.set("game", world.control(p));
            // the new prices may reach auto cash-out rules
            data.put("auto_cash_outs", bets.runAutoCashOuts());
            data.put("pushed", pushAll());
            return data;
        }
        throw new World.Fail(2, "Unknown");
    }

    JsonNode query(String what, JsonNode where) {
        return "profile".equals(what) ? accounts.profile(where) : world.query(what, where);
    }

    /** Recomputes every subscription and pushes each changed one its delta; returns how many were pushed. */
    public synchronized int pushAll() {
        int pushed = 0;
        for (Map.Entry<WebSocket, Map<String, Sub>> c : subs.entrySet()) {
            for (Map.Entry<String, Sub> e : c.getValue().entrySet()) {
                Sub sub = e.getValue();
                JsonNode now = query(sub.what, sub.where);
                ObjectNode delta = World.delta(sub.last, now);
                sub.last = now;
                if (delta == null) continue;
                ObjectNode data = World.M.createObjectNode();
                data.set(e.getKey(), delta);
                reply(c.getKey(), "0", 0, null, data);
                pushed++;
            }
        }
        return pushed;
    }
}
