/*
 * Edits a photo taken from MainActivity.workingBitmap. It shows the photo in an ImageView, applies
 * photofilters Filter objects picked from a horizontal thumbnail strip, and tints it through three
 * seek bars that feed one combined ColorFilter. It also layers sticker and text StickerViews over
 * it in a FrameLayout. The static fields currentBitmap and originalBitmap hold the shared image
 * state: each filter starts from a fresh copy of originalBitmap, and the edit panel's save button
 * makes the displayed bitmap the new original. Stickers arrive through onResume after
 * StickerSelection sets its flag, and text arrives through onActivityResult with request code 112.
 * Done renders the main layout to a JPEG in external storage, records its path, opens
 * ShareActivity and may show an interstitial ad.
 */
package tools.soft.potraitmodecamera;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.zomato.photofilters.imageprocessors.Filter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import filters.FilterProvider;
import utils.AppPrefs;
import thumbnails.FilterAdapter;
import thumbnails.FilterItem;
import thumbnails.FilterManager;
import thumbnails.FilterSelectionListener;

@SuppressWarnings("ResultOfMethodCallIgnored")
public class ColorContrast extends AppCompatActivity implements View.OnClickListener, FilterSelectionListener {
    public static boolean isEdited;
    public static boolean fromSticker;
    @SuppressLint("StaticFieldLeak")
    public static Bitmap currentBitmap; // For Filter
    /**
     * Base image that every filter starts from; reassigned when thumbnails load and when the edit
     * panel's save button is pressed.
     */
    public static Bitmap originalBitmap;
    public static String path;
    public static BitmapDrawable drawable;
    public static FilterAdapter filterAdapter;
    /**
     * Set by shareSaveimage to the rendered main layout just before ShareActivity is started.
     */
    public static Bitmap capturedBitmap; //for capture photolayout
    /**
     * Which of the six sticker buttons (1 to 6) was tapped before StickerSelection was opened; 0
     * until the first tap.
     */
    public static int clickType;
    /**
     * Text bitmap at twice its width and height, built in onActivityResult and consumed by
     * addTextLayer.
     */
    public Bitmap scaledBitmap;
    private Activity activity;
    /**
     * Sticker currently in edit mode; null until the first sticker or text layer is added.
     */
    private StickerView currentView;
    /**
     * Start as the display size, then become the size of the rendered main layout 100 ms after
     * initViews runs.
     */
    private int screenWidth, screenHeight;
    ProgressDialog pd;
    private RecyclerView thumbnailsRecyclerView;
    /**
     * Sticker and text layers in stacking order; onBroughtToFront moves a layer to the end, so the
     * last element is the front-most.
     */
    private ArrayList<View> viewArrayList = new ArrayList<>();
    ImageView imageView_reset;
    RelativeLayout main;
    FrameLayout fl_sticker;
    RelativeLayout stickerLayout;
    ImageView im_bright;
    private SeekBar seekBrighness, seekContrast, seekSetuation;
    ImageView cancelButton, doneButton, saver;
    ImageView sticker1, sticker2, sticker3, sticker4, sticker5, sticker6;
    LinearLayout main_layout, bright_layout, filters_layout, contrast_layout, setuation_layout, edit_layout, ll_Filter, ll_edit, ll_back, ll_Sticker, ll_text, ll_brightness, ll_contrast, ll_saturation;
    TextView tv_filter, tv_edit, tv_Sticker, tv_text, tv_back, tv_brightness, tv_contrast, tv_saturation;
    ImageView iv_filter, iv_sticker, iv_Text, iv_Edit, iv_back, iv_Bright, iv_Contrast, iv_Setuation;
    /**
     * Each flag mirrors whether its seek-bar panel is currently shown, so a tab only switches
     * visibility when the panel is not already open.
     */
    boolean isBrightCalled, isContrastCalled, isSetuationCalled;
    boolean isFilterCalled = false;
    boolean isStickerCalled;
    /**
     * When true, the next addStickerLayer call applies defaultAlpha and then clears the flag.
     */
    boolean isAlphaRequested;
    float defaultAlpha = 250.0f;
    /**
     * Colors read from R.array.rainbow in onCreate.
     */
    int[] rainbow;

