package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;

import it.ralsabex.metalgearplanet.app.GenericDetailActivity;
import it.ralsabex.metalgearplanet.app.NewsItem;
import it.ralsabex.metalgearplanet.app.NewsListFragment;
import it.ralsabex.metalgearplanet.app.Util;

/**
 * Recupera e apre a video intero la news linkata
 */
public final class NewsLinkCallback implements FutureCallback<JsonObject> {
    final Context context;
    final boolean useCallbacks;

    public NewsLinkCallback(Context context, boolean useCallbacks) {
        this.context = context;
        this.useCallbacks = useCallbacks;
    }

    /**
     * Called once the linked page's JSON has been downloaded. When e is non-null the download
     * failed and result is not read.
     */
    @Override
    public final void onCompleted(Exception e, JsonObject result) {
        if(e != null) {
            // Errore durante il download...
            Toast.makeText(context, "Impossibile aprire il link: "+e.getMessage(), Toast.LENGTH_LONG).show();
        } else {
            Gson gson = new Gson();
            // Only the first entry of the "nodes" array is read, and its "node" object is mapped
            // to a NewsItem. An empty array means the page does not exist.
            NewsItem ni = result.getAsJsonArray("nodes").size() == 0 ? null : gson.fromJson(result.getAsJsonArray("nodes").get(0).getAsJsonObject().get("node").getAsJsonObject(), NewsItem.class);

            if(ni == null) {
                Toast.makeText(context, "Impossibile aprire il link: pagina non trovata!", Toast.LENGTH_LONG).show();
            } else {
                // Apro la news
                Util.logMessage("apro pagina news");
                // With useCallbacks the context must implement NewsListFragment.Callbacks or the
                // cast fails. Without it, a separate detail activity is started.
                if(useCallbacks) {
                    ((NewsListFragment.Callbacks)context).onNewsItemSelected(ni);
                } else {
                    Bundle arguments = new Bundle();
                    // These are the same three keys that DatabaseLinkCallback sends to
                    // GenericDetailActivity.
                    arguments.putInt("nid_param_db", ni.getNid());
                    arguments.putString("title_param_db", ni.getTitolo());
                    arguments.putString("fullurl_param_db", ni.getFullUrl());
                    Intent detailIntent = new Intent(context, GenericDetailActivity.class);
                    detailIntent.putExtras(arguments);
                    context.startActivity(detailIntent);
                }
            }
        }
    }
}
