/*
 * Click listener that hands every click on its view to the held activity's onBackPressed, so the
 * view acts like the system back key.
 */
package unnamed;

import android.view.View;

import it.ralsabex.metalgearplanet.app.MyActivity;

/**
 * Listener che al click torna indietro nell'activity.
 */
public final class BackClickListener implements View.OnClickListener {

    final MyActivity activity;

    public BackClickListener(MyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.onBackPressed();
    }
}
