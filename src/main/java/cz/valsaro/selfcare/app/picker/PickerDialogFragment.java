/*
 * Shows a list of NamedItem choices in an alert dialog and hands the one chosen back to the
 * RechargingOrderCreateFragment that opened it. newInstance puts the title and items into the
 * arguments and sets that fragment as target; onCreate reads the title, and onCreateDialog builds
 * a RecyclerView backed by ItemAdapter. A tap on a row goes through PickerItemClickListener to
 * PickerItemSelectListener, which posts the item on the target's event bus and dismisses the
 * dialog. The cancel button only dismisses it.
 */
package cz.valsaro.selfcare.app.picker;

import android.app.Dialog;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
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
import cz.valsaro.selfcare.app.recharging.RechargingOrderCreateFragment;
import cz.valsaro.selfcare.databinding.AdapterItemPickerItemBinding;

import java.util.ArrayList;
import java.util.List;

public final class PickerDialogFragment extends BaseFragment {

    private int titleRes;

    /**
     * Arguments are kept by the framework when the fragment is recreated, so the title and items
     * survive it; the target is what the select listener later casts and posts to.
     */
    public static PickerDialogFragment newInstance(int titleRes, ArrayList<NamedItem> items, RechargingOrderCreateFragment fragment) {
        PickerDialogFragment pickerDialogFragment = new PickerDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("title", titleRes);
        arguments.putSerializable("items", items);
        pickerDialogFragment.setArguments(arguments);
        pickerDialogFragment.setTargetFragment(fragment, 0);
        return pickerDialogFragment;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Without arguments or without a title key, the default picker title is used.
        if(arguments != null && arguments.containsKey("title")) {
            titleRes = arguments.getInt("title");
        }
        else{
            titleRes = R.string.picker_dialog_title_default;
        }
    }

    @Override
    public final int getTitleResId() {
        return titleRes;
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        RecyclerView list = new RecyclerView(this.getContext());
        list.setLayoutManager(new LinearLayoutManager(this.getContext()));
        list.addItemDecoration(new DividerItemDecoration(ContextCompat.getDrawable(this.getContext(), R.drawable.divider_content), (byte) 0));
        // Items are read back from the arguments here, so the dialog expects an instance built by
        // newInstance.
        list.setAdapter(new ItemAdapter((List) this.getArguments().getSerializable("items"), new PickerItemSelectListener(this)));
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
        // There is no positive button: a choice is made by tapping a row, and cancel only
        // dismisses.
        builder
                .setNegativeButton(android.R.string.cancel, new PickerCancelListener(this))
                .setTitle(titleRes)
                .setView(list);
        return builder.create();
    }

    //----------------------------------------------------------------------------------------------
    interface ItemSelectListener {
        void onItemSelected(NamedItem item);
    }

    //----------------------------------------------------------------------------------------------
    static final class ItemAdapter extends RecyclerView.Adapter {

        /**
         * May be null, in which case getItemCount reports 0 and no rows are bound.
         */
        final List<NamedItem> items;
        PickerDialogFragment.ItemSelectListener itemListener;
        ItemAdapter(List<NamedItem> collection, PickerDialogFragment.ItemSelectListener listener) {
            items = collection;
            itemListener = listener;
        }

        @Override
        public final int getItemCount() {
            return items != null ? items.size() : 0;
        }


        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ItemHolder _holder = (ItemHolder) holder;
            NamedItem item = items.get(position);
            _holder.binding.setItem(item);
            _holder.binding.executePendingBindings();
            // The listener keeps the holder rather than this position and reads the holder's
            // adapter position at click time.
            _holder.itemView.setOnClickListener(new PickerItemClickListener(this, _holder));
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView adds the row view itself.
            AdapterItemPickerItemBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.adapter_item_picker_item, parent, false);
            return new ItemHolder(binding);
        }

        static final class ItemHolder extends RecyclerView.ViewHolder {

            /**
             * Kept so onBindViewHolder can set the item on an already inflated row.
             */
            final AdapterItemPickerItemBinding binding;

            ItemHolder(AdapterItemPickerItemBinding _binding) {
                super(_binding.getRoot());
                binding = _binding;
            }
        }
    }
}
