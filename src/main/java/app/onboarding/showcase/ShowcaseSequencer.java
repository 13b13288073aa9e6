package app.onboarding.showcase;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.Button;

import androidx.appcompat.app.AlertController;

import com.google.android.material.snackbar.Snackbar;
import com.evmetix.contacts.fragments.MarketFragment;

import app.jobseekers.FilterDismissListener;

import java.util.LinkedList;
import java.util.NoSuchElementException;
import java.util.Queue;

public class ShowcaseSequencer {

        public final Queue<ShowcaseTarget> queue;
        public Listener listener;
        public boolean cancelled;
        /**
         * Outside clicks do nothing. A click dismisses, reports and advances, while a cancel ends
         * the sequence.
         */
        public final ShowcaseView.Listener sequenceListener = new ShowcaseView.Listener() {
            public void onOutsideClick(ShowcaseView showcaseView) {
            }

            public void onTargetClick(ShowcaseView showcaseView) {
                // The current view is dismissed and reported before showNext takes the following
                // target.
                showcaseView.dismiss(true);
                Listener listener2 = ShowcaseSequencer.this.listener;
                // The listener must be a MarketFragment.TapClickListener, or the cast fails.
                if (listener2 != null) {
                    ((MarketFragment.TapClickListener) listener2).onTargetSelected(showcaseView.target, true);
                }
                ShowcaseSequencer.this.showNext();
            }

            public void onTargetCancel(ShowcaseView showcaseView) {
                // showNext is not called here, so the remaining targets are never shown after a
                // cancel.
                showcaseView.dismiss(false);
                Listener listener2 = ShowcaseSequencer.this.listener;
                if (listener2 != null) {
                    ShowcaseTarget showcaseTarget = showcaseView.target;
                    MarketFragment.TapClickListener tapClickListener = (MarketFragment.TapClickListener) listener2;
                    h.b.c.d.a builder = new h.b.c.d.a(tapClickListener.fragment.n());
                    AlertController.b params = builder.a;
                    params.d = "Uh oh";
                    params.f = "You canceled the sequence";
                    params.g = "Oops";
                    params.h = null;
                    h.b.c.d dialog = builder.a();
                    dialog.show();
                    Button button = dialog.p.o;
                    ShowcaseTarget error = new ViewShowcaseTarget(button, "Uh oh!", "You canceled the sequence at step " + showcaseTarget.iconResId);
                    // The error target ignores both cancel and click.
                    error.cancelable = false;
                    error.clickable = false;
                    ShowcaseView.showForDialog(dialog, error, new FilterDismissListener(tapClickListener, dialog));
                }
            }
        };
        public final Activity activity;

        public ShowcaseSequencer(Activity activity2) {
            // The activity is required, so showNext always shows over an activity.
            if (activity2 == null) {
                throw new IllegalArgumentException("Activity is null");
            }
            this.activity = activity2;
            this.queue = new LinkedList();
        }

        public void showNext() {
            try {
                // An empty queue throws, which marks the end of the sequence. The host then gets a
                // thanks snackbar, and "introScreen" is stored as "1".
                ShowcaseTarget remove = this.queue.remove();
                Activity activity2 = this.activity;
                if (activity2 != null) {
                    ShowcaseView.showForActivity(activity2, remove, this.sequenceListener);
                } else {
                    ShowcaseView.showForDialog(null, remove, this.sequenceListener);
                }
            } catch (NoSuchElementException unused) {
                Listener listener2 = this.listener;
                if (listener2 != null) {
                    MarketFragment.TapClickListener tapClickListener = (MarketFragment.TapClickListener) listener2;
                    Snackbar.j(tapClickListener.fragment.contentView, "Thank you, start using Harbor Hub!", -1).l();
                    SharedPreferences.Editor edit = tapClickListener.fragment.sharedPreferences.edit();
                    edit.putString("introScreen", "1");
                    edit.apply();
                }
            }
        }

        public interface Listener {
        }

}
