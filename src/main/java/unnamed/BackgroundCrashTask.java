/*
 * Throws a runtime exception on an AsyncTask worker thread after waiting the given number of
 * milliseconds, leaving the throw to the crash-test helper.
 */
package unnamed;

import android.os.AsyncTask;

import com.crashlytics.android.CrashTest;

public final class BackgroundCrashTask extends AsyncTask<Void, Void, Void> {


    final CrashTest test;
    final long delayMillis;

    public BackgroundCrashTask(CrashTest test, long delayMillis) {
        super();
        this.test = test;
        this.delayMillis = delayMillis;
    }


    private Void crash() {
        try {
            Thread.sleep(delayMillis);
        } catch (InterruptedException e) {
        }
        // An interrupted sleep is ignored, so an interrupt only shortens the wait and the
        // exception is still thrown.
        test.throwRuntimeException("Background thread crash");
        return null;
    }

    @Override
    protected final Void doInBackground(Void... params) {

        return crash();
    }

}
