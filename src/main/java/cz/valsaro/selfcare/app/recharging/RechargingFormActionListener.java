package cz.valsaro.selfcare.app.recharging;

/**
 * Actions the recharging form reports to its host: create, edit, delete, refresh and close.
 */
public interface RechargingFormActionListener {
	void onCreateOrder();
	void onEditOrder();
	void onDeleteOrder();
	void onRefresh();
	void onClose();
}
