/*
 * Sizes and places text within a circle whose diameter is the height of a bounding rectangle.
 * fitTextSize raises the paint's text size one step at a time until the text is no longer narrower
 * than the circle's chord at the text's ascent or descent line, then keeps the last size that fit.
 * drawText and drawAlignedText place the baseline with the same alignment and offset rules,
 * shifted by the chosen TextMetric through getVerticalOffset. The static cx holds the chord width
 * from the latest fit, and only the debug drawing reads it.
 */
package cz.valsaro.selfcare.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;

/**
 *  The auxiliary class that provides methods for measuring and drawing text.
 */
public final class TextFitter {
	// helper enum that specifies available vertical alignments
	public static enum Alignment {
		/**
		 * Selects which edge the offset is measured from when fitting, and where the anchor line
		 * sits when drawing.
		 */
		TOP, CENTER, BOTTOM;
	}

	// switch for showing the debug info
	private static boolean debugMode = false;

	// last computed chord width, also used by the debug drawing
	private static float cx;

	public static int fitTextSize(final RectF bounds, final Paint paint, final String text, final int offset,
			final Alignment measureMode, TextMetric textMetric) {

		// Empty text or missing bounds yield -1 without touching the paint.
		if (TextUtils.isEmpty(text) || bounds == null) {
			return -1;
		}

		// Radius of the circle whose diameter is the bounds' height; chord widths are computed
		// against it.
		final float halfH = (bounds.bottom - bounds.top) / 2;

		if (measureMode == Alignment.TOP) {
			// The offset is the distance from the top of the circle down to the anchor, and its
			// sign is ignored.
			return fitTextSizeAscent(paint, text, Math.abs(offset), halfH, textMetric);
		} else if (measureMode == Alignment.CENTER) {
			// A negative offset puts the anchor above the centre, so the ascent line limits the
			// width at halfH - |offset| from the top; otherwise the descent line limits it at
			// halfH - offset from the bottom, and the circle's symmetry makes both chords
			// comparable.
			return offset < 0 ? fitTextSizeAscent(paint, text, -Math.abs(offset) + halfH, halfH, textMetric)
					: fitTextSizeDescent(paint, text, -Math.abs(offset) + halfH, halfH, textMetric);
		} else if (measureMode == Alignment.BOTTOM) {
			// The offset is measured up from the bottom, and the descent line limits the width.
			return fitTextSizeDescent(paint, text, Math.abs(offset), halfH, textMetric);
		} else {
			throw new IllegalArgumentException("unknown measure mode");
		}
	}

	/**
	 * Finds the largest integer size whose text width stays below the chord at the ascent line,
	 * and leaves the paint set to that size.
	 */
	private static int fitTextSizeAscent(final Paint paint, final String text, final float offset, final float halfH,
			TextMetric textMetric) {

		int textSize = 0;
		do {
			textSize++;
			paint.setTextSize(textSize);
			// Depth of the ascent line below the circle's top; ascent is negative, so offset 40,
			// ascent -25 and BASELINE give 15.
			final float textHeight = offset + paint.ascent() - getVerticalOffset(textMetric, paint);
			// Chord length 2*sqrt(h*(2r-h)): r = 50 and h = 20 give 2*sqrt(1600) = 80. If h falls
			// outside 0..2r the root is NaN, the loop test fails and the result becomes 0.
			TextFitter.cx = (float) (2 * Math.sqrt(textHeight * (2 * halfH - textHeight)));
		} while (paint.measureText(text) < TextFitter.cx);
		// The last size tried was the first one too wide, so step back by one.
		paint.setTextSize(--textSize);

		return textSize;
	}

	private static int fitTextSizeDescent(final Paint paint, final String text, final float offset, final float halfH,
			TextMetric textMetric) {

		int textSize = 0;
		do {
			textSize++;
			paint.setTextSize(textSize);
			// Height of the descent line above the circle's bottom; descent is positive, so it
			// shortens the distance.
			final float textHeight = -paint.descent() + offset + getVerticalOffset(textMetric, paint);
			TextFitter.cx = (float) (2 * Math.sqrt(textHeight * (2 * halfH - textHeight)));
		} while (paint.measureText(text) < TextFitter.cx);
		paint.setTextSize(--textSize);

		return textSize;
	}

	/** Draws the value following the predefined rules of text positioning. */
	public static void drawText(final Canvas canvas, final RectF bounds, final Paint paint, final String text,
			final int offset, final Alignment measureMode, final TextMetric textMetric) {
		drawAlignedText(canvas, bounds, paint, text, offset, measureMode, textMetric, true, null);
	}

