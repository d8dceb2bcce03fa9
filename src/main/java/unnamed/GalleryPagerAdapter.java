/*
 * Supplies the gallery pager with one zoomable page per entry of the dialog's image list. Each
 * page is a new TouchImageView added to the container at full size, and Ion loads the entry's
 * image into it with a placeholder and GIF animation. An ImageLoadCallback then attaches tap and
 * touch listeners. The page view doubles as the pager's key object, and destroyed pages are
 * removed from the container.
 */
package unnamed;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.koushikdutta.ion.Ion;

import it.ralsabex.metalgearplanet.app.R;
import it.ralsabex.metalgearplanet.app.gallerydialog.ImageGalleryDialog;
import it.ralsabex.metalgearplanet.app.gallerydialog.TouchImageView;

/**
 * Adapter del View Pager della galleria immagini
 */
public final class GalleryPagerAdapter extends PagerAdapter {
    final ImageGalleryDialog dialog;

    public GalleryPagerAdapter(ImageGalleryDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        return createPage(container, position);
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        return super.getPageTitle(position);
    }

    @Override
    public final int getCount() {
        // Read from the dialog's list at each call.
        return ImageGalleryDialog.getImages(dialog).size();
    }

    private View createPage(ViewGroup container, int pageIndex) {
        TouchImageView tiv = new TouchImageView(container.getContext());
        try {
            Ion.with(dialog.getActivity())
                    .load(ImageGalleryDialog.getImages(dialog).get(pageIndex).getImg())
                    .withBitmap()
                    .animateGif(true)
                    .placeholder(R.drawable.loadingctangle)
                    .intoImageView(tiv).setCallback(new ImageLoadCallback(this));

        } catch (IllegalArgumentException e) {
            // If Ion rejects the load, a message is shown, but the empty view is still added and
            // returned, so every entry still has a page.
            Toast.makeText(dialog.getActivity(), "Impossibile caricare l'immagine.", Toast.LENGTH_LONG).show();
        }

        container.addView(tiv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return tiv;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        // This holds because instantiateItem returns the view itself as the key.
        return view == object;
    }
}
