/*
 * Indicator layout that shows one circle image per item once setItemsCount is called. Each
 * constructor first inflates the base indicator layout into the view through init.
 */
package cz.valsaro.selfcare.app.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import cz.valsaro.selfcare.R;

import java.util.ArrayList;
import java.util.List;

public class InfiniteSliderIndicator extends LinearLayoutCompat {

    private LayoutInflater inflater;
    private int itemsCount;
    private int selectedIndex = -1;
    private List<AppCompatImageView> items;

    public InfiniteSliderIndicator(final Context context) {
        super(context);
        init();
    }

    public InfiniteSliderIndicator(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public InfiniteSliderIndicator(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.layout_infinite_indicator, this);
    }

    /**
     * Rebuilds the indicator from scratch. It resets the selection and the item list, removes
     * every child including the layout inflated in init, then adds itemsCount circle images. For
     * example, 3 gives three circles and 0 leaves the view empty.
     */
    public void setItemsCount(final int itemsCount) {
        this.itemsCount = itemsCount;
        selectedIndex = -1;
        items = new ArrayList<>();
        removeAllViews();
        for (int i = 0; i < itemsCount; i++) {
            // Inflated with attachToRoot false so the layout params come from this parent, then
            // added explicitly below.
            final AppCompatImageView item = (AppCompatImageView) inflater.inflate(R.layout.item_image_view, this, false);
            item.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.circle_indicator));
            addView(item);
        }
    }
}
