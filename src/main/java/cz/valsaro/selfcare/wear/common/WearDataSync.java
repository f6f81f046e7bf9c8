/*
 * Pushes values to connected wearable nodes through the Play services Wearable API. sendToAllNodes
 * and sendLocale send one message per connected node: the first does so asynchronously from a
 * node-list callback, the second after blocking on the node list. sendWatchData writes usage
 * figures and the roaming flag from a Record into one data item at path "/D", which the Data API
 * syncs to the nodes.
 */
package cz.valsaro.selfcare.wear.common;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;

import cz.valsaro.selfcare.parcel.Record;

import java.util.Locale;

public final class WearDataSync {

    /**
     * Gets each message's result when set. Nothing sets it, so the messages go without a callback.
     */
    private static ResultCallback<MessageApi.SendMessageResult> resultCallback;

    public static void sendToAllNodes(final GoogleApiClient client, final String path, final String data) {
        Wearable.NodeApi.getConnectedNodes(client).setResultCallback(new ResultCallback() {
            @Override
            public final void onResult(Result result) {
                // Nodes are looked up afresh on each call, so only devices connected at that
                // moment receive the message.
                for (Node node : ((NodeApi.GetConnectedNodesResult) result).getNodes()) {
                    if (resultCallback == null) {
                        // getBytes uses the platform default charset, which is UTF-8 on Android.
                        Wearable.MessageApi.sendMessage(client, node.getId(), path, data.getBytes());
                    } else {
                        Wearable.MessageApi.sendMessage(client, node.getId(), path, data.getBytes()).setResultCallback(resultCallback);
                    }
                }
            }
        });
    }

    public static void sendLocale(final GoogleApiClient client, Locale locale) {
        // await blocks the calling thread until the node list returns, so this must run off the
        // main thread, where Play services rejects blocking calls.
        for (Node node : ((NodeApi.GetConnectedNodesResult) Wearable.NodeApi.getConnectedNodes(client).await()).getNodes()) {
            // The payload is Locale.toString, for example "cs_CZ".
            Wearable.MessageApi.sendMessage(client, node.getId(), "/L", locale.toString().getBytes());
        }
    }

    public static void sendWatchData(GoogleApiClient client, Record settings) {
        PutDataMapRequest map = PutDataMapRequest.create("/D");
        DataMap dataMap = map.getDataMap();
        dataMap.putString("remainingData", settings.code);
        dataMap.putString("remainingVoice", settings.label);
        dataMap.putString("remainingSms", settings.note);
        // Percentages are sent as ints and remaining amounts as strings, so receivers must read
        // each key with the matching type.
        dataMap.putInt("percentData", settings.priority);
        dataMap.putInt("percentVoice", settings.start);
        dataMap.putInt("percentSms", settings.end);
        dataMap.putString("remainingRoamingData", settings.detail);
        dataMap.putString("remainingRoamingVoice", settings.summary);
        dataMap.putString("remainingRoamingSms", settings.location);
        dataMap.putInt("percentRoamingData", settings.year);
        dataMap.putInt("percentRoamingVoice", settings.month);
        dataMap.putInt("percentRoamingSms", settings.day);
        boolean inRoaming = settings.active;
        dataMap.putBoolean("isInRoaming", inRoaming);

        PutDataRequest dataRequest = map.asPutDataRequest();
        Wearable.DataApi.putDataItem(client, dataRequest);
    }
}
