/*
 * Hosts the logged-in dashboard behind a navigation drawer and turns drawer picks, fragment
 * callbacks and dialog answers into navigation, analytics and session calls. getMenuItems builds
 * the drawer from the cached session, and selectItem maps each menu id to a module page, web view,
 * fragment or activity; many callback methods reuse the same open helpers. Payments run in steps:
 * onPaymentConfirmed fills paymentDetails and sends the invoice request, onRequestEvent opens the
 * payment portal when a result arrives while paymentDetails is set, and the portal's result
 * callbacks show status dialogs. Dialog answers come back through onDialogResult by request code,
 * and the showMigrationInfo flag is set in switchSubscriber and used up once by the migration
 * handlers.
 */
package cz.valsaro.selfcare.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Toast;

import com.mikepenz.materialdrawer.view.BezelImageView;

import cz.valsaro.core.api.common.data.MigrationClass;
import cz.valsaro.core.api.gang.Gang;
import cz.valsaro.core.api.selfcare.data.Category;
import cz.valsaro.core.api.selfcare.data.CustomerProfile;
import cz.valsaro.core.api.selfcare.data.InvoiceEntry;
import cz.valsaro.core.api.selfcare.data.LastBill;
import cz.valsaro.core.api.selfcare.data.MenuItem;
import cz.valsaro.core.api.selfcare.data.PaymentData;
import cz.valsaro.core.api.selfcare.data.PaymentInformation;
import cz.valsaro.core.api.selfcare.data.TransactionStatus;
import cz.valsaro.core.api.selfcare.exponea.data.CampaignOpenInfo;
import cz.valsaro.core.api.selfcare.exponea.data.Platform;
import cz.valsaro.core.api.selfcare.request.CreateTopUpOrderRequest;
import cz.valsaro.core.api.selfcare.request.CreateTopUpOrderResponseData;
import cz.valsaro.core.api.selfcare.request.CustomerProfileRequest;
import cz.valsaro.core.api.selfcare.request.InvoicePaymentRequest;
import cz.valsaro.core.api.selfcare.request.InvoicePaymentResponseData;
import cz.valsaro.core.api.selfcare.request.MenuRequest;
import cz.valsaro.core.app.CoreApplication;
import cz.valsaro.core.app.NavigationRequest;
import cz.valsaro.core.app.fragment.AlertDialogFragment;
import cz.valsaro.core.cache.CustomerProfileCacheEntry;
import cz.valsaro.core.cache.LastBillCacheEntry;
import cz.valsaro.core.cache.MenuCacheEntry;
import cz.valsaro.core.core.AccountType;
import cz.valsaro.core.core.EventDispatcher;
import cz.valsaro.core.core.SelfCareSession;
import cz.valsaro.core.core.SessionId;
import cz.valsaro.core.core.UserData;
import cz.valsaro.core.core.UserDataStore;
import cz.valsaro.core.core.UserDataSubscriber;
import cz.valsaro.core.core.UserId;
import cz.valsaro.core.http.ApiRequestBase;
import cz.valsaro.core.http.HttpError;
import cz.valsaro.core.http.HttpRequest;
import cz.valsaro.core.http.Response;
import cz.valsaro.core.util.Analytics;
import cz.valsaro.core.util.DebugUtils;
import cz.valsaro.core.util.DisplayUtils;
import cz.valsaro.core.util.HttpErrorMessages;
import cz.valsaro.core.util.Navigation;
import cz.valsaro.core.util.PackageUtil;
import cz.valsaro.core.util.StringUtils;
import cz.valsaro.selfcare.R;
import cz.valsaro.selfcare.api.RequestInfoActions;
import cz.valsaro.selfcare.app.callviewer.BillDetailFragment;
import cz.valsaro.selfcare.app.callviewer.CallViewerFragment;
import cz.valsaro.selfcare.app.christmas.ChristmasFragment;
import cz.valsaro.selfcare.app.fragments.AccountListFragment;
import cz.valsaro.selfcare.app.fragments.AddUserDialogFragment;
import cz.valsaro.selfcare.app.fragments.BaseDialogFragment;
import cz.valsaro.selfcare.app.fragments.OtpLoginFragment;
import cz.valsaro.selfcare.app.fragments.BaseFragment;
import cz.valsaro.selfcare.app.fragments.BillHistoryDetailFragment;
import cz.valsaro.selfcare.app.fragments.DashboardFragment;
import cz.valsaro.selfcare.app.fragments.GuidePostFragment;
import cz.valsaro.selfcare.app.fragments.PaymentConfirmFragment;
import cz.valsaro.selfcare.app.fragments.PaymentPortalFragment;
import cz.valsaro.selfcare.app.fragments.PinSetFragment;
import cz.valsaro.selfcare.app.fragments.ProgressDialogFragment;
import cz.valsaro.selfcare.app.fragments.SubscriberRenameFragment;
import cz.valsaro.selfcare.app.fragments.TutorialFragment;
import cz.valsaro.selfcare.app.fragments.WebFragment;
import cz.valsaro.selfcare.app.fragments.WebViewFragment;
import cz.valsaro.selfcare.app.fragments.WebViewOffersFragment;
import cz.valsaro.selfcare.app.credit.CreditWidgetFragment;
import cz.valsaro.selfcare.app.credit.LastBillDialog;
import cz.valsaro.selfcare.app.credit.RechargeAndWinDialog;
import cz.valsaro.selfcare.app.credit.SetDataDialog;
import cz.valsaro.selfcare.app.credit.SpendingPostpaidDialog;
import cz.valsaro.selfcare.app.credit.TariffPricesFragment;
import cz.valsaro.selfcare.app.credit.UsageWidgetFragment;
import cz.valsaro.selfcare.app.credit.WidgetPagerFragment;
import cz.valsaro.selfcare.app.payment.PostpaidPaymentFragment;
import cz.valsaro.selfcare.app.recharging.RechargingMainFragment;
import cz.valsaro.selfcare.app.recharging.RechargingFromInvoiceConfirmFragment;
import cz.valsaro.selfcare.app.recharging.RechargingWithCreditCardFragment;
import cz.valsaro.selfcare.app.tariff.TariffDialogFragment;
import cz.valsaro.selfcare.app.widget.WidgetIntents;
import cz.valsaro.selfcare.core.DashboardHelper;
import cz.valsaro.selfcare.core.DashboardWidgets;
import cz.valsaro.selfcare.core.MenuManager;
import cz.valsaro.selfcare.core.PinPreferences;
import cz.valsaro.selfcare.core.ResponseCacheHandler;
import cz.valsaro.selfcare.core.SelfcareSessionManager;
import cz.valsaro.selfcare.core.ServerConfig;
import cz.valsaro.selfcare.push.UrlSchemeService;
import cz.valsaro.selfcare.util.MigrationRules;
import cz.valsaro.selfcare.util.MigrationTypeResolver;
import cz.valsaro.selfcare.util.NavigationHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Fragments and dialogs reach this activity through the listed interfaces. Most of the
 * implementations below only build a NavigationRequest, call openModule or pass values to the
 * session cache, so the screens themselves never choose a target page.
 */
