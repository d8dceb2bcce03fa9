/*
 * Shows a fixed list of fourteen games, each built with a name, a quote, a numeric id and a cover
 * drawable, through GameListAdapter in an AbsListView. Item clicks go to
 * GameListItemClickListener, which gets this fragment and can reach the host through getCallbacks.
 * The host activity must implement Callbacks: onAttach casts it and fails otherwise. onDetach
 * clears the reference, so getCallbacks returns null while the fragment is detached.
 */
package it.ralsabex.metalgearplanet.app;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import unnamed.GameListAdapter;
import unnamed.GameListEntry;
import unnamed.GameListItemClickListener;

public class GameListFragment extends Fragment {

    public interface Callbacks {
        void onGameSelected(int gameId);
    }

    public GameListFragment() {
    }
	
	/**
	 * The same fourteen ids in the same order as the entries built in onCreate, so position i here
	 * holds the id of entry i; adding a game means updating both.
	 */
	public int[] gameIds = new int[] {
		50, 51, 1, 2, 3, 4, 15, 582, 397, 14, 16, 54, 52, 53
	};
	
	ArrayAdapter<GameListEntry> adapter;
	AbsListView listView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		ArrayList<GameListEntry> list = new ArrayList<GameListEntry>();
		
		list.add(new GameListEntry(this, "Metal Gear", "Infiltrate the enemy's base Outer Heaven.", 50, R.drawable.game_metalgear));
		list.add(new GameListEntry(this, "Metal Gear 2: Solid Snake", "The nightmares? They never go away, Snake.", 51, R.drawable.game_metalgear2));
		list.add(new GameListEntry(this, "Metal Gear Solid", "You can't fight your genes. It's fate.", 1, R.drawable.game_mgs));
		list.add(new GameListEntry(this, "Metal Gear Solid 2: Sons of Liberty", "It's for you to decide. It's up to you.", 2, R.drawable.game_mgs2));
		list.add(new GameListEntry(this, "Metal Gear Solid 3: Snake Eater", "There's only room for one Boss and one Snake.", 3, R.drawable.game_mgs3));
		list.add(new GameListEntry(this, "Metal Gear Solid 4: Guns of the Patriots", "War has changed.", 4, R.drawable.game_mgs4));
		list.add(new GameListEntry(this, "Metal Gear Solid: Peace Walker", "Peace!", 15, R.drawable.game_mgs_peacewalker));
		list.add(new GameListEntry(this, "Metal Gear Solid V: Ground Zeroes", "Cipher sent us to hell, but we are going even deeper.", 582, R.drawable.game_mgs_ground_zeroes));
		list.add(new GameListEntry(this, "Metal Gear Solid V: The Phantom Pain", "Only for revenge.", 397, R.drawable.game_mgs_the_phantom_pain));
		list.add(new GameListEntry(this, "Metal Gear Rising: Revengeance", "I think it's time for Jack to let 'er rip!", 14, R.drawable.game_mgr));
		list.add(new GameListEntry(this, "Metal Gear Solid: Portable Ops", "Loyalty to your country, or loyalty to yourself?", 16, R.drawable.game_mgs_portable_ops));
		list.add(new GameListEntry(this, "Metal Gear: Ghost Babel", "Life is worth living, even if it hurts you.", 54, R.drawable.game_mg_ghost_babel));
		// The two Ac!d entries carry an empty quote.
		list.add(new GameListEntry(this, "Metal Gear Ac!d", "", 52, R.drawable.game_mga));
		list.add(new GameListEntry(this, "Metal Gear Ac!d²", "", 53, R.drawable.game_mga2));
		
		// Built in onCreate, which runs before onCreateView, so the adapter already exists when
		// the list view is given it.
		adapter = new GameListAdapter(this, list);
	}
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement Callbacks fails here at attach time with a
            // ClassCastException, rather than later on a click.
            callbacks = (Callbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to a detached activity; anything calling
        // getCallbacks must handle null.
        callbacks = null;
    }
    
    private Callbacks callbacks;

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_game_list, null);
		listView = (AbsListView) view.findViewById(android.R.id.list);
		listView.setAdapter(adapter);

		// The listener receives this fragment, so it reads the host through getCallbacks rather
		// than holding the activity itself.
		listView.setOnItemClickListener(new GameListItemClickListener(this));
		
		return view;
	}
	
	public static Callbacks getCallbacks(GameListFragment fragment) {
		return fragment.callbacks;
	}
}
