package cz.valsaro.selfcare.app.credit;

import cz.valsaro.core.api.selfcare.data.Usage;

import io.reactivex.c.h;

/**
 * Keeps usages whose category equals the fragment's category argument. Every element must be a
 * Usage.
 */
final class UsageCategoryFilter implements h {
    private final UsageWidgetFragment fragment;

    UsageCategoryFilter(UsageWidgetFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean a(Object usage) {
        return ((Usage) usage).getCategory().equals(fragment.getCategoryArgument());
    }
}
