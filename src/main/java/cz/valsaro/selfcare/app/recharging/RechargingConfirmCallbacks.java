/*
 * Two click callbacks the confirm layout's data binding calls as its presenter.
 */
package cz.valsaro.selfcare.app.recharging;

public interface RechargingConfirmCallbacks {

    void onConfirmClick();

    void onBackClick();
}
