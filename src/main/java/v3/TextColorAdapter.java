package v3;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import tools.soft.potraitmodecamera.R;

/**
 * A grid of colour cells; the selected cell is framed in the accent colour.
 */
public class TextColorAdapter extends BaseAdapter {
    protected final Context context;
    private final int[] items;
    public int selectedPosition = -1;

    public TextColorAdapter(Context context, int[] items) {
        this.context = context;
        this.items = items;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.item_grid_cell, parent, false);
        bind((ImageView) convertView.findViewById(R.id.iv_cell), items[position]);
        convertView.setBackgroundColor(position == selectedPosition
                ? context.getResources().getColor(R.color.colorAccent) : Color.TRANSPARENT);
        return convertView;
    }

    protected void bind(ImageView cell, int item) {
        cell.setImageDrawable(new ColorDrawable(item));
    }
}
