/*
 * Builds and serves the dashboard's widget catalogue, the order of widgets on screen, and the
 * mapping from usage categories to widget ids, unit types and localized labels. getWidgets builds
 * a map from widget id to WidgetInfo once, calling getWidgetId for every usage category and
 * reading SectionStore.sectionIds for the section widgets, then returns that cached map on every
 * later call. createWidgetOrder turns a hand-written list into an id-to-rank table, and
 * WidgetOrderComparator uses it when sortWidgets sorts lists of ids, such as the ones
 * getUsageWidgetIds pulls from cached usage data. The category switches all depend on one rule:
 * every Category constant except UNKNOWN must have a case in getWidgetId, or getWidgets and
 * getUsageWidgetIds hit its throwing default.
 */
package cz.valsaro.selfcare.core;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.util.SparseIntArray;

import cz.valsaro.core.api.selfcare.data.Category;
import cz.valsaro.core.api.selfcare.data.UnitName;
import cz.valsaro.core.api.selfcare.data.Usage;
import cz.valsaro.core.api.selfcare.data.UsageResponseServiceData2;
import cz.valsaro.core.cache.UsageCacheEntry2;
import cz.valsaro.core.util.LogCategory;
import cz.valsaro.selfcare.R;
import cz.valsaro.selfcare.app.dashboard.AlertWidget;
import cz.valsaro.selfcare.app.dashboard.BannerWidget;
import cz.valsaro.selfcare.app.dashboard.BaseWidget;
import cz.valsaro.selfcare.app.dashboard.CreditWidget;
import cz.valsaro.selfcare.app.dashboard.LastBillWidget;
import cz.valsaro.selfcare.app.dashboard.RechargeAndWinWidget;
import cz.valsaro.selfcare.app.dashboard.RestrictionAlertWidget;
import cz.valsaro.selfcare.app.dashboard.SectionWidget;
import cz.valsaro.selfcare.app.dashboard.SetDataWidget;
import cz.valsaro.selfcare.app.dashboard.SpendingPostpaidWidget;
import cz.valsaro.selfcare.app.dashboard.PrepaidCreditWidget;
import cz.valsaro.selfcare.app.dashboard.TariffWidget;
import cz.valsaro.selfcare.app.dashboard.UsageWidget;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All members are static and callers use the class directly. The only shared mutable state is the
 * lazily built widgetCache and sortComparator, and each is created once and then reused.
 */
public final class DashboardWidgets {

    /**
     * Null until the first getWidgets call, then holds the unmodifiable map for the rest of the
     * process. It is written only inside the synchronized getWidgets, so concurrent first calls
     * still build it only once.
     */
    private static Map<Integer, WidgetInfo> widgetCache;

    /**
     * Describes one dashboard widget. It pairs the widget id with the BaseWidget subclass to
     * create and the optional Bundle handed to it. The fields are final, but the Bundle is the
     * very object given at construction, so every reader of the cached map shares it.
     */
    public static final class WidgetInfo {

        /**
         * Only the Class object is kept here; nothing in this class instantiates the widget.
         */
        public final Class<? extends BaseWidget> widgetClass;
        /**
         * Null when the two-argument constructor is used, or when null is passed explicitly as for
         * the plain section widget. Consumers must therefore handle a missing Bundle.
         */
        public final Bundle arguments;
        /**
         * Equals the key under which getWidgets stores this entry, so an entry can always be
         * traced back to its map slot.
         */
        public final int widgetId;

        public WidgetInfo(Class<? extends BaseWidget> widgetClass, Bundle arguments, int widgetId) {

            // The Bundle reference is stored without copying, so later changes to that Bundle are
            // visible through this WidgetInfo and the cached map.
            this.widgetClass = widgetClass;
            this.arguments = arguments;
            this.widgetId = widgetId;
        }

        /**
         * Shortcut for widgets that take no arguments. arguments stays null rather than an empty
         * Bundle, unlike the banner and both spending entries, which get new Bundle().
         */
        public WidgetInfo(Class<? extends BaseWidget> widgetClass, int widgetId) {
            this(widgetClass, null, widgetId);
        }
    }

    /** Returns a {@link WidgetInfo} map defining dashboard widgets.
     * The returned map is immutable.
     * */
    public synchronized static Map<Integer, WidgetInfo> getWidgets(Context context) {
        // The class lock taken by this synchronized method prevents a double build. The context is
        // consulted only on this first pass, so later calls may pass any context and it has no
        // effect.
        if (widgetCache == null) {
            // Filled as a mutable HashMap and wrapped at the end. Keys are widget or section ids,
            // and a later put with the same id replaces the earlier entry.
            Map<Integer, WidgetInfo> widgets = new HashMap<Integer, WidgetInfo>();

            // SPECIAL WIDGETS

            // Banner
            widgets.put(R.id.widget_banner, new WidgetInfo(BannerWidget.class, new Bundle(), R.id.widget_banner));

            // Service restriction
            widgets.put(R.id.widget_restriction, new WidgetInfo(RestrictionAlertWidget.class, R.id.widget_restriction));

            // Last bill
            widgets.put(R.id.widget_last_bill, new WidgetInfo(LastBillWidget.class, R.id.widget_last_bill));

            // Prepaid credit
            widgets.put(R.id.widget_spending_prepaid, new WidgetInfo(PrepaidCreditWidget.class, new Bundle(), R.id.widget_spending_prepaid));

            // Spending
            widgets.put(R.id.widget_spending_postpaid, new WidgetInfo(SpendingPostpaidWidget.class, new Bundle(), R.id.widget_spending_postpaid));

            // Tariff
            widgets.put(R.id.widget_tariff, new WidgetInfo(TariffWidget.class, R.id.widget_tariff));

            // Credit
            widgets.put(R.id.widget_credit, new WidgetInfo(CreditWidget.class, R.id.widget_credit));

            // Set data widget
            widgets.put(R.id.widget_set_data, new WidgetInfo(SetDataWidget.class, R.id.widget_set_data));

            // Recharge and win
            widgets.put(R.id.widget_recharge_and_win, new WidgetInfo(RechargeAndWinWidget.class, R.id.widget_recharge_and_win));

            // No connection
            Bundle bNoConnection = new Bundle();
            // The message is resolved once, with the first caller's context, and stored inside the
            // Bundle. It therefore keeps that language even if the configuration changes later.
            bNoConnection.putString("message", context.getString(R.string.widget_no_connection));
            // No-connection and outage both use AlertWidget and differ only in their Bundle: this
            // one carries a "message" string, the outage one a boolean flag.
            widgets.put(R.id.widget_no_connection, new WidgetInfo(AlertWidget.class, bNoConnection, R.id.widget_no_connection));

            // Outage
            Bundle bOutage = new Bundle();
            // The outage variant carries only the "outage" flag set to true and no message text.
            bOutage.putBoolean("outage", true);
            widgets.put(R.id.widget_outage, new WidgetInfo(AlertWidget.class, bOutage, R.id.widget_outage));

            // USAGES

            // Create a usage widget for each category
            for (Category c : EnumSet.allOf(Category.class)) {
                // Skip unknown category
                if (c == Category.UNKNOWN) {
                    // UNKNOWN has no widget id, because getWidgetId throws
                    // IllegalArgumentException for it. Skipping it keeps the loop from aborting
                    // the whole build.
                    continue;
                }

                // Each category gets its own Bundle, holding the Category enum as a Serializable
                // under "category". For example, Category.DATA yields key R.id.widget_data, a
                // UsageWidget and a Bundle holding DATA.
                Bundle b = new Bundle();
                b.putSerializable("category", c);
                // If a constant has no case in getWidgetId, the RuntimeException from its default
                // branch escapes getWidgets. widgetCache then stays null, so the next call
                // rebuilds and throws again.
                widgets.put(getWidgetId(c), new WidgetInfo(UsageWidget.class, b, getWidgetId(c)));
            }

            // Empty section widget
            widgets.put(R.id.widget_section, new WidgetInfo(SectionWidget.class, null, R.id.widget_section));

            // Section widgets
            for (int i : SectionStore.sectionIds) {
                // Each id in SectionStore.sectionIds becomes its own SectionWidget entry, keyed by
                // that id and carrying it under "arg_section". widget_section above carries no
                // arguments at all.
                Bundle b = new Bundle();
                b.putInt("arg_section", i);
                widgets.put(i, new WidgetInfo(SectionWidget.class, b, i));
            }

            // After wrapping, put and remove on the returned map throw
            // UnsupportedOperationException. The wrapper does not freeze the WidgetInfo objects or
            // their Bundles.
            widgetCache = Collections.unmodifiableMap(widgets);
        }

        // The same map instance goes to every caller for the life of the process.
        return widgetCache;
    }

