/*
 * Builds the navigation drawer rows from DrawerItem objects, choosing a category or normal row
 * layout by item type. It hides the exit row when a preference is off and the premium row when
 * premium is owned. getView and getCount read the same preference key and premium status, so the
 * hiding rules and the count adjustment must change together.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import it.ralsabex.metalgearplanet.app.DrawerItem;
import it.ralsabex.metalgearplanet.app.ItemTag;
import it.ralsabex.metalgearplanet.app.NavigationDrawerFragment;
import it.ralsabex.metalgearplanet.app.R;
import it.ralsabex.metalgearplanet.app.Util;

import java.util.ArrayList;

/**
 * Adapter per gli elementi del drawer di navigazione.
 */
public final class DrawerAdapter extends ArrayAdapter<DrawerItem> {

    /**
     * Supplies the hosting activity used to inflate rows and to read preferences and premium
     * status.
     */
    final NavigationDrawerFragment fragment;

    public DrawerAdapter(NavigationDrawerFragment fragment, ArrayList items) {
        super(fragment.getActivity(), 0, items);
        this.fragment = fragment;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup vg) {
        // A recycled convertView is reused as is, because the framework passes only a view of the
        // same type from getItemViewType, so its layout already matches the item.
        if (convertView == null) { //quando crea la view la personalizza
            if (getItem(position).getTipo() == DrawerItem.DRAWER_ITEM_SMALL) { //è una categoria
                convertView = fragment.getActivity().getLayoutInflater().inflate(R.layout.drawer_categoria_row, null);
            }
            else { //è una riga normale
                convertView = fragment.getActivity().getLayoutInflater().inflate(R.layout.drawer_list_row, null);
            }
        }

        // imposta il titolo
        CheckedTextView title = ((CheckedTextView) convertView.findViewById(R.id.drawer_item_title));
        title.setText(getItem(position).getTitolo());

        // se l'elemento è esterno, mostra l'icona come elemento esterno
        int extIconResId = 0;
        if (getItem(position).isExternal()) {
            extIconResId = R.drawable.ic_action_web_site;
        }

        // setta l'icona per l'elemento corrente della lista
        title.setCompoundDrawablesWithIntrinsicBounds(getItem(position).getIconResource(), 0, extIconResId, 0);
        // Visibility is reset because a recycled row may have been set to GONE for an earlier
        // item.
        title.setVisibility(View.VISIBLE);

        // se è la voce per uscire e nelle opzioni il pulsante di uscita non è abilitato,
        // oppure se è la voce per acquistare il premium e l'utente ha già acquistato premium,
        // allora rendi la voce invisibile.
        if (getItem(position).getTag() == ItemTag.ESCI_TAG && !Util.getBooleanPref(fragment.getActivity(), "pref_key_show_exit_button", false)) {
            title.setVisibility(View.GONE);
        }
        else if (getItem(position).getTag() == ItemTag.PREMIUM_TAG) {
            if (Util.hasPremium(fragment.getActivity())) {
                title.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    @Override
    public final int getItemViewType(int pos) {
        return getItem(pos).getTipo();
    }

    @Override
    public final int getViewTypeCount() {
        // Must exceed every value getTipo returns, because getItemViewType hands that value
        // straight to the framework, which expects types from 0 to count minus 1.
        return 3; // Count of different layouts
    }

    @Override
    public final int getCount() {
        // Example: 10 items, exit preference off and no premium gives 10 - 1 = 9; with premium as
        // well it gives 8. Shortening the count drops the last positions, so this works only while
        // the exit and premium entries sit at the end of the list.
        int count = super.getCount();

        // se la voce per uscire è nascosta, toglila dal conteggio.
        count += (Util.getBooleanPref(fragment.getActivity(), "pref_key_show_exit_button", false) ? 0 : -1);

        // se l'utente ha acquistato il premium e la voce per uscire è nascosta, togli anche la voce del prodotto
        // (con la voce per uscire visibile, la voce del prodotto resta nella lista ma getView la nasconde).
        count += (!Util.hasPremium(fragment.getActivity()) || Util.getBooleanPref(fragment.getActivity(), "pref_key_show_exit_button", false) ? 0 : -1);

        return count;
    }
}
