package receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import tools.soft.potraitmodecamera.aaaaaaa.activities.SplashActivity;

/**
 * Registered by the splash screen between onResume and onPause; every connectivity change makes
 * it refresh its app list.
 */
public class ConnectivityReceiver extends BroadcastReceiver {
    private final SplashActivity activity;

    public ConnectivityReceiver(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any connectivity change triggers a refresh, including a lost connection.
        activity.refresh();
    }
}
