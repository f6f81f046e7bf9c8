package cz.valsaro.selfcare.app.christmas;

import android.app.Dialog;
import android.databinding.DataBindingUtil;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import cz.valsaro.core.core.NamedItem;
import cz.valsaro.selfcare.R;
import cz.valsaro.selfcare.app.adapter.DividerItemDecoration;
import cz.valsaro.selfcare.app.fragments.BaseFragment;
import cz.valsaro.selfcare.databinding.AdapterItemPickerItemBinding;

import java.util.List;

/**
 * Item picker dialog.
 */
public final class DayPickerDialogFragment extends DialogFragment {

    /**
     * ARG_ITEMS holds a Serializable List of NamedItem; ARG_TITLE_RESOURCE holds a string resource
     * id.
     */
    public static final String ARG_ITEMS = "items";
    public static final String ARG_TITLE_RESOURCE = "title";

    public static final String TAG = "PickerDialogFragment";

    private int titleResId;

    /**
     * Set by the caller after creation, so it is not part of saved state. A re-created picker has
     * it null, and picks then reach no one.
     */
    public BaseFragment listener;

    @Override
    public void w_() {
        super.w_();
        listener = null;
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        // Missing arguments or a missing title key fall back to the default title.
        titleResId = q_2 != null && q_2.containsKey(ARG_TITLE_RESOURCE) ?
                q_2.getInt(ARG_TITLE_RESOURCE) :
                R.string.picker_dialog_title_default;
    }

    @Override
    public Dialog I_() {
        // The list is built in code, with no layout file.
        RecyclerView recyclerView = new RecyclerView(i());
        LinearLayoutManager layoutManager = new LinearLayoutManager(i());
        recyclerView.setLayoutManager(layoutManager);
        Drawable dividerDrawable = ContextCompat
                .a(i(), R.drawable.divider_content);
        recyclerView.a(new DividerItemDecoration(dividerDrawable));
        recyclerView.setAdapter(new DayAdapter(
                (List<NamedItem>) q_2.getSerializable(ARG_ITEMS),
                new DayPickForwarder(this)));

        AlertDialog.Builder builder = new AlertDialog.Builder(i());
        builder.a(new DialogCancelListener(this))
                .a(titleResId)
                .a(recyclerView);

        return builder.a();
    }

    /**
     * Callback from an adapter row to the dialog.
     */
    interface DayPickListener {
        void onDayPicked(NamedItem item);
    }

    /**
     * One row per day; a click reports that row's day to the listener.
     */
    static final class DayAdapter extends RecyclerView.Adapter<DayAdapter.DayViewHolder> {

        final List<NamedItem> days;
        DayPickListener listener;

        DayAdapter(List<NamedItem> days, DayPickListener listener) {
            this.days = days;
            this.listener = listener;
        }

        @Override
        public DayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            AdapterItemPickerItemBinding binding = DataBindingUtil
                    .inflate(layoutInflater, R.layout.adapter_item_picker_item, parent, false);
            return new DayViewHolder(binding);
        }

        @Override
        public void onBindViewHolder(final DayViewHolder holder, int position) {
            NamedItem item = days.get(position);
            holder.binding.setItem(item);
            holder.binding.executePendingBindings();
            // The listener keeps the holder and looks the item up only when clicked.
            holder.itemView.setOnClickListener(new DayItemClickListener(this, holder));
        }

        @Override
        public int getItemCount() {
            // A null list shows no rows.
            return days != null ? days.size() : 0;
        }

        static final class DayViewHolder extends RecyclerView.ViewHolder {
            final AdapterItemPickerItemBinding binding;

            DayViewHolder(AdapterItemPickerItemBinding binding) {
                super(binding.getRoot());
                this.binding = binding;
            }
        }
    }

}
