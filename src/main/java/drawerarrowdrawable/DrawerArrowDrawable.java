/*
 * Draws a three-bar icon. Each bar is a stroked arm, an ArrowPart built from a start PathPair and
 * an end PathPair of curves that are authored in a 70-unit space and scaled to the screen density.
 * The constructor builds all the paths and one shared stroke Paint. draw passes each arm to
 * ArrowPart.draw, and mirrors the canvas vertically first when the icon is flipped. The parameter,
 * the per-arm progress and angle fields and the two point buffers are private state, and static
 * accessors that take the instance expose them to outside code. setParameter stores a value in [0,
 * 1] and invalidates, either at once or through a 200 ms ValueAnimator.
 */
package drawerarrowdrawable;

import android.animation.ValueAnimator;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import unnamed.ArrowPart;
import unnamed.DrawerArrowState;
import unnamed.PathPair;
import unnamed.ParameterAnimatorListener;

/**
 * Questa classe permette di ottenere l'icona a 3 barre necessaria al navigation drawer
 */
public class DrawerArrowDrawable extends Drawable
{
    private final float density;
    /**
     * Fixed at construction. Only its size is used, to report the intrinsic width and height and
     * to find the flip pivot.
     */
    private final Rect bounds;
    private final Paint paint;
    /**
     * Each arm keeps a reference to this drawable as well as its start and end path pairs.
     */
    private ArrowPart topArm;
    private ArrowPart middleArm;
    private ArrowPart bottomArm;
    /**
     * Only setParameter writes it, and the animated overload reads it as the animation's starting
     * value.
     */
    private float parameter;
    private final boolean roundCap;
    /**
     * Two-element buffers returned by reference through getStartPoints and getEndPoints.
     */
    private final float[] startPoints = new float[2];
    private final float[] endPoints = new float[2];
    private boolean flipped;
    /**
     * These are written and read only through the static setters and getters below; no instance
     * method here touches them.
     */
    private float topProgress;
    private float topAngle;
    private float middleProgress;
    private float bottomProgress;
    private float bottomAngle;

    /**
     * Path coordinates are authored for density 3 and scaled by density/3 about the origin. For
     * example, at density 2 the factor is about 0.667, so x 60.531 becomes about 40.35. When density
     * is exactly 3 the path is left untouched.
     */
    private static void scalePath(Path path, float density) {
        if (density != 3F)
        {
            Matrix matrix = new Matrix();
            matrix.setScale(density / 3F, density / 3F, 0.0F, 0.0F); // scales where the 0, 0 is fixed
            path.transform(matrix);
        }
    }

    /**
     * Uses butt caps and opaque black.
     */
    public DrawerArrowDrawable(Resources resources)
    {
        this(resources, false, Color.BLACK);
    }

    public DrawerArrowDrawable(Resources resources, boolean roundCap)
    {
        this(resources, roundCap, Color.BLACK);
    }

    /**
     * color is the ARGB stroke colour; the shorter constructors pass opaque black. Each arm is built
     * from two path pairs.
     */
    public DrawerArrowDrawable(Resources resources, boolean roundCap, int color)
    {
        this.roundCap = roundCap;
        float screenDensity = resources.getDisplayMetrics().density;
        // The stroke is 2 px per density unit, and density ends up equal to screenDensity. For
        // example, screenDensity = 3 gives a 6 px stroke and a density of 3.
        float strokeWidth = 2.0F * screenDensity;
        density = strokeWidth / 2.0F;
        // One Paint is shared by all three arms, so setAlpha, setColorFilter and setStrokeColor
        // change every arm at once.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        // Round caps extend each stroke end by half the stroke width, while butt caps end flush
        // with the path.
        paint.setStrokeCap(roundCap ? Paint.Cap.ROUND : Paint.Cap.BUTT);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);

        // The intrinsic size is a 23.5 dp square, truncated to whole pixels: screenDensity = 3 gives
        // 70, and screenDensity = 1.5 gives 35.
        int size = (int)(23.5F * screenDensity);
        bounds = new Rect(0, 0, size, size);
        // Top arm: the start pair begins at (5.042, 20) on the left and the end pair at (64.959,
        // 20) on the right, in 70-unit coordinates.
        Path topStartFirst = new Path();
        topStartFirst.moveTo(5.042F, 20.0F);
        topStartFirst.rCubicTo(8.125F, -16.317F, 39.753F, -27.851F, 55.49F, -2.765F);
        Path topStartSecond = new Path();
        // The second curve starts where the relative first curve ends: 5.042 + 55.49 = 60.532 and
        // 20 - 2.765 = 17.235.
        topStartSecond.moveTo(60.531F, 17.235F);
        topStartSecond.rCubicTo(11.301F, 18.015F, -3.699F, 46.083F, -23.725F, 43.456F);
        // Scaling modifies the paths in place before they are paired, so each PathPair receives
        // paths that are already scaled.
        scalePath(topStartFirst, screenDensity);
        scalePath(topStartSecond, screenDensity);

