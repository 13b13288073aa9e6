/*
 * Opens a WhatsApp chat with a business's calling number on long press, after checking that
 * WhatsApp is installed.
 */
package app.listing.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import app.model.BusinessListing;

/**
 * On long click listener for Whatsapp
 */
public class WhatsappLongClickListener implements View.OnLongClickListener {

    public final BusinessAdapter adapter;
    public final BusinessListing item;

    // Constructor of WhatsappLongClickListener
    public WhatsappLongClickListener(BusinessAdapter adapter, BusinessListing item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public boolean onLongClick(View view) {

        String url;
        // Spaces are stripped first, so a number typed as five digits, a space and five more
        // counts as ten digits and gets +91 in front; any other length is sent unchanged.
        String businessPhone = item.getCallingNo().replace(" ", "");

        if (businessPhone.length() == 10) {
            businessPhone = "+91" + businessPhone;
            url = "https://api.whatsapp.com/send?phone=" + businessPhone;
        } else {
            url = "https://api.whatsapp.com/send?phone=" + businessPhone;
        }

        try {
            PackageManager pm = adapter.context.getPackageManager();
            // Only the lookup's exception matters: if the package is missing,
            // NameNotFoundException skips the intent and shows a toast.
            pm.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            view.getContext().startActivity(intent);
        } catch (PackageManager.NameNotFoundException e) {
            Toast.makeText(view.getContext(), "Whatsapp app not installed in your phone", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

        // Returning false leaves the long press unconsumed, so the row's click listener can still
        // run when the finger lifts.
        return false;
    }
}
