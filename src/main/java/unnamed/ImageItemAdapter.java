/*
 * Adapts gallery image items to grid cells, reusing a recycled cell or inflating a new one. For
 * each cell, Ion loads the item's thumbnail URL into the image view and shows a placeholder icon
 * meanwhile.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.koushikdutta.ion.Ion;

import it.ralsabex.metalgearplanet.app.GalleryFragment;
import it.ralsabex.metalgearplanet.app.ImageItem;
import it.ralsabex.metalgearplanet.app.R;

import java.util.ArrayList;

public final class ImageItemAdapter extends ArrayAdapter<ImageItem> {
    final GalleryFragment fragment;

    public ImageItemAdapter(GalleryFragment galleryfragment, ArrayList arraylist) {
        super(galleryfragment.getActivity(), 0, arraylist);
        this.fragment = galleryfragment;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {

        View thisView;

        if (convertView == null) {

            LayoutInflater inflater = fragment.getActivity().getLayoutInflater();

            thisView = inflater.inflate(R.layout.griditem_gallery, null);

        } else {

            thisView = convertView;
        }


        ImageView thumbView = (ImageView) thisView.findViewById(R.id.gallery_item);

        // The request is bound to the cell's image view, so a recycled cell receives the thumbnail
        // of its new position, with the placeholder shown until the thumbnail arrives.
        Ion.with(thumbView)
                .placeholder(R.drawable.ic_image)
                .load(getItem(position).getThumbnail());


        return thisView;
    }
}
