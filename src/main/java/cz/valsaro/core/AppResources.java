/*
 * Re-exports the core module's resource ids under fixed class names, so code can use them without
 * referring to R directly. Each field is a static final int copied from the matching R field when
 * its holder class is first initialised, so both hold the same value and compare equal. Each of
 * these R types is split over two holders: R.string over StringIds and string, R.drawable over
 * DrawableIds and drawable, R.id over ViewIds and id, and R.array over ArrayIds and array. A
 * lookup or a new entry must therefore check both holders.
 */
package cz.valsaro.core;

/**
 * The core resources by name: each constant is the R id of the resource of the same name (the id
 * classes StringIds, DrawableIds, ViewIds and ArrayIds group strings, drawables, view ids and arrays
 * like the lower-case classes named after the resource types).
 */
public final class AppResources {
    /**
     * These ids are plain string resources, resolved with getString. If a resource is removed from
     * R, this holder fails to compile, so a missing key shows up at build time rather than at run
     * time.
     */
    public static final class StringIds {
        public static final int app_error_login_failed = cz.valsaro.core.R.string.app_error_login_failed;
        public static final int content_data_rendering_error = cz.valsaro.core.R.string.content_data_rendering_error;
        public static final int content_data_unknown_error = cz.valsaro.core.R.string.content_data_unknown_error;
        public static final int content_message_error = cz.valsaro.core.R.string.content_message_error;
        public static final int content_message_offline = cz.valsaro.core.R.string.content_message_offline;
        public static final int content_message_outage = cz.valsaro.core.R.string.content_message_outage;
        public static final int content_message_security = cz.valsaro.core.R.string.content_message_security;
        public static final int dialog_unknown_error = cz.valsaro.core.R.string.dialog_unknown_error;
        public static final int empty = cz.valsaro.core.R.string.empty;
        public static final int err_ocp_null_techname = cz.valsaro.core.R.string.err_ocp_null_techname;
        public static final int error = cz.valsaro.core.R.string.error;
        public static final int format_day_in_month = cz.valsaro.core.R.string.format_day_in_month;
        public static final int http_error_network = cz.valsaro.core.R.string.http_error_network;
        public static final int http_error_no_connection = cz.valsaro.core.R.string.http_error_no_connection;
        public static final int http_error_oms_status = cz.valsaro.core.R.string.http_error_oms_status;
        public static final int http_error_parse = cz.valsaro.core.R.string.http_error_parse;
        public static final int http_error_server = cz.valsaro.core.R.string.http_error_server;
        public static final int http_error_server_with_code = cz.valsaro.core.R.string.http_error_server_with_code;
        public static final int http_error_timeout = cz.valsaro.core.R.string.http_error_timeout;
        public static final int http_error_unknown = cz.valsaro.core.R.string.http_error_unknown;
        public static final int recharging_history_info_limit_overflow = cz.valsaro.core.R.string.recharging_history_info_limit_overflow;
        public static final int recharging_history_info_ok = cz.valsaro.core.R.string.recharging_history_info_ok;
        public static final int recharging_history_info_other_restrictions = cz.valsaro.core.R.string.recharging_history_info_other_restrictions;
        public static final int recharging_history_info_system_failure = cz.valsaro.core.R.string.recharging_history_info_system_failure;
        public static final int recharging_history_info_unsatisfied_conditions = cz.valsaro.core.R.string.recharging_history_info_unsatisfied_conditions;
    }

    /**
     * Drawable ids, used with ContextCompat.getDrawable or ImageView.setImageResource. No icon
     * listed here also appears in the lower-case drawable class below.
     */
    public static final class DrawableIds {
        public static final int ic_bill_history_row_not_paid = cz.valsaro.core.R.drawable.ic_bill_history_row_not_paid;
        public static final int ic_bill_history_row_paid = cz.valsaro.core.R.drawable.ic_bill_history_row_paid;
        public static final int ic_error_outline_48dp = cz.valsaro.core.R.drawable.ic_error_outline_48dp;
        public static final int ic_perm_scan_wifi_black_48dp = cz.valsaro.core.R.drawable.ic_perm_scan_wifi_black_48dp;
        public static final int ic_security_black_48dp = cz.valsaro.core.R.drawable.ic_security_black_48dp;
        public static final int ic_settings_input_hdmi_black_48dp = cz.valsaro.core.R.drawable.ic_settings_input_hdmi_black_48dp;
    }

    /**
     * View ids for findViewById. An id only has to be unique within one view hierarchy, so
     * separate layouts may reuse it. Three more view ids live in the lower-case id class.
     */
    public static final class ViewIds {
        public static final int flipper = cz.valsaro.core.R.id.flipper;
        public static final int img_icon = cz.valsaro.core.R.id.img_icon;
        public static final int lay_content = cz.valsaro.core.R.id.lay_content;
        public static final int lay_message = cz.valsaro.core.R.id.lay_message;
        public static final int lay_message_container = cz.valsaro.core.R.id.lay_message_container;
        public static final int lay_progress = cz.valsaro.core.R.id.lay_progress;
        public static final int lay_status_container = cz.valsaro.core.R.id.lay_status_container;
        public static final int txt_message = cz.valsaro.core.R.id.txt_message;
    }

