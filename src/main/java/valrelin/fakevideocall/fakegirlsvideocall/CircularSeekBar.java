/*
 * A round seek bar with a fixed scale of 0 to 60. onDraw paints a gray ring, an accent arc
 * clockwise from the top covering progress/60 of the circle, and a thumb dot at the end of the
 * arc. Touches are turned into a progress value by updateFromTouch from the finger's angle around
 * the padded content center; it stores the value, redraws and notifies the listener with fromUser
 * true. Down and up/cancel bracket each drag with the start and stop tracking callbacks. No method
 * here assigns progress except updateFromTouch.
 */
package valrelin.fakevideocall.fakegirlsvideocall;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CircularSeekBar extends View {

    /**
     * All three callbacks are invoked from onTouchEvent, and onProgressChanged fires only when the
     * rounded step actually changes.
     */
    public interface OnSeekBarChangeListener {
        void onProgressChanged(CircularSeekBar view, int progress, boolean fromUser);

        void onStopTrackingTouch(CircularSeekBar view);

        void onStartTrackingTouch(CircularSeekBar view);
    }

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    /**
     * One full turn is 60 steps, so each step spans 6 degrees.
     */
    private final int max = 60;
    private int progress = 0;
    private OnSeekBarChangeListener listener;

    public CircularSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 6dp converted to pixels; onDraw derives the thumb radius from this width (1.5 × stroke).
        float stroke = 6 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(Color.LTGRAY);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setColor(ContextCompat.getColor(context, R.color.colorAccent));
        thumbPaint.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        this.listener = listener;
    }

    private float centerX() {
        return getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
    }

    private float centerY() {
        return getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The ring radius leaves room for the thumb so the dot is not clipped at the edge; e.g.
        // 200px of content at density 3 gives stroke 18, thumb 27, ring radius 100 − 27 = 73.
        float thumbRadius = trackPaint.getStrokeWidth() * 1.5f;
        float radius = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) / 2f - thumbRadius;
        // A view too small to fit the thumb draws nothing at all.
        if (radius <= 0) {
            return;
        }
        float cx = centerX();
        float cy = centerY();
        arcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawCircle(cx, cy, radius, trackPaint);
        // e.g. progress 15 gives a sweep of 90°, a quarter circle ending at 3 o'clock.
        float sweep = 360f * progress / max;
        // A start angle of −90 begins the arc at 12 o'clock, since canvas angles grow clockwise
        // from 3 o'clock.
        canvas.drawArc(arcRect, -90, sweep, false, progressPaint);
        // Subtracting 90 makes sweep 0 point to the top; at sweep 90 the angle is 0 and the thumb
        // sits at (cx + radius, cy).
        double angle = Math.toRadians(sweep - 90);
        canvas.drawCircle(cx + radius * (float) Math.cos(angle), cy + radius * (float) Math.sin(angle),
                thumbRadius, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a scrolling parent from stealing the drag once it starts.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                updateFromTouch(event.getX(), event.getY());
                // Returning true on down is what makes the following move and up events arrive
                // here.
                return true;
            case MotionEvent.ACTION_MOVE:
                updateFromTouch(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void updateFromTouch(float x, float y) {
        // atan2 measures from 3 o'clock with y growing downward; adding 90 makes 12 o'clock 0° and
        // clockwise positive. E.g. a touch at 9 o'clock gives 180 + 90 = 270°, while one up and to
        // the left gives −135 + 90 = −45, wrapped below to 315°.
        double degrees = Math.toDegrees(Math.atan2(y - centerY(), x - centerX())) + 90;
        if (degrees < 0) {
            degrees += 360;
        }
        // e.g. 270° gives 45, and 315° gives round(52.5) = 53. A touch just left of the top, at
        // 357°, rounds to 60, so max is reachable.
        int newProgress = (int) Math.round(degrees * max / 360);
        // Dragging across the top stops at the ends instead of jumping between 0 and max.
        if (progress > max * 3 / 4 && newProgress < max / 4) {
            // The value was above 45 and is now below 15, meaning the finger crossed the top
            // clockwise, so progress clamps to 60 instead of wrapping to 0.
            newProgress = max;
        } else if (progress < max / 4 && newProgress > max * 3 / 4) {
            // The value was below 15 and is now above 45, meaning the finger crossed the top
            // counter-clockwise, so progress clamps to 0.
            newProgress = 0;
        }
        // Skips the redraw and the callback when rounding lands on the same step.
        if (newProgress != progress) {
            progress = newProgress;
            invalidate();
            if (listener != null) {
                listener.onProgressChanged(this, progress, true);
            }
        }
    }
}
