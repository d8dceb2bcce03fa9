/*
 * Forwards scroll changes to the fragment by passing only the vertical offset to applyScroll. The
 * horizontal offset is dropped, so only the vertical position reaches the fragment.
 */
package unnamed;

import it.ralsabex.metalgearplanet.app.FancyScrollViewTextFragment;
import it.ralsabex.metalgearplanet.app.utils.OnScrollChangedCallback;

public final class ScrollCallback implements OnScrollChangedCallback {

    final FancyScrollViewTextFragment fragment;

    public ScrollCallback(FancyScrollViewTextFragment fancyscrollviewtextfragment) {
        super();
        this.fragment = fancyscrollviewtextfragment;
    }

    @Override
    public final void onScroll(int l, int t) {
        FancyScrollViewTextFragment.applyScroll(fragment, t);
    }
}
