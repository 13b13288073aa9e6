/*
 * Opens a maps app on the item at the stored position through a geo URI, e.g. latitude 12.5,
 * longitude 77.6 and name Clinic give geo:0,0?q=12.5,77.6 (Clinic); the item is read from the
 * adapter's list at click time.
 */
package app.listing.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

public class ProfessionalMapClickListener implements View.OnClickListener {

    public final ProfessionalAdapter adapter;
    public final int position;

    public ProfessionalMapClickListener(ProfessionalAdapter adapter, int position){
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {

        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + adapter.items.get(position).getLatitude() + "," + adapter.items.get(position).getLongitude() + " (" + adapter.items.get(position).getName() + ")"));
        view.getContext().startActivity(intent);
    }

}
