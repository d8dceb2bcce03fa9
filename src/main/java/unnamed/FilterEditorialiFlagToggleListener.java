/*
 * Each click reads the dialog's editoriali flag and writes back its negation, so two clicks
 * restore the starting value.
 */
package unnamed;

import android.view.View;

import it.ralsabex.metalgearplanet.app.NewsListFilterDialog;

/**
 * Listener della seconda bandierina (editoriali).
 */
public final class FilterEditorialiFlagToggleListener implements View.OnClickListener {

    final NewsListFilterDialog dialog;

    public FilterEditorialiFlagToggleListener(NewsListFilterDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // toggle this flag
        NewsListFilterDialog.setEditorialiBool(dialog, !NewsListFilterDialog.isEditorialiBool(dialog));
    }
}
