package unnamed;

import it.ralsabex.metalgearplanet.app.GameListFragment;

/**
 * Data for one game list row. iconRes is used as a drawable resource id, and nodeId is not read in
 * this class.
 */
public final class GameListEntry {

    final GameListFragment fragment;
    String title;
    String subtitle;


    private int nodeId;
    int iconRes;

    public GameListEntry(GameListFragment gamelistfragment, String s, String s1, int i, int j) {
        super();
        this.fragment = gamelistfragment;
        this.title = s;
        this.subtitle = s1;
        this.nodeId = i;
        this.iconRes = j;
    }


}
