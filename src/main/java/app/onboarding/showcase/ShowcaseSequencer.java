/*
 * Shows a queue of showcase targets one after another over an activity. start shows the first
 * target. Tapping a target dismisses it, reports the step to the listener and shows the next one.
 * When the queue runs out, the listener's fragment gets a thank-you snackbar and its login
 * preferences record introScreen. Cancelling a target stops the chain and instead shows an alert
 * dialog with its own showcase on the dialog's button. Any listener that is set is cast to
 * TapClickListener.
 */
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

        /**
         * FIFO, so targets appear in the order they were passed to add.
         */
        public final Queue<ShowcaseTarget> targets;
        public Listener listener;
        public boolean cancelled;
        public boolean started;
        public final ShowcaseView.Listener sequenceListener = new ShowcaseView.Listener() {
            // Taps outside the target do nothing, and the current target stays up.
            public void onOutsideClick(ShowcaseView showcaseView) {
            }

            public void onTargetClick(ShowcaseView showcaseView) {
                showcaseView.dismiss(true);
                // The listener must be a TapClickListener, or the cast fails.
                if (ShowcaseSequencer.this.listener != null) {
                    ((TapClickListener) ShowcaseSequencer.this.listener).onSequenceStep(showcaseView.target, true);
                }
                ShowcaseSequencer.this.showNext();
            }

            // showNext is not called here, so the remaining targets stay queued and unshown.
            public void onTargetCancel(ShowcaseView showcaseView) {
                showcaseView.dismiss(false);
                if (ShowcaseSequencer.this.listener != null) {
                    ShowcaseTarget showcaseTarget = showcaseView.target;
                    TapClickListener tapClickListener = (TapClickListener) ShowcaseSequencer.this.listener;
                    // The dialog uses the listener fragment's context, and it is shown before
                    // getButton because the button exists only once the dialog has been created.
                    AlertDialog dialog = new AlertDialog.Builder(tapClickListener.fragment.getContext()).setTitle("Uh oh").setMessage("You canceled the sequence").setPositiveButton("Oops", null).create();
                    dialog.show();
                    Button button = dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE);
                    // The message shows the cancelled target's id, which stays -1 unless setId was
                    // called.
                    ShowcaseTarget error = new ViewShowcaseTarget(button, "Uh oh!", "You canceled the sequence at step " + showcaseTarget.id);
                    // The error target ignores cancel; a tap on it closes it and the dialog.
                    error.cancelable = false;
                    error.clickable = false;
                    ShowcaseView.showForDialog(dialog, error, new FilterDismissListener(tapClickListener, dialog));
                }
            }
        };
        public final Activity activity;

        public ShowcaseSequencer(Activity activity) {
            if (activity == null) {
                throw new IllegalArgumentException("Activity is null");
            }
            this.activity = activity;
            this.targets = new LinkedList<>();
        }

        public void showNext() {
            try {
                // remove throws NoSuchElementException on an empty queue, and that exception is
                // how the end of the sequence is detected.
                ShowcaseTarget next = this.targets.remove();
                if (this.activity != null) {
                    ShowcaseView.showForActivity(this.activity, next, this.sequenceListener);
                } else {
                    ShowcaseView.showForDialog(null, next, this.sequenceListener);
                }
            } catch (NoSuchElementException e) {
                // Without a listener, the end passes silently and nothing is saved.
                if (this.listener != null) {
                    TapClickListener tapClickListener = (TapClickListener) this.listener;
                    Snackbar.make(tapClickListener.fragment.rootView, "Thank you, start using Harbor Hub!", Snackbar.LENGTH_SHORT).show();
                    SharedPreferences.Editor editor = tapClickListener.fragment.loginPrefs.edit();
                    // The flag is the string "1" under "introScreen" in the fragment's loginPrefs.
                    editor.putString("introScreen", "1");
                    editor.apply();
                }
            }
        }

        public void add(ShowcaseTarget... added) {
            // Adds the targets in argument order; duplicates are kept and shown again.
            java.util.Collections.addAll(this.targets, added);
        }

        public void setListener(Listener listener) {
            this.listener = listener;
        }

        public void start() {
            // start simply shows the next queued target, so a second call moves the sequence on.
            showNext();
        }

        public interface Listener {
            void onSequenceStep(ShowcaseTarget target, boolean targetClicked);
        }

}
