/*
 * Runs on every layout pass of the view tree. The first time the detail fragment's header has a
 * non-zero height, it passes that height to the fragment and marks the fragment pinned, so later
 * passes change nothing.
 */
package unnamed;

import android.view.ViewTreeObserver;

import it.ralsabex.metalgearplanet.app.NewsDetailFragment;

/**
 * Attende che l'intestazione abbia un'altezza e la comunica al fragment.
 */
public final class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final NewsDetailFragment fragment;

    public GlobalLayoutListener(NewsDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onGlobalLayout() {
        int headerHeight = NewsDetailFragment.getHeaderView(fragment).getHeight();

        // agisce una sola volta, quando l'intestazione ha un'altezza diversa da zero
        if (!NewsDetailFragment.isPinned(fragment) && headerHeight != 0) {
            NewsDetailFragment.setHeaderHeightFor(fragment, headerHeight);
            NewsDetailFragment.setPinned(fragment);
        }
    }

};
