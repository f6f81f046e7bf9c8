/*
 * Carries out a navigation redirect that DashboardFragment.onCreate posted for later. When it
 * runs, it maps the integer redirect type to one call on the fragment's DashboardFragmentCallback.
 * Some types read a serialized Category and a string from redirectArgs.
 */
package cz.valsaro.selfcare.app.fragments;

import android.os.Bundle;

import cz.valsaro.core.api.selfcare.data.Category;

final class RedirectRunnable implements Runnable {
    private final DashboardFragment fragment;
    private final int redirectType;
    private final Bundle redirectArgs;
    private final Bundle arguments;

    RedirectRunnable(DashboardFragment fragment, int redirectType, Bundle redirectArgs, Bundle arguments) {
        this.fragment = fragment;
        this.redirectType = redirectType;
        this.redirectArgs = redirectArgs;
        this.arguments = arguments;
    }

    @Override
    public final void run() {
        DashboardFragment fragment = this.fragment;
        int redirectType = this.redirectType;
        Bundle redirectArgs = this.redirectArgs;
        Bundle arguments = this.arguments;

        // A detached fragment has a null callback, so the redirect is skipped entirely and the
        // "redirect" key is left in place.
        if (fragment.isAdded()) {
            switch (redirectType) {
                case 1:
                    // Cases 1 and 8 need a non-null redirectArgs holding "usage_category"; only
                    // case 1 also forwards "fup_amount".
                    Category category = (Category) redirectArgs.getSerializable("usage_category");
                    String fupAmount = redirectArgs.getString("fup_amount");
                    fragment.callback.openCategory(category, fupAmount);
                    break;
                case 2:
                    fragment.callback.openNotifications();
                    break;
                case 5:
                    fragment.callback.openCredit();
                    break;
                case 6:
                    fragment.callback.openTariffs();
                    break;
                case 8:
                    category = (Category) redirectArgs.getSerializable("usage_category");
                    fragment.callback.openCategory(category, null);
                    break;
                case 9:
                    fragment.callback.onCardTopUpRequested();
                    break;
                case 10:
                    fragment.callback.onPayClicked();
                    break;
                case 11:
                    fragment.callback.openSpendingPostpaid();
                    break;
            }
            // Runs for any type, including values with no case such as -1. Removing the key from
            // the fragment's arguments makes a later read of "redirect" fall back to -1, so the
            // same redirect is not repeated.
            arguments.remove("redirect");
        }
    }
}
