/*
 * Stand-in for the app's server: a small HTTP server on loopback that answers the app's requests
 * from a Store of its own. Two kinds of request reach it, as core.net.ApiRequest sends them:
 *  - commands: XML `<request command=".." service=".." token="..">..</request>` POSTed to
 *    <url>/<command>, answered by XmlCommands with a `<response>` document (errors as
 *    `<response><error code="N">text</error></response>`);
 *  - REST calls: GET/POST/DELETE <url>/<path>?..&accountId=.. with "Authorization: Bearer <token>",
 *    answered by RestApi with JSON.
 * url() is what the app's server setting takes: ApiRequest.servers.put("Productive", url()).
 * The test modes' relative paths ("test/dq/services") resolve on the same host and reach it too.
 * Only the start command and the tests start it; it binds 127.0.0.1 only.
 */
package stubs.server;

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
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class AppServer {

    /** The path segment the app's server setting ends with (the server_path string is "services"). */
    public static final String BASE = "services";

    public final Store store;
    private final XmlCommands commands;
    private final RestApi rest;
    private HttpServer server;
    private ExecutorService executor;

    public AppServer() {
        this(new Store());
    }

    public AppServer(Store store) {
        this.store = store;
        this.commands = new XmlCommands(this);
        this.rest = new RestApi(this);
    }

    /** Starts on 127.0.0.1:port; 0 takes a free port. Returns this, for chaining. */
    public synchronized AppServer start(int port) throws IOException {
        if (server != null) {
            throw new IllegalStateException("already started");
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread thread = new Thread(r, "app-server-stand-in");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.start();
        return this;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
            executor = null;
        }
    }

    public synchronized int port() {
        if (server == null) {
            throw new IllegalStateException("not started");
        }
        return server.getAddress().getPort();
    }

    /** The server URL the app is pointed at, e.g. http://127.0.0.1:40123/services */
    public String url() {
        return "http://127.0.0.1:" + port() + "/" + BASE;
    }

    /** Runs it alone: `java stubs.server.AppServer [port]`; prints the URL and serves until killed. */
    public static void main(String[] args) throws Exception {
        AppServer appServer = new AppServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(appServer.url());
        Thread.currentThread().join();
    }

    /** A parsed request, handed to XmlCommands or RestApi. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final String body;
        public final String contentType;
        public final String bearer;

        Request(String method, String path, Map<String, String> query, String body, String contentType, String bearer) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
            this.contentType = contentType;
            this.bearer = bearer;
        }

        public String param(String name) {
            return query.get(name);
        }
    }

    /** What a handler answers: status, content type and body. */
    public static final class Response {
        public final int status;
        public final String contentType;
        public final String body;
        // A binary answer (an issue's zip); when set it is sent instead of body.
        public byte[] bytes;

        public Response(int status, String contentType, String body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Response response;
        try {
            Request request = parse(exchange);
            boolean xml = request.body.trim().startsWith("<") && request.body.contains("<request");
            synchronized (store) {
                // One request at a time changes or reads the store, so answers stay consistent.
                response = xml ? commands.handle(request) : rest.handle(request);
            }
        } catch (RuntimeException e) {
            response = new Response(500, "text/plain; charset=utf-8", String.valueOf(e));
        }
        byte[] bytes = response.bytes != null ? response.bytes : response.body == null ? new byte[0] : response.body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", response.contentType);
        if (response.status == 204 || bytes.length == 0) {
            exchange.sendResponseHeaders(response.status, -1);
        } else {
            exchange.sendResponseHeaders(response.status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }

    private static Request parse(HttpExchange exchange) throws IOException {
        String rawPath = exchange.getRequestURI().getRawPath();
        // Everything after the last "services/" segment names the command or REST path, so the
        // server modes' prefixes ("test/dq/services") all land here.
        String path = URLDecoder.decode(rawPath, StandardCharsets.UTF_8);
        int at = path.lastIndexOf("/" + BASE + "/");
        path = at >= 0 ? path.substring(at + BASE.length() + 2) : path.replaceFirst("^/+", "");
        Map<String, String> query = new LinkedHashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        if (rawQuery != null) {
            parseForm(rawQuery, query);
        }
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            body = out.toString(StandardCharsets.UTF_8);
        }
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        String bearer = authorization != null && authorization.startsWith("Bearer ")
                ? authorization.substring("Bearer ".length()).trim() : null;
        return new Request(exchange.getRequestMethod(), path, query, body, contentType == null ? "" : contentType, bearer);
    }

    /** Reads a query string or a form body into map; a name given twice keeps its last value. */
    static void parseForm(String text, Map<String, String> map) {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            map.put(name, value);
        }
    }
}
