package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Stand-in for the app store's web pages, on loopback. /store/apps/details?id=PACKAGE answers with
 * that package's version, from the versions the server is started with, in the
 * div[itemprop=softwareVersion] that the update check reads; an unknown package gets 404.
 */
public class StoreServer {

    private final HttpServer server;

    public StoreServer(Map<String, String> versions) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/store/apps/details", exchange -> {
            String id = null;
            String query = exchange.getRequestURI().getRawQuery();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                if (pair.startsWith("id=")) {
                    id = URLDecoder.decode(pair.substring(3), "UTF-8");
                }
            }
            String version = versions.get(id);
            String page = version == null ? "<html><body>Not found</body></html>"
                    : "<html><body><div itemprop=\"softwareVersion\">" + version + "</div></body></html>";
            byte[] body = page.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            exchange.sendResponseHeaders(version == null ? 404 : 200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    /**
     * The address before the package name, for the app's "storeUrl" setting.
     */
    public String detailsUrl() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort()
                + "/store/apps/details?id=";
    }

    public void stop() {
        server.stop(0);
    }
}
