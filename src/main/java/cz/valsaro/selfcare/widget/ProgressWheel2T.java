/*
 * Fills the center of a progress wheel in one of two modes: one large center text, or a header and
 * a footer separated by a thin filled bar. Setting center text clears the header and footer, and
 * setting either of those clears the center text, so onDrawCenter shows one mode at a time. Text
 * sizes are fitted through TextFitter when bounds arrive in onArcBoundsChanged and again when a
 * text setter runs. Each fit uses the same offset, alignment and metric later used to draw that
 * text.
 */
package cz.valsaro.selfcare.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import cz.valsaro.core.util.StringUtils;
import cz.valsaro.selfcare.R;
import cz.valsaro.selfcare.resources.Styleable;
import cz.valsaro.selfcare.widget.TextFitter.Alignment;
import cz.valsaro.selfcare.widget.TextFitter.TextMetric;

public class ProgressWheel2T extends ProgressWheelBase {

    /**
     * Each text has its own paint, so it keeps its own color, typeface and whatever TextFitter
     * sets on it.
     */
    private Paint centerPaint;
    private Paint headerPaint;
    private Paint footerPaint;
    private Paint rectPaint;

    /**
     * Offsets for the header and footer, each a twentieth of the bounds width; they are set only
     * in onArcBoundsChanged.
     */
    private float headerOffset;
    private float footerOffset;

    private CharSequence headerText;
    private CharSequence footerText;

    private CharSequence centerText;

    /**
     * When one of these is non-empty, it is measured in place of the real text, so the fitted size
     * depends only on that string and not on the text being shown.
     */
    private CharSequence fixedCenterSizeText;
    private CharSequence fixedHeaderSizeText;
    private CharSequence fixedFooterSizeText;

    /**
     * Arc bounds received in onArcBoundsChanged; null until that call.
     */
    private RectF bounds;
    /**
     * Separator bar between the header and footer, 2 px tall, recomputed whenever the bounds
     * change.
     */
    private RectF rectArea;

    private int centerColor;

    private int headerColor;
    private int footerColor;

    private int rectColor;

    public ProgressWheel2T(final Context context) {
        super(context);
        init(context, null, 0);
    }

