package it.ralsabex.metalgearplanet.app;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.app.ListFragment;
import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.Future;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;

import unnamed.NewsListAdapter;
import unnamed.NewsListScrollListener;
import unnamed.NewsLoadCallback;
import unnamed.NewsMenuItemClickListener;
import unnamed.NewsRefreshListener;

/**
 * A list fragment representing a list of News items.
 * <p>
 * Activities containing this fragment MUST implement the
 * {@link Callbacks} interface.
 */
public class NewsListFragment extends ListFragment implements NewsListFilterDialog.Callbacks{

	public AdView adView;
	/**
	 * Argomento che indica se usare o meno le pubblicità.
	 */
	private static final String PARAM_USE_ADS = "param_USE_ADS";
	/**
	 * Variabile usata per indicare se usare o meno le pubblicità.
	 * Il valore viene passato o tramite argument o calcolandolo da areAdsEnabled
	 */
	public boolean useAds;
	private boolean archivio = false;
	private int archivioMese = 0;
	private int archivioAnno = 0;
	private boolean newsBool = true;
	private boolean editorialiBool = true;
	private boolean specialiBool = true;

	public static String PREF_LAST_RESULT_ID = "newsLastResultIdInt";

	public static final int NUOVE_NEWS = 1;
	public static final int VECCHIE_NEWS = 2;

	public Callbacks mListener;
	public int mLastPosition;
	public ArrayList<NewsItem> newsItemArrayList;
	public NewsListAdapter adapter;
	public int				lastNid	= 0;
	public int				firstNid	= 65535;
	public SwipeRefreshLayout swipeLayout;
	public TextView	emptyLayout;

	/**
	 * Permette di sapere se la rotazione dello schermo è avvenuta
	 */
	public boolean reDrawAdView = false;
	/**
	 * Indica se la richiesta di news è già in corso
	 */
	Future<JsonObject>	loading;

	/**
	 * @param useAds
	 *            indica se usare o meno la pubblicità da ora in poi.
	 */
	public static NewsListFragment newInstance(boolean useAds) {
		NewsListFragment f = new NewsListFragment();
		Bundle args = new Bundle();
		args.putBoolean(PARAM_USE_ADS, useAds);
		f.setArguments(args);
		return f;
	}

	/** Chiamata prima di onResume() */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Prima viene letto da settings, poi se presente viene sostituito
		// dall'argomento.
		useAds = Util.areAdsEnabled(getActivity());
		if (getArguments() != null) {
			useAds = getArguments().getBoolean(PARAM_USE_ADS);
		}
		useAds = useAds && !Util.isPhabletUi(getActivity());
		// load() runs here before any view exists. It skips the swipe indicator while swipeLayout
		// is null, and onCreateView turns the indicator on if the request is still pending.
		Util.i("Creato newslistfragment, ads:" + useAds);
	
		archivio = false;
		
		newsItemArrayList = new ArrayList<NewsItem>();
		adapter = new NewsListAdapter(this, newsItemArrayList);
		setListAdapter(adapter);

		setHasOptionsMenu(true);

