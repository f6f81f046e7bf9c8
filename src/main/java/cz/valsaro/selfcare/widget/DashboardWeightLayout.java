package cz.valsaro.selfcare.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the DashboardItemView widgets of one dashboard section, one under another in the order
 * they were added.
 */
public class DashboardWeightLayout extends LinearLayout {

    public DashboardWeightLayout(Context context) {
        this(context, null);
    }

    public DashboardWeightLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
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
}
