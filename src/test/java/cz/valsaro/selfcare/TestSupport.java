package cz.valsaro.selfcare;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import cz.valsaro.core.cache.ApiDataCache;
import cz.valsaro.selfcare.app.App;
import cz.valsaro.selfcare.app.SplashActivity;
import cz.valsaro.selfcare.app.TutorialActivity;

import static org.robolectric.Shadows.shadowOf;

/** Shared by the tests: waiting for the app's background requests while the main looper runs. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Runs the main looper until the condition holds (the app's HTTP threads answer on it); fails after 30 s (the machine may be busy). */
    public static void until(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits until the session holds the server's answer of this kind (the dashboard asks for several
     * at once), for a screen that reads it when it opens and does not follow its arrival.
     */
    static void untilCached(Class<? extends ApiDataCache.APICacheEntry> answer) {
        until(answer.getSimpleName(), () -> App.getSessionManager().getCurrentSession2().getCacheEntry(answer) != null);
    }

    /**
     * Runs the app from SplashActivity (through the tutorial's skip on a first run) to the login
     * screen and opens the login form from its drawer as a user would; returns LoginActivity.
     */
    public static Activity openLoginForm() {
        Activity start = follow(start(SplashActivity.class, null));
        if (start instanceof TutorialActivity) {
            start.findViewById(R.id.btn_skip).performClick();
            start = follow(start);
        }
        return openLoginForm(start);
    }

    /** Opens the login form from the drawer of this LoginActivity. */
    static Activity openLoginForm(Activity login) {
        login.findViewById(R.id.menu_login_root).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        login.findViewById(R.id.menu_login).performClick();
        until("the login form", () -> login.findViewById(R.id.lay_progress) != null
                && login.findViewById(R.id.lay_progress).getVisibility() != View.VISIBLE);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities(); // the permission request
        return login;
    }

    /**
     * Logs in with the password form (leaving the AA panel through "use another login" when the
     * line is known); returns the activity the app shows after the login, following the
     * activities it starts (the dashboard, once MigrationActivity routes on to it, lays out its
     * wheels: such tests need @Config(shadows = TextMeasuringPaint.class)).
     */
    public static Activity logIn(String user, String password) {
        return submitPassword(openLoginForm(), user, password);
    }

    static Activity submitPassword(Activity login, String user, String password) {
        if (login.findViewById(R.id.lay_login_aa).getVisibility() == View.VISIBLE) {
            login.findViewById(R.id.btn_login_using_aa_cancel).performClick();
        }
        ((TextView) login.findViewById(R.id.edt_username)).setText(user);
        ((TextView) login.findViewById(R.id.edt_password)).setText(password);
        login.findViewById(R.id.btn_login_using_credentials).performClick();
        until("the login's answer", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return follow(login);
    }

    /**
     * Builds each activity the app starts, in turn, and returns the last one shown. As on a device,
     * a new task (FLAG_ACTIVITY_CLEAR_TASK) ends the activities started here before it.
     */
    public static Activity follow(Activity shown) {
        Intent next;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() == null) {
                continue;
            }
            try {
                shown = start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
        return shown;
    }

    /** The activities built by start for the running test's app, the one in front last. */
    private static final List<ActivityController<? extends Activity>> tasks = new ArrayList<>();
    private static Application tasksApp;

    /** Starts an activity as the launcher or the app does (intent null: the launcher's). */
    public static Activity start(Class<? extends Activity> type, Intent intent) {
        if (tasksApp != RuntimeEnvironment.getApplication()) {
            tasks.clear();
            tasksApp = RuntimeEnvironment.getApplication();
        }
        // A new task ends the activities before it, in Android's order: they pause, the new one
        // comes up, then they stop and are destroyed.
        boolean newTask = intent != null && (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0;
        if (newTask) {
            for (ActivityController<? extends Activity> task : tasks) {
                task.pause();
            }
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        if (newTask) {
            for (ActivityController<? extends Activity> task : tasks) {
                task.stop().destroy();
            }
            tasks.clear();
        }
        tasks.add(controller);
        return controller.get();
    }

    /** The controller that start built for the activity shown, to pause or resume it as the system does. */
    static ActivityController<? extends Activity> controllerOf(Activity shown) {
        for (ActivityController<? extends Activity> task : tasks) {
            if (task.get() == shown) return task;
        }
        throw new AssertionError(shown + " was not started by start");
    }

    /** The message of the dialog shown last. */
    public static String dialogMessage() {
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(android.R.id.message);
        return message == null ? null : String.valueOf(message.getText());
    }

    /** Runs the action, which is to end the process as the app's wipe does; returns the exit status it asked for. */
    @SuppressWarnings("removal")
    public static int exitStatus(Runnable action) {
        SecurityManager none = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException(String.valueOf(status));
            }
        });
        try {
            action.run();
            throw new AssertionError("the app did not end its process");
        } catch (SecurityException exit) {
            return Integer.parseInt(exit.getMessage());
        } finally {
            System.setSecurityManager(none);
        }
    }

    /** Copies what the JVM prints from now on into the stream returned (the server replacement prints each request it hears, and its SMS messages). */
    public static ByteArrayOutputStream recordOutput() {
        ByteArrayOutputStream recorded = new ByteArrayOutputStream();
        PrintStream console = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                console.write(b);
                recorded.write(b);
            }
        }, true));
        return recorded;
    }
}
