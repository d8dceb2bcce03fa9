/*
 * Handles the outcome of an asynchronous JSON array download. On failure it shows a long toast
 * with the error message. On success it turns each array element into an ImageItem with Gson, adds
 * it to the fragment's image list and logs the new size.
 */
package unnamed;

import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.koushikdutta.async.future.FutureCallback;

import it.ralsabex.metalgearplanet.app.ImageItem;
import it.ralsabex.metalgearplanet.app.Util;
import it.ralsabex.metalgearplanet.app.WebViewFragment;

/**
 * Recupera la lista di immagini per la galleria del contenuto corrente
 */
public final class WebViewImageListCallback implements FutureCallback<JsonArray> {
    final WebViewFragment fragment;

    public WebViewImageListCallback(WebViewFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Appends every object in the array to the fragment's image list. Nothing is cleared first, so
     * items accumulate across calls.
     */
    @Override
    public final void onCompleted(Exception e, JsonArray result) {
        if(e != null) {
            // Errore durante il download...
            if(fragment.getActivity() != null) {
                Toast.makeText(fragment.getActivity().getApplicationContext(), "Errore nel caricamento: "+e.getMessage(), Toast.LENGTH_LONG).show();
            }
        } else {
            Util.logMessage("listone di immagini caricato");
            Gson gson = new Gson();

            // An empty array leaves the list unchanged.
            for(int i=0; i<result.size(); i++) {
                // Each element must be a JSON object, or getAsJsonObject throws
                // IllegalStateException. Gson fills ImageItem's fields by matching names.
                ImageItem item = gson.fromJson(result.get(i).getAsJsonObject(), ImageItem.class);
                WebViewFragment.getImages(fragment).add(item);
            }

            Util.logMessage("listone di immagini size: " +WebViewFragment.getImages(fragment).size());
        }
    }
}
