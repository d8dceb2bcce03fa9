/*
 * On click, reads the archive flag, month, year and the news, editorial and special flags from the
 * dialog, passes them to the target fragment's onUpdatedFilter and then dismisses the dialog.
 */
package unnamed;

import android.view.View;

import it.ralsabex.metalgearplanet.app.NewsListFilterDialog;

/**
 * Listener che applica le modifiche al filtro e poi notifica il fragment.
 */
public final class FilterApplyListener implements View.OnClickListener {

    final NewsListFilterDialog dialog;

    public FilterApplyListener(NewsListFilterDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * The target fragment must implement NewsListFilterDialog.Callbacks, or the cast throws.
     */
    @Override
    public final void onClick(View v) {
        // avvisa il fragment di destinazione che i valori del filtro sono cambiati
        ((NewsListFilterDialog.Callbacks) dialog.getTargetFragment()).onUpdatedFilter(NewsListFilterDialog.isArchivio(dialog), NewsListFilterDialog.getMese(dialog), NewsListFilterDialog.getAnno(dialog), NewsListFilterDialog.isNewsBool(dialog), NewsListFilterDialog.isEditorialiBool(dialog), NewsListFilterDialog.isSpecialiBool(dialog));
        // chiudi il dialog
        dialog.dismiss();
    }
}
