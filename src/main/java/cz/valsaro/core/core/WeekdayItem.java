/*
 * Named item that also carries a day number, 1 to 7 for Weekday.
 */
package cz.valsaro.core.core;

public interface WeekdayItem extends NamedItem {

    int getDayNumber();

}
