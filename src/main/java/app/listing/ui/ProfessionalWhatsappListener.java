/*
 * On a long press, opens a WhatsApp chat link for the professional's calling number, but only if
 * the WhatsApp package is found; otherwise a toast says it is missing.
 */
package app.listing.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import app.model.Professional;

public class ProfessionalWhatsappListener implements View.OnLongClickListener {

    public final ProfessionalAdapter adapter;
    public final Professional listing;

    public ProfessionalWhatsappListener(ProfessionalAdapter adapter, Professional listing){
        this.adapter = adapter;
        this.listing = listing;
    }

    @Override
    public boolean onLongClick(View view) {

        String url;
        String number = listing.getCallingNo();
        // Removing spaces first lets a number typed as 12345 67890 count as ten digits and become
        // +911234567890.
        number = number.replace(" ", "");
        // Ten-digit numbers get the +91 country code prefix
        if(number.length() == 10) number = "+91" + number;
        url = "https://api.whatsapp.com/send?phone=" + number;

        try {
            PackageManager pm = adapter.context.getPackageManager();
            pm.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            view.getContext().startActivity(intent);

        } catch (PackageManager.NameNotFoundException e) {

            Toast.makeText(view.getContext(), "Whatsapp app not installed in your phone", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
        // Returning false leaves the long press unconsumed, so the view may still deliver a normal
        // click when the finger lifts.
        return false;
    }

}