        PathPair topStartPath = new PathPair(topStartFirst, topStartSecond);

        Path topEndFirst = new Path();
        topEndFirst.moveTo(64.959F, 20.0F);
        topEndFirst.rCubicTo(4.457F, 16.75F, 1.512F, 37.982F, -22.557F, 42.699F);
        Path topEndSecond = new Path();
        // The second end curve also continues from the first one: 64.959 - 22.557 = 42.402 and 20
        // + 42.699 = 62.699.
        topEndSecond.moveTo(42.402F, 62.699F);
        topEndSecond.cubicTo(18.333F, 67.418F, 8.807F, 45.646F, 8.807F, 32.823F);
        scalePath(topEndFirst, screenDensity);
        scalePath(topEndSecond, screenDensity);
        PathPair topEndPath = new PathPair(topEndFirst, topEndSecond);
        topArm = new ArrowPart(this, topStartPath, topEndPath);

        // Middle arm, laid out the same way at y 35. Its first curve is absolute and ends at (35,
        // 6.791), where the second curve starts.
        Path middleStartFirst = new Path();
        middleStartFirst.moveTo(5.042F, 35.0F);
        middleStartFirst.cubicTo(5.042F, 20.333F, 18.625F, 6.791F, 35.0F, 6.791F);
        Path middleStartSecond = new Path();
        middleStartSecond.moveTo(35.0F, 6.791F);
        middleStartSecond.rCubicTo(16.083F, 0.0F, 26.853F, 16.702F, 26.853F, 28.209F);
        scalePath(middleStartFirst, screenDensity);
        scalePath(middleStartSecond, screenDensity);

        PathPair middleStartPath = new PathPair(middleStartFirst, middleStartSecond);

        Path middleEndFirst = new Path();
        middleEndFirst.moveTo(64.959F, 35.0F);
        middleEndFirst.rCubicTo(0.0F, 10.926F, -8.709F, 26.416F, -29.958F, 26.416F);
        Path middleEndSecond = new Path();
        middleEndSecond.moveTo(35.0F, 61.416F);
        // This curve ends at 35 - 23.946 = 11.054 and 61.416 - 26.416 = 35, back on the bar's y.
        middleEndSecond.rCubicTo(-7.5F, 0.0F, -23.946F, -8.211F, -23.946F, -26.416F);
        scalePath(middleEndFirst, screenDensity);
        scalePath(middleEndSecond, screenDensity);

        PathPair middleEndPath = new PathPair(middleEndFirst, middleEndSecond);

        middleArm = new ArrowPart(this, middleStartPath, middleEndPath);

        // Bottom arm, laid out the same way at y 50.
        Path bottomStartFirst = new Path();
        bottomStartFirst.moveTo(5.042F, 50.0F);
        bottomStartFirst.cubicTo(2.5F, 43.312F, 0.013F, 26.546F, 9.475F, 17.346F);
        Path bottomStartSecond = new Path();
        bottomStartSecond.moveTo(9.475F, 17.346F);
        bottomStartSecond.rCubicTo(9.462F, -9.2F, 24.188F, -10.353F, 27.326F, -8.245F);
        scalePath(bottomStartFirst, screenDensity);
        scalePath(bottomStartSecond, screenDensity);
        PathPair bottomStartPath = new PathPair(bottomStartFirst, bottomStartSecond);

        Path bottomEndFirst = new Path();
        bottomEndFirst.moveTo(64.959F, 50.0F);
        bottomEndFirst.rCubicTo(-7.021F, 10.08F, -20.584F, 19.699F, -37.361F, 12.74F);
        Path bottomEndSecond = new Path();
        bottomEndSecond.moveTo(27.598F, 62.699F);
        bottomEndSecond.rCubicTo(-15.723F, -6.521F, -18.8F, -23.543F, -18.8F, -25.642F);
        scalePath(bottomEndFirst, screenDensity);
        scalePath(bottomEndSecond, screenDensity);