    /**
     * Creates a {@link SparseIntArray} that specifies the order of dashboard widgets.
     * Widget identifiers are used as keys and their order indices as values.
     * */
    synchronized static SparseIntArray createWidgetOrder() {
        // The order in which ids are added is the dashboard order, because each id's position in
        // this list becomes its rank. Alerts and account widgets come first, then usage groups
        // (data, set data, calling, messaging, money, services), and the banner last. Ids never
        // added, such as widget_section and the SectionStore ids, get no rank.
        List<Integer> widgetOrder = new ArrayList<Integer>();

        // Special: no connection
        widgetOrder.add(R.id.widget_no_connection);

        // Special: outage
        widgetOrder.add(R.id.widget_outage);

        // Special: restriction
        widgetOrder.add(R.id.widget_restriction);

        // Special: last bill
        widgetOrder.add(R.id.widget_last_bill);

        // Special: credit
        widgetOrder.add(R.id.widget_credit);

        // Special: tariff
        widgetOrder.add(R.id.widget_tariff);

        // Special: spending postpaid
        widgetOrder.add(R.id.widget_spending_postpaid);

        // Special: spending prepaid
        widgetOrder.add(R.id.widget_spending_prepaid);

        // Special: recharge and win
        widgetOrder.add(R.id.widget_recharge_and_win);

        // DATA
        widgetOrder.add(R.id.widget_data);
        // The usage ids here must stay in step with getWidgetId: a usage widget id left out of
        // this list has no rank and sorts as described in the comparator.
        widgetOrder.add(R.id.widget_data_unlimited_data_one_time_day);
        widgetOrder.add(R.id.widget_data_unlimited_data_monday);
        widgetOrder.add(R.id.widget_data_unlimited_data_tuesday);
        widgetOrder.add(R.id.widget_data_unlimited_data_wednesday);
        widgetOrder.add(R.id.widget_data_unlimited_data_thursday);
        widgetOrder.add(R.id.widget_data_unlimited_data_friday);
        widgetOrder.add(R.id.widget_data_unlimited_data_saturday);
        widgetOrder.add(R.id.widget_data_unlimited_data_sunday);
        widgetOrder.add(R.id.widget_data_unlimited_stream_on_data_active);
        widgetOrder.add(R.id.widget_data_unlimited_stream_on_data_depleted);
        widgetOrder.add(R.id.widget_credit_data);
        widgetOrder.add(R.id.widget_data_roam);
        widgetOrder.add(R.id.widget_data_roam_1);
        widgetOrder.add(R.id.widget_data_roam_2);
        widgetOrder.add(R.id.widget_data_roam_3);
        widgetOrder.add(R.id.widget_data_roam_bundle_1);
        widgetOrder.add(R.id.widget_data_roam_bundle_2);
        widgetOrder.add(R.id.widget_data_roam_bundle_3);
        widgetOrder.add(R.id.widget_data_roam_bundle_4);
        widgetOrder.add(R.id.widget_data_roam_bundle_5);
        widgetOrder.add(R.id.widget_data_roam_bundle_6);
        widgetOrder.add(R.id.widget_data_roam_bundle_7);
        widgetOrder.add(R.id.widget_data_roam_bundle_8);
        widgetOrder.add(R.id.widget_data_roam_bundle_9);
        widgetOrder.add(R.id.widget_data_roam_bundle_1_1);
        widgetOrder.add(R.id.widget_data_roam_bundle_1_2);
        widgetOrder.add(R.id.widget_data_roam_bundle_1_3);
        widgetOrder.add(R.id.widget_data_roam_bundle_2_1);
        widgetOrder.add(R.id.widget_data_roam_bundle_2_2);
        widgetOrder.add(R.id.widget_data_roam_bundle_2_3);
        widgetOrder.add(R.id.widget_data_roam_bundle_3_1);
        widgetOrder.add(R.id.widget_data_roam_bundle_3_2);
        widgetOrder.add(R.id.widget_data_roam_bundle_3_3);
        widgetOrder.add(R.id.widget_data_roam_bundle_4_1);
        widgetOrder.add(R.id.widget_data_roam_bundle_4_2);
        widgetOrder.add(R.id.widget_data_roam_bundle_4_3);
        widgetOrder.add(R.id.widget_data_roam_bundle_5_1);
        widgetOrder.add(R.id.widget_data_roam_bundle_5_2);
        widgetOrder.add(R.id.widget_data_roam_bundle_5_3);
        widgetOrder.add(R.id.widget_data_roam_bundle_6_1);
        widgetOrder.add(R.id.widget_data_roam_bundle_6_2);
        widgetOrder.add(R.id.widget_data_roam_bundle_6_3);
        widgetOrder.add(R.id.widget_data_roam_bundle_7_1);
        widgetOrder.add(R.id.widget_data_roam_bundle_7_2);
        widgetOrder.add(R.id.widget_data_roam_bundle_7_3);
        widgetOrder.add(R.id.widget_data_roam_bundle_8_1);
        widgetOrder.add(R.id.widget_data_roam_bundle_8_2);
        widgetOrder.add(R.id.widget_data_roam_bundle_8_3);
        widgetOrder.add(R.id.widget_data_roam_bundle_9_1);
        widgetOrder.add(R.id.widget_data_roam_bundle_9_2);
        widgetOrder.add(R.id.widget_data_roam_bundle_9_3);
        widgetOrder.add(R.id.widget_data_wap);
        widgetOrder.add(R.id.widget_data_pass);
        widgetOrder.add(R.id.widget_shared_data);
        widgetOrder.add(R.id.widget_shared_data_wap);
        widgetOrder.add(R.id.widget_shared_data_roam);

        // SET DATA
        widgetOrder.add(R.id.widget_set_data);

        // CALLING
        widgetOrder.add(R.id.widget_min_all_net);
        // Calling ids, own plans first and then the shared variants, so that shared widgets follow
        // the subscriber's own minutes.
        widgetOrder.add(R.id.widget_min_all_net_mobile);
        widgetOrder.add(R.id.widget_min_on_net);
        widgetOrder.add(R.id.widget_min_on_net_group);
        widgetOrder.add(R.id.widget_min_on_net_group_magenta_1);
        widgetOrder.add(R.id.widget_min_on_net_group_undefined);
        widgetOrder.add(R.id.widget_min_on_net_n_fix);
        widgetOrder.add(R.id.widget_min_on_net_off_peak);
        widgetOrder.add(R.id.widget_min_off_net);
        widgetOrder.add(R.id.widget_min_fix_off_peak);
        widgetOrder.add(R.id.widget_min_vpn);
        widgetOrder.add(R.id.widget_min_n_call);
        widgetOrder.add(R.id.widget_min_international);
        widgetOrder.add(R.id.widget_min_roam);
        widgetOrder.add(R.id.widget_min_roam_out_in);
        widgetOrder.add(R.id.widget_min_roam_in);
        widgetOrder.add(R.id.widget_shared_min_all_net);
        widgetOrder.add(R.id.widget_shared_min_on_net);
        widgetOrder.add(R.id.widget_shared_min_on_net_n_fix);
        widgetOrder.add(R.id.widget_shared_min_roam_out_in);
        widgetOrder.add(R.id.widget_shared_min_roam_out);
        widgetOrder.add(R.id.widget_shared_min_roam_in);
        widgetOrder.add(R.id.widget_shared_min_n_call);

        // MESSAGING
        widgetOrder.add(R.id.widget_sms_all_net);
        // Messaging ids mix SMS and MMS, with the shared variants at the end apart from the two
        // off-peak ids.
        widgetOrder.add(R.id.widget_sms_on_net);
        widgetOrder.add(R.id.widget_sms_on_net_group);
        widgetOrder.add(R.id.widget_sms_on_net_group_magenta_1);
        widgetOrder.add(R.id.widget_sms_on_net_group_undefined);
        widgetOrder.add(R.id.widget_sms_international);
        widgetOrder.add(R.id.widget_sms_roam);
        widgetOrder.add(R.id.widget_sms_n_mms_roam);
        widgetOrder.add(R.id.widget_mms_all_net);
        widgetOrder.add(R.id.widget_shared_sms_all_net);
        widgetOrder.add(R.id.widget_shared_sms_on_net);
        // getWidgetId maps SHARED_SMS_ON_NET_OFF_PEAK and SHARED_SMS_ALL_NET_OFF_PEAK to these two
        // ids, so these entries are what rank those shared categories.
        widgetOrder.add(R.id.widget_sms_on_net_off_peak);
        widgetOrder.add(R.id.widget_sms_all_net_off_peak);
        widgetOrder.add(R.id.widget_shared_sms_international);
        widgetOrder.add(R.id.widget_shared_mms_all_net);
        widgetOrder.add(R.id.widget_shared_sms_n_mms_roam);

        // MONEY
        widgetOrder.add(R.id.widget_credit_all_net);
        // Credit-type usage widgets, ranked after messaging and before the service widgets.
        widgetOrder.add(R.id.widget_credit_on_net);
        widgetOrder.add(R.id.widget_shared_credit_all_net);

        // ENTERTAINMENT & SERVICES
        widgetOrder.add(R.id.widget_tmo_hotspot);
        // Service widgets sit just before the banner, which closes the list.
        widgetOrder.add(R.id.widget_content);
        widgetOrder.add(R.id.widget_tmo_navigator);

        // SPECIAL: banner
        widgetOrder.add(R.id.widget_banner);

        // Based on the ordered list create a sparse array
        SparseIntArray widgetOrderMap = new SparseIntArray();
        // Position i becomes the value. widget_no_connection gets 0, widget_outage 1, and
        // widget_data, the tenth entry, gets 9. A smaller value means the widget sorts earlier.
        for (int i = 0; i < widgetOrder.size(); i++) {
            widgetOrderMap.put(widgetOrder.get(i), i);
        }

        // A new array is built on every call, so callers may keep or modify it without affecting
        // others.
        return widgetOrderMap;
    }

