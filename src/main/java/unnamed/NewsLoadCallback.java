/*
 * Completes a news download for the list fragment by parsing the "nodes" array of the JSON reply
 * into NewsItem objects. New-news loads put the items at the front of the fragment's list and
 * older-news loads put them at the end. It then updates the fragment's Nid fields, stores the
 * newest id and notifies the listener. Errors show a toast unless the request was cancelled, and
 * the refresh indicator is cleared in every case.
 */
package unnamed;

import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;

import it.ralsabex.metalgearplanet.app.NewsItem;
import it.ralsabex.metalgearplanet.app.NewsListFragment;

import java.util.concurrent.CancellationException;

/**
 * Callback richiamato quando i dati delle news sono stati caricati.
 */
public final class NewsLoadCallback implements FutureCallback<JsonObject> {

    /**
     * Either NUOVE_NEWS or VECCHIE_NEWS; any other value adds no items but still runs the
     * bookkeeping below.
     */
    final int loadMode;
    final NewsListFragment fragment;

    public NewsLoadCallback(NewsListFragment fragment, int loadMode) {
        this.fragment = fragment;
        this.loadMode = loadMode;
    }

    // viene chiamato quando i dati sono pronti
    @Override
    public final void onCompleted(Exception e, JsonObject jsonObject) {
        // getActivity is null once the fragment is detached, so each use of it is guarded.
        if (fragment.getActivity() != null) {
            // Spegne il progressbar girante dell'action bar
            fragment.getActivity().setProgressBarIndeterminateVisibility(false);
        }
        if (e != null) {
            // A request cancelled for a new filter is no error.
            if (fragment.getActivity() != null && !(e instanceof CancellationException)) {
                Toast.makeText(fragment.getActivity().getApplicationContext(), "Errore nel caricamento delle news: " + e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
        else {
            Gson gson = new Gson();
            // Ottieni i dati in JSON (in un oggetto array)
            JsonArray jsonArray = jsonObject.getAsJsonArray("nodes");
            if (loadMode == NewsListFragment.NUOVE_NEWS) { //se stiamo scaricando i più recenti
                // Iterating from the end while inserting at index 0 keeps the reply's order: for
                // nodes A, B, C it inserts C, then B, then A, giving A, B, C above the existing
                // items.
                for (int i = jsonArray.size() - 1; i >= 0; i--) {
                    // Ottieni la notizia corrente
                    JsonObject object = jsonArray.get(i).getAsJsonObject().get("node").getAsJsonObject();

                    // Converte il json in una notizia
                    NewsItem item = gson.fromJson(object, NewsItem.class);

                    // Aggiunge la notizia in cima alla lista
                    fragment.newsItemArrayList.add(0, item);
                    fragment.adapter.notifyDataSetChanged();
                }
            }
            else if (loadMode == NewsListFragment.VECCHIE_NEWS) { //se stiamo scaricando quelli precedenti
                for (int i = 0; i < jsonArray.size(); i++) {
                    // ottieni la notizia corrente
                    JsonObject object = jsonArray.get(i).getAsJsonObject().get("node").getAsJsonObject();

                    // Converte il json in una notizia
                    NewsItem item = gson.fromJson(object, NewsItem.class);

                    // Aggiunge la notizia in fondo alla lista
                    fragment.newsItemArrayList.add(item);
                    fragment.adapter.notifyDataSetChanged();
                }
            }
            if (fragment.newsItemArrayList.size() > 0) { //se ci sono news
                // Memorizza internamente il codice Nid della prima notizia
                fragment.lastNid = fragment.adapter.getItem(0).getNid();

                // Memorizza internamente il codice Nid dell'ultima notizia nel adapter
                fragment.firstNid = fragment.newsItemArrayList.get(fragment.newsItemArrayList.size() - 1).getNid();
                if (fragment.getActivity() != null && loadMode == NewsListFragment.NUOVE_NEWS) {
                    // Memorizza l'id dell'ultima notizia scaricata
                    NewsListFragment.updateLastFetchedNewsId(fragment.getActivity(), fragment.lastNid);
                }
            }
            else {
                // Il caricamento non ha trovato nessuna notizia
                fragment.resetNids();
            }
            if (fragment.mListener != null) {
                // Notifica l'activity
                fragment.mListener.onNewsListLoaded(fragment.newsItemArrayList);
            }

            // adapter.getCount includes ad rows, but with no news it is 0 either way.
            if (fragment.emptyLayout != null && fragment.adapter.getCount() == 0) {
                // Non ci sono news
                fragment.emptyLayout.setText("Nessun risultato");
            }
        }

        // Disattiva l'indicatore di caricamento, anche dopo un errore
        if (fragment.swipeLayout != null) {
            fragment.swipeLayout.setRefreshing(false);
        }
    }
}
