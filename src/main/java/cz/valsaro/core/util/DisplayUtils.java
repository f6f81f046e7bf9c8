/*
 * Converts between density-independent units and pixels using the current display metrics, and
 * reads resource ids from theme attributes.
 */
package cz.valsaro.core.util;

import android.content.Context;
import android.content.res.TypedArray;

public final class DisplayUtils {


    public static int dpToPx(Context context, float dpVal) {

        // densityDpi / 160 is the scale from dp to px, and the cast truncates the result. At 480
        // dpi, 10.5 dp gives 10.5 × 3 = 31.5, which becomes 31.
        return (int)(dpVal * (context.getResources().getDisplayMetrics().densityDpi / 160.0F));
    }


    public static float getDimensionSp(Context context, int resId) {

        // scaledDensity includes the user's font scale. A dimension of 42 px at a scaledDensity of
        // 3 gives 14.
        float density = context.getResources().getDisplayMetrics().scaledDensity;
        return context.getResources().getDimensionPixelSize(resId) / density;
    }


    // Resolves the resource id referenced by a theme attribute
    public static int resolveResourceId(Context context, int attr) {

        // The default of 0 in getResourceId means an attribute the theme does not set yields 0.
        // recycle must run before returning so the TypedArray is released.
        TypedArray ta = context.obtainStyledAttributes(new int[] { attr });
        int resId = ta.getResourceId(0, 0);
        ta.recycle();
        return resId;
    }
}
