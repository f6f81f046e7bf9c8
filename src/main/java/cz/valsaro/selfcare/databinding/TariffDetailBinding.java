/*
 * Fills the tariff detail screen from a TariffSummaryViewModel: the tariff name, three prices and
 * the visibility of the header, settings, services-price and total-price sections. The view model
 * is registered as an observable, so a whole-object change and changes of its properties with ids
 * 20, 19 and 23 each set their own dirty bit. setTariff and setHandler set bits as well and
 * request a rebind. executeBindings then takes and clears the bits and updates only the views
 * whose masks match, while the details button forwards clicks to the handler current at click
 * time.
 */
package cz.valsaro.selfcare.databinding;

import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.view.View;

import cz.valsaro.selfcare.R;
import cz.valsaro.selfcare.app.binding.BindingAdapters;
import cz.valsaro.selfcare.app.tariff.TariffListener;
import cz.valsaro.selfcare.app.tariff.TariffSummaryViewModel;

import java.math.BigDecimal;

/**
 * Dirty bits: 0x1 tariff or whole view model, 0x2 handler, 0x4 property 20, 0x8 property 19, 0x10
 * property 23, 0x20 full rebind. Slots 0–10 are tagged views, and slots 11–24 are found by id.
 */
public final class TariffDetailBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener{

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Id-mapped views get slots 11 to 24; they are exposed for direct code access, and no binding
     * step writes to them.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.lay_content, 11);
        sViewsWithIds.put(R.id.lay_tariff_settings, 12);
        sViewsWithIds.put(R.id.txt_title_tariff_settings, 13);
        sViewsWithIds.put(R.id.lay_status, 14);
        sViewsWithIds.put(R.id.row_tariff_price, 15);
        sViewsWithIds.put(R.id.txt_title_pricing, 16);
        sViewsWithIds.put(R.id.tariff_pricing_container, 17);
        sViewsWithIds.put(R.id.lay_pricing_status, 18);
        sViewsWithIds.put(R.id.tariff_offers_headline, 19);
        sViewsWithIds.put(R.id.tariff_offers_container, 20);
        sViewsWithIds.put(R.id.lay_services_settings, 21);
        sViewsWithIds.put(R.id.txt_title_services_settings, 22);
        sViewsWithIds.put(R.id.tariff_settings_container, 23);
        sViewsWithIds.put(R.id.lay_last_update, 24);
    }
    // views
    public final android.support.v7.widget.LinearLayoutCompat detailsButton;
    public final android.widget.ViewFlipper flipper;
    public final android.support.v7.widget.LinearLayoutCompat headerLayout;
    public final cz.valsaro.selfcare.widget.StatusLayout lastUpdateStatus;
    public final android.support.v7.widget.LinearLayoutCompat offersContainer;
    public final android.support.v7.widget.AppCompatTextView offersHeadline;
    private final android.support.v7.widget.LinearLayoutCompat offersLayout;
    public final android.support.v7.widget.LinearLayoutCompat priceRow;
    public final android.support.v7.widget.LinearLayoutCompat pricingContainer;
    public final cz.valsaro.selfcare.widget.StatusLayout pricingStatus;
    public final android.support.v7.widget.AppCompatTextView pricingTitle;
    public final android.support.v4.widget.NestedScrollView scrollView;
    public final android.support.v7.widget.LinearLayoutCompat servicesLayout;
    public final android.support.v7.widget.AppCompatTextView servicesPrice;
    public final android.support.v7.widget.LinearLayoutCompat servicesPriceRow;
    public final android.support.v7.widget.LinearLayoutCompat settingsContainer;
    public final android.support.v7.widget.LinearLayoutCompat settingsLayout;
    public final android.support.v7.widget.AppCompatTextView settingsTitle;
    public final cz.valsaro.selfcare.widget.AutoFitTextView tariffName;
    public final android.support.v7.widget.AppCompatTextView tariffPrice;
    public final android.support.v7.widget.LinearLayoutCompat tariffSettingsLayout;
    public final cz.valsaro.selfcare.widget.StatusLayout tariffStatus;
    public final android.support.v7.widget.AppCompatTextView tariffTitle;
    public final android.support.v7.widget.AppCompatTextView totalPrice;
    public final android.support.v7.widget.LinearLayoutCompat totalPriceRow;
    // variables
    private TariffListener mHandler;
    /**
     * Observed as a whole: setTariff registers it in slot 0, so its property changes come back
     * through onChangeTariff.
     */
    private TariffSummaryViewModel mTariff;
    // dirty flags
    private long mDirtyFlags = -1L;
    // listeners
    private final android.view.View.OnClickListener mCallback10;

    public TariffDetailBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // One observable slot, used for the view model.
        super(bindingComponent, root, 1);
        // 25 slots: 11 tagged views plus the 14 id-mapped ones.
        final Object[] bindings = mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds);
        this.detailsButton = (android.support.v7.widget.LinearLayoutCompat) bindings[2];
        this.detailsButton.setTag(null);
        this.flipper = (android.widget.ViewFlipper) bindings[0];
        this.flipper.setTag(null);
        this.headerLayout = (android.support.v7.widget.LinearLayoutCompat) bindings[10];
        this.headerLayout.setTag(null);
        this.lastUpdateStatus = (cz.valsaro.selfcare.widget.StatusLayout) bindings[24];
        this.offersContainer = (android.support.v7.widget.LinearLayoutCompat) bindings[20];
        this.offersHeadline = (android.support.v7.widget.AppCompatTextView) bindings[19];
        this.offersLayout = (android.support.v7.widget.LinearLayoutCompat) bindings[1];
        this.offersLayout.setTag(null);
        this.priceRow = (android.support.v7.widget.LinearLayoutCompat) bindings[15];
        this.pricingContainer = (android.support.v7.widget.LinearLayoutCompat) bindings[17];
        this.pricingStatus = (cz.valsaro.selfcare.widget.StatusLayout) bindings[18];
        this.pricingTitle = (android.support.v7.widget.AppCompatTextView) bindings[16];
        this.scrollView = (android.support.v4.widget.NestedScrollView) bindings[11];
        this.servicesLayout = (android.support.v7.widget.LinearLayoutCompat) bindings[21];
        this.servicesPrice = (android.support.v7.widget.AppCompatTextView) bindings[6];
        this.servicesPrice.setTag(null);
        this.servicesPriceRow = (android.support.v7.widget.LinearLayoutCompat) bindings[5];
        this.servicesPriceRow.setTag(null);
        this.settingsContainer = (android.support.v7.widget.LinearLayoutCompat) bindings[23];
        this.settingsLayout = (android.support.v7.widget.LinearLayoutCompat) bindings[9];
        this.settingsLayout.setTag(null);
        this.settingsTitle = (android.support.v7.widget.AppCompatTextView) bindings[22];
        this.tariffName = (cz.valsaro.selfcare.widget.AutoFitTextView) bindings[3];
        this.tariffName.setTag(null);
        this.tariffPrice = (android.support.v7.widget.AppCompatTextView) bindings[4];
        this.tariffPrice.setTag(null);
        this.tariffSettingsLayout = (android.support.v7.widget.LinearLayoutCompat) bindings[12];
        this.tariffStatus = (cz.valsaro.selfcare.widget.StatusLayout) bindings[14];
        this.tariffTitle = (android.support.v7.widget.AppCompatTextView) bindings[13];
        this.totalPrice = (android.support.v7.widget.AppCompatTextView) bindings[8];
        this.totalPrice.setTag(null);
        this.totalPriceRow = (android.support.v7.widget.LinearLayoutCompat) bindings[7];
        this.totalPriceRow.setTag(null);
        setRootTag(root);
        // listeners
        mCallback10 = new android.databinding.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Ids 1 and 18 are the variable ids for handler and tariff; other ids return false.
        if (1 == variableId) {
            setHandler((TariffListener) variable);
        }
        else if (18 == variableId) {
            setTariff((TariffSummaryViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setHandler(TariffListener Handler) {
        this.mHandler = Handler;
        synchronized(this) {
            // 0x2 is outside every mask in executeBindings, so a new handler refreshes no view.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    public void setTariff(TariffSummaryViewModel Tariff) {
        // Registering before storing moves the subscription from the old view model to the new
        // one, or drops it for null, so the old one's changes stop reaching this binding.
        updateRegistration(0, Tariff);
        this.mTariff = Tariff;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeTariff(object, fieldId);
        }
        return false;
    }
    private boolean onChangeTariff(Object object, int fieldId) {
        // Field id 0 means the whole view model changed; it sets the same bit as setTariff and
        // refreshes everything tied to the tariff.
        if (fieldId == 0) {
                synchronized(this) {
                    this.mDirtyFlags |= 0x1L;
                }
                return true;
        }
        // Each listed property id has its own bit: 20 to 0x4 for the tariff price, 19 to 0x8 for
        // the services price, 23 to 0x10 for the total. Any other id returns false.
        if (fieldId == 20) {
                synchronized(this) {
                    this.mDirtyFlags |= 0x4L;
                }
                return true;
        }
        if (fieldId == 19) {
                synchronized(this) {
                    this.mDirtyFlags |= 0x8L;
                }
                return true;
        }
        if (fieldId == 23) {
                synchronized(this) {
                    this.mDirtyFlags |= 0x10L;
                }
                return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshots and clears the flags under the lock, so changes that arrive during this pass
        // are kept for the next one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        cz.valsaro.selfcare.app.tariff.TariffSummaryViewModel tariff = mTariff;
        int legacyVisibility = 0;
        // Stays null for legacy tariffs or when no tariff is set, and setPrice then receives null.
        BigDecimal totalPriceValue = null;
        String tariffNameString;
        BigDecimal tariffPriceValue;
        BigDecimal servicesPriceValue;
        int pricingVisibility;
        int nonLegacyVisibility;

        // 0x3d is every bit except the handler bit 0x2, so a pass caused only by a new handler
        // computes nothing.
        if ((dirtyFlags & 0x3dL) != 0) {
            if ((dirtyFlags & 0x21L) != 0 && tariff != null) {
                // A legacy tariff must carry customerProfile with a customer profile; any other tariff
                // must carry currentTariff with a tariff. Neither chain is null-checked.
                tariffNameString = tariff.isLegacy()
                        ? tariff.customerProfile.getServiceData().getCustomerProfile().getTariffName()
                        : tariff.currentTariff.getServiceData().getTariff().getTariffName();
                // This value goes to headerLayout.
                pricingVisibility = tariff.getTariffVisibility();
                // A legacy tariff shows settingsLayout and hides the services and total rows; any
                // other tariff does the reverse.
                legacyVisibility = tariff.isLegacy() ? View.VISIBLE : View.GONE;
                nonLegacyVisibility = tariff.isLegacy() ? View.GONE : View.VISIBLE;
            } else {
                tariffNameString = null;
                nonLegacyVisibility = 0;
                pricingVisibility = 0;
            }
            // Each price is read only when its property bit, the tariff bit or the full bit is
            // set; otherwise the matching setPrice call below is skipped as well.
            tariffPriceValue = (dirtyFlags & 0x25L) != 0 && tariff != null ? tariff.getTariffPrice() : null;
            // servicesPrice shows getTotalPrice() directly; the sum shown in totalPrice is built
            // separately below.
            servicesPriceValue = (dirtyFlags & 0x29L) != 0 && tariff != null ? tariff.getTotalPrice() : null;
            // the total is only shown for non-legacy tariffs
            if ((dirtyFlags & 0x31L) != 0 && tariff != null && !tariff.isLegacy()) {
                // Null parts count as zero: tariff price 299 and services 50 give 349, 299 with
                // null gives 299, and both null give 0.
                BigDecimal sum = BigDecimal.ZERO;
                BigDecimal tariffPart = tariff.getTariffPrice();
                BigDecimal servicesPart = tariff.getTotalPrice();
                if (tariffPart != null) {
                    sum = sum.add(tariffPart);
                }
                totalPriceValue = servicesPart != null ? sum.add(servicesPart) : sum;
            }
        } else {
            tariffNameString = null;
            tariffPriceValue = null;
            servicesPriceValue = null;
            totalPriceValue = null;
            pricingVisibility = 0;
            legacyVisibility = 0;
            nonLegacyVisibility = 0;
        }

        // Runs only for the tariff bit or a full rebind; with no tariff every visibility is 0 and
        // the name is cleared.
        if ((dirtyFlags & 0x21L) != 0) {
            this.headerLayout.setVisibility(pricingVisibility);
            this.settingsLayout.setVisibility(legacyVisibility);
            this.servicesPriceRow.setVisibility(nonLegacyVisibility);
            this.totalPriceRow.setVisibility(nonLegacyVisibility);
            TextViewBindingAdapter.setText(this.tariffName, tariffNameString);
        }
        if ((dirtyFlags & 0x20L) != 0) {
            // Attached only on full rebinds; the callback reads mHandler at click time.
            this.detailsButton.setOnClickListener(mCallback10);
        }
        if ((dirtyFlags & 0x25L) != 0) {
            // The BigDecimal is handed to BindingAdapters.setPrice and is null when no tariff is
            // set.
            BindingAdapters.setPrice(this.tariffPrice, tariffPriceValue);
        }
        if ((dirtyFlags & 0x29L) != 0) {
            BindingAdapters.setPrice(this.servicesPrice, servicesPriceValue);
        }
        if ((dirtyFlags & 0x31L) != 0) {
            BindingAdapters.setPrice(this.totalPrice, totalPriceValue);
        }
    }
    // Listener Stub Implementations

    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        cz.valsaro.selfcare.app.tariff.TariffListener handler = mHandler;
        // handler != null
        boolean handlerJavaLangObjectNull = false;


        // With no handler set the click is dropped.
        handlerJavaLangObjectNull = (handler) != (null);
        if (handlerJavaLangObjectNull) {


            handler.onAction();
        }
    }
}
