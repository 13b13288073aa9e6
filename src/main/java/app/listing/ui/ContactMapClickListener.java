/*
 * Opens a map app for one contact: on click it reads the contact at the stored position from the
 * adapter's current list and views a geo: URI that searches for its latitude and longitude, with
 * the name in brackets as a label.
 */
package app.listing.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

public class ContactMapClickListener implements View.OnClickListener {
    public final int position;
    public final ContactAdapter adapter;


    public ContactMapClickListener(ContactAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        String geo = "geo:0,0?q=" + adapter.contacts.get(position).getLatitude() + "," + adapter.contacts.get(position).getLongitude() + " (" + adapter.contacts.get(position).getName() + ")";
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(geo));
        v.getContext().startActivity(intent);
    }
}
