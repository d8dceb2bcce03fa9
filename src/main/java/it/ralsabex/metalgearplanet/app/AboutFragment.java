/*
 * Builds the About screen. It inflates the layout, lets three credit texts open their links, and
 * shows a version label made from a base string, the installed package's versionName and build
 * suffixes. The version label and the changelog image each get a changelog listener, and the
 * report text gets a problem-report listener; every listener holds this fragment.
 */
package it.ralsabex.metalgearplanet.app;

import android.app.Fragment;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import unnamed.ChangelogOpenListener;
import unnamed.ChangelogShowListener;
import unnamed.ReportProblemListener;

/**
 * About
 */
public class AboutFragment extends Fragment
{

    public AboutFragment()
    {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated with no parent, so the view is returned detached for the fragment host to
        // attach.
        View layout = inflater.inflate(R.layout.fragment_about, null);
        TextView credit = (TextView) layout.findViewById(R.id.credits);
        TextView credit2 = (TextView) layout.findViewById(R.id.credits2);
        TextView credit3 = (TextView) layout.findViewById(R.id.credits3);
        // Without a movement method, links in these texts would display but not respond to taps.
        credit.setMovementMethod(LinkMovementMethod.getInstance());
        credit2.setMovementMethod(LinkMovementMethod.getInstance());
        credit3.setMovementMethod(LinkMovementMethod.getInstance());

        TextView versionTv = (TextView) layout.findViewById(R.id.versionTV);
        String version = getString(R.string.versione);
        try
        {
            PackageInfo pinfo = getActivity()
                    .getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            version += (" " + pinfo.versionName);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        // The label is always built in this order: base, a space, versionName, then -AMZ, then
        // -PREMIUM.
        if (Util.isAmazonBuild()) version += "-AMZ";
        if (Util.hasPremium(getActivity())) version += "-PREMIUM";
        versionTv.setText(version);
        versionTv.setOnClickListener(new ChangelogOpenListener(this));

        ImageView changelog = (ImageView) layout.findViewById(R.id.changelogV);
        changelog.setOnClickListener(new ChangelogShowListener(this));

        TextView segnala = (TextView) layout.findViewById(R.id.segnala_problema);
        segnala.setOnClickListener(new ReportProblemListener(this));

        return layout;
    }

}
