/*
 * Sends a fixed plain-text recommendation message, ending in a store link, to whichever app the
 * user picks. Each click builds an ACTION_SEND intent and starts it from the clicked view's
 * context. The holder passed in is not kept, so every row shares the same message.
 */
package app.listing.ui;

import android.content.Intent;
import android.view.View;

import app.listing.ui.VideoAdapter.VideoViewHolder;

public class AppShareClickListener implements View.OnClickListener
{

    public AppShareClickListener(VideoViewHolder holder) { }

    @Override
    public void onClick(View v)
    {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, "Hi, have you heard about Nearby mobile app,\n" +
                "I wish you must download this app and tell your loved once the way I just told you.\n\n" +
                "This application helps us find the nearest blood donors and many other essential contacts" +
                " and postings of people  anywhere we stand.\n\n" +
                "I strongly recommend Nearby Application to your phone, I feel it is worth sharing this " +
                "application link.\n\nPlease Download and check\n" +
                "https://play.google.com/store/apps/details?id=com.example.nearby");
        // The plain-text MIME type is what lets apps that accept shared text match this intent.
        shareIntent.setType("text/plain");
        v.getContext().startActivity(shareIntent);
    }
}