	public static void drawAlignedText(final Canvas canvas, final RectF bounds, final Paint paint, final String text,
			final int offset, final Alignment measureMode, final TextMetric textMetric, boolean isMonoline, Rect r) {

		final int posX = (int) (bounds.left + (bounds.right - bounds.left) / 2);
		float posY;

		// Recomputes the baseline as below, draws the ascent (red), baseline (green) and descent
		// (blue) lines, then draws the latest chord as a magenta line across the centre.
		if (debugMode) {
			// DEBUG: draw the ascent, baseline and descent lines
			// and the text boundary line
			final float off = offset;
			if (measureMode == Alignment.TOP) {
				posY = bounds.top + Math.abs(off);
			} else if (measureMode == Alignment.CENTER) {
				posY = bounds.top + (bounds.bottom - bounds.top) / 2 + off;
			} else if (measureMode == Alignment.BOTTOM) {
				posY = bounds.bottom - Math.abs(off);
			} else {
				throw new IllegalArgumentException("unknown measure mode");
			}
			posY = posY - getVerticalOffset(textMetric, paint);

			paint.setColor(Color.RED);
			canvas.drawLine(bounds.left, posY + paint.ascent(), bounds.right, posY + paint.ascent(), paint);
			paint.setColor(Color.GREEN);
			canvas.drawLine(bounds.left, posY, bounds.right, posY, paint);
			paint.setColor(Color.BLUE);
			canvas.drawLine(bounds.left, posY + paint.descent(), bounds.right, posY + paint.descent(), paint);

			// second text paint
			final Paint p = new Paint();
			p.setTextAlign(Paint.Align.CENTER);
			p.setStrokeWidth(3);
			p.setAntiAlias(true);
			p.setColor(Color.MAGENTA);

			final float cy = bounds.top + (bounds.bottom - bounds.top) / 2;
			// draw horizontal line representing text boundary
			final float posxStart = (bounds.right - bounds.left - TextFitter.cx) / 2 + bounds.left;
			final float posxEnd = (bounds.right - bounds.left - TextFitter.cx) / 2 + TextFitter.cx + bounds.left;
			canvas.drawLine(posxStart, cy, posxEnd, cy, p);
		}

		if (measureMode == Alignment.TOP) {
			posY = bounds.top + Math.abs(offset);
		} else if (measureMode == Alignment.CENTER) {
			// Unlike TOP and BOTTOM, CENTER keeps the offset's sign, so a negative value moves the
			// anchor up.
			posY = bounds.top + (bounds.bottom - bounds.top) / 2 + offset;
		} else if (measureMode == Alignment.BOTTOM) {
			posY = bounds.bottom - Math.abs(offset);
		} else {
			throw new IllegalArgumentException("unknown measure mode");
		}

		// Shifts from the anchor to the baseline so that the line named by the metric lands on the
		// anchor.
		posY = posY - getVerticalOffset(textMetric, paint);

		if (isMonoline) {
			canvas.drawText(text, posX, posY, paint);
		} else {
			// r must be non-null here; drawText passes null only together with the single-line
			// path.
			drawMultilineText(canvas, paint, text, posX, posY, r);
		}
	}

	/**
	 * Draws each newline-separated line at the same x, moving down by that line's bounds height
	 * plus the paint's descent, truncated to int.
	 */
	private static void drawMultilineText(final Canvas canvas, Paint paint, String text, float posX, float posY, Rect r) {
		int yAddon = 0;
		String[] textLines = text.split("\n");
		for (int textLinesMod = 0; textLinesMod < textLines.length; textLinesMod++) {
			canvas.drawText(textLines[textLinesMod], posX, posY + yAddon, paint);
			paint.getTextBounds(textLines[textLinesMod], 0, textLines[textLinesMod].length(), r);
			yAddon = (int) (yAddon + (r.height() + paint.descent()));
		}
	}

	/**
	 * Ascent is negative, so subtracting it moves the baseline down: with ascent -30 and descent
	 * 8, MIDDLE_ASCENT_DESCENT returns -11 and puts the baseline 11 below the anchor, midway
	 * between the lines at -19 and +19.
	 */
	public static float getVerticalOffset(TextMetric textMetric, Paint paint) {
		switch (textMetric) {
		case BASELINE:
			return 0;
		case BELOW_ASCENT:
			return paint.ascent();
		case ABOVE_DESCENT:
			return paint.descent();
		case MIDDLE_ASCENT:
			return paint.ascent() / 2;
		case MIDDLE_ASCENT_DESCENT:
			return (paint.ascent() + paint.descent()) / 2;
		default:
			throw new IllegalArgumentException("unknown measure mode");
		}
	}

	// enumeration that represents all available combinations of text metrics
	public static enum TextMetric {
		BELOW_ASCENT, MIDDLE_ASCENT, MIDDLE_ASCENT_DESCENT, BASELINE, ABOVE_DESCENT;
	}

}