    /**
     * {@link Comparator} class used to sort widget identifiers based on the order of dashboard widgets.
     * */
    private static final class WidgetOrderComparator implements Comparator<Object> {
        /**
         * The rank table is built once, when the comparator is created. Because sortWidgets reuses
         * a single comparator, the table is computed at most once per process.
         */
        private SparseIntArray widgetOrder = DashboardWidgets.createWidgetOrder();

        @Override
        public final int compare(Object l, Object r) {
            // The casts require the sorted list to hold Integer values; any other element type
            // throws ClassCastException.
            Integer left = (Integer) l;
            Integer right = (Integer) r;

            // SparseIntArray.get returns 0 for an id with no rank, so such an id compares as if it
            // held widget_no_connection's position.
            int leftIndex = widgetOrder.get(left);
            int rightIndex = widgetOrder.get(right);
            // Example: with left widget_outage (rank 1) and right widget_data (rank 9), this
            // returns -1. Swapped, 9 is not below 1 and the ids differ, so it returns 1. Identical
            // ids return 0.
            if (leftIndex < rightIndex) {
                return -1;
            } else if (left.equals(right)) {
                return 0;
            } else {
                return 1;
            }
        }
    }

    /**
     * Created on the first sortWidgets call and reused by all later ones.
     */
    private static WidgetOrderComparator sortComparator;

    /**
     * Sorts widget identifiers according to explicit dashboard order.
     */
    public static void sortWidgets(List<Integer> keys) {
        if (sortComparator == null) {
            sortComparator = new WidgetOrderComparator();
        }
        // Sorts the caller's list in place and returns nothing. The list must support element
        // replacement, so an unmodifiable list makes Collections.sort throw
        // UnsupportedOperationException.
        Collections.sort(keys, sortComparator);
    }

