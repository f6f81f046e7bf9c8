package cz.valsaro.selfcare.app.recharging;

/**
 * Actions the recharging form reports to its host: pick the receiver, the period or the day,
 * confirm, and close.
 */
public interface RechargingFormActionListener {
	void onHeaderClick();
	void onPeriodClick();
	void onDayClick();
	void onConfirm();
	void onClose();
}