    /**
     * Recreated on every onResume; the listener sets it to null when the ad is closed or fails to
     * load.
     */
    private InterstitialAd interstitialAd; // AdMob InterstitialAd

    static {
        // The native library is loaded in the static initializer, so it is present before onCreate
        // and before any Filter is processed; clickType is also reset to 0 when the class loads.
        System.loadLibrary("NativeImageProcessor");
        clickType = 0;
    }

    // Scales every pixel's alpha by the given 0..255 alpha value
    public Bitmap applyAlpha(Bitmap bitmap, int alpha) {
        // A Canvas can only draw into a mutable bitmap, so an immutable input is copied first; in
        // that case the caller gets a new object and the input is left unchanged.
        if (!bitmap.isMutable()) {
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        Canvas canvas = new Canvas(bitmap);
        // The color carries only an alpha byte, and DST_IN multiplies every pixel's alpha by it,
        // so 255 leaves the image unchanged and 128 roughly halves each pixel's opacity; the &
        // 0xff keeps only the low 8 bits, so 300 acts as 44.
        canvas.drawColor((alpha & 0xff) << 24, PorterDuff.Mode.DST_IN);
        return bitmap;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_color_contrast);
        // Both fields start as the same Bitmap object; filters never touch it directly because
        // onFilterSelected works on a copy.
        originalBitmap = currentBitmap = MainActivity.workingBitmap;
        // initViews must run first: it puts currentBitmap into im_bright, and the thumbnail loader
        // later reads the bitmap back from that view.
        initViews();
        // Assigned before the thumbnail Runnable runs, because that Runnable passes this field to
        // FilterAdapter as the selection listener.
        activity = this;
        initThumbnails();

        // getColor(i, 0) falls back to 0, fully transparent, for any entry that is not a color;
        // the TypedArray is recycled once it has been copied.
        TypedArray arrays = getApplication().getResources().obtainTypedArray(R.array.rainbow);
        rainbow = new int[arrays.length()];
        for (int i = 0; i < arrays.length(); i++) {
            rainbow[i] = arrays.getColor(i, 0);
        }
        arrays.recycle();

        // initViews opens the filter panel, so the Filter tab is highlighted to match it.
        iv_filter.setColorFilter(getResources().getColor(R.color.selecter));
        tv_filter.setTextColor(getResources().getColor(R.color.selecter));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new interstitial is requested each time the activity resumes, including on return from
        // the sticker and text screens.
        loadFullscreenAd(this);
        // The static flag is cleared after the layer is added, so resuming again does not add the
        // same sticker twice.
        if (StickerSelection.stickerSelected) {
            addStickerLayer(StickerSelection.selectedSticker);
            StickerSelection.stickerSelected = false;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        im_bright = findViewById(R.id.mimgv);
        // Requires currentBitmap to be set already, which onCreate does before calling initViews.
        im_bright.setImageBitmap(currentBitmap);
        cancelButton = findViewById(R.id.buttonCancel);
        cancelButton.setOnClickListener(this);
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        main = findViewById(R.id.main);
        fl_sticker = findViewById(R.id.fl_sticker);
        // Tapping the photo background takes the current sticker out of edit mode.
        main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deselectSticker();
            }
        });

        imageView_reset = findViewById(R.id.reset);
        imageView_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reset restarts this activity and finishes the old instance, so stickers, text
                // layers, filters and slider positions are all discarded and onCreate reloads
                // MainActivity.workingBitmap.
                Intent intent = new Intent(ColorContrast.this, ColorContrast.class);
                startActivity(intent);
                finish();
            }
        });
        // Deferred by 100 ms so that main has been laid out; captureLayout creates a bitmap of
        // main's size, and Bitmap.createBitmap throws for a width or height of 0. fl_sticker is
        // then sized to match main exactly.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                main.setDrawingCacheEnabled(true);
                Bitmap captured = captureLayout(main);
                main.setDrawingCacheEnabled(false);
                screenWidth = captured.getWidth();
                screenHeight = captured.getHeight();
                fl_sticker.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, screenHeight));
            }
        }, 100);

        sticker1 = findViewById(R.id.stcker1);
        sticker1.setOnClickListener(this);
        sticker2 = findViewById(R.id.stcker2);
        sticker2.setOnClickListener(this);
        sticker3 = findViewById(R.id.stcker3);
        sticker3.setOnClickListener(this);
        sticker4 = findViewById(R.id.stcker4);
        sticker4.setOnClickListener(this);
        sticker5 = findViewById(R.id.stcker5);
        sticker5.setOnClickListener(this);
        sticker6 = findViewById(R.id.stcker6);
        sticker6.setOnClickListener(this);
        getStatusBarHeight();
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50.0f, getResources().getDisplayMetrics());

        saver = findViewById(R.id.save);
        saver.setOnClickListener(this);
        doneButton = findViewById(R.id.buttonDone);
        doneButton.setOnClickListener(this);

        bright_layout = findViewById(R.id.bright_layout);
        bright_layout.setOnClickListener(this);
        contrast_layout = findViewById(R.id.contrast_layout);
        contrast_layout.setOnClickListener(this);
        setuation_layout = findViewById(R.id.setuation_layout);
        setuation_layout.setOnClickListener(this);

        filters_layout = findViewById(R.id.filters_layout);
        filters_layout.setOnClickListener(this);
        // The filter strip is the panel shown first, and isFilterCalled is kept in step with it.
        filters_layout.setVisibility(View.VISIBLE);
        isFilterCalled = true;
        stickerLayout = findViewById(R.id.sticker_layout);
        stickerLayout.setOnClickListener(this);

        main_layout = findViewById(R.id.main_layout);
        main_layout.setOnClickListener(this);

        edit_layout = findViewById(R.id.edit_layout);
        edit_layout.setOnClickListener(this);

        ll_brightness = findViewById(R.id.ll_brightness);
        ll_brightness.setOnClickListener(this);
        ll_contrast = findViewById(R.id.ll_contrast);
        ll_contrast.setOnClickListener(this);
        ll_saturation = findViewById(R.id.ll_saturation);
        ll_saturation.setOnClickListener(this);

        /***********Imageview*************/

        iv_filter = findViewById(R.id.ivFilter);
        tv_filter = findViewById(R.id.tv_filter);
        iv_sticker = findViewById(R.id.iv_sticker);
        tv_Sticker = findViewById(R.id.tv_sticker);
        iv_Text = findViewById(R.id.iv_Text);
        tv_text = findViewById(R.id.tv_text);
        iv_Edit = findViewById(R.id.iv_Edit);
        tv_edit = findViewById(R.id.tv_edit);
        iv_back = findViewById(R.id.iv_back);
        tv_back = findViewById(R.id.tv_back);
        iv_Bright = findViewById(R.id.iv_Bright);
        tv_brightness = findViewById(R.id.tv_brightness);
        iv_Contrast = findViewById(R.id.iv_Contrast);
        tv_contrast = findViewById(R.id.tv_contrast);
        iv_Setuation = findViewById(R.id.iv_Setuation);
        tv_saturation = findViewById(R.id.tv_saturation);

        ll_Filter = findViewById(R.id.ll_Filter);
        ll_Filter.setOnClickListener(this);
        ll_edit = findViewById(R.id.ll_edit);
        ll_edit.setOnClickListener(this);
        ll_back = findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
        ll_Sticker = findViewById(R.id.ll_Sticker);
        ll_Sticker.setOnClickListener(this);
        ll_text = findViewById(R.id.ll_text);
        ll_text.setOnClickListener(this);


        seekBrighness = findViewById(R.id.seekBrighness);
        // Progress and max are set before the listener is attached, so no color filter is applied
        // at start. The default max is already 100, so a start value of 10 is not clamped.
        seekBrighness.setProgress(10);
        seekBrighness.setMax(100);
        seekBrighness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // All three bars are read on every change, so the single ColorFilter always
                // reflects brightness, contrast and saturation together. Only the ImageView is
                // tinted; the Bitmap's own pixels are not rewritten. The other seek bar fields are
                // safe to read here because listeners only fire after initViews has assigned all
                // three.
                im_bright.setColorFilter(ColorFilterHelper.getColorFilter(seekBrighness.getProgress(), seekContrast.getProgress(), seekSetuation.getProgress()));
            }
        });


        seekContrast = findViewById(R.id.seekContrast);
        seekContrast.setProgress(10);
        seekContrast.setMax(100);
        seekContrast.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                im_bright.setColorFilter(ColorFilterHelper.getColorFilter(seekBrighness.getProgress(), seekContrast.getProgress(), seekSetuation.getProgress()));
            }
        });


        seekSetuation = findViewById(R.id.seekSetuation);
        seekSetuation.setProgress(10);
        seekSetuation.setMax(100);
        seekSetuation.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                im_bright.setColorFilter(ColorFilterHelper.getColorFilter(seekBrighness.getProgress(), seekContrast.getProgress(), seekSetuation.getProgress()));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 112 is the request code used when the text tab starts AddTextActivity.
        if (resultCode == RESULT_OK && requestCode == 112) {
            // applyAlpha may return a mutable copy, so AppPrefs.textBitmap is replaced with the
            // faded result.
            Bitmap fadedText = applyAlpha(AppPrefs.textBitmap, AppPrefs.textAlpha);
            AppPrefs.textBitmap = fadedText;
            // AppPrefs.textBitmap is the same object as fadedText here, so a 150x40 text image
            // becomes 300x80; filter=false scales by nearest neighbour.
            scaledBitmap = Bitmap.createScaledBitmap(fadedText, fadedText.getWidth() * 2, AppPrefs.textBitmap.getHeight() * 2, false);
            addTextLayer();
        }
    }

    /**
     * Wraps scaledBitmap in a new StickerView, wires its select, bring-to-front and delete
     * callbacks, adds it over the photo and puts it in edit mode.
     */
    private void addTextLayer() {
        final StickerView stickerView = new StickerView(this);
        stickerView.setBitmap(scaledBitmap);
        stickerView.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onSelected(StickerView stickerView) {
                // currentView is non-null here because selectSticker set it when this layer was
                // added.
                currentView.setInEdit(false);
                currentView = stickerView;
                currentView.setInEdit(true);
            }

            @Override
            public void onBroughtToFront(StickerView stickerView) {
                // Moves the layer to the end of viewArrayList to match its new front position; a
                // layer already last is left where it is.
                int indexOf = viewArrayList.indexOf(stickerView);
                if (indexOf != viewArrayList.size() - 1) {
                    viewArrayList.add(viewArrayList.remove(indexOf));
                }
            }

            @Override
            public void onDeleted() {
                // The layer is removed from both the ordering list and the FrameLayout, so neither
                // keeps a reference to it.
                viewArrayList.remove(stickerView);
                fl_sticker.removeView(stickerView);
            }
        });
        // The params passed to addView replace the 200x200 ones set on the next line.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        stickerView.setLayoutParams(new FrameLayout.LayoutParams(200, 200, Gravity.CENTER));
        // The view fills fl_sticker, centered, and the StickerView positions its bitmap inside
        // that area.
        fl_sticker.addView(stickerView, layoutParams);
        viewArrayList.add(stickerView);
        // The new layer becomes the only one in edit mode.
        selectSticker(stickerView);
    }

    /**
     * Same layering as addTextLayer, but for a sticker bitmap, with an optional alpha applied
     * first.
     */
    private void addStickerLayer(Bitmap bitmap) {
        final StickerView stickerView = new StickerView(this);
        // If AppFlags.keepStickerAlpha is false, every sticker gets defaultAlpha. If it is true,
        // only a sticker added while isAlphaRequested is set gets it, and the request is cleared
        // so it applies once.
        if (isAlphaRequested || !AppFlags.keepStickerAlpha) {
            stickerView.setAlpha(defaultAlpha);
            isAlphaRequested = false;
        }
        stickerView.setBitmap(bitmap);
        stickerView.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onSelected(StickerView stickerView) {
                currentView.setInEdit(false);
                currentView = stickerView;
                currentView.setInEdit(true);
            }

            @Override
            public void onBroughtToFront(StickerView stickerView) {
                int indexOf = viewArrayList.indexOf(stickerView);
                if (indexOf != viewArrayList.size() - 1) {
                    viewArrayList.add(viewArrayList.remove(indexOf));
                }
            }

            @Override
            public void onDeleted() {
                viewArrayList.remove(stickerView);
                fl_sticker.removeView(stickerView);
            }
        });
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        stickerView.setLayoutParams(new FrameLayout.LayoutParams(200, 200, Gravity.CENTER));
        fl_sticker.addView(stickerView, layoutParams);
        viewArrayList.add(stickerView);
        selectSticker(stickerView);
    }

    @Override
    public void onFilterSelected(final Filter filter) {
        // The dialog is shown and dismissed within the same call, and processFilter runs
        // synchronously between the two on the calling thread.
        pd = new ProgressDialog(this);
        pd.show();
        // Each pick starts from a fresh copy of originalBitmap, so filters do not stack: choosing
        // filter A and then filter B shows only B applied to the original.
        currentBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
        im_bright.setImageBitmap(filter.processFilter(currentBitmap));
        pd.dismiss();
    }

    private void loadFilterThumbnails() {
        final Context applicationContext = getApplication();
        Handler handler = new Handler();
        // Posted rather than run inline, so it executes after onCreate has returned and im_bright
        // already holds its bitmap.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The cast assumes the ImageView holds a BitmapDrawable, which setImageBitmap in
                // initViews provides; both static fields are reset to that bitmap.
                originalBitmap = currentBitmap = ((BitmapDrawable) im_bright.getDrawable()).getBitmap();
                // FilterManager is static, so it is cleared first to keep repeated loads from
                // adding duplicate items.
                FilterManager.clear();
                for (Filter filter : FilterProvider.getFilters(ColorContrast.this.getApplicationContext())) {
                    FilterItem filterItem = new FilterItem();
                    // All items share the same source bitmap and differ only in the filter applied
                    // to it.
                    filterItem.image = originalBitmap;
                    filterItem.filter = filter;
                    FilterManager.add(filterItem);
                }
                List<FilterItem> filterItems = FilterManager.process(applicationContext);
                // The activity is passed as the FilterSelectionListener, so a thumbnail tap
                // reaches onFilterSelected.
                filterAdapter = new FilterAdapter(ColorContrast.this, filterItems, (FilterSelectionListener) ColorContrast.this.activity);
                thumbnailsRecyclerView.setAdapter(filterAdapter);
                filterAdapter.notifyDataSetChanged();
            }
        });
    }

    private void setupThumbnailList() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Lays the thumbnails out as a single horizontal strip that starts at the first item.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        linearLayoutManager.scrollToPosition(0);
        thumbnailsRecyclerView.setLayoutManager(linearLayoutManager);
        thumbnailsRecyclerView.setHasFixedSize(true);
        loadFilterThumbnails();
    }

    private void initThumbnails() {
        thumbnailsRecyclerView = findViewById(R.id.thumbnails);
        setupThumbnailList();
    }

    /**
     * Sets all eight tab icons and labels to white, then colors only the given pair, so exactly
     * one tab appears selected.
     */
    private void selectTab(ImageView imageView, TextView textView) {
        iv_filter.setColorFilter(getResources().getColor(R.color.white));
        tv_filter.setTextColor(getResources().getColor(R.color.white));
        iv_sticker.setColorFilter(getResources().getColor(R.color.white));
        tv_Sticker.setTextColor(getResources().getColor(R.color.white));
        iv_Text.setColorFilter(getResources().getColor(R.color.white));
        tv_text.setTextColor(getResources().getColor(R.color.white));
        iv_Edit.setColorFilter(getResources().getColor(R.color.white));
        tv_edit.setTextColor(getResources().getColor(R.color.white));
        iv_back.setColorFilter(getResources().getColor(R.color.white));
        tv_back.setTextColor(getResources().getColor(R.color.white));
        iv_Bright.setColorFilter(getResources().getColor(R.color.white));
        tv_brightness.setTextColor(getResources().getColor(R.color.white));
        iv_Contrast.setColorFilter(getResources().getColor(R.color.white));
        tv_contrast.setTextColor(getResources().getColor(R.color.white));
        iv_Setuation.setColorFilter(getResources().getColor(R.color.white));
        tv_saturation.setTextColor(getResources().getColor(R.color.white));
        imageView.setColorFilter(getResources().getColor(R.color.selecter));
        textView.setTextColor(getResources().getColor(R.color.selecter));
    }

    private int getStatusBarHeight() {
        // Looks up the platform's status bar height dimension; getIdentifier returns 0 when it is
        // not found, and the method then returns 0.
        int identifier = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (identifier > 0) {
            return getResources().getDimensionPixelSize(identifier);
        }
        return 0;
    }

    private void deselectSticker() {
        // currentView is left assigned, so a later selectSticker can still take it out of edit
        // mode.
        if (currentView != null) {
            currentView.setInEdit(false);
        }
    }

    /**
     * Keeps at most one layer in edit mode: the previous one is cleared before the new one is
     * marked.
     */
    private void selectSticker(StickerView stickerView) {
        if (currentView != null) {
            currentView.setInEdit(false);
        }
        currentView = stickerView;
        stickerView.setInEdit(true);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.buttonCancel:
                // Leaves without saving anything to disk.
                finish();
                break;

            case R.id.ll_Filter:

                selectTab(iv_filter, tv_filter);
                stickerLayout.setVisibility(View.GONE);
                isStickerCalled = false;
                // The sticker panel is hidden first, and the filter strip is only shown when its
                // flag says it is not already visible.
                if (!isFilterCalled) {
                    filters_layout.setVisibility(View.VISIBLE);
                    isFilterCalled = true;
                }
                break;

            case R.id.ll_edit:

                // The Brightness tab is highlighted because the edit tab opens on the brightness
                // panel; the save icon takes the place of the done button while editing.
                selectTab(iv_Bright, tv_brightness);
                saver.setVisibility(View.VISIBLE);
                doneButton.setVisibility(View.GONE);
                main_layout.setVisibility(View.GONE);
                filters_layout.setVisibility(View.GONE);
                isFilterCalled = false;
                stickerLayout.setVisibility(View.GONE);
                isStickerCalled = false;
                edit_layout.setVisibility(View.VISIBLE);
                // the edit tab opens on the brightness panel
                bright_layout.setVisibility(View.VISIBLE);
                isBrightCalled = true;
                break;

            case R.id.ll_back:

                // Closes all three adjustment panels and restores the main toolbar and filter
                // strip without committing the bitmap. The seek-bar ColorFilter stays on the
                // ImageView.
                selectTab(iv_back, tv_back);
                saver.setVisibility(View.GONE);
                doneButton.setVisibility(View.VISIBLE);
                edit_layout.setVisibility(View.GONE);
                bright_layout.setVisibility(View.GONE);
                isBrightCalled = false;
                contrast_layout.setVisibility(View.GONE);
                isContrastCalled = false;
                setuation_layout.setVisibility(View.GONE);
                isSetuationCalled = false;
                main_layout.setVisibility(View.VISIBLE);
                filters_layout.setVisibility(View.VISIBLE);
                isFilterCalled = true;
                break;

            case R.id.ll_brightness:

                // Each adjustment tab hides the other two panels and shows its own, so only one
                // slider panel is visible at a time.
                selectTab(iv_Bright, tv_brightness);
                setuation_layout.setVisibility(View.GONE);
                isSetuationCalled = false;
                contrast_layout.setVisibility(View.GONE);
                isContrastCalled = false;
                if (!isBrightCalled) {
                    bright_layout.setVisibility(View.VISIBLE);
                    isBrightCalled = true;
                }
                break;

            case R.id.ll_contrast:

                selectTab(iv_Contrast, tv_contrast);
                bright_layout.setVisibility(View.GONE);
                isBrightCalled = false;
                setuation_layout.setVisibility(View.GONE);
                isSetuationCalled = false;
                if (!isContrastCalled) {
                    contrast_layout.setVisibility(View.VISIBLE);
                    isContrastCalled = true;
                }
                break;

            case R.id.ll_saturation:

                selectTab(iv_Setuation, tv_saturation);
                bright_layout.setVisibility(View.GONE);
                isBrightCalled = false;
                contrast_layout.setVisibility(View.GONE);
                isContrastCalled = false;
                if (!isSetuationCalled) {
                    setuation_layout.setVisibility(View.VISIBLE);
                    isSetuationCalled = true;
                }
                break;

            case R.id.ll_Sticker:
                selectTab(iv_sticker, tv_Sticker);
                if (!isStickerCalled) {
                    stickerLayout.setVisibility(View.VISIBLE);
                    isStickerCalled = true;
                }
                filters_layout.setVisibility(View.GONE);
                isFilterCalled = false;
                break;

            case R.id.ll_text:
                selectTab(iv_Text, tv_text);
                // The filter strip is hidden only when it is showing and the sticker panel is not.
                // INVISIBLE keeps its space in the layout, unlike GONE.
                if (!isStickerCalled && isFilterCalled) {
                    filters_layout.setVisibility(View.INVISIBLE);
                    isFilterCalled = false;
                }
                // Request code 112 is what onActivityResult checks before adding the returned text
                // layer.
                startActivityForResult(new Intent(this, AddTextActivity.class), 112);
                break;

            case R.id.buttonDone:
                // The current sticker is taken out of edit mode before the layout is rendered, so
                // the capture is taken with no layer in edit state.
                if (currentView != null) {
                    currentView.setInEdit(false);
                }
                shareSaveimage();
                break;

            // Restores the same panels as the back tab, then makes the displayed bitmap both
            // currentBitmap and originalBitmap, so later filters start from it.
            case R.id.save:
                saver.setVisibility(View.GONE);
                doneButton.setVisibility(View.VISIBLE);
                edit_layout.setVisibility(View.GONE);
                bright_layout.setVisibility(View.GONE);
                isBrightCalled = false;
                contrast_layout.setVisibility(View.GONE);
                isContrastCalled = false;
                setuation_layout.setVisibility(View.GONE);
                isSetuationCalled = false;
                main_layout.setVisibility(View.VISIBLE);
                filters_layout.setVisibility(View.VISIBLE);
                isFilterCalled = true;
                Bitmap bitmap = ((BitmapDrawable) im_bright.getDrawable()).getBitmap();
                currentBitmap = bitmap;
                originalBitmap = bitmap;
                im_bright.setImageBitmap(bitmap);
                Toast.makeText(this, "Saving Changes", Toast.LENGTH_SHORT).show();
                break;

            case R.id.stcker1:
                // Records which sticker button was tapped; the chosen sticker comes back through
                // onResume.
                clickType = 1;
                launchActivity(new Intent(this, StickerSelection.class));
                break;
            case R.id.stcker2:
                clickType = 2;
                launchActivity(new Intent(this, StickerSelection.class));
                break;
            case R.id.stcker3:
                clickType = 3;
                launchActivity(new Intent(this, StickerSelection.class));
                break;
            case R.id.stcker4:
                clickType = 4;
                launchActivity(new Intent(this, StickerSelection.class));
                break;
            case R.id.stcker5:
                clickType = 5;
                launchActivity(new Intent(this, StickerSelection.class));
                break;
            case R.id.stcker6:
                clickType = 6;
                launchActivity(new Intent(this, StickerSelection.class));
                break;
        }
    }

    private void launchActivity(Intent intent) {
        startActivity(intent);
    }

    private void shareSaveimage() {
        // Renders main, writes it to disk, and keeps it in capturedBitmap before ShareActivity
        // starts; the ad is shown after that start call, and this activity is then finished.
        main.setDrawingCacheEnabled(true);
        saveBitmap(capturedBitmap = captureLayout(main));
        startActivity(new Intent(this, ShareActivity.class));
        showFullscreenAd();
        finish();
    }

    private void saveBitmap(Bitmap bitmap) {
        // Images go into a folder named after the app's app_name string under the external storage
        // root; the mkdirs result is not checked.
        File directory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
                + getResources().getString(R.string.app_name));
        directory.mkdirs();
        // The name has one-second resolution, so two saves in the same second get the same name
        // and the second write overwrites the first.
        String fileName = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg";
        File imageFile = new File(directory, fileName);
        imageFile.renameTo(imageFile);
        String fileUri = "file://" + Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
                + getResources().getString(R.string.app_name) + "/" + fileName;
        // path is assigned before the write is attempted, so it holds the new name even if writing
        // fails.
        path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
                + getResources().getString(R.string.app_name) + "/" + fileName;
        try {
            OutputStream stream = new FileOutputStream(imageFile);
            // Written as JPEG at quality 100; JPEG has no alpha channel, so any transparency in
            // the bitmap is lost.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            stream.flush();
            stream.close();
            // Asks the media scanner to index the new file so it shows up in gallery apps.
            sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.parse(fileUri)));
        } catch (Exception e) {
            // Any failure while writing is only printed; the caller still goes on to
            // ShareActivity.
            e.printStackTrace();
        }
    }

    private Bitmap captureLayout(RelativeLayout relativeLayout) {
        // The bitmap has main's current size, so it is only valid after layout, and draw renders
        // the layout together with its child views into it.
        Bitmap createBitmap = Bitmap.createBitmap(relativeLayout.getWidth(), relativeLayout.getHeight(), Bitmap.Config.ARGB_8888);
        relativeLayout.draw(new Canvas(createBitmap));
        return createBitmap;
    }

    private void loadFullscreenAd(final Context context) {
        // Each call builds a new InterstitialAd and replaces the previous one in the field.
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getResources().getString(R.string.admob_interstitial));
        // Loading is asynchronous; isLoaded stays false until the load completes, so
        // showFullscreenAd shows nothing when called before then.
        interstitialAd.loadAd(new AdRequest.Builder().build());

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Set to null so that showFullscreenAd skips an ad that has already been shown.
                interstitialAd = null;
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                interstitialAd = null;
                // Logs the load error code; showFullscreenAd will then skip the null field.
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

    private void showFullscreenAd() {
        // Guards against a null ad left by the listener callbacks, which are set to null on
        // failure and in onAdClosed().
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}
