/*
 * Click handler that shows a new ChangelogDialog, tagged "changelog", through a transaction begun
 * on the AboutFragment's FragmentManager.
 */
package unnamed;

import android.app.FragmentTransaction;
import android.view.View;

import it.ralsabex.metalgearplanet.app.AboutFragment;
import it.ralsabex.metalgearplanet.app.ChangelogDialog;

public final class ChangelogOpenListener implements View.OnClickListener {
    final AboutFragment fragment;

    public ChangelogOpenListener(AboutFragment fragment) {
        this.fragment = fragment;
    }

    public final void onClick(View view) {
        FragmentTransaction transaction = this.fragment.getFragmentManager().beginTransaction();
        // DialogFragment.show adds the dialog to the transaction and commits it, so no separate
        // commit is needed.
        new ChangelogDialog().show(transaction, "changelog");
    }
}
