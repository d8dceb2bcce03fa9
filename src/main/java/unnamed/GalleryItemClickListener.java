/*
 * Opens the gallery dialog activity when a grid cell is tapped. It passes the fragment's whole
 * image list, the tapped position as the starting image and the fragment's node title.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import it.ralsabex.metalgearplanet.app.GalleryDialogActivity;
import it.ralsabex.metalgearplanet.app.GalleryFragment;

public final class GalleryItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    final GalleryFragment fragment;

    public GalleryItemClickListener(GalleryFragment galleryfragment) {
        super();
        this.fragment = galleryfragment;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int position, long id) {
        GalleryDialogActivity.startGallery(fragment.getActivity(), fragment.images, position, GalleryFragment
                .getNodeTitle(fragment));
    }
}
