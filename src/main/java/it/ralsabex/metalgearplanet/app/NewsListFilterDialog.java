/*
 * A dialog fragment that edits the news filter: current news or archive mode, the archive month
 * and year, and three content-type flags. newInstance packs the starting values into arguments and
 * records the caller as target fragment. onCreate copies them into fields, and onCreateView builds
 * the controls from those fields and gives this dialog to one listener per control. The static
 * get/set pairs expose the private fields to those listeners, and Callbacks is the interface that
 * NewsListFragment implements and passes itself as target.
 */
package it.ralsabex.metalgearplanet.app;

import android.app.DialogFragment;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;

import unnamed.FilterApplyListener;
import unnamed.FilterDisableClickListener;
import unnamed.FilterEditorialiFlagToggleListener;
import unnamed.FilterEnableClickListener;
import unnamed.FilterMonthSpinnerListener;
import unnamed.FilterNewsFlagToggleListener;
import unnamed.FilterSpecialiFlagToggleListener;
import unnamed.FilterYearSpinnerListener;

public class NewsListFilterDialog extends DialogFragment {

	/**
	 * Bundle keys shared by newInstance, which writes them, and onCreate, which reads them back.
	 */
	public static final String		ARCHIVIO_PARAM					= "archivioBool";
	public static final String		MESE_PARAM					= "meseNum";
	public static final String		ANNO_PARAM							= "anno";
	public static final String		NEWS_BOOL_PARAM					= "NEWSBOOL";
	public static final String		EDITORIALI_BOOL_PARAM				= "EDITORIALIBOOL";
	public static final String		SPECIALI_BOOL_PARAM				= "SPECIALIBOOl";
	public Spinner					yearSpinner;
	public Spinner					monthSpinner;
	private boolean					archivio				= false;
	private int mese;
	private int anno;
	private boolean newsBool;
	private boolean editorialiBool;
	private boolean specialiBool;

	/**
	 * Fragments need a public no-argument constructor so the framework can re-create them, which
	 * is why values travel through arguments and not through a constructor.
	 */
	public NewsListFilterDialog() {
	}

	// Accesso ai campi per i listener del dialog

	public static int setMese(NewsListFilterDialog dialog, int mese) {
		// Each setter returns the value it stored, and each getter reads the field of the given
		// dialog rather than of this instance.
		dialog.mese = mese;
		return mese;
	}

	public static boolean isNewsBool(NewsListFilterDialog dialog) {
		return dialog.newsBool;
	}

	public static boolean setArchivio(NewsListFilterDialog dialog, boolean archivio) {
		dialog.archivio = archivio;
		return archivio;
	}

	public static int setAnno(NewsListFilterDialog dialog, int anno) {
		dialog.anno = anno;
		return anno;
	}

	public static boolean isEditorialiBool(NewsListFilterDialog dialog) {
		return dialog.editorialiBool;
	}

	public static boolean setNewsBool(NewsListFilterDialog dialog, boolean newsBool) {
		dialog.newsBool = newsBool;
		return newsBool;
	}

	public static boolean isSpecialiBool(NewsListFilterDialog dialog) {
		return dialog.specialiBool;
	}

	public static boolean setEditorialiBool(NewsListFilterDialog dialog, boolean editorialiBool) {
		dialog.editorialiBool = editorialiBool;
		return editorialiBool;
	}

	public static boolean isArchivio(NewsListFilterDialog dialog) {
		return dialog.archivio;
	}

	public static boolean setSpecialiBool(NewsListFilterDialog dialog, boolean specialiBool) {
		dialog.specialiBool = specialiBool;
		return specialiBool;
	}

	public static int getMese(NewsListFilterDialog dialog) {
		return dialog.mese;
	}

	public static int getAnno(NewsListFilterDialog dialog) {
		return dialog.anno;
	}

