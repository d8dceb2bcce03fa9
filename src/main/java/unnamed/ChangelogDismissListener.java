/*
 * Dialog button handler that dismisses the dialog it was called on; neither the stored dialog nor
 * the which argument is used.
 */
package unnamed;

import android.content.DialogInterface;

import it.ralsabex.metalgearplanet.app.ChangelogDialog;

public final class ChangelogDismissListener implements DialogInterface.OnClickListener {
    final ChangelogDialog dialog;

    public ChangelogDismissListener(ChangelogDialog dialog) {
        this.dialog = dialog;
    }

    public final void onClick(DialogInterface iDialog, int which) {
        iDialog.dismiss();
    }
}
