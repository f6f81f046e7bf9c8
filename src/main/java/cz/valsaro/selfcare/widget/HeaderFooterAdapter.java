package cz.valsaro.selfcare.widget;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Adapter with support for secondary header and footer views.
 * <p/>
 * Header and footer are (like regular items) only a "convenience" for design properties.
 * To handle header and footer as higher level structure identifiable by e.g. props id,
 * use different adapter.
 *
 * @param <VH> ViewHolder for regular (content) items.
 */
public abstract class HeaderFooterAdapter<VH extends RecyclerView.ViewHolder>
    extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These types sit at the top of the int range so they cannot clash with content view types.
     * The same values serve as the item ids of the header and the footer.
     */
    private static final int TYPE_HEADER = Integer.MAX_VALUE;
    private static final int TYPE_FOOTER = Integer.MAX_VALUE - 1;

    private ExtraViewHolder header;
    private ExtraViewHolder footer;

    // == Header =============================================

    public final void setHeaderView(@NonNull View view) {
        if (header == null || view != header.itemView) {
            header = new ExtraViewHolder(view);
            notifyDataSetChanged();
        }
    }

    // == Footer =============================================

    public final void setFooterView(@NonNull View view) {
        // A new holder and a full refresh happen only when a different view is given; passing the
        // current view again does nothing.
        if (footer == null || view != footer.itemView) {
            footer = new ExtraViewHolder(view);
            notifyDataSetChanged();
        }
    }


    // == Adapter general code ===============================

    /**
     * @param viewGroup viewGroup for the item
     * @return ViewHolder for the regular content (non-extra) item
     */
    public abstract RecyclerView.ViewHolder createItemViewHolder(ViewGroup viewGroup);

    /**
     * @param viewHolder viewHolder to bind item to
     * @param position position in regular content
     */
    public abstract void bindContentViewHolder(VH viewHolder, int position);

    /**
     * @return count of content items (without counting header and footer views)
     */
    public abstract int getContentItemCount();


    /**
     * Header and footer return their single pre-built holder, so each of these types has exactly
     * one holder instance.
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_HEADER: return header;
            case TYPE_FOOTER: return footer;
            default: return createItemViewHolder(parent);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            // Header and footer views are bound by their owner, not here.
            case TYPE_HEADER: break;
            case TYPE_FOOTER: break;
            // With a header, content positions shift down by one: adapter position 3 is content
            // item 2.
            default: bindContentViewHolder((VH) holder, position - (header == null ? 0 : 1)); break;
        }
    }

    @Override
    public final int getItemViewType(int position) {
        if (header != null && position == 0) {
            return TYPE_HEADER;
        }
        // The footer comes right after the last content item. For example, with a header and 5
        // items it is at position 6.
        if (footer != null && position == getContentItemCount() + (header == null ? 0 : 1)) {
            return TYPE_FOOTER;
        }
        // The default adapter type is the same for every position, so all content items share one
        // view type.
        return super.getItemViewType(position - (header == null ? 0 : 1));
    }

    @Override
    public final int getItemCount() {
        // The total is content plus one for each extra view present. For example, 5 items with
        // header and footer gives 7.
        int cnt = getContentItemCount();
        if (header != null) {
            cnt += 1;
        }
        if (footer != null) {
            cnt += 1;
        }
        return cnt;
    }

    @Override
    public final long getItemId(int position) {
        switch (getItemViewType(position)) {
            case TYPE_HEADER: return TYPE_HEADER;
            case TYPE_FOOTER: return TYPE_FOOTER;
            // Content ids come from the default adapter implementation, keyed by content position.
            default: return super.getItemId(position - (header == null ? 0 : 1));
        }
    }

    public final class ExtraViewHolder extends RecyclerView.ViewHolder {
        ExtraViewHolder(View view) {
            super(view);
        }
    }
}
