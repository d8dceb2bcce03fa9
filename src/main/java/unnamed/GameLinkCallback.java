package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;

import it.ralsabex.metalgearplanet.app.GameDetailActivity;
import it.ralsabex.metalgearplanet.app.NodeItem;
import it.ralsabex.metalgearplanet.app.Util;

/**
 * Recupera e apre a video intero il gioco linkato (scheda gioco)
 */
public final class GameLinkCallback implements FutureCallback<JsonObject> {
    final Context context;

    public GameLinkCallback(Context context) {
        this.context = context;
    }

    /**
     * Called once the linked game's JSON has been downloaded. When e is non-null the download
     * failed and result is not read.
     */
    @Override
    public final void onCompleted(Exception e, JsonObject result) {
        if(e != null) {
            // Errore durante il download...
            Toast.makeText(context, "Impossibile aprire il link: "+e.getMessage(), Toast.LENGTH_LONG).show();
        } else {
            Gson gson = new Gson();
            // The JSON is read the same way as for news links: the first "nodes" entry, then its
            // "node" object, mapped to a NodeItem. An empty array means the page does not exist.
            NodeItem ni = result.getAsJsonArray("nodes").size() == 0 ? null : gson.fromJson(result.getAsJsonArray("nodes").get(0).getAsJsonObject().get("node").getAsJsonObject(), NodeItem.class);

            if(ni == null) {
                Toast.makeText(context, "Impossibile aprire il link: pagina non trovata!", Toast.LENGTH_LONG).show();
            } else {
                // Apro la scheda del gioco
                Util.logMessage("apro l'activity (scheda gioco)");

                Bundle arguments = new Bundle();
                // Unlike the other link callbacks, the game sheet receives nid and tid under keys
                // without the _db suffix, and no title or URL.
                arguments.putInt("nid_param", ni.getNid());
                arguments.putInt("tid_param", ni.getTid());
                Intent detailIntent = new Intent(context, GameDetailActivity.class);
                detailIntent.putExtras(arguments);
                context.startActivity(detailIntent);
            }
        }
    }
}
