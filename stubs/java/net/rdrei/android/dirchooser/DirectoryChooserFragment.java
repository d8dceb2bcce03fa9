// Stand-in for the directory-chooser library's DirectoryChooserFragment: a dialog, built in code,
// to browse folders, create one and hand the chosen path to the host activity, which implements
// OnFragmentInteractionListener.
package net.rdrei.android.dirchooser;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DirectoryChooserFragment extends DialogFragment {
    private static final String ARG_NEW_NAME = "NEW_DIRECTORY_NAME";
    private static final String ARG_INITIAL = "INITIAL_DIRECTORY";
    private static final String UP = "..";

    public interface OnFragmentInteractionListener {
        void onSelectDirectory(String path);

        void onCancelChooser();
    }

    private OnFragmentInteractionListener listener;
    private File current;
    private TextView pathView;
    private ArrayAdapter<String> adapter;

    public static DirectoryChooserFragment newInstance(String newDirectoryName, String initialDirectory) {
        DirectoryChooserFragment fragment = new DirectoryChooserFragment();
        Bundle args = new Bundle();
        args.putString(ARG_NEW_NAME, newDirectoryName);
        args.putString(ARG_INITIAL, initialDirectory);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (!(activity instanceof OnFragmentInteractionListener)) {
            throw new ClassCastException(activity + " must implement OnFragmentInteractionListener");
        }
        listener = (OnFragmentInteractionListener) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * In this stub the dialog's views are built in code, with fixed Italian labels and title. The
     * library's fragment instead takes its layout and text from its own resources.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null) getDialog().setTitle("Scegli una cartella");
        if (current == null) current = startFolder(getArguments().getString(ARG_INITIAL));

        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        pathView = new TextView(getActivity());
        root.addView(pathView);

        ListView folders = new ListView(getActivity());
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        folders.setAdapter(adapter);
        folders.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String name = adapter.getItem(position);
                File next = UP.equals(name) ? current.getParentFile() : new File(current, name);
                if (next != null && next.isDirectory()) {
                    current = next;
                    refresh();
                }
            }
        });
        root.addView(folders, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout createRow = new LinearLayout(getActivity());
        final EditText newName = new EditText(getActivity());
        newName.setSingleLine(true);
        newName.setText(getArguments().getString(ARG_NEW_NAME));
        createRow.addView(newName, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        createRow.addView(button("Crea", new View.OnClickListener() {
            public void onClick(View v) {
                String name = newName.getText().toString().trim();
                File dir = new File(current, name);
                if (name.length() > 0 && !name.contains(File.separator) && (dir.isDirectory() || dir.mkdir())) {
                    current = dir;
                    refresh();
                } else {
                    Toast.makeText(getActivity(), "Impossibile creare la cartella", Toast.LENGTH_SHORT).show();
                }
            }
        }));
        root.addView(createRow);

        LinearLayout buttons = new LinearLayout(getActivity());
        buttons.addView(button("Annulla", new View.OnClickListener() {
            public void onClick(View v) {
                if (listener != null) listener.onCancelChooser();
                dismiss();
            }
        }), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(button("Scegli", new View.OnClickListener() {
            public void onClick(View v) {
                if (listener != null) listener.onSelectDirectory(current.getAbsolutePath());
                dismiss();
            }
        }), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);

        refresh();
        return root;
    }

    private Button button(String text, View.OnClickListener click) {
        Button b = new Button(getActivity());
        b.setText(text);
        b.setOnClickListener(click);
        return b;
    }

    /** The initial folder, created when missing; if that fails, its nearest existing parent. */
    private static File startFolder(String path) {
        File dir = new File(path != null && path.length() > 0 ? path : "/").getAbsoluteFile();
        if (dir.isDirectory() || dir.mkdirs()) return dir;
        while (dir != null && !dir.isDirectory()) dir = dir.getParentFile();
        return dir != null ? dir : new File("/");
    }

    private void refresh() {
        pathView.setText(current.getAbsolutePath());
        List<String> names = new ArrayList<String>();
        File[] children = current.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) names.add(child.getName());
            }
        }
        Collections.sort(names, String.CASE_INSENSITIVE_ORDER);
        if (current.getParentFile() != null) names.add(0, UP);
        adapter.clear();
        adapter.addAll(names);
    }
}
