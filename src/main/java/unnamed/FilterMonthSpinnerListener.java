/*
 * Stores the month picked in the dialog's month spinner as a number counted from 1.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import it.ralsabex.metalgearplanet.app.NewsListFilterDialog;

/**
 * Listener sullo spinner che seleziona il mese di archivio.
 */
public final class FilterMonthSpinnerListener implements AdapterView.OnItemSelectedListener {

    final NewsListFilterDialog dialog;

    public FilterMonthSpinnerListener(NewsListFilterDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The position is read from dialog.monthSpinner rather than from the position argument.
        // Position 0 becomes month 1 and position 11 becomes 12.
        NewsListFilterDialog.setMese(dialog, dialog.monthSpinner.getSelectedItemPosition() + 1); //perchè conta da 0
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {}
}
