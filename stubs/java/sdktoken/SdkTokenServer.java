/*
 * Stand-in for the sdktoken platform, the plugin maker's licence server: a small HTTP server on this
 * machine that refuses every request with {"status":false,"msg":...}. It always refuses: no key,
 * setting, date or argument makes it accept.
 * Start: java -cp target/classes sdktoken.SdkTokenServer [port]  (none or 0: any free port)
 */
package sdktoken;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class SdkTokenServer {
    private static final byte[] REFUSAL = "{\"status\":false,\"msg\":\"app is not registered on the sdktoken platform\"}"
            .getBytes(StandardCharsets.UTF_8);

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            exchange.getRequestBody().readAllBytes();
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, REFUSAL.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(REFUSAL);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("http://localhost:" + server.getAddress().getPort());
    }
}
