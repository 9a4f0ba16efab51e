/*
 * Base adapter for grids whose cells all come from one layout. The cell count and layout are fixed
 * in the constructor. getView reuses a recycled cell when one is passed and inflates the layout
 * otherwise. It then lets the subclass fill the cell through bind and paints the background from
 * selectedPosition.
 */
package v3;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import tools.soft.potraitmodecamera.R;

/**
 * A grid of cells of one layout; the selected cell is framed in the accent colour.
 */
abstract class GridAdapter extends BaseAdapter {
    protected final Context context;
    private final int count, layout;
    /**
     * Positions start at 0, so -1 frames no cell; a new value shows only when getView runs again
     * for each cell.
     */
    public int selectedPosition = -1;

    GridAdapter(Context context, int count, int layout) {
        this.context = context;
        this.count = count;
        this.layout = layout;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(layout, parent, false);
        bind(convertView, position);
        // The transparent branch matters: a recycled cell may still carry the accent from the
        // position it showed before.
        convertView.setBackgroundColor(position == selectedPosition
                ? context.getResources().getColor(R.color.colorAccent) : Color.TRANSPARENT);
        return convertView;
    }

    protected abstract void bind(View cell, int position);
}
