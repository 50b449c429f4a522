/*
 * Opens address, reads the whole response body into one string and hands it to the handler's
 * thread as message what 1, with the text as obj. address is static and must be set before run is
 * called. The handler decides which thread receives the result. run does blocking network I/O, so
 * its caller has to run it off the main thread, where Android refuses network access.
 */
package net;

import android.os.Handler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import timber.log.Timber;

/**
 * Fetches the exchange-rate JSON ("date", and "rates" by currency code) and posts its text to the
 * handler as what 1. On a failure nothing is posted, so the rates in hand stay.
 */
public class RateFetcher implements Runnable {
    /** The server's address, from the string resource exchange_rate_address (set by ConvertActivity). */
    public static String address;
    public final Handler handler;

    public RateFetcher(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
            // Connecting and reading are each bounded to about five seconds, so a stalled server
            // cannot hold the running thread indefinitely.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            StringBuilder body = new StringBuilder();
            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
                // Lines are joined without their breaks, which leaves JSON text intact.
                for (String line; (line = reader.readLine()) != null; ) {
                    body.append(line);
                }
            } finally {
                connection.disconnect();
            }
            handler.sendMessage(handler.obtainMessage(1, body.toString()));
        } catch (IOException e) {
            Timber.e(e, "获取网络汇率出现错误");
        }
    }
}
