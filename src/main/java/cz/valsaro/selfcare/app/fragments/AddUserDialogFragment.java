/*
 * A login dialog for adding a further user, with auto login turned off. When the cached account
 * reports an active outage, canLogin blocks the login and shows a warning dialog that carries the
 * login type. A confirmed result on that request code resumes the login through attemptLogin.
 */
package cz.valsaro.selfcare.app.fragments;

import android.app.Activity;
import android.os.Bundle;

import cz.valsaro.selfcare.R;

public class AddUserDialogFragment extends BaseDialogFragment {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initDialog();
    }

    @Override
    protected final boolean canLogin(LoginType type) {
        if (getCache().account.isOutageActive()) {
            final Bundle args = new Bundle();
            // This key must match the one read back in onActivityResult2.
            args.putSerializable("dlg_data_login_type", type);
            // request code 0: outage warning, the login continues once it is confirmed
            showDialog(0, args);
            return false;
        }
        return true;
    }

    @Override
    public final boolean onActivityResult2(final int requestCode, final int resultCode, final Bundle data) {
        switch(requestCode) {
            case 0:
                if (resultCode == Activity.RESULT_OK) {
                    super.attemptLogin((LoginType) data.getSerializable("dlg_data_login_type"), false);
                }
                // Request code 0 is consumed even when the warning was not confirmed, so the base
                // class never receives it.
                return true;
        }
        return super.onActivityResult2(requestCode, resultCode, data);
    }

    @Override
    protected final boolean isAutoLoginEnabled() {
        return false;
    }

    @Override
    public final int getTitleResId() {
        return R.string.title_add_user;
    }
}
