/**
 * Stand-in for the host app's image loader: fetches nothing and shows the default drawable.
 */
package com.yy.mobile.imageloader;

import android.widget.ImageView;

public class ImageLoader {

    public static void loadImage(ImageView view, String url, int defaultRes) {
        if (view != null && defaultRes != 0) {
            view.setImageResource(defaultRes);
        }
    }
}
