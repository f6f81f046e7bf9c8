/*
 * Draws a drawable divider between items of a RecyclerView laid out by a LinearLayoutManager,
 * vertical or horizontal. getItemOffsets reserves the divider's intrinsic height or width before
 * each item, and onDraw paints the divider into that gap; both skip adapter position 0 unless
 * includeFirst is set, and add space and a divider after the final item only when includeLast is
 * set. The orientation is looked up once from the layout manager and cached. With a null divider
 * nothing is reserved or drawn.
 */
package cz.valsaro.selfcare.app.adapter;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private Drawable divider;
    private boolean includeFirst = false;
    private boolean includeLast = false;
    /**
     * Holds -1 until detectOrientation caches the layout manager's value; 1 is
     * LinearLayoutManager.VERTICAL and any other value is handled as horizontal.
     */
    private int orientation = -1;

    /**
     * The byte argument only selects this overload; both flags end up false, as they already are
     * by default.
     */
    public DividerItemDecoration(Drawable divider, byte ignored) {
        this(divider);
        this.includeFirst = false;
        this.includeLast = false;
    }

    public DividerItemDecoration(Drawable divider) {
        this.divider = divider;
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        parent.getChildViewHolder(view);

        if (divider != null) {
            int position = parent.getChildAdapterPosition(view);
            // RecyclerView.NO_POSITION (-1) marks a view with no adapter position, such as one
            // being removed; it gets no offset.
            if (position == -1 || (position == 0 && !includeFirst)) {
                return;
            }

            if (orientation == -1) {
                detectOrientation(parent);
            }

            if (orientation == 1) {
                // Only the leading edge is offset: with a 2px divider each item except the first
                // is pushed 2px down.
                outRect.top = divider.getIntrinsicHeight();
                if (includeLast && position == state.getItemCount() - 1) {
                    outRect.bottom = outRect.top;
                }
            } else {
                outRect.left = divider.getIntrinsicWidth();
                if (includeLast && position == state.getItemCount() - 1) {
                    outRect.right = outRect.left;
                }
            }
        }
    }

    // Draws a divider before each child and, if enabled, after the last one.
    @Override
    public final void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) {
            super.onDraw(canvas, parent, state);
            return;
        }

        // Detection throws IllegalStateException when the layout manager is not a
        // LinearLayoutManager.
        int orientation = this.orientation != -1 ? this.orientation : detectOrientation(parent);
        int childCount = parent.getChildCount();

        int left = 0;
        int top = 0;
        int right = 0;
        int bottom = 0;

        int size;
        // The cross-axis bounds are the same for every divider: the padded width in a vertical
        // list, the padded height in a horizontal one.
        if (orientation == 1) {
            size = divider.getIntrinsicHeight();
            left = parent.getPaddingLeft();
            right = parent.getWidth() - parent.getPaddingRight();
        } else {
            size = divider.getIntrinsicWidth();
            top = parent.getPaddingTop();
            bottom = parent.getHeight() - parent.getPaddingBottom();
        }

        // The item at adapter position 0 gets no divider unless includeFirst is set.
        for (int childIndex = 0; childIndex < childCount; ++childIndex) {
            View child = parent.getChildAt(childIndex);
            if (!includeFirst && parent.getChildAdapterPosition(child) == 0) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == 1) {
                // The divider ends at the child's top margin: a child with top 100, margin 8 and a
                // 2px divider gets top 90 and bottom 92.
                top = child.getTop() - params.topMargin - size;
                bottom = top + size;
            } else {
                left = child.getLeft() - params.leftMargin;
                right = left + size;
            }

            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        }

        // The trailing divider appears only when the last attached child is the adapter's final
        // item, that is when the list end is laid out.
        if (includeLast && childCount > 0) {
            View child = parent.getChildAt(childCount - 1);
            if (parent.getChildAdapterPosition(child) == state.getItemCount() - 1) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                if (orientation == 1) {
                    top = child.getBottom() + params.bottomMargin;
                    bottom = top + size;
                } else {
                    left = child.getRight() + params.rightMargin;
                    right = left + size;
                }

                divider.setBounds(left, top, right, bottom);
                divider.draw(canvas);
            }
        }
    }

    /**
     * A null layout manager fails the instanceof test and throws too; GridLayoutManager, a
     * LinearLayoutManager subclass, is accepted.
     */
    private int detectOrientation(RecyclerView parent) {
        if (orientation == -1) {
            if (parent.getLayoutManager() instanceof LinearLayoutManager) {
                orientation = ((LinearLayoutManager) parent.getLayoutManager()).getOrientation();
            } else {
                throw new IllegalStateException("DividerItemDecoration can only be used with a LinearLayoutManager.");
            }
        }

        return orientation;
    }
}
