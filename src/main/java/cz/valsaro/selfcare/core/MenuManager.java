/*
 * Builds the navigation drawer menus from one static registry of menu items keyed by resource id.
 * getMenuItems fills that registry once. It holds the fixed items, each with a label and an
 * optional module code, plus the allowed server-defined offer and support items, which get ids
 * counted up from DYNAMIC_ID_START. It also derives the id-to-module-code map. getMainMenu,
 * getMinimalMenu and getLoginMenu assemble item trees from the registry through the build helpers,
 * and getMainMenu then prunes its tree against the module codes in the server's menu.
 * filterMenuItems and hasMenuAccess read the module-code map, so getMenuItems must have run since
 * the last reset. openMenuItem looks up an item in the activity's current menu and opens a
 * GuidePostFragment listing that item's children.
 */
package cz.valsaro.selfcare.core;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.widget.Toast;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.primitives.Ints;

import cz.valsaro.core.api.selfcare.data.CustomerProfile;
import cz.valsaro.core.api.selfcare.data.MenuItem;
import cz.valsaro.core.api.selfcare.data.MenuItemDynamic;
import cz.valsaro.core.app.NavigationRequest;
import cz.valsaro.core.cache.MenuCacheEntry;
import cz.valsaro.core.core.AccountType;
import cz.valsaro.core.core.SelfCareSession;
import cz.valsaro.selfcare.R;
import cz.valsaro.selfcare.app.App;
import cz.valsaro.selfcare.app.DrawerBaseActivity;
import cz.valsaro.selfcare.app.fragments.GuidePostFragment;

import io.reactivex.Observable;
import io.reactivex.functions.Predicate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * All state lives in static fields shared by every caller. Only reset and getMenuItems synchronize
 * on the class; every other method reads the fields as they stand.
 */
public final class MenuManager {
    /**
     * Starting value for the ids handed to server-defined items. Each allowed item takes the
     * current value of nextDynamicId, which is then incremented.
     */
    public static int DYNAMIC_ID_START = 1_000;
    /**
     * Advances only while getMenuItems builds the registry. reset puts it back to
     * DYNAMIC_ID_START, so a rebuild hands out the same range again from the start.
     */
    public static int nextDynamicId = DYNAMIC_ID_START;

    /**
     * Every known item by id, including dynamic ones. It stays null until the first getMenuItems
     * call and again after reset.
     */
    private static SparseArray<MenuItem> menuItemsById;
    /**
     * Allowed dynamic offer items by their assigned id. It is null when the server sent no list or
     * an empty one, and an empty map when it sent items but none was allowed.
     */
    private static HashMap<Integer, MenuItem> offersMenuItemsById;
    /**
     * Allowed dynamic support items by id, with the same null-versus-empty rules as the offers
     * map.
     */
    private static HashMap<Integer, MenuItem> supportMenuItemsById;
    /**
     * Module code of each registry item, keyed by the item's own id. The value is null for items
     * created without a code.
     */
    private static Map<Integer, String> moduleCodesById;

    /**
     * Drops the registry and all derived maps so the next getMenuItems call rebuilds them with the
     * context and server config it is given. Until then, filterMenuItems and hasMenuAccess have no
     * module-code map to read.
     */
    public static synchronized void reset() {
        moduleCodesById = null;
        menuItemsById = null;
        offersMenuItemsById = null;
        supportMenuItemsById = null;

        // Restarting the counter means the rebuilt dynamic items get ids again from 1000, not from
        // where the previous build stopped.
        nextDynamicId = DYNAMIC_ID_START;
    }

