/*
 * Binds a list of AppItem to grid cells inflated from s_item_app. Each bind sets the name, shows
 * the placeholder icon and tags the ImageView with the icon URL. It then queues that URL on a
 * two-thread pool shared by every adapter. The download posts its bitmap back to the view and sets
 * it only while the tag still holds the same URL, so a recycled cell never shows another app's
 * icon. A tap fires an ACTION_VIEW intent on the item's link.
 */
package adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import model.AppItem;
import tools.soft.potraitmodecamera.R;

/**
 * The splash screen's more-apps grid: each cell shows an app's icon and name, and a tap opens the
 * app's link.
 */
public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.Holder> {
    /**
     * Static, so at most two icon downloads run at once across all adapter instances; further
     * requests wait in the pool's queue.
     */
    private static final ExecutorService ICON_LOADER = Executors.newFixedThreadPool(2);

    private final Context context;
    private final ArrayList<AppItem> appItems;

    public AppListAdapter(Context context, ArrayList<AppItem> appItems) {
        this.context = context;
        this.appItems = appItems;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.s_item_app, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final AppItem item = appItems.get(position);
        holder.name.setText(item.name);
        // Placeholder first, so a recycled cell drops the old icon at once and keeps the
        // placeholder when the URL is empty or the download fails.
        holder.icon.setImageResource(R.drawable.ic_icon);
        // The tag is what loadIcon's callback compares against, so it must be set before loadIcon
        // queues the download.
        holder.icon.setTag(item.icon);
        loadIcon(holder.icon, item.icon);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // When no installed app can view the link, ActivityNotFoundException is
                    // swallowed and the tap does nothing.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.link)));
                } catch (ActivityNotFoundException ignored) {
                }
            }
        });
    }

    /** The icon is set only if the cell still shows the same app when the download ends. */
    private void loadIcon(final ImageView view, final String url) {
        if (url == null || url.isEmpty()) return;
        ICON_LOADER.execute(new Runnable() {
            @Override
            public void run() {
                // Any failure here (bad URL, network error) ends silently and leaves the
                // placeholder in place.
                try (InputStream in = new URL(url).openStream()) {
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    // The ImageView may only be changed on its UI thread, so the decoded bitmap is
                    // posted back to it.
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            // decodeStream gives null for data it cannot decode. The tag check
                            // drops the bitmap if the cell was rebound to another app while the
                            // download ran.
                            if (bitmap != null && url.equals(view.getTag())) view.setImageBitmap(bitmap);
                        }
                    });
                } catch (Exception ignored) {
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return appItems.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        Holder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_app_icon);
            name = itemView.findViewById(R.id.tv_app_name);
        }
    }
}
