/*
 * Runs the app's splash screen: on creation it asks for storage and camera permissions on Android
 * 6.0 and later, binds its views and shows either the content panel or the no-connection panel
 * depending on network availability. refresh(), run from the refresh button and public for other
 * callers, does the loading: online it registers the app name once, requests two promoted-app
 * lists from encrypted URLs through AppListClient and loads a native ad, while offline it rebuilds
 * the list from JSON cached in AppPrefs. List results come back through onAppListLoaded and are
 * drawn by showAppList into a three-column grid. onResume loads an interstitial and registers a
 * connectivity receiver that onPause unregisters, and the start buttons open SplashActivity2 for a
 * result, closing this screen when that result is OK.
 */
package tools.soft.potraitmodecamera.aaaaaaa.activities;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import adapter.AppListAdapter;
import crypto.StringCipher;
import model.AppItem;
import network.AppListClient;
import receiver.ConnectivityReceiver;
import tools.soft.potraitmodecamera.R;
import utils.AppPrefs;
import utils.AppRegisterTask;

/**
 * Receives list results as an AppListListener and handles the privacy and start buttons through
 * its own onClick.
 */
public class SplashActivity extends AppCompatActivity implements AppListClient.AppListListener, View.OnClickListener {
    ImageView btnRefresh;
    /**
     * Replaced on every onResume and set back to null by its listener after the ad closes or fails
     * to load.
     */
    private InterstitialAd interstitialAd;
    private AppListClient appListClient;
    private RecyclerView rvAppList;
    private AppListAdapter appListAdapter;
    /**
     * Built in onCreate and handed to the RecyclerView only when showAppList creates the adapter,
     * so it must exist before any list result arrives.
     */
    private GridLayoutManager layoutManager;
    private LinearLayout llStart,llStart2,llPrivacyPolicy;
    /**
     * llData and llNoInternet are always switched as a pair, with llMain's background changed to
     * match, so only one panel is visible at a time.
     */
    LinearLayout llData, llMain;
    RelativeLayout llNoInternet;
    /**
     * A new receiver is created and registered in each onResume and unregistered in onPause, so
     * registrations never pile up across pause and resume.
     */
    private ConnectivityReceiver connectivityReceiver;

