/*
 * Stand-in for the app's backend server (not available here): a small HTTP server, JDK only.
 * It answers the config call (the update check) from configs.properties in its data folder
 * ({server} in a value stands for the server's own address),
 * stores the feedback it is sent, serves the agreement pages from data/agreement/<key>.html and
 * the speed test's download.
 *
 * Run: java stubs/server/BackendServer.java [port, default 8080] [data folder, default stubs/server/data]
 * The app finds it through the setting qulian.server (http://localhost:8080/ by default).
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {
    /** Size of the speed test's download. */
    static final int SPEEDTEST_BYTES = 8 * 1024 * 1024;

    private final HttpServer http;
    private final File data;
    /** Bytes of the speed test's download written to clients. */
    public final AtomicLong speedtestSent = new AtomicLong();
    /** The feedback bodies received, in order. */
    public final List<String> feedback = Collections.synchronizedList(new ArrayList<>());

    public BackendServer(int port, File data) throws IOException {
        this.data = data;
        http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        http.createContext("/config/get", this::config);
        http.createContext("/feedback/add", this::feedback);
        http.createContext("/agreement/", this::agreement);
        http.createContext("/speedtest", this::speedtest);
        http.start();
    }

    /** The address the app is pointed at, ending in a slash. */
    public String url() {
        return "http://localhost:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    private void config(HttpExchange exchange) throws IOException {
        String key = field(body(exchange), "configKey");
        Properties configs = new Properties();
        try (Reader in = new InputStreamReader(new FileInputStream(new File(data, "configs.properties")), StandardCharsets.UTF_8)) {
            configs.load(in);
        }
        String value = key == null ? null : configs.getProperty(key + ".value");
        if (value == null) {
            send(exchange, 200, "{\"code\":404,\"message\":\"no config for " + escape(String.valueOf(key)) + "\",\"data\":null}");
            return;
        }
        value = value.replace("{server}", url());
        String status = configs.getProperty(key + ".status", "1");
        send(exchange, 200, "{\"code\":200,\"message\":\"ok\",\"data\":{\"configKey\":\"" + escape(key)
                + "\",\"configValue\":\"" + escape(value) + "\",\"status\":" + Integer.parseInt(status.trim()) + "}}");
    }

    private void feedback(HttpExchange exchange) throws IOException {
        String body = body(exchange);
        String content = field(body, "content");
        if (content == null || content.isEmpty()) {
            send(exchange, 200, "{\"code\":400,\"message\":\"empty feedback\",\"data\":null}");
            return;
        }
        feedback.add(body);
        send(exchange, 200, "{\"code\":200,\"message\":\"ok\",\"data\":\"received\"}");
    }

    private void agreement(HttpExchange exchange) throws IOException {
        String key = exchange.getRequestURI().getPath().substring("/agreement/".length());
        File page = new File(new File(data, "agreement"), key + ".html");
        if (key.contains("/") || key.contains("..") || !page.isFile()) {
            send(exchange, 404, "not found");
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        byte[] bytes = Files.readAllBytes(page.toPath());
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private void speedtest(HttpExchange exchange) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.sendResponseHeaders(200, SPEEDTEST_BYTES);
        byte[] chunk = new byte[64 * 1024];
        try (OutputStream out = exchange.getResponseBody()) {
            for (int sent = 0; sent < SPEEDTEST_BYTES; sent += chunk.length) {
                int length = Math.min(chunk.length, SPEEDTEST_BYTES - sent);
                out.write(chunk, 0, length);
                speedtestSent.addAndGet(length);
            }
        } catch (IOException closedByClient) {
            // the tester stops reading when its time is up
        }
    }

    private static String body(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** A string field of a flat JSON object, or null. */
    static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + Pattern.quote(name) + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        return m.find() ? m.group(1).replace("\\\"", "\"").replace("\\\\", "\\") : null;
    }

    static String escape(String text) {
        return text.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n");
    }

    private static void send(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", status == 200 ? "application/json; charset=utf-8" : "text/plain");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File data = new File(args.length > 1 ? args[1] : "stubs/server/data");
        BackendServer server = new BackendServer(port, data);
        System.out.println("backend stand-in at " + server.url() + " serving " + data.getAbsolutePath());
    }
}
