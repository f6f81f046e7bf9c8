/*
 * Defines named log categories and static log methods guarded by a global enabled flag. When
 * enabled, each method builds a line holding the thread id, the calling class and method with its
 * line number, and the formatted message.
 */
package cz.valsaro.core.util;

import org.threeten.bp.format.DateTimeFormatter;

import java.util.Locale;

public class LogCategory {
	/**
	 * Off by default; all four log methods do nothing until it is set.
	 */
	static public boolean enabled = false;

	public static final LogCategory log = new LogCategory("LOG");
	public static final LogCategory api = new LogCategory("API");
	public static final LogCategory utils = new LogCategory("UTILS");
	public static final LogCategory widget = new LogCategory("WIDGET");
	public static final LogCategory common = new LogCategory("COMMON");
	public static final LogCategory gui = new LogCategory("GUI");
	public static final LogCategory verbose = new LogCategory("VERBOSE");
	public static final LogCategory gcm = new LogCategory("GCM");
	public static final LogCategory jobUpdater = new LogCategory("JobUpdater");

	private String tag;
	public static DateTimeFormatter dateFormat = DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm:ss");

	private LogCategory(String tag) {
		this.tag = tag;
	}

	private static String formatMessage(String message, Object... args) {

		// String.format runs only when arguments are given, so a message containing a literal %
		// with no arguments passes through untouched.
		if (args != null && args.length != 0) {
			message = String.format(Locale.US, message, args);
		}

		StackTraceElement[] stackTrace = new Throwable().fillInStackTrace()
				.getStackTrace();

		String caller = "<unknown>";
		// Starts at index 2 to skip formatMessage and the log method that called it, so the first
		// frame examined belongs to the code that called log.
		for (int i = 2; i < stackTrace.length; i++) {
			if (!stackTrace[i].getClass().equals(LogCategory.class)) {
				String callerClassName = stackTrace[i].getClassName();
				// Keeps only the simple name, e.g. "a.b.Foo" becomes "Foo"; nested classes keep
				// their $ suffix.
				callerClassName = callerClassName.substring(callerClassName
						.lastIndexOf('.') + 1);
				caller = "[" + stackTrace[i].getLineNumber() + "] "
						+ callerClassName + "." + stackTrace[i].getMethodName();
				break;
			}
		}

		// Example: thread 1, caller "[42] Foo.bar" and message "hi" give "[1] [42] Foo.bar: hi".
		return String.format(Locale.US, "[%d] %s: %s", Thread.currentThread()
				.getId(), caller, message);
	}

	public static void log(String message, Object... args) {
		if (enabled) {
			formatMessage(message, args);
		}
	}

	public static void logDebug(String message, Object... args) {
		if (enabled) {
			formatMessage(message, args);
		}
	}

	public static void logInfo(String message, Object... args) {
		if (enabled) {
			formatMessage(message, args);
		}
	}

	public static void logWarn(String message, Object... args) {
		if (enabled) {
			formatMessage(message, args);
		}
	}

}
