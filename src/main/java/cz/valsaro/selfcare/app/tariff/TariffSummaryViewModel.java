/*
 * Backs the tariff summary page by turning cached service overview, menu, customer profile and
 * current tariff data into bindable prices, a description string and rows inflated into containers
 * the caller supplies. The constructor does not set the four cache fields, so they must be
 * assigned before the methods that read them run: populateTariffs needs customerProfile, and
 * getTariffPrice needs currentTariff for non-legacy accounts. Prices and rows come from
 * TariffGroups built over the overview's tariff offerings, and business non-legacy customers are
 * priced without VAT. Legacy accounts instead take their price from the settings matrix row keyed
 * by the profile's tariff id.
 */
package cz.valsaro.selfcare.app.tariff;

import android.content.Context;
import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.LayoutInflater;
import android.view.View;

import cz.valsaro.core.api.selfcare.data.MenuItem;
import cz.valsaro.core.app.CoreApplication;
import cz.valsaro.core.cache.CurrentTariffCacheEntry;
import cz.valsaro.core.cache.CustomerProfileCacheEntry;
import cz.valsaro.core.cache.MenuCacheEntry;
import cz.valsaro.core.cache.ServiceOverviewCacheEntry;
import cz.valsaro.core.core.AccountType;
import cz.valsaro.core.core.SelfCareSession;
import cz.valsaro.selfcare.R;
import cz.valsaro.selfcare.core.DashboardHelper;
import cz.valsaro.selfcare.core.MatrixTable;
import cz.valsaro.selfcare.core.MenuManager;
import cz.valsaro.selfcare.core.SelfcareSessionManager;
import cz.valsaro.selfcare.databinding.AmountBinding;
import cz.valsaro.selfcare.databinding.MenuItemBinding;
import cz.valsaro.selfcare.databinding.PriceBinding;
import cz.valsaro.selfcare.app.tariff.group.TariffGroup;
import cz.valsaro.selfcare.app.tariff.group.TariffGroups;

import io.reactivex.Observable;
import io.reactivex.functions.Predicate;

import java.math.BigDecimal;
import java.util.List;

/**
 * Content for Tariff summary page
 */
public final class TariffSummaryViewModel extends BaseObservable
{

    /**
     * Source of the price matrix, the server config and the current session used by the price,
     * menu and description lookups.
     */
    private SelfcareSessionManager appSettings;
    Context context;
    ServiceOverviewCacheEntry serviceOverview;
    MenuCacheEntry menu;
    public CustomerProfileCacheEntry customerProfile;
    public CurrentTariffCacheEntry currentTariff;
    private LayoutInflater layoutInflater;
    /**
     * Session whose account user type decides legacy and business handling and whose cache
     * supplies the customer profile in getTotalPrice and getTariffPrice.
     */
    SelfCareSession cacheManager;

