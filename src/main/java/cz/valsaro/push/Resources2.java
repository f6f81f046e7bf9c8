/*
 * Gathers resource ids in nested holder classes so the push code refers to Resources2 instead of
 * the generated R class. Drawables holds a fixed integer literal, while each Strings entry copies
 * the matching R.string id; GcmBackendAdapter reads its sender id through
 * Strings.gcm_defaultSenderId.
 */
package cz.valsaro.push;

public final class Resources2 {

    public static final class Drawables {

        /**
         * Written as a literal rather than read from R, so this value does not follow the
         * generated resource ids when they change and must be kept in step by hand.
         */
        public static final int pushapp = 2131689473;
    }

    public static final class Strings {

        /**
         * Each entry takes its value from R.string under the same name, so renaming or removing
         * that string resource breaks compilation here.
         */
        public static final int common_google_play_services_enable_button = R.string.common_google_play_services_enable_button;
        public static final int common_google_play_services_enable_text = R.string.common_google_play_services_enable_text;
        public static final int common_google_play_services_enable_title = R.string.common_google_play_services_enable_title;
        public static final int common_google_play_services_install_button = R.string.common_google_play_services_install_button;
        public static final int common_google_play_services_install_text = R.string.common_google_play_services_install_text;
        public static final int common_google_play_services_install_title = R.string.common_google_play_services_install_title;
        public static final int common_google_play_services_notification_ticker = R.string.common_google_play_services_notification_ticker;
        public static final int common_google_play_services_unknown_issue = R.string.common_google_play_services_unknown_issue;
        public static final int common_google_play_services_unsupported_text = R.string.common_google_play_services_unsupported_text;
        public static final int common_google_play_services_update_button = R.string.common_google_play_services_update_button;
        public static final int common_google_play_services_update_text = R.string.common_google_play_services_update_text;
        public static final int common_google_play_services_update_title = R.string.common_google_play_services_update_title;
        public static final int common_google_play_services_updating_text = R.string.common_google_play_services_updating_text;
        public static final int common_google_play_services_wear_update_text = R.string.common_google_play_services_wear_update_text;
        public static final int common_open_on_phone = R.string.common_open_on_phone;
        public static final int common_signin_button_text = R.string.common_signin_button_text;
        public static final int common_signin_button_text_long = R.string.common_signin_button_text_long;
        /**
         * Read by GcmBackendAdapter.getToken, which rejects an empty value before asking for a
         * token.
         */
        public static final int gcm_defaultSenderId = R.string.gcm_defaultSenderId;
        public static final int gcm_fallback_notification_channel_label = R.string.gcm_fallback_notification_channel_label;
    }
}
