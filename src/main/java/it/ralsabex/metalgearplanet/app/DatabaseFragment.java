/*
 * Shows the database as a sectioned, single-choice list with a fast-scroll bar, a search field and
 * a category spinner in the action bar. When the activity is created, it does one of two things.
 * If the saved preference says a cache exists, it starts a DatabaseCacheLoader. Otherwise it
 * downloads the JSON from the site API with Ion. Helper classes receive the fragment itself and
 * reach back through its public fields and its static methods parseDatabaseItems, cacheDatabase,
 * loadDatabase and restoreListState. The shared items list backs the adapter, and the selected row
 * and scroll position survive recreation through the saved-state bundle.
 */
package it.ralsabex.metalgearplanet.app;

import android.app.ListFragment;
import android.app.SearchManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Spinner;

import com.andraskindler.quickscroll.QuickScroll;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.koushikdutta.ion.Ion;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import unnamed.CategorySelectedListener;
import unnamed.DatabaseAdapter;
import unnamed.DatabaseCacheLoader;
import unnamed.DatabaseLoadCallback;
import unnamed.DatabaseSearchWatcher;
import unnamed.OptionItem;
import unnamed.SearchCloseListener;
import unnamed.SearchQueryListener;

public class DatabaseFragment extends ListFragment {
	// Database dati del database
	public ArrayList<DatabaseItem> items = new ArrayList<>();
	public ArrayList<DatabaseItem> filteredItems = new ArrayList<>();
	/**
	 * Wraps items, the same list that onListItemClick indexes by position.
	 */
	public DatabaseAdapter databaseAdapter;

	/**
	 * Mirrors the database_isCached preference: onActivityCreated reads it to choose between the
	 * cache loader and a download, and every onPause writes it back.
	 */
	public boolean isCached = false;

	// Dati utili al filtraggio della lista
	EditText searchEditText;
	public Spinner filterSpinner;
	ArrayAdapter<OptionItem> filterAdapter;
	ArrayList<OptionItem> filterItems = new ArrayList<>();

	// Gestione layout e liste
	ListView listView;
	SwipeRefreshLayout refreshLayout;
	public SearchView searchView;
	public MenuItem searchMenuItem;
	/**
	 * Scroll state of the ListView between saving and restoring; restoreListState applies it only
	 * when it is not null.
	 */
	Parcelable listState;
	SharedPreferences preferences;
	/**
	 * Defaults to 1 because parseDatabaseItems always puts the # header at index 0, so index 1 is
	 * the first entry whenever there is at least one node.
	 */
	int selectedPosition = 1;
	private DatabaseCacheLoader cacheTask ;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		databaseAdapter = new DatabaseAdapter(this, items);
		setListAdapter(databaseAdapter);

		// Each OptionItem pairs an int with a label; the counts in the labels are fixed text, not
		// computed from the loaded items.
		filterItems.add(new OptionItem(this, 0, "Tutto (573)"));
		filterItems.add(new OptionItem(this, 5, "Persone (132)"));
		filterItems.add(new OptionItem(this, 6, "Organizzazioni (66)"));
		filterItems.add(new OptionItem(this, 7, "Scienza (87)"));
		filterItems.add(new OptionItem(this, 8, "Militari (158)"));
		filterItems.add(new OptionItem(this, 9, "Eventi storici (48)"));
		filterItems.add(new OptionItem(this, 11, "Luoghi (26)"));
		filterItems.add(new OptionItem(this, 12, "Altro (56)"));

		filterAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, filterItems);

		preferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());

		setHasOptionsMenu(true);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Serve per ricordare l'ultimo elemento selezionato
		// En: Used for remembering last selected item on database list
		super.onSaveInstanceState(outState);
		outState.putInt("STATE_SELECTEDITEM", selectedPosition);
		// listView is null before onCreateView, and an empty list has no scroll position worth
		// keeping. In either case the last captured listState is saved instead, which may be null.
		if (listView != null) if (items.size() > 0) listState = listView.onSaveInstanceState();
		outState.putParcelable("STATEJBNU", listState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
							 ViewGroup container,
							 Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_database, null);

		listView = (ListView) rootView.findViewById(android.R.id.list);
		// Single choice mode is what lets setItemChecked mark the row in restoreListState and
		// onListItemClick.
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setTextFilterEnabled(true);

		refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeContainer);
		// Pull-to-refresh stays disabled; the layout serves only as a loading spinner, turned on
		// in onActivityCreated and off in restoreListState.
		refreshLayout.setEnabled(false);
		refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);

		// Inizializzazione dello scrollbar.
		// En: Scrollbar initalization.
		QuickScroll quickScroll = (QuickScroll) rootView.findViewById(R.id.quickscroll);
		quickScroll.init(3, listView, databaseAdapter, 1);
		quickScroll.setFixedSize(1);
		quickScroll.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 48);

		searchEditText = (EditText) rootView.findViewById(R.id.search_panel_EditText);
		searchEditText.addTextChangedListener(new DatabaseSearchWatcher(this));

		return rootView;
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The values read here are the ones restoreListState later applies to the list.
		if (savedInstanceState != null) {
			selectedPosition = savedInstanceState.getInt("STATE_SELECTEDITEM", 1);
			listState = savedInstanceState.getParcelable("STATEJBNU");
		}

		refreshLayout.setRefreshing(true);


		isCached = preferences.getBoolean("database_isCached", false);
		if (isCached) {
			// A loader that is still running, or cancelled but not yet FINISHED, blocks a second
			// one; a finished one is replaced.
			if (cacheTask == null || cacheTask.getStatus() == AsyncTask.Status.FINISHED) {
				cacheTask = new DatabaseCacheLoader(this);
				cacheTask.execute();
			}
		} else {
			downloadDatabase();
		}
	}

	/**
	 * The response goes to DatabaseLoadCallback together with this fragment; nothing here parses
	 * or caches it.
	 */
	private void downloadDatabase() {
		//Carica il json direttamente sull'interfaccia grafica
		Ion.with(getActivity(), "http://fansite.example/api/database")
				.asJsonObject()
				.setCallback(new DatabaseLoadCallback(this));

	}

	/**
	 * Static so callback classes holding the fragment can call it. It needs listView and
	 * refreshLayout from onCreateView. It re-checks the saved row, reapplies the saved scroll
	 * state when there is one, and hides the loading spinner.
	 */
	public static void restoreListState(final DatabaseFragment fragment) {
		Util.i("size: " + fragment.items.size());
		fragment.listView.setItemChecked(fragment.selectedPosition, true);
		if (fragment.listState != null) {
			fragment.listView.onRestoreInstanceState(fragment.listState);
		}
		fragment.refreshLayout.setRefreshing(false);
	}

	@Override
	public void onPause() {
		super.onPause();

		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("database_isCached", isCached);
		editor.commit();

		if (cacheTask != null && cacheTask.getStatus() != AsyncTask.Status.FINISHED) {
			// cacheTask keeps its reference after cancel, so onActivityCreated starts a new loader
			// only once this one reports FINISHED, and onResume starts one in its place.
			cacheTask.cancel(true);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// A loader cancelled by onPause before it delivered starts again.
		if (cacheTask != null && cacheTask.isCancelled()) {
			cacheTask = new DatabaseCacheLoader(this);
			cacheTask.execute();
		}
	}

	/**
	 * Public way into the private download for helper classes that hold only the fragment.
	 */
	public static void loadDatabase(DatabaseFragment f) {

		f.downloadDatabase();
	}


	/**
	 * Overwrites databaseCache.json in the app cache directory with the JSON text, and does
	 * nothing once the fragment is detached. The finally block closes the writer even when write
	 * throws. Any IOException from opening, writing or closing is swallowed, so the caller gets no
	 * sign of failure.
	 */
	public static void cacheDatabase(DatabaseFragment f, JsonObject d) {
		if (f.getActivity() != null) try {
			File cacheFile = new File(f.getActivity().getCacheDir(), "databaseCache.json");
			BufferedWriter bw = new BufferedWriter(new FileWriter(cacheFile), 1024);
			try {
				bw.write(d.toString());
			} finally {
				bw.close();
			}
			Util.i("scritto file databaseCache.json");
		} catch (IOException e) {
		}
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		getListView().setItemChecked(position, true);
		selectedPosition = position;

		// The host activity must implement Callbacks, or this cast throws
		// ClassCastException.
		if (getActivity() != null) {
			((Callbacks) getActivity()).onDatabaseItemSelected(items.get(position));
		}
	}

	/**
	 * Builds the sectioned list by walking nodes backwards and always inserting at index 0, so
	 * entries end up in their original order. Before each insert, if the current front entry
	 * starts with a different character, a header with that character goes in front of its group.
	 * The first group gets the # header instead of its own letter. Example: titles Alpha, Bravo,
	 * Beta give [#, Alpha, B, Bravo, Beta]. Characters are compared exactly, so a and A start
	 * separate groups, and an empty title makes charAt throw.
	 */
	public static ArrayList<DatabaseItem> parseDatabaseItems(JsonObject databaseData) {
		Gson gson = new Gson();

		JsonArray nodes = databaseData.getAsJsonArray("nodes");
		ArrayList<DatabaseItem> items = new ArrayList<DatabaseItem>();
		Util.i("size: " + nodes.size());
		// Scorre i nodi al contrario e inserisce un'intestazione a ogni cambio di iniziale
		for (int i = nodes.size() - 1; i >= 0; i--) {
			JsonObject jsonEntry = nodes.get(i).getAsJsonObject().get("node").getAsJsonObject();
			DatabaseItem item = gson.fromJson(jsonEntry, DatabaseItem.class);
			item.setTitolo(Util.htmlDecode(item.getTitolo()));
			if (items.size() > 0) if (items.get(0).getTitolo().charAt(0) != item.getTitolo().charAt(0)) {
				items.add(0, new DatabaseItem("" + items.get(0).getTitolo().charAt(0)));
			}
			items.add(0, item);
		}
		items.add(0, new DatabaseItem("#"));

		Util.i("lista caricata!");

		return items;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// Collapses the search action view, then opens the spinner dropdown. Both fields are
			// set in onCreateOptionsMenu, the only place that inflates this item, so they are set
			// whenever it can be clicked.
			case R.id.action_filter: {
				searchMenuItem.collapseActionView();
				filterSpinner.performClick();
				return true;
			}                               
			default:                        
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		/*Ottengo i riferimenti al mio Fragment di navigazione
		 * En: Getting reference to navigation Fragment */
		NavigationDrawerFragment nd = ((NavigationDrawerFragment.NavigationDrawerCallbacks) getActivity()).getNavigationDrawerFragment();

		//Gestisce il menu solo se e' chiuso
		// En: Manages only closed drawer
		if (!nd.isDrawerOpen()) {
			// With the drawer open nothing is inflated, and filterSpinner, searchMenuItem and
			// searchView keep whatever they held before, or null if no menu was built with the
			// drawer closed.
			inflater.inflate(R.menu.database, menu);

			filterSpinner = (Spinner) menu.findItem(R.id.action_filter).getActionView();
			filterAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			filterSpinner.setAdapter(filterAdapter);
			filterSpinner.setOnItemSelectedListener(new CategorySelectedListener(this));

			SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
			searchMenuItem = menu.findItem(R.id.action_search);
			searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
			searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
			searchView.setIconifiedByDefault(false);
			// listening to search query text change
			SearchQueryListener searchQueryListener = new SearchQueryListener(this);
			searchView.setOnCloseListener(new SearchCloseListener(this));
			searchView.setOnQueryTextListener(searchQueryListener);
		}
	}

	/**
	 * Implemented by the host activity; onDatabaseItemSelected takes a NodeItem, which every
	 * DatabaseItem is.
	 */
	public interface Callbacks {
		public void onDatabaseItemSelected(NodeItem item);
		public void onDatabaseLoaded(ArrayList<DatabaseItem> items);
	}
}
