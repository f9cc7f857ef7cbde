// Stand-in for the servers that the app talks to: the game's server (the LOGIN_THREE check, the
// game server's login with its product list, the step, device and role reports) and the pay
// plug-in's billing server. They can't be had here, so this small HTTP program answers from the
// values it is sent, on this machine's loopback address. It never answers that a payment is paid.
// Run alone: java -cp target/classes servers.Servers
package servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Imitates the remote servers as one HTTP server on the loopback address, whose single handler
 * sends each request to answer by its path and then closes the exchange in a finally block. The
 * loginthree check turns a non-blank memberid and token into a userid, and builds its URLs from
 * the request's Host header. The game-login path echoes back its captured platform, gid and sid,
 * the platformuserid and a fixed product list. Report paths are decoded, printed and kept in
 * reports. /pay reads a form body and answers with a form that echoes appId, mhtOrderNo and
 * payChannelType.
 */
public class Servers {
    /** The port that the manifest's addresses name. */
    public static final int PORT = 18765;
    /** Each report received, as its path and query. */
    public static final List<String> reports = Collections.synchronizedList(new ArrayList<String>());
    private static final Pattern GAME_LOGIN = Pattern.compile("/index.php/p(\\w+)/login/pid/(\\w+)/gid/(\\w+)/sid/(\\w+)/o_system/android");
    private static final String[][] PRODUCTS = {{"1001", "60元宝", "6", "10"}, {"1002", "300元宝", "30", "10"}, {"1003", "980元宝", "98", "10"}};

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("servers' stand-in listening on port " + PORT);
    }

    public static HttpServer start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    answer(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        Map<String, String> params = parse(query);
        Matcher gameLogin = GAME_LOGIN.matcher(path);
        if (path.equals("/index.php/loginthree")) {
            String memberId = params.getOrDefault("memberid", "");
            String token = params.getOrDefault("token", "");
            String userId = memberId.isEmpty() || token.isEmpty() ? "" : "dj" + memberId;
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/index.php/";
            send(exchange, 200, "{\"userid\":" + quote(userId) + ",\"serverlisturl\":" + quote(base + "serverlist")
                    + ",\"userinfourl\":" + quote(base + "userinfo?userid=" + userId) + "}");
        } else if (gameLogin.matches()) {
            String userId = params.getOrDefault("platformuserid", "").trim();
            if (userId.isEmpty()) {
                send(exchange, 200, "{\"error\":\"platformuserid is blank\"}");
                return;
            }
            StringBuilder products = new StringBuilder();
            for (String[] product : PRODUCTS) {
                products.append(products.length() == 0 ? "" : ",").append("{\"id\":").append(quote(product[0]))
                        .append(",\"name\":").append(quote(product[1])).append(",\"amount\":").append(quote(product[2]))
                        .append(",\"rate\":").append(quote(product[3])).append("}");
            }
            send(exchange, 200, "{\"platform\":" + quote(gameLogin.group(1)) + ",\"gid\":" + quote(gameLogin.group(3))
                    + ",\"sid\":" + quote(gameLogin.group(4)) + ",\"platformuserid\":" + quote(userId)
                    + ",\"products\":[" + products + "]}");
        } else if (path.startsWith("/index.php/report/")) {
            String report = path + "?" + URLDecoder.decode(query == null ? "" : query, StandardCharsets.UTF_8);
            reports.add(report);
            System.out.println("report: " + report);
            send(exchange, 200, "{\"status\":\"ok\"}");
        } else if (path.equals("/pay")) {
            send(exchange, 200, pay(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))));
        } else {
            send(exchange, 404, "{\"error\":\"not found\"}");
        }
    }

    private static String pay(Map<String, String> request) {
        Map<String, String> answer = new LinkedHashMap<String, String>();
        if (!"B001".equals(request.get("funcode"))) {
            answer.put("status", "02");
            answer.put("errorCode", "PE002");
            answer.put("respMsg", "unknown funcode " + request.get("funcode"));
            return form(answer);
        }
        for (String field : new String[]{"appId", "mhtOrderNo", "payChannelType"}) {
            if (request.getOrDefault(field, "").isEmpty()) {
                answer.put("status", "01");
                answer.put("errorCode", "PE001");
                answer.put("respMsg", "missing " + field);
                return form(answer);
            }
            answer.put(field, request.get(field));
        }
        answer.put("status", "00");
        answer.put("payVoucher", UUID.randomUUID().toString().replace("-", ""));
        return form(answer);
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> fields = new LinkedHashMap<String, String>();
        if (form != null) {
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    fields.putIfAbsent(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return fields;
    }

    private static String form(Map<String, String> fields) {
        StringBuilder out = new StringBuilder();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            out.append(out.length() == 0 ? "" : "&").append(field.getKey()).append('=')
                    .append(URLEncoder.encode(field.getValue(), StandardCharsets.UTF_8));
        }
        return out.toString();
    }

    private static String quote(String value) {
        return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
