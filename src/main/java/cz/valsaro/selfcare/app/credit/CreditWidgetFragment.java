/*
 * Shows the prepaid credit and up to two bonus credits from the session's cached prepaid credit
 * entry, or an unknown-state layout when nothing is cached. onViewCreated looks up the views and
 * routes both button clicks to the host's CreditWidgetCallback, which onAttach takes from the
 * context and onDetach clears. updateTitleIfNeeded writes to the view fields, so it relies on
 * onViewCreated having bound them first, and it ends by calling refreshStatus. refreshStatus sets
 * the header's status for the prepaid credit request, and network-state and outage events call it
 * again without re-reading the credit.
 */
package cz.valsaro.selfcare.app.credit;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.common.collect.ImmutableSet;

import org.threeten.bp.ZonedDateTime;

import cz.valsaro.core.api.selfcare.data.Credit;
import cz.valsaro.core.cache.PrepaidCreditCacheEntry;
import cz.valsaro.core.core.EventDispatcher;
import cz.valsaro.core.core.SelfCareSession;
import cz.valsaro.core.http.CachedRequestBase;
import cz.valsaro.core.util.DateTimeUtils;
import cz.valsaro.core.util.NumberFormatUtils;
import cz.valsaro.core.util.Analytics.ScreenName;
import cz.valsaro.selfcare.R;
import cz.valsaro.selfcare.api.RequestInfoStatuses;
import cz.valsaro.selfcare.app.fragments.BaseFragment;
import cz.valsaro.selfcare.core.MenuManager;
import cz.valsaro.selfcare.util.ui.StatusHeader;
import cz.valsaro.selfcare.util.ui.StatusUtils;
import cz.valsaro.selfcare.widget.StatusLayout;

/**
 * Fragment zobrazující aktuální předplacený kredit.
 */
public class CreditWidgetFragment extends BaseFragment
{
    /**
     * Header built around lay_title_status; refreshStatus applies the request status to it, and
     * updateTitleIfNeeded never touches it directly.
     */
    private StatusHeader titleBar;
    private View content;

    private View creditSection;
    private TextView creditValue;
    private TextView creditValidTo;

    private View bonusSection;
    private TextView bonusValue;
    private TextView bonusValidTo;

    private View bonusSection2;
    private TextView bonus2Value;
    private TextView bonus2ValidTo;

    private StatusLayout lastUpdate;
    private Button topUpButton;
    private Button callViewerButton;
    private View unknownLayout;
    private StatusLayout expiredStatus;

