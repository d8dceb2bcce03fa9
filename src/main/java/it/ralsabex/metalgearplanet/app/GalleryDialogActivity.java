/*
 * Hosts ImageGalleryDialog full screen for a list of images. startGallery packs the list, the
 * start index and an optional title into intent extras. onCreate unpacks them, falling back to an
 * empty list and index 0 when there are no extras. It then locks the orientation, makes a
 * FrameLayout with id rootframe the whole content, and places the dialog fragment in it under the
 * tag gallery. The fragment reports back through ImageDialogCallbacks: dismissal finishes the
 * activity, a tap may show the action bar and a move hides it.
 */
package it.ralsabex.metalgearplanet.app;

import android.app.ActionBar;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.FrameLayout;

import com.koushikdutta.ion.Ion;

import it.ralsabex.metalgearplanet.app.gallerydialog.ImageGalleryDialog;

import java.util.ArrayList;

public class GalleryDialogActivity extends MyActivity implements ImageGalleryDialog.ImageDialogCallbacks {


	public static final String TITLE_PARAM = "TITLE_PARAM";
	public static final String IMAGES_PARAM = "IMAGES_EXTRA";
	public static final String IMAGES_STRING_PARAM = "IMAGES_EXTRA";
	public static final String SELECTED_PARAM = "SELECTED_PARAM";


	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch(item.getItemId()) {
			case android.R.id.home:
			{
				/*Metto la freccia indietro per gestire la navigazione nella Gallery */
				finish();
				break;
			}
			default:{
				return super.onOptionsItemSelected(item);
			}
		}
		// Reached only after the home case breaks, reporting the click as handled.
		return true;
	}

	public static void startGallery(final Context context,
									final ArrayList<ImageItem> images,
									final int selected, final String title) {
		Intent galleryIntent = new Intent(context, GalleryDialogActivity.class);
		Bundle extras = new Bundle();

		extras.putSerializable(IMAGES_PARAM, images);
		extras.putInt(SELECTED_PARAM, selected);
		extras.putString(TITLE_PARAM, title);

		galleryIntent.putExtras(extras);

		context.startActivity(galleryIntent);
	}

	/**
	 * Leaves the title out, so onCreate reads a null TITLE_PARAM and passes null to setTitle.
	 */
	public static void startGallery(final Context context,
									final ArrayList<ImageItem> images,
									final int selected) {
		Intent galleryIntent = new Intent(context, GalleryDialogActivity.class);
		Bundle extras = new Bundle();

		extras.putSerializable(IMAGES_PARAM, images);
		extras.putInt(SELECTED_PARAM, selected);

		galleryIntent.putExtras(extras);

		context.startActivity(galleryIntent);
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		Util.i("Creato gallerydialogactivity");
		super.onCreate(savedInstanceState);
		getActionBar().setHomeButtonEnabled(true);
			showBackButton();

		ArrayList<ImageItem> images;
		int selected;

		if (getIntent().getExtras() != null){
			images =  (ArrayList<ImageItem>) getIntent().getSerializableExtra(IMAGES_PARAM);
			selected = getIntent().getIntExtra(SELECTED_PARAM, 0);
			String index = getIntent().getStringExtra(TITLE_PARAM);
			this.setTitle(index);
		} else {
			images = new ArrayList<ImageItem>();
			selected = 0;
		}

		setRequestedOrientation(Util.getOrientamento(this));

		// Without premium the bar is hidden here, and onTap shows it only for premium users, so it
		// stays hidden for the others; onMove hides it for everyone.
		if(!Util.hasPremium(this) ){
			ActionBar ab = getActionBar();

			ab.hide();
		}

		FragmentManager fm = getFragmentManager();

		ImageGalleryDialog galleryDialogFragment =
				ImageGalleryDialog.newInstance(images,
						selected);

		FragmentTransaction ft = fm.beginTransaction();

		final FrameLayout rootframe = new FrameLayout(this);
		rootframe.setId(R.id.rootframe);
		this.setContentView(rootframe);
		ft.replace(R.id.rootframe, galleryDialogFragment, "gallery").commit();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Cancels Ion requests grouped under this activity, so pending loads do not continue after
		// it stops.
		Ion.getDefault(this).cancelAll(this);
	}

	@Override
	public void onDismissed() {
		finish();
	}

	@Override
	public void onTap() {
		if(Util.hasPremium(this) ){
			ActionBar ab = getActionBar();

			ab.show();
		}
	}

	@Override
	public void onMove() {
		ActionBar ab = getActionBar();

		ab.hide();
	}
}
