package app.onboarding;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.evmetix.contacts.R;

public class ProfessionalBottomSheet extends com.google.android.material.bottomsheet.BottomSheetDialogFragment {
        public Listener listener;

        @Override
        public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
            View inflate = layoutInflater.inflate(R.layout.professional_bottom_layout, viewGroup, false);
            ((Button) inflate.findViewById(R.id.bottom_confirm_btn)).setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Reports "confirm" to the listener taken from the context in onAttach, then calls
                    // dismiss.
                    ProfessionalBottomSheet.this.listener.onAction("confirm");
                    ProfessionalBottomSheet.this.dismiss();
                }
            });
            return inflate;
        }

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            try {
                this.listener = (Listener) context;
            } catch (ClassCastException unused) {
                throw new ClassCastException(context.toString() + " must implement Bottomsheet Listener");
            }
        }

        public interface Listener {
            void onAction(String str);
        }

}
