// Stand-in for Xiaomi's order-query server, which can't be had here: an HTTP server on this machine that answers
// a queryOrder request with the order's status, WAIT_BUYER_PAY for an order it has no record of.
package com.xiaomi.gamecenter.sdk;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class QueryOrderServer {
    protected final Map<String, String> orderStatus = new HashMap<>();
    private final Map<String, String> lastQuery = new HashMap<>();
    private final HttpServer server;

    public QueryOrderServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/queryOrder.do", this::answer);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/queryOrder.do";
    }

    public synchronized Map<String, String> getLastQuery() {
        return new HashMap<>(lastQuery);
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void answer(HttpExchange exchange) throws IOException {
        lastQuery.clear();
        for (String pair : exchange.getRequestURI().getQuery().split("&")) {
            String[] parts = pair.split("=", 2);
            lastQuery.put(parts[0], parts[1]);
        }
        String status = orderStatus.getOrDefault(lastQuery.get("cpOrderId"), "WAIT_BUYER_PAY");
        byte[] body = ("{\"orderStatus\":\"" + status + "\"}").getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
