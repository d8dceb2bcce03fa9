// Stand-in for the crash reporter's Settings holder: an empty settings object, nothing is fetched.
package io.fabric.sdk.android.services.settings;

public final class Settings {
    public Settings(byte unused) {
    }
}
