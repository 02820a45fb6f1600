package com.drabetia.vietnamese;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.core.content.ContextCompat;

/**
 * The ring drawn round a sound, play or record button: a faint full circle (the track) with a
 * coloured arc on top that grows clockwise while a clip plays or a recording runs.
 * Angles are in degrees as Canvas.drawArc takes them: 0 is three o'clock and 270 is twelve
 * o'clock, so 270 starts the arc at the top.
 */
public class CircleView extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int ring_w, ring_h;
    private int startAngle = 270;
    private float sweepAngle = 0;
    private ValueAnimator animator;

    public CircleView(Context context) {
        super(context);
        setup();
    }

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    private void setup() {
        trackPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * Sets up the ring and stops any running animation.
     *
     * @param w          ring width in pixels
     * @param h          ring height in pixels
     * @param trackStroke stroke width of the track circle, 0 for none
     * @param arcStroke  stroke width of the arc
     * @param colorResId colour resource of both; the track is drawn at a quarter of its opacity
     * @param start      where the arc starts
     * @param sweep      how far the arc sweeps until an animation starts; 0 shows the track alone
     */
    public void init(int w, int h, int trackStroke, int arcStroke, int colorResId, int start, int sweep) {
        cancelAnimator();
        ring_w = w;
        ring_h = h;
        int color = ContextCompat.getColor(getContext(), colorResId);
        trackPaint.setColor(color);
        trackPaint.setAlpha(64);
        trackPaint.setStrokeWidth(trackStroke);
        arcPaint.setColor(color);
        arcPaint.setStrokeWidth(arcStroke);
        startAngle = start;
        sweepAngle = sweep;
        invalidate();
    }

    /**
     * Shows the ring and grows the arc from nothing to sweep degrees, starting at start, over
     * durationMs. A durationMs of 0 or less draws the arc at once.
     */
    public void animateArc(final int start, final int sweep, final int durationMs) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post(new Runnable() {
                @Override
                public void run() {
                    animateArc(start, sweep, durationMs);
                }
            });
            return;
        }
        cancelAnimator();
        setVisibility(View.VISIBLE);
        startAngle = start;
        if (durationMs <= 0) {
            sweepAngle = sweep;
            invalidate();
            return;
        }
        sweepAngle = 0;
        animator = ValueAnimator.ofFloat(0, sweep);
        animator.setDuration(durationMs);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                sweepAngle = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    /**
     * Shows the ring and fills it once all the way round from start over durationMs: the progress
     * of a clip of that length, or of a recording's time limit.
     */
    public void animateArc2(int start, int durationMs) {
        animateArc(start, 360, durationMs);
    }

    /**
     * Stops the animation and clears the arc, leaving the track. Visibility is left to the caller.
     */
    public void stopAnim() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post(new Runnable() {
                @Override
                public void run() {
                    stopAnim();
                }
            });
            return;
        }
        cancelAnimator();
        sweepAngle = 0;
        invalidate();
    }

    private void cancelAnimator() {
        if (animator != null) {
            animator.removeAllUpdateListeners();
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelAnimator();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The laid-out size wins; the size from init covers the frame before layout.
        int w = getWidth() > 0 ? getWidth() : ring_w;
        int h = getHeight() > 0 ? getHeight() : ring_h;
        float size = Math.min(w, h);
        if (size <= 0)
            return;
        // Inset by half the widest stroke so the ring is not clipped at the edges.
        float inset = Math.max(trackPaint.getStrokeWidth(), arcPaint.getStrokeWidth()) / 2f;
        float left = (w - size) / 2f + inset;
        float top = (h - size) / 2f + inset;
        oval.set(left, top, left + size - inset * 2, top + size - inset * 2);
        if (trackPaint.getStrokeWidth() > 0) {
            canvas.drawOval(oval, trackPaint);
        }
        if (sweepAngle > 0) {
            canvas.drawArc(oval, startAngle, sweepAngle, false, arcPaint);
        }
    }
}
