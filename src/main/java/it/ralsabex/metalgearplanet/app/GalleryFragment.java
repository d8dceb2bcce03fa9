/*
 * Shows the images of one node in a grid. newInstance stores the node id and title in the
 * arguments. onCreate reads them and starts an Ion request for that node's image JSON array,
 * handing ImageListCallback this fragment. onCreateView builds the grid over the images list and
 * shows the refresh spinner. images, galleryAdapter and refreshLayout are public so helper classes
 * given the fragment can use them.
 */
package it.ralsabex.metalgearplanet.app;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.koushikdutta.ion.Ion;

import java.util.ArrayList;

import unnamed.GalleryItemClickListener;
import unnamed.ImageItemAdapter;
import unnamed.ImageListCallback;

public class GalleryFragment extends AdFragment {
	public static final String NID_PARAM = "NID PARAM";
	public static final String TITLE_PARAM = "NID TITLE_PARAM";
	GridView gridView;
	public ArrayList<ImageItem> images;
	public ImageItemAdapter galleryAdapter;

	public SwipeRefreshLayout refreshLayout;
	int nodeId;
	private String nodeTitle;

		int densityDpi;

	public static String getNodeTitle (final GalleryFragment fragment){
		return fragment.nodeTitle;
	}

	public static GalleryFragment newInstance(int nodeId, String title) {

		GalleryFragment galleryFragment = new GalleryFragment();

		Bundle args = new Bundle();
		args.putInt(NID_PARAM, nodeId);
		args.putString(TITLE_PARAM, title);
		galleryFragment.setArguments(args);

		return galleryFragment;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		images = new ArrayList<ImageItem>();
		// getArguments is null unless the fragment was created with arguments, as newInstance
		// does; a missing id falls back to 722. images is created before the request starts, so
		// the list already exists when the response arrives.
		nodeId = getArguments().getInt(NID_PARAM, 722);
		nodeTitle = getArguments().getString(TITLE_PARAM);
		Util.i("Carico listone di immagini");
		Ion.with(getActivity())
				.load("http://fansite.example/api/node/images/as_json/" + nodeId)
				.asJsonArray()
				.setCallback(new ImageListCallback(this));
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_gallery, null);
		gridView = (GridView) rootView.findViewById(R.id.gridview);

		densityDpi = this.getResources().getDisplayMetrics().densityDpi;
		// Columns equal the screen width in inches, rounded down: 1080 px at 480 dpi gives 2.25,
		// so 2 columns.
		int numCols = this.getResources().getDisplayMetrics().widthPixels
				/ densityDpi;
		gridView.setNumColumns(numCols);

		galleryAdapter = new ImageItemAdapter(this, images);
		gridView.setAdapter(galleryAdapter);

		gridView.setOnItemClickListener(new GalleryItemClickListener(this));

		refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeContainer);
		refreshLayout.setColorScheme(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);

		// Swiping is disabled and the spinner is turned on only to show loading; nothing in this
		// class turns it off.
		refreshLayout.setEnabled(false);

		refreshLayout.setRefreshing(true);

		super.adInit((RelativeLayout) rootView);
		return rootView;
	}


	@Override
	public void onConfigurationChanged(final Configuration newConfig) {

		// Relies on densityDpi and gridView from onCreateView; the current root view goes to
		// setParent before super runs, and the column count is recomputed for the new width.
		this.setParent((RelativeLayout) this.getView());
		super.onConfigurationChanged(newConfig);

		final int numCols = this.getResources().getDisplayMetrics().widthPixels
				/ densityDpi;
		gridView.setNumColumns(numCols);
	}
}
