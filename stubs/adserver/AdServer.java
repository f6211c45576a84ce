/*
 * Stand-in for the ad server, a plain Java program with no dependencies. It answers the SDK's
 * getShownCreative with an offer built from the request's ad_type and placement_id, serves the
 * creative image, icon and video file that the offer names, and takes the impression POST; the
 * click URL opens the advertised app's store page.
 * It serves one publisher: a request for another one gets code 2, an ad type it has no creative
 * for (anything but banner 1, interstitial 2, video 3, reward 4 and native 5) code 1. A reward
 * offer names the video file, as a video offer does.
 *
 * Run from the repository's root: java stubs/adserver/AdServer.java [port] [publisherId]
 * and point TelmeLiaConfig.serverUrl at http://127.0.0.1:port
 */
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

public final class AdServer {
    /** The video creative, a short clip of one solid colour. */
    static final String VIDEO_FILE = "stubs/adserver/creative.mp4";

    private final HttpServer server;
    private final String publisherId;
    private final String base;
    private final AtomicInteger adRequests = new AtomicInteger();
    private final List<Map<String, String>> impressions = new ArrayList<>();

    /** Port 0 takes a free port. */
    public AdServer(int port, String publisherId) throws IOException {
        this.publisherId = publisherId;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/getShownCreative", this::offer);
        server.createContext("/creative/", this::creative);
        server.createContext("/icon/", exchange -> send(exchange, 200, "image/png", png(64, 64, Color.ORANGE)));
        server.createContext("/impression", this::impression);
        server.start();
    }

    public String url() {
        return base;
    }

    /** How many getShownCreative requests arrived. */
    public int adRequests() {
        return adRequests.get();
    }

    /** The form fields of each impression POST, oldest first. */
    public List<Map<String, String>> impressions() {
        synchronized (impressions) {
            return new ArrayList<>(impressions);
        }
    }

    public void stop() {
        server.stop(0);
    }

    private void offer(HttpExchange exchange) throws IOException {
        adRequests.incrementAndGet();
        Map<String, String> form = form(exchange);
        String placement = form.getOrDefault("placement_id", "");
        String type = form.getOrDefault("ad_type", "");
        String answer;
        if (!publisherId.equals(form.get("publisher_id"))) {
            answer = "{\"code\":2,\"message\":\"unknown publisher\"}";
        } else if (!type.matches("[1-5]")) {
            answer = "{\"code\":1,\"message\":\"no creative for ad type " + json(type) + "\"}";
        } else {
            String path = URLEncoder.encode(placement, "UTF-8");
            boolean video = type.matches("[34]");
            Map<String, Object> result = new HashMap<>();
            result.put("offer_id", "offer-" + type + "-" + placement);
            result.put("creative_id", "creative-" + type);
            result.put("img_url", base + "/creative/" + path + (video ? ".mp4" : ".png?type=" + type));
            result.put("icon_url", base + "/icon/" + path + ".png");
            result.put("impression_url", base + "/impression?placement=" + path);
            result.put("click_url", "market://details?id=com.example.advertiser");
            result.put("title", "Ad for " + placement);
            result.put("description", "Served by the stand-in ad server");
            result.put("cta_text", "Install");
            result.put("pn", "com.example.advertiser");
            result.put("seconds", video ? 5 : 0);
            StringBuilder body = new StringBuilder("{\"code\":0,\"result\":{");
            for (Map.Entry<String, Object> entry : result.entrySet()) {
                Object value = entry.getValue();
                body.append('"').append(entry.getKey()).append("\":")
                        .append(value instanceof String ? "\"" + json((String) value) + "\"" : value).append(',');
            }
            body.setCharAt(body.length() - 1, '}');
            answer = body.append('}').toString();
        }
        send(exchange, 200, "application/json", answer.getBytes(StandardCharsets.UTF_8));
    }

    /** Banners are 320x50, interstitials 320x480 and native images 320x168, each its own colour. */
    private void creative(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.endsWith(".mp4")) {
            send(exchange, 200, "video/mp4", Files.readAllBytes(Paths.get(VIDEO_FILE)));
            return;
        }
        String query = exchange.getRequestURI().getQuery();
        String type = query == null ? "" : query.replace("type=", "");
        switch (type) {
            case "1":
                send(exchange, 200, "image/png", png(320, 50, Color.BLUE));
                break;
            case "2":
                send(exchange, 200, "image/png", png(320, 480, new Color(0, 128, 0)));
                break;
            case "5":
                send(exchange, 200, "image/png", png(320, 168, Color.MAGENTA));
                break;
            default:
                send(exchange, 404, "text/plain", "no such creative".getBytes(StandardCharsets.UTF_8));
        }
    }

    private void impression(HttpExchange exchange) throws IOException {
        Map<String, String> form = form(exchange);
        synchronized (impressions) {
            impressions.add(form);
        }
        send(exchange, 200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        String body = new String(readAll(exchange), StandardCharsets.UTF_8);
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static byte[] readAll(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = exchange.getRequestBody().read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    private static byte[] png(int width, int height, Color color) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static String json(String text) {
        StringBuilder escaped = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') {
                escaped.append('\\').append(c);
            } else if (c < 0x20) {
                escaped.append(String.format("\\u%04x", (int) c));
            } else {
                escaped.append(c);
            }
        }
        return escaped.toString();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        String publisher = args.length > 1 ? args[1] : "publisher";
        AdServer adServer = new AdServer(port, publisher);
        System.out.println("ad server for publisher " + publisher + " at " + adServer.url());
    }
}
