/*
 * Base fragment for a titled text page, with an optional cover image above it, inside an
 * ObservableScrollView. When the cover is shown, the action bar starts fully transparent.
 * applyScroll fades the bar and its title in as the page scrolls and moves the cover at half the
 * scroll speed. onPause restores an opaque bar and undoes the cover shift, and onResume reapplies
 * the last alpha. Subclasses choose the layout, the cover and the bar color through the three
 * protected hooks. The callback classes used for the Ion loads reach the private state through the
 * static accessors.
 */
package it.ralsabex.metalgearplanet.app;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.koushikdutta.ion.Ion;

import it.ralsabex.metalgearplanet.app.utils.ObservableScrollView;

import java.util.ArrayList;

import unnamed.ActionBarDrawableCallback;
import unnamed.ActionBarIconCallback;
import unnamed.ImageSpanResizeTask;
import unnamed.ScrollCallback;
import unnamed.TextLoadCallback;

public abstract class FancyScrollViewTextFragment extends AdFragment{

	private ProgressBar progressBar;

	private FrameLayout coverContainer;
	private FrameLayout coverLayout;
	private TextView titleView;
	private TextView textView;
	private TextView actionBarTitleView;

	private ImageView coverImage;

	private SpannableStringBuilder text;
	/**
	 * Loaded once in onAttach and set as the action bar background, so changing its alpha changes
	 * the bar itself.
	 */
	protected Drawable mActionBarBackgroundDrawable;

	private int actionBarHeight;
	public final DisplayMetrics displayMetrics = new DisplayMetrics();
	private float scrollRatio;
	private int actionBarAlpha;
	private int lastScrollY;
	/**
	 * coverOffset is the cover shift for the current scroll, half of scrollY. totalOffset sums
	 * every shift applied, so onPause can move the cover back by exactly that much.
	 */
	private int coverOffset;
	private int totalOffset;

	private ImageSpanResizeTask textTask;

	/**
	 * Only its alpha changes; getColor then gives white with that alpha for the title text.
	 */
	ColorDrawable actionBarTitleColor = new ColorDrawable(Color.WHITE);

	private final ArrayList<String> headings = new ArrayList<String>();

	//Se è posto a false ferma il cambio del colore della action bar
	// En: If set to false stops the change of the action bar's color
	protected boolean doChangeActionBar = true;

	private Drawable.Callback drawableCallback = new ActionBarDrawableCallback(this);
	private TypedValue typedValue = new TypedValue();

	protected int getLayout() {
		return R.layout.fragment_article_notads;
	}

	protected boolean showCopertina(){
		return true;
	}
	protected int getActionBarColor() {
		return R.color.actionbar_background;
	}

	protected void loadIconImage(String url){
		Ion.with(getActivity())
				.load(url)
				.asBitmap()
				.setCallback(new ActionBarIconCallback(this));
	}

	/**
	 * Shows the progress bar before the request; nothing in this class hides it again.
	 */
	protected void loadTesto(String url){
		progressBar.setVisibility(View.VISIBLE);
		Ion.with(getActivity())
				.load(url)
				.asString()
				.setCallback(new TextLoadCallback(this));
	}

