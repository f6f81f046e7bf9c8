package cz.valsaro.core.registration;

import android.content.Context;

import cz.valsaro.core.R;
import cz.valsaro.core.app.CoreApplication;
import cz.valsaro.core.core.SessionBaseManager;
import cz.valsaro.push.GcmManager;

import java.io.IOException;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.Locale;

/**
 * The app's push registrar: keeps the device and each MSISDN registered with the push backend in
 * the app's language, and gives pushes their notification title.
 */
public final class PushRegistrar extends GcmManager {

    public final String notificationTitle;

    public PushRegistrar(Context context, SessionBaseManager session, String money) {
        super(context, money);
        this.notificationTitle = context.getString(R.string.app_name);
    }

    /**
     * Starts the worker: it fetches a token if none is stored and syncs the stored entries.
     */
    public void start() {
        startThread();
    }

    @Override
    public Certificate getPinningCertificate() throws IOException, CertificateException {
        try (InputStream in = getContext().getResources().openRawResource(R.raw.push_service_ca)) {
            return CertificateFactory.getInstance("X.509").generateCertificate(in);
        }
    }

    /**
     * The language the user picked in the app, so a change of it re-registers every entry.
     */
    @Override
    public Locale getApplicationLocale() {
        return CoreApplication.getCurrentLanguage().locale;
    }
}
