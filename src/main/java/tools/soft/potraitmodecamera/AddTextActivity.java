/*
 * A full-screen text editor that styles an EditText, renders it into a bitmap and hands the result
 * to its caller through static fields. initViews binds the views, loads the color arrays, fills
 * the color, font, background and texture grids, and wires the tool buttons so that each tints its
 * own icon and shows its panel while hiding the other panels. Seek bars change the text's alpha
 * and pixel size as they move. Done rejects empty input, stores the opacity in AppPrefs.textAlpha
 * and the captured view in AppPrefs.textBitmap, sets textApplied, resets the styling and finishes
 * with RESULT_OK; close resets and finishes with RESULT_CANCELED.
 */
package tools.soft.potraitmodecamera;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;

import v3.BackgroundColorAdapter;
import v3.FontAdapter;
import v3.TextColorAdapter;
import v3.TextureAdapter;
import utils.AppPrefs;

@SuppressLint("Range")
public class AddTextActivity extends AppCompatActivity {
    /**
     * Tool icons: resetIconColors paints them all white, then the tapped tool's listener tints its
     * own icon with the accent color.
     */
    ImageView fontIcon, colorIcon, backgroundIcon, opacityIcon, sizeIcon, textureIcon;
    /**
     * Tool buttons. Each one except the shadow button opens its matching panel.
     */
    LinearLayout fontButton, colorButton, shadowButton, backgroundButton, opacityButton, sizeButton, textureButton;
    EditText inputText;
    ImageView shadowIcon;


    /**
     * Filled by loadColorArrays from the rainbow array resource.
     */
    public int[] rainbowColors;
    /**
     * Filled by loadColorArrays from the textcolorarr resource and shared by the text color grid
     * and the background grid, whose item positions index straight into it.
     */
    public int[] textColors;
    /**
     * Option panels. Each tool button except shadow makes its own panel visible and hides the
     * other five.
     */
    LinearLayout fontPanel, colorPanel, backgroundPanel, opacityPanel, sizePanel, texturePanel;
    LinearLayout editTextContainer;
    private SeekBar opacitySeekBar, sizeSeekBar;


    /**
     * True means the next tap on the shadow button adds the shadow. False means the next tap
     * removes it.
     */
    boolean shadowOn = true;
    GridView fontGrid, colorGrid, backgroundGrid, textureGrid;

    /**
     * Static asset paths such as "font/x.ttf", rebuilt by every call to setupFontGrid. Font grid
     * positions index into this array.
     */
    public static String[] fontFiles;

    private ImageView closeButton, doneButton;

    ImageView doneEditIcon;
    /**
     * Recorded by the font grid listener when a font is picked; selectedFontIndex is that font's
     * position in fontFiles.
     */
    boolean fontSelected;
    int selectedFontIndex;

    /**
     * Set to true by the done button. This class never sets it back to false.
     */
    public static boolean textApplied = false;


