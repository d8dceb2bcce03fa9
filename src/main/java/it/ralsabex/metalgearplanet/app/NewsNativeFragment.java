/*
 * Shows one news item in the scrolling text screen of FancyScrollViewTextFragment. newInstance
 * stores the item as a serializable argument; onCreate reads it back and starts the icon load, and
 * onCreateView sets the title, loads the body from a URL built from the item's nid, and loads the
 * cover only when its URL is non-empty.
 */
package it.ralsabex.metalgearplanet.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class NewsNativeFragment extends FancyScrollViewTextFragment {

	private NewsItem item;

	public static NewsNativeFragment newInstance (NewsItem item) {
		NewsNativeFragment f = new NewsNativeFragment ();
		Bundle args = new Bundle ();

		args.putSerializable ("NEWSITEMPARAM", item);
		f.setArguments (args);

		return f;
	}

	@Override
	public void onCreate (Bundle savedInstanceState) {
		super.onCreate (savedInstanceState);

		if (getArguments () != null) {
			item = (NewsItem) getArguments ().getSerializable ("NEWSITEMPARAM");
		}

		super.loadIconImage (item.getIconaNews ());
	}

	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)        {
		View v = super.onCreateView (inflater, container, savedInstanceState);

		// Inside MainActivity the action bar title and background are set fully opaque (alpha 255)
		// and doChangeActionBar is cleared.
		if (getActivity () instanceof MainActivity) {
			doChangeActionBar = false;
			setActionBarTitleAlpha (255);
			mActionBarBackgroundDrawable.setAlpha (255);
		}


		super.setTitolo (item.getTitolo ());
		super.loadTesto ("http://news-site.example/api/node/get_body/"+item.getNid ()+"/news");
    		Util.i ("Carico http://news-site.example/api/node/get_body/"+item.getNid ()+"/news");


		if ((item.getCopertinaUrl () != null) && !(item.getCopertinaUrl ().isEmpty ())) {
			super.loadCopertina (item.getCopertinaUrl ());
		}


		return v;
	}}
