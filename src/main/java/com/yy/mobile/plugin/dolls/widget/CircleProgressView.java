/*
 * Draws a progress ring as a full background circle with an arc laid over it. The arc starts at
 * the top and runs clockwise, with a sweep of progress/maxProgress of a full turn. The setters
 * only store values and ask for a redraw, and onDraw reads the stored values. setProgress redraws
 * at once from the UI thread, while setProgressNotInUiThread posts the redraw from other threads.
 */
package com.yy.mobile.plugin.dolls.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.yy.mobile.plugin.dolls.R;

/**
 * The view to draw a circle progress as progress/maxProgress.
 */
public class CircleProgressView extends View {
    /**
     * Width of the ring's stroke in pixels; the arc rectangle below is inset by half of it so the
     * stroke stays inside the view.
     */
    private final int strokeWidth = 16;
    private final RectF arcRect = new RectF();
    private final Paint paint = new Paint();
    private int maxProgress = 300;
    private int progress = 0;

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // A non-square view uses the shorter side, so the ring is square and anchored at the
        // top-left corner.
        int drawWidth = getWidth(), drawHeight = getHeight();
        if (drawWidth != drawHeight) {
            drawWidth = drawHeight = Math.min(drawWidth, drawHeight);
        }

        paint.setAntiAlias(true);
        paint.setColor(getResources().getColor(R.color.dolls_fish_progress_background_color));
        canvas.drawColor(Color.TRANSPARENT);

        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);

        // Integer half of 16 is 8, so on a 100 px view the rectangle spans 8..92 and the 16 px
        // stroke reaches exactly 0..100.
        arcRect.left = strokeWidth / 2;
        arcRect.top = strokeWidth / 2;
        arcRect.right = drawWidth - strokeWidth / 2;
        arcRect.bottom = drawHeight - strokeWidth / 2;
        canvas.drawArc(arcRect, -90, 360, false, paint);

        paint.setColor(getResources().getColor(R.color.dolls_warm_prompt_text_color));
        // The cast to float keeps the ratio from truncating to 0; for example, 150 of 300 gives
        // 0.5 * 360 = 180 degrees from the top.
        canvas.drawArc(arcRect, -90, (float)progress / maxProgress * 360, false, paint);
    }

    /**
     * This does not request a redraw, so the new maximum shows on the next invalidate, for example
     * the next setProgress call.
     */
    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    /**
     * set progress as progress/maxProgress
     *
     * @param progress current progress
     * @see #setProgressNotInUiThread(int)
     */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    /**
     * In non-ui thread, set progress as progress/maxProgress
     *
     * @param progress current progress
     * @see #setProgress(int)
     */
    public void setProgressNotInUiThread(int progress) {
        this.progress = progress;
        postInvalidate();
    }
}