    /**
     * Returns true when the permission is already granted or the device is below Android 6.0;
     * otherwise it adds the permission to the list and returns whether a rationale should be
     * shown. For example, CAMERA that has never been asked for is added and returns false, so the
     * caller records "Camera".
     */
    private boolean requestPermissionOrRationale(List<String> not_granted_permissions, String permission_name) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(permission_name) != PackageManager.PERMISSION_GRANTED) {
            not_granted_permissions.add(permission_name);
            return shouldShowRequestPermissionRationale(permission_name);
        } else return true;
    }

    /**
     * Sets the starting panel from network availability only; later changes come from refresh()
     * and showAppList, not from here.
     */
    private void bindViews() {
        rvAppList = findViewById(R.id.rvAppList);
        llMain = findViewById(R.id.ll_mainn);
        llData = findViewById(R.id.ll_data);
        llNoInternet = findViewById(R.id.ll_no_internet);
        btnRefresh = findViewById(R.id.btn_refresh);
        if (AppPrefs.isNetworkAvailable(this)) {
            llData.setVisibility(View.VISIBLE);
            llNoInternet.setVisibility(View.GONE);
            llMain.setBackgroundResource(R.mipmap.s_splash_activity_bg);
        } else {
            llData.setVisibility(View.GONE);
            llNoInternet.setVisibility(View.VISIBLE);
            llMain.setBackgroundResource(R.mipmap.s_no_internet_bg);
        }
        llPrivacyPolicy = findViewById(R.id.llPrivacyPolicy);
        llPrivacyPolicy.setOnClickListener(this);
        llStart = findViewById(R.id.llStart);
        llStart2 = findViewById(R.id.llStart_2);
        llStart.setOnClickListener(this);
        llStart2.setOnClickListener(this);
        // The refresh button repeats the whole load in refresh(), including the offline fallback
        // to cached JSON.
        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });

    }

    /**
     * Collects every missing permission among storage read, storage write and camera and asks for
     * all of them in one system dialog.
     */
    private void requestNeededPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> denied = new ArrayList<>();
            List<String> asking = new ArrayList<>();
            if (!requestPermissionOrRationale(asking,
                    Manifest.permission.READ_EXTERNAL_STORAGE))
                denied.add("Read Storage");
            if (!requestPermissionOrRationale(asking,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE))
                denied.add("Write Storage");
            if (!requestPermissionOrRationale(asking,
                    Manifest.permission.CAMERA))
                denied.add("Camera");
            // Request code 111 is the case handled in onRequestPermissionsResult; no dialog
            // appears when all three are already granted.
            if (asking.size() > 0)
                requestPermissions(asking.toArray(new String[asking.size()]), 111);
        }
    }

    /**
     * Each call builds a new InterstitialAd and starts loading it, replacing any earlier instance
     * held in the field.
     */
    private void loadInterstitialAd(Context context) {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getResources().getString(R.string.admob_interstitial));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Clearing the field after the ad closes means it is not shown a second time; the
                // next onResume loads a fresh one.
                interstitialAd = null;
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                interstitialAd = null;
                Log.i("dsityadmobintr", "onAdFailedToLoad: " + i);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                Log.i("dsityadmobintr", "onAdLeftApplication: ");
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
    }



    /**
     * Maps each native ad asset to its view in the small ad layout, fills text and images, and
     * hides views whose asset is missing.
     */
    private void populateNativeAd(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        VideoController vc = nativeAd.getVideoController();

        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });
        MediaView mediaView = adView.findViewById(R.id.ad_media);
        ImageView imageView = adView.findViewById(R.id.ad_image);
        // When vc.hasVideoContent() is false, the first image is shown in place of the media view.
        if (vc.hasVideoContent()) {
            adView.setMediaView(mediaView);
            imageView.setVisibility(ImageView.GONE);
        } else {
            adView.setImageView(imageView);
            mediaView.setVisibility(MediaView.GONE);
            // With no video, this relies on the ad carrying at least one image, since the first
            // entry of getImages() is read directly.
            imageView.setImageDrawable(nativeAd.getImages().get(0).getDrawable());
        }


        // These asset views must be registered before setNativeAd below, which binds the ad to the
        // views set up here.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));


        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());


        //icon
        if (nativeAd.getIcon() == null) {
            // GONE removes the icon slot entirely so the headline can take its space.
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        //price
        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.INVISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }
        //store
        if (nativeAd.getStore() == null)
            adView.getStoreView().setVisibility(View.INVISIBLE);
        else {
            adView.getStoreView().setVisibility(View.INVISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }
        //rating
        if (nativeAd.getStarRating() == null) {
            // INVISIBLE keeps the rating bar's space so the layout does not shift when an ad has
            // no rating.
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        //advertiser
        if (nativeAd.getAdvertiser() == null)
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // Called last, after every asset view has been registered and filled.
        adView.setNativeAd(nativeAd);
    }

    /**
     * The flag picks which of the two encrypted URLs to request and is passed on to loadAppList,
     * so onAppListLoaded can tell the two lists apart.
     */
    private void fetchAppList(boolean second) {
        String appListUrl;
        if (second)
            appListUrl = StringCipher.decrypt("5D85C44094C66318189992FC261D41E8473B7E44BAC1582860B4197069E448CE");
        else
            appListUrl = StringCipher.decrypt("5D85C44094C66318189992FC261D41E8F8FF15599000B9B3636E9250CD48F60E");
        appListClient.loadAppList(this, appListUrl, second);
    }

    /**
     * Starts the registration task with the app's name only while AppPrefs has no "token" key.
     */
    private void registerAppName() {
        if (!AppPrefs.contains(this, "token")) {
            AppRegisterTask appRegisterTask = new AppRegisterTask(this);
            appRegisterTask.execute(getResources().getString(R.string.app_name));
        }
    }

    /**
     * Acts only while no adapter exists, so once a non-empty list is shown later calls leave it
     * unchanged. An empty list switches to the no-connection panel and leaves the adapter null, so
     * a later non-empty list can still be shown.
     */
    private void showAppList(ArrayList<AppItem> appItemArrayList) {
        if (appListAdapter == null) {
            if (appItemArrayList.size() > 0) {
                llData.setVisibility(View.VISIBLE);
                rvAppList.setVisibility(View.VISIBLE);
                llNoInternet.setVisibility(View.GONE);
                llMain.setBackgroundResource(R.mipmap.s_splash_activity_bg);
                appListAdapter = new AppListAdapter(this, appItemArrayList);
                rvAppList.setLayoutManager(layoutManager);
                rvAppList.setAdapter(appListAdapter);
            } else {
                llData.setVisibility(View.GONE);
                llNoInternet.setVisibility(View.VISIBLE);
                llMain.setBackgroundResource(R.mipmap.s_no_internet_bg);
            }
        }
    }

    private void showInterstitialAd() {
        // The listener sets interstitialAd to null after a failed load and in onAdClosed, so
        // the null check is required here.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    /**
     * Offline fallback: reads the "splash_json" string saved in AppPrefs and shows its "data"
     * array as the app list.
     */
    private void loadCachedSplashJson() {
        String s = AppPrefs.getString(this, "splash_json");
        if (!TextUtils.isEmpty(s)) {
            try {
                JSONObject jsonObject = new JSONObject(s);
                // The stored links are overwritten only by non-empty values, so an empty field
                // keeps whatever AppPrefs already holds.
                if (jsonObject.optString("ac_link") != null && !TextUtils.isEmpty(jsonObject.optString("ac_link")))
                    AppPrefs.acLink = jsonObject.optString("ac_link");
                if (jsonObject.optString("privacy_link") != null && !TextUtils.isEmpty(jsonObject.optString("privacy_link")))
                    AppPrefs.privacyLink = jsonObject.optString("privacy_link");
                // A missing "data" key throws JSONException, which is caught below, so nothing is
                // shown and the panels stay as they were.
                JSONArray dataArray = jsonObject.getJSONArray("data");
                // An empty array becomes an empty list, which makes showAppList display the
                // no-connection panel.
                if (dataArray.length() != 0) {
                    AppPrefs.appList = appListClient.parseAppList(dataArray);
                } else {
                    AppPrefs.appList = new ArrayList<>();
                }
                showAppList(AppPrefs.appList);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void refresh() {
        if (AppPrefs.isNetworkAvailable(this)) {
            registerAppName();
            fetchAppList(false);
            loadNativeAd(findViewById(R.id.cv_native_ad), findViewById(R.id.native_ad_container));
            // A list already held in AppPrefs from an earlier load is shown at once without
            // waiting for the network.
            if (AppPrefs.appList.size() > 0)
                showAppList(AppPrefs.appList);
            else
                fetchAppList(false);
            // The second list is requested only while it is still empty, so it is fetched at most
            // until one non-empty result arrives.
            if (AppPrefs.secondAppList.size() <= 0)
                fetchAppList(true);
        } else {
            // Offline, the screen relies entirely on the cached JSON; with nothing cached it stays
            // on whatever panel bindViews chose.
            loadCachedSplashJson();
        }
    }


    /**
     * The card stays as it is until the loader reports: it is shown on load and hidden on failure,
     * and the ad view itself goes into the given container.
     */
    public void loadNativeAd(final CardView cardView, final LinearLayout linearLayout) {

        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.admob_native));

        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {

            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                try {
                    UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.s_ad_unit_admob_small, null);
                    populateNativeAd(ad, adView);
                    // Clearing the container first keeps repeated refreshes from stacking several
                    // ad views.
                    linearLayout.removeAllViews();
                    linearLayout.addView(adView);
                } catch (Exception ignored) {

                }
            }
        });

        // Default video options are attached so video native ads can be served.
        VideoOptions videoOptions = new VideoOptions.Builder().build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();

        builder.withNativeAdOptions(adOptions);

        AdListener adListener = new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                cardView.setVisibility(View.GONE);
                Log.i("dsityadmobnative", "onAdFailedToLoad: " + i);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // The card is made visible once the ad has loaded.
                cardView.setVisibility(View.VISIBLE);
            }
        };

        builder.withAdListener(adListener);

        AdLoader adLoader = builder.build();

        adLoader.loadAd(new AdRequest.Builder().build());

    }

    @Override
    public void onAppListLoaded(ArrayList<AppItem> appItemArrayList, boolean second) {
        if (second) {
            AppPrefs.secondAppList = appItemArrayList != null ? appItemArrayList : new ArrayList<AppItem>();
        } else {
            AppPrefs.appList = appItemArrayList != null ? appItemArrayList : new ArrayList<AppItem>();
            showAppList(AppPrefs.appList);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1010 is the request code used when the start buttons open SplashActivity2, so an OK
        // result from that screen closes this one.
        if (resultCode == Activity.RESULT_OK && requestCode == 1010)
            finish();
    }

    @Override
    public void onBackPressed() {
        // Back navigation is ignored on this screen.
    }

    @Override
    public void onClick(View view) {
        // Both start buttons share one case and do the same thing.
        switch (view.getId()) {
            case R.id.llPrivacyPolicy:
                startActivity(new Intent(this, WebActivity.class));
                break;
            case R.id.llStart:
            case R.id.llStart_2:
                // The interstitial is shown right after starting SplashActivity2, so it appears
                // above that screen when it has finished loading.
                startActivityForResult(new Intent(this, SplashActivity2.class), 1010);
                showInterstitialAd();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Permissions are requested before the views are bound, so the system dialog can appear
        // over the splash layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.s_activity_splash);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            requestNeededPermissions();
        // The client must exist before anything can call refresh(), since fetchAppList uses it
        // with no null check.
        appListClient = new AppListClient();
        bindViews();
        // A vertical grid with 3 columns; nine items fill three rows.
        layoutManager = new GridLayoutManager(this, 3, LinearLayoutManager.VERTICAL, false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume; unregistering a receiver that was never
        // registered would throw.
        unregisterReceiver(connectivityReceiver);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 111:
                Map<String, Integer> per = new HashMap<>();
                per.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                per.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                per.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                for (int i = 0; i < permissions.length; i++)
                    per.put(permissions[i], grantResults[i]);
                if ((per.get(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        || per.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        || per.get(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
                        && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Toast.makeText(getApplicationContext(),
                            "My App cannot run without Storage & Microphone Permissions." +
                                    "\nRelaunch My App or allow permissions in Applications Settings",
                            Toast.LENGTH_LONG).show();
                    finish();
                }
                break;
            default:
                // Other request codes go to the default handling.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here gives a fresh interstitial each time the screen returns to the foreground,
        // including after SplashActivity2 comes back.
        loadInterstitialAd(this);
        connectivityReceiver = new ConnectivityReceiver(this);
        // Listens for the system connectivity-change broadcast, with this activity passed to the
        // receiver.
        registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
