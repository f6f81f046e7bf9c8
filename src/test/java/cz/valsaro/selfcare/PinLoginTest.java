/*
 * Tests the PIN flow after a login: the dashboard's set-PIN prompt, the lock after the app stays
 * away past its lock time, changing the PIN and the settings switches. Each test starts from
 * dashboard(), which logs in and returns a controller so the screen can later be paused, restarted
 * or recreated. confirm, typePin and follow drive dialogs, keypads and started activities. The PIN
 * state is read straight from the session's PinManager.
 */
package cz.valsaro.selfcare;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cz.valsaro.core.app.LanguageManager;
import cz.valsaro.core.cache.MenuCacheEntry;
import cz.valsaro.core.core.PinManager;
import cz.valsaro.selfcare.app.App;
import cz.valsaro.selfcare.app.DashboardActivity;
import cz.valsaro.selfcare.app.LoginActivity;
import cz.valsaro.selfcare.app.PinEnterActivity;
import cz.valsaro.selfcare.app.SettingsDashboardActivity;

import static cz.valsaro.selfcare.PinSettingsTest.clickText;
import static cz.valsaro.selfcare.PinSettingsTest.follow;
import static cz.valsaro.selfcare.PinSettingsTest.typePin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** After a login: setting, entering and changing the PIN and the settings' PIN switches. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TextMeasuringPaint.class)
public class PinLoginTest extends WithServerReplacement {
    /** Logs in and follows the app past the migration check to the dashboard showing the credit (as DashboardTest does). */
    static ActivityController<? extends Activity> dashboard() {
        // Wrapping the activity in its controller lets awayPastTheLockTime pause, stop and restart
        // it.
        return TestSupport.controllerOf(DashboardTest.dashboard("jan.novak", "heslo123", "245"));
    }

