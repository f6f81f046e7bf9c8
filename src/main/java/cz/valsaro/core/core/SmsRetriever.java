/*
 * Listens for the Play services SMS Retriever broadcast and hands a code extracted from the
 * message to a listener. Subclasses decide how a code is extracted through parseMessage, and they
 * can use the two static helpers for that. start registers the receiver once, and the receiver
 * unregisters itself as soon as a code is found, or when stop is called.
 */
package cz.valsaro.core.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class SmsRetriever {

    /**
     * Captures 4 to 14 letters or digits after "je " and then needs one more character of any
     * kind: "x je AB12CD." yields AB12CD.
     */
    private static final Pattern messagePattern = Pattern.compile("je ([A-Za-z0-9]{4,14}).");

    /**
     * Uppercase letters and digits only, 4 to 14 long, matched anywhere in the text.
     */
    private static final Pattern codePattern = Pattern.compile("[A-Z0-9]{4,14}");

    private final String tag;
    private final Context context;
    private final SmsCodeListener codeListener;

    private BroadcastReceiver receiver;

    public interface SmsCodeListener {

        void onCodeReceived(String code);

    }

    public SmsRetriever(Context context, String tag, SmsCodeListener codeListener) {
        this.context = context;
        this.tag = tag;
        this.codeListener = codeListener;
    }

    public final void stop() {
        if (this.receiver != null) {
            this.context.unregisterReceiver(this.receiver);
            this.receiver = null;
        }
    }

    /**
     * A null message makes the matcher throw, which is caught, so the result is null just as when
     * nothing matches.
     */
    public static String extractOtpCode(String message) {
        try {
            Matcher matcher = messagePattern.matcher(message);
            if (matcher.find()) {
                return matcher.group(1);
            }
        } catch (Throwable e) {
            // unparsable message yields no code
        }
        return null;
    }

    // Returns the first code-like token, but only when the message contains at least two of them.
    public static String extractFirstCode(String message) {
        try {
            Matcher matcher = codePattern.matcher(message);
            List matches = new ArrayList<>();
            while(matcher.find()) {
                matches.add(matcher.group());
            }
            // Example: "ABCD x 1234" yields ABCD, while "ABCD" alone yields null.
            if(matches.size() >= 2) {
                return (String) matches.get(0);
            }
        } catch (Throwable e) {
            return null;
        }
        return null;
    }

    protected abstract String parseMessage(String message);

    public final void start() {
        if (this.receiver == null) {
            IntentFilter intentFilter = new IntentFilter("com.google.android.gms.auth.api.phone.SMS_RETRIEVED");
            intentFilter.setPriority(Integer.MAX_VALUE);
            receiver = new BroadcastReceiver() {

                @Override
                public final void onReceive(Context context, Intent intent) {

                    Bundle bundle = intent.getExtras();

                    Status status = (Status)bundle.get("com.google.android.gms.auth.api.phone.EXTRA_STATUS");

                    // Timeouts and other statuses are ignored and the receiver stays registered;
                    // it also stays registered when parseMessage finds no code.
                    if (status.getStatusCode() == CommonStatusCodes.SUCCESS) {
                        String messageString = intent.getStringExtra("com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE");
                        String code = parseMessage(messageString);
                        if (code != null) {
                            // Unregistering before the callback means each start delivers at most
                            // one code, and the listener may call start again.
                            stop();
                            codeListener.onCodeReceived(code);
                        }

                    }

                }

            };

            // The permission argument accepts the broadcast only from a sender holding the Play
            // services SEND permission.
            this.context.registerReceiver(receiver, intentFilter, "com.google.android.gms.auth.api.phone.permission.SEND", null);

        }
    }
}
