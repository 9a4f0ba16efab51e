/*
 * Shows the picture whose path is held in ColorContrast.path and runs a progress bar of about
 * three seconds that ends in a saved message. It lets the user send the picture to another app
 * through one ACTION_SEND intent. onCreate loads a native ad into a card, may schedule a rate
 * prompt, and then wires the views. The prompt's timing comes from a dialog_count and an isRated
 * flag kept through AppPrefs, and the rate dialog's buttons rewrite both. Back and the home icon
 * both restart SplashActivity2 in a fresh task.
 */
package tools.soft.potraitmodecamera;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.io.File;

import utils.AppPrefs;
import tools.soft.potraitmodecamera.aaaaaaa.activities.SplashActivity2;

public class ShareActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView shareImage;
    private ProgressBar progressBar;
    private TextView saveText;
    /**
     * Written by the worker thread in startProgressThread and read by the runnables it posts to
     * the handler; it climbs from 0 to 100.
     */
    private int progress = 0;
    /**
     * Created while the activity is constructed on the main thread, so it binds to the main looper
     * and its posted runnables may touch views.
     */
    private Handler handler = new Handler();
    private ImageView homeButton, moreButton, facebookButton, twitterButton, instaButton, whatsappButton;
    /**
     * Copy of the stored dialog_count, loaded and advanced in showRateDialogIfNeeded and advanced
     * again when the user taps rate.
     */
    int dialogCount;

    @Override
    public void onBackPressed() {

        Intent i = new Intent(this, SplashActivity2.class);
        // CLEAR_TASK with NEW_TASK removes every activity in the current task, so the splash
        // screen becomes its only entry; finish closes this one too.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView or the framework throws; the title
        // is dropped and the window goes fullscreen before the layout is inflated.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_share1);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        CardView cardView = findViewById(R.id.cv_native_ad);
        LinearLayout adContainer = findViewById(R.id.native_ad_container);
        // The ad request and the rate check start before initViews; the prompt is posted with a
        // delay, so it appears after the views are wired.
        loadNativeAd(cardView, adContainer);
        showRateDialogIfNeeded();
        initViews();
    }

    private void initViews() {
        homeButton = findViewById(R.id.icHome);
        homeButton.setOnClickListener(this);

        shareImage = findViewById(R.id.main_share_image);
        progressBar = findViewById(R.id.progressBar);
        saveText = findViewById(R.id.txt_save);
        moreButton = findViewById(R.id.ivMore);
        moreButton.setOnClickListener(this);
        facebookButton = findViewById(R.id.ivFacebook);
        facebookButton.setOnClickListener(this);
        twitterButton = findViewById(R.id.ivTwitter);
        twitterButton.setOnClickListener(this);
        instaButton = findViewById(R.id.ivInsta);
        instaButton.setOnClickListener(this);
        whatsappButton = findViewById(R.id.ivWhatsapp);
        whatsappButton.setOnClickListener(this);
        // These two calls come last because they need shareImage, progressBar, saveText and
        // homeButton assigned above.
        loadSharedImage();
        startProgressThread();
    }

    private void populateNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        VideoController vc = nativeAd.getVideoController();
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        MediaView mediaView = adView.findViewById(R.id.ad_media);
        ImageView imageView = adView.findViewById(R.id.ad_image);
        // Media choice: video goes to the MediaView; otherwise the first image goes into the
        // ImageView; with no images the MediaView is used anyway.
        if (vc.hasVideoContent()) {
            adView.setMediaView(mediaView);
            imageView.setVisibility(View.GONE);
        } else {
            if (nativeAd.getImages().size() != 0) {
                adView.setImageView(imageView);
                mediaView.setVisibility(View.GONE);
                imageView.setImageDrawable(nativeAd.getImages().get(0).getDrawable());
            } else {
                adView.setMediaView(mediaView);
            }
        }
        // Each asset view must be registered with the ad view before setNativeAd at the end, which
        // binds the ad to them.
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
        // The icon and the star rating are shown only when the ad supplies them, and removed with
        // GONE otherwise.
        if (nativeAd.getIcon() != null) {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        } else {
            adView.getIconView().setVisibility(View.GONE);
        }
        // Price and store texts are filled when present, but both branches leave the views
        // INVISIBLE, so they keep their space without being drawn.
        if (nativeAd.getPrice() != null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        } else {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        }
        if (nativeAd.getStore() != null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        } else {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        }
        if (nativeAd.getStarRating() != null) {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        } else {
            adView.getStarRatingView().setVisibility(View.GONE);
        }
        if (nativeAd.getAdvertiser() != null) {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
        }
        // The advertiser view is removed with GONE whether or not a name was set above.
        adView.getAdvertiserView().setVisibility(View.GONE);
        adView.setNativeAd(nativeAd);
    }

    private void showRateDialogIfNeeded() {
        // A stored count of 1 schedules the prompt three seconds later. While isRated is true the
        // count advances and wraps: 1 is stored as 2, then 3, 4 and 5, and 5 becomes 6, which
        // resets to 1. The prompt therefore returns on every fifth visit. While isRated is false
        // the count is left as it is.
        dialogCount = AppPrefs.getInt(this,"dialog_count");
        Log.d("rrb", "onCreate: pref" + dialogCount);

        if (dialogCount == 1 && !isFinishing()) {
            Log.d("rrb", "onCreate: pref");
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    // Checked again because the activity may have finished during the three-second
                    // wait, and a dialog cannot be shown on a finishing activity.
                    if (!isFinishing()) {
                        showRateDialog();
                    }
                }
            }, 3000);
        }

        if (AppPrefs.getBoolean(this,"isRated")) {
            ++dialogCount;
            if (dialogCount == 6) {
                dialogCount = 1;
            }

            // Saved in the same onCreate that may schedule the prompt, so the field is already
            // advanced by the time the dialog's buttons run.
            AppPrefs.putInt(this,"dialog_count", dialogCount);
        }
    }

    private void loadSharedImage() {
        // A null path leaves the ImageView with whatever the layout gave it; otherwise the string
        // is parsed as a URI.
        String img = ColorContrast.path;
        if (img != null) {
            Uri myUri = Uri.parse(img);
            shareImage.setImageURI(myUri);
        }
    }

    private void startProgressThread() {
        new Thread(new Runnable() {
            public void run() {
                // One hundred steps of 30 ms take about three seconds. Each posted runnable reads
                // progress when it runs, so the bar may skip values. The last runnable is posted
                // after progress reaches 100, so the saved text and the home button appear at the
                // end.
                while (progress < 100) {
                    progress += 1;
                    try {
                        Thread.sleep(30);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    handler.post(new Runnable() {
                        public void run() {
                            progressBar.setProgress(progress);
                            if (progress == 100) {
                                saveText.setText(null);

                                saveText.setText("Image Has Been Saved.");
                                homeButton.setVisibility(View.VISIBLE);

                            }
                        }
                    });
                }
            }
        }).start();
    }

    // --------Rate dialog------------------------------------------------------------------------------------------------------------------------
    public void openPlayStore() {
        // The market scheme opens this package's store page; if no app handles it, the exception
        // is caught and a toast is shown instead.
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(myAppLinkToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }

    public void showRateDialog() {


        // The translucent theme, the full display size and setCancelable(false) make the dialog
        // cover the screen and ignore back, so only the three buttons below close it.
        final Dialog rateDialog = new Dialog(this, android.R.style.Theme_Translucent);
        rateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        double h = metrics.heightPixels;
        double w = metrics.widthPixels;

        rateDialog.setCancelable(false);
        rateDialog.getWindow().setBackgroundDrawableResource(R.color.trans);
        rateDialog.getWindow().setLayout(((int) (w * 1.0)), ((int) (h * 1.0)));
        rateDialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        rateDialog.setContentView(R.layout.rate_dialog);

        TextView rate = rateDialog.findViewById(R.id.rate);
        TextView remindLater = rateDialog.findViewById(R.id.remindlater);
        TextView noThanks = rateDialog.findViewById(R.id.nothanks);
        ImageView img = rateDialog.findViewById(R.id.img);
        img.setAnimation(AnimationUtils.loadAnimation(this, R.anim.blink_splash));
        rate.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                openPlayStore();

                // If isRated was true, dialogCount was already advanced in showRateDialogIfNeeded.
                // For example, a count read as 1 with isRated false becomes 2 here. With isRated
                // now true, later visits store 3, 4, 5 and then 1, and the visit that reads 1
                // prompts again.
                AppPrefs.putInt(ShareActivity.this,"dialog_count", ++dialogCount);
                AppPrefs.putBoolean(ShareActivity.this,"isRated", true);
                rateDialog.dismiss();
            }
        });


        remindLater.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Clearing the shared shouldShowRate flag stops later showRateDialog calls from
                // showing the dialog while it stays false. The stored count of 1 with isRated
                // false still meets the schedule condition on each later onCreate.
                AppPrefs.shouldShowRate = false;
                AppPrefs.putBoolean(ShareActivity.this,"isRated", false);
                AppPrefs.putInt(ShareActivity.this,"dialog_count", 1);
                rateDialog.cancel();
            }
        });

        noThanks.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                AppPrefs.putBoolean(ShareActivity.this,"isRated", false);
                // A count of 0 never becomes 1 while isRated is false, so the prompt does not return.
                AppPrefs.putInt(ShareActivity.this,"dialog_count", 0);
                rateDialog.cancel();
            }
        });
        // The dialog is fully built even when this flag is false, and then it is not shown.
        if(AppPrefs.shouldShowRate)
            rateDialog.show();


    }



    // --------Rate dialog ENDED------------------------------------------------------------------------------------------------------------------------


    // ----------ONCLICK FOR SHARE IMAGE--------------------------------------------------------------------------------------------------------------------
    @Override
    public void onClick(View view) {
        // One intent serves every button, carrying the picture as EXTRA_STREAM and a text with the
        // store link. Each case only narrows the target.
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        String shareText = getString(R.string.app_name)+" Create By : https://play.google.com/store/apps/details?id=" +getPackageName();
        share.putExtra(Intent.EXTRA_TEXT, shareText);
        // ColorContrast.path is read again here, and String.valueOf turns a null path into the
        // text "null" instead of throwing.
        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(String.valueOf(ColorContrast.path))));
        switch (view.getId()) {
            // setPackage limits delivery to that one app. If the app is missing, startActivity
            // throws ActivityNotFoundException, which is caught and reported by a toast; the other
            // app cases follow the same pattern.
            case R.id.ivFacebook:
                try {
                    share.setPackage("com.facebook.katana");
                    startActivity(share);
                } catch (Exception e) {
                    Toast.makeText(ShareActivity.this, "Facebook doesn't installed", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.ivTwitter:
                try {
                    share.setPackage("com.twitter.android");
                    startActivity(share);
                } catch (Exception e) {
                    Toast.makeText(ShareActivity.this, "Twitter doesn't installed", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.ivInsta:
                try {
                    share.setPackage("com.instagram.android");
                    startActivity(share);
                } catch (Exception e) {
                    Toast.makeText(ShareActivity.this, "Instagram doesn't installed", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.ivMore:
                // No package is set here, so the chooser lists every app that accepts an image.
                startActivity(Intent.createChooser(share, "Share Image using"));
                break;
            case R.id.ivWhatsapp:
                try {
                    share.setPackage("com.whatsapp");
                    startActivity(share);
                } catch (Exception e) {
                    Toast.makeText(ShareActivity.this, "WhatsApp doesn't installed", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.icHome:
                // Reuses the back-key behaviour, which restarts the splash screen in a new task.
                onBackPressed();
                break;
        }
    }

    public void loadNativeAd(final CardView cardView, final LinearLayout adContainer) {

        // The ad unit id comes from resources. The loader gets a native-ad listener, default video
        // options and a visibility listener before it is built and asked to load.
        final String unitId = getString(R.string.admob_native);
        AdLoader.Builder builder = new AdLoader.Builder(this, unitId);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                // Show the ad.
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.s_ad_unit_admob_med, null);
                populateNativeAdView(nativeAd, adView);
                // Old children are removed so that only the newest ad stays in the container if
                // more than one loads.
                adContainer.removeAllViews();
                adContainer.addView(adView);
            }

        });
        VideoOptions videoOptions = new VideoOptions.Builder().build();
        NativeAdOptions.Builder adOptions = new NativeAdOptions.Builder();
        adOptions.setVideoOptions(videoOptions);
        builder.withNativeAdOptions(adOptions.build());

        // The card's visibility follows the result: hidden on failure and shown on load; until
        // then it keeps the layout's setting.
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Handle the failure by logging, altering the UI, and so on.
                cardView.setVisibility(View.GONE);
                Log.i("dsityadmobnative", "onAdFailedToLoad: " + errorCode);
            }

            public void onAdLoaded() {
                super.onAdLoaded();
                cardView.setVisibility(View.VISIBLE);

            }
        });
        // loadAd sends one request, and the listeners registered above are called later, after
        // onCreate has returned.
        AdLoader adLoader = builder.build();

        adLoader.loadAd(new AdRequest.Builder().build());

    }
// ----------ONCLICK FOR SHARE IMAGE Ended--------------------------------------------------------------------------------------------------------------------

}
