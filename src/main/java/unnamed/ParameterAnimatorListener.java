/*
 * Passes each animated value to setParameter, so the drawable follows the animator frame by frame.
 */
package unnamed;

import android.animation.ValueAnimator;

import drawerarrowdrawable.DrawerArrowDrawable;

/**
 * Applica al drawable ogni valore dell'animazione del parametro
 */
public final class ParameterAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    final DrawerArrowDrawable drawable;

    public ParameterAnimatorListener(DrawerArrowDrawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // The cast requires a float animator; integer values would throw ClassCastException.
        drawable.setParameter((Float) animation.getAnimatedValue());
    }
}
