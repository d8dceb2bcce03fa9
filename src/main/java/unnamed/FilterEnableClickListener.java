/*
 * Turns archive filtering on: sets the dialog's archive flag and enables the year and month
 * spinners, so a month and year can be picked.
 */
package unnamed;

import android.view.View;

import it.ralsabex.metalgearplanet.app.NewsListFilterDialog;

/**
 * Listener che abilita il filtro per archivio.
 */
public final class FilterEnableClickListener implements View.OnClickListener {

    final NewsListFilterDialog dialog;

    public FilterEnableClickListener(NewsListFilterDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        NewsListFilterDialog.setArchivio(dialog, true);
        dialog.yearSpinner.setEnabled(true);
        dialog.monthSpinner.setEnabled(true);
    }
}
