// Stand-in for the lorvalio program's server, which can't be had: a small HTTPS server on
// 127.0.0.1:443 (svc-*.example, media.example and static.example point here through the hosts file
// in stubs/) that answers every URL the program calls from the data file
// server/lorvalio-data.json and keeps what the program sends in memory (see LorvalioService).
package server.lorvalio;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.concurrent.Executors;

public class LorvalioServer {

    /** System property that names the PKCS12 key file; default ../stubs/tls.p12, then stubs/tls.p12. */
    public static final String KEYSTORE_PROPERTY = "lorvalio.server.keystore";
    private static final String STARTED_PROPERTY = "lorvalio.server.started";

    private static HttpsServer server;
    private static LorvalioService running;

    /** Starts the server once per JVM (also across class loaders); later calls do nothing. */
    public static synchronized void start() {
        synchronized (System.class) {
            if (server != null || System.getProperty(STARTED_PROPERTY) != null) {
                return;
            }
            try {
                final LorvalioService service = new LorvalioService(LorvalioData.load());
                HttpsServer s = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
                s.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
                s.createContext("/", exchange -> handle(service, exchange));
                s.setExecutor(Executors.newFixedThreadPool(8, r -> {
                    Thread t = new Thread(r, "lorvalio-server");
                    t.setDaemon(true);
                    return t;
                }));
                s.start();
                server = s;
                running = service;
                System.setProperty(STARTED_PROPERTY, "127.0.0.1:443");
            } catch (Exception e) {
                throw new IllegalStateException("lorvalio server stand-in could not start", e);
            }
        }
    }

    /**
     * Publishes a new release of the program (as its makers would): from now on the version check
     * offers it to an older app, forced below minVersion; url is where the package downloads from.
     */
    public static synchronized void publishRelease(String version, String minVersion, String notes, String url) {
        if (running == null) {
            throw new IllegalStateException("the lorvalio server stand-in was not started here");
        }
        running.publishRelease(version, minVersion, notes, url);
    }

    private static SSLContext sslContext() throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyFile())) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    private static File keyFile() {
        String given = System.getProperty(KEYSTORE_PROPERTY);
        if (given != null) {
            return new File(given);
        }
        File f = new File("../stubs/tls.p12");
        return f.exists() ? f : new File("stubs/tls.p12");
    }

    private static void handle(LorvalioService service, HttpExchange exchange) throws IOException {
        try {
            String host = exchange.getRequestHeaders().getFirst("Host");
            if (host == null) {
                host = "";
            }
            int colon = host.indexOf(':');
            if (colon >= 0) {
                host = host.substring(0, colon);
            }
            String path = exchange.getRequestURI().getPath();
            byte[] body = readAll(exchange.getRequestBody());
            JsonObject params = new JsonObject();
            addForm(params, exchange.getRequestURI().getRawQuery());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type == null) {
                type = "";
            }
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (type.startsWith("multipart/form-data")) {
                addMultipart(params, body, type);
            } else if (text.startsWith("{")) {
                JsonElement json = JsonParser.parseString(text);
                for (String key : json.getAsJsonObject().keySet()) {
                    params.add(key, json.getAsJsonObject().get(key));
                }
            } else if (!text.isEmpty()) {
                addForm(params, text);
            }
            LorvalioService.Reply reply = service.serve(host, path, params);
            int status = reply.status;
            byte[] sent = reply.body;
            // a download that goes on where it stopped asks for the rest: "Range: bytes=<from>-"
            String range = exchange.getRequestHeaders().getFirst("Range");
            if (status == 200 && range != null && range.matches("bytes=\\d+-")) {
                int from = Integer.parseInt(range.substring(6, range.length() - 1));
                if (from > 0 && from < sent.length) {
                    exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (sent.length - 1) + "/" + sent.length);
                    sent = java.util.Arrays.copyOfRange(sent, from, sent.length);
                    status = 206;
                }
            }
            exchange.getResponseHeaders().set("Content-Type", reply.contentType);
            exchange.sendResponseHeaders(status, sent.length == 0 ? -1 : sent.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(sent);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            byte[] msg = "{\"code\":\"500\",\"msg\":\"服务器内部错误\"}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
            exchange.sendResponseHeaders(500, msg.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(msg);
            }
        } finally {
            exchange.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void addForm(JsonObject params, String form) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                params.addProperty(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (IOException | IllegalArgumentException e) {
                params.addProperty(key, value);
            }
        }
    }

    /** Text parts become parameters; a file part becomes the parameter "<name>.size" with its byte count. */
    private static void addMultipart(JsonObject params, byte[] body, String type) {
        int b = type.indexOf("boundary=");
        if (b < 0) {
            return;
        }
        String boundary = "--" + type.substring(b + 9).replace("\"", "").trim();
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) {
                continue;
            }
            String head = part.substring(0, headEnd);
            String content = part.substring(headEnd + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!name.find()) {
                continue;
            }
            if (head.contains("filename=")) {
                params.addProperty(name.group(1) + ".size", content.length());
            } else {
                params.addProperty(name.group(1),
                        new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }
}
