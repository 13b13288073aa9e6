package app.jobseekers;

import app.contacts.main.widgets.target.TargetView;

import com.evmetix.contacts.fragments.MarketFragment;

/**
 * Closes the tap target together with its dialog.
 */
public class FilterDismissListener extends TargetView.Listener {

    public final h.b.c.d dialog;

    /**
     * The first argument is not stored.
     */
    public FilterDismissListener(MarketFragment.TapClickListener c, h.b.c.d dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onSelect(TargetView filter) {
        filter.dismiss(true);
        dialog.dismiss();
    }
}
