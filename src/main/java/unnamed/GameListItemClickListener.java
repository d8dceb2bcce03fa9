/*
 * Reports a tapped game row to the fragment's callbacks, turning the row position into a game id
 * through the fragment's gameIds array, so that array must be indexed the same way as the list
 * rows.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import it.ralsabex.metalgearplanet.app.GameListFragment;

public final class GameListItemClickListener implements AdapterView.OnItemClickListener {


    final GameListFragment fragment;

    public GameListItemClickListener(GameListFragment gamelistfragment) {
        super();
        this.fragment = gamelistfragment;
    }

    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // Notify the callbacks interface that an item has been selected.
        if (GameListFragment.getCallbacks(fragment) != null) {
            GameListFragment.getCallbacks(fragment).onGameSelected(fragment.gameIds[position]);
        }
    }
}
