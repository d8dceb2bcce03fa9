/*
 * Stores the year picked in the dialog's year spinner.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import it.ralsabex.metalgearplanet.app.NewsListFilterDialog;

/**
 * Listener sullo spinner che seleziona l'anno di archivio.
 */
public final class FilterYearSpinnerListener implements AdapterView.OnItemSelectedListener {

    final NewsListFilterDialog dialog;

    public FilterYearSpinnerListener(NewsListFilterDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The selected item's text is parsed as an integer, so every item must read as plain
        // digits. Any other text makes Integer.valueOf throw NumberFormatException.
        NewsListFilterDialog.setAnno(dialog, Integer.valueOf(dialog.yearSpinner.getSelectedItem().toString()));
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {}
}
