/*
 * RecyclerView adapter that lists ongoing recharging orders as OngoingOrderItem rows, or a single
 * empty-state row when there are none. The constructor wraps raw orders into items. updateOrders
 * replaces the list but carries deletion marks over, so rows already marked deleted stay marked
 * after a refresh. Row widgets get the item and the action listener through data binding, while a
 * click on a whole row goes to the separate delete listener.
 */
package cz.valsaro.selfcare.app.recharging;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cz.valsaro.core.api.selfcare.data.RechargingOrder;
import cz.valsaro.core.core.IntHolder;
import cz.valsaro.selfcare.R;
import cz.valsaro.selfcare.databinding.AdapterItemEmptyBinding;
import cz.valsaro.selfcare.databinding.RechargingConditionBinding;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public final class OngoingOrdersAdapter extends RecyclerView.Adapter {

	private final OnOngoingOrderActionListener actionListener;
	List<OngoingOrderItem> orders;
	OnOngoingOrderDeleteListener clickListener;

	/**
	 * A null order list is treated as empty, which yields the single empty-state row.
	 */
	public OngoingOrdersAdapter(Context context, List<RechargingOrder> orders, OnOngoingOrderDeleteListener clickListener, OnOngoingOrderActionListener actionListener) {
		if (orders == null) {
			orders = new ArrayList<>();
		}
		// Maps each RechargingOrder to an OngoingOrderItem. blockingGet returns at once because
		// the source is an in-memory list.
		this.orders = (List<OngoingOrderItem>) Observable.fromIterable(orders).map(e -> new OngoingOrderItem(context, (RechargingOrder) e)).toList().blockingGet();
		this.clickListener = clickListener;
		this.actionListener = actionListener;
	}

	/**
	 * Type 1 is the empty-state row and type 2 an order row. onCreateViewHolder must switch on the
	 * same numbers.
	 */
	@Override
	public final int getItemViewType(int position) {
		if (orders.isEmpty()) {
			return 1;
		}
		return 2;
	}

	/**
	 * With no orders the count is 1, not 0, so the empty-state row gets drawn. For example, 0
	 * orders give 1 item and 3 orders give 3.
	 */
	@Override
	public final int getItemCount() {
		if (orders.isEmpty()) {
			return 1;
		}
		return orders.size();
	}

	/**
	 * Ids are compared ignoring case. When a new item matches an old item whose cancelled is 1,
	 * the new item is marked deleted. Each new item is checked against the whole old list.
	 */
	public final void updateOrders(List<OngoingOrderItem> orders) {

		// Check for deleted items that are not removed yet
		for (OngoingOrderItem i : orders) {
			for (OngoingOrderItem j : this.orders) {
				if (i.order.getRechargingOrderId().equalsIgnoreCase(j.order.getRechargingOrderId())) {
					if ((1  == j.cancelled.get())) {
						i.markDeleted();
						break;
					}
				}
			}

		}
		this.orders = orders;

		notifyDataSetChanged();
	}


	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		BaseRechargingViewHolder holder;

		switch (viewType) {
			case 2:
				final RechargingConditionBinding bindingOngoingItem = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.adapter_item_transaction_recharging_ongoing, parent, false);
				holder = new OngoingOrderViewHolder(bindingOngoingItem);
				break;
			case 1:
				final AdapterItemEmptyBinding bindingEmptyItem = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.adapter_item_empty, parent, false);
				holder = new EmptyStateViewHolder(bindingEmptyItem);
				break;
			default:
				throw new IllegalArgumentException("ViewType not supported: " + viewType);
		}
		return holder;
	}

	@Override
	public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		final BaseRechargingViewHolder holder = (BaseRechargingViewHolder) viewHolder;

		if (holder instanceof OngoingOrderViewHolder) {
			((OngoingOrderViewHolder) holder).bind(orders.get(position), this.actionListener);
		} else if (holder instanceof EmptyStateViewHolder) {
			((EmptyStateViewHolder) holder).bind(new IntHolder(R.string.recharging_ongoing_empty));
		}

		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				// Does nothing when no listener is set or when only the empty-state row is shown.
				if (OngoingOrdersAdapter.this.clickListener != null && !orders.isEmpty()) {
					OnOngoingOrderDeleteListener listener = OngoingOrdersAdapter.this.clickListener;
					orders.get(holder.getAdapterPosition());
					listener.onOrderClick();
				}
			}
		});
	}

	public interface OnOngoingOrderDeleteListener {

		void onOrderClick();
	}


	/**
	 * Keeps the row's binding, whose root view becomes the item view.
	 */
	abstract static class BaseRechargingViewHolder<T, B extends ViewDataBinding> extends RecyclerView.ViewHolder {

		protected final B binding;

		BaseRechargingViewHolder(B binding) {
			super(binding.getRoot());
			this.binding = binding;
		}
	}

	private static final class OngoingOrderViewHolder extends BaseRechargingViewHolder<OngoingOrderItem, RechargingConditionBinding> {

		OngoingOrderViewHolder(RechargingConditionBinding binding) {
			super(binding);
		}

		/**
		 * executePendingBindings applies the new item at once, so a recycled row does not briefly
		 * show the previous order.
		 */
		public final void bind(OngoingOrderItem item, OnOngoingOrderActionListener actionListener) {
			binding.setItem(item);
			binding.setListener(actionListener);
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
