package cz.valsaro.selfcare.app.dashboard;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import cz.valsaro.core.core.SelfCareSession;
import cz.valsaro.selfcare.app.dashboard.content.DashboardContentPresenter.WidgetCallbacks;

/**
 * Base class representing a single widget in the dashboard.
 * <p>
 * Subclasses define the layout of the widget and bind the session data to its views.
 */
public abstract class BaseWidget {

    /**
     * Widget type classification.
     */
    public static final class WidgetKind {
        /**
         * These are the codes returned by getWidgetType. AlertWidget and CreditWidget return 0,
         * which is none of them.
         */
        public static final int FIRST = 1;
        public static final int SECOND = 2;
        public static final int THIRD = 3;
        private static final int[] VALUES = {FIRST, SECOND, THIRD};

        /**
         * Holds constants only and is not instantiated anywhere shown.
         */
        protected WidgetKind() {
        }
    }

    /**
     * Inflating with attachToRoot true returns the parent. So this holds the container passed to
     * attach, not the widget's own root view.
     */
    public FrameLayout container;

    Bundle arguments;

    WidgetCallbacks listener;

    /**
     * Reflective factory, so every subclass needs a public no-arg constructor. The arguments get
     * the widget's class loader so parcelable values in them can be unmarshalled. With null
     * arguments the field stays null.
     */
    @SuppressWarnings({"unused", "InstantiationOfUtilityClass"})
    public static BaseWidget create(Class<? extends BaseWidget> cls, Bundle arguments) {
        try {
            BaseWidget widget = cls.newInstance();
            if (arguments != null) {
                arguments.setClassLoader(widget.getClass().getClassLoader());
                widget.arguments = arguments;
            }
            return widget;

        } catch (java.lang.InstantiationException e) {
            // The checked reflection failures are wrapped in the unchecked nested exception, so
            // callers need not catch them.
            throw new InstantiationException("Unable to instantiate widget " + cls +
                    ": make sure class name exists, is public, and has an" +
                    " empty constructor that is public", e);
        } catch (IllegalAccessException e) {
            throw new InstantiationException("Unable to instantiate widget " + cls +
                    ": make sure class name exists, is public, and has an" +
                    " empty constructor that is public", e);
        }
    }


    /**
     * Fill in the widget container and notify the subclasses.
     */
    public final void attach(FrameLayout container, WidgetCallbacks listener) {
        // add the widget layout to the container
        this.container = (FrameLayout) LayoutInflater.from(container.getContext()).inflate(getLayoutId(), container, true);
        // Stored before onViewCreated runs, so click listeners created there can reach it.
        this.listener = listener;

        // notify the subclass
        onViewCreated(container);
    }

    /**
     * Define the layout for the widget container.
     *
     * @return Layout ID
     */
    @LayoutRes
    protected abstract int getLayoutId();

    /**
     * Called when the layout got inflated into the container.
     * Use to keep references to the views.
     */
    public void onViewCreated(View containerView) {
    }

    /**
     * Called to bind data to the widget.
     *
     * @param session     App session to use for data lookup
     */
    public void bindData(SelfCareSession session, boolean swipeActive) {
    }

    /**
     * Define the widget size.
     *
     * @return Integer resource holding the size.
     */
    public abstract int getSize();

    /**
     * Update the widget for the given position.
     *
     * @param position Current position of the widget.
     */
    public abstract void setPosition(int position);



    /**
     * Get current availability of the widget.
     *
     * @return True by default.
     */
    public boolean isAvailable() {
        return true;
    }

    /**
     * Widget type code, see {@link WidgetKind}.
     */
    public abstract int getWidgetType();

    /**
     * Unchecked. Inside BaseWidget it shadows java.lang.InstantiationException, which is why
     * create catches that one by its full name.
     */
    public static class InstantiationException extends RuntimeException {

        public InstantiationException(String msg, Exception e) {
            super(msg, e);
        }
    }
}
