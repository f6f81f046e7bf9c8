/*
 * Fills the center of a progress wheel in one of two modes. One is a single center text. The other
 * stacks up to three texts: a header aligned to the top, a middle text on the center line and a
 * footer aligned to the bottom. The header can come from a HeaderTextProvider, asked on each draw
 * without center text for a string based on the inherited interpolation value. Setting center text
 * clears the middle, header and footer strings, and setting any of those clears the center text.
 * Sizes are fitted through TextFitter when bounds arrive and whenever a text setter runs.
 * onArcBoundsChanged also recomputes middleRect from the header offset and the middle paint's
 * metrics.
 */
package cz.valsaro.selfcare.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

import cz.valsaro.core.util.StringUtils;
import cz.valsaro.selfcare.R;
import cz.valsaro.selfcare.resources.Styleable;
import cz.valsaro.selfcare.widget.TextFitter.Alignment;
import cz.valsaro.selfcare.widget.TextFitter.TextMetric;

public class ProgressWheel3T extends ProgressWheelBase {

    /**
     * Returns header text for a progress value. onDrawCenter calls it on each redraw without
     * center text and calls toString on the result, so it must not return null.
     */
    public interface HeaderTextProvider {

        CharSequence getText(float progress);
    }

    private Paint centerPaint;
    private Paint headerPaint;
    private Paint footerPaint;
    private Paint middlePaint;
    private Paint rectPaint;

    /**
     * Scratch rectangle, allocated once in init, that is passed to TextFitter.drawAlignedText for
     * the footer.
     */
    private Rect textBounds;

    /**
     * A third and a 3.5th of the bounds width respectively. headerOffset also serves as the upper
     * line for middleRect.
     */
    private float headerOffset;
    private float footerOffset;

    /**
     * Bar 2 px tall, placed halfway between the header offset and the adjusted center line.
     */
    private RectF middleRect;

    private CharSequence headerText;
    private CharSequence footerText;
    private CharSequence middleText;

    private CharSequence centerText;

    private CharSequence fixedCenterSizeText;
    private CharSequence fixedHeaderSizeText;
    private CharSequence fixedFooterSizeText;
    private CharSequence fixedMiddleSizeText;

    /**
     * When set, this replaces headerText in onDrawCenter. setCenterText does not clear it, but
     * center text still takes precedence.
     */
    private HeaderTextProvider dynamicHeaderText;

    private RectF bounds;

    private int centerColor;

    private int headerColor;
    private int footerColor;
    private int middleColor;

    private int rectColor;

    public ProgressWheel3T(final Context context) {
        super(context);
        init(context, null, 0);
    }

