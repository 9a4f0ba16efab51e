/*
 * Shows each FilterItem's bitmap and its filter's name in a cell inflated from item_filter. A tap
 * passes the item's Filter to the listener given at construction. The list is held by reference,
 * so changes to it show only after a RecyclerView notify call.
 */
package thumbnails;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import tools.soft.potraitmodecamera.R;

/**
 * The editor's horizontal filter strip: one thumbnail per filter; a tap hands that filter to the
 * listener.
 */
public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.Holder> {
    private final Context context;
    private final List<FilterItem> items;
    private final FilterSelectionListener listener;

    public FilterAdapter(Context context, List<FilterItem> items, FilterSelectionListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_filter, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final FilterItem item = items.get(position);
        // The image is shown as it is stored; FilterManager.process is what replaces it with a
        // small filtered thumbnail.
        holder.thumbnail.setImageBitmap(item.image);
        holder.name.setText(item.filter.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The captured item is used rather than the position, so the listener gets the
                // filter this cell was bound to.
                listener.onFilterSelected(item.filter);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView thumbnail;
        final TextView name;

        Holder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.iv_thumbnail);
            name = itemView.findViewById(R.id.tv_filter_name);
        }
    }
}
