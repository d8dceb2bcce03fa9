/*
 * Click handler that opens an email composer filled in for a problem report. It takes the
 * recipient from a string resource and adds a fixed subject prefix. The body holds the device
 * model and Android version, followed by an empty description for the user to write.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import it.ralsabex.metalgearplanet.app.AboutFragment;
import it.ralsabex.metalgearplanet.app.R;
import it.ralsabex.metalgearplanet.app.Util;

public final class ReportProblemListener implements View.OnClickListener {
    final AboutFragment fragment;

    public ReportProblemListener(AboutFragment aboutFragment) {
        super();
        fragment = aboutFragment;
    }

    public final void onClick(View view) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type steers the chooser toward email apps.
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{fragment.getString(R.string.email_segnalazioni)});
        intent.putExtra(Intent.EXTRA_SUBJECT, "[Problema]: ");
        intent.putExtra(Intent.EXTRA_TEXT, "Modello telefono: "
                + Util.getDeviceName() + "\nVersione Android: " + Util.getAndroidVersion() + "\nDescrizione del problema: \n");
        // createChooser shows an app picker every time instead of using a remembered default app.
        fragment.startActivity(Intent.createChooser(intent, "Invia email:"));
    }
}
