// Stand-in for the crash reporter's Crashlytics kit: no reporting service; its pinning info has
// no key store (null stream and password) and no pins.
package com.crashlytics.android;

import io.fabric.sdk.android.services.network.PinningInfoProvider;

import java.io.InputStream;

public class Crashlytics {
    private final PinningInfoProvider pinningInfo = new PinningInfoProvider() {
        public InputStream getKeyStoreStream() {
            return null;
        }

        public String getKeyStorePassword() {
            return null;
        }

        public String[] getPins() {
            return new String[0];
        }

        public long getPinCreationTimeInMillis() {
            return -1;
        }
    };

    public static PinningInfoProvider a(Crashlytics crashlytics) {
        return crashlytics.pinningInfo;
    }
}
