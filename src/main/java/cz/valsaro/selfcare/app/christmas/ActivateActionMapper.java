/*
 * Turns an allowed action into a weekday. It splits the action name on literal dots and takes the
 * second segment. It then returns the first weekday whose offering code equals that segment, or
 * NONE when the name has fewer than two segments or no weekday matches.
 */
package cz.valsaro.selfcare.app.christmas;

import cz.valsaro.core.api.selfcare.data.AllowedAction;
import cz.valsaro.core.api.selfcare.data.FavoriteDataWeekDay;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.regex.Pattern;

final class ActivateActionMapper implements Function<AllowedAction, FavoriteDataWeekDay.WeekDay> {
    private final ChristmasViewModel viewModel;

    ActivateActionMapper(ChristmasViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public FavoriteDataWeekDay.WeekDay apply(AllowedAction allowedAction) {
        // Pattern.quote is needed because split takes a regex, and a bare "." would match every
        // character and leave no segments; a name "a.b.c" yields ["a","b","c"], so "b" is
        // compared.
        String[] actionArguments = allowedAction.getName().split(Pattern.quote("."));
        if (actionArguments.length < 2) {
            return FavoriteDataWeekDay.WeekDay.NONE;
        }

        String argument = actionArguments[1];
        return Observable
                .fromArray(ChristmasViewModel.WEEK_DAYS)
                .filter((Predicate<FavoriteDataWeekDay.WeekDay>) d -> ChristmasViewModel.sameOfferingCode(argument, d))
                .first(FavoriteDataWeekDay.WeekDay.NONE)
                .blockingGet();
    }
}
