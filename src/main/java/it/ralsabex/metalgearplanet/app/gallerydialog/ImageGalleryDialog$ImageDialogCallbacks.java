package it.ralsabex.metalgearplanet.app.gallerydialog;

/**
 * Callbacks of the image gallery. The hosting activity may implement them; otherwise the dialog
 * uses its own default.
 */
public interface ImageGalleryDialog$ImageDialogCallbacks {
	/**
	 * Invocato quando la galleria viene chiusa
	 */
	public void onDismissed();

	/**
	 * Invocato al tap su un'immagine
	 */
	public void onTap();

	/**
	 * Invocato quando il dito si muove su un'immagine
	 */
	public void onMove();
}
