// Stand-in for the app's web server, which cannot be had here: a small HTTP server on this machine,
// one handler per path. /latest?base=XXX answers exchange rates from its own table, each relative to
// the base currency, with today's date.
// Run: java -cp target/classes standin.StandInServer [port]
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.Map;

public class StandInServer {
    /** The port the app's string resources name. */
    public static final int PORT = 18080;

    /** Units of each currency for one US dollar. */
    static final Map<String, Double> PER_USD = new LinkedHashMap<>();

    static {
        String[] codes = {"USD", "CNY", "EUR", "JPY", "GBP", "KRW", "AUD", "CAD", "TWD", "HKD", "AED", "INR",
                "THB", "CHF", "SGD"};
        double[] values = {1, 7.12, 0.92, 151.5, 0.79, 1370, 1.52, 1.37, 32.3, 7.82, 3.6725, 83.4, 36.1,
                0.9, 1.35};
        for (int i = 0; i < codes.length; i++) {
            PER_USD.put(codes[i], values[i]);
        }
    }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/latest", StandInServer::latest);
        server.start();
        return server;
    }

    /** Rates for the base currency named by the query's base (USD when none). */
    static void latest(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        String base = query != null && query.matches("(.*&)?base=[A-Z]{3}(&.*)?")
                ? query.replaceAll(".*base=([A-Z]{3}).*", "$1") : "USD";
        if (!PER_USD.containsKey(base)) {
            send(exchange, 400, "{\"error\":\"unknown base " + base + "\"}");
            return;
        }
        StringBuilder rates = new StringBuilder();
        for (Map.Entry<String, Double> entry : PER_USD.entrySet()) {
            rates.append(rates.length() == 0 ? "" : ",").append('"').append(entry.getKey()).append("\":")
                    .append(entry.getValue() / PER_USD.get(base));
        }
        send(exchange, 200, "{\"base\":\"" + base + "\",\"date\":\"" + LocalDate.now() + "\",\"rates\":{"
                + rates + "}}");
    }

    static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
        System.out.println("Stand-in server on http://127.0.0.1:" + (args.length > 0 ? args[0] : PORT));
    }
}
