/*
 * Click handler for an account's switch button that passes the account's user id to the adapter's
 * AccountListener, read at click time; when that listener is null the click does nothing.
 */
package cz.valsaro.selfcare.app.adapter;

import android.view.View;

import cz.valsaro.core.core.UserData;

final class AccountSelectListener implements View.OnClickListener {
    private final UserAccountAdapter adapter;
    private final UserData account;

    @Override
    public final void onClick(View v) {
        final UserAccountAdapter adapter = this.adapter;
        final UserData account = this.account;
        if (adapter.listener != null) {
            adapter.listener.onAccountSelected(account.getUserId());
        }
    }

    AccountSelectListener(UserAccountAdapter adapter, UserData account) {
        this.adapter = adapter;
        this.account = account;
    }
}