    /**
     * Classifies a usage category by the unit its amounts are counted in. Data categories and
     * CREDIT_DATA map to DATA; calling categories and TMO_HOTSPOT map to MIN_S; SMS categories,
     * including both SMS-and-MMS roaming ones, map to SMS; the two MMS categories map to MMS; the
     * remaining credit categories map to UNITS. The result feeds getUnitLabel.
     */
    public static UnitName getUnitName(Category category) {
        // Checked before the switch, because switching on a null enum would throw
        // NullPointerException; this gives a clearer IllegalArgumentException instead.
        if (category == null) {
            throw new IllegalArgumentException("category cannot be null");
        }

        switch (category) {

            case CREDIT_ON_NET:
                return UnitName.UNITS;
            case CREDIT_ALL_NET:
                return UnitName.UNITS;
            // CREDIT_DATA is counted in data units even though it is grouped with the credit
            // categories.
            case CREDIT_DATA:
                return UnitName.DATA;
            case DATA:
                return UnitName.DATA;
            case DATA_UNLIMITED_DATA_ONE_TIME_DAY:
            case DATA_UNLIMITED_DATA_FRIDAY:
            case DATA_UNLIMITED_DATA_MONDAY:
            case DATA_UNLIMITED_DATA_SATURDAY:
            case DATA_UNLIMITED_DATA_SUNDAY:
            case DATA_UNLIMITED_DATA_THURSDAY:
            case DATA_UNLIMITED_DATA_TUESDAY:
            case DATA_UNLIMITED_DATA_WEDNESDAY:
            case DATA_UNLIMITED_STREAM_ON_DATA_ACTIVE:
            case DATA_UNLIMITED_STREAM_ON_DATA_DEPLETED:
                return UnitName.DATA;
            case DATA_ROAM:
            case DATA_ROAM_1:
            case DATA_ROAM_2:
            case DATA_ROAM_3:
            case DATA_ROAM_BUNDLE_1:
            case DATA_ROAM_BUNDLE_2:
            case DATA_ROAM_BUNDLE_3:
            case DATA_ROAM_BUNDLE_4:
            case DATA_ROAM_BUNDLE_5:
            case DATA_ROAM_BUNDLE_6:
            case DATA_ROAM_BUNDLE_7:
            case DATA_ROAM_BUNDLE_8:
            case DATA_ROAM_BUNDLE_9:
            case DATA_ROAM_BUNDLE_1_1:
            case DATA_ROAM_BUNDLE_1_2:
            case DATA_ROAM_BUNDLE_1_3:
            case DATA_ROAM_BUNDLE_2_1:
            case DATA_ROAM_BUNDLE_2_2:
            case DATA_ROAM_BUNDLE_2_3:
            case DATA_ROAM_BUNDLE_3_1:
            case DATA_ROAM_BUNDLE_3_2:
            case DATA_ROAM_BUNDLE_3_3:
            case DATA_ROAM_BUNDLE_4_1:
            case DATA_ROAM_BUNDLE_4_2:
            case DATA_ROAM_BUNDLE_4_3:
            case DATA_ROAM_BUNDLE_5_1:
            case DATA_ROAM_BUNDLE_5_2:
            case DATA_ROAM_BUNDLE_5_3:
            case DATA_ROAM_BUNDLE_6_1:
            case DATA_ROAM_BUNDLE_6_2:
            case DATA_ROAM_BUNDLE_6_3:
            case DATA_ROAM_BUNDLE_7_1:
            case DATA_ROAM_BUNDLE_7_2:
            case DATA_ROAM_BUNDLE_7_3:
            case DATA_ROAM_BUNDLE_8_1:
            case DATA_ROAM_BUNDLE_8_2:
            case DATA_ROAM_BUNDLE_8_3:
            case DATA_ROAM_BUNDLE_9_1:
            case DATA_ROAM_BUNDLE_9_2:
            case DATA_ROAM_BUNDLE_9_3:
                return UnitName.DATA;
            case DATA_WAP:
                return UnitName.DATA;
            case DATA_PASS:
                return UnitName.DATA;
            case MIN_ALL_NET:
                return UnitName.MIN_S;
            case MIN_ALL_NET_MOBILE:
                return UnitName.MIN_S;
            case MIN_ON_NET:
                return UnitName.MIN_S;
            case MIN_ON_NET_GROUP:
            case MIN_ON_NET_GROUP_MAGENTA_1:
            case MIN_ON_NET_GROUP_UNDEFINED:
                return UnitName.MIN_S;
            case MIN_ON_NET_N_FIX:
                return UnitName.MIN_S;
            case MIN_ON_NET_OFF_PEAK:
                return UnitName.MIN_S;
            case MIN_OFF_NET:
                return UnitName.MIN_S;
            case MIN_FIX_OFF_PEAK:
                return UnitName.MIN_S;
            case MIN_VPN:
                return UnitName.MIN_S;
            case MIN_N_CALL:
                return UnitName.MIN_S;
            case MIN_ROAM:
                return UnitName.MIN_S;
            case MIN_ROAM_OUT_IN:
                return UnitName.MIN_S;
            case MIN_ROAM_IN:
                return UnitName.MIN_S;
            case MIN_INTERNATIONAL:
                return UnitName.MIN_S;
            case MMS_ALL_NET:
                return UnitName.MMS;
            case SHARED_MIN_ALL_NET:
                return UnitName.MIN_S;
            case SHARED_MIN_ON_NET:
                return UnitName.MIN_S;
            case SHARED_MIN_ON_NET_N_FIX:
                return UnitName.MIN_S;
            case SHARED_MIN_ROAM_OUT_IN:
                return UnitName.MIN_S;
            case SHARED_MIN_ROAM_OUT:
                return UnitName.MIN_S;
            case SHARED_MIN_ROAM_IN:
                return UnitName.MIN_S;
            case SHARED_MIN_N_CALL:
                return UnitName.MIN_S;
            case SHARED_SMS_ALL_NET:
                return UnitName.SMS;
            case SHARED_SMS_ON_NET:
                return UnitName.SMS;
            case SHARED_SMS_ON_NET_OFF_PEAK:
                return UnitName.SMS;
            case SHARED_SMS_ALL_NET_OFF_PEAK:
                return UnitName.SMS;
            case SHARED_SMS_INTERNATIONAL:
                return UnitName.SMS;
            case SHARED_SMS_N_MMS_ROAM:
                return UnitName.SMS;
            case SHARED_MMS_ALL_NET:
                return UnitName.MMS;
            case SHARED_DATA:
                return UnitName.DATA;
            case SHARED_DATA_WAP:
                return UnitName.DATA;
            case SHARED_DATA_ROAM:
                return UnitName.DATA;
            case SHARED_CREDIT_ALL_NET:
                return UnitName.UNITS;
            case SMS_ALL_NET:
                return UnitName.SMS;
            case SMS_ON_NET:
                return UnitName.SMS;
            case SMS_ON_NET_GROUP:
            case SMS_ON_NET_GROUP_MAGENTA_1:
            case SMS_ON_NET_GROUP_UNDEFINED:
                return UnitName.SMS;
            case SMS_INTERNATIONAL:
                return UnitName.SMS;
            case SMS_N_MMS_ROAM:
                return UnitName.SMS;
            // Hotspot usage shares MIN_S with the calling categories, so its label comes out as
            // the calling one.
            case TMO_HOTSPOT:
                return UnitName.MIN_S;
            case SMS_ROAM:
                return UnitName.SMS;
            // CONTENT and TMO_NAVIGATOR have widget ids, names and unit texts in this class but no
            // unit. They, UNKNOWN and any constant not listed above all throw here, so callers
            // must not ask for their unit.
            case CONTENT:
            case TMO_NAVIGATOR:
            case UNKNOWN:
            default:
                throw new IllegalArgumentException("unsupported category: " + category);
        }
    }

    /**
     * Turns a UnitName into its localized heading. UNITS maps to the currency string R.string.czk
     * and MIN_S to the calling label. A typical chain is getUnitLabel(context,
     * getUnitName(category)).
     */
    public static String getUnitLabel(Context context, UnitName unitName) {
        if (unitName == null) {
            throw new IllegalArgumentException("unit name cannot be null");
        }

        switch (unitName) {
            case DATA:
                return context.getString(R.string.data);
            case MMS:
                return context.getString(R.string.mms);
            case MIN_S:
                return context.getString(R.string.calling);
            case SMS:
                return context.getString(R.string.sms);
            case UNITS:
                return context.getString(R.string.czk);
            // Reached only by a UnitName constant not listed above.
            default:
                throw new IllegalArgumentException("unsupported unit name: " + unitName);
        }
    }

    /**
     * Builds the suffix passed into the group-category format strings: empty for a null or plain
     * group category, otherwise the separator followed by the subcategory text. With prefix " "
     * and MIN_ON_NET_GROUP_MAGENTA_1, the result is a space plus the localized magenta_1 string.
     * For the UNDEFINED variants it is the separator plus Category.getSubCategoryValue().
     */
    private static String getSubCategoryPrefix(Context context, Category category, String prefix) {
        String subCategory = "";
        if (null == category) {
            return subCategory;
        }
        switch (category) {
            case MIN_ON_NET_GROUP:
            case SMS_ON_NET_GROUP:
                return subCategory;
            case MIN_ON_NET_GROUP_MAGENTA_1:
            case SMS_ON_NET_GROUP_MAGENTA_1:
                subCategory = prefix + context.getString(R.string.magenta_1);
                return subCategory;
            case MIN_ON_NET_GROUP_UNDEFINED:
            case SMS_ON_NET_GROUP_UNDEFINED:
                subCategory = prefix + category.getSubCategoryValue();
                return subCategory;
            default:
                // Only the six group categories are accepted; any other category throws here. Both
                // callers pass only those six.
                throw new RuntimeException("Missing localization for Category \""+ category.name() +"\"");
        }
    }

