// Stand-in for Google Play services' Wearable Node (play-services-wearable is not served): only the members the app calls.
package com.google.android.gms.wearable;

public interface Node {
    String getId();
}
