/*
 * Shows a list of images as pages of a ViewPager with a "N / total" caption, and offers a download
 * of the current image to premium users. The factories pack the images, the selected index and an
 * optional title into the arguments bundle, which onCreate reads back and normalises before
 * onCreateView builds the pager. The pager's adapter, page listener, menu click listener and
 * download callback receive this fragment and reach its private state through the static
 * accessors. When shown as a dialog, closing it reports onDismissed to the callbacks at most once,
 * and never after the view has been torn down.
 */
package it.ralsabex.metalgearplanet.app.gallerydialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.koushikdutta.ion.Ion;

import it.ralsabex.metalgearplanet.app.ImageItem;
import it.ralsabex.metalgearplanet.app.R;
import it.ralsabex.metalgearplanet.app.Util;

import java.io.File;
import java.util.ArrayList;

import unnamed.GalleryMenuClickListener;
import unnamed.GalleryPageListener;
import unnamed.GalleryPagerAdapter;
import unnamed.ImageDownloadCallback;

/**
 * Image gallery: a ViewPager of zoomable images with a "N / total" caption. It works both as a
 * plain fragment (GalleryDialogActivity) and as a dialog shown over an article.
 */
public class ImageGalleryDialog extends DialogFragment {

	/**
	 * Bundle keys read back in onCreate; TITLE_PARAM is only set by the single-image factory.
	 */
	public static final String IMAGES_PARAM = "IMAGES_PARAM";
	public static final String SELECTED_PARAM = "SELECTED_PARAM";
	public static final String TITLE_PARAM = "TITLE_PARAM";

	/**
	 * Read by the page listeners (tap and move) through the adapter.
	 */
	public ImageDialogCallbacks callbacks;

	/**
	 * Never null after onCreate: missing arguments leave an empty list.
	 */
	private ArrayList<ImageItem> images;
	/**
	 * Page whose image the download saves; clamped in onCreate and updated through
	 * setSelectedIndex.
	 */
	private int selectedIndex;
	private String title;
	private TextView caption;
	/**
	 * Created anew on each download and handed out through getProgressDialog.
	 */
	private ProgressDialog progressDialog;
	// onCancel is followed by onDismiss: the callbacks hear only the first one, and nothing
	// once the view is gone
	private boolean dismissNotified = false;

	/**
	 * Empty constructor so the framework can recreate the fragment; all state travels in the
	 * arguments bundle.
	 */
	public ImageGalleryDialog() {
	}

	/**
	 * The list is stored as a Serializable; selected is not checked here because onCreate clamps
	 * it.
	 */
	public static ImageGalleryDialog newInstance(ArrayList<ImageItem> images, int selected) {
		ImageGalleryDialog dialog = new ImageGalleryDialog();

		Bundle args = new Bundle();
		args.putSerializable(IMAGES_PARAM, images);
		args.putInt(SELECTED_PARAM, selected);
		dialog.setArguments(args);

		return dialog;
	}

	/**
	 * Single image; the title, when not empty, follows the counter in the caption.
	 */
	public static ImageGalleryDialog newInstance(String url, String title) {
		ArrayList<ImageItem> images = new ArrayList<ImageItem>();
		// The url is passed for both constructor arguments.
		images.add(new ImageItem(url, url));

		ImageGalleryDialog dialog = newInstance(images, 0);
		// Writes into the bundle that the call above has just attached.
		dialog.getArguments().putString(TITLE_PARAM, title);
		return dialog;
	}

	/**
	 * Each url becomes one page in array order: index 2 with three urls opens on the last.
	 */
	public static ImageGalleryDialog newInstance(String[] urls, int index) {
		ArrayList<ImageItem> images = new ArrayList<ImageItem>();
		for (String url : urls) {
			images.add(new ImageItem(url, url));
		}
		return newInstance(images, index);
	}

	// Accesso ai campi per i listener della galleria

	public static ArrayList<ImageItem> getImages(ImageGalleryDialog dialog) {
		return dialog.images;
	}

	/**
	 * Returns its argument so a caller can assign and use the value in one expression.
	 */
	public static int setSelectedIndex(ImageGalleryDialog dialog, int selectedIndex) {
		dialog.selectedIndex = selectedIndex;
		return selectedIndex;
	}

	public static ProgressDialog getProgressDialog(ImageGalleryDialog dialog) {
		return dialog.progressDialog;
	}

