/*
 * Predicate that matches a weekday to the view model's selected day by comparing their localized
 * names from the view model's context. It reads the selection on every test, so it reflects the
 * current pick.
 */
package cz.valsaro.selfcare.app.christmas;

import cz.valsaro.core.api.selfcare.data.FavoriteDataWeekDay;

final class SelectedDayMatcher implements io.reactivex.functions.Predicate<FavoriteDataWeekDay.WeekDay> {
    private final ChristmasViewModel viewModel;

    SelectedDayMatcher(ChristmasViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public boolean test(FavoriteDataWeekDay.WeekDay d) {
        String currentDayName = viewModel.selectedDay.get().getName(viewModel.context);
        String newDayName = d.getName(viewModel.context);
        // Matching is by displayed name, so two days sharing a localized name would both match and
        // first would keep the earlier one.
        return currentDayName.equals(newDayName);
    }
}