    public TariffSummaryViewModel(SelfCareSession selfcareCache, Context context, SelfcareSessionManager appSettings) {

        this.context = context;
        this.appSettings = appSettings;
        this.cacheManager = selfcareCache;

        // Fetched once here and reused for every row the populate methods add.
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getTariffVisibility()
    {
        return hasTariffOfferings() ? View.VISIBLE : View.GONE;
    }

    /**
     * False when the overview, its service data or its offerings list is missing, and when that
     * list is empty; true only when there is at least one offering.
     */
    public boolean hasTariffOfferings()
    {
        return serviceOverview == null ||
                serviceOverview.getServiceData() == null ? false :
                serviceOverview.getServiceData().getTariffOfferings() == null ||
                        serviceOverview.getServiceData().getTariffOfferings().size() == 0 ? false : true;
    }

    /**
     * Null for legacy accounts and zero without offerings; otherwise every entry amount in every
     * group is added and null amounts are skipped, so amounts 199, null and 50 give 249. Business
     * customers are summed without VAT because isBusiness is passed as useAmountWithoutVat.
     */
    @Bindable
    public BigDecimal getTotalPrice()
    {
        if(isLegacy())
        {
            return null;
        }else{
            CustomerProfileCacheEntry customer = cacheManager.getCacheEntry(CustomerProfileCacheEntry.class);
            // Counts as business only when the whole profile chain is present; any missing link
            // makes the customer non-business.
            boolean isBusiness  = customer != null && customer.getServiceData() != null && customer.getServiceData().getCustomerProfile() != null
                    && customer.getServiceData().getCustomerProfile().isBussines(cacheManager.account.userType);

            if(!hasTariffOfferings()) return BigDecimal.ZERO;

            BigDecimal result = BigDecimal.ZERO;

            TariffGroups categories;

            categories = new TariffGroups(
                    serviceOverview.getServiceData().getTariffOfferings(), isBusiness);

            for(TariffGroup category: categories)
            {
                for(int i = 0; i < category.entries.size(); i++)
                {
                    BigDecimal price = category.entries.get(i).getAmount();

                    if(price != null)
                    {
                        result = result.add(price);
                    }
                }
            }

            return result;
        }
    }

    public boolean isLegacy()
    {
        return (cacheManager.account.userType == AccountType.LEGACY);
    }

    /**
     * Business non-legacy accounts get the current tariff price without VAT and other non-legacy
     * accounts the price with VAT; both give null when the tariff has no price. Legacy accounts
     * look up the matrix row for the profile's tariff id and parse its value, and a missing matrix
     * or row gives null.
     */
    @Bindable
    public BigDecimal getTariffPrice()
    {
        CustomerProfileCacheEntry customer = cacheManager.getCacheEntry(CustomerProfileCacheEntry.class);
        boolean isBusiness  = customer != null && customer.getServiceData() != null && customer.getServiceData().getCustomerProfile() != null && customer.getServiceData().getCustomerProfile().isBussines(cacheManager.account.userType);

        if(!isLegacy() && isBusiness) {
            if (currentTariff.getServiceData().getTariff().getPrice() == null) return null;
            else return currentTariff.getServiceData().getTariff().getPrice().getAmountWoVat();
        }

        if(!isLegacy()) // Non-business tariff
        {
            if (currentTariff.getServiceData().getTariff().getPrice() == null) return null;
            else return currentTariff.getServiceData().getTariff().getPrice().getAmount();
        }
        else{
            MatrixTable matrix = appSettings.getMatrix();
            String legacyId = customer.getServiceData().getCustomerProfile().getTariffId();
            MatrixTable.RowCursor rowCursor = matrix == null ? null : matrix.findRow(legacyId);
            if(rowCursor != null)
            {
                String price = rowCursor.getValue();
                // The row value must be a plain decimal string such as "299.00"; anything
                // BigDecimal cannot parse throws NumberFormatException.
                return new BigDecimal(price);
            }else{
                return null;
            }
        }

    }

    /**
     * Rebuilds the container from scratch: each group adds a headline row bound to the group, then
     * one price row per entry, with a divider between consecutive entries but none after the last,
     * so three entries get two dividers.
     */
    public void populateTariffs(LinearLayoutCompat container)
    {
        container.removeAllViews();

        // Without overview data the container stays empty, because its views were already removed
        // above.
        if(serviceOverview == null || serviceOverview.getServiceData() == null)
        {
            return;
        }

        boolean isLegacy = cacheManager.account.userType == AccountType.LEGACY;

        // Legacy accounts never use amounts without VAT, whatever the profile reports.
        boolean isBusiness  = customerProfile.getServiceData().getCustomerProfile().isBussines(cacheManager.account.userType)&& !isLegacy ;

        TariffGroups categories;
        categories = new TariffGroups(
                serviceOverview.getServiceData().getTariffOfferings(), isBusiness);

        for(TariffGroup category: categories)
        {
            AmountBinding categoryBinding = DataBindingUtil.inflate(layoutInflater,
                    R.layout.item_secondary_headline, container, true);
            categoryBinding.setAmount(category);

            int entriesCount = category.entries.size();
            for(int i = 0; i < entriesCount; i++)
            {
                PriceBinding entryBinding = DataBindingUtil.inflate(layoutInflater,
                        R.layout.item_row_text, container, true);
                entryBinding.setPrice(category.entries.get(i));

                if(i < entriesCount - 1)
                {
                    layoutInflater.inflate(R.layout.divider_content, container);
                }
            }
        }
    }

    /**
     * Finds the main-menu item labelled with the services string and lists its children, dropping
     * those with no module code or with module code "myTariff", then appends an other-services
     * entry. Each row is bound to its item and to presenter for clicks. All Rx chains here are
     * blocking and run synchronously on the caller's thread.
     */
    public void populateMenu(LinearLayoutCompat container, TariffListener presenter)
    {
        container.removeAllViews();
        List<MenuItem> dm = MenuManager.getMainMenu(context,
                menu.getServiceData(),
                DashboardHelper.getSegment2(cacheManager.cache), cacheManager.account.userType,appSettings.getServerConfig2() );
        Observable<MenuItem> menuItem = Observable.fromIterable(dm)

                .filter(new ServicesLabelFilter(this));
        // If no item matches, a new MenuItem is used, so the child check below decides whether
        // anything is drawn.
        MenuItem item = menuItem.first(new MenuItem()).blockingGet();
        // A matched item without children renders nothing, not even the other-services entry.
        if(!(item.getMenuItem() == null) && !item.getMenuItem().isEmpty())  {


            // RxJava's toList collects into an ArrayList, so the result can be appended to below.
            List<MenuItem> result = Observable.fromIterable(item.getMenuItem())
                            .filter((Predicate<MenuItem>) menuItem2 -> menuItem2.getModuleCode() !=null && !menuItem2.getModuleCode().equals("myTariff"))
                            .toList()
                            .blockingGet();
            // add to end of the list
            result.add(MenuItem.create(R.id.menu_other_services_root, context.getString(R.string.menu_other_services_root), context.getString(R.string.menu_other_services_root), null));

            for(MenuItem menuItem2: result)
                    {
                            MenuItemBinding row = DataBindingUtil.inflate(layoutInflater,
                                    R.layout.item_row_text_with_arrow, container, true);
                        row.setMenuItem(menuItem2);
                        row.setMenuListener(presenter);
                    }
                }
            }

/**
 * Formats the current tariff's monthly fee from the settings matrix. The cursor walks the row for
 * the profile's tariff id and returns the first cell whose id equals monthlyFeeHeader; for
 * business customers that cell must also be marked not visible. A matched cell with a null value,
 * no matching cell, no matrix and no row all give "NOT_FOUND".
 */
public String getTariffDescription(){

    MatrixTable matrix = appSettings.getMatrix();
    // Business status comes from the customerProfile field, while the tariff id below is read from
    // the current session's profile entry.
    boolean isBusiness  = customerProfile != null && customerProfile.getServiceData() != null && customerProfile.getServiceData().getCustomerProfile() != null && customerProfile.getServiceData().getCustomerProfile().isBussines(cacheManager.account.userType);

    // Look up the monthly fee row of the current tariff in the matrix

    CustomerProfileCacheEntry cp = appSettings.getCurrentSession2().getCacheEntry(CustomerProfileCacheEntry.class);
    // Without a profile in the current session, the description is "0" with the currency appended.
    if(cp==null)
    return appendCurrency("0");
    final String legacyId = cp.getServiceData().getCustomerProfile().getTariffId();
    final MatrixTable.RowCursor rowCursor = matrix == null ? null : matrix.findRow(legacyId);
    if(rowCursor != null)
    {
        while(rowCursor.moveNext())
        {
            String id = rowCursor.getId();
            String value = rowCursor.getValue();
            boolean hidden = !rowCursor.isVisible();
            if(!isBusiness && id.equals(rowCursor.monthlyFeeHeader))
            {
                return value == null ? "NOT_FOUND" : formatAmount(value);
            }
            if(isBusiness && id.equals(rowCursor.monthlyFeeHeader) && hidden)
            {
                return value == null ? "NOT_FOUND" : formatAmount(value);
            }

        }
    }

    return "NOT_FOUND";
}
    /**
     * When the current language's locale country is "EN", commas become spaces before the currency
     * is added, so "1,299" becomes "1 299".
     */
    private static String formatAmount(String in)
    {
        in = CoreApplication.getCurrentLanguage().locale.getCountry().equals("EN") ? in.replace(",", " ") : in;
        return appendCurrency(in);
    }

    /**
     * Joins the amount and the czk string resource with one space. The resource is read from the
     * application instance, so no context is needed.
     */
    private static String appendCurrency(String in)
    {
        final String czk = CoreApplication.getInstance().getString(R.string.czk);
        return in + " " + czk;
    }} // End class
