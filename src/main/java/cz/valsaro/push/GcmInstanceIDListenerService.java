/*
 * When Google Play services reports a token refresh, this service sends a local
 * ACTION_TOKEN_UPDATED broadcast. GcmManager's receiver responds by flagging a new token fetch and
 * waking its worker thread.
 */
package cz.valsaro.push;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.iid.InstanceIDListenerService;

public class GcmInstanceIDListenerService extends InstanceIDListenerService {


    @Override
    public final void onTokenRefresh() {

        super.onTokenRefresh();

        Context context = this.getApplicationContext();
        // LocalBroadcastManager delivers only inside this process, and the application context is
        // used for its instance.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(GcmManager.ACTION_TOKEN_UPDATED));
    }
}
