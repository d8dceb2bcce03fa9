/*
 * Each click reads the dialog's news flag and writes back its negation, so two clicks restore the
 * starting value.
 */
package unnamed;

import android.view.View;

import it.ralsabex.metalgearplanet.app.NewsListFilterDialog;

/**
 * Listener della prima bandierina (notizie).
 */
public final class FilterNewsFlagToggleListener implements View.OnClickListener {

    final NewsListFilterDialog dialog;

    public FilterNewsFlagToggleListener(NewsListFilterDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // toggle this flag
        NewsListFilterDialog.setNewsBool(dialog, !NewsListFilterDialog.isNewsBool(dialog));
    }
}
