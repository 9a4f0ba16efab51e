package v3;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import tools.soft.potraitmodecamera.R;

/**
 * A grid with a sample word in each font of the asset paths it gets; the selected cell is framed.
 */
public class FontAdapter extends GridAdapter {
    /**
     * Paths inside the app's assets, one per cell.
     */
    private final String[] fontFiles;
    /**
     * One cached Typeface per path, filled lazily in bind.
     */
    private final Typeface[] typefaces;

    public FontAdapter(Context context, String[] fontFiles) {
        // The item_font root must itself be a TextView, because bind casts the whole cell.
        super(context, fontFiles.length, R.layout.item_font);
        this.fontFiles = fontFiles;
        this.typefaces = new Typeface[fontFiles.length];
    }

    @Override
    protected void bind(View cell, int position) {
        // Each font asset is read once, on its first bind, and then reused for recycled cells.
        if (typefaces[position] == null)
            typefaces[position] = Typeface.createFromAsset(context.getAssets(), fontFiles[position]);
        ((TextView) cell).setTypeface(typefaces[position]);
    }
}
