package thumbnails;

import android.graphics.Bitmap;

import com.zomato.photofilters.imageprocessors.Filter;

/**
 * One cell of the filter strip: the image (the thumbnail once processed) and its filter.
 */
public class FilterItem {
    /**
     * FilterManager.process overwrites this with the filtered thumbnail, and the source image is
     * then gone.
     */
    public Bitmap image;
    public Filter filter;
}
