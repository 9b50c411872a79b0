package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the resource server the sticker store downloads from (the real one cannot be had):
 * a static-file server on loopback serving a folder (stubs/server/files: the group list
 * groups.json, banners, thumbnails, sticker pictures). A request for "&lt;folder&gt;.zip" where
 * that folder exists is answered with the folder's files zipped, so each pack is served from the
 * same pictures as its thumbnails. The app finds it through StickerGroupLoader.serverUrl.
 */
public class ResourceServer {
    public static final File FILES = new File("stubs/server/files");

    private final HttpServer server;

    private ResourceServer(HttpServer server) {
        this.server = server;
    }

    /** Serves root on a free loopback port. */
    public static ResourceServer start(final File root) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath().substring(1);
                File file = new File(root, path);
                File folder = new File(root, path.replaceAll("\\.zip$", ""));
                byte[] body = null;
                if (file.isFile()) {
                    body = Files.readAllBytes(file.toPath());
                } else if (path.endsWith(".zip") && folder.isDirectory()) {
                    body = zip(folder);
                }
                exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    if (body != null) {
                        out.write(body);
                    }
                }
            }
        });
        server.start();
        return new ResourceServer(server);
    }

    private static byte[] zip(File folder) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            String[] names = folder.list();
            Arrays.sort(names);
            for (String name : names) {
                out.putNextEntry(new ZipEntry(name));
                out.write(Files.readAllBytes(new File(folder, name).toPath()));
                out.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    /** The base address to give the app's setting. */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }
}
