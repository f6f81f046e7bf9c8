/*
 * Draws a ring-shaped progress indicator with a caption laid along a larger circle around it,
 * using separate paints for the full track, the progress arc and the text. setScale turns the
 * pixel sizes into stroke width and text size divided by the scale. setPosition computes the arc
 * bounds, the text circle and where the caption starts on it, and draw paints only from those
 * cached values. Call setScale before setPosition: the position math divides by scale and, for
 * counter-clockwise text, measures the caption at the size setScale set.
 */
package cz.valsaro.selfcare;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.support.annotation.ColorInt;
import android.support.annotation.FloatRange;
import android.support.annotation.NonNull;

public final class CircularProgressDrawer {

    final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    final RectF arcBounds = new RectF();
    final Path textPath = new Path();
    /**
     * Distance along textPath where the caption begins; only setPosition recomputes it.
     */
    float textOffset = 0; // in pixels

    /**
     * Stroke width in pixels.
     */
    public float strokeWidth = 16;

    /**
     * Circle diameter in pixels.
     */
    public float diameter = 58;

    /**
     * Offset in pixels subtracted from the radius of the text line.
     */
    public float radiusOffset = 0;

    /**
     * Encircled text.
     */
    public String text;

    /**
     * Base text font size in pixels.
     */
    float baseTextSize = 13;

    /**
     * Text gap in pixels.
     */
    public float textGap = 15;

    /**
     * Text writing direction
     */
    public Path.Direction textDirection = Path.Direction.CCW;

    /**
     * Divisor for every size and coordinate; diameter, radiusOffset, textGap, textDirection and
     * text are read only in setPosition, so changes to them need another setPosition call.
     */
    float scale = 1;

    public CircularProgressDrawer(String text, Typeface typeface, int trackColor, int progressColor) {
        this.text = text;
        progressPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setColor(trackColor);
        trackPaint.setStyle(Paint.Style.STROKE);
        textPaint.setTypeface(typeface);
        setColor(progressColor);
    }

    public final void setColor(@ColorInt int color) {
        textPaint.setColor(color);
        progressPaint.setColor(color);
    }

    public final void setTrackColor(@ColorInt int color) {
        trackPaint.setColor(color);
    }

    /**
     * strokeWidth and baseTextSize are read only here, so changing them later takes effect only
     * after another setScale call.
     */
    public final void setScale(float scale) {
        this.scale = scale;
        // update text size
        textPaint.setTextSize(baseTextSize / this.scale);
        progressPaint.setStrokeWidth(strokeWidth / this.scale);
        trackPaint.setStrokeWidth(strokeWidth / this.scale);
    }

    public final void setPosition(float x, float y) {
        x = x / scale;
        y = y / scale;
        // update circle dimensions and position
        float offset = diameter / scale / 2;
        arcBounds.set(x, y, x + 2 * offset, y + 2 * offset);
        // update text position
        float textLineRadius = offset + baseTextSize * 1.25f / scale - radiusOffset / scale;
        // Clockwise text starts textGap after the three-quarter point (about 228.2 in the
        // example). Otherwise the measured caption width is also subtracted, so the text ends
        // textGap before that point instead.
        if (textDirection == Path.Direction.CW) {
            // add text gap
            textOffset = 2 * (float) Math.PI * textLineRadius * 0.75f + textGap / scale;
        } else {
            // shift start to the right
            textOffset = 2 * (float) Math.PI * textLineRadius * 0.75f - textPaint.measureText(text) - textGap / scale;
        }
        textPath.reset();
        // The circle is always added clockwise; textDirection changes only the start offset, not
        // the path.
        textPath.addCircle(x + offset, y + offset, textLineRadius, Path.Direction.CW);
    }

    /**
     * The track is a full circle from the top (-90 degrees). The progress sweep is -(100 -
     * progress) * 3.6 degrees: progress 25 gives -270, 0 gives a full -360 circle, and 100 gives
     * 0, so no arc is drawn over the track.
     */
    public final void draw(@NonNull Canvas canvas, @FloatRange(from = 0, to = 100) float progress) {
        // draw track
        canvas.drawArc(arcBounds, -90, 360, false, trackPaint);
        // draw progress
        canvas.drawArc(arcBounds, -90, (100 - progress) * 360 * -1 / 100, false, progressPaint);
        // draw text
        canvas.drawTextOnPath(text, textPath, textOffset, 0, textPaint);
    }
}
