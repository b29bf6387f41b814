/*
 * Stand-in for the school platform's backend, which can't be had here. It serves the four calls of
 * SchooltivityService on a loopback port from a data file of accounts (stubs/accounts.json): it
 * checks the Basic Authorization pair that WebServices adds, the password at login and the
 * username and API key on devices and urls, and records the devices posted for each account and
 * the restore requests. The first label of the request's host names the school it answers for;
 * login looks the account up in every school, as the app signs in before it knows the school.
 * The app reaches it through the JVM's HTTP proxy settings with the system property dalvotro.dev
 * set (see README.md). Start it alone with: main PORT [DATA_FILE].
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class SchoolBackend implements HttpHandler {

    private final HttpServer server;
    private final String authorization;
    private final List<JsonObject> accounts = new ArrayList<>();
    private final Map<String, List<String>> devices = new HashMap<>();
    private final List<String> restoreRequests = new CopyOnWriteArrayList<>();

    public SchoolBackend(int port, Reader data) throws IOException {
        JsonObject root = new JsonParser().parse(data).getAsJsonObject();
        JsonObject basicAuth = root.getAsJsonObject("basic_auth");
        String pair = basicAuth.get("username").getAsString() + ":" + basicAuth.get("password").getAsString();
        authorization = "Basic " + Base64.getEncoder().encodeToString(pair.getBytes(StandardCharsets.UTF_8));
        for (JsonElement account : root.getAsJsonArray("accounts")) {
            accounts.add(account.getAsJsonObject());
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public synchronized List<String> devicesOf(String username) {
        List<String> posted = devices.get(username);
        return posted == null ? new ArrayList<String>() : new ArrayList<>(posted);
    }

    public List<String> restoreRequests() {
        return restoreRequests;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            if (!authorization.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                reply(exchange, 401, "\"unauthorized\"");
                return;
            }
            String path = exchange.getRequestURI().getPath();
            String school = exchange.getRequestHeaders().getFirst("Host").split("[.:]")[0];
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            JsonElement body = "POST".equals(exchange.getRequestMethod())
                    ? new JsonParser().parse(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8))
                    : null;

            if (path.endsWith("/users/login/") && body != null) {
                JsonObject login = body.getAsJsonObject();
                JsonObject account = find(null, "username", login.get("username").getAsString());
                if (account != null && account.get("password").getAsString().equals(login.get("password").getAsString())) {
                    reply(exchange, 200, withoutPassword(account).toString());
                } else {
                    reply(exchange, 401, "\"wrong username or password\"");
                }
            } else if (path.endsWith("/users/request_restore/") && body != null) {
                String email = body.getAsString();
                if (find(school, "username", email) != null) {
                    restoreRequests.add(email);
                    reply(exchange, 200, "\"sent\"");
                } else {
                    reply(exchange, 404, "\"unknown e-mail\"");
                }
            } else if (path.endsWith("/devices/") && body != null) {
                JsonObject account = session(school, query);
                if (account == null) {
                    reply(exchange, 401, "\"unauthorized\"");
                    return;
                }
                synchronized (this) {
                    if (!devices.containsKey(query.get("username"))) {
                        devices.put(query.get("username"), new ArrayList<String>());
                    }
                    devices.get(query.get("username")).add(body.getAsJsonObject().get("device_id").getAsString());
                }
                reply(exchange, 200, "\"registered\"");
            } else if (path.endsWith("/users/urls/")) {
                JsonObject account = session(school, query);
                if (account == null) {
                    reply(exchange, 401, "\"unauthorized\"");
                    return;
                }
                JsonObject urls = new JsonObject();
                urls.add("urls", account.get("urls"));
                reply(exchange, 200, urls.toString());
            } else {
                reply(exchange, 404, "\"not found\"");
            }
        } catch (RuntimeException e) {
            reply(exchange, 400, "\"bad request\"");
        }
    }

    /**
     * The account of the given school (any school for null) whose field has the value.
     */
    private JsonObject find(String school, String field, String value) {
        for (JsonObject account : accounts) {
            if ((school == null || school.equals(account.get("school").getAsString()))
                    && value != null && value.equals(account.get(field).getAsString())) {
                return account;
            }
        }
        return null;
    }

    private JsonObject session(String school, Map<String, String> query) {
        JsonObject account = find(school, "username", query.get("username"));
        return account != null && account.get("api_key").getAsString().equals(query.get("api_key")) ? account : null;
    }

    private static JsonObject withoutPassword(JsonObject account) {
        JsonObject user = new JsonObject();
        for (Map.Entry<String, JsonElement> entry : account.entrySet()) {
            if (!"password".equals(entry.getKey())) {
                user.add(entry.getKey(), entry.getValue());
            }
        }
        return user;
    }

    private static Map<String, String> parseQuery(String rawQuery) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String parameter : rawQuery.split("&")) {
                String[] pair = parameter.split("=", 2);
                query.put(URLDecoder.decode(pair[0], "UTF-8"), pair.length > 1 ? URLDecoder.decode(pair[1], "UTF-8") : "");
            }
        }
        return query;
    }

    private static void reply(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        String dataFile = args.length > 1 ? args[1] : "stubs/accounts.json";
        try (Reader data = new InputStreamReader(new FileInputStream(dataFile), StandardCharsets.UTF_8)) {
            SchoolBackend backend = new SchoolBackend(Integer.parseInt(args[0]), data);
            System.out.println("School backend stand-in listening on port " + backend.getPort());
        }
    }
}
