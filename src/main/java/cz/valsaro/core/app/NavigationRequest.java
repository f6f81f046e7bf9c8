/*
 * Mutable description of a fragment to show: its class, arguments, an optional dialog, a back
 * stack flag and an animation flag. It can be made only through of, which logs the class's simple
 * name and returns a Builder; fields without builder methods are written on builder.request
 * directly.
 */
package cz.valsaro.core.app;

import android.os.Bundle;

import cz.valsaro.core.app.fragment.BaseFragment;
import cz.valsaro.core.util.LogCategory;

public final class NavigationRequest {
    public Class<? extends BaseFragment> fragmentClass;
    public Bundle arguments;
    public android.support.v4.app.DialogFragment alertDialog;
    /**
     * Boxed so that null can mean "use the activity's default".
     */
    public Boolean addToBackStack;
    public boolean animate = true;

    private NavigationRequest() {
    }

    public static Builder of(Class<? extends BaseFragment> fragmentClass) {
        LogCategory.log.logDebug(fragmentClass.getSimpleName());
        Builder builder = new Builder();
        builder.request.fragmentClass = fragmentClass;
        return builder;
    }

    public static final class Builder<SELF extends Builder<SELF>> {
        public NavigationRequest request = new NavigationRequest();

        Builder() {
        }

        public final SELF withArguments(Bundle args) {
            request.arguments = args;
            return (SELF) this;
        }

        public final SELF withAnimation(boolean value) {
            request.animate = value;
            return (SELF) this;
        }
    }
}
