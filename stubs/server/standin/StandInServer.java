/*
 * Stand-in for the app's backend (not the real service): one small HTTPS server on localhost that the
 * tests and the start run. Every /guest/<Name> POST takes the JSON body and answers
 * {"Cargo": "<JSON text of an array>"}; element 0 carries Status and the keys the caller reads.
 * It keeps its own state (members, codes, wallet, bookings, ...); what would reach a phone by SMS or a
 * mailbox it prints to its log. It also listens on 127.0.0.1:443 (binding it needs root), where the tests' hosts
 * file (stubs/server/hosts) sends maps.googleapis.com, and answers Google's Directions there (Directions.java).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInServer {

    /** One /guest/ endpoint: the request body in, element 0 (and any further rows) of the Cargo array out. */
    public interface Api {
        JSONArray call(JSONObject request) throws Exception;
    }

    /** A plain page or file outside /guest/: the query (or form) string in, the bytes and their type out. */
    public interface Page {
        Object[] get(String path, String query) throws Exception;
    }

    private static StandInServer running;

    public final Map<String, Api> apis = new HashMap<>();
    public final Map<String, Page> pages = new HashMap<>();
    public final List<String> log = new ArrayList<>();
    public final List<String> calls = new ArrayList<>();
    /** Further top-level keys an endpoint puts beside Cargo during its call (GetAppsVehicleModel's FareDetails). */
    public JSONObject replyExtras = new JSONObject();
    /** The port the app's settings (REQUESTEDURLAPI, REQUESTEDURLForWebview, domainURL) name on this machine. */
    public static final int PORT = 18443;
    /** The HTTPS port of the names the hosts file points at this machine (maps.googleapis.com). */
    public static final int HTTPS_PORT = 443;
    public Accounts accounts;
    public Bookings bookings;
    private HttpsServer http, https;

    /** Starts one server for the process (a second call returns the first) on PORT. */
    public static synchronized StandInServer start() throws Exception {
        if (running == null) {
            StandInServer s = new StandInServer();
            s.open();
            running = s;
        }
        return running;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Prints a line to the server's log (what an SMS or a mail would carry) and keeps it for a reader. */
    public synchronized void print(String line) {
        log.add(line);
        System.out.println("[server] " + line);
    }

    public synchronized String lastLog() {
        return log.isEmpty() ? null : log.get(log.size() - 1);
    }

    public static JSONArray rows(JSONObject... rows) {
        JSONArray a = new JSONArray();
        for (JSONObject r : rows) a.put(r);
        return a;
    }

    public static JSONObject status(String status, String message) throws JSONException {
        return new JSONObject().put("Status", status).put("Message", message);
    }

    private void open() throws Exception {
        KeyStore ks = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream("target/server.jks")) {
            ks.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        http = HttpsServer.create(new InetSocketAddress("localhost", PORT), 0);
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", HTTPS_PORT), 0);
        for (HttpsServer h : new HttpsServer[]{http, https}) {
            h.setHttpsConfigurator(new HttpsConfigurator(ssl));
            h.setExecutor(Executors.newFixedThreadPool(4));
            h.createContext("/", this::handle);
        }
        accounts = new Accounts(this);
        bookings = new Bookings(this);
        new Directions(this);
        http.start();
        https.start();
    }

    private void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            byte[] out;
            String type = "application/json";
            if (path.startsWith("/guest/")) {
                String name = path.substring("/guest/".length());
                Api api = apis.get(name);
                synchronized (this) {
                    calls.add(name);
                }
                if (api == null) {
                    reply(ex, 404, "text/plain", ("no endpoint " + name).getBytes(StandardCharsets.UTF_8));
                    return;
                }
                JSONObject reply;
                synchronized (this) {
                    replyExtras = new JSONObject();
                    JSONArray cargo = api.call(body.isEmpty() ? new JSONObject() : new JSONObject(body));
                    reply = replyExtras.put("Cargo", cargo.toString());
                }
                out = reply.toString().getBytes(StandardCharsets.UTF_8);
            } else {
                Page page = pages.get(path);
                if (page == null) {
                    reply(ex, 404, "text/plain", ("no page " + path).getBytes(StandardCharsets.UTF_8));
                    return;
                }
                String query = ex.getRequestURI().getRawQuery();
                Object[] got;
                synchronized (this) {
                    got = page.get(path, body.isEmpty() ? query : body);
                }
                out = (byte[]) got[0];
                type = (String) got[1];
            }
            reply(ex, 200, type, out);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                reply(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } catch (Exception ignored) {
            }
        }
    }

    private static void reply(HttpExchange ex, int code, String type, byte[] out) throws Exception {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
        return b.toByteArray();
    }
}
