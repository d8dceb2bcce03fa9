package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import it.ralsabex.metalgearplanet.app.GalleryDialogActivity;
import it.ralsabex.metalgearplanet.app.Util;
import it.ralsabex.metalgearplanet.app.WebViewFragment;

import java.util.List;

/**
 * Classe che gestisce quello che accade caricando/aprendo link
 */
public final class FragmentWebViewClient extends WebViewClient
{
    final WebViewFragment fragment;

    public FragmentWebViewClient(WebViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

        if(fragment.getActivity() != null) {

            Toast.makeText(fragment.getActivity(), "Impossibile caricare l'url! "+description, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Always returns true, so the WebView never navigates on its own. Every link is reloaded,
     * dispatched, opened externally or ignored here.
     */
    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        Util.logMessage("click su link: " + url);

        // Images are recognised only by the end of the URL, case-sensitively. For example ".JPG",
        // or a query after ".png", counts as a page.
        boolean isImg = (url.endsWith(".jpg") || url.endsWith(".png") || url.endsWith(".jpeg") || url.endsWith(".gif"));

        if (!isImg) {
            Uri uri = Uri.parse(url);
            List<String> pathSegments = uri.getPathSegments();
            // A URL with no path, such as the bare host, is consumed without any action.
            if (pathSegments == null || pathSegments.size()==0) return true;

            // Paging links on the site, or any link containing the current URL, reload the current
            // URL keeping only the page parameter. A link without that parameter is loaded as it is.
            if((uri.getHost().contains("fansite.example") && uri.getQueryParameter("page")!=null) || url.contains(WebViewFragment.getUrl(fragment))) {
                if (uri.getQueryParameter("page") != null)
                    url = WebViewFragment.getUrl(fragment) + "?page=" + uri.getQueryParameter("page");
                WebViewFragment.getWebView(fragment).loadUrl(url);
            } else if(uri.getHost().contains("fansite.example")) {
                // Decido come aprire il contenuto a seconda che l'utente abbia uno smartphone, una phablet o un tablet
                boolean isTablet = Util.isPhabletUi(fragment.getActivity());
                Util.incomingIntentDispatch(fragment.getActivity(), uri, isTablet);
            } else {
                // Apro in un browser esterno
                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    this.fragment.startActivity(i);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(fragment.getActivity(), "Impossibile aprire il link: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }

        } else {
            Uri uri = Uri.parse(url);

            Util.logMessage("Apro galleryimmagini?");

            // An image opens in the gallery only when the image list is loaded and the host is the
            // site's. Otherwise the click does nothing.
            if (WebViewFragment.getImages(fragment).size()>0 && uri.getHost().contains("fansite.example")) {
                // Se dispongo di questa informazione, una immagine che il client cerca di aprire dal browser viene aperta all'interno della gallery dell'app
                Util.logMessage("Apro galleryimmagini!");
                GalleryDialogActivity.startGallery(fragment.getActivity(), WebViewFragment.getImages(fragment), WebViewFragment.indexOfImage(fragment, url));
            }
        }

        return true;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        // Una volta che la WebView ha completato il download, setto un titolo all'activity, se necessario
        if (fragment.getActivity() != null) {
            // Because && binds tighter than ||, the title is set when titolo is empty and the
            // activity has no title, or when the activity title is "".
            if (fragment.titolo.isEmpty() && fragment.getActivity().getTitle() == null || fragment.getActivity().getTitle() != null && fragment.getActivity().getTitle().equals(""))
                fragment.getActivity().setTitle(Util.htmlDecode(view.getTitle()));

            fragment.getActivity().setProgressBarIndeterminateVisibility(false);
        }

        // Clears the cache, disk files included, after every page load.
        view.clearCache(true);
    }
}
