/*
 * Receives an asynchronously loaded bitmap and sets it as the hosting activity's action bar icon,
 * wrapped in a BitmapDrawable built with the fragment's resources.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.koushikdutta.async.future.FutureCallback;

import it.ralsabex.metalgearplanet.app.FancyScrollViewTextFragment;

public final class ActionBarIconCallback implements FutureCallback<Bitmap> {
    final FancyScrollViewTextFragment fragment;

    public ActionBarIconCallback(FancyScrollViewTextFragment fancyscrollviewtextfragment) {
        super();
        this.fragment = fancyscrollviewtextfragment;
    }

    public final void onCompleted(Exception e, Bitmap bitmap) {
        // Skipped when loading failed or when the fragment is no longer attached, since
        // getActivity is then null.
        if (fragment.getActivity() != null && e == null) {
            fragment.getActivity().getActionBar().setIcon(new BitmapDrawable(fragment.getResources(), bitmap));
        }
    }
}
