/*
 * Forwards the base task's hooks to a wrapped Kit's onPreExecute, doInBackground, onPostExecute
 * and onCancelled. It times the first two with trace objects named after the kit identifier. A
 * declined or failing pre-execute step leads to d(), and completion or cancellation is reported to
 * the kit's initializationCallback.
 */
package io.fabric.sdk.android;

import android.util.Log;

import io.fabric.sdk.android.services.b.u;
import io.fabric.sdk.android.services.concurrency.UnmetDependencyException;

final class InitializationTask<Result> extends io.fabric.sdk.android.services.concurrency.f<Void, Void, Result> {
	final Kit<Result> kit;

	public InitializationTask(Kit<Result> kit) {
		this.kit = kit;
	}

	/**
	 * Creates a new {@link u} instance for a subtask
	 * of this Kit's initialization.
	 */
	private u startTrace(String subTaskName) {
		// Trace name joins the kit identifier and the subtask with a dot, under the
		// KitInitialization category; a() is called before the trace is returned.
		final u trace = new u(this.kit.getIdentifier() + "." + subTaskName,
				"KitInitialization");
		trace.a();
		return trace;
	}

	@Override
	protected final Result b() {
		final u trace = startTrace("doInBackground");
		// The kit's work is skipped and null returned when g holds true.
		final Result result = !g.get() ? this.kit.doInBackground() : null;
		trace.b();
		return result;
	}

	@Override
	protected final void a() {
		super.a();
		u trace = startTrace("onPreExecute");
		boolean initialize = false;
		try {
			initialize = this.kit.onPreExecute();
		} catch (UnmetDependencyException unmetDependencyException) {
			// Rethrown unchanged, while other exceptions are only logged; the finally block still
			// runs.
			throw unmetDependencyException;
		} catch (Exception exception) {
			io.fabric.sdk.android.c.a();
			Log.e("InitializationTask", this.kit.getIdentifier() + " failure onPreExecute()", exception);
		} finally {
			trace.b();
			// Covers a false return as well as a logged exception, since initialize then stays
			// false.
			if (!initialize) {
				d();
			}
		}
	}

	@Override
	protected final void a(Result result) {
		this.kit.onPostExecute(result);
		this.kit.initializationCallback.a();
	}

	@Override
	protected final void b(Result result) {
		this.kit.onCancelled(result);
		String msg = this.kit.getIdentifier()
				+ " Initialization was cancelled";
		InitializationException exception = new InitializationException(
				msg);
		// Cancellation goes through the same callback, carrying an exception that names the kit.
		this.kit.initializationCallback.a(exception);
	}

	@Override
	public final io.fabric.sdk.android.services.concurrency.e getPriority() {
		return io.fabric.sdk.android.services.concurrency.e.HIGH;
	}
}
