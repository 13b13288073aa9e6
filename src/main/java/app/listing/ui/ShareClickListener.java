/*
 * Shares a listing's title, with an invitation to install the app from the Play Store, as plain
 * text sent straight to WhatsApp.
 */
package app.listing.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import app.model.Listing;

/**
 * Click listener for Market Share
 */
public class ShareClickListener implements View.OnClickListener {
    public final Listing item;
    public final MarketAdapter.MarketViewHolder holder;

    // Constructor of ShareClickListener
    public ShareClickListener(MarketAdapter host, Listing item, MarketAdapter.MarketViewHolder marketViewHolder) {
        this.item = item;
        this.holder = marketViewHolder;
    }

    @Override
    public void onClick(View view) {
        Intent packageIntent = new Intent(Intent.ACTION_SEND);
        packageIntent.setType("text/plain");
        // Fixing the package skips the chooser; if WhatsApp is not installed, no activity matches,
        // startActivity throws ActivityNotFoundException and a toast is shown instead.
        packageIntent.setPackage("com.whatsapp");
        packageIntent.putExtra(Intent.EXTRA_TEXT,
                "Hey, check " + item.getTitle() + " in Town app.\n\nDownload Town app from Playstore https://play.google.com/store/apps/details?id=" + "com.evmetix.contacts");

        try {
            holder.shareButton.getContext().startActivity(packageIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(view.getContext(), "Whatsapp app not installed in your phone", Toast.LENGTH_SHORT).show();
        }
    }
}
