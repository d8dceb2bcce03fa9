/*
 * A NodeItem whose text form is its title with every " - " plus term occurrence removed.
 */
package it.ralsabex.metalgearplanet.app;

public class NodeGiocoItem extends NodeItem {

    @Override
    public String toString () {
        return getTitolo ().replace (" - " + getTerm (), "");
    }
}
