/*
 * Plain holder that keeps two TextView references in public mutable fields set by the constructor.
 */
package unnamed;

import android.widget.TextView;

public final class TextViewHolder {
    public TextView primaryView;
    public TextView secondaryView;

    public TextViewHolder(TextView p1TextView, TextView p2TextView) {
        super();
        this.primaryView = p1TextView;
        this.secondaryView = p2TextView;
    }
}
