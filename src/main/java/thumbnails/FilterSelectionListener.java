/*
 * Callback through which the filter strip reports the filter a user tapped.
 */
package thumbnails;

import com.zomato.photofilters.imageprocessors.Filter;

public interface FilterSelectionListener {
    void onFilterSelected(Filter filter);
}
