/*
 * Shows one site node in a fragment chosen from intent extras: node id, title, full URL, whether
 * to load the full page or only the body, whether it is news, and a cover value. Openings that do
 * not come from a notification are counted in a preference, and every seventh one starts an
 * interstitial ad. Up finishes the activity, or starts MainActivity when it was opened from a
 * notification. onStop cancels pending Ion requests tied to this activity.
 */
package it.ralsabex.metalgearplanet.app;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.Window;

import com.koushikdutta.ion.Ion;

public class GenericDetailActivity extends MyAdActivity {

    public static final String NID_PARAM = "nid_param_db";
    public static final String TITLE_PARAM = "title_param_db";
    public static final String FULLURL_PARAM = "fullurl_param_db";
    public static final String FULLPAGE_PARAM = "FULLPAGE_PARAM";
    public static final String ISNEWS_PARAM = "IS_NEWS:_ESFS";
    public static final String COPERTINA_PARAM = "COPERTINA_BLA:_ESFS";

    public static final int SHOW_AD_INTERVAL = 7;

    public static final String PREF_OPEN_COUNT_EXCLUDING_NOTIFICATION = "OPEN_COUNT_EXCLUDING_NOTIFICATION_PREF";
    /**
     * Read from the extra in onCreate; when true, the opening is not counted and Up starts
     * MainActivity.
     */
    private boolean fromNotification;

    @Override
    public boolean onOptionsItemSelected(MenuItem option) {
        boolean handled = true;
        switch (option.getItemId()) {
            case android.R.id.home: {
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
    public void onCreate(Bundle bundle) {
        // Any exception from the feature request is swallowed, so a failed request does not stop
        // the screen from opening.
        try {
            requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        }
        catch (Exception e) {
        }

        int nodeId = this.getIntent().getIntExtra(NID_PARAM, 0);
        String title = this.getIntent().getStringExtra(TITLE_PARAM);
        String fullurl = this.getIntent().getStringExtra(FULLURL_PARAM);
        boolean showfullpage = this.getIntent().getBooleanExtra(FULLPAGE_PARAM, true);
        this.fromNotification = this.getIntent().getBooleanExtra("FROM_NOTIFICATION_PARAM", false);
        boolean isnews = this.getIntent().getBooleanExtra(ISNEWS_PARAM, false);
        String copertina = this.getIntent().getStringExtra(COPERTINA_PARAM);

        Util.i("isnews: " + isnews);

        // The overlay feature, like the progress one, has to be requested before super.onCreate
        // adds content.
        if (isnews) {
            this.getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY); //Faccio overlay action bar se ho una news
        }

        super.onCreate(bundle);

        if (!fromNotification) {
            //Quante volte è stata aperta questa activity, escludendo apertura a partire da notifiche?
            int openCount = Util.getIntPref(this, PREF_OPEN_COUNT_EXCLUDING_NOTIFICATION, 0);
            // The count is read before it is incremented, so this is opening openCount + 1. With
            // interval 7, the ad shows on the 7th, 14th, … opening.
            if ((openCount + 1) % SHOW_AD_INTERVAL == 0) {
                this.initInterstitialAd();
            }

            // Saved as openCount + 1, so the next opening reads the updated count.
            Util.savePref(this, PREF_OPEN_COUNT_EXCLUDING_NOTIFICATION, openCount + 1); //Si aggiorna ogni volta in cui viene aperta questa activity escludendo apertura a partire da notifiche
        }

        setRequestedOrientation(Util.getOrientamento(this));

        // The action bar shows no title text.
        this.getActionBar().setTitle("");
        this.setTitleAction(null);

        Util.i("copertina genericdetail: " + copertina);


        FragmentManager fragmentManager = getFragmentManager();
        WebViewFragment webViewFragment;

        // For example, nodeId 42 with showfullpage false and isnews true gives
        // …/get_body/42/notitle; showfullpage defaults to true, so without that extra the full
        // endpoint is used.
        String urlContent = (showfullpage ? "http://fansite.example/api/node/full/" : "http://fansite.example/api/node/get_body/") + nodeId;

        if (!isnews) {
            webViewFragment = WebViewFragment.newInstance(urlContent, fullurl, title, true, nodeId);
        }
        else {
            urlContent += "/notitle";

            // NewsDetailFragment, which also receives copertina, is chosen only when
            // isKitKatOrNewer is true and isLolliPopOrNewer is false; in every other case a plain
            // WebViewFragment is used.
            if (!Util.isKitKatOrNewer() || Util.isLolliPopOrNewer()) {
                webViewFragment = WebViewFragment.newInstance(urlContent, fullurl, title, true, nodeId);
            }
            else {
                webViewFragment = NewsDetailFragment.newInstance(urlContent, fullurl, title, true, nodeId, copertina);
            }
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // The layout that provides R.id.container is set before the replace is committed.
        setContentView(R.layout.fragment_main);
        transaction.replace(R.id.container, webViewFragment, title).commit();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Drops pending Ion requests started with this activity once it is stopped.
        Ion.getDefault(this).cancelAll(this);
    }
}
