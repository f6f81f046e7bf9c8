/*
 * Shows the current tariff's price list in two sections, both read from the session cache: charged
 * units built from the tariff's unit prices, and included allowances built from its tariff units.
 * updateTitleIfNeeded turns each entry into a PriceRow, sorts the rows by unit group and then by
 * name, and inflates one text row per entry into the matching container. Whether the customer is a
 * business customer decides the VAT notice above the prices and which zero-priced entries count as
 * free. The status and last-update layouts reflect the two cached requests in requestInfos, and
 * they are refreshed after rendering, connectivity changes and outage events.
 */
package cz.valsaro.selfcare.app.credit;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.otto.Subscribe;

import cz.valsaro.core.api.selfcare.data.TariffUnit;
import cz.valsaro.core.api.selfcare.data.TariffUnitPrice;
import cz.valsaro.core.api.selfcare.request.ApiRequest;
import cz.valsaro.core.app.state.RenderListener;
import cz.valsaro.core.app.state.ScreenPresenter;
import cz.valsaro.core.app.state.ContentPresenter;
import cz.valsaro.core.cache.CurrentTariffCacheEntry;
import cz.valsaro.core.cache.CustomerProfileCacheEntry;
import cz.valsaro.core.core.EventDispatcher;
import cz.valsaro.core.core.SelfCareSession;
import cz.valsaro.core.http.CachedRequestBase;
import cz.valsaro.core.util.Analytics;
import cz.valsaro.core.util.NumberFormatUtils;
import cz.valsaro.core.util.StringUtils;
import cz.valsaro.selfcare.R;
import cz.valsaro.selfcare.api.RequestInfoStatuses;
import cz.valsaro.selfcare.app.fragments.BaseFragment;
import cz.valsaro.selfcare.core.RequestInfoHolder;
import cz.valsaro.selfcare.util.LastActualizationUtil;
import cz.valsaro.selfcare.util.ui.StatusUtils;
import cz.valsaro.selfcare.widget.StatusLayout;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class TariffPricesFragment extends BaseFragment implements RenderListener {

    private LinearLayoutCompat basicContent;
    private LinearLayoutCompat freeContent;
    private LinearLayoutCompat basic;
    private LinearLayoutCompat free;
    private View pricingContent;
    private StatusLayout pricingStatus;
    private StatusLayout statusLayout;
    private StatusLayout lastUpdateLayout;
    /**
     * These are the two cached requests whose status and last update time drive statusLayout and
     * lastUpdateLayout. getApiCallers hands the same set to the base fragment.
     */
    private static final Set<CachedRequestBase<? extends ApiRequest, ?, ?, ?>> requestInfos = com.google.common.collect.ImmutableSet.of(
            RequestInfoStatuses.SERVICE_OVERVIEW, RequestInfoStatuses.CURRENT_TARIFF);

    @Override
    public Set<CachedRequestBase<? extends ApiRequest, ?, ?, ?>> getApiCallers() {
        return requestInfos;
    }

    @Override
    public ScreenPresenter createPresenter() {
        // This fragment fills both listener arguments of the builder, and as a RenderListener it
        // receives onRendered. withErrorOnFailure is set before the presenter is taken from the
        // builder.
        return new ContentPresenter.Builder(getContext(), this, this)
                .withErrorOnFailure().presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_tariff_prices, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The basic, free and pricing status views are looked up inside pricingContent, while the
        // page status and last-update layouts are found from the root view.
        pricingContent = view.findViewById(R.id.lay_pricing_content);
        basicContent = (LinearLayoutCompat) pricingContent
                .findViewById(R.id.lay_pricing_basic_content);
        basic = (LinearLayoutCompat) pricingContent
                .findViewById(R.id.lay_pricing_basic);
        freeContent = (LinearLayoutCompat) pricingContent
                .findViewById(R.id.lay_pricing_free_content);
        free = (LinearLayoutCompat) pricingContent
                .findViewById(R.id.lay_pricing_free);
        pricingStatus = (StatusLayout) pricingContent.findViewById(R.id.lay_pricing_status);
        statusLayout = (StatusLayout) view.findViewById(R.id.lay_status);
        lastUpdateLayout = (StatusLayout) view.findViewById(R.id.lay_last_update);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void updateTitleIfNeeded() {
        super.updateTitleIfNeeded();
        SelfCareSession sessionComponent = getSessionComponent();
        CurrentTariffCacheEntry currentTariffCacheEntry = sessionComponent.getCacheEntry(CurrentTariffCacheEntry.class);
        CustomerProfileCacheEntry customerProfileCacheEntry =
                sessionComponent.getCacheEntry(CustomerProfileCacheEntry.class);
        // Each link of the profile chain is checked. A missing profile entry, service data or
        // customer profile therefore counts as non-business and gets the dph_tariff notice instead
        // of wo_dph_tariff.
        final boolean isBusiness = customerProfileCacheEntry != null
                && customerProfileCacheEntry.getServiceData() != null
                && customerProfileCacheEntry.getServiceData().getCustomerProfile() != null
                && customerProfileCacheEntry.getServiceData().getCustomerProfile().isBussines(sessionComponent.account.userType);
        if (isBusiness) {
            pricingStatus.setStatusMessage(getString(R.string.wo_dph_tariff));
        } else {
            pricingStatus.setStatusMessage(getString(R.string.dph_tariff));
        }
        List<PriceRow> tupList = new ArrayList<>();
        // Unit prices fill the basic section. The current tariff entry and its service data are
        // dereferenced without checks, so they must already be cached when this runs.
        for (TariffUnitPrice tup : currentTariffCacheEntry.getServiceData().getTariff()
                .getTariffUnitPrices()) {
            tupList.add(new PriceRow(getContext(), tup, isBusiness));
        }

        // Rows are ordered by unit group rank (calls, SMS, MMS, data, then anything else) and,
        // within one rank, alphabetically by name.
        Collections.sort(tupList, (lhs, rhs) -> com.google.common.collect.ComparisonChain.start()
                .compare(lhs.sortOrder, rhs.sortOrder).compare(lhs.name, rhs.name).result());

        // The basic section is hidden when the tariff has no unit prices. Rows are appended to the
        // existing basic container.
        basicContent.setVisibility(tupList.size() == 0 ? View.GONE : View.VISIBLE);
        for (PriceRow pr : tupList) {
            addPriceRow(basic, pr, isBusiness);
        }

        List<PriceRow> trList = new ArrayList<>();
        for (TariffUnit tu : currentTariffCacheEntry.getServiceData().getTariff().getTariffUnits()) {
            // Included units with a null value are kept, because PriceRow turns a null value into
            // zero. Units whose integer part is zero are dropped, so a value of 0.5 is skipped
            // just like 0.
            if (tu.getUnitValue() == null || tu.getUnitValue().intValue() != 0) {
                trList.add(new PriceRow(getContext(), tu));
            }
        }

        Collections.sort(trList, (lhs, rhs) -> com.google.common.collect.ComparisonChain.start()
                .compare(lhs.sortOrder, rhs.sortOrder).compare(lhs.name, rhs.name).result());

        // The free section is hidden when the tariff has no units or every unit was filtered out
        // above.
        freeContent.setVisibility(trList.size() == 0 ? View.GONE : View.VISIBLE);
        for (PriceRow pr : trList) {
            addPriceRow(free, pr, isBusiness);
        }
        refreshStatusLayout();
    }

    @Override
    public void onRendered() {
        // After the presenter renders, the page status is refreshed and the last-actualization
        // text is shown for the same request set.
        refreshStatusLayout();
        LastActualizationUtil.showLastActualization(getContext(), getSessionComponent(), lastUpdateLayout, requestInfos);
    }

    @Override
    @Subscribe
    public void onPricingMatrixReceived(RequestInfoHolder.RequestInfo requestInfo) {
    }

    private void addPriceRow(ViewGroup parentContainer, PriceRow pr, boolean isBusiness) {
        // The gross value wins and the net value is the fallback: a value of null with
        // priceWithoutVat 120 shows 120. When both are null, only business customers get a row.
        // Those rows were already marked free by the PriceRow constructor, so createRow never
        // formats the null amount.
        BigDecimal amount = pr.value;
        BigDecimal amountWoVat = pr.priceWithoutVat;
        if (amount != null) {
            parentContainer.addView(createRow(pr, amount));
        } else if (amountWoVat != null) {
            parentContainer.addView(createRow(pr, amountWoVat));
        } else if (isBusiness) {
            parentContainer.addView(createRow(pr, null));
        }
    }

    private View createRow(PriceRow pr, BigDecimal amount) {
        // The free container is passed only as the layout parent for layout params. With
        // attachToRoot false, addPriceRow does the adding, into either basic or free.
        LinearLayoutCompat customRow =
                (LinearLayoutCompat) LayoutInflater.from(getActivity())
                .inflate(R.layout.dialog_tariff_row, free, false);
        ((TextView)customRow.findViewById(R.id.txt_left)).setText(pr.name);
        // Free rows show the free label and ignore the amount. Countable units show only the
        // integer part, so 150.7 becomes "150" followed by a space and the unit label. Other units
        // go through formatDecimal before the space and label.
        final String right = pr.isFree
                ? getString(R.string.price_free)
                : new StringBuilder()
                        .append(pr.isCountable ? String.valueOf(amount.intValue()) : NumberFormatUtils.formatDecimal(amount))
                        .append(" ").append(pr.unitLabel).toString();
        ((TextView)customRow.findViewById(R.id.txt_right)).setText(right);
        return customRow;
    }

    @Override
    public Analytics.ScreenName getScreenName() {
        return Analytics.ScreenName.WIDGET_DETAIL_TARIFF_PRICES;
    }

    @Override
    public CharSequence getTitleText() {
        // The title falls back to the generic tariff string when there is no session, no profile
        // entry, or an empty tariff name. When the entry is present, its service data and customer
        // profile are assumed non-null.
        SelfCareSession sessionComponent = getSessionComponent();
        if (sessionComponent != null) {
            CustomerProfileCacheEntry customerProfileCacheEntry =
                    sessionComponent.getCacheEntry(CustomerProfileCacheEntry.class);
            if (customerProfileCacheEntry != null) {
                String paytypeLabel =
                        customerProfileCacheEntry.getServiceData().getCustomerProfile().getTariffName();
                if (!StringUtils.isEmpty(paytypeLabel)) {
                    return paytypeLabel;
                }
            }
        }
        return getText(R.string.tariff);
    }

    @Override
    public void onNetworkStateChanged2(EventDispatcher.ConnectionState connectionState) {
        super.onNetworkStateChanged2(connectionState);
        // The status layout is re-applied after the base class handles the new connection state.
        refreshStatusLayout();
    }

    @Override
    public void onError(Throwable throwable) {
    }

    @Override
    public void onOutage(EventDispatcher.StatusHolder statusHolder) {
        super.onOutage(statusHolder);
        // The status layout is re-applied after the base class handles the outage.
        refreshStatusLayout();
    }

    private void refreshStatusLayout() {
        StatusUtils.applyLayoutStatus(statusLayout, getSessionComponent(), requestInfos);
    }

    /**
     * Each instance is one display row, built either from an included tariff unit or from a unit
     * price. Its package-private fields are read directly by the fragment when sorting and
     * rendering.
     */
    public static final class PriceRow {

        String name;
        BigDecimal value;
        /**
         * Set from the unit's unlimited flag or by the business zero-price rule. When set,
         * createRow shows the free label instead of an amount.
         */
        boolean isFree = false;
        boolean isCountable = false;
        int sortOrder = 0;
        String unitLabel;
        private String unitGroup;
        private Context context;
        BigDecimal priceWithoutVat;

        PriceRow(Context context, TariffUnit tariffUnit) {
            this.context = context;
            name = tariffUnit.getUnitName();
            unitGroup = tariffUnit.getUnitGroup();
            // A missing unit value becomes zero, so value is never null for included-unit rows and
            // addPriceRow always takes its first branch for them.
            value = tariffUnit.getUnitValue() == null ? BigDecimal.ZERO : tariffUnit.getUnitValue();
            // The unlimited flag replaces the default false only when the flag is present.
            if (tariffUnit.getUnlimited() != null) {
                isFree = tariffUnit.getUnlimited();
            }
            // computeSortOrder matches groups case-insensitively, while getUnitLabel and
            // isCountable need exact upper case. A group of "data" therefore sorts with data but
            // shows a non-countable amount with the currency label.
            computeSortOrder();
            unitLabel = context.getString(getUnitLabel(unitGroup));
            isCountable = isCountable(unitGroup);
        }

        /**
         * Price rows always use the currency label and decimal formatting, because isCountable
         * stays false.
         */
        PriceRow(Context context, TariffUnitPrice tariffUnitPrice, Boolean isBusiness) {
            this.context = context;
            name = tariffUnitPrice.getUnitName();
            unitGroup = tariffUnitPrice.getUnitGroup();
            value = tariffUnitPrice.getUnitPrice();
            priceWithoutVat = tariffUnitPrice.getUnitPriceWoVat();
            unitLabel = context.getResources().getString(R.string.czk);
            isCountable = false;
            // The free test applies only to business customers and compares integer parts. Prices
            // of 0.40 and 0.33 both give an intValue of 0, so such a business row is shown as
            // free. Non-business price rows are never free.
            if (isBusiness && (value == null || value.intValue() == 0)
                    && (priceWithoutVat == null || priceWithoutVat.intValue() == 0)) {
                isFree = true;
            }
            computeSortOrder();
        }

        private void computeSortOrder() {
            // Ranks run from 0 for calls to 3 for data. Every other group gets 4 and sorts last,
            // ordered by name.
            if (unitGroup.equalsIgnoreCase("CALL")) {
                sortOrder = 0;
            } else if (unitGroup.equalsIgnoreCase("SMS")) {
                sortOrder = 1;
            } else if (unitGroup.equalsIgnoreCase("MMS")) {
                sortOrder = 2;
            } else if (unitGroup.equalsIgnoreCase("DATA")) {
                sortOrder = 3;
            } else {
                sortOrder = 4;
            }
        }

        /**
         * A null group is rejected. Only the four exact upper-case names are countable, and they
         * are shown as whole numbers.
         */
        private static boolean isCountable(String unitName) {
            if (unitName == null) {
                throw new IllegalArgumentException("unit name cannot be null");
            }

            switch (unitName) {
                case "CALL":
                case "DATA":
                case "MMS":
                case "SMS":
                    return true;
            }
            return false;
        }

        /**
         * Returns a string resource id that the constructor resolves. Unknown groups fall back to
         * the currency label.
         */
        private static int getUnitLabel(String unitName) {
            if (unitName == null) {
                throw new IllegalArgumentException("unit name cannot be null");
            }

            switch (unitName) {
                case "CALL":
                    return R.string.minutes;
                case "SMS":
                    return R.string.sms;
                case "MMS":
                    return R.string.mms;
                case "DATA":
                    return R.string.megabytes;
            }
            return R.string.czk;
        }
    }
}
