/*
 * Replaces every image span in the fragment's text with a span holding the downloaded picture,
 * scaled to fit the screen, on a background thread. For each span it fetches a preview bitmap
 * synchronously through Ion, computes display bounds, and puts a centered new span at the same
 * range in place of the old one. After each span it publishes progress so that the UI thread
 * redraws the text. onPostExecute sets the text once more at the end.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.AlignmentSpan;
import android.text.style.ImageSpan;

import com.koushikdutta.async.future.Future;
import com.koushikdutta.ion.Ion;

import it.ralsabex.metalgearplanet.app.FancyScrollViewTextFragment;
import it.ralsabex.metalgearplanet.app.Util;

public final class ImageSpanResizeTask extends AsyncTask<Void, Integer, Void> {


    final FancyScrollViewTextFragment fragment;

    ImageSpanResizeTask(FancyScrollViewTextFragment fancyscrollviewtextfragment) {
        super();
        this.fragment = fancyscrollviewtextfragment;
    }

    @Override
    protected final Void doInBackground(Void... params) {

        ImageSpan spans[] = FancyScrollViewTextFragment.getText(fragment).getSpans(0, FancyScrollViewTextFragment.getText(fragment).length(), android.text.style.ImageSpan.class);

        // Stays null until the first image is placed, and afterwards keeps the last placed height
        // across iterations.
        Integer newHeight = null;

        for (ImageSpan span : spans) {

            Bitmap bitmap = loadSpanBitmap(span);

            if (bitmap != null) {
                Drawable drawable = new BitmapDrawable(fragment.getResources(), bitmap);

                int dwidth = drawable.getIntrinsicWidth();

                int dheight = drawable.getIntrinsicHeight();


                // Heights are capped at 500 with the width scaled to match, so 800x1000 becomes
                // 400x500. Both are then multiplied by density. If the width now exceeds the
                // screen, both are recomputed from the intrinsic size to fill the width: intrinsic
                // 1000x600 at density 2 on a 720 px screen gives 720x432.
                if (dheight > 500) {

                    dwidth = (dwidth * 500) / dheight;

                    dheight = 500;
                }

                // The compound assignment with a float density narrows the result back to int,
                // truncating any fraction.
                dwidth *= fragment.displayMetrics.density;
                dheight *= fragment.displayMetrics.density;

                if (dwidth > fragment.displayMetrics.widthPixels) {

                    dheight = (drawable.getIntrinsicHeight() * fragment.displayMetrics.widthPixels) /
                            drawable.getIntrinsicWidth();

                    dwidth = fragment.displayMetrics.widthPixels;
                }

                drawable.setBounds(0, 0, dwidth, dheight);

                ImageSpan newspan = new ImageSpan(drawable, span.getSource(),
                        ImageSpan.ALIGN_BOTTOM);

                int start = FancyScrollViewTextFragment.getText(fragment).getSpanStart(span);
                int end = FancyScrollViewTextFragment.getText(fragment).getSpanEnd(span);

                if (end >= start) {


                    newHeight = dheight;


                    Util.logMessage("bounds: " + span.getDrawable().getBounds().toString());
                    Util.logMessage("boundsNew: " + newspan.getDrawable().getBounds().toString());


                    // The old span is removed first so that only the resized image remains at
                    // start to end, and the alignment span centers the paragraph that holds it.
                    FancyScrollViewTextFragment.getText(fragment).removeSpan(span);
                    FancyScrollViewTextFragment.getText(fragment).setSpan(
                            new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER),
                            start,
                            end,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


                    FancyScrollViewTextFragment.getText(fragment).setSpan(newspan, start, end,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                }


            }


            // Cancellation is checked only after each image is done, so a cancel waits for the
            // current download to finish.
            if (isCancelled()) {
                break;
            }

            // Progress is published once per span, even when the bitmap did not load, and each
            // publish redraws the whole text.
            publishProgress(newHeight);
        }

        return null;
    }

    @Override
    protected final void onPostExecute(Void result) {

        // Setting the text view's current text again makes it lay out the final spans.
        FancyScrollViewTextFragment.getTextView(fragment).setText(FancyScrollViewTextFragment.getTextView(fragment).getText
                ());
    }

    @Override
    protected final void onProgressUpdate(Integer... values) {
        // Any exception from redrawing is printed and ignored, so later progress updates still
        // run.
        try {
            FancyScrollViewTextFragment.getTextView(fragment).setText(FancyScrollViewTextFragment.getText(fragment));


        } catch (Exception e) {

            e.printStackTrace();
        }


    }

    /**
     * Blocks the worker thread on Ion's future until the preview image arrives. Any exception
     * yields null, and the caller then leaves that span as it was.
     */
    private Bitmap loadSpanBitmap(ImageSpan span) {

        try {

            String imgSource = span.getSource();

            String resizeSource = Util.imgAnteprima(imgSource);


            Future<Bitmap> futureBitmap = Ion.with(fragment.getActivity()).load(resizeSource).asBitmap();


            return futureBitmap.get();


        } catch (Exception e) {

            e.printStackTrace();
        }


        return null;


    }


}
