/*
 * Shows a news article in the WebView inherited from WebViewFragment, under a header with the
 * cover image and the title. As the page scrolls, the action bar fades in. A transparent
 * FrameLayout added inside the web view reserves room for the header. scrollHeader turns scroll
 * distance into an alpha from 0 to 255 for the action bar background, the title text and the
 * activity's tint, and shifts headerView. Listener objects call back into private state through
 * the static accessors. onAttach starts everything transparent, and onResume reapplies the last
 * alpha.
 */
package it.ralsabex.metalgearplanet.app;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.koushikdutta.ion.Ion;

import it.ralsabex.metalgearplanet.app.utils.ObservableWebViewWithHeader;

import unnamed.GlobalLayoutListener;
import unnamed.NewsDetailActionBarDrawableCallback;
import unnamed.ScrollChangedListener;

public class NewsDetailFragment extends WebViewFragment {

    private Drawable actionBarBackground;

    /**
     * A white color whose alpha is changed to fade the action bar title text.
     */
    ColorDrawable titleColorDrawable;
    /**
     * Argument key under which newInstance stores the cover URL and onCreate reads it.
     */
    public static final String COPERTINAURL_PARAM = "OCOCPERTINA URL PAMRA";
    private FrameLayout headerContainer;
    /**
     * Attached to the action bar background only on API 16 and lower.
     */
    private Drawable.Callback drawableCallback = new NewsDetailActionBarDrawableCallback(this);
    private String coverUrl;
    private int headerHeight;
    private TextView titleView;
    private int cachedActionBarHeight;
    private TypedValue tempTypedValue = new TypedValue();
    private View headerView;
    private View titleBlockView;
    /**
     * Height last applied to headerContainer; scrollHeader resizes the container only when the
     * header view's height differs.
     */
    private int lastHeaderHeight = -1;
    /**
     * The last alpha applied by scrollHeader, kept so that onResume can restore it.
     */
    private int headerAlpha;
    /**
     * These two are updated only while pinned is true; scrollHeader measures its header shift
     * against savedScrollOffset.
     */
    private int savedScrollY;
    private int savedScrollOffset;
    private float headerFraction;
    private int minHeaderOffset;
    private int accumulatedOffset;
    private boolean pinned;

    public NewsDetailFragment() {
        titleColorDrawable = new ColorDrawable(Color.WHITE);
    }

    /**
     * The keys written here are the ones the fragment and its superclass read back from
     * getArguments.
     */
    public static NewsDetailFragment newInstance(String urlToLoad, String fullUrl, String title, boolean check, int nid, String copertinaUrl) {
        NewsDetailFragment f = new NewsDetailFragment();
        Bundle args = new Bundle();
        args.putString("url_param", urlToLoad);
        args.putString("fullurl_param", fullUrl);
        args.putString("title_param", title);
        args.putBoolean("SHARE_MENU_PARAM", check);
        args.putInt("NID_PARAM", nid);
        args.putString(COPERTINAURL_PARAM, copertinaUrl);
        Util.logMessage("copertina newinstance: " + copertinaUrl);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
            coverUrl = getArguments().getString(COPERTINAURL_PARAM);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Created once per instance and reused on each attach.
        if (actionBarBackground == null) {
            actionBarBackground = activity.getResources()
                    .getDrawable(R.color.actionbar_background_tr);
        }
        getActivity().getActionBar()
                .setBackgroundDrawable(actionBarBackground);

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
            actionBarBackground
                    .setCallback(drawableCallback);
        }

        // Starts fully transparent; scrolling raises the alpha.
        actionBarBackground
        .setAlpha(0);

