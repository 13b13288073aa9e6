/*
 * Handles a dialog button press by opening the Google Play details page for the running app,
 * addressed by its package name.
 */
package app.contacts.callbacks;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.evmetix.contacts.MainActivity;

public class MainUpdateClickListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public MainUpdateClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The package name is appended unescaped as the id query value, and ACTION_VIEW lets the
        // system pick whichever app handles the https link.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
    }
}
