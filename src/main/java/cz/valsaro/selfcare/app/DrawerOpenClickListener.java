/*
 * Click handler that opens the owning activity's navigation drawer from its start edge, which
 * follows the layout direction.
 */
package cz.valsaro.selfcare.app;

import android.view.Gravity;
import android.view.View;

final class DrawerOpenClickListener implements View.OnClickListener {
    private final DrawerBaseActivity owner;

    @Override
    public final void onClick(View v) {
        owner.drawer.getDrawerLayout().openDrawer(Gravity.START);
    }

    DrawerOpenClickListener(DrawerBaseActivity owner) {
        this.owner = owner;
    }
}
