/*
 * Reports the end of an image download: the gallery's progress dialog is closed, then a toast
 * shows either the error message or the downloaded image's name.
 */
package unnamed;

import android.widget.Toast;

import com.koushikdutta.async.future.FutureCallback;

import it.ralsabex.metalgearplanet.app.gallerydialog.ImageGalleryDialog;

import java.io.File;

/**
 * Notifica l'esito del download dell'immagine
 */
public final class ImageDownloadCallback implements FutureCallback<File> {
    final ImageGalleryDialog dialog;
    final String name;

    public ImageDownloadCallback(ImageGalleryDialog dialog, String name) {
        this.dialog = dialog;
        this.name = name;
    }

    @Override
    public final void onCompleted(Exception e, File image) {
        // Dismissed before either branch, so the progress dialog closes on failure as well as on
        // success.
        ImageGalleryDialog.getProgressDialog(dialog).dismiss();
        if(e != null) {
            Toast.makeText(dialog.getActivity(), "Errore nel caricament:"+e.getMessage(), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(dialog.getActivity(), "Immagine scaricata: " + name, Toast.LENGTH_LONG).show();
        }
    }
}
