// Stand-in for the SDK's own server (svc.adhub.example:8100): answers path P with the file <root>/P, 404 when missing.
package com.games.gp.sdks.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;

public class ServerStandIn {
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private final File root;
    private HttpServer server;

    public ServerStandIn(File root) {
        this.root = root;
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8100), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r);
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        String line = path + "?" + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        requests.add(line);
        System.out.println(line);
        File f = new File(root, path);
        byte[] out = f.isFile() ? Files.readAllBytes(f.toPath()) : new byte[0];
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(f.isFile() ? 200 : 404, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }
}
