package unnamed;

import android.widget.ImageView;

import com.koushikdutta.async.future.FutureCallback;

/**
 * Applico gli ascoltatori andando ad agire direttamente sulla ImageView dopo che è stata caricata l'immagine
 */
final class ImageLoadCallback implements FutureCallback<ImageView> {
    final GalleryPagerAdapter adapter;

    ImageLoadCallback(GalleryPagerAdapter adapter) {
        this.adapter = adapter; 
    }

    /**
     * Runs after loading finishes, so a page still showing its placeholder has no click or touch
     * listeners yet. A load that could not start (an image without address) or was cancelled
     * hands no view.
     */
    @Override
    public final void onCompleted(Exception e, ImageView result) {
        if (result == null) {
            return;
        }
        result.setOnClickListener(new TapClickListener(this));
        result.setOnTouchListener(new ImageTouchListener(this));
    }
}
