/**
 * Stand-in for the animation player's view: startAnimation starts playing, and after
 * {@link #PLAY_MILLIS} on the main looper the callback set by then hears the end (onFinished).
 */
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {

    /** How long a playback lasts. */
    public static final long PLAY_MILLIS = 500;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private SVGACallback callback;

    private final Runnable finish = new Runnable() {
        @Override
        public void run() {
            if (callback != null) {
                callback.onFinished();
            }
        }
    };

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    /**
     * Starts playing; a playback already running restarts.
     */
    public void startAnimation() {
        // Ends after PLAY_MILLIS regardless of the drawable or loop count; the library's view
        // plays its SVGADrawable's frames.
        handler.removeCallbacks(finish);
        handler.postDelayed(finish, PLAY_MILLIS);
    }
}
