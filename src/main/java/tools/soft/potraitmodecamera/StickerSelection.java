/*
 * Shows a grid of the sticker drawables for the category that ColorContrast.clickType names.
 * clickType must be 1 to 6, because it indexes the table from zero. A tap decodes the chosen
 * drawable into selectedSticker, sets stickerSelected and finishes, so the caller finds both
 * static fields set when it resumes.
 */
package tools.soft.potraitmodecamera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;

import v3.TextureAdapter;

/**
 * The stickers of the category that ColorContrast.clickType names (1..6). A pick is handed back
 * through selectedSticker and stickerSelected, which ColorContrast reads when it resumes.
 */
public class StickerSelection extends AppCompatActivity {
    /**
     * Row i holds category i+1; for example, clickType 3 picks row 2.
     */
    private static final int[][] STICKERS = {
            {R.drawable.sticker_1_1, R.drawable.sticker_1_2},
            {R.drawable.sticker_2_1, R.drawable.sticker_2_2},
            {R.drawable.sticker_3_1, R.drawable.sticker_3_2},
            {R.drawable.sticker_4_1, R.drawable.sticker_4_2},
            {R.drawable.sticker_5_1, R.drawable.sticker_5_2},
            {R.drawable.sticker_6_1, R.drawable.sticker_6_2},
    };

    public static boolean stickerSelected;
    public static Bitmap selectedSticker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_selection);
        // The row is captured once here, so a grid position always maps to the same row that the
        // grid is showing.
        final int[] stickers = STICKERS[ColorContrast.clickType - 1];
        GridView grid = findViewById(R.id.gv_stickers);
        grid.setAdapter(new TextureAdapter(this, stickers));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedSticker = BitmapFactory.decodeResource(getResources(), stickers[position]);
                // Set after the bitmap, so a reader that sees the flag also finds the sticker in
                // place.
                stickerSelected = true;
                finish();
            }
        });
    }
}