    /**
     * Binds every view and attaches its listener. loadColorArrays has to run before setupColorGrid
     * and setupBackgroundGrid, because both hand textColors to their adapters.
     */
    private void initViews() {


        fontIcon = findViewById(R.id.i1);
        colorIcon = findViewById(R.id.i2);

        backgroundIcon = findViewById(R.id.i4);
        opacityIcon = findViewById(R.id.i5);
        sizeIcon = findViewById(R.id.i6);
        textureIcon = findViewById(R.id.i7);


        editTextContainer = findViewById(R.id.edittextLL);
        // The listener refers to inputText, which is only assigned below. It still works because
        // the click can only fire after initViews has finished.
        editTextContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows or hides the soft keyboard for the field's window, then gives the field
                // focus so typing goes into it.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.toggleSoftInputFromWindow(inputText.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
                inputText.requestFocus();
            }
        });
        inputText = findViewById(R.id.edittext);
        fontButton = findViewById(R.id.text_font);
        colorButton = findViewById(R.id.text_color);
        shadowButton = findViewById(R.id.text_shadow);
        shadowIcon = findViewById(R.id.ic_shadow);
        backgroundButton = findViewById(R.id.text_bg);
        sizeButton = findViewById(R.id.text_size);
        opacityButton = findViewById(R.id.text_opacity);
        textureButton = findViewById(R.id.text_bg_texture);


        fontPanel = findViewById(R.id.textfontLL);
        colorPanel = findViewById(R.id.textcolorLL);
        backgroundPanel = findViewById(R.id.textbgLL);
        texturePanel = findViewById(R.id.textureLL);
        opacityPanel = findViewById(R.id.textopacityLL);
        sizePanel = findViewById(R.id.textsizeLL);


        fontGrid = findViewById(R.id.fontGV);
        colorGrid = findViewById(R.id.colorGV);
        backgroundGrid = findViewById(R.id.bgGV);
        textureGrid = findViewById(R.id.textureGv);


        opacitySeekBar = findViewById(R.id.seek_opacity);
        opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Maps progress onto the 0 to 1 alpha range by dividing by 255. Progress 255 gives
                // full opacity; progress 128 gives about 0.50.
                inputText.setAlpha(progress / 255f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });


        // Progress is taken as raw pixels rather than sp. A progress of 48 gives 48 px text
        // whatever the screen density.
        sizeSeekBar = findViewById(R.id.seek_size);
        sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Adjust the text size when the SeekBar progress changes
                inputText.setTextSize(TypedValue.COMPLEX_UNIT_PX, progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });


        closeButton = findViewById(R.id.close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the text and styling before leaving, so the next editing session starts
                // from plain black text.
                inputText.setText("");
                inputText.clearFocus();
                inputText.setAlpha(255f); // Reset alpha
                opacitySeekBar.setProgress(255);
                inputText.setBackgroundColor(Color.TRANSPARENT);
                inputText.setTextColor(Color.BLACK);

                // RESULT_CANCELED tells the caller nothing was applied. AppPrefs.textBitmap is
                // left as it was.
                setResult(RESULT_CANCELED);
                finish();
                recreate();
            }
        });



        TextView titleView = findViewById(R.id.titleAddText);

        doneEditIcon = findViewById(R.id.editDone);
        doneEditIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Setting the field to its own plain string drops any spans, such as the
                // keyboard's composing underline, before editing ends.
                inputText.setText(inputText.getText()
                        .toString());

                inputText.setCursorVisible(false);
                doneEditIcon.setVisibility(View.GONE);

                hideKeyboard(AddTextActivity.this);
            }
        });

        // Tapping the field re-enters editing: the done icon and the cursor come back until
        // doneEditIcon is tapped again.
        inputText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doneEditIcon.setVisibility(View.VISIBLE);
                inputText.setCursorVisible(true);


            }
        });


        doneButton = findViewById(R.id.done);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("Range")
            public void onClick(View v) {


                // length counts characters, so text made only of spaces still passes and is
                // captured.
                if (inputText.length() == 0) {
                    Toast.makeText(AddTextActivity.this, "Please Enter Something !!", Toast.LENGTH_SHORT).show();
                } else {
                    textApplied = true;



                    // Stores the raw seek bar value (255 is fully opaque), not the 0 to 1 alpha
                    // set on the view.
                    AppPrefs.textAlpha = opacitySeekBar.getProgress();




                    inputText.setCursorVisible(false);




                    // The cursor is hidden first so it is not drawn into the bitmap. The text
                    // must still be present here, because it is cleared right after the capture.
                    AppPrefs.textBitmap = captureView(inputText);


                    // The capture has already run, so clearing the field and restoring the
                    // defaults here has no effect on the stored bitmap.
                    inputText.setText("");
                    inputText.clearFocus();
                    inputText.setAlpha(255f); // Reset alpha
                    // The seek bar is reset to full opacity, which also fires the opacity listener
                    // and restores the view's alpha.
                    opacitySeekBar.setProgress(255);

                    inputText.setBackgroundColor(Color.TRANSPARENT);

                    inputText.setTextColor(Color.BLACK);
                    inputText.setHintTextColor(Color.BLACK);

                    // RESULT_OK tells the caller to read AppPrefs.textBitmap and
                    // AppPrefs.textAlpha.
                    setResult(RESULT_OK);
                    finish();
                    recreate();

                }

            }
        });


        // Must come before the grid setup calls below, because the color and background adapters
        // are built from textColors.
        loadColorArrays();


        setupColorGrid();
        setupFontGrid();
        setupBackgroundGrid();
        setupTextureGrid();

        // The font panel is the only panel not hidden here, so it is the starting tool, which
        // matches onCreate tinting fontIcon.
        colorPanel.setVisibility(View.GONE);
        backgroundPanel.setVisibility(View.GONE);
        opacityPanel.setVisibility(View.GONE);
        sizePanel.setVisibility(View.GONE);
        texturePanel.setVisibility(View.GONE);


        // Every panel button repeats this pattern: hide the keyboard, whiten all icons, accent its
        // own icon, and open its panel only if the panel is hidden. Tapping the open tool again
        // leaves its panel open.
        fontButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(AddTextActivity.this);
                resetIconColors();
                fontIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
                if (fontPanel.getVisibility() == View.GONE) {
                    fontPanel.setVisibility(View.VISIBLE);
                    colorPanel.setVisibility(View.GONE);
                    backgroundPanel.setVisibility(View.GONE);
                    opacityPanel.setVisibility(View.GONE);
                    sizePanel.setVisibility(View.GONE);
                    texturePanel.setVisibility(View.GONE);
                }
            }
        });

        colorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(AddTextActivity.this);
                resetIconColors();
                colorIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
                if (colorPanel.getVisibility() == View.GONE) {



                    colorGrid.setVisibility(View.GONE);
                    colorGrid.setVisibility(View.VISIBLE);


                    colorPanel.setVisibility(View.VISIBLE);
                    fontPanel.setVisibility(View.GONE);
                    backgroundPanel.setVisibility(View.GONE);
                    sizePanel.setVisibility(View.GONE);
                    opacityPanel.setVisibility(View.GONE);
                    texturePanel.setVisibility(View.GONE);
                }
            }
        });

        backgroundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(AddTextActivity.this);
                resetIconColors();
                backgroundIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
                if (backgroundPanel.getVisibility() == View.GONE) {
                    backgroundPanel.setVisibility(View.VISIBLE);

                    fontPanel.setVisibility(View.GONE);
                    sizePanel.setVisibility(View.GONE);
                    colorPanel.setVisibility(View.GONE);
                    opacityPanel.setVisibility(View.GONE);
                    texturePanel.setVisibility(View.GONE);
                }
            }
        });

        shadowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(AddTextActivity.this);
                resetIconColors();
                shadowIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
                // When adding, the shadow has a 5 px black blur offset one pixel left and one
                // pixel down. When removing, the radius is 0, which takes the shadow layer off.
                if (shadowOn) {
                    inputText.setShadowLayer(5.0f, -1, 1, Color.BLACK);
                    shadowIcon.setImageResource(R.drawable.ic_shdow2);
                    shadowOn = false;
                } else {
                    shadowIcon.setImageResource(R.drawable.ic_shadow_fill);
                    inputText.setShadowLayer(0, 0, 0, Color.WHITE);
                    shadowOn = true;
                }
            }
        });

        opacityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(AddTextActivity.this);
                resetIconColors();
                opacityIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
                if (opacityPanel.getVisibility() == View.GONE) {
                    opacityPanel.setVisibility(View.VISIBLE);
                    fontPanel.setVisibility(View.GONE);
                    colorPanel.setVisibility(View.GONE);
                    backgroundPanel.setVisibility(View.GONE);
                    sizePanel.setVisibility(View.GONE);
                    texturePanel.setVisibility(View.GONE);
                }
            }
        });

        sizeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(AddTextActivity.this);
                resetIconColors();
                sizeIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
                if (sizePanel.getVisibility() == View.GONE) {
                    sizePanel.setVisibility(View.VISIBLE);
                    fontPanel.setVisibility(View.GONE);
                    colorPanel.setVisibility(View.GONE);
                    backgroundPanel.setVisibility(View.GONE);
                    texturePanel.setVisibility(View.GONE);
                    opacityPanel.setVisibility(View.GONE);
                }
            }
        });

        textureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(AddTextActivity.this);
                resetIconColors();
                textureIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
                if (texturePanel.getVisibility() == View.GONE) {
                    texturePanel.setVisibility(View.VISIBLE);
                    fontPanel.setVisibility(View.GONE);
                    colorPanel.setVisibility(View.GONE);
                    backgroundPanel.setVisibility(View.GONE);
                    opacityPanel.setVisibility(View.GONE);
                    sizePanel.setVisibility(View.GONE);
                }
            }
        });


    }

    /**
     * The bitmap has the view's current size, so the view must already be laid out: a width or
     * height of 0 makes Bitmap.createBitmap throw IllegalArgumentException. draw renders the view
     * without the alpha property set by the opacity seek bar, so opacity travels separately in
     * AppPrefs.textAlpha.
     */
    public static Bitmap captureView(View view) {

        // Create a bitmap with the same dimensions as the view
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);

        // Create a canvas to draw the view's content onto the bitmap
        Canvas canvas = new Canvas(bitmap);

        // Draw the view's background if it exists
        Drawable backgroundDrawable = view.getBackground();
        if (backgroundDrawable != null) {
            backgroundDrawable.draw(canvas);
        } else {
            // If the background is null, draw a transparent background
            canvas.drawColor(Color.TRANSPARENT);
        }

        // Draw the view's content onto the canvas
        view.draw(canvas);

        return bitmap;
    }


    /**
     * Hides the soft keyboard using the window token of the focused view. With no focused view, a
     * detached View is created in its place.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Uses the same textColors as the text color grid. The adapter keeps the selected position,
     * and notifyDataSetChanged redraws the grid so the highlight moves to the tapped cell.
     */
    private void setupBackgroundGrid() {
        BackgroundColorAdapter adapter = new BackgroundColorAdapter(this, textColors);
        backgroundGrid.setAdapter(adapter);
        backgroundGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Handle color selection here

                inputText.setBackgroundColor(textColors[position]);
                adapter.setSelectedPosition(position);
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void setupFontGrid() {
        // Lists the names in the "font" assets folder. On IOException the trace is printed and
        // fontFiles keeps whatever array it already held.
        try {
            fontFiles = getAssets().list("font");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // If no array is available the font grid gets no adapter and stays empty.
        if (fontFiles != null) {
            for (int i = 0; i < fontFiles.length; i++) {
                // Prefixes each name with the folder so that Typeface.createFromAsset gets a full
                // asset path: "a.ttf" becomes "font/a.ttf".
                fontFiles[i] = "font/" + fontFiles[i];
            }
            FontAdapter adapter = new FontAdapter(this, fontFiles);
            fontGrid.setAdapter(adapter);
            fontGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A new Typeface is built from the asset on every tap. Nothing is cached.
                    Typeface font = Typeface.createFromAsset(getAssets(), fontFiles[position]);
                    inputText.setTypeface(font);
                    fontSelected = true;
                    selectedFontIndex = position;
                    adapter.selectedPosition = position;
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    private void setupColorGrid() {
        TextColorAdapter adapter = new TextColorAdapter(this, textColors);
        colorGrid.setAdapter(adapter);
        colorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Removes any texture shader first, because a shader on the paint is drawn in
                // place of the plain text color.
                if (inputText.getText()
                        .toString() != null) {
                    inputText.getPaint()
                            .setShader(null);

                    inputText.setTextColor(Color.TRANSPARENT);


                    inputText.setTextColor(textColors[position]);
                    // The hint gets the same color, so an empty field previews the chosen color.
                    inputText.setHintTextColor(textColors[position]);

                    adapter.setSelectedPosition(position);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }


    private void setupTextureGrid() {
        // The order of this array defines the texture grid positions that the click listener
        // indexes.
        final int[] patternIds = {
                R.drawable.pattern_01,
                R.drawable.pattern_02,
                R.drawable.pattern_03,
                R.drawable.pattern_04,
                R.drawable.pattern_05,
                R.drawable.pattern_06,
                R.drawable.pattern_07,
                R.drawable.pattern_08,
                R.drawable.pattern_09,
                R.drawable.pattern_10,
        };

        final TextureAdapter adapter = new TextureAdapter(this, patternIds);
        textureGrid.setAdapter(adapter);
        textureGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Decodes the pattern on every tap and tiles it with REPEAT in both directions, so
                // a small pattern fills glyphs of any size.
                Bitmap patternBitmap = BitmapFactory.decodeResource(getResources(), patternIds[position]);
                BitmapShader patternShader = new BitmapShader(patternBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                inputText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                // The shader is set on the field's paint directly and stays in place, overriding
                // the text color, until a tap in the color grid clears it.
                inputText.getPaint()
                        .setShader(patternShader);

                adapter.selectedPosition = position;
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Reads each entry of the two array resources as a color. An entry with no color value becomes
     * 0, which is fully transparent. Each TypedArray is recycled once it has been read.
     */
    public void loadColorArrays() {
        TypedArray arr = getApplication().getResources()
                .obtainTypedArray(R.array.rainbow);
        rainbowColors = new int[arr.length()];
        for (int i = 0; i < arr.length(); i++) {
            rainbowColors[i] = arr.getColor(i, 0);
        }
        arr.recycle();
        TypedArray arr2 = getApplication().getResources()
                .obtainTypedArray(R.array.textcolorarr);
        textColors = new int[arr2.length()];
        for (int j = 0; j < arr2.length(); j++) {
            textColors[j] = arr2.getColor(j, 0);
        }
        arr2.recycle();
    }


    /**
     * Every tool listener and onCreate calls this first, then accents a single icon, so at most
     * one icon stands out at a time.
     */
    public void resetIconColors() {
        fontIcon.setColorFilter(getResources().getColor(R.color.white));
        colorIcon.setColorFilter(getResources().getColor(R.color.white));
        shadowIcon.setColorFilter(getResources().getColor(R.color.white));
        backgroundIcon.setColorFilter(getResources().getColor(R.color.white));
        opacityIcon.setColorFilter(getResources().getColor(R.color.white));
        sizeIcon.setColorFilter(getResources().getColor(R.color.white));
        textureIcon.setColorFilter(getResources().getColor(R.color.white));
    }

    /**
     * setContentView must run before initViews, because every findViewById there looks in this
     * layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.textdemolayout);
        initViews();

        // The cursor stays hidden until the user taps the field, and the field's click listener
        // turns it back on.
        inputText.setCursorVisible(false);


        resetIconColors();
        fontIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
    }


    @Override
    protected void onResume() {
        super.onResume();

    }
}