    /**
     * Returns the localized display name of a category. There is no null check, so a null category
     * throws NullPointerException at the switch. UNKNOWN and any unlisted constant reach the
     * RuntimeException at the end.
     */
    public static String getCategoryName(Context context, Category category) {

        switch (category) {

            case CREDIT_ON_NET:
                return context.getString(R.string.category_credit_on_net);
            case CREDIT_ALL_NET:
                return context.getString(R.string.category_credit_all_net);
            case CREDIT_DATA:
                return context.getString(R.string.category_credit_data);
            case DATA:
                return context.getString(R.string.category_data);
            case DATA_UNLIMITED_DATA_ONE_TIME_DAY:
                return context.getString(R.string.category_data_unlimited_data_one_time_day);
            case DATA_UNLIMITED_DATA_FRIDAY:
                return context.getString(R.string.category_data_unlimited_data_friday);
            case DATA_UNLIMITED_DATA_MONDAY:
                return context.getString(R.string.category_data_unlimited_data_monday);
            case DATA_UNLIMITED_DATA_SATURDAY:
                return context.getString(R.string.category_data_unlimited_data_saturday);
            case DATA_UNLIMITED_DATA_SUNDAY:
                return context.getString(R.string.category_data_unlimited_data_sunday);
            case DATA_UNLIMITED_DATA_THURSDAY:
                return context.getString(R.string.category_data_unlimited_data_thursday);
            case DATA_UNLIMITED_DATA_TUESDAY:
                return context.getString(R.string.category_data_unlimited_data_tuesday);
            case DATA_UNLIMITED_DATA_WEDNESDAY:
                return context.getString(R.string.category_data_unlimited_data_wednesday);
            case DATA_UNLIMITED_STREAM_ON_DATA_ACTIVE:
                return context.getString(R.string.category_data_unlimited_stream_on_data_active);
            case DATA_UNLIMITED_STREAM_ON_DATA_DEPLETED:
                return context.getString(R.string.category_data_unlimited_stream_on_data_depleted);
            // All roaming data variants, every bundle included, share one display name, so on
            // screen they are told apart only by their separate widget ids.
            case DATA_ROAM:
            case DATA_ROAM_1:
            case DATA_ROAM_2:
            case DATA_ROAM_3:
            case DATA_ROAM_BUNDLE_1:
            case DATA_ROAM_BUNDLE_2:
            case DATA_ROAM_BUNDLE_3:
            case DATA_ROAM_BUNDLE_4:
            case DATA_ROAM_BUNDLE_5:
            case DATA_ROAM_BUNDLE_6:
            case DATA_ROAM_BUNDLE_7:
            case DATA_ROAM_BUNDLE_8:
            case DATA_ROAM_BUNDLE_9:
            case DATA_ROAM_BUNDLE_1_1:
            case DATA_ROAM_BUNDLE_1_2:
            case DATA_ROAM_BUNDLE_1_3:
            case DATA_ROAM_BUNDLE_2_1:
            case DATA_ROAM_BUNDLE_2_2:
            case DATA_ROAM_BUNDLE_2_3:
            case DATA_ROAM_BUNDLE_3_1:
            case DATA_ROAM_BUNDLE_3_2:
            case DATA_ROAM_BUNDLE_3_3:
            case DATA_ROAM_BUNDLE_4_1:
            case DATA_ROAM_BUNDLE_4_2:
            case DATA_ROAM_BUNDLE_4_3:
            case DATA_ROAM_BUNDLE_5_1:
            case DATA_ROAM_BUNDLE_5_2:
            case DATA_ROAM_BUNDLE_5_3:
            case DATA_ROAM_BUNDLE_6_1:
            case DATA_ROAM_BUNDLE_6_2:
            case DATA_ROAM_BUNDLE_6_3:
            case DATA_ROAM_BUNDLE_7_1:
            case DATA_ROAM_BUNDLE_7_2:
            case DATA_ROAM_BUNDLE_7_3:
            case DATA_ROAM_BUNDLE_8_1:
            case DATA_ROAM_BUNDLE_8_2:
            case DATA_ROAM_BUNDLE_8_3:
            case DATA_ROAM_BUNDLE_9_1:
            case DATA_ROAM_BUNDLE_9_2:
            case DATA_ROAM_BUNDLE_9_3:
                return context.getString(R.string.category_data_roam);
            case DATA_WAP:
                return context.getString(R.string.category_data_wap);
            case DATA_PASS:
                return context.getString(R.string.category_data_pass);
            case MIN_ALL_NET:
                return context.getString(R.string.category_min_all_net);
            case MIN_ALL_NET_MOBILE:
                return context.getString(R.string.category_min_all_net_mobile);
            case MIN_ON_NET:
                return context.getString(R.string.category_min_on_net);
            case MIN_ON_NET_GROUP:
            case MIN_ON_NET_GROUP_MAGENTA_1:
            case MIN_ON_NET_GROUP_UNDEFINED:
                // The name is a format string whose argument comes from getSubCategoryPrefix with
                // a space separator. The plain group therefore gets an empty argument, and the
                // MAGENTA_1 group gets " " plus the magenta_1 text.
                return context.getString(R.string.category_min_on_net_group, getSubCategoryPrefix(context, category, " "));
            case MIN_ON_NET_N_FIX:
                return context.getString(R.string.category_min_on_net_n_fix);
            case MIN_ON_NET_OFF_PEAK:
                return context.getString(R.string.category_min_on_net_off_peak);
            case MIN_OFF_NET:
                return context.getString(R.string.category_min_off_net);
            case MIN_FIX_OFF_PEAK:
                return context.getString(R.string.category_min_fix_off_peak);
            case MIN_VPN:
                return context.getString(R.string.category_min_vpn);
            case MIN_N_CALL:
                return context.getString(R.string.category_min_n_call);
            case MIN_ROAM:
                return context.getString(R.string.category_min_roam);
            case MIN_ROAM_OUT_IN:
                return context.getString(R.string.category_min_roam_out_in);
            case MIN_ROAM_IN:
                return context.getString(R.string.category_min_roam_in);
            case MIN_INTERNATIONAL:
                return context.getString(R.string.category_min_international);
            case MMS_ALL_NET:
                return context.getString(R.string.category_mms_all_net);
            case SHARED_MIN_ALL_NET:
                return context.getString(R.string.category_shared_min_all_net);
            case SHARED_MIN_ON_NET:
                return context.getString(R.string.category_shared_min_on_net);
            case SHARED_MIN_ON_NET_N_FIX:
                return context.getString(R.string.category_shared_min_on_net_n_fix);
            case SHARED_MIN_ROAM_OUT_IN:
                return context.getString(R.string.category_shared_min_roam_out_in);
            case SHARED_MIN_ROAM_OUT:
                return context.getString(R.string.category_shared_min_roam_out);
            case SHARED_MIN_ROAM_IN:
                return context.getString(R.string.category_shared_min_roam_in);
            case SHARED_MIN_N_CALL:
                return context.getString(R.string.category_shared_min_n_call);
            case SHARED_SMS_ALL_NET:
                return context.getString(R.string.category_shared_sms_all_net);
            case SHARED_SMS_ON_NET:
                return context.getString(R.string.category_shared_sms_on_net);
            case SHARED_SMS_ON_NET_OFF_PEAK:
                return context.getString(R.string.category_shared_sms_on_net_off_peak);
            case SHARED_SMS_ALL_NET_OFF_PEAK:
                return context.getString(R.string.category_shared_sms_all_net_off_peak);
            case SHARED_SMS_INTERNATIONAL:
                return context.getString(R.string.category_shared_sms_international);
            case SHARED_SMS_N_MMS_ROAM:
                return context.getString(R.string.category_shared_sms_n_mms_roam);
            case SHARED_MMS_ALL_NET:
                return context.getString(R.string.category_shared_mms_all_net);
            case SHARED_DATA:
                return context.getString(R.string.category_shared_data);
            case SHARED_DATA_WAP:
                return context.getString(R.string.category_shared_data_wap);
            case SHARED_DATA_ROAM:
                return context.getString(R.string.category_shared_data_roam);
            case SHARED_CREDIT_ALL_NET:
                return context.getString(R.string.category_shared_credit_all_net);
            case SMS_ALL_NET:
                return context.getString(R.string.category_sms_all_net);
            case SMS_ON_NET:
                return context.getString(R.string.category_sms_on_net);
            case SMS_ON_NET_GROUP:
            case SMS_ON_NET_GROUP_MAGENTA_1:
            case SMS_ON_NET_GROUP_UNDEFINED:
                return context.getString(R.string.category_sms_on_net_group, getSubCategoryPrefix(context, category, " "));
            case SMS_INTERNATIONAL:
                return context.getString(R.string.category_sms_international);
            case SMS_N_MMS_ROAM:
                return context.getString(R.string.category_sms_n_mms_roam);
            case TMO_HOTSPOT:
                return context.getString(R.string.category_tmo_hotspot);
            case SMS_ROAM:
                return context.getString(R.string.category_sms_roam);
            case CONTENT:
                return context.getString(R.string.category_content);
            case TMO_NAVIGATOR:
                return context.getString(R.string.category_tmo_navigator);
            default:
                throw new RuntimeException("wtf");
        }
    }