    /**
     * Host activity taken from the context in onAttach and cleared in onDetach; both button
     * listeners forward their clicks to it.
     */
    private CreditWidgetCallback callback;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself; attaching here as well would give the view a parent twice.
        return inflater.inflate(R.layout.dialog_widget_credit, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        titleBar = new StatusHeader((ViewGroup) view.findViewById(R.id.lay_title_status));
        // Looked up from the root view rather than from content, and updateTitleIfNeeded switches
        // its visibility on its own, apart from content.
        expiredStatus = (StatusLayout) view.findViewById(R.id.lay_status_credit_expired);

        content = view.findViewById(R.id.lay_content);

        // The section views and their text fields are searched inside their own containers, so the
        // ids only need to be unique within each section.
        creditSection = content.findViewById(R.id.sec_credit);
        creditValue = (TextView) creditSection.findViewById(R.id.txt_credit_value);
        creditValidTo = (TextView) creditSection.findViewById(R.id.txt_credit_valid_to);

        bonusSection = content.findViewById(R.id.sec_bonus_credit);
        bonusValue = (TextView) bonusSection.findViewById(R.id.txt_credit_bonus_value);
        bonusValidTo = (TextView) bonusSection.findViewById(R.id.txt_bonus_credit_valid_to);

        bonusSection2 = content.findViewById(R.id.sec_bonus_credit2);
        bonus2Value = (TextView) bonusSection2.findViewById(R.id.txt_credit_bonus2_value);
        bonus2ValidTo = (TextView) bonusSection2.findViewById(R.id.txt_bonus_credit2_valid_to);

        lastUpdate = (StatusLayout) content.findViewById(R.id.lay_last_update);
        topUpButton = (Button) content.findViewById(R.id.btn_top_up);
        callViewerButton = (Button) content.findViewById(R.id.btn_call_viewer);

        unknownLayout = view.findViewById(R.id.lay_unknown);

        titleBar.setTitle(R.string.credit);
        // The fragment does not act on the click itself; the host decides what a top-up means.
        topUpButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public final void onClick(View v)
            {
                callback.onCardTopUpRequested();
            }
        });

        callViewerButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public final void onClick(View v)
            {
                callback.onCallViewerClicked();
            }
        });
    }

    @Override
    public final void updateTitleIfNeeded()
    {
        super.updateTitleIfNeeded();

        SelfCareSession session = getSessionComponent();
        PrepaidCreditCacheEntry cacheEntry = session.getCacheEntry(PrepaidCreditCacheEntry.class);
        // With no cached entry, only the unknown layout is shown; the credit views keep whatever
        // text they had before.
        if (cacheEntry == null)
        {
            unknownLayout.setVisibility(View.VISIBLE);
            content.setVisibility(View.GONE);
            expiredStatus.setVisibility(View.GONE);
        }
        else
        {
            unknownLayout.setVisibility(View.GONE);
            content.setVisibility(View.VISIBLE);

            Long timeStamp = cacheEntry.getTimeStamp();

            // All three credits come from the same prepaid credit object; the main credit is shown
            // unconditionally, while either bonus may be null.
            Credit credit = cacheEntry.getServiceData().getPrepaidCredit().getCredit();
            Credit bonusCredit = cacheEntry.getServiceData().getPrepaidCredit().getBonusCredit();
            Credit bonusCredit2 = cacheEntry.getServiceData().getPrepaidCredit().getBonusCredit2();

            // The amount is written to two decimal places, followed by the czk string resource as
            // its unit.
            creditValue.setText(NumberFormatUtils.formatTwoDecimalsWithUnit(credit.getAmount(), getContext().getString(R.string.czk)));
            ZonedDateTime expiryDate = credit.getExpiryDate();
            // isBefore is strict, so a credit whose expiry is exactly now still counts as valid;
            // only a date before now shows the expired error.
            if (expiryDate.isBefore(DateTimeUtils.now()))
            {
                expiredStatus.setErrorMessage(R.string.credit_expired);
                expiredStatus.setVisibility(View.VISIBLE);
            }
            else
            {
                expiredStatus.setVisibility(View.GONE);
            }
            // The expiry date is shown whether or not the credit has expired.
            creditValidTo.setText(DateTimeUtils.formatDate(expiryDate));

            // A bonus credit that the answer leaves out hides its section.
            bonusSection.setVisibility(bonusCredit == null ? View.GONE : View.VISIBLE);
            // Text is written only for a present bonus, so a hidden section keeps its earlier
            // text; the second bonus below follows the same rule.
            if (bonusCredit != null)
            {
                bonusValue.setText(NumberFormatUtils.formatTwoDecimalsWithUnit(bonusCredit.getAmount(), getContext().getString(R.string.czk)));
                bonusValidTo.setText(DateTimeUtils.formatDate(bonusCredit.getExpiryDate()));
            }
            bonusSection2.setVisibility(bonusCredit2 == null ? View.GONE : View.VISIBLE);
            if (bonusCredit2 != null)
            {
                bonus2Value.setText(NumberFormatUtils.formatTwoDecimalsWithUnit(bonusCredit2.getAmount(), getContext().getString(R.string.czk)));
                bonus2ValidTo.setText(DateTimeUtils.formatDate(bonusCredit2.getExpiryDate()));
            }

            // The null check must come first: comparing the Long with -1L unboxes it and would
            // throw on null. Both null and -1 mean no known update time, and the row is hidden.
            if (timeStamp != null && timeStamp != -1L)
            {
                lastUpdate.setStatusMessage(getString(R.string.last_actualization, new Object[]{DateTimeUtils.formatDateTime(timeStamp)}));
                lastUpdate.setVisibility(View.VISIBLE);
            }
            else
            {
                lastUpdate.setVisibility(View.GONE);
            }

            // The call viewer button appears only when the session has menu access to the call
            // viewer entry.
            boolean hasCallViewerAccess = MenuManager.hasMenuAccess(session, R.id.menu_call_viewer);
            callViewerButton.setVisibility(hasCallViewerAccess ? View.VISIBLE : View.GONE);
        }

        // Runs in both branches, so the header status is refreshed even when no credit is cached.
        refreshStatus();
    }

    private void refreshStatus()
    {
        // The status is taken from the single PREPAID_CREDIT request.
        StatusUtils.applyStatus(titleBar, getSessionComponent(),
            ImmutableSet.copyOf(new CachedRequestBase[]{RequestInfoStatuses.PREPAID_CREDIT}));
    }

    @Override
    public final ScreenName getScreenName()
    {
        return ScreenName.WIDGET_DETAIL_CREDIT;
    }

    /**
     * Re-applies the request status when connectivity changes, so the header follows the
     * connection without the credit being re-read.
     */
    @Override
    public final void onNetworkStateChanged2(EventDispatcher.ConnectionState state)
    {
        super.onNetworkStateChanged2(state);
        refreshStatus();
    }

    /**
     * An outage re-applies the request status in the same way.
     */
    @Override
    public final void onOutage(EventDispatcher.StatusHolder outageStatus)
    {
        super.onOutage(outageStatus);
        refreshStatus();
    }

    @Override
    public final void onAttach(Context context)
    {
        super.onAttach(context);
        // A host that does not implement the callback fails right away on attach, with a message
        // naming the context, instead of failing later on a click.
        try
        {
            callback = (CreditWidgetCallback) context;
        }
        catch (final ClassCastException e)
        {
            throw new ClassCastException(context.toString() + " must implement CreditWidgetCallback");
        }
    }

    @Override
    public final void onDetach()
    {
        super.onDetach();
        // Drops the reference to the host activity once the fragment is detached.
        callback = null;
    }

    @Override
    public final int getTitleResId()
    {
        return R.string.credit;
    }

    /**
     * Must be implemented by any activity that hosts this fragment.
     */
    public interface CreditWidgetCallback
    {
        void onCardTopUpRequested();

        void onCallViewerClicked();
    }
}
