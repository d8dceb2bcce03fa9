/*
 * Keeps the gallery dialog in step with its pager: when a page becomes selected, the dialog
 * refreshes its caption and records that page as its selected index, while scroll events are
 * ignored.
 */
package unnamed;

import android.support.v4.view.ViewPager;

import it.ralsabex.metalgearplanet.app.gallerydialog.ImageGalleryDialog;

/**
 * Ascoltatore del ViewPager della galleria immagini
 */
public final class GalleryPageListener implements ViewPager.OnPageChangeListener {
    final ImageGalleryDialog dialog;

    public GalleryPageListener(ImageGalleryDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onPageScrollStateChanged(int state) {}

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public final void onPageSelected(int position) {
        // Both calls use the same position, so caption and stored index match the selected page.
        ImageGalleryDialog.refreshCaption(dialog, position);
        ImageGalleryDialog.setSelectedIndex(dialog, position);
    }
}
