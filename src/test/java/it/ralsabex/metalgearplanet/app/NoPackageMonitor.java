/*
 * Replaces register and unregister of the platform's hidden PackageMonitor with empty bodies.
 * Activities that create a share item can then start, since no monitor ever reaches the package
 * manager.
 */
package it.ralsabex.metalgearplanet.app;

import android.content.Context;
import android.os.Handler;
import android.os.UserHandle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test shadow (robolectric.properties): the share item's history model registers a package
 * monitor, which Robolectric's package manager refuses on SDK 35.
 */
@Implements(className = "com.android.internal.content.PackageMonitor", isInAndroidSdk = false)
public class NoPackageMonitor
{
    @Implementation
    protected void register(Context context, UserHandle user, Handler handler) {}

    @Implementation
    protected void unregister() {}
}
