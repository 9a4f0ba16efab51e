package v3;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import tools.soft.potraitmodecamera.R;

/**
 * A grid of drawable images (text textures, stickers); the selected cell is framed.
 */
public class TextureAdapter extends TextColorAdapter {
    /**
     * The items are drawable resource ids, not colours.
     */
    public TextureAdapter(Context context, int[] drawableIds) {
        super(context, drawableIds);
    }

    /**
     * Loads the resource instead of painting the int as a ColorDrawable.
     */
    @Override
    protected void bind(View cell, int position) {
        ((ImageView) cell.findViewById(R.id.iv_cell)).setImageResource(items[position]);
    }
}
