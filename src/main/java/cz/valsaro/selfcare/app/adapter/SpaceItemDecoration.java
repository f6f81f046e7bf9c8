/*
 * Adds fixed-size gaps between the items of a RecyclerView that uses a LinearLayoutManager. In
 * vertical lists it also paints each gap between visible rows as a filled bar in one colour.
 * getItemOffsets reserves the gap above (or to the left of) each item, and onDraw paints into the
 * space reserved below each row. Both ask getOrientation, which rejects any other layout manager.
 * The Rect and Paint are allocated once and reused on every draw.
 */
package cz.valsaro.selfcare.app.adapter;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Gap size in pixels; zero or less makes getItemOffsets add nothing.
     */
    private int spacing;
    /**
     * Both flags are set to false by the constructors. As the code stands, only items after the
     * first get a leading gap, and the last item gets no trailing one.
     */
    private boolean includeFirst;
    private boolean includeLast;
    /**
     * Horizontal inset in pixels, trimmed from both ends of each painted bar.
     */
    private int inset;
    private int color;
    /**
     * Reused for every bar drawn, so onDraw allocates nothing per frame.
     */
    private Rect bounds;
    private Paint paint;

    public SpaceItemDecoration(int spacing) {
        this(spacing, 0, 0);
    }

    public SpaceItemDecoration(int spacing, int inset, int color) {
        this.spacing = spacing;
        this.includeFirst = false;
        this.includeLast = false;
        this.inset = inset;
        this.color = color;
        this.bounds = new Rect();
        this.paint = new Paint();
        this.paint.setColor(color);
        this.paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if (spacing <= 0) {
            return;
        }
        // Position 0 gets no leading gap unless includeFirst is set. For example, with spacing 3
        // the second item gets top = 3 in a vertical list and left = 3 in a horizontal one.
        if ((includeFirst && parent.getChildLayoutPosition(view) <= 0) || parent.getChildLayoutPosition(view) > 0) {
            if (getOrientation(parent) == LinearLayoutManager.VERTICAL) {
                outRect.top = spacing;
            } else {
                outRect.left = spacing;
            }
        }

        // Uses the adapter position and item count, so a trailing gap goes only on the adapter's
        // final item, not on the last visible child.
        if (includeLast && parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) {
            if (getOrientation(parent) == LinearLayoutManager.VERTICAL) {
                outRect.bottom = spacing;
            } else {
                outRect.right = spacing;
            }
        }
    }

    @Override
    public final void onDraw(Canvas canvas, RecyclerView parent) {
        boolean isVertical = getOrientation(parent) == LinearLayoutManager.VERTICAL;

        final int childCount = parent.getChildCount();
        // Stops one short of the child count, so the last visible child gets no bar below it.
        for (int i = 0; i < childCount - 1; i++) {
            View view = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
            // The bar starts at the child's bottom edge plus its bottom margin and is spacing
            // pixels tall, which matches the gap getItemOffsets reserves above the next row.
            final int top = view.getBottom() + params.bottomMargin;
            final int bottom = top + spacing;

            // Horizontal lists get no bars at all.
            if (isVertical) {
                bounds.right = view.getRight() - inset;
                bounds.left = view.getLeft() + inset;
                bounds.top = top;
                bounds.bottom = bottom;
                canvas.drawRect(bounds, paint);
            }
        }
    }

    /**
     * Throws IllegalStateException for any layout manager that is not a LinearLayoutManager,
     * including a missing one, because instanceof is false for null.
     */
    private static int getOrientation(RecyclerView parent) {
        if (parent.getLayoutManager() instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) parent.getLayoutManager()).getOrientation();
        } else {
            throw new IllegalStateException("SpaceItemDecoration can only be used with a LinearLayoutManager.");
        }
    }
}
