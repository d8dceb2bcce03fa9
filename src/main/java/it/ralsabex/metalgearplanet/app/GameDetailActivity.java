/*
 * Shows the pages of one game, chosen by the tid extra, under a spinner in the action bar.
 * onCreate asks the server for the game's page list with Ion and hands the reply to
 * GameDetailCallback. The nodes list backs adapter, and onCreateOptionsMenu attaches that adapter
 * to the spinner and preselects the page whose id equals the nid extra. Spinner selections go to
 * GameSpinnerSelectionListener, and showContent puts a page's fragment in the container. onStop
 * cancels pending requests, and onRestart repeats the request while nodes is still empty.
 */
package it.ralsabex.metalgearplanet.app;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ShareActionProvider;
import android.widget.Spinner;

import com.koushikdutta.ion.Ion;

import java.util.ArrayList;

import unnamed.GameDetailCallback;
import unnamed.GameSpinnerSelectionListener;

public class GameDetailActivity extends MyActivity {

    public static final String NID_PARAM = "nid_param";
    public static final String TID_PARAM = "tid_param";

    public ArrayAdapter<NodeGiocoItem> adapter;

    /**
     * Page id requested by the caller, 0 when the extra is absent; it picks the spinner entry
     * selected when the menu is built.
     */
    private int nid;

    public Spinner spinner;

    /**
     * Game id appended to the page-list URL; it defaults to 1 when the extra is absent.
     */
    private int tid;

    /**
     * Assigned only in onCreateOptionsMenu, so it is null until the menu exists, and showContent
     * skips the share update until then.
     */
    private ShareActionProvider shareProvider;


    /**
     * When true, Up starts MainActivity instead of finishing this activity.
     */
    private boolean fromNotification;

    /**
     * The adapter is built over this same list instance, so pages added here are the ones the
     * spinner offers.
     */
    private ArrayList<NodeGiocoItem> nodes = new ArrayList<>();

    // Accessors used by the Ion callback and the spinner listener
    public static int getNid(GameDetailActivity activity) {
        return activity.nid;
    }

    public static ArrayList<NodeGiocoItem> getNodes(GameDetailActivity activity) {
        return activity.nodes;
    }

    public static int getTid(GameDetailActivity activity) {
        return activity.tid;
    }

    public static void showContent(GameDetailActivity activity, String urlToLoad, String fullurlParam, String title, int nid) {
        AdFragment feature;
        // Case-insensitive match on artwork(s) or screenshot(s): the title "Screenshots" lowers to
        // "screenshots" and opens a GalleryFragment for nid, while any other title loads urlToLoad
        // in a web view.
        if (title.toLowerCase().equals("artworks") || title.toLowerCase().equals("screenshots") || title.toLowerCase().equals("artwork") || title.toLowerCase().equals("screenshot")) {
            feature = GalleryFragment.newInstance(nid, title);
        }
        else {
            // Only the web-view branch turns on the indeterminate progress indicator that onCreate
            // requested as a window feature.
            activity.setProgressBarIndeterminate(true);
            activity.setProgressBarIndeterminateVisibility(true);

            //AGGIORNO  la condivisione per questa schermata
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            // The shared text is the page's full URL, with the title as subject.
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);
            shareIntent.putExtra(Intent.EXTRA_TEXT, fullurlParam);

            if (activity.shareProvider != null) {
                activity.shareProvider.setShareIntent(shareIntent);
            }

            feature = WebViewFragment.newInstance(urlToLoad, fullurlParam, "", false, nid);
        }

        FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
        if (feature == null) {
            transaction.add(R.id.container, feature, title);
        }
        else {
            transaction.replace(R.id.container, feature, title).commit();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Window features must be requested before any content is set, so this call comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(bundle);
        setRequestedOrientation(Util.getOrientamento(this));
        this.tid = getIntent().getIntExtra(TID_PARAM, 1);
        this.nid = getIntent().getIntExtra(NID_PARAM, 0);
        this.fromNotification = getIntent().getBooleanExtra("FROM_NOTIFICATION_PARAM", false);

        View view = getLayoutInflater().inflate(R.layout.activity_game_detail, null);
        setContentView(view);
        // Built here but attached to the spinner only in onCreateOptionsMenu, once the spinner
        // view exists.
        adapter = new ArrayAdapter<NodeGiocoItem>(this, android.R.layout.simple_spinner_item, nodes);
        Util.i("game detail activity aperta");
        Util.i("tid: " + this.tid);

        Ion.with(this).load("http://site.example/api/giochi/getnodes/" + this.tid).asJsonObject()
                .setCallback(new GameDetailCallback(this));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem option) {
        boolean handled = true;
        switch (option.getItemId()) {
            case android.R.id.home: {
                // From a notification, MainActivity is started with FROMOTHERACTIVITYPARAM set,
                // and this activity is left running.
                if (!fromNotification) {
                    this.finish();
                }
                else {
                    Intent intent = new Intent(this, MainActivity.class);
                    intent.putExtra("FROMOTHERACTIVITYPARAM", true);
                    startActivity(intent);
                }
                break;
            }
            default: {
                handled = super.onOptionsItemSelected(option);
                break;
            }
        }
        return handled;
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.game_detail, menu);

        MenuItem spinnerItem = menu.findItem(R.id.spinner);
        // The spinner is the action view of a menu item, so it exists only after the menu is
        // inflated.
        spinner = (Spinner) spinnerItem.getActionView();

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.spinner.setAdapter(adapter);
        // Pages that came before the menu: the spinner starts at the requested one.
        for (NodeGiocoItem node : nodes) {
            if (node.getNid() == nid) {
                // If several nodes carry the requested id, the last one found stays selected.
                spinner.setSelection(nodes.indexOf(node));
            }
        }
        GameSpinnerSelectionListener optionsListener = new GameSpinnerSelectionListener(this);
        spinner.setOnItemSelectedListener(optionsListener);


        MenuItem shareItem = menu.findItem(R.id.menu_item_share);
        shareProvider = (ShareActionProvider) shareItem.getActionProvider();

       return true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Drops pending Ion requests started with this activity so their callbacks do not run on a
        // stopped screen; onRestart asks again for a page list that never came.
        Ion.getDefault(this).cancelAll(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Once the list has arrived, a restart keeps it and makes no new request.
        if (nodes.isEmpty()) {
            Ion.with(this).load("http://site.example/api/giochi/getnodes/" + this.tid).asJsonObject()
                    .setCallback(new GameDetailCallback(this));
        }
    }
}
