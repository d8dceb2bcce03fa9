/*
 * Draws one straight bar of a DrawerArrowDrawable. Each end is looked up on its own PathPair at
 * the drawable's current parameter, pulled inward when caps are round, and drawn with the
 * drawable's paint. The point arrays belong to the drawable and every call overwrites them, so
 * each bar's line is drawn before the next bar reuses them.
 */
package unnamed;

import android.graphics.Canvas;

import drawerarrowdrawable.DrawerArrowDrawable;

/**
 * Una barra dell'icona: its start runs along one path pair and its end along the other as the
 * drawable's parameter goes from 0 to 1.
 */
public final class ArrowPart {
    final DrawerArrowDrawable drawable;
    final PathPair startPath;
    final PathPair endPath;

    public ArrowPart(DrawerArrowDrawable drawable, PathPair startPath, PathPair endPath) {
        this.drawable = drawable;
        this.startPath = startPath;
        this.endPath = endPath;
    }

    /**
     * The points are written into the drawable's shared arrays.
     */
    public static void draw(ArrowPart part, Canvas canvas) {
        DrawerArrowDrawable drawable = part.drawable;
        float parameter = DrawerArrowDrawable.getParameter(drawable);
        float[] start = DrawerArrowDrawable.getStartPoints(drawable);
        float[] end = DrawerArrowDrawable.getEndPoints(drawable);

        part.startPath.getPointOnLine(parameter, start);
        part.endPath.getPointOnLine(parameter, end);

        if (DrawerArrowDrawable.isRoundCap(drawable)) {
            // Round caps stick out half a stroke (= density) past each end: pull the ends in
            float dx = end[0] - start[0];
            float dy = end[1] - start[1];
            // Worked numbers: a 20 px line with density 3 gives inset 3/20 = 0.15, so each end
            // moves 3 px toward the other. A 4 px line caps the inset at half its length (0.5), so
            // both ends meet in the middle.
            float lineLength = (float) Math.sqrt(dx * dx + dy * dy);
            // A zero-length line is left unchanged, which avoids dividing by zero.
            if (lineLength > 0F) {
                float inset = Math.min(DrawerArrowDrawable.getDensity(drawable), lineLength / 2F) / lineLength;
                start[0] += dx * inset;
                start[1] += dy * inset;
                end[0] -= dx * inset;
                end[1] -= dy * inset;
            }
        }

        canvas.drawLine(start[0], start[1], end[0], end[1], DrawerArrowDrawable.getPaint(drawable));
    }
}
