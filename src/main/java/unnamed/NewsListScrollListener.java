/*
 * Enables the fragment's swipe-to-refresh layout only while the topmost child row's top edge is
 * not above the list's top, so a pull starts a refresh only at the start of the list.
 */
package unnamed;

import android.widget.AbsListView;
import android.widget.ListView;

import it.ralsabex.metalgearplanet.app.NewsListFragment;

/**
 * Listener sullo scorrimento della lista delle news: abilita lo swipe per aggiornare
 * solo quando la lista è in cima.
 */
public final class NewsListScrollListener implements AbsListView.OnScrollListener {

    final NewsListFragment fragment;
    final ListView listView;

    public NewsListScrollListener(NewsListFragment fragment, ListView listView) {
        this.fragment = fragment;
        this.listView = listView;
    }

    @Override
    public final void onScrollStateChanged(AbsListView absListView, int scrollState) {}

    @Override
    public final void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // A missing list, or one with no children, counts as 0, which keeps refresh enabled.
        int topRowVerticalPosition = (listView == null || listView.getChildCount() == 0) ? 0 : listView.getChildAt(0).getTop();
        fragment.swipeLayout.setEnabled(topRowVerticalPosition >= 0);
    }
}
