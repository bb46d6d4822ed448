/*
 * Stand-in for the app's own HTTP server, which cannot be had here: a small server on this machine with
 * its state in memory, loaded from stubs/server-data.json. Each call the app makes is a form POST to
 * /api/...; the answer is {code, msg, data}, code 200 when the call went through. The login token comes in
 * the "token" header.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

public class StubServer {
    /** A failure the server reports to the app, with its code. */
    static class Failure extends RuntimeException {
        final int code;

        Failure(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** One call: its form fields, the caller (null for a visitor) and the state; returns the data. */
    public interface Call {
        Object answer(Map<String, String> form, JsonObject user, JsonObject state);
    }

    /** A file the server serves: its bytes by the name after the path's prefix. */
    interface FileCall {
        byte[] answer(String name);
    }

    private static final Gson GSON = new Gson();
    public final JsonObject state;
    public final Map<String, Call> calls = new HashMap<>();
    final Map<String, FileCall> files = new HashMap<>();
    /** The account calls' codes; its lock is the one every call and file runs under. */
    public final AccountCalls accounts = new AccountCalls();
    private final HttpServer server;

    public StubServer(Path data, int port) throws IOException {
        state = JsonParser.parseString(Files.readString(data)).getAsJsonObject();
        // each part of the app may keep its data in a file of its own in stubs/data
        try (java.util.stream.Stream<Path> parts = Files.isDirectory(data.resolveSibling("data"))
                ? Files.list(data.resolveSibling("data")) : java.util.stream.Stream.empty()) {
            for (Path part : (Iterable<Path>) parts.sorted()::iterator) {
                JsonParser.parseString(Files.readString(part)).getAsJsonObject().entrySet().forEach(e -> state.add(e.getKey(), e.getValue()));
            }
        }
        calls.put("/api/config", (form, user, s) -> s.get("config"));
        calls.put("/api/user/login-log", (form, user, s) -> {
            JsonObject log = new JsonObject();
            log.addProperty("user_id", needUser(user).get("id").getAsInt());
            log.addProperty("date", LocalDate.now().toString());
            s.getAsJsonArray("login_logs").add(log);
            return null;
        });
        // the chosen site (the first one when none is chosen) and its web address
        calls.put("/api/site/host", (form, user, s) -> {
            JsonElement chosen = null;
            for (JsonElement site : s.getAsJsonObject("dict").getAsJsonArray("SITE_LIST")) {
                if (chosen == null || site.getAsJsonObject().get("id").getAsString().equals(form.get("site_id"))) {
                    chosen = site;
                }
            }
            return chosen;
        });
        accounts.register(this);
        new HomeCalls().register(this);
        new JobCalls().register(this);
        new CompanyCalls().register(this);
        new MessageCalls().register(this);
        new ResumeCalls().register(this);
        new CompanySideCalls().register(this);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        for (Map.Entry<String, FileCall> file : files.entrySet()) {
            server.createContext(file.getKey(), exchange -> {
                byte[] body;
                synchronized (accounts) {
                    body = file.getValue().answer(exchange.getRequestURI().getPath().substring(file.getKey().length()));
                }
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            });
        }
    }

    /** The server on a free port of this machine, with the data of stubs/server-data.json. */
    public static StubServer start() throws IOException {
        System.setProperty("java.awt.headless", "true");
        StubServer stub = new StubServer(Paths.get("stubs", "server-data.json"), 0);
        stub.server.start();
        return stub;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** One more than the highest id in items. */
    static int nextId(com.google.gson.JsonArray items) {
        int id = 0;
        for (JsonElement item : items) {
            id = Math.max(id, item.getAsJsonObject().get("id").getAsInt());
        }
        return id + 1;
    }

    static JsonObject needUser(JsonObject user) {
        if (user == null) {
            throw new Failure(401, "请先登录");
        }
        return user;
    }

    private JsonObject userOf(String token) {
        for (JsonElement user : state.getAsJsonArray("users")) {
            if (token != null && !token.isEmpty() && token.equals(user.getAsJsonObject().get("token").getAsString())) {
                return user.getAsJsonObject();
            }
        }
        return null;
    }

    private void serve(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        JsonObject answer = new JsonObject();
        Call call = calls.get(exchange.getRequestURI().getPath());
        synchronized (accounts) {
            try {
                if (call == null) {
                    throw new Failure(404, "没有这个接口");
                }
                JsonElement data = GSON.toJsonTree(call.answer(form, userOf(exchange.getRequestHeaders().getFirst("token")), state));
                answer.add("data", data);
                // a page's count goes in the envelope
                if (data.isJsonObject() && data.getAsJsonObject().has("total_page")) {
                    answer.add("total_page", data.getAsJsonObject().get("total_page"));
                }
                answer.addProperty("code", 200);
                answer.addProperty("msg", "ok");
            } catch (Failure failure) {
                answer.addProperty("code", failure.code);
                answer.addProperty("msg", failure.getMessage());
            }
        }
        System.out.println("stub server: " + exchange.getRequestURI().getPath() + " " + form + " -> " + answer.get("code"));
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
