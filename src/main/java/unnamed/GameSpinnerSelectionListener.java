/*
 * Loads the page chosen in the game detail spinner. It picks the API endpoint from the node's
 * title and type, asks the activity to show that node, and colors the spinner's visible text
 * white.
 */
package unnamed;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import it.ralsabex.metalgearplanet.app.GameDetailActivity;
import it.ralsabex.metalgearplanet.app.NodeGiocoItem;

public final class GameSpinnerSelectionListener implements AdapterView.OnItemSelectedListener {


    final GameDetailActivity activity;

    public GameSpinnerSelectionListener(GameDetailActivity gamedetailactivity) {
        super();
        this.activity = gamedetailactivity;
    }


    @Override
    public final void onItemSelected(AdapterView adapterview, View view, int position, long id) {


        NodeGiocoItem node = (NodeGiocoItem) activity.spinner.getSelectedItem();


        String method;


        // per i trailer di tipo page si carica solo il corpo
        if (node.getTitolo().toLowerCase().contains("trailer") && node.getTipo().contains("page")) {

            // Trailer pages get the body-only endpoint. A title "Trailer E3" with type "page"
            // matches, because the title test ignores case while the type test does not.
            method = "http://fansite.example/api/node/get_body/";

        } else {

            method = "http://fansite.example/api/node/full/";
        }


        GameDetailActivity.showContent(activity, method + node.getNid(), node.getFullUrl(), node.toString(), node.getNid());


        // Child 0 of the spinner is its displayed selection view, which can be absent, hence the
        // null check.
        TextView selectedView = (TextView) adapterview.getChildAt(0);


        if (selectedView != null) {
            selectedView.setTextColor(Color.WHITE);
        }

    }

    @Override
    public final void onNothingSelected(AdapterView adapterview) {
    }
}
