/*
 * Keeps a single Settings instance, built once during class initialization and returned by
 * getSettings.
 */
package unnamed;

import io.fabric.sdk.android.services.settings.Settings;

public final class SettingsHolder {
    private static final Settings settings;

    static {
        settings = new Settings((byte) 0);
    }

    public static Settings getSettings() {
        return settings;
    }
}
