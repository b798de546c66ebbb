// Test stand-in for the app's content hosts (official host and two mirrors) and its AI image server.
// It serves stubs/host/data over HTTPS and draws a PNG from the prompt on /ai.
package stubhost;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ContentHost {
    public static final String OFFICIAL = "official-host.example";
    public static final String MIRROR_ONE = "mirror-one.example";
    public static final String MIRROR_TWO = "mirror-two.example";

    private static final Map<String, String> FOLDERS = Map.of(
            OFFICIAL, "official", MIRROR_ONE, "mirror-one", MIRROR_TWO, "mirror-two");

    private final Path data;
    private final HttpsServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Map<String, byte[]> overrides = new ConcurrentHashMap<>();
    private final Set<String> downHosts = ConcurrentHashMap.newKeySet();

    public ContentHost(int port, Path data, Path keyStore) throws Exception {
        System.setProperty("java.awt.headless", "true");
        this.data = data;
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore.toFile())) {
            ks.load(in, "stubhost".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "stubhost".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        // The address the host names resolve to (the hosts file the JVM is given), loopback.
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName(OFFICIAL), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    /** Port 443, data from stubs/host/data, key from target/host.p12 (paths relative to the project root). */
    public static ContentHost start() throws Exception {
        return start(443);
    }

    private static ContentHost shared;

    /** The one host of this JVM, started on first use (tests share it; it stops with the JVM). */
    public static synchronized ContentHost shared() throws Exception {
        if (shared == null) shared = start();
        shared.reset();
        return shared;
    }

    public static ContentHost start(int port) throws Exception {
        ContentHost host = new ContentHost(port, Paths.get("stubs/host/data"), Paths.get("target/host.p12"));
        host.server.start();
        return host;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Answers body for host + path (e.g. "/apps/ianames/settings.json") instead of the file; null removes it. */
    public void serve(String host, String path, byte[] body) {
        if (body == null) overrides.remove(host + path);
        else overrides.put(host + path, body);
    }

    /** The host closes every connection without answering. */
    public void down(String host) {
        downHosts.add(host);
    }

    /** Drops every serve() override and down() host. */
    public void reset() {
        overrides.clear();
        downHosts.clear();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String host = ex.getRequestHeaders().getFirst("Host");
            if (host != null && host.indexOf(':') > 0) host = host.substring(0, host.indexOf(':'));
            if (host == null || downHosts.contains(host)) return; // closed without a response
            String path = ex.getRequestURI().getPath();
            byte[] body = overrides.get(host + path);
            String type = contentType(path);
            if (body == null && path.equals("/ai")) {
                String prompt = query(ex.getRequestURI().getRawQuery(), "prompt");
                if (prompt == null) {
                    send(ex, 400, null, null);
                    return;
                }
                body = drawPng(prompt);
                type = "image/png";
            }
            if (body == null && FOLDERS.containsKey(host)) {
                Path file = data.resolve(FOLDERS.get(host)).resolve(path.substring(1)).normalize();
                if (Files.isDirectory(file)) {
                    file = file.resolve("index.html");
                    type = "text/html; charset=utf-8";
                }
                if (Files.isRegularFile(file)) body = Files.readAllBytes(file);
            }
            send(ex, body == null ? 404 : 200, type, body);
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        if (body != null) ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(code, head || body == null ? -1 : body.length);
        if (!head && body != null) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static String contentType(String path) {
        if (path.endsWith(".json")) return "application/json; charset=utf-8";
        if (path.endsWith(".png")) return "image/png";
        if (path.endsWith(".html")) return "text/html; charset=utf-8";
        return "application/octet-stream";
    }

    private static String query(String raw, String name) {
        if (raw == null) return null;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    /** 256x256 PNG: background and a second colour from the prompt's hash, the prompt written on it. */
    static byte[] drawPng(String prompt) throws IOException {
        int hash = prompt.hashCode();
        Color background = new Color(hash & 0xFFFFFF);
        Color second = new Color(Integer.rotateLeft(hash, 12) & 0xFFFFFF ^ 0x808080);
        BufferedImage image = new BufferedImage(256, 256, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(background);
        g.fillRect(0, 0, 256, 256);
        g.setColor(second);
        g.fillOval(48, 48, 160, 160);
        g.setColor(background.getRed() + background.getGreen() + background.getBlue() > 384 ? Color.BLACK : Color.WHITE);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 14));
        int y = 20;
        for (int i = 0; i < prompt.length() && y < 250; i += 30, y += 18) {
            g.drawString(prompt.substring(i, Math.min(prompt.length(), i + 30)), 8, y);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** Runs alone: java stubhost.ContentHost [port]; stops on Ctrl-C. */
    public static void main(String[] args) throws Exception {
        ContentHost host = start(args.length > 0 ? Integer.parseInt(args[0]) : 443);
        Runtime.getRuntime().addShutdownHook(new Thread(host::stop));
        System.out.println("Content host stand-in on https://127.0.0.1 (Ctrl-C stops)");
    }
}
