/*
 * Holds the campaign settings for the Android platform only.
 */
package cz.valsaro.core.api.selfcare.exponea.data;

public class Platforms {

    private Platform android;

    public Platform getAndroid() {
        return android;
    }

    public void setAndroid(Platform android) {
        this.android = android;
    }

}
