// Stand-in for the app's servers, which are not here: one small server on the JDK's HTTP server.
// It answers the update check (http://update.example/check_update?version=V) and serves the
// download host's files (http://downloads.example/<file>) from a folder. The app reaches it
// through the JVM's http.proxyHost / http.proxyPort settings, so the hosts in the code stay.
// By hand: java -cp target/classes standin.StandInServer <port> <latest version> <new apps: true|false> <folder>
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class StandInServer {
    private final HttpServer server;
    private final String latestVersion;
    private final boolean newApps;
    private final File folder;

    public StandInServer(int port, String latestVersion, boolean newApps, File folder) throws IOException {
        this.latestVersion = latestVersion;
        this.newApps = newApps;
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** Points this JVM's plain HTTP traffic at the server. */
    public StandInServer useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(getPort()));
        return this;
    }

    public void stop() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String path = uri.getPath();
        if (path.equals("/check_update")) {
            String query = uri.getQuery() == null ? "" : uri.getQuery();
            String version = query.startsWith("version=") ? query.substring(8) : "";
            String update = (compareVersions(version, latestVersion) < 0 ? "1" : "0") + (newApps ? "1" : "0");
            send(exchange, 200, ("{\"type\":\"1\",\"update\":\"" + update + "\"}").getBytes(StandardCharsets.UTF_8));
            return;
        }
        File file = new File(folder, path);
        if (file.isFile() && file.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator)) {
            send(exchange, 200, Files.readAllBytes(file.toPath()));
        } else {
            send(exchange, 404, "Not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Compares dotted versions part by part as numbers, "1.9" before "1.10". */
    static int compareVersions(String a, String b) {
        String[] pa = a.split("\\."), pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int na = i < pa.length ? parse(pa[i]) : 0, nb = i < pb.length ? parse(pb[i]) : 0;
            if (na != nb) return Integer.compare(na, nb);
        }
        return 0;
    }

    private static int parse(String part) {
        try {
            return Integer.parseInt(part);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static void main(String[] args) throws IOException {
        StandInServer s = new StandInServer(Integer.parseInt(args[0]), args[1], Boolean.parseBoolean(args[2]), new File(args[3]));
        System.out.println("Stand-in server on 127.0.0.1:" + s.getPort()
                + "; start the app's JVM with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + s.getPort());
    }
}
