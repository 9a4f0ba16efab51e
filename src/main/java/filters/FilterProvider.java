/*
 * Each call builds a new list of six named filters. Each filter is made of sub-filters that are
 * applied in the order they were added, and the list order is the order the strip shows them in.
 */
package filters;

import android.content.Context;

import com.zomato.photofilters.imageprocessors.Filter;
import com.zomato.photofilters.imageprocessors.subfilters.BrightnessSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.ColorOverlaySubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.ContrastSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.SaturationSubfilter;

import java.util.ArrayList;
import java.util.List;

/**
 * The filters of the editor's thumbnail strip, in strip order.
 */
public class FilterProvider {
    public static List<Filter> getFilters(Context context) {
        List<Filter> filters = new ArrayList<>();

        Filter bright = new Filter("Bright");
        // Bright is a single brightness lift of 40.
        bright.addSubFilter(new BrightnessSubFilter(40));
        filters.add(bright);

        Filter punch = new Filter("Punch");
        // Punch multiplies contrast by 1.5 and saturation by 1.4.
        punch.addSubFilter(new ContrastSubFilter(1.5f));
        punch.addSubFilter(new SaturationSubfilter(1.4f));
        filters.add(punch);

        Filter mono = new Filter("Mono");
        // A saturation of 0 removes all colour and leaves a grey image.
        mono.addSubFilter(new SaturationSubfilter(0f));
        filters.add(mono);

        Filter warm = new Filter("Warm");
        // Warm overlays mostly red with some green and no blue, at depth 60.
        warm.addSubFilter(new ColorOverlaySubFilter(60, 0.8f, 0.4f, 0f));
        filters.add(warm);

        Filter cool = new Filter("Cool");
        // Cool overlays mostly blue with a little green, and then raises the contrast slightly.
        cool.addSubFilter(new ColorOverlaySubFilter(60, 0f, 0.3f, 0.9f));
        cool.addSubFilter(new ContrastSubFilter(1.1f));
        filters.add(cool);

        Filter fade = new Filter("Fade");
        // Fade flattens contrast to 0.7 and lifts brightness by 20, which gives a washed-out look.
        fade.addSubFilter(new ContrastSubFilter(0.7f));
        fade.addSubFilter(new BrightnessSubFilter(20));
        filters.add(fade);

        return filters;
    }
}
