/*
 * Formats log lines prefixed with the thread id and the calling class, method and line, and prints
 * them to the Android log only while the static enabled flag is true. Category instances tag their
 * output with their own name, while error uses the fixed tag GCM.
 */
package cz.valsaro.push.utils;

import android.util.Log;

import java.util.Locale;

public class Logger {

    /**
     * Static and false until something sets it, so by default no message is formatted or printed.
     */
    public static boolean enabled;

    public static final Logger logCategory = new Logger("LOG");
    public static final Logger apiCategory = new Logger("API");
    public static final Logger utilsCategory = new Logger("UTILS");
    public static final Logger widgetCategory = new Logger("WIDGET");
    public static final Logger commonCategory = new Logger("COMMON");
    public static final Logger guiCategory = new Logger("GUI");
    public static final Logger verboseCategory = new Logger("VERBOSE");
    public static final Logger gcmCategory = new Logger("GCM");

    private Logger(String name) {
        this.name = name;
    }

    private String name;

    public static String formatMessage(String message, Object... args){
        // With no arguments the message is used as it stands, so a literal percent sign in it
        // cannot break formatting.
        if (args != null && args.length != 0) {
            message = String.format(Locale.US, message, args);
        }
        Throwable fakeException = new Throwable();
        fakeException.fillInStackTrace();
        StackTraceElement[] stackTrace = fakeException.getStackTrace();
        String callingMethod = "<unknown>";
        for (int i = 2; i < stackTrace.length; i++) {
            if (!stackTrace[i].getClass().equals(Logger.class)) {
                String longName = stackTrace[i].getClassName();
                String className = longName.substring(longName.lastIndexOf('.') + 1);
                callingMethod = "[" + stackTrace[i].getLineNumber() + "]" + " " + className + "." + stackTrace[i].getMethodName();
                break;
            }
        }
        return String.format(Locale.US,
                "[%d] %s: %s", Thread.currentThread().getId(), callingMethod, message);
    }

    public static void log(String message, Object... args) {
        if (enabled) {
            String messageWithDetails = formatMessage(message, args);
        }

    }

    public static void error(String message, Object... args) {
        if (enabled) {
            Log.e("GCM", formatMessage(message, args));
        }
    }

    public void logDebug(String message, Object... args) {
        if (enabled) {
            Log.d(name, formatMessage(message, args));
        }
    }

}
