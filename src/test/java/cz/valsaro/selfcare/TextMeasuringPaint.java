package cz.valsaro.selfcare;

import android.graphics.Paint;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPaint;

/**
 * Host fix for Robolectric's legacy graphics: its Paint measures a text as its length whatever the
 * text size, so the app's text fitting (TextFitter, which grows the size until the text is wide
 * enough) never ends. Here a text is as wide as half its size a character. Tests that lay out the
 * dashboard's wheels use it: @Config(shadows = TextMeasuringPaint.class).
 */
@Implements(Paint.class)
public class TextMeasuringPaint extends ShadowPaint {
    @Implementation
    @Override
    protected float measureText(String text) {
        return text.length() * getTextSize() / 2;
    }
}
