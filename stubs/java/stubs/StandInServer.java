/*
 * STAND-IN for the TV streaming service, which can't be had here. A small HTTP server (the JDK's
 * com.sun.net.httpserver) that answers every URL the app's SolvirelClient builds, from the data
 * file stubs/standin-data.txt: it issues and checks real sessions, keeps favorites, serves the DVR
 * lists its channel data names and solid-colour PNG logos. It answers as the app's HTTP proxy, so
 * the code's host name stays: run the app with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT.
 *
 * Alone: java stubs/java/stubs/StandInServer.java [port] [data file]
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * Loads users, device registrations, channels and recordings from a pipe-separated data file, then
 * serves every request through one synchronized handler, so the maps are only touched by one
 * thread at a time. The handler routes by path: logo PNGs are filled with the hex colour named in
 * the file name, registered DVR list paths give their recordings, the category path gives the
 * session user's channels, and operation paths carry login, keep-alive, logout and favorite
 * changes. Login with an empty email and password finds the user by device id instead. A user
 * holds at most one session: a login from the same device replaces it, and one from another device
 * is refused. Each XML answer is a response element with status ok or error, and a runtime failure
 * gives a 400.
 */
public class StandInServer {

    private static final String API = "/api/android/";

    private static class User {
        String email, password, firstName;
        List<String> channelIds = new ArrayList<>();
        Set<String> favorites = new LinkedHashSet<>();
        Session openSession;
    }

    private static class Session {
        String id, udid;
        User user;
    }

    private final Map<String, User> users = new HashMap<>();
    private final Map<String, User> devices = new HashMap<>();
    /** Channel records (id, name, category, logo, HLS URL, DVR list URL) in data order. */
    private final Map<String, String[]> channels = new LinkedHashMap<>();
    /** Recording records by the path of their channel's DVR list URL. */
    private final Map<String, List<String[]>> dvrLists = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();

