/*
 * Shows an update screen whose Play Store button asks the host activity, through
 * AppUpdateCallback, to start the update. The host must implement that interface; this is checked
 * on attach, and the reference is dropped on detach.
 */
package cz.valsaro.selfcare.app.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cz.valsaro.selfcare.R;

public class UpdateFragment extends BaseFragment {

    private AppUpdateCallback callback;

    private Button playStoreButton;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_update, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        playStoreButton = (Button) view.findViewById(R.id.btn_play_store);


        playStoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                callback.onUpdateRequested();
            }
        });
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);

        try {
            // Casting here turns a host without AppUpdateCallback into an immediate error with a
            // clear message, instead of a failure on the first button press.
            this.callback = (AppUpdateCallback) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement AppUpdateCallback");
        }
    }

    @Override
    public final void onDetach() {
        super.onDetach();

        // Clearing the reference keeps the detached fragment from holding on to the old activity.
        this.callback = null;
    }

    public interface AppUpdateCallback {

        void onUpdateRequested();
    }
}