	public void loadCopertina(String url){
		Ion.with(coverImage)
				.load(url);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		getActivity().getWindowManager()
				.getDefaultDisplay()
				.getMetrics(displayMetrics);

		if (null == mActionBarBackgroundDrawable) {
			mActionBarBackgroundDrawable = activity.getResources().getDrawable(getActionBarColor());
		}

		getActivity().getActionBar().setBackgroundDrawable(mActionBarBackgroundDrawable);

		if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.JELLY_BEAN) {
			// Pre-Jelly Bean, we must invalidate the entire Activity to redraw the
			// ActionBar.
			mActionBarBackgroundDrawable.setCallback(drawableCallback);
		}
		//Serve per impostare completamente trasparente la accionbar di questo fragment
		//En: Makes the accionbar of this fragment completely transparent
		if(showCopertina())mActionBarBackgroundDrawable.setAlpha(0);
	}



	@Override
	public View onCreateView(LayoutInflater inflater,
									  final ViewGroup container,
									  final Bundle savedInstanceState) {

		View rootView = inflater.inflate(
				getLayout(),
				container,
				false);

		// adInit takes the root cast to RelativeLayout, so every layout from getLayout must have
		// one at its root and contain the ids looked up below.
		super.adInit((RelativeLayout) rootView);
		ObservableScrollView scrollView = (ObservableScrollView) rootView.findViewById(R.id.scroll_view_articolo_notads);
		scrollView.setOnScrollChangedCallback(new ScrollCallback(this));
		// Looks up the platform's own action bar title view by name. If no such id exists, the
		// view is null and setActionBarTitleAlpha does nothing.
		int titleId = getResources().getIdentifier("action_bar_title", "id", "android");

		actionBarTitleView = (TextView) getActivity().findViewById(titleId);

		progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar_notads);

		coverLayout = (FrameLayout) rootView.findViewById(R.id.cover_layout);
		if(!showCopertina())coverLayout.setVisibility(View.GONE);
		coverContainer = (FrameLayout) rootView.findViewById(R.id.cover_container);
		titleView = (TextView) rootView.findViewById(R.id.article_title);
		textView = (TextView) rootView.findViewById(R.id.article_text);
		textView.setMovementMethod(LinkMovementMethod.getInstance());

		coverImage = (ImageView) rootView.findViewById(R.id.cover_image);
		return rootView;
	}



	@Override
	public void onStop(){
		super.onStop();
		if (textTask != null) {
			textTask.cancel(true);
		}
	}

	public int getActionBarHeight() {

		// 0 means not yet computed, so a resolved size of 0 would be resolved again on every call.
		if (actionBarHeight != 0) {
			return actionBarHeight;
		}

		getActivity().getTheme()
				.resolveAttribute(android.R.attr.actionBarSize, typedValue, true);

		actionBarHeight = TypedValue
				.complexToDimensionPixelSize(typedValue.data,
						getResources().getDisplayMetrics());

		return actionBarHeight;
	}

	public void setActionBarTitleAlpha(int alpha) {
		if (actionBarTitleView != null) {
			actionBarTitleColor.setAlpha(alpha);
			actionBarTitleView.setTextColor(actionBarTitleColor.getColor());
		}
	}

	@Override
	public void onResume(){
		super.onResume();
		// Reapplies the alpha stored by applyScroll, since onPause forced the bar opaque. The
		// cover shift was reset there and comes back only on the next scroll.
		if(showCopertina()){
			if(doChangeActionBar){
				setActionBarTitleAlpha(actionBarAlpha);
				mActionBarBackgroundDrawable.setAlpha(actionBarAlpha);
			}
		}
	}



	@Override
	public void onPause(){
		super.onPause();
		//reimposta la action bar opaca e la copertina nella posizione iniziale
		// En: Resets the action bar to opaque and the cover to its initial position
		setActionBarTitleAlpha(255);
		mActionBarBackgroundDrawable.setAlpha(255);
		coverOffset = 0;
		coverContainer.offsetTopAndBottom(-totalOffset);
		totalOffset = 0;
	}

	public void setTitolo(String value){
		title = Util.htmlDecode(value);
		titleView.setText(title);
		// With a cover, the title starts invisible and appears only as applyScroll raises its
		// alpha.
		if(showCopertina() && doChangeActionBar)setActionBarTitleAlpha(0);
		getActivity().setTitle(title);
	}

	private String title;

	/**
	 * headerHeight is the cover height minus the action bar height, and scrollY clamped to
	 * 0..headerHeight gives the alpha ratio. Example: a 600 px cover and a 168 px bar give
	 * headerHeight 432; scrollY 216 gives ratio 0.5 and alpha 127, and any scrollY of 432 or more
	 * gives 255. Going from scrollY 0 to 100, newOffset is 50 and dyOffset is -50, so the cover
	 * moves down 50 px while the content moves up 100. The cover moves even when doChangeActionBar
	 * is false.
	 */
	public static void applyScroll(FancyScrollViewTextFragment fragment, final int scrollY) {
		//controlla se si sta utilizando un tipo di contenuto con coperta di copertina o meno ed in caso cambia dinamicamente l'alpha di trasparenza
		// En: Checks what content is shown and in case of cover image it dynamically changes the alpha of transparency
		if(fragment.getActivity().getActionBar() != null){
			if(fragment.showCopertina()){
				final int headerHeight = fragment.coverLayout.getHeight() - fragment.getActionBarHeight();

				if(fragment.doChangeActionBar){
					final float ratio = (float) Math.min(Math.max(scrollY, 0), headerHeight) / headerHeight;
					final int newAlpha = (int) (ratio * 255);
					fragment.mActionBarBackgroundDrawable.setAlpha(newAlpha);
					fragment.setActionBarTitleAlpha(newAlpha);

					fragment.actionBarAlpha = newAlpha;
					fragment.scrollRatio = ratio;
				}

				final int newOffset = (int) (scrollY * 0.5f);
				final int dyOffset = fragment.coverOffset - newOffset;

				fragment.coverContainer.offsetTopAndBottom(-dyOffset);
				fragment.totalOffset += -dyOffset;
				fragment.lastScrollY = scrollY;
				fragment.coverOffset = newOffset;
			}
		}
	}

	/**
	 * Returns the index of the first equal heading, or 0 when none matches, which is the same
	 * result as a match on the first heading.
	 */
	public static int indexOfHeading(FancyScrollViewTextFragment fragment, final String anchor){
		for(int i = 0; i < fragment.headings.size(); i++) if(fragment.headings.get(i).equals(anchor))return i;
		return 0;
	}

	public static SpannableStringBuilder getText(FancyScrollViewTextFragment fragment) {
		return fragment.text;
	}

	/**
	 * The setters return the value they store, so callers can assign and use it in one expression.
	 */
	public static SpannableStringBuilder setText(FancyScrollViewTextFragment fragment, final SpannableStringBuilder value) {
		fragment.text = value;
		return value;
	}

	public static ProgressBar getProgressBar(FancyScrollViewTextFragment fragment) {
		return fragment.progressBar;
	}

	public static TextView getTextView(FancyScrollViewTextFragment fragment) {
		return fragment.textView;
	}

	public static ImageSpanResizeTask setTextTask(FancyScrollViewTextFragment fragment, final ImageSpanResizeTask value) {
		fragment.textTask = value;
		return value;
	}

	public static ImageSpanResizeTask getTextTask(FancyScrollViewTextFragment fragment) {
		return fragment.textTask;
	}

	public static ArrayList<String> getHeadings(FancyScrollViewTextFragment fragment) {
		return fragment.headings;
	}


}