    /**
     * Builds the registry only when it is null; later calls return the same instance and ignore
     * their context and serverConfig arguments. The synchronized modifier keeps two first calls
     * from building twice or handing out the same dynamic id twice.
     */
    public static synchronized SparseArray<MenuItem> getMenuItems(Context context, cz.valsaro.core.core.ServerConfig serverConfig) {
        if (menuItemsById == null) {

            menuItemsById = new SparseArray<>();

            // Items passed -1 as code carry no module code, so filterMenuItems keeps them as
            // leaves only through the always-visible id set in getMainMenu, through being dynamic,
            // or through having children.
            menuItemsById.put(R.id.menu_login, createMenuItem(context, R.id.menu_login, R.string.menu_login, -1));
            menuItemsById.put(R.id.menu_quick_overview, createMenuItem(context, R.id.menu_quick_overview, R.string.menu_quick_overview, -1));
            menuItemsById.put(R.id.menu_recharging, createMenuItem(context, R.id.menu_recharging, R.string.menu_recharging, -1));
            menuItemsById.put(R.id.menu_credit_top_up_card, createMenuItem(context, R.id.menu_credit_top_up_card, R.string.menu_credit_top_up_card, -1));

            menuItemsById.put(R.id.menu_app_info, createMenuItem(context, R.id.menu_app_info, R.string.menu_app_info, -1));
            menuItemsById.put(R.id.menu_logout, createMenuItem(context, R.id.menu_logout, R.string.menu_logout, -1));
            menuItemsById.put(R.id.menu_how_to_password_recovery, createMenuItem(context, R.id.menu_how_to_password_recovery, R.string.menu_how_to_password_recovery, -1));
            menuItemsById.put(R.id.menu_app_setting, createMenuItem(context, R.id.menu_app_setting, R.string.menu_app_setting, -1));

            menuItemsById.put(R.id.menu_offers_and_competitions, createMenuItem(context, R.id.menu_offers_and_competitions, R.string.menu_offers_and_competitions, -1));
            menuItemsById.put(R.id.menu_coffee_for_free, createMenuItem(context, R.id.menu_coffee_for_free, R.string.menu_coffee_for_free, -1));
            menuItemsById.put(R.id.menu_cinema_tickets, createMenuItem(context, R.id.menu_cinema_tickets, R.string.menu_cinema_tickets, -1));
            menuItemsById.put(R.id.menu_discount_on_books, createMenuItem(context, R.id.menu_discount_on_books, R.string.menu_discount_on_books, -1));
            menuItemsById.put(R.id.menu_other_benefits, createMenuItem(context, R.id.menu_other_benefits, R.string.menu_other_benefits, -1));

            menuItemsById.put(R.id.menu_store_locator, createMenuItem(context, R.id.menu_store_locator, R.string.menu_store_locator, -1));
            menuItemsById.put(R.id.menu_coverage_map, createMenuItem(context, R.id.menu_coverage_map, R.string.menu_coverage_map, -1));


            menuItemsById.put(R.id.menu_invoice, createMenuItem(context, R.id.menu_invoice, R.string.menu_invoice, -1));
            menuItemsById.put(R.id.menu_invoice_prepaid, createMenuItem(context, R.id.menu_invoice_prepaid, R.string.menu_invoice_prepaid, -1));
            menuItemsById.put(R.id.menu_invoice_administration_root, createMenuItem(context, R.id.menu_invoice_administration_root, R.string.menu_invoice_administration_root, -1));
            menuItemsById.put(R.id.menu_invoice_other_root, createMenuItem(context, R.id.menu_invoice_other_root, R.string.menu_invoice_other_root, -1));


            menuItemsById.put(R.id.menu_services, createMenuItem(context, R.id.menu_services, R.string.menu_services, -1));
            menuItemsById.put(R.id.menu_other_services_root, createMenuItem(context, R.id.menu_other_services_root, R.string.menu_other_services_root, -1));
            menuItemsById.put(R.id.menu_credit_top_up_root, createMenuItem(context, R.id.menu_credit_top_up_root, R.string.menu_credit_top_up_root, -1));

            menuItemsById.put(R.id.menu_personal_info, createMenuItem(context, R.id.menu_personal_info, R.string.menu_personal_info, -1));
            menuItemsById.put(R.id.menu_personal_info_root, createMenuItem(context, R.id.menu_personal_info_root, R.string.menu_personal_info_root, -1));
            menuItemsById.put(R.id.menu_my_account_root, createMenuItem(context, R.id.menu_my_account_root, R.string.menu_my_account_root, -1));
            menuItemsById.put(R.id.menu_map_root, createMenuItem(context, R.id.menu_map_root, R.string.menu_map_root, -1));

            menuItemsById.put(R.id.menu_app_setting, createMenuItem(context, R.id.menu_app_setting, R.string.menu_app_setting, -1));
            menuItemsById.put(R.id.menu_support, createMenuItem(context, R.id.menu_support, R.string.menu_support, -1));
            menuItemsById.put(R.id.menu_login_root, createMenuItem(context, R.id.menu_login_root, R.string.menu_login_root, -1));


            // From here on, items carry a module code read from a string resource. As leaves of
            // the main menu they survive only when the server menu contains that same code.
            menuItemsById.put(R.id.menu_call_viewer, createMenuItem(context, R.id.menu_call_viewer, R.string.menu_call_viewer, R.string.menu_code_call_viewer));
            menuItemsById.put(R.id.menu_personal_information, createMenuItem(context, R.id.menu_personal_information, R.string.menu_personal_information, R.string.menu_code_personal_information));
            menuItemsById.put(R.id.menu_master_contact_disagree, createMenuItem(context, R.id.menu_master_contact_disagree, R.string.menu_master_contact_disagree, R.string.menu_code_master_contact_disagree));
            menuItemsById.put(R.id.menu_notification_profile, createMenuItem(context, R.id.menu_notification_profile, R.string.menu_notification_profile, R.string.menu_code_notification_profile));
            menuItemsById.put(R.id.menu_invoice_overview, createMenuItem(context, R.id.menu_invoice_overview, R.string.menu_invoice_overview, R.string.menu_code_invoice_overview));
            menuItemsById.put(R.id.menu_direct_debit, createMenuItem(context, R.id.menu_direct_debit, R.string.menu_direct_debit, R.string.menu_code_direct_debit));
            menuItemsById.put(R.id.menu_recharging_list, createMenuItem(context, R.id.menu_recharging_list, R.string.menu_recharging_list, R.string.menu_code_recharging_list));
            menuItemsById.put(R.id.menu_my_tariff, createMenuItem(context, R.id.menu_my_tariff, R.string.menu_my_tariff, R.string.menu_code_my_tariff));
            // These two ids share one label but get different module codes, so the server's codes
            // decide which of them, if any, appears.
            menuItemsById.put(R.id.menu_magenta_1_member, createMenuItem(context, R.id.menu_magenta_1_member, R.string.menu_magenta_1, R.string.menu_code_magenta_1_member));
            menuItemsById.put(R.id.menu_magenta_1_group, createMenuItem(context, R.id.menu_magenta_1_group, R.string.menu_magenta_1, R.string.menu_code_magenta_1_group));
            menuItemsById.put(R.id.menu_oo_voice_and_sms, createMenuItem(context, R.id.menu_oo_voice_and_sms, R.string.menu_oo_voice_and_sms, R.string.menu_code_oo_voice_and_sms));
            menuItemsById.put(R.id.menu_voice_and_sms_mortal, createMenuItem(context, R.id.menu_voice_and_sms_mortal, R.string.menu_oo_voice_and_sms, R.string.menu_code_voice_and_sms_mortal));
            menuItemsById.put(R.id.menu_oo_service_settings, createMenuItem(context, R.id.menu_oo_service_settings, R.string.menu_oo_service_settings, R.string.menu_code_oo_service_settings));
            menuItemsById.put(R.id.menu_oo_service_settings_mortal, createMenuItem(context, R.id.menu_oo_service_settings_mortal, R.string.menu_oo_service_settings, R.string.menu_code_oo_service_settings_mortal));
            menuItemsById.put(R.id.menu_oo_special_offers, createMenuItem(context, R.id.menu_oo_special_offers, R.string.menu_oo_special_offers, R.string.menu_code_oo_special_offers));
            menuItemsById.put(R.id.menu_order_history, createMenuItem(context, R.id.menu_order_history, R.string.menu_order_history, R.string.menu_code_order_history));
            menuItemsById.put(R.id.menu_tariff_change, createMenuItem(context, R.id.menu_tariff_change, R.string.menu_tariff_change, R.string.menu_code_tariff_change));
            menuItemsById.put(R.id.menu_internet_bundles, createMenuItem(context, R.id.menu_internet_bundles, R.string.menu_internet_bundles, R.string.menu_code_internet_bundles));
            menuItemsById.put(R.id.menu_internet, createMenuItem(context, R.id.menu_internet, R.string.menu_internet, R.string.menu_code_internet));
            menuItemsById.put(R.id.menu_internet_shared_services, createMenuItem(context, R.id.menu_internet_shared_services, R.string.menu_internet_shared_services, R.string.menu_code_internet_shared_services));
            menuItemsById.put(R.id.menu_roaming, createMenuItem(context, R.id.menu_roaming, R.string.menu_roaming, R.string.menu_code_roaming));
            menuItemsById.put(R.id.menu_payment_services, createMenuItem(context, R.id.menu_payment_services, R.string.menu_payment_services, R.string.menu_code_payment_services));
            menuItemsById.put(R.id.menu_payment_services_mortal, createMenuItem(context, R.id.menu_payment_services_mortal, R.string.menu_payment_services, R.string.menu_code_payment_services_mortal));
            menuItemsById.put(R.id.menu_insurance, createMenuItem(context, R.id.menu_insurance, R.string.menu_insurance, R.string.menu_code_insurance));
            menuItemsById.put(R.id.menu_email_to_sms, createMenuItem(context, R.id.menu_email_to_sms, R.string.menu_email_to_sms, R.string.menu_code_email_to_sms));
            menuItemsById.put(R.id.menu_mms_service, createMenuItem(context, R.id.menu_mms_service, R.string.menu_mms_service, R.string.menu_code_mms_service));
            menuItemsById.put(R.id.menu_missed_calls_register, createMenuItem(context, R.id.menu_missed_calls_register, R.string.menu_missed_calls_register, R.string.menu_code_missed_calls_register));
            menuItemsById.put(R.id.menu_sponsor_mobile, createMenuItem(context, R.id.menu_sponsor_mobile, R.string.menu_sponsor_mobile, R.string.menu_code_sponsor_mobile));
            menuItemsById.put(R.id.menu_additional_promo_activation, createMenuItem(context, R.id.menu_additional_promo_activation, R.string.menu_additional_promo_activation, R.string.menu_code_additional_promo_activation));
            menuItemsById.put(R.id.menu_contact_info, createMenuItem(context, R.id.menu_contact_info, R.string.menu_contact_info, R.string.menu_code_contact_info));
            menuItemsById.put(R.id.menu_account_setting, createMenuItem(context, R.id.menu_account_setting, R.string.menu_account_setting, R.string.menu_code_account_setting));
            menuItemsById.put(R.id.menu_aa_settings, createMenuItem(context, R.id.menu_aa_settings, R.string.menu_aa_settings, R.string.menu_code_aa_settings));
            menuItemsById.put(R.id.menu_users_management, createMenuItem(context, R.id.menu_users_management, R.string.menu_users_management, R.string.menu_users_management));
            menuItemsById.put(R.id.menu_important_customer_contract, createMenuItem(context, R.id.menu_important_customer_contract, R.string.menu_important_customer_contract, R.string.menu_code_important_customer_contract));
            menuItemsById.put(R.id.menu_invoice_administration, createMenuItem(context, R.id.menu_invoice_administration, R.string.menu_invoice_administration, R.string.menu_code_invoice_administration));
            menuItemsById.put(R.id.menu_insurance_ng, createMenuItem(context, R.id.menu_insurance_ng, R.string.menu_insurance_ng, R.string.menu_code_insurance_ng));
            menuItemsById.put(R.id.menu_hw_instalment_plans, createMenuItem(context, R.id.menu_hw_instalment_plans, R.string.menu_hw_instalment_plans, R.string.menu_code_hw_instalment_plans));
            menuItemsById.put(R.id.menu_early_hardware_upgrade, createMenuItem(context, R.id.menu_early_hardware_upgrade, R.string.menu_early_hardware_upgrade, R.string.menu_code_early_hardware_upgrade));
            menuItemsById.put(R.id.menu_iptv, createMenuItem(context, R.id.menu_iptv, R.string.menu_iptv, R.string.menu_code_iptv));
            menuItemsById.put(R.id.menu_skolak, createMenuItem(context, R.id.menu_skolak, R.string.menu_skolak, R.string.menu_code_skolak));
            menuItemsById.put(R.id.menu_toy_for_recharge, createMenuItem(context, R.id.menu_toy_for_recharge, R.string.menu_toy_for_recharge, R.string.menu_code_toy_for_recharge));
            menuItemsById.put(R.id.menu_oo_recharge_win, createMenuItem(context, R.id.menu_oo_recharge_win, R.string.menu_oo_recharge_win, R.string.menu_code_oo_recharge_win));
            menuItemsById.put(R.id.menu_sat_tv_ng, createMenuItem(context, R.id.menu_sat_tv_ng, R.string.menu_sat_tv_ng, R.string.menu_code_sat_tv_ng));

            // No module code, so in the main menu this leaf stays only because getMainMenu lists
            // its id as always visible.
            menuItemsById.put(R.id.debug_menu, createMenuItem(context, R.id.debug_menu, R.string.debug_menu, -1));

            menuItemsById.put(R.id.menu_unlimited_christmas_data, createMenuItem(context, R.id.menu_unlimited_christmas_data, R.string.menu_christmas_present, R.string.menu_code_fluffy_christmas));
            menuItemsById.put(R.id.menu_toy_for_recharge_christmas, createMenuItem(context, R.id.menu_toy_for_recharge, R.string.menu_fluffy_christmas, R.string.menu_code_toy_for_recharge));
            menuItemsById.put(R.id.menu_device_settings, createMenuItem(context, R.id.menu_device_settings, R.string.menu_device_settings, R.string.menu_code_device_settings));
            menuItemsById.put(R.id.menu_administration_rights_overview, createMenuItem(context, R.id.menu_administration_rights_overview, R.string.menu_administration_rights_overview, R.string.menu_code_administration_rights_overview));
            menuItemsById.put(R.id.menu_payment_services_limit, createMenuItem(context, R.id.menu_payment_services_limit, R.string.menu_payment_services_limit, R.string.menu_code_payment_services_limit));
            menuItemsById.put(R.id.menu_m_payment_subscriptions, createMenuItem(context, R.id.menu_m_payment_subscriptions, R.string.menu_m_payment_subscriptions, R.string.menu_code_m_payment_subscriptions));
            menuItemsById.put(R.id.menu_m_payment_overview, createMenuItem(context, R.id.menu_m_payment_overview, R.string.menu_m_payment_overview, R.string.menu_code_m_payment_overview));

            // Server-defined entries for the offers section. They are also MenuItem instances,
            // which is why they can sit in the same registry.
            List<MenuItemDynamic> offers = serverConfig.getGenericMenuOffersAndCompetitions();

            // A null or empty list leaves offersMenuItemsById null, and getOffersMenuIds then
            // returns only the five fixed offer ids.
            if (offers != null && offers.size() > 0) {

                // keep only allowed dynamic items and give each one a fresh id
                offers = Observable.fromIterable(offers)
                        .filter((Predicate<MenuItemDynamic>) MenuItemDynamic::isAllowed)
                        .doOnNext(menuItemDynamic -> menuItemDynamic.init(nextDynamicId++))
                        .toList()
                        .blockingGet();

                // Each item goes into the main registry, so resolveMenuItem can find it by id, and
                // into the offers map, whose sorted keys become the dynamic part of the offers
                // group. Example: with the counter at 1000, two allowed offers get ids 1000 and
                // 1001.
                offersMenuItemsById = new HashMap<>();
                for (MenuItem mi : offers) {
                    menuItemsById.put(mi.getId(), mi);
                    offersMenuItemsById.put(mi.getId(), mi);
                }
            }

            // Processed after the offers, so support ids continue from the counter. Following the
            // example above, the first allowed support item gets id 1002.
            List<MenuItemDynamic> support = serverConfig.getGenericMenuSupport();

            if (support != null && support.size() > 0) {
                // Same filtering and id assignment as for offers: disallowed items are dropped
                // before they take an id, so the ids stay consecutive.
                support = Observable.fromIterable(support)
                        .filter((Predicate<MenuItemDynamic>) MenuItemDynamic::isAllowed)
                        .doOnNext(menuItemDynamic -> menuItemDynamic.init(nextDynamicId++))
                        .toList()
                        .blockingGet();

                // Filled like the offers map; getSupportMenuIds sorts its keys to append the
                // dynamic support entries after the fixed ones.
                supportMenuItemsById = new HashMap<>();
                for (MenuItem mi : support) {
                    menuItemsById.put(mi.getId(), mi);
                    supportMenuItemsById.put(mi.getId(), mi);
                }
            }
            // Built last so the module-code map also covers the dynamic items added just above.
            moduleCodesById = buildModuleCodeMap(menuItemsById);
        }
        return menuItemsById;
    }


