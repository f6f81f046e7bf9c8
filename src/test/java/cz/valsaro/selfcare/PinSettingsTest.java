/*
 * Tests the app without a login: the tutorial pager, the forced update, the settings reached from
 * the login menu (version, theme, language and data wipe), and the PIN rule and lockout. The
 * static helpers are shared by other test classes. nextStarted, start and follow take the next
 * activity the app queued and build it. clickText and find locate a view by its exact text, and
 * typePin presses keypad keys by resource name. resetServer sets the stub server's Android version
 * back to 1 after every test, because the forced-update test raises it to 2.
 */
package cz.valsaro.selfcare;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cz.valsaro.core.app.LanguageManager;
import cz.valsaro.core.core.AppPreferences;
import cz.valsaro.core.core.PinManager;
import cz.valsaro.selfcare.app.App;
import cz.valsaro.selfcare.app.AppUpdateActivity;
import cz.valsaro.selfcare.app.LoginActivity;
import cz.valsaro.selfcare.app.PinEnterActivity;
import cz.valsaro.selfcare.app.SettingsActivity;
import cz.valsaro.selfcare.app.SplashActivity;
import cz.valsaro.selfcare.app.TutorialActivity;
import cz.valsaro.selfcare.app.fragments.PinSetFragment;
import stubserver.AppVersions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Without a login: tutorial, forced app update, settings from the login menu, PIN rule and lockout. */
@RunWith(RobolectricTestRunner.class)
public class PinSettingsTest extends WithServerReplacement {
    @After
    public void resetServer() {
        // Without this reset, a value of 2 left by the forced-update test would send later tests
        // to the update screen.
        AppVersions.setAndroid(server, 1);
    }

    static Intent nextStarted() {
        // Runs main-looper tasks scheduled up to two seconds ahead, so a delayed start gets queued
        // before the wait below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TestSupport.until("the next screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // getNextStartedActivity removes the intent from the queue, whereas peek only looks, so
        // each call moves on to the next start.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static <T extends Activity> T follow(Class<T> expected) {
        // setup drives the activity through create, start and resume.
        return start(expected).get();
    }

    static <T extends Activity> ActivityController<T> start(Class<T> expected) {
        Intent next = nextStarted();
        assertNotNull("no activity started", next);
        // The started intent must name exactly the expected class, or the test fails here.
        assertEquals(expected.getName(), next.getComponent().getClassName());
        // Building from the started intent passes its extras and flags on to the new screen.
        return Robolectric.buildActivity(expected, next).setup();
    }

    /** Clicks the nearest clickable view around the text shown on the activity's screen. */
    static void clickText(Activity activity, CharSequence text) {
        clickText(activity.getWindow().getDecorView(), text);
    }

    static void clickText(View root, CharSequence text) {
        View view = find(root, text.toString());
        assertNotNull("no view shows " + text, view);
        // Climbs from the text view to its nearest clickable ancestor. If none is clickable, the
        // climb stops at the root, and the root is clicked.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        // The half second lets animations and delayed posts triggered by the click finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    static View find(View view, String text) {
        // The match is on the whole text, not part of it, and the search returns the first match
        // depth first in child order. If nothing matches, it returns null.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static LoginActivity startAtLogin() {
        // commit writes the preference synchronously, so the splash reads first_launch as false
        // and goes to the login instead of the tutorial.
        RuntimeEnvironment.getApplication().getSharedPreferences("prefs", Context.MODE_PRIVATE).edit()
                .putBoolean("first_launch", false).commit();
        Robolectric.buildActivity(SplashActivity.class).setup();
        return follow(LoginActivity.class);
    }

