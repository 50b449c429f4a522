/*
 * Runs one update check per start command on its own thread, then stops itself. The check loads
 * the last check time from the "main_parameter" preferences into AppSettings and returns early
 * while isUpdateDue says no. Otherwise it records the new time, downloads a JSON body and compares
 * its versionCode with the installed version code.
 */
package com.example.simplecalculate.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.widget.Toast;

import androidx.core.content.pm.PackageInfoCompat;

import com.example.simplecalculate.R;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import settings.AppSettings;
import timber.log.Timber;

/**
 * Asks the update server (R.string.update_server_url) for the newest version and tells the user
 * when it is newer than the installed one. The time of the check is kept, so that
 * AppSettings.isUpdateDue stays false until the next check is due.
 */
public class UpdateService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not offered; the service is only started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        new Thread(() -> {
            check();
            // stopSelf with this start's id stops the service only if no later start has arrived.
            stopSelf(startId);
        }, "update check").start();
        // START_NOT_STICKY: a service killed during a check is not restarted.
        return START_NOT_STICKY;
    }

    private void check() {
        SharedPreferences prefs = getSharedPreferences("main_parameter", Context.MODE_PRIVATE);
        AppSettings.updateCheckTime = prefs.getLong("updateCheckTime", 0);
        if (!AppSettings.isUpdateDue()) {
            return;
        }
        // The time is saved before the request, so a failed or timed-out request still counts as a
        // check.
        AppSettings.updateCheckTime = System.currentTimeMillis();
        prefs.edit().putLong("updateCheckTime", AppSettings.updateCheckTime).apply();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(getString(R.string.update_server_url)).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[1024];
                // read returns -1 at the end of the stream, which ends the loop.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
            }
            JSONObject latest = new JSONObject(body.toString("UTF-8"));
            long installed = PackageInfoCompat.getLongVersionCode(getPackageManager().getPackageInfo(getPackageName(), 0));
            // A missing versionCode throws JSONException and ends in the log below; optString
            // gives "" for a missing versionName.
            if (latest.getLong("versionCode") > installed) {
                String message = getString(R.string.update_available, latest.optString("versionName"));
                // The toast is posted to the main looper because this code runs on the worker
                // thread.
                new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show());
            }
        } catch (Exception e) {
            Timber.e(e, "检查更新出现错误");
        }
    }
}
