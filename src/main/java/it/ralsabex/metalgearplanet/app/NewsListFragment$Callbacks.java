package it.ralsabex.metalgearplanet.app;

import java.util.ArrayList;

/**
 * Callbacks interface that all activities containing this fragment must
 * implement. This mechanism allows activities to be notified of item
 * selections.
 */
public interface NewsListFragment$Callbacks {
	/**
	 * Callback for when an item has been selected.
	 */
	public void onNewsItemSelected(NewsItem item);

	/**
	 * Invocato quando viene trovata una lista di news
	 */
	public void onNewsListLoaded(ArrayList<NewsItem> itemList);
}
