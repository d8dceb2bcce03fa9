/*
 * Ignores the source and returns a new invisible placeholder for every image in the HTML.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;

/**
 * Restituisce un segnaposto per ogni <img>, così Html.fromHtml crea un ImageSpan che conserva
 * l'indirizzo. L'immagine vera viene caricata e ridimensionata poi da ImageSpanResizeTask.
 */
final class TextImageGetter implements Html.ImageGetter {

    final TextLoadCallback callback;

    TextImageGetter(TextLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public final Drawable getDrawable(String source) {
        // Segnaposto trasparente di 1x1: non dipende dalle risorse del fragment
        Drawable placeholder = new ColorDrawable(Color.TRANSPARENT);
        // Bounds must be set here because the ImageSpan takes its size from them. A 1x1 size keeps
        // the placeholder nearly invisible until it is replaced.
        placeholder.setBounds(0, 0, 1, 1);
        return placeholder;
    }
}
