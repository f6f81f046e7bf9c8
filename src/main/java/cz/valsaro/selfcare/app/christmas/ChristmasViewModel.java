/*
 * Data-binding state for the weekday bundle screen. It holds observable fields for the tip,
 * selected day, activation flag and last-update text, plus the list of days the picker shows.
 * ChristmasFragment writes these in onRendered and after picks and dialog results. The setters
 * fire numbered property-change notifications so bound views refresh. The static helpers serve as
 * stream predicates for the fragment and the mappers.
 */
package cz.valsaro.selfcare.app.christmas;

import android.content.Context;
import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.databinding.ObservableField;

import cz.valsaro.core.api.selfcare.data.AllowedAction;
import cz.valsaro.core.api.selfcare.data.FavoriteDataWeekDay;
import cz.valsaro.core.core.NamedItem;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public final class ChristmasViewModel extends BaseObservable {

    /**
     * The seven days searched by the mappers and getSelectedOfferingCode. NONE is not in the
     * array, so a failed search falls back to NONE through first(NONE).
     */
    static FavoriteDataWeekDay.WeekDay[] WEEK_DAYS = {
            FavoriteDataWeekDay.WeekDay.MONDAY, FavoriteDataWeekDay.WeekDay.TUESDAY,
            FavoriteDataWeekDay.WeekDay.WEDNESDAY, FavoriteDataWeekDay.WeekDay.THURSDAY,
            FavoriteDataWeekDay.WeekDay.FRIDAY, FavoriteDataWeekDay.WeekDay.SATURDAY,
            FavoriteDataWeekDay.WeekDay.SUNDAY
    };

    public ObservableField<String> tipText = new ObservableField<>();
    public ObservableField<FavoriteDataWeekDay.WeekDay> selectedDay =
            new ObservableField<>(FavoriteDataWeekDay.WeekDay.NONE);
    public ObservableField<Boolean> activated = new ObservableField<>(false);
    public ObservableField<String> lastUpdatedText = new ObservableField<>();

    public Context context;
    /**
     * Replaced on each render by ChristmasFragment and copied when the picker opens; starts empty
     * so the picker never gets null.
     */
    List<FavoriteDataWeekDay.WeekDay> selectableDays;

    public ChristmasViewModel(Context context) {
        this.context = context;
        selectableDays = new ArrayList<>();
    }

    @Bindable
    public boolean isActivated() {
        // Unboxes the field, which starts as false.
        return activated.get();
    }


    @Bindable
    public String getSelectedDayName() {
        return selectedDay.get().getName(context);
    }

    void setSelectedDay(NamedItem selectedDay) {
        // Cast to WeekDay, so any other NamedItem throws ClassCastException.
        this.selectedDay.set((FavoriteDataWeekDay.WeekDay) selectedDay);
        notifyPropertyChanged(6);
        notifyPropertyChanged(5);
    }

    void setActivated(boolean activated) {
        this.activated.set(activated);
        notifyPropertyChanged(2);
        notifyPropertyChanged(24);
        notifyPropertyChanged(7);
    }

    static boolean isActivateAllowed(AllowedAction a) {
        return a.isAllowed() &&
                a.isActivateAction();
    }

    static boolean isSelectableDay(FavoriteDataWeekDay.WeekDay d) {
        return !d.equals(FavoriteDataWeekDay.WeekDay.NONE);
    }

    /**
     * Calls equals on offeringCode, so the code passed in must not be null; a null weekday code
     * simply gives false.
     */
    static boolean matchesOfferingCode(String offeringCode, FavoriteDataWeekDay.WeekDay d) {
        return offeringCode.equals(d.getOfferingCode());
    }

    /**
     * Same comparison as matchesOfferingCode, used by ActivateActionMapper with the action-name
     * segment.
     */
    static boolean sameOfferingCode(String offeringCode, FavoriteDataWeekDay.WeekDay d) {
        return offeringCode.equals(d.getOfferingCode());
    }

    /**
     * Finds the weekday whose localized name equals the selected day's name and returns its
     * offering code. A selected WEDNESDAY yields WEDNESDAY's code. A selected NONE matches nothing
     * in WEEK_DAYS, so first falls back to NONE and NONE's code is returned, the same as the null
     * case.
     */
    String getSelectedOfferingCode() {
        if(selectedDay.get() == null){
            return FavoriteDataWeekDay.WeekDay.NONE.getOfferingCode();
        }

        return Observable.fromArray(WEEK_DAYS)
                .filter(new SelectedDayMatcher(this))
                .first(FavoriteDataWeekDay.WeekDay.NONE)
                .map((Function<FavoriteDataWeekDay.WeekDay, String>) FavoriteDataWeekDay.WeekDay::getOfferingCode)
                .blockingGet();
    }
}
