/*
 * Internet-bundle teaser. updateTitleIfNeeded sets the title, renders the teaser text with its
 * ;;-marked parts recoloured, and enables the action button only when both the usage and customer
 * profile cache entries exist. A click goes through SetDataClickListener to the callback, which is
 * the host activity cast in onAttach and cleared in onDetach. The title status is reapplied after
 * each update and on network-state or outage events.
 */
package cz.valsaro.selfcare.app.credit;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cz.valsaro.core.api.selfcare.data.CustomerProfile;
import cz.valsaro.core.cache.CustomerProfileCacheEntry;
import cz.valsaro.core.cache.UsageCacheEntry2;
import cz.valsaro.core.core.EventDispatcher;
import cz.valsaro.core.core.SelfCareSession;
import cz.valsaro.core.util.DisplayUtils;
import cz.valsaro.core.util.NumberFormatUtils;
import cz.valsaro.core.util.Analytics.ScreenName;
import cz.valsaro.selfcare.R;
import cz.valsaro.selfcare.app.fragments.BaseFragment;
import cz.valsaro.selfcare.util.ui.StatusHeader;
import cz.valsaro.selfcare.util.ui.StatusUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SetDataDialog extends BaseFragment {

    /**
     * Package-private so SetDataClickListener can reach it; null after onDetach.
     */
    SetDataCallback callback;

    public interface SetDataCallback {
        void openInternetModule(CustomerProfile.Segment segment);
    }

    private StatusHeader titleStatus;
    private Button actionButton;
    private TextView teaserText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_widget_set_data, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        titleStatus = new StatusHeader((ViewGroup) view.findViewById(R.id.lay_title_status));
        actionButton = view.findViewById(R.id.btn_action);
        teaserText = view.findViewById(R.id.txt_text);
    }

    @Override
    public void updateTitleIfNeeded() {
        super.updateTitleIfNeeded();

        final SelfCareSession session = getSessionComponent();
        // The usage entry is only checked for presence; only the profile entry is passed to the
        // click listener.
        UsageCacheEntry2 usageCacheEntry = session.getCacheEntry(UsageCacheEntry2.class);
        CustomerProfileCacheEntry customerProfile = session.getCacheEntry(CustomerProfileCacheEntry.class);

        titleStatus.setTitle(R.string.menu_internet_bundles);
        final FragmentActivity activity = getActivity();
        final String textStr = getString(R.string.text_teaser_internet);
        CharSequence result = textStr;
        // Secondary text colour of the current theme: the attribute is resolved to a resource id,
        // then to a colour.
        final int highlightColor = ContextCompat.getColor(activity,
                DisplayUtils.resolveResourceId(activity, android.R.attr.textColorSecondary));
        // parts of the text enclosed in ";;" markers are highlighted
        final Matcher matcher = Pattern.compile(";;" + "(.*?)" + ";;").matcher(result);
        // The reluctant group captures the text between each pair of markers, so 'Get ;;10 GB;;
        // now' yields one part, '10 GB'.
        final List<String> highlightedParts = new ArrayList<>();
        while (matcher.find()) {
            highlightedParts.add(matcher.group(1));
        }
        // With no marked parts the raw string is shown unchanged and no spannable is built.
        if (!highlightedParts.isEmpty()) {
            // Markers are stripped first, so parts are coloured in the text as displayed: 'Get
            // ;;10 GB;; now' becomes 'Get 10 GB now'.
            final String plainText = textStr.replaceAll(";;", "");
            final SpannableStringBuilder builder = new SpannableStringBuilder(plainText);
            for (String part : highlightedParts) {
                NumberFormatUtils.colorMatches(builder, plainText, part, highlightColor);
            }
            result = builder;
        }
        teaserText.setText(result);

        // Without either entry the button shows a question mark and its listener is removed, so a
        // click does nothing.
        if ((usageCacheEntry == null) || (customerProfile == null)) {
            actionButton.setText(R.string.question_mark);
            actionButton.setOnClickListener(null);
        } else {
            actionButton.setText(R.string.btn_teaser_internet);
            // A new listener is made on each update and holds the current profile entry, replacing
            // any listener from an earlier update.
            actionButton.setOnClickListener(new SetDataClickListener(this, customerProfile));
        }

        refreshStatus();
    }

    @Override
    public void onNetworkStateChanged2(EventDispatcher.ConnectionState obj) {
        super.onNetworkStateChanged2(obj);

        refreshStatus();
    }

    @Override
    public void onOutage(EventDispatcher.StatusHolder obj) {
        super.onOutage(obj);

        refreshStatus();
    }

    private void refreshStatus() {
        StatusUtils.applyStatus(titleStatus, getSessionComponent(), null);
    }

    @Override
    public ScreenName getScreenName() {
        return ScreenName.WIDGET_DETAIL_SET_DATA;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // Fails at attach time, with a message naming the host, when the host does not
            // implement SetDataCallback.
            this.callback = (SetDataCallback) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement SetDataDialogCallback");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the reference to the host activity; a click arriving after this would find no
        // callback.
        callback = null;
    }

    @Override
    public int getTitleResId() {
        return R.string.menu_internet_bundles;
    }
}
