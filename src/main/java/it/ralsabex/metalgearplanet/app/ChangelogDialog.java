/*
 * Shows the app changelog as an AlertDialog. Its body is an inflated ChangeLogListView, and its
 * positive button gets a dismiss listener bound to this fragment. The fragment is retained across
 * configuration changes, and onDestroyView clears the dismiss message so the retained dialog is
 * not lost when its old view is torn down.
 */
package it.ralsabex.metalgearplanet.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;

import it.gmariotti.changelibs.library.view.ChangeLogListView;

import unnamed.ChangelogDismissListener;

/**
 * Mostra il changelog dell'app in un dialog.
 */
public class ChangelogDialog extends DialogFragment
{
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // The layout's root must be a ChangeLogListView, or this cast fails.
        ChangeLogListView chgList = (ChangeLogListView) inflater.inflate(
                R.layout.dialog_changelog, null);

        // The themed context styles the dialog built here, and the same theme is also passed to
        // setStyle in onCreate.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                new ContextThemeWrapper(getActivity(), R.style.MyAlertDialogTheme))
                .setTitle(getActivity().getString(R.string.changelog))
                .setView(chgList)
                .setPositiveButton(getActivity().getString(R.string.ok),
                        new ChangelogDismissListener(this));
        return alertDialogBuilder.create();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        int style = DialogFragment.STYLE_NORMAL;
        int theme = R.style.MyAlertDialogTheme;
        // The style and the retain flag are set in onCreate, before onCreateDialog builds the
        // dialog.
        setStyle(style, theme);
        setRetainInstance(true); // per ripristinare la dialog
    }

    @Override
    public void onDestroyView()
    {
        // The old dialog's dismissal would otherwise remove the retained fragment after rotation.
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }
}
