// Stand-in for the app's web server (the update check and the exchange rates), which cannot be had
// here: a small HTTP server on 127.0.0.1 that answers each GET with the JSON of its path's route, or 404.
// Run alone: java server.StandInServer VERSION_CODE VERSION_NAME
package server;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

public class StandInServer implements Closeable {

    /** The port that the app's server address (R.string.update_server_url) names. */
    public static final int PORT = 8765;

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

    private final ServerSocket socket;
    private final Map<String, Supplier<String>> routes = new ConcurrentHashMap<>();

    public StandInServer(int port) throws IOException {
        socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this::serve, "stand-in server");
        thread.setDaemon(true);
        thread.start();
    }

    /** Answers GET path with the JSON that body gives at the time of the request. */
    private StandInServer route(String path, Supplier<String> body) {
        routes.put(path, body);
        return this;
    }

    /** The update check: the newest version this server offers. */
    public StandInServer update(int versionCode, String versionName) {
        return route("/update", () -> "{\"versionCode\":" + versionCode + ",\"versionName\":\"" + versionName + "\"}");
    }

    /**
     * The exchange rates: /latest/XXX answers each currency of the table per one XXX (the base the
     * request names), with today's date.
     */
    public StandInServer rates() {
        for (String base : PER_USD.keySet()) {
            route("/latest/" + base, () -> {
                StringBuilder rates = new StringBuilder();
                PER_USD.forEach((code, value) -> rates.append(rates.length() == 0 ? "" : ",")
                        .append('"').append(code).append("\":").append(value / PER_USD.get(base)));
                return "{\"base\":\"" + base + "\",\"date\":\"" + LocalDate.now() + "\",\"rates\":{" + rates + "}}";
            });
        }
        return this;
    }

    private void serve() {
        while (!socket.isClosed()) {
            try (Socket client = socket.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
                String[] request = String.valueOf(in.readLine()).split(" ");
                for (String header = in.readLine(); header != null && !header.isEmpty(); header = in.readLine()) {
                    // headers are not needed
                }
                Supplier<String> route = request.length > 1 ? routes.get(request[1].split("\\?")[0]) : null;
                byte[] body = (route == null ? "{}" : route.get()).getBytes(StandardCharsets.UTF_8);
                OutputStream out = client.getOutputStream();
                out.write(("HTTP/1.1 " + (route == null ? "404 Not Found" : "200 OK") + "\r\nContent-Type: application/json\r\n"
                        + "Content-Length: " + body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                out.write(body);
                out.flush();
            } catch (IOException e) {
                // a failed or closed connection ends only that request
            }
        }
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }

    public static void main(String[] args) throws Exception {
        new StandInServer(PORT).update(Integer.parseInt(args[0]), args[1]).rates();
        Thread.currentThread().join();
    }
}
