/*
 * Lets Android build separate DrawerArrowDrawable objects from the chosen Resources. The source
 * drawable is only read, so later changes to it do not reach the copies.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import drawerarrowdrawable.DrawerArrowDrawable;

/**
 * Stato costante del DrawerArrowDrawable: new drawables keep the cap style and the parameter.
 */
public final class DrawerArrowState extends Drawable.ConstantState {
    final DrawerArrowDrawable drawable;

    public DrawerArrowState(DrawerArrowDrawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public final Drawable newDrawable() {
        return newDrawable(Resources.getSystem());
    }

    @Override
    public final Drawable newDrawable(Resources resources) {
        // The copy is built fresh through the constructor. Only the cap choice and the parameter
        // are taken from the source.
        DrawerArrowDrawable copy = new DrawerArrowDrawable(resources, DrawerArrowDrawable.isRoundCap(drawable));
        copy.setParameter(DrawerArrowDrawable.getParameter(drawable));
        return copy;
    }

    @Override
    public final int getChangingConfigurations() {
        // Returning 0 declares that this state depends on no configuration changes.
        return 0;
    }
}
