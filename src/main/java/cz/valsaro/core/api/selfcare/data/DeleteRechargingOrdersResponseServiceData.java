/*
 * Carries the id of a recharging order, set once in the constructor and read back through its
 * getter.
 */
package cz.valsaro.core.api.selfcare.data;

public class DeleteRechargingOrdersResponseServiceData {
	private String rechargingOrderId;
	
	public DeleteRechargingOrdersResponseServiceData(String rechOrderId){
		rechargingOrderId = rechOrderId;
	}

	public String getRechargingOrderId() {
		return rechargingOrderId;
	}
	
}
