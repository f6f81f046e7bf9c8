/*
 * Wraps another PagerAdapter and, when infiniteLoop is on, adds one extra page at each end so n
 * wrapped items appear as n + 2 positions, position p mapping to item (p - 1) mod n.
 * Fragment-based wrapped adapters receive positions unmapped. Pages at two positions computed in
 * destroyItem are kept in cachedViews and handed back on the next instantiateItem for the same
 * position; notifyDataSetChanged discards the cache. The other callbacks delegate straight to the
 * wrapped adapter.
 */
package cz.valsaro.core.util;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

public final class InfinitePagerAdapter extends PagerAdapter {

    static final class PageHolder {
        ViewGroup container;
        int position;
        Object object;

        public PageHolder(ViewGroup container, int position, Object object) {
            this.container = container;
            this.position = position;
            this.object = object;
        }
    }

    PagerAdapter wrapped;

    private SparseArray<PageHolder> cachedViews = new SparseArray<>();
    boolean cacheEnabled = true;
    boolean infiniteLoop = true;

    InfinitePagerAdapter(PagerAdapter wrapped) {
        this.wrapped = wrapped;
    }

    @Override
    public void notifyDataSetChanged() {
        // Replaces the cache because after a data change a cached position may refer to a
        // different item.
        cachedViews = new SparseArray<>();
        super.notifyDataSetChanged();
    }

    /**
     * Example with three items and infiniteLoop: position 0 maps to 2, positions 1 to 3 map to 0
     * to 2, and position 4 maps to 0. With no items the result is 0.
     */
    final int toRealPosition(int position) {
        int count = wrapped.getCount();
        if (count == 0)
            return 0;

        int realPosition;
        if (infiniteLoop) {
            realPosition = position - 1;
            realPosition  = realPosition % count;
            // Java's % keeps the dividend's sign, so position 0 gives -1 % n and needs the added
            // count.
            if (realPosition < 0)
                realPosition+=count;

        } else {
            realPosition = position;
        }
        return realPosition;
    }

    private int getLeadingOffset() {
        return infiniteLoop ? 1 : 0;
    }

    @Override
    public int getCount() {
        int count = wrapped.getCount();
        return infiniteLoop ? count + 2 : count;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        int realPosition = (wrapped instanceof android.support.v4.app.FragmentPagerAdapter
                || wrapped instanceof android.support.v4.app.FragmentStatePagerAdapter) ? position : toRealPosition(position);

        if (cacheEnabled) {
            // The cache is keyed by adapter position, not real position, and each entry is used
            // once: it is removed when returned.
            PageHolder holder = cachedViews.get(position);
            if (holder != null) {
                cachedViews.remove(position);
                return holder.object;
            }
        }
        return wrapped.instantiateItem(container, realPosition);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        int realPosition;
        int startDummy = getLeadingOffset();
        // With infiniteLoop and three items these are positions 1 and 3; without it they are 0 and
        // 2.
        int endDummy = getLeadingOffset() + wrapped.getCount() - 1;

        realPosition = (wrapped instanceof android.support.v4.app.FragmentPagerAdapter
                || wrapped instanceof android.support.v4.app.FragmentStatePagerAdapter) ? position : toRealPosition(position);

        // The leading and trailing dummy pages are kept to be reused on the next instantiation
        if (cacheEnabled && (position == startDummy || position == endDummy)) {
            // A cached page is not passed to wrapped.destroyItem, so its object stays alive for
            // reuse.
            cachedViews.put(position, new PageHolder(container, realPosition, object));
            return;
        }
        wrapped.destroyItem(container, realPosition, object);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        wrapped.finishUpdate(container);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return wrapped.isViewFromObject(view, object);
    }

    @Override
    public Parcelable saveState() {
        return wrapped.saveState();
    }

    @Override
    public void startUpdate(ViewGroup container) {
        wrapped.startUpdate(container);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        wrapped.setPrimaryItem(container, position, object);
    }

}
