/*
 * Toolbar click handler that only delegates to the owning DrawerBaseActivity's resetDrawer,
 * keeping no state besides that reference.
 */
package cz.valsaro.selfcare.app;

import android.view.View;

final class ToolbarClickListener implements View.OnClickListener {
    private final DrawerBaseActivity owner;

    ToolbarClickListener(DrawerBaseActivity owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        owner.resetDrawer();
    }
}
