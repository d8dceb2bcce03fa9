/*
 * Watches touches on a gallery image. For each move event it calls onMove on the callbacks reached
 * through parent.adapter.dialog.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

/**
 * Classe ascoltatore del tocco sull'immagine della galleria, notifica il movimento alla galleria
 */
final class ImageTouchListener implements View.OnTouchListener {
    final ImageLoadCallback parent;

    ImageTouchListener(ImageLoadCallback parent) {
        this.parent = parent;
    }

    /**
     * Returns false, so the image's own zoom, pan and click handling still run.
     */
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // getActionMasked drops the pointer index, so moves made with several fingers down are
        // reported too.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            parent.adapter.dialog.callbacks.onMove();
        }
        return false;
    }
}
