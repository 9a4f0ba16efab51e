/*
 * An AsyncTask that POSTs its first argument as the form field app_name to the address decrypted
 * from APP_LIST. It reads the JSON answer with AppListClient.readAll and returns its "token". On
 * the UI thread, a non-empty token is stored in AppPrefs. Any IO or JSON failure is logged and
 * yields null, so nothing is stored.
 */
package utils;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import crypto.StringCipher;
import network.AppListClient;

/**
 * Registers the app name with the app-list server (a POST to the first list's address) and stores
 * the token it hands back under "token", which stops later registrations.
 */
public class AppRegisterTask extends AsyncTask<String, Void, String> {
    // The same sealed address as the splash screen's first app list.
    private static final String APP_LIST = "5D85C44094C66318189992FC261D41E8F8FF15599000B9B3636E9250CD48F60E";

    private final Context context;

    public AppRegisterTask(Context context) {
        // Keeps the application context, so a task that outlives its activity does not hold on to
        // that activity.
        this.context = context.getApplicationContext();
    }

    @Override
    protected String doInBackground(String... appNames) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(StringCipher.decrypt(APP_LIST)).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // POST with output enabled, so the form body written below is sent as the request
            // body.
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                // Only appNames[0] is sent. URL-encoding keeps spaces or & in the name from
                // breaking the form field.
                out.write(("app_name=" + URLEncoder.encode(appNames[0], "UTF-8")).getBytes("UTF-8"));
            }
            // getInputStream sends the request and throws IOException on an error status, which
            // the catch below turns into null.
            try (InputStream in = connection.getInputStream()) {
                // A missing token key makes getString throw JSONException, so the task returns
                // null.
                return new JSONObject(new String(AppListClient.readAll(in), "UTF-8")).getString("token");
            } finally {
                connection.disconnect();
            }
        } catch (IOException | JSONException e) {
            Log.i("AppRegisterTask", "register: " + e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(String token) {
        // Runs on the UI thread. A null or empty token leaves any stored token as it was.
        if (token != null && !token.isEmpty())
            AppPrefs.putString(context, "token", token);
    }
}
