/*
 * Holds two TextView references, primary and secondary, in public fields that callers may
 * reassign.
 */
package unnamed;

import android.widget.TextView;

public final class TextViewPair {
    public TextView primaryView;
    public TextView secondaryView;

    public TextViewPair(TextView p1TextView, TextView p2TextView) {
        super();
        this.primaryView = p1TextView;
        this.secondaryView = p2TextView;
    }
}
