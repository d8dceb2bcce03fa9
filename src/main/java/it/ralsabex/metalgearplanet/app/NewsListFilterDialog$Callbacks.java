package it.ralsabex.metalgearplanet.app;

/**
 * Receives the filter chosen in the dialog. mese is 1-based, and archive mode is the only one that
 * uses mese and anno.
 */
public interface NewsListFilterDialog$Callbacks {
	public void onUpdatedFilter(boolean archivio, int mese, int anno,
			boolean addNews, boolean addEditoriali, boolean addSpeciali);
}
