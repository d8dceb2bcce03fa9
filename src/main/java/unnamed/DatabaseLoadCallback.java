/*
 * Completion handler for the asynchronous database load. On failure it only shows a long toast. On
 * success it caches the JSON, marks the fragment as cached, fills items and then filteredItems
 * from the parsed entries, refreshes the adapter, reports the items to the host activity and
 * restores the list state.
 */
package unnamed;

import android.widget.Toast;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;

import it.ralsabex.metalgearplanet.app.DatabaseFragment;
import it.ralsabex.metalgearplanet.app.Util;

public final class DatabaseLoadCallback implements FutureCallback<JsonObject> {
    final DatabaseFragment fragment;

    public DatabaseLoadCallback(DatabaseFragment fragment) {
        super();
        this.fragment = fragment;
    }

    public final void onCompleted(Exception e, JsonObject result) {
        Util.logMessage("finito di caricare il database");
        if(e != null) {
            // The fragment may be detached by the time the request finishes, which would leave no
            // Context for the toast.
            if(this.fragment.getActivity() != null) {
                Toast.makeText(this.fragment.getActivity(), "Impossibile aprire il database! Problemi di connessione?", Toast.LENGTH_LONG).show();
            }
        }
        else {
            DatabaseFragment.cacheDatabase(this.fragment, result);
            this.fragment.isCached = true;
            this.fragment.items.addAll(DatabaseFragment.parseDatabaseItems(result));
            // Copied only after items is filled, so both lists start with the same entries.
            this.fragment.filteredItems.addAll(this.fragment.items);
            this.fragment.databaseAdapter.notifyDataSetChanged();
            // The host activity must implement DatabaseFragment.Callbacks or the cast throws
            // ClassCastException.
            if(this.fragment.getActivity() != null) {
                ((DatabaseFragment.Callbacks)this.fragment.getActivity()).onDatabaseLoaded(this.fragment.items);
            }

            // Runs after notifyDataSetChanged, so the list already has rows when its state is
            // restored.
            DatabaseFragment.restoreListState(this.fragment);
        }
    }
}
