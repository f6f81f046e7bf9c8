/*
 * Forwards a click on a usage card's content to the card's listener as onCategorySelected, passing
 * the category the card holds when clicked.
 */
package cz.valsaro.selfcare.app.dashboard;

import android.view.View;

/** Listens for category usage details (Call, Data ...) */
final class CategoryClickListener implements View.OnClickListener
{
    private final UsageWidget widget;

    CategoryClickListener(UsageWidget widget)
    {
        this.widget = widget;
    }

    @Override
    public final void onClick(View v)
    {
        widget.listener.onCategorySelected(widget.category);
    }
}
