package cz.valsaro.selfcare.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import cz.valsaro.selfcare.R;
import cz.valsaro.selfcare.resources.Styleable;

/**
 * Circular progress view. It draws a full rim and a bar arc starting at the top, in a square
 * fitted to the smaller content side. Subclasses draw in the inner rectangle through onDrawCenter
 * and receive that rectangle through onArcBoundsChanged.
 */
public class ProgressWheelBase extends View {
    private static final String TAG = "f";
    /**
     * Content side in pixels used when measuring without a fixed size; padding is added on top.
     */
    private static int IDEAL_SIZE = 300;
    //----------------------------------
    //Sizing variables
    //----------------------------------

    /**
     * The width of the progress indicator
     */
    private float arcWidth;
    /**
     * Divisor of the content square giving the arc width when no explicit width is set:
     * <p/>
     * <code>arcWidth = square / arcRatio</code>
     */
    private float arcRatio;
    // outer rectangle
    private RectF outerRect;
    // middle circle rectangle, on this rect, the progress bar is drawn
    private RectF circleRect;
    // inner rectangle, this is the gap
    private RectF innerRect;

    /**
     * Explicit width of the progress indicator in pixels, -1 to derive it from arcRatio
     */
    private int arcWidthPx;

    /**
     * Colour of the inside of the bar that shows how much progress has been made
     */
    private int barColor;

    /**
     * Will hold the color and stroke style information about the bar rim
     */
    private Paint paint;
    /**
     * Animation startTime
     */
    long startTime;
    /**
     * Animation interpolation
     */
    protected float interpolation;
    /**
     * 0 draws the progress clockwise, any other value counter-clockwise
     */
    private int direction;

    private int viewWidth;
    private int viewHeight;

    // DEBUG DRAW VARIABLES
    private static boolean DEBUG_DRAW;
    private Paint debugPaint;
    // DEBUG DRAW VARIABLES END

    int max = 100;
    int progress;
    /**
     * -1 means no animation is running, and onDraw uses progress directly.
     */
    float animatedProgress = -1f;
    /**
     * Value the animation starts from; it is set to 0 or max by startMode.
     */
    private int startProgress = 0;

    // 0 animates from zero, otherwise from max
    private int startMode;

    private long duration = 750;
    /**
     * Integer division gives 16 ms per frame.
     */
    long frameDelay = 1000 / 60;

    private int rimColor;

    /**
     * Animation loop. Each message updates animatedProgress from the elapsed time and schedules
     * the next frame. It is bound to the looper of the thread that constructs the view.
     */
    Handler handler = new Handler() {
        @Override public final void handleMessage(Message msg) {

            long timePassed = SystemClock.uptimeMillis() - startTime;

            // Once past the duration, animatedProgress drops back to -1 so the final progress is
            // drawn, and no further frame is scheduled.
            if (duration < timePassed) {
                animatedProgress = -1f;
                interpolation = 1f;
                invalidate();
                return;
            }

            // Fraction of the duration elapsed, between 0 and 1, shaped by the
            // accelerate-decelerate curve.
            interpolation = interpolator.getInterpolation((float) timePassed / duration);

            // For example, start 0, target 80 and interpolation 0.5 give 40.
            animatedProgress = startProgress + (progress - startProgress) * interpolation;
            invalidate();
            // Keeps frames on multiples of frameDelay since the start. For example, 37 ms elapsed
            // with 16 ms frames waits 16 - 5 = 11 ms.
            long offset = frameDelay - (timePassed % frameDelay);

            // Dropping pending frames keeps a single loop running.
            removeMessages(0);
            sendEmptyMessageDelayed(0, offset);
        }
    };

    protected static final Typeface lightTypeface = Typeface.create("sans-serif-light", Typeface.NORMAL);
    /**
     * Same light family as above, with the bold style requested.
     */
    protected static final Typeface boldTypeface = Typeface.create("sans-serif-light", Typeface.BOLD);
    private Interpolator interpolator = new AccelerateDecelerateInterpolator();

