/*
 * Stand-in for the ElteNix collector (the analytics server is not rebuilt): an HTTP server on this
 * machine, at the URL that the manifest gives the SDK, that records each body it receives.
 */
package com.eltenix.collector;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Collector {
    private static Collector running;

    public final List<String> received = new CopyOnWriteArrayList<String>();

    /** Starts the collector at the URL, once a process; later calls return the running one. */
    public static synchronized Collector start(String url) throws IOException {
        if (running == null) {
            URL at = new URL(url);
            final Collector collector = new Collector();
            HttpServer server = HttpServer.create(new InetSocketAddress(at.getHost(), at.getPort()), 0);
            server.createContext(at.getPath(), exchange -> {
                collector.received.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                exchange.sendResponseHeaders(200, -1);
                exchange.close();
            });
            server.start();
            running = collector;
        }
        return running;
    }
}