        ((MyActivity) getActivity()).setTintManagerAlpha(0);
    }

    public static View getHeaderView(NewsDetailFragment ndf) {
        return ndf.headerView;
    }

    public static void setHeaderHeightFor(NewsDetailFragment ndf, int headerHeight) {
        ndf.setHeaderHeight(headerHeight);
    }

    public static void scrollHeaderFor(NewsDetailFragment ndf, int scrollY) {
        ndf.scrollHeader(scrollY);
    }

    public static boolean isPinned(NewsDetailFragment ndf) {
        return ndf.pinned;
    }

    public static boolean setPinned(NewsDetailFragment ndf) {
        ndf.pinned = true;
        return true;
    }

    @Override
    protected View inflateView(LayoutInflater inflater) {
        View rootView = inflater.inflate(R.layout.fragment_news_detail, null);

        headerHeight = getResources().getDimensionPixelSize(R.dimen.event_header_height);
        // Example: a 300 px header with a 56 px action bar gives -244.
        minHeaderOffset = -headerHeight + getActionBarHeight();
        headerView = rootView.findViewById(R.id.header_layout);

        titleBlockView = rootView.findViewById(R.id.title_block_container);

        Util.logMessage("copertina: " + coverUrl);
        // The cover is loaded only for a non-empty URL; otherwise the layout's image is left as
        // is.
        if (coverUrl != null && !coverUrl.isEmpty()) {
            ImageView iv = (ImageView) rootView.findViewById(R.id.detail_header_image);
            Ion.with(iv).load(coverUrl);
        }

        TextView titoloTextView = (TextView) rootView.findViewById(R.id.detail_header_title_textview);
        // Decodes HTML entities in the inherited title field in place before showing it.
        titolo = Util.htmlDecode(titolo);
        titoloTextView.setText(titolo);

        if (getActivity() instanceof MyActivity) {
            titleView = ((MyActivity) getActivity()).getTitleView();
            // The action bar title starts invisible, matching the transparent background.
            titleColorDrawable.setAlpha(0);
            titleView
                    .setTextColor(titleColorDrawable.getColor());
        }

        // inflateWebView adds this container to the web view, so this method must run before it.
        headerContainer = new FrameLayout(getActivity());
        headerContainer
                .setBackgroundColor(Color.TRANSPARENT);
        headerContainer
                .setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Measures the title block at full screen width with unbounded height, to get its natural
        // height before layout.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        titleBlockView.measure(widthSpec, heightSpec);
        setHeaderHeight(titleBlockView.getMeasuredHeight());

        rootView
                .getViewTreeObserver()
                .addOnGlobalLayoutListener(new GlobalLayoutListener(this));

        return rootView;
    }

    @Override
    protected WebView inflateWebView(View rootView) {
        // The layout must hold an ObservableWebViewWithHeader for this cast to succeed.
        ObservableWebViewWithHeader wv = (ObservableWebViewWithHeader) super.inflateWebView(rootView);
        wv.addView(headerContainer);
        // Resets the spacer to the header dimension read in inflateView, replacing the title-block
        // height set there.
        setHeaderHeight(headerHeight);
        wv.bringToFront();

        wv.setOnScrollChangedCallback(new ScrollChangedListener(this));
        return wv;
    }

    @Override
    protected void myAdInit(View rootView) {
        adInit((RelativeLayout) rootView.findViewById(R.id.adViewContainer));
    }

    public int getActionBarHeight() {
        // 0 means not yet resolved; onConfigurationChanged resets it.
        if (cachedActionBarHeight != 0) {
            return cachedActionBarHeight;
        }
        getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, tempTypedValue, true);
        cachedActionBarHeight = TypedValue.complexToDimensionPixelSize(tempTypedValue.data, getResources().getDisplayMetrics());
        return cachedActionBarHeight;
    }

    /**
     * Requires headerContainer, which is created in inflateView.
     */
    private void setHeaderHeight(int headerHeight) {
        ViewGroup.LayoutParams layoutParams = headerContainer.getLayoutParams();
        layoutParams.height = headerHeight;
        headerContainer.setLayoutParams(layoutParams);
        lastHeaderHeight = headerHeight;
    }

    private void scrollHeader(int scrollY) {

        // The fade runs only inside GenericDetailActivity, and only when it has an action bar.
        if (getActivity().getActionBar() != null && getActivity() instanceof GenericDetailActivity) {

            int currentHeaderHeight = headerView.getHeight();
            Util.logMessage("currentHeaderHeight: " + currentHeaderHeight + " mLastHeaderHeight: " + lastHeaderHeight);
            if (currentHeaderHeight != lastHeaderHeight) {
                setHeaderHeight(currentHeaderHeight);
            }

            // The fade range is the header minus the action bar. Example: 300 − 56 = 244; scrollY
            // 122 gives a ratio of 0.5 and an alpha of 127. Negative scrolls clamp to 0, and
            // scrolls past 244 stay at 255.
            int headerHeight = currentHeaderHeight - getActionBarHeight();
            Util.logMessage("headerHeight:" + headerHeight);
            float ratio = (float) Math.min(Math.max(scrollY, 0), headerHeight) / headerHeight;
            int newAlpha = (int) (ratio * 255);
            actionBarBackground.setAlpha(newAlpha);
            setActionBarTitleAlpha(newAlpha);
            headerAlpha = newAlpha;
            headerFraction = ratio;

            // Slide the header along with the scroll
            int scrollOffset = (int) (scrollY * 1.0f);

            // offsetTopAndBottom moves the view relative to where it is now, and the shift is
            // measured against savedScrollOffset, which changes only while pinned.
            int offset = savedScrollOffset - scrollOffset;
            headerView.offsetTopAndBottom(offset);
            accumulatedOffset += offset;
            if (pinned) {
                savedScrollY = scrollY;
                savedScrollOffset = scrollOffset;
            }


            ((MyActivity) getActivity()).setTintManagerAlpha(ratio);
        }
    }

    /**
     * Has an effect only when inflateView found the MyActivity title view.
     */
    public void setActionBarTitleAlpha(int alpha) {
        if (titleView != null) {
            titleColorDrawable.setAlpha(alpha);
            titleView.setTextColor(titleColorDrawable.getColor());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Clears the cache and resolves the height again for the new configuration.
        cachedActionBarHeight = 0;
        getActionBarHeight();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() instanceof GenericDetailActivity) {

            // Reapplies the alpha saved by scrollHeader, since the activity may have reset the
            // action bar.
            setActionBarTitleAlpha(headerAlpha);
            actionBarBackground
                    .setAlpha(headerAlpha);

            // Repositions the header only when a scroll was recorded, which happens only while
            // pinned.
            if (savedScrollY > 0) {
                scrollHeader(savedScrollY);
            }

            ((GenericDetailActivity) getActivity()).setTintManagerAlpha(headerAlpha / 255f);

        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
