/**
 * Stand-in for the host app's image loader: fetches nothing, shows the default drawable and records
 * the url it was asked to load.
 */
package com.yy.mobile.imageloader;

import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ImageLoader {

    /** One loadImage call. */
    public static final class Request {
        public final ImageView view;
        public final String url;
        public final int defaultRes;

        Request(ImageView view, String url, int defaultRes) {
            this.view = view;
            this.url = url;
            this.defaultRes = defaultRes;
        }
    }

    private static final List<Request> requests = new CopyOnWriteArrayList<>();

    public static void loadImage(ImageView view, String url, int defaultRes) {
        requests.add(new Request(view, url, defaultRes));
        if (view != null && defaultRes != 0) {
            view.setImageResource(defaultRes);
        }
    }

    public static List<Request> getRequests() {
        return new ArrayList<>(requests);
    }

    /** The url of the last request for this view, or null. */
    public static String getUrl(ImageView view) {
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (requests.get(i).view == view) {
                return requests.get(i).url;
            }
        }
        return null;
    }

    public static void reset() {
        requests.clear();
    }
}
