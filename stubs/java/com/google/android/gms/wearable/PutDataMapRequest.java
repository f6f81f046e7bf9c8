// Stand-in for Google Play services' Wearable PutDataMapRequest (play-services-wearable is not served): only the members the app calls.
package com.google.android.gms.wearable;

public class PutDataMapRequest {
    private final PutDataRequest request;
    private final DataMap dataMap = new DataMap();

    private PutDataMapRequest(PutDataRequest request) {
        this.request = request;
    }

    public static PutDataMapRequest create(String path) {
        return new PutDataMapRequest(PutDataRequest.create(path));
    }

    public DataMap getDataMap() {
        return dataMap;
    }

    public PutDataRequest asPutDataRequest() {
        return request.setData(dataMap.toByteArray());
    }
}
