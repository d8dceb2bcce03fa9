/*
 * A WebView that reports each scroll change to at most one OnScrollChangedCallback, with the new
 * left and top offsets. It works the same way as ObservableScrollView.
 */
package it.ralsabex.metalgearplanet.app.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView che comunica ogni cambio di scroll al callback impostato.
 * Essendo un ViewGroup, l'header viene aggiunto con addView dal chiamante.
 */
public class ObservableWebViewWithHeader extends WebView
{
    private OnScrollChangedCallback mOnScrollChangedCallback;

    public ObservableWebViewWithHeader(final Context context) {
        super(context);
    }

    public ObservableWebViewWithHeader(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableWebViewWithHeader(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(final int l, final int t, final int oldl, final int oldt) {
        // Calling super first leaves WebView's own scroll processing intact. The callback gets
        // only l and t, so a listener that needs the change must compare positions itself.
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollChangedCallback != null) {
            mOnScrollChangedCallback.onScroll(l, t);
        }
    }

    /**
     * Holds one callback at a time: setting another replaces it, and null stops the reports.
     */
    public void setOnScrollChangedCallback(final OnScrollChangedCallback onScrollChangedCallback) {
        mOnScrollChangedCallback = onScrollChangedCallback;
    }
}
