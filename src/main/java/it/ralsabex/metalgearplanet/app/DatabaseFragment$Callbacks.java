package it.ralsabex.metalgearplanet.app;

import java.util.ArrayList;

/**
 * Implemented by the host activity; DatabaseFragment casts getActivity() to this type.
 */
public interface DatabaseFragment$Callbacks {
	public void onDatabaseItemSelected(NodeItem item);
	public void onDatabaseLoaded(ArrayList<DatabaseItem> items);
}
