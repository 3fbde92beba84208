// Stand-in for the platform's session-check server (not rebuilt): an HTTP server on 127.0.0.1 that
// recomputes the request's signature, HMAC-SHA1 of the query before "&signature=" under its key,
// and answers {"errcode":200} when it matches, {"errcode":1525} when it doesn't.
package sessioncheck;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SessionCheckServer {
    public static final String PATH = "/api/biz/service/verifySession.do";

    /** Starts the server on a free port; the setting points at url(server). */
    public static HttpServer start(String key) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(PATH, exchange -> answer(exchange, key));
        server.start();
        return server;
    }

    public static String url(HttpServer server) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PATH + "?";
    }

    private static void answer(HttpExchange exchange, String key) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        int at = query == null ? -1 : query.indexOf("&signature=");
        boolean signed = at >= 0 && query.substring(at + "&signature=".length()).equals(sign(query.substring(0, at), key));
        byte[] body = ("{\"errcode\":" + (signed ? 200 : 1525) + "}").getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String sign(String text, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return String.format("%040x", new BigInteger(1, mac.doFinal(text.getBytes(StandardCharsets.UTF_8))));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
