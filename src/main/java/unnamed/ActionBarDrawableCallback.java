/*
 * Lets a drawable that uses this callback repaint the hosting activity's action bar. Each
 * invalidation sets that drawable as the bar background again, and scheduling requests are
 * dropped, so nothing runs on a timer.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import it.ralsabex.metalgearplanet.app.FancyScrollViewTextFragment;

public final class ActionBarDrawableCallback implements android.graphics.drawable.Drawable.Callback {
    final FancyScrollViewTextFragment fragment;

    public ActionBarDrawableCallback(FancyScrollViewTextFragment fancyscrollviewtextfragment) {
        super();
        this.fragment = fancyscrollviewtextfragment;
    }

    /**
     * Re-setting the background is how a changed drawable reaches the bar; it needs the fragment
     * attached to an activity that has an action bar.
     */
    public final void invalidateDrawable(Drawable drawable) {
        fragment.getActivity().getActionBar().setBackgroundDrawable(drawable);
    }

    public final void scheduleDrawable(Drawable drawable, Runnable runnable, long l) {
    }

    public final void unscheduleDrawable(Drawable drawable, Runnable runnable) {
    }
}