		// Load the content
		load();

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Activities containing this fragment must implement its callbacks.
		try {
			// The host activity must implement Callbacks; any other activity
			// makes attach fail with ClassCastException.
			mListener = (Callbacks) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnFragmentInteractionListener");
		}
	}

	@Override
	public void onDetach() {

		super.onDetach();
		
		mListener = null;
	}

	@Override
	public void onResume() {

		if (getActivity() != null) {
			getActivity().setTitle(
					NavigationDrawerFragment
							.getTitleForFragment(this.getClass()));
		}

		super.onResume();

		if (adView != null)
			adView.resume();
	}

	@Override
	public void onPause() {
		if (adView != null)
			adView.pause();

		super.onPause();
	}

	@Override
	public void onDestroy() {
		if (adView != null)
			adView.destroy();

		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View newsListLayout = inflater.inflate(R.layout.fragment_news_list,
				null);

		emptyLayout = (TextView) newsListLayout.findViewById(android.R.id.empty);

		swipeLayout = (SwipeRefreshLayout) newsListLayout.findViewById(R.id.newsLayout);
		swipeLayout.setOnRefreshListener(new NewsRefreshListener(this));
		swipeLayout.setColorScheme(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		
		// Restores the refresh indicator for a request started before this view was created, for
		// example the one started in onCreate.
		if (loading != null && !loading.isDone() && !loading.isCancelled() )
			swipeLayout.setRefreshing(true);

		ListView lv = (ListView) newsListLayout.findViewById(android.R.id.list);
		lv.setOnScrollListener(new NewsListScrollListener (this, lv));

		return newsListLayout;
	}

	@Override
	public void onListItemClick(ListView listView, View view, int position,
			long id) {
		super.onListItemClick(listView, view, position, id);

		if (null != mListener) {
			// Notify the active callbacks interface (the activity, if the
			// fragment is attached to one) that an item has been selected.
			if (getPositionWithAds(position) >= 0)
				mListener.onNewsItemSelected(adapter
						.getItem(getPositionWithAds(position)));
		}
	}

	// ridisegna bene annuncio in orizzontale
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		reDrawAdView = true;
	}

	
	public final void load ( )
	{
		load( NUOVE_NEWS);
	}
	
	public final void load(int what) {
		// Only one request runs at a time. A call made while one is pending is dropped, not
		// queued.
		if (loading == null || loading.isDone() || loading.isCancelled()){
			if (swipeLayout != null)
				swipeLayout.setRefreshing(true);
			
			if (getActivity() != null)
				getActivity().setProgressBarIndeterminateVisibility(true);
			
			Uri.Builder b = new Uri.Builder();

			// Example: outside archive mode, with lastNid 0 and all types on, the URL is
			// /api/news/tutte?nid_gt=0 with three type[] parameters. In archive mode the path is
			// /api/news/archivio/{anno}/{mese}.
			b.scheme ("http").authority ("news-site.example").appendPath("api").appendPath("news");

			if (!(archivio))
				b.appendPath("tutte");
			else {

				b.appendPath("archivio").appendPath("" + archivioAnno)
						.appendPath("" + archivioMese);

			}

			// NUOVE_NEWS asks for ids above lastNid and VECCHIE_NEWS for ids below firstNid. Any
			// other value adds no id bound.
			if (what == NUOVE_NEWS)
				b.appendQueryParameter("nid_gt", "" + lastNid);
			else if (what == VECCHIE_NEWS)
				b.appendQueryParameter("nid_lt", "" + firstNid);

			// se nessun tipo è selezionato li richiede tutti
			if (!(newsBool) && !(editorialiBool) && !(specialiBool)) {
				// This changes the stored flags for good, so the menu and the next dialog show
				// every type as selected.
				specialiBool = true;
				editorialiBool = true;
				newsBool = true;
			}

			if (newsBool)
				b.appendQueryParameter("type[]", "news");
			if (editorialiBool)
				b.appendQueryParameter("type[]", "editoriale");
			if (specialiBool)
				b.appendQueryParameter("type[]", "speciale");

			String url = b.build().toString();
			Util.i ("URL", url);

			loading = Ion.with(getActivity()).load(url)
					.asJsonObject()
					.setCallback(new NewsLoadCallback(this, what));
			
		}
		
	}

	static public int getLastFetchedNewsId(Context context) {
		// 65555644 is the default when nothing is saved, and the update method checks for it as
		// "no id saved".
		return Util.getIntPref(context, PREF_LAST_RESULT_ID, 65555644);
	}

	static public void updateLastFetchedNewsId(Context context, int id) {
		updateLastFetchedNewsId(context, id, true);
	}

	static public void updateLastFetchedNewsId(Context context, int id,
			boolean compare) {
		// The id is saved if comparison is off, if it is higher than the saved id, or if nothing
		// is saved yet. The sentinel value itself is never written.
		if (!compare
				|| id > getLastFetchedNewsId(context)
				|| getLastFetchedNewsId(context) == 65555644)
		{
			if (id != 65555644) {
				Util.savePref(context, PREF_LAST_RESULT_ID, id);
			}
		}
	}

	public final void resetNids() {
		firstNid = 65555644;
		// lastNid 0 makes the next NUOVE_NEWS request ask for nid_gt=0.
		lastNid = 0;
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu,
			MenuInflater inflater) {

		// The host activity must also implement
		// NavigationDrawerFragment.NavigationDrawerCallbacks, or this cast throws.
		if (!((NavigationDrawerFragment.NavigationDrawerCallbacks) getActivity())
				.getNavigationDrawerFragment().isDrawerOpen()) {
			// If the nav drawer is open, hide action items related to
			// the content view
			inflater.inflate(R.menu.news_list, menu);

			String [] meseComplNomi = getResources().getStringArray(R.array.mese_complete_array);

			String titoloArchivio = "Ultime news";
			if (archivio) {
				// archivioMese is 1-based; for example, month 3 reads meseComplNomi[2]. This code
				// runs only in archive mode, where the month has been set.
				titoloArchivio = meseComplNomi[archivioMese - 1] + " "
						+ archivioAnno;
			}

			MenuItem menuItem = menu.findItem(R.id.action_filtra_news);

			menuItem.getActionView().setOnClickListener(
					new NewsMenuItemClickListener (this,menuItem));
			((TextView) menuItem.getActionView()).setText(titoloArchivio);
		}
		super.onCreateOptionsMenu(menu, inflater);
	}

	
	/** Evento: pulsante menu premuto */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getItemId() == R.id.action_filtra_news) {
			FragmentTransaction transaction = getFragmentManager()
					.beginTransaction();
			NewsListFilterDialog newFragment = NewsListFilterDialog.newInstance (this, archivio,
					 archivioMese, 
					 archivioAnno, newsBool, 
					 editorialiBool, specialiBool);
			
			newFragment.show(transaction, "dialog");
		} 
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onUpdatedFilter(boolean archivio, int mese, int anno,
			boolean addNews, boolean addEditoriali, boolean addSpeciali) {
		
		this.archivio = archivio;
		archivioMese = mese;
		archivioAnno = anno;
		newsBool = addNews;
		editorialiBool = addEditoriali;
		specialiBool = addSpeciali;

		
		// The order matters. A pending request of the old filter is cancelled, and the id range
		// and the list are cleared before load(), so the new filter starts from nid_gt=0 with no
		// old rows left.
		if (loading != null)
			loading.cancel();
		resetNids ();
		newsItemArrayList.clear();
		adapter.notifyDataSetChanged();
		load();
		
		// Rebuilds the menu so the action view title shows the new month and year, or "Ultime
		// news".
		getActivity().invalidateOptionsMenu();
	
	}
	
	
	  /** Convert position that considers ads to position without ads */
	  public final int getPositionWithAds (int p) {
	    // With ads, every position is shifted by one, plus one more for every full ten positions.
	    // Examples: p=0 gives -1, p=9 gives 8, and p=25 gives 25-2-1=22.
	    return useAds ? p - (int) Math.ceil (p / Costanti.NEWS_AD_FREQUENCY) - 1 : p;
	  }
	

	/**
	 * Callbacks interface that all activities containing this fragment must
	 * implement. This mechanism allows activities to be notified of item
	 * selections.
	 */
	public interface Callbacks {
		/**
		 * Callback for when an item has been selected.
		 */
		public void onNewsItemSelected(NewsItem item);

		/**
		 * Invocato quando viene trovata una lista di news
		 */
		public void onNewsListLoaded(ArrayList<NewsItem> itemList);
	}
}