    public ProgressWheel3T(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, R.attr.progressWheelThreeStyle);
    }

    public ProgressWheel3T(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(final Context context, final AttributeSet attrs, final int defStyle) {
        // Reads the ProgressWheelCenterThree styleable; unset colors become 0 and unset texts
        // null.
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleable.ProgressWheelCenterThree, defStyle, 0);

        centerColor = typedArray.getColor(9, 0);

        headerColor = typedArray.getColor(11, 0);
        footerColor = typedArray.getColor(10, 0);
        middleColor = typedArray.getColor(12, 0);

        centerText = typedArray.getText(0);

        headerText = typedArray.getText(6);
        footerText = typedArray.getText(5);
        middleText = typedArray.getText(7);

        fixedCenterSizeText = typedArray.getText(1);
        fixedHeaderSizeText = typedArray.getText(3);
        fixedFooterSizeText = typedArray.getText(2);
        fixedMiddleSizeText = typedArray.getText(4);

        rectColor = typedArray.getColor(8, 0);

        typedArray.recycle();

        // Text paint
        centerPaint = new Paint();
        centerPaint.setTextAlign(Paint.Align.CENTER);
        centerPaint.setAntiAlias(true);
        centerPaint.setColor(centerColor);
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

        middlePaint = new Paint();
        middlePaint.setTextAlign(Paint.Align.CENTER);
        middlePaint.setAntiAlias(true);
        middlePaint.setColor(middleColor);
        middlePaint.setTypeface(lightTypeface);

        rectPaint = new Paint();
        rectPaint.setStyle(Paint.Style.FILL);
        rectPaint.setColor(rectColor);

        textBounds = new Rect();

        middleRect = new RectF();
    }

    @Override
    public final void onDrawCenter(final Canvas canvas) {
        // Center text wins; otherwise the header, footer and middle texts are each drawn if
        // present.
        if (!StringUtils.isEmpty(centerText)) {
            TextFitter.drawText(canvas, bounds, centerPaint, centerText.toString(), 0, Alignment.CENTER, TextMetric.MIDDLE_ASCENT_DESCENT);
        } else {
            if (dynamicHeaderText != null) {
                // Queried with the base class's interpolation value on each draw, so the header
                // follows that value without any setter being called.
                TextFitter.drawText(canvas, bounds, headerPaint, dynamicHeaderText.getText(interpolation).toString(), (int) headerOffset, Alignment.TOP, TextMetric.BASELINE);
            } else if (!StringUtils.isEmpty(headerText)) {
                TextFitter.drawText(canvas, bounds, headerPaint, headerText.toString(), (int) headerOffset, Alignment.TOP, TextMetric.BASELINE);
            }

            if (!StringUtils.isEmpty(footerText)) {
                // Unlike the other texts, the footer is drawn through drawAlignedText, which
                // receives the reused textBounds.
                TextFitter.drawAlignedText(canvas, bounds, footerPaint, footerText.toString(), (int) footerOffset, Alignment.BOTTOM, TextMetric.BASELINE, false, textBounds);
            }

            if (!StringUtils.isEmpty(middleText)) {
                TextFitter.drawText(canvas, bounds, middlePaint, middleText.toString(), 0, Alignment.CENTER, TextMetric.MIDDLE_ASCENT_DESCENT);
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

        // Clears the three stacked texts so that only the center mode remains; a dynamic header
        // provider stays set.
        middleText = null;
        headerText = null;
        footerText = null;

        // Refits the center size for the current bounds.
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
     * These values are only stored here. Each takes effect at the next fit, which a text setter or
     * new bounds trigger.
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

    public void setFixedMiddleSizeText(final CharSequence fixedMiddleSizeText) {
        this.fixedMiddleSizeText = fixedMiddleSizeText;
    }

    /**
     * Sets text for header of round widget.
     *
     * @param text The text for header.
     */
    public void setHeaderText(final CharSequence text) {
        headerText = text;

        // Clearing the center text lets onDrawCenter reach the stacked texts; the middle and
        // footer texts are kept.
        centerText = null;

        // Only refits the header size; the header is drawn after invalidate, in onDrawCenter.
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

        // Clearing the center text lets the footer show; the header and middle texts are kept.
        centerText = null;

        drawFooterText();

        invalidate();
    }

    public void setDynamicHeaderText(final HeaderTextProvider dynamicHeaderText) {
        this.dynamicHeaderText = dynamicHeaderText;

        // headerText is left as is, but the provider wins when drawing.
        centerText = null;

        // The provider's output is never measured. Sizing uses fixedHeaderSizeText or, if that is
        // empty, headerText, so one of them must be non-empty here.
        drawHeaderText();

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

    public void setMiddleText(final CharSequence text) {
        middleText = text;

        // Clearing the center text lets the middle text show alongside the header and footer.
        centerText = null;

        // Refitting also recomputes middleRect once bounds exist, since the bar's position depends
        // on middlePaint's metrics.
        drawMiddleText();

        invalidate();
    }

    public int getMiddleTextColor() {
        return middlePaint.getColor();
    }

    /**
     * Sets the color of text in the middle of round widget.
     *
     * @param color The given color for the text.
     */
    public void setMiddleTextColor(final int color) {
        middlePaint.setColor(color);
        invalidate();
    }

    /**
     * Sets the text for the middle of round widget.
     *
     * @param resourceId The resource of the text.
     */
    public void setMiddleText(final int resourceId) {
        setMiddleText(getResources().getText(resourceId));
    }

    @Override
    public final void onArcBoundsChanged(final RectF bounds) {
        this.bounds = bounds;

        final float sectionSize = (bounds.right - bounds.left);

        // With 210 px wide bounds, headerOffset is 70 and footerOffset is 60.
        headerOffset = sectionSize / 3f;
        footerOffset = sectionSize / 3.5f;

        // All sizes are refitted for the new bounds; each helper skips a text that is empty.
        updateArcBounds();

        drawHeaderText();
        drawFooterText();
        drawMiddleText();

        updateMiddleRect();
    }

    private void updateArcBounds() {
        if (!StringUtils.isEmpty(centerText)) {
            TextFitter.fitTextSize(bounds, centerPaint, StringUtils.isEmpty(fixedCenterSizeText) ? centerText.toString() : fixedCenterSizeText.toString(), 0, Alignment.CENTER, TextMetric.MIDDLE_ASCENT_DESCENT);
        }
    }

    private void drawHeaderText() {
        // Also entered when only a provider is set; the fitted size then applies to whatever the
        // provider returns.
        if (!StringUtils.isEmpty(headerText) || dynamicHeaderText != null) {
            TextFitter.fitTextSize(bounds, headerPaint, StringUtils.isEmpty(fixedHeaderSizeText) ? headerText.toString() : fixedHeaderSizeText.toString(), (int) headerOffset, Alignment.TOP, TextMetric.BASELINE);
        }
    }

    private void drawFooterText() {
        if (!StringUtils.isEmpty(footerText)) {
            // Fitted with the BOTTOM alignment and BASELINE metric that are also used when drawing
            // the footer.
            TextFitter.fitTextSize(bounds, footerPaint, StringUtils.isEmpty(fixedFooterSizeText) ? footerText.toString() : fixedFooterSizeText.toString(), (int) footerOffset, Alignment.BOTTOM, TextMetric.BASELINE);
        }
    }

    private void drawMiddleText() {
        if (!StringUtils.isEmpty(middleText)) {
            TextFitter.fitTextSize(bounds, middlePaint, StringUtils.isEmpty(fixedMiddleSizeText) ? middleText.toString() : fixedMiddleSizeText.toString(), 0, Alignment.CENTER, TextMetric.MIDDLE_ASCENT_DESCENT);
        }

        // setMiddleText can run this before onArcBoundsChanged has supplied bounds, and
        // updateMiddleRect reads every edge of bounds.
        if (bounds != null) {
            updateMiddleRect();
        }
    }

    private void updateMiddleRect() {
        // The bar is inset a tenth of the width on each side.
        final float horizontalOffset = (bounds.right - bounds.left) / 10;

        final float headerLine = headerOffset;

        float centerLine = bounds.top + (bounds.bottom - bounds.top) / 2;
        // Subtracts TextFitter's ABOVE_DESCENT offset for middlePaint from the geometric center.
        centerLine -= TextFitter.getVerticalOffset(TextMetric.ABOVE_DESCENT, middlePaint);

        // Midpoint between the adjusted center line and headerOffset, truncated to whole pixels;
        // headerOffset is used as a y coordinate as is. Take bounds top 0, bottom 210,
        // headerOffset 70 and a vertical offset of 10: centerLine is 95, and lineCenter is (int)
        // 82.5 = 82.
        final float lineCenter = (int) (centerLine - (centerLine - headerLine) / 2);

        middleRect.left = horizontalOffset + bounds.left;
        // The bar spans 2 px around lineCenter.
        middleRect.top = lineCenter - 1;
        middleRect.right = bounds.right - horizontalOffset;
        middleRect.bottom = lineCenter + 1;
    }
}
