/*
 * Click handler for one picker row. It takes the day at the holder's current adapter position and
 * hands it to the adapter's listener, doing nothing when no listener is set.
 */
package cz.valsaro.selfcare.app.christmas;

import android.view.View;

import cz.valsaro.core.core.NamedItem;

final class DayItemClickListener implements View.OnClickListener {
    private final DayPickerDialogFragment.DayAdapter adapter;
    private final DayPickerDialogFragment.DayAdapter.DayViewHolder holder;

    DayItemClickListener(DayPickerDialogFragment.DayAdapter adapter, DayPickerDialogFragment.DayAdapter.DayViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (adapter.listener != null) {
            // The position is read at click time rather than bind time, so the item matches the
            // row as currently laid out.
            NamedItem item = adapter.days.get(holder.getAdapterPosition());
            adapter.listener.onDayPicked(item);
        }
    }
}
