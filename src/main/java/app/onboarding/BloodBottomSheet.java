/*
 * Shows a bottom sheet built from blood_bottom_layout whose confirm button reports "confirm" to
 * the hosting context and then closes the sheet. onAttach must run before the button is tapped,
 * because it takes the listener from the context; a context that does not implement this class's
 * Listener makes attaching fail.
 */
package app.onboarding;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evmetix.contacts.R;

public class BloodBottomSheet extends com.google.android.material.bottomsheet.BottomSheetDialogFragment {
        public Listener listener;

        @Override
        public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
            View rootView = layoutInflater.inflate(R.layout.blood_bottom_layout, viewGroup, false);
            rootView.findViewById(R.id.bottom_confirm_btn).setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Reports "confirm" to the listener taken from the context in onAttach, then calls
                    // dismiss.
                    BloodBottomSheet.this.listener.onAction("confirm");
                    BloodBottomSheet.this.dismiss();
                }
            });
            return rootView;
        }

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            try {
                // The listener is the attaching context itself, so the host must implement
                // BloodBottomSheet.Listener, which is a separate type from the other sheets'
                // Listener interfaces.
                this.listener = (Listener) context;
            } catch (ClassCastException e) {
                // Rethrown with the context's text so the error names the host that lacks the
                // interface.
                throw new ClassCastException(context.toString() + " must implement Bottomsheet Listener");
            }
        }

        /**
         * One callback with an action string; this sheet only ever sends "confirm".
         */
        public interface Listener {
            void onAction(String action);
        }

}
