/*
 * Each click reads the dialog's speciali flag and writes back its negation, so two clicks restore
 * the starting value.
 */
package unnamed;

import android.view.View;

import it.ralsabex.metalgearplanet.app.NewsListFilterDialog;

/**
 * Listener della terza bandierina (speciali).
 */
public final class FilterSpecialiFlagToggleListener implements View.OnClickListener {

    final NewsListFilterDialog dialog;

    public FilterSpecialiFlagToggleListener(NewsListFilterDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // toggle this flag
        NewsListFilterDialog.setSpecialiBool(dialog, !NewsListFilterDialog.isSpecialiBool(dialog));
    }
}
