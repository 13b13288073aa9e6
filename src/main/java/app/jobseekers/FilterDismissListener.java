/*
 * When a showcase overlay reports a selection, dismisses that overlay and then the dialog given at
 * construction, so a single tap closes both.
 */
package app.jobseekers;

import app.onboarding.showcase.ShowcaseView;

import com.evmetix.contacts.fragments.TapClickListener;

public class FilterDismissListener extends ShowcaseView.Listener {

    /**
     * The dialog closed after the showcase; it is final, so every selection dismisses the same
     * dialog.
     */
    public final androidx.appcompat.app.AlertDialog dialog;

    public FilterDismissListener(TapClickListener tapClickListener, androidx.appcompat.app.AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onSelect(ShowcaseView filter) {
        filter.dismiss(true);
        dialog.dismiss();
    }
}
