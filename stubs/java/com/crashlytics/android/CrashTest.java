// Stand-in for the crash reporter's CrashTest: throws a test crash on the calling thread.
package com.crashlytics.android;

public class CrashTest {
    public void throwRuntimeException(String message) {
        throw new RuntimeException(message);
    }
}
