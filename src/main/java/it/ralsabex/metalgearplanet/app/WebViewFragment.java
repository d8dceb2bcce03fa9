/*
 * Shows one site page in a WebView with an ad area, an optional share action and full-screen
 * video. newInstance packs the url, public url, title, share flag and node id into the arguments.
 * onCreate reads them, sets the screen title and starts fetching the node's image list through
 * Ion, while onCreateView inflates the layout and loads the page. The static accessors give
 * FragmentWebViewClient, CustomViewChromeClient and WebViewImageListCallback the fragment's state,
 * so those helpers share the image list, the loaded url and the full-screen views with it.
 */
package it.ralsabex.metalgearplanet.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ShareActionProvider;

import com.koushikdutta.ion.Ion;

import it.ralsabex.metalgearplanet.app.utils.ObservableWebViewWithHeader;

import java.util.ArrayList;

import unnamed.CustomViewChromeClient;
import unnamed.FragmentWebViewClient;
import unnamed.WebViewImageListCallback;

/**
 * Mostra una pagina del sito in una WebView, con la condivisione, le immagini del nodo per la
 * galleria e i video a tutto schermo.
 */
public class WebViewFragment extends AdFragment
{
    /**
     * Public and read from outside. The share subject uses it as given, while the screen title
     * uses it HTML-decoded.
     */
    public String titolo;
    /**
     * Address loaded into the WebView; fullUrl is what the share action sends.
     */
    private String url;
    private String fullUrl;
    private boolean shareMenu;
    /**
     * Node id sent to the images API; 0 when it was not passed.
     */
    private int nid;

    private WebView webView;
    /**
     * WebViewImageListCallback fills this list through getImages. The field is final, so the list
     * object handed out stays the same while its contents change.
     */
    private final ArrayList<ImageItem> images = new ArrayList<ImageItem>();

    // Video a tutto schermo (CustomViewChromeClient)
    private View customView;
    /**
     * These three, and adLayout, are set through the static setters by the helper classes while a
     * video is shown full screen.
     */
    private FrameLayout fullscreenContainer;
    private WebChromeClient.CustomViewCallback customViewCallback;
    private RelativeLayout adLayout;

    public static WebViewFragment newInstance(String url, String fullUrl, String title, boolean shareMenu, int nid)
    {
        WebViewFragment f = new WebViewFragment();
        Bundle args = new Bundle();
        // Keys read back in onCreate; each spelling must match there.
        args.putString("url_param", url);
        args.putString("fullurl_param", fullUrl);
        args.putString("title_param", title);
        args.putBoolean("SHARE_MENU_PARAM", shareMenu);
        args.putInt("NID_PARAM", nid);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        url = getArguments().getString("url_param");
        fullUrl = getArguments().getString("fullurl_param");
        // A missing title defaults to empty, which skips the title update below.
        titolo = getArguments().getString("title_param", "");
        shareMenu = getArguments().getBoolean("SHARE_MENU_PARAM");
        nid = getArguments().getInt("NID_PARAM");
        // Without the share flag the fragment adds no options menu, so onCreateOptionsMenu is not
        // called for it.
        setHasOptionsMenu(shareMenu);
        // A page given its title is the screen's title, also in the bar that GenericDetailActivity cleared.
        if (!titolo.isEmpty()) {
            getActivity().setTitle(Util.htmlDecode(titolo));
            getActivity().getActionBar().setTitle(getActivity().getTitle());
        }

        // The node's images let a tapped image open in the gallery.
        Ion.with(getActivity())
                .load("http://fansite.example/api/node/images/as_json/" + nid)
                .asJsonArray()
                .setCallback(new WebViewImageListCallback(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Each protected step works on the view the previous one produced, so a subclass can
        // replace the layout, the WebView setup or the ad setup separately.
        View rootView = inflateView(inflater);
        webView = inflateWebView(rootView);
        myAdInit(rootView);
        return rootView;
    }

    protected View inflateView(LayoutInflater inflater)
    {
        // Inflated without a parent; the fragment attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_webview, null);
    }

    protected WebView inflateWebView(View rootView)
    {
        ObservableWebViewWithHeader wv = (ObservableWebViewWithHeader) rootView.findViewById(R.id.webview);
        // Page scripts are allowed to run. FragmentWebViewClient handles page navigation and
        // CustomViewChromeClient handles full-screen views.
        wv.getSettings().setJavaScriptEnabled(true);
        wv.setWebViewClient(new FragmentWebViewClient(this));
        wv.setWebChromeClient(new CustomViewChromeClient(this));
        wv.loadUrl(url);
        return wv;
    }

    protected void myAdInit(View rootView)
    {
        // The layout root must be a RelativeLayout, or this cast throws ClassCastException.
        adInit((RelativeLayout) rootView);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.share, menu);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, titolo);
        // Shares the public page address, not the loaded url, with the raw title as the subject.
        shareIntent.putExtra(Intent.EXTRA_TEXT, fullUrl);
        ((ShareActionProvider) menu.findItem(R.id.menu_item_share).getActionProvider()).setShareIntent(shareIntent);
        super.onCreateOptionsMenu(menu, inflater);
    }

    // Accessors used by FragmentWebViewClient, CustomViewChromeClient and WebViewImageListCallback

    public static String getUrl(WebViewFragment fragment)
    {
        return fragment.url;
    }

    public static WebView getWebView(WebViewFragment fragment)
    {
        return fragment.webView;
    }

    public static ArrayList<ImageItem> getImages(WebViewFragment fragment)
    {
        return fragment.images;
    }

    /**
     * Returns 0 when the image is not in the list, the same as a match on the first image.
     */
    public static int indexOfImage(WebViewFragment fragment, String url)
    {
        // Exact string comparison with each full image address; for example, a url equal to the
        // third entry gives 2.
        for (int i = 0; i < fragment.images.size(); i++) if (fragment.images.get(i).getImg().equals(url)) return i;
        return 0;
    }

    public static View getCustomView(WebViewFragment fragment)
    {
        return fragment.customView;
    }

    public static void setCustomView(WebViewFragment fragment, View view)
    {
        fragment.customView = view;
    }

    public static FrameLayout getFullscreenContainer(WebViewFragment fragment)
    {
        return fragment.fullscreenContainer;
    }

    public static void setFullscreenContainer(WebViewFragment fragment, FrameLayout container)
    {
        fragment.fullscreenContainer = container;
    }

    public static WebChromeClient.CustomViewCallback getCustomViewCallback(WebViewFragment fragment)
    {
        return fragment.customViewCallback;
    }

    public static void setCustomViewCallback(WebViewFragment fragment, WebChromeClient.CustomViewCallback callback)
    {
        fragment.customViewCallback = callback;
    }

    public static RelativeLayout getAdLayout(WebViewFragment fragment)
    {
        return fragment.adLayout;
    }

    public static void setAdLayout(WebViewFragment fragment, RelativeLayout layout)
    {
        fragment.adLayout = layout;
    }
}
