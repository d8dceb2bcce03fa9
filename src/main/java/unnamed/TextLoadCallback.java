/*
 * Turns a page's downloaded HTML into styled text for the fragment. It parses the HTML with an
 * image getter and a custom tag handler, then converts link spans into clickable spans. It stores
 * the result as the fragment's text, hides the progress bar, shows the text, and starts an
 * ImageSpanResizeTask to replace the images in the background.
 */
package unnamed;

import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Toast;

import com.koushikdutta.async.future.FutureCallback;

import it.ralsabex.metalgearplanet.app.FancyScrollViewTextFragment;
import it.ralsabex.metalgearplanet.app.Util;
import it.ralsabex.metalgearplanet.app.utils.MyTagHandler;
import it.ralsabex.metalgearplanet.app.utils.RichTextUtils;

public final class TextLoadCallback implements FutureCallback<String> {


    final FancyScrollViewTextFragment fragment;

    public TextLoadCallback(FancyScrollViewTextFragment fancyscrollviewtextfragment) {
        super();
        this.fragment = fancyscrollviewtextfragment;
    }

    @Override
    public final void onCompleted(Exception e, String result) {

        Util.logMessage("testo caricato!");

        if (e != null) {
            if (fragment.getActivity() != null) {
                Toast.makeText(fragment.getActivity(), "Errore nel caricamento: " + e.getMessage(), Toast.LENGTH_LONG)
                        .show();
            }
            return;
        }
        // The converter runs for each link during replaceAll and appends image URLs to the
        // fragment's headings list, so that list is filled here, before the text is shown.
        Spannable spannable = RichTextUtils.replaceAll(
                Html.fromHtml(result, new TextImageGetter(this), new MyTagHandler()),
                URLSpan.class,
                new UrlSpanConverter(fragment));

        // The fragment stores a SpannableStringBuilder, so any other Spannable is copied into one
        // first.
        if (spannable instanceof SpannableStringBuilder) {
            FancyScrollViewTextFragment.setText(fragment, (SpannableStringBuilder) spannable);

        } else {

            FancyScrollViewTextFragment.setText(fragment, new SpannableStringBuilder(spannable));
        }

        FancyScrollViewTextFragment.getProgressBar(fragment).setVisibility(View.GONE);

        FancyScrollViewTextFragment.getTextView(fragment).setText(FancyScrollViewTextFragment.getText(fragment));


        // The task is stored on the fragment before it starts, so the fragment can reach it later
        // through getTextTask.
        FancyScrollViewTextFragment.setTextTask(fragment, new ImageSpanResizeTask(fragment));
        FancyScrollViewTextFragment.getTextTask(fragment).execute();


    }


}
