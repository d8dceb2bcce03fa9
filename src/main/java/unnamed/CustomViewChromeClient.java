package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import it.ralsabex.metalgearplanet.app.R;
import it.ralsabex.metalgearplanet.app.WebViewFragment;

/**
 * Classe che permette di mostrare a tutto schermo i video di Youtube (e altre sorgenti)
 */
public final class CustomViewChromeClient extends WebChromeClient
{
    final WebViewFragment fragment;

    public CustomViewChromeClient(WebViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onShowCustomView(View view, CustomViewCallback callback)
    {
        // Only one custom view can be shown at a time. A second request is refused immediately by
        // reporting it as hidden.
        if (WebViewFragment.getCustomView(fragment) != null)
        {
            callback.onCustomViewHidden();
            return;
        }

        // The layout is looked up on every show, so the fragment must be attached and its activity
        // must contain R.id.adLayout.
        WebViewFragment.setAdLayout(fragment, (RelativeLayout)fragment.getActivity().findViewById(R.id.adLayout)); // Questo layout contiene sia il WebView che il contenitore dei custom view (a tutto schermo)
        WebViewFragment.getWebView(fragment).setVisibility(View.GONE);

        // Aggiungo e poi mostro il container
        WebViewFragment.setFullscreenContainer(fragment, new FrameLayout(fragment.getActivity()));
        WebViewFragment.getFullscreenContainer(fragment).setLayoutParams(layoutParams);
        WebViewFragment.getFullscreenContainer(fragment).setBackgroundResource(android.R.color.black);

        view.setLayoutParams(layoutParams);

        // Inserisco il video nel container e lo rendo visibile
        WebViewFragment.getFullscreenContainer(fragment).addView(view);
        WebViewFragment.setCustomView(fragment, view);
        WebViewFragment.setCustomViewCallback(fragment, callback);
        WebViewFragment.getFullscreenContainer(fragment).setVisibility(View.VISIBLE);

        WebViewFragment.getAdLayout(fragment).addView(WebViewFragment.getFullscreenContainer(fragment));
    }

    /**
     * One MATCH_PARENT params object is shared by the container and the video view.
     */
    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    @Override
    public final void onHideCustomView() {
        // Returns when no custom view is shown, so repeated hide calls do nothing.
        if (WebViewFragment.getCustomView(fragment) == null) return;

        // Rimuovo e rendo invisibile il container
        WebViewFragment.getCustomView(fragment).setVisibility(View.GONE);
        WebViewFragment.getFullscreenContainer(fragment).removeView(WebViewFragment.getCustomView(fragment));
        WebViewFragment.setCustomView(fragment, null);
        WebViewFragment.getFullscreenContainer(fragment).setVisibility(View.GONE);
        // The callback is notified only after the custom view reference is cleared, so a following
        // show request is accepted.
        WebViewFragment.getCustomViewCallback(fragment).onCustomViewHidden();

        // Rimuovo il container dal layout
        WebViewFragment.getAdLayout(fragment).removeView(WebViewFragment.getFullscreenContainer(fragment));

        // Faccio visualizzare di nuovo il WebView
        WebViewFragment.getWebView(fragment).setVisibility(View.VISIBLE);
    }
}
