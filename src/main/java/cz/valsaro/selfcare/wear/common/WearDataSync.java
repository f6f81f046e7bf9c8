package cz.valsaro.selfcare.wear.common;

import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.internal.kh;
import com.google.android.gms.internal.ki;
import com.google.android.gms.internal.kj;
import com.google.android.gms.internal.lf;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;

import cz.valsaro.selfcare.parcel.Record;

import java.util.ArrayList;
import java.util.Locale;

public final class WearDataSync {

    /**
     * Asynchronous: returns at once, and each connected node gets the message once the node list
     * arrives. With no connected nodes, nothing is sent.
     */
    public static void sendToAllNodes(final GoogleApiClient client, final String path, final String data) {
        Wearable.NodeApi.getConnectedNodes(client).setResultCallback(new ResultCallback() {
            @Override
            public final void onResult(Result result) {
                for (Node node : ((NodeApi.GetConnectedNodesResult) result).getNodes()) {
                    if (resultCallback == null) {
                        Wearable.MessageApi.sendMessage(client, node.getId(), path, data.getBytes());
                    } else {
                        Wearable.MessageApi.sendMessage(client, node.getId(), path, data.getBytes()).setResultCallback(resultCallback);
                    }
                }
            }
        });
    }

    /**
     * Blocks on await() until the node list arrives, so call it off the main thread. Nodes receive
     * the locale string, e.g. "cs_CZ", on path "/L".
     */
    public static void sendLocale(final GoogleApiClient client, Locale locale) {
        for (Node node : ((NodeApi.GetConnectedNodesResult) Wearable.NodeApi.getConnectedNodes(client).await()).getNodes()) {
            Wearable.MessageApi.sendMessage(client, node.getId(), "/L", locale.toString().getBytes());
        }
    }

    /**
     * Publishes usage figures as a data item at path "/D". A later put to the same path replaces
     * the earlier item.
     */
    public static void sendWatchData(GoogleApiClient client, Record settings) {
        PutDataRequest request = PutDataRequest.create("/D");
        PutDataMapRequest map = new PutDataMapRequest(request);
        DataMap dataMap = map.b;
        dataMap.putString("remainingData", settings.code);
        dataMap.putString("remainingVoice", settings.remainingVoice);
        dataMap.putString("remainingSms", settings.remainingSms);
        dataMap.putInt("percentData", settings.priority);
        dataMap.putInt("percentVoice", settings.start);
        dataMap.putInt("percentSms", settings.end);
        dataMap.putString("remainingRoamingData", settings.detail);
        dataMap.putString("remainingRoamingVoice", settings.remainingRoamingVoice);
        dataMap.putString("remainingRoamingSms", settings.remainingRoamingSms);
        dataMap.putInt("percentRoamingData", settings.year);
        dataMap.putInt("percentRoamingVoice", settings.month);
        dataMap.putInt("percentRoamingSms", settings.day);
        boolean inRoaming = settings.active;
        // Written directly into the underlying map, unlike the other keys, which go through typed
        // setters.
        dataMap.a.put("isInRoaming", inRoaming);

        // Serialize the data map into the request and attach the collected assets
        DataMap filledMap = map.b;
        // Serializes the filled data map into the request payload. Any assets found on the way are
        // collected into the list.
        kj proto = new kj();
        ArrayList<Asset> assets = new ArrayList<>();
        proto.a = kh.a(filledMap, assets);
        ki converted = new ki(proto, assets);
        // The payload is set before the assets are attached. Each asset is attached under its list
        // index as a string: "0", "1", and so on.
        map.a.b = lf.a(converted.a);
        int size = converted.b.size();
        for (int index = 0; index < size; index++) {
            String key = Integer.toString(index);
            Asset asset = converted.b.get(index);
            if (key == null) {
                String assetText = String.valueOf(asset);
                int capacity = String.valueOf(assetText).length() + 26;
                String message = new StringBuilder(capacity).append("asset key cannot be null: ").append(assetText).toString();
                throw new IllegalStateException(message);
            }
            // A null asset fails the whole request before putDataItem, so nothing is sent.
            if (asset == null) {
                String keyText = String.valueOf(key);
                String message = keyText.length() != 0 ? "asset cannot be null: key=".concat(keyText)
                        : new String("asset cannot be null: key=");
                throw new IllegalStateException(message);
            }
            if (Log.isLoggable("DataMap", 3)) {
                String assetText = String.valueOf(asset);
                // 33 is the length of "asPutDataRequest: adding asset: " (32) plus the one-space
                // separator.
                int capacity = String.valueOf(key).length() + 33 + String.valueOf(assetText).length();
                new StringBuilder(capacity).append("asPutDataRequest: adding asset: ").append(key).append(" ").append(assetText);
            }
            map.a.putAsset(key, asset);
        }
        PutDataRequest dataRequest = map.a;
        Wearable.DataApi.putDataItem(client, dataRequest);
    }
}
