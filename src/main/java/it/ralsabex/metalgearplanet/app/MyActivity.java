/*
 * Base for every screen: manages the action bar's home indicator, the title view and a tint strip
 * over the status bar. The indicator is always a DrawerArrowDrawable. showBackButton fixes it at
 * the arrow end and makes a tap go back; setHomeButtonAction keeps the drawable so onDrawerSlide
 * can animate it, and routes taps to the given action. onOptionsItemSelected runs whichever action
 * is current for the home item.
 */
package it.ralsabex.metalgearplanet.app;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import drawerarrowdrawable.DrawerArrowDrawable;

import unnamed.BackClickListener;

/**
 * Base di tutte le schermate: gestisce il pulsante home della action bar (freccia del drawer o
 * freccia indietro), il titolo e la tinta della status bar.
 */
public class MyActivity extends Activity
{
    /**
     * Action run on a home tap; each setHomeButtonAction or showBackButton call replaces it.
     */
    private View.OnClickListener homeAction;
    /**
     * Set only by setHomeButtonAction; the arrow built by showBackButton is not kept here, so
     * onDrawerSlide never moves it.
     */
    private DrawerArrowDrawable drawerArrow;
    /**
     * Created by the first setTintManagerAlpha call and reused afterwards.
     */
    private View tintView;

    /**
     * Every screen starts with the back arrow; MainActivity's drawer replaces it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        showBackButton();
    }

    /**
     * The home control shows the drawer arrow and runs the given action on tap.
     */
    public void setHomeButtonAction(View.OnClickListener action)
    {
        homeAction = action;
        drawerArrow = new DrawerArrowDrawable(getResources());
        drawerArrow.setStrokeColor(0xffffffff);
        showHomeIndicator(drawerArrow);
    }

    /**
     * The home control shows a back arrow; its tap goes back through BackClickListener.
     */
    public void showBackButton()
    {
        homeAction = new BackClickListener(this);
        DrawerArrowDrawable arrow = new DrawerArrowDrawable(getResources());
        arrow.setStrokeColor(0xffffffff);
        // Parameter 1 is the arrow end of the same 0-to-1 range that onDrawerSlide uses.
        arrow.setParameter(1);
        showHomeIndicator(arrow);
    }

    private void showHomeIndicator(DrawerArrowDrawable indicator)
    {
        ActionBar actionBar = getActionBar();
        // Screens without an action bar get no indicator, but homeAction is still set.
        if (actionBar != null)
        {
            actionBar.setHomeAsUpIndicator(indicator);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * The drawer arrow follows the drawer: 0 closed (three bars), 1 open (arrow).
     */
    public void onDrawerSlide(float slideOffset)
    {
        if (drawerArrow != null)
        {
            drawerArrow.setParameter(slideOffset);
        }
    }

    /**
     * Subclasses that handle android.R.id.home themselves keep their own Up behaviour.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home && homeAction != null)
        {
            // The listener receives a null view, so actions must not depend on it.
            homeAction.onClick(null);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The platform action bar title, looked up by name; null when the bar has none.
     */
    public TextView getTitleView()
    {
        // The id is looked up at run time by its platform name; getIdentifier returns 0 when no
        // such id exists.
        return (TextView) findViewById(getResources().getIdentifier("action_bar_title", "id", "android"));
    }

    public void setTitleAction(View.OnClickListener action)
    {
        TextView title = getTitleView();
        if (title != null)
        {
            title.setOnClickListener(action);
        }
    }

    /**
     * Alpha (0 to 1) of the status bar tint, a strip of the action bar colour over the status bar.
     */
    public void setTintManagerAlpha(float alpha)
    {
        if (tintView == null)
        {
            // Status bar height from the platform dimension; when that name is missing, the strip
            // gets height 0.
            int heightId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            tintView = new View(this);
            tintView.setBackgroundColor(getResources().getColor(R.color.actionbar_background));
            ((ViewGroup) getWindow().getDecorView()).addView(tintView, ViewGroup.LayoutParams.MATCH_PARENT,
                    heightId > 0 ? getResources().getDimensionPixelSize(heightId) : 0);
        }
        // Later calls change only the alpha; the colour and height fixed at creation stay.
        tintView.setAlpha(alpha);
    }
}
