// Stand-in for the app's API server, for the launcher and the tests only: a local HTTP server that
// answers each endpoint that UtilMethods calls from stubs/data.json, for the user that the posted
// login names. Not the real server.
package com.melvevia.payzoneepay.stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

public class ApiServer {
    /** The data the server answers from; requests that mark notifications read change it. */
    public static JsonObject data;
    private static HttpServer server;

    /** Loads stubs/data.json afresh, starts the server once on a free local port and points api.base.url at it. */
    public static synchronized void start() throws IOException {
        data = JsonParser.parseString(Files.readString(Path.of("stubs/data.json"))).getAsJsonObject();
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", ApiServer::answer);
            server.start();
        }
        System.setProperty("api.base.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    private static void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        Path file = Path.of("stubs", name);
        if (path.endsWith(".png")) {
            send(exchange, Files.exists(file) ? 200 : 404, "image/png", Files.exists(file) ? Files.readAllBytes(file) : new byte[0]);
            return;
        }
        JsonObject login = JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))
                .getAsJsonObject().getAsJsonObject("data");
        JsonObject user = data.getAsJsonObject("users").getAsJsonObject(login.get("userID").getAsString());
        JsonObject reply = new JsonObject();
        reply.addProperty("statuscode", 1);
        if (user == null || !user.get("sessionID").equals(login.get("sessionID"))) {
            reply.addProperty("statuscode", -1);
            reply.addProperty("msg", "Invalid user or session");
        } else if (name.equals("GetBalance")) {
            JsonObject balance = new JsonObject();
            for (Map.Entry<String, JsonElement> wallet : user.getAsJsonObject("wallets").entrySet()) {
                double sum = 0;
                for (JsonElement entry : wallet.getValue().getAsJsonArray()) {
                    sum += entry.getAsDouble();
                }
                String key = wallet.getKey();
                balance.addProperty(key, sum);
                balance.addProperty("is" + Character.toUpperCase(key.charAt(0)) + key.substring(1), true);
            }
            balance.add("osBalance", user.get("osBalance"));
            balance.add("isQRMappedToUser", user.get("isQRMappedToUser"));
            reply.add("data", balance);
            reply.add("isBulkQRGeneration", user.get("isBulkQRGeneration"));
        } else if (name.equals("GetNotification") || name.equals("ReadNotification")) {
            int unread = 0;
            for (JsonElement notification : user.getAsJsonArray("notifications")) {
                unread += notification.getAsJsonObject().get("isRead").getAsBoolean() ? 0 : 1;
                if (name.equals("ReadNotification")) {
                    notification.getAsJsonObject().addProperty("isRead", true);
                }
            }
            reply.add("notifications", user.get("notifications"));
            reply.addProperty("unread", unread);
        } else if (name.equals("QRForUPI")) {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            try {
                MatrixToImageWriter.writeToStream(new QRCodeWriter().encode("upi://pay?pa=" + user.get("upiId").getAsString(),
                        BarcodeFormat.QR_CODE, 240, 240), "PNG", png);
            } catch (WriterException e) {
                throw new IOException(e);
            }
            send(exchange, 200, "image/png", png.toByteArray());
            return;
        } else {
            JsonObject answer = name.equals("GetOpTypes") ? user.getAsJsonObject("opTypes") : data.getAsJsonObject(name);
            if (answer == null) {
                reply.addProperty("statuscode", -1);
                reply.addProperty("msg", "Unknown request " + name);
            } else {
                answer.entrySet().forEach(entry -> reply.add(entry.getKey(), entry.getValue()));
            }
        }
        send(exchange, 200, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