    /**
     * Returns the localized descriptive text shown with a category's amounts, using the same set
     * of cases as getCategoryName. A null category throws NullPointerException at the switch, and
     * UNKNOWN throws RuntimeException.
     */
    public static String getUnitText(Context context, Category category) {

        switch (category) {

            case CREDIT_ON_NET:
                return context.getString(R.string.unit_text_credit_on_net);
            case CREDIT_ALL_NET:
                return context.getString(R.string.unit_text_credit_all_net);
            case CREDIT_DATA:
                return context.getString(R.string.unit_text_credit_data);
            case DATA:
                return context.getString(R.string.unit_text_data);
            case DATA_UNLIMITED_DATA_ONE_TIME_DAY:
            case DATA_UNLIMITED_DATA_FRIDAY:
            case DATA_UNLIMITED_DATA_MONDAY:
            case DATA_UNLIMITED_DATA_SATURDAY:
            case DATA_UNLIMITED_DATA_SUNDAY:
            case DATA_UNLIMITED_DATA_THURSDAY:
            case DATA_UNLIMITED_DATA_TUESDAY:
            case DATA_UNLIMITED_DATA_WEDNESDAY:
            case DATA_UNLIMITED_STREAM_ON_DATA_ACTIVE:
            case DATA_UNLIMITED_STREAM_ON_DATA_DEPLETED:
                return context.getString(R.string.unit_text_data);
            case DATA_ROAM:
            case DATA_ROAM_1:
            case DATA_ROAM_2:
            case DATA_ROAM_3:
            case DATA_ROAM_BUNDLE_1:
            case DATA_ROAM_BUNDLE_2:
            case DATA_ROAM_BUNDLE_3:
            case DATA_ROAM_BUNDLE_4:
            case DATA_ROAM_BUNDLE_5:
            case DATA_ROAM_BUNDLE_6:
            case DATA_ROAM_BUNDLE_7:
            case DATA_ROAM_BUNDLE_8:
            case DATA_ROAM_BUNDLE_9:
            case DATA_ROAM_BUNDLE_1_1:
            case DATA_ROAM_BUNDLE_1_2:
            case DATA_ROAM_BUNDLE_1_3:
            case DATA_ROAM_BUNDLE_2_1:
            case DATA_ROAM_BUNDLE_2_2:
            case DATA_ROAM_BUNDLE_2_3:
            case DATA_ROAM_BUNDLE_3_1:
            case DATA_ROAM_BUNDLE_3_2:
            case DATA_ROAM_BUNDLE_3_3:
            case DATA_ROAM_BUNDLE_4_1:
            case DATA_ROAM_BUNDLE_4_2:
            case DATA_ROAM_BUNDLE_4_3:
            case DATA_ROAM_BUNDLE_5_1:
            case DATA_ROAM_BUNDLE_5_2:
            case DATA_ROAM_BUNDLE_5_3:
            case DATA_ROAM_BUNDLE_6_1:
            case DATA_ROAM_BUNDLE_6_2:
            case DATA_ROAM_BUNDLE_6_3:
            case DATA_ROAM_BUNDLE_7_1:
            case DATA_ROAM_BUNDLE_7_2:
            case DATA_ROAM_BUNDLE_7_3:
            case DATA_ROAM_BUNDLE_8_1:
            case DATA_ROAM_BUNDLE_8_2:
            case DATA_ROAM_BUNDLE_8_3:
            case DATA_ROAM_BUNDLE_9_1:
            case DATA_ROAM_BUNDLE_9_2:
            case DATA_ROAM_BUNDLE_9_3:
                // One shared text covers every roaming data variant, just as getCategoryName uses
                // one name for all of them.
                return context.getString(R.string.unit_text_data_roam);
            case DATA_WAP:
                return context.getString(R.string.unit_text_data_wap);
            case DATA_PASS:
                return context.getString(R.string.unit_text_data_pass);
            case MIN_ALL_NET:
                return context.getString(R.string.unit_text_min_all_net);
            case MIN_ALL_NET_MOBILE:
                return context.getString(R.string.unit_text_min_all_net_mobile);
            case MIN_ON_NET:
                return context.getString(R.string.unit_text_min_on_net);
            case MIN_ON_NET_GROUP:
            case MIN_ON_NET_GROUP_MAGENTA_1:
            case MIN_ON_NET_GROUP_UNDEFINED:
                // Same subcategory suffix as in getCategoryName, but joined with a newline, so the
                // subcategory appears on its own line in this text.
                return context.getString(R.string.unit_text_min_on_net_group, getSubCategoryPrefix(context, category, "\n"));
            case MIN_ON_NET_N_FIX:
                return context.getString(R.string.unit_text_min_on_net_n_fix);
            case MIN_ON_NET_OFF_PEAK:
                return context.getString(R.string.unit_text_min_on_net_off_peak);
            case MIN_OFF_NET:
                return context.getString(R.string.unit_text_min_off_net);
            case MIN_FIX_OFF_PEAK:
                return context.getString(R.string.unit_text_min_fix_off_peak);
            case MIN_VPN:
                return context.getString(R.string.unit_text_min_vpn);
            case MIN_N_CALL:
                return context.getString(R.string.unit_text_min_n_call);
            case MIN_ROAM:
                return context.getString(R.string.unit_text_min_roam);
            case MIN_ROAM_OUT_IN:
                return context.getString(R.string.unit_text_min_roam_out_in);
            case MIN_ROAM_IN:
                return context.getString(R.string.unit_text_min_roam_in);
            case MIN_INTERNATIONAL:
                return context.getString(R.string.unit_text_min_international);
            case MMS_ALL_NET:
                return context.getString(R.string.unit_text_mms_all_net);
            case SHARED_MIN_ALL_NET:
                return context.getString(R.string.unit_text_shared_min_all_net);
            case SHARED_MIN_ON_NET:
                return context.getString(R.string.unit_text_shared_min_on_net);
            case SHARED_MIN_ON_NET_N_FIX:
                return context.getString(R.string.unit_text_shared_min_on_net_n_fix);
            case SHARED_MIN_ROAM_OUT_IN:
                return context.getString(R.string.unit_text_shared_min_roam_out_in);
            case SHARED_MIN_ROAM_OUT:
                return context.getString(R.string.unit_text_shared_min_roam_out);
            case SHARED_MIN_ROAM_IN:
                return context.getString(R.string.unit_text_shared_min_roam_in);
            case SHARED_MIN_N_CALL:
                return context.getString(R.string.unit_text_shared_min_n_call);
            case SHARED_SMS_ALL_NET:
                return context.getString(R.string.unit_text_shared_sms_all_net);
            case SHARED_SMS_ON_NET:
                return context.getString(R.string.unit_text_shared_sms_on_net);
            case SHARED_SMS_ON_NET_OFF_PEAK:
                return context.getString(R.string.unit_text_shared_sms_on_net_off_peak);
            case SHARED_SMS_ALL_NET_OFF_PEAK:
                return context.getString(R.string.unit_text_shared_sms_all_net_off_peak);
            case SHARED_SMS_INTERNATIONAL:
                return context.getString(R.string.unit_text_shared_sms_international);
            case SHARED_SMS_N_MMS_ROAM:
                return context.getString(R.string.unit_text_shared_sms_n_mms_roam);
            case SHARED_MMS_ALL_NET:
                return context.getString(R.string.unit_text_shared_mms_all_net);
            case SHARED_DATA:
                return context.getString(R.string.unit_text_shared_data);
            case SHARED_DATA_WAP:
                return context.getString(R.string.unit_text_shared_data_wap);
            case SHARED_DATA_ROAM:
                return context.getString(R.string.unit_text_shared_data_roam);
            case SHARED_CREDIT_ALL_NET:
                return context.getString(R.string.unit_text_shared_credit_all_net);
            case SMS_ALL_NET:
                return context.getString(R.string.unit_text_sms_all_net);
            case SMS_ON_NET:
                return context.getString(R.string.unit_text_sms_on_net);
            case SMS_ON_NET_GROUP:
            case SMS_ON_NET_GROUP_MAGENTA_1:
            case SMS_ON_NET_GROUP_UNDEFINED:
                return context.getString(R.string.unit_text_sms_on_net_group, getSubCategoryPrefix(context, category, "\n"));
            case SMS_INTERNATIONAL:
                return context.getString(R.string.unit_text_sms_international);
            case SMS_N_MMS_ROAM:
                return context.getString(R.string.unit_text_sms_n_mms_roam);
            case TMO_HOTSPOT:
                return context.getString(R.string.unit_text_tmo_hotspot);
            case SMS_ROAM:
                return context.getString(R.string.unit_text_sms_roam);
            case CONTENT:
                return context.getString(R.string.unit_text_content);
            case TMO_NAVIGATOR:
                return context.getString(R.string.unit_text_tmo_navigator);
            default:
                throw new RuntimeException("wtf");
        }
    }

