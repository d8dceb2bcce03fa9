/*
 * Loads the database item list from a JSON cache file in the activity's cache directory on a
 * background thread, then fills the fragment on the UI thread. doInBackground reads and parses the
 * file. onPostExecute either falls back to the fragment's own loadDatabase when no list came back,
 * or appends the items to both the full and filtered lists, refreshes the adapter, notifies the
 * activity and restores the list position.
 */
package unnamed;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import it.ralsabex.metalgearplanet.app.DatabaseFragment;
import it.ralsabex.metalgearplanet.app.DatabaseItem;
import it.ralsabex.metalgearplanet.app.Util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;

public final class DatabaseCacheLoader extends AsyncTask<Void, Void, ArrayList<DatabaseItem>> {

    final DatabaseFragment fragment;

    public DatabaseCacheLoader(DatabaseFragment databasefragment) {
        super();
        this.fragment = databasefragment;
    }

    @Override
    protected final ArrayList<DatabaseItem> doInBackground(Void... params) {
        return loadCache();
    }

    @Override
    protected final void onPostExecute(ArrayList<DatabaseItem> dbItems) {

        // A null result means the file was missing or unreadable, or its content was not a JSON
        // object that parseDatabaseItems accepted.
        if (dbItems == null) {

            DatabaseFragment.loadDatabase(fragment);
        } else {

            // Items are appended to whatever the lists already hold, and the filtered list
            // receives the full contents of items so that nothing starts out filtered.
            fragment.items.addAll(dbItems);
            fragment.filteredItems.addAll(fragment.items);
            fragment.databaseAdapter.notifyDataSetChanged();

            // The cast requires the hosting activity to implement DatabaseFragment.Callbacks.
            if (fragment.getActivity() != null) {
                ((DatabaseFragment.Callbacks) fragment.getActivity()).onDatabaseLoaded(fragment.items);
            }

            DatabaseFragment.restoreListState(fragment);
        }
    }

    /**
     * Any exception, from a missing file to malformed JSON or a root that is not an object, is
     * caught and turned into null.
     */
    private ArrayList<DatabaseItem> loadCache() {
        Util.logMessage("provo a caricare cache");
        try {
            File filedb = new File(fragment.getActivity().getCacheDir(), "databaseCache.json");

            BufferedReader fileReader = new BufferedReader(new FileReader(filedb));
            StringBuilder cacheText = new StringBuilder();

            String line;

            while ((line = fileReader.readLine()) != null) {

                cacheText.append(line);
            }
            fileReader.close();

            Util.logMessage("cache caricata! " + cacheText);

            // Parse the JSON response.
            Gson gson = new GsonBuilder().setPrettyPrinting()
                    .create();

            JsonElement element = gson.fromJson(cacheText.toString(), JsonElement.class);

            JsonObject dbJson = element.getAsJsonObject();

            // Convert the JSON object into database items.
            ArrayList<DatabaseItem> databaseItems = DatabaseFragment.parseDatabaseItems(dbJson);

            return databaseItems;
        } catch (Exception exception) {

            Util.logMessage("MALE");

            return null;
        }
    }


}
