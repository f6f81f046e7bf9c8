/*
 * A square view that hands all watch-face drawing to a renderer chosen by its subclass and
 * forwards each display setting to it. The colour, theme, data and date setters redraw at once.
 * The ambient, mute, round and roaming setters take effect only at the next draw. Measuring fixes
 * a square bounds rectangle, which each draw passes to the renderer along with the current time.
 */
package cz.valsaro.selfcare.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import java.util.Calendar;

import cz.valsaro.selfcare.parcel.Record;
import cz.valsaro.selfcare.parcel.WatchfaceRenderer;

public abstract class AbstractWatchView extends View {
    /**
     * Set during base construction, after the View constructor but before any subclass constructor
     * body runs, so createRenderer must not depend on subclass fields.
     */
    WatchfaceRenderer renderer = createRenderer();
    Rect bounds = new Rect();
    int measuredSize;


    public AbstractWatchView(Context context) {
        super(context);
    }


    public void setShowDate(boolean isShow) {
        renderer.setShowTicks(isShow);
        invalidate();
    }


    public void setTheme(int theme) {
        renderer.applyTheme(theme);
        invalidate();
    }

    public void setAccent(int accent) {
        renderer.onAccentChanged(accent);
        invalidate();
    }

    public void setAmbient(boolean isAmbient) {
        renderer.setBurnInMode(isAmbient);
    }

    public void setMute(boolean isMute) {
        renderer.setAmbientMode(isMute);
    }

    public void setUsagesDataMap(Record dataMap) {
        renderer.setSettings(dataMap);
        invalidate();
    }

    /**
     * @param isRound true if device is round
     */
    public void setIsRound(boolean isRound) {
        renderer.setShowDetails(isRound);
    }


    public void setIsInRoaming(boolean isInRoaming) {
        renderer.setLargeText(isInRoaming);
    }

    @Override protected void onDraw(Canvas canvas) {
        Calendar calendar = Calendar.getInstance();
        // Zeroing the milliseconds gives the renderer a time in whole seconds.
        calendar.set(Calendar.MILLISECOND, 0);
        renderer.draw(calendar, canvas, bounds);
        super.onDraw(canvas);
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
        // Takes the larger size whatever the spec mode, so 480 by 320 measures as 480 by 480.
        measuredSize = widthSize > heightSize ? widthSize : heightSize;
        bounds.set(0, 0, measuredSize, measuredSize);
        setMeasuredDimension(measuredSize, measuredSize);
    }

    @Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Lets the renderer adapt its layout to the size it will draw into.
        renderer.onSizeChanged(w, h);
        super.onSizeChanged(w, h, oldw, oldh);
    }

    // for subclasses to determine renderer instance
    protected abstract WatchfaceRenderer createRenderer();
}
