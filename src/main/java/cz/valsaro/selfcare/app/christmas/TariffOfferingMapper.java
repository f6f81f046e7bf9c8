/*
 * Maps a tariff offering to the weekday whose offering code equals the offering's code, or to NONE
 * when none does. ChristmasFragment applies it to active offerings to find the day already
 * activated.
 */
package cz.valsaro.selfcare.app.christmas;

import cz.valsaro.core.api.selfcare.data.FavoriteDataWeekDay;
import cz.valsaro.core.api.selfcare.data.TariffOffering;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

final class TariffOfferingMapper implements Function<TariffOffering, FavoriteDataWeekDay.WeekDay> {
    private final ChristmasViewModel viewModel;

    TariffOfferingMapper(ChristmasViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public FavoriteDataWeekDay.WeekDay apply(final TariffOffering tariffOffering) {
        // A linear scan over the seven days with NONE as default. An offering carrying THURSDAY's
        // code maps to THURSDAY, and any other code maps to NONE. The offering's code must not be
        // null, since matchesOfferingCode calls equals on it.
        return
                Observable
                        .fromArray(ChristmasViewModel.WEEK_DAYS)
                        .filter((Predicate<FavoriteDataWeekDay.WeekDay>) d -> ChristmasViewModel.matchesOfferingCode(tariffOffering.offeringCode, d))
                        .first(FavoriteDataWeekDay.WeekDay.NONE)
                        .blockingGet();
    }
}
