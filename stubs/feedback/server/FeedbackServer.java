package feedback.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the feedback web server that the feedback screen and GetFeedBackService post to (its address is the
 * app's system property feedback.server, default http://127.0.0.1:8000). It keeps what it is sent in memory:
 * insertdb_back.php stores a posted message (JSON) and prints it; answer.php stores a reply ({"uid", "content"});
 * reply.php answers {"uid", "time"} with that user's replies newer than time, as [{"content", "time" (ms)}] on one line.
 * Start: java -cp target/classes feedback.server.FeedbackServer [port, default 8000]
 */
public class FeedbackServer {
    private static final String BASE = "/web_feedback_wallpaper/feedback/";

    public final List<String> messages = new ArrayList<String>();
    private final List<String[]> replies = new ArrayList<String[]>();
    private final HttpServer server;

    public FeedbackServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(BASE + "insertdb_back.php", exchange -> {
            String body = body(exchange);
            synchronized (this) {
                messages.add(body);
            }
            System.out.println("feedback: " + body);
            answer(exchange, "ok");
        });
        server.createContext(BASE + "answer.php", exchange -> {
            String body = body(exchange);
            reply(field(body, "uid"), field(body, "content"));
            answer(exchange, "ok");
        });
        server.createContext(BASE + "reply.php", exchange -> {
            String body = body(exchange);
            String uid = field(body, "uid");
            String time = field(body, "time");
            long since = time == null ? 0 : Long.parseLong(time);
            StringBuilder json = new StringBuilder("[");
            synchronized (this) {
                for (String[] reply : replies) {
                    if (reply[0].equals(uid) && Long.parseLong(reply[2]) > since) {
                        json.append(json.length() > 1 ? "," : "").append("{\"content\":").append(quote(reply[1]))
                                .append(",\"time\":").append(reply[2]).append('}');
                    }
                }
            }
            answer(exchange, json.append(']').toString());
        });
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** A reply to the user uid, stamped now. */
    public synchronized void reply(String uid, String content) {
        replies.add(new String[]{uid, content, String.valueOf(System.currentTimeMillis())});
    }

    public void stop() {
        server.stop(0);
    }

    /** A top-level string or number field of a flat JSON object. */
    static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*(\"((?:[^\"\\\\]|\\\\.)*)\"|(-?\\d+))").matcher(json);
        if (!m.find()) {
            return null;
        }
        return m.group(3) != null ? m.group(3) : m.group(2).replace("\\\"", "\"").replace("\\/", "/").replace("\\\\", "\\");
    }

    static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\"";
    }

    private static String body(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void answer(HttpExchange exchange, String text) throws IOException {
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }

    public static void main(String[] args) throws IOException {
        FeedbackServer server = new FeedbackServer(args.length > 0 ? Integer.parseInt(args[0]) : 8000);
        System.out.println("Feedback server on http://127.0.0.1:" + server.port());
    }
}
