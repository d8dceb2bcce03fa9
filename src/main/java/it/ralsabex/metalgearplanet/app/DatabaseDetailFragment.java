/*
 * Shows one database entry's title and body inside the scrolling text screen of
 * FancyScrollViewTextFragment. newInstance puts the NodeItem in the arguments, onCreate reads it
 * back, and onCreateView, which the platform calls after onCreate, uses it to set the title and to
 * load the body by node id.
 */
package it.ralsabex.metalgearplanet.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Mostra una voce del database: titolo e testo dal sito. Va creato con newInstance.
 */
public class DatabaseDetailFragment extends FancyScrollViewTextFragment {

	private NodeItem item;

	public static DatabaseDetailFragment newInstance (NodeItem item) {
		DatabaseDetailFragment f = new DatabaseDetailFragment ();
		Bundle args = new Bundle ();

		args.putSerializable ("DATABASEITEMPARAM", item);
		f.setArguments (args);

		return f;
	}

	// Database entries have no cover, so the action bar stays opaque.
	@Override
	protected boolean showCopertina () {
		return false;
	}

	@Override
	public void onCreate (Bundle savedInstanceState) {
		super.onCreate (savedInstanceState);
		// Same key as newInstance; a fragment built any other way has no arguments, so
		// getArguments() is null and this line throws.
		item = (NodeItem) getArguments ().getSerializable ("DATABASEITEMPARAM");
	}

	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView (inflater, container, savedInstanceState);

		super.setTitolo (item.getTitolo ());
		super.loadTesto ("http://fansite.example/api/node/get_body/" + item.getNid () + "/notitle");

		return v;
	}
}
