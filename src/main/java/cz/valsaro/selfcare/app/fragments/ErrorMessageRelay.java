/*
 * Forwards each message from a MigrationFragment to NavigationHelper.openStore, using the owning
 * fragment's current context.
 */
package cz.valsaro.selfcare.app.fragments;

import cz.valsaro.selfcare.util.NavigationHelper;

final class ErrorMessageRelay implements MigrationFragment.MessageListener {

    private final MigrationFragment owner;

    @Override
    public final void onMessage(final String msg) {
        NavigationHelper.openStore(owner.getContext(), msg);
    }

    ErrorMessageRelay(final MigrationFragment owner) {
        this.owner = owner;
    }
}
