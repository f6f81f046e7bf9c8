/*
 * Abstract base for drawing a watch face: it keeps the paints, fonts, display scale, theme and a
 * settings record, and subclasses supply draw. The constructor loads two asset fonts and fixes
 * paint styles, and applyAppearance runs onAccentChanged then applyTheme to set colors.
 * onSizeChanged derives a scale from the width and resizes the stroke, the arc bounds and the
 * text; setSettings and setLargeText resize the text again. The protected getters choose between
 * two groups of record fields according to largeText, which setSettings copies from the record's
 * active flag.
 */
package cz.valsaro.selfcare.parcel;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

import cz.valsaro.selfcare.wear2.AppResources;

import java.util.Calendar;
import java.util.Locale;

public abstract class WatchfaceRenderer {
    protected boolean burnInMode;
    protected boolean ambientMode;
    protected boolean showRoaming;
    protected boolean darkTheme;
    /**
     * Flag 1 is Paint.ANTI_ALIAS_FLAG, so every paint here draws with antialiasing.
     */
    protected Paint backgroundPaint = new Paint(1);
    protected Paint circlePaint = new Paint(1);
    protected Paint smallTextPaint = new Paint(1);
    protected Paint largeTextPaint = new Paint(1);
    protected Paint strokePaint = new Paint(1);
    protected RectF arcBounds = new RectF();
    protected Resources resources;
    /**
     * Ratio of the reference size to the actual size. Sizes are written for a face 320 pixels wide
     * and divided by this value, which stays 1 until onSizeChanged runs.
     */
    protected float scale = 1.0F;
    /**
     * Record read by the getters below; setSettings replaces it.
     */
    protected Record settings = new Record.Builder().mRecord;
    protected boolean largeText = false;
    protected boolean showDetails = true;
    protected boolean showTicks = true;
    protected Locale locale = Locale.getDefault();
    protected Typeface robotoTypeface;

    public WatchfaceRenderer(Resources res) {
        this.resources = res;
        this.robotoTypeface = Typeface.createFromAsset(this.resources.getAssets(), "fonts/Roboto-Regular.ttf");
        Typeface tLogoTypeface = Typeface.createFromAsset(this.resources.getAssets(), "fonts/T-Logo.ttf");
        this.circlePaint.setColor(this.resources.getColor(android.R.color.black));
        this.backgroundPaint.setStyle(Paint.Style.FILL);
        this.circlePaint.setStyle(Paint.Style.FILL);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.smallTextPaint.setTypeface(this.robotoTypeface);
        // Only the large text uses the second asset font, centered on its x coordinate.
        this.largeTextPaint.setTypeface(tLogoTypeface);
        this.largeTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    public final void setShowTicks(boolean show) {
        this.showTicks = show;
    }

    public void applyTheme(int theme) {
        // The theme is dark when the theme color equals the black resource color; any other value
        // selects the light palette.
        this.darkTheme = theme == this.resources.getColor(android.R.color.black);
        if (this.darkTheme) {
            this.backgroundPaint.setColor(this.resources.getColor(AppResources.ColorIds.analog_background));
            this.strokePaint.setColor(this.resources.getColor(AppResources.ColorIds.voice_usage));
            this.smallTextPaint.setColor(this.resources.getColor(AppResources.ColorIds.voice_usage));
            this.largeTextPaint.setColor(this.resources.getColor(AppResources.ColorIds.voice_usage));
            return;
        }
        this.backgroundPaint.setColor(this.resources.getColor(AppResources.ColorIds.analog_background_light));
        this.strokePaint.setColor(this.resources.getColor(AppResources.ColorIds.voice_usage_light));
        this.smallTextPaint.setColor(this.resources.getColor(AppResources.ColorIds.voice_usage_light));
        this.largeTextPaint.setColor(this.resources.getColor(AppResources.ColorIds.voice_usage_light));
    }

    public final void applyAppearance(int accent, int theme) {
        this.onAccentChanged(accent);
        this.applyTheme(theme);
    }

    public void onAccentChanged(int color) { }

    public abstract void draw(Calendar time, Canvas canvas, Rect rect);

    public void onSizeChanged(int w, int h) {
        // For w of 480, scale is 320/480 ≈ 0.667, so the stroke width becomes 3 / 0.667 = 4.5 px;
        // a positive width is expected.
        this.scale = 320.0F / (float)w;
        this.strokePaint.setStrokeWidth(3.0F / this.scale);
        // A square 40 units wide, centered horizontally and 74 units from the top: for w = 320 it
        // spans 140,54 to 180,94.
        this.arcBounds.set((float)w / 2.0F - 20.0F / this.scale, 74.0F / this.scale - 20.0F / this.scale, (float)w / 2.0F + 20.0F / this.scale, 74.0F / this.scale + 20.0F / this.scale);
        this.updateTextSizes();
    }

    protected void updateTextSizes() {
        this.smallTextPaint.setTextSize(22.0F / this.scale);
        // Large-text mode uses the smaller 32-unit size. At w = 480 that is 48 px, against 63 px
        // normally, and small text is 33 px.
        if (this.largeText) {
            this.largeTextPaint.setTextSize(32.0F / this.scale);
        } else {
            this.largeTextPaint.setTextSize(42.0F / this.scale);
        }

    }

    public void setBurnInMode(boolean burnInMode) {
        this.burnInMode = burnInMode;
    }

    public void setAmbientMode(boolean ambientMode) {
        this.ambientMode = ambientMode;
    }

    public void setSettings(Record settings) {
        this.settings = settings;
        // largeText follows the record's active flag, which WearDataSync sends as isInRoaming, and
        // text sizes update at once with the current scale.
        setLargeText(this.settings.active);
    }

    public final void setLargeText(boolean large) {
        this.largeText = large;
        this.updateTextSizes();
    }

    public final void setShowDetails(boolean show) {
        this.showDetails = show;
    }

    /**
     * With largeText on, the color and format getters return year, detail, month and day, the
     * fields WearDataSync sends under roaming keys; otherwise they return priority, code, start
     * and end.
     */
    protected final int getTextColor() {
        if (this.largeText) {
            return this.settings.year;
        }
        return this.settings.priority;
    }

    protected final String getDateFormat() {
        if (this.largeText) {
            return this.settings.detail;
        }
        return this.settings.code;
    }

    protected final int getSecondaryColor() {
        if (this.largeText) {
            return this.settings.month;
        }
        return this.settings.start;
    }

    protected final int getTertiaryColor() {
        if (this.largeText) {
            return this.settings.day;
        }
        return this.settings.end;
    }
}