	/**
	 * Shows "N / total" for the given position, plus the title when there is one.
	 */
	public static void refreshCaption(ImageGalleryDialog dialog, int position) {
		// Before onCreateView sets caption the call does nothing.
		if (dialog.caption == null) return;

		int total = dialog.images.size();
		if (total == 0) {
			dialog.caption.setText("");
			return;
		}

		// Position is zero-based: position 2 of 5 with title "Map" shows "3 / 5 - Map".
		String text = (position + 1) + " / " + total;
		if (dialog.title != null && dialog.title.length() > 0) {
			text += " - " + dialog.title;
		}
		dialog.caption.setText(text);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// An activity implementing the interface receives the events itself and decides whether to
		// close.
		if (activity instanceof ImageDialogCallbacks) {
			callbacks = (ImageDialogCallbacks) activity;
		} else {
			// Default: closing just dismisses the dialog, tap and move are ignored
			callbacks = new ImageDialogCallbacks() {
				@Override
				public void onDismissed() {
					// Reached from notifyDismissed after dismissNotified is set, so the onDismiss
					// this triggers does not call back again.
					dismiss();
				}

				@Override
				public void onTap() {
				}

				@Override
				public void onMove() {
				}
			};
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needed for onCreateOptionsMenu to run and add the download item.
		setHasOptionsMenu(true);
		// Shown as a dialog it takes the whole screen
		setStyle(STYLE_NO_TITLE, android.R.style.Theme_Holo_NoActionBar_Fullscreen);

		Bundle args = getArguments();
		images = null;
		if (args != null) {
			images = (ArrayList<ImageItem>) args.getSerializable(IMAGES_PARAM);
			selectedIndex = args.getInt(SELECTED_PARAM, 0);
			title = args.getString(TITLE_PARAM);
		}
		if (images == null) images = new ArrayList<ImageItem>();
		// An out-of-range selection, such as 5 with three images, falls back to the first page;
		// with no images it stays 0.
		if (selectedIndex < 0 || selectedIndex >= images.size()) selectedIndex = 0;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.dialog_gallery, container, false);

		caption = (TextView) root.findViewById(R.id.gallery_caption);

		ViewPager pager = (ViewPager) root.findViewById(R.id.gallery_pager);
		pager.setAdapter(new GalleryPagerAdapter(this));
		pager.setOnPageChangeListener(new GalleryPageListener(this));
		// The adapter is set first so the selected page exists to move to.
		pager.setCurrentItem(selectedIndex);

		// Fills the caption for the opening page directly instead of waiting for the page
		// listener.
		refreshCaption(this, selectedIndex);
		return root;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.gallery, menu);

		MenuItem download = menu.findItem(R.id.action_download);
		// Scaricare le immagini è riservato alla versione premium
		download.setVisible(Util.hasPremium(getActivity()));

		// The action view is a plain TextView: its click goes to onOptionsItemSelected
		View actionView = download.getActionView();
		if (actionView != null) {
			actionView.setOnClickListener(new GalleryMenuClickListener(this, download));
		}
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() != R.id.action_download) {
			return super.onOptionsItemSelected(item);
		}
		// With no images there is nothing to save, yet the item is still reported as handled.
		if (images.isEmpty()) return true;

		String img = images.get(selectedIndex).getImg();
		String name = Uri.parse(img).getLastPathSegment();
		// The file takes the url's last path segment, or a fixed name when there is none.
		if (name == null || name.length() == 0) name = "immagine";

		File folder = new File(Util.getPremiumImagesFolder(getActivity()));
		// Creates the folder and any missing parents before the write targets it.
		folder.mkdirs();
		Util.i("Scarico " + img + " in " + folder.getAbsolutePath());

		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage("Download in corso...");
		progressDialog.setIndeterminate(true);
		// Not cancelable, so it stays up until code holding it closes it.
		progressDialog.setCancelable(false);
		progressDialog.show();

		// Ion writes the url into folder/name asynchronously; the callback receives this fragment
		// and the file name.
		Ion.with(getActivity())
				.load(img)
				.write(new File(folder, name))
				.setCallback(new ImageDownloadCallback(this, name));
		return true;
	}

	@Override
	public void onDestroyView() {
		// The dialog closed by the view teardown (rotation, removal) is not a user dismissal
		dismissNotified = true;
		super.onDestroyView();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		notifyDismissed();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		notifyDismissed();
	}

	private void notifyDismissed() {
		// Skipped when shown as a plain fragment, after the first notification, or before onAttach
		// assigned callbacks.
		if (!getShowsDialog() || dismissNotified || callbacks == null) return;
		dismissNotified = true;
		callbacks.onDismissed();
	}

	/**
	 * Callbacks of the image gallery. The hosting activity may implement them; otherwise the dialog
	 * uses its own default.
	 */
	public interface ImageDialogCallbacks {
		/**
		 * Invocato quando la galleria viene chiusa
		 */
		public void onDismissed();

		/**
		 * Invocato al tap su un'immagine
		 */
		public void onTap();

		/**
		 * Invocato quando il dito si muove su un'immagine
		 */
		public void onMove();
	}
}
