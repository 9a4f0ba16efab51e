/*
 * A static list shared across the app, used in order: clear, add items, then process. For each
 * item, process shrinks the image to fit an 80 dp square, applies the filter to a mutable copy and
 * stores the result back in the same item.
 */
package thumbnails;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the strip's items and turns each one's image into a small thumbnail with its filter
 * applied.
 */
public class FilterManager {
    private static final List<FilterItem> items = new ArrayList<>();

    public static void clear() {
        items.clear();
    }

    public static void add(FilterItem item) {
        items.add(item);
    }

    public static List<FilterItem> process(Context context) {
        // 80 dp in pixels; at density 2.0 this is 160.
        int size = (int) (80 * context.getResources().getDisplayMetrics().density);
        List<FilterItem> processed = new ArrayList<>();
        for (FilterItem item : items) {
            Bitmap image = item.image;
            // Never upscales. A 400x200 image with size 160 gets scale 0.4 and becomes 160x80, and
            // each side is at least 1 pixel.
            float scale = Math.min(1f, (float) size / Math.max(image.getWidth(), image.getHeight()));
            Bitmap thumbnail = Bitmap.createScaledBitmap(image, Math.max(1, Math.round(image.getWidth() * scale)),
                    Math.max(1, Math.round(image.getHeight() * scale)), true).copy(Bitmap.Config.ARGB_8888, true);
            // Overwrites the item's image, so a second process call would shrink and filter the
            // already filtered thumbnail again.
            item.image = item.filter.processFilter(thumbnail);
            processed.add(item);
        }
        return processed;
    }
}
