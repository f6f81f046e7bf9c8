/*
 * Watch view whose renderer is an AnalogFace built from the app resources, an accent colour
 * resource and the platform black colour; otherwise it behaves as its base class.
 */
package cz.valsaro.selfcare.widget;

import android.content.Context;

import cz.valsaro.selfcare.R;
import cz.valsaro.selfcare.parcel.AnalogFace;
import cz.valsaro.selfcare.parcel.WatchfaceRenderer;

public final class AnalogWatchView extends AbstractWatchView {
    public AnalogWatchView(Context context) {
        super(context);
    }

    @Override protected final WatchfaceRenderer createRenderer() {
        return new AnalogFace(
            getResources(),
            getResources().getColor(R.color.tmobile_magenta_basic),
            getResources().getColor(android.R.color.black)
        );
    }
}
