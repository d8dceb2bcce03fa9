/*
 * Converts each link span from the parsed HTML into a UrlClickableSpan, rewriting the URL first.
 * Image links become their preview URL and are appended to the fragment's headings list, and
 * site-relative links get the fansite host prepended.
 */
package unnamed;

import android.text.style.CharacterStyle;
import android.text.style.URLSpan;

import it.ralsabex.metalgearplanet.app.FancyScrollViewTextFragment;
import it.ralsabex.metalgearplanet.app.Util;
import it.ralsabex.metalgearplanet.app.utils.RichTextUtils;

public final class UrlSpanConverter implements RichTextUtils.SpanConverter {
    final FancyScrollViewTextFragment fragment;

    UrlSpanConverter(FancyScrollViewTextFragment fancyscrollviewtextfragment) {
        super();
        fragment = fancyscrollviewtextfragment;
    }

    public final CharacterStyle convert(CharacterStyle characterstyle) {
        URLSpan urlspan = (URLSpan) characterstyle;

        String url = urlspan.getURL();


        if (Util.isImage(url)) {
            url = Util.imgAnteprima(url);
            FancyScrollViewTextFragment.getHeadings(fragment).add(url);
        } else {
            // For example, "/node/12" becomes the same path on the fansite host, while a link
            // without a leading slash is kept as it is and has no host.
            if (url.startsWith("/")) {
                url = "http://fansite.example" + url;
            }
        }
        return new UrlClickableSpan(this, urlspan, url);
    }


}