    public ProgressWheelBase(Context context) {
        super(context);
        init(context, null, 0);
    }

    public ProgressWheelBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, R.attr.progressWheelBaseStyle);
    }

    public ProgressWheelBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    /**
     * Reads the custom attributes and prepares the paints and rectangles.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr) {

        final TypedArray a = context.obtainStyledAttributes(attrs, Styleable.ProgressWheelBase, defStyleAttr, 0);

        // Defaults are max 100, progress 0, clockwise, animation from zero, colour 0, arc ratio
        // 10, and arc width -1, meaning the width is derived from the ratio.
        this.max = a.getInt(5, 100);
        this.progress = a.getInt(6, 0);
        this.direction = a.getInt(4, 0);
        this.startMode = a.getInt(7, 0);

        this.rimColor = a.getColor(0, 0);
        this.barColor = a.getColor(1, 0);

        this.arcRatio = a.getFloat(3, 10f);
        this.arcWidthPx = a.getDimensionPixelSize(2, -1);
        a.recycle();

        // Init the paint and the rectangle that we're going to use to draw the arcs and bars on the screen
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);

        this.circleRect = new RectF();
        this.outerRect = new RectF();
        this.innerRect = new RectF();

        // debugPaint exists only when DEBUG_DRAW is set; onDraw reads it under the same flag.
        if (DEBUG_DRAW) {
            debugPaint = new Paint();
            debugPaint.setStrokeWidth(0);
            debugPaint.setStyle(Paint.Style.STROKE);
        }
    }

    /**
     * Progress is left unchanged; the new max applies from the next draw.
     */
    public void setProgressMax(int max) {
        this.max = max;
        invalidate();
    }

    /**
     * Sets the target progress and redraws. The animated run starts only after a positive
     * customDelay.
     */
    public final void animateProgress(int progress, boolean animated, long customDelay) {
        this.startProgress = this.startMode == 0 ? 0 : this.max;

        this.progress = progress;

        // Only values strictly between 0 and max animate; an empty or full wheel is drawn at once.
        animated = animated && progress > 0 && progress < max;

        // Interpolation 1 marks a finished animation, and 0 one that is still pending.
        this.interpolation = animated ? 0 : 1;

        invalidate();

        if (animated && customDelay > 0) {
            handler.postDelayed(new Runnable() {
                @Override public void run() {
                    // Checked again when the delay fires, because progress may have been set to 0
                    // or max in the meantime.
                    if (ProgressWheelBase.this.progress > 0 && ProgressWheelBase.this.progress < max) {
                        startTime = SystemClock.uptimeMillis();
                        animatedProgress = 0f;
                        // The first frame comes one frameDelay after the start time.
                        handler.sendEmptyMessageDelayed(0, frameDelay);
                    }
                }
            }, customDelay);

        }
    }

    /**
     * Get the progress of the ProgressWheel.
     *
     * @return Integer indicating the current progress.
     */
    public int getProgress() {
        return this.progress;
    }

    /**
     * Set the size of the view. Takes the width and height in account.
     *
     * @param w New width of this view.
     * @param h New height of this view.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Zero sizes keep the previous geometry rather than computing a square of 0.
        if (w == 0 || h == 0) {
            return;
        }

        this.viewWidth = w;
        this.viewHeight = h;

        updateArcBounds();

        invalidate();
    }

    /**
     * Worked example: a 400x300 view with no padding and ratio 10 gives square 300 and arc width
     * 30. The outer rect is (50, 0, 350, 300). The circle rect is inset 15 and the inner rect is
     * inset 30.
     */
    private void updateArcBounds() {
        final int width = this.viewWidth - this.getPaddingLeft() - this.getPaddingRight();
        final int height = this.viewHeight - this.getPaddingTop() - this.getPaddingBottom();

        final int square = Math.min(width, height);

        // An explicit width of -1 means the width is derived from the ratio.
        this.arcWidth = this.arcWidthPx == -1 ? square / this.arcRatio :
            this.arcWidthPx;

        // Vertical slack, split evenly above and below to centre the square.
        float fullOffset = height - square;
        this.outerRect = new RectF();
        this.outerRect.left = this.getPaddingLeft() + (width - square) / 2f;
        this.outerRect.right = this.viewWidth - this.getPaddingRight() - (width - square) / 2f;
        this.outerRect.top = this.getPaddingTop() + fullOffset / 2f;
        this.outerRect.bottom = this.viewHeight - this.getPaddingBottom() - fullOffset / 2f;

        // Inset by half the stroke, so a stroke centred on this rect fills the band from the outer
        // rect to the inner rect.
        this.circleRect.left = this.outerRect.left + this.arcWidth / 2f;
        this.circleRect.right = this.outerRect.right - this.arcWidth / 2f;
        this.circleRect.top = this.outerRect.top + this.arcWidth / 2f;
        this.circleRect.bottom = this.outerRect.bottom - this.arcWidth / 2f;

        this.innerRect.left = this.outerRect.left + this.arcWidth;
        this.innerRect.right = this.outerRect.right - this.arcWidth;
        this.innerRect.top = this.outerRect.top + this.arcWidth;
        this.innerRect.bottom = this.outerRect.bottom - this.arcWidth;

        paint.setStrokeWidth(this.arcWidth);
        // innerRect is the same object on every call; only its edges change.
        onArcBoundsChanged(innerRect);
    }

    /**
     * Get the bar width.
     *
     * @return The bar width.
     */
    public float getArcWidth() {
        return this.arcWidth;
    }

    /**
     * Set the thickness of the bar on the progress wheel.
     *
     * @param barWidth The new thickness in pixels.
     */
    public void setArcWidth(int barWidth) {
        // Passing -1 makes the width derived from arcRatio again.
        this.arcWidthPx = barWidth;
        updateArcBounds();
        invalidate();
    }

    /**
     * Measures the view from the given specs and the ideal size.
     *
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int measureWidth;
        int measureHeight;

        // plus paddings
        final int pl = getPaddingLeft();
        final int pt = getPaddingTop();
        final int pr = getPaddingRight();
        final int pb = getPaddingBottom();

        final int pw = pl + pr;
        final int ph = pt + pb;

        final int cw = widthSize - pw;
        final int ch = heightSize - ph;

        // W Fill, H Fill
        if (widthMode == MeasureSpec.EXACTLY) {
            if (heightMode == MeasureSpec.EXACTLY) {
                measureWidth = widthSize;
                measureHeight = heightSize;
            }
            // W Fill, H At Most
            else if (heightMode == MeasureSpec.AT_MOST)
            {
                measureWidth = widthSize;
                // With the width fixed, the height follows the content width plus vertical
                // padding, capped by the available height. For example, width 200 with 10 px
                // padding on each side gives at most 200.
                measureHeight = Math.min(heightSize, cw + pb + pt);
            }
            // W Fill, H Wrap
            else if (heightMode == MeasureSpec.UNSPECIFIED)
            {
                measureWidth = widthSize;
                measureHeight = cw - pl - pr + pb + pt;
            } else {
                return;
            }
        }
        // W At Most
        else if (widthMode == MeasureSpec.AT_MOST) {
            // W At Most, H Fill
            if (heightMode == MeasureSpec.EXACTLY) {
                measureWidth = Math.min(ch + pl + pr, widthSize);
                measureHeight = heightSize;
            }
            // W At Most, H At Most
            else if (heightMode == MeasureSpec.AT_MOST)
            {
                // Square content limited by the smaller available side, and by the ideal size plus
                // padding.
                final int content = Math.min(cw, ch);

                measureWidth = Math.min(
                    Math.max(getSuggestedMinimumWidth(), getIdealWidth()),
                    content + pl + pr
                );
                measureHeight = Math.min(
                    Math.max(getSuggestedMinimumHeight(), getIdealHeight()),
                    content + pb + pt
                );
            }
            // W At Most, H Wrap
            else if (heightMode == MeasureSpec.UNSPECIFIED)
            {
                measureWidth = Math.min(
                    Math.max(getSuggestedMinimumWidth(), getIdealWidth()),
                    widthSize
                );
                // The height follows the content width plus vertical padding.
                measureHeight = measureWidth - pl - pr + pt + pb;
            } else {
                return;
            }
        }
        // W Wrap
        else if (widthMode == MeasureSpec.UNSPECIFIED) {
            // W Wrap, H Fill
            if (heightMode == MeasureSpec.EXACTLY) {
                measureWidth = ch + pt + pb;
                measureHeight = heightSize;
            }
            // W Wrap, H At Most
            else if (heightMode == MeasureSpec.AT_MOST)
            {
                measureHeight = Math.min(
                    Math.max(getSuggestedMinimumHeight(), getIdealHeight()),
                    heightSize
                );
                // The width follows the content height plus horizontal padding.
                measureWidth = measureHeight - pb - pt + pl + pr;
            }
            // W Wrap, H Wrap
            else if (heightMode == MeasureSpec.UNSPECIFIED)
            {
                final int w = Math.max(getSuggestedMinimumWidth(), getSuggestedMinimumWidth());
                final int h = Math.max(getSuggestedMinimumWidth(), getSuggestedMinimumHeight());

                // Wrapping on both axes falls back to IDEAL_SIZE plus padding, unless the
                // suggested minimum is larger.
                measureWidth = Math.max(w, getIdealWidth());
                measureHeight = Math.max(h, getIdealHeight());

            } else {
                return;
            }
        } else {
            return;
        }

        setMeasuredDimension(measureWidth, measureHeight);
    }

    /**
     * Here we calculate the angle for where the progressValue arc should end.
     * Then we draw the arc.
     *
     * @param canvas the canvas that draws our lovely wheel.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The animated value is used while an animation runs, otherwise the target progress.
        float currentProgressPercent = (animatedProgress == -1) ? this.progress : animatedProgress;

        // Draw the rim.
        paint.setColor(this.rimColor);
        canvas.drawArc(this.circleRect, 0, 360, false, paint);

        // Zero or negative progress draws only the rim.
        if (currentProgressPercent > 0) {

            paint.setColor(this.barColor);
            // The sweep starts at the top (-90 degrees). For example, 25 of 100 sweeps 90 degrees
            // clockwise; a nonzero direction negates the sweep.
            canvas.drawArc(this.circleRect, -90, (direction == 0 ? 1 : -1) * 360 * currentProgressPercent / this.max, false, paint);
        }

        // Draw debug rectangle
        if (DEBUG_DRAW) {
            debugPaint.setColor(0xffff0000);
            canvas.drawRect(outerRect, debugPaint);
            debugPaint.setColor(0xff00ff00);
            canvas.drawRect(circleRect, debugPaint);
            debugPaint.setColor(0xff0000ff);
            canvas.drawRect(innerRect, debugPaint);
        }

        // Subclass content is drawn last, on top of the arcs.
        onDrawCenter(canvas);
    }

    private int getIdealWidth() {
        return IDEAL_SIZE + getPaddingLeft() + getPaddingRight();
    }

    private int getIdealHeight() {
        return IDEAL_SIZE + getPaddingTop() + getPaddingBottom();
    }

    /**
     * Set the direction of the wheel.
     *
     * @param direction 0 for clockwise, any other value for counter-clockwise.
     */
    public void setDirection(int direction) {
        if (this.direction == direction) {
            return;
        }

        this.direction = direction;
        invalidate();
    }

    /**
     * Set the progress without animation.
     *
     * @param i The progress between 0 and the maximum.
     */
    public void setProgress(int i) {
        // A delay of -1 never starts the frame loop, and animated is false anyway.
        animateProgress(i, false, -1);
    }


    /**
     * Hook for subclasses; it does nothing by default.
     */
    public void onDrawCenter(Canvas canvas) {

    }

    /**
     * Receives the inner rectangle after each geometry update; it does nothing by default.
     */
    public void onArcBoundsChanged(RectF bounds) {

    }
}
