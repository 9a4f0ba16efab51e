/*
 * Runs the app-list request on a new thread. It reads the URL as UTF-8 JSON and parses the "data"
 * array into AppItems. For the first list only, it also stores the raw JSON and adopts non-empty
 * ac_link and privacy_link values. The result, or null after an IO or JSON failure, is posted to
 * the main looper and handed to the host. The host is both the Context used for preferences and
 * the listener. readAll is public and is also used by AppRegisterTask.
 */
package network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import model.AppItem;
import utils.AppPrefs;

/**
 * Fetches an app list off the main thread and answers on it. The first list's JSON is cached under
 * "splash_json" for the offline fallback, and its links are kept in AppPrefs.
 */
public class AppListClient {

    public interface AppListListener {
        /** The list is null when the request or its JSON failed. */
        void onAppListLoaded(ArrayList<AppItem> appItemArrayList, boolean second);
    }

    /**
     * Bound to the main looper, so the callback runs on the UI thread whichever thread created
     * this client.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The bounded type lets one argument serve as both the Context for AppPrefs and the listener.
     * The second flag skips caching and link updates, and it is passed back so the host can tell
     * the two answers apart.
     */
    public <T extends Context & AppListListener> void loadAppList(final T host, final String url, final boolean second) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<AppItem> list = null;
                try {
                    String json = readUrl(url);
                    JSONObject jsonObject = new JSONObject(json);
                    list = parseAppList(jsonObject.getJSONArray("data"));
                    if (!second) {
                        // Saved only after parseAppList has succeeded, so the cache never holds
                        // JSON whose data array failed to parse.
                        AppPrefs.putString(host, "splash_json", json);
                        // optString returns an empty string for a missing key, so an absent or
                        // empty link keeps the previous value.
                        if (!jsonObject.optString("ac_link").isEmpty())
                            AppPrefs.acLink = jsonObject.optString("ac_link");
                        if (!jsonObject.optString("privacy_link").isEmpty())
                            AppPrefs.privacyLink = jsonObject.optString("privacy_link");
                    }
                } catch (IOException | JSONException e) {
                    // The failure is logged and list stays null, so the host still gets its
                    // callback, with a null list.
                    Log.i("AppListClient", "loadAppList: " + e);
                }
                // A final copy, so the anonymous Runnable can capture the result.
                final ArrayList<AppItem> result = list;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        host.onAppListLoaded(result, second);
                    }
                });
            }
        }).start();
    }

    public ArrayList<AppItem> parseAppList(JSONArray dataArray) throws JSONException {
        ArrayList<AppItem> list = new ArrayList<>();
        for (int i = 0; i < dataArray.length(); i++) {
            JSONObject app = dataArray.getJSONObject(i);
            // name and link are required, and a missing one throws and fails the whole list. icon
            // is optional and becomes an empty string, which AppListAdapter treats as having no
            // icon.
            list.add(new AppItem(app.getString("name"), app.optString("icon"), app.getString("link")));
        }
        return list;
    }

    static String readUrl(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Ten-second limits on connecting and on each read, so a stalled server ends in an
        // IOException instead of a hung thread.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try (InputStream in = connection.getInputStream()) {
            // For an error status of 400 or above, getInputStream throws IOException, so the
            // caller gets no JSON to parse.
            return new String(readAll(in), "UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Copies the stream in 8 KB chunks until read reports the end of the stream.
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
