/*
 * Holds integer Android resource ids for strings and colors, grouped by type, for code that calls
 * Resources methods such as getColor. Each value must equal the id the packaged resources assign
 * to that name. A value with no matching resource makes the lookup throw
 * Resources.NotFoundException, and a value matching another resource silently returns that
 * resource.
 */
package cz.valsaro.selfcare.wear2;

public final class AppResources {

    /**
     * String ids for Play services availability and sign-in prompts, a notification channel label,
     * and labels for data, SMS and voice usage.
     */
    public static final class StringIds {
        public static final int common_google_play_services_enable_button = 2131755203;
        public static final int common_google_play_services_enable_text = 2131755204;
        public static final int common_google_play_services_enable_title = 2131755205;
        public static final int common_google_play_services_install_button = 2131755206;
        public static final int common_google_play_services_install_text = 2131755207;
        public static final int common_google_play_services_install_title = 2131755208;
        public static final int common_google_play_services_notification_ticker = 2131755209;
        public static final int common_google_play_services_unknown_issue = 2131755210;
        public static final int common_google_play_services_unsupported_text = 2131755211;
        public static final int common_google_play_services_update_button = 2131755212;
        public static final int common_google_play_services_update_text = 2131755213;
        public static final int common_google_play_services_update_title = 2131755214;
        public static final int common_google_play_services_updating_text = 2131755215;
        public static final int common_google_play_services_wear_update_text = 2131755216;
        public static final int common_open_on_phone = 2131755217;
        public static final int common_signin_button_text = 2131755218;
        public static final int common_signin_button_text_long = 2131755219;
        public static final int gcm_fallback_notification_channel_label = 2131755377;

        /**
         * Labels for the three usage kinds whose remaining amounts and percentages WearDataSync
         * sends.
         */
        public static final int watchface_usage_data = 2131756002;
        public static final int watchface_usage_sms = 2131756003;
        public static final int watchface_usage_voice = 2131756004;
    }

    /**
     * Color ids, which WatchfaceRenderer and WearPrefs pass to getColor to obtain the actual ARGB
     * value.
     */
    public static final class ColorIds {

        /**
         * Analog face colors come in pairs, a base id for the dark theme and a _light id for the
         * light theme, plus ambient variants.
         */
        public static final int ambient_analog_background = 2131099681;
        public static final int ambient_analog_hands = 2131099682;
        /**
         * applyTheme fills the background with this id when the theme is black and with
         * analog_background_light otherwise.
         */
        public static final int analog_background = 2131099683;
        public static final int analog_background_light = 2131099684;
        public static final int analog_hands = 2131099685;
        public static final int analog_hands_light = 2131099686;
        public static final int analog_tick = 2131099687;
        public static final int analog_tick_light = 2131099688;
        public static final int color_item_circle_border_color = 2131099733;
        public static final int color_item_label_color = 2131099734;
        public static final int common_google_signin_btn_text_dark = 2131099735;
        public static final int common_google_signin_btn_text_dark_default = 2131099736;
        public static final int common_google_signin_btn_text_dark_disabled = 2131099737;
        public static final int common_google_signin_btn_text_dark_focused = 2131099738;
        public static final int common_google_signin_btn_text_dark_pressed = 2131099739;
        public static final int common_google_signin_btn_text_light = 2131099740;
        public static final int common_google_signin_btn_text_light_default = 2131099741;
        public static final int common_google_signin_btn_text_light_disabled = 2131099742;
        public static final int common_google_signin_btn_text_light_focused = 2131099743;
        public static final int common_google_signin_btn_text_light_pressed = 2131099744;
        public static final int common_google_signin_btn_tint = 2131099745;
        public static final int config_activity_background = 2131099746;
        public static final int config_activity_header_text_color = 2131099747;
        public static final int data_usage = 2131099749;
        public static final int shadow = 2131100141;
        public static final int tmobile_dark = 2131100150;
        public static final int tmobile_dark_blue = 2131100151;
        public static final int tmobile_green = 2131100152;
        public static final int tmobile_light = 2131100153;
        public static final int tmobile_light_blue = 2131100154;

        /**
         * Default accent: WearPrefs.getAccentColor resolves this id when no accent has been saved.
         */
        public static final int tmobile_magenta_basic = 2131100155;

        public static final int tmobile_magenta_darker = 2131100156;
        public static final int tmobile_orange = 2131100157;
        public static final int tmobile_petroleum = 2131100158;
        public static final int tmobile_very_light = 2131100159;
        public static final int tmobile_violet = 2131100160;
        public static final int tmobile_yellow = 2131100161;

        /**
         * These entries are not in numeric order; only each pairing of name and value matters, not
         * its position.
         */
        public static final int usage_background = 2131100165;
        /**
         * applyTheme uses voice_usage for the stroke and all text in the dark theme, and
         * voice_usage_light in the light theme.
         */
        public static final int voice_usage = 2131100167;
        public static final int usage_background_light = 2131100166;
        public static final int voice_usage_light = 2131100168;
    }

}
