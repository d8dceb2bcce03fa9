/*
 * ArrayAdapter that draws database entries as either rows or letter headers using two view types.
 * It supplies the search filter and gives a quick-scroll bar one indicator string per position.
 * Header items are disabled, so they cannot be tapped.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.andraskindler.quickscroll.Scrollable;

import it.ralsabex.metalgearplanet.app.DatabaseFragment;
import it.ralsabex.metalgearplanet.app.DatabaseItem;
import it.ralsabex.metalgearplanet.app.R;

import java.util.ArrayList;

public final class DatabaseAdapter extends ArrayAdapter<DatabaseItem> implements Filterable, Scrollable {
    /**
     * Created on the first getFilter call and reused after that.
     */
    Filter filter;
    final DatabaseFragment fragment;

    public DatabaseAdapter(DatabaseFragment databaseFragment, ArrayList list) {
        super(databaseFragment.getActivity(), R.layout.database_row, list);
        this.fragment = databaseFragment;
    }

    public final Filter getFilter() {
        if(this.filter == null) {
            this.filter = new DatabaseItemFilter(this.fragment);
        }

        return this.filter;
    }

    public final String getIndicatorForPosition(int childPosition, int groupPosition) {
        // Reads fragment.items rather than the adapter's own list, so positions match only while
        // that list is the one backing this adapter.
        String indicator = Character.toString(this.fragment.items.get(childPosition).getTitolo().charAt(0));
        // Example: "3rd" gives "3", which parses, so the indicator becomes "#"; "Alpha" gives "A",
        // parseInt throws, and "A" is kept.
        try {
            // Titles starting with a digit share the "#" indicator
            Integer.parseInt(indicator);
            indicator = "#";
        }
        catch(Exception e) {
        }

        return indicator;
    }

    public final int getItemViewType(int position) {
        return this.getItem(position).isSection() ? 1 : 0;
    }

    public final int getScrollPosition(int childPosition, int groupPosition) {
        return childPosition;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        DatabaseItem item = this.getItem(position);
        // Inflates by item kind only when there is nothing to recycle; since getItemViewType
        // separates headers from rows, a recycled convertView is already of the right kind. The
        // root of both layouts must be a TextView because of the cast that follows.
        View view = convertView == null ? (item.isSection() ? this.fragment.getActivity().getLayoutInflater().inflate(R.layout.database_section, null) :
        this.fragment.getActivity().getLayoutInflater().inflate(R.layout.database_row, null)) : convertView;
        ((TextView)view).setText(item.toString());
        return view;
    }

    public final int getViewTypeCount() {
        // Must match the two values getItemViewType returns, 0 for rows and 1 for headers.
        return 2;
    }

    public final boolean isEnabled(int position) {
        return !this.getItem(position).isSection();
    }
}
