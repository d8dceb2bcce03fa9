/*
 * Receives the gallery's JSON array of images. It deserializes each element into an ImageItem,
 * appends it to the fragment's image list and refreshes the grid adapter.
 */
package unnamed;

import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.koushikdutta.async.future.FutureCallback;

import it.ralsabex.metalgearplanet.app.GalleryFragment;
import it.ralsabex.metalgearplanet.app.ImageItem;
import it.ralsabex.metalgearplanet.app.Util;

public final class ImageListCallback implements FutureCallback<JsonArray> {
    final GalleryFragment fragment;

    public ImageListCallback(GalleryFragment galleryfragment) {
        super();
        this.fragment = galleryfragment;
    }

    public final void onCompleted(Exception e, JsonArray json_array) {

        // On error a toast is shown; either way the refresh indicator is stopped.
        if (e != null) {

            // The toast is skipped when the fragment is detached, since getActivity is then null
            // and there is no context to show it.
            if (fragment.getActivity() != null) {
                Toast.makeText(fragment.getActivity().getApplicationContext(), "Errore nel caricamento: " + e
                                .getMessage(),
                        Toast.LENGTH_LONG).show();
            }

        } else {

            Util.logMessage("listone di immagini caricato");


            Gson gson = new Gson();
            // Items are appended in array order after whatever the list already holds, so the
            // adapter sees old and new images together.
            for (int i = 0; i < json_array.size(); i++) {

                ImageItem imageitem = gson.fromJson(json_array.get(i).getAsJsonObject(), ImageItem.class);

                fragment.images.add(imageitem);

            }

            fragment.galleryAdapter.notifyDataSetChanged();

            Util.logMessage("listone di immagini size: " + fragment.images.size());
        }

        // The null check covers a fragment whose refresh layout has not been created yet.
        if (fragment.refreshLayout != null) {
            fragment.refreshLayout.setRefreshing(false);
        }
    }
}
