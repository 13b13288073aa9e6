package app.onboarding.showcase;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.snackbar.Snackbar;
import com.evmetix.contacts.fragments.TapClickListener;

import app.jobseekers.FilterDismissListener;

import java.util.LinkedList;
import java.util.NoSuchElementException;
import java.util.Queue;

public class ShowcaseSequencer {

        public final Queue<ShowcaseTarget> targets;
        public Listener listener;
        public boolean cancelled;
        public boolean started;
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
                // The listener must be a TapClickListener, or the cast fails.
                if (listener2 != null) {
                    ((TapClickListener) listener2).onSequenceStep(showcaseView.target, true);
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
                    TapClickListener tapClickListener = (TapClickListener) listener2;
                    AlertDialog dialog = new AlertDialog.Builder(tapClickListener.fragment.getContext()).setTitle("Uh oh").setMessage("You canceled the sequence").setPositiveButton("Oops", null).create();
                    dialog.show();
                    Button button = dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE);
                    ShowcaseTarget error = new ViewShowcaseTarget(button, "Uh oh!", "You canceled the sequence at step " + showcaseTarget.id);
                    // The error target ignores cancel; a tap on it closes it and the dialog.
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
            this.targets = new LinkedList();
        }

        public void showNext() {
            try {
                // An empty queue throws, which marks the end of the sequence. The host then gets a
                // thanks snackbar, and "introScreen" is stored as "1".
                ShowcaseTarget remove = this.targets.remove();
                Activity activity2 = this.activity;
                if (activity2 != null) {
                    ShowcaseView.showForActivity(activity2, remove, this.sequenceListener);
                } else {
                    ShowcaseView.showForDialog(null, remove, this.sequenceListener);
                }
            } catch (NoSuchElementException unused) {
                Listener listener2 = this.listener;
                if (listener2 != null) {
                    TapClickListener tapClickListener = (TapClickListener) listener2;
                    Snackbar.make(tapClickListener.fragment.rootView, "Thank you, start using Harbor Hub!", -1).show();
                    SharedPreferences.Editor edit = tapClickListener.fragment.loginPrefs.edit();
                    edit.putString("introScreen", "1");
                    edit.apply();
                }
            }
        }

        public void add(ShowcaseTarget... added) {
            java.util.Collections.addAll(this.targets, added);
        }

        public void setListener(Listener listener2) {
            this.listener = listener2;
        }

        public void start() {
            showNext();
        }

        public interface Listener {
            void onSequenceStep(ShowcaseTarget target, boolean targetClicked);
        }

}
