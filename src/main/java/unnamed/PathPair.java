/*
 * Lets ArrowPart treat two paths as one line: a fraction of the total length picks a point on
 * whichever path holds that distance.
 */
package unnamed;

import android.graphics.Path;
import android.graphics.PathMeasure;

/**
 * Due path misurati come un'unica linea: the first is walked, then the second.
 */
public final class PathPair {
    final PathMeasure first;
    final PathMeasure second;
    final float firstLength;
    final float length;

    public PathPair(Path first, Path second) {
        this.first = new PathMeasure(first, false);
        this.second = new PathMeasure(second, false);
        // Both lengths are measured once here. forceClosed is false, so an open path stays open.
        this.firstLength = this.first.getLength();
        this.length = firstLength + this.second.getLength();
    }

    /**
     * Writes into points (x, y) the point at fraction 0..1 of the whole length.
     */
    final void getPointOnLine(float fraction, float[] points) {
        float distance = fraction * length;
        // Example: with lengths 10 and 30, fraction 0.5 gives distance 20. That is past 10, so the
        // point lies 10 along the second path. A distance exactly at firstLength uses the end of
        // the first path.
        if (distance <= firstLength) {
            first.getPosTan(distance, points, null);
        } else {
            second.getPosTan(distance - firstLength, points, null);
        }
    }
}
