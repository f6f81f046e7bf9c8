package cz.valsaro.selfcare.app.christmas;

import cz.valsaro.core.api.selfcare.data.FavoriteDataWeekDay;
import cz.valsaro.core.api.selfcare.data.TariffOffering;

import io.reactivex.a_2;
import io.reactivex.c.f;

/**
 * Maps a tariff offering to the weekday with the same offering code, or to NONE when no weekday
 * matches.
 */
final class TariffOfferingMapper implements f<TariffOffering, FavoriteDataWeekDay.WeekDay> {
    private final ChristmasViewModel viewModel;

    TariffOfferingMapper(ChristmasViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public FavoriteDataWeekDay.WeekDay apply(final TariffOffering tariffOffering) {
        return
                (FavoriteDataWeekDay.WeekDay) a_2
                        .a(ChristmasViewModel.WEEK_DAYS)
                        .a((io.reactivex.c.h<FavoriteDataWeekDay.WeekDay>) d -> ChristmasViewModel.matchesOfferingCode(tariffOffering.offeringCode, d))
                        .a(FavoriteDataWeekDay.WeekDay.NONE)
                        .a();
    }
}
