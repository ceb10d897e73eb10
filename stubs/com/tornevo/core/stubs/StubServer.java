/*
 * Stand-in for the app's server (stubs/): the JDK's HTTP server on this machine, answering every
 * call of com.tornevo.core.retrofit.Api from the users and products of a JSON file given at start.
 * Changes live in memory only. An unknown user id answers 401, as an ended session would.
 */
package com.tornevo.core.stubs;

import com.google.gson.JsonArray;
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
import java.util.HashMap;
import java.util.Map;

public class StubServer {

    public final JsonArray users;
    public final JsonArray products;
    /** How many calls have been answered in full. */
    public volatile int requests;
    private final HttpServer server;

    public StubServer(String dataFile) throws IOException {
        JsonObject data = JsonParser.parseString(Files.readString(Path.of(dataFile))).getAsJsonObject();
        users = data.getAsJsonArray("users");
        products = data.getAsJsonArray("products");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The user whose field has the given value, or null. */
    public synchronized JsonObject user(String field, String value) {
        for (JsonElement user : users) {
            if (user.getAsJsonObject().get(field).getAsString().equals(value)) return user.getAsJsonObject();
        }
        return null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        JsonObject reply = new JsonObject();
        int code = 200;
        synchronized (this) {
            String id = path.equals("/products") ? exchange.getRequestHeaders().getFirst("User-Id")
                    : "GET".equals(exchange.getRequestMethod()) ? path.substring(path.lastIndexOf('/') + 1) : form.get("id");
            JsonObject user = id == null ? null : user("id", id);
            if (user == null) {
                code = 401;
                reply.addProperty("message", "Unauthorized");
            } else if (path.equals("/products")) {
                reply.add("data", products);
            } else if (path.equals("/user/name")) {
                user.addProperty("name", form.get("name"));
                reply.addProperty("message", "Name updated");
                reply.add("data", user);
            } else if (path.equals("/user/profile")) {
                user.addProperty("name", form.get("name"));
                user.addProperty("phone", form.get("phone"));
                if (form.containsKey("photo")) user.addProperty("photo", form.get("photo"));
                reply.addProperty("message", "Profile updated");
            } else if (path.equals("/user/password")) {
                if (user.get("password").getAsString().equals(form.get("current"))) {
                    user.addProperty("password", form.get("new"));
                    reply.addProperty("message", "Password changed");
                } else {
                    code = 400;
                    reply.addProperty("message", "Current password is wrong");
                }
            } else {
                JsonArray list = new JsonArray();
                list.add(user);
                reply.add("data", list);
            }
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
        requests++;
    }
}
