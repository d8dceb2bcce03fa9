/*
 * Displays an image fitted to the view, with pinch zoom from 1x to 4x about the fingers and
 * one-finger panning while zoomed. Gestures accumulate in the zoom matrix; updateMatrix recombines
 * it with a fresh fit-center each time the image, size or zoom changes, then shifts both matrices
 * so the image never leaves a gap at an edge. canScrollHorizontally reports whether panning is
 * still possible, so an enclosing pager yields the drag to the image until an edge is reached. A
 * release after a pinch or a move beyond the touch slop is turned into a cancel, so only a plain
 * tap clicks.
 */
package it.ralsabex.metalgearplanet.app.gallerydialog;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * ImageView con zoom a due dita (1x..4x) e trascinamento a un dito quando l'immagine è
 * ingrandita. A plain tap still reaches the click listener.
 */
public class TouchImageView extends ImageView {
	private static final float MAX_SCALE = 4F;

	private final Matrix zoom = new Matrix();    // zoom and pan, in view coordinates
	private final Matrix shown = new Matrix();   // fit-center followed by zoom
	private final RectF rect = new RectF();
	private final RectF viewRect = new RectF();
	private ScaleGestureDetector detector;
	/**
	 * Total zoom factor, held in 1..MAX_SCALE and kept in step with the scale inside zoom.
	 */
	private float scale = 1F;
	/**
	 * lastX/lastY hold the previous position for panning; downX/downY the press point for the slop
	 * test.
	 */
	private float lastX, lastY, downX, downY;
	private boolean dragged;                     // a pinch or a drag is not a tap
	private int touchSlop;

	public TouchImageView(Context context) {
		super(context);
		init(context);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setScaleType(ScaleType.MATRIX);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector d) {
				// Clamp the total scale to 1..4, zooming about the fingers' focus point
				float next = Math.max(1F, Math.min(MAX_SCALE, scale * d.getScaleFactor()));
				zoom.postScale(next / scale, next / scale, d.getFocusX(), d.getFocusY());
				scale = next;
				dragged = true;
				updateMatrix();
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector sees every event first, so isInProgress below is current for this move.
		detector.onTouchEvent(event);
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				dragged = false;
				lastX = downX = event.getX();
				lastY = downY = event.getY();
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				// Two fingers: the pager must not take the pinch as a swipe
				getParent().requestDisallowInterceptTouchEvent(true);
				break;
			case MotionEvent.ACTION_POINTER_UP:
				// Keep dragging from the finger that stays down
				int keep = event.getActionIndex() == 0 ? 1 : 0;
				lastX = event.getX(keep);
				lastY = event.getY(keep);
				break;
			case MotionEvent.ACTION_MOVE:
				// Leaving the slop box around the press point means the gesture is no longer a
				// tap.
				if (Math.abs(event.getX() - downX) > touchSlop || Math.abs(event.getY() - downY) > touchSlop) dragged = true;
				// Pans by the delta since the last event only when zoomed and with one finger;
				// updateMatrix then pulls the image back against the edges.
				if (scale > 1F && !detector.isInProgress() && event.getPointerCount() == 1) {
					zoom.postTranslate(event.getX() - lastX, event.getY() - lastY);
					updateMatrix();
				}
				lastX = event.getX();
				lastY = event.getY();
				break;
		}
		if (event.getActionMasked() == MotionEvent.ACTION_UP && dragged) {
			// No click after a pinch or a drag
			MotionEvent cancel = MotionEvent.obtain(event);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			// The cancel copy clears ImageView's pressed state without firing a click.
			super.onTouchEvent(cancel);
			cancel.recycle();
		} else {
			super.onTouchEvent(event);
		}
		// Always consumes the event so later moves and the release keep arriving here.
		return true;
	}

	/**
	 * Lets the ViewPager leave the drag to the image while it can still pan that way.
	 */
	@Override
	public boolean canScrollHorizontally(int direction) {
		// Besides the checks, updateMatrix refreshes rect with the image's current on-screen
		// bounds.
		if (scale <= 1F || !updateMatrix()) return false;
		// A 1 px margin absorbs float error: direction < 0 asks whether the image still extends
		// past the left edge, otherwise past the right.
		return direction < 0 ? rect.left < -1F : rect.right > getWidth() + 1F;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		if (zoom != null) updateMatrix(); // null while ImageView's constructor runs
	}

	@Override
	public void invalidateDrawable(Drawable dr) {
		super.invalidateDrawable(dr);
		// Ion swaps the placeholder for the image inside the same drawable: refit
		if (dr == getDrawable()) updateMatrix();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A new size changes the fit, so the matrix is rebuilt.
		updateMatrix();
	}

	/**
	 * Fits the image in the view, applies the zoom and keeps the image over the view (centred
	 * when smaller). Leaves the shown bounds in rect; false when there is nothing to show.
	 */
	private boolean updateMatrix() {
		Drawable d = getDrawable();
		// A drawable without intrinsic size, or a view not yet laid out, cannot be fitted.
		if (d == null || getWidth() == 0 || getHeight() == 0
				|| d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) return false;

		rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		viewRect.set(0, 0, getWidth(), getHeight());
		// The fit is rebuilt from scratch each call and zoom is applied on top; mapRect then turns
		// rect into the shown bounds.
		shown.setRectToRect(rect, viewRect, Matrix.ScaleToFit.CENTER);
		shown.postConcat(zoom);
		shown.mapRect(rect);

		float dx = offset(rect.left, rect.right, getWidth());
		float dy = offset(rect.top, rect.bottom, getHeight());
		// The correction also goes into zoom, so it persists and later pans start from the
		// corrected place.
		zoom.postTranslate(dx, dy);
		shown.postTranslate(dx, dy);
		rect.offset(dx, dy);
		setImageMatrix(shown);
		return true;
	}

	private static float offset(float start, float end, float size) {
		// A span that fits is centred: 0..300 in 500 shifts by (500-300)/2 - 0 = 100. A larger
		// span closes a gap: 20..820 in 500 shifts by -20, while -50..900 needs no shift.
		if (end - start <= size) return (size - (end - start)) / 2F - start;
		if (start > 0) return -start;
		if (end < size) return size - end;
		return 0;
	}
}
