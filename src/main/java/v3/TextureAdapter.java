package v3;

import android.content.Context;
import android.widget.ImageView;

/**
 * A grid of drawable images (text textures, stickers); the selected cell is framed.
 */
public class TextureAdapter extends TextColorAdapter {
    public TextureAdapter(Context context, int[] drawableIds) {
        super(context, drawableIds);
    }

    @Override
    protected void bind(ImageView cell, int drawableId) {
        cell.setImageResource(drawableId);
    }
}
