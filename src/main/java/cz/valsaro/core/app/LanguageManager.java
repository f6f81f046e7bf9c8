/*
 * Holds the app's chosen language and loads it at construction from the "lang" entry in the
 * "prefs" preferences, which CoreApplication.changeLanguage writes; the enum maps each choice to a
 * Locale.
 */
package cz.valsaro.core.app;

import android.content.Context;

import cz.valsaro.core.util.PackageUtil;

import java.util.EnumSet;
import java.util.Locale;

public final class LanguageManager {
    public enum Language {
        /**
         * SYSTEM takes the default locale's language once, when the enum class is initialized.
         */
        SYSTEM(new Locale(Locale.getDefault().getLanguage())),
        ENGLISH(Locale.UK),
        CZECH(new Locale("cs", "CZ"));

        public final Locale locale;
        Language(Locale locale) {
            this.locale = locale;
        }
    }

    public Language currentLanguage;
    public Context context;

    public LanguageManager(Context ctx) {
        context = ctx;
        loadLanguageSetting();
    }

    public static boolean isCzechOrSlovak() {
        String lang = Locale.getDefault().getLanguage();
        return lang.equals("cs") || lang.equals("sk");
    }

    public static boolean isSameLanguage(Language lang1, Language lang2) {
        if (lang1 == null) throw new IllegalArgumentException("lang1 cannot be null");
        if (lang2 == null) throw new IllegalArgumentException("lang2 cannot be null");
        return lang1.locale.getLanguage().equals(lang2.locale.getLanguage());
    }

    private void loadLanguageSetting() {
        // Example: a default locale of sk gives CZECH as the default, and a saved en then matches
        // ENGLISH. Debug builds, or no saved code, keep the default. The search skips the default
        // and checks SYSTEM first, so a saved en picks SYSTEM when its language is also en.
        final Language defaultLanguage = isCzechOrSlovak() ? Language.CZECH : Language.ENGLISH;
        final String lang = context.getSharedPreferences("prefs", Context.MODE_PRIVATE).getString("lang", null);
        currentLanguage = defaultLanguage;

        if (PackageUtil.isDebugBuild()) return;
        if (lang == null) return;
        for (Language language : EnumSet.complementOf(EnumSet.of(defaultLanguage))) {
            if (lang.equals(language.locale.getLanguage())) {
                currentLanguage = language;
                break;
            }
        }
    }
}
