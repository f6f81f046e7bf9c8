package cz.valsaro.selfcare.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the DashboardItemView widgets of one dashboard section in the order they were added, side
 * by side in rows of two squares: a widget is as wide as its square weight in squares (one or two),
 * and a row is as tall as its tallest widget.
 */
public class DashboardWeightLayout extends ViewGroup {

    private static final int ROW_SQUARES = 2;

    public DashboardWeightLayout(Context context) {
        this(context, null);
    }

    public DashboardWeightLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The ids of the children in their order, one entry per child.
     */
    public final List<Integer> getCurrentChildIds() {
        List<Integer> ids = new ArrayList<>(getChildCount());
        for (int i = 0; i < getChildCount(); i++) {
            ids.add(getChildAt(i).getId());
        }
        return ids;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, resolveSize(place(width, false), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        place(r - l, true);
    }

    /** Measures the children in their rows, or lays them out; returns the height of the rows. */
    private int place(int width, boolean layout) {
        int top = 0;
        int rowHeight = 0;
        int used = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            int squares = child instanceof DashboardItemView ? ((DashboardItemView) child).getSquareWeight() : ROW_SQUARES;
            squares = Math.max(1, Math.min(ROW_SQUARES, squares));
            if (used + squares > ROW_SQUARES) {
                top += rowHeight;
                rowHeight = 0;
                used = 0;
            }
            int left = width * used / ROW_SQUARES;
            int right = width * (used + squares) / ROW_SQUARES;
            if (layout) {
                child.layout(left, top, right, top + child.getMeasuredHeight());
            } else {
                child.measure(MeasureSpec.makeMeasureSpec(right - left, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            }
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            used += squares;
        }
        return top + rowHeight;
    }
}
