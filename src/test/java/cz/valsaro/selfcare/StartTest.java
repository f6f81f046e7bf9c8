/*
 * Checks where SplashActivity routes: on a first run to the tutorial, from the tutorial's skip to
 * the login screen, and, once a session has been stored, to MigrationActivity. nextStarted
 * advances the main looper past the activities' delays and pops the next started intent, and each
 * intent popped is built as the next activity, as the system would start it.
 */
package cz.valsaro.selfcare;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import cz.valsaro.selfcare.app.App;
import cz.valsaro.selfcare.app.LoginActivity;
import cz.valsaro.selfcare.app.MigrationActivity;
import cz.valsaro.selfcare.app.SplashActivity;
import cz.valsaro.selfcare.app.TutorialActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The app's start: splash routing on a first run and after a stored login. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends WithServerReplacement {
    static Intent nextStarted() {
        // Two seconds of looper time lets delayed navigation run; the intent returned is removed
        // from the queue, so each call sees only activities started since the last call.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void firstRunShowsTutorialThenLoginAndAStoredLoginLeadsToMigration() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent next = nextStarted();
        assertEquals(TutorialActivity.class.getName(), next.getComponent().getClassName());

        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class, next).setup().get();
        tutorial.findViewById(R.id.btn_skip).performClick();
        next = nextStarted();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        Activity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertNotNull(login.findViewById(R.id.content_main));

        // Second run, after a login has been stored the way LoginActivity stores it.
        App.getSessionManager().restoreSession(login, "C1001", "420601000001", "token");
        // Built after restoreSession has stored the ids and token, this splash routes to
        // MigrationActivity instead of the tutorial.
        Robolectric.buildActivity(SplashActivity.class).setup();
        next = nextStarted();
        assertEquals(MigrationActivity.class.getName(), next.getComponent().getClassName());
    }
}
