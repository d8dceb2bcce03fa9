/*
 * Certificate-pinning provider that forwards the key store stream, key store password and pins to
 * whatever the static Crashlytics.a returns for the held instance.
 */
package unnamed;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.services.network.PinningInfoProvider;

import java.io.InputStream;

/**
 * Fornisce le informazioni di pinning prese dal provider di Crashlytics.
 */
public final class CrashlyticsPinningProvider implements PinningInfoProvider {

    final Crashlytics crashlytics;

    public CrashlyticsPinningProvider(Crashlytics crashlytics) {
        this.crashlytics = crashlytics;
    }

    @Override
    public final InputStream getKeyStoreStream() {
        return Crashlytics.a(crashlytics).getKeyStoreStream();
    }

    @Override
    public final String getKeyStorePassword() {
        return Crashlytics.a(crashlytics).getKeyStorePassword();
    }

    @Override
    public final String[] getPins() {
        return Crashlytics.a(crashlytics).getPins();
    }

    @Override
    public final long getPinCreationTimeInMillis() {
        // The pin creation time is not forwarded; every call returns the fixed value -1.
        return -1;
    }
}
