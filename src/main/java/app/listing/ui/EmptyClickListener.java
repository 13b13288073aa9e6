/*
 * Click listener whose handler does nothing; its adapter argument is ignored.
 */
package app.listing.ui;

import android.view.View;

public class EmptyClickListener implements View.OnClickListener {

    public EmptyClickListener(TvListAdapter adapter){

    }

    @Override
    public void onClick(View view) {

    }
}
