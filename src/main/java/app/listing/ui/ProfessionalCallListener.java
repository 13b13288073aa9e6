package app.listing.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.evmetix.contacts.login.LoginActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.contacts.callbacks.AppSession;
import app.model.Professional;

/**
 * Call button handler for a professional listing: confirms the call when logged in, otherwise
 * opens login.
 */
public class ProfessionalCallListener implements View.OnClickListener {

     public final ProfessionalAdapter adapter;
     public final ProfessionalAdapter.ProfessionalViewHolder holder;
     public final Professional listing;

     /**
      * The holder supplies the context for the confirm dialog.
      */
     public ProfessionalCallListener(ProfessionalAdapter adapter, ProfessionalAdapter.ProfessionalViewHolder holder, Professional listing){
          this.adapter = adapter;
          this.holder = holder;
          this.listing = listing;
     }

     @Override
    public void onClick(final View view) {

        // HH is the 24-hour clock, so 02:00 and 14:00 give different text.
        String currentDateandTime = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());

        // An empty status and any value other than "1" both open login; only the first passes the
        // "add" extras.
        if(!AppSession.status.equals("")) {
            // A null AppSession.status throws NullPointerException at the check above. Only the
            // exact text "1" reaches the dialog.
            if (AppSession.status.equals("1")) {
                // The timestamp was taken on tap, not on Yes. setCancelable(false) stops back and
                // outside taps from closing the dialog, so only Yes or No ends it.
                new AlertDialog.Builder(holder.itemView.getContext())
                        .setTitle("Please Confirm")
                        .setMessage("Are you sure you want to make a call?")

                        // Specifying a listener allows you to take an action before dismissing the dialog.
                        // The dialog is automatically dismissed when a dialog button is clicked.
                        .setPositiveButton("Yes", new CallConfirmListener(this, currentDateandTime, view))

                        // A null listener allows the button to dismiss the dialog and take no further action.
                        .setNegativeButton(android.R.string.no, null)
                        .setCancelable(false)
                        .show();
            } else {
                Intent intent = new Intent(view.getContext(), LoginActivity.class);
                intent.putExtra("name", "");
                intent.putExtra("listing", "add");
                view.getContext().startActivity(intent);

            }
        }else{
            // Unlike the branch above, this login start carries no extras.
            Intent intent = new Intent(view.getContext(), LoginActivity.class);

                view.getContext().startActivity(intent);

        }
    }


}
