package cz.valsaro.push.backend;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.iid.a;
import com.google.android.gms.iid.n;

import cz.valsaro.push.Resources2;

import java.io.IOException;
import java.security.KeyPair;

public final class GcmBackendAdapter {

    /**
     * Returns a registration token for the sender in gcm_defaultSenderId. It may return null.
     * IOExceptions are wrapped in GcmError; an empty sender id throws IllegalStateException
     * instead.
     */
    public static String getToken(Context context) throws GcmError {

        //prerequisites
        a instance = a.c(context);
        String senderId = context.getString(Resources2.Strings.gcm_defaultSenderId);

        if (TextUtils.isEmpty(senderId)) {
            throw new IllegalStateException("string gcm_defaultSenderId is empty, make sure you decelerated it in your google-services.json file");
        }

        try {
            // Calling from the main thread always fails with GcmError wrapping
            // IOException("MAIN_THREAD").
            if (Looper.getMainLooper() == Looper.myLooper()) {
                throw new IOException("MAIN_THREAD");
            }

            // A stored token is looked up only when the stored appVersion equals a.f and
            // lastToken, in seconds, is at most 604800 s (seven days) old. For example, stored
            // 1000 and now 605800 is still reused. A non-numeric lastToken throws
            // NumberFormatException, which is not wrapped in GcmError.
            boolean needToken = true;
            String appVersion = a.a.a("appVersion");
            if (appVersion != null && appVersion.equals(a.f)) {
                String lastToken = a.a.a("lastToken");
                if (lastToken != null) {
                    long lastTokenTime = Long.parseLong(lastToken);
                    long nowTime = System.currentTimeMillis() / 1000L;
                    if (nowTime - lastTokenTime <= 604800L) {
                        needToken = false;
                    }
                }
            }

            String token = needToken ? null : a.a.a(instance.d, senderId, "GCM");
            if (token != null) {
                return token;
            } else {
                final Bundle extras = new Bundle();

                boolean shouldCache = true;
                if (extras.getString("ttl") != null) {
                    shouldCache = false;
                } else if ("jwt".equals(extras.getString("type"))) {
                    shouldCache = false;
                }

                extras.putString("scope", "GCM");
                extras.putString("sender", senderId);

                String appSubtype = "".equals(instance.d) ? senderId : instance.d;
                if (!extras.containsKey("legacy.register")) {
                    extras.putString("subscription", senderId);
                    extras.putString("subtype", appSubtype);
                    extras.putString("X-subscription", senderId);
                    extras.putString("X-subtype", appSubtype);
                }
                n paramRequest = a.b;
                // The key pair is loaded first and created with the current time only when loading
                // returns null.
                if (instance.c == null) {
                    instance.c = a.a.d(instance.d);
                }

                if (instance.c == null) {
                    instance.e = System.currentTimeMillis();
                    instance.c = a.a.a(instance.d, instance.e);
                }

                KeyPair keyPair = instance.c;
                Intent localIntent = paramRequest.a(extras, keyPair);

                // A result carrying "google.messenger" is retried once. A second such result is
                // treated as no result.
                if (localIntent != null && localIntent.hasExtra("google.messenger")) {
                    localIntent = paramRequest.a(extras, keyPair);
                    if (localIntent != null && localIntent.hasExtra("google.messenger")) {
                        localIntent = null;
                    }
                }

                String registrationId = n.a(localIntent);
                // The result is cached only when it is non-null and shouldCache holds.
                if (registrationId != null && shouldCache) {
                    a.a.a(instance.d, senderId, "GCM", registrationId, a.f);
                }

                return registrationId;
            }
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
