/*
 * Builds and manages a navigation drawer whose entries live in two static collections: an ordered
 * list of DrawerItem and a map from fragment class to its item, both rebuilt each time
 * onCreateView runs. The static lookups by position or fragment class read those collections, so
 * they reflect the most recently created view. Selection state is kept in currentPosition; it is
 * restored from the saved Bundle in onCreate and written back in onSaveInstanceState.
 * selectPosition checks the list row, closes the drawer and notifies the host activity. The host
 * must implement NavigationDrawerCallbacks, which onAttach checks, and must call setUp after the
 * view exists to connect a DrawerLayout.
 */
package it.ralsabex.metalgearplanet.app;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import unnamed.DrawerItemClickListener;
import unnamed.DrawerToggleClickListener;
import unnamed.DrawerStateListener;
import unnamed.DrawerAdapter;

public class NavigationDrawerFragment extends Fragment  {

    /**
     * Remember the position of the selected item.
     */
    private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";

    /**
     * The drawer is shown on launch until the user manually expands it.
     * This shared preference tracks this.
     */
    private static final String PREF_USER_LEARNED_DRAWER = "navigation_drawer_learned";

    /**
     * A pointer to the current callbacks instance (the Activity).
     */
    private NavigationDrawerCallbacks callbacks;

    /**
     * Stays null when setUp receives no DrawerLayout; isDrawerOpen and selectPosition test for
     * that.
     */
    private DrawerLayout drawerLayout;
    private ListView drawerListView;

    private DrawerAdapter adapter;

    /**
     * The view found by the id passed to setUp, used as the target of every open and close call.
     */
    private View drawerContainerView;

    /**
     * Index into drawerItems of the selected entry; starts at 0, which is the News item in the
     * list built by onCreateView.
     */
    private int currentPosition = 0;
    /**
     * True only when onCreate found a saved Bundle; it stops setUp from opening the drawer again
     * after recreation.
     */
    private boolean fromSavedState;
    private boolean userLearnedDrawer;

    /*
        LISTA DEGLI ELEMENTI DEL DRAWER (VOCI)
     */
    private static ArrayList<DrawerItem> drawerItems;
    /**
     * One entry per fragment class; registering the same class again replaces the earlier item.
     */
    private static HashMap<Class, DrawerItem> fragmentItems;

    private DrawerLayout.SimpleDrawerListener drawerListener;

    /**
     * These static accessors let code outside the class read or change private state of a given
     * instance.
     */
    public static ActionBar getActionBar(NavigationDrawerFragment fragment) {
        return fragment.getActivity().getActionBar();
    }

    public static void selectPosition(NavigationDrawerFragment fragment, int position) {
        fragment.selectPosition(position);
    }

    public static ListView getDrawerList(NavigationDrawerFragment fragment) {
        return fragment.drawerListView;
    }

    public static boolean isUserLearnedDrawer(NavigationDrawerFragment fragment) {
        return fragment.userLearnedDrawer;
    }

    /**
     * Only sets the in-memory flag and always returns true; nothing here writes it to preferences.
     */
    public static boolean setUserLearnedDrawer(NavigationDrawerFragment fragment) {
        fragment.userLearnedDrawer = true;
        return true;
    }

