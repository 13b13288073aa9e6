/*
 * Handles a click by opening the URL given at construction through an ACTION_VIEW intent, started
 * from the clicked view's own context.
 */
package app.listing.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

public class LinkClickListener implements View.OnClickListener {

    public final BusinessAdapter adapter;
    public final String url;

    public LinkClickListener(BusinessAdapter adapter, String url) {
        this.adapter = adapter;
        this.url = url;
    }

    @Override
    public void onClick(View v) {
        v.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
