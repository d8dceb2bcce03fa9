/*
 * Receives l and t, the new horizontal and vertical scroll offsets in pixels.
 */
package it.ralsabex.metalgearplanet.app.utils;

/**
 * Riceve la posizione di scroll di una view osservabile.
 */
public interface OnScrollChangedCallback
{
    void onScroll(int l, int t);
}
