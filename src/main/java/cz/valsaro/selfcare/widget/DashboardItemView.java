/*
 * A frame layout that carries three layout hints: a type, a square weight and a separated flag.
 * They are read from styled attributes at construction and can be changed through setters, which
 * store the value without requesting layout or a redraw.
 */
package cz.valsaro.selfcare.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import cz.valsaro.selfcare.resources.Styleable;

public final class DashboardItemView extends FrameLayout {

    private int type;

    private int squareWeight;

    boolean separated;


    public DashboardItemView(Context context) {
        this(context, null);
    }

    /**
     * Both non-public constructors are reached only from the one-argument constructor, so
     * construction always passes null attributes and no default style attribute.
     */
    private DashboardItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private DashboardItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs,
                Styleable.DashboardWeightItemView,
                defStyleAttr, 0);

        // Attributes that are not supplied fall back to type 0, square weight 0 and separated
        // true.
        type = a.getInt(2, 0);
        squareWeight = a.getInteger(1, 0);
        separated = a.getBoolean(0, true);

        // Recycling hands the array back to the framework, so every read must come before it.
        a.recycle();
    }

    /**
     * @return The current type associated with this item.
     */
    public final int getType() {
        return type;
    }

    /**
     * Sets the type for this item.
     */
    public final void setType(int type) {
        if (this.type == type) {
            return;
        }

        this.type = type;
    }

    /**
     * @return The current square weight associated with this item.
     */
    public final int getSquareWeight() {
        return squareWeight;
    }

    /**
     * Sets the square weight for this item.
     */
    public final void setSquareWeight(int squareWeight) {
        if (this.squareWeight == squareWeight) {
            return;
        }

        this.squareWeight = squareWeight;
    }

    public final void setSeparated(boolean separated) {
        if (this.separated == separated) {
            return;
        }
        this.separated = separated;
    }
}
