/*
 * Opens the place detail bottom sheet for a tapped business row, passing the item's name, address,
 * phone, coordinates and tagline in a bundle.
 */
package app.listing.ui;

import android.os.Bundle;
import android.view.View;

import app.jobseekers.PlaceDetailsFragment;
import app.model.BusinessListing;

/**
 * This is the click listener on the item in the business list.
 * Will open the bottom sheet modal with all details of the item
 */
public class ShowDetailSheetListener implements View.OnClickListener {
    public final BusinessAdapter adapter;
    public final BusinessListing item;
    public final BusinessAdapter.BusinessViewHolder holder;

    // Constructor of ShowDetailSheetListener
    public ShowDetailSheetListener(BusinessAdapter adapter, BusinessListing item, BusinessAdapter.BusinessViewHolder holder) {
        this.adapter = adapter;
        this.item = item;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        Bundle bundle = new Bundle();
        bundle.putString("name", item.getName());
        // The category entry is the row's rendered distance line, so it carries distance, category
        // and any extra info as one string, such as 3.46 Km  •  category.
        bundle.putString("category", holder.distanceText.getText().toString());
        bundle.putString("address", item.getAddress());
        bundle.putString("phone", item.getPhone());
        bundle.putString("latitude", item.getLatitude());
        bundle.putString("longitude", item.getLongitude());
        bundle.putString("tag_line", item.getTagline());

        PlaceDetailsFragment bottomSheetDialogFragment = new PlaceDetailsFragment();
        bottomSheetDialogFragment.setArguments(bundle);
        // adapter.context must be an AppCompatActivity, or this cast throws.
        bottomSheetDialogFragment.show(((androidx.appcompat.app.AppCompatActivity) adapter.context).getSupportFragmentManager(), "Bottom Sheet Dialog Fragment");
    }
}
