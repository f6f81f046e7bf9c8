/*
 * Spinner adapter over NamedItem values that draws its closed and drop-down rows from data-bound
 * layouts rather than the platform ones. The items are copied into an array on construction, and
 * both view methods index that array by position. The closed row also receives the adapter's
 * SpinnerFilter as status, and its toString resolves a string resource through the application
 * context.
 */
package cz.valsaro.selfcare.app.callviewer;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SpinnerAdapter;

import cz.valsaro.core.core.NamedItem;
import cz.valsaro.selfcare.R;
import cz.valsaro.selfcare.databinding.BalanceItemBinding;
import cz.valsaro.selfcare.databinding.BalanceBinding;
import cz.valsaro.selfcare.app.App;

import java.util.List;

public final class FilterAdapter extends ArrayAdapter<NamedItem> implements SpinnerAdapter {
    private NamedItem[] items;

    public enum SpinnerFilter{
      ALL(R.string.call_viewer_filter_label),
      PHONE_NUMBER(R.string.call_viewer_filter_label_phone),
      SERVICE(R.string.call_viewer_filter_label_service);

      SpinnerFilter(int labelId) {
        label = labelId;
      }

      private int label;

      @Override
      public final String toString() {
        // The label is looked up on each call, so App.getInstance must return a ready instance
        // before any filter label is rendered.
        return App.getInstance().getApplicationContext().getString(label);
      }
    }
    private SpinnerFilter filter;

    public FilterAdapter(Context context, NamedItem[] items, SpinnerFilter filter) {
      super(context, android.R.layout.simple_spinner_item, items);
      this.items = items;
      this.filter = filter;
      setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    /**
     * The cast lets a list of any NamedItem subtype reach ArrayAdapter. items holds an array copy
     * taken from that list at this moment.
     */
    public FilterAdapter(final Context context, final List<? extends NamedItem> items, SpinnerFilter filter) {
      super(context, android.R.layout.simple_spinner_dropdown_item, (List<NamedItem>) items);
      this.items = new NamedItem[items.size()];
      items.toArray(this.items);
      this.filter = filter;
      setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    @Override
    public final View getDropDownView(int position, View convertView, ViewGroup parent) {
      // A new binding is inflated on every call with convertView left unused, and only the item
      // itself is bound here.
      final BalanceBinding binding =
              DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                      R.layout.item_spinner_dropdown_callviewer, parent, false);

      binding.setBalance(items[position]);

      return binding.getRoot();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
      final BalanceItemBinding binding =
              DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                      R.layout.item_spinner_callviewer, parent, false);

      // Unlike the drop-down row, the closed row also binds the SpinnerFilter given at
      // construction.
      binding.setBalance(items[position]);
      binding.setStatus(filter);

      return binding.getRoot();
    }
}