    /**
     * Gathers the module code of every node in the tree, groups and leaves alike, into one set
     * used for membership tests. Null codes from items without one can end up in the set too.
     */
    private static Set<String> collectModuleCodes(List<MenuItem> mainMenu) {
        Set<String> moduleCodes = new HashSet<>();
        collectModuleCodesInto(mainMenu, moduleCodes);
        return moduleCodes;
    }

    /**
     * Depth-first walk that adds each item's code before descending into its children, all into
     * the one shared set.
     */
    private static void collectModuleCodesInto(List<MenuItem> items, Set<String> moduleCodes) {
        for (MenuItem menuItem : items) {

            moduleCodes.add(menuItem.getModuleCode());

            if (menuItem.hasSubItems()) {
                collectModuleCodesInto(menuItem.getMenuItem(), moduleCodes);
            }
        }
    }

    /**
     * Walks the SparseArray by index with keyAt. The map is keyed by each item's own getId(), not
     * by the array key it was stored under.
     */
    private static Map<Integer, String> buildModuleCodeMap(SparseArray<MenuItem> menuItemsById) {
        Map<Integer, String> result = new HashMap<>();
        for (int i = 0; i < menuItemsById.size(); i++) {
            MenuItem menuItem = menuItemsById.get(menuItemsById.keyAt(i));
            result.put(menuItem.getId(), menuItem.getModuleCode());
        }
        return result;
    }


