// Stand-in for Google Play services' Wearable entry point (play-services-wearable is not served, and the watch is
// a device). The client stand-in connects without Play services; the paired watch lives in memory (Watch below):
// a run adds nodes there and reads the messages and data items the phone sent to them.
package com.google.android.gms.wearable;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.IAccountAccessor;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Answers the Wearable node, message and data calls from an in-memory watch instead of Play
 * services. Each call reads or changes Watch's maps while holding the lock on its node map, then
 * returns a finished Done result. Unlike the real API, the GoogleApiClient passed to these calls
 * is never checked, so they work even on a client that never connected.
 */
public class Wearable {

    public static final class WearableOptions implements Api.ApiOptions.Optional {
    }

    public static final Api<WearableOptions> API = new Api<>("Wearable.API",
            new Api.AbstractClientBuilder<WearableClient, WearableOptions>() {
                @Override
                public WearableClient buildClient(Context context, Looper looper, ClientSettings settings, WearableOptions options,
                        GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener listener) {
                    return new WearableClient(looper, callbacks);
                }
            }, new Api.ClientKey<WearableClient>());

    public static final NodeApi NodeApi = new NodeApi() {
        @Override
        public PendingResult<GetConnectedNodesResult> getConnectedNodes(GoogleApiClient client) {
            final List<Node> nodes;
            synchronized (Watch.nodes) {
                nodes = new ArrayList<Node>(Watch.nodes.values());
            }
            return new Done<GetConnectedNodesResult>(new GetConnectedNodesResult() {
                @Override
                public List<Node> getNodes() {
                    return nodes;
                }

                @Override
                public Status getStatus() {
                    return Status.RESULT_SUCCESS;
                }
            });
        }
    };

    public static final MessageApi MessageApi = new MessageApi() {
        @Override
        public PendingResult<SendMessageResult> sendMessage(GoogleApiClient client, String nodeId, String path, byte[] data) {
            final Status status;
            synchronized (Watch.nodes) {
                Watch.Received node = Watch.nodes.get(nodeId);
                if (node != null) {
                    node.messages.add(new Watch.Message(path, data));
                    status = Status.RESULT_SUCCESS;
                } else {
                    status = new Status(TARGET_NODE_NOT_CONNECTED);
                }
            }
            return new Done<SendMessageResult>(new SendMessageResult() {
                @Override
                public Status getStatus() {
                    return status;
                }
            });
        }
    };

    public static final DataApi DataApi = new DataApi() {
        @Override
        public PendingResult<DataItemResult> putDataItem(GoogleApiClient client, PutDataRequest request) {
            // Data items are shared by all nodes: a later put to the same path replaces the item.
            synchronized (Watch.nodes) {
                Watch.dataItems.put(request.getUri().getPath(), request);
            }
            return new Done<DataItemResult>(new DataItemResult() {
                @Override
                public Status getStatus() {
                    return Status.RESULT_SUCCESS;
                }
            });
        }
    };

    /** The paired watch: its connected nodes, what each received, and the data items put. */
    public static final class Watch {
        static final Map<String, Received> nodes = new LinkedHashMap<>();
        static final Map<String, PutDataRequest> dataItems = new LinkedHashMap<>();

        public static final class Message {
            public final String path;
            public final byte[] data;

            Message(String path, byte[] data) {
                this.path = path;
                this.data = data;
            }
        }

        static final class Received implements Node {
            final String id;
            final List<Message> messages = new ArrayList<>();

            Received(String id) {
                this.id = id;
            }

            @Override
            public String getId() {
                return id;
            }
        }

        public static void connectNode(String nodeId) {
            synchronized (nodes) {
                if (!nodes.containsKey(nodeId)) {
                    nodes.put(nodeId, new Received(nodeId));
                }
            }
        }

        public static void disconnectAll() {
            synchronized (nodes) {
                nodes.clear();
                dataItems.clear();
            }
        }

        public static List<Message> getMessages(String nodeId) {
            synchronized (nodes) {
                Received node = nodes.get(nodeId);
                return node == null ? new ArrayList<Message>() : new ArrayList<>(node.messages);
            }
        }

        /** The data item last put at the path, e.g. "/D", or null. */
        public static DataMap getDataItem(String path) {
            synchronized (nodes) {
                PutDataRequest request = dataItems.get(path);
                return request == null ? null : DataMap.fromByteArray(request.getData());
            }
        }
    }

    /** Status code of a message sent to a node that is not connected. */
    static final int TARGET_NODE_NOT_CONNECTED = 4000;

    /** A result that is there at once: the calls above complete before they return. */
    static final class Done<R extends Result> extends PendingResult<R> {
        private final R result;

        Done(R result) {
            this.result = result;
        }

        @Override
        public R await() {
            return result;
        }

        @Override
        public R await(long time, TimeUnit unit) {
            return result;
        }

        /**
         * Does nothing, and isCanceled stays false, whereas the real PendingResult's cancel marks
         * the result canceled.
         */
        @Override
        public void cancel() {
        }

        @Override
        public boolean isCanceled() {
            return false;
        }

        @Override
        public void setResultCallback(ResultCallback<? super R> callback) {
            callback.onResult(result);
        }

        @Override
        public void setResultCallback(ResultCallback<? super R> callback, long time, TimeUnit unit) {
            callback.onResult(result);
        }
    }

    /**
     * The client behind API: it needs no Play services. Binding succeeds at once and the client
     * counts as connected as soon as its service is asked for; both are reported on the
     * GoogleApiClient's looper, as GoogleApiClient requires.
     */
    static final class WearableClient implements Api.Client {
        private final Handler handler;
        private final GoogleApiClient.ConnectionCallbacks connectionCallbacks;
        private boolean connected;

        WearableClient(Looper looper, GoogleApiClient.ConnectionCallbacks connectionCallbacks) {
            handler = new Handler(looper);
            this.connectionCallbacks = connectionCallbacks;
        }

        @Override
        public void connect(final BaseGmsClient.ConnectionProgressReportCallbacks callbacks) {
            connected = true;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callbacks.onReportServiceBinding(ConnectionResult.RESULT_SUCCESS);
                }
            });
        }

        @Override
        public void disconnect() {
            connected = false;
        }

        @Override
        public boolean isConnected() {
            return connected;
        }

        @Override
        public boolean isConnecting() {
            return false;
        }

        @Override
        public void getRemoteService(IAccountAccessor accessor, Set<Scope> scopes) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    connectionCallbacks.onConnected(null);
                }
            });
        }

        @Override
        public boolean requiresSignIn() {
            return false;
        }

        @Override
        public void onUserSignOut(BaseGmsClient.SignOutCallbacks callbacks) {
            callbacks.onSignOutComplete();
        }

        @Override
        public boolean requiresAccount() {
            return false;
        }

        @Override
        public boolean requiresGooglePlayServices() {
            return false;
        }

        @Override
        public boolean providesSignIn() {
            return false;
        }

        @Override
        public Intent getSignInIntent() {
            return null;
        }

        @Override
        public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        }

        @Override
        public IBinder getServiceBrokerBinder() {
            return null;
        }

        @Override
        public Feature[] getRequiredFeatures() {
            return new Feature[0];
        }

        @Override
        public String getEndpointPackageName() {
            return "com.google.android.gms";
        }

        @Override
        public int getMinApkVersion() {
            return 0;
        }

        @Override
        public Feature[] getAvailableFeatures() {
            return new Feature[0];
        }
    }
}