        PathPair bottomEndPath = new PathPair(bottomEndFirst, bottomEndSecond);
        bottomArm = new ArrowPart(this, bottomStartPath, bottomEndPath);
    }

    /**
     * The intrinsic size is the square fixed at construction, and later setBounds calls do not
     * change it.
     */
    public int getIntrinsicHeight()
    {
        return bounds.height();
    }

    public int getIntrinsicWidth() {
        return bounds.width();
    }

    public void draw(Canvas canvas) {
        if (flipped)
        {
            canvas.save();
            // Mirrors vertically about the centre of the intrinsic square. The pivot uses integer
            // division, so a 35 px size pivots at 17 rather than 17.5.
            canvas.scale(1.0F, -1F, getIntrinsicWidth() / 2, getIntrinsicHeight() / 2);
        }

        // Each arm is drawn by the static ArrowPart.draw, starting with the top arm.
        ArrowPart.draw(topArm, canvas);
        ArrowPart.draw(middleArm, canvas);
        ArrowPart.draw(bottomArm, canvas);
        // Restores only when save was called above, which keeps the canvas save stack balanced.
        if (flipped) canvas.restore();
    }

    public void setAlpha(int alpha)
    {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    public void setColorFilter(ColorFilter colorfilter)
    {
        paint.setColorFilter(colorfilter);
        invalidateSelf();
    }

    /**
     * Reported as translucent whatever the alpha, since only the strokes are painted and the rest
     * of the bounds stays transparent.
     */
    public int getOpacity()
    {
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * A new state object is built on each call.
     */
    public ConstantState getConstantState()
    {
        return new DrawerArrowState(this);
    }

    public void setStrokeColor(int color)
    {
        paint.setColor(color);
        invalidateSelf();
    }

    public void setParameter(float parameter)
    {
        // The bounds are inclusive: 0 and 1 are accepted, while 1.0001 or -0.1 throw.
        if (parameter > 1.0F || parameter < 0.0F)
        {
            throw new IllegalArgumentException("Value must be between 1 and zero inclusive!");
        }
        this.parameter = parameter;
        invalidateSelf();
    }

    /**
     * With flag false this is setParameter. With flag true the value only becomes the animator's
     * end point.
     */
    public void setParameter(float value, boolean flag)
    {
        if (!flag)
        {
            setParameter(value);
        } else
        {
            // A new animator is created on each call, and earlier ones are not cancelled here, so
            // overlapping calls each run their own animator.
            ValueAnimator animator = ValueAnimator.ofFloat(new float[] {
                parameter, value
            });
            animator.setDuration(200L);
            // The listener is built with this drawable and receives every update. This method
            // keeps no reference to the animator.
            animator.addUpdateListener(new ParameterAnimatorListener(this));
            animator.start();
        }
    }

    /**
     * A redraw is needed because the flip is applied only at draw time.
     */
    public void setFlip(boolean flipped)
    {
        this.flipped = flipped;
        invalidateSelf();
    }

    /**
     * These static accessors take the instance explicitly, and each setter returns the value it
     * stores.
     */
    public static float getParameter(DrawerArrowDrawable drawerArrowDrawable)
    {
        return drawerArrowDrawable.parameter;
    }

    public static float setTopProgress(DrawerArrowDrawable drawerArrowDrawable, float value)
    {
        return drawerArrowDrawable.topProgress = value;
    }

    public static float setMiddleProgress(DrawerArrowDrawable drawerArrowDrawable, float value)
    {
        return drawerArrowDrawable.middleProgress = value;
    }

    /**
     * Returns the live array rather than a copy, so a caller's writes are seen by every later
     * reader.
     */
    public static float[] getStartPoints(DrawerArrowDrawable drawerArrowDrawable)
    {
        return drawerArrowDrawable.startPoints;
    }

    public static float setBottomProgress(DrawerArrowDrawable drawerArrowDrawable, float value)
    {
        return drawerArrowDrawable.bottomProgress = value;
    }

    public static float[] getEndPoints(DrawerArrowDrawable drawerArrowDrawable)
    {
        return drawerArrowDrawable.endPoints;
    }

    public static float setTopAngle(DrawerArrowDrawable drawerArrowDrawable, float value)
    {
        return drawerArrowDrawable.topAngle = value;
    }

    public static boolean isRoundCap(DrawerArrowDrawable drawerArrowDrawable)
    {
        return drawerArrowDrawable.roundCap;
    }

    public static float setBottomAngle(DrawerArrowDrawable drawerArrowDrawable, float value)
    {
        return drawerArrowDrawable.bottomAngle = value;
    }

    public static Paint getPaint(DrawerArrowDrawable drawerArrowDrawable)
    {
        return drawerArrowDrawable.paint;
    }

    public static float getTopProgress(DrawerArrowDrawable drawerArrowDrawable)
    {
        return drawerArrowDrawable.topProgress;
    }

    public static float getMiddleProgress(DrawerArrowDrawable drawerArrowDrawable)
    {
        return drawerArrowDrawable.middleProgress;
    }

    public static float getBottomProgress(DrawerArrowDrawable drawerArrowDrawable)
    {
        return drawerArrowDrawable.bottomProgress;
    }

    public static float getDensity(DrawerArrowDrawable drawerArrowDrawable)
    {
        return drawerArrowDrawable.density;
    }

    public static float getTopAngle(DrawerArrowDrawable drawerArrowDrawable)
    {
        return drawerArrowDrawable.topAngle;
    }

    public static float getBottomAngle(DrawerArrowDrawable drawerArrowDrawable)
    {
        return drawerArrowDrawable.bottomAngle;
    }
}
