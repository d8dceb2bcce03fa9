/*
 * Turns the fragment's news list into ListView rows, mixing in banner ad rows when the fragment's
 * useAds is set. The fragment's getPositionWithAds maps each list position to a news index. Ad
 * positions show an AdView kept in the fragment, and news rows are filled through a
 * NewsViewHolder. getView also triggers loading of older news near the end and shares
 * mLastPosition and reDrawAdView with the fragment.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.koushikdutta.ion.Ion;

import it.ralsabex.metalgearplanet.app.Costanti;
import it.ralsabex.metalgearplanet.app.NewsItem;
import it.ralsabex.metalgearplanet.app.NewsListFragment;
import it.ralsabex.metalgearplanet.app.R;
import it.ralsabex.metalgearplanet.app.Util;

import java.util.ArrayList;

/**
 * Adapter per la creazione di viste della lista di notizie.
 */
public final class NewsListAdapter extends ArrayAdapter<NewsItem> {

    final NewsListFragment fragment;

    public NewsListAdapter(NewsListFragment fragment, ArrayList items) {
        super(fragment.getActivity(), 0, items);
        this.fragment = fragment;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // trova la posizione della notizia con gli annunci
        int adjustedPosition = fragment.getPositionWithAds(position);
        // Carica altre news quando mancano 3 elementi alla fine
        if (position >= getCount() - 3) {
            fragment.load(NewsListFragment.VECCHIE_NEWS);
        }
        if (isAdPosition(position)) {
            // Questa è una posizione di Annuncio
            fragment.mLastPosition = adjustedPosition;
            // A recycled AdView is returned unchanged unless the fragment set reDrawAdView; in
            // that case the old ad is destroyed and a new one is built.
            if (convertView instanceof AdView && !fragment.reDrawAdView) { //se possiamo riusare l'annuncio già presente
                // Riutilizza l'annuncio
                // time to exit
                return convertView;
            }
            else { //se dobbiamo metterne uno nuovo
                // The flag is cleared first, so each request causes only one rebuild.
                if (fragment.reDrawAdView) {
                    fragment.reDrawAdView = false;
                    if (fragment.adView != null) {
                        fragment.adView.destroy();
                    }
                }
                // Create a new instance of AdView
                fragment.adView = new AdView(fragment.getActivity());
                // Set the Ad unit id
                fragment.adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
                // Set the Ad size to the smart banner
                fragment.adView.setAdSize(AdSize.SMART_BANNER);
                // Set the Layout Params
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
                fragment.adView.setLayoutParams(params);
                // Load the Adview with the Request
                fragment.adView.loadAd(Util.getAdRequest());
                // We've created AdView
                // time to exit
                convertView = fragment.adView;
                return convertView;
            }
        }
        else {
            // Non è un annuncio
            final NewsItem item = getItem(adjustedPosition);

            NewsViewHolder view;
            // convertView here is never an AdView, because getItemViewType gives ads their own
            // type and the framework recycles only views of the same type.
            if (convertView == null) {
                convertView = fragment.getActivity().getLayoutInflater().inflate(R.layout.news_list_row, null); //creo la view
                // settiamo i campi
                view = new NewsViewHolder(this);
                view.titleView = (TextView)convertView.findViewById(R.id.title);
                view.dateView = (TextView)convertView.findViewById(R.id.date);
                view.teaserView = (TextView)convertView.findViewById(R.id.teaser);
                view.coverView = (ImageView)convertView.findViewById(R.id.image);
                convertView.setTag(view);
            }
            else {
                view = (NewsViewHolder) convertView.getTag();
            }
            view.titleView.setText(Util.htmlDecode(item.getTitolo())); //setto il titolo
            view.dateView.setText(item.getDataLong());
            view.teaserView.setText(Util.htmlDecode(item.getTeaser()));
            Ion.with(view.coverView).load(item.getCopertinaUrl());
            // Applica l'animazione di entrata solo in avanti
            if (fragment.mLastPosition <= adjustedPosition) {
                convertView.setTranslationY(200);
                convertView.animate().setInterpolator(new DecelerateInterpolator(1.f)).translationY(0).setDuration(300).setListener(null);
                AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
                anim.setDuration(300);
                convertView.startAnimation(anim);
            }
            fragment.mLastPosition = adjustedPosition;
            // time to exit
            return convertView;
        }
    }

    // Le righe comprendono gli annunci: uno prima di ogni gruppo di 9 notizie
    @Override
    public final int getCount() {
        // Example: 20 news give 20 + (20 + 8) / 9 = 23 rows; 1 news gives 2 and 0 gives 0. Adding
        // 8 rounds up, so every started group of 9 gets an ad. This assumes isAdPosition puts an
        // ad every 10 positions.
        int count = super.getCount();
        return fragment.useAds ? count + (count + 8) / 9 : count;
    }

    // 2 tipi di view: uno per le notizie e uno per gli annunci
    @Override
    public final int getViewTypeCount() {
        return 1+1;
    }

    // Ritornerà che tipo di view deve essere restituito
    @Override
    public final int getItemViewType(int position) {
        return isAdPosition(position) ? 1 : 0;
    }

    // Indica se nella posizione data va mostrata la pubblicità
    private boolean isAdPosition(int position) {
        // Ogni 10 posizioni ci metterà un annuncio
        return (fragment.useAds) ? (position % Costanti.NEWS_AD_FREQUENCY == 0) : false;
    }
}
