/*
 * Adapts a list of game entries to two-line rows with an icon. It reuses a recycled row when the
 * list passes one and inflates a new row otherwise. Each row shows the entry's title, its subtitle
 * after a dash, and its icon drawable.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import it.ralsabex.metalgearplanet.app.GameListFragment;
import it.ralsabex.metalgearplanet.app.R;

import java.util.ArrayList;

public final class GameListAdapter extends ArrayAdapter<GameListEntry> {
    final GameListFragment fragment;

    /**
     * Passing 0 as the layout works only because getView is overridden and inflates its own rows.
     */
    public GameListAdapter(GameListFragment gamelistfragment, ArrayList arraylist) {
        super(gamelistfragment.getActivity(), 0, arraylist);
        this.fragment = gamelistfragment;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {

        View thisView;

        if (convertView == null) {

            LayoutInflater inflater = fragment.getActivity().getLayoutInflater();

            // Inflated without a parent, so the layout parameters declared on the XML root are not
            // applied.
            thisView = inflater.inflate(R.layout.simple_list_item_2, null);

        } else {

            thisView = convertView;
        }

        TextView textView1 = (TextView) thisView.findViewById(R.id.text1);
        TextView textView2 = (TextView) thisView.findViewById(R.id.text2);
        ImageView imageView = (ImageView) thisView.findViewById(R.id.icon);
        textView1.setText(getItem(position).title);
        GameListEntry gamelistentry = getItem(position);
        String subtitle = "";
        // An empty subtitle leaves the second line blank; otherwise "Peace Walker" is shown as "-
        // Peace Walker".
        if (!gamelistentry.subtitle.isEmpty()) {
            subtitle = "- " + gamelistentry.subtitle;
        }
        textView2.setText(subtitle);
        imageView.setImageDrawable(fragment.getResources().getDrawable(getItem(position).iconRes));
        return thisView;
    }
}
