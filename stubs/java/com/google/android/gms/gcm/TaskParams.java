// Stand-in for Google Play services' gcm TaskParams (play-services-gcm is not served): only the members the app calls.
package com.google.android.gms.gcm;

public class TaskParams {
    public TaskParams(String tag) {
    }
}
