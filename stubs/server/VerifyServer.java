package server;

import android.util.Log;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Stand-in for the game's purchase verification server, on this machine at the port of the
 * manifest's VERIFY_URL. It answers 200 to a request that carries a purchaseToken and a productId,
 * 400 otherwise, and logs each request under the tag "VerifyServer".
 */
public class VerifyServer {
    private final HttpServer server;

    private VerifyServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            Map<?, ?> body = new Gson().fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), Map.class);
            boolean valid = body != null && body.get("purchaseToken") != null && body.get("productId") != null;
            Log.i("VerifyServer", body + " -> " + (valid ? 200 : 400));
            exchange.sendResponseHeaders(valid ? 200 : 400, -1);
            exchange.close();
        });
        server.start();
    }

    public static VerifyServer start(int port) throws IOException {
        return new VerifyServer(port);
    }

    public void stop() {
        server.stop(0);
    }
}
