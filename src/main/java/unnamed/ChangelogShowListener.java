/*
 * On click, builds a new ChangelogDialog and shows it through a transaction taken from the
 * AboutFragment's FragmentManager.
 */
package unnamed;

import android.app.FragmentTransaction;
import android.view.View;

import it.ralsabex.metalgearplanet.app.AboutFragment;
import it.ralsabex.metalgearplanet.app.ChangelogDialog;

public final class ChangelogShowListener implements View.OnClickListener {
    final AboutFragment fragment;

    public ChangelogShowListener(AboutFragment aboutFragment) {
        super();
        fragment = aboutFragment;
    }

    public final void onClick(View view) {
        FragmentTransaction transaction = fragment.getFragmentManager().beginTransaction();
        // The "changelog" tag lets the shown dialog be found later with findFragmentByTag.
        new ChangelogDialog().show(transaction, "changelog");
    }
}
