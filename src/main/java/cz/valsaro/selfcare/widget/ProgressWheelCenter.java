/*
 * Adds a text label inside the progress wheel's inner ring. Whenever the base class recomputes the
 * arc geometry, it reports its inner rectangle through onArcBoundsChanged. This class keeps that
 * rectangle, asks TextFitter to size the text to it, and draws the text into it from onDrawCenter
 * on each frame. Setters that can change the fitted size refit before redrawing, while the colour
 * setter only redraws.
 */
package cz.valsaro.selfcare.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.StringRes;
import android.util.AttributeSet;

import cz.valsaro.core.util.StringUtils;
import cz.valsaro.selfcare.R;
import cz.valsaro.selfcare.resources.Styleable;

public class ProgressWheelCenter extends ProgressWheelBase {
    private int textColor;
    private CharSequence text;
    private Paint textPaint;

    /**
     * Null until the base class first reports its arc bounds. After that it is the base's inner
     * rectangle object, which the base updates in place.
     */
    private RectF bounds;
    private int textTop;
    private TextFitter.Alignment textGravity;
    private TextFitter.TextMetric textMeasureMode;

    public ProgressWheelCenter(Context context) {
        super(context);
        init(context, null, 0);
    }

    public ProgressWheelCenter(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, R.attr.progressWheelCenterStyle);
    }

    public ProgressWheelCenter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    /**
     * Runs after the base constructor has done its own attribute reading; index 0 is the label
     * text and index 1 its colour, default 0.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        final TypedArray a = context.obtainStyledAttributes(attrs, Styleable.ProgressWheeCenter, defStyleAttr, 0);
        textColor = a.getColor(1, 0);
        text = a.getText(0);

        textPaint = new Paint();
        textPaint.setTextAlign(Paint.Align.CENTER); // aligning horizontally
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setTypeface(lightTypeface);

        textGravity = TextFitter.Alignment.CENTER;
        textMeasureMode = TextFitter.TextMetric.MIDDLE_ASCENT_DESCENT;

        a.recycle();
    }

    public void setText(CharSequence t) {
        this.text = t;
        updateArcBounds();
        invalidate();
    }

    public void setText(@StringRes int textRes) {
        setText(getResources().getText(textRes));
    }

    public TextFitter.TextMetric getTextMeasureMode() {
        return textMeasureMode;
    }
    public void setTextMeasureMode(TextFitter.TextMetric textMeasureMode) {
        this.textMeasureMode = textMeasureMode;
        updateArcBounds();
        invalidate();
    }

    public int getTextColor() {
        return textPaint.getColor();
    }
    /**
     * Colour does not change the text size, so no refit is needed.
     */
    public void setTextColor(int textColor) {
        textPaint.setColor(textColor);
        invalidate();
    }

    public TextFitter.Alignment getTextGravity() {
        return textGravity;
    }
    public void setTextGravity(TextFitter.Alignment textGravity) {
        this.textGravity = textGravity;
        updateArcBounds();
        invalidate();
    }

    public int getTextTop() {
        return textTop;
    }
    public void setTextTop(int textTop) {
        this.textTop = textTop;
        updateArcBounds();
        invalidate();
    }

    @Override
    public final void onDrawCenter(Canvas canvas) {
        if (!StringUtils.isEmpty(text)) {
            TextFitter.drawText(canvas, bounds, textPaint, text.toString(), textTop, textGravity, textMeasureMode);
        }
    }

    @Override
    public final void onArcBoundsChanged(RectF bounds) {
        // Refitting here keeps the text size matched to the ring each time the view size or the
        // arc width changes.
        this.bounds = bounds;
        updateArcBounds();
    }

    /**
     * This is a separate method from the base class's private one of the same name; it only asks
     * TextFitter to refit the text to the stored bounds.
     */
    private void updateArcBounds() {
        if (!StringUtils.isEmpty(text)) {
            TextFitter.fitTextSize(bounds, textPaint, text.toString(), textTop, textGravity, textMeasureMode);
        }
    }
}
