/*
 * RecyclerView adapter that shows each MenuItem's label in one inflated text view and gives every
 * bound row a MenuClickListener, which reports the item and the adapter's selectable flag to the
 * MenuItemListener. The item list is kept by reference, so changes to it must be followed by the
 * usual adapter notifications.
 */
package cz.valsaro.selfcare.app.adapter;

import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cz.valsaro.core.api.selfcare.data.MenuItem;
import cz.valsaro.selfcare.R;

import java.util.List;

public final class MenuAdapter extends RecyclerView.Adapter {
    /**
     * Package-private so MenuClickListener can read the listener, list and flag when a click
     * happens.
     */
    MenuItemListener listener;
    boolean selectable;
    List<MenuItem> items;

    public MenuAdapter(List<MenuItem> items, MenuItemListener listener) {
        this(items, listener, (byte) 0);
    }

    private MenuAdapter(
            List<MenuItem> items,
            MenuItemListener listener,
            byte ignored) {
        this.items = items;
        this.listener = listener;
        this.selectable = false;
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        // The layout's root view must be an AppCompatTextView, because MenuViewHolder casts the
        // whole item view to it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_guide_post, parent, false);
        return new MenuViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MenuViewHolder vh = (MenuViewHolder) holder;

        MenuItem item = items.get(position);
        vh.label.setText(item.getLabel());

        // The listener captures this bind's position, so a click reads whatever item is at that
        // index at click time.
        vh.itemView.setOnClickListener(new MenuClickListener(this, position));
    }

    public interface MenuItemListener {
        void onMenuItemClicked(MenuItem item, boolean selectable);
    }

    public static final class MenuViewHolder extends RecyclerView.ViewHolder {
        public final AppCompatTextView label;

        public MenuViewHolder(View view) {
            super(view);

            AppCompatTextView text = (AppCompatTextView) view;
            label = text;
        }
    }
}
