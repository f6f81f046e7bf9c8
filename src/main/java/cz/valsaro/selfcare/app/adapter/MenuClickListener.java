/*
 * Row click handler: at click time it fetches the item at its captured position from the adapter's
 * list and reports it with the selectable flag; a null listener ignores the click.
 */
package cz.valsaro.selfcare.app.adapter;

import android.view.View;

final class MenuClickListener implements View.OnClickListener {
    private final MenuAdapter adapter;
    private final int position;

    @Override
    public final void onClick(View v) {
        final MenuAdapter adapter = this.adapter;
        final int position = this.position;
        if (adapter.listener != null) {
            adapter.listener.onMenuItemClicked(adapter.items.get(position), adapter.selectable);
        }
    }

    MenuClickListener(MenuAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }
}
