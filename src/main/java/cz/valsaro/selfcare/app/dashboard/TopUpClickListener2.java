/*
 * Forwards a click on the stream-on top-up button to the owning card's listener as
 * onTopUpRequested; the clicked view itself is ignored.
 */
package cz.valsaro.selfcare.app.dashboard;

import android.view.View;

/** Listens for top-up request. */
final class TopUpClickListener2 implements View.OnClickListener
{
    private final UsageWidget widget;

    TopUpClickListener2(UsageWidget widget)
    {
        this.widget = widget;
    }

    @Override
    public final void onClick(View v)
    {
        widget.listener.onTopUpRequested();
    }
}
