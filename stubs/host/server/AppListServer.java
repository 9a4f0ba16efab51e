package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * STAND-IN for the app-list server, run on 127.0.0.1 by the tests and the start command. It points
 * the app's StringCipher stand-in at itself (system property "applist.server"), then:
 * GET of a file under stubs/data (icons, privacy page) serves that file; GET of any other path (the
 * sealed list addresses) serves the app list, stubs/data/applist.json by default, with "{server}"
 * replaced by its own address; POST "app_name=..." registers the name and answers {"token": ...}.
 */
public class AppListServer {
    public static final File DATA = new File("stubs/data");

    private final HttpServer http;
    private final String address;
    private final List<String> registrations = Collections.synchronizedList(new ArrayList<String>());
    private volatile File appList = new File(DATA, "applist.json");

    public AppListServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        address = "http://127.0.0.1:" + http.getAddress().getPort();
        http.createContext("/", this::handle);
        http.start();
        System.setProperty("applist.server", address);
    }

    /** Serves another app-list file from now on. */
    public void setAppList(File appList) {
        this.appList = appList;
    }

    public List<String> registrations() {
        return registrations;
    }

    public void stop() {
        http.stop(0);
        System.clearProperty("applist.server");
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] body;
        String type = "application/json";
        if ("POST".equals(exchange.getRequestMethod())) {
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            registrations.add(URLDecoder.decode(form.replaceFirst("^app_name=", ""), "UTF-8"));
            body = ("{\"token\": \"" + UUID.randomUUID() + "\"}").getBytes(StandardCharsets.UTF_8);
        } else {
            File file = new File(DATA, exchange.getRequestURI().getPath());
            if (file.isFile()) {
                body = Files.readAllBytes(file.toPath());
                type = file.getName().endsWith(".png") ? "image/png" : "text/html";
            } else {
                body = new String(Files.readAllBytes(appList.toPath()), StandardCharsets.UTF_8)
                        .replace("{server}", address).getBytes(StandardCharsets.UTF_8);
            }
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
