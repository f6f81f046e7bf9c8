/*
 * Rx predicate that keeps only usages whose category equals the owning fragment's category
 * argument, read again on every test call.
 */
package cz.valsaro.selfcare.app.credit;

import cz.valsaro.core.api.selfcare.data.Usage;

import io.reactivex.functions.Predicate;

final class UsageCategoryFilter implements Predicate<Usage> {
    private final UsageWidgetFragment fragment;

    UsageCategoryFilter(UsageWidgetFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean test(Usage usage) {
        return usage.getCategory().equals(fragment.getCategoryArgument());
    }
}
