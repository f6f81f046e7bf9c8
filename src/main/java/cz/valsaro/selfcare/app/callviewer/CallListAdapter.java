/*
 * Shows call events in a RecyclerView below a header row from HeaderFooterAdapter, kept ordered by
 * timestamp in a SortedList. The SortedList callback forwards each insert, removal, move and
 * change to the adapter with positions shifted past the header. setCalls replaces the contents
 * inside one batch, so the view hears about the net differences and then rebinds every call row.
 */
package cz.valsaro.selfcare.app.callviewer;

import android.databinding.DataBindingUtil;
import android.support.v7.util.SortedList;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import cz.valsaro.core.core.EventItem;
import cz.valsaro.core.util.CompareUtils;
import cz.valsaro.selfcare.R;
import cz.valsaro.selfcare.databinding.AdapterItemCallViewerBinding;
import cz.valsaro.selfcare.widget.HeaderFooterAdapter;

import java.util.List;

final class CallListAdapter extends HeaderFooterAdapter {

    /**
     * Sorted by compareByTimestamp; index 0 here is adapter position 1.
     */
    private final SortedList<EventItem> calls;

    final class CallViewHolder extends RecyclerView.ViewHolder {

        final AdapterItemCallViewerBinding binding;

        CallViewHolder(AdapterItemCallViewerBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    CallListAdapter(List<EventItem> calls) {
        super();
        this.calls = new SortedList<>(EventItem.class, new SortedList.Callback<EventItem>() {

            @Override
            public boolean areContentsTheSame(EventItem item1, EventItem item2) {
                // Full equality decides whether a row needs rebinding, while areItemsTheSame below
                // decides whether two entries are the same call.
                return item1.equals(item2);
            }

            @Override
            public boolean areItemsTheSame(EventItem oldItem, EventItem newItem) {
                // Identity uses title, other party, detail text, both amounts and date text. The
                // amounts may be null, but dateText must not be, since equals is called on it.
                return TextUtils.equals(oldItem.title, newItem.title)
                        && TextUtils.equals(oldItem.otherParty, newItem.otherParty)
                        && TextUtils.equals(oldItem.detailText, newItem.detailText)
                        && CompareUtils.equalsNullSafe(oldItem.chargeAmount, newItem.chargeAmount)
                        && CompareUtils.equalsNullSafe(oldItem.amount, newItem.amount)
                        && oldItem.dateText.equals(newItem.dateText);
            }

            @Override
            public int compare(EventItem item1, EventItem item2) {
                return item1.compareByTimestamp(item2);
            }

            // The list's positions count from the first call; the adapter's from the header above it.
            @Override
            public void onInserted(int position, int count) {
                CallListAdapter.this.notifyItemRangeInserted(position + 1, count);
            }

            @Override
            public void onRemoved(int position, int count) {
                CallListAdapter.this.notifyItemRangeRemoved(position + 1, count);
            }

            @Override
            public void onMoved(int fromPosition, int toPosition) {
                CallListAdapter.this.notifyItemMoved(fromPosition + 1, toPosition + 1);
            }

            @Override
            public void onChanged(int position, int count) {
                CallListAdapter.this.notifyItemRangeChanged(position + 1, count);
            }
        });
        this.calls.addAll(calls);
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
        return new CallViewHolder((AdapterItemCallViewerBinding) DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                R.layout.adapter_item_call_viewer, parent, false));
    }

    @Override
    public void bindContentViewHolder(RecyclerView.ViewHolder holder, int position) {
        CallViewHolder vh = (CallViewHolder) holder;
        EventItem call = calls.get(position);
        vh.binding.setItem(call);
        // Applies the new item at once rather than on the next frame, so a reused row does not
        // briefly show the previous call.
        vh.binding.executePendingBindings();
    }

    @Override
    public int getContentItemCount() {
        // Counts calls only; the header row is not in this list.
        return calls.size();
    }

    public void setCalls(List<EventItem> items) {
        calls.beginBatchedUpdates();
        // Walks backwards so that removals do not shift the entries still to be visited. For
        // example, with 5 calls, removing index 3 leaves indexes 0 to 2 unchanged.
        for (int i = calls.size() - 1; i >= 0; i--) {
            EventItem item = calls.get(i);
            // contains uses EventItem.equals, so a call whose content changed is removed here and
            // added back by addAll.
            if (!items.contains(item)) {
                calls.remove(item);
            }
        }
        // Kept entries appear in items too. SortedList treats an added element that sorts equal
        // and areItemsTheSame as an update of the existing entry rather than a duplicate.
        calls.addAll(items);
        // After the batch, so the list has been told of its inserts and removals first.
        calls.endBatchedUpdates();
        // Rebinds every call row from adapter position 1, just after the header; for example, 12
        // calls refresh positions 1 to 12.
        notifyItemRangeChanged(1, calls.size());
    }
}
