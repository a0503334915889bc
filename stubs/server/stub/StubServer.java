// Replaces two servers that can't be had here, on this machine's loopback: the theme store's list
// server (pages of a theme list, and each theme's cover) and the stats server (the packets of the
// infoc library). The themes come from catalog.tsv beside this file. The tests and the start
// (README) run it in their own process; `main` runs it alone.
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;

import javax.imageio.ImageIO;

public class StubServer {
    /** The port of theme_server_url and stats_server_url in res/values. */
    public static final int PORT = 18765;
    /** The stats version that the app reports with (stats_version in res/values). */
    static final int STATS_VERSION = 1;

    private static HttpServer server;
    private static final List<byte[]> received = Collections.synchronizedList(new ArrayList<byte[]>());

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("stub server on http://127.0.0.1:" + PORT + "/");
    }

    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        // id, package, type, lists, colour
        List<String[]> catalog = new ArrayList<String[]>();
        for (String line : Files.readAllLines(Paths.get("stubs/server/stub/catalog.tsv"))) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                catalog.add(line.split("\t"));
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/themes", exchange -> listPage(exchange, catalog));
        server.createContext("/cover/", exchange -> cover(exchange, catalog));
        server.createContext("/stats", StubServer::stats);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
    }

    public static synchronized void stop() {
        server.stop(0);
        server = null;
    }

    /** The bodies of the stats packets that passed the check, in the order they came. */
    public static List<byte[]> received() {
        return received;
    }

    /** GET /themes?list=NAME&offset=N&count=N: the page's items and whether more follow. */
    private static void listPage(HttpExchange exchange, List<String[]> catalog) throws IOException {
        Map<String, String> query = new HashMap<String, String>();
        for (String pair : exchange.getRequestURI().getQuery().split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? kv[1] : "");
        }
        List<String[]> themes = new ArrayList<String[]>();
        for (String[] theme : catalog) {
            if (Arrays.asList(theme[3].split(",")).contains(query.get("list"))) {
                themes.add(theme);
            }
        }
        int offset = Integer.parseInt(query.get("offset"));
        int end = Math.min(themes.size(), offset + Integer.parseInt(query.get("count")));
        StringBuilder items = new StringBuilder();
        for (int i = offset; i < end; i++) {
            String[] theme = themes.get(i);
            items.append(items.length() > 0 ? "," : "").append(String.format(
                    "{\"id\":\"%s\",\"package\":\"%s\",\"type\":%s,\"image_url\":\"http://%s/cover/%s.png\"}",
                    theme[0], theme[1], theme[2], exchange.getRequestHeaders().getFirst("Host"), theme[0]));
        }
        String page = "{\"has_more\":" + (end < themes.size()) + ",\"items\":[" + items + "]}";
        answer(exchange, 200, "application/json", page.getBytes(StandardCharsets.UTF_8));
    }

    /** GET /cover/ID.png: a 3:4 PNG in the theme's colour. */
    private static void cover(HttpExchange exchange, List<String[]> catalog) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String id = path.substring("/cover/".length(), path.length() - ".png".length());
        for (String[] theme : catalog) {
            if (theme[0].equals(id)) {
                BufferedImage image = new BufferedImage(90, 120, BufferedImage.TYPE_INT_RGB);
                java.awt.Graphics g = image.getGraphics();
                g.setColor(Color.decode(theme[4]));
                g.fillRect(0, 0, 90, 120);
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(image, "png", png);
                answer(exchange, 200, "image/png", png.toByteArray());
                return;
            }
        }
        answer(exchange, 404, "text/plain", new byte[0]);
    }

    /**
     * POST /stats: a packet as DataParseHandler.wrapPacket writes it, big-endian: short length of
     * the whole packet, byte format 1, int version, short algorithm 2, int CRC32 of the body, body.
     */
    private static void stats(HttpExchange exchange) throws IOException {
        byte[] packet = exchange.getRequestBody().readAllBytes();
        ByteBuffer header = ByteBuffer.wrap(packet);
        boolean valid = packet.length >= 13 && header.getShort() == packet.length && header.get() == 1
                && header.getInt() == STATS_VERSION && header.getShort() == 2;
        byte[] body = Arrays.copyOfRange(packet, Math.min(13, packet.length), packet.length);
        CRC32 crc = new CRC32();
        crc.update(body);
        if (valid && header.getInt() == (int) crc.getValue()) {
            received.add(body);
            System.out.println("stats: packet accepted, body " + body.length + " bytes");
            answer(exchange, 200, "text/plain", new byte[0]);
        } else {
            System.out.println("stats: packet refused, " + packet.length + " bytes");
            answer(exchange, 400, "text/plain", new byte[0]);
        }
    }

    private static void answer(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
