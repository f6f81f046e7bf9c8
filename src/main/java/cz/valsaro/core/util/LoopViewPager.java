package cz.valsaro.core.util;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A ViewPager whose pages go round: the adapter set is wrapped in an InfinitePagerAdapter, which
 * adds a copy of the last page before the first and of the first after the last; when paging
 * settles on such a copy, the pager jumps to the real page without animation. Positions given to
 * and read from this pager are those of the wrapped adapter.
 */
public class LoopViewPager extends ViewPager {
    public InfinitePagerAdapter loopAdapter;
    private boolean boundaryLooping = true;
    private boolean boundaryCaching = true;

    public LoopViewPager(Context context) {
        this(context, null);
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == SCROLL_STATE_IDLE && loopAdapter != null && loopAdapter.infiniteLoop) {
                    int position = LoopViewPager.super.getCurrentItem();
                    if (position == 0 || position == loopAdapter.getCount() - 1) {
                        LoopViewPager.super.setCurrentItem(loopAdapter.toRealPosition(position) + 1, false);
                    }
                }
            }
        });
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        loopAdapter = new InfinitePagerAdapter(adapter);
        loopAdapter.infiniteLoop = boundaryLooping;
        loopAdapter.cacheEnabled = boundaryCaching;
        super.setAdapter(loopAdapter);
        setCurrentItem(0, false);
    }

    @Override
    public PagerAdapter getAdapter() {
        return loopAdapter != null ? loopAdapter.wrapped : null;
    }

    @Override
    public int getCurrentItem() {
        return loopAdapter != null ? loopAdapter.toRealPosition(super.getCurrentItem()) : 0;
    }

    @Override
    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(loopAdapter != null && loopAdapter.infiniteLoop ? item + 1 : item, smoothScroll);
    }

    /**
     * Whether the pages go round; off, the pager stops at the first and the last page.
     */
    public void setBoundaryLooping(boolean boundaryLooping) {
        this.boundaryLooping = boundaryLooping;
        if (loopAdapter != null) {
            loopAdapter.infiniteLoop = boundaryLooping;
        }
    }

    /**
     * Whether the pages at the two ends are kept for reuse when they leave the screen.
     */
    public void setBoundaryCaching(boolean boundaryCaching) {
        this.boundaryCaching = boundaryCaching;
        if (loopAdapter != null) {
            loopAdapter.cacheEnabled = boundaryCaching;
        }
    }
}
