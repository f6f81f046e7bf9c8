/*
 * Shows the stored user accounts in a vertical list and passes per-row actions to the host
 * activity, which must implement AccountListFragmentListener; onAttach stores that listener before
 * onViewCreated hands it to the adapter. Deleting an account takes two steps: a confirmation
 * dialog (code 2), then, when users are PIN-protected, a PIN dialog (code 1). Both steps carry the
 * same bundle, holding the UserId under "user_ids_delete". removeUser then notifies the host and
 * drops the row from the adapter's own list. On detach the host's drawer is refreshed.
 */
package cz.valsaro.selfcare.app.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import cz.valsaro.core.core.SessionId;
import cz.valsaro.core.core.UserId;
import cz.valsaro.core.util.DisplayUtils;
import cz.valsaro.selfcare.R;
import cz.valsaro.selfcare.app.DrawerBaseActivity;
import cz.valsaro.selfcare.app.adapter.SpaceItemDecoration;
import cz.valsaro.selfcare.app.adapter.UserAccountAdapter;

import java.util.ArrayList;

public class AccountListFragment extends BaseFragment implements UserAccountAdapter.AccountListener {
    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    private AccountListFragmentListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Needed so that onOptionsItemSelected receives the add_user menu item.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_account_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        // use a linear layout manager
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // specify an adapter
        recyclerView.addItemDecoration(new SpaceItemDecoration(DisplayUtils.dpToPx(getContext(), 16.0F)));
        SessionId currentSessionId = getAppComponent().pinManager.loggedSession;
        // The adapter gets a new ArrayList copy of the users, so removeUser edits only the
        // adapter's list and not userDataManager.users; listener is already set here because
        // onAttach runs first.
        adapter = new UserAccountAdapter(new ArrayList<>(getAppComponent().userDataManager.users), currentSessionId, this, listener);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Reads the key written in onAccountSelected; the dialog path and the PIN path both rely on
     * that same key.
     */
    private static UserId getUserIdFromBundle(Bundle data) {
        return data.getParcelable("user_ids_delete");
    }

    @Override
    public boolean onDialogResult(int dialogCode, int resultCode, Intent data) {
        // Code 2 is the delete confirmation opened by onAccountSelected; the PIN dialog's result
        // (code 1) arrives through onActivityResult2, not here.
        switch (dialogCode) {
            case 2: // delete confirmation dialog
                if (resultCode == Activity.RESULT_OK) {
                    Bundle userData = data.getBundleExtra("data");
                    if (getAppComponent().pinManager.isUsersProtected()) {
                        // The whole bundle is forwarded to the PIN dialog so onActivityResult2 can
                        // read the UserId with the same key.
                        launchDialog(1, userData);
                    } else {
                        removeUser(getUserIdFromBundle(userData));
                    }
                }
                // Returns true even when the user cancels, so a declined delete counts as handled
                // and changes nothing.
                return true;
            default:
                return super.onDialogResult(dialogCode, resultCode, data);
        }
    }

    @Override
    public boolean onActivityResult2(int requestCode, int resultCode, Bundle data) {
        switch (requestCode) {
            case 1: // PIN dialog
                if (resultCode == Activity.RESULT_OK) {
                    removeUser(getUserIdFromBundle(data));
                }
                return true;
            default:
                return super.onActivityResult2(requestCode, resultCode, data);
        }
    }

    /**
     * Tells the host first, then scans the adapter list for the first account with this UserId; if
     * none matches, no row is removed.
     */
    private void removeUser(UserId userId) {
        listener.onUserDeleteRequested(userId);
        UserAccountAdapter accountAdapter = (UserAccountAdapter) adapter;
        for (int i = 0; i < accountAdapter.accounts.size(); i++) {
            if (accountAdapter.accounts.get(i).getUserId().equals(userId)) {
                // Example: a match at list index 2 is reported as position 3; the return stops the
                // scan because the list has just shifted.
                accountAdapter.accounts.remove(i);
                // adapter positions are offset by one
                accountAdapter.notifyItemRangeRemoved(i + 1, 1);
                return;
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.add_user:
                listener.onAddUser();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSubscriberSelected(SessionId sessionId) {
        // Always passes true for fromAccountList, since the switch comes from this screen.
        listener.switchSubscriber(sessionId, true);
    }


    @Override
    public void onSubscriberEdit(SessionId sessionId) {
        listener.onSubscriberRenameRequested(sessionId);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement the interface fails here at attach time, before any
            // row can call a null listener.
            listener = (AccountListFragmentListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement AccountListFragmentListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
        // The cast to DrawerBaseActivity throws if the host is a different activity; a null
        // activity skips the refresh.
        android.support.v7.app.AppCompatActivity activity = (android.support.v7.app.AppCompatActivity) getActivity();
        if (activity != null) {
            DrawerBaseActivity dba = (DrawerBaseActivity) activity;
            dba.refreshDrawer();
        }
    }

    @Override
    public void onAccountSelected(UserId userId) {
        Bundle data = new Bundle();
        data.putParcelable("user_ids_delete", userId);
        // The dialog cannot be cancelled or closed by touching outside it, so it closes only
        // through its two buttons; its result comes back to onDialogResult with code 2.
        newDialogBuilder(2)
                .setTitle(R.string.dlg_user_delete_title)
                .setCancelable(false)
                .setData(data)
                .setCanceledOnTouchOutside(false)
                .setMessage(R.string.dlg_user_delete_message)
                .setPositiveButton(R.string.delete)
                .setNegativeButton(R.string.cancel)
                .showFromHost();
    }

    @Override
    public int getTitleResId() {
        return R.string.user_manage;
    }

    public interface AccountListFragmentListener {
        public void onUserDeleteRequested(UserId userId);

        public void switchSubscriber(SessionId sessionId, boolean fromAccountList);

        public void onAddUser();

        public void onSubscriberRenameRequested(SessionId sessionId);
    }
}
