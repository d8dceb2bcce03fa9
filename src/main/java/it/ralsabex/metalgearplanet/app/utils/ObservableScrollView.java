/*
 * A ScrollView that passes each scroll change to at most one OnScrollChangedCallback. It hands
 * over the new horizontal and vertical offsets and drops the old ones.
 */
package it.ralsabex.metalgearplanet.app.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView che comunica ogni cambio di scroll al callback impostato.
 */
public class ObservableScrollView extends ScrollView
{
    private OnScrollChangedCallback mOnScrollChangedCallback;

    public ObservableScrollView(final Context context) {
        super(context);
    }

    public ObservableScrollView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(final int l, final int t, final int oldl, final int oldt) {
        // The superclass call runs first, so the view's own scroll handling is done before the
        // callback sees the position. With no callback set, the view scrolls like a plain
        // ScrollView.
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollChangedCallback != null) {
            mOnScrollChangedCallback.onScroll(l, t);
        }
    }

    /**
     * Replaces any earlier callback. Passing null turns reporting off.
     */
    public void setOnScrollChangedCallback(final OnScrollChangedCallback onScrollChangedCallback) {
        mOnScrollChangedCallback = onScrollChangedCallback;
    }
}
