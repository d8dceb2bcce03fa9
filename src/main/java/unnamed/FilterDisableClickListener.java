/*
 * Turns archive filtering off: clears the dialog's archive flag and disables the year and month
 * spinners, so those values cannot be edited while it is off.
 */
package unnamed;

import android.view.View;

import it.ralsabex.metalgearplanet.app.NewsListFilterDialog;

/**
 * Listener che disabilita il filtro per archivio.
 */
public final class FilterDisableClickListener implements View.OnClickListener {

    final NewsListFilterDialog dialog;

    public FilterDisableClickListener(NewsListFilterDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        NewsListFilterDialog.setArchivio(dialog, false);
        dialog.yearSpinner.setEnabled(false);
        dialog.monthSpinner.setEnabled(false);
    }
}
