package utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;

import model.AppItem;

/**
 * The app-wide preferences and shared state: the splash's app lists and links, the share screen's
 * rate counters, and the text layer that AddTextActivity hands to ColorContrast.
 */
public class AppPrefs {
    private static final String PREFS_NAME = "app_prefs";

    /**
     * Held in memory only; every process starts with these empty until the first app list fills
     * them.
     */
    public static String acLink = "";
    public static String privacyLink = "";
    public static ArrayList<AppItem> appList = new ArrayList<>();
    public static ArrayList<AppItem> secondAppList = new ArrayList<>();

    // Cleared by "Remind later" on the rate dialog, for the rest of the process.
    public static boolean shouldShowRate = true;

    /**
     * Static hand-off between screens; it lives only as long as the process.
     */
    public static Bitmap textBitmap;
    public static int textAlpha = 255;

    /**
     * All keys share one private preferences file.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // False when the service is missing or no network is active.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean contains(Context context, String key) {
        return prefs(context).contains(key);
    }

    public static String getString(Context context, String key) {
        // A missing key reads as empty; use contains to tell a missing key from a stored empty
        // string.
        return prefs(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        // apply writes to disk in the background, but the value reads back at once.
        prefs(context).edit().putString(key, value).apply();
    }

    /**
     * The share screen counts its visits from 1, so a count never stored reads as 1.
     */
    public static int getInt(Context context, String key) {
        return prefs(context).getInt(key, 1);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key) {
        // A missing key reads as false.
        return prefs(context).getBoolean(key, false);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }
}
