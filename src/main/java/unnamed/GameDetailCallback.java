/*
 * Handles the JSON list of pages for a game. On error it shows a toast. Otherwise it deserializes
 * each node, fills the activity's page list, shows either the requested page or the first one, and
 * sets the activity title from that page's term. A nonzero nid on the activity chooses which page
 * is shown and which spinner row is selected.
 */
package unnamed;

import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;

import it.ralsabex.metalgearplanet.app.GameDetailActivity;
import it.ralsabex.metalgearplanet.app.NodeGiocoItem;
import it.ralsabex.metalgearplanet.app.Util;

public final class GameDetailCallback implements FutureCallback<JsonObject> {

    final GameDetailActivity activity;

    public GameDetailCallback(GameDetailActivity gamedetailactivity) {
        super();
        this.activity = gamedetailactivity;
    }

    public final void onCompleted(Exception e, JsonObject json_object) {

        if (e != null) {
            Toast.makeText(activity.getApplicationContext(), "Errore nel caricamento del gioco: " + e.getMessage(),
                    Toast.LENGTH_LONG).show();
        } else {


            Gson gson = new Gson();


// ha nodi, deserializza


            JsonArray nodes_array = json_object.getAsJsonArray("nodes");

            Util.logMessage("pagine: " + nodes_array.toString());


            NodeGiocoItem found = null;


// creo il feed
            for (int i = nodes_array.size() - 1; i >= 0; --i) {

                JsonObject node_obj = nodes_array.get(i).getAsJsonObject();


                JsonObject node = node_obj.get("node").getAsJsonObject();


                NodeGiocoItem nodeito = gson.fromJson(node, NodeGiocoItem.class);


// elimina dal titolo la parte finale " - " + termine

                nodeito.setTitolo(nodeito.getTitolo().replace(" - " + nodeito.getTerm(), ""));


                Util.logMessage("ni: " + nodeito.getTitolo() + " - " + nodeito.getNid());

                // questi nodi non vanno nella lista
                if (nodeito.getNid() == 1856 || nodeito.getNid() == 1795 || nodeito.getNid() == 1857) {

                    continue;
                }


                // Only a nonzero requested nid is matched. If that nid appears more than once, the
                // earliest one in JSON order wins, because the loop runs backward and overwrites
                // found.
                if (GameDetailActivity.getNid(activity) != 0) {
// una pagina specifica è stata richiesta
                    if (nodeito.getNid() == GameDetailActivity.getNid(activity)) {
                        found = nodeito;

                    }


                }
                // Every node that is not skipped is added whether or not it matched, so found is
                // also in the list, which is what indexOf relies on below. The adapter is notified
                // once per node.
                GameDetailActivity.getNodes(activity).add(0, nodeito);
                activity.adapter.notifyDataSetChanged();


            }


            Util.logMessage("carico scheda tecnica per tid: " + GameDetailActivity.getTid(activity));


            String tipoGioco;


            // With no match, or with no nid requested, the first page is shown; get(0) needs at
            // least one node to have passed the filter.
            if (found == null) {

                GameDetailActivity.showContent(activity, "http://fansite.example/api/node/full/" + GameDetailActivity.getNodes(activity).get(0).getNid(),
                        GameDetailActivity.getNodes(activity).get(0).getFullUrl(), GameDetailActivity.getNodes(activity).get(0).toString(),
                        GameDetailActivity.getNodes(activity).get(0).getNid());

                tipoGioco = GameDetailActivity.getNodes(activity).get(0).getTerm();

            } else {
// una pagina specifica è stata richiesta e trovata
                GameDetailActivity.showContent(activity, "http://fansite.example/api/node/full/" + found.getNid(),
                        found.getFullUrl(), found.toString(), found.getNid());


                tipoGioco = found.getTerm();

                // Before the menu exists, onCreateOptionsMenu starts the spinner at this page.
                if (activity.spinner != null) {
                    activity.spinner.setSelection(GameDetailActivity.getNodes(activity).indexOf(found));
                }
            }

            // Keeps everything after the first ": ". For example, "Gioco: X" becomes "X", and
            // "A: B: C" becomes "B: C".
            if (tipoGioco.contains(": ")) {
                tipoGioco = tipoGioco.split(": ", 2)[1];
            }

            // For example, a page whose term is "Gioco: X" gives the title "X".
            activity.setTitle(tipoGioco);

        }
    }
}
