/*
 * RecyclerView adapter showing recharging history with one row per transaction, or a single
 * empty-state row when the list is empty. Rows are data-bound to their transaction. Every row
 * click, including one on the empty row, notifies the listener without passing the transaction.
 */
package cz.valsaro.selfcare.app.recharging;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cz.valsaro.core.api.selfcare.data.RechargingTransaction;
import cz.valsaro.core.core.IntHolder;
import cz.valsaro.selfcare.R;
import cz.valsaro.selfcare.databinding.AdapterItemEmptyBinding;
import cz.valsaro.selfcare.databinding.AdapterItemTransactionRechargingHistoryBinding;

import java.util.List;

public final class RechargingHistoryAdapter extends RecyclerView.Adapter {

	List<RechargingTransaction> transactions;
	OnHistoryItemClickListener clickListener;

	/**
	 * The list is kept as given and must not be null, since getItemCount calls isEmpty on it.
	 */
	public RechargingHistoryAdapter(List<RechargingTransaction> transactions, OnHistoryItemClickListener clickListener) {
		this.transactions = transactions;
		this.clickListener = clickListener;
	}

	/**
	 * Type 1 means the empty-state row and type 2 a transaction row. These numbers must match the
	 * cases in onCreateViewHolder.
	 */
	@Override
	public final int getItemViewType(int position) {
		if (transactions.isEmpty()) {
			return 1;
		}
		return 2;
	}

	/**
	 * An empty list still counts one item, the empty-state row. For example, 0 transactions give 1
	 * item and 5 give 5.
	 */
	@Override
	public final int getItemCount() {
		if (transactions.isEmpty()) {
			return 1;
		}
		return transactions.size();
	}

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		BaseRechargingViewHolder holder;

		switch (viewType) {
			case 2:
				final AdapterItemTransactionRechargingHistoryBinding bindingHistoryItem = DataBindingUtil
				  .inflate(LayoutInflater.from(parent.getContext()), R.layout.adapter_item_transaction_recharging_history, parent, false);
				holder = new HistoryTransactionViewHolder(bindingHistoryItem);
				break;
			case 1:
				final AdapterItemEmptyBinding bindingEmptyItem = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.adapter_item_empty, parent, false);
				holder = new EmptyStateViewHolder(bindingEmptyItem);
				break;
			// getItemViewType only ever returns 1 or 2, so this branch is reached only if the two
			// methods drift apart.
			default:
				throw new IllegalArgumentException("ViewType not supported: " + viewType);
		}

		return holder;
	}

	@Override
	public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		final BaseRechargingViewHolder holder = (BaseRechargingViewHolder) viewHolder;

		if (holder instanceof HistoryTransactionViewHolder) {
			((HistoryTransactionViewHolder) holder).bind(transactions.get(position));
		} else if (holder instanceof EmptyStateViewHolder) {
			((EmptyStateViewHolder) holder).bind(new IntHolder(R.string.recharging_history_empty));
		}

		// The listener field is read at click time, so setting clickListener later still takes
		// effect for rows already bound.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				// Unlike in OngoingOrdersAdapter, the listener is called for the empty-state row
				// as well.
				if (RechargingHistoryAdapter.this.clickListener != null) {
					OnHistoryItemClickListener listener = RechargingHistoryAdapter.this.clickListener;
					if (!transactions.isEmpty()) {
						transactions.get(holder.getAdapterPosition());
					}
					listener.onHistoryItemClick();
				}
			}
		});
	}

	public interface OnHistoryItemClickListener {
		void onHistoryItemClick();
	}

	/**
	 * Keeps the row's binding, whose root view serves as the item view.
	 */
	abstract static class BaseRechargingViewHolder<T, B extends ViewDataBinding> extends RecyclerView.ViewHolder {

		protected final B binding;

		BaseRechargingViewHolder(B binding) {
			super(binding.getRoot());
			this.binding = binding;
		}
	}

	private static final class HistoryTransactionViewHolder extends BaseRechargingViewHolder<RechargingTransaction, AdapterItemTransactionRechargingHistoryBinding> {

		HistoryTransactionViewHolder(AdapterItemTransactionRechargingHistoryBinding binding) {
			super(binding);
		}

		public final void bind(RechargingTransaction transaction) {
			// executePendingBindings applies the transaction immediately, so a recycled row shows
			// its new data in the current layout pass.
			binding.setTransaction(transaction);
			binding.executePendingBindings();
		}
	}

	private static final class EmptyStateViewHolder extends BaseRechargingViewHolder<IntHolder, AdapterItemEmptyBinding> {

		EmptyStateViewHolder(AdapterItemEmptyBinding binding) {
			super(binding);
		}

		public final void bind(IntHolder value) {
			binding.setHolder(value);
			binding.executePendingBindings();
		}
	}
}
