/*
 * Pairs an index with a label, and toString supplies the label as the text shown by list or
 * spinner adapters.
 */
package unnamed;

import it.ralsabex.metalgearplanet.app.DatabaseFragment;

public final class OptionItem {
    final DatabaseFragment fragment;
    private String label;
    int index;

    public OptionItem(DatabaseFragment databasefragment, int index, String label) {
        super();
        this.fragment = databasefragment;
        this.label = label;
        this.index = index;
    }

    @Override
    public final String toString() {
        return label;
    }
}
