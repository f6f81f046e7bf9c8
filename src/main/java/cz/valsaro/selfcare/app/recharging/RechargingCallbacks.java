package cz.valsaro.selfcare.app.recharging;

/**
 * Confirm and cancel callbacks for a recharging step; neither passes any data.
 */
public interface RechargingCallbacks {

	void onConfirm();

	void onCancel();
}
