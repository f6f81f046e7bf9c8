/*
 * Fetches a GCM registration token through the Google Play services InstanceID API, using the
 * sender id kept in string resources. An IOException from the token request comes back as the
 * checked GcmError, while an empty sender id raises an unchecked IllegalStateException before any
 * request is made.
 */
package cz.valsaro.push.backend;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.iid.InstanceID;

import cz.valsaro.push.Resources2;

import java.io.IOException;

public final class GcmBackendAdapter {

    public static String getToken(Context context) throws GcmError {

        //prerequisites
        InstanceID instance = InstanceID.getInstance(context);
        String senderId = context.getString(Resources2.Strings.gcm_defaultSenderId);

        if (TextUtils.isEmpty(senderId)) {
            throw new IllegalStateException("string gcm_defaultSenderId is empty, make sure you decelerated it in your google-services.json file");
        }

        try {
            return instance.getToken(senderId, "GCM");
        } catch (IOException e) {
            throw new GcmError(e);
        }
    }

    public static class GcmError extends Exception {

        public GcmError(Throwable cause) {
            super(cause);
        }
    }

}
