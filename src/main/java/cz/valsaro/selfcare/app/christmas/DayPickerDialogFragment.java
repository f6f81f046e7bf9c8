/*
 * Dialog that lists days in a RecyclerView. The caller puts a Serializable list of NamedItem under
 * ARG_ITEMS and an optional title string resource under ARG_TITLE_RESOURCE, sets listener, then
 * shows it. A row click goes through DayItemClickListener to the adapter's DayPickForwarder. The
 * forwarder calls the host's onUserSessionChanged and dismisses. The cancel button only dismisses,
 * through DialogCancelListener.
 */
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
     * Argument keys the caller must use when filling the Bundle before show.
     */
    public static final String ARG_ITEMS = "items";
    public static final String ARG_TITLE_RESOURCE = "title";

    public static final String TAG = "PickerDialogFragment";

    private int titleResId;

    /**
     * Host that receives the pick; set by the caller before show. It is a plain field, so a dialog
     * recreated by the framework starts with null here, and picks then only dismiss.
     */
    public BaseFragment listener;

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the dialog stops referring to the host after detaching; DayPickForwarder
        // checks for null before calling it.
        listener = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to a default title when no arguments were set or the title key is missing.
        titleResId = getArguments() != null && getArguments().containsKey(ARG_TITLE_RESOURCE) ?
                getArguments().getInt(ARG_TITLE_RESOURCE) :
                R.string.picker_dialog_title_default;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(getActivity());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        Drawable dividerDrawable = ContextCompat
                .getDrawable(getActivity(), R.drawable.divider_content);
        recyclerView.addItemDecoration(new DividerItemDecoration(dividerDrawable));
        // Unchecked cast of the argument list; a missing ARG_ITEMS gives a null list, which
        // getItemCount treats as empty.
        recyclerView.setAdapter(new DayAdapter(
                (List<NamedItem>) getArguments().getSerializable(ARG_ITEMS),
                new DayPickForwarder(this)));

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Cancel dismisses without notifying the host, so the previous selection stays.
        builder.setNegativeButton(android.R.string.cancel, new DialogCancelListener(this))
                .setTitle(titleResId)
                .setView(recyclerView);

        return builder.create();
    }

    interface DayPickListener {
        void onDayPicked(NamedItem item);
    }

    static final class DayAdapter extends RecyclerView.Adapter<DayAdapter.DayViewHolder> {

        final List<NamedItem> days;
        /**
         * Receives row clicks; DayItemClickListener skips the call when this is null.
         */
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
            // A fresh listener per bind holds the holder, not the position, so it resolves the
            // item when the row is clicked.
            holder.itemView.setOnClickListener(new DayItemClickListener(this, holder));
        }

        @Override
        public int getItemCount() {
            // A null list shows an empty dialog instead of throwing.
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
