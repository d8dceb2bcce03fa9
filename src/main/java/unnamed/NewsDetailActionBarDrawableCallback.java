/*
 * Each invalidation sets the drawable as the action bar background again, so a change to it, such
 * as a new alpha, shows up. Scheduling requests are ignored, so timed animation frames never run
 * through this callback.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import it.ralsabex.metalgearplanet.app.NewsDetailFragment;

/**
 * Callback che usa il drawable invalidato come sfondo dell'action bar.
 */
public final class NewsDetailActionBarDrawableCallback implements Drawable.Callback {

    final NewsDetailFragment fragment;

    public NewsDetailActionBarDrawableCallback(NewsDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void unscheduleDrawable(Drawable who, Runnable what) {
    }

    @Override
    public final void scheduleDrawable(Drawable who, Runnable what, long when) {
    }

    @Override
    public final void invalidateDrawable(Drawable who) {
        // usa il drawable come immagine di sfondo della action bar
        fragment.getActivity().getActionBar().setBackgroundDrawable(who);
    }
};
