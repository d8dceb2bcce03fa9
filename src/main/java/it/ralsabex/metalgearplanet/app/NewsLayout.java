/*
 * Lays out like a FrameLayout, except that after the first pass the child with id imageNews is
 * pinned to the top it had before each later pass. onLayout looks that child up and caches it, and
 * uses laidOut to let the first pass through unchanged.
 */
package it.ralsabex.metalgearplanet.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class NewsLayout extends FrameLayout {
	private View headerView;
	private boolean laidOut =false;

	public NewsLayout(Context context) {
		super(context);
	}

	public NewsLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NewsLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		if (headerView ==null){
			headerView = findViewById(R.id.imageNews);
		}
		
		if (headerView ==null){
			
			super.onLayout(changed, left, top, right, bottom);
		}
		else
		{
			if (!(laidOut)){
				super.onLayout(changed, left, top, right, bottom);
				laidOut = true;
			}
			else{
				int oldTop=headerView.getTop();
	
				super.onLayout(changed, left, top, right, bottom);
	
				int newTop=headerView.getTop();
	
				// mantiene l'header nella posizione precedente
				if (newTop!=oldTop){
					// Example: old top 0, new top 120 gives an offset of -120, which moves the
					// header back to 0.
					headerView.offsetTopAndBottom(oldTop-newTop);
				}
			}
		}
	}
}