    public ProgressWheel2T(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, R.attr.progressWheelTwoStyle);
    }

    public ProgressWheel2T(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(final Context context, final AttributeSet attrs, final int defStyle) {
        // Reads entries of the ProgressWheelCenterTwo styleable; unset colors read as 0 and unset
        // texts as null.
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleable.ProgressWheelCenterTwo, defStyle, 0);

        centerColor = typedArray.getColor(8, 0);
        headerColor = typedArray.getColor(10, 0);
        footerColor = typedArray.getColor(9, 0);

        centerText = typedArray.getText(0);

        headerText = typedArray.getText(6);
        footerText = typedArray.getText(5);

        fixedCenterSizeText = typedArray.getText(1);
        fixedHeaderSizeText = typedArray.getText(3);
        fixedFooterSizeText = typedArray.getText(2);

        rectColor = typedArray.getColor(7, 0);

        typedArray.recycle();

        // Text paint
        centerPaint = new Paint();
        centerPaint.setTextAlign(Paint.Align.CENTER);
        centerPaint.setAntiAlias(true);
        centerPaint.setColor(centerColor);
        // The center and footer use the inherited light typeface; the header uses the bold one.
        centerPaint.setTypeface(lightTypeface);

        headerPaint = new Paint();
        headerPaint.setTextAlign(Paint.Align.CENTER);
        headerPaint.setAntiAlias(true);
        headerPaint.setColor(headerColor);
        headerPaint.setTypeface(boldTypeface);

        footerPaint = new Paint();
        footerPaint.setTextAlign(Paint.Align.CENTER);
        footerPaint.setAntiAlias(true);
        footerPaint.setColor(footerColor);
        footerPaint.setTypeface(lightTypeface);

        rectPaint = new Paint();
        rectPaint.setStyle(Paint.Style.FILL);
        rectPaint.setColor(rectColor);

        rectArea = new RectF();
    }

    @Override
    public final void onDrawCenter(final Canvas canvas) {
        // Center text, when present, takes over the whole area, and the header, footer and bar are
        // skipped.
        if (!StringUtils.isEmpty(centerText)) {
            TextFitter.drawText(canvas, bounds, centerPaint, centerText.toString(), 0, Alignment.CENTER, TextMetric.MIDDLE_ASCENT_DESCENT);
        } else {
            boolean shouldDrawRect = false;

            if (!StringUtils.isEmpty(headerText)) {
                // The header uses headerOffset negated, while the footer uses footerOffset as is,
                // so the two shift in opposite directions by the same amount: 10 px for 200 px
                // wide bounds.
                TextFitter.drawText(canvas, bounds, headerPaint, headerText.toString(), (int) -headerOffset, Alignment.CENTER, TextMetric.BASELINE);

                shouldDrawRect = true;
            }

            if (!StringUtils.isEmpty(footerText)) {
                TextFitter.drawText(canvas, bounds, footerPaint, footerText.toString(), (int) footerOffset, Alignment.CENTER, TextMetric.BELOW_ASCENT);

                shouldDrawRect = true;
            }

            // The bar appears only when at least one of the header or footer was drawn.
            if (shouldDrawRect) {
                canvas.drawRect(rectArea, rectPaint);
            }
        }
    }

    /**
     * Sets text for center of round widget.
     *
     * @param text The text for center.
     */
    public void setCenterText(final CharSequence text) {
        centerText = text;

        // The two modes exclude each other, so the header and footer are cleared here.
        headerText = null;
        footerText = null;

        // Refits the center size for the current bounds before the repaint.
        updateArcBounds();
        invalidate();
    }

    public int getCenterTextColor() {
        return centerPaint.getColor();
    }

    /**
     * Sets the color of text in the center of round widget.
     *
     * @param color The given color for the text.
     */
    public void setCenterTextColor(final int color) {
        centerPaint.setColor(color);
        invalidate();
    }

    /**
     * Sets the text for the center of round widget.
     *
     * @param resourceId The resource of the text.
     */
    public void setCenterText(final int resourceId) {
        setCenterText(getResources().getText(resourceId));
    }

    /**
     * The value is only stored here. It takes effect at the next fit, which a text setter or new
     * bounds trigger.
     */
    public void setFixedCenterSizeText(final CharSequence fixedCenterSizeText) {
        this.fixedCenterSizeText = fixedCenterSizeText;
    }

    public void setFixedFooterSizeText(final CharSequence fixedFooterSizeText) {
        this.fixedFooterSizeText = fixedFooterSizeText;
    }

    public void setFixedHeaderSizeText(final CharSequence fixedHeaderSizeText) {
        this.fixedHeaderSizeText = fixedHeaderSizeText;
    }

    /**
     * Sets text for header of round widget.
     *
     * @param text The text for header.
     */
    public void setHeaderText(final CharSequence text) {
        headerText = text;

        // Clearing the center text lets onDrawCenter reach the header; the footer is kept.
        centerText = null;

        // Only refits the header size; the header is drawn later, in onDrawCenter, after
        // invalidate.
        drawHeaderText();

        invalidate();
    }

    public int getHeaderTextColor() {
        return headerPaint.getColor();
    }

    /**
     * Sets the color of text in the header of round widget.
     *
     * @param color The given color for the text.
     */
    public void setHeaderTextColor(final int color) {
        headerPaint.setColor(color);
        invalidate();
    }

    /**
     * Sets the text for the header of round widget.
     *
     * @param resourceId The resource of the text.
     */
    public void setHeaderText(final int resourceId) {
        setHeaderText(getResources().getText(resourceId));
    }

    /**
     * Sets text for footer of round widget.
     *
     * @param text The text for footer.
     */
    public void setFooterText(final CharSequence text) {
        footerText = text;

        // Clearing the center text lets the footer show; the header is kept.
        centerText = null;

        drawFooterText();

        invalidate();
    }

    public int getFooterTextColor() {
        return footerPaint.getColor();
    }

    /**
     * Sets the color of text in the footer of round widget.
     *
     * @param color The given color for the text.
     */
    public void setFooterTextColor(final int color) {
        footerPaint.setColor(color);
        invalidate();
    }

    /**
     * Sets the text for the footer of round widget.
     *
     * @param resourceId The resource of the text.
     */
    public void setFooterText(final int resourceId) {
        setFooterText(getResources().getText(resourceId));
    }

    @Override
    public final void onArcBoundsChanged(final RectF bounds) {
        this.bounds = bounds;

        // The offsets scale with the bounds width: 200 px gives a header and footer offset of 10
        // each.
        final float sectionSize = (bounds.right - bounds.left);

        footerOffset = headerOffset = sectionSize / 20f;

        // All sizes are refitted because the bounds changed; each helper skips a text that is
        // empty.
        updateArcBounds();

        drawHeaderText();
        drawFooterText();

        // The bar is inset a tenth of the width on each side and spans 2 px around the vertical
        // center. Bounds 0,0,200,200 give the rectangle 20,99,180,101.
        final float horizontalOffset = (this.bounds.right - this.bounds.left) / 10;
        final float verticalOffset = (this.bounds.bottom - this.bounds.top) / 2;

        final float centerHeight = this.bounds.top + verticalOffset;

        rectArea.left = horizontalOffset + this.bounds.left;
        rectArea.top = centerHeight - 1;
        rectArea.right = this.bounds.right - horizontalOffset;
        rectArea.bottom = centerHeight + 1;
    }

    private void updateArcBounds() {
        if (!StringUtils.isEmpty(centerText)) {
            // Sizes against the fixed sizing text when one is set, otherwise against the center
            // text itself.
            TextFitter.fitTextSize(bounds, centerPaint, StringUtils.isEmpty(fixedCenterSizeText) ? centerText.toString() : fixedCenterSizeText.toString(), 0, Alignment.CENTER, TextMetric.MIDDLE_ASCENT_DESCENT);
        }
    }

    private void drawHeaderText() {
        if (!StringUtils.isEmpty(headerText)) {
            TextFitter.fitTextSize(bounds, headerPaint, StringUtils.isEmpty(fixedHeaderSizeText) ? headerText.toString() : fixedHeaderSizeText.toString(), (int) -headerOffset, Alignment.CENTER, TextMetric.BASELINE);
        }
    }

    private void drawFooterText() {
        if (!StringUtils.isEmpty(footerText)) {
            TextFitter.fitTextSize(bounds, footerPaint, StringUtils.isEmpty(fixedFooterSizeText) ? footerText.toString() : fixedFooterSizeText.toString(), (int) footerOffset, Alignment.CENTER, TextMetric.BELOW_ASCENT);
        }
    }
}
