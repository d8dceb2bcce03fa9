/*
 * Shows the detail of a NodeItem received as a serializable intent extra, by placing a
 * DatabaseDetailFragment in a FrameLayout created in code. The Up button finishes the activity, or
 * opens MainActivity instead when the activity was started from a notification.
 */
package it.ralsabex.metalgearplanet.app;

import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.FrameLayout;

/**
 * Attività che mostra il dettaglio del DatabaseItem. Dati da mostrare:<br>
 * - il NodeItem tappato vine inviato al fragment.<br>
 *
 */
public class DatabaseDetailActivity extends MyActivity
{
	/**
	 * Extra key under which senders must put the item for it to be found.
	 */
	public static final String DATABASE_ITEM_PARAM = "NRWOUIUBHOWEvdfghdfhdfghd";

	private boolean fromNotification;
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean handled;
		switch (item.getItemId())
		{
			case android.R.id.home:
				if (fromNotification)
				{
					// MainActivity is started with FROMOTHERACTIVITYPARAM set to true, and this
					// activity is left running.
					Intent detailIntent = new Intent(this, MainActivity.class);
					detailIntent.putExtra("FROMOTHERACTIVITYPARAM", true);
					startActivity(detailIntent);
				}
				else finish();
				handled = true;
			break;

			default:
				handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
		setRequestedOrientation(Util.getOrientamento(this));
		setTitle("");

		showBackButton();
		
        // get the Intent
		Intent i = getIntent();
		// getSerializableExtra returns null when the extra is missing.
		NodeItem databaseItem = (NodeItem) i.getSerializableExtra(DATABASE_ITEM_PARAM);
		fromNotification = i.getBooleanExtra("FROM_NOTIFICATION_PARAM", false);

        FrameLayout frame = new FrameLayout(this);
        // The id must be set before the transaction, because the transaction targets this
        // container.
        frame.setId(R.id.frame_layout_1);
        setContentView(frame);

		android.app.FragmentManager fm = getFragmentManager();
		DatabaseDetailFragment fragment = DatabaseDetailFragment.newInstance(databaseItem);
		android.app.FragmentTransaction ft = fm.beginTransaction();
		// Runs on every onCreate, including recreation, so a fresh fragment replaces any restored
		// one.
		ft.replace(R.id.frame_layout_1, fragment);
		ft.commit();

    }
}
