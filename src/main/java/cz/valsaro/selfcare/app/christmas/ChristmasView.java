package cz.valsaro.selfcare.app.christmas;

/**
 * Actions the Christmas screen's bound layout can trigger. The fragment implements them.
 */
public interface ChristmasView {

    /**
     * Shows selectable days list dialog.
     */
    void onSelectedDayClicked();

    /**
     * Shows confirm activation dialog.
     */
    void onActionClicked();

    /**
     * Shows help info dialog.
     */
    void onSlotClicked();
}