    /** Answers yes in the confirm dialog that the screen shows. */
    static void confirm(FragmentActivity screen) {
        // Idling first lets a dialog fragment that is still pending get added before the fragments
        // are searched.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog shown = null;
        // If several fragments hold an AlertDialog, the last one in the manager's list is clicked.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() instanceof AlertDialog) {
                shown = (AlertDialog) ((DialogFragment) f).getDialog();
            }
        }
        // If no AlertDialog was found, shown is still null here, and the test fails with a
        // NullPointerException.
        shown.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void dashboardPromptSetsAPinAfterRefusingAMismatchAndAWeakOne() {
        DashboardActivity dashboard = (DashboardActivity) dashboard().get();
        // Answers yes to the dashboard's prompt to set a PIN, which opens the keypad.
        confirm(dashboard);
        // The digits are read as the PIN 2580 and its repeat 2581; since they differ, the no-match
        // toast appears.
        typePin(dashboard, "25802581");
        assertEquals(dashboard.getString(R.string.dlg_pin_no_match), ShadowToast.getTextOfLatestToast());
        typePin(dashboard, "1234");
        // 1234 is a run of rising digits, so it is refused after four digits, with no repeat asked
        // for.
        assertEquals(dashboard.getString(R.string.dlg_pin_not_complex), ShadowToast.getTextOfLatestToast());
        // 2580 is typed twice and matches, so the PIN is stored and login is protected.
        typePin(dashboard, "25802580");
        PinManager pins = App.getSessionManager().pinManager;
        assertTrue(pins.isEnterProtected());
        assertTrue(pins.checkPassword("2580"));
    }

    /** Leaves the screen, lets the lock time pass and comes back to it. */
    static void awayPastTheLockTime(ActivityController<? extends Activity> screen) {
        // Pausing and stopping puts the screen in the background, as leaving the app would.
        screen.pause().stop();
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            // Only alarms whose PendingIntent carries the app's inactivity action are fired; every
            // other scheduled alarm is left alone.
            if (alarm.operation != null && "cz.valsaro.selfcare.action.INACTIVITY".equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                shadowOf(alarms).fireAlarm(alarm); // the lock time has passed
            }
        }
        // Runs whatever the fired alarm posted to the main looper before the screen comes back.
        shadowOf(Looper.getMainLooper()).idle();
        // Restarting and resuming is what makes the app check the lock and start the next screen.
        screen.restart().resume();
    }

    @Test
    public void comingBackAfterTheLockTimeAsksForThePin() {
        ActivityController<? extends Activity> dashboard = dashboard();
        // Dismisses the set-PIN prompt, so the PIN can be set directly on the session instead.
        ShadowDialog.getLatestDialog().dismiss();
        App.getSessionManager().setPin("2580");
        awayPastTheLockTime(dashboard);
        // follow fails unless the next started activity is the PIN entry.
        PinEnterActivity entry = follow(PinEnterActivity.class);
        typePin(entry, "2580");
        assertTrue(App.getSessionManager().pinManager.unlocked);
        // The right PIN unlocks the session and closes the entry screen.
        assertTrue(entry.isFinishing());
    }

    /** Without "Stay logged in" the lock time ends the login: coming back shows the login screen, not the old data. */
    @Test
    public void comingBackAfterTheLockTimeWithoutStayingLoggedInShowsTheLogin() {
        ActivityController<? extends Activity> dashboard = dashboard();
        ShadowDialog.getLatestDialog().dismiss();
        App.getSessionManager().setPin("2580");
        // Turns off staying logged in, so the lock time ends the login rather than asking for the
        // PIN.
        App.getSessionManager().setPermanentLogin(false);
        awayPastTheLockTime(dashboard);
        // follow itself asserts that the login screen is what starts.
        follow(LoginActivity.class);
    }

    static ActivityController<SettingsDashboardActivity> settingsFromTheDrawer(DashboardActivity dashboard) {
        TestSupport.untilCached(MenuCacheEntry.class); // the drawer is built again from it when it comes
        RecyclerView drawer = dashboard.findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_recycler_view);
        // RecyclerView only lays out rows that are in view, so the last entry, settings, must be
        // scrolled in before its text can be found.
        drawer.scrollToPosition(drawer.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        clickText(drawer, dashboard.getString(R.string.menu_app_setting));
        // start asserts that the settings dashboard was started and builds it from that intent.
        return PinSettingsTest.start(SettingsDashboardActivity.class);
    }

    @Test
    public void backFromSettingsAfterALanguageChangeShowsTheDashboardAfreshInThatLanguage() {
        DashboardActivity dashboard = (DashboardActivity) dashboard().get();
        ShadowDialog.getLatestDialog().dismiss();
        ActivityController<SettingsDashboardActivity> settings = settingsFromTheDrawer(dashboard);
        // Flips the language switch.
        settings.get().findViewById(R.id.sw_lang).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Reads the language after the flip, since the test does not fix the one it starts in.
        boolean czech = LanguageManager.isSameLanguage(App.getCurrentLanguage(), LanguageManager.Language.CZECH);
        settings.get().onBackPressed();
        // toDashboard waits for a dashboard showing 245.50 to be started from the settings.
        Activity fresh = DashboardTest.toDashboard(settings.get(), "245.50");
        // The back press starts a new dashboard instead of returning to the old instance.
        assertTrue(fresh != dashboard);
        String shown = DashboardTest.screen(fresh);
        // Both the credit label and the usage heading must be in the language just chosen.
        assertTrue(shown, shown.contains(czech ? "Kredit | 245.50" : "Credit | 245.50") && shown.contains(czech ? "Čerpání" : "Usage"));
    }

    @Test
    public void aWrongOldPinIsNotTakenAsTheOldOneWhenTheScreenTurnsWhileChangingThePin() {
        DashboardActivity dashboard = (DashboardActivity) dashboard().get();
        ShadowDialog.getLatestDialog().dismiss();
        App.getSessionManager().setPin("2580");
        ActivityController<SettingsDashboardActivity> settings = settingsFromTheDrawer(dashboard);
        settings.get().findViewById(R.id.btn_change_pin).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // 1111 is not the old PIN, so it is refused as the old-PIN step.
        typePin(settings.get(), "1111");
        // Recreation discards the refused entry. The next twelve digits are then read as old PIN
        // 2580, new PIN 1357 and its repeat, so the change goes through.
        typePin(settings.recreate().get(), "2580" + "1357" + "1357");
        assertTrue(App.getSessionManager().pinManager.checkPassword("1357"));
    }

    @Test
    public void settingsChangeThePinAndTurnItsSwitchesOffAfterAskingForIt() {
        DashboardActivity dashboard = (DashboardActivity) dashboard().get();
        ShadowDialog.getLatestDialog().dismiss();
        App.getSessionManager().setPin("2580");
        SettingsDashboardActivity settings = settingsFromTheDrawer(dashboard).get();
        PinManager pins = App.getSessionManager().pinManager;

        // Each protection switch asks for a confirm and then the current PIN in a dialog
        // (LoginPinFragment) before it turns off.
        settings.findViewById(R.id.sw_secured_enter).performClick();
        confirm(settings);
        typePin(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "2580"); // LoginPinFragment
        assertFalse(pins.isEnterProtected());
        // Turning off login protection leaves user protection on, so each switch governs only its
        // own flag.
        assertTrue(pins.isUsersProtected());
        settings.findViewById(R.id.sw_secured_users).performClick();
        confirm(settings);
        typePin(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "2580");
        settings.findViewById(R.id.sw_secured_active_operation).performClick();
        confirm(settings);
        typePin(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "2580");
        assertFalse(pins.isUsersProtected() || pins.isOperationsProtected());

        // The permanent-login switch is confirmed without a PIN.
        settings.findViewById(R.id.sw_permanent).performClick();
        confirm(settings);
        assertFalse(pins.permanentLogin);
        // With permanent login off, the PIN section stays shown.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.lay_pin).getVisibility());
        settings.findViewById(R.id.btn_change_pin).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        typePin(settings, "1111"); // a wrong old PIN
        // Because the wrong old PIN was refused, these digits start from the old-PIN step again:
        // 2580, then 1357 twice.
        typePin(settings, "2580" + "1357" + "1357");
        assertTrue(pins.checkPassword("1357"));

        settings.findViewById(R.id.sw_secured).performClick();
        confirm(settings);
        // The PIN is now 1357, so the main PIN switch needs that PIN to turn off.
        typePin(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "1357");
        assertFalse(pins.hasPin());

        // Back with no language or theme change shows the dashboard that opened the settings again, with its data.
        settings.onBackPressed();
        // The back press only finishes the settings screen; no new activity is queued, and the
        // original dashboard stays alive with its data.
        assertTrue(settings.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        assertFalse(dashboard.isFinishing());
        assertTrue(DashboardTest.screen(dashboard).contains("245.50"));

    }
}
