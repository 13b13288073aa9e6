/*
 * Opens the phone dialer for one contact: on click it reads the contact at the stored position
 * from the adapter's current list and sends a dial intent with a tel: URI, which does not place
 * the call.
 */
package app.listing.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

public class CallClickListener implements View.OnClickListener {
    public final int position;
    public final ContactAdapter adapter;

    public CallClickListener(ContactAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        callIntent.setData(Uri.parse("tel:" + adapter.contacts.get(position).getPhone()));
        v.getContext().startActivity(callIntent);
    }
}
