/*
 * Lets a plain view act as a gallery menu entry: a click on it calls the dialog's options handler
 * with the menu item given at construction.
 */
package unnamed;

import android.view.MenuItem;
import android.view.View;

import it.ralsabex.metalgearplanet.app.gallerydialog.ImageGalleryDialog;

/**
 * Inoltra il click sulla vista alla voce di menu della galleria
 */
public final class GalleryMenuClickListener implements View.OnClickListener {
    final MenuItem item;
    final ImageGalleryDialog dialog;

    public GalleryMenuClickListener(ImageGalleryDialog dialog, MenuItem item) {
        this.dialog = dialog;
        this.item = item;
    }

    @Override
    public final void onClick(View v) {
        // The clicked view is ignored; only the stored item is passed.
        dialog.onOptionsItemSelected(item);
    }
}
