/*
 * Holds one row of the game list: a title, an optional subtitle, a node id and an icon resource
 * id, with the adapter reading the package-visible fields directly.
 */
package unnamed;

import it.ralsabex.metalgearplanet.app.GameListFragment;

public final class GameListEntry {

    final GameListFragment fragment;
    String title;
    String subtitle;


    private int nodeId;
    int iconRes;

    public GameListEntry(GameListFragment gamelistfragment, String title, String subtitle, int nodeId, int iconRes) {
        super();
        this.fragment = gamelistfragment;
        this.title = title;
        this.subtitle = subtitle;
        this.nodeId = nodeId;
        this.iconRes = iconRes;
    }


}
