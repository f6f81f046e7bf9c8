/*
 * Sends menu-tap analytics for the navigation drawer. Both invoice entries log MENU_BILL and the
 * support entry logs MENU_INVOICE_ADMINISTRATION, each to the analytics tracker and to the session
 * monitor, both reached statically through DrawerBaseActivity; other entries log nothing.
 */
package cz.valsaro.selfcare.app;

import android.view.View;

import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

import cz.valsaro.core.util.Analytics.PushAction;
import cz.valsaro.core.util.Analytics.PushType;
import cz.valsaro.selfcare.R;

@SuppressWarnings("unused")
final class DrawerItemClickListener implements Drawer.OnDrawerItemClickListener {
    private final DrawerBaseActivity owner;

    @Override
    public final boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
        // Drawer identifiers are longs; the cast lets them be compared with int resource ids.
        final int identifier = (int) drawerItem.getIdentifier();

        if (identifier == R.id.menu_invoice || identifier == R.id.menu_invoice_prepaid) {
            DrawerBaseActivity.getAnalytics().trackEvent(PushType.MENU, PushAction.MENU_BILL);
            DrawerBaseActivity.getSessionMonitor().trackClick(PushType.MENU.name(), PushAction.MENU_BILL.name(), null, null);
        } else if (identifier == R.id.menu_support) {
            DrawerBaseActivity.getAnalytics().trackEvent(PushType.MENU, PushAction.MENU_INVOICE_ADMINISTRATION);
            DrawerBaseActivity.getSessionMonitor().trackClick(PushType.MENU.name(), PushAction.MENU_INVOICE_ADMINISTRATION.name(), null, null);
        }

        // Returning false leaves the click unconsumed, so the drawer library still applies its own
        // handling.
        return false;
    }

    DrawerItemClickListener(DrawerBaseActivity owner) {
        this.owner = owner;
    }
}
