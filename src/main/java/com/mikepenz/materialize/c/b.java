/*
 * Static Android UI helpers that resolve theme colors and dimensions with fallbacks, read system
 * bar heights from platform dimension resources, convert dp to pixels, toggle translucent window
 * flags and build a selected-state background drawable. The helpers are independent of each other,
 * except in two places. The drawable builder calls b(Context) for its default background. The two
 * flag togglers share the private a(Activity, int, boolean).
 */
package com.mikepenz.materialize.c;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Window;
import android.view.WindowManager;

import com.mikepenz.materialize.R;

@SuppressLint("InlinedApi")
public final class b {

    /**
     * Resolves the color attribute id from the theme. A result of 0 (unresolved, or fully
     * transparent black) falls back to the color resource fallback.
     */
    public static int a(Context context, int id, int fallback) {
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        int color;
        if (theme.resolveAttribute(id, typedValue, true)) {
            color = typedValue.data;
        } else {
            color = 0;
        }
        if (color == 0) {
            Resources resources = context.getResources();
            // API 23 and newer use the theme-aware getColor overload; older versions have only the
            // single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                color =  resources.getColor(fallback, theme) ;
            } else {
                color = resources.getColor(fallback);
            }
            return color;
        } else {
            return color;
        }
    }

    /**
     * Reads attribute id as a pixel size, or 0 when it is unset; finally recycles the TypedArray
     * even if reading throws.
     */
    public static int a(Context context, int id) {
        TypedArray array = null;
        try {
            array = context.getTheme().obtainStyledAttributes(new int[]{id});
            return array.getDimensionPixelSize(0, 0);
        } finally {
            if (array != null) array.recycle();
        }
    }

    /**
     * Looks up the platform navigation bar height for the current orientation; getIdentifier gives
     * 0 when the platform lacks it, so the result is then 0.
     */
    public static int a(Context context) {
        Resources resources = context.getResources();

        int orientation = resources.getConfiguration().orientation;
        int resourceId = 0;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        } else {
            resourceId = resources.getIdentifier("navigation_bar_height_landscape", "dimen", "android");
        }
        return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * Returns 0 when the library padding is 0 and fullscreen is false; otherwise the platform
     * status bar height, or the library padding if the platform has none. Example: padding 0,
     * fullscreen, platform 24px gives 24; padding 25, platform missing gives 25.
     */
    public static int a(Context context, boolean fullscreen) {
        int statusBarHeight = 0;
        int statusBarHeightResourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (statusBarHeightResourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(statusBarHeightResourceId);
        }

        int statusBarHeightCompat = context.getResources().getDimensionPixelSize(R.dimen.tool_bar_top_padding);
        if (statusBarHeightCompat == 0 && !fullscreen) { //no compat padding and not in fullscreen mode
            return 0;
        } else if (statusBarHeight == 0) {
            return statusBarHeightCompat;
        } else {
            return statusBarHeight;
        }
    }

    public static float a(float dp, Context context) {
        // densityDpi / 160 is the scale factor, so 8dp at 480dpi gives 8 * 3 = 24px.
        float px = dp * (context.getResources().getDisplayMetrics().densityDpi / 160f);
        return px;
    }

    public static void a(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Clears the translucent status flag, while b sets the translucent navigation flag;
            // both only on KitKat and newer.
            a(activity, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
        }
    }

    public static void b(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            a(activity, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, true);
        }
    }

    private static void a(Activity activity, final int flag, boolean on) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        if (on) {
            winParams.flags |= flag;
        } else {
            winParams.flags &= ~flag;
        }
        // Writing the params back with setAttributes is what applies the changed flags to the
        // window.
        win.setAttributes(winParams);
    }

    /**
     * helper for creating a selectable drawable in the color of the clickedColor
     *
     * @param ctx            the context
     * @param clickedColor   the color to use as selected background color
     * @param preLollipopAni activates a fade animation between the states
     */
    public static StateListDrawable a(Context ctx, int clickedColor, boolean preLollipopAni) {
        StateListDrawable selectedStateListDrawable;

        selectedStateListDrawable = new StateListDrawable();
        ColorDrawable selectedColorDrawable = new ColorDrawable(clickedColor);
        // StateListDrawable takes the first matching state set and the empty set matches every
        // state, so the selected entry must be added first.
        selectedStateListDrawable.addState(new int[]{android.R.attr.state_selected}, selectedColorDrawable);

        selectedStateListDrawable.addState(new int[]{}, ContextCompat.getDrawable(ctx, b(ctx)));

        if (preLollipopAni) {
            // The platform short animation time, in milliseconds, serves as both fade-in and
            // fade-out duration.
            int preLollipopAnimationId = ctx.getResources().getInteger(android.R.integer.config_shortAnimTime);
            selectedStateListDrawable.setEnterFadeDuration(preLollipopAnimationId);
            selectedStateListDrawable.setExitFadeDuration(preLollipopAnimationId);
        }

        return selectedStateListDrawable;
    }

    /**
     * helper to get the resource id of the selectable item background
     */
    public static int b(Context ctx) {
        TypedValue outValue = new TypedValue();
        // If the attribute does not resolve, outValue keeps its default resourceId of 0.
        ctx.getTheme().resolveAttribute(R.attr.selectableItemBackground, outValue, true);
        return outValue.resourceId;
    }
}