public class DashboardActivity extends DrawerBaseActivity implements
        PaymentConfirmFragment.PaymentConfirmListener, PaymentPortalFragment.PaymentPortalListener,
        PinSetFragment.PinSetListener, AccountListFragment.AccountListFragmentListener, SubscriberRenameFragment.SubscriberRenameListener,
        TutorialFragment.TutorialCallbacks, CreditWidgetFragment.CreditWidgetCallback, LastBillDialog.LastBillDialogCallback, RechargeAndWinDialog.RechargeAndWinCallback,
        SetDataDialog.SetDataCallback, SpendingPostpaidDialog.SpendingPostpaidCallback, UsageWidgetFragment.UsageDialogCallback,
        BillHistoryDetailFragment.Callback, DashboardFragment.DashboardFragmentCallback, GuidePostFragment.GuidePostFragmentListener,
        BaseDialogFragment.Listener, OtpLoginFragment.OtpLoginCallback, PostpaidPaymentFragment.PaymentConfirmListener, TariffDialogFragment.TariffDialogCallback,
        RechargingFromInvoiceConfirmFragment.RechargingFromInvoiceConfirmListener, RechargingWithCreditCardFragment.PaymentFormPrepaidListener {

    private static final Set<ApiRequestBase> ignoredRequests = com.google.common.collect.ImmutableSet.<ApiRequestBase>builder().add(RequestInfoActions.DELETE_RECHARGING_ORDERS).build();
    /**
     * One-shot flag, false at start. switchSubscriber sets it from its fromAccountList argument.
     * onMigrationResult or showMigrationInfoDialog clears it when one of them acts on it, so at
     * most one of the two special paths runs per switch.
     */
    private boolean showMigrationInfo = false;
    /**
     * Null unless onPaymentConfirmed has stored a pending invoice payment. A non-null value is the
     * signal that lets the next successful payment or top-up response open the portal.
     * openTopUpPaymentPortal and openInvoicePaymentPortal set it back to null.
     */
    private PaymentDetails paymentDetails;

    /**
     * This and the next two overrides return a constant true, so the base activity always shows
     * the drawer, uses the session service and requires a login here. They are final, so no
     * subclass can switch them off.
     */
    @Override
    protected final boolean hasNavigationDrawer() {
        return true;
    }

    @Override
    public final boolean hasSessionService() {
        return true;
    }

    @Override
    public final boolean isLoginRequired() {
        return true;
    }

    /**
     * Sets the layout, then shows at most two PIN set-up prompts and, when the intent asks for it,
     * the migration dialog.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity);

        // The first PIN prompt appears only when all three conditions hold: permanent login is on,
        // the "pin_ask_enter" preference is true (a missing key counts as true), and no PIN is
        // stored yet. For example, a permanent login with a fresh preferences file and no PIN
        // shows the prompt, while an existing PIN suppresses it.
        final boolean askForEnterPin = getSessionManager().pinManager.permanentLogin &&
                getSharedPreferences("prefs2", Context.MODE_PRIVATE).getBoolean("pin_ask_enter", true) &&
                !getSessionManager().pinManager.hasPin();

        if (askForEnterPin) {
            // This runs before the dialog is built, so it takes effect whether the user later
            // picks set or later.
            PinPreferences.setPinEntryRequired(this, false);

            // Request code 2 makes onDialogResult open PinSetFragment when the positive button is
            // pressed. The negative button only closes the dialog.
            final AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(this, 2)
                    .setTitle(R.string.dlg_pin_set_up_title)
                    .setMessage(R.string.dlg_pin_set_up_enter_message)
                    .setPositiveButton(getText(R.string.set))
                    .setNegativeButton(getText(R.string.later));
            builder.host = this;
            builder.showFromHost();
        }

        // The PIN prompt built when an account was added comes up here, where the session it
        // restored leads; request code 2 routes its answer to onDialogResult as above.
        if (getSessionManager().pinPrompt != null) {
            // The stored prompt holds only its argument bundle, and the builder is rebuilt from it
            // here. The field is cleared before the dialog is shown, so a later onCreate does not
            // show the same prompt again.
            final AlertDialogFragment.Builder pinPrompt = new AlertDialogFragment.Builder(this, getSessionManager().pinPrompt);
            getSessionManager().pinPrompt = null;
            pinPrompt.host = this;
            pinPrompt.showFromHost();
        }

        // getExtras can be null when the intent carries no extras, so that check comes first. The
        // boolean defaults to false. The call goes through this class's override, which first
        // checks showMigrationInfo.
        if (getIntent().getExtras() != null && getIntent().getExtras().getBoolean("SHOW_MIGRATION_INFO_DIALOG", false)) {
            showMigrationInfoDialog();
        }
    }

    @Override
    public final Class<? extends BaseFragment> getRootFragmentClass() {
        return DashboardFragment.class;
    }

    /**
     * Builds the drawer entries. The full menu needs a current session and a cached
     * MenuCacheEntry, and in that case the segment and the account's user type from the session
     * shape the result. Without either, the minimal menu is used. onRequestEvent repopulates the
     * drawer after menu or customer profile requests succeed, which lets the full menu replace the
     * minimal one once the cache has been filled.
     */
    @Override
    public final List<MenuItem> getMenuItems() {

        // getSessionCache can be null, for example before any session is active. That is the case
        // the outer else handles.
        final SelfCareSession session = getSessionCache();
        final ServerConfig serverConfig = getSessionManager().getServerConfig2();

        List<MenuItem> menuItems;

        if (session != null) {
            MenuCacheEntry menuCacheEntry = session.getCacheEntry(MenuCacheEntry.class);

            if (menuCacheEntry != null) {
                menuItems = MenuManager.getMainMenu(
                        this, menuCacheEntry.getServiceData(),
                        DashboardHelper.getSegment2(session.cache), session.account.userType, serverConfig);
            } else {
                // fallback when there's no cached menu yet
                menuItems = MenuManager.getMinimalMenu(this, serverConfig);
            }
        } else {
            menuItems = MenuManager.getMinimalMenu(this, serverConfig);
        }

        // This filter reads its switch from the application session's server config, not from the
        // serverConfig fetched above. When the flag allows the benefit offers, the list is
        // returned unchanged.
        if (!CoreApplication.getSession().getServerConfig().isAllowNasimPreRadost()) {
            // Only the first item with the offers id is processed, because the break after it ends
            // the loop. If that item has sub-items for coffee, cinema and one unrelated entry, the
            // coffee and cinema entries are removed and the unrelated entry stays.
            for (MenuItem item : menuItems) {
                // hide the benefit offers of the first offers menu item
                if (item.getId().equals(R.id.menu_offers_and_competitions)) {
                    if (item.hasSubItems()) {
                        // Matching sub-items are gathered first and removed afterwards. Removing
                        // them inside the for-each over the same list would throw
                        // ConcurrentModificationException.
                        List<MenuItem> itemsToBeHidden = new ArrayList<MenuItem>();
                        for (MenuItem menuItem : item.getMenuItem()) {
                            switch (menuItem.getId()) {
                                case R.id.menu_coffee_for_free:
                                case R.id.menu_discount_on_books:
                                case R.id.menu_cinema_tickets:
                                case R.id.menu_other_benefits:
                                    itemsToBeHidden.add(menuItem);
                                    break;
                            }
                        }
                        // The removal acts on the list that getMenuItem returns, so the returned
                        // menu reflects it.
                        item.getMenuItem().removeAll(itemsToBeHidden);
                    }
                    break;
                }
            }
        }

        return menuItems;
    }

    /**
     * position is a menu id, either an R.id value or a dynamic id from MenuManager, and not an
     * index into the drawer. Ids that no case here matches go to the base activity.
     */
    @Override
    protected final void selectItem(int position, boolean withAnimation) {

        // dynamically added menu items open their own url
        if (position >= MenuManager.DYNAMIC_ID_START && position <= MenuManager.nextDynamicId) {
            openModuleWithUrl(position, null, true, MenuManager.getMenuItems(this, getSessionManager().getServerConfig2()).get(position).getUrl());
            return;
        }

        // Cases that call openModule get their analytics inside openModuleWithUrl, and only after
        // the online check passes. Cases that navigate directly record the same event pair
        // themselves: an analytics event followed by a session monitor click with the same action
        // name.
        switch (position) {

            case R.id.menu_aa_settings:
                openModule(position, Analytics.PushAction.MENU_AA_SETTINGS, withAnimation);
                break;
            case R.id.menu_account_setting:
                openModule(position, Analytics.PushAction.MENU_ACCOUNT_SETTING, withAnimation);
                break;
            case R.id.menu_additional_promo_activation:
                openModule(position, Analytics.PushAction.MENU_ADDITIONAL_PROMO_ACTIVATION, withAnimation);
                break;
            case R.id.menu_administration_rights_overview:
                openModule(position, Analytics.PushAction.MENU_ADMINISTRATION_RIGHTS_OVERVIEW, withAnimation);
                break;
            case R.id.menu_app_setting:
                // Settings open as a separate activity rather than as a fragment inside this one.
                Navigation.startActivity(this, SettingsDashboardActivity.class);
                CoreApplication.getAnalyticsTracker().trackEvent(Analytics.PushType.MENU, Analytics.PushAction.MENU_SETTINGS);
                CoreApplication.getSessionMonitor().trackClick(Analytics.PushType.MENU.name(), Analytics.PushAction.MENU_SETTINGS.name(), null, null);
                break;
            case R.id.menu_app_info:
                Navigation.navigate(this, NavigationRequest.of(TutorialFragment.class).withAnimation(withAnimation).request);
                CoreApplication.getAnalyticsTracker().trackEvent(Analytics.PushType.MENU, Analytics.PushAction.MENU_ABOUT);
                CoreApplication.getSessionMonitor().trackClick(Analytics.PushType.MENU.name(), Analytics.PushAction.MENU_ABOUT.name(), null, null);
                break;
            case R.id.menu_call_viewer:
                openCallViewer(withAnimation);
                CoreApplication.getAnalyticsTracker().trackEvent(Analytics.PushType.MENU, Analytics.PushAction.MENU_CALL_VIEWER);
                CoreApplication.getSessionMonitor().trackClick(Analytics.PushType.MENU.name(), Analytics.PushAction.MENU_CALL_VIEWER.name(), null, null);
                break;
            case R.id.menu_cinema_tickets:
                openWebFragment(getString(R.string.menu_cinema_tickets), getString(R.string.url_cinema_tickets), withAnimation);
                break;
            case R.id.menu_coffee_for_free:
                openWebFragment(getString(R.string.menu_coffee_for_free), getString(R.string.url_coffee_for_free), withAnimation);
                break;
            case R.id.menu_contact_info:
                openModule(position, Analytics.PushAction.MENU_CONTACT_INFO, withAnimation);
                break;
            case R.id.menu_credit_top_up_root:
                // Root entries are handed to MenuManager instead of opening a page. This one also
                // passes the string resource for the credit top-up guidepost.
                MenuManager.openMenuItemWithStatus(this, position, R.string.guidepost_credit_top_up);
                break;
            case R.id.menu_credit_top_up_card:
                // Same gate as onCardTopUpRequested. When the payment gate is unavailable, the
                // restriction dialog explains why, and no navigation happens.
                if (PackageUtil.isPaymentGateAvailable()) {
                    Navigation.navigate(this, NavigationRequest.of(RechargingWithCreditCardFragment.class).withAnimation(withAnimation).request);
                } else {
                    showPaymentGateDialog();
                }
                break;
            case R.id.menu_direct_debit:
                openModule(position, Analytics.PushAction.MENU_DIRECT_DEBIT, withAnimation);
                break;
            case R.id.menu_discount_on_books:
                openWebFragment(getString(R.string.menu_discount_on_books), getString(R.string.url_discount_on_books), withAnimation);
                break;
            case R.id.menu_device_settings:
                openModule(position, Analytics.PushAction.MENU_DEVICE_SETTINGS, withAnimation);
                break;
            case R.id.menu_early_hardware_upgrade:
                openModule(position, Analytics.PushAction.MENU_EARLY_HARDWARE_UPGRADE, withAnimation);
                break;
            case R.id.menu_email_to_sms:
                openModule(position, Analytics.PushAction.MENU_EMAIL_TO_SMS, withAnimation);
                break;
            case R.id.menu_hw_instalment_plans:
                openModule(position, Analytics.PushAction.MENU_HW_INSTALMENT_PLANS, withAnimation);
                break;
            case R.id.menu_important_customer_contract:
                openModule(position, Analytics.PushAction.MENU_IMPORTANT_CUSTOMER_CONTRACT, withAnimation);
                break;
            case R.id.menu_insurance:
                openModule(position, Analytics.PushAction.MENU_INSURANCE, withAnimation);
                break;
            case R.id.menu_insurance_ng:
                openModule(position, Analytics.PushAction.MENU_INSURANCE_NG, withAnimation);
                break;
            case R.id.menu_internet:
                openModule(position, Analytics.PushAction.MENU_INTERNET, withAnimation);
                break;
            case R.id.menu_internet_bundles:
                openModule(position, Analytics.PushAction.MENU_INTERNET_BUNDLES, withAnimation);
                break;
            case R.id.menu_internet_shared_services:
                openModule(position, Analytics.PushAction.MENU_INTERNET_SHARED_SERVICES, withAnimation);
                break;
            case R.id.menu_invoice_administration:
                openModule(position, Analytics.PushAction.MENU_INVOICE_ADMINISTRATION, withAnimation);
                break;
            case R.id.menu_invoice_administration_root:
                // The invoice administration root is the only root entry in this switch that
                // records analytics when it is opened.
                MenuManager.openMenuItem(this, position);
                CoreApplication.getAnalyticsTracker().trackEvent(Analytics.PushType.MENU, Analytics.PushAction.MENU_INVOICE_ADMINISTRATION);
                CoreApplication.getSessionMonitor().trackClick(Analytics.PushType.MENU.name(), Analytics.PushAction.MENU_INVOICE_ADMINISTRATION.name(), null, null);
                break;
            case R.id.menu_invoice_other_root:
                MenuManager.openMenuItem(this, position);
                break;
            case R.id.menu_invoice_overview:
                // The invoice overview navigates to LastBillDialog through openInvoiceOverview and
                // records the bill event pair.
                openInvoiceOverview(withAnimation);
                CoreApplication.getAnalyticsTracker().trackEvent(Analytics.PushType.MENU, Analytics.PushAction.MENU_BILL);
                CoreApplication.getSessionMonitor().trackClick(Analytics.PushType.MENU.name(), Analytics.PushAction.MENU_BILL.name(), null, null);
                break;
            case R.id.menu_iptv:
                openModule(position, Analytics.PushAction.MENU_IPTV, withAnimation);
                break;
            case R.id.menu_logout:
                // The drawer logs out at once, with no confirmation. Request code 4 in
                // onDialogResult leads to the same setLoginState call after a confirmation.
                getSessionManager().setLoginState(null, null, false);
                CoreApplication.getAnalyticsTracker().trackEvent(Analytics.PushType.MENU, Analytics.PushAction.MENU_LOGOUT);
                CoreApplication.getSessionMonitor().trackClick(Analytics.PushType.MENU.name(), Analytics.PushAction.MENU_LOGOUT.name(), null, null);
                break;
            case R.id.menu_m_payment_overview:
                openModule(position, Analytics.PushAction.MENU_M_PAYMENT_OVERVIEW, withAnimation);
                break;
            case R.id.menu_m_payment_subscriptions:
                openModule(position, Analytics.PushAction.MENU_M_PAYMENT_SUBSCRIPTIONS, withAnimation);
                break;
            case R.id.menu_magenta_1_group:
                // The group and member entries share one push action but keep their own menu ids,
                // so each opens its own label and module code.
                openModule(position, Analytics.PushAction.MENU_MAGENTA_1, withAnimation);
                break;
            case R.id.menu_magenta_1_member:
                openModule(position, Analytics.PushAction.MENU_MAGENTA_1, withAnimation);
                break;
            case R.id.menu_master_contact_disagree:
                openModule(position, Analytics.PushAction.MENU_MASTER_CONTACT_DISAGREE, withAnimation);
                break;
            case R.id.menu_missed_calls_register:
                openModule(position, Analytics.PushAction.MENU_MISSED_CALLS_REGISTER, withAnimation);
                break;
            case R.id.menu_mms_service:
                openModule(position, Analytics.PushAction.MENU_MMS_SERVICE, withAnimation);
                break;
            case R.id.menu_my_account_root:
                MenuManager.openMenuItem(this, position);
                break;
            case R.id.menu_my_tariff:
                openTariff(withAnimation);
                CoreApplication.getAnalyticsTracker().trackEvent(Analytics.PushType.MENU, Analytics.PushAction.MENU_MY_TARIFF);
                CoreApplication.getSessionMonitor().trackClick(Analytics.PushType.MENU.name(), Analytics.PushAction.MENU_MY_TARIFF.name(), null, null);
                break;
            case R.id.menu_notification_profile:
                openModule(position, Analytics.PushAction.MENU_NOTIFICATION_PROFILE, withAnimation);
                break;
            case R.id.menu_oo_service_settings:
                openModule(position, Analytics.PushAction.MENU_OO_SERVICE_SETTINGS, withAnimation);
                break;
            case R.id.menu_oo_service_settings_mortal:
                openModule(position, Analytics.PushAction.MENU_OO_SERVICE_SETTINGS_EC, withAnimation);
                break;
            case R.id.menu_oo_special_offers:
                openModule(position, Analytics.PushAction.MENU_OO_SPECIAL_OFFERS, withAnimation);
                break;
            case R.id.menu_oo_voice_and_sms:
                openModule(position, Analytics.PushAction.MENU_OO_VOICE_AND_SMS, withAnimation);
                break;
            case R.id.menu_order_history:
                openModule(position, Analytics.PushAction.MENU_ORDER_HISTORY, withAnimation);
                break;
            case R.id.menu_other_benefits:
                openWebFragment(getString(R.string.menu_other_benefits), getString(R.string.url_other_benefits), withAnimation);
                break;
            case R.id.menu_other_services_root:
                MenuManager.openMenuItem(this, position);
                break;
            case R.id.menu_payment_services:
                openModule(position, Analytics.PushAction.MENU_OO_PAYMENT_SERVICES, withAnimation);
                break;
            case R.id.menu_payment_services_limit:
                openModule(position, Analytics.PushAction.MENU_PAYMENT_SERVICES_LIMIT, withAnimation);
                break;
            case R.id.menu_payment_services_mortal:
                openModule(position, Analytics.PushAction.MENU_PAYMENT_SERVICES_NG, withAnimation);
                break;
            case R.id.menu_personal_info_root:
                MenuManager.openMenuItem(this, position);
                break;
            case R.id.menu_personal_information:
                openModule(position, Analytics.PushAction.MENU_PERSONAL_INFORMATION, withAnimation);
                break;
            case R.id.menu_quick_overview:
                // Returns to the root fragment, which getRootFragmentClass defines as
                // DashboardFragment.
                navigateToRoot();
                CoreApplication.getAnalyticsTracker().trackEvent(Analytics.PushType.MENU, Analytics.PushAction.MENU_OVERVIEW);
                CoreApplication.getSessionMonitor().trackClick(Analytics.PushType.MENU.name(), Analytics.PushAction.MENU_OVERVIEW.name(), null, null);
                break;
            case R.id.menu_recharging:
                CoreApplication.getAnalyticsTracker().trackEvent(Analytics.PushType.MENU, Analytics.PushAction.MENU_RECHARGING);
                CoreApplication.getSessionMonitor().trackClick(Analytics.PushType.MENU.name(), Analytics.PushAction.MENU_RECHARGING.name(), null, null);
                Navigation.navigate(this, NavigationRequest.of(RechargingMainFragment.class).withAnimation(withAnimation).request);
                break;
            case R.id.menu_recharging_list:
                openModule(position, Analytics.PushAction.MENU_RECHARGING_LIST, withAnimation);
                break;
            case R.id.menu_roaming:
                openModule(position, Analytics.PushAction.MENU_ROAMING, withAnimation);
                break;
            case R.id.menu_sat_tv_ng:
                openModule(position, Analytics.PushAction.MENU_SATTV, withAnimation);
                break;
            case R.id.menu_skolak:
                // This passes a fixed resource URL as the remote URL. openWebView then uses it
                // instead of building a selfcare URL from the entry's module code.
                openModuleWithUrl(position, Analytics.PushAction.MENU_SKOLAK, withAnimation, getString(R.string.url_web_selfcare_skolak));
                break;
            case R.id.menu_sponsor_mobile:
                openModule(position, Analytics.PushAction.MENU_SPONSOR_MOBILE, withAnimation);
                break;
            case R.id.menu_store_locator:
                // The store locator and the coverage map open with back navigation disabled. The
                // contact form and the tariff change open with it enabled.
                openWebViewWithBack(getString(R.string.menu_store_locator), getString(R.string.url_store_locator), false, withAnimation);
                break;

            case R.id.menu_toy_for_recharge:
            // Both ids open a module and record the same push action.
            case R.id.menu_toy_for_recharge_christmas:
                openModule(position, Analytics.PushAction.MENU_TOY_FOR_RECHARGE, withAnimation);
                break;

            case R.id.menu_tariff_change:
                CoreApplication.getAnalyticsTracker().trackEvent(Analytics.PushType.MENU, Analytics.PushAction.MENU_TARIFF_CHANGE);
                CoreApplication.getSessionMonitor().trackClick(Analytics.PushType.MENU.name(), Analytics.PushAction.MENU_TARIFF_CHANGE.name(), null, null);
                // The label comes from the menu entry, but the page is a fixed resource URL rather
                // than the entry's module code.
                final MenuItem menuItem = MenuManager.getMenuItems(this, getSessionManager().getServerConfig2()).get(position);

                openWebViewWithBack(menuItem.getLabel(), getString(R.string.url_tariff_change), true, withAnimation);
                break;
            case R.id.menu_unlimited_christmas_data:
                // The christmas screen always opens without animation, whatever withAnimation
                // says.
                navigate(NavigationRequest.of(ChristmasFragment.class).withAnimation(false).request);
                CoreApplication.getAnalyticsTracker().trackEvent(Analytics.PushType.MENU, Analytics.PushAction.MENU_UNLIMITED_CHRISTMAS_DATA);
                CoreApplication.getSessionMonitor().trackClick(Analytics.PushType.MENU.name(), Analytics.PushAction.MENU_UNLIMITED_CHRISTMAS_DATA.name(), null, null);
                break;

            case R.id.menu_users_management:
                // selectUser records its own analytics, so nothing is tracked here.
                selectUser();
                break;

            case R.id.menu_voice_and_sms_mortal:
                openModule(position, Analytics.PushAction.MENU_VOICE_AND_SMS, withAnimation);
                break;
            case R.id.menu_contact_us:
                openWebViewWithBack(getString(R.string.menu_contact_us), getString(R.string.url_contact_form), true, withAnimation);
                CoreApplication.getAnalyticsTracker().trackEvent(Analytics.PushType.MENU, Analytics.PushAction.MENU_CONTACT);
                CoreApplication.getSessionMonitor().trackClick(Analytics.PushType.MENU.name(), Analytics.PushAction.MENU_CONTACT.name(), null, null);
                break;
            case R.id.menu_coverage_map:
                openWebViewWithBack(getString(R.string.menu_coverage_map), getString(R.string.url_coverage_map), false, withAnimation);
                break;
            case R.id.menu_win_prizes:
                openWebFragment(getString(R.string.menu_win_prizes), getString(R.string.url_win_prizes), withAnimation);
                break;
            default:
                super.selectItem(position, withAnimation);
        }
    }

    /**
     * Shows the dialog explaining why card payment is unavailable. The minimum version comes from
     * the server config, falling back to a fixed string when the config has none, and is formatted
     * into the chosen message resource. startPayment builds the same dialog inline, so a change to
     * the titles or messages belongs in both places.
     */
    private void showPaymentGateDialog() {
        final String androidVersion = CoreApplication.getSession().getServerConfig().getAllowAndroidPayment();
        final String versionString = androidVersion != null ? androidVersion : "4.4.2";

        int title;
        int message;

        if (PackageUtil.isAndroidVersionSupported()) {
            // The TLS check runs only on a supported Android version. Otherwise the generic
            // title and message are used.
            if (PackageUtil.isTlsSupported()) {
                title = R.string.dialog_payment_gate_restricted_title_cipher;
                message = R.string.dialog_payment_gate_restricted_message_cipher;
            } else {
                title = R.string.dialog_payment_gate_restricted_title_tls;
                message = R.string.dialog_payment_gate_restricted_message_tls;
            }
        } else {
            title = R.string.dialog_payment_gate_restricted_title;
            message = R.string.dialog_payment_gate_restricted_message;
        }

        newDialogBuilder()
                .setTitle(title)
                .setMessage(getString(message, versionString))
                .setPositiveButton(R.string.ok)
                .setCancelable(true)
                .showFromHost();
    }

    /**
     * Opens a menu entry's module page by its module code, with no remote URL.
     */
    private void openModule(int menuId, Analytics.PushAction pushAction, boolean withAnimation) {
        openModuleWithUrl(menuId, pushAction, withAnimation, null);
    }

    /**
     * Shared path for opening a module. It checks the connection, records analytics when
     * pushAction is not null, looks up the menu entry by menuId and hands its label and module
     * code to openWebView. A non-null url replaces the module code as the page address.
     */
    private void openModuleWithUrl(int menuId, Analytics.PushAction pushAction, boolean withAnimation, String url) {
        // When offline, an error dialog appears and the method returns before any tracking, so a
        // failed open is never counted.
        if (!getSessionManager().isOnline(true)) {
            newDialogBuilder()
                    .setTitle(R.string.error)
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true)
                    .setMessage(R.string.web_selfcare_offline)
                    .showFromHost();
            return;
        }

        if (pushAction != null) {
            CoreApplication.getAnalyticsTracker().trackEvent(Analytics.PushType.MENU, pushAction);
            CoreApplication.getSessionMonitor().trackClick(Analytics.PushType.MENU.name(), pushAction.name(), null, null);
        }

        // The menu is looked up with the session manager's server config, so the same entry data
        // as the drawer's full or minimal menu is used.
        MenuItem item = MenuManager.getMenuItems(this, getSessionManager().getServerConfig2()).get(menuId);

        openWebView(item.getLabel(), item.getModuleCode(), withAnimation, url);
    }

    /**
     * Here url is a module code, not an address: it reaches openWebView as the module code,
     * without animation and without a remote URL. openRoamingPage passes fixed module codes, and
     * openInternet passes null.
     */
    private void openWebPageTitled(String title, String url) {
        openWebView(title, url, false, null);
    }

    /**
     * Opens WebFragment with the title and a page address. The subscriber id is looked up first,
     * even when remoteUrl makes it unused, and that lookup dereferences getSessionCache without a
     * null check, so a current session is a precondition.
     */
    private void openWebView(String title, String url, boolean withAnimation, String remoteUrl) {
        final String msisdn = getSessionManager().findSubscriber(getSessionCache().subscriber).getSubscriberId();

        final Bundle args = new Bundle();
        args.putCharSequence("title", title);

        // A remote URL is used as given. Only without one is a selfcare URL built from the module
        // code.
        if (remoteUrl != null) {
            args.putString("url", remoteUrl);
        } else {
            final boolean isBusiness;
            final CustomerProfile.Segment segment = DashboardHelper.getSegment2(getSessionCache().cache);
            // Segments VSE, SME and LE count as business, and every other segment as non-business.
            // For example, SME with module code "roaming" calls buildSelfcareUrl with that code,
            // the subscriber id and true. A null segment would throw NullPointerException at this
            // enum switch.
            switch (segment) {
                case VSE:
                case SME:
                case LE:
                    isBusiness = true;
                    break;
                default:
                    isBusiness = false;
                    break;
            }

            final String selfcareUrl = DashboardHelper.buildSelfcareUrl(this, url, msisdn, isBusiness);
            args.putString("url", selfcareUrl);
        }

        Navigation.navigate(this, NavigationRequest.of(WebFragment.class).withArguments(args).withAnimation(withAnimation).request);
    }

    /**
     * Opens WebViewFragment, and the caller decides whether back navigation inside the page is
     * enabled.
     */
    private void openWebViewWithBack(String title, String url, boolean enableBack, boolean withAnimation) {
        final Bundle args = new Bundle();
        args.putString("url", url);
        args.putString("title", title);
        args.putBoolean("enable_back", enableBack);

        Navigation.navigate(this, NavigationRequest.of(WebViewFragment.class).withAnimation(withAnimation).withArguments(args).request);
    }

    /**
     * Opens WebViewOffersFragment with back navigation always enabled. It is used for the benefit
     * pages, for banners without an open type and for some internal banner pages.
     */
    private void openWebFragment(String title, String url, boolean withAnimation) {
        final Bundle args = new Bundle();
        args.putString("url", url);
        args.putString("title", title);
        args.putBoolean("enable_back", true);

        Navigation.navigate(this, NavigationRequest.of(WebViewOffersFragment.class).withAnimation(withAnimation).withArguments(args).request);
    }

    @Override
    public final void onRechargingOrderCreated() {
        // Success and failure of a recharge from an invoice share one title and differ only in the
        // message.
        showPaymentStatusDialog(R.string.recharging_from_invoice_title, getText(R.string.payment_success_message));
    }

    @Override
    public final void onRechargingOrderFailed() {
        showPaymentStatusDialog(R.string.recharging_from_invoice_title, getText(R.string.payment_error_message));
    }

    @Override
    public final void onCardTopUpRequested() {
        // Same gate as the card top-up drawer entry, but it always opens without animation.
        if (PackageUtil.isPaymentGateAvailable()) {
            navigate(NavigationRequest.of(RechargingWithCreditCardFragment.class).withAnimation(false).request);
        } else {
            showPaymentGateDialog();
        }
    }


    @Override
    public final void openCategory(Category category, String fupLimit) {

        final Bundle data = new Bundle();
        data.putSerializable("category", category);
        if (fupLimit != null) {
            data.putString("fup_amount", fupLimit);
        }

        // The widget id is used only on the phone path, where it tells WidgetPagerFragment which
        // widget to show.
        final int widgetId = DashboardWidgets.getWidgetId(category);

        // On tablets the usage fragment appears as a dialog over the dashboard. On phones it is a
        // full navigation step.
        if (isTablet) {
            // start fragment dialog

            BaseFragment usageWidgetFragment = (BaseFragment) Fragment.instantiate(this, UsageWidgetFragment.class.getName(), data);
            // The style is set before show, because a DialogFragment applies its style only when
            // the dialog is created.
            usageWidgetFragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
            usageWidgetFragment.show(getSupportFragmentManager(), "dialog_widget");
        } else {
            Bundle dialogArgs = new Bundle();
            dialogArgs.putInt("widget_id", widgetId);
            // The category bundle is nested under a separate key, so the pager receives its own
            // widget id next to the arguments meant for the dialog it opens.
            dialogArgs.putBundle("fragment_dialog_args_oneshot", data);

            navigate(NavigationRequest.of(WidgetPagerFragment.class).withArguments(dialogArgs).withAnimation(false).request);
        }


    }


    @Override
    public final void openInternetModule(CustomerProfile.Segment customerSegment) {
        openSegmentDashboard(customerSegment);
    }

    @Override
    public final void openSpendingPostpaid() {
        navigate(NavigationRequest.of(SpendingPostpaidDialog.class).withAnimation(false).request);
    }

    /**
     * Picks the internet page by account type. With no current session nothing opens. LEGACY
     * accounts open the internet page for the PREPAID segment and the bundles page for any other
     * segment. NGCRM accounts always open the internet page. A null or unknown account type throws
     * IllegalStateException.
     */
    public final void openSegmentDashboard(CustomerProfile.Segment customerSegment) {
        final SelfCareSession session = getSessionCache();
        if (session != null) {
            final AccountType accountType = session.account.userType;
            if (accountType == null) throw new IllegalStateException("null account type");
            switch (session.account.userType) {

                case LEGACY:
                    if (customerSegment == CustomerProfile.Segment.PREPAID) {
                        openModule(R.id.menu_internet, Analytics.PushAction.MENU_INTERNET, false);
                    } else {
                        openModule(R.id.menu_internet_bundles, Analytics.PushAction.MENU_INTERNET_BUNDLES, false);
                    }
                    break;
                case NGCRM:
                    openModule(R.id.menu_internet, Analytics.PushAction.MENU_INTERNET, false);
                    break;
                default:
                    throw new IllegalStateException("unknown account type: " + accountType);
            }
        }
    }

    @Override
    public final void openRechargeAndWinModule() {
        // Opens a module by an id that has no case in selectItem. It still needs an entry for that
        // id in the menu items for the lookup in openModuleWithUrl.
        openModule(R.id.menu_oo_recharge_win, Analytics.PushAction.MENU_OO_RECHARGE_WIN, false);
    }

    @Override
    public final void callCustomerLine() {
        // ACTION_VIEW with a tel URI opens the dialer with the number filled in and does not place
        // the call. The number from resources is URI-encoded before it is parsed.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("tel:" + Uri.encode(getString(R.string.tel))));

        startActivity(intent);
    }

    @Override
    public final void prepareRefresh() {
        // The base refresh runs first, and then the header icon is applied again on top of the
        // refreshed drawer.
        super.prepareRefresh();

        updateAccountHeader();
    }

    @Override
    public final void refreshDrawer() {
        // Rebuilding the header's profiles hides its small views, the logout icon among them.
        super.refreshDrawer();
        updateAccountHeader();
    }

    /**
     * Turns the third small profile view in the drawer header into a logout icon with a 2 dp inset
     * and a click listener. It returns true when that view exists and false when it does not. None
     * of the callers in this class use the result; they all call it again after each drawer
     * rebuild or subscriber switch.
     */
    private boolean updateAccountHeader() {
        final BezelImageView iconImage = (BezelImageView) drawer.getHeader().findViewById(R.id.material_drawer_account_header_small_third);
        if (iconImage != null) {
            final Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_menu_logout_header);
            iconImage.setImageDrawable(
                    new InsetDrawable(drawable, DisplayUtils.dpToPx(this, 2.0F)));
            android.support.v4.view.ViewCompat.setElevation(iconImage, 2.0F);

            // The view is made visible explicitly, because the header can leave it hidden after
            // its profiles are rebuilt.
            iconImage.setVisibility(View.VISIBLE);
            iconImage.setOnClickListener(new LeaveAppDialogListener(this));
            return true;
        }

        return false;
    }

    @Override
    public final void openRechargeAndWin() {
        // Opens the recharge and win dialog as a navigation step without animation.
        navigate(NavigationRequest.of(RechargeAndWinDialog.class).withAnimation(false).request);
    }

    @Override
    public final void openCampaign(Platform.OpenType openType, String webUrl, String bannerId, String bannerTitle) {
        CoreApplication.getSessionMonitor().trackClick(Analytics.PushType.BANNER.name(), Analytics.PushAction.BANNER_CLICK.name(), bannerId, bannerTitle);

        if (openType == null) {
            openWebFragment(bannerTitle, webUrl, true);
        } else {
            final CampaignOpenInfo openInfo = new CampaignOpenInfo(this, webUrl, openType);

            switch (openInfo.getType()) {
                case INVALID:
                case OTHER:
                    break;
                case APP:
                    showIntentDialog(openInfo.createIntent(UrlSchemeService.class), getText(R.string.banner_dlg_app_open));
                    break;
                case MARKET:
                    showIntentDialog(openInfo.createIntent(UrlSchemeService.class), getText(R.string.banner_dlg_app_download));
                    break;
                case WEB:
                    if (openInfo.isInternalWeb()) {
                        final CharSequence text = getText(openInfo.isPaid() ? R.string.banner_dlg_web_int_paid : R.string.banner_dlg_web_int_free);
                        final String targetWebUrl = openInfo.getOriginalUrl();

                        final Bundle bundle = new Bundle();

                        bundle.putSerializable("banner_web_url", targetWebUrl);
                        bundle.putSerializable("banner_web_title", bannerTitle);

                        // Request code 1 sends the answer to onDialogResult. The bundle set as
                        // data holds the URL and title it needs, because this method returns
                        // before the user answers.
                        buildDialog(1, text)
                                .setData(bundle)
                                .showFromHost();

                    } else {
                        showIntentDialog(openInfo.createIntent(UrlSchemeService.class), getText(openInfo.isPaid() ? R.string.banner_dlg_web_ext_paid : R.string.banner_dlg_web_ext_free));
                    }
                    break;
                case IN_APP:
                    // The intent is built twice, once for the null check and once to start the
                    // service.
                    if (openInfo.createIntent(UrlSchemeService.class) != null) {
                        // ContextCompat calls startForegroundService on Android 8.0 and later and
                        // plain startService on earlier versions.
                        ContextCompat.startForegroundService(this, openInfo.createIntent(UrlSchemeService.class));
                    }
                    break;
                default:
                    throw new IllegalStateException("unknown type");
            }
        }
    }

    @Override
    public final void onNoCampaign() {
        // With no campaign, a fixed default id and name are recorded as the banner shown.
        CoreApplication.getSessionMonitor().trackPersonalisation(Analytics.PushAction.BANNER_SHOW.name(),
                "dashboard_default", "Soutěž");
    }

    @Override
    public final void showCurrentCampaign(String campaignId, String campaignName) {
        CoreApplication.getSessionMonitor().trackPersonalisation(Analytics.PushAction.BANNER_SHOW.name(),
                campaignId, campaignName);
    }

    private void showIntentDialog(Intent intent, CharSequence message) {
        // Request code -1 matches no case in onDialogResult. The positive intent carries the
        // action, and the answer goes to the base activity.
        buildDialog(-1, message)
                .setPositiveIntent(intent)
                .showFromHost();
    }

    /**
     * Shared banner confirmation dialog. It is cancelable by back or by touching outside, and it
     * uses fixed title and button labels, so only the request code and the message differ between
     * banner types.
     */
    private AlertDialogFragment.Builder buildDialog(int requestCode, CharSequence message) {
        return newDialogBuilder(requestCode)
                .setTitle(R.string.dlg_nasim_app_title)
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setMessage(message)
                .setPositiveButton(R.string.dlg_nasim_app_btn_positive)
                .setNegativeButton(R.string.dlg_nasim_app_btn_negative);
    }

    @Override
    public final void onPayClicked() {
        // onPayClick below opens the same fragment but leaves the animation setting at its
        // default.
        navigate(NavigationRequest.of(PostpaidPaymentFragment.class).withAnimation(false).request);
    }

    @Override
    public final void onInvoiceSettingsClicked() {
        // Invoice settings, notifications and direct debit open their modules with a null push
        // action, so nothing is tracked for them.
        openModule(R.id.menu_invoice_administration, null, false);
    }

    @Override
    public final void onNotificationsClicked() {
        openModule(R.id.menu_notification_profile, null, false);
    }

    @Override
    public final void onDirectDebitClicked() {
        openModule(R.id.menu_direct_debit, null, false);
    }

    @Override
    public final void openNotifications() {
        // This and openInvoiceOverview both open LastBillDialog.
        navigate(NavigationRequest.of(LastBillDialog.class).withAnimation(false).request);
    }

    @Override
    public final void openContactForm() {
        // Goes through openInvoiceOverview without animation, so it lands on LastBillDialog as
        // well.
        openInvoiceOverview(false);
    }

    private void openInvoiceOverview(boolean withAnimation) {
        navigate(NavigationRequest.of(LastBillDialog.class).withAnimation(withAnimation).request);
    }

    @Override
    public final void openCredit() {
        navigate(NavigationRequest.of(CreditWidgetFragment.class).withAnimation(false).request);
    }

    @Override
    public final void openTariffs() {
        openTariff(false);
    }

    private void openTariff(boolean withAnimation) {
        // The drawer entry and openTariffs both come here, and only the drawer passes its
        // animation flag.
        navigate(NavigationRequest.of(TariffDialogFragment.class).withAnimation(withAnimation).request);
    }

    @Override
    public final void openTariffPrices() {
        navigate(NavigationRequest.of(TariffPricesFragment.class).withAnimation(false).request);
    }

    @Override
    public final void onLoggedIn(String oAuthCode, String wrsAdid, String trackingId) {
        // Arguments move one place along: oAuthCode becomes addMsisdn's wizardKey, wrsAdid its
        // trackingId and trackingId its detail.
        addMsisdn(oAuthCode, wrsAdid, trackingId);
    }

    @Override
    public final void onOtpSent(String targetPhoneNumber, String technicalPhoneNumber) {
        // OtpLoginFragment reads the target number under "number" and the technical number under
        // "techname".
        Bundle bundle = new Bundle();

        bundle.putString("number", targetPhoneNumber);
        bundle.putString("techname", technicalPhoneNumber);
        navigate(NavigationRequest.of(OtpLoginFragment.class).withAnimation(false).withArguments(bundle).request);
    }

    @Override
    public final void onForgottenPasswordRequested() {
        // A fixed external page opens in WebViewFragment with back navigation and animation
        // enabled.
        openWebViewWithBack(getString(R.string.forgotten_password), "https://www.operator.example/zapomenute-heslo", true, true);
    }

    @Override
    public final void onSmsLoggedIn(String wizardKey, String trackingId, String detail) {
        // Here the three values keep their order: wizardKey, trackingId, then detail.
        addMsisdn(wizardKey, trackingId, detail);
    }

    @Override
    public final void onSmsLoginFailed(HttpError error) {
        // The message is resolved once and shown with the same title and button on both paths.
        final String message = HttpErrorMessages.getErrorMessage(this, error);

        // Errors whose tech name is in the OTP redirect set are shown as a built fragment through
        // Navigation.showDialog. All other errors are shown with showFromHost. The two dialogs
        // have the same content.
        if (Gang.isGangTechName(error, Gang.OTP_REDIRECT_TECH_NAMES)) {
            Navigation.showDialog(this, newDialogBuilder()
                    .setTitle(R.string.error)
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true)
                    .setMessage(message)
                    .setPositiveButton(R.string.close).build());
        } else {
            newDialogBuilder()
                    .setTitle(R.string.error)
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true)
                    .setMessage(message)
                    .setPositiveButton(R.string.close)
                    .showFromHost();
        }
    }

    /**
     * Records the new number, may store a PIN prompt and then restores the session for the added
     * account. The prompt is only stored here; onCreate shows it once the restored session brings
     * the dashboard up.
     */
    private void addMsisdn(String wizardKey, String trackingId, String detail) {
        CoreApplication.getAnalyticsTracker().trackEvent(Analytics.PushType.MSISDN, Analytics.PushAction.MSISDN_ADD);
        CoreApplication.getSessionMonitor().trackMsisdn(Analytics.PushAction.MSISDN_ADD.name());

        // The count is taken before restoreSession runs, so it covers only users stored before
        // this one. Adding the very first account never triggers the prompt.
        final boolean hadUsers = getSessionManager().userDataManager.users.size() > 0;

        // All three conditions are needed. For example, adding a second account with PIN asking
        // still enabled and no PIN yet stores the prompt and disables asking, so a third account
        // added later does not prompt again.
        final boolean setPin = hadUsers && PinPreferences.isAskingForPin(this) && !getSessionManager().pinManager.hasPin();
        if (setPin) {
            PinPreferences.disablePinAsk(this);
        }

        final SelfcareSessionManager manager = getSessionManager();

        if (setPin) {
            // Only the builder's args bundle is kept. onCreate rebuilds a builder from it with
            // request code 2 already included, so the answer reaches onDialogResult case 2.
            manager.pinPrompt = new AlertDialogFragment.Builder(this, 2)
                    .setTitle(R.string.dlg_pin_set_up_title)
                    .setMessage(R.string.dlg_pin_set_up_2nd_user_add_message)
                    .setPositiveButton(getText(R.string.set))
                    .setNegativeButton(getText(R.string.later)).args;
        }

        // This runs last, after the prompt is in place on the manager, so it is already there when
        // the restored session reaches onCreate.
        manager.restoreSession(this, wizardKey, trackingId, detail);
    }

    /**
     * Opens the account list without animation and records three events, including an MSISDN
     * change on the session monitor even before any account is picked.
     */
    private void selectUser() {
        Navigation.navigate(
                this,
                NavigationRequest.of(AccountListFragment.class)
                        .withAnimation(false).request);


        CoreApplication.getAnalyticsTracker().trackEvent(Analytics.PushType.MENU, Analytics.PushAction.MENU_SELECT_USER);
        CoreApplication.getSessionMonitor().trackClick(Analytics.PushType.MENU.name(), Analytics.PushAction.MENU_SELECT_USER.name(), null, null);
        CoreApplication.getSessionMonitor().trackMsisdn(Analytics.PushAction.MSISDN_CHANGE.name());
    }

    @Override
    protected final void onDrawerItemSelected() {
        // The drawer's account item uses the same path as the users management menu entry.
        selectUser();
    }

    @Override
    public final void switchSubscriber(SessionId sessionId) {
        // Switches from a screen's own selector, so no migration info is flagged.
        switchSubscriber(sessionId, false);
    }

    @Override
    public final void switchSubscriber(SessionId sessionId, boolean fromAccountList) {

        // The session is saved as the logged one before switchSession makes it current, and the
        // header is updated only after the switch.
        getSessionManager().saveLoggedSession(sessionId);
        switchSession(sessionId);

        updateAccountHeader();

        // The flag is true only when the subscriber was picked from the account list, and false
        // when it was switched on a screen's own selector. It is set before refreshMigration so it
        // is already in place if migration handling follows.
        showMigrationInfo = fromAccountList;

        MigrationRules.refreshMigration(this, getSessionCache());
    }

    /**
     * Opens the dashboard instead of the base migration handling only when all three hold: mode is
     * TYPE_A, tariffs are to be shown, and showMigrationInfo is set. For example, TYPE_A with
     * modeShowTariffs false goes to the base handler and leaves the flag set, where
     * showMigrationInfoDialog may use it up later.
     */
    @Override
    public final void onMigrationResult(MigrationClass migrationClass, int mode,
                                           int modeEmail, boolean modeShowTariffs,
                                           boolean modeActivateAA) {

        final boolean migrationDone = mode == MigrationTypeResolver.MigrationMode.MODE_TYPE_A &&
                modeShowTariffs;

        if (migrationDone && showMigrationInfo) {
            showMigrationInfo = false;
            NavigationHelper.openDashboard(this);
        } else {
            super.onMigrationResult(migrationClass, mode, modeEmail, modeShowTariffs, modeActivateAA);
        }
    }

    /**
     * NOTE: it's using showMigrationInfo flag to detect this special case
     */
    @Override
    public final void showMigrationInfoDialog() {
        // Same one-shot flag as onMigrationResult. With it set, the after-login screen opens
        // with the cached customer profile instead of the migration dialog, and the flag is
        // cleared so this happens once.
        if (showMigrationInfo) {
            showMigrationInfo = false;
            // getSessionCache is dereferenced here without a null check, so this path needs a
            // current session.
            NavigationHelper.openAfterLogin(
                    this,
                    getSessionCache().getCacheEntry(CustomerProfileCacheEntry.class),
                    true);
        } else {
            super.showMigrationInfoDialog();
        }
    }

    @Override
    public final void onUserDeleteRequested(UserId userId) {
        // The deletion is tracked first. The user is then logged out, and the drawer is rebuilt so
        // the deleted account disappears from the header and the menu.
        CoreApplication.getAnalyticsTracker().trackEvent(Analytics.PushType.MSISDN, Analytics.PushAction.MSISDN_DELETE);
        CoreApplication.getSessionMonitor().trackMsisdn(Analytics.PushAction.MSISDN_DELETE.name());

        getSessionManager().logout(userId);
        refreshDrawer();
    }

    @Override
    public final void onSubscriberRenameRequested(SessionId sessionId) {
        // SubscriberRenameFragment reads the session id as a Parcelable under "session_id".
        Bundle args = new Bundle();
        args.putParcelable("session_id", sessionId);

        navigate(NavigationRequest.of(SubscriberRenameFragment.class).withArguments(args).request);
    }

    @Override
    public final void onAddUser() {
        // Adding a user opens AddUserDialogFragment as a navigation step.
        navigate(NavigationRequest.of(AddUserDialogFragment.class).withAnimation(false).request);
    }

    @Override
    public final void onNicknameSave(SessionId sessionId, String nickname) {
        getSessionManager().setNickname(sessionId, nickname);
        refreshDrawer();
        hideKeyboard();
        selectUser();

        // notify all widgets about change
        WidgetIntents.updateAllWidgetsForSession(this, sessionId);
    }

    @Override
    public final void onNicknameRemove(SessionId sessionId) {
        getSessionManager().removeNickname(sessionId);
        refreshDrawer();
        hideKeyboard();
        onBackPressed();

        // notify all widgets about change
        WidgetIntents.updateAllWidgetsForSession(this, sessionId);
    }

    @Override
    public final void openRoamingPage() {
        final SelfCareSession session = getSessionCache();
        if (session != null) {
            final AccountType accountType = session.account.userType;
            if (accountType == null) throw new IllegalStateException("null account type");
            switch (session.account.userType) {

                case LEGACY:
                    openWebPageTitled(getString(R.string.category_data_roam), "roamingDataBundles");
                    break;
                case NGCRM:
                    openWebPageTitled(getString(R.string.category_data_roam), "roaming");
                    break;
                default:
                    throw new IllegalStateException("unknown account type: " + accountType);
            }
        }
    }

    @Override
    public final void onDataTopUpOrdered() {
        CoreApplication.getAnalyticsTracker().trackEvent(Analytics.PushType.FUP, Analytics.PushAction.FUP_FINISHED);
        final CharSequence text = getText(R.string.dlg_data_top_up_processed_message);

        // The dialog is not cancelable and uses request code 3, so onDialogResult gets the close
        // answer and may chain the one-time PIN prompt from there.
        Navigation.showDialog(this, newDialogBuilder(3)
                .setTitle(R.string.dlg_data_top_up_success_title)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setMessage(text)
                .setPositiveButton(R.string.close)
                .build());
    }

    @Override
    public final void onUsageRefreshRequested() {
        // A usage refresh request opens the internet page by account type, exactly as openInternet
        // does.
        openInternet();
    }

    @Override
    public final void openMagenta1() {
        final ResponseCacheHandler cacheHandler = getSessionCache();
        // Group access is checked first, so a user with both kinds of access opens the group. With
        // neither, nothing opens.
        if (MenuManager.hasMenuAccess(cacheHandler, R.id.menu_magenta_1_group)) {
            openMagentaGroup();
        } else if (MenuManager.hasMenuAccess(cacheHandler, R.id.menu_magenta_1_member)) {
            // user is member of a Magenta 1 group
            openMagentaMember();
        }
    }

    @Override
    public final void submitPayment(String number, BigDecimal amount, String text, String paymentReference) {
        orderTopUp(Double.valueOf(amount.doubleValue()), paymentReference, number, "http://www.operator.example/finish", text);
    }

    @Override
    public final void orderTopUp(Double amount, String variableSymbol, String number, String paymentUrl, String note) {
        getSessionCache().requestTopUpOrder(amount, variableSymbol, number, paymentUrl, note);
    }

    @Override
    public final void payInvoice(Double amount, String var, String number, String paymentUrl) {
        getSessionCache().requestInvoicePayment(amount, var, number, paymentUrl);
    }

    @Override
    public final void openTopUpPaymentPortal(PaymentData paymentData, Double amount, String paymentUrl) {
        // Clearing paymentDetails first makes the portal open at most once per confirmed payment,
        // because a later success finds the field null. Mode 0 marks a top-up.
        if (paymentDetails != null) paymentDetails = null;
        startPayment(paymentData, 0, amount, paymentUrl);
    }

    @Override
    public final void openInvoicePaymentPortal(PaymentData paymentData, Double amount, String paymentUrl) {
        // Same rule as openTopUpPaymentPortal. The amount argument is evaluated before this line
        // clears paymentDetails, so the invoice amount still reaches the portal.
        if (paymentDetails != null) paymentDetails = null;
        startPayment(paymentData, 1, amount, paymentUrl);
    }

    /**
     * Opens PaymentPortalFragment when payments are available. Mode is 0 from openTopUpPaymentPortal
     * and 1 from openInvoicePaymentPortal. Otherwise it shows the same restriction dialog as
     * showPaymentGateDialog.
     */
    private void startPayment(PaymentData paymentData, int mode, Double amount, String paymentUrl) {
        if (PackageUtil.isPaymentGateAvailable()) {

            final Bundle args = new Bundle();
            // PaymentPortalFragment reads these four keys. putDouble takes a primitive, so a null
            // amount throws NullPointerException here when it is unboxed.
            args.putInt("mode", mode);
            args.putParcelable("payment_data", paymentData);
            args.putDouble("amount", amount);
            args.putString("paymentUrl", paymentUrl);

            navigate(NavigationRequest.of(PaymentPortalFragment.class).withAnimation(false).withArguments(args).request);
        } else {

            final String androidVersion = CoreApplication.getSession().getServerConfig().getAllowAndroidPayment();
            final String versionString = androidVersion != null ? androidVersion : "4.4.2";

            int title;
            int message;

            if (PackageUtil.isAndroidVersionSupported()) {
                if (PackageUtil.isTlsSupported()) {
                    title = R.string.dialog_payment_gate_restricted_title_cipher;
                    message = R.string.dialog_payment_gate_restricted_message_cipher;
                } else {
                    title = R.string.dialog_payment_gate_restricted_title_tls;
                    message = R.string.dialog_payment_gate_restricted_message_tls;
                }
            } else {
                title = R.string.dialog_payment_gate_restricted_title;
                message = R.string.dialog_payment_gate_restricted_message;
            }

            newDialogBuilder()
                    .setTitle(title)
                    .setMessage(getString(message, versionString))
                    .setPositiveButton(R.string.ok)
                    .setCancelable(true)
                    .showFromHost();
        }
    }

    @Override
    public final void preloadPayment(PaymentData paymentData, String paymentUrl) {
        // Hands the preload to the session cache, and nothing is shown here.
        getSessionCache().requestPaymentPreload(paymentData, paymentUrl);
    }

    @Override
    public final void onTopUpPaymentResult(TransactionStatus transactionStatus) {
        if (transactionStatus.isPending()) {
            CoreApplication.getAnalyticsTracker().trackEvent(Analytics.PushType.PAYMENT_PREPAID, Analytics.PushAction.PAYMENT_STATUS_PENDING);
            showPaymentOkCredit();
        } else if (transactionStatus.isPaid()) {
            CoreApplication.getAnalyticsTracker().trackEvent(Analytics.PushType.PAYMENT_PREPAID, Analytics.PushAction.PAYMENT_STATUS_OK);
            showPaymentOkCredit();
        } else if (transactionStatus.isFailure()) {
            CoreApplication.getAnalyticsTracker().trackEvent(Analytics.PushType.PAYMENT_PREPAID, Analytics.PushAction.PAYMENT_STATUS_ERROR);
            showPaymentErrorCredit();
        } else {
            CoreApplication.getAnalyticsTracker().trackEvent(Analytics.PushType.PAYMENT_PREPAID, Analytics.PushAction.PAYMENT_STATUS_UNKNOWN);
            showPaymentErrorCredit();
        }
    }

    @Override
    public final void onInvoicePaymentResult(TransactionStatus transactionStatus) {
        // Postpaid results follow the same mapping as onTopUpPaymentResult, tracked under the
        // postpaid type.
        if (transactionStatus.isPending()) {
            CoreApplication.getAnalyticsTracker().trackEvent(Analytics.PushType.PAYMENT_POSTPAID, Analytics.PushAction.PAYMENT_STATUS_PENDING);
            showPaymentOkPostpaid();
        } else if (transactionStatus.isPaid()) {
            CoreApplication.getAnalyticsTracker().trackEvent(Analytics.PushType.PAYMENT_POSTPAID, Analytics.PushAction.PAYMENT_STATUS_OK);
            showPaymentOkPostpaid();
        } else if (transactionStatus.isFailure()) {
            CoreApplication.getAnalyticsTracker().trackEvent(Analytics.PushType.PAYMENT_POSTPAID, Analytics.PushAction.PAYMENT_STATUS_ERROR);
            showPaymentErrorPostpaid();
        } else {
            CoreApplication.getAnalyticsTracker().trackEvent(Analytics.PushType.PAYMENT_POSTPAID, Analytics.PushAction.PAYMENT_STATUS_UNKNOWN);
            showPaymentErrorPostpaid();
        }
    }

    /**
     * The credit variants serve prepaid top-ups, and the plain titles serve postpaid invoices.
     */
    private void showPaymentOkCredit() {
        showPaymentStatusDialog(R.string.dlg_payment_status_ok_title_credit, getText(R.string.dlg_payment_status_ok_message_credit));
    }

    private void showPaymentOkPostpaid() {
        showPaymentStatusDialog(R.string.dlg_payment_status_ok_title, getText(R.string.dlg_payment_status_ok_message_credit));
    }

    private void showPaymentErrorCredit() {
        showPaymentStatusDialog(R.string.dlg_payment_status_error_title_credit, getText(R.string.dlg_payment_status_error_message_credit));
    }

    private void showPaymentErrorPostpaid() {
        showPaymentStatusDialog(R.string.dlg_payment_status_error_title, getText(R.string.dlg_payment_status_error_message));
    }

    @Override
    public final void onTopUpPaymentFailed() {
        showPaymentStatusDialog(R.string.dlg_payment_status_request_error_title_credit, getText(R.string.dlg_payment_status_request_error_message));
    }

    @Override
    public final void onInvoicePaymentFailed() {
        showPaymentStatusDialog(R.string.dlg_payment_status_request_error_title, getText(R.string.dlg_payment_status_request_error_message));
    }


    /**
     * Every payment status dialog is non-cancelable, has a single close button and uses no request
     * code, so closing it triggers nothing in onDialogResult.
     */
    private void showPaymentStatusDialog(int titleResId, CharSequence message) {
        Navigation.showDialog(this, newDialogBuilder()
                .setTitle(titleResId)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setMessage(message)
                .setPositiveButton(R.string.close)
                .build()
        );
    }

    @Override
    public final boolean onDialogResult(int requestCode, int code, Intent intent) {
        // Dialog request codes used here: 1 is the internal banner web dialog from openCampaign, 2
        // is the PIN set-up prompt, 3 is the data top-up dialog from onDataTopUpOrdered, and 4 is the
        // logout confirmation. Returning true marks the code as handled; any other code goes to
        // the base activity.
        switch (requestCode) {
            case 2:
                // The code is reported as handled even when the user picks later; only OK opens
                // PinSetFragment.
                if (code == Activity.RESULT_OK) {
                    navigate(NavigationRequest.of(PinSetFragment.class).withAnimation(false).request);
                }
                return true;

            case 4:
                if (code == Activity.RESULT_OK) {
                    // Confirmed logout calls the same setLoginState as the drawer entry but
                    // records only the analytics event, without the session monitor click.
                    getSessionManager().setLoginState(null, null, false);
                    CoreApplication.getAnalyticsTracker().trackEvent(Analytics.PushType.MENU, Analytics.PushAction.MENU_LOGOUT);
                }
                return true;
            case 3:
                if (code == Activity.RESULT_OK) {

                    // The prompt after a data top-up appears only while
                    // "pin_ask_active_operations" is true (a missing key counts as true) and no
                    // PIN exists. The preference is set to false before the dialog is shown, so
                    // even a later answer of later does not bring it back.
                    if (getSharedPreferences("prefs2", Context.MODE_PRIVATE).getBoolean("pin_ask_active_operations", true) &&
                            !getSessionManager().pinManager.hasPin()) {

                        DebugUtils.checkThread();
                        getSharedPreferences("prefs2", Context.MODE_PRIVATE)
                                .edit()
                                .putBoolean("pin_ask_active_operations", false)
                                .apply();

                        // Chained with request code 2, so its answer returns to case 2 above.
                        newDialogBuilder(2)
                                .setTitle(R.string.dlg_pin_set_up_title)
                                .setMessage(R.string.dlg_pin_set_up_active_operations_message)
                                .setPositiveButton(getText(R.string.set))
                                .setNegativeButton(getText(R.string.later))
                                .showFromHost();
                    }
                }

                return true;
            case 1:
                if (code == Activity.RESULT_OK) {
                    // The "data" extra holds the bundle that openCampaign attached with setData.
                    // An empty or missing URL opens nothing.
                    final Bundle result = intent.getBundleExtra("data");
                    final String url = result.getString("banner_web_url");
                    final String title = result.getString("banner_web_title");
                    if (!StringUtils.isEmpty(url)) {
                        // A URL containing this fixed fragment opens in the offers web fragment.
                        // Any other URL opens in WebViewFragment with back navigation.
                        if (url.contains("soutez-3gb")) {
                            openWebFragment(title, url, true);
                        } else {
                            openWebViewWithBack(title, url, true, true);
                        }
                    }
                }
                return true;
        }


        return super.onDialogResult(requestCode, code, intent);
    }

    @Override
    public final boolean onActivityResult2(int requestCode, int resultCode, Bundle activityResult) {
        // Only request code 0 is handled here: a change of the main authenticated user. Other
        // codes go to the base activity.
        switch (requestCode) {
            case 0:
                if (resultCode == RESULT_OK) {
                    // A missing "subscriber_id_change" entry gives null, and that throws
                    // IllegalArgumentException below before the user store is searched.
                    final UserId mainAuthenticatedSubId = activityResult.getParcelable("subscriber_id_change");
                    CoreApplication.getAnalyticsTracker().trackEvent(Analytics.PushType.MSISDN, Analytics.PushAction.MSISDN_CHANGE);
                    CoreApplication.getSessionMonitor().trackMsisdn(Analytics.PushAction.MSISDN_CHANGE.name());

                    // switch to the user name requested
                    final UserDataStore userDataStore = getSessionManager().userDataManager;
                    if (mainAuthenticatedSubId == null) {
                        throw new IllegalArgumentException("userId cannot be null");
                    }
                    final UserData mainAuthenticatedSub = userDataStore.findByUserId(mainAuthenticatedSubId);
                    final String mainSubMsisdn = mainAuthenticatedSub.getGangMsisdn();
                    SessionId mainSessionId = null;

                    // The session chosen is that of the first subscriber whose MSISDN equals the
                    // user's gang MSISDN. Later matches are ignored.
                    for (UserDataSubscriber userDataSubscriber : mainAuthenticatedSub.getSubscribers()) {
                        if (mainSubMsisdn.equals(userDataSubscriber.getMsisdn())) {
                            mainSessionId = userDataSubscriber.getSessionId();
                            break;
                        }
                    }

                    if (mainSessionId != null) {

                        // Captured before saveLoggedSession, so the comparison below is against
                        // the user that was active before the switch.
                        final UserId currentUserId = getSessionManager().pinManager.loggedUserId;

                        getSessionManager().saveLoggedSession(mainSessionId);

                        // For the same user the session is switched in place. For a different user
                        // DashboardActivity starts again in a new task instead of switching within
                        // this instance.
                        if (mainAuthenticatedSubId.equals(currentUserId)) {
                            switchSession(mainSessionId);
                        } else {
                            Navigation.startActivityNewTask(this, DashboardActivity.class, null, null, null, null);
                        }
                    } else {
                        // When no subscriber matches, only a short toast appears and the current
                        // session stays active.
                        Toast.makeText(DashboardActivity.this, "main session id not found", Toast.LENGTH_SHORT).show();
                    }
                }
                return true;
        }

        return super.onActivityResult2(requestCode, resultCode, activityResult);
    }

    @Override
    public final void onPinSet(String pin) {
        // The PIN goes to the session manager, and a confirmation toast and an analytics event
        // follow.
        getSessionManager().setPin(pin);

        Toast.makeText(this, R.string.dlg_pin_set_title, Toast.LENGTH_SHORT).show();
        CoreApplication.getAnalyticsTracker().trackEvent(Analytics.PushType.SETTINGS, Analytics.PushAction.PIN_ACTIVATED);
    }

    @Override
    public final void onSubscriberListUpdated(EventDispatcher.NoneMarker e) {
        // A change in the subscriber list rebuilds the drawer, and through the refreshDrawer
        // override the logout icon as well.
        refreshDrawer();
    }

    @Override
    public final void onRequestEvent(EventDispatcher.ResultEvent e) {
        // The base handler runs first for every event, and only after it does this class react to
        // the result type.
        super.onRequestEvent(e);

        switch (e.type) {
            case SUCCESS:
                final HttpRequest resultRequest = e.request;
                // Successful profile or menu requests change what getMenuItems returns: the
                // segment comes from the cache, and the menu from MenuCacheEntry. The drawer is
                // therefore rebuilt. ERROR and CANCELED leave it as it is, and any other type
                // throws.
                if (resultRequest instanceof CustomerProfileRequest ||
                        resultRequest instanceof MenuRequest) {
                    populateDrawerItems();
                }
                break;
            case ERROR:
            case CANCELED:
                break;
            default:
                throw new IllegalArgumentException("unknown event type: " + e.type);
        }

        // Each dispatch below is given a callback typed to one request class: invoice payment
        // here, and top-up order next.
        EventDispatcher.dispatch(e, new EventDispatcher.ResultCallback<InvoicePaymentRequest, InvoicePaymentResponseData>() {
            @Override
            public void onCanceled() {
            }

            @Override
            public void onSuccess(InvoicePaymentRequest successRequest, Response<InvoicePaymentResponseData> response) {
                // dismissDialog runs on success and on error, before the portal or the error
                // dialog appears.
                dismissDialog();

                // Only onPaymentConfirmed sets paymentDetails. Other successful requests therefore
                // pass through without opening the portal. The response is cast to
                // InvoicePaymentResponseData, and openInvoicePaymentPortal clears
                // paymentDetails, so a second success does nothing.
                if (paymentDetails != null) {
                    openInvoicePaymentPortal(response.data.getServiceData().getPaymentData(),
                            paymentDetails.amount, response.data.getServiceData().getPaymentUrl());
                }
            }

            @Override
            public void onError(InvoicePaymentRequest errorRequest, HttpError error) {
                dismissDialog();

                // The error dialog is shown through the support fragment manager rather than with
                // showFromHost, and it has no request code.
                newDialogBuilder()
                        .setTitle(R.string.dlg_payment_confirm_request_error_title)
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(true)
                        .setMessage(R.string.dlg_payment_confirm_request_error_message)
                        .setPositiveButton(R.string.close)
                        .show(getSupportFragmentManager());

            }
        });

        EventDispatcher.dispatch(e, new EventDispatcher.ResultCallback<CreateTopUpOrderRequest, CreateTopUpOrderResponseData>() {
            @Override
            public void onCanceled() {
            }

            @Override
            public void onSuccess(CreateTopUpOrderRequest successRequest, Response<CreateTopUpOrderResponseData> response) {
                dismissDialog();
                // Same guard as the callback above, but the response is read as
                // CreateTopUpOrderResponseData and the portal opens in mode 0 through
                // openTopUpPaymentPortal.
                if (paymentDetails != null) {
                    openTopUpPaymentPortal(response.data.getServiceData().getPaymentData(),
                            paymentDetails.amount, response.data.getServiceData().getPaymentUrl());
                }
            }

            @Override
            public void onError(CreateTopUpOrderRequest errorRequest, HttpError error) {
                dismissDialog();

                newDialogBuilder()
                        .setTitle(R.string.dlg_payment_confirm_request_error_title_credit)
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(true)
                        .setMessage(R.string.dlg_payment_confirm_request_error_message)
                        .setPositiveButton(R.string.close)
                        .show(getSupportFragmentManager());
            }
        });
    }

    @Override
    public final void onCallViewerClicked() {
        openCallViewer(false);
    }

    private void openCallViewer(boolean withAnimation) {
        // Both the drawer entry and onCallViewerClicked come here, and only the drawer passes its
        // animation flag.
        Navigation.navigate(this, NavigationRequest.of(CallViewerFragment.class).withAnimation(withAnimation).request);
    }

    @Override
    public final void onInvoiceSelected(InvoiceEntry invoiceEntry) {
        Bundle args = new Bundle();
        // The detail screen receives the invoice's billing period start as its "id".
        args.putSerializable("id", invoiceEntry.getBillingPeriodDateFrom());
        navigate(NavigationRequest.of(BillHistoryDetailFragment.class).withAnimation(false).withArguments(args).request);
    }

    @Override
    public final void openMagentaMember() {
        // The member and group modules open with a null push action, so no analytics are recorded.
        // openMagenta1 chooses between them by menu access.
        openModule(R.id.menu_magenta_1_member, null, false);
    }

    @Override
    public final void openMagentaGroup() {
        openModule(R.id.menu_magenta_1_group, null, false);
    }

    @Override
    public final void openInternet() {
        final SelfCareSession session = getSessionCache();

        if (session != null) {
            final AccountType accountType = session.account.userType;
            if (accountType == null) throw new IllegalStateException("null account type");
            switch (session.account.userType) {
                case LEGACY:
                    openWebPageTitled(getString(R.string.menu_internet_bundles), null);
                    break;
                case NGCRM:
                    openModule(R.id.menu_internet, null, false);
                    break;
                default:
                    throw new IllegalStateException("unknown account type: " + accountType);
            }
        }
    }

    @Override
    public final void openRoaming() {
        openModule(R.id.menu_roaming, null, false);
    }

    @Override
    public final void openIptv() {
        openModule(R.id.menu_iptv, null, false);
    }

    @Override
    public final void openOoVoiceAndSms() {
        // Both voice and SMS openers record analytics through openModule, unlike the other open
        // methods in this group, which pass a null push action.
        openModule(R.id.menu_oo_voice_and_sms, Analytics.PushAction.MENU_OO_VOICE_AND_SMS, false);
    }

    @Override
    public final void openVoiceAndSmsMortal() {
        openModule(R.id.menu_voice_and_sms_mortal, Analytics.PushAction.MENU_VOICE_AND_SMS, false);
    }

    @Override
    public final void openOtherServices() {
        // Other services are opened as a menu root through MenuManager, the same way the drawer
        // entry opens them.
        MenuManager.openMenuItem(this, R.id.menu_other_services_root);
    }

    @Override
    public final void onTutorialSkipped() {
        onBackPressed();
    }

    @Override
    public final void onMenuItemToggled(MenuItem menuItem, boolean withAnimation) {
        // A toggled menu item runs through selectItem by its id, the same path as a drawer pick.
        selectItem(menuItem.getId(), withAnimation);
    }

    @Override
    public final void onPayClick() {
        navigate(NavigationRequest.of(PostpaidPaymentFragment.class).request);
    }

    @Override
    public final void onDetailedListingRequested(InvoiceEntry invoiceEntry) {
        Bundle args = new Bundle();
        // BillDetailFragment receives the invoice's detail JSON URL under "detailBillJsonUrl".
        args.putSerializable("detailBillJsonUrl", invoiceEntry.getDetailBillJsonUrl());
        navigate(NavigationRequest.of(BillDetailFragment.class).withAnimation(false).withArguments(args).request);
    }

    /**
     * Shows a progress dialog, takes the variable symbol from the cached last bill, stores
     * paymentDetails and sends the invoice payment. When the response arrives, the callback in
     * onRequestEvent opens the portal with the stored amount.
     */
    @Override
    public final void onPaymentConfirmed(Double amount, String variableSymbol) {

        final FragmentManager fragmentManager = getSupportFragmentManager();
        // A fragment already tagged "dialog" blocks a second progress dialog, so a repeated
        // confirmation does not stack them.
        if (fragmentManager != null && fragmentManager.findFragmentByTag("dialog") == null) {
            final FragmentTransaction transaction = fragmentManager.beginTransaction();

            final ProgressDialogFragment fragment = new ProgressDialogFragment();
            fragment.show(transaction, "dialog");
        }

        paymentDetails = null;

        // getCurrentSession2 is dereferenced without a null check, so a current session is needed.
        // The variable symbol is read through cache entry, last bill and payment information, and
        // a null at any of the three steps leaves it empty. For example, with no cached last bill,
        // vs is "".
        final LastBillCacheEntry cacheEntry = getSessionManager().getCurrentSession2().getCacheEntry(LastBillCacheEntry.class);

        LastBill lastBill = null;
        if (cacheEntry != null) {
            lastBill = cacheEntry.getServiceData().getLastBill();
        }

        PaymentInformation paymentInformation = null;
        if (lastBill != null) {
            paymentInformation = lastBill.getPaymentInformation();
        }

        final String vs = paymentInformation != null ? paymentInformation.getVariableSymbol() : "";

        // The details are stored before payInvoice sends the request, so they are in place
        // whenever the result event arrives. Only amount is read back later, when the portal is
        // opened.
        paymentDetails = new PaymentDetails();
        paymentDetails.amount = amount;
        paymentDetails.paymentReference = variableSymbol;
        paymentDetails.text = "";
        paymentDetails.variableSymbol = vs;
        paymentDetails.paymentUrl = "http://www.operator.example/finish";

        // Argument order matches payInvoice(amount, var, number, paymentUrl). The symbol from the
        // cached last bill goes in as var, and the caller's variableSymbol goes in as number.
        payInvoice(amount, vs, variableSymbol, "http://www.operator.example/finish");
        // dismissDialog also runs here, right after payInvoice returns, as well as in the result
        // callbacks.
        dismissDialog();
    }

    public final void onSubmitCallback(String number, String text, String paymentreference) {
    }

    /**
     * Plain holder with public fields. As a non-static inner class, each instance keeps a
     * reference to this activity.
     */
    final class PaymentDetails {
        public Double amount;
        public String text;
        public String variableSymbol;
        public String paymentReference;
        public String paymentUrl;
    }

    public final boolean isAccountHeaderVisible() {
        return true;
    }
}
