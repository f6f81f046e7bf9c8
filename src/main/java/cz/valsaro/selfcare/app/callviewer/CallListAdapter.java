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

/**
 * Call rows placed after the header, kept in a SortedList ordered by timestamp.
 */
final class CallListAdapter extends HeaderFooterAdapter {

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
        // Order comes from compareByTimestamp, so several calls can share one position key. The
        // equality checks below tell them apart.
        this.calls = new SortedList<>(EventItem.class, new SortedList.Callback<EventItem>() {

            @Override
            public boolean a(EventItem item1, EventItem item2) {
                return item1.equals(item2);
            }

            @Override
            public boolean b(EventItem oldItem, EventItem newItem) {
                // Text fields compare null-safely, but dateText must be non-null on the first
                // argument.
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

            @Override
            public void a(int position, int count) {
                CallListAdapter.this.b(position, count);
            }

            @Override
            public void b(int position, int count) {
                CallListAdapter.this.c(position, count);
            }

            @Override
            public void c(int fromPosition, int toPosition) {
                CallListAdapter.this.a(fromPosition, toPosition);
            }
        });
        this.calls.a(calls);
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
        return new CallViewHolder((AdapterItemCallViewerBinding) DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                R.layout.adapter_item_call_viewer, parent, false));
    }

    @Override
    protected void onBindViewHolder2(RecyclerView.ViewHolder holder, int position) {
        CallViewHolder vh = (CallViewHolder) holder;
        EventItem call = calls.a(position);
        vh.binding.setCall(call);
        vh.binding.executePendingBindings();
    }

    @Override
    protected int getContentItemCount() {
        return calls.c;
    }

    /**
     * Drops entries absent from the new list, then adds the new list. Entries already present are
     * matched instead of duplicated.
     */
    public void setCalls(List<EventItem> items) {
        calls.b();
        // Iterating backwards keeps the indices still to visit valid after each removal.
        for (int i = calls.c - 1; i >= 0; i--) {
            EventItem item = calls.a(i);
            // This relies on EventItem.equals and costs one scan of `items` per entry.
            if (!items.contains(item)) {
                // binary search for the item and remove it from the sorted list
                SortedList sortedList = calls;
                sortedList.a();
                Object[] data = sortedList.a;
                // A binary search by timestamp finds one entry with an equal key. Because
                // timestamps repeat, the equal run is then scanned backward and then forward for
                // the entry the content check accepts.
                int low = 0;
                int high = sortedList.c;
                int index;
                search:
                while (true) {
                    notFound: {
                        if (low < high) {
                            index = (low + high) / 2;
                            Object candidate = data[index];
                            int compare = sortedList.b.compare(candidate, item);
                            if (compare < 0) {
                                low = index + 1;
                                continue;
                            }
                            if (compare == 0) {
                                if (sortedList.b.b(candidate, item)) {
                                    break;
                                }
                                for (int j = index - 1; j >= low; j--) {
                                    Object other = sortedList.a[j];
                                    if (sortedList.b.compare(other, item) != 0) {
                                        break;
                                    }
                                    if (sortedList.b.b(other, item)) {
                                        index = j;
                                        break search;
                                    }
                                }
                                Object other;
                                do {
                                    if (++index >= high) {
                                        break notFound;
                                    }
                                    other = sortedList.a[index];
                                    if (sortedList.b.compare(other, item) != 0) {
                                        break notFound;
                                    }
                                } while (!sortedList.b.b(other, item));
                                break;
                            }
                            high = index;
                            continue;
                        }
                    }
                    // No entry matched; -1 skips the removal.
                    index = -1;
                    break;
                }
                if (index != -1) {
                    // Shifts the tail left by one and clears the freed slot. Example: with 5
                    // entries and index 1, entries 2 to 4 move to 1 to 3 and slot 4 is nulled.
                    System.arraycopy(sortedList.a, index + 1, sortedList.a, index, sortedList.c - index - 1);
                    sortedList.c--;
                    sortedList.a[sortedList.c] = null;
                    sortedList.b.b(index, 1);
                }
            }
        }
        calls.a(items);
        a(1, calls.c);
        calls.c();
    }
}
