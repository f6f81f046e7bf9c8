/*
 * Watch view whose renderer is a DigitalFace built from the app resources, an accent colour
 * resource and the platform black colour; otherwise it behaves as its base class.
 */
package cz.valsaro.selfcare.widget;

import android.content.Context;

import cz.valsaro.selfcare.R;
import cz.valsaro.selfcare.parcel.DigitalFace;
import cz.valsaro.selfcare.parcel.WatchfaceRenderer;

public final class DigitalWatchView extends AbstractWatchView {
    public DigitalWatchView(Context context) {
        super(context);
    }

    @Override protected final WatchfaceRenderer createRenderer() {
        return new DigitalFace(
            getResources(),
            getResources().getColor(R.color.tmobile_magenta_basic),
            getResources().getColor(android.R.color.black)
        );
    }
}
