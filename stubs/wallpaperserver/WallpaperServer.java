package wallpaperserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

import javax.imageio.ImageIO;

/**
 * Stand-in for the wallpaper server behind MyApplication.BASE_API, which can't be had here. It
 * serves getlst/, getlstbytag/, getinfo/ and gettdlst/ from its data file, wallpapers.txt, and
 * the images those answers name as plain solid-colour PNGs at addresses on the request's own
 * host. Pages hold PAGE_SIZE wallpapers and count from 0. The app's other query values (app, ver,
 * ctry, locale) are ignored.
 * Start: java stubs/wallpaperserver/WallpaperServer.java PORT, then run the app with
 * -Dwallpaper.api=http://127.0.0.1:PORT/
 */
public class WallpaperServer {
    public static final String DATA = "stubs/wallpaperserver/wallpapers.txt";
    static final int PAGE_SIZE = 6;

    // id -> fields after the kind: tag id, description, colour / id, views, likes, tag ids, colour
    private final Map<String, String[]> categories = new LinkedHashMap<>();
    private final Map<String, String[]> wallpapers = new LinkedHashMap<>();

    public WallpaperServer(String dataFile) throws IOException {
        for (String line : Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8)) {
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] fields = line.split("\\|");
            String[] values = Arrays.copyOfRange(fields, 1, fields.length);
            (fields[0].equals("category") ? categories : wallpapers).put(values[0], values);
        }
    }

    /**
     * Serves on 127.0.0.1 at the port given, 0 for any free one.
     */
    public HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    answer(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
        return server;
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String host = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
        if (path.startsWith("/img/")) {
            sendImage(exchange, path);
            return;
        }
        String json;
        if (path.equals("/getlst/")) {
            json = wallpaperPage(host, intOf(query.get("page")), null);
        } else if (path.equals("/getlstbytag/")) {
            json = wallpaperPage(host, intOf(query.get("page")), query.get("tag"));
        } else if (path.equals("/getinfo/")) {
            String[] wallpaper = wallpapers.get(query.get("id"));
            json = categoryList(host, wallpaper == null ? new String[0] : wallpaper[3].split(","));
        } else if (path.equals("/gettdlst/")) {
            json = categoryList(host, categories.keySet().toArray(new String[0]));
        } else {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
    }

    private String wallpaperPage(String host, int page, String tag) {
        List<String[]> chosen = new ArrayList<>();
        for (String[] wallpaper : wallpapers.values()) {
            if (tag == null || ("," + wallpaper[3] + ",").contains("," + tag + ",")) {
                chosen.add(wallpaper);
            }
        }
        StringJoiner json = new StringJoiner(",", "{\"wpList\":[", "]}");
        for (int i = page * PAGE_SIZE; i >= 0 && i < chosen.size() && i < (page + 1) * PAGE_SIZE; i++) {
            String[] w = chosen.get(i);
            json.add(new StringBuilder()
                    .append("{\"id\":").append(w[0])
                    .append(",\"name\":\"w").append(w[0]).append(".png\"")
                    .append(",\"path\":\"").append(host).append("img/full/\"")
                    .append(",\"thumbPath\":\"").append(host).append("img/thumb/\"")
                    .append(",\"viewCnt\":").append(w[1])
                    .append(",\"likeCnt\":").append(w[2]).append("}"));
        }
        return json.toString();
    }

    private String categoryList(String host, String[] tagIds) {
        StringJoiner json = new StringJoiner(",", "{\"tl\":[", "]}");
        for (String tagId : tagIds) {
            String[] c = categories.get(tagId);
            json.add(new StringBuilder()
                    .append("{\"tagId\":").append(c[0])
                    .append(",\"name\":\"c").append(c[0]).append(".png\"")
                    .append(",\"desc\":\"").append(c[1]).append("\"")
                    .append(",\"url\":\"").append(host).append("img/cat/\"}"));
        }
        return json.toString();
    }

    /**
     * /img/full/wID.png is 360x640, /img/thumb/wID.png 120x180 and /img/cat/cID.png 120x120, each
     * one colour from the data file.
     */
    private void sendImage(HttpExchange exchange, String path) throws IOException {
        String[] parts = path.split("/");
        String file = parts[parts.length - 1];
        String id = file.replaceAll("^[wc]|\\.png$", "");
        String[] item = (file.startsWith("c") ? categories : wallpapers).get(id);
        if (parts.length != 4 || item == null) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        boolean full = parts[2].equals("full");
        BufferedImage image = new BufferedImage(full ? 360 : 120, full ? 640 : parts[2].equals("thumb") ? 180 : 120, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.decode("#" + item[item.length - 1]).getRGB();
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        send(exchange, 200, "image/png", png.toByteArray());
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
    }

    private static Map<String, String> parseQuery(String query) throws IOException {
        Map<String, String> values = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    values.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return values;
    }

    private static int intOf(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        new WallpaperServer(DATA).start(port);
        System.out.println("Wallpaper server stand-in on http://127.0.0.1:" + port + "/");
    }
}
