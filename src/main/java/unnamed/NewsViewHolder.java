/*
 * Caches the four views of a news row, so NewsListAdapter looks them up once at inflation instead
 * of on every getView.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * ViewHolder associato alle righe delle notizie di NewsListAdapter.
 */
final class NewsViewHolder {
    public TextView titleView;
    public TextView dateView;
    public TextView teaserView;
    public ImageView coverView;

    final NewsListAdapter adapter;

    NewsViewHolder(NewsListAdapter adapter) {
        this.adapter = adapter;
    }
}
