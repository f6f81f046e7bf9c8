/*
 * Predicate that keeps a MenuItem only when its label equals the localized services string, which
 * is read through the view model's context on each test. populateMenu uses it to find the services
 * entry in the main menu.
 */
package cz.valsaro.selfcare.app.tariff;

import android.content.Context;

import cz.valsaro.core.api.selfcare.data.MenuItem;
import cz.valsaro.selfcare.R;

import io.reactivex.functions.Predicate;

final class ServicesLabelFilter
    implements Predicate
{

    private final TariffSummaryViewModel viewModel;

    @Override
    public boolean test(Object obj)
    {
        MenuItem menuitem = (MenuItem)obj;String s = menuitem.getLabel();
        int labelResId = R.string.services;
        Context context = viewModel.context ;
        boolean b = s.equals(context.getString(labelResId));
        return b;
    }

    ServicesLabelFilter(TariffSummaryViewModel tariffsummaryviewmodel)
    {
        super();
         viewModel = tariffsummaryviewmodel;
    }
}
