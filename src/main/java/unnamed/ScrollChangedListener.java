/*
 * Passes each vertical scroll offset t of the detail web view to
 * NewsDetailFragment.scrollHeaderFor, so the header follows the scroll; the horizontal offset l is
 * ignored.
 */
package unnamed;

import it.ralsabex.metalgearplanet.app.NewsDetailFragment;
import it.ralsabex.metalgearplanet.app.utils.OnScrollChangedCallback;

/**
 * Questo callback viene chiamato al verificarsi di eventi di scroll sulla webview
 */
public final class ScrollChangedListener implements OnScrollChangedCallback {

    final NewsDetailFragment fragment;

    public ScrollChangedListener(NewsDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onScroll(int l, int t) {
        // aggiorna l'header in base allo scroll
        NewsDetailFragment.scrollHeaderFor(fragment, t);
    }
}