    /**
     * Collects widget ids for the usages in a cached entry whose unlimited flag equals the
     * argument; calling it with true and then false splits the usages into two id lists. Ids
     * follow the order of the response's usage list, and two usages with the same category both
     * add their id. The entry's service data must be a UsageResponseServiceData2, or the cast
     * throws ClassCastException outside the try.
     */
    public static List<Integer> getUsageWidgetIds(UsageCacheEntry2 usage, boolean unlimited) {
        UsageResponseServiceData2 serviceData = ((UsageResponseServiceData2) usage.getServiceData());
        // The loop needs a non-null list; a null list would throw NullPointerException before any
        // usage is examined.
        List<Usage> usages = serviceData.getUsages();

        List<Integer> result = new ArrayList<Integer>();
        for (Usage u : usages) {
            // Anything thrown for a single usage, such as getWidgetId rejecting a null or UNKNOWN
            // category, is caught so that one bad entry does not drop the rest. The skipped usage
            // is only logged at debug level.
            try {
                // Example: with unlimited false, a usage whose category is SMS_ALL_NET and whose
                // isUnlimited() is false adds R.id.widget_sms_all_net; a usage of the same
                // category with isUnlimited() true is skipped.
                if (unlimited == u.isUnlimited()) {
                    result.add(Integer.valueOf(getWidgetId(u.getCategory())));
                }
            } catch (Throwable ignored) {
                // Skip invalid usages
                LogCategory.log.logDebug("skipping invalid usage");
            }
        }

        return result;
    }

