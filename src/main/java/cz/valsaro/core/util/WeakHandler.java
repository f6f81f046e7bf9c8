/*
 * Passes handler messages to an object that is held only weakly, so pending messages do not keep
 * that object from being collected.
 */
package cz.valsaro.core.util;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public abstract class WeakHandler<A> extends Handler {

    private final WeakReference<A> reference;


    public WeakHandler(A attachable) {

        this.reference = new WeakReference<>(attachable);
    }


    @Override
    public final void handleMessage(Message msg) {

        // Once the object has been collected, messages are dropped silently and dispatch is not
        // called.
        A attachable = reference.get();
        if (attachable == null) {
            return;
        }
        dispatch(attachable, msg);
    }


    /**
     * Subclasses receive the live, non-null object together with the message.
     */
    public abstract void dispatch(A attachable, Message msg);
}
