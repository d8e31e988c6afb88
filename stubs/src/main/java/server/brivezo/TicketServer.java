// Stand-in for the brivezo program's server (http://tickets.example/), which can't be had: a small
// HTTP server on 127.0.0.1:80 (tickets.example points here through the hosts file in stubs/, given
// to the JVM with -Djdk.net.hosts.file) that answers every URL the program calls from the data file
// server/brivezo-data.json and keeps what the program sends in memory (see TicketService).
package server.brivezo;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Answers business posts ({@code *.do}, form-encoded, as Volley sends them) with
 * {"errCode":"0","errMsg":"...","data":...}, and serves the pictures, trailers and pages the data
 * names (img/, video/, page/, msg/, ca/) and the site's user clause page (m/userInfo/state.do, which
 * the program opens on cinema.example).
 */
public final class TicketServer {

    /** Key in the JVM's system properties that holds the one running server. */
    private static final String KEY_SERVER = "server.brivezo.TicketServer";
    /** Key of the SMS outbox (mobile -> last verification code sent), shared like the server. */
    private static final String KEY_OUTBOX = "server.brivezo.TicketServer.sms";

    private TicketServer() {
    }

    /**
     * Starts the server once per JVM (further calls return the running one). The check is kept in
     * the system properties, so copies of this class in other class loaders (Robolectric's sandbox)
     * find the same server.
     */
    public static HttpServer start() {
        // Under Robolectric this class may be loaded (and rewritten) by the sandbox class loader,
        // whose System.currentTimeMillis is the sandbox's clock. The server runs from the JVM's own
        // class path copy when there is one, so it keeps real time.
        ClassLoader jvm = ClassLoader.getSystemClassLoader();
        if (TicketServer.class.getClassLoader() != jvm) {
            try {
                Class<?> own = Class.forName(TicketServer.class.getName(), true, jvm);
                if (own != TicketServer.class) {
                    return (HttpServer) own.getMethod("start").invoke(null);
                }
            } catch (ClassNotFoundException e) {
                // not on the JVM's class path: it runs from this class loader
            } catch (java.lang.reflect.InvocationTargetException e) {
                if (e.getCause() instanceof RuntimeException) {
                    throw (RuntimeException) e.getCause();
                }
                throw new IllegalStateException(e.getCause());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        Map<Object, Object> props = System.getProperties();
        synchronized (props) {
            Object running = props.get(KEY_SERVER);
            if (running instanceof HttpServer) {
                return (HttpServer) running;
            }
            Map<String, String> outbox = outbox();
            final TicketService service = new TicketService(outbox);
            HttpServer server;
            try {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 80), 50);
            } catch (IOException e) {
                throw new IllegalStateException("tickets.example stand-in cannot listen on 127.0.0.1:80", e);
            }
            server.createContext("/", exchange -> {
                try {
                    handle(service, exchange);
                } catch (Throwable t) {
                    t.printStackTrace();
                    send(exchange, 500, "text/plain; charset=UTF-8",
                            String.valueOf(t).getBytes(StandardCharsets.UTF_8));
                } finally {
                    exchange.close();
                }
            });
            server.setExecutor(Executors.newFixedThreadPool(4, r -> {
                Thread t = new Thread(r, "tickets.example");
                t.setDaemon(true);
                return t;
            }));
            server.start();
            props.put(KEY_SERVER, server);
            return server;
        }
    }

    /**
     * The verification code last "sent by SMS" to this mobile (the phone that would receive it is
     * the test), or null when none was sent.
     */
    public static String sentCode(String mobile) {
        return outbox().get(mobile);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> outbox() {
        Map<Object, Object> props = System.getProperties();
        synchronized (props) {
            Object box = props.get(KEY_OUTBOX);
            if (!(box instanceof Map)) {
                box = new ConcurrentHashMap<String, String>();
                props.put(KEY_OUTBOX, box);
            }
            return (Map<String, String>) box;
        }
    }

    private static void handle(TicketService service, HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.endsWith(".do") && !path.startsWith("/m/")) {
            Map<String, String> params = new LinkedHashMap<String, String>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            byte[] body = readAll(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (body.length > 0 && (type == null || type.startsWith("application/x-www-form-urlencoded"))) {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
            JsonObject reply = service.call(path, params);
            if (reply == null) {
                send(exchange, 404, "text/plain; charset=UTF-8", ("no such service: " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            send(exchange, 200, "application/json; charset=UTF-8", reply.toString().getBytes(StandardCharsets.UTF_8));
            return;
        }
        TicketService.Resource resource = service.resource(path);
        if (resource == null) {
            send(exchange, 404, "text/plain; charset=UTF-8", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, resource.contentType, resource.bytes);
        }
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            try {
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                into.put(key, value);
            } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
                // A pair that is not valid form encoding is left out.
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.flush();
        }
    }
}
