/*
 * Starts a reload through the fragment's no-argument load whenever the user pulls the news list
 * down in the swipe-refresh layout.
 */
package unnamed;

import android.support.v4.widget.SwipeRefreshLayout;

import it.ralsabex.metalgearplanet.app.NewsListFragment;

/**
 * Ascolta le richieste di aggiornamento della lista news da parte dell'utente.
 */
public final class NewsRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    final NewsListFragment fragment;

    public NewsRefreshListener(NewsListFragment fragment) {
        this.fragment = fragment;
    }

    // chiamato quando si tira verso il basso l'elenco delle news
    @Override
    public final void onRefresh() {
        fragment.load();
    }
};