    /**
     * Array resource id, read with the Resources array getters. month_names is kept apart, in the
     * lower-case array class.
     */
    public static final class ArrayIds {
        public static final int day_names = cz.valsaro.core.R.array.day_names;
    }

    /**
     * More R.id values, kept under R's own inner class name, so code written against R can move to
     * this class by changing only the outer class name.
     */
    public static final class id {
        public static final int content_main = cz.valsaro.core.R.id.content_main;
        public static final int lay_swipe_refresh = cz.valsaro.core.R.id.lay_swipe_refresh;
        public static final int toolbar = cz.valsaro.core.R.id.toolbar;
    }

    public static final class drawable {
        public static final int ic_arrow_back_24dp = cz.valsaro.core.R.drawable.ic_arrow_back_24dp;
        public static final int ic_arrow_down = cz.valsaro.core.R.drawable.ic_arrow_down;
        public static final int ic_arrow_up = cz.valsaro.core.R.drawable.ic_arrow_up;
        public static final int ic_menu_24dp = cz.valsaro.core.R.drawable.ic_menu_24dp;
    }

    /**
     * Animation resource ids, usable wherever an anim resource is expected, such as
     * FragmentTransaction.setCustomAnimations.
     */
    public static final class anim {
        public static final int fragment_fade_in = cz.valsaro.core.R.anim.fragment_fade_in;
        public static final int fragment_nothing = cz.valsaro.core.R.anim.fragment_nothing;
    }

    /**
     * Boolean resource, read with Resources.getBoolean. That call picks the value that matches the
     * current configuration qualifiers, so the result can differ between devices and
     * configurations.
     */
    public static final class bool {
        public static final int is_tablet = cz.valsaro.core.R.bool.is_tablet;
    }

    /**
     * This is an attribute id, not a colour. Resolve it through the current theme, for example
     * with Theme.resolveAttribute, rather than passing it to getColor.
     */
    public static final class attr {
        public static final int colorPrimary = cz.valsaro.core.R.attr.colorPrimary;
    }

    /**
     * XML resource id, for APIs that take an XML resource or for Resources.getXml.
     */
    public static final class xml {
        public static final int global_tracker = cz.valsaro.core.R.xml.global_tracker;
    }

    /**
     * Plural resource ids. Each must be resolved with Resources.getQuantityString and a count,
     * which picks the language form for that count; in English, 1 selects the one form and 5 the
     * other form. If the text has a placeholder, the count must also be passed as a format
     * argument.
     */
    public static final class plurals {
        public static final int days_num = cz.valsaro.core.R.plurals.days_num;
        public static final int days_when = cz.valsaro.core.R.plurals.days_when;
        public static final int hours_num = cz.valsaro.core.R.plurals.hours_num;
        public static final int hours_when = cz.valsaro.core.R.plurals.hours_when;
        public static final int minutes_num = cz.valsaro.core.R.plurals.minutes_num;
        public static final int minutes_when = cz.valsaro.core.R.plurals.minutes_when;
        public static final int seconds_num = cz.valsaro.core.R.plurals.seconds_num;
        public static final int seconds_when = cz.valsaro.core.R.plurals.seconds_when;
    }

    /**
     * Array ids kept under R's inner class name, like id and drawable above.
     */
    public static final class array {
        public static final int month_names = cz.valsaro.core.R.array.month_names;
    }

    /**
     * Seven day_ ids and seven every_ ids, one of each per weekday name, plus not_selected. The
     * ids are arbitrary ints, so any mapping from a weekday to its id must be written out
     * explicitly.
     */
    public static final class string {
        public static final int day_friday = cz.valsaro.core.R.string.day_friday;
        public static final int day_monday = cz.valsaro.core.R.string.day_monday;
        public static final int day_saturday = cz.valsaro.core.R.string.day_saturday;
        public static final int day_sunday = cz.valsaro.core.R.string.day_sunday;
        public static final int day_thursday = cz.valsaro.core.R.string.day_thursday;
        public static final int day_tuesday = cz.valsaro.core.R.string.day_tuesday;
        public static final int day_wednesday = cz.valsaro.core.R.string.day_wednesday;
        public static final int every_friday = cz.valsaro.core.R.string.every_friday;
        public static final int every_monday = cz.valsaro.core.R.string.every_monday;
        public static final int every_saturday = cz.valsaro.core.R.string.every_saturday;
        public static final int every_sunday = cz.valsaro.core.R.string.every_sunday;
        public static final int every_thursday = cz.valsaro.core.R.string.every_thursday;
        public static final int every_tuesday = cz.valsaro.core.R.string.every_tuesday;
        public static final int every_wednesday = cz.valsaro.core.R.string.every_wednesday;
        public static final int not_selected = cz.valsaro.core.R.string.not_selected;
    }
}
