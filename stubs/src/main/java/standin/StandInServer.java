// Stand-in for the service's API server, not the service itself: HTTPS on localhost:8443 with a
// self-signed localhost key (localhost.p12), answering the OAuth and /3rd calls that the SDK makes.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Starts the stand-in, on its own (main) or in-process for tests and the example.
 */
public final class StandInServer {

    /**
     * In DEV mode HostAddress resolves both GAME and AUTH to localhost:8443, so this one server
     * answers the calls that REAL mode sends to two separate hosts, openapi.band.us and
     * auth.band.us.
     */
    public static final int PORT = 8443;

    private static final char[] KEY_PASSWORD = "changeit".toCharArray();
    private static final Pattern PART_NAME = Pattern.compile("(?<!file)name=\"([^\"]*)\"");

    private static final StandInApi api = new StandInApi();
    private static HttpsServer server;

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Stand-in API server (not the real service) on https://localhost:" + PORT);
    }

    /** Starts serving unless it already does. */
    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream key = StandInServer.class.getResourceAsStream("/localhost.p12")) {
            keyStore.load(key, KEY_PASSWORD);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, KEY_PASSWORD);
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(keyManagers.getKeyManagers(), null, null);

        // The server is bound to the loopback address only, so unlike those public hosts it can be
        // reached only from this machine.
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext));
        server.createContext("/", StandInServer::handle);
        server.setExecutor(Executors.newFixedThreadPool(4, runnable -> {
            Thread thread = new Thread(runnable, "stand-in");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Puts the state back to the seed data, with no codes or tokens issued. */
    public static void reset() {
        synchronized (api) {
            api.reset();
        }
    }

    /** What the API reads of a request. */
    static final class Request {
        String method;
        String path;
        /** the raw path and query, as the client signed it */
        String pathAndQuery;
        String bearerToken;
        final Map<String, String> params = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        StandInApi.Reply reply;
        try {
            Request request = read(exchange);
            synchronized (api) {
                reply = api.handle(request);
            }
        } catch (Exception e) {
            reply = new StandInApi.Reply(500, StandInApi.map("error", "server_error", "error_description", String.valueOf(e)), null);
        }
        if (reply.location != null) {
            exchange.getResponseHeaders().set("Location", reply.location);
            exchange.sendResponseHeaders(reply.status, -1);
            exchange.close();
            return;
        }
        byte[] body = StandInApi.GSON.toJson(reply.body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        String acceptEncoding = exchange.getRequestHeaders().getFirst("Accept-Encoding");
        if (acceptEncoding != null && acceptEncoding.contains("gzip")) {
            ByteArrayOutputStream gzipped = new ByteArrayOutputStream();
            try (GZIPOutputStream gzip = new GZIPOutputStream(gzipped)) {
                gzip.write(body);
            }
            body = gzipped.toByteArray();
            exchange.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        exchange.sendResponseHeaders(reply.status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Request read(HttpExchange exchange) throws IOException {
        Request request = new Request();
        request.method = exchange.getRequestMethod();
        request.path = exchange.getRequestURI().getRawPath();
        String query = exchange.getRequestURI().getRawQuery();
        request.pathAndQuery = query == null ? request.path : request.path + "?" + query;
        putForm(request.params, query);
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        if (authorization != null && authorization.startsWith("Bearer ")) {
            request.bearerToken = authorization.substring("Bearer ".length());
        }
        byte[] body;
        try (InputStream in = exchange.getRequestBody()) {
            body = in.readAllBytes();
        }
        String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (contentType.startsWith("multipart/form-data")) {
            putMultipart(request, body, contentType.substring(contentType.indexOf("boundary=") + "boundary=".length()));
        } else {
            putForm(request.params, new String(body, StandardCharsets.UTF_8));
        }
        return request;
    }

    private static void putForm(Map<String, String> params, String form) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                params.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
    }

    /** Fields go to params, parts with a filename to files. */
    private static void putMultipart(Request request, byte[] body, String boundary) {
        // ISO-8859-1 keeps one char per byte, so file bytes come back unchanged.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(Pattern.quote("--" + boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            Matcher name = PART_NAME.matcher(part);
            if (headerEnd < 0 || !name.find() || name.start() > headerEnd) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            byte[] content = part.substring(headerEnd + 4, part.lastIndexOf("\r\n")).getBytes(StandardCharsets.ISO_8859_1);
            if (headers.contains("filename=")) {
                request.files.put(name.group(1), content);
            } else {
                request.params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
            }
        }
    }
}
