// Stand-in for the ad service's AdRequest: an inert request, no ad is fetched with it.
package com.google.android.gms.ads;

public final class AdRequest {

    AdRequest() {
    }

    public static final class Builder {
        public Builder addTestDevice(String deviceId) {
            // The device id is dropped, while the real builder records it as a test device.
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