    @Test
    public void tutorialPagesForwardAndBackThenEndsAndOpensFromTheMenu() {
        // Here first_launch is not set, so the splash opens the tutorial.
        Robolectric.buildActivity(SplashActivity.class).setup();
        TutorialActivity tutorial = follow(TutorialActivity.class);
        ViewPager pager = tutorial.findViewById(R.id.view_pager);
        TextView title = tutorial.findViewById(R.id.txt_title);
        tutorial.findViewById(R.id.btn_next).performClick();
        tutorial.findViewById(R.id.btn_next).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Two clicks on next move from page 0 to page 2, the third step.
        assertEquals(2, pager.getCurrentItem());
        assertEquals(tutorial.getString(R.string.intro_step_03), title.getText().toString());
        pager.setCurrentItem(1, true); // a swipe back
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(tutorial.getString(R.string.intro_step_02), title.getText().toString());

        // Skip ends the tutorial, and the splash sequence continues to the login.
        tutorial.findViewById(R.id.btn_skip).performClick();
        LoginActivity login = follow(LoginActivity.class);
        View drawer = login.findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_slider_layout);
        clickText(drawer, login.getString(R.string.menu_support));
        // The app-info entry appears under support. It brings the tutorial pager up in the login
        // screen's window.
        clickText(drawer, login.getString(R.string.menu_app_info));
        assertNotNull(login.findViewById(R.id.view_pager));
    }

    @Test
    public void forcedUpdateSendsAScreenToTheUpdateWhoseButtonOpensTheStore() {
        // With version 2 on the server, the app treats itself as needing a forced update.
        AppVersions.setAndroid(server, 2);
        LoginActivity login = startAtLogin();
        clickText(login, login.getString(R.string.menu_app_setting));
        // The settings screen starts first, and it then sends the user on to the update screen.
        follow(SettingsActivity.class);
        AppUpdateActivity update = follow(AppUpdateActivity.class);
        update.findViewById(R.id.btn_play_store).performClick();
        Intent store = shadowOf(update).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store button opens the app's own listing with a VIEW intent.
        assertEquals("http://play.google.com/store/apps/details?id=cz.valsaro.selfcare", store.getDataString());
    }

    static ActivityController<SettingsActivity> openSettingsFromLogin() {
        LoginActivity login = startAtLogin();
        clickText(login, login.getString(R.string.menu_app_setting));
        return start(SettingsActivity.class);
    }

    @Test
    public void settingsFromTheLoginMenuShowTheVersionAndSwitchThemeAndLanguage() {
        // Up with nothing changed shows the login form that opened the settings again, with the name typed in.
        LoginActivity login = (LoginActivity) TestSupport.openLoginForm(startAtLogin());
        ((TextView) login.findViewById(R.id.edt_username)).setText("jan.novak");
        clickText(login, login.getString(R.string.menu_app_setting));
        SettingsActivity unchanged = follow(SettingsActivity.class);
        ViewGroup toolbar = unchanged.findViewById(R.id.toolbar);
        // The toolbar's Up control is its ImageButton child, so clicking every ImageButton child
        // triggers Up.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        assertTrue(unchanged.isFinishing());
        // Nothing new is queued, so Up returned to the existing login form, which still holds the
        // typed name.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        assertFalse(login.isFinishing());
        assertEquals("jan.novak", ((TextView) login.findViewById(R.id.edt_username)).getText().toString());

        clickText(login, login.getString(R.string.menu_app_setting));
        ActivityController<SettingsActivity> screen = start(SettingsActivity.class);
        // The version row shows the app's version name and code.
        assertNotNull(find(screen.get().findViewById(R.id.lay_version), "Version 1.0 (1)"));
        Context app = RuntimeEnvironment.getApplication();

        assertFalse(dark(screen.get()));
        screen.get().findViewById(R.id.sw_theme).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The theme preference is stored as 1, and the app-wide night mode is set to yes.
        assertEquals(1, AppPreferences.getTheme(app));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertTrue(dark(screen.get()));

        boolean czech = LanguageManager.isSameLanguage(App.getCurrentLanguage(), LanguageManager.Language.CZECH);
        screen.get().findViewById(R.id.sw_lang).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(!czech, LanguageManager.isSameLanguage(App.getCurrentLanguage(), LanguageManager.Language.CZECH));
        // The stored language code is the opposite of the one that was current before the switch.
        assertEquals(czech ? "en" : "cs", app.getSharedPreferences("prefs", Context.MODE_PRIVATE).getString("lang", null));
        String shown = DashboardTest.screen(screen.get());
        // After the switch the settings screen reads in Czech, and the language switch stays
        // checked.
        assertTrue(shown, shown.contains("Nastavení | Čeština | Tmavý vzhled | Logika migrace | Smazat data aplikace | Verze 1.0 (1)"));
        assertTrue(((CompoundButton) screen.get().findViewById(R.id.sw_lang)).isChecked());

        // Switching the theme back must make the background light again.
        screen.get().findViewById(R.id.sw_theme).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dark(screen.get()));

        // After a language change, back does not just finish the screen: it starts a fresh login
        // with FLAG_ACTIVITY_CLEAR_TASK, which the new screen shows in Czech.
        screen.get().onBackPressed();
        Intent back = nextStarted();
        assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        shown = DashboardTest.screen(Robolectric.buildActivity(LoginActivity.class, back).setup().get());
        assertTrue(shown, shown.contains("Přihlášení | Mapy | Nastavení"));
    }

    /** Whether the screen's background is dark. */
    static boolean dark(Activity activity) {
        // The window background must be a ColorDrawable, or the cast fails.
        int color = ((ColorDrawable) activity.getWindow().getDecorView().getBackground()).getColor();
        // The background counts as dark when the three channels sum to less than 384, an average
        // below 128. For example, grey 48,48,48 sums to 144 and is dark, while white sums to 765
        // and is not.
        return Color.red(color) + Color.green(color) + Color.blue(color) < 3 * 128;
    }

    @Test
    public void wipingAppDataAfterTheConfirmClearsItAndRestartsAtTheSplash() {
        SettingsActivity settings = openSettingsFromLogin().get();
        Context app = RuntimeEnvironment.getApplication();
        settings.findViewById(R.id.btn_wipe_data).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog confirm = ShadowDialog.getLatestDialog();
        // The wipe runs inside TestSupport.exitStatus, which returns the status the block exits
        // with. The wipe must exit with 0.
        assertEquals(0, TestSupport.exitStatus(() -> {
            ((AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }));
        assertEquals(SplashActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // The wipe sets first_launch back to true and removes the stored server config.
        assertTrue(app.getSharedPreferences("prefs", Context.MODE_PRIVATE).getBoolean("first_launch", false));
        assertFalse(app.getSharedPreferences("PREFS_GLOBAL", Context.MODE_PRIVATE).contains("server_config"));
    }

    /** Types the digits on the PIN keypad of the screen. */
    static void typePin(Activity activity, String digits) {
        typePin(activity.getWindow().getDecorView(), digits);
    }

    static void typePin(View screen, String digits) {
        for (char digit : digits.toCharArray()) {
            // Each character picks the view whose resource name is key_ followed by that
            // character, so the string may hold only the digits 0 to 9.
            screen.findViewById(screen.getResources().getIdentifier("key_" + digit, "id", "cz.valsaro.selfcare")).performClick();
        }
        // One idle after all the digits lets the screen act on the whole entry.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pinRuleRefusesEqualAndRunningDigits() {
        assertFalse(PinSetFragment.isComplex(new int[]{7, 7, 7, 7}));
        // Runs of rising digits and of falling digits are both refused.
        assertFalse(PinSetFragment.isComplex(new int[]{1, 2, 3, 4}));
        assertFalse(PinSetFragment.isComplex(new int[]{4, 3, 2, 1}));
        assertTrue(PinSetFragment.isComplex(new int[]{1, 3, 5, 7}));
        // 9,0,1,2 passes, so a run that wraps past 9 is not treated as a run, and repeated pairs
        // such as 1,1,2,2 also pass.
        assertTrue(PinSetFragment.isComplex(new int[]{9, 0, 1, 2}));
        assertTrue(PinSetFragment.isComplex(new int[]{1, 1, 2, 2}));
    }

    @Test
    public void threeWrongPinsLockTheKeypadForThirtySecondsThenTheRightPinUnlocks() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        PinManager pins = App.getSessionManager().pinManager;
        pins.setPin("2580");
        PinEnterActivity entry = Robolectric.buildActivity(PinEnterActivity.class).setup().get();
        TextView info = entry.findViewById(R.id.txt_info);
        typePin(entry, "1111");
        typePin(entry, "2222");
        // After two wrong PINs a toast shows, but the lock info is still hidden.
        assertEquals(entry.getString(R.string.dlg_pin_wrong), ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, info.getVisibility());
        // The third wrong PIN sets the lock: the countdown text appears, and the keys are
        // disabled.
        typePin(entry, "1357");
        assertEquals(View.VISIBLE, info.getVisibility());
        assertTrue(info.getText().toString(), info.getText().toString().matches("Too many wrong tries\\. Try again in \\d+ seconds\\."));
        assertFalse(entry.findViewById(R.id.key_2).isEnabled());
        long locked = pins.getRemainingLockMillis();
        // Right after locking, between 25 and 30 seconds remain.
        assertTrue(locked > 25000 && locked <= 30000);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        // After 31 seconds of idling, getRemainingLockMillis returns -1, meaning no lock, and the
        // keys are enabled again.
        assertEquals(-1, pins.getRemainingLockMillis());
        assertTrue(entry.findViewById(R.id.key_2).isEnabled());
        typePin(entry, "2580");
        assertTrue(pins.unlocked);
        assertTrue(entry.isFinishing());
    }

    @Test
    public void theRightPinClearsTheWrongTriesAndATurnedScreenForgetsAWrongPin() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        PinManager pins = App.getSessionManager().pinManager;
        pins.setPin("2580");
        // Two wrong tries followed by the right PIN; the right PIN clears the count, so the next
        // single wrong try below shows no lock.
        typePin(Robolectric.buildActivity(PinEnterActivity.class).setup().get(), "1111" + "2222" + "2580");
        ActivityController<PinEnterActivity> entry = Robolectric.buildActivity(PinEnterActivity.class).setup();
        typePin(entry.get(), "1111");
        assertEquals(View.INVISIBLE, entry.get().findViewById(R.id.txt_info).getVisibility());
        // Recreating the screen does not finish it, and afterwards the right PIN alone unlocks and
        // closes the screen.
        assertFalse(entry.recreate().get().isFinishing());
        typePin(entry.get(), "2580");
        assertTrue(entry.get().isFinishing());
    }
}
