/*
 * Shows the selected subscriber's nickname and phone number in a row and lets the user switch
 * subscriber through a popup list. The constructor stores the context and listener; bindView then
 * finds the views and creates the popup and both click listeners. setSelection stores the session
 * manager and calls updateName, which needs both popup and selection, so bindView must run before
 * it. Subclasses decide which session is selected through getSelectedSession. The popup and
 * adapter are package-visible so the two click listeners can reach them.
 */
package cz.valsaro.selfcare.app.dashboard.content;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.ListPopupWindow;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;

import cz.valsaro.core.core.SessionId;
import cz.valsaro.core.core.UserData;
import cz.valsaro.core.core.UserDataSubscriber;
import cz.valsaro.core.util.DisplayUtils;
import cz.valsaro.core.util.StringUtils;
import cz.valsaro.selfcare.R;
import cz.valsaro.selfcare.app.App;
import cz.valsaro.selfcare.app.adapter.UserSubscriberAdapter;
import cz.valsaro.selfcare.core.SelfcareSessionManager;
import cz.valsaro.selfcare.util.MessageTextUtil;

public abstract class SubscriberSelector {

    private ViewGroup subscriberLayout;
    private AppCompatTextView nameView;
    private AppCompatImageView switchButton;

    /**
     * Read directly by SubscriberClickListener and SubscriberItemClickListener; updateName
     * replaces the adapter on each call.
     */
    ListPopupWindow popup;
    UserSubscriberAdapter adapter;

    private Context context;
    public SelfcareSessionManager selection;
    public LoadingListener listener;

    public SubscriberSelector(Context _context, LoadingListener _listener) {
        context = _context;
        listener = _listener;
    }

    public final void setSelection(SelfcareSessionManager selection) {
        this.selection = selection;
        updateName();
    }

    public final void bindView(View view) {
        subscriberLayout = (ViewGroup) view.findViewById(R.id.lay_subscriber);
        nameView = (AppCompatTextView) subscriberLayout.findViewById(R.id.txt_subscriber_name);
        switchButton = (AppCompatImageView) subscriberLayout.findViewById(R.id.btn_subscriber_switch);

        //select sim popup
        popup = new ListPopupWindow(context);
        // Made modal so the popup takes input focus while it is shown.
        popup.setModal(true);
        popup.setAnchorView(switchButton);
        // A fixed width of 240 dp, converted to pixels for the current display.
        popup.setWidth(DisplayUtils.dpToPx(context, 240.0F));
        popup.setOnItemClickListener(new SubscriberItemClickListener(this));

        // A tap anywhere on the row opens the popup, while the popup itself is anchored to the
        // switch button.
        subscriberLayout.setOnClickListener(new SubscriberClickListener(this));
    }

    public final void updateName() {
        SessionId selectedSession = getSelectedSession();

        // A new adapter is built on each call from the manager's current user list and the
        // selected session, so the popup reflects the latest selection.
        adapter = new UserSubscriberAdapter(context, selection.userDataManager.users, selectedSession);
        popup.setAdapter(adapter);
        UserDataSubscriber subscriber = null;
        // With no selected session, or no subscriber found for it, the row shows the "----"
        // placeholder.
        if(selectedSession != null) {
            subscriber = selection.userDataManager.findSubscriber(selectedSession);
        }
        if(subscriber != null) {
            UserData userData = App.getSessionManager().getUserData(selectedSession.userId);
            AppCompatTextView labelView = nameView;
            SessionId sessionId = subscriber.getSessionId();
            String nickName = subscriber.getNickname();
            // An empty nickname falls back to a user name formatted from the user data of the
            // session's userId.
            if(StringUtils.isEmpty(nickName)) {
                nickName = MessageTextUtil.formatUserName(userData, null);
            }

            SpannableStringBuilder sb = new SpannableStringBuilder();
            // The name is bold; the number is added in parentheses only when the session has a
            // non-empty msisdn, giving the form name (formatted number).
            MessageTextUtil.appendStyled(sb, nickName, new StyleSpan(Typeface.BOLD));
            if(!StringUtils.isEmpty(sessionId.msisdn)) {
                sb.append(" (")
                        .append(MessageTextUtil.formatPhoneNumber(sessionId.msisdn))
                        .append(")");
            }

            labelView.setText(sb);
        }
        else{
            nameView.setText("----");
        }
    }

    /**
     * Supplied by subclasses; updateName reads it each time it runs.
     */
    public abstract SessionId getSelectedSession();

    /**
     * Receives the result of a popup tap: either a chosen session or a request to add a new
     * subscriber.
     */
    public interface LoadingListener{
        void onSubscriberSelected(SessionId sessionId);
        void onAddRequested();
    }
}