    public StandInServer(Path dataFile) throws IOException {
        Map<String, String> dvrPathByChannel = new HashMap<>();
        for (String line : Files.readAllLines(dataFile, StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#"))
                continue;
            String[] f = line.split("\\|", -1);
            switch (f[0]) {
                case "user":
                    User user = new User();
                    user.email = f[1];
                    user.password = f[2];
                    user.firstName = f[3];
                    user.channelIds.addAll(List.of(f[4].split(",")));
                    users.put(user.email, user);
                    break;
                case "device":
                    devices.put(f[1], users.get(f[2]));
                    break;
                case "channel":
                    channels.put(f[1], new String[] {f[1], f[2], f[3], f[4], f[5], f[6]});
                    if (!f[6].isEmpty()) {
                        String path = java.net.URI.create(f[6]).getPath();
                        dvrPathByChannel.put(f[1], path);
                        dvrLists.put(path, new ArrayList<>());
                    }
                    break;
                case "recording":
                    dvrLists.get(dvrPathByChannel.get(f[1])).add(new String[] {f[2], f[3], f[4], f[5]});
                    break;
                default:
                    throw new IOException("Unknown record: " + line);
            }
        }
    }

    public static HttpServer start(int port, Path dataFile) throws IOException {
        StandInServer standIn = new StandInServer(dataFile);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", standIn::handle);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18089;
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/standin-data.txt");
        start(port, data);
        System.out.println("Stand-in streaming server on 127.0.0.1:" + port + " (data " + data + ")");
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        String query = exchange.getRequestURI().getRawQuery();
        try {
            if (path.startsWith("/logos/") && path.endsWith(".png")) {
                String rgb = path.substring("/logos/".length(), path.length() - ".png".length());
                send(exchange, 200, "image/png", png(Integer.parseInt(rgb, 16)));
            } else if (dvrLists.containsKey(path)) {
                StringBuilder xml = new StringBuilder();
                for (String[] r : dvrLists.get(path))
                    xml.append(element("recording", "name", r[0], "description", r[1], "logo", r[2], "hls", r[3]));
                sendXml(exchange, ok("", xml.toString()));
            } else if (path.equals(API + "getcategory.php")) {
                sendXml(exchange, channels(params(query)));
            } else if (path.startsWith(API + "operation=")) {
                sendXml(exchange, operation(params(path.substring(API.length()))));
            } else {
                send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(exchange, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private String operation(Map<String, String> p) {
        String operation = p.getOrDefault("operation", "");
        if (operation.equals("userLogin"))
            return login(p.getOrDefault("loginToken", ":"), p.getOrDefault("udid", ""));
        Session session = sessions.get(p.getOrDefault("sid", ""));
        if (session == null)
            return refusal("Your session is not valid, please log in again");
        User user = session.user;
        switch (operation) {
            case "keepAlive":
                return ok("Session kept alive", "");
            case "logoutUser":
                sessions.remove(session.id);
                user.openSession = null;
                return ok("Logged out", "");
            case "addChannelToUserFavorites":
            case "removeChannelFromUserFavorites":
                String channelId = p.getOrDefault("channelId", "");
                if (!user.channelIds.contains(channelId))
                    return refusal("Channel " + channelId + " is not among your channels");
                if (operation.startsWith("add")) {
                    user.favorites.add(channelId);
                    return ok("Channel added to favorites", "");
                }
                user.favorites.remove(channelId);
                return ok("Channel removed from favorites", "");
            default:
                return refusal("Unknown operation " + operation);
        }
    }

    private String login(String loginToken, String udid) {
        int colon = loginToken.indexOf(':');
        String email = loginToken.substring(0, colon);
        String password = loginToken.substring(colon + 1);
        User user;
        if (email.isEmpty() && password.isEmpty()) {
            user = devices.get(udid);
            if (user == null)
                return refusal("This device (" + udid + ") is not registered for the service");
        } else {
            user = users.get(email);
            if (user == null || !user.password.equals(password))
                return refusal("Wrong email or password");
        }
        if (user.openSession != null && !user.openSession.udid.equals(udid))
            return refusal("You are already logged in on another device");
        if (user.openSession != null)
            sessions.remove(user.openSession.id);
        Session session = new Session();
        session.id = UUID.randomUUID().toString();
        session.udid = udid;
        session.user = user;
        sessions.put(session.id, session);
        user.openSession = session;
        return ok("Logged in", element("session", "id", session.id, "firstName", user.firstName));
    }

    private String channels(Map<String, String> p) {
        Session session = sessions.get(p.getOrDefault("sid", ""));
        if (session == null)
            return refusal("Your session is not valid, please log in again");
        StringBuilder xml = new StringBuilder();
        for (String[] c : channels.values()) {
            if (session.user.channelIds.contains(c[0]))
                xml.append(element("channel", "id", c[0], "name", c[1], "category", c[2], "logo", c[3],
                        "hls", c[4], "dvr", c[5]));
        }
        return ok("", xml.toString());
    }

    private static Map<String, String> params(String text) {
        Map<String, String> params = new HashMap<>();
        for (String pair : (text == null ? "" : text).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return params;
    }

    private static String ok(String message, String children) {
        return "<response status=\"ok\" message=\"" + escape(message) + "\">" + children + "</response>";
    }

    private static String refusal(String message) {
        return "<response status=\"error\" message=\"" + escape(message) + "\"/>";
    }

    private static String element(String name, String... attributes) {
        StringBuilder xml = new StringBuilder("<").append(name);
        for (int i = 0; i < attributes.length; i += 2)
            xml.append(' ').append(attributes[i]).append("=\"").append(escape(attributes[i + 1])).append('"');
        return xml.append("/>").toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static byte[] png(int rgb) throws IOException {
        BufferedImage image = new BufferedImage(96, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(new Color(rgb));
        graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
        graphics.dispose();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, "png", bytes);
        return bytes.toByteArray();
    }

    private static void sendXml(HttpExchange exchange, String xml) throws IOException {
        send(exchange, 200, "text/xml; charset=utf-8",
                ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + xml).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