    // removes leaves that are neither allowed by module code, always-visible id nor dynamic,
    // and groups that end up empty
    private static void filterMenuItems(Set<String> menuItemCodes, Set<Integer> menuItemIds, List<MenuItem> menuItems) {
        // An explicit iterator is used because items are removed while walking; removing through
        // the list itself inside a for-each loop would throw ConcurrentModificationException.
        Iterator<MenuItem> iterator = menuItems.iterator();
        while (iterator.hasNext()) {
            MenuItem menuItem = iterator.next();

            // Leaves are judged on their own; a group is judged only by what remains of its
            // children.
            if (!menuItem.hasSubItems()) {

                // A leaf stays when any one of three tests passes: the server sent its module
                // code, its id is in the always-visible set, or it is dynamic. An item without a
                // code looks up null here, so only the other two tests can keep it.
                if (!menuItemCodes.contains(moduleCodesById.get(menuItem.getId()))
                        && !menuItemIds.contains(menuItem.getId())
                        && !menuItem.isDynamic()) {
                    iterator.remove();
                }

            } else {

                // The recursion runs before the emptiness check, so a group whose children were
                // all removed is removed in the same pass, and this repeats upward. A group's own
                // module code is never tested. Example: if the server sent only the code for
                // menu_roaming, the other services leaves and the then-empty other-services
                // subgroup go, and menu_services keeps just roaming.
                filterMenuItems(menuItemCodes, menuItemIds, menuItem.getMenuItem());
                if (menuItem.getMenuItem().isEmpty()) {
                    iterator.remove();
                }
            }
        }
    }