	public static NewsListFilterDialog newInstance(Fragment targetFragment,
			boolean archivio, int mese, int anno, boolean newsBool,
			boolean editorialiBool, boolean specialiBool) {
		NewsListFilterDialog fragment = new NewsListFilterDialog();
		Bundle args = new Bundle();
		args.putBoolean(ARCHIVIO_PARAM, archivio);
		args.putInt(MESE_PARAM, mese);
		args.putInt(ANNO_PARAM, anno);
		args.putBoolean(NEWS_BOOL_PARAM, newsBool);
		args.putBoolean(EDITORIALI_BOOL_PARAM, editorialiBool);
		args.putBoolean(SPECIALI_BOOL_PARAM, specialiBool);
		fragment.setArguments(args);
		// Request code 0; the caller becomes the target fragment for this dialog.
		fragment.setTargetFragment(targetFragment, 0);
		
		return fragment;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View root = inflater.inflate(
				R.layout.filtro_news_dialog, null);

		RadioButton attuale = (RadioButton) root.findViewById(R.id.LastNewsBox);
		RadioButton archivio = (RadioButton) root
				.findViewById(R.id.ArchivioNewsBox);

		yearSpinner = (Spinner) root
				.findViewById(R.id.filtra_news_ano_spinner);

		monthSpinner = (Spinner) root
				.findViewById(R.id.filtra_news_mese_spinner);

		// Year labels run from the current year down to 2012, so index 0 is always the current
		// year.
		ArrayList<String> spinnerArray = new ArrayList<String>();

		Calendar cal = Calendar.getInstance();

		int mAnnoCorrente = cal.get(Calendar.YEAR);
		int positionDefault = 0;
		// anni in ordine decrescente fino al 2012
		for (int x = mAnnoCorrente; x >= 2012; x--) {
			spinnerArray.add(String.valueOf(x));
			// Index equals the distance from the current year; a year three below it lands at
			// index 3. If anno is not in the range, for example 0, positionDefault stays 0 and the
			// current year is selected.
			if (x == anno)
				positionDefault = mAnnoCorrente - x;
		}

		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
				this.getActivity(), android.R.layout.simple_spinner_item,
				spinnerArray);
		spinnerArrayAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		yearSpinner.setAdapter(spinnerArrayAdapter);

		// In archive mode the saved year and month are preselected; the month spinner is
		// zero-based, so month 1 maps to index 0. Otherwise both spinners are disabled and the
		// current news button is checked.
		if (this.archivio) {
			yearSpinner.setSelection(positionDefault);
			monthSpinner.setSelection(mese - 1);
			archivio.toggle();
		} else {
			yearSpinner.setEnabled(false);
			monthSpinner.setEnabled(false);
			attuale.toggle();

		}

		monthSpinner
				.setOnItemSelectedListener(new FilterMonthSpinnerListener(this));
		 

		yearSpinner
				.setOnItemSelectedListener(new FilterYearSpinnerListener(this));

		attuale.setOnClickListener(new FilterDisableClickListener(this));
		 

		archivio.setOnClickListener(new FilterEnableClickListener(this));
		 
		
		CheckBox newsCheck = (CheckBox) root
				.findViewById(R.id.filtra_news_checkbox1);

		CheckBox editorialiCheck = (CheckBox) root
				.findViewById(R.id.filtra_news_checkbox2);

		CheckBox specialiCheck = (CheckBox) root
				.findViewById(R.id.filtra_news_checkbox3);

		// Check boxes start from the flags copied out of the arguments in onCreate.
		newsCheck.setChecked(newsBool);
		editorialiCheck.setChecked(editorialiBool);
		specialiCheck.setChecked(specialiBool);
		
		newsCheck.setOnClickListener(new FilterNewsFlagToggleListener(this));
		
		 

		editorialiCheck
				.setOnClickListener(new FilterEditorialiFlagToggleListener(this));
		
		 

		specialiCheck.setOnClickListener(new FilterSpecialiFlagToggleListener(
				this));
		TextView salva = (TextView) root.findViewById(R.id.filter_dialog_salva);
		salva.setOnClickListener(new FilterApplyListener(this));

		Util.createRipple(salva);

		// getDialog() is only non-null while the fragment is shown as a dialog.
		getDialog().setTitle("Filtra news");

		return root;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onCreate runs before onCreateView, so the fields are filled before the controls read
		// them; setRetainInstance keeps this instance, and so the edited fields, across a
		// configuration change.
		setStyle(DialogFragment.STYLE_NORMAL,
				R.style.FilterDialogTheme);
		setRetainInstance(true);
		if (getArguments() != null) {
			archivio = getArguments().getBoolean(ARCHIVIO_PARAM);
			mese = getArguments().getInt(MESE_PARAM);
			anno = getArguments().getInt(ANNO_PARAM);
			newsBool = getArguments().getBoolean(NEWS_BOOL_PARAM);
			editorialiBool = getArguments().getBoolean(EDITORIALI_BOOL_PARAM);
			specialiBool = getArguments().getBoolean(SPECIALI_BOOL_PARAM);

		}
	}

	/**
	 * Carries the full filter in one call: mode, month, year and the three type flags.
	 */
	public interface Callbacks {
		public void onUpdatedFilter(boolean archivio, int mese, int anno,
				boolean addNews, boolean addEditoriali, boolean addSpeciali);
	}
}