    /**
     * Maps a category to the R.id value used as its key in getWidgets, its rank key in
     * createWidgetOrder and its entry in getUsageWidgetIds. Every listed constant has an id of its
     * own, except the two shared off-peak SMS categories, which return the non-shared off-peak
     * ids.
     */
    public static int getWidgetId(Category cat) {

        if (cat == null) {
            throw new IllegalArgumentException("category cannot be null");
        }

        // UNKNOWN gets an explicit IllegalArgumentException before the switch, distinct from the
        // RuntimeException thrown by the default branch.
        if (cat == Category.UNKNOWN) {
            throw new IllegalArgumentException("no id for unknown category");
        }

        switch (cat) {

            case CREDIT_ON_NET:
                return R.id.widget_credit_on_net;
            case CREDIT_ALL_NET:
                return R.id.widget_credit_all_net;
            case CREDIT_DATA:
                return R.id.widget_credit_data;
            case DATA:
                return R.id.widget_data;
            case DATA_UNLIMITED_DATA_ONE_TIME_DAY:
                return R.id.widget_data_unlimited_data_one_time_day;
            case DATA_UNLIMITED_DATA_FRIDAY:
                return R.id.widget_data_unlimited_data_friday;
            case DATA_UNLIMITED_DATA_MONDAY:
                return R.id.widget_data_unlimited_data_monday;
            case DATA_UNLIMITED_DATA_SATURDAY:
                return R.id.widget_data_unlimited_data_saturday;
            case DATA_UNLIMITED_DATA_SUNDAY:
                return R.id.widget_data_unlimited_data_sunday;
            case DATA_UNLIMITED_DATA_THURSDAY:
                return R.id.widget_data_unlimited_data_thursday;
            case DATA_UNLIMITED_DATA_TUESDAY:
                return R.id.widget_data_unlimited_data_tuesday;
            case DATA_UNLIMITED_DATA_WEDNESDAY:
                return R.id.widget_data_unlimited_data_wednesday;
            case DATA_UNLIMITED_STREAM_ON_DATA_ACTIVE:
                return R.id.widget_data_unlimited_stream_on_data_active;
            case DATA_UNLIMITED_STREAM_ON_DATA_DEPLETED:
                return R.id.widget_data_unlimited_stream_on_data_depleted;
            case DATA_ROAM:
                return R.id.widget_data_roam;
            case DATA_ROAM_1:
                return R.id.widget_data_roam_1;
            case DATA_ROAM_2:
                return R.id.widget_data_roam_2;
            case DATA_ROAM_3:
                return R.id.widget_data_roam_3;
            case DATA_ROAM_BUNDLE_1:
                return R.id.widget_data_roam_bundle_1;
            case DATA_ROAM_BUNDLE_2:
                return R.id.widget_data_roam_bundle_2;
            case DATA_ROAM_BUNDLE_3:
                return R.id.widget_data_roam_bundle_3;
            case DATA_ROAM_BUNDLE_4:
                return R.id.widget_data_roam_bundle_4;
            case DATA_ROAM_BUNDLE_5:
                return R.id.widget_data_roam_bundle_5;
            case DATA_ROAM_BUNDLE_6:
                return R.id.widget_data_roam_bundle_6;
            case DATA_ROAM_BUNDLE_7:
                return R.id.widget_data_roam_bundle_7;
            case DATA_ROAM_BUNDLE_8:
                return R.id.widget_data_roam_bundle_8;
            case DATA_ROAM_BUNDLE_9:
                return R.id.widget_data_roam_bundle_9;
            case DATA_ROAM_BUNDLE_1_1:
                return R.id.widget_data_roam_bundle_1_1;
            case DATA_ROAM_BUNDLE_1_2:
                return R.id.widget_data_roam_bundle_1_2;
            case DATA_ROAM_BUNDLE_1_3:
                return R.id.widget_data_roam_bundle_1_3;
            case DATA_ROAM_BUNDLE_2_1:
                return R.id.widget_data_roam_bundle_2_1;
            case DATA_ROAM_BUNDLE_2_2:
                return R.id.widget_data_roam_bundle_2_2;
            case DATA_ROAM_BUNDLE_2_3:
                return R.id.widget_data_roam_bundle_2_3;
            case DATA_ROAM_BUNDLE_3_1:
                return R.id.widget_data_roam_bundle_3_1;
            case DATA_ROAM_BUNDLE_3_2:
                return R.id.widget_data_roam_bundle_3_2;
            case DATA_ROAM_BUNDLE_3_3:
                return R.id.widget_data_roam_bundle_3_3;
            case DATA_ROAM_BUNDLE_4_1:
                return R.id.widget_data_roam_bundle_4_1;
            case DATA_ROAM_BUNDLE_4_2:
                return R.id.widget_data_roam_bundle_4_2;
            case DATA_ROAM_BUNDLE_4_3:
                return R.id.widget_data_roam_bundle_4_3;
            case DATA_ROAM_BUNDLE_5_1:
                return R.id.widget_data_roam_bundle_5_1;
            case DATA_ROAM_BUNDLE_5_2:
                return R.id.widget_data_roam_bundle_5_2;
            case DATA_ROAM_BUNDLE_5_3:
                return R.id.widget_data_roam_bundle_5_3;
            case DATA_ROAM_BUNDLE_6_1:
                return R.id.widget_data_roam_bundle_6_1;
            case DATA_ROAM_BUNDLE_6_2:
                return R.id.widget_data_roam_bundle_6_2;
            case DATA_ROAM_BUNDLE_6_3:
                return R.id.widget_data_roam_bundle_6_3;
            case DATA_ROAM_BUNDLE_7_1:
                return R.id.widget_data_roam_bundle_7_1;
            case DATA_ROAM_BUNDLE_7_2:
                return R.id.widget_data_roam_bundle_7_2;
            case DATA_ROAM_BUNDLE_7_3:
                return R.id.widget_data_roam_bundle_7_3;
            case DATA_ROAM_BUNDLE_8_1:
                return R.id.widget_data_roam_bundle_8_1;
            case DATA_ROAM_BUNDLE_8_2:
                return R.id.widget_data_roam_bundle_8_2;
            case DATA_ROAM_BUNDLE_8_3:
                return R.id.widget_data_roam_bundle_8_3;
            case DATA_ROAM_BUNDLE_9_1:
                return R.id.widget_data_roam_bundle_9_1;
            case DATA_ROAM_BUNDLE_9_2:
                return R.id.widget_data_roam_bundle_9_2;
            case DATA_ROAM_BUNDLE_9_3:
                return R.id.widget_data_roam_bundle_9_3;
            case DATA_WAP:
                return R.id.widget_data_wap;
            case DATA_PASS:
                return R.id.widget_data_pass;
            case MIN_ALL_NET:
                return R.id.widget_min_all_net;
            case MIN_ALL_NET_MOBILE:
                return R.id.widget_min_all_net_mobile;
            case MIN_ON_NET:
                return R.id.widget_min_on_net;
            case MIN_ON_NET_GROUP:
                return R.id.widget_min_on_net_group;
            case MIN_ON_NET_GROUP_MAGENTA_1:
                return R.id.widget_min_on_net_group_magenta_1;
            case MIN_ON_NET_GROUP_UNDEFINED:
                return R.id.widget_min_on_net_group_undefined;
            case MIN_ON_NET_N_FIX:
                return R.id.widget_min_on_net_n_fix;
            case MIN_ON_NET_OFF_PEAK:
                return R.id.widget_min_on_net_off_peak;
            case MIN_OFF_NET:
                return R.id.widget_min_off_net;
            case MIN_FIX_OFF_PEAK:
                return R.id.widget_min_fix_off_peak;
            case MIN_VPN:
                return R.id.widget_min_vpn;
            case MIN_N_CALL:
                return R.id.widget_min_n_call;
            case MIN_ROAM:
                return R.id.widget_min_roam;
            case MIN_ROAM_OUT_IN:
                return R.id.widget_min_roam_out_in;
            case MIN_ROAM_IN:
                return R.id.widget_min_roam_in;
            case MIN_INTERNATIONAL:
                return R.id.widget_min_international;
            case MMS_ALL_NET:
                return R.id.widget_mms_all_net;
            case SHARED_MIN_ALL_NET:
                return R.id.widget_shared_min_all_net;
            case SHARED_MIN_ON_NET:
                return R.id.widget_shared_min_on_net;
            case SHARED_MIN_ON_NET_N_FIX:
                return R.id.widget_shared_min_on_net_n_fix;
            case SHARED_MIN_ROAM_OUT_IN:
                return R.id.widget_shared_min_roam_out_in;
            case SHARED_MIN_ROAM_OUT:
                return R.id.widget_shared_min_roam_out;
            case SHARED_MIN_ROAM_IN:
                return R.id.widget_shared_min_roam_in;
            case SHARED_MIN_N_CALL:
                return R.id.widget_shared_min_n_call;
            case SHARED_SMS_ALL_NET:
                return R.id.widget_shared_sms_all_net;
            case SHARED_SMS_ON_NET:
                return R.id.widget_shared_sms_on_net;
            case SHARED_SMS_ON_NET_OFF_PEAK:
                return R.id.widget_sms_on_net_off_peak;
            case SHARED_SMS_ALL_NET_OFF_PEAK:
                return R.id.widget_sms_all_net_off_peak;
            case SHARED_SMS_INTERNATIONAL:
                return R.id.widget_shared_sms_international;
            case SHARED_SMS_N_MMS_ROAM:
                return R.id.widget_shared_sms_n_mms_roam;
            case SHARED_MMS_ALL_NET:
                return R.id.widget_shared_mms_all_net;
            case SHARED_DATA:
                return R.id.widget_shared_data;
            case SHARED_DATA_WAP:
                return R.id.widget_shared_data_wap;
            case SHARED_DATA_ROAM:
                return R.id.widget_shared_data_roam;
            case SHARED_CREDIT_ALL_NET:
                return R.id.widget_shared_credit_all_net;
            case SMS_ALL_NET:
                return R.id.widget_sms_all_net;
            case SMS_ON_NET:
                return R.id.widget_sms_on_net;
            case SMS_ON_NET_GROUP:
                return R.id.widget_sms_on_net_group;
            case SMS_ON_NET_GROUP_MAGENTA_1:
                return R.id.widget_sms_on_net_group_magenta_1;
            case SMS_ON_NET_GROUP_UNDEFINED:
                return R.id.widget_sms_on_net_group_undefined;
            case SMS_INTERNATIONAL:
                return R.id.widget_sms_international;
            case SMS_N_MMS_ROAM:
                return R.id.widget_sms_n_mms_roam;
            case TMO_HOTSPOT:
                return R.id.widget_tmo_hotspot;
            case SMS_ROAM:
                return R.id.widget_sms_roam;
            case CONTENT:
                return R.id.widget_content;
            case TMO_NAVIGATOR:
                return R.id.widget_tmo_navigator;
            // Any Category constant missing from this switch lands here. Because getWidgets
            // iterates every constant except UNKNOWN, a new Category needs a case here before the
            // widget map can be built.
            default:
                throw new RuntimeException("wtf");
        }
    }

    /**
     * Holds, as a static array, the section ids that getWidgets turns into SectionWidget entries.
     * Each instance also keeps its own table of which sections have widgets.
     */
    public static final class SectionStore {

        /**
         * getWidgets reads this array only on its first run, so changes made after the map is
         * cached are not reflected in it.
         */
        public static final int[] sectionIds = {
                R.id.dashboard_section_pre_loading,
                R.id.dashboard_section_subscriber,
                R.id.dashboard_section_no_connection,
                R.id.dashboard_section_outage,
                R.id.dashboard_section_restriction,
                R.id.dashboard_section_last_bill,
                R.id.dashboard_section_credit,
                R.id.dashboard_section_usages,
                R.id.dashboard_section_banner,
        };

        /**
         * Keyed by section id. get returns null for a section that never received an item, and
         * hasItems relies on that.
         */
        public SparseArray<List<Integer>> itemsBySection;

        public SectionStore() {
            itemsBySection = new SparseArray<List<Integer>>();
        }

        /**
         * Each call stores a new one-element list for the section and replaces any list stored
         * earlier. After several calls for the same section, only the last widget id remains.
         */
        public final void addItem(int sectionId, Integer widgetId) {
            List<Integer> widgets = new ArrayList<Integer>();
            widgets.add(widgetId);
            itemsBySection.put(sectionId, widgets);
        }

        /**
         * True once addItem has been called for the section. It checks that a list exists, not how
         * many ids the list holds.
         */
        public final boolean hasItems(int sectionId) {
            return itemsBySection.get(sectionId) != null;
        }
    }
}
