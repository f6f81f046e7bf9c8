/*
 * Lets the user set a watch face's accent colour, theme colour, date display and the subscriber
 * session it shows. Controls start from WearPrefs values. A user's touch on a control writes the
 * new value to WearPrefs and sends it to all wear nodes through the host's GoogleApiClient. A
 * shared-preference listener, registered between onStart and onStop, mirrors stored changes back
 * into the controls and reports them through WatchfaceConfigCallback. The host must implement both
 * GoogleApiClientActivity and WatchfaceConfigCallback.
 */
package cz.valsaro.selfcare.app.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import cz.valsaro.core.core.SessionBaseManager;
import cz.valsaro.core.core.SessionId;
import cz.valsaro.core.core.UserData;
import cz.valsaro.core.core.UserDataSubscriber;
import cz.valsaro.selfcare.R;
import cz.valsaro.selfcare.app.adapter.UserDropDownAdapter;
import cz.valsaro.selfcare.wear.common.WearDataSync;
import cz.valsaro.selfcare.wear.common.WearPrefs;
import cz.valsaro.selfcare.wear.ColorSpinnerAdapter;

import java.util.List;

public class WatchfaceConfigFragment extends BaseFragment
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    private WearPrefs settings;
    private GoogleApiClientActivity activityCallback;
    private ColorSpinnerAdapter accentColorAdapter, themeColorAdapter;

    private Spinner accentColorSpinner, themeColorSpinner;
    private SwitchCompat showDateSwitch;
    private WatchfaceConfigCallback callback;

    private View debugButton;

    private Spinner userSpinner;
    private TextView userLabel;
    private AppCompatButton loginButton;
    private List<UserData> userDataList;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);

        try {
            // Each host interface is checked separately so the error message names the one that is
            // missing.
            activityCallback = (GoogleApiClientActivity) context;
        } catch (ClassCastException e){
            throw new ClassCastException(context.toString()
                    + " must implement GoogleApiClientActivity");
        }

        try {
            this.callback = (WatchfaceConfigCallback) context;
        } catch (ClassCastException e){
            throw new ClassCastException(context.toString()
                    + " must implement WatchfaceConfigCallback");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater,
                                   ViewGroup container,
                                   Bundle savedInstanceState) {

        return inflater.inflate(
                R.layout.fragment_analog_watchface_config, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        accentColorSpinner = (Spinner) view.findViewById(R.id.spn_watch_accent_color);
        themeColorSpinner = (Spinner) view.findViewById(R.id.spn_watch_theme_color);
        showDateSwitch = (SwitchCompat) view.findViewById(R.id.switch_watch_show_date);
        debugButton = view.findViewById(R.id.debugButton);

        userSpinner = (Spinner) view.findViewById(R.id.spn_watch_user);
        userLabel = (TextView) view.findViewById(R.id.tv_watch_user);
        loginButton = (AppCompatButton) view.findViewById(R.id.btn_login);

        // One object acts as both touch and selection listener, so a touch can mark the next
        // selection as user-made.
        UserSpinnerListener userListener = new UserSpinnerListener();
        userSpinner.setOnItemSelectedListener(userListener);
        userSpinner.setOnTouchListener(userListener);

        loginButton.setOnClickListener(new View.OnClickListener(){
            @Override public void onClick(View v) {
                callback.onLoginClicked();
            }
        });
    }


    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Settings are created here, before onStart registers the preference listener on them.
        settings = new WearPrefs(getContext());

        accentColorAdapter = new ColorSpinnerAdapter(getActivity(),
                R.array.color_array_names,
                R.array.color_array_values);

        themeColorAdapter = new ColorSpinnerAdapter(getActivity(),
                R.array.settings_themes_array_names,
                R.array.settings_themes_array_values);


        accentColorSpinner.setAdapter(accentColorAdapter);
        // positionOfValue maps the stored colour to its row so the spinner opens on the saved
        // choice; this selection set in code is not a touch, so nothing is written back or sent.
        accentColorSpinner.setSelection(accentColorAdapter.positionOfValue(settings.getAccentColor()));

        // The key both picks which WearPrefs setting the listener writes and serves as the data
        // path sent to the wear nodes.
        ColorSpinnerListener accentColorListener = new ColorSpinnerListener("/STQA");
        accentColorSpinner.setOnTouchListener(accentColorListener);
        accentColorSpinner.setOnItemSelectedListener(accentColorListener);

        themeColorSpinner.setAdapter(themeColorAdapter);
        themeColorSpinner.setSelection(themeColorAdapter.positionOfValue(settings.getThemeColor()));

        ThemeSpinnerListener themeColorListener = new ThemeSpinnerListener("/STQT");
        themeColorSpinner.setOnTouchListener(themeColorListener);
        themeColorSpinner.setOnItemSelectedListener(themeColorListener);

        showDateSwitch.setChecked(settings.isShowDate());

        ShowDateListener switchListener = new ShowDateListener();
        showDateSwitch.setOnTouchListener(switchListener);
        showDateSwitch.setOnCheckedChangeListener(switchListener);
    }

    @Override
    public final void onStart() {
        super.onStart();
        settings.prefs.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public final void onStop() {
        settings.prefs.unregisterOnSharedPreferenceChangeListener(this);
        super.onStop();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // After a touch has been handled, the listener has already reset its flag. So the
        // selection set here neither writes nor sends the value again.
        if(key.equals("WEAR_ACCENT_COLOR")) {
            int pos = accentColorAdapter.positionOfValue(settings.getAccentColor());
            accentColorSpinner.setSelection(pos);
            callback.onAccentColorChanged(accentColorAdapter.values[pos]);
        } else if (key.equals("WEAR_THEME_COLOR")) {
            int pos = themeColorAdapter.positionOfValue(settings.getThemeColor());
            themeColorSpinner.setSelection(pos);
            callback.onThemeColorChanged(themeColorAdapter.values[pos]);
        } else if (key.equals("WEAR_SHOW_DATE")) {
            showDateSwitch.setChecked(settings.isShowDate());
            callback.onShowDateChanged(settings.isShowDate());
        }
    }

    @Override
    public final void updateTitleIfNeeded() {
        super.updateTitleIfNeeded();

        // Besides the title, this refreshes the user spinner from the session manager's user list.
        // With users, it preselects the watch's stored session; otherwise it hides the spinner and
        // shows the login button.
        SessionBaseManager sessionManager = getAppComponent();
        userDataList = sessionManager.userDataManager.users;

        if (!userDataList.isEmpty()) {
            SessionId sessionId = null;
            // An empty stored session id leaves sessionId null, so no row is searched for and the
            // default row is used.
            final String serSessionId = settings.getSessionId(sessionManager.getLoggedSessionId());
            if(!TextUtils.isEmpty(serSessionId)) {
                sessionId = SessionId.fromSessionId(serSessionId);
            }

            // Row 1 is the default selection; under the row layout described below, it is the
            // first user's first subscriber.
            int position = 1;
            int index = -1;

            // Spinner rows are each user followed by its subscribers
            if(sessionId != null) {
                int row = 0;
                search:
                for (UserData data : userDataList) {
                    // Trace: user A with two subscribers fills rows 0 to 2, so row is 3 when user
                    // B is reached; row++ makes it 4, B's first subscriber. If the session matches
                    // B's second subscriber, row becomes 5 after the first mismatch, and index is
                    // 5.
                    row++;
                    List<UserDataSubscriber> subs = data.getSubscribers();

                    if (data.getUserId().equals(sessionId.userId)) {
                        for (UserDataSubscriber sub : subs) {
                            if (sub.getMsisdn().equals(sessionId.msisdn)) {
                                index = row;
                                break search;
                            }
                            row++;
                        }
                    } else {
                        // A non-matching user's subscribers are skipped in one step; a matching
                        // user without a matching subscriber advances row by the same amount in
                        // the inner loop.
                        row += subs.size();
                    }
                }
            }

            if(index != -1) {
                position = index;
            }

            userSpinner.setAdapter(new UserDropDownAdapter(getActivity(), userDataList));
            userSpinner.setSelection(position);

            if(index == -1) {
                // With no match, the session id comes from whatever row 1 holds, or is null if
                // that item is not a UserDataSubscriber.
                Object item = userSpinner.getItemAtPosition(position);
                sessionId = item instanceof UserDataSubscriber
                        ? ((UserDataSubscriber) item).getSessionId() : null;
            }

            // The host is told the selected session on every refresh, not only after a touch.
            callback.onUserSelected(sessionId);

            userSpinner.setVisibility(View.VISIBLE);
            userLabel.setVisibility(View.VISIBLE);
            loginButton.setVisibility(View.GONE);
        } else {

            // With no users, the adapter is removed, the host gets a null session, and the login
            // button replaces the user controls.
            userSpinner.setAdapter(null);
            callback.onUserSelected(null);

            userSpinner.setVisibility(View.GONE);
            userLabel.setVisibility(View.GONE);
            loginButton.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Enables or disables the user, colour and date controls together; the login button is left as
     * it is.
     */
    public final void setControlsEnabled(boolean enabled) {
        userSpinner.setEnabled(enabled);
        accentColorSpinner.setEnabled(enabled);
        themeColorSpinner.setEnabled(enabled);
        showDateSwitch.setEnabled(enabled);
    }

    // Reacts only to changes that follow a touch by the user
    public final class ShowDateListener implements View.OnTouchListener, CompoundButton.OnCheckedChangeListener {
        /**
         * Set on ACTION_UP and cleared after one handled change, so checked changes made in code
         * are ignored.
         */
        protected boolean touched = false;

        @Override public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if(touched) {
                settings.setShowDate(isChecked);
                // The value is saved locally first and then sent as its string form under the date
                // path.
                WearDataSync.sendToAllNodes(activityCallback.getApiClient(), "/STQSD", String.valueOf(isChecked));
                touched = false;
            }
        }

        @Override public final boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                touched = true;
            }

            // Returning false leaves the touch to the widget, which still handles it as usual.
            return false;
        }
    }

    public final class UserSpinnerListener implements AdapterView.OnItemSelectedListener, View.OnTouchListener {
        protected boolean touched = false;

		@Override  public final boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                touched = true;
            }

            return false;
        }

        @Override public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if(touched) {
                // Only a user-made choice is reported here; selections made in updateTitleIfNeeded
                // report through their own call.
                callback.onUserSelected(((UserDataSubscriber) userSpinner.getSelectedItem()).getSessionId());
                touched = false;
            }
        }
        @Override public final void onNothingSelected(AdapterView<?> parent) { }
    }

    public class ColorSpinnerListener implements AdapterView.OnItemSelectedListener, View.OnTouchListener {
        protected boolean touched = false;
        protected String key;

        public ColorSpinnerListener(String key) {
            this.key = key;
        }

        @Override public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                touched = true;
            }

            return false;
        }

        @Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if(touched) {
                ColorSpinnerAdapter adapter = (ColorSpinnerAdapter) parent.getAdapter();
                // The value is read from the adapter's values array at the chosen row, so the
                // names and values arrays must line up by index.
                int value = adapter.values[position];

                // A key other than the two colour paths saves nothing locally but is still sent.
                if(key.equals("/STQA")) {
                    settings.setAccentColor(value);
                } else if (key.equals("/STQT")) {
                    settings.setThemeColor(value);
                }
                WearDataSync.sendToAllNodes(activityCallback.getApiClient(), key, String.valueOf(value));
                touched = false;
            }
        }


        @Override public void onNothingSelected(AdapterView<?> parent) { }
    }

    public final class ThemeSpinnerListener extends ColorSpinnerListener {
        public ThemeSpinnerListener(String key) {
            super(key);
        }

        @Override
        public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // The background callback fires on every selection, including those set in code,
            // because it sits outside the touched check.
            super.onItemSelected(parent, view, position, id);

            // Row 0 of the theme list picks the gradient to black; every other row picks the
            // gradient to white.
            if(position == 0) {
                callback.onBackgroundChanged(R.drawable.gradient_background_to_black);
            } else {
                callback.onBackgroundChanged(R.drawable.gradient_background_to_white);
            }
        }
    }

    @Override
    public final int getTitleResId() {
        return R.string.title_settings;
    }

    public interface GoogleApiClientActivity {
        com.google.android.gms.common.api.GoogleApiClient getApiClient();
    }

    public interface WatchfaceConfigCallback {
        void onLoginClicked();
        void onUserSelected(SessionId subscriberId);
        void onShowDateChanged(boolean show);
        void onAccentColorChanged(int color);
        void onThemeColorChanged(int color);
        void onBackgroundChanged(int drawable);
    }
}
