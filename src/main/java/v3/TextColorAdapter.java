/*
 * Fills each grid cell's image with a solid ColorDrawable of the packed ARGB int at that position;
 * subclasses reuse items and the cell layout.
 */
package v3;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;

import tools.soft.potraitmodecamera.R;

/**
 * A grid of colour cells; the selected cell is framed.
 */
public class TextColorAdapter extends GridAdapter {
    protected final int[] items;

    public TextColorAdapter(Context context, int[] items) {
        super(context, items.length, R.layout.item_grid_cell);
        this.items = items;
    }

    /**
     * Writes the inherited field; the grid changes only when cells are bound again.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    protected void bind(View cell, int position) {
        ((ImageView) cell.findViewById(R.id.iv_cell)).setImageDrawable(new ColorDrawable(items[position]));
    }
}
