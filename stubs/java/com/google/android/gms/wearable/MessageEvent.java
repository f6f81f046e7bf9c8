// Stand-in for Google Play services' Wearable MessageEvent (play-services-wearable is not served): only the members the app calls.
package com.google.android.gms.wearable;

public interface MessageEvent {
    String getPath();

    byte[] getData();

    String getSourceNodeId();
}