    public static NavigationDrawerCallbacks getCallbacks(NavigationDrawerFragment fragment) {
        return fragment.callbacks;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing preference reads as false, so on first launch setUp opens the drawer.
        userLearnedDrawer = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext())
                .getBoolean(PREF_USER_LEARNED_DRAWER, false); // Read in the flag indicating whether or not the user has demonstrated awareness of the drawer. See PREF_USER_LEARNED_DRAWER for details.
        if (savedInstanceState != null) {
            currentPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION);
            fromSavedState = true;
        }

        // Select either the default item (0) or the last selected item.
        selectPosition(currentPosition);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this call, the framework would not invoke onCreateOptionsMenu and
        // onOptionsItemSelected for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);

        drawerListView = (ListView) rootView.findViewById(R.id.listview_drawer);
        drawerListView.setOnItemClickListener(new DrawerItemClickListener(this));

        // Both static collections are replaced here, so items added earlier through addToList are
        // dropped. The capacity of 8 is only an initial size.
        fragmentItems = new HashMap<Class, DrawerItem>(8);
        drawerItems = new ArrayList<DrawerItem>();

        // Call order fixes the positions: News 0, Capitoli 1, Database 2, Forum 3, and so on to
        // Esci 9. Class-backed entries get FRAGMENT_TAG and a map entry. Tag-backed entries get
        // only their tag.
        addToListStatic(new DrawerItem("News", DrawerItem.DRAWER_ITEM_NORMAL, R.drawable.ic_action_paper), NewsListFragment.class);
        addToListStatic(new DrawerItem("Capitoli", DrawerItem.DRAWER_ITEM_NORMAL, R.drawable.ic_action_game), GameListFragment.class);
        addToListStatic(new DrawerItem("Database", DrawerItem.DRAWER_ITEM_NORMAL, R.drawable.ic_action_database), DatabaseFragment.class);
        addToListStatic(new DrawerItem("Forum", DrawerItem.DRAWER_ITEM_NORMAL, R.drawable.ic_action_forum, true), ItemTag.FORUM_TAG);
        addToListStatic(new DrawerItem("Facebook", DrawerItem.DRAWER_ITEM_SMALL, R.drawable.ic_facebook, true), ItemTag.FACEBOOK_TAG);
        addToListStatic(new DrawerItem("Twitter", DrawerItem.DRAWER_ITEM_SMALL, R.drawable.ic_twitter, true), ItemTag.TWITTER_TAG);
        addToListStatic(new DrawerItem("Impostazioni", DrawerItem.DRAWER_ITEM_SMALL, R.drawable.ic_action_settings), SettingsFragment.class);
        addToListStatic(new DrawerItem("Informazioni sull'app", DrawerItem.DRAWER_ITEM_SMALL, R.drawable.ic_action_info), AboutFragment.class);
        addToListStatic(new DrawerItem("Elimina la pubblicit\u00e0", DrawerItem.DRAWER_ITEM_SMALL, R.drawable.ic_action_promozioni), ItemTag.PREMIUM_TAG);
        addToListStatic(new DrawerItem("Esci", DrawerItem.DRAWER_ITEM_SMALL, R.drawable.ic_action_exit), ItemTag.ESCI_TAG);

        adapter = new DrawerAdapter(this, drawerItems);

        drawerListView.setAdapter(adapter);

        // Re-checks the restored position: when onCreate called selectPosition, the list view did
        // not exist yet.
        drawerListView.setItemChecked(currentPosition, true);
        return rootView;
    }

    /**
     * Appends; -1 tells the three-argument overload to use the end of the list.
     */
    public static void addToListStatic(DrawerItem item, ItemTag tag) {
        addToListStatic(item, tag, -1);
    }

    /**
     * A pos of -1 appends and stores the new last index. Any other pos inserts there and shifts
     * later items, whose stored positions follow. An index past the list size throws
     * IndexOutOfBoundsException.
     */
    public static void addToListStatic(DrawerItem item, ItemTag tag, int pos) {
        if (pos != -1) {
            drawerItems.add(pos, item);
            for (int i = pos + 1; i < drawerItems.size(); i++) {
                drawerItems.get(i).setPosizione(i);
            }
        } else {
            drawerItems.add(item);
            // Records the index the append produced, e.g. 3 for a list that held three items.
            pos = drawerItems.size() - 1;
        }
        item.setTag(tag);
        item.setPosizione(pos);
    }

    /**
     * Does nothing until onCreateView has created the adapter.
     */
    public void addToList(DrawerItem item, ItemTag tag, int pos) {
        if (adapter != null) {
            addToListStatic(item, tag, pos);
            adapter.notifyDataSetChanged();
        }
    }

    public void addToList(DrawerItem item, ItemTag tag) {
        if (adapter != null) {
            addToListStatic(item, tag, -1);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Entries tagged FRAGMENT_TAG cannot be removed this way. Every other entry whose tag matches
     * is removed, with a refresh after each removal. The entries that remain keep their stored
     * positions.
     */
    public void removeFromList(ItemTag tag) {

        if (tag != ItemTag.FRAGMENT_TAG) {
            Iterator<DrawerItem> iterator = drawerItems.iterator();
            while (iterator.hasNext()) {
                DrawerItem p = iterator.next();
                if (p.getTag() == tag) {
                    iterator.remove();
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Appends through the tag overload, then records the class on the item and in fragmentItems.
     */
    public static void addToListStatic(DrawerItem item, Class f) {
        addToListStatic(item, ItemTag.FRAGMENT_TAG);
        item.setFragmentClass(f);
        fragmentItems.put(f, item);
    }

    /**
     * Unlike selectPosition, this neither closes the drawer nor notifies the callbacks.
     */
    public void setSelection(int pos) {
        drawerListView.setItemChecked(pos, true);
        currentPosition = pos;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    /**
     * Returns false when setUp was given no DrawerLayout.
     */
    public boolean isDrawerOpen() {
        return drawerLayout != null && drawerLayout.isDrawerOpen(drawerContainerView);
    }

    public boolean doChangeTitle() {
        // True when the action bar's display options include the home-as-up bit.
        return (getActivity().getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0;
    }

    /**
     * Users of this fragment must call this method to set up the navigation drawer interactions.
     *
     * @param fragmentId   The android:id of this fragment in its activity's layout.
     * @param drawerLayout The DrawerLayout containing this fragment's UI.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        drawerContainerView = getActivity().findViewById(fragmentId);
        final Activity activity = getActivity();

        // The home button action is installed whether or not a DrawerLayout follows.
        if (getActivity() instanceof MyActivity) {
            ((MyActivity) activity).setHomeButtonAction(new DrawerToggleClickListener(this));
        }

        // With no layout, the home button is disabled and any earlier drawer and listener are
        // forgotten.
        if (drawerLayout == null) {
            getActivity().getActionBar().setHomeButtonEnabled(false);

            this.drawerLayout = null;
            drawerListener = null;
        } else {
            // If a DrawerLayout is already stored, only the home button is re-enabled and the
            // passed layout is not used.
            if (this.drawerLayout != null) {
                getActivity().getActionBar().setHomeButtonEnabled(true);

            } else {
                this.drawerLayout = drawerLayout;

                // set a custom shadow that overlays the main layout_content when the drawer opens
                this.drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
                getActivity().getActionBar().setHomeButtonEnabled(true);

                drawerListener = new DrawerStateListener(this, activity);

                // If the user hasn't 'learned' about the drawer, open it to introduce them to the drawer.
                if (!userLearnedDrawer && !fromSavedState) {
                    // Opens only on a fresh start when the user has never learned the drawer.
                    this.drawerLayout.openDrawer(drawerContainerView);
                }

                // Set the drawer state listener as the DrawerListener
                this.drawerLayout.setDrawerListener(drawerListener);
            }
        }

    }

    /**
     * Order matters: the position is stored before the callback, so the host can read
     * getCurrentPosition during onNavigationDrawerItemSelected.
     */
    private void selectPosition(int position) {
        currentPosition = position;
        if (drawerListView != null) {
            drawerListView.setItemChecked(position, true);
        }
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(drawerContainerView);
        }
        if (callbacks != null) {
            callbacks.onNavigationDrawerItemSelected(position);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host activity that does not implement the interface fails here with an explanatory
            // message.
            callbacks = (NavigationDrawerCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that a selection after detach does not call back into the old activity.
        callbacks = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_SELECTED_POSITION, currentPosition);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // If the drawer is open, show the global app actions in the action bar.
        if (drawerLayout != null && isDrawerOpen()) {
            // Drawer actions appear only while the drawer is open, and the action bar is switched
            // to standard navigation mode.
            inflater.inflate(R.menu.drawer, menu);
            getActivity().getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ris = true;
        // Returns true for the home item after toggling the drawer; all other items go to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            toggleDrawer();
        } else {
            ris = super.onOptionsItemSelected(item);
        }

        return ris;
    }

    /**
     * Requires setUp to have stored a DrawerLayout; opening uses drawerLayout without a null test.
     */
    public void toggleDrawer() {
        if (isDrawerOpen()) {
            drawerLayout.closeDrawer(drawerContainerView);
        } else {
            drawerLayout.openDrawer(drawerContainerView);
        }
    }

    /**
     * Returns the title of the navigation drawer item at the given position.
     */
    public static String getTitleFromPos(int pos){
        // Requires onCreateView to have built the list, and pos must be within its size.
        return drawerItems.get(pos).getTitolo();
    }

    public static String getTitleForFragment(Class f){
        // Yields "" both before the map exists and for a class that was never registered.
        String ris = "";
        if (NavigationDrawerFragment.fragmentItems == null) {
            ris = "";
        } else {
            DrawerItem temp = NavigationDrawerFragment.fragmentItems.get(f);
            if (temp != null) {
                ris = temp.getTitolo();
            }
        }

        return ris;
    }

    public static int getPosForFragment(Class f){
        // -1 when the class is unregistered; unlike getTitleForFragment, there is no null test on
        // the map.
        int ris = -1;
        DrawerItem temp = NavigationDrawerFragment.fragmentItems.get(f);
        if (temp != null) {
            ris = temp.getPosizione();
        }
        return ris;
    }

    public static Class getClassFromPos(int pos){
        // Falls back to NewsListFragment before any list exists. For tag-only entries, it returns
        // whatever class the item holds, since none is set here.
        return drawerItems == null ? NewsListFragment.class : drawerItems.get(pos).getFragmentClass();
    }

    public static ItemTag getTagFromPos(int pos) {
        // UNDEFINED_TAG when the list is missing or the slot holds null; an index outside the list
        // throws.
        return (drawerItems == null) ? ItemTag.UNDEFINED_TAG : drawerItems.get(pos) != null ? drawerItems.get(pos).getTag() : ItemTag.UNDEFINED_TAG;
    }

    public void refreshList() {
        // Requires the adapter from onCreateView.
        adapter.notifyDataSetChanged();
    }

    /**
     * Callbacks interface that all activities using this fragment must implement.
     */
    public static interface NavigationDrawerCallbacks {
        /**
         * Called when an item in the navigation drawer is selected.
         */
        void onNavigationDrawerItemSelected(int position);

        /**
         * Lets other code reach the drawer fragment through the host activity.
         */
        NavigationDrawerFragment getNavigationDrawerFragment();
    }
}
