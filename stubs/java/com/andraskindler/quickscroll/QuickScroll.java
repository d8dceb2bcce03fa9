// Stand-in for the quick-scroll library's QuickScroll: a thin fast-scroll bar on the right edge of
// this view. Dragging on it at height y jumps the list to position y / height * count and shows
// that position's indicator (e.g. its initial letter) in a box until the finger is lifted.
package com.andraskindler.quickscroll;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

public class QuickScroll extends View {
    private final Paint barPaint = new Paint();
    private final Paint boxPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private ListView list;
    private Scrollable scrollable;
    private int indicatorChars = 1;
    private String indicator;
    private float touchY;

    public QuickScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        barPaint.setColor(0x80808080);
        boxPaint.setColor(0xC0333333);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(32 * density);
    }

    /** type and style pick the library's look; this stand-in has one look (bar plus popup box). */
    public void init(int type, ListView list, Scrollable scrollable, int style) {
        this.list = list;
        this.scrollable = scrollable;
    }

    /** Width of the indicator box, in characters. */
    public void setFixedSize(int chars) {
        indicatorChars = Math.max(1, chars);
    }

    public void setTextSize(int unit, float size) {
        textPaint.setTextSize(TypedValue.applyDimension(unit, size, getResources().getDisplayMetrics()));
        invalidate();
    }

    private float barWidth() {
        return 4 * density;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (list == null || scrollable == null) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Only touches on the bar (with a finger's margin) start a drag.
                if (event.getX() < getWidth() - 24 * density) return false;
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                scrollTo(event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                scrollTo(event.getY());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                indicator = null;
                invalidate();
                return true;
        }
        return false;
    }

    private void scrollTo(float y) {
        int count = list.getCount();
        if (count == 0 || getHeight() == 0) return;
        touchY = Math.max(0, Math.min(y, getHeight()));
        int p = Math.max(0, Math.min(count - 1, (int) (touchY / getHeight() * count)));
        list.setSelection(scrollable.getScrollPosition(p, 0));
        indicator = scrollable.getIndicatorForPosition(p, 0);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        canvas.drawRect(w - barWidth(), 0, w, getHeight(), barPaint);
        if (indicator == null) return;
        canvas.drawRect(w - 3 * barWidth(), touchY - 2 * barWidth(), w, touchY + 2 * barWidth(), boxPaint);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float side = Math.max(textPaint.measureText("W") * indicatorChars, fm.descent - fm.ascent) + 16 * density;
        float cx = w / 2, cy = getHeight() / 2f;
        canvas.drawRect(cx - side / 2, cy - side / 2, cx + side / 2, cy + side / 2, boxPaint);
        canvas.drawText(indicator, cx, cy - (fm.ascent + fm.descent) / 2, textPaint);
    }
}
