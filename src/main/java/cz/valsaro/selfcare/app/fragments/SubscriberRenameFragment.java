/*
 * Lets the user set, change or remove the nickname of one subscriber, identified by the SessionId
 * in the "session_id" argument. onCreate reads that id. onViewCreated looks up the subscriber,
 * shows its formatted phone number and fills the edit field with the current nickname. A
 * TextWatcher relabels and rewires the single action button on every text change, choosing between
 * save and remove. Clicks go to the host activity, which must implement SubscriberRenameListener.
 * On first creation the soft keyboard is forced open.
 */
package cz.valsaro.selfcare.app.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import cz.valsaro.core.core.SessionId;
import cz.valsaro.core.core.UserDataSubscriber;
import cz.valsaro.core.util.NumberFormatUtils;
import cz.valsaro.selfcare.R;
import cz.valsaro.selfcare.app.DrawerBaseActivity;

public class SubscriberRenameFragment extends BaseFragment {
    SubscriberRenameListener listener;
    SessionId sessionId;
    public AppCompatEditText nicknameField;
    public AppCompatButton actionButton;
    public AppCompatTextView titleView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        Bundle args = getArguments();
        // getArguments() must be non-null and hold "session_id"; otherwise the fragment fails
        // here.
        sessionId = args.getParcelable("session_id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_subscriber_rename, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The result is used without a null check, so sessionId must match a known subscriber.
        UserDataSubscriber subscriber = getAppComponent().findSubscriber(sessionId);

        titleView = (AppCompatTextView) view.findViewById(R.id.txt_tel);

        nicknameField = (AppCompatEditText) view.findViewById(R.id.edt_footer_edit);
        actionButton = (AppCompatButton) view.findViewById(R.id.btn_action);

        final String nickname = subscriber.getNickname();
        // Captured once when the view is created, so the mode (no nickname yet, or editing an
        // existing one) stays fixed while the text changes.
        final boolean nicknameEmpty = TextUtils.isEmpty(nickname);

        titleView.setText(NumberFormatUtils.formatPhoneNumber(subscriber.getMsisdn()));
        nicknameField.addTextChangedListener(new TextWatcher() {


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // With no stored nickname the button always saves and is enabled only for
                // non-empty text; for example, typing "a" enables Save.
                if (nicknameEmpty) {
                    actionButton.setEnabled(!TextUtils.isEmpty(s));
                    actionButton.setText(R.string.nickname_save);
                    actionButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onNicknameSave(sessionId, nicknameField.getText().toString());
                        }
                    });
                } else if (!TextUtils.isEmpty(s) && !s.toString().equals(nickname)) {
                    // With a stored nickname, non-empty text that differs from it saves; for
                    // example, stored "Bob" and typed "Bobby" gives Save.
                    actionButton.setText(R.string.nickname_save);
                    actionButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onNicknameSave(sessionId, nicknameField.getText().toString());
                        }
                    });
                } else {
                    // Otherwise (empty text, or text equal to the stored nickname) the button
                    // removes the nickname; its enabled state is not changed in this branch.
                    actionButton.setText(R.string.nickname_remove);
                    actionButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onNicknameRemove(sessionId);
                        }
                    });
                }
            }

            @Override
            public void afterTextChanged(Editable Editable) {

            }
        });
        // Set after the watcher is attached so onTextChanged runs once and gives the button its
        // first label and click handler; with an empty nickname the button starts disabled and
        // labelled Save.
        nicknameField.setText(nickname);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // show keyboard - at first time only
        if (savedInstanceState == null) {   // new instance
            // Runs only for a new instance, so the keyboard is not forced open again after a
            // configuration change; the host must be a DrawerBaseActivity.
            DrawerBaseActivity activity = (DrawerBaseActivity) getActivity();
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(android.view.inputmethod.InputMethodManager.SHOW_FORCED, 1);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.add_user:
                // The add_user item is forwarded to the host, the same as on the account list.
                listener.onAddUser();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host must implement SubscriberRenameListener, or attaching fails with a
            // ClassCastException.
            listener = (SubscriberRenameListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement AccountRenameListFragmentListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public int getTitleResId() {
        return R.string.user_manage_rename;
    }

    public interface SubscriberRenameListener {
        public void onNicknameSave(SessionId sessionId, String name);

        public void onAddUser();

        public void onNicknameRemove(SessionId sessionId);
    }
}
