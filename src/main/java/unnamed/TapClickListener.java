package unnamed;

import android.view.View;

/**
 * Classe ascoltatore dei tap sull'immagine della galleria, notifica il tap alla galleria
 */
final class TapClickListener implements View.OnClickListener {
    final ImageLoadCallback parent;

    TapClickListener(ImageLoadCallback parent) {
        this.parent = parent;
    }

    /**
     * The tap is passed up through the adapter to the gallery dialog's callbacks.
     */
    @Override
    public final void onClick(View v) {
        parent.adapter.dialog.callbacks.onTap();

    }
}