    /**
     * Answers from the menu cached in the session, not from a menu built by this class. The
     * session must be non-null, or checkNotNull throws.
     */
    public static boolean hasMenuAccess(SelfCareSession session, int... menuIds) {
        Preconditions.checkNotNull(session);
        MenuCacheEntry menuCacheEntry = session.getCacheEntry(MenuCacheEntry.class);

        // No cached menu means no access, without looking at the ids.
        if (menuCacheEntry == null) {
            return false;
        }

        // Codes of every node in the cached server tree, collected the same way getMainMenu does
        // it.
        Set<String> moduleCodes = collectModuleCodes(menuCacheEntry.getServiceData());
        for (int i = 0; i <= 0; i++) {

            int menuId = menuIds[0];

            // The id must have a registered module code. Ids created with -1, such as menu_login,
            // map to null and make checkNotNull throw NullPointerException with this message.
            String moduleCode = moduleCodesById.get(menuId);
            Preconditions.checkNotNull(moduleCode, "no module code found for menuId: " + menuId);

            if (moduleCodes.contains(moduleCode)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Resolves the label, and the code unless it is the -1 sentinel, through the context's string
     * resources; the last argument to MenuItem.create is always null here.
     */
    private static MenuItem createMenuItem(Context context, int id, int label, int code) {
        return MenuItem.create(id,
                context.getString(label),
                code == -1 ? null : context.getString(code), null);
    }


    /**
     * Shorthand for a non-guidepost group. The int arguments are boxed to Integer, which
     * resolveMenuItem looks up, and already built groups can be passed as MenuItem arguments to
     * nest them.
     */
    private static MenuItem buildMenuItem(SparseArray<MenuItem> menuItems, Object... idOrMenuItem) {
        return buildMenuItemGroup(menuItems, false, idOrMenuItem);
    }


    /**
     * Arguments are read positionally: the first becomes the parent and the rest its children, in
     * the given order. Each argument may be an id or an already built item.
     */
    private static MenuItem buildMenuItemGroup(SparseArray<MenuItem> menuItemsById, Boolean guidePost, Object... idOrMenuItem) {

        Preconditions.checkNotNull(menuItemsById);

        // An empty argument list has no parent to return, so it is rejected.
        if (idOrMenuItem.length == 0) {
            throw new IllegalArgumentException("idOrMenuItem empty");
        }

        // A single argument returns that item itself, not a wrapper. For an id this is the shared
        // registry instance, and the guidePost flag plays no part.
        if (idOrMenuItem.length == 1) {
            return resolveMenuItem(menuItemsById, idOrMenuItem[0]);
        }

        // First pass assigns the parent; every later element is resolved and appended to the
        // children in argument order.
        MenuItem firstItem = null;
        List<MenuItem> subItems = new ArrayList<>();
        for (int i = 0; i < idOrMenuItem.length; i++) {
            MenuItem menuItem = resolveMenuItem(menuItemsById, idOrMenuItem[i]);
            if (i == 0) {

                firstItem = menuItem;
            } else {

                subItems.add(menuItem);
            }
        }

        if (guidePost && subItems.isEmpty()) {
            throw new IllegalArgumentException("guidepost item must have at least one sub item");
        }

        // noinspection ConstantConditions
        return MenuItem.create(firstItem, subItems, guidePost);
    }


    /**
     * Array-based twin of buildMenuItemGroup for id lists built at run time, such as the offers
     * and support lists. The result is never a guidepost. Example: five fixed offer ids plus
     * dynamic ids 1000 and 1001 give menu_offers_and_competitions with six children.
     */
    private static MenuItem buildMenuItemFromIds(SparseArray<MenuItem> menuItemsById, Integer[] idOrMenuItem) {

        Preconditions.checkNotNull(menuItemsById);

        if (idOrMenuItem.length == 0) {
            throw new IllegalArgumentException("idOrMenuItem empty");
        }

        if (idOrMenuItem.length == 1) {
            return resolveMenuItem(menuItemsById, idOrMenuItem[0]);
        }

        // Held fixed at false, which is why groups built here are plain groups.
        Boolean guidePost = false;

        MenuItem firstItem = null;
        List<MenuItem> subItems = new ArrayList<>();
        for (int i = 0; i < idOrMenuItem.length; i++) {
            MenuItem menuItem = resolveMenuItem(menuItemsById, idOrMenuItem[i]);
            if (i == 0) {

                firstItem = menuItem;
            } else {

                subItems.add(menuItem);
            }
        }

        if (guidePost && subItems.isEmpty()) {
            throw new IllegalArgumentException("guidepost item must have at least one sub item");
        }

        // noinspection ConstantConditions
        return MenuItem.create(firstItem, subItems, guidePost);
    }


    /**
     * Builds a fresh tree on every call from the shared registry, choosing between the LEGACY
     * layout and the other layout, then prunes it against the codes in serverMenu. The segment
     * only decides the prepaid variants inside either layout.
     */
    public static List<MenuItem> getMainMenu(Context context, List<MenuItem> serverMenu, CustomerProfile.Segment segmentId, AccountType accountType, cz.valsaro.core.core.ServerConfig serverConfig) {

        SparseArray<MenuItem> menuItemsById = getMenuItems(context, serverConfig);
        List<MenuItem> mainMenu;

        // Prepaid changes two things: the account group's parent id and whether the recharge group
        // contains menu_recharging.
        boolean prepaid = DashboardHelper.isPrepaidSegment(segmentId);

        // The LEGACY layout has flatter services and personal-info groups and a smaller set of
        // account entries than the other branch.
        if (accountType == AccountType.LEGACY) {

            mainMenu = new ArrayList<>();
            mainMenu.add(buildMenuItem(menuItemsById, R.id.menu_quick_overview));

            mainMenu.add(buildMenuItem(menuItemsById, R.id.menu_toy_for_recharge_christmas));
            // This entry is added only while the analytics flag is on; otherwise it is absent
            // before filtering even starts.
            if (App.sAnalyticsEnabled) {
                mainMenu.add(buildMenuItem(menuItemsById, R.id.menu_unlimited_christmas_data));
            }

            List<Integer> offerIds = getOffersMenuIds();
            // The first id of the list, menu_offers_and_competitions, becomes the group parent and
            // the rest, dynamic ids included, become its children.
            MenuItem offersMenu = buildMenuItemFromIds(menuItemsById, offerIds.toArray(new Integer[offerIds.size()]));
            mainMenu.add(offersMenu);

            // Nested groups are built first and passed in as MenuItem arguments, so the account
            // group holds both leaves and subgroups.
            MenuItem accountMenu = buildMenuItem(menuItemsById,
                    prepaid ? R.id.menu_invoice_prepaid : R.id.menu_invoice,
                    R.id.menu_invoice_overview,
                    R.id.menu_call_viewer,
                    buildMenuItem(menuItemsById, R.id.menu_invoice_administration_root,
                            R.id.menu_direct_debit),
                    buildMenuItem(menuItemsById, R.id.menu_invoice_other_root,
                            R.id.menu_recharging_list,
                            R.id.menu_insurance,
                            R.id.menu_hw_instalment_plans));
            mainMenu.add(accountMenu);


            MenuItem services = buildMenuItem(menuItemsById,
                    R.id.menu_services,
                    R.id.menu_internet_bundles,
                    R.id.menu_roaming,
                    R.id.menu_iptv,
                    buildMenuItem(menuItemsById, R.id.menu_other_services_root,
                            R.id.menu_internet_shared_services,
                            R.id.menu_email_to_sms,
                            R.id.menu_mms_service,
                            R.id.menu_missed_calls_register,
                            R.id.menu_sponsor_mobile,
                            R.id.menu_skolak,
                            R.id.menu_additional_promo_activation,
                            R.id.menu_early_hardware_upgrade,
                            R.id.menu_tariff_change
                    ));
            mainMenu.add(services);


            // Both variants are guideposts whose parent is menu_credit_top_up_root; the prepaid
            // one offers only the card top-up.
            if (prepaid) {

                // Always visible, since menu_credit_top_up_card is in the always-visible set. That
                // child keeps the group alive through filtering.
                MenuItem recharging = buildMenuItemGroup(menuItemsById, true,
                        R.id.menu_credit_top_up_root,
                        R.id.menu_credit_top_up_card);
                mainMenu.add(recharging);
            } else {

                MenuItem recharging = buildMenuItemGroup(menuItemsById, true,
                        R.id.menu_credit_top_up_root,
                        R.id.menu_recharging,
                        R.id.menu_credit_top_up_card
                );
                mainMenu.add(recharging);
            }

            MenuItem personalInfo = buildMenuItem(menuItemsById,
                    R.id.menu_personal_info,
                    R.id.menu_personal_information,
                    R.id.menu_account_setting,
                    R.id.menu_aa_settings,
                    R.id.menu_users_management
            );
            mainMenu.add(personalInfo);

            mainMenu.add(buildMenuItem(menuItemsById,
                    R.id.menu_map_root,
                    R.id.menu_store_locator,
                    R.id.menu_coverage_map));

            mainMenu.add(buildMenuItem(menuItemsById, R.id.menu_app_setting));

            // Parent menu_support with menu_app_info and any dynamic support entries as children.
            List<Integer> supportIds = getSupportMenuIds();
            MenuItem supportMenu = buildMenuItemFromIds(menuItemsById, supportIds.toArray(new Integer[supportIds.size()]));
            mainMenu.add(supportMenu);
        } else {
            // Same overall order as the LEGACY branch: overview, offers, account, services,
            // recharge, personal info, maps, settings, support.
            mainMenu = new ArrayList<>();
            mainMenu.add(buildMenuItem(menuItemsById, R.id.menu_quick_overview));

            mainMenu.add(buildMenuItem(menuItemsById, R.id.menu_toy_for_recharge_christmas));
            if (App.sAnalyticsEnabled) {
                mainMenu.add(buildMenuItem(menuItemsById, R.id.menu_unlimited_christmas_data));
            }

            List<Integer> offers = getOffersMenuIds();
            MenuItem offersMenu = buildMenuItemFromIds(menuItemsById, offers.toArray(new Integer[offers.size()]));
            mainMenu.add(offersMenu);

            // Here the invoice-administration subgroup also lists menu_invoice_administration, and
            // the other-invoice subgroup holds the payment-service entries.
            MenuItem accountMenu = buildMenuItem(menuItemsById,
                    prepaid ? R.id.menu_invoice_prepaid : R.id.menu_invoice,
                    R.id.menu_invoice_overview,
                    R.id.menu_call_viewer,
                    buildMenuItem(menuItemsById, R.id.menu_invoice_administration_root,
                            R.id.menu_invoice_administration,
                            R.id.menu_direct_debit),
                    buildMenuItem(menuItemsById, R.id.menu_invoice_other_root,
                            R.id.menu_insurance_ng,
                            R.id.menu_hw_instalment_plans,
                            R.id.menu_payment_services,
                            R.id.menu_payment_services_mortal,
                            R.id.menu_payment_services_limit,
                            R.id.menu_m_payment_subscriptions,
                            R.id.menu_m_payment_overview));

            mainMenu.add(accountMenu);

            MenuItem services = buildMenuItem(menuItemsById,
                    R.id.menu_services,
                    R.id.menu_my_tariff,
                    R.id.menu_sat_tv_ng,
                    R.id.menu_magenta_1_member,
                    R.id.menu_magenta_1_group,
                    R.id.menu_internet,
                    R.id.menu_roaming,
                    R.id.menu_oo_voice_and_sms,
                    R.id.menu_voice_and_sms_mortal,
                    R.id.menu_iptv,
                    buildMenuItem(menuItemsById, R.id.menu_other_services_root,
                            R.id.menu_toy_for_recharge,
                            R.id.menu_oo_service_settings,
                            R.id.menu_oo_service_settings_mortal,
                            R.id.menu_skolak,
                            R.id.menu_oo_special_offers,
                            R.id.menu_device_settings,
                            R.id.menu_order_history));

            mainMenu.add(services);

            if (prepaid) {

                MenuItem recharging = buildMenuItemGroup(menuItemsById, true,
                        R.id.menu_credit_top_up_root,
                        R.id.menu_credit_top_up_card);
                mainMenu.add(recharging);
            } else {

                MenuItem recharging = buildMenuItemGroup(menuItemsById, true,
                        R.id.menu_credit_top_up_root,
                        R.id.menu_recharging,
                        R.id.menu_credit_top_up_card
                );
                mainMenu.add(recharging);
            }

            // Personal info is split into two nested subgroups; each one disappears on its own if
            // none of its leaves survives filtering.
            MenuItem personalInfo = buildMenuItem(menuItemsById,
                    R.id.menu_personal_info,
                    buildMenuItem(menuItemsById, R.id.menu_personal_info_root,
                            R.id.menu_contact_info,
                            R.id.menu_important_customer_contract,
                            R.id.menu_personal_information,
                            R.id.menu_master_contact_disagree,
                            R.id.menu_notification_profile,
                            R.id.menu_administration_rights_overview),
                    buildMenuItem(menuItemsById, R.id.menu_my_account_root,
                            R.id.menu_account_setting,
                            R.id.menu_aa_settings,
                            R.id.menu_users_management));
            mainMenu.add(personalInfo);


            mainMenu.add(buildMenuItem(menuItemsById,
                    R.id.menu_map_root,
                    R.id.menu_store_locator,
                    R.id.menu_coverage_map));

            mainMenu.add(buildMenuItem(menuItemsById, R.id.menu_app_setting));

            List<Integer> supportMenuIds = getSupportMenuIds();
            MenuItem support = buildMenuItemFromIds(menuItemsById, supportMenuIds.toArray(new Integer[supportMenuIds.size()]));
            mainMenu.add(support);
        }

        // Codes of every node the server returned, groups included, which decide which coded
        // leaves stay.
        Set<String> moduleCodes = collectModuleCodes(serverMenu);


        // items shown regardless of the module codes sent by the server
        Set<Integer> menuIds = new HashSet<>();
        menuIds.add(R.id.menu_quick_overview);
        menuIds.add(R.id.menu_offers_and_competitions);
        menuIds.add(R.id.menu_coffee_for_free);
        menuIds.add(R.id.menu_cinema_tickets);
        menuIds.add(R.id.menu_discount_on_books);
        menuIds.add(R.id.menu_other_benefits);
        menuIds.add(R.id.menu_recharging);
        menuIds.add(R.id.menu_credit_top_up_card);
        menuIds.add(R.id.menu_store_locator);
        menuIds.add(R.id.menu_coverage_map);
        menuIds.add(R.id.menu_app_setting);
        menuIds.add(R.id.menu_app_info);
        menuIds.add(R.id.menu_logout);
        menuIds.add(R.id.menu_login);
        menuIds.add(R.id.menu_how_to_password_recovery);
        menuIds.add(R.id.menu_credit_top_up_root);
        menuIds.add(R.id.menu_users_management);

        menuIds.add(R.id.debug_menu);

        // Prunes mainMenu in place and returns the same list. Example: for a prepaid account the
        // recharge guidepost keeps menu_credit_top_up_card through the always-visible set, so the
        // group survives even if the server sent no codes at all.
        filterMenuItems(moduleCodes, menuIds, mainMenu);
        return mainMenu;
    }

    /**
     * The order here is the child order of the offers group: the five fixed entries first, then
     * the dynamic ids. The first element must stay menu_offers_and_competitions, because
     * buildMenuItemFromIds makes it the parent.
     */
    private static List<Integer> getOffersMenuIds() {
        List<Integer> offers = new ArrayList<>();
        offers.add(R.id.menu_offers_and_competitions);
        offers.add(R.id.menu_coffee_for_free);
        offers.add(R.id.menu_cinema_tickets);
        offers.add(R.id.menu_discount_on_books);
        offers.add(R.id.menu_other_benefits);

        // HashMap key order is unspecified, so the keys are sorted. Because ids were assigned in
        // server-list order, ascending ids reproduce that order; keys 1001 and 1000 come out as
        // 1000, 1001.
        if (offersMenuItemsById != null) {
            List<Integer> offersDynamic = Observable
                    .fromIterable(offersMenuItemsById.keySet())
                    .toSortedList()
                    .blockingGet();

            offers.addAll(offersDynamic);
        }
        return offers;
    }

    /**
     * The first element, menu_support, becomes the parent and menu_app_info its first child;
     * sorted dynamic support ids follow, just as in getOffersMenuIds.
     */
    private static List<Integer> getSupportMenuIds() {
        List<Integer> support = new ArrayList<>();
        support.add(R.id.menu_support);
        support.add(R.id.menu_app_info);

        if (supportMenuItemsById != null) {
            List<Integer> supportDynamic = Observable
                    .fromIterable(supportMenuItemsById.keySet())
                    .toSortedList()
                    .blockingGet();

            support.addAll(supportDynamic);
        }

        return support;
    }


    /**
     * A short menu of overview, settings and support. It is not filtered, so every entry, dynamic
     * support items included, is shown.
     */
    public static List<MenuItem> getMinimalMenu(Context context, cz.valsaro.core.core.ServerConfig serverConfig) {
        SparseArray<MenuItem> menuItemsById = getMenuItems(context, serverConfig);

        List<MenuItem> minimalMenu = new ArrayList<>();

        minimalMenu.add(buildMenuItem(menuItemsById, R.id.menu_quick_overview));
        minimalMenu.add(buildMenuItem(menuItemsById, R.id.menu_app_setting));

        List<Integer> supportMenuIds = getSupportMenuIds();
        MenuItem support = buildMenuItemFromIds(menuItemsById, supportMenuIds.toArray(new Integer[supportMenuIds.size()]));
        minimalMenu.add(support);
        return minimalMenu;
    }


    /**
     * Menu for signed-out use: a login group with password recovery, maps, settings and support.
     * It is not filtered against module codes.
     */
    public static List<MenuItem> getLoginMenu(Context context, cz.valsaro.core.core.ServerConfig serverConfig) {
        SparseArray<MenuItem> menuItemsById = getMenuItems(context, serverConfig);

        List<MenuItem> loginMenu = new ArrayList<>();

        MenuItem loginMenuItem = buildMenuItem(menuItemsById,
                R.id.menu_login_root,
                R.id.menu_login,
                R.id.menu_how_to_password_recovery);
        loginMenu.add(loginMenuItem);

        loginMenu.add(buildMenuItem(menuItemsById,
                R.id.menu_map_root,
                R.id.menu_store_locator,
                R.id.menu_coverage_map));

        loginMenu.add(buildMenuItem(menuItemsById, R.id.menu_app_setting));

        List<Integer> supportMenuIds = getSupportMenuIds();
        MenuItem support = buildMenuItemFromIds(menuItemsById, supportMenuIds.toArray(new Integer[supportMenuIds.size()]));
        loginMenu.add(support);
        return loginMenu;
    }

    /**
     * Turns one build argument into an item. A MenuItem is returned as is and an Integer is looked
     * up in the registry. A null argument makes checkNotNull throw, and an unknown id or any other
     * type throws IllegalArgumentException.
     */
    private static MenuItem resolveMenuItem(SparseArray<MenuItem> menuItemsById, Object item) {

        Preconditions.checkNotNull(item);

        if (item instanceof MenuItem) {

            return ((MenuItem) item);
        } else if (item instanceof Integer) {

            // The Integer is unboxed for SparseArray.get, which returns null for an unregistered
            // id, so the next check is what reports it.
            MenuItem menuItem = menuItemsById.get((Integer) item);

            if (menuItem == null) {

                throw new IllegalArgumentException("menu item with id:" + String.valueOf(item) + " not found");
            }
            return menuItem;
        } else {

            throw new IllegalArgumentException("item must be instance of MenuItem or Integer");
        }
    }

    /**
     * Opens the item without a status line; -1 is the sentinel openMenuItemWithStatus reads as no
     * status text.
     */
    public static void openMenuItem(DrawerBaseActivity navigationActivity, int menuItemId) {
        openMenuItemWithStatus(navigationActivity, menuItemId, -1);
    }

    /**
     * Searches the menu currently held by the activity, not the registry, so an item pruned by
     * filtering is reported with a short toast and nothing is opened.
     */
    public static void openMenuItemWithStatus(DrawerBaseActivity navigationActivity, int menuItemId, int statusText) {

        MenuItem menuItem = findMenuItem(navigationActivity.getMenuItems(), menuItemId);
        if (menuItem == null) {
            Toast.makeText(navigationActivity, "uknown menu item id: " + menuItemId, Toast.LENGTH_SHORT).show();
            return;
        }

        // Copies the child ids, in menu order, into an int array: Lists.transform gives a view
        // mapped through getId, and Ints.toArray materializes it.
        int[] ids = Ints.toArray(
                Lists.transform(menuItem.getMenuItem(), new Function<MenuItem, Integer>() {
                    @SuppressWarnings("NullableProblems")
                    @Override
                    public Integer apply(MenuItem input) {
                        return input.getId();
                    }
                })
        );
        CharSequence title = menuItem.getLabel();
        Bundle arguments = new Bundle();
        // The fragment receives the child ids, the item's label as title, a false
        // subscriber-switch flag and, if given, a status text.
        arguments.putIntArray("arg_items", ids);
        arguments.putCharSequence("arg_title", title);
        arguments.putBoolean("arg_subscriber_switch", false);
        // The status text is a string resource id, resolved through the activity only when it is
        // not the -1 sentinel.
        if (statusText != -1) {
            arguments.putCharSequence("arg_status_text", navigationActivity.getText(statusText));
        }

        // Navigation goes through the activity's own navigate method with a request for
        // GuidePostFragment carrying these arguments.
        navigationActivity.navigate(NavigationRequest.of(GuidePostFragment.class)
                .withArguments(arguments)
                .request);
    }

    /**
     * Depth-first, pre-order search: each item is checked before its children, and the first match
     * wins. A null list gives null rather than throwing.
     */
    private static MenuItem findMenuItem(List<MenuItem> menuItems, int menuItemId) {
        if (menuItems == null) {
            return null;
        }
        for (MenuItem openItem : menuItems) {

            if (openItem.getId() == menuItemId) {

                return openItem;
            }
            if (openItem.hasSubItems()) {

                // A result from a subtree returns at once; on a miss the search moves on to the
                // next sibling.
                MenuItem menuItem = findMenuItem(openItem.getMenuItem(), menuItemId);

                if (menuItem != null) {
                    return menuItem;
                }
            }
        }
        return null;
    }


    /**
     * Maps the ids that get a drawer icon to drawable resources; any other id returns -1, meaning
     * no icon.
     */
    public static int getMenuIcon(int menuItemId) {
        int iconRes;
        switch (menuItemId) {
            case R.id.menu_quick_overview:
                iconRes = R.drawable.ic_menu_overview;
                break;
            case R.id.menu_invoice:
            case R.id.menu_invoice_prepaid:
                // Both invoice ids share this branch; the prepaid one gets the credit icon and the
                // other gets the bill icon.
                iconRes = menuItemId == R.id.menu_invoice_prepaid ? R.drawable.ic_menu_credit : R.drawable.ic_menu_bill;
                break;
            case R.id.menu_services:
                iconRes = R.drawable.ic_menu_services;
                break;
            case R.id.menu_personal_info:
                iconRes = R.drawable.ic_menu_personal_data;
                break;
            case R.id.menu_offers_and_competitions:
                iconRes = R.drawable.ic_menu_advert;
                break;
            case R.id.menu_toy_for_recharge:
            case R.id.menu_unlimited_christmas_data:
                iconRes = R.drawable.ic_menu_christmas;
                break;
            case R.id.menu_credit_top_up_root:
                iconRes = R.drawable.ic_menu_credit_add;
                break;
            case R.id.menu_map_root:
                iconRes = R.drawable.ic_menu_map;
                break;
            case R.id.menu_app_setting:
                iconRes = R.drawable.ic_menu_settings;
                break;
            case R.id.menu_support:
                iconRes = R.drawable.ic_menu_help;
                break;
            case R.id.menu_login_root:
                iconRes = R.drawable.ic_menu_logout;
                break;
            case R.id.debug_menu:
                iconRes = R.drawable.ic_menu_apps;
                break;
            default:
                iconRes = -1;
        }
        return iconRes;
    }
}
