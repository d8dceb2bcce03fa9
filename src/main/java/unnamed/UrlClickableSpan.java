/*
 * Handles a tap on a converted link in the fragment's text. Image links open an
 * ImageGalleryDialog, links on the fansite host are dispatched inside the app, and every other
 * link goes to an external viewer through ACTION_VIEW. The converter supplies the fragment and its
 * headings list of image URLs.
 */
package unnamed;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Toast;

import it.ralsabex.metalgearplanet.app.FancyScrollViewTextFragment;
import it.ralsabex.metalgearplanet.app.Util;
import it.ralsabex.metalgearplanet.app.gallerydialog.ImageGalleryDialog;

import java.util.List;

final class UrlClickableSpan extends ClickableSpan {
    final UrlSpanConverter converter;
    final URLSpan span;
    final String url;


    UrlClickableSpan(UrlSpanConverter converter, URLSpan span, String url) {
        super();
        this.converter = converter;
        this.span = span;
        this.url = url;
    }


    public final void onClick(View aView) {
        Util.logMessage("ONCLICK: " + span.getURL());


        Uri url_uri = Uri.parse(url);


        // URLs with no path segments, such as a bare host, are ignored entirely.
        List segments = url_uri.getPathSegments();
        if (segments == null || segments.size() == 0) {
            return;
        }


        // The image check comes first, so an image on the fansite host opens the gallery rather
        // than the in-app dispatcher.
        if (Util.isImage(url)) {
            FragmentManager fragmentmanager = converter.fragment.getFragmentManager();

            FragmentTransaction fragmenttransaction = fragmentmanager.beginTransaction();

            ImageGalleryDialog gallery;

            // Opens a single-image gallery when no headings were collected or the image is on
            // another host or on none (a relative link). Otherwise it opens the whole headings list
            // at this image's index.
            if (FancyScrollViewTextFragment.getHeadings(converter.fragment).size() <= 0 || url_uri.getHost() == null
                    || !url_uri.getHost().contains("fansite.example")) {
                gallery = ImageGalleryDialog.newInstance(url, "");
            } else {

                // The converter already replaced url with its preview form, which is the same form
                // stored in headings, so indexOfHeading can find it there.
                gallery = ImageGalleryDialog.newInstance(FancyScrollViewTextFragment.getHeadings(converter.fragment)
                                .toArray(new String[0]), FancyScrollViewTextFragment.indexOfHeading(converter.fragment, url));
            }

            gallery.show(fragmenttransaction, "dialog");


            return;


        }

        // A relative link not starting with "/" has no host and goes to the browser.
        if (url_uri.getHost() != null && url_uri.getHost().contains("fansite.example")) {
            boolean dualpanel = Util.isPhabletUi(converter.fragment.getActivity());


            Util.incomingIntentDispatch(converter.fragment.getActivity(), url_uri, dualpanel);


        }
        // open in browser
        else {


            Intent intent = new Intent(Intent.ACTION_VIEW, url_uri);
            // If no app can handle the URI, a toast reports the error instead of letting the
            // exception propagate.
            try {
                converter.fragment.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(converter.fragment.getActivity(), "Impossibile aprire il link: " + e.getMessage(), Toast.LENGTH_LONG).show();
            }


        }


    }
}
