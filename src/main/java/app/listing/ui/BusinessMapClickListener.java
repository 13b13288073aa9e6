/*
 * Opens a map app on a business's coordinates, labelled with its name, through a geo URI built
 * when the distance line is tapped.
 */
package app.listing.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Click listener for the Map
 */
public class BusinessMapClickListener implements View.OnClickListener {

    public final BusinessAdapter adapter;
    public final int position;

    // Constructor of BusinessMapClickListener
    public BusinessMapClickListener(BusinessAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // Latitude 12.9, longitude 77.6 and name Cafe give geo:0,0?q=12.9,77.6 (Cafe).
        Uri gmmIntentUri = Uri.parse("geo:0,0?q=" + adapter.items.get(position).getLatitude() + "," +
                adapter.items.get(position).getLongitude() + " (" + adapter.items.get(position).getName() + ")");
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        view.getContext().startActivity(mapIntent);
    }
}
