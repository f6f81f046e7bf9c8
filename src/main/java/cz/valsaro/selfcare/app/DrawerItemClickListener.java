package cz.valsaro.selfcare.app;

import android.view.View;

import com.mikepenz.materialdrawer.c.a.a;

import cz.valsaro.core.util.analytics.PushAction;
import cz.valsaro.core.util.analytics.PushType;
import cz.valsaro.selfcare.R;

@SuppressWarnings("unused")
final class DrawerItemClickListener implements com.mikepenz.materialdrawer.c_2.a {
    private final DrawerBaseActivity owner;

    @Override
    public final boolean a(View view, int position, a drawerItem) {
        // The identifier is cast to int so it can be compared with R.id constants; a value outside
        // int range would wrap.
        final int identifier = (int) drawerItem.c();

        // Each tracked entry is reported twice, once to the analytics and once to the tracker,
        // with the same type and action.
        if (identifier == R.id.menu_invoice) {
            DrawerBaseActivity.getAnalytics().trackEvent(PushType.MENU, PushAction.MENU_BILL);
            DrawerBaseActivity.getTracker().logEvent(PushType.MENU.name(), PushAction.MENU_BILL.name(), null, null);
        } else if (identifier == R.id.menu_support) {
            DrawerBaseActivity.getAnalytics().trackEvent(PushType.MENU, PushAction.MENU_INVOICE_ADMINISTRATION);
            DrawerBaseActivity.getTracker().logEvent(PushType.MENU.name(), PushAction.MENU_INVOICE_ADMINISTRATION.name(), null, null);
        }

        // Returns false for every item, whether it was tracked or not.
        return false;
    }

    DrawerItemClickListener(DrawerBaseActivity owner) {
        this.owner = owner;
    }
}
