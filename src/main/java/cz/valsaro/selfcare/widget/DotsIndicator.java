/*
 * Draws a horizontal row of filled circles, coloring the dot at the current position with the
 * active color and the rest with the inactive color. Size and colors come from styled attributes.
 * setPosition only repaints, while setLenght also re-measures, because the row's width depends on
 * the count.
 */
package cz.valsaro.selfcare.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cz.valsaro.selfcare.R;
import cz.valsaro.selfcare.resources.Styleable;

public class DotsIndicator extends View {

    private Paint paint;

    private int width;
    private int height;

    private int inactiveColor;
    private int activeColor;
    private int dotSize;

    private int position;
    private int count = 5;

    public DotsIndicator(final Context context) {
        this(context, null);
    }

    public DotsIndicator(final Context context, final AttributeSet attrs) {
        this(context, attrs, R.attr.dotsIndicatorStyle);
    }

    public DotsIndicator(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        // When the layout sets nothing, values fall back to the dotsIndicatorStyle theme
        // attribute; a missing size or color reads as 0.
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleable.DotsIndicator, defStyle, 0);

        dotSize = typedArray.getDimensionPixelSize(2, 0);

        inactiveColor = typedArray.getColor(0, 0);
        activeColor = typedArray.getColor(1, 0);

        typedArray.recycle();

        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
    }

    public void setPosition(final int position) {
        if (this.position == position) {
            return;
        }

        this.position = position;

        invalidate();
    }

    public void setLenght(final int count) {
        if (this.count == count) {
            return;
        }

        this.count = count;

        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // Ignores the parent's specs. The row is count dots, each followed by a one-dot gap, minus
        // the last gap: dotSize 10 and count 5 give 90 by 10.
        setMeasuredDimension(dotSize * 2 * count - dotSize, dotSize);
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        width = w;
        height = h;
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        for (int i = 0; i < count; i++) {

            final int color = (i == position) ? activeColor : inactiveColor;

            paint.setColor(color);
            // Centers sit 2*dotSize apart, starting half a dot in: 5, 25, 45, 65 and 85 for the
            // example above. A position outside 0..count-1 leaves every dot inactive.
            canvas.drawCircle(dotSize / 2 + i * 2 * dotSize, height / 2, dotSize / 2, paint);
        }
    }
}
