package app.contacts.callbacks;

import android.app.ProgressDialog;

import com.google.android.material.snackbar.Snackbar;
import com.evmetix.contacts.MyListingActivity;

public class MyListingErrorListener implements c.c.c.q_2.a {
    public final MyListingActivity activity;

    public MyListingErrorListener(MyListingActivity myListingActivity) {
        this.activity = myListingActivity;
    }

    @Override // c.c.c.q_2.a
    public void a(c.c.c.u volleyError) {
        ProgressDialog progressDialog = this.activity.progressDialog;
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        Snackbar.j(this.activity.coordinatorLayout, "Something went wrong, Please try again!", 0).l();
    }
}
